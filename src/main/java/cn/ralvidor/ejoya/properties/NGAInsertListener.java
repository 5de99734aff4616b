package cn.ralvidor.ejoya.properties;

public interface NGAInsertListener extends NGAdListener {
}

package cn.ralvidor.ejoya.properties;

public interface NGABannerListener extends NGAdListener {
}

package cn.ralvidor.ejoya.properties;

public interface NGAWelcomeController extends NGAdController {
}

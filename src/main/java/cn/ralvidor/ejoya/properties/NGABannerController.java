package cn.ralvidor.ejoya.properties;

public interface NGABannerController extends NGAdController {
}

package cn.ralvidor.ejoya.properties;

import java.util.List;

public interface NGANativeController extends NGAdController {

    /**
     * The loaded native ads, for the app to draw.
     */
    List<NGANativeAdData> getAdList();
}

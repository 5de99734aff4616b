package cn.ralvidor.ejoya.properties;

import java.util.Map;

public interface NGAGeneralController extends NGAdController {

    /**
     * Shows the ad with string options.
     */
    void showAd(Map<String, String> options);
}

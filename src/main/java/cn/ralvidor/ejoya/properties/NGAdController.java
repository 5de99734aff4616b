package cn.ralvidor.ejoya.properties;

import org.json.JSONObject;

/**
 * Handed to the listener's onReadyAd once an ad is loaded: shows and closes it.
 */
public interface NGAdController {

    void showAd(JSONObject extras);

    void closeAd();
}

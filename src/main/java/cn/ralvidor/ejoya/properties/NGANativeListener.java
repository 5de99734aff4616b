package cn.ralvidor.ejoya.properties;

import java.util.Map;

public interface NGANativeListener extends NGAdListener {

    /**
     * One native ad's status changed (download, install and the like), with a description.
     */
    void onAdStatusChanged(NGANativeAdData item, int statusCode, Map<String, String> description);
}

package cn.ralvidor.ejoya.properties;

import android.app.Activity;

import java.util.Map;

/**
 * Native ads: the SDK hands their data to the app, which draws them, so no container is given.
 */
public class NGANativeProperties extends NGAProperties<NGANativeController, NGANativeListener> {

    private final Map<String, Object> mExtraParam;

    public NGANativeProperties(Activity activity, String appId, String positionId, Map<String, Object> extraParam) {
        super(activity, appId, positionId, null);
        mExtraParam = extraParam;
    }

    public Map<String, Object> getExtraParam() {
        return mExtraParam;
    }
}

package cn.ralvidor.ejoya.properties;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Map;

/**
 * An ad of any type, described by extraParam: "appId" and "posId" (strings) and "adType" (an
 * integer), with any further parameters for the ad network.
 */
public class NGAGeneralProperties extends NGAProperties<NGAGeneralController, NGAGeneralListener> {

    private final Map<String, Object> mExtraParam;

    public NGAGeneralProperties(Activity activity, ViewGroup container, Map<String, Object> extraParam) {
        super(activity, stringParam(extraParam, "appId"), stringParam(extraParam, "posId"), container);
        mExtraParam = extraParam;
    }

    private static String stringParam(Map<String, Object> extraParam, String key) {
        Object value = extraParam == null ? null : extraParam.get(key);
        return value instanceof String ? (String) value : null;
    }

    public Map<String, Object> getExtraParam() {
        return mExtraParam;
    }
}

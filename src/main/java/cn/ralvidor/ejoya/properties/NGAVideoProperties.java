package cn.ralvidor.ejoya.properties;

import android.app.Activity;

/**
 * A rewarded video plays full screen, so it takes no container.
 */
public class NGAVideoProperties extends NGAProperties<NGAVideoController, NGAVideoListener> {

    public NGAVideoProperties(Activity activity, String appId, String positionId) {
        super(activity, appId, positionId, null);
    }
}

package cn.ralvidor.ejoya.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGAInsertProperties extends NGAProperties<NGAInsertController, NGAInsertListener> {

    public NGAInsertProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        super(activity, appId, positionId, container);
    }

    public NGAInsertProperties(Activity activity, String appId, String positionId) {
        this(activity, appId, positionId, null);
    }
}

package cn.ralvidor.ejoya.properties;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * One ad request: the activity and container it shows in, the app and position ids, its listener
 * and the extra data the SDK keeps with it. The activity and container are held weakly.
 */
public abstract class NGAProperties<C extends NGAdController, L extends NGAdListener> {

    private WeakReference<Activity> activityRef;
    private WeakReference<ViewGroup> container;
    protected String appId;
    protected String positionId;
    private L listener;
    private Object extraData;

    public NGAProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        this.activityRef = new WeakReference<>(activity);
        this.container = new WeakReference<>(container);
        this.appId = appId;
        this.positionId = positionId;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public ViewGroup getContainer() {
        return container.get();
    }

    public String getAppId() {
        return appId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public L getListener() {
        return listener;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }
}

package cn.ralvidor.ejoya.main.ad.welcome;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.ralvidor.ejoya.plugin.adevent.IAdListener;

/**
 * The view of a splash ad: fetched and shown in the host's container, reporting its end through
 * onError.
 */
public abstract class AbstractSplashAdView extends RelativeLayout {

    public AbstractSplashAdView(Context context) {
        super(context);
    }

    public abstract void setFetchDelay(int fetchDelay);

    public abstract void setAdListener(IAdListener listener);

    public abstract void fetchAndShowIn(ViewGroup container);

    protected abstract void onError(int code, String message);

    /**
     * Lets a container that has no size yet fill its parent, and this view fill the container, so
     * the splash takes the container's size in either orientation.
     */
    protected void handleContainerSizeAndOrientation(ViewGroup container) {
        if (container == null) {
            return;
        }
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params != null && (container.getWidth() == 0 || container.getHeight() == 0)) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            container.setLayoutParams(params);
        }
        ViewGroup.LayoutParams own = getLayoutParams();
        if (own != null) {
            own.width = ViewGroup.LayoutParams.MATCH_PARENT;
            own.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(own);
        }
    }
}

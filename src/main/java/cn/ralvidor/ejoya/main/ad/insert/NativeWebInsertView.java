/*
 * Shows a native ad as an interstitial rendered by a web template. The constructor turns the
 * controller's first ad into JSON and merges it into the stored response. prepareContentView loads
 * the latest template into an AdWebView with that JSON as its ad data and wraps the web view in a
 * FrameLayout. Events sent back by the web view drive the rest: AdReady notifies the insert
 * listener and passes it a controller for this view, AdShow reports exposure on the container,
 * AdClick replays the touch, and AdClose dismisses. Dismissal closes the ad data and releases the
 * web view.
 */
package cn.ralvidor.ejoya.main.ad.insert;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import cn.ralvidor.ejoya.AdpRequestConstant;
import cn.ralvidor.ejoya.base.properties.NativeAdData;
import cn.ralvidor.ejoya.base.properties.NativeController;
import cn.ralvidor.ejoya.main.ad.nativebase.NativeTouchListener;
import cn.ralvidor.ejoya.main.ad.template.TemplateController;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.stat.AdStat;
import cn.ralvidor.ejoya.plugin.stat.EventHelper;
import cn.ralvidor.ejoya.properties.NGAInsertProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.webview.AdWebView;
import cn.ralvidor.ejoya.webview.ngJsBridge.JSBridgeProvider;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeWebInsertView extends AbstractInsertView {

    private NativeAdData mAdData;

    private AdWebView mWebView;
    private FrameLayout mContainer;
    private String mDataContent;
    /**
     * The same listener is attached to the web view and used by performClick against the
     * container.
     */
    private NativeTouchListener mTouchListener = new NativeTouchListener();
    private NGAInsertProperties mProperties;

    public NativeWebInsertView(Activity activity, NativeController controller, NGAInsertProperties ngaInsertProperties) {
        super(activity);
        mProperties = ngaInsertProperties;
        mDataContent = makeData(controller);
    }

    private String makeData(NativeController controller) {
        // Only the first ad is used, and an empty list throws here during construction.
        mAdData = controller.getAdList().get(0);

        try {
            // Parses the stored response and puts a one-element seatbids array into its data
            // object, replacing any existing seatbids. A JSON error, such as a missing data
            // object, gives the web view an empty string as its ad data.
            JSONObject json = new JSONObject(NGAPropertiesExtra.extract(mProperties).getResponseContent());
            JSONObject responseData = json.getJSONObject("data");
            JSONArray seatbids = new JSONArray();
            JSONObject data = new JSONObject();

            JSONArray imgs = new JSONArray();
            for (String img : mAdData.getImgList()) {
                JSONObject imgObj = new JSONObject();
                imgObj.put("url", img);
                imgs.put(imgObj);
            }
            data.put("imgs", imgs);

            JSONArray apps = new JSONArray();
            JSONObject app = new JSONObject();
            app.put("appName", mAdData.getTitle());
            // A rating of 0 or below is sent as 4.5; a rating of 3.8 stays 3.8.
            app.put("rating", mAdData.getRating() > 0 ? mAdData.getRating() : 4.5);

            app.put("appIcon", mAdData.getIconUrl());
            app.put("buttonText", mAdData.getButtonText());
            apps.put(app);
            data.put("apps", apps);
            data.put("templateId", NGAPropertiesExtra.extract(mProperties).getTemplateId());
            // A fresh random id for each view instance.
            data.put("impId", UUID.randomUUID().toString());
            data.put("destUrl", "");
            // App ads get the down action and all others get pageview.
            data.put("actionType", mAdData.isApp() ? "down" : "pageview");
            JSONObject content = new JSONObject();
            content.put("title", mAdData.getTitle());
            content.put("text", mAdData.getDesc());
            data.put("content", content);
            data.put("adLogoUrl", mAdData.getAdLogo());

            seatbids.put(data);

            responseData.put("seatbids", seatbids);

            json.put("data", responseData);
            return json.toString();
        } catch (JSONException ex) {
            return "";
        }
    }

    @Override
    public void onAdEvent(AdEvent event) {
        switch (event.getType()) {
            case AdReady:
                AdStat.get().statEvent(mProperties, event);
                mProperties.getListener().onReadyAd(new NativeInsert.NativeInsertController(this));
                break;
            case AdShow:
                mAdData.exposure(mContainer);
                break;
            case AdLoadFail:
                // For example, code 3 with message timeout becomes [3-timeout], reported under the
                // web view fetch error code instead of the original code.
                String errorMsg = String.format("[%s-%s]", event.getErrorCode(), event.getErrorMsg());
                AdEvent failEvent = new AdEvent(AdEventType.AdLoadFail, AdpRequestConstant.CODE_FETCH_WEBVIEW_ERROR_EVENT, errorMsg);
                AdStat.get().statEvent(mProperties, failEvent);
                mProperties.getListener().onErrorAd(failEvent.getErrorCode(), failEvent.getErrorMsg());
                break;
            case AdClose:
                close();
                break;
            case AdClick:
                performClick(event);
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, including the AdClose path, because the base class registers
        // this view as the dialog's dismiss listener.
        mAdData.closeAd();
        if (mWebView != null) {
            mWebView.release();
        }
    }

    @Override
    public boolean show() {
        boolean success = super.show();
        if (success) {
            // Posted to the web view's queue instead of called directly, so the shown event runs
            // after show returns.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    JSBridgeProvider.callbackByEvent(mWebView, "onWebViewShown", null);
                }
            });
        } else {
            // Every failed show is reported as the destroyed-activity failure, even when the cause
            // was an exception caught inside the dialog.
            EventHelper.onAdFailedToShow(mProperties, AdpRequestConstant.CODE_DIALOG_ACT_DESTROY, AdpRequestConstant.MSG_DIALOG_ACT_DESTROY);
        }
        return success;
    }

    private void performClick(AdEvent event) {
        mTouchListener.performClick(mContainer, event);
    }

    @Override
    protected View prepareContentView() {
        mWebView = new AdWebView(mActivity);
        mWebView.setEventListener(this);
        mWebView.setProperties(mProperties);
        mWebView.putParam("from", "template");
        mWebView.addOnTouchListener(mTouchListener);

        StringBuilder builder = new StringBuilder();
        builder.append("http://act.ad");
        builder.append("host.example");
        String context_method = "";
        // Picks the separator by whether the base address already has a query part; without one,
        // the query starts with ?.
        if (builder.indexOf("?") > 0) {
            context_method = "&";
        } else {
            context_method = "?";
        }

        builder.append(context_method).append("appkey=").append(mProperties.getAppId())
                .append("&placementId=").append(mProperties.getPositionId())
                .append("&type=").append(NGAPropertiesExtra.AdType.INSERT.value())
                .append("&hasClose=1");
        // Uses the JSON built in the constructor and is set before the page is loaded.
        mWebView.setAdData(mDataContent);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // The base URL carries the app id, position id, insert type and hasClose=1 as query
        // parameters, and the HTML itself is the latest template.
        mWebView.loadDataWithBaseURL(builder.toString(), TemplateController.getInstance().getLatestTemplate(),
                "text/html", "UTF-8", null);

        mContainer = new FrameLayout(mActivity);
        mContainer.addView(mWebView);

        return mContainer;
    }
}

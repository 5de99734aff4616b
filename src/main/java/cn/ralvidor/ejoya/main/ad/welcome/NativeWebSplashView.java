/*
 * Shows a splash ad for a natively rendered ad by loading an HTML template into a web view that
 * reports back through onAdEvent. The constructor builds a JSON payload from the controller's
 * first ad and the stored response. fetchAndShowIn loads the template under a query-string base
 * URL and attaches this view, still hidden, to the container. AdReady makes it visible and
 * triggers exposure once. Clicks, time ticks, failures and close go to the touch listener, stats,
 * ad data or the properties listener. mHasClose is shared by the timeout setter, close and error
 * paths, so a late AdReady is not shown and errors are reported once.
 */
package cn.ralvidor.ejoya.main.ad.welcome;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.ralvidor.ejoya.AdpRequestConstant;
import cn.ralvidor.ejoya.base.Callback;
import cn.ralvidor.ejoya.base.properties.NativeAdData;
import cn.ralvidor.ejoya.base.properties.NativeController;
import cn.ralvidor.ejoya.main.ad.nativebase.NativeTouchListener;
import cn.ralvidor.ejoya.main.ad.template.TemplateController;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.adevent.IAdListener;
import cn.ralvidor.ejoya.plugin.stat.AdStat;
import cn.ralvidor.ejoya.properties.NGAWelcomeProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.webview.AdWebView;
import cn.ralvidor.ejoya.webview.ngJsBridge.JSBridgeProvider;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自渲染广告使用的开屏页SplashView
 */

public class NativeWebSplashView extends AbstractSplashAdView implements IAdListener {
  /**
   * JSON string handed to the web view as its ad data; it is empty when the stored response cannot
   * be parsed or lacks a data object.
   */
  private final String mDataContent;
  private ViewGroup mContainer;
  private NativeAdData mAdData;
  private NGAWelcomeProperties mProperties;
  private long mDuration;
  private AdWebView mWebView;
  private NativeTouchListener mTouchListener = new NativeTouchListener();
  private Callback<Boolean> mFetchDelayCallback;
  /**
   * Set on the first show() so the posted exposure and success callback run only once.
   */
  private volatile boolean mHasShown;
  /**
   * True once the ad was closed, failed or timed out; after that AdReady no longer shows the view
   * and onError reports nothing.
   */
  private boolean mHasClose;

  public NativeWebSplashView(Context context, NativeController controller,
      NGAWelcomeProperties properties) {
    super(context);
    mProperties = properties;
    mDataContent = makeData(controller);
    // Kept hidden until the web view reports AdReady.
    setVisibility(GONE);
  }

  public void setExposureDuration(long duration) {
    mDuration = duration;
  }

  @Override
  public void setFetchDelay(int fetchDelay) {
  }

  @Override
  public void setAdListener(IAdListener listener) {
  }

  public void setFetchDelayCallback(Callback<Boolean> callback) {
    mFetchDelayCallback = callback;
  }

  /**
   * Passing true marks the splash as closed, so a later AdReady only tells the listener and skips
   * showing and stats.
   */
  public void setTimeOut(boolean timeOut) {
    mHasClose = timeOut;
  }

  /**
   * Takes the controller's first ad and creates the web view wired to this listener. It then
   * writes a single seat bid, holding images, app store info, template id, action type, text and
   * logo, into the data object of the stored response JSON. Any earlier seatbids array there is
   * replaced.
   */
  private String makeData(NativeController controller) {
    mAdData = controller.getAdList().get(0);
    mWebView = new AdWebView(getContext());
    mWebView.setEventListener(this);
    mWebView.setProperties(mProperties);
    mAdData = controller.getAdList().get(0);
    try {
      JSONObject templateJson = new JSONObject(
          NGAPropertiesExtra.extract(mProperties).getResponseContent());
      JSONObject dataObj = templateJson.getJSONObject("data");
      JSONArray seatBids = new JSONArray();
      JSONObject seatBid = new JSONObject();

      /* 新增图片组信息 */
      JSONArray imagesArray = new JSONArray();
      for (String url : mAdData.getImgList()) {
        JSONObject img = new JSONObject();
        img.put("url", url);
        imagesArray.put(img);
      }
      seatBid.put("imgs", imagesArray);

      /* 新增Apps的商店信息 */
      JSONArray appsArray = new JSONArray();
      JSONObject app = new JSONObject();
      app.put("appName", mAdData.getTitle());
      // A rating of zero or less is sent as 4.5, e.g. 0 becomes 4.5 while 3.8 stays 3.8.
      app.put("rating", mAdData.getRating() > 0 ? mAdData.getRating() : 4.5);
      app.put("appIcon", mAdData.getIconUrl());
      app.put("buttonText", mAdData.getButtonText());
      appsArray.put(app);
      seatBid.put("apps", appsArray);

      seatBid.put("templateId", NGAPropertiesExtra.extract(mProperties).getTemplateId());
      // A fresh random impression id is made each time the payload is built.
      seatBid.put("impId", UUID.randomUUID().toString());
      seatBid.put("destUrl", "");
      // App ads use the "down" action, all others "pageview".
      seatBid.put("actionType", mAdData.isApp() ? "down" : "pageview");

      /* 新增文案内容 */
      JSONObject contentObj = new JSONObject();
      contentObj.put("title", mAdData.getTitle());
      contentObj.put("text", mAdData.getDesc());
      seatBid.put("content", contentObj);

      seatBid.put("adLogoUrl", mAdData.getAdLogo());
      seatBids.put(seatBid);
      dataObj.put("seatbids", seatBids);
      templateJson.put("data", dataObj);
      return templateJson.toString();
    } catch (JSONException e) {
      // Any JSON error, such as a response with no data object, yields an empty payload rather
      // than an exception.
      return "";
    }
  }

  @Override
  public void fetchAndShowIn(ViewGroup container) {
    mContainer = container;
    StringBuilder sb = new StringBuilder();
    String h5host = "sample.example";
    sb.append("http://act.");
    sb.append(h5host);
    // The builder holds no '?' yet, so '?' is appended and appkey starts the query string.
    sb.append(sb.indexOf("?") > 0 ? "&" : "?");
    sb.append("appkey=");
    sb.append(mProperties.getAppId());
    sb.append("&placementId=");
    sb.append(mProperties.getPositionId());
    sb.append("&type=");
    sb.append(NGAPropertiesExtra.AdType.WELCOME.value());
    sb.append("&hasClose=1");
    sb.append("&exposureDuration=");
    sb.append(mDuration);
    mWebView.setAdData(mDataContent);
    mWebView.addOnTouchListener(mTouchListener);
    mWebView.loadDataWithBaseURL(sb.toString(), TemplateController.getInstance().getLatestTemplate(),
        "text/html", "UTF-8", null);
    addView(mWebView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    // Added to the container while still GONE; AdReady makes it visible.
    mContainer.addView(this);
  }

  /**
   * Sets the view visible on every call, but only the first call posts work to the web view's
   * queue. That work sizes for the container, sends onWebViewShown to the page, records exposure
   * against the container and reports success to the fetch-delay callback.
   */
  private void show() {
    setVisibility(View.VISIBLE);
    if (!mHasShown) {
      if (mWebView != null) {
        mWebView.post(new Runnable() {
          @Override
          public void run() {
            handleContainerSizeAndOrientation(mContainer);
            JSBridgeProvider.callbackByEvent(mWebView, "onWebViewShown", null);
            mAdData.exposure(mContainer);
            if (mFetchDelayCallback != null) {
              mFetchDelayCallback.onSuccess(true);
            }
          }
        });
      }
      mHasShown = true;
    }
  }

  @Override
  public void onAdEvent(AdEvent event) {
    switch (event.getType()) {
      case AdReady:
        // After a close or timeout, AdReady skips showing and stats, yet the listener still
        // receives onReadyAd with a null controller.
        if (!mHasClose) {
          show();
          AdStat.get().statEvent(mProperties, event);
        }
        mProperties.getListener().onReadyAd(null);
        break;
      case AdLoadFail:
        // Error code and message are joined in brackets, e.g. code 3 with message "x" gives
        // "[3-x]".
        final String ecode = String.format("[%s-%s]", event.getErrorCode(), event.getErrorMsg());
        onError(AdpRequestConstant.CODE_FETCH_WEBVIEW_ERROR_EVENT, ecode);
        break;
      case AdClick:
        mTouchListener.performClick(mContainer, event);
        break;
      case AdTimeTick:
        try {
          AdStat.get().statEvent(mProperties, event);
          // Time left is read from the "time" param with 0 as default; any exception from stats or
          // the listener is swallowed.
          mProperties.getListener().onTimeTickAd(event.getParam("time", 0L));
        } catch (Exception e) {
        }
        break;
      case AdClose:
        mAdData.closeAd();
        // Removal from the container is posted to its queue instead of being done inside the event
        // callback.
        mContainer.post(new Runnable() {
          @Override
          public void run() {
            mContainer.removeView(NativeWebSplashView.this);
          }
        });
        mHasClose = true;
        break;
    }
  }

  @Override
  protected void onError(int code, String message) {
    // Guarded by mHasClose so a failure is counted and reported at most once, and never after a
    // close or timeout.
    if (!mHasClose) {
      mHasClose = true;
      AdStat.get().statEvent(mProperties, new AdEvent(AdEventType.AdLoadFail, code, message));
      Callback<Boolean> fetchDelayCallback = mFetchDelayCallback;
      if (fetchDelayCallback != null) {
        fetchDelayCallback.onFailure(code, message);
      }
      mProperties.getListener().onErrorAd(code, message);
    }
  }
}

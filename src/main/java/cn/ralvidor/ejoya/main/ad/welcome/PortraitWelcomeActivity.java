/*
 * Shows the welcome ad in a separate portrait activity. start stores the requester and properties
 * in a static pool keyed by the requester's hash code and launches the activity with that key.
 * onCreate looks the entry up, swaps the properties listener for an adapter that finishes the
 * activity on close or error, and asks the requester to fill the template's ad container.
 * onDestroy removes the pool entry and restores the host listener if the adapter is still
 * installed.
 */
package cn.ralvidor.ejoya.main.ad.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.ralvidor.ejoya.AdpBundleApp;
import cn.ralvidor.ejoya.properties.NGAWelcomeListener;
import cn.ralvidor.ejoya.properties.NGAWelcomeProperties;
import cn.ralvidor.ejoya.properties.NGAdController;
import cn.ralvidor.ejoya.trigger.resume.SplashAdTemplate;

/**
 * 单独弹出的竖版开屏消息能力
 */
public class PortraitWelcomeActivity extends Activity {
  /**
   * 缓存的Activity分发池
   */
  private static SparseArray<ActItem> sActItemPool = new SparseArray<>(1);

  /**
   * Launched from the application context, which is why FLAG_ACTIVITY_NEW_TASK is needed. A second
   * start with the same requester hash overwrites the earlier pool entry.
   */
  public static void start(NGAWelcomeProperties properties, PortraitWelcomeRequester requester) {
    Intent activityIntent = new Intent();
    int itemId = requester.hashCode();
    activityIntent.putExtra(KEY_WELCOME_ID, itemId);
    ActItem item = new ActItem();
    item.requester = requester;
    item.properties = properties;
    sActItemPool.put(itemId, item);
    Context context = AdpBundleApp.getContext();
    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activityIntent.setClass(context, PortraitWelcomeActivity.class);
    context.startActivity(activityIntent);
  }

  private static final String KEY_WELCOME_ID = "key_welcome_id";

  private int mWelcomeId;

  private NGAWelcomeProperties mProperties;

  private CloseActivityAdapterListener mAdapterListener;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    SplashAdTemplate template = new SplashAdTemplate();
    template.getView().setVisibility(View.VISIBLE);
    setContentView(template.getView());
    // A missing extra gives id 0; if no pool entry matches, or it lacks a requester or properties,
    // the activity finishes at once.
    mWelcomeId = getIntent().getIntExtra(KEY_WELCOME_ID, 0);
    ActItem item = sActItemPool.get(mWelcomeId);
    if (item == null) {
      finish();
    } else {
      PortraitWelcomeRequester requester = item.requester;
      NGAWelcomeProperties properties = item.properties;
      if (requester == null || properties == null) {
        finish();
      } else {
        NGAWelcomeListener hostListener = properties.getListener();
        // Unwraps an adapter left by an earlier start so adapters don't nest and the restored
        // listener is the host's own.
        if (hostListener instanceof CloseActivityAdapterListener) {
          hostListener = ((CloseActivityAdapterListener) hostListener).mHostListener;
        }
        item.adapterListener = new CloseActivityAdapterListener(hostListener);
        properties.setListener(item.adapterListener);
        mProperties = properties;
        mAdapterListener = item.adapterListener;
        requester.startRequest(template.getAdContainer(), this);
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back and home key events are consumed so they don't leave the splash.
    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onDestroy() {
    sActItemPool.remove(mWelcomeId);
    // Restores the host listener only if nothing replaced the adapter in the meantime.
    if (mProperties != null && mProperties.getListener() == mAdapterListener) {
      mProperties.setListener(mAdapterListener.mHostListener);
    }
    super.onDestroy();
  }

  /**
   * 内部启动类使用的Activity请求器
   */
  public interface PortraitWelcomeRequester {
    void startRequest(ViewGroup container, Activity activity);
  }

  private static class ActItem {
    PortraitWelcomeRequester requester;
    NGAWelcomeProperties properties;
    CloseActivityAdapterListener adapterListener;
  }

  /**
   * Forwards every callback to the host listener. On close or error it also finishes the activity
   * and clears the forward target, so later callbacks go nowhere. mHostListener is kept for
   * restoring in onDestroy.
   */
  private class CloseActivityAdapterListener implements NGAWelcomeListener {
    private NGAWelcomeListener mBaseListener;
    private final NGAWelcomeListener mHostListener;

    public CloseActivityAdapterListener(NGAWelcomeListener listener) {
      mBaseListener = listener;
      mHostListener = listener;
    }

    @Override
    public void onTimeTickAd(long timeLeft) {
      NGAWelcomeListener listener = mBaseListener;
      if (listener != null) {
        listener.onTimeTickAd(timeLeft);
      }
    }

    @Override
    public void onShowAd() {
      NGAWelcomeListener listener = mBaseListener;
      if (listener != null) {
        listener.onShowAd();
      }
    }

    @Override
    public void onClickAd() {
      NGAWelcomeListener listener = mBaseListener;
      if (listener != null) {
        listener.onClickAd();
      }
    }

    @Override
    public void onCloseAd() {
      NGAWelcomeListener listener = mBaseListener;
      if (listener != null) {
        listener.onCloseAd();
      }
      finish();
      mBaseListener = null;
    }

    @Override
    public void onErrorAd(int code, String ecodeDetail) {
      NGAWelcomeListener listener = mBaseListener;
      if (listener != null) {
        listener.onErrorAd(code, ecodeDetail);
      }
      finish();
      mBaseListener = null;
    }

    @Override
    public void onRequestAd() {
      NGAWelcomeListener listener = mBaseListener;
      if (listener != null) {
        listener.onRequestAd();
      }
    }

    @Override
    public <T extends NGAdController> void onReadyAd(T controller) {
      NGAWelcomeListener listener = mBaseListener;
      if (listener != null) {
        listener.onReadyAd(controller);
      }
    }
  }
}

/*
 * Shows a portrait-only screen with a white title bar and a web view beneath it, and loads the
 * http or https URL passed in the launching intent's extras. setProperties must store the shared
 * NGAProperties before launch; onCreate hands them to the web view and onDestroy clears them. Page
 * titles travel from the web view callback through onTitleReceive into a template taken from the
 * params extra. The back key walks web history before leaving, and install results are forwarded
 * to InstallManager.
 */
package cn.ralvidor.ejoya.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.ralvidor.android.support.annotation.IdRes;
import cn.ralvidor.ejoya.AdpBundleApp;
import cn.ralvidor.ejoya.download.InstallManager;
import cn.ralvidor.ejoya.main.R;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.adevent.IAdListener;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.util.DeviceUtil;

import org.json.JSONObject;

public class WebViewActivity extends Activity implements
		IAdListener {
	private static final NGLog LOGGER = NGLog
			.createNGLog(WebViewActivity.class.getName());

	/**
	 * Given to the toolbar root in generateToolBar so the web view's BELOW rule can find it;
	 * changing one without the other breaks the layout.
	 */
	@IdRes
	private final static int TOOL_BAR_ID = 1879048193;
	/**
	 * Static, so it must be set before the activity is created; onDestroy resets it to null, so
	 * every launch needs its own setProperties call.
	 */
	private static NGAProperties mProperties ;
	public static void setProperties(NGAProperties pro){
		mProperties = pro ;
	}
	private RelativeLayout mMainLayout;
	private RelativeLayout mToolBar;
	private TextView mTitleView;
	private FrameLayout mBackBtn;
	/**
	 * Title template from the "title" field of the params extra; empty when params is missing or
	 * not valid JSON.
	 */
	private String mPreTitle ;
	private AdWebView mWebView;
	private String mFrom;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mMainLayout = new RelativeLayout(this);
		LayoutParams mainLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addContentView(mMainLayout, mainLayoutParams);

		// generateToolBar also assigns mTitleView and mBackBtn as a side effect.
		mToolBar = generateToolBar(this);
		RelativeLayout.LayoutParams mLoginParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DeviceUtil.dp2px(this, 45));
		mLoginParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mMainLayout.addView(mToolBar, mLoginParams);

		LayoutParams webViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Refers to the id set in generateToolBar. Without it the web view would cover the title
		// bar.
		webViewParams.addRule(RelativeLayout.BELOW, TOOL_BAR_ID);
		webViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Forwards each page title to onTitleReceive so the toolbar text follows the loaded page.
		mWebView = new AdWebView(this){

			@Override
			public void onTitleReceive(WebView webView, String title) {
				WebViewActivity.this.onTitleReceive(title);

			}
		};
		mWebView.setEventListener(this);
		mWebView.setProperties(mProperties);
		mMainLayout.addView(mWebView, webViewParams);

		Bundle bundle = this.getIntent().getExtras();
		String url = bundle.getString("url");
		String params = bundle.getString("params");
		String options = bundle.getString("options");
		mFrom = bundle.getString("from");
		mWebView.setWebViewState(bundle.getInt("webViewState"));
		// For example, from "feed" becomes "feed_landingPage"; a missing or empty from gives
		// "landingPage".
		mWebView.putParam("from", TextUtils.isEmpty(mFrom) ? "landingPage" : String.format("%s_%s", mFrom, "landingPage"));
		// Malformed or missing params end in the catch, giving an empty template and so a blank
		// toolbar title.
		try {
			mPreTitle = new JSONObject(params).optString("title","");
		}catch (Throwable e){
			mPreTitle = "";
		}
		// The "http" prefix admits both http and https; any other or missing url is logged and the
		// screen closes immediately.
		if (!TextUtils.isEmpty(url)&&url.startsWith("http")) {
			loadUrl(url,params,options);
		} else {
			LOGGER.w("error url="+url);
			finish();
		}

	}

	/**
	 * Builds a white bar with a centered single-line title capped at 15 ems, a 1px gray line along
	 * its bottom edge, and a 45dp back button on the left that finishes the activity.
	 */
	private RelativeLayout generateToolBar(Context context) {
		RelativeLayout root = new RelativeLayout(context);
		root.setId(TOOL_BAR_ID);
		root.setBackgroundColor(Color.WHITE);
		mTitleView = new TextView(context);
		mTitleView.setMaxEms(15);
		mTitleView.setMaxLines(1);
		mTitleView.setGravity(Gravity.CENTER);
		mTitleView.setTextColor(Color.parseColor("#6c6c6c"));
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

		LayoutParams titleViewParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		View bottomLine = new View(context);
		bottomLine.setBackgroundColor(Color.GRAY);
		LayoutParams bottomLineParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, 1);
		bottomLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		mBackBtn = new FrameLayout(context);
		// 13dp padding on each side of the 45dp square leaves 19dp for the back icon.
		mBackBtn.setPadding(DeviceUtil.dp2px(context, 13), DeviceUtil.dp2px(context, 13), DeviceUtil.dp2px(context, 13), DeviceUtil.dp2px(context, 13));
		// If the drawable fails to load, the error is swallowed and the button stays a blank but
		// still clickable area.
		try {
			ImageView backImg = new ImageView(context);
			backImg.setScaleType(ImageView.ScaleType.FIT_XY);
			backImg.setBackgroundDrawable(AdpBundleApp.getContext().getResources().getDrawable(R.drawable.back));
			FrameLayout.LayoutParams bp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			mBackBtn.addView(backImg,bp);
		}catch (Throwable e){

		}
		int bd = DeviceUtil.dp2px(context, 45);
		LayoutParams backBtnParams = new LayoutParams(bd, bd);
		backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		root.addView(mTitleView, titleViewParams);
		root.addView(bottomLine, bottomLineParams);
		root.addView(mBackBtn, backBtnParams);
		return root;
	}

	/**
	 * Fills ${HTML_TITLE} in the template with the page title: template "Deal: ${HTML_TITLE}" and
	 * title "Shoes" give "Deal: Shoes". With no template the bar stays empty whatever the page
	 * title is.
	 */
	private void onTitleReceive(String title) {
		if (mTitleView!=null){
			if (!TextUtils.isEmpty(mPreTitle)){
				mTitleView.setText(mPreTitle.replace("${HTML_TITLE}",title));
			}else {
				mTitleView.setText("");
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the web view's history and leaves the activity only once there
		// is nothing to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads only the URL; params and options reach this method so a subclass can override it to
	 * use them.
	 */
	protected void loadUrl(String url,String params,String options) {
		mWebView.loadUrl(url);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the web view before releasing it, then drops both references.
		if (mMainLayout != null) {
			mMainLayout.removeView(mWebView);
			mWebView.release();
			mWebView = null;
			mMainLayout = null;
		}
		mProperties = null ;
	}

	@Override
	public void onAdEvent(AdEvent adEvent) {
		// Every event is only logged by its type.
		LOGGER.d("onEvent:"+adEvent.getType());
		AdEventType eventType = adEvent.getType();
		switch (eventType){
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes at or above InstallManager.BASE_REQ_CODE are handed to
		// InstallManager.handleInstallResult.
		if (requestCode >= InstallManager.BASE_REQ_CODE) {
			InstallManager.handleInstallResult(requestCode, resultCode, data);
		}
	}
}

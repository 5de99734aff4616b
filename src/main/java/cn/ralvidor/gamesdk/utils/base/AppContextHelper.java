/*
 * Keeps one application-level Context in static fields and hands out resources, system services,
 * package data, toasts, activity starts and receiver registration, all built on it. initAppContext
 * or init must run before any other call, because most accessors dereference mAppContext with no
 * check. init fills mAppContext only when it is still null, so an earlier initAppContext call wins
 * over it. The Application reference comes from initApplication, or from initAppContext when the
 * given context is an Application.
 */
package cn.ralvidor.gamesdk.utils.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.ralvidor.gamesdk.utils.Looper.UIHandler;
import cn.ralvidor.gamesdk.utils.log.UCLog;
import cn.ralvidor.gamesdk.utils.ui.toast.IToastImpl;

/**
 * 包含了常用的context应该有的方法<br>
 * 该工具类主要优化的是Context的使用方法，而非优化Context本身的性能<br>
 */
public class AppContextHelper {

	/**
	 * Holds the context passed to init exactly as given; the service and resource accessors all
	 * use mAppContext instead.
	 */
	private static Context mContext;
	private static Context mAppContext;
	private static Application mApplication;

	/**
	 * Cached after the first lookup in telephonyManager(); every other service is looked up again
	 * on each call.
	 */
	private static TelephonyManager mTelephonyManager;

	//初始化AppContextHelper
	public static void initAppContext(Context appContext){
		// Overwrites any value set before, including one that init derived.
		mAppContext=appContext;
		// For a context that is not an Application, mApplication keeps its earlier value, which
		// may be null.
		if (mAppContext instanceof Application){
			mApplication=(Application)mAppContext;
		}
	}
	public static void initApplication(Application application){
		mApplication=application;
	}


	//初始化AppContextHelper，未设置时通过getApplicationContext()获取mAppContext
	public static void init(Context context) {
		mContext=context;
		// A second init call replaces mContext but keeps the first application context; a null
		// context throws NullPointerException here.
		if(mAppContext == null) {
			mAppContext = mContext.getApplicationContext();
		}
	}

	public static Context appContext() {
		Check.d(mAppContext != null, "you must call ContextHelper.init or initAppContext before use it.");
		return mAppContext;
	}

	public static Context context(){
		Check.d(mAppContext != null, "you must call ContextHelper.init before use it.");
		return mContext;
	}

	/**
	 * Null unless initApplication, or initAppContext with an Application, has run.
	 */
	public static Application application(){
		return mApplication;
	}

	/**
	 * From here on the accessors call mAppContext directly, so before initialisation they throw
	 * NullPointerException.
	 */
	public static Resources resources() {
		return mAppContext.getResources();
	}

	public static AssetManager assets(){
		return mAppContext.getAssets();
	}

	public static ActivityManager activityManager(){
		return (ActivityManager)mAppContext.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public static WindowManager windowManager() {
		return (WindowManager)mAppContext.getSystemService(Context.WINDOW_SERVICE);
	}

	public static PackageManager packageManager() {
		return mAppContext.getPackageManager();
	}

	public static String packageName(){
		return mAppContext.getPackageName();
	}

	public static ContentResolver contentResolver(){
		return mAppContext.getContentResolver();
	}

	/**
	 * 类似Context中makeText的toast，通过IToastImpl在UI线程中显示Toast
     */
	private static IToastImpl mToastImpl = new IToastImpl() {
		@Override
		public void showShort(final Context context,final String content) {
			// context and content are final so the Runnable can read them when UIHandler runs it,
			// after this method has returned.
			UIHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void showLong(final Context context,final String content) {
			UIHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, content, Toast.LENGTH_LONG).show();
				}
			});
		}
	};

	public static void toast(String s){
		// Uses the application context rather than mContext, so the posted toast holds no
		// reference to the context passed to init.
		mToastImpl.showShort(appContext(), s);
	}

	public static void toastLong(String s){
		mToastImpl.showLong(appContext(), s);
	}

	public static KeyguardManager getKeyguardManager() {
		return (KeyguardManager) mAppContext.getSystemService(Context.KEYGUARD_SERVICE);
	}

	public static ClipboardManager clipboardManager(){
		ClipboardManager clipboardManager = null;
		// Below API 11 this returns null, so callers must handle a null manager.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			clipboardManager = (ClipboardManager) mAppContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		return clipboardManager;
	}

	@SuppressLint("InlinedApi")
	public static InputMethodManager inputMethodManager() {
		return (InputMethodManager)mAppContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static ActivityManager getActivityManager() {
		return (ActivityManager) mAppContext.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public static NotificationManager getNotificationManager() {
		return (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@SuppressLint("InlinedApi")
	public static DownloadManager downloadManager() {
		return (DownloadManager) mAppContext.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	public static TelephonyManager telephonyManager(){
		if(mTelephonyManager != null) {
			return mTelephonyManager;
		}
		mTelephonyManager = (TelephonyManager)mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyManager;
	}

	public static WifiManager wifiManager() {
		return (WifiManager) mAppContext.getSystemService(Context.WIFI_SERVICE);
	}

	public static SensorManager sensorManager() {
		return (SensorManager) mAppContext.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Returns false for a null argument or ActivityNotFoundException, calling Check.d(false) on
	 * both paths; any other runtime exception reaches the caller.
	 */
	public static boolean startActivity(Context context, Intent intent) {
		if(context == null || intent == null) {
			Check.d(false);
			return false;
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

		Check.d(false);
		return false;
	}

	public static boolean startActivity(Intent intent) {
		// 非Activity的Context启动Activity时需要Intent.FLAG_ACTIVITY_NEW_TASK
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mAppContext.startActivity(intent);
		}catch (ActivityNotFoundException e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean stopService(Intent service){
		try {
			// Any exception is reported as false, the same value as for a service that was not
			// running.
			return mAppContext.stopService(service);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean registerReceiver(BroadcastReceiver receiver, String... actions){
		Check.r(receiver != null && actions != null && actions.length > 0);
		// Check.r runs first, but this explicit test still gives false for a null receiver or null
		// or empty actions.
		if(receiver == null || actions == null || actions.length == 0) {
			return false;
		}

		IntentFilter intentFilter = new IntentFilter();
		boolean r = false;
		// Null or empty actions are skipped. For ("", "a") only "a" is added and true is returned;
		// for ("", null) nothing is registered and false is returned.
		for(String action : actions){
			if(TextUtils.isEmpty(action)) {
				continue;
			}
			intentFilter.addAction(action);
			r = true;
		}
		if(r) {
			mAppContext.registerReceiver(receiver, intentFilter);
		}
		return r;
	}

	public static PackageInfo archivePackageInfo(String filePath){
		// GET_META_DATA fills the returned info's metadata from the archive at filePath.
		return packageManager().getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA);
	}

	public static PackageInfo packageInfo(String packageName) {
		if(packageName == null || packageName.length() == 0) {
			return null;
		}
		// A slash points to a file path rather than a package name; it is only warned about, and
		// the lookup still runs and gives null when no installed package has that name.
		if(packageName.contains("/")) {
			Check.d(false, "如果要获取指定apk文件的PackageInfo，请调用archivePackageInfo");
			UCLog.warn("", "", "如果要获取指定apk文件的PackageInfo，请调用archivePackageInfo");
		}
		try {
			// GET_ACTIVITIES fills the activities array; a package that is not installed yields
			// null.
			return packageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	public static ApplicationInfo applicationInfo(){
		return mAppContext.getApplicationInfo();
	}

}

/*
 * Sets, reads and removes WebView cookies for one fixed domain through CookieManager. Each
 * operation first creates the CookieSyncManager, and writes and removals end with a sync. The
 * domain is a shared static field that setCookies and getCookies adjust on old SDKs.
 */
package cn.ralvidor.gamesdk.utils.net;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.ralvidor.gamesdk.utils.base.AppContextHelper;
import cn.ralvidor.gamesdk.utils.log.UCLog;

/**
 * 关于Cookies操作的工具类
 * 
 * 
 */
public class CookiesUtil {

	private static final String CLASS_NAME = "CookiesUtil";
	/**
	 * Cookies使用的Domain
	 */
	private static String host = ".sdkhost.example";

	/**
	 * 设置Cookies, 每个参数形如:<br>
	 * cookie1=cookie_value;<br><br>
	 * 
	 * 更新Cookies的值的时候可只传入cookie1=new_cookie_value;
	 * @param cookies
	 *            HTTP Cookies
	 */
	public static void setCookies(String... cookies) {
		// 低版本系统的domain声明不一样, 移除掉第一位的.即可
		if (Build.VERSION.SDK_INT < 11) {
			// Changes the shared host for all later calls. On these SDKs, setCookies and
			// getCookies both switch it, so reads and writes use the same domain without the
			// leading dot.
			host = "sdkhost.example";
		}
		CookieSyncManager.createInstance(AppContextHelper.appContext());

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);//设置允许接收cookies

		// Each string is set on the same domain in its own call, so setCookies("a=1;", "b=2;")
		// makes two setCookie calls.
		for (String cookie : cookies)
			cookieManager.setCookie(host, cookie);

		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 获取Cookies
	 */
	public static void getCookies() {
		if (Build.VERSION.SDK_INT < 11) {
			host = "sdkhost.example";
		}
		CookieSyncManager.createInstance(AppContextHelper.appContext());
		CookieManager cookieManager = CookieManager.getInstance();
		// The cookie string only goes to UCLog.debug, whose body is empty, so the caller gets
		// nothing back.
		String cookies = cookieManager.getCookie(host);
		UCLog.debug(CLASS_NAME, "getCookies", cookies);
	}

	/**
	 * Empty body, so the named cookie is not removed.
	 */
	public static void removeCookies(String key) {
	}

	public static void removeCookies() {
		CookieSyncManager.createInstance(AppContextHelper.appContext());
		CookieManager cookieManager = CookieManager.getInstance();
		// Removes only session cookies, and persistent cookies stay.
		cookieManager.removeSessionCookie();

		// 移除cookies
		CookieSyncManager.getInstance().sync();
	}

}

/*
 * Shared constants: the blank page URL, a user agent string and three app cache policy codes.
 */
package cn.ralvidor.ejoya.webview.config;

public class CommonConst {
    
	public final static String ABOUT_BLANK = "about:blank";

	public final static String UA = "NGA/android";
	
	public final static int APP_CACHE_POLICY_ENABLE = 1;
	public final static int APP_CACHE_POLICY_DISABLE = 0;
	public final static int APP_CACHE_POLICY_DISABLE_AND_CLEAR = 2;

}

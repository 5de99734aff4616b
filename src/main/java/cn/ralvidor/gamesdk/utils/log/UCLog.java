/*
 * Logging facade whose methods all have empty bodies, so every log call is discarded with no
 * output.
 */
package cn.ralvidor.gamesdk.utils.log;

/***
 * 日志空实现
 *
 */
public class UCLog {

	public static final void info(String tag, String method, String sign) {

	}


	public static final void warn(String tag, String method, String sign) {
		// Forwards with a null throwable to the four-argument overload, which also does nothing.
		warn(tag, method, sign, null);
	}


	public static final void warn(String tag, String method, String sign, Throwable ex) {

	}


	public static final void error(String tag, String method, String sign, Throwable ex) {

	}


	public static final void debug(String tag, String method, String sign) {

	}


	public static final void error(String tag, String method, String sign, Throwable ex, int priority) {

	}

}

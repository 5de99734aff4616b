/*
 * Reports the current network access point and connection type, using ConnectivityManager and, on
 * SDK 16 and below, the preferred-APN telephony provider. getMProxyType sorts the active network
 * into a PROXYTYPE_* flag by WiFi type or by a lowercase prefix of its extra info. getApnName
 * turns that flag into a name and falls back to the raw APN. All proxy checks go through
 * getApnProxyIP, which returns null. getNetworkType names the network's subtype through
 * netMapping, a shared static table that is filled with defaults on first use or replaced by
 * setNetMapping.
 */
package cn.ralvidor.gamesdk.utils.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.ralvidor.gamesdk.utils.base.AppContextHelper;
import cn.ralvidor.gamesdk.utils.log.UCLog;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;

/**
 * APN工具类<br>
 * API使用见各函数的注释
 * 
 * 
 */
public class APNUtil {

	private static final String CLASS_NAME = "APNUtil";

	/**
	 * 当前APN
	 */
	public static final String APN_PROP_APN = "apn";
	/**
	 * 当前端口
	 */
	public static final String APN_PROP_PORT = "port";
	/**
	 * 当前的proxy
	 */
	public static final String APN_PROP_PROXY = "proxy";

	/**
	 * 移动wap
	 */
	public static final String APN_NAME_CMWAP = "cmwap";
	/**
	 * 移动net
	 */
	public static final String APN_NAME_CMNET = "cmnet";
	/**
	 * 联通wap
	 */
	public static final String APN_NAME_UNIWAP = "uniwap";
	/**
	 * 联通net
	 */
	public static final String APN_NAME_UNINET = "uninet";
	/**
	 * 3g wap
	 */
	public static final String APN_NAME_3GWAP = "3gwap";
	/**
	 * 3g net
	 */
	public static final String APN_NAME_3GNET = "3gnet";
	/**
	 * 电信wap
	 */
	public static final String APN_NAME_CTWAP = "ctwap";
	/**
	 * 电信net
	 */
	public static final String APN_NAME_CTNET = "ctnet";
	/**
	 * local wap
	 */
	public static final String APN_NAME_WAP = "wap";
	/**
	 * wifi
	 */
	public static final String APN_NAME_WIFI = "wifi";
	/**
	 * net
	 */
	public static final String APN_NAME_NET = "net";

	/**
	 * none
	 */
	public static final String APN_NAME_NONE = "none";

	/**
	 * 当前的APN NAME
	 * @return String
	 */
	public static String getApnName() {
		// Each named flag maps to its APN_NAME_* string. PROXYTYPE_DEFAULT, returned when there is
		// no active network or no extra info, falls to the default branch. The "internet" prefix
		// yields PROXYTYPE_WIFI, so such a mobile APN is named "wifi".
		switch (getMProxyType()) {
		case PROXYTYPE_CMWAP:
			return APN_NAME_CMWAP;
		case PROXYTYPE_CMNET:
			return APN_NAME_CMNET;
		case PROXYTYPE_UNIWAP:
			return APN_NAME_UNIWAP;
		case PROXYTYPE_UNINET:
			return APN_NAME_UNINET;
		case PROXYTYPE_3GWAP:
			return APN_NAME_3GWAP;
		case PROXYTYPE_3GNET:
			return APN_NAME_3GNET;
		case PROXYTYPE_CTWAP:
			return APN_NAME_CTWAP;
		case PROXYTYPE_CTNET:
			return APN_NAME_CTNET;
		case PROXYTYPE_WAP:
			return APN_NAME_WAP;
		case PROXYTYPE_NET:
			return APN_NAME_NET;
		case PROXYTYPE_WIFI:
			return APN_NAME_WIFI;
		default:
			// Uses the raw preferred APN name, which is null on SDK 17 and above, and reports
			// "none" when it is null or empty.
			String apn = getApn();
			if (apn != null && apn.length() > 0) {
				return apn;
			}

			return APN_NAME_NONE;
		}
	}

	/**
	 * APNTYPE_NONE
	 */
	public static final byte APNTYPE_NONE = 0;
	/**
	 * APNTYPE_CMNET
	 */
	public static final byte APNTYPE_CMNET = 1;
	/**
	 * APNTYPE_CMWAP
	 */
	public static final byte APNTYPE_CMWAP = 2;
	/**
	 * APNTYPE_WIFI
	 */
	public static final byte APNTYPE_WIFI = 3;
	/**
	 * APNTYPE_UNINET
	 */
	public static final byte APNTYPE_UNINET = 4;
	/**
	 * APNTYPE_UNIWAP
	 */
	public static final byte APNTYPE_UNIWAP = 5;
	/**
	 * APNTYPE_NET
	 */
	public static final byte APNTYPE_NET = 6;
	/**
	 * APNTYPE_WAP
	 */
	public static final byte APNTYPE_WAP = 7;
	/**
	 * APNTYPE_CTNET
	 */
	public static final byte APNTYPE_CTNET = 8;
	/**
	 * APNTYPE_CTWAP
	 */
	public static final byte APNTYPE_CTWAP = 9;

	/**
	 * 移动wap
	 */
	public static final int PROXYTYPE_CMWAP = 1;
	/**
	 * wifi
	 */
	public static final int PROXYTYPE_WIFI = 2;
	/**
	 * 移动net
	 */
	public static final int PROXYTYPE_CMNET = 4;
	/**
	 * 联通net
	 */
	public static final int PROXYTYPE_UNINET = 8;
	/**
	 * 联通wap
	 */
	public static final int PROXYTYPE_UNIWAP = 16;
	/**
	 * net
	 */
	public static final int PROXYTYPE_NET = 32;
	/**
	 * wap
	 */
	public static final int PROXYTYPE_WAP = 64;
	/**
	 * 默认
	 */
	public static final int PROXYTYPE_DEFAULT = 128;
	/**
	 * 电信net
	 */
	public static final int PROXYTYPE_CTNET = 256;
	/**
	 * 电信wap
	 */
	public static final int PROXYTYPE_CTWAP = 512;
	/**
	 * 3g wap
	 */
	public static final int PROXYTYPE_3GWAP = 1024;
	/**
	 * 3g net
	 */
	public static final int PROXYTYPE_3GNET = 2048;

	/**
	 * Content URI for the preferred APN row of the telephony carriers provider, queried only when
	 * the SDK level is 16 or lower.
	 */
	private static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	/**
	 * 获取APN
	 * @return
	 */
	public static String getApn() {
		// Reads the "apn" column from the first row of the preferred-APN query. The result is null
		// on SDK 17 and above, and also when the query gives no cursor or no rows. Exceptions from
		// the query are not caught here and reach the caller.
		if (Build.VERSION.SDK_INT <= 16) {
			Cursor mCursor = null;
			mCursor = AppContextHelper.contentResolver().query(
					PREFERRED_APN_URI, null, null, null, null);
			if (mCursor == null) {
				return null;
			}
			mCursor.moveToFirst();
			String apn = null;
			if (!mCursor.isAfterLast()) {
				// 游标移至第一条记录，当然也是最后一条
				apn = mCursor.getString(mCursor.getColumnIndex(APN_PROP_APN));
			}
			mCursor.close();
			UCLog.debug(CLASS_NAME, "getApn", "close cursor");
			return apn;
		}
		return null;
	}

	/**
	 * 获取当前APN的端口
	 * @return
	 */
	public static String getApnPort() {
		String apnPort = null;
		// On SDK 16 and below the port is read as text from the preferred APN row. Above that it
		// comes from Proxy.getDefaultPort and is kept only when positive, so 8080 becomes "8080"
		// while 0 or a negative value gives null.
		if (Build.VERSION.SDK_INT <= 16) {
			Cursor mCursor = null;
			mCursor = AppContextHelper.contentResolver().query(
					PREFERRED_APN_URI, null, null, null, null);

			if (mCursor != null) {
				UCLog.debug(CLASS_NAME, "getApnPort", "open cursor");
			}

			if (mCursor == null) {
				return null;
			}
			mCursor.moveToFirst();
			if (!mCursor.isAfterLast()) {
				// 游标移至第一条记录，当然也是最后一条
				apnPort = mCursor.getString(mCursor
						.getColumnIndex(APN_PROP_PORT));
			}
			mCursor.close();
			UCLog.debug(CLASS_NAME, "getApnPort", "close cursor");
		} else {
			int port = Proxy.getDefaultPort();
			if (port > 0) {
				apnPort = String.valueOf(port);
			}
		}
		return apnPort;
	}

	/**
	 * 获取当前APN的端口
	 * @return int
	 */
	public static int getApnPortInt() {
		int apnPort;
		// Integer variant. On SDK 16 and below it yields -1 when the cursor is null, and the -1
		// preset also covers a cursor with no rows. On newer SDKs Proxy.getDefaultPort is returned
		// as it is, without getApnPort's positive check.
		if (Build.VERSION.SDK_INT <= 16) {
			Cursor mCursor = null;
			mCursor = AppContextHelper.contentResolver().query(
					PREFERRED_APN_URI, null, null, null, null);

			if (mCursor != null) {
				UCLog.debug(CLASS_NAME, "getApnPortInt", "open cursor");
			}
			apnPort = -1;
			if (mCursor == null) {
				return -1;
			}
			mCursor.moveToFirst();
			if (!mCursor.isAfterLast()) {
				// 游标移至第一条记录，当然也是最后一条
				apnPort = mCursor.getInt(mCursor.getColumnIndex(APN_PROP_PORT));
			}
			mCursor.close();
			UCLog.debug(CLASS_NAME, "getApnPortInt", "close cursor");
		} else {
			apnPort = Proxy.getDefaultPort();
		}
		return apnPort;
	}

	/**
	 * 是否需要设置代理
	 * @return boolean
	 */
	public static boolean needSetProxy() {
		// WiFi returns false before any proxy lookup. Otherwise the answer is hasProxy, which is
		// false while getApnProxyIP returns null.
		if (isWifiNetwork()) {
			return false;
		}
		return hasProxy();
	}

	/**
	 * 当前是否wifi网络
	 * @return boolean
	 */
	public static boolean isWifiNetwork() {
		try {
			ConnectivityManager cm = AppContextHelper.getConnectivityManager();
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// With no active network, WiFi counts if its NetworkInfo reports it is available, even
			// if it is not connected. With an active network, only its type matters. Any exception
			// is logged and yields false.
			if (netInfo == null) {
				NetworkInfo info = cm
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (info != null && info.isAvailable()) {
					return true;
				}
			} else {
				if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					return true;
				}

			}
		} catch (Exception e) {
			UCLog.warn(CLASS_NAME, "isWifiNetwork", "", e);
		}
		return false;
	}

	/**
	 * @return true表示需要代理接入仿绑定服务器，例如联通wap等
	 * @return boolean
	 */
	public static boolean hasProxy() {
		// True only for a non-empty proxy IP. Since getApnProxyIP returns null, this returns
		// false.
		String apnProxyIP = getApnProxyIP();
		if (apnProxyIP != null && apnProxyIP.length() > 0) {
			UCLog.debug(CLASS_NAME, "hasProxy", "当前网络接入点需要代理:" + apnProxyIP);
			return true;
		}
		return false;
	}

	/**
	 * 获取当前网络接入点的类型<br>
	 * 可能的值有:WIFI,MOBILE<br>
	 * 判断是否3g,wap,或者net,调用getMProxyType
	 * @return String
	 */
	public static String getNetWorkName() {
		// Unlike the other lookups, this has no try block and gets the service straight from the
		// app context. With no active network it reports "MOBILE", not a "none" value.
		ConnectivityManager connectivity = (ConnectivityManager) AppContextHelper
				.appContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();

		if (info != null) {
			return info.getTypeName();
		} else {
			return "MOBILE";
		}
	}

	/**
	 * GPRS连接是Type_MOBILE类型，可以判断Subtype判断是cmwap、cmnet、3gwap、3gnet等
	 * @return proxyType
	 * @return int
	 */
	@SuppressLint("DefaultLocale")
	public static int getMProxyType() {
		NetworkInfo info;

		// An exception here skips to the proxy-based fallback at the end instead of returning
		// DEFAULT.
		try {
			ConnectivityManager cm = AppContextHelper.getConnectivityManager();
			info = cm.getActiveNetworkInfo();

			// No active network, or a non-WiFi network with no extra info, returns
			// PROXYTYPE_DEFAULT, which getApnName resolves through getApn.
			if (info == null) {
				return PROXYTYPE_DEFAULT;
			} else {
				if ("WIFI".equalsIgnoreCase(info.getTypeName())) {
					return PROXYTYPE_WIFI;
				} else {
					String extraInfo = info.getExtraInfo();
					if (extraInfo == null) {
						return PROXYTYPE_DEFAULT;
					} else {
						// Lowercased so the prefixes match without regard to case. For example,
						// extra info "CMNET" becomes "cmnet" and returns PROXYTYPE_CMNET.
						// "epc.tmobile.com" is treated as cmnet.
						extraInfo = extraInfo.toLowerCase();
						UCLog.debug(CLASS_NAME, "getMProxyType", "extraInfo:"
								+ extraInfo);
						if (extraInfo.startsWith(APN_NAME_CMWAP)) {
							return PROXYTYPE_CMWAP;
						} else if (extraInfo.startsWith(APN_NAME_CMNET)
								|| extraInfo.startsWith("epc.tmobile.com")) {
							return PROXYTYPE_CMNET;
						} else if (extraInfo.startsWith(APN_NAME_UNIWAP)) {
							return PROXYTYPE_UNIWAP;
						} else if (extraInfo.startsWith(APN_NAME_UNINET)) {
							return PROXYTYPE_UNINET;
						} else if (extraInfo.startsWith(APN_NAME_3GWAP)) {
							return PROXYTYPE_3GWAP;
						} else if (extraInfo.startsWith(APN_NAME_3GNET)) {
							return PROXYTYPE_3GNET;
						} else if (extraInfo.startsWith(APN_NAME_CTWAP)) {
							return PROXYTYPE_CTWAP;
						} else if (extraInfo.startsWith(APN_NAME_CTNET)) {
							return PROXYTYPE_CTNET;
						} else if (extraInfo.startsWith(APN_NAME_WAP)) {
							return PROXYTYPE_WAP;
						} else if (extraInfo.startsWith("internet")) {
							return PROXYTYPE_WIFI;
						} else if (extraInfo.startsWith(APN_NAME_NET)) {
							return PROXYTYPE_NET;
						} else if (extraInfo.startsWith("#777")) {
							// A "#777" prefix is split by whether a proxy exists, and with
							// getApnProxyIP returning null it yields PROXYTYPE_CTNET.
							String proxy = getApnProxyIP();
							if (proxy != null && proxy.length() > 0) {
								return PROXYTYPE_CTWAP;
							} else {
								return PROXYTYPE_CTNET;
							}
						}
					}
				}
			}

		} catch (Exception e) {
			UCLog.warn(CLASS_NAME, "getMProxyType", "", e);
		}

		// 未能识别接入点时, 按是否有代理区分wap/net
		if (hasProxy()) {
			return PROXYTYPE_WAP;
		}
		// Reached when the extra info matches no prefix or an exception was thrown. hasProxy is
		// false here, so extra info such as "ims" ends as PROXYTYPE_NET and getApnName gives
		// "net".
		return PROXYTYPE_NET;
	}

	/**
	 * 获取当前程序的代理服务器, 如果接入点不是wap，则返回null
	 * @return HttpHost
	 */
	public static HttpHost getDefaultProxyHost() {
		// Builds the proxy from the system default host and port only when needSetProxy holds, and
		// a null host gives null. With getApnProxyIP returning null, needSetProxy is false on
		// every network, so this returns null.
		if (needSetProxy()) {
			final String host = Proxy.getDefaultHost();
			final int port = Proxy.getDefaultPort();
			return (host != null) ? new HttpHost(host, port) : null;
		}
		return null;
	}

	/**
	 * 获取当前网络接入点的代理IP<br>
	 * 因为程序已经使用androidNet方式处理连接，所以此函数将避免调用
	 * @Deprecated 
	 * @return null
	 */
	@Deprecated
	public static String getApnProxyIP() {
		// Fixed result that hasProxy, needSetProxy, getDefaultProxyHost and the "#777" case of
		// getMProxyType all depend on.
		return null;
	}

	/**
	 * 网络类型的默认回退数据
	 * 
	 */
	private static void setDefaultNetMapping() {
		// Adds entries in place to whatever the table holds. -2 is the code getNetworkType uses
		// for WiFi, and the rest map TelephonyManager subtypes to "2g", "3g", "4g" or "unknown".
		if (netMapping == null) {
			netMapping = new HashMap<Integer, String>();
		}
		netMapping.put(-2, "wifi");
		netMapping.put(TelephonyManager.NETWORK_TYPE_UNKNOWN, "unknown");
		netMapping.put(TelephonyManager.NETWORK_TYPE_GPRS, "2g");
		netMapping.put(TelephonyManager.NETWORK_TYPE_EDGE, "2g");
		netMapping.put(TelephonyManager.NETWORK_TYPE_UMTS, "3g");
		netMapping.put(TelephonyManager.NETWORK_TYPE_CDMA, "2g");
		netMapping.put(TelephonyManager.NETWORK_TYPE_EVDO_0, "3g");
		netMapping.put(TelephonyManager.NETWORK_TYPE_EVDO_A, "3g");
		netMapping.put(TelephonyManager.NETWORK_TYPE_1xRTT, "2g");
		netMapping.put(TelephonyManager.NETWORK_TYPE_HSDPA, "3g");
		netMapping.put(TelephonyManager.NETWORK_TYPE_HSUPA, "3g");
		netMapping.put(TelephonyManager.NETWORK_TYPE_HSPA, "3g");
		netMapping.put(TelephonyManager.NETWORK_TYPE_IDEN, "2g");
		netMapping.put(TelephonyManager.NETWORK_TYPE_EVDO_B, "3g");
		netMapping.put(TelephonyManager.NETWORK_TYPE_LTE, "4g");
		netMapping.put(TelephonyManager.NETWORK_TYPE_EHRPD, "3g");
		netMapping.put(TelephonyManager.NETWORK_TYPE_HSPAP, "3g");
		netMapping.put(TelephonyManager.NETWORK_TYPE_GSM, "2g");
		netMapping.put(TelephonyManager.NETWORK_TYPE_TD_SCDMA, "3g");
		netMapping.put(TelephonyManager.NETWORK_TYPE_IWLAN, "4g");
	}

	/**
	 * Shared static table from network code to name. It starts empty and gets the defaults on the
	 * first read by getNetMapping or getNetWorkTypeByCode.
	 */
	private static Map<Integer, String> netMapping = new HashMap<Integer, String>();

	/**
	 * 分析时应该由业务入口请求配置来设置
	 * 
	 * @param netmap
	 */
	public static void setNetMapping(Map<Integer, String> netmap) {
		// A null or empty map is ignored, so callers cannot clear the table. Otherwise its entries
		// replace the current ones, copied in with putAll, so later changes to netmap's keys do
		// not reach this table.
		if (netmap == null || netmap.isEmpty()) {
			return;
		}
		if (netMapping == null) {
			netMapping = new HashMap<Integer, String>();
		}
		netMapping.clear();
		netMapping.putAll(netmap);
	}

	public static Map<Integer, String> getNetMapping() {
		// Returns the live shared table, not a copy, so a caller's changes alter later lookups in
		// getNetworkType.
		if (netMapping == null || netMapping.isEmpty()) {
			setDefaultNetMapping();
		}
		return netMapping;
	}

	/**
	 * 
	 * @return
	 */
	public static NetworkType getNetworkType() {
		NetworkType networkType = null;
		try {
			ConnectivityManager cm = AppContextHelper.getConnectivityManager();
			NetworkInfo netInfo = cm.getActiveNetworkInfo();

			// With no active network, an available WiFi is preferred, then an available mobile
			// network. If neither is available, netInfo becomes null and the result falls back to
			// the unknown code.
			if (netInfo == null) {
				netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobile = cm
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				if (netInfo != null && netInfo.isAvailable()) {
					// wifi可用时优先使用wifi
				} else if (mobile != null && mobile.isAvailable()) {
					netInfo = mobile;
				} else {
					netInfo = null;
				}

			}
			// Only a network that is connected, connecting or roaming is classified. WiFi uses
			// code -2 and other networks use their subtype, so with the default table
			// NETWORK_TYPE_LTE gives the name "4g".
			if (netInfo != null
					&& (netInfo.isConnectedOrConnecting() || netInfo
							.isRoaming())) {
				if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					networkType = getNetWorkTypeByCode(-2);
				} else {
					networkType = getNetWorkTypeByCode(netInfo.getSubtype());
				}
			}
		} catch (Exception e) {
			UCLog.warn(CLASS_NAME, "getNetworkType", "", e);
		}
		// Exceptions and unusable networks both end here, so the method never returns null.
		networkType = null != networkType ? networkType
				: getNetWorkTypeByCode(TelephonyManager.NETWORK_TYPE_UNKNOWN);// 0
		return networkType;
	}

	private static NetworkType getNetWorkTypeByCode(int code) {
		if (netMapping == null || netMapping.isEmpty()) {
			setDefaultNetMapping();
		}
		// Builds a new NetworkType each call. Its name is null when the code has no entry, which
		// can happen after setNetMapping installs a table without it.
		NetworkType ntype = new NetworkType();
		ntype.setCode(code);
		ntype.setName(netMapping.get(code));
		return ntype;
	}
}

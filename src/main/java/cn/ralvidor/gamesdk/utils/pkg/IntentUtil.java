/*
 * Builds ready-to-start Intents for common actions: launching an installed app, dialing, maps,
 * mail, SMS, installing an APK and opening a web page, plus reading the package name out of an
 * install broadcast. Every Intent built here carries FLAG_ACTIVITY_NEW_TASK, so callers can start
 * it from a non-Activity context. guess picks the matching builder from the URI scheme prefix.
 * openExternalBrowser differs from the rest by starting the activity itself, posted to the UI
 * thread.
 */
package cn.ralvidor.gamesdk.utils.pkg;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.ralvidor.gamesdk.utils.Looper.UIHandler;
import cn.ralvidor.gamesdk.utils.base.AppContextHelper;
import cn.ralvidor.gamesdk.utils.base.Check;
import cn.ralvidor.gamesdk.utils.log.UCLog;
import cn.ralvidor.gamesdk.utils.text.StringUtil;

public class IntentUtil {

    private static final String CLASS_NAME = "IntentUtil";

    /**
     * Returns null when the package has no launch intent: getLaunchIntentForPackage then yields
     * null, setFlags throws, and the catch maps that to a null result.
     */
    public static Intent launchAppIntent(String packageName) {
        Intent intent = null;
        PackageManager packageManager = AppContextHelper.packageManager();
        try {
            intent = packageManager.getLaunchIntentForPackage(packageName);
            // setFlags replaces every flag the launch intent carried with NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception ex) {
            intent = null;
        }
        return intent;
    }

    public static Intent dialIntent(String uriString) {
        Check.d(uriString != null && uriString.startsWith("tel:"));
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uriString));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent geoIntent(String uriString) {
        Check.d(uriString != null && uriString.startsWith("geo:"));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uriString));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent mailToIntent(String uriString) {
        Check.d(uriString != null && uriString.startsWith("mailto:"));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uriString));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Converts an sms: URI to an ACTION_SENDTO smsto: intent. For example, "sms:123?body=hi" gives
     * recipient "123" and sms_body "hi", while "sms:123" gives an empty body. Input that does not
     * start with sms: returns null after the Check call.
     */
    public static Intent smsIntent(String uriString) {
        boolean ok = uriString != null && uriString.startsWith("sms:");
        Check.d(ok);
        if (!ok) return null;

        String phone;
        String body = "";

        int bodyStartIndex = uriString.indexOf('?');
        if (bodyStartIndex == -1) {
            phone = uriString.substring("sms:".length());
        } else {
            // The recipient is the raw text between "sms:" and '?', while the body comes from
            // Uri.getQuery, which is decoded.
            phone = uriString.substring("sms:".length(), bodyStartIndex);
            Uri uri = Uri.parse(uriString);
            String query = uri.getQuery();
            // Only a query that begins with body= is used, so in "sms:1?x=1&body=hi" the body
            // stays empty.
            if (query != null && query.startsWith("body=")) {
                body = query.substring("body=".length());
            }
        }

        Uri smsUri = Uri.parse("smsto:" + phone);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
        smsIntent.putExtra("sms_body", body);
        smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return smsIntent;
    }

    /**
     * Scheme prefixes are tried in order; any other scheme, such as http:, returns null, so
     * callers must handle a null Intent.
     */
    public static Intent guess(String uriString) {
        if (uriString.startsWith("tel:"))
            return dialIntent(uriString);
        else if (uriString.startsWith("geo:"))
            return geoIntent(uriString);
        else if (uriString.startsWith("mailto:"))
            return mailToIntent(uriString);
        else if (uriString.startsWith("sms:"))
            return smsIntent(uriString);
        else
            return null;
    }

    /**
     * 安装一个app
     *
     * @param apkpath apk路径
     */
    public static Intent installAppIntent(String apkpath) {

        Check.d(!StringUtil.isEmpty(apkpath));
        Uri uri = null;
        if (!apkpath.startsWith("file://")) {
            apkpath = "file://" + apkpath;
            uri = Uri.parse(apkpath);
        } else {
            uri = Uri.parse(apkpath);
        }

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction(Intent.ACTION_VIEW);
        // The package-archive MIME type is what routes this view intent to the system package
        // installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        return intent;
    }

    /**
     * 打开指定的网址
     *
     * @param url 网址
     */
    public static Intent openBrowserIntent(final String url) {
        Intent mIntent = new Intent();
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction(Intent.ACTION_VIEW);
        mIntent.setData(Uri.parse(url));

        return mIntent;
    }

    /**
     * 获取安装之后的包名
     */
    public static String getPackageNameFromInstallReceiver(final Intent intent) {
        Check.d(null != intent, "此参数不能为null");
        if (null == intent) {
            return "";
        }
        // Install broadcasts carry data such as "package:com.example.game", and the text after the
        // first colon, "com.example.game", is returned; null, empty or colon-less data returns "".
        String packageString = intent.getDataString();
        if (packageString == null || (packageString != null && packageString.isEmpty())) {
            Check.d(false, "非法intent,必须是app安装广播传入的intent");
            return "";
        }
        int index = packageString.indexOf(":");
        if (index == -1) {
            Check.d(false, "非法intent,必须是app安装广播传入的intent");
            return "";
        }
        return packageString.substring(index + 1, packageString.length());
    }

    /**
     * 通过外部浏览器打开url，启动操作投递到UI线程执行
     */
    public static boolean openExternalBrowser(final Context context, final String url)
            throws Exception {
        UCLog.debug(CLASS_NAME, "openExternalBroswer", "调用外部浏览器打开url：" + url);
        Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The start is deferred to the UI thread, so the true result only means the request was
        // posted; a failure inside startActivity happens later on that thread and is not reported
        // to the caller.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        });
        return true;

    }

}

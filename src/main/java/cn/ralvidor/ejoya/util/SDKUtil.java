/*
 * Holds static SDK helpers. checkSDKEnv verifies that the required permissions are granted and
 * that the ad Activity is declared. encryptBody packs request data and encodes it with an RSA
 * cipher that initCipher must set first. Other helpers gzip payloads, check whether this is the
 * main process, and look up version strings that are cached in static fields. getChannelId
 * resolves the channel id through a chain of sources, then caches it in memory and, encoded, in
 * shared preferences.
 */
package cn.ralvidor.ejoya.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Base64;

import cn.ralvidor.ejoya.net.dto.secure.Packer;
import cn.ralvidor.ejoya.net.dto.secure.RSACipher;
import cn.ralvidor.ejoya.net.dto.secure.SecureEncoder;
import cn.ralvidor.ejoya.router.AppStatus;
import cn.ralvidor.ejoya.router.DeviceStatus;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.setting.Constants;
import cn.ralvidor.ejoya.setting.SDKSetting;
import cn.ralvidor.ejoya.setting.SharePrefConstant;
import cn.ralvidor.ejoya.storage.SPUtils;
import cn.ralvidor.gamesdk.utils.device.Storage;
import cn.ralvidor.gamesdk.utils.json.JsonUtil;
import cn.ralvidor.gamesdk.utils.pkg.AppUtil;
import cn.ralvidor.gamesdk.utils.reflect.ReflectionUtils;
import cn.ralvidor.gamesdk.utils.stream.FileUtil;
import cn.normero.library.security.AES;
import cn.normero.library.security.M9CoderCompat;
import cn.normero.library.security.M9CoderV5;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.util.IOUtils;

import com.ralvidor.channel.sdk.Client;
import com.ralvidor.channel.sdk.Result;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK辅助方法工具类
 */
public class SDKUtil {

    private static final NGLog LOGGER = NGLog.createNGLog(SDKUtil.class.getName());

    /**
     * 默认渠道号
     */
    private static final String DEFAULT_CHANNEL_ID = "unknown";

    // 渠道黑名单
    private static final String[] CHANNEL_BLACK_LIST = {};

    /**
     * Assigned only by initCipher; encryptBody passes it straight to SecureEncoder, so initCipher
     * must be called first.
     */
    private static RSACipher rsa;

    /**
     * SDK必须的权限
     */
    static String[] permission = {
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * 缓存的渠道号
     */
    private static String channelId = "";
    /**
     * Serialises the slow channel-id lookup; the fast-path read of channelId happens outside this
     * lock.
     */
    private static final Object GET_CHANNEL_ID_LOCK = new Object();


    /**
     * 检查游戏是否集成SDK
     *
     * @param context 应用上下文
     * @return 权限和Activity都配置时返回 true
     */
    public static boolean checkSDKEnv(Context context) {
        // Any Throwable, including ClassNotFoundException when the ad Activity class is absent, is
        // logged and reported as false.
        try {
            // 检查权限设置
            if (!checkPermission(context)) {
                return false;
            }
            // 检查SDK的Activity
            if (!checkPermission(context, Class.forName("cn.ralvidor.ejoya.ads.AdActivity"))) {
                return false;
            }


            return true;
        } catch (Throwable e) {
            LOGGER.e(e);
            return false;
        }
    }

    /**
     * 检查activity配置信息是否完整
     *
     * @param context 应用上下文
     * @return 所有Activity都已声明时返回 true
     */
    public static boolean checkPermission(Context context, Class<?>... classes) {
        PackageManager pm = null;
        Intent intent = null;
        // With no classes passed this returns true, and the first undeclared class stops the loop
        // with false.
        for (Class clazz : classes) {
            try {
                intent = new Intent();
                intent.setClass(context, clazz);
                pm = context.getPackageManager();
                // Resolving an explicit intent returns null when that Activity is not declared in
                // the manifest.
                ResolveInfo resolveInfo = pm.resolveActivity(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo == null) {
                    LOGGER.e(String.format("Activity[%s] is required in AndroidManifest.xml", clazz.getName()));
                    return false;
                }
            } catch (Throwable e) {
                LOGGER.e(e);
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermission(Context context) {
        for (String aPermission : permission) {
            try {
                int res = context.getApplicationContext().checkCallingOrSelfPermission(aPermission);
                // This tests the current grant state, so a permission that is declared but not
                // granted at runtime also fails.
                if (res == PackageManager.PERMISSION_DENIED) {
                    LOGGER.e(String.format("Permission %s is required in AndroidManifest.xml", aPermission));
                    return false;
                }
            } catch (Throwable e) {
                LOGGER.e(e);
                return false;
            }
        }
        return true;
    }

    public static JSONObject clientParam(AppStatus appStatus, DeviceStatus deviceStatus, String rk) throws JSONException {
        return Packer.clientParam(appStatus, deviceStatus, rk);
    }

    public static String encryptBody(JSONObject crptOriData, String rk) throws SecureEncoder.EncodeException {
        // The packing step uses rk; its output is then encoded with the static cipher.
        JSONObject packedObj = Packer.pack(crptOriData, rk);
        return SecureEncoder.encode(rsa, packedObj);
    }

    /**
     * 解密服务端body
     *
     * @param body 服务端body
     * @return 解密数据
     * @throws SecureEncoder.DecodeException 解码异常
     */
    public static byte[] decryptBody(byte[] body) throws SecureEncoder.DecodeException {
        // Decoding does not go through the static rsa field.
        return SecureEncoder.decode(body);
    }

    public static void initCipher(SDKSetting setting) throws RSACipher.RSAInitException {
        // Replaces any earlier cipher; the key comes from the setting, and an init failure
        // propagates to the caller.
        rsa = RSACipher.initWith(setting.getString(Constants.KEYS.RSAKey));
    }

    /**
     * 进行Gzip压缩
     *
     * @param zipdata 待压缩的数据
     * @return 压缩后的数据
     */
    public static byte[] gzip(byte[] zipdata) {
        // A null or empty input is returned as the same reference, without compression.
        if (zipdata == null || zipdata.length == 0) {
            return zipdata;
        }
        byte[] zip = null;
        GZIPOutputStream gos = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            gos = new GZIPOutputStream(baos);
            gos.write(zipdata);
            // finish writes the gzip trailer before the bytes are taken; without it the result
            // would be truncated.
            gos.finish();
            zip = baos.toByteArray();
            gos.close();
            baos.close();

        } catch (IOException e) {

        } finally {
            if (gos != null) {
                try {
                    gos.close();
                } catch (IOException e) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }
        // This stays null when compression throws an IOException.
        return zip;
    }

    /**
     * 获取渠道信息(对外展现的渠道号)
     *
     * @return Str渠道号
     */
    public static String getChannelId(Context context) {
        // Once a non-empty id is cached, it is returned without locking or reading storage.
        if (TextUtils.isEmpty(channelId)) {
            // Inside the lock, the id is first restored from shared preferences, where it is kept
            // M9-encoded as base64.
            synchronized (GET_CHANNEL_ID_LOCK) {
                //本地缓存读取用户渠道号
                //判断本地缓存是否的有效
                channelId = M9CoderCompat.m9DecodeBase64V5ToStr((String) SPUtils.get(context, SharePrefConstant.PREFS_KEY_CHANNEL_ID, ""));
                // Fallback order: the external-storage config file, then the APK zip comment, then
                // the ini asset. Each source is tried only when the previous one gave an empty or
                // blacklisted value.
                if (TextUtils.isEmpty(channelId) || isInChannelBlackList(channelId)) {
                    //先尝试从 sd card 获取渠道号
                    channelId = SDKUtil.getChannelIdFromSdCard(SdkManager.getInstance().getGameId());

                    // 再尝试从安装包注释获取渠道号
                    if (TextUtils.isEmpty(channelId) || isInChannelBlackList(channelId)) {
                        channelId = getChannelIdFromZipComment(context.getApplicationInfo().sourceDir);
                    }

                    // 再尝试从 UCGameConfig.ini 获取渠道号
                    if (TextUtils.isEmpty(channelId) || isInChannelBlackList(channelId)) {
                        channelId = getChannelIdFromAssets(context);
                    }
                    //都没有获取到，给渠道号默认值
                    if (TextUtils.isEmpty(channelId)) {
                        // The default is kept in memory but not written to preferences, so a new
                        // process repeats the lookup.
                        channelId = DEFAULT_CHANNEL_ID;
                    } else {
                        //本地缓存存储用户渠道号
                        SPUtils.put(context, SharePrefConstant.PREFS_KEY_CHANNEL_ID, M9CoderCompat.m9EncodeV5ToBase64Str(channelId));
                    }
                    LOGGER.d("getChannelId channelId=" + channelId);
                }
            }
        }
        return channelId;
    }

    /**
     * 从Assert目录中读取渠道号
     *
     * @param context 上下文
     * @return 渠道号
     */
    private static String getChannelIdFromAssets(Context context) {
        BufferedReader bis = null;
        String channelId = null;
        try {
            // Only the first line is used. It is base64-decoded, decrypted with M9 or AES, and
            // split on '='. For example, "key=value" yields "value", while a missing '=' throws,
            // which is caught, logged, and leaves null.
            bis = new BufferedReader(new InputStreamReader(context.getAssets().open("UCGameConfig.ini")));
            String channelStr = bis.readLine();
            if (channelStr != null) {
                byte[] temp = Base64.decode(channelStr, Base64.DEFAULT);
                if (M9CoderCompat.isM9Encoded(temp)) {
                    channelId = new String(M9CoderV5.m9Decode(temp)).split("=")[1];
                } else {
                    channelId = new String(AES.decrypt(temp, AES.KEY)).split("=")[1];
                }

            }
        } catch (Exception e) {
            LOGGER.w(e.getMessage());
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    LOGGER.w(e.getMessage());
                }
            }
        }
        return channelId;
    }

    /**
     * 尝试从 zip 压缩包的注释中获取渠道号
     *
     * @param path 压缩包路径
     * @return 渠道号
     */
    private static String getChannelIdFromZipComment(String path) {
        try {
            // Reads the metadata stored in the APK at this path; the channel value is under key
            // "c" in the result map.
            Result ret = Client.read(path);
            // A null or unsuccessful result only logs its code and message and falls through to
            // return null.
            if (ret == null || !ret.isSuccess()) {
                if (ret != null) {
                    int code = ret.getCode();
                    String msg = ret.getMessage();

                    LOGGER.d("getChannelIdFromZipComment fail code:" + code + " msg:" + msg);
                }
            } else {
                if (ret.getResult().getVal() != null) {
                    String readCh = (String) ret.getResult().getVal().get("c");

                    LOGGER.d("getChannelIdFromZipComment readCH=" + readCh);

                    if(!TextUtils.isEmpty(readCh)) {
                        return decodeByM9AndAes(readCh);
                    }
                }
            }

        } catch (Exception e) {
            LOGGER.w(e);
        }
        return null;
    }

    private static String decodeByM9AndAes(String rawStr) {
        try {
            // The expected format is "flag|channel". "1|X" and a bare "X" both select X, while
            // "0|X" or more than two parts leave it empty and return null. The selected text is
            // M9-decoded when it has that base64 form, and AES-decrypted otherwise; any Throwable
            // yields null.
            String[] strings = rawStr.split("\\|");
            //是否加密标识(有:1 其余:0)|渠道号
            String channelId = "";
            if (strings.length == 2 && "1".equals(strings[0])) {
                channelId = strings[1];
            } else if (strings.length == 1) {
                channelId = strings[0];
            }
            if (!TextUtils.isEmpty(channelId)) {
                if (M9CoderCompat.isM9AndBase64Str(channelId)) {
                    channelId = M9CoderCompat.m9DecodeBase64CompatToStr(channelId);
                } else {
                    channelId = new String(AES.decryptBase64Str(channelId, AES.KEY));
                }

                LOGGER.d("getChannelIdFromZipComment channelId=" + channelId);

                return channelId;
            }
        } catch (Throwable t) {
            // 解码失败时返回 null
        }

        return null;
    }

    /**
     * 从SD卡中获取渠道号
     *
     * @return 渠道号
     */
    private static String getChannelIdFromSdCard(int gameId) {
        // A gameId of zero or less cannot name a config directory, so the lookup stops.
        if (gameId <= 0) {
            return null;
        }

        if (!Storage.isSDCardMounted()) {
            return null;
        }

        // Builds the path as the SD card root, then a fixed folder, then the game id, then
        // "config".
        String config = Storage.getSDCardPath() + File.separator + "ucgamesdk" + File.separator + gameId + File.separator + "config";
        JSONObject cfgJson = null;
        File cfgFile = new File(config);

        try{
            if (cfgFile.exists()) {
                // A missing file is only logged, which leaves cfgJson null so the method returns
                // null.
                cfgJson = JsonUtil.from(FileUtil.readFile(cfgFile));
            } else {
                LOGGER.w("channel file cannot found: %s", cfgFile.getPath());
            }
        } catch (Throwable e){
            LOGGER.e(e);
            return null;
        }

        if (cfgJson == null) {
            return null;
        }

        String channelID = cfgJson.optString("channelId", "");
        String encryVal = cfgJson.optString("channelIdEncrypt", "");

        String chVal = cfgJson.optString("chVal", "");

        //对比安装时间
        long installTime = AppUtil.getInstallTime();
        LOGGER.i("app installTime:" + installTime);
        long installTimeDisk = cfgJson.optLong("installTime", -1);
        // The recorded install time must match the current one exactly; a missing key reads as -1.
        // This makes a file left from an earlier install of the app be ignored.
        if (installTime != installTimeDisk) {
            return null;
        }

        // Preference order: the decoded chVal, then the decoded channelIdEncrypt, then the plain
        // channelId field, which may be "".
        String channelId = decodeByM9AndAes(chVal);
        if(TextUtils.isEmpty(channelId)) {
            channelId = decodeByM9AndAes(encryVal);
        }

        return TextUtils.isEmpty(channelId) ? channelID : channelId;
    }

    /**
     * 获取打包时间的SDK构建版本号
     *
     * @return 构建版本号
     */
    public static String getBuildId() {
        // Returns a fixed constant as a string.
        return String.valueOf(230811095024L);
    }

    /**
     * 判断用户渠道号是否存在于限制用户中
     *
     * @param channelId 用户渠道
     * @return true 是限制用户
     */
    private static boolean isInChannelBlackList(String channelId) {
        // The comparison ignores case.
        for (String s : CHANNEL_BLACK_LIST) {
            if(s.equalsIgnoreCase(channelId)){
                return true;
            }
        }
        return false;
    }


    /**
     * Null or empty means not loaded yet; the getSDKVersion fallback guarantees a non-empty value,
     * so the asset is read at most once after a value is set.
     */
    private static String sSdkBaseVersion = null;
    public static String getSdkBaseVersion(){
        // 只需要读取一次
        if(!TextUtils.isEmpty(sSdkBaseVersion)){
            return sSdkBaseVersion;
        }

        // 从assets中的配置文件读取版本号
        String path = String.format("adpsdk%sconfig%sadp_sdk.dat", File.separator, File.separator);
        InputStream inputStream = null;
        try {
            inputStream = SdkManager.getInstance().getAppContext().getAssets().open(path);
            Properties properties = new Properties();
            properties.load(inputStream);

            int size = properties.size();

            if (size > 0) {
                // The "version" property is stripped of CR and LF characters and trimmed before it
                // is cached.
                sSdkBaseVersion = properties.getProperty("version");

                if(!TextUtils.isEmpty(sSdkBaseVersion)){
                    sSdkBaseVersion = sSdkBaseVersion
                            .replace("\n", "")
                            .replace("\r", "")
                            .trim();
                }
            }

        } catch (IOException e) {
            LOGGER.e(e);
        }finally {
            IOUtils.safeClose(inputStream);
        }

        // 读取失败时使用SDK版本号
        if(TextUtils.isEmpty(sSdkBaseVersion)){
            // Used when the asset is missing, unreadable or has no version value.
            sSdkBaseVersion = getSDKVersion();
        }

        return sSdkBaseVersion;
    }

    private static String sSdkShellVersion = null;
    /**
     * Reads VERSION_NAME by reflection from the first of two BuildConfig class names that exists,
     * passing a null receiver for the static field. Only a non-empty result is cached, so a null
     * return makes the next call try again.
     */
    public static final String getShellVersion(){
        // 只需要读取一次
        if(!TextUtils.isEmpty(sSdkShellVersion)){
            return sSdkShellVersion;
        }

        Class clazzBuildConf = null;
        try{
            // 兼容以前打的包,先读取以前的
            clazzBuildConf = Class.forName("cn.ralvidor.ejoya.shell.BuildConfig");
        } catch (ClassNotFoundException e) {
            try {
                clazzBuildConf = Class.forName("cn.ralvidor.ejoya.BuildConfig");
            } catch (ClassNotFoundException ce) {
            }
        }

        if(clazzBuildConf != null) {
            try {
                sSdkShellVersion = (String) ReflectionUtils.getField(clazzBuildConf, "VERSION_NAME").get(null);
            } catch (IllegalAccessException e) {
            }
        }

        return sSdkShellVersion;
    }

    // 当前程序是否运行在主进程

    private static Boolean sIsMainProcess = null;

    /**
     * 判断进程是否是主进程
     * @param context 上下文
     */
    public static boolean isMainProcess(Context context) {
        // A null context returns false without caching anything.
        if(context == null){
            return false;
        }

        // Computed once and cached for the life of the process, including a false result.
        if(sIsMainProcess == null) {
            boolean isMain = false;
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                // The main process is the one whose process name equals the package name, compared
                // ignoring case, with this process's pid.
                if (appProcess.pid == pid && appProcess.processName.equalsIgnoreCase(context.getPackageName())) {
                    isMain = true;
                    break;
                }
            }
            sIsMainProcess = isMain;
        }

        return sIsMainProcess.booleanValue();
    }

    /**
     * 获取SDK版本号
     * @return 版本号
     */
    public static final String getSDKVersion(){
        // A fixed version string, which getSdkBaseVersion also uses as its fallback.
        return "2.2.5";
    }
}

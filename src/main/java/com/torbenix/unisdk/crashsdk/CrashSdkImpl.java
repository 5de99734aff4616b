package com.torbenix.unisdk.crashsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.torbenix.ejoysdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import cn.ralvidor.gamesdk.utils.Looper.ICrashHandler;
import cn.ralvidor.library.crash.CrashSdk;
import cn.ralvidor.library.crash.OnCrashListener;

import org.json.JSONObject;

/**
 * The crash vendor's reports. CrashSdk catches the crashes of the threads handed to
 * insureCrashHandler; each crash, and each custom log, becomes a text file under files/crashsdk
 * in the app's storage, holding the header info, the stack blocks and the cached info.
 */
public class CrashSdkImpl implements ICrashHandler, OnCrashListener {

    private static final String TAG = "CRASH_SDK";
    private static final String LOG_DIR = "crashsdk";
    /** How many values of one cached-info key a log keeps: the latest. */
    private static final int MAX_CACHED_VALUES = 20;
    private static final CrashSdkImpl INSTANCE = new CrashSdkImpl();

    private File mLogDir;
    private int mLogSeq;
    private final Map<String, String> mHeader = new LinkedHashMap<>();
    private final Map<String, String> mBlocks = new LinkedHashMap<>();
    private final Map<String, List<String>> mCached = new LinkedHashMap<>();
    private final Set<Thread> mThreads = new HashSet<>();

    public static CrashSdkImpl getInstance() {
        return INSTANCE;
    }

    /** Takes game_id, channel_id and publish_area from the vendor's config into the header. */
    public synchronized void init(Context context, JSONObject config) {
        Context app = context.getApplicationContext();
        mLogDir = new File(app.getFilesDir(), LOG_DIR);
        mHeader.put("package", app.getPackageName());
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            mHeader.put("version", info.versionName + " (" + info.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            mHeader.put("version", "");
        }
        mHeader.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        mHeader.put("os", "Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
        for (String key : new String[] {"game_id", "channel_id", "publish_area"}) {
            mHeader.put(key, config.optString(key));
        }
        CrashSdk.getInstance().addCrashListener(this);
    }

    public synchronized void exit() {
        CrashSdk.getInstance().removeCrashListener(this);
        for (Thread thread : mThreads) {
            CrashSdk.getInstance().unregisterThread(thread);
        }
        mThreads.clear();
    }

    @Override
    public Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        return CrashSdk.getInstance();
    }

    @Override
    public synchronized void insureCrashHandler(Thread thread) {
        CrashSdk.getInstance().registerThread(thread);
        mThreads.add(thread);
    }

    public synchronized void refreshData(String channelId, String subChannelId) {
        mHeader.put("channel_id", channelId);
        if (subChannelId != null && !subChannelId.isEmpty()) {
            mHeader.put("sub_channel_id", subChannelId);
        }
    }

    public synchronized void updateUserData(String uid) {
        mHeader.put("uid", uid);
    }

    public synchronized void addHeaderInfo(String key, String value) {
        mHeader.put(key, value);
    }

    /** Adds a value to the key's list: a log holds the latest values of each key. */
    public synchronized void addCacheInfo(String key, String value) {
        List<String> values = mCached.get(key);
        if (values == null) {
            values = new ArrayList<>();
            mCached.put(key, values);
        }
        values.add(value);
        if (values.size() > MAX_CACHED_VALUES) {
            values.remove(0);
        }
    }

    /** A block of text that each log carries under its own key. */
    public synchronized void addCrashStackBlock(String key, String content) {
        mBlocks.put(key, content);
    }

    public synchronized void createCustomLogFile(String stackTrace, String errMsg, String logLevel,
                                                 String stackHash, String logType, String extra) {
        Map<String, String> error = new LinkedHashMap<>();
        error.put("log_type", logType);
        error.put("log_level", logLevel);
        error.put("message", errMsg);
        if (stackHash != null) {
            error.put("stack_hash", stackHash);
        }
        error.put("extra", extra);
        writeLog("custom_" + logType, error, stackTrace);
    }

    /** A crash that CrashSdk caught on a registered thread. */
    @Override
    public synchronized void onUncaughtException(Throwable t) {
        Map<String, String> error = new LinkedHashMap<>();
        error.put("log_type", "java");
        error.put("thread", Thread.currentThread().getName());
        error.put("message", String.valueOf(t));
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace));
        writeLog("crash_java", error, trace.toString());
    }

    private void writeLog(String kind, Map<String, String> error, String stackTrace) {
        if (mLogDir == null || !(mLogDir.isDirectory() || mLogDir.mkdirs())) {
            LogUtil.e(TAG, "no log directory, " + kind + " log not written");
            return;
        }
        Date now = new Date();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(now);
        File file = new File(mLogDir, kind + "_" + stamp + "_" + (++mLogSeq) + ".log");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            out.write("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.US).format(now) + "\n");
            writeSection(out, "header", mHeader);
            writeSection(out, "error", error);
            out.write("[stack trace]\n" + stackTrace + "\n");
            for (Map.Entry<String, String> block : mBlocks.entrySet()) {
                out.write("[" + block.getKey() + "]\n" + block.getValue() + "\n");
            }
            out.write("[cached info]\n");
            for (Map.Entry<String, List<String>> cached : mCached.entrySet()) {
                for (String value : cached.getValue()) {
                    out.write(cached.getKey() + ": " + value + "\n");
                }
            }
            LogUtil.i(TAG, "log written: " + file);
        } catch (IOException e) {
            LogUtil.e(TAG, "log " + file + " not written: " + e);
        }
    }

    private static void writeSection(Writer out, String name, Map<String, String> entries) throws IOException {
        out.write("[" + name + "]\n");
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            out.write(entry.getKey() + ": " + entry.getValue() + "\n");
        }
    }
}

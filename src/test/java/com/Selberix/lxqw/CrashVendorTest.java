package com.Selberix.lxqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.torbenix.ejoysdk.EjoyCrash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashVendorTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = AppLauncher.start();
        cast("CAST_INIT_CRASH_SDK", "{\"channel_id\":\"ch7\"}");
        cast("CAST_CRASH_SDK_UPDATE_DATA", "{\"uid\":\"u42\"}");
        cast("CAST_ADD_HEADER_INFO", "{\"key\":\"server\",\"value\":\"s1\"}");
        cast("CAST_ADD_CACHED_INFO", "{\"key\":\"scene\",\"value\":\"battle 12\"}");
    }

    private void cast(String method, String args) throws Exception {
        AppLauncher.play(activity, "sendToNative",
                "{\"vendor\":\"CRASH_SDK\",\"type\":\"cast\",\"method\":\"" + method + "\",\"args\":" + args + "}");
    }

    /** The one log whose name starts with prefix, with the header and cached info checked. */
    private String log(String prefix) throws Exception {
        File[] logs = new File(activity.getFilesDir(), "crashsdk").listFiles((dir, name) -> name.startsWith(prefix));
        assertEquals(1, logs.length);
        String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("channel_id: ch7\n") && text.contains("uid: u42\n")
                && text.contains("server: s1\n") && text.contains("scene: battle 12\n"));
        return text;
    }

    @Test
    public void customLogCastWritesLog() throws Exception {
        cast("CAST_CREATE_CUSTOM_LOG", "{\"logType\":\"lua\",\"logLevel\":\"error\",\"errMsg\":\"nil value\","
                + "\"stackTrace\":\"main.lua:12\",\"stackHash\":\"h1\"}");
        String text = log("custom_lua_");
        assertTrue(text, text.contains("log_level: error\nmessage: nil value\nstack_hash: h1\n")
                && text.contains("main.lua:12"));
    }

    @Test
    public void mainThreadCrashWritesLog() throws Exception {
        Thread main = Looper.getMainLooper().getThread();
        main.getUncaughtExceptionHandler().uncaughtException(main, new IllegalStateException("boom"));
        assertTrue(log("crash_java_").contains("message: java.lang.IllegalStateException: boom\n"));
    }

    @Test
    public void scriptErrorFromEjoyCrashWritesLog() throws Exception {
        String sep = System.getProperty("line.separator");
        EjoyCrash.onReceiveError("csharp", "Error" + sep + "NullReferenceException: x" + sep + "  at Game.Update()", "");
        assertTrue(log("custom_csharp_").contains("log_level: Error\nmessage: NullReferenceException: x\n"));
    }
}

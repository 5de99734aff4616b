package com.Selberix.lxqw;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import cn.ralvidor.ejoya.stat.access.AdpStatPriority;
import cn.ralvidor.ejoya.stat.access.BizLogDao;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import receiver.EventReceiver;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The start: Robolectric hosts MainActivity as the system would, and this plays the game page's
 * part. It reads the file named by -Dpage, one "<interface name> <message>" a line, calls the
 * handler that MainActivity registered under that name, and prints what the app sends to the
 * page (the Egret stand-in prints "to page: …"), each toast, and whether the splash still shows.
 * A page that names ${receiver} gets the address of an analytics receiver on 127.0.0.1 there, and
 * the run prints what the receiver got ("to receiver: …") and the crash vendor's logs.
 */
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Created, started and resumed, with the SDK's init success delivered on the main thread. The
     * app's package gets install and update times, as the system gives them.
     */
    public static MainActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.firstInstallTime = info.lastUpdateTime = System.currentTimeMillis();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Calls the page's interface as the page would, then lets the main thread run what it posted. */
    public static void play(MainActivity activity, String name, String message) throws Exception {
        Field field = MainActivity.class.getDeclaredField("nativeAndroid");
        field.setAccessible(true);
        INativePlayer.INativeInterface handler =
                ((EgretNativeAndroid) field.get(activity)).getExternalInterface(name);
        if (handler == null) {
            System.out.println("no interface: " + name);
            return;
        }
        handler.callback(message);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    public static boolean splashShows(MainActivity activity) {
        return activity.findViewById(R.id.progressBar) != null;
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        /** The ad SDK's stat store (BizLogPersist's database). */
        private static final String STAT_DB = "bizlog_dao.db";

        @Test
        public void run() throws Exception {
            MainActivity activity = start();
            int toasts = 0;
            String page = new String(Files.readAllBytes(Paths.get(System.getProperty("page"))), StandardCharsets.UTF_8);
            EventReceiver receiver = page.contains("${receiver}") ? EventReceiver.start() : null;
            if (receiver != null) {
                page = page.replace("${receiver}", receiver.url());
            }
            for (String line : page.split("\n")) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                int space = line.indexOf(' ');
                System.out.println("from page: " + line);
                play(activity, space < 0 ? line : line.substring(0, space), space < 0 ? "" : line.substring(space + 1));
                int shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
                if (shown > toasts) {
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                    toasts = shown;
                }
            }
            System.out.println("splash shows: " + splashShows(activity));
            if (receiver != null) {
                for (String body; (body = receiver.take(2000)) != null; ) {
                    System.out.println("to receiver: " + body);
                }
                receiver.stop();
            }
            if (activity.getDatabasePath(STAT_DB).exists()) {
                BizLogDao stats = new BizLogDao(activity, STAT_DB);
                System.out.println("stat rows kept: " + stats.getCount() + " (priority 2: "
                        + stats.getStatInfoListByTypePriority(AdpStatPriority.STAT_PRIORITY_HIGH).size() + ")");
                stats.close();
            }
            File[] logs = new File(activity.getFilesDir(), "crashsdk").listFiles();
            if (logs != null) {
                Arrays.sort(logs);
                for (File log : logs) {
                    System.out.println("crash log " + log.getName() + ":\n" + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
                }
            }
        }
    }
}

package com.Selberix.lxqw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: Robolectric hosts MainActivity as the system would, and this plays the game page's
 * part. It reads the file named by -Dpage, one "<interface name> <message>" a line, calls the
 * handler that MainActivity registered under that name, and prints what the app sends to the
 * page (the Egret stand-in prints "to page: …"), each toast, and whether the splash still shows.
 */
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Created, started and resumed, with the SDK's init success delivered on the main thread. */
    public static MainActivity start() {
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
        @Test
        public void run() throws Exception {
            MainActivity activity = start();
            int toasts = 0;
            for (String line : Files.readAllLines(Paths.get(System.getProperty("page")), StandardCharsets.UTF_8)) {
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
        }
    }
}

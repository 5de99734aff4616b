package cn.ralvidor.ejoya.trigger;

import android.content.Context;
import android.view.View;
import android.view.ViewRootImpl;

import cn.normero.library.config.SystemConfig;

import com.Selberix.lxqw.AppLauncher;
import com.Selberix.lxqw.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The game on screen, the ad SDK inited by the page (ADS_INIT with the gdt plug-in) under the given
 * system config, so that its init flow starts the triggers; and the window manager's part that the
 * host leaves out.
 */
final class TriggerHost {

    private TriggerHost() {
    }

    static ActivityController<MainActivity> start(String systemConfig) throws Exception {
        SystemConfig.instance().update(new JSONObject(systemConfig));
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        AppLauncher.play(game.get(), "@onState", "running");
        AppLauncher.play(game.get(), "sendToNative", "{\"vendor\":\"RALVIDOR\",\"type\":\"async\",\"method\":\"ADS_INIT\","
                + "\"args\":{\"ad_configs\":[{\"name\":\"gdt\",\"main_class\":\"cn.ralvidor.ejoya.plugin.gdt.GdtAdPlugin\",\"id\":6}]},\"callback\":1}");
        return game;
    }

    static List<View> windows(Context context) {
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    /**
     * Lets the main thread run for the given seconds, one second at a time, with the windows on
     * screen made visible to the app as the system makes them.
     */
    static void run(Context context, int seconds) {
        for (int i = 0; i < seconds; i++) {
            for (View root : windows(context)) {
                if (root.getParent() instanceof ViewRootImpl) {
                    ((ViewRootImpl) root.getParent()).dispatchAppVisibility(true);
                }
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }
}

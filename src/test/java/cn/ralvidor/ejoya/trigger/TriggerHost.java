package cn.ralvidor.ejoya.trigger;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewRootImpl;

import cn.normero.library.config.SystemConfig;
import cn.ralvidor.ejoya.AdpBundleApp;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.gamesdk.utils.activity.ActivityUtil;
import cn.ralvidor.gamesdk.utils.base.AppContextHelper;

import com.Selberix.lxqw.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The game on screen with the ad SDK's context set as its plug-in entry sets it, the given system
 * config, and the triggers started; and the window manager's part that the host leaves out.
 */
final class TriggerHost {

    private TriggerHost() {
    }

    static ActivityController<MainActivity> start(String systemConfig) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkManager.getInstance().init(app, "app1");
        AdpBundleApp.init(app);
        AppContextHelper.initAppContext(app);
        SystemConfig.instance().update(new JSONObject(systemConfig));
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityUtil.setCPActivity(game.get());
        new TriggerAdController().start(app);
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

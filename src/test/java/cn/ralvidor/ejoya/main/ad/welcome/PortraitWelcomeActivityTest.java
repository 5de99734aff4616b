package cn.ralvidor.ejoya.main.ad.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import cn.ralvidor.ejoya.AdpBundleApp;
import cn.ralvidor.ejoya.main.R;
import cn.ralvidor.ejoya.properties.NGAWelcomeListener;
import cn.ralvidor.ejoya.properties.NGAWelcomeProperties;
import cn.ralvidor.ejoya.properties.NGAdController;
import cn.ralvidor.ejoya.router.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The portrait screen that a welcome ad is shown in when the game has no container for it.
 */
@RunWith(RobolectricTestRunner.class)
public class PortraitWelcomeActivityTest {

    @Test
    public void showsTheSplashLayoutHandsOverItsContainerAndClosesWithTheAd() {
        Application app = RuntimeEnvironment.getApplication();
        SdkManager.getInstance().init(app, "app1");
        AdpBundleApp.init(app);
        List<String> heard = new ArrayList<>();
        NGAWelcomeProperties properties = new NGAWelcomeProperties(null, "app1", "p1", null);
        properties.setListener(new NGAWelcomeListener() {
            public void onTimeTickAd(long time) { }
            public void onShowAd() { }
            public void onClickAd() { }
            public void onCloseAd() { heard.add("close"); }
            public void onErrorAd(int code, String message) { }
            public void onRequestAd() { }
            public <T extends NGAdController> void onReadyAd(T controller) { }
        });
        ViewGroup[] handed = new ViewGroup[1];
        PortraitWelcomeActivity.start(properties, (container, activity) -> handed[0] = container);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PortraitWelcomeActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PortraitWelcomeActivity.class, intent).setup().get();
        assertNotNull(handed[0]);
        assertSame(screen.findViewById(R.id.adp_splash_container), handed[0]);

        properties.getListener().onCloseAd();
        assertEquals("[close]", heard.toString());
        assertTrue(screen.isFinishing());

        // started again with the same properties, the host hears the second close too
        PortraitWelcomeActivity.start(properties, (container, activity) -> { });
        Robolectric.buildActivity(PortraitWelcomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        properties.getListener().onCloseAd();
        assertEquals("[close, close]", heard.toString());
    }
}

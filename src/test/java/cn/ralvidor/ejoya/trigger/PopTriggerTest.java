package cn.ralvidor.ejoya.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.ralvidor.ejoya.main.R;
import cn.ralvidor.ejoya.main.ad.welcome.PortraitWelcomeActivity;

import com.Selberix.lxqw.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The pop trigger's timer brings a banner pop ad up in its overlay window on the game's screen, and
 * a splash pop ad, which has no container on the game, in the portrait welcome screen that the SDK
 * (AdTypeAdapter) opens for it.
 */
@RunWith(RobolectricTestRunner.class)
public class PopTriggerTest {

    @Test
    public void theTimerOpensTheBannerOverlayAndTheSplashScreen() throws Exception {
        MainActivity game = TriggerHost.start("{\"popTriggerConfig\":["
                + "{\"enable\":true,\"adType\":7,\"posId\":\"p2\",\"coolingTime\":0,\"minGapTime\":0,\"width\":-1},"
                + "{\"enable\":true,\"adType\":5,\"posId\":\"p3\",\"coolingTime\":0,\"minGapTime\":0}]}").get();

        TriggerHost.run(game, 16);

        boolean overlay = false;
        for (View root : TriggerHost.windows(game)) {
            overlay |= root instanceof RelativeLayout && root.isShown();
        }
        assertTrue("no pop ad window on the game", overlay);

        Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
        assertNotNull("no splash screen opened", intent);
        assertEquals(PortraitWelcomeActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PortraitWelcomeActivity.class, intent).setup().get();
        assertNotNull(screen.findViewById(R.id.adp_splash_container));
    }
}

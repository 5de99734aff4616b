package cn.ralvidor.ejoya.trigger;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.Selberix.lxqw.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pop trigger's timer brings a banner pop ad up in its overlay window on the game's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PopTriggerTest {

    @Test
    public void theTimerOpensTheBannerOverlayOnTheGame() throws Exception {
        MainActivity game = TriggerHost.start("{\"popTriggerConfig\":[{\"enable\":true,\"adType\":7,"
                + "\"posId\":\"p2\",\"coolingTime\":0,\"minGapTime\":0,\"width\":-1}]}").get();

        TriggerHost.run(game, 16);

        boolean overlay = false;
        for (View root : TriggerHost.windows(game)) {
            overlay |= root instanceof RelativeLayout && root.isShown();
        }
        assertTrue("no pop ad window on the game", overlay);
    }
}

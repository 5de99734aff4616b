package cn.ralvidor.ejoya.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.widget.TextView;

import cn.ralvidor.ejoya.main.R;
import cn.ralvidor.ejoya.trigger.resume.ResumeWelcomeActivity;

import com.Selberix.lxqw.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The resume trigger hears the app go to the background and back, and opens its splash ad screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeTriggerTest {

    @Test
    public void comingBackOpensTheSplashAdScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> game = TriggerHost.start("{\"resumeAdConfig\":{\"enable\":true,"
                + "\"adType\":5,\"posId\":\"p1\",\"coolingTime\":0,\"minGapTime\":0}}");
        TriggerHost.run(game.get(), 1);

        game.pause().stop();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        game.start().resume();
        ShadowLooper.idleMainLooper();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        assertEquals(ResumeWelcomeActivity.class.getName(), intent.getComponent().getClassName());
        ResumeWelcomeActivity screen = Robolectric.buildActivity(ResumeWelcomeActivity.class, intent).setup().get();
        assertNotNull(screen.findViewById(R.id.adp_splash_container));
        assertEquals(app.getPackageManager().getApplicationLabel(app.getApplicationInfo()),
                ((TextView) screen.findViewById(R.id.tv_game_name)).getText());
    }
}

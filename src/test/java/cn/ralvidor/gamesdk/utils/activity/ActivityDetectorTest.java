package cn.ralvidor.gamesdk.utils.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import cn.ralvidor.gamesdk.utils.base.AppContextHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetectorTest {

    @After
    public void forgetTheApplication() {
        AppContextHelper.initAppContext(null);
        AppContextHelper.initApplication(null);
    }

    @Test
    public void listenerFollowsTheActivityLifecycle() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHelper.initAppContext(app);
        final List<String> events = new ArrayList<>();
        ActivityDetector detector = new ActivityDetector();
        ActivityDetector.SimpleListener listener = new ActivityDetector.SimpleListener() {
            @Override
            public void onChanged(Activity from, Activity to) {
                events.add("changed");
            }

            @Override
            public void onPaused(Activity activity) {
                events.add("paused");
            }

            @Override
            public void onDestroy(Activity activity) {
                events.add("destroyed");
            }
        };
        detector.registerActivityChangedListener(listener);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(controller.get(), detector.getTop());
        controller.pause().stop().destroy();
        assertEquals("[changed, paused, destroyed]", events.toString());

        detector.unregisterActivityChangedListener(listener);
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(3, events.size());
    }
}

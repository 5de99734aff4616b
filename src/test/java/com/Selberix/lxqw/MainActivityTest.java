package com.Selberix.lxqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithSplashAndAnswersInitSdk() throws Exception {
        MainActivity activity = AppLauncher.start();
        assertTrue(AppLauncher.splashShows(activity));
        assertEquals(0, activity.sdkStatus);
        assertEquals("to page: initSDK 0", PageCapture.call(activity, "initSDK", ""));

        PageCapture.call(activity, "enter_game", "");
        assertFalse(AppLauncher.splashShows(activity));
    }
}

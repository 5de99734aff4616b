package cn.ralvidor.ejoya.trigger.check;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import cn.ralvidor.ejoya.message.MessageManager;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra.AdType;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.router.dsp.AdTypeMonitor;
import cn.ralvidor.ejoya.trigger.TriggerType;
import cn.ralvidor.ejoya.trigger.base.TriggerAdConfig;
import cn.ralvidor.ejoya.trigger.data.AdFrequencyModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The rules that trigger ads pass before they load and show: frequency (cooling, gap, a day's
 * count) and status (another ad showing, an install going on).
 */
@RunWith(RobolectricTestRunner.class)
public class AdCheckTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void setUp() {
        SdkManager.getInstance().init(RuntimeEnvironment.getApplication(), "app1");
    }

    private static TriggerAdConfig config(int adType, int coolingTime, int minGapTime) throws Exception {
        return new TriggerAdConfig().parse(new JSONObject("{\"enable\":true,\"adType\":" + adType + ",\"coolingTime\":"
                + coolingTime + ",\"minGapTime\":" + minGapTime + ",\"maxImpCountPerDay\":2}"));
    }

    @Test
    public void aDaysCountStopsLoadsOfItsKind() throws Exception {
        TriggerAdConfig banner = config(7, 0, 0);
        AdConfigChecker pop = new AdConfigChecker(TriggerType.POP, banner);
        AdConfigChecker resume = new AdConfigChecker(TriggerType.RESUME, banner);
        Thread.sleep(2);
        assertTrue(pop.canLoad());
        AdFrequencyModel.getInstance().statExposureTime(TriggerType.POP, 7);
        Thread.sleep(2);
        assertTrue(pop.canLoad());
        AdFrequencyModel.getInstance().statExposureTime(TriggerType.POP, 7);
        Thread.sleep(2);
        assertFalse(pop.canLoad());
        // a ready ad may still show; another pop type and the resume ads count apart
        assertTrue(pop.canShow());
        AdConfigChecker insert = new AdConfigChecker(TriggerType.POP, config(6, 0, 0));
        Thread.sleep(2);
        assertTrue(insert.canLoad());
        assertTrue(resume.canLoad());
        assertFalse(new AdConfigChecker(TriggerType.POP, new TriggerAdConfig()).canShow());
    }

    @Test
    public void coolingAndGapHoldLoadsBack() throws Exception {
        TriggerAdConfig gap = config(7, 500, 500);
        AdConfigChecker pop = new AdConfigChecker(TriggerType.POP, gap);
        AdConfigChecker resume = new AdConfigChecker(TriggerType.RESUME, gap);
        assertFalse("still cooling", pop.canLoad());
        Thread.sleep(510);
        assertTrue(pop.canLoad());

        // a pop ad waits after a resume ad's show too; a resume ad only after its own kind
        AdFrequencyModel.getInstance().statExposureTime(TriggerType.RESUME, 5);
        assertFalse(pop.canLoad());
        assertFalse(resume.canLoad());
        Thread.sleep(510);
        assertTrue(pop.canLoad());
        AdFrequencyModel.getInstance().statExposureTime(TriggerType.POP, 7);
        assertFalse(pop.canLoad());
        assertTrue(resume.canLoad());
    }

    /** The ad type monitor hears its messages on the message thread. */
    private static void monitor() {
        shadowOf(MessageManager.getInstance().getLooper()).idle();
    }

    @Test
    public void anotherAdShowingOrAnInstallHoldsTheTriggerBack() {
        AdStatusChecker status = new AdStatusChecker();
        AdCheck check = new AdCheck().addChecker(status).addChecker(new DownloadInstallChecker());
        assertTrue(check.canShow() && check.canLoad());

        AdTypeMonitor.recordAdShowing(AdType.BANNER);
        monitor();
        assertTrue("a banner does not hold it back", check.canShow() && check.canLoad());
        AdTypeMonitor.recordAdShowing(AdType.VIDEO);
        monitor();
        assertFalse(check.canShow());
        assertFalse(check.canLoad());
        AdTypeMonitor.recordAdClosed(AdType.VIDEO);
        AdTypeMonitor.recordAdClosed(AdType.BANNER);
        monitor();
        assertTrue(check.canShow());

        DownloadInstallChecker.startInstall(42);
        assertFalse(check.canShow());
        assertFalse(check.canLoad());
        DownloadInstallChecker.finishInstall(42);
        assertTrue(check.canShow() && check.canLoad());
    }
}

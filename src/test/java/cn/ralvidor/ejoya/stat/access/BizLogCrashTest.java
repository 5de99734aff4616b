package cn.ralvidor.ejoya.stat.access;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.normero.library.adapter.GlobalSetting;
import cn.normero.library.config.SystemConfig;
import cn.normero.library.stat.log.NGLog;
import cn.ralvidor.ejoya.AdpBundleApp;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.library.crash.CrashSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BizLogCrashTest {

    @Test
    public void crashFromTheCrashListenerIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkManager.getInstance().init(app, "app1");
        AdpBundleApp.init(app);
        BizLog.getInstance().getAcLog().setUploadAsyncExecutor(Runnable::run);
        SystemConfig.instance().update(new JSONObject("{\"crashConfig\":{\"enable\":true}}"));
        Thread.setDefaultUncaughtExceptionHandler(null);
        GlobalSetting.initCrashSDK(NGLog.createNGLog("test"));

        CrashSdk.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        BizLogDao dao = new BizLogDao(app, "bizlog_dao.db");
        assertEquals(1, dao.getStatInfoListByTypePriority(AdpStatPriority.STAT_PRIORITY_LOW).size());
        assertEquals(1, dao.getCount());
        dao.close();
    }
}

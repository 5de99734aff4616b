package cn.ralvidor.ejoya.stat.access;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.ralvidor.ejoya.router.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BizLogTest {

    @Test
    public void submittedStatsAreMergedAndStoredOnFlush() {
        Application app = RuntimeEnvironment.getApplication();
        SdkManager.getInstance().init(app, "app1");
        BizLog bizLog = BizLog.getInstance();
        bizLog.getAcLog().setUploadAsyncExecutor(Runnable::run);
        BizLogDao dao = new BizLogDao(app, "bizlog_dao.db");

        bizLog.submitBizStat("imp_fail", "slot1");
        bizLog.submitBizStat("imp_fail", "slot1");
        bizLog.submitTechStat("load_time", Collections.singletonMap("a1", "20"));
        assertEquals(0, dao.getCount());

        bizLog.flush();
        assertEquals(2, dao.getStatInfoListByTypePriority(AdpStatPriority.STAT_PRIORITY_LOW).size());
        assertEquals(2, dao.getCount());
        dao.close();
    }
}

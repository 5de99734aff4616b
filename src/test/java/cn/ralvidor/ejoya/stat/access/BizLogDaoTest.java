package cn.ralvidor.ejoya.stat.access;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BizLogDaoTest {

    private BizLogDao dao;

    @Before
    public void setUp() {
        dao = new BizLogDao(RuntimeEnvironment.getApplication(), "test_stat.db");
        // insert times 10..60; priority 2 but for the row at 30
        for (int i = 1; i <= 6; i++) {
            dao.add(new StatInfo(0, new byte[]{(byte) i}, i == 3 ? 3 : 2, i * 10));
        }
    }

    @After
    public void tearDown() {
        dao.close();
    }

    private static List<Long> times(List<StatInfo> rows) {
        List<Long> times = new ArrayList<>();
        for (StatInfo row : rows) {
            times.add(row.insertTime);
        }
        return times;
    }

    @Test
    public void queriesKeepTheirLimitsAndOverSizeDropsTheOldest() {
        List<StatInfo> rows = dao.getStatInfoListByPriorityAndTime(50, 2, 10);
        assertEquals("[10, 20, 40]", times(rows).toString());
        assertEquals(2, dao.getStatInfoListByPriorityAndTime(60, 2, 2).size());
        assertEquals(6, dao.getStatInfoListByTypePriority(AdpStatPriority.STAT_PRIORITY_ALL).size());
        assertEquals(1, dao.getStatInfoListByTypePriority(3).size());

        assertEquals(0, dao.removeOverSizeData(6));
        assertEquals(2, dao.removeOverSizeData(4));
        assertEquals("[30, 40, 50, 60]", times(dao.getStatInfoListByInsertTime(100)).toString());
    }

    @Test
    public void removesByIdsAndByAge() {
        List<StatInfo> rows = dao.getStatInfoListByInsertTime(30);
        assertEquals(2, dao.remove("(" + rows.get(0)._id + "," + rows.get(1)._id + ")"));
        assertEquals(4, dao.getCount());

        assertEquals(2, dao.removeExpiredData(50));
        rows = dao.getStatInfoListByInsertTime(100);
        assertEquals("[50, 60]", times(rows).toString());
        assertEquals(5, rows.get(0).data[0]);
    }
}

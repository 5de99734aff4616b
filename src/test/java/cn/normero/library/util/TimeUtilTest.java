package cn.normero.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day, hour, minute);
        return cal.getTimeInMillis();
    }

    @Test
    public void intervalTextNarrowsWithDistance() {
        long base = at(2024, 6, 15, 18, 30);
        assertEquals("09:05", TimeUtil.getIntervalTimeText(at(2024, 6, 15, 9, 5), base));
        assertEquals("06-14 23:59", TimeUtil.getIntervalTimeText(at(2024, 6, 14, 23, 59), base));
        assertEquals("2023-12-31 08:00", TimeUtil.getIntervalTimeText(at(2023, 12, 31, 8, 0), base));
    }

    @Test
    public void datesParseToSecondsAndBack() {
        long seconds = TimeUtil.getSecondFromString("2024-02-29");
        assertEquals(at(2024, 2, 29, 0, 0) / 1000, seconds);
        assertEquals("2024-02-29", TimeUtil.getTimeFromSecond(seconds));
        assertEquals(at(2024, 2, 29, 13, 7) / 1000,
                TimeUtil.getSecondFromStringWithHourAndMinute("2024-02-29 13:07"));
        assertEquals(0, TimeUtil.getSecondFromString("29.02.2024"));
        assertNull(TimeUtil.getYMHDate("29.02.2024"));
    }
}

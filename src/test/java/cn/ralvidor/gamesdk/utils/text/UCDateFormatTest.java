package cn.ralvidor.gamesdk.utils.text;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UCDateFormatTest {

    @Test
    public void millisecondsFillTheRunOfF() {
        GregorianCalendar c = new GregorianCalendar(2020, 0, 2, 3, 4, 5);
        c.set(GregorianCalendar.MILLISECOND, 7);
        assertEquals("2020-01-02 03:04:05.007", UCDateFormat.format("yyyy-MM-dd kk:mm:ss.fff", c.getTime()));
        c.set(GregorianCalendar.MILLISECOND, 345);
        assertEquals("05.345", UCDateFormat.format("ss.ff", c.getTime()));
    }
}

/*
 * Converts between epoch timestamps, date strings and display text, mostly to render how long ago
 * something happened for forum posts, comments, feeds and live replays. The relative-text methods
 * share one cascade: measure the gap to a base time, choose "recently", N minutes, N hours or
 * days, then fall back to an absolute pattern picked by isSameDay, isSameYear or getNearTime, with
 * localized phrases taken from UtilSetting. Formatters come from three sources: per-thread
 * ThreadLocal caches, lazily created static instances used under a lock on themselves, or a fresh
 * SimpleDateFormat per call. All calendar math uses the device's default time zone unless a method
 * sets one explicitly.
 */
package cn.normero.library.util;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import cn.normero.library.setting.UtilSetting;
import cn.normero.library.stat.log.NGLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
    public static final String DISPLAY_TIME_FORMAT = "MM月dd日";
    public static final String SERVER_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Several constants repeat the same spans under different names; all fit in int because the
     * largest, one week, is 604,800,000 ms.
     */
    public final static int HALF_DAY_HOURS_IN_MILLISECONDS = 3600*1000*12;
    public final static int TWENTY_FOUR_HOURS_IN_MILLISECONDS = 3600 * 24 * 1000;
    public final static int HOURS_IN_MILLISECONDS = 3600 * 1000;
    public final static int MINUTE_IN_MILLISECONDS = 60 * 1000;
    private final static NGLog LOGGER = NGLog.createNGLog(TimeUtil.class
            .getName());

    public final static int FORTY_EIGHT_HOURS_IN_MILLISECONDS = 24 * 1000 * 60 * 60 * 2;
    public final static int ONE_WEEK_IN_MILLISECONDS = 24 * 1000 * 60 * 60 * 7;

    private static final int ONE_MINUTE = 60;
    private static final int ONE_HOUR = 60 * ONE_MINUTE;

    /**
     * One cache per pattern, each filled lazily by its getter so every thread reuses its own
     * SimpleDateFormat instead of sharing one mutable instance.
     */
    private static ThreadLocal<SimpleDateFormat> sFormattersForPrecisionDate =
            new ThreadLocal<SimpleDateFormat>();
    private static ThreadLocal<SimpleDateFormat> sFormattersForPrecisionMinute =
            new ThreadLocal<SimpleDateFormat>();
    private static ThreadLocal<SimpleDateFormat> sFormattersForPrecisionSecond =
            new ThreadLocal<SimpleDateFormat>();
    private static ThreadLocal<SimpleDateFormat> sFormattersForPrecisionCn =
            new ThreadLocal<SimpleDateFormat>();
    private static ThreadLocal<SimpleDateFormat> sFormattersForPrecisionYm =
            new ThreadLocal<SimpleDateFormat>();
    private static ThreadLocal<SimpleDateFormat> sFormattersForMilliSecond =
            new ThreadLocal<SimpleDateFormat>();


    private static ThreadLocal<SimpleDateFormat> sFormattersForHour =
            new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> sFormatterHHmm = new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> sFormatterHHddHHmm = new ThreadLocal<SimpleDateFormat>();

    private static ThreadLocal<SimpleDateFormat> sFormatterHHddHHmmss = new ThreadLocal<SimpleDateFormat>();

    public static final int TIME_MINUTE_MILLIS = 60000;
    public static final int TIME_HOUR_MILLIS = 3600000;
    public static final int TIME_SECOND_MILLIS = 1000;
    public static final int TIME_DAY_MILLIS = 3600000 * 24;
    public static final int TIME_WEEK_MILLIS = 3600000 * 24 * 7;
    /**
     * Declared long because a year of 31,536,000,000 ms is too large for an int.
     */
    public static final long TIME_YEAR_MILLIS = 365L * 24 * 3600000;

    /**
     * 论坛帖子列表时间转换
     *
     * @param time [秒]
     */
    public static String getForumTimeText(long time, long baseTime) {
        // Both arguments are seconds, so they are scaled to milliseconds before delegating; a
        // baseTime of 0 still becomes 0 and is replaced by the current time downstream.
        return getIntervalTimeText(time * 1000, baseTime * 1000);
    }

    /**
     * 基准时间与当前时间区间文本
     */
    public static String getIntervalTimeText(long time, long baseTime) {
        // A non-positive base means "compare against now"; a time later than the base gives a
        // negative interval, which lands in the "recently" branch.
        if (baseTime <= 0) {
            baseTime = System.currentTimeMillis();
        }
        long lInterval = baseTime - time;
        String sTime = "";
        try {
            if (lInterval <= 20 * 1000) {
                sTime = UtilSetting.getInstance().getString4Recently();
            } else if (lInterval > 20 * 1000 && lInterval <= 60 * 60 * 1000) {
                // Minutes round up, so a 90,000 ms gap gives ceil(1.5) = 2 minutes ago and a gap
                // just over 20 seconds gives 1.
                int min = (int) Math.ceil(lInterval * 1.0 / TIME_MINUTE_MILLIS);
                sTime = UtilSetting.getInstance().getString4NMinutesAgo(min);
            } else if (isSameDay(time, baseTime)) {
                // 今天
                SimpleDateFormat sdf = getFormatterHHmm();
                // Gaps above one hour that still fall on the base time's calendar day show only
                // the clock time, e.g. "08:05".
                sTime = sdf.format(time);
            } else if (isSameYear(time, baseTime)) {
                // 同一年
                SimpleDateFormat sdf = getFormatterMMddHHmm();
                sTime = sdf.format(time);
            } else if (!isSameYear(time, baseTime)) {
                // Other years get the full "yyyy-MM-dd HH:mm" pattern from the thread-local minute
                // formatter.
                SimpleDateFormat sdf = getFormatterForPrecisionMinute();
                sTime = sdf.format(time);
            }
            else {
                sTime = UtilSetting.getInstance().getString4Recently();
            }
        } catch (Exception e) {
            // Any exception in the branches, for example from UtilSetting, degrades to "MM-dd
            // HH:mm:ss" of the raw time.
            sTime = TimeUtil.getFormatterMMddHHmmss().format(time);
        }
        return sTime;
    }

    /**
     * 论坛帖子列表时间转换
     *
     * @param time [秒]
     */
    public static String getForumListTimeText(long time, long baseTime) {
        // Unlike getIntervalTimeText this variant converts seconds itself and adds an hours-ago
        // tier for gaps of up to 24 hours.
        time = time * 1000;
        baseTime = baseTime * 1000;
        if (baseTime <= 0) {
            baseTime = System.currentTimeMillis();
        }
        long lInterval = baseTime - time;
        String sTime = "";
        try {
            if (lInterval <= 20 * 1000) {
                sTime = UtilSetting.getInstance().getString4Recently();
            } else if (lInterval > 20 * 1000 && lInterval <= 60 * 60 * 1000) {
                int min = (int) Math.ceil(lInterval * 1.0 / TIME_MINUTE_MILLIS);
                sTime = UtilSetting.getInstance().getString4NMinutesAgo(min);
            } else if (lInterval <= 24 * 60 * 60 * 1000) {
                // 24小时以内
                int hour = (int) Math.ceil(lInterval * 1.0 / (60 * 60 * 1000));
                sTime = UtilSetting.getInstance().getString4NHoursAgo(hour);
            } else if (isSameDay(time, baseTime)) {
                // 一天之内
                SimpleDateFormat sdf = getFormatterHHmm();
                sTime = sdf.format(time);
            } else if (getNearTime(time).equals(UtilSetting.getInstance().getString4Yesterday())) {
                // 昨天
                SimpleDateFormat sdf = getFormatterHHmm();
                sTime = (UtilSetting.getInstance().getString4Yesterday() + sdf.format(time));
            } else if (isSameYear(time, baseTime)) {
                // 同一年
                SimpleDateFormat sdf = getFormatterMMddHHmm();
                sTime = sdf.format(time);
            } else if (!isSameYear(time, baseTime)) {
                SimpleDateFormat sdf = getFormatterForPrecisionMinute();
                sTime = sdf.format(time);
            }
            else {
                sTime = UtilSetting.getInstance().getString4Recently();
            }
        } catch (Exception e) {
            sTime = TimeUtil.getFormatterMMddHHmmss().format(time);
        }
        return sTime;
    }

    /**
     * 直播回顾时间展示规则。
     *
     * @param timeInSecond     -- 比较的时间 ，以秒为单位
     * @param baseTimeInSecond -- 基准时间   ，以秒为单位
     */
    public static String getLiveHistoryTimeText(long timeInSecond, long baseTimeInSecond) {
        // Both parameters are rescaled in place, so from here on the "InSecond" variables hold
        // milliseconds.
        timeInSecond *= 1000;
        baseTimeInSecond *= 1000;
        if (baseTimeInSecond <= 0) {
            baseTimeInSecond = System.currentTimeMillis();
        }
        long lInterval = baseTimeInSecond - timeInSecond;
        String sTime = "";
        try {
            if (lInterval <= 20 * 1000) {
                sTime = UtilSetting.getInstance().getString4Recently();
            } else if (lInterval > 20 * 1000 && lInterval <= 60 * 60 * 1000) {
                // Same round-up rule as the other methods; a 59.5-minute gap shows 60 minutes ago.
                int min = (int) Math.ceil(lInterval * 1.0 / TIME_MINUTE_MILLIS);
                sTime = UtilSetting.getInstance().getString4NMinutesAgo(min);
            } else if (lInterval <= 24 * 60 * 60 * 1000) {
                // 24小时以内
                int hour = (int) Math.ceil(lInterval * 1.0 / (60 * 60 * 1000));
                sTime = UtilSetting.getInstance().getString4NHoursAgo(hour);
            }
            else if (getNearTime(timeInSecond).equals(UtilSetting.getInstance().getString4Yesterday())) {
                // 昨天
                SimpleDateFormat sdf = getFormatterHHmm();
                sTime = (UtilSetting.getInstance().getString4Yesterday() + sdf.format(timeInSecond));
            }
            //今天 之前的30天之内。
            else if (isIn30Days(timeInSecond, baseTimeInSecond)) {
                SimpleDateFormat sdf = getFormatterHHmm();
                // Days truncate rather than round: a gap of 5.7 days shows 5 days ago.
                sTime = UtilSetting.getInstance().getString4NDaysAgo((int) (lInterval / TIME_DAY_MILLIS));
            } else {// 30天之前的 n个月前
                // A month is treated as 30 days with truncation, so a 65-day gap becomes 65 / 30 =
                // 2 months ago.
                sTime = UtilSetting.getInstance().getString4NMonthsAgo((int) (lInterval / TIME_DAY_MILLIS / 30));

            }
        } catch (Exception e) {
            sTime = TimeUtil.getFormatterMMddHHmmss().format(timeInSecond);
        }
        return sTime;
    }

    /**
     * 是否在今天之前的30天之内
     */
    public static boolean isIn30Days(long time1, long time2) {
        // The 1000l suffix keeps the multiplication in long; 30 days is 2,592,000,000 ms, which
        // exceeds the int range. The result is true for every time later than the base, however
        // far.
        return (time2 - time1) < 30 * 24 * 60 * 60 * 1000l;
    }

    /**
     * Takes milliseconds directly, and baseTime is used as given with no substitution of the
     * current time when it is zero.
     */
    public static String getForumFavoriteTimeText(long time, long baseTime) {

        String sTime = "";
        try {

            // getNearTime yields a label for anything up to 30 days before today, so only older
            // times reach the year checks below.
            String nearTime = getNearTime(time);
            if (!TextUtils.isEmpty(nearTime)) {
                return nearTime;
            }
            else if (isSameYear(time, baseTime)) {
                // 同一年
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                sTime = sdf.format(time);
            } else if (!isSameYear(time, baseTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
                sTime = sdf.format(time);
            }
        } catch (Exception e) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
            sTime = sdf.format(time);
        }
        return sTime;
    }

    /**
     * 评论时间转换
     *
     * @param time [秒]
     */
    public static String getCommentTimeText(long time, long baseTime) {
        // Inputs are seconds; the tiers match getIntervalTimeText but each call builds its own
        // formatter instead of using the thread-local caches.
        time = time * 1000;
        baseTime = baseTime * 1000;
        if (baseTime <= 0) {
            baseTime = System.currentTimeMillis();
        }
        long lInterval = baseTime - time;
        String sTime = "";
        try {
            if (lInterval <= 20 * 1000) {
                sTime = UtilSetting.getInstance().getString4Recently();
            } else if (lInterval > 20 * 1000 && lInterval <= 60 * 60 * 1000) {
                int min = (int) Math.ceil(lInterval * 1.0 / TIME_MINUTE_MILLIS);
                sTime = UtilSetting.getInstance().getString4NMinutesAgo(min);
            } else if (isSameDay(time, baseTime)) {
                // 一天之内
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                sTime = sdf.format(time);
            } else if (isSameYear(time, baseTime)) {
                // 同一年
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                sTime = sdf.format(time);
            } else if (!isSameYear(time, baseTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                sTime = sdf.format(time);
            } else {
                sTime = UtilSetting.getInstance().getString4Recently();
            }
        } catch (Exception e) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            sTime = sdf.format(time);
        }
        return sTime;
    }

    /**
     * 动态时间转换
     *
     * @param time     [秒]
     * @param baseTime [秒]
     */
    public static String getFeedTimeText(long time, long baseTime) {
        // Same cascade as getCommentTimeText, but absolute dates omit the clock time past the
        // current day, e.g. "MM-dd" within the year.
        time = time * 1000;
        baseTime = baseTime * 1000;
        if (baseTime <= 0) {
            baseTime = System.currentTimeMillis();
        }
        long lInterval = baseTime - time;
        String sTime = "";
        try {
            if (lInterval <= 20 * 1000) {
                sTime = UtilSetting.getInstance().getString4Recently();
            } else if (lInterval > 20 * 1000 && lInterval <= 60 * 60 * 1000) {
                int min = (int) Math.ceil(lInterval * 1.0 / TIME_MINUTE_MILLIS);
                sTime = UtilSetting.getInstance().getString4NMinutesAgo(min);
            } else if (isSameDay(time, baseTime)) {
                // 一天之内
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                sTime = sdf.format(time);
            } else if (isSameYear(time, baseTime)) {
                // 同一年
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                sTime = sdf.format(time);
            } else if (!isSameYear(time, baseTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                sTime = sdf.format(time);
            } else {
                sTime = UtilSetting.getInstance().getString4Recently();
            }
        } catch (Exception e) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            sTime = sdf.format(time);
        }
        return sTime;
    }

    /**
     * 获取GMT时间
     */
    public static Date getGMTDate(Date date) {
        // Formats the instant as GMT wall-clock text and re-parses that text in the local zone, so
        // the returned Date is shifted by the local offset: at UTC+8, a local 20:00 comes back as
        // a Date reading 12:00 local.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd;HH:mm:ss", Locale.US);
        SimpleDateFormat myFormatterGMT = new SimpleDateFormat("yyyy-MM-dd;HH:mm:ss", Locale.US);
        myFormatterGMT.setTimeZone(TimeZone.getTimeZone("GMT"));
        String sDate = myFormatterGMT.format(date);
        Date dateGMT = null;
        try {
            dateGMT = myFormatter.parse(sDate);
        } catch (ParseException e) {
            // A parse failure is only logged, leaving the method to return null.
            LOGGER.w(e);
        }
        return dateGMT;
    }

    public static String getYMHDate(String strDate) {

        // Parsing and reformatting with the same lenient pattern normalizes the text, e.g.
        // "2015-6-5" becomes "2015-06-05"; unparseable input returns null.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date = null;
        try {
            date = myFormatter.parse(strDate);
        } catch (ParseException e) {
            LOGGER.w(e);
        }
        return date != null ? myFormatter.format(date) : null;
    }

    public static String getDateFromServerTime(String serverTime) {
        String serverDate = "";
        // The current calendar is captured before parsing and compared field by field with the
        // server time to pick the pattern.
        Calendar currentCal = Calendar.getInstance();
        DateFormat dateFormat0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = dateFormat0.parse(serverTime);
            Calendar serverCal = Calendar.getInstance();
            serverCal.setTime(date);
            DateFormat dateFormat1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            DateFormat dateFormat2 = new SimpleDateFormat("MM月dd日 HH:mm");
            DateFormat dateFormat3 = new SimpleDateFormat("HH:mm");
            // A different year shows the full date, a different month or day within the year shows
            // month and day, and the same day shows only "HH:mm".
            if (currentCal.get(Calendar.YEAR) != serverCal.get(Calendar.YEAR)) {
                serverDate = dateFormat1.format(date);
            } else if (currentCal.get(Calendar.MONTH) != serverCal.get(Calendar.MONTH)
                    || currentCal.get(Calendar.DAY_OF_MONTH) != serverCal.get(Calendar.DAY_OF_MONTH)) {
                serverDate = dateFormat2.format(date);
            } else {
                serverDate = dateFormat3.format(date);
            }
        } catch (ParseException e) {
            LOGGER.w(e);
        }
        return serverDate;
    }

    /**
     * 对字符串类型的时间字段格式化
     *
     * @param time   时间
     * @param format 源时间格式
     * @param targetFormat 希望格式化的时间格式
     */
    public static String formatStringTime(String time, String format, String targetFormat) {
        String result = null;
        // Null or empty input, or a missing pattern, returns the time text unchanged instead of
        // failing.
        if (time == null || format == null || targetFormat == null || TextUtils.isEmpty(time)) {
            return time;
        }
        try {
            SimpleDateFormat simpledateformat = new SimpleDateFormat(format);
            Date tempData = simpledateformat.parse(time);
            simpledateformat = new SimpleDateFormat(targetFormat);
            result = simpledateformat.format(tempData);
        } catch (Exception e) {
            LOGGER.w(e);
            result = time;
        }
        return result;
    }

    /**
     * A single instance shared by every caller of getSimpleDateFormat.
     */
    private static SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat();

    private static String initTime = "2015-6-25 00:00:00";

    /**
     * Each call re-applies the pattern to the shared instance, so a formatter returned earlier
     * silently switches to the newest pattern.
     */
    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        sSimpleDateFormat.applyPattern(pattern);
        return sSimpleDateFormat;
    }

    /**
     * 计算2个时间的天数差
     *
     * @throws ParseException
     */
    public static long daysBetween(Date minDate, Date maxDate) throws ParseException {
        long between_days = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(minDate);
        final long time1 = calendar.getTimeInMillis();
        calendar.setTime(maxDate);
        final long time2 = calendar.getTimeInMillis();
        // Integer division truncates toward zero: 47 hours apart gives 1 day, and a maxDate
        // earlier than minDate gives a negative count.
        between_days = (time2 - time1) / TIME_DAY_MILLIS;
        return between_days;
    }

    /**
     * 计算2个时间的分钟差
     *
     * @throws ParseException
     */
    public static long minutesBetween(Date minDate, Date maxDate) throws ParseException {
        long between_mins = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(minDate);
        final long time1 = calendar.getTimeInMillis();
        calendar.setTime(maxDate);
        final long time2 = calendar.getTimeInMillis();
        // Same truncation as daysBetween: 119 seconds apart counts as 1 minute.
        between_mins = (time2 - time1) / TIME_MINUTE_MILLIS;
        return between_mins;
    }

    public static String formatDate(long time, String pattern) {
        // A new formatter per call, so any pattern string is accepted without touching shared
        // state.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     * 当前时间是否在range之间
     */
    public static boolean betweenTimeRange(String minDateString, String maxDateString) {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            final Date minDate = dfs
                    .parse(minDateString);
            final Date maxDate = dfs
                    .parse(maxDateString);
            final Date nowDate = new Date();
            // Both bounds are exclusive; a malformed string in either bound makes the method
            // return false.
            if (nowDate.after(minDate) && nowDate.before(maxDate)) {
                return true;
            }
        } catch (Exception e) {
            LOGGER.w(e);
        }
        return false;
    }

    /**
     * 指定时间是否在当前时间之后
     */
    public static boolean beforeTime(String date) {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dateObj = dfs.parse(date);
            // True when the given moment is still in the future; parse failures count as false.
            if (new Date().before(dateObj)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            LOGGER.w(e);
        }
        return false;
    }

    /**
     * Mirror of beforeTime: true once the given moment has passed, false for future or unparseable
     * dates.
     */
    public static boolean afterTime(String date) {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dateObj = dfs.parse(date);
            if (new Date().after(dateObj)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            LOGGER.w(e);
        }
        return false;
    }

    /**
     * Lazily creates this thread's formatter on first use and returns the same instance
     * afterwards; the other ThreadLocal getters follow this pattern with their own patterns.
     */
    public static SimpleDateFormat getFormatterForPrecisionDate() {
        SimpleDateFormat formatter = sFormattersForPrecisionDate.get();
        if (formatter == null) {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
            sFormattersForPrecisionDate.set(formatter);
        }

        return formatter;
    }

    public static SimpleDateFormat getFormatterForPrecisionMinute() {
        SimpleDateFormat formatter = sFormattersForPrecisionMinute.get();
        if (formatter == null) {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            sFormattersForPrecisionMinute.set(formatter);
        }

        return formatter;
    }

    public static SimpleDateFormat getFormatterForPrecisionSecond() {
        SimpleDateFormat formatter = sFormattersForPrecisionSecond.get();
        if (formatter == null) {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sFormattersForPrecisionSecond.set(formatter);
        }

        return formatter;
    }

    public static SimpleDateFormat getFormatterForCnDate() {
        SimpleDateFormat formatter = sFormattersForPrecisionCn.get();
        if (formatter == null) {
            // Month without padding, day padded, e.g. "6月05日".
            formatter = new SimpleDateFormat("M月dd日");
            sFormattersForPrecisionCn.set(formatter);
        }

        return formatter;
    }

    public static SimpleDateFormat getFormatterForYMDate() {
        SimpleDateFormat formatter = sFormattersForPrecisionYm.get();
        if (formatter == null) {
            formatter = new SimpleDateFormat("yyyy年M月dd日");
            sFormattersForPrecisionYm.set(formatter);
        }

        return formatter;
    }

    public static SimpleDateFormat getFormatterForMilliSecond() {
        SimpleDateFormat formatter = sFormattersForMilliSecond.get();
        if (formatter == null) {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
            sFormattersForMilliSecond.set(formatter);
        }
        return formatter;
    }

    /**
     * Identical in output to formatTimeMilliseconds; both use the "yyyy-MM-dd HH:mm" thread-local
     * formatter.
     */
    public static String formatTimePrecisionMinute(long millseconds) {
        SimpleDateFormat formatter = getFormatterForPrecisionMinute();
        return formatter.format(new Date(millseconds));
    }

    /**
     * 把毫秒格式化成精度是分钟的时间格式。
     */
    public static String formatTimeMilliseconds(long millseconds) {
        SimpleDateFormat formatter = getFormatterForPrecisionMinute();
        return formatter.format(new Date(millseconds));
    }

    public static String formatMonthAndDayFromMilliseconds(long millseconds) {
        SimpleDateFormat formatter = getFormatterForCnDate();
        return formatter.format(new Date(millseconds));
    }

    /**
     * 通过秒数获取格式化的日期信息
     */
    public static String getTimeFromSecond(long seconds) {
        SimpleDateFormat formatter = getFormatterForPrecisionDate();
        Calendar cal = Calendar.getInstance();
        // Seconds are scaled to milliseconds before formatting as "yyyy-MM-dd" in the local zone.
        cal.setTimeInMillis(seconds * 1000);
        return formatter.format(cal.getTime());
    }

    /**
     * 根据年月日的字符串信息获取秒数
     */
    public static long getSecondFromString(String strTime) {
        SimpleDateFormat formatter = getFormatterForPrecisionDate();
        Date date = null;
        try {
            // A failed parse is logged and leaves date null, which the method reports as 0, the
            // same value as the epoch itself.
            date = formatter.parse(strTime);
        } catch (ParseException e) {
            LOGGER.w(e);
        }
        if (null == date) {
            return 0;
        } else {
            // Division drops milliseconds; the parsed value is local midnight of that date, in
            // seconds.
            return date.getTime() / 1000;
        }
    }

    /**
     * 根据年月日时分秒的字符串信息获取秒数
     */
    public static long getSecondFromStringWithHourMinuteAndSecond(String strTime) {
        // Expects "yyyy-MM-dd HH:mm:ss"; returns 0 when parsing fails.
        SimpleDateFormat formatter = getFormatterForPrecisionSecond();
        Date date = null;
        try {
            date = formatter.parse(strTime);
        } catch (ParseException e) {
            LOGGER.w(e);
        }
        if (null == date) {
            return 0;
        } else {
            return date.getTime() / 1000;
        }
    }

    /**
     * 根据年月日时分的字符串信息获取秒数
     */
    public static long getSecondFromStringWithHourAndMinute(String strTime) {
        // Expects "yyyy-MM-dd HH:mm"; returns 0 when parsing fails.
        SimpleDateFormat formatter = getFormatterForPrecisionMinute();
        Date date = null;
        try {
            date = formatter.parse(strTime);
        } catch (ParseException e) {
            LOGGER.w(e);
        }
        if (null == date) {
            return 0;
        } else {
            return date.getTime() / 1000;
        }
    }

    /**
     * 根据年月日的字符串信息获取date
     */
    public static Date getDateFromString(String strTime) {
        // Returns null rather than 0 when the text cannot be parsed.
        SimpleDateFormat formatter = getFormatterForPrecisionDate();
        Date date = null;
        try {
            date = formatter.parse(strTime);
        } catch (ParseException e) {
            LOGGER.w(e);
        }
        return date;
    }

    /**
     * 将时间格式化成展示用的文本
     */
    public static String getTimeDisplay(Date time) {
        if (time == null) {
            return null;
        }
        // 当前时间
        Calendar cal = Calendar.getInstance();
        Date targetTime = new Date();
        cal.setTime(targetTime);

        // 被比较时间
        Calendar compare = Calendar.getInstance();
        compare.setTime(time);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one yields an index into WEEK_DAYS
        // with 0 for Sunday.
        int targetWeek = compare.get(Calendar.DAY_OF_WEEK) - 1;
        targetWeek = targetWeek < 0 ? 0 : targetWeek;

        // 今天零点钟
        Calendar todayMidnight = Calendar.getInstance();
        Calendar todayCal = Calendar.getInstance();
        todayMidnight.set(Calendar.YEAR, todayCal.get(Calendar.YEAR));
        todayMidnight.set(Calendar.MONTH, todayCal.get(Calendar.MONTH));
        todayMidnight.set(Calendar.DAY_OF_MONTH, todayCal.get(Calendar.DAY_OF_MONTH));
        todayMidnight.set(Calendar.HOUR_OF_DAY, 0);
        todayMidnight.set(Calendar.MINUTE, 0);
        todayMidnight.set(Calendar.SECOND, 0);
        int todayWeek = todayMidnight.get(Calendar.DAY_OF_WEEK) - 1;
        todayWeek = todayWeek < 0 ? 0 : todayWeek;

        // 昨天零点
        Calendar yesterdayMidnight = Calendar.getInstance();
        yesterdayMidnight.setTime(targetTime);
        yesterdayMidnight.add(Calendar.DATE, -1);
        yesterdayMidnight.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayMidnight.set(Calendar.MINUTE, 0);
        yesterdayMidnight.set(Calendar.SECOND, 0);

        // 一周前零点
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.setTime(targetTime);
        weekAgo.add(Calendar.DATE, -7);
        weekAgo.set(Calendar.HOUR_OF_DAY, 0);
        weekAgo.set(Calendar.MINUTE, 0);
        weekAgo.set(Calendar.SECOND, 0);

        int year = compare.get(Calendar.YEAR);
        int month = compare.get(Calendar.MONTH);
        int day = compare.get(Calendar.DAY_OF_MONTH);
        int hour = compare.get(Calendar.HOUR_OF_DAY);
        int minute = compare.get(Calendar.MINUTE);
        // Clock text is zero-padded to two digits each, e.g. 8:05 becomes "08:05".
        String strTime = String.format("%02d:%02d", hour, minute);

        String result;

        // Any time after today's midnight, including future times, takes a part-of-day prefix:
        // before 6 凌晨, 6-10 早上, 11-13 中午, 14-17 下午, 18 onwards 晚上.
        if (compare.after(todayMidnight)) {// 今天
            String time2;
            if (hour < 6) {
                time2 = "凌晨 " + strTime;
            } else if (hour < 11) {
                time2 = "早上 " + strTime;
            } else if (hour < 14) {
                time2 = "中午 " + strTime;
            } else if (hour < 18) {
                time2 = "下午 " + strTime;
            } else {
                time2 = "晚上 " + strTime;
            }
            result = time2;
        } else if (compare.before(todayMidnight) && compare.after(yesterdayMidnight)) {// 昨天
            result = "昨天 " + strTime;
        } else if (compare.before(yesterdayMidnight) && compare.after(weekAgo) && ((todayWeek == 0) || (targetWeek > 0 && targetWeek < todayWeek))) {// 一周内
            result = WEEK_DAYS[targetWeek] + " " + strTime;
        } else {// 一周前
            // Older dates use a two-digit year and unpadded month and day, e.g. 2015-06-25 08:05
            // becomes "15-6-25 08:05".
            result = (year - 2000) + "-" + (month + 1) + "-" + day + " " + strTime;
        }

        return result;
    }

    /**
     * Indexed by the Sunday-based weekday from getTimeDisplay, so the order must start with
     * Sunday.
     */
    final static String[] WEEK_DAYS = new String[]{"星期日", "星期一", "星期二",
            "星期三", "星期四", "星期五", "星期六"};

    /**
     * Despite the name, the argument is an epoch timestamp in milliseconds; passedTime is its
     * distance from now.
     */
    public static String getSemanticTimeForElapsedTime(long elapsedTime) {
        long nowTime = System.currentTimeMillis();

        long passedTime = nowTime - elapsedTime;

        // Under 12 hours the text is relative and truncated: 150,000 ms shows "2分钟前", 5.9 hours
        // shows "5小时前", and future timestamps give a negative gap and "刚刚".
        if (passedTime < 12 * DateUtils.HOUR_IN_MILLIS) {// 12小时以内
            if (passedTime < DateUtils.MINUTE_IN_MILLIS) {// 刚刚
                return "刚刚";
            }

            if (passedTime < DateUtils.HOUR_IN_MILLIS) {// 1分钟以上
                return String.format("%d分钟前", passedTime / DateUtils.MINUTE_IN_MILLIS);
            }

            return String.format("%d小时前", passedTime / DateUtils.HOUR_IN_MILLIS);
        }

        StringBuilder builder = new StringBuilder();

        Calendar current = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        // nowTime - passedTime is just the original timestamp, converted to local calendar fields.
        target.setTimeInMillis(nowTime - passedTime);

        // The year prefix appears only for earlier years, e.g. "2014-12-3"; same-year dates show
        // "6-25" without padding.
        if (current.get(Calendar.YEAR) > target.get(Calendar.YEAR)) {//跨年
            builder.append(target.get(Calendar.YEAR));
            builder.append('-');
        }

        builder.append(target.get(Calendar.MONTH) + 1);
        builder.append('-');
        builder.append(target.get(Calendar.DAY_OF_MONTH));

        return builder.toString();
    }

    /**
     * Formats a duration rather than a timestamp, truncating to the largest unit: 90,000 ms gives
     * "1分钟" and 90,000,000 ms gives "1天".
     */
    public static String getSemanticTime(long elapsedTime) {
        if (elapsedTime < DateUtils.DAY_IN_MILLIS) {// 24小时以内
            if (elapsedTime < DateUtils.MINUTE_IN_MILLIS) {
                return String.format("%d秒", elapsedTime / DateUtils.SECOND_IN_MILLIS);
            }
            if (elapsedTime < DateUtils.HOUR_IN_MILLIS) {
                return String.format("%d分钟", elapsedTime / DateUtils.MINUTE_IN_MILLIS);
            }
            return String.format("%d小时", elapsedTime / DateUtils.HOUR_IN_MILLIS);
        }

        return String.format("%d天", elapsedTime / DateUtils.DAY_IN_MILLIS);
    }

    public static String getFormattedTimeForYMD(long time) {
        SimpleDateFormat ft = getFormatterForYMDate();
        Date date = new Date(time);
        return ft.format(date);
    }

    /**
     * 把时间毫秒格式化成"yyyy-MM-dd HH:mm:ss SSS"格式
     *
     * @param millsecond 毫秒数
     */
    public static String formatTimeForMilliSeconds(long millsecond) {
        // Formats a millisecond epoch value directly, since DateFormat.format accepts a Number as
        // well as a Date.
        return getFormatterForMilliSecond().format(millsecond);
    }

    /**
     * 把毫秒格式化成自定义格式
     *
     * @param millsecond
     * @param style      如"hh:mm:ss SS"格式
     */
    public static String formatTimeForStyle(long millsecond, String style) {
        // Builds a fresh formatter per call, so the style string can vary without affecting cached
        // instances.
        DateFormat format = new SimpleDateFormat(style);
        Date date = new Date(millsecond);
        return format.format(date);
    }

    public static SimpleDateFormat getFormatterForHour() {
        SimpleDateFormat formatter = sFormattersForHour.get();
        if (formatter == null) {
            // Compact hour-resolution pattern, e.g. "2015062508".
            formatter = new SimpleDateFormat("yyyyMMddHH");
            sFormattersForHour.set(formatter);
        }
        return formatter;
    }

    public static SimpleDateFormat getFormatterHHmm() {
        SimpleDateFormat formatter = sFormatterHHmm.get();
        if (formatter == null) {
            formatter = new SimpleDateFormat("HH:mm");
            sFormatterHHmm.set(formatter);
        }
        return formatter;
    }

    public static SimpleDateFormat getFormatterMMddHHmm() {
        SimpleDateFormat formatter = sFormatterHHddHHmm.get();
        if (formatter == null) {
            formatter = new SimpleDateFormat("MM-dd HH:mm");
            sFormatterHHddHHmm.set(formatter);
        }
        return formatter;
    }

    public static SimpleDateFormat getFormatterMMddHHmmss() {
        SimpleDateFormat formatter = sFormatterHHddHHmmss.get();
        if (formatter == null) {
            formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
            sFormatterHHddHHmmss.set(formatter);
        }
        return formatter;
    }

    /**
     * 获取指定毫秒时间相对今天的天数描述（今天、昨天、前天、n天前），超过30天返回null
     */
    public static String getNearTime(long time) {
        String nearTime = null;
        try {
            Calendar cal = Calendar.getInstance();
            // Seconds elapsed since local midnight, e.g. 10:30:00 gives 37,800; the int product
            // with 1000 stays below 86,400,000, well within range.
            int currentSeconds = cal.get(Calendar.HOUR_OF_DAY) * ONE_HOUR + cal.get(Calendar.MINUTE) * ONE_MINUTE
                    + cal.get(Calendar.SECOND);
            long diffTime = cal.getTimeInMillis() - time;
            long currentMillis = currentSeconds * 1000;
            // Anything after today's midnight, including future times with a negative diff, counts
            // as today; each following 24-hour band below midnight is yesterday, then the day
            // before.
            if (diffTime < currentMillis) {
                nearTime = "今天";
            } else if (diffTime < currentMillis + 24 * 60 * 60 * 1000l) {
                nearTime = "昨天";
            } else if (diffTime < currentMillis + FORTY_EIGHT_HOURS_IN_MILLISECONDS) {
                nearTime = "前天";
            } else {
                int days = 0;
                // Counts whole days back from today's midnight: a time 3.5 days before midnight
                // stops with days = 4 and gives "4天前". The loop stops at 31, in which case no
                // label is set and null is returned.
                while (diffTime > currentMillis + ((long) days) * 24 * 60 * 60 * 1000l && days <= 30) {
                    days++;
                }
                if (days <= 30) {
                    nearTime = days + "天前";
                }
            }
        } catch (Exception e) {
            LOGGER.w(e);
            return null;
        }
        return nearTime;
    }

    public static boolean isToday(long timeInMilliseconds) {
        return isSameDay(timeInMilliseconds, System.currentTimeMillis());
    }

    /**
     * Both instants are split into local year, month and day with android.text.format.Time; one
     * Time object is reused for the second value after the first's fields are read.
     */
    public static boolean isSameDay(long firstTime, long secondTime) {
        Time firstTime1 = new Time();
        firstTime1.set(firstTime);
        int firstYear = firstTime1.year;
        int firstMonth = firstTime1.month;
        int firstDay = firstTime1.monthDay;

        firstTime1.set(secondTime);
        int secondYear = firstTime1.year;
        int secondMonth = firstTime1.month;
        int secondDay = firstTime1.monthDay;

        return firstYear == secondYear && firstMonth == secondMonth && firstDay == secondDay;
    }

    /**
     * Compares only the local calendar year, so Dec 31 and Jan 1 of the next year differ even a
     * minute apart.
     */
    public static boolean isSameYear(long firstTime, long secondTime) {
        Time firstTime1 = new Time();
        firstTime1.set(firstTime);
        int firstYear = firstTime1.year;
        firstTime1.set(secondTime);
        int secondYear = firstTime1.year;
        return firstYear == secondYear;
    }


    /**
     * True for any time off today's local date, including future dates.
     */
    public static boolean isNewDay(long timeInMilliseconds) {
        return !isToday(timeInMilliseconds);
    }

    /**
     * 取毫秒数对应的年份
     */
    public static int getYear(long timeInMilliseconds) {
        Time firstTime1 = new Time();
        firstTime1.set(timeInMilliseconds);
        return firstTime1.year;
    }

    public static int getDay(long timeInMilliseconds) {
        Time firstTime1 = new Time();
        firstTime1.set(timeInMilliseconds);
        return firstTime1.monthDay;
    }

    /**
     * Time.month is zero-based, so June returns 5; getDay returns the day of the month starting at
     * 1.
     */
    public static int getMonth(long timeInMilliseconds) {
        Time firstTime1 = new Time();
        firstTime1.set(timeInMilliseconds);
        return firstTime1.month;
    }

    private static DateFormat YYYY_MM_DD_DATE_FORMAT = null;

    /**
     * 以时间戳的格式格式化时间
     */
    public static String formatTimeDate(long time) {
        // Created on first use and then used under a lock on the formatter itself, serializing
        // every call that shares it; the HH:mm:ss and server-parse formatters below follow the
        // same scheme.
        if (YYYY_MM_DD_DATE_FORMAT == null) {
            YYYY_MM_DD_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
        }
        synchronized (YYYY_MM_DD_DATE_FORMAT) {
            return YYYY_MM_DD_DATE_FORMAT.format(time);
        }
    }

    private static DateFormat YYYY_MM_DD_HH_MM_SS_FORMAT = null;

    /**
     * 以时间戳的格式格式化时间
     */
    public static String formatTime_YYYY_MM_DD_HH_MM_SS(long time) {
        if (YYYY_MM_DD_HH_MM_SS_FORMAT == null) {
            YYYY_MM_DD_HH_MM_SS_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
        }
        synchronized (YYYY_MM_DD_HH_MM_SS_FORMAT) {
            return YYYY_MM_DD_HH_MM_SS_FORMAT.format(time);
        }
    }

    private static DateFormat TIME_24_FORMAT = null;

    public static String formatTime24(long time) {
        if (TIME_24_FORMAT == null) {
            TIME_24_FORMAT = new SimpleDateFormat("HH:mm");
        }
        synchronized (TIME_24_FORMAT) {
            return TIME_24_FORMAT.format(time);
        }
    }

    private static DateFormat TIME_24_FORMAT_HH_MM_SS = null;

    public static String formatTimeHH_MM_SS(long time) {
        if (TIME_24_FORMAT_HH_MM_SS == null) {
            TIME_24_FORMAT_HH_MM_SS = new SimpleDateFormat("HH:mm:ss");
            // Formatting in GMT makes a duration print as a clock reading, e.g. 3,725,000 ms gives
            // "01:02:05"; durations of a day or more wrap around.
            TIME_24_FORMAT_HH_MM_SS.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        }
        synchronized (TIME_24_FORMAT_HH_MM_SS) {
            return TIME_24_FORMAT_HH_MM_SS.format(time);
        }
    }

    private static DateFormat YYYY_MM_DD_HH_MM_SS_FORMAT_FOR_SERVER = null;

    /**
     * 根据服务器给的精确到秒的时间，转换成毫秒数
     */
    public static long getTimeFromString(String str) {
        // Empty or null text returns 0, the same value as a parse failure, so callers cannot tell
        // the two apart.
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        if (YYYY_MM_DD_HH_MM_SS_FORMAT_FOR_SERVER == null) {
            YYYY_MM_DD_HH_MM_SS_FORMAT_FOR_SERVER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        long result = 0L;
        try {
            synchronized (YYYY_MM_DD_HH_MM_SS_FORMAT_FOR_SERVER) {
                result = YYYY_MM_DD_HH_MM_SS_FORMAT_FOR_SERVER.parse(str).getTime();
            }
        } catch (ParseException e) {
            LOGGER.w(e);
        }
        return result;
    }

    /**
     * 把秒数格式化成几小时几分几秒
     */
    public static String formatTimeInSecond(int second) {
        StringBuilder time = new StringBuilder();
        // Hours are not padded, while minutes and seconds are padded to two digits: 3,725 gives
        // "1小时02分05秒".
        if (second >= ONE_HOUR) {
            int hour = second / ONE_HOUR;
            time.append(hour);
            time.append("小时");
            second %= ONE_HOUR;
        }
        // A zero unit is skipped entirely, so 3,605 gives "1小时05秒", 60 gives "01分", and 0 or a
        // negative value gives an empty string.
        if (second >= ONE_MINUTE) {
            int minute = second / ONE_MINUTE;
            if (minute >= 10) {
                time.append(minute);
            } else {
                time.append('0');
                time.append(minute);
            }
            time.append("分");
            second %= ONE_MINUTE;
        }
        if (second > 0) {
            if (second >= 10) {
                time.append(second);
            } else {
                time.append('0');
                time.append(second);
            }
            time.append("秒");
        }
        return time.toString();
    }

}

/*
 * Resolves tracking URLs for video playback events from a video feedback JSON object, which
 * setOriginal stores and parses into a list of Event entries. Fixed actions such as click, start
 * and finish read plain string arrays. Quartile, mute, pause and similar actions match Event
 * entries by name, and progress events also match by offset type. Each returned URL then has
 * playback-position and percentage macros filled in from the event's parameters.
 * getFeedbackEventOffsets exposes the parsed progress offsets to SeatbidFeedback.
 */
package cn.ralvidor.ejoya.router.dto;

import android.text.TextUtils;

import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.normero.library.stat.log.NGLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoFeedback {

    private static final String START = "start";
    private static final String FINISH = "finish";
    private static final NGLog LOGGER = NGLog.createNGLog(VideoFeedback.class.getName());
    private static final String VIDEO_PROGRESS_MS = "${PROGRESS_MS}";
    private static final String VIDEO_PROGRESS_PCT = "${PROGRESS_PCT}";
    private static final String VIDEO_PROGRESS_TIME = "${PROGRESS_TIME}";
    private JSONObject original;
    /**
     * Holds the parsed copy of the "events" array. It is rebuilt on each setOriginal and is null
     * when the object is null or the array is absent or empty.
     */
    private List<Event> events;

    private static final String CLICK = "click";

    void setOriginal(JSONObject original) {
        this.original = original;
        this.events = original == null ? null : parseEvents(original.optJSONArray("events"));
    }

    /**
     * Unhandled types keep the initial empty list, so the result is empty rather than null. A null
     * from a lookup stays null after macro replacement.
     */
    List<String> getFeedbackUrls(AdEvent ev) {
        List<String> urls = new ArrayList<>();
        switch (ev.getType()) {
            case AdVideoClick:
                urls = SeatbidFeedback.parseStringArray(original, CLICK);
                break;
            case AdVideoPlaySucc:
                urls = SeatbidFeedback.parseStringArray(original, START);
                break;
            case AdVideoPlayComplete:
                urls = SeatbidFeedback.parseStringArray(original, FINISH);
                break;
            case AdVideoPlayFirstQuartile:
                urls = getFeedbackEventUrls("firstQuartile");
                break;
            case AdVideoPlayMidpoint:
                urls = getFeedbackEventUrls("midpoint");
                break;
            case AdVideoPlayThirdQuartile:
                urls = getFeedbackEventUrls("thirdQuartile");
                break;
            case AdVideoMute:
                urls = getFeedbackEventUrls("mute");
                break;
            case AdVideoUnMute:
                urls = getFeedbackEventUrls("unmute");
                break;
            case AdVideoPause:
                urls = getFeedbackEventUrls("pause");
                break;
            case AdVideoRewind:
                urls = getFeedbackEventUrls("rewind");
                break;
            case AdVideoResume:
                urls = getFeedbackEventUrls("resume");
                break;
            // Progress events are split by offset type, so percent and time entries named
            // "progress" are reported on different event types.
            case AdVideoPlayPercentChange:
                urls = getFeedbackEventUrls("progress", Event.OFFSET_TYPE_PERCENT);
                break;
            case AdVideoPlayTimeChange:
                urls = getFeedbackEventUrls("progress", Event.OFFSET_TYPE_TIME);
                break;
            default:
                break;
        }
        return replaceMacroVariables(urls, ev);
    }

    /**
     * Edits the given list in place, replacing each non-empty URL with its expanded form. The
     * position and percent steps are wrapped in separate try blocks, so a bad value for one still
     * lets the other apply.
     */
    private List<String> replaceMacroVariables(List<String> feedbackUrls, AdEvent ev) {
        if (feedbackUrls != null) {
            int feedbackSize = feedbackUrls.size();
            for (int i = 0; i < feedbackSize; i++) {
                String feedbackUrl = feedbackUrls.get(i);
                if (!TextUtils.isEmpty(feedbackUrl)) {
                    try {
                        String keyPosition = null;
                        // Position is taken in milliseconds. For example, "65000" fills the
                        // millisecond macro with 65000 and the time macro with 00:01:05.000. A
                        // non-integer value throws, is logged, and leaves both macros as they
                        // were.
                        if (ev.hasParam(Event.KEY_CURRENT_POSITION)) {
                            keyPosition = ev.getParam(Event.KEY_CURRENT_POSITION, null);
                            int posMill = Integer.valueOf(keyPosition);
                            feedbackUrl = feedbackUrl.replace(VIDEO_PROGRESS_MS, String.valueOf(posMill));
                            feedbackUrl = feedbackUrl.replace(VIDEO_PROGRESS_TIME, toHHmmssSSSFormat(posMill));
                        }
                    } catch (Exception e) {
                        LOGGER.w(e);
                    }

                    try {
                        String keyPercent = null;
                        if (ev.hasParam(Event.KEY_PERCENT)) {
                            keyPercent = ev.getParam(Event.KEY_PERCENT, null);
                            // The percent parameter is a fraction rounded to a whole percent, so
                            // "0.256" becomes 26 and replaces the macro with "26%".
                            int percent = Math.round(Float.valueOf(keyPercent) * 100);
                            feedbackUrl = feedbackUrl.replace(VIDEO_PROGRESS_PCT, percent + "%");
                        }
                    } catch (Exception e) {
                        LOGGER.w(e);
                    }

                    feedbackUrls.set(i, feedbackUrl);
                }
            }
        }
        return feedbackUrls;
    }

    /**
     * Returns null when there are no events or either key is empty, and an empty list when nothing
     * matches. Entries with an unparsed offset have a null offset type and never match.
     */
    private List<String> getFeedbackEventUrls(String eventName, String offsetType) {
        if (events == null || events.isEmpty() || TextUtils.isEmpty(eventName) || TextUtils.isEmpty(offsetType)) {
            return null;
        }
        List<String> urls = new ArrayList<>();
        for (Event event : events) {
            if (event != null && eventName.equals(event.event) && offsetType.equals(event.offsetType)) {
                urls.add(event.url);
            }
        }
        return urls;
    }

    /**
     * Uses the same matching as the two-key URL lookup but collects each entry's numeric offset
     * instead of its URL.
     */
    List<Float> getFeedbackEventOffsets(String eventName, String offsetType) {
        if (events == null || events.isEmpty() || TextUtils.isEmpty(eventName) || TextUtils.isEmpty(offsetType)) {
            return null;
        }
        List<Float> offsets = new ArrayList<>();
        for (Event event : events) {
            if (event != null && eventName.equals(event.event) && offsetType.equals(event.offsetType)) {
                offsets.add(event.offset);
            }
        }
        return offsets;
    }

    /**
     * Matches by event name only, so every entry with that name is returned whatever its offset
     * type.
     */
    private List<String> getFeedbackEventUrls(String eventName) {
        if (events == null || events.isEmpty() || TextUtils.isEmpty(eventName)) {
            return null;
        }
        List<String> urls = new ArrayList<>();
        for (Event event : events) {
            if (event != null && eventName.equals(event.event)) {
                urls.add(event.url);
            }
        }
        return urls;
    }

    /**
     * Builds one Event per JSON object in the array and skips entries that are not objects. An
     * offset that is empty, unparseable, or has neither "%" nor ":" leaves offset at 0 and
     * offsetType null.
     */
    private static List<Event> parseEvents(JSONArray events) {
        if (events == null || events.length() == 0) {
            return null;
        }
        List<Event> eventList = new ArrayList<>();
        Event item;
        JSONObject ob;
        int len = events.length();
        for (int i = 0; i < len; i++) {
            ob = events.optJSONObject(i);
            if (ob != null) {
                item = new Event();
                item.event = ob.optString(Event.KEY_EVENT);
                String offsetText = ob.optString(Event.KEY_OFFSET);
                if (!TextUtils.isEmpty(offsetText)) {
                    try {
                        // Percent offsets become fractions, so "25%" is stored as 0.25 with the
                        // percent type.
                        if (offsetText.contains("%")) {
                            Float offset = Float.valueOf(offsetText.replace("%", ""));
                            item.offset = offset / 100;
                            item.offsetType = Event.OFFSET_TYPE_PERCENT;
                        } else if (offsetText.contains(":")) {
                            // A clock offset is parsed on a fixed day and the same day's midnight
                            // is subtracted, which gives seconds. For example, "00:00:05.500"
                            // gives 5.5.
                            SimpleDateFormat longDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            Date offsetDate = longDateFormat.parse(String.format("%s %s", "2017-11-11", offsetText));
                            Date startDate = longDateFormat.parse(String.format("%s %s", "2017-11-11", "00:00:00.000"));
                            item.offset = (offsetDate.getTime() - startDate.getTime()) * 1.0f / 1000;
                            item.offsetType = Event.OFFSET_TYPE_TIME;
                        }
                    } catch (ParseException | NumberFormatException e) {
                        LOGGER.w(e);
                    }
                }
                // The URL is read even when the offset failed to parse, so such entries can still
                // be matched by name alone.
                item.url = ob.optString(Event.KEY_URL);
                eventList.add(item);
            }
        }

        return eventList;
    }

    /**
     * Formats in the GMT+0 zone so that millisecond counts map straight to hours, minutes, seconds
     * and milliseconds without a local offset.
     */
    private String toHHmmssSSSFormat(int millisItem) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return sdf.format(new Date(millisItem));
    }

    /**
     * One parsed entry of the events array: the action name, its URL, and an offset whose unit
     * depends on offsetType.
     */
    public static class Event {
        public static final String OFFSET_TYPE_NORMAL = "normal";
        public static final String OFFSET_TYPE_PERCENT = "percent";
        public static final String OFFSET_TYPE_TIME = "time";
        public static final String KEY_PERCENT = "percent";
        public static final String KEY_SECOND = "second";
        public static final String KEY_QUARTILE = "quartile";
        public static final String KEY_DURATION = "duration";
        public static final String KEY_EVENT = "event";
        public static final String KEY_OFFSET = "offset";
        public static final String KEY_URL = "url";
        public static final String KEY_CURRENT_POSITION = "currentPosition";

        public static final String OFFSET_TYPE = "offset_type";

        String url;
        String event;
        /**
         * Holds a fraction of the video for the percent type and seconds for the time type.
         */
        float offset;
        String offsetType;
    }
}

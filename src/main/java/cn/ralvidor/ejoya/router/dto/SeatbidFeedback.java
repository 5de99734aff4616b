/*
 * Turns a bid's feedback JSON into the tracking URLs to report for each ad event. setOriginal must
 * run first: it keeps the whole object for show, landing-page, click and close URLs, and hands
 * sub-objects to the download, install and video helpers. getFeedbackUrls looks up the event's
 * list and then fills in timestamp macros, and click URLs also get touch coordinates. Any other
 * event type goes to the download helper first, then install, then video, and the first non-empty
 * list wins.
 */
package cn.ralvidor.ejoya.router.dto;

import android.text.TextUtils;

import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.ClickPos;
import cn.normero.library.stat.log.NGLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeatbidFeedback {

    private static final String VIDEOS = "videos";
    private static final NGLog LOGGER = NGLog.createNGLog(SeatbidFeedback.class.getName());
    private static final String CLICK_FEEDBACK = "clickFeedbackUrls";
    private static final String IMP_FEEDBACK = "impFeedbackUrls";
    private static final String LANDING_IMP_FEEDBACK = "landingImpFeedbackUrls";
    private static final String CLOSE_FEEDBACK = "closeFeedbackUrls";
    private static final String DOWNLOAD_FEEDBACK = "downloadFeedback";
    private static final String INSTALL_FEEDBACK = "installFeedback";
    private static final String VIDEO_FEEDBACK = "videoFeedback";
    /**
     * Click macros are replaced with the event's touch start and end coordinates, and time macros
     * with the current time in milliseconds or whole seconds.
     */
    private static final String CLICK_SCREEN_DOWN_X = "${CLICK_SCREEN_DOWN_X}";
    private static final String CLICK_SCREEN_DOWN_Y = "${CLICK_SCREEN_DOWN_Y}";
    private static final String CLICK_SCREEN_UP_X = "${CLICK_SCREEN_UP_X}";
    private static final String CLICK_SCREEN_UP_Y = "${CLICK_SCREEN_UP_Y}";
    private static final String TIME_IN_MILLISECOND = "${TS_MS}";
    private static final String TIME_IN_SECOND = "${TS_S}";
    private final DownloadFeedback mDownloadFeedback = new DownloadFeedback();
    private final InstallFeedback mInstallFeedback = new InstallFeedback();
    private final VideoFeedback mVideoFeedback = new VideoFeedback();
    private JSONObject mOriginal;

    /**
     * A null object clears every helper, so later lookups return null, or an empty list for video
     * events.
     */
    public void setOriginal(JSONObject original) {
        mOriginal = original;
        mDownloadFeedback.setOriginal(original == null ? null : original.optJSONObject(DOWNLOAD_FEEDBACK));
        mInstallFeedback.setOriginal(original == null ? null : original.optJSONObject(INSTALL_FEEDBACK));
        // Only the first entry of the videos array feeds the video helper, and any further videos
        // are ignored.
        JSONArray videos = original == null ? null : original.optJSONArray(VIDEOS);
        JSONObject video = videos == null ? null : videos.optJSONObject(0);
        mVideoFeedback.setOriginal(video == null ? null : video.optJSONObject(VIDEO_FEEDBACK));
    }

    /**
     * 判断上报类型，并返回上报链接
     *
     * @return list url
     */
    public List<String> getFeedbackUrls(AdEvent ev) {
        List<String> result;
        // One timestamp is read per call, so every URL returned together carries the same time
        // value.
        long ts = System.currentTimeMillis();
        switch (ev.getType()) {
            case AdShow:
                result = parseStringArray(mOriginal, IMP_FEEDBACK);
                result = replaceTimeString(result, ts);
                break;
            case AdVideoShowLandingPage:
                result = parseStringArray(mOriginal, LANDING_IMP_FEEDBACK);
                result = replaceTimeString(result, ts);
                break;
            case AdClick:
                result = getClickFeedbackUrls(ev);
                result = replaceTimeString(result, ts);
                break;
            case AdClose:
                result = parseStringArray(mOriginal, CLOSE_FEEDBACK);
                result = replaceTimeString(result, ts);
                break;
            // The download and install helpers return null for types they do not handle, so the
            // chain goes on. The video helper returns an empty list rather than null for non-video
            // types.
            default:
                result = mDownloadFeedback.getFeedbackUrls(ev);
                if (result == null || result.isEmpty()) {
                    result = mInstallFeedback.getFeedbackUrls(ev);
                    if (result == null || result.isEmpty()) {
                        result = mVideoFeedback.getFeedbackUrls(ev);
                    }
                }
                result = replaceTimeString(result, ts);
                break;
        }
        return result;
    }

    /**
     * Offsets come from the video events whose name and offset type both match: fractions for
     * percent offsets, seconds for time offsets.
     */
    public List<Float> getVideoFeedbackEventOffsets(String eventName, String offsetType) {
        return mVideoFeedback.getFeedbackEventOffsets(eventName, offsetType);
    }

    /**
     * Returns null when the object is null, the key is missing or not an array, or the array is
     * empty. Empty strings are dropped, so an array of only empty strings gives an empty list.
     */
    static List<String> parseStringArray(JSONObject jsonObject, String name) {
        List<String> arrayList = null;
        if (jsonObject == null) {
            return arrayList;
        }
        try {
            JSONArray jsonArray;
            jsonArray = jsonObject.optJSONArray(name);
            if (jsonArray != null && jsonArray.length() > 0) {
                arrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String value = jsonArray.getString(i);
                    if (!TextUtils.isEmpty(value)) {
                        arrayList.add(value);
                    }
                }
            }
        } catch (JSONException e) {
            LOGGER.w(e);
        }
        return arrayList;
    }

    /**
     * Returns null when there are no click URLs. Otherwise each URL gets the four coordinate
     * macros replaced.
     */
    private List<String> getClickFeedbackUrls(AdEvent ev) {
        List<String> result;
        ClickPos cpos = getClickPos(ev);
        List<String> clickFeedbackUrls = parseStringArray(mOriginal, CLICK_FEEDBACK);
        if (clickFeedbackUrls == null || clickFeedbackUrls.size() <= 0) {
            result = null;
        } else {
            result = new ArrayList<>();
            for (int i = 0; i < clickFeedbackUrls.size(); i++) {
                String feedBackUrl = clickFeedbackUrls.get(i);
                if (cpos != null) {
                    feedBackUrl = feedBackUrl
                            .replace(CLICK_SCREEN_DOWN_X, cpos.getScreenClickDownX())
                            .replace(CLICK_SCREEN_DOWN_Y, cpos.getScreenClickDownY())
                            .replace(CLICK_SCREEN_UP_X, cpos.getScreenClickUpX())
                            .replace(CLICK_SCREEN_UP_Y, cpos.getScreenClickUpY());
                }
                result.add(feedBackUrl);
            }
        }
        return result;
    }

    /**
     * Keeps a null list as null. The copy has the same size and order, and an empty or null entry
     * becomes null.
     */
    private List<String> replaceTimeString(List<String> urls, long ts) {
        if (urls == null) {
            return null;
        }
        List<String> result = new ArrayList<>(urls.size());
        for (String url : urls) {
            result.add(replaceTimeString(url, ts));
        }
        return result;
    }

    private String replaceTimeString(String url, long ts) {
        String result = null;
        String tsMs = String.valueOf(ts);
        // Integer division truncates, so ts 12345 gives "12345" for the millisecond macro and "12"
        // for the second macro.
        String tsS = String.valueOf(ts / 1000);
        if (!TextUtils.isEmpty(url)) {
            result = url.replace(TIME_IN_MILLISECOND, tsMs).replace(TIME_IN_SECOND, tsS);
        }
        return result;
    }

    /**
     * A null event still gives a ClickPos, and each coordinate read from the event falls back to
     * an empty string.
     */
    private ClickPos getClickPos(AdEvent ev) {
        ClickPos clickPos = new ClickPos();
        if (ev == null) {
            return clickPos;
        }

        clickPos.setScreenClickDownX(ev.getParam("touchStartX", ""));
        clickPos.setScreenClickDownY(ev.getParam("touchStartY", ""));
        clickPos.setScreenClickUpX(ev.getParam("touchEndX", ""));
        clickPos.setScreenClickUpY(ev.getParam("touchEndY", ""));
        return clickPos;
    }
}

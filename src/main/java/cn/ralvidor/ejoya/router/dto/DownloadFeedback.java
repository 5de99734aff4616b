/*
 * Picks the download tracking URLs for an ad event out of the download feedback JSON object that
 * SeatbidFeedback passes in through setOriginal.
 */
package cn.ralvidor.ejoya.router.dto;

import cn.ralvidor.ejoya.plugin.adevent.AdEvent;

import java.util.List;

import org.json.JSONObject;

class DownloadFeedback {

    private static final String START = "start";
    private static final String FINISH = "finish";
    private static final String STOP = "stop";
    private JSONObject mOriginal;

    void setOriginal(JSONObject original) {
        mOriginal = original;
    }

    /**
     * Each download event type reads its own string array from the stored object, and a missing
     * object or key gives null.
     */
    List<String> getFeedbackUrls(AdEvent event) {
        switch (event.getType()) {
            case AdDownload:
                return SeatbidFeedback.parseStringArray(mOriginal, START);
            case AdDownloadComplete:
                return SeatbidFeedback.parseStringArray(mOriginal, FINISH);
            case AdDownloadFail:
                return SeatbidFeedback.parseStringArray(mOriginal, STOP);
            default:
                // Returning null for any other type lets SeatbidFeedback go on to the install and
                // video lookups.
                return null;
        }
    }
}

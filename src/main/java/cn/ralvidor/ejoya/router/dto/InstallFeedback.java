/*
 * Picks the install and app-open tracking URLs for an ad event out of the install feedback JSON
 * object that SeatbidFeedback passes in through setOriginal.
 */
package cn.ralvidor.ejoya.router.dto;

import cn.ralvidor.ejoya.plugin.adevent.AdEvent;

import java.util.List;

import org.json.JSONObject;

class InstallFeedback {

    private static final String START = "start";
    private static final String FINISH = "finish";
    private static final String CANCEL = "cancel";
    private static final String OPEN = "open";
    private JSONObject mOriginal;

    void setOriginal(JSONObject original) {
        mOriginal = original;
    }

    /**
     * Install start, success, failure and a successful invoke each read their own string array,
     * and a missing object or key gives null.
     */
    List<String> getFeedbackUrls(AdEvent event) {
        switch (event.getType()) {
            case AdInstall:
                return SeatbidFeedback.parseStringArray(mOriginal, START);
            case AdInstallSucc:
                return SeatbidFeedback.parseStringArray(mOriginal, FINISH);
            case AdInstallFail:
                return SeatbidFeedback.parseStringArray(mOriginal, CANCEL);
            case AdInvokeSuccess:
                return SeatbidFeedback.parseStringArray(mOriginal, OPEN);
            // Null here makes SeatbidFeedback fall through to the video feedback lookup.
            default:
                return null;
        }
    }
}

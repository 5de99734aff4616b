package cn.ralvidor.ejoya.webview.api;

import org.json.JSONObject;

/**
 * The result of a service call: a status, a message (kept as a JavaScript literal), whether the
 * page's callback stays open for later results, and the JSON that goes back to the page.
 */
public class ServiceResult {

    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private static final String[] STATUS_MESSAGES = {"No result", "OK", "Class not found",
            "Illegal access", "Instantiation error", "Malformed url", "IO error", "Invalid action",
            "JSON error", "Error"};

    private final int mStatus;
    private final String mMessage;
    private boolean mKeepCallback = false;

    public ServiceResult(Status status) {
        this(status, STATUS_MESSAGES[status.ordinal()]);
    }

    public ServiceResult(Status status, String message) {
        mStatus = status.ordinal();
        mMessage = JSONObject.quote(message);
    }

    public ServiceResult(Status status, JSONObject message) {
        mStatus = status.ordinal();
        mMessage = String.valueOf(message);
    }

    public int getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setKeepCallback(boolean keepCallback) {
        mKeepCallback = keepCallback;
    }

    public boolean getKeepCallback() {
        return mKeepCallback;
    }

    public String getJSONString() {
        return "{\"status\":" + mStatus + ",\"message\":" + mMessage + ",\"keepCallback\":"
                + mKeepCallback + "}";
    }

    public String toSuccessCallbackString(String callbackId) {
        return toCallbackString("callbackSuccess", callbackId);
    }

    public String toErrorCallbackString(String callbackId) {
        return toCallbackString("callbackError", callbackId);
    }

    private String toCallbackString(String function, String callbackId) {
        return "if(window.gap && gap." + function + ") gap." + function + "("
                + JSONObject.quote(callbackId) + "," + getJSONString() + ");";
    }
}

package com.ralvidor.channel.sdk;

import java.util.Map;

/**
 * The outcome of Client.read: a code (0 for success), a message, and the values read.
 */
public class Result {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_READ_FAIL = 1;
    public static final int CODE_NO_CHANNEL = 2;

    private final int code;
    private final String message;
    private final Data result;

    Result(int code, String message, Map<String, Object> val) {
        this.code = code;
        this.message = message;
        this.result = new Data(val);
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getResult() {
        return result;
    }

    public static class Data {
        private final Map<String, Object> val;

        Data(Map<String, Object> val) {
            this.val = val;
        }

        /**
         * The key-value pairs of the channel block; null when nothing was read.
         */
        public Map<String, Object> getVal() {
            return val;
        }
    }
}

package com.torbenix.ejoysdk;

/**
 * Passes the script errors that the game's engine reports (its native script VM calls these
 * static entries) on to the crash vendor that registered for them.
 */
public class EjoyCrash {

    /** Hears the script errors. */
    public interface OnReceiveErrorListener {
        void onReceiveError(String logType, String stacktrace, String extra);

        void onReceiveError(String logType, String logLevel, String errMsg, String stackTrace, String stackHash, String extra);
    }

    private static OnReceiveErrorListener sListener;

    public static void registerErrorListener(OnReceiveErrorListener listener) {
        sListener = listener;
    }

    /** A script error as its engine gives it: the type ("lua", "csharp") and the whole stack trace. */
    public static void onReceiveError(String logType, String stacktrace, String extra) {
        OnReceiveErrorListener listener = sListener;
        if (listener != null) {
            listener.onReceiveError(logType, stacktrace, extra);
        }
    }

    /** A script error with its parts already split out. */
    public static void onReceiveError(String logType, String logLevel, String errMsg, String stackTrace, String stackHash, String extra) {
        OnReceiveErrorListener listener = sListener;
        if (listener != null) {
            listener.onReceiveError(logType, logLevel, errMsg, stackTrace, stackHash, extra);
        }
    }
}

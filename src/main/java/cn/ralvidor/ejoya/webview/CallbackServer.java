package cn.ralvidor.ejoya.webview;

import java.util.LinkedList;

/**
 * Queue of JavaScript statements for the page. Services add to it from any thread; the page takes
 * them one at a time with its "gap_poll:" prompt.
 */
public class CallbackServer {
    private final LinkedList<String> mJavascript = new LinkedList<String>();

    /**
     * The oldest queued statement, or null when none is waiting.
     */
    public synchronized String getJavascript() {
        return mJavascript.poll();
    }

    public synchronized void sendJavascript(String statement) {
        mJavascript.add(statement);
    }
}

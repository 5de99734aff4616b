package com.ralvidor.aclog;

import java.util.Collection;

/**
 * Sends logs to the server and gives the answer to the listener.
 */
public interface IAcLogReport {

    void upload(String content, IAcLogReportListener listener);

    void upload(Collection<String> content, IAcLogReportListener listener);
}

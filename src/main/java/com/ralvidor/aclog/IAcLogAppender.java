package com.ralvidor.aclog;

/**
 * Context values (such as the network state) added to every new log item under their keys.
 */
public interface IAcLogAppender {

    String[] appenderKeySets();

    String getAppenderValue(String key);
}

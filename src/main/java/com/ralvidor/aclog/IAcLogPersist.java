package com.ralvidor.aclog;

import java.util.Collection;
import java.util.Map;

/**
 * The local store of logs that wait to be sent.
 */
public interface IAcLogPersist {

    void add(long ts, int priority, String log);

    void add(long ts, int priority, Collection<String> logs);

    /**
     * Logs of the priority stored before time, by their id.
     */
    Map<Integer, String> fetch(long time, int priority);

    Map<Integer, String> fetch(long time, int priority, int limit);

    /**
     * Removes the logs stored before time.
     */
    int remove(long time);

    int remove(Collection<Integer> ids);

    int getCount();

    /**
     * Removes the oldest logs past max and returns how many went.
     */
    int limitSize(int max);

    byte[] encrypt(byte[] plain);

    byte[] decrypt(byte[] encrypted);

    void close();
}

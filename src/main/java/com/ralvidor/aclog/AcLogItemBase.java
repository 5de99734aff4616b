package com.ralvidor.aclog;

/**
 * A log as the cache keeps it until it is stored.
 */
public abstract class AcLogItemBase {

    /**
     * Logs are stored and sent by priority.
     */
    protected abstract int getPriority();

    /**
     * The text that is stored and sent.
     */
    public abstract String buildUploadContent();
}

package com.ralvidor.aclog;

/**
 * The answer to one upload: the logs sent are removed from the store only on success.
 */
public interface IAcLogReportListener {

    void onUploadSuccess();

    void onUploadFailed(Exception e);
}

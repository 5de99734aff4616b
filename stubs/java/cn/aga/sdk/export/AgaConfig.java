/*
 * Stand-in for the settings of the outside analytics SDK (cn.aga.sdk.export, which can't be had):
 * the Builder members that the analytics vendor calls; its XDataEngine reads them.
 */
package cn.aga.sdk.export;

import org.json.JSONObject;

/**
 * Made by its Builder: the API server that the events go to (and the CA certificate that it is
 * trusted by), and how they are kept and sent. A setting that the Builder is not given stays null,
 * so a small config can update a full one. whitePrivacyFields is kept only: the engine collects no
 * privacy fields for it to let through.
 */
public class AgaConfig {
    public String agaApiServer;
    public String caName;
    public byte[] caData;
    public Boolean debuggable;
    /** ms between heartbeat events, when internal events are uploaded */
    public Integer heartTime;
    /** events kept at most; the oldest go first */
    public Integer maxStoreSize;
    /** events in one upload at most */
    public Integer maxUpload;
    /** tries after a failed upload */
    public Integer retryCount;
    /** ms between uploads */
    public Integer uploadTime;
    /** days after which a kept event is dropped */
    public Integer expire;
    public String[] whitePrivacyFields;
    /** events whose names start with one of these are sent even if black-listed */
    public String[] whiteEventPrefixArr;
    public Boolean uploadInternalEventsEnable;
    /** names of events that are not sent (its keys) */
    public JSONObject blackEventObj;

    public static class Builder {
        private final AgaConfig mConfig = new AgaConfig();

        public Builder setAgaApiServer(String apiServer) {
            mConfig.agaApiServer = apiServer;
            return this;
        }

        public Builder setCAData(String name, byte[] data) {
            mConfig.caName = name;
            mConfig.caData = data;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            mConfig.debuggable = debuggable;
            return this;
        }

        public Builder setHeartTime(int heartTime) {
            mConfig.heartTime = heartTime;
            return this;
        }

        public Builder setMaxStoreSize(int maxStoreSize) {
            mConfig.maxStoreSize = maxStoreSize;
            return this;
        }

        public Builder setMaxUpload(int maxUpload) {
            mConfig.maxUpload = maxUpload;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            mConfig.retryCount = retryCount;
            return this;
        }

        public Builder setUploadTime(int uploadTime) {
            mConfig.uploadTime = uploadTime;
            return this;
        }

        public Builder setExpire(int expireDays) {
            mConfig.expire = expireDays;
            return this;
        }

        public Builder setWhitePrivacyFields(String[] fields) {
            mConfig.whitePrivacyFields = fields;
            return this;
        }

        public Builder setWhiteEventPrefixArr(String[] prefixes) {
            mConfig.whiteEventPrefixArr = prefixes;
            return this;
        }

        public Builder setUploadInternalEventsEnable(boolean enable) {
            mConfig.uploadInternalEventsEnable = enable;
            return this;
        }

        public Builder setBlackEventObj(JSONObject blackEvents) {
            mConfig.blackEventObj = blackEvents;
            return this;
        }

        public AgaConfig build() {
            return mConfig;
        }
    }
}

/*
 * Holds per-request ad state for one placement: the ad type, the app and position ids, the ad
 * server's JSON response, and whichever bid (an API seatbid or a third-party SDK slot) is
 * currently selected. parseAll turns a response into one instance per usable bid, and each
 * instance shares the same response JSON and a SystemConfig built from its "data.systemConfig".
 * extract instead attaches a lazily created instance to an NGAProperties. switchAdByImpId later
 * re-reads the shared response to move an instance to another seatbid, and the feedback and stat
 * methods read the selected bid's fields.
 */
package cn.ralvidor.ejoya.router;

import android.text.TextUtils;

import cn.ralvidor.ejoya.AdpRequestConstant;
import cn.ralvidor.ejoya.base.properties.GeneralProperties;
import cn.ralvidor.ejoya.base.properties.NativeProperties;
import cn.ralvidor.ejoya.config.BizSystemConfig;
import cn.ralvidor.ejoya.main.ad.template.TemplateController;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.properties.NGABannerProperties;
import cn.ralvidor.ejoya.properties.NGAInsertProperties;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAVideoProperties;
import cn.ralvidor.ejoya.properties.NGAWelcomeProperties;
import cn.ralvidor.ejoya.router.dsp.AdFlowProcessor;
import cn.ralvidor.ejoya.router.dto.SeatbidFeedback;
import cn.normero.library.config.IConfigParser;
import cn.normero.library.config.SystemConfig;
import cn.normero.library.stat.log.NGLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NGAPropertiesExtra {

    private static final NGLog LOGGER = NGLog.createNGLog(NGAPropertiesExtra.class.getName());

    /**
     * Returned by extract for null properties. Its adType is UNKNOWM because no instanceof check
     * matches null, and setResponseJson, switchAdByImpId and setImpId return early on it, so it
     * never holds a response.
     */
    public static final NGAPropertiesExtra NULL = new NGAPropertiesExtra(null);

    /**
     * Maps ad kinds to the integer codes read from GeneralProperties.getType and reported as
     * "adType" by buildStatMap.
     */
    public enum AdType {

        UNKNOWM(0),
        WELCOME(5),
        INSERT(6),
        BANNER(7),
        VIDEO(18),
        FEED(19),
        TEMPLATE_INSERT(20),
        NATIVE(25);

        private int value;

        AdType(int value) {

            this.value = value;
        }

        public final int value() {

            return value;
        }

        /**
         * Linear scan over values(); a code with no constant, e.g. 3, yields UNKNOWM rather than
         * null, so callers never receive null here.
         */
        public static AdType get(int type) {

            for (AdType adType : AdType.values()) {

                if (adType.value() == type) {

                    return adType;
                }
            }

            return UNKNOWM;
        }

        /**
         * True only for UNKNOWM, since every other constant has a distinct nonzero code.
         */
        public final boolean isEmpty() {

            return value == UNKNOWM.value;
        }
    }

    private final AdType adType;
    private String appId;
    private String posId;
    private JSONObject responseJson;

    private SystemConfig systemConfig;
    private AdFlowProcessor mProcessor;
    private boolean hasClicked;
    private boolean hasClosed;

    /**
     * Position of the selected entry inside "seatbids" or "3rdsdks", depending on which kind of
     * bid was set last.
     */
    private int adIndex = 0;

    private String bid = "";
    private String impId = "";
    private String mediaId = "";
    private String slotId = "";
    private String platformId = "";
    private String appKey = "";
    private JSONObject extParams;

    private long validTime;
    private String destUrl;
    private String deepLink;
    private String actionType;
    private String downloadName;
    private String logoUrl;
    private String adLogoUrl;
    private String pkgName;
    private long fileLength;
    /**
     * These three default to empty strings, so callers can compare them without null checks before
     * a response sets them.
     */
    private String fileHeadMd5 = "";
    private String fileTailCrc = "";
    private String templateId = "";
    private boolean fromCache;

    /**
     * Wraps the selected seatbid JSON. setApiAd and switchAdByImpId replace its source, and
     * getFeedbackUrls and getVideoFeedbackEventOffsets read from it; SDK ads never set it.
     */
    private SeatbidFeedback seatbidFeedback = new SeatbidFeedback();

    /**
     * Derives the type from the concrete properties class; with null properties both ids stay
     * null.
     */
    public NGAPropertiesExtra(NGAProperties properties) {

        this.adType = getAdType(properties);
        if (properties != null) {
            this.appId = properties.getAppId();
            this.posId = properties.getPositionId();
        }
    }

    public NGAPropertiesExtra(AdType adType, String appId, String posId) {

        this.adType = adType;
        this.appId = appId;
        this.posId = posId;
    }

    public void setProcessor(AdFlowProcessor processor) {

        this.mProcessor = processor;
    }

    public AdFlowProcessor getProcessor() {

        return mProcessor;
    }

    /**
     * Caches the instance on the properties object, so later calls for the same properties return
     * the same state. The cast assumes nothing else has stored a different type as extra data.
     */
    public static NGAPropertiesExtra extract(NGAProperties properties) {

        if (properties == null) {

            return NULL;
        }

        if (properties.getExtraData() == null) {

            properties.setExtraData(new NGAPropertiesExtra(properties));
        }

        return (NGAPropertiesExtra) properties.getExtraData();
    }

    /**
     * An explicit type other than UNKNOWM wins; otherwise this falls back to the class-based
     * mapping, e.g. (banner properties, null) gives 7.
     */
    public static <T extends NGAProperties> int getAdType(T properties, AdType adType) {

        if (adType == null || adType.isEmpty()) {

            return getAdType(properties).value();
        }
        return adType.value();
    }

    /**
     * The instanceof checks run in this order, so an object matching more than one of these types
     * gets the first match. GeneralProperties carry their own code, mapped through AdType.get,
     * e.g. type 19 gives FEED.
     */
    public static <T extends NGAProperties> AdType getAdType(T properties) {

        if (properties instanceof NGABannerProperties) {

            return AdType.BANNER;
        } else if (properties instanceof NGAInsertProperties) {

            return AdType.INSERT;
        } else if (properties instanceof NGAWelcomeProperties) {

            return AdType.WELCOME;
        } else if (properties instanceof NGAVideoProperties) {

            return AdType.VIDEO;
        } else if (properties instanceof GeneralProperties) {

            GeneralProperties generalProperties = (GeneralProperties) properties;
            return AdType.get(generalProperties.getType());
        } else if (properties instanceof NativeProperties) {

            return AdType.NATIVE;
        }

        return AdType.UNKNOWM;
    }

    public AdType getAdType() {

        return adType;
    }

    public String getAppId() {

        return appId;
    }

    public String getPosId() {

        return posId;
    }

    public void setMediaId(String mediaId) {

        this.mediaId = mediaId;
    }

    public void setSlotId(String slotId) {

        this.slotId = slotId;
    }

    public JSONObject getResponseJson() {

        return responseJson;
    }

    /**
     * Builds a fresh SystemConfig on every call, so get and getAsJson switch from defaults to
     * response values once this has run. A "data" entry that is not an object leaves the config
     * without response values.
     */
    private void setResponseJson(JSONObject responseJson) {

        if (this == NULL) {

            return;
        }

        this.responseJson = responseJson;
        systemConfig = new SystemConfig();
        if (responseJson.has("data")) {

            JSONObject data = responseJson.optJSONObject("data");
            if (data != null) {

                JSONObject systemConfigJO = data.optJSONObject("systemConfig");
                systemConfig.update(systemConfigJO);
            }
        }
    }

    /**
     * Before a response is attached, a parser instance is created reflectively, which needs an
     * accessible no-arg constructor, and asked to parse null to get its default. If creation
     * fails, the exception is logged and null is returned.
     */
    public <T> T get(String key, Class<? extends IConfigParser<T>> theClass) {

        if (systemConfig == null) {
            try {
                IConfigParser<T> configParser = theClass.newInstance();
                return configParser.parse(null);
            } catch (Exception e) {
                LOGGER.w(e);
            }

            return null;
        }

        return systemConfig.get(key, theClass);
    }


    /**
     * Returns null rather than a default until a response has been attached.
     */
    public JSONObject getAsJson(String key) {

        if (systemConfig == null) {

            return null;
        }

        return systemConfig.getAsJson(key);
    }


    public boolean isHasClicked() {

        return hasClicked;
    }

    public void setHasClicked(boolean hasClicked) {

        this.hasClicked = hasClicked;
    }

    public void setHasClosed(boolean hasClosed) {

        this.hasClosed = hasClosed;
    }

    public boolean isHasClosed() {

        return hasClosed;
    }

    /**
     * The three ids are stored before validation. A call with any of them empty still overwrites
     * them, but it leaves slotId, adIndex and the feedback source unchanged and returns false.
     * parseAll checks all three beforehand, so its call always succeeds.
     */
    private boolean setApiAd(String platformId, String impId, String bid, int index, JSONObject seatBid) {

        this.platformId = platformId;
        this.impId = impId;
        this.bid = bid;
        boolean result = !(TextUtils.isEmpty(platformId)
                || TextUtils.isEmpty(impId)
                || TextUtils.isEmpty(bid));

        if (!result) {

            return false;
        }

        this.slotId = "";
        this.adIndex = index;

        seatbidFeedback.setOriginal(seatBid);

        return result;
    }

    /**
     * Same as the public overload with no extra params.
     */
    private void setSdkAd(String platformId, String mediaId, String slotId, String bid, int adIndex, String appKey) {

        setSdkAd(platformId, mediaId, slotId, bid, adIndex, appKey, null);
    }

    /**
     * Clearing impId marks this as an SDK ad, so a later switchAdByImpId with any non-empty id
     * will search the seatbids.
     */
    public void setSdkAd(String platformId, String mediaId, String slotId, String bid, int adIndex, String appKey, JSONObject extParams) {

        this.platformId = platformId;
        this.mediaId = mediaId;
        this.slotId = slotId;
        this.bid = bid;
        this.adIndex = adIndex;
        this.impId = "";
        this.appKey = appKey;
        this.extParams = extParams;
    }

    /**
     * Ignores an empty id or the one already selected. Otherwise it scans every seatbid and copies
     * the matching entry's fields. The loop does not stop at a match, so with duplicate impIds the
     * last one wins, and with no match nothing changes. The bid comes from "data", not from the
     * seatbid. mediaId, appKey and extParams keep the values of any earlier SDK selection.
     */
    public void switchAdByImpId(String impId) {

        if (this == NULL) {

            return;
        }

        if (TextUtils.isEmpty(impId) || impId.equals(this.impId)) {

            return;
        }

        // A missing "data" or "seatbids" throws here before anything is copied, and the exception
        // is only logged.
        try {

            if (responseJson != null) {

                JSONObject data = responseJson.getJSONObject("data");
                JSONArray seatbidsJsonArray = data.getJSONArray("seatbids");

                for (int index = 0; index < seatbidsJsonArray.length(); ++index) {

                    String tempImpId = seatbidsJsonArray.optJSONObject(index).optString("impId");
                    if (impId.equals(tempImpId)) {

                        JSONObject seatbid = data.getJSONArray("seatbids").getJSONObject(index);

                        this.platformId = seatbid.optString("platformId");
                        this.destUrl = seatbid.optString("destUrl");
                        this.deepLink = seatbid.optString("deepLink");
                        this.actionType = seatbid.optString("actionType");
                        this.impId = tempImpId;
                        this.validTime = seatbid.optLong("validTime");

                        this.bid = data.optString("bid");
                        this.downloadName = seatbid.optString("downloadName");
                        this.logoUrl = seatbid.optString("logoUrl");
                        this.adLogoUrl = seatbid.optString("adLogoUrl");
                        this.pkgName = seatbid.optString("pkgName");
                        this.fileLength = seatbid.optLong("fileLength");
                        this.fileHeadMd5 = seatbid.optString("fileHeadMd5","");
                        this.fileTailCrc = seatbid.optString("fileTailCrc","");
                        this.templateId = seatbid.optString("templateId", "");

                        this.slotId = "";
                        this.adIndex = index;

                        seatbidFeedback.setOriginal(seatbid);
                    }
                }
            }
        } catch (Exception e) {

            LOGGER.w(e);
        }
    }

    public int getAdIndex() {

        return this.adIndex;
    }

    /**
     * Serializes the shared response on each call; returns null when none was attached.
     */
    public String getResponseContent() {

        return responseJson == null ? null : responseJson.toString();
    }

    public String getBid() {

        return bid;
    }

    public void setBid(String bid) {

        this.bid = bid;
    }

    public String getAppKey() {

        return appKey;
    }

    public void setAppKey(String appKey) {

        this.appKey = appKey;
    }

    public void setImpId(String impId) {

        if (this == NULL) {

            return;
        }

        this.impId = impId;
    }

    public String getImpId() {

        return impId;
    }

    public String getMediaId() {

        return mediaId;
    }

    public String getSlotId() {

        return slotId;
    }

    public JSONObject getExtParams() {

        return extParams;
    }

    public String getPlatformId() {

        return platformId;
    }

    public long getValidTime() {

        return validTime;
    }

    public String getDestUrl() {

        return destUrl;
    }

    public String getDownloadName() {

        return downloadName;
    }

    public void setDownloadName(String downloadName) {

        this.downloadName = downloadName;
    }

    public String getLogoUrl() {

        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {

        this.logoUrl = logoUrl;
    }

    public String getAdLogoUrl() {

        return adLogoUrl;
    }

    public void setAdLogoUrl(String adLogoUrl) {

        this.adLogoUrl = adLogoUrl;
    }

    public String getPkgName() {

        return pkgName;
    }

    public void setPkgName(String pkgName) {

        this.pkgName = pkgName;
    }

    public long getFileLength() {

        return fileLength;
    }

    public void setFileLength(long fileLength) {

        this.fileLength = fileLength;
    }

    public String getFileHeadMd5() {

        return fileHeadMd5;
    }

    public void setFileHeadMd5(String fileHeadMd5) {

        this.fileHeadMd5 = fileHeadMd5;
    }

    public String getFileTailCrc() {

        return fileTailCrc;
    }

    public void setFileTailCrc(String fileTailCrc) {

        this.fileTailCrc = fileTailCrc;
    }

    public void setFromCache(boolean fromCache) {

        this.fromCache = fromCache;
    }

    public boolean isFromCache() {

        return fromCache;
    }

    public void setValidTime(long validTime) {

        this.validTime = validTime;
    }

    public void setDestUrl(String destUrl) {

        this.destUrl = destUrl;
    }

    public String getDeepLink() {

        return deepLink;
    }

    public void setDeepLink(String deepLink) {

        this.deepLink = deepLink;
    }

    public String getActionType() {

        return actionType;
    }

    /**
     * Exact, case-sensitive match against "down".
     */
    public boolean isDownActionType() {

        return "down".equals(actionType);
    }

    public void setActionType(String actionType) {

        this.actionType = actionType;
    }

    public String getTemplateId() {

        return templateId;
    }

    /**
     * Logs the event type and URLs at debug level and returns the list unchanged.
     */
    public List<String> getFeedbackUrls(AdEvent event) {

        List<String> list = seatbidFeedback.getFeedbackUrls(event);
        LOGGER.d("ADEvent:%s, \nurls:%s", event.getType(), toString(list));
        return list;
    }

    /**
     * 获取视频回调事件配置的偏移量
     */
    public List<Float> getVideoFeedbackEventOffsets(String type, String subType) {

        List<Float> list = seatbidFeedback.getVideoFeedbackEventOffsets(type, subType);
        LOGGER.d("OffsetType:%s, \noffsets:%s", subType, toString(list));
        return list;
    }

    /**
     * Capacity 7 fits the six fixed keys plus the optional "fromCache". That key is added only
     * when true, so its absence means the ad was not from cache. posId and appId are null for an
     * instance built from null properties.
     */
    public Map<String, String> buildStatMap() {

        Map<String, String> map = new HashMap<>(7);

        map.put("posId", posId);
        map.put("appId", appId);
        map.put("impId", impId);
        map.put("platformId", platformId);
        map.put("adType", String.valueOf(adType.value()));
        map.put("bid", bid);
        if (fromCache) {
            map.put("fromCache", String.valueOf(true));
        }

        return map;
    }

    /**
     * For ["a","b"] this yields "[\na,\nb,\n]"; a null list gives "[\n]".
     */
    private String toString(List list) {

        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("\n");
        if (list != null) {

            for (final Object o : list) {
                builder.append(o);
                builder.append(",");
                builder.append("\n");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Throws at once if "data" or its "bid" is missing. Otherwise it first updates the template
     * resource named in the system config; if that reports the template is not current, all
     * seatbids are skipped and the error is preset to the template-missing code. Skipped entries
     * overwrite errorCode and errorMessage, so an empty result throws with the last skip reason.
     * With no entries at all and a current template, it throws with code 0 and an empty message.
     */
    public static List<NGAPropertiesExtra> parseAll(AdType adType, String appId, String posId, JSONObject json) throws LoadAdException {

        List<NGAPropertiesExtra> list = new ArrayList<>();
        JSONObject data = json.optJSONObject("data");
        if (data == null) {

            throw new LoadAdException(AdpRequestConstant.CODE_RESPONSE_DATA_EMPTY, AdpRequestConstant.MSG_RESPONSE_DATA_EMPTY);
        }

        String bid = data.optString("bid");
        if (TextUtils.isEmpty(bid)) {

            throw new LoadAdException(AdpRequestConstant.CODE_RESPONSE_BID_MISSING, AdpRequestConstant.MSG_RESPONSE_BID_MISSING);
        }

        BizSystemConfig systemConfig = BizSystemConfig.parse(data.optString("systemConfig"));
        BizSystemConfig.BizResourceConfig resourceConfig = systemConfig.resourceConfig;

        boolean isTemplateUptoDate = TemplateController.getInstance().updateTemplate(resourceConfig.templateUrl, resourceConfig.templateMd5, resourceConfig.templateFileName);

        int errorCode = isTemplateUptoDate ? 0 : AdpRequestConstant.CODE_RESPONSE_TEMPLATE_MISSING;
        String errorMessage = isTemplateUptoDate ? "" : AdpRequestConstant.MSG_RESPONSE_TEMPLATE_MISSING;

        JSONArray seatbids = data.optJSONArray("seatbids");
        // optJSONArray returns null when "seatbids" is absent or not an array, and that counts as
        // zero entries.
        int count = seatbids == null ? 0 : seatbids.length();

        // 首先处理API广告
        for (int index = 0; index < count && isTemplateUptoDate; ++index) {

            JSONObject jo = seatbids.optJSONObject(index);
            String platformId = jo.optString("platformId");
            String impId = jo.optString("impId");
            long validTime = jo.optLong("validTime");
            String actionType = jo.optString("actionType");
            String destUrl = jo.optString("destUrl");
            String deepLink = jo.optString("deepLink");
            String downloadName = jo.optString("downloadName");
            String logoUrl = jo.optString("logoUrl");
            String adLogoUrl = jo.optString("adLogoUrl");
            String pkgName = jo.optString("pkgName");
            long fileLength = jo.optLong("fileLength");
            String fileHeadMd5 = jo.optString("fileHeadMd5", "");
            String fileTailCrc = jo.optString("fileTailCrc", "");
            String templateId = jo.optString("templateId", "");

            if (TextUtils.isEmpty(platformId) || TextUtils.isEmpty(impId)) {

                errorCode = TextUtils.isEmpty(platformId) ? AdpRequestConstant.CODE_RESPONSE_PLATFORM_ID_MISSING : AdpRequestConstant.CODE_RESPONSE_IMP_ID_MISSING;
                errorMessage = TextUtils.isEmpty(platformId) ? "platform id is missing self" : "imp id is missing " + platformId;
                continue;
            }

            NGAPropertiesExtra extra = new NGAPropertiesExtra(adType, appId, posId);
            // Each instance gets the whole response, so switchAdByImpId can later move it to any
            // other seatbid.
            extra.setResponseJson(json);
            extra.setActionType(actionType);
            extra.setFileLength(fileLength);
            extra.setFileHeadMd5(fileHeadMd5);
            extra.setFileTailCrc(fileTailCrc);
            extra.setValidTime(validTime);
            extra.setDestUrl(destUrl);
            extra.setDeepLink(deepLink);
            extra.setDownloadName(downloadName);
            extra.setLogoUrl(logoUrl);
            extra.setAdLogoUrl(adLogoUrl);
            extra.setPkgName(pkgName);
            extra.setApiAd(platformId, impId, bid, index, jo);
            extra.templateId = templateId;
            list.add(extra);

            // Stops after the first seatbid that has both ids, so the list holds at most one API
            // ad, placed before all SDK ads.
            break;
        }

        // 再处理接入3rd sdk的广告
        JSONArray sdks = data.optJSONArray("3rdsdks");
        count = sdks == null ? 0 : sdks.length();
        for (int index = 0; index < count; ++index) {

            JSONObject jo = sdks.optJSONObject(index);
            String platformId = jo.optString("platformId");
            String mediaId = jo.optString("mediaId");
            String slotId = jo.optString("slotId");
            String appKey = jo.optString("appKey");
            String logoUrl = jo.optString("logoUrl");
            String adLogoUrl = jo.optString("adLogoUrl");
            long validTime = jo.optLong("validTime");
            String templateId = jo.optString("templateId", "");

            if (TextUtils.isEmpty(platformId)) {

                errorCode = AdpRequestConstant.CODE_RESPONSE_PLATFORM_ID_MISSING;
                errorMessage = "platform id is missing 3rd";
                continue;
            }

            // An entry is dropped only when all three ids are empty; any one of them is enough to
            // keep it.
            if (TextUtils.isEmpty(mediaId)
                    && TextUtils.isEmpty(slotId)
                    && TextUtils.isEmpty(appKey)) {

                errorCode = AdpRequestConstant.CODE_RESPONSE_3RD_ID_MISSING;
                errorMessage = AdpRequestConstant.MSG_RESPONSE_3RD_ID_MISSING;
                continue;
            }

            NGAPropertiesExtra eachExtra = new NGAPropertiesExtra(adType, appId, posId);
            eachExtra.setResponseJson(json);
            eachExtra.setValidTime(validTime);
            eachExtra.setAppKey(appKey);
            eachExtra.setLogoUrl(logoUrl);
            eachExtra.setAdLogoUrl(adLogoUrl);
            // bid is the response-level "bid", shared by every entry; index is the position in
            // "3rdsdks", not in the result list.
            eachExtra.setSdkAd(platformId, mediaId, slotId, bid, index, appKey);
            eachExtra.templateId = templateId;
            list.add(eachExtra);
        }

        if (list.isEmpty()) {

            throw new LoadAdException(errorCode, errorMessage);
        }

        return list;
    }
}

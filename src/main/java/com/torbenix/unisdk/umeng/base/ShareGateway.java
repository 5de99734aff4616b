/*
 * Sets up the Umeng share SDK and runs shares to QQ, Qzone, Wechat, Wechat timeline and Sina
 * Weibo, either directly or through a share board that also holds custom buttons. The constructor
 * configures the SDK and builds an ordered chain of processors that fill a ShareAction from an
 * RtShareInfo. share() checks its inputs and the platform, then prepares and sends one
 * ShareAction. openShareDialog() builds the board's display list and custom buttons, then prepares
 * a fresh ShareAction on each click. RantuUMShareListener turns SDK results into ShareCallback
 * calls, and the custom button list is rebuilt on each dialog opening and read back on click.
 */
package com.torbenix.unisdk.umeng.base;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.widget.Toast;

import com.torbenix.ejoysdk.utils.DeviceInfoUtil;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.ShareInterface;
import com.torbenix.unisdk.umeng.R;
import com.torbenix.unisdk.umeng.base.buttons.CopyLinkButton;
import com.torbenix.unisdk.umeng.base.buttons.CustomButton;
import com.torbenix.unisdk.umeng.base.buttons.MoreButton;
import com.torbenix.unisdk.umeng.base.buttons.ShareButton;
import com.torbenix.unisdk.umeng.base.processor.FillCommonParamsProcessor;
import com.torbenix.unisdk.umeng.base.processor.MoreFillActionProcessor;
import com.torbenix.unisdk.umeng.base.processor.QQFillActionProcessor;
import com.torbenix.unisdk.umeng.base.processor.QzoneFillActionProcessor;
import com.torbenix.unisdk.umeng.base.processor.SinaFillActionProcessor;
import com.torbenix.unisdk.umeng.base.processor.WechatFillActionProcessor;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ShareSDK service. It is also a facade class of {@link com.umeng.socialize.UMShareAPI}
 */
public final class ShareGateway {

    /**
     * Shared by every log call here, including those in the nested static listener.
     */
    private static final String TAG = "umeng#ShareGateway";

    private static final String STAT_KEY_SHARE_METHOD = "sharemethod";
    private static final String STAT_KEY_SHARE_CONTENT = "sharecontent";
    private static final String STAT_KEY_SHARE_PAGE = "sharepage";
    private static final String STAT_KEY_RESULT = "result";

    /**
     * Read during SDK setup, by every processor call, by the support checks and for board
     * resources.
     */
    private Context mContext;

    private UMShareAPI mShareAPI;

    /**
     * Ordered chain. prepareShareAction runs every processor whose accept() returns true, in this
     * list order.
     */
    private List<ShareInfoProcessor> mShareInfoProcessors;

    /**
     * Platform names compared as strings. It starts empty in the constructor, and while it has no
     * entries every platform passes isPlatformForbidden.
     */
    private JSONArray mForbiddenArr;

    /**
     * Created lazily by getShareBoardConfig and reused for every later dialog.
     */
    private ShareBoardConfig mShareBoardConfig;

    /**
     * Despite the name, this is a list in insertion order. withPlatforms clears and refills it on
     * each dialog opening, and the board's click handler searches it by keyword.
     */
    private List<ShareButton> mCustomShareButtonMap;

    /**
     * Links a platform name to the processor that checks support. Both Wechat names share one
     * processor, and any name missing here, such as "more" or "fzlj", makes checkPlatformValid
     * return 10004.
     */
    private Map<String, ShareInfoProcessor> mPlatformProcessorMap;

    /**
     * Order matters: mContext must be set before initUMShare, which reads it. The map must exist
     * before initProcessors fills it.
     */
    public ShareGateway(Context context, UmengPlatformConfig umengPlatformConfig) {
        mForbiddenArr = new JSONArray();
        mCustomShareButtonMap = new ArrayList<>();
        mPlatformProcessorMap = new HashMap<>();

        // initialize the attribute
        mContext = context;

        // initialize the Umeng Share SDK
        initUMShare(umengPlatformConfig);

        // initialize the processors
        initProcessors();
    }

    private void initProcessors() {
        // Five is only the initial capacity; the list grows to hold the six processors added
        // below.
        mShareInfoProcessors = new ArrayList<>(5);

        FillCommonParamsProcessor fillCommonParamsProcessor = new FillCommonParamsProcessor();
        WechatFillActionProcessor wechatFillActionProcessor = new WechatFillActionProcessor();
        QQFillActionProcessor qqFillActionProcessor = new QQFillActionProcessor();
        QzoneFillActionProcessor qzoneFillActionProcessor = new QzoneFillActionProcessor();
        SinaFillActionProcessor sinaFillActionProcessor = new SinaFillActionProcessor();
        MoreFillActionProcessor moreFillActionProcessor = new MoreFillActionProcessor();

        // Processors run in this insertion order, so for any share that both accept,
        // FillCommonParamsProcessor runs before the platform-specific ones and
        // MoreFillActionProcessor runs last.
        mShareInfoProcessors.add(fillCommonParamsProcessor);
        mShareInfoProcessors.add(wechatFillActionProcessor);
        mShareInfoProcessors.add(qqFillActionProcessor);
        mShareInfoProcessors.add(qzoneFillActionProcessor);
        mShareInfoProcessors.add(sinaFillActionProcessor);
        mShareInfoProcessors.add(moreFillActionProcessor);

        // These five keys are the same names that getInnerPlatformBySharePlatform maps to
        // SHARE_MEDIA values.
        mPlatformProcessorMap.put("qq_share_messenger", qqFillActionProcessor);
        mPlatformProcessorMap.put("qq_share_qzone", qzoneFillActionProcessor);
        mPlatformProcessorMap.put("wechat_share_messenger", wechatFillActionProcessor);
        mPlatformProcessorMap.put("wechat_share_timeline", wechatFillActionProcessor);
        mPlatformProcessorMap.put("sina_share_weibo", sinaFillActionProcessor);
    }

    private void initUMShare(UmengPlatformConfig config) {
        // Joins the channel and sub-channel ids with an underscore, e.g. "a" and "b" become "a_b".
        String channel = DeviceInfoUtil.getDSChannelId(mContext) + "_" + DeviceInfoUtil.getDSSubChannelId(mContext);
        // preInit and init get the same app key and channel; init also sets the phone device type
        // and an empty string for its last argument.
        UMConfigure.preInit(mContext, config.umengAppKey, channel);
        UMConfigure.init(mContext, config.umengAppKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");

        // Set log enable true
        UMConfigure.setLogEnabled(true);

        // Package name plus ".fileprovider", e.g. "com.example.game" gives
        // "com.example.game.fileprovider". The same authority is registered for Wechat, Sina and
        // QQ below.
        String fileProviderAuthority = mContext.getPackageName() + ".fileprovider";

        // Wechat
        PlatformConfig.setWeixin(config.wechatAppId, config.wechatAppSecret);
        PlatformConfig.setWXFileProvider(fileProviderAuthority);

        // Sina
        PlatformConfig.setSinaWeibo(config.sinaAppId, config.sinaAppSecret, config.sinaUrl);
        PlatformConfig.setSinaFileProvider(fileProviderAuthority);

        // QQ
        PlatformConfig.setQQZone(config.qqAppId, config.qqAppSecret);
        PlatformConfig.setQQFileProvider(fileProviderAuthority);

        // Obtain Share SDK
        mShareAPI = UMShareAPI.get(mContext);
    }

    /**
     * 分享
     *
     * @param platform       分享平台 {@link SharePlatform}
     * @param shareInfo      分享参数 {@link RtShareInfo}
     * @param shareCallback  回调
     */
    public void share(final Activity activity, final RtShareInfo shareInfo,
                      final SharePlatform platform, final ShareInterface.ShareCallback shareCallback) {
        // Checks run in order: shareInfo, activity, forbidden list, platform support. Each failure
        // reports its own code through shareCallback, so shareCallback and platform must be
        // non-null.
        if (shareInfo == null) {
            LogUtil.e(TAG, "ShareGateway# share, 'shareInfo' is null!");
            shareCallback.onError(10001, "shareInfo is null!");
            return;
        }

        // Check the foreground activity
        if (activity == null) {
            // No foreground activity to share
            LogUtil.e(TAG, "ShareGateway# share, no foreground activity");
            shareCallback.onError(10002, "activity is null!");
            return;
        }

        // Check the platform forbidden
        if (isPlatformForbidden(platform.getPlatform())) {
            LogUtil.e(TAG, "ShareGateway# share, platform forbidden.");
            shareCallback.onError(10003, "share platform is forbidden!");
            return;
        }

        // Check whether sharing to the platform is supported
        Pair<Integer, String> pair = checkPlatformValid(platform.getPlatform());
        // Any nonzero code from the processor's support check goes to the caller unchanged, along
        // with its message.
        if (pair.first.intValue() != 0) {
            LogUtil.e(TAG, "ShareGateway# share, platform is not support.");
            shareCallback.onError(pair.first, pair.second);
            return;
        }

        final ShareAction shareAction = new ShareAction(activity);
        final UMShareListener umShareListener = new RantuUMShareListener(mContext, shareInfo, shareCallback);

        // Not null here: checkPlatformValid has already rejected any name outside the five that
        // this switch maps.
        SHARE_MEDIA sharePlatform = getInnerPlatformBySharePlatform(platform);
        LogUtil.i(TAG, "get umeng share platform :" + sharePlatform);

        // An exception from a processor or from the SDK call is routed to the listener, which
        // reports error 10006 to the caller.
        try {
            prepareShareAction(shareAction, shareInfo, platform.getPlatform());
            shareAction.setPlatform(sharePlatform).setCallback(umShareListener).share();
        } catch (Exception exception) {
            umShareListener.onError(sharePlatform, exception);
        }
    }

    /**
     * Unlike share(), a null shareInfo or activity is only logged here, and shareCallback is never
     * called.
     */
    public void openShareDialog(final Activity activity, final RtShareInfo shareInfo,
                                ArrayList<SharePlatform> platformList,
                                final ShareInterface.ShareCallback shareCallback) {
        if (shareInfo == null) {
            // No share information to pass
            LogUtil.e(TAG, "Argument 'shareInfo' is null!");
            return;
        }

        // Check the foreground activity
        if (activity == null) {
            // No foreground activity to share
            LogUtil.e(TAG, "no foreground activity");
            return;
        }

        final RantuUMShareListener umShareListener = new RantuUMShareListener(mContext, shareInfo, shareCallback);
        final ShareAction shareAction = new ShareAction(activity);
        // Replaces the display list and the custom button list for this dialog.
        withPlatforms(shareAction, platformList);

        shareAction.setShareboardclickCallback(new ShareBoardlistener() {

            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
                // platform is null for buttons added through ShareAction.addButton; those are looked up by keyword
                umShareListener.setPlatform(snsPlatform.mKeyword);
                // Each click builds a fresh ShareAction, apart from the board's own action.
                ShareAction shareAction = new ShareAction(activity);
                ShareButton shareButton = findShareButtonByKeyword(snsPlatform.mKeyword);
                // A built-in board item takes its name from translateToRantuPlatform. Otherwise
                // the matching button's platform field is used, and with no button the name is
                // null. For example, a Sina entry was added as a CustomButton, so it arrives with
                // a null platform and gets the name "sina_share_weibo" from its button.
                String platformName = (platform != null) ? translateToRantuPlatform(platform) : (shareButton != null) ? shareButton.platform : null;
                // A "custom" button gets the fresh action's content before any processor has
                // filled it.
                if ("custom".equals(platformName)) {
                    if (shareButton != null) {
                        shareButton.onShareBtnClick(activity, shareAction.getShareContent(), umShareListener);
                    }
                    return;
                }
                if (platformName == null) {
                    // When platform is null, the listener logs the name as "unknown".
                    umShareListener.onError(platform, new RuntimeException("cannot find platform"));
                    return;
                }
                // Only built-in platforms are checked for an installed app; buttons added through
                // addButton skip this check.
                if (platform != null && !mShareAPI.isInstall(activity, platform)) {
                    Toast.makeText(activity, activity.getString(R.string.share_app_not_installed), Toast.LENGTH_SHORT).show();
                    umShareListener.onError(platform, new RuntimeException("platform app has not installed"));
                    return;
                }
                // If preparation fails, the error is reported and nothing is shared.
                try {
                    prepareShareAction(shareAction, shareInfo, platformName);
                } catch (Exception exception) {
                    umShareListener.onError(platform, exception);
                    return;
                }
                // Custom buttons get the prepared content and the listener, and do the sharing
                // themselves.
                if (shareButton != null) {
                    shareButton.onShareBtnClick(activity, shareAction.getShareContent(), umShareListener);
                } else {
                    shareAction.setPlatform(platform).setCallback(umShareListener).share();
                }
            }
        }).setCallback(umShareListener).open(getShareBoardConfig());
    }

    /**
     * A null or empty array leaves platformList null, which withPlatforms replaces with the
     * default list.
     */
    public void openShareDialog(final Activity activity, final RtShareInfo shareInfo,
                                String[] platforms, final ShareInterface.ShareCallback shareCallback) {
        ArrayList<SharePlatform> platformList = null;

        if (platforms != null && platforms.length > 0) {
            platformList = new ArrayList<>();
            for (String platform : platforms) {
                platformList.add(new SharePlatform(platform));
            }
        }

        openShareDialog(activity, shareInfo, platformList, shareCallback);
    }

    /**
     * To config all attribute of share board style.
     * <p>
     * Full constructor of Share Board Config {@link ShareBoardConfig}
     *
     * @return A simple ShareBoardConfig objects for global use.
     */
    private ShareBoardConfig getShareBoardConfig() {
        // Built on the first call: no cancel button, no title, an indicator shown, and a white
        // board background.
        if (mShareBoardConfig == null) {
            mShareBoardConfig = new ShareBoardConfig()
                    .setCancelButtonVisibility(false)
                    .setTitleVisibility(false)
                    .setIndicatorVisibility(true)
                    .setShareboardBackgroundColor(mContext.getResources().getColor(android.R.color.white))
                    .setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE)
                    .setIndicatorColor(0xFFFFFF, 0xFFFFFF);
        }
        return mShareBoardConfig;
    }

    /**
     * Get the share button which match the keyword
     *
     * @param keyword keyword for share type
     * @return {@link ShareButton}
     */
    private ShareButton findShareButtonByKeyword(String keyword) {
        // A null keyword matches no button.
        if (keyword == null) {
            return null;
        }

        ShareButton button = null;

        for (ShareButton shareButton : mCustomShareButtonMap) {
            if (keyword.equals(shareButton.keyword)) {
                button = shareButton;
                break;
            }
        }

        return button;
    }

    /**
     * 根据不同的平台, 调接口设置分享内容
     *
     * @param shareAction {@link ShareAction}
     * @param shareInfo   {@link RtShareInfo}
     * @param platform    {@link String}
     */
    private void prepareShareAction(final ShareAction shareAction, final RtShareInfo shareInfo, final String platform) {
        // Start and end times give the cost in milliseconds that is logged below.
        final long start = System.currentTimeMillis();
        LogUtil.i(TAG, String.format("Begin preparation, platform: %s, share info: %s", platform, shareInfo));

        // Several processors may accept the same share; each one that accepts acts on the same
        // ShareAction in turn.
        for (ShareInfoProcessor shareInfoProcessor : mShareInfoProcessors) {
            if (shareInfoProcessor.accept(shareInfo, platform)) {
                shareInfoProcessor.process(mContext, shareInfo, shareAction, platform);
            }
        }

        final long end = System.currentTimeMillis();

        LogUtil.i(TAG, String.format("Finish preparation, seq: %d, platform: %s, cost %d ms",
                shareInfo.getSeq(), platform, end - start));

        LogUtil.i(TAG, String.format("share out: %s", shareInfo.toDetailString()));
    }

    private ShareAction withPlatforms(ShareAction shareAction, ArrayList<SharePlatform> platformList) {

        // Both null and empty fall back to ShareConfigs' default list.
        if (platformList == null || platformList.isEmpty()) {
            platformList = ShareConfigs.getDefaultSharePlatformList();
        }
        ArrayList<SHARE_MEDIA> tmpList = new ArrayList<>();
        ArrayList<SharePlatform> containCustoms = new ArrayList<>();
        // Clearing first keeps buttons from an earlier dialog from matching clicks on this one.
        mCustomShareButtonMap.clear();
        for (SharePlatform platform : platformList) {
            // Forbidden names are dropped before they become either board items or buttons.
            if (isPlatformForbidden(platform.getPlatform())) {
                continue;
            }
            // Only four names become built-in items. "sina_share_weibo" falls to the custom path
            // and becomes a CustomButton whose platform is that name.
            if ("qq_share_messenger".equals(platform.getPlatform())) {
                tmpList.add(SHARE_MEDIA.QQ);
            } else if ("qq_share_qzone".equals(platform.getPlatform())) {
                tmpList.add(SHARE_MEDIA.QZONE);
            } else if ("wechat_share_messenger".equals(platform.getPlatform())) {
                tmpList.add(SHARE_MEDIA.WEIXIN);
            } else if ("wechat_share_timeline".equals(platform.getPlatform())) {
                tmpList.add(SHARE_MEDIA.WEIXIN_CIRCLE);
            } else {
                containCustoms.add(platform);
            }
        }
        // The array is sized to the collected list, so only the items kept above are shown.
        final SHARE_MEDIA[] displayList = new SHARE_MEDIA[tmpList.size()];
        tmpList.toArray(displayList);
        shareAction.setDisplayList(displayList);

        // A "more" entry anywhere in the list adds one MoreButton after every other custom button,
        // even if "more" is listed more than once.
        boolean containMoreButton = false;
        for (SharePlatform platform : containCustoms) {
            if ("more".equals(platform.getPlatform())) {
                containMoreButton = true;
            } else if ("fzlj".equals(platform.getPlatform())) {
                // "fzlj" uses CopyLinkButton's own word, keyword and icons rather than those
                // carried by the platform.
                CopyLinkButton btn = new CopyLinkButton();
                shareAction.addButton(btn.showword, btn.keyword, btn.icon, btn.grayicon);
                // Each dialog opening replaces the buttons here. A keyword lookup returns the first
                // match in insertion order.
                mCustomShareButtonMap.add(btn);
            } else {
                // Every other name takes its word, keyword and icons from the SharePlatform. Its
                // platform string is kept on the button for the click handler.
                CustomButton btn = new CustomButton(platform.getShowWord(), platform.getKeyword(), platform.getIcon(), platform.getGrayIcon(), platform.getPlatform());
                shareAction.addButton(platform.getShowWord(), platform.getKeyword(), platform.getIcon(), platform.getGrayIcon());
                mCustomShareButtonMap.add(btn);
            }
        }
        if (containMoreButton) {
            MoreButton btn = new MoreButton();
            shareAction.addButton(btn.showword, btn.keyword, btn.icon, btn.grayicon);
            mCustomShareButtonMap.add(btn);
        }

        return shareAction;
    }

    /**
     * This platform is forbidden or not.
     *
     * @param platform platform name
     * @return true if share platform disabled
     */
    public boolean isPlatformForbidden(String platform) {
        // Linear scan. A null platform never equals an entry, so it is never reported as
        // forbidden.
        int len = mForbiddenArr.length();

        if (len == 0) {
            return false;
        }

        for (int i = 0; i < len; ++i) {
            if (mForbiddenArr.optString(i).equals(platform)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check whether sharing to the platform is supported
     *
     * @param platform share platform
     * @return error code and message. If no error occurs, the error code is 0.
     */
    public Pair<Integer, String> checkPlatformValid(String platform) {
        // Unknown or null names are not in the map and get code 10004.
        ShareInfoProcessor processor = mPlatformProcessorMap.get(platform);

        if (processor != null) {
            return processor.checkShareSupport(mContext);
        } else {
            return new Pair<>(10004, "不支持此平台分享");
        }
    }

    /**
     * Names outside these five give null.
     */
    private static SHARE_MEDIA getInnerPlatformBySharePlatform(SharePlatform platform) {
        switch (platform.getPlatform()) {
            case "qq_share_messenger":
                return SHARE_MEDIA.QQ;
            case "qq_share_qzone":
                return SHARE_MEDIA.QZONE;
            case "wechat_share_messenger":
                return SHARE_MEDIA.WEIXIN;
            case "wechat_share_timeline":
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case "sina_share_weibo":
                return SHARE_MEDIA.SINA;
            default:
                return null;
        }
    }

    /**
     * The reverse mapping used for log text and for naming built-in board clicks: null gives
     * "unknown", DROPBOX gives "fzlj", and any other unlisted value gives "more".
     */
    private static String translateToRantuPlatform(SHARE_MEDIA media) {
        if (media == null) {
            return "unknown";
        }
        switch (media) {
            case WEIXIN:
                return "wechat_share_messenger";
            case WEIXIN_CIRCLE:
                return "wechat_share_timeline";
            case SINA:
                return "sina_share_weibo";
            case QQ:
                return "qq_share_messenger";
            case QZONE:
                return "qq_share_qzone";
            case DROPBOX:
                return "fzlj";
            default:
                return "more";
        }
    }

    private static String translateToStr(Context context, SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
                return context.getString(R.string.flatform_name_wechat);
            case WEIXIN_CIRCLE:
                return context.getString(R.string.flatform_name_timeline);
            case SINA:
                return context.getString(R.string.flatform_name_sina);
            case QQ:
                return context.getString(R.string.flatform_name_qq);
            case QZONE:
                return context.getString(R.string.flatform_name_qzone);
            default:
                return "";
        }
    }

    /**
     * Share listener of  Rantu SDK
     */
    private static class RantuUMShareListener implements UMShareListener {

        /**
         * Context, shareInfo and callback are fixed at construction; only mPlatform changes later.
         */
        private Context context;
        private RtShareInfo shareInfo;
        private ShareInterface.ShareCallback shareCallback;

        /**
         * Keyword of the board item last clicked; only the dialog path sets it.
         */
        private String mPlatform;

        RantuUMShareListener(Context context, RtShareInfo shareInfo, ShareInterface.ShareCallback shareCallback) {
            this.context = context;
            this.shareInfo = shareInfo;
            this.shareCallback = shareCallback;
        }

        void setPlatform(String platform) {
            mPlatform = platform;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtil.i(TAG, String.format("onStart SHARE_MEDIA: %s", share_media.getName()));
        }

        @Override
        public void onResult(final SHARE_MEDIA platformForParam) {

            String platform = mPlatform;

            if (!SHARE_MEDIA.KAKAO.equals(platformForParam)) {
                LogUtil.e(TAG, String.format("onError while share to %s", translateToRantuPlatform(platformForParam)));
            }

            // Success is reported with an empty JSONObject whatever platform is passed.
            shareCallback.onSuccess(new JSONObject());
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // The message names the translated platform and the throwable's message. A null
            // throwable prints as "null".
            String errorMsg = String.format("onError while share to %s, errMsg:%s",
                    translateToRantuPlatform(share_media), throwable != null ? throwable.getMessage() : null);
            LogUtil.e(TAG, errorMsg);
            if (throwable != null) {
                LogUtil.e(TAG, throwable.getMessage());
            }
            // Every error passing through this listener reaches the caller as code 10006, with the
            // message built above.
            shareCallback.onError(10006, errorMsg);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            LogUtil.e(TAG, String.format("onCancel while share to %s", translateToRantuPlatform(share_media)));
            // Cancellation is logged at error level and forwarded with no details.
            shareCallback.onCancel();
        }
    }

    /**
     * The configuration for using Umeng Share SDK
     */
    public static class UmengPlatformConfig {

        public String umengAppKey; // Umeng app key

        public String qqAppId; // QQ share app id
        public String qqAppSecret; // QQ share app secret key

        public String wechatAppId; // Wechat share app id
        public String wechatAppSecret; // Wechat share app secret key

        public String sinaAppId; // Sina share app id
        public String sinaAppSecret; // Sina share app secret key
        /**
         * Passed to setSinaWeibo as its third argument, after the Sina app id and secret.
         */
        public String sinaUrl;
    }
}

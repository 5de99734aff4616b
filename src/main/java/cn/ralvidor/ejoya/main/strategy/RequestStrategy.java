/*
 * Main ad request pipeline. requestAd applies type switching, rejects a position that was accepted
 * too recently and runs the type adapter; requestInner then tries a cached server response before
 * asking the server. Every response, whether cached, fresh or a retry for another position, passes
 * through one shared callback. That callback stores the first extra in the properties, logs
 * success with the elapsed time and hands the result to AdFlowProcessor; failures are logged and
 * sent to the listener. With caching enabled, the listener is also wrapped so that a loaded ad is
 * saved when ready and removed when shown.
 */
package cn.ralvidor.ejoya.main.strategy;

import cn.ralvidor.ejoya.AdpRequestConstant;
import cn.ralvidor.ejoya.base.Callback;
import cn.ralvidor.ejoya.base.properties.PropertiesDetector;
import cn.ralvidor.ejoya.config.AdCacheConfig;
import cn.ralvidor.ejoya.config.AdSwitchConfig;
import cn.ralvidor.ejoya.config.RequestCtrlConfig;
import cn.ralvidor.ejoya.main.cache.AdCache;
import cn.ralvidor.ejoya.main.cache.AdInfo;
import cn.ralvidor.ejoya.net.AdService;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAdController;
import cn.ralvidor.ejoya.properties.NGAdListener;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.dsp.AdFlowProcessor;
import cn.ralvidor.ejoya.router.swtich.NGAPropertiesSwitcher;
import cn.ralvidor.ejoya.stat.access.BizLog;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.thread.TaskExecutor;

import java.util.Hashtable;
import java.util.Map;

public class RequestStrategy {
    private static final NGLog LOGGER = NGLog.createNGLog(RequestStrategy.class.getName());

    private static class SingleHolder {
        private static final RequestStrategy INSTANCE = new RequestStrategy();
    }

    public static RequestStrategy getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Time of the last accepted request in epoch milliseconds, keyed by the position id taken from
     * NGAPropertiesExtra. It lives on the singleton, so it spans every request in the process.
     */
    private Map<String, Long> mLastRequestTimeMap = new Hashtable<>();

    /**
     * Returns true, and reports CODE_REQUEST_TOO_FREQUENTLY to the listener, when the same
     * position was accepted less than RequestCtrlConfig's gap ago. Only accepted requests update
     * the map. Example: gap 3000, last accepted at 10000, now 11500: 1500 < 3000, so the request
     * is rejected and 10000 is kept; at 13200 the gap is 3200, so it is accepted and stored.
     */
    private boolean isRequestAdFrequently(final NGAProperties properties) {
        String adStrategy = NGAPropertiesExtra.extract(properties).getPosId();

        long preRequestTime;
        Long val = mLastRequestTimeMap.get(adStrategy);
        // An unseen key counts as time 0, so its gap equals the current epoch time and the first
        // request passes unless the configured gap is larger.
        preRequestTime = val != null ? val : 0;

        long currRequestTime = System.currentTimeMillis();
        long timeGap = currRequestTime - preRequestTime;

        long timegap = RequestCtrlConfig.getRequestTimeGap();

        boolean limited = timeGap < timegap;
        if (limited) {
            // The error goes through TaskExecutor on the UI thread, with the elapsed gap passed as
            // the first argument, instead of being reported inline.
            TaskExecutor.scheduleTaskOnUiThread(timeGap, new Runnable() {
                @Override
                public void run() {
                    properties.getListener().onErrorAd(
                            AdpRequestConstant.CODE_REQUEST_TOO_FREQUENTLY,
                            AdpRequestConstant.MSG_REQUEST_TOO_FREQUENTLY);
                }
            });
            return true;
        }

        mLastRequestTimeMap.put(adStrategy, currRequestTime);
        return false;
    }

    private NGAProperties transformAdType(NGAProperties ngAproperties) {
        // Same switching step as in EJoyAdStrategy: detector normalisation, then an optional
        // switch to the configured ad type and position.
        NGAProperties properties = PropertiesDetector.getInstance().transformTo(ngAproperties);
        if (AdSwitchConfig.enable()) {
            final AdSwitchConfig.SwitchItem switchItem = AdSwitchConfig.getSwitchItem(properties.getPositionId());
            if (switchItem != null
                    && NGAPropertiesExtra.AdType.get(switchItem.toAdType) != NGAPropertiesExtra.AdType.UNKNOWM) {
                properties = NGAPropertiesSwitcher.makeSwitch(properties, switchItem.toAdType, switchItem.toPosId);
            }
        }
        return properties;
    }

    /**
     * 请求广告的开放接口
     */
    public void requestAd(NGAProperties originProperties) {
        // The frequency check and the adapter both work on the switched properties, not the
        // caller's original object.
        final NGAProperties properties = transformAdType(originProperties);
        //判断是否请求频繁
        if (isRequestAdFrequently(properties)) {
            return;
        }

        AdTypeAdapter.adapt(properties, new Callback<NGAProperties>() {
            @Override
            public void onSuccess(NGAProperties pros) {
                requestInner(pros);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Adapter failures, such as a missing activity for a welcome ad, are logged as
                // load_ad_fail with no costTime, because timing starts only in requestInner.
                AdEvent event = new AdEvent(
                        AdEventType.AdRequestFail, errCode, errMsg);
                BizLog.getInstance().uploadBizStat(
                        properties,
                        "load_ad_fail",
                        event.buildStatMap());
                properties.getListener().onErrorAd(errCode, errMsg);
            }
        });
    }

    private void requestInner(final NGAProperties properties) {
        final long requestStartTime = System.currentTimeMillis();
        //初始化广告工作流
        final AdFlowProcessor adFlowProcessor = new AdFlowProcessor();
        //封装返回接口
        final Callback<AdService.AdRequestResult> requestResultCallback = new Callback<AdService.AdRequestResult>() {
            @Override
            public void onSuccess(AdService.AdRequestResult adRequestResult) {
                if (adRequestResult != null
                        && adRequestResult.extraList != null
                        && !adRequestResult.extraList.isEmpty()) {
                    // Only the first extra becomes the properties' extra data; the full result
                    // still goes to the flow processor.
                    properties.setExtraData(adRequestResult.extraList.get(0));

                    AdEvent event = new AdEvent(AdEventType.AdRequestSuccess);
                    event.putParam("costTime", String.valueOf(System.currentTimeMillis() - requestStartTime));
                    BizLog.getInstance().uploadBizStat(
                            properties,
                            "load_ad_success",
                            event.buildStatMap());

                    // Passing this as the callback routes retry responses back into this same
                    // onSuccess. Each retry therefore replaces the extra data, logs again and
                    // reloads through the same processor.
                    loadAd(adFlowProcessor, properties, adRequestResult, this);
                } else {
                    // A null or empty result becomes CODE_RESPONSE_DATA_UNEXPECTED_EMPTY and never
                    // reaches the flow processor.
                    onFailure(AdpRequestConstant.CODE_RESPONSE_DATA_UNEXPECTED_EMPTY,
                            AdpRequestConstant.MSG_RESPONSE_DATA_UNEXPECTED_EMPTY);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                AdEvent event = new AdEvent(
                        AdEventType.AdRequestFail, errCode, errMsg);
                event.putParam("costTime", String.valueOf(System.currentTimeMillis() - requestStartTime));
                BizLog.getInstance().uploadBizStat(
                        properties,
                        "load_ad_fail",
                        event.buildStatMap());

                properties.getListener().onErrorAd(errCode, errMsg);
            }
        };

        //开始请求
        // 1. 发送请求开始通知
        properties.getListener().onRequestAd();
        // 2. 尝试从本地获取广告
        requestAdFromCache(properties, new Callback<AdService.AdRequestResult>() {
            // A cached result is flagged as from cache, both on the result and on each extra,
            // before it joins the shared path.
            @Override
            public void onSuccess(AdService.AdRequestResult result) {
                if (result != null
                        && result.extraList != null
                        && !result.extraList.isEmpty()) {
                    result.fromCache = true;
                    for (NGAPropertiesExtra extra : result.extraList) {
                        extra.setFromCache(true);
                    }

                    requestResultCallback.onSuccess(result);
                } else {
                    // Calling this callback's own onFailure sends an empty cache hit on to the
                    // server, the same as a miss.
                    onFailure(10003,
                            "ads of request from cache is empty.");
                }
            }

            // Every cache failure leads to one server request with no alternate position: disabled
            // caching, a missing entry, or a parse of cached data that reports failure.
            // RequestAdCallbackAdapter rejects empty server results before they reach the shared
            // callback.
            @Override
            public void onFailure(int errCode, String errMsg) {
                // 3. 若没有可用广告, 则发送请求到服务器获取
                requestAdFromServer(properties, null, new RequestAdCallbackAdapter(properties, requestResultCallback));
            }
        });
    }

    /**
     * The first request passes a null advPos; retries pass the position the flow processor asks
     * for.
     */
    private void requestAdFromServer(
            final NGAProperties properties, final String advPos,
            final Callback<AdService.AdRequestResult> callback) {
        AdService.getInstance().getAdInfo(properties, advPos, callback);
    }

    private void requestAdFromCache(
            final NGAProperties properties,
            final Callback<AdService.AdRequestResult> callback) {
        // Caching is decided per ad type. When it is disabled, the listener stays unwrapped and
        // the server path runs without cache bookkeeping.
        if (!AdCacheConfig.isEnableAdCache(
                NGAPropertiesExtra.getAdType(properties, null))) {
            callback.onFailure(0, "ad cache config is disable.");
            return;
        }

        AdInfo adInfo = AdCache.getInstance().getAdInfo(
                NGAPropertiesExtra.getAdType(properties),
                properties.getPositionId());
        // On a miss the listener is wrapped before the failure below sends requestInner to the
        // server. The server path uses these same properties, so the ad it delivers is cached when
        // it becomes ready.
        if (adInfo == null) {
            final NGAdListener oldListener = properties.getListener();
            properties.setListener(new AdListenerAdapter(oldListener) {
                @Override
                public <T extends NGAdController> void onReadyAd(T controller) {
                    NGAPropertiesExtra extraData = NGAPropertiesExtra.extract(properties);
                    // The entry records the ready time, ad type, platform, position, raw response
                    // JSON and the extra's valid time. It is saved before the original listener
                    // hears onReadyAd.
                    AdInfo adInfo = new AdInfo(System.currentTimeMillis());
                    adInfo.adType = NGAPropertiesExtra.getAdType(properties, null);
                    adInfo.platformId = extraData.getPlatformId();
                    adInfo.positionId = properties.getPositionId();
                    adInfo.adData = extraData.getResponseJson();
                    adInfo.setValidTime(extraData.getValidTime());
                    AdCache.getInstance().save(adInfo);

                    super.onReadyAd(controller);
                }

                @Override
                public void onShowAd() {
                    // Showing the ad removes the entry for this type and position, so a shown ad
                    // is not loaded again from the cache.
                    AdCache.getInstance().delete(
                            NGAPropertiesExtra.getAdType(properties),
                            properties.getPositionId());
                    super.onShowAd();
                }
            });

            callback.onFailure(10003,
                    "there are no ad cache.");
        } else {
            final NGAdListener oldListener = properties.getListener();
            // On a hit, the wrapper deletes the entry once the cached ad is shown or reports an
            // error, so that response is not parsed again on the next request.
            properties.setListener(new AdListenerAdapter(oldListener) {
                @Override
                public void onShowAd() {
                    AdCache.getInstance().delete(
                            NGAPropertiesExtra.getAdType(properties),
                            properties.getPositionId());
                    super.onShowAd();
                }

                @Override
                public void onErrorAd(int code, String msg) {
                    AdCache.getInstance().delete(
                            NGAPropertiesExtra.getAdType(properties),
                            properties.getPositionId());
                    super.onErrorAd(code, msg);
                }
            });

            final NGAPropertiesExtra.AdType adType = NGAPropertiesExtra.getAdType(properties);
            final String appId = properties.getAppId();
            final String posId = properties.getPositionId();
            // An entry with no data is parsed as an empty string, and parseResponse reports the
            // outcome through the same callback.
            final String responseData = adInfo.adData != null ? adInfo.adData.toString() : "";
            AdService.getInstance().parseResponse(
                    appId,
                    posId,
                    adType,
                    responseData,
                    callback);
        }
    }

    private void loadAd(AdFlowProcessor adFlowProcessor,
                        final NGAProperties properties,
                        AdService.AdRequestResult adRequestResult,
                        final Callback<AdService.AdRequestResult> callback) {
        // Only retries are handled here: the server result for the position the processor asks for
        // is marked fromRetry and re-enters the shared callback.
        adFlowProcessor.loadAd(properties, adRequestResult, new AdFlowProcessor.FetchAdCallback() {
            @Override
            public void onRetryRequestAd(String advPos) {
                requestAdFromServer(properties, advPos, new RequestAdCallbackAdapter(properties, callback) {
                    @Override
                    public void onSuccess(AdService.AdRequestResult result) {
                        if (result != null) {
                            result.fromRetry = true;
                        }
                        super.onSuccess(result);
                    }
                });
            }
        });
    }

    /**
     * Filters server results: a null or empty extra list becomes failure 10003, and anything else
     * goes on to the wrapped callback. If the wrapped callback is null, both outcomes are dropped.
     */
    private static class RequestAdCallbackAdapter implements Callback<AdService.AdRequestResult> {
        private final NGAProperties mProperties;
        private final Callback<AdService.AdRequestResult> mCallback;

        RequestAdCallbackAdapter(NGAProperties properties,
                                 Callback<AdService.AdRequestResult> callback) {
            this.mProperties = properties;
            this.mCallback = callback;
        }

        @Override
        public void onSuccess(AdService.AdRequestResult result) {
            if (result != null && result.extraList != null && !result.extraList.isEmpty()) {
                if (mCallback != null) {
                    mCallback.onSuccess(result);
                }
            } else {
                onFailure(10003,
                        "ads of request from server is empty.");
            }
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            if (mCallback != null) {
                mCallback.onFailure(errCode, errMsg);
            }
        }
    }
}

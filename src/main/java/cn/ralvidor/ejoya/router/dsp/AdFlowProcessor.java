/*
 * Runs one ad load across a queue of per-platform loaders and reports the outcome to the client
 * listener. loadAd builds a DspAdLoader for each extra in the request result and starts the first
 * one. Loaders report back through sendMessage, which posts an AdMessageData to a main-looper
 * Handler tagged with this instance's hash code. handleMessage forwards callbacks to the client,
 * moves to the next loader on error, asks the FetchAdCallback for another request when the queue
 * is empty and retries remain, and otherwise reports the error. A delayed DSP_OVERTIME message
 * armed in prepare ends the flow unless an ad became ready first, and every accepted message is
 * forwarded to MessageManager so AdTypeMonitor can track per-type status.
 */
package cn.ralvidor.ejoya.router.dsp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ralvidor.ejoya.AdpRequestConstant;
import cn.ralvidor.ejoya.base.properties.GeneralListener;
import cn.ralvidor.ejoya.base.properties.NativeAdData;
import cn.ralvidor.ejoya.base.properties.NativeListener;
import cn.ralvidor.ejoya.message.MessageManager;
import cn.ralvidor.ejoya.net.AdService;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAVideoListener;
import cn.ralvidor.ejoya.properties.NGAWelcomeListener;
import cn.ralvidor.ejoya.properties.NGAdController;
import cn.ralvidor.ejoya.properties.NGAdListener;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.stat.access.BizLog;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.thread.TaskExecutor;
import cn.normero.library.thread.task.NGRunnable;
import cn.normero.library.thread.task.NGRunnableEnum;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

public class AdFlowProcessor {

    private static final NGLog LOGGER = NGLog.createNGLog(AdFlowProcessor.class.getName());
    /**
     * The client's own listener, captured in prepare before any loader swaps a proxy listener into
     * the shared properties; prepare must therefore run before the first prepareAd.
     */
    private NGAdListener mCpListener;
    /**
     * Set to this instance's hash code and used as Message.what on both sides, so handleMessage
     * drops foreign messages and quit can remove only this flow's pending messages.
     */
    private int mMsgId;
    private Handler mHandler;
    private Queue<DspAdLoader> mLoaderQueue;
    private FetchAdCallback mFetchAdCallback;
    private NGAPropertiesExtra.AdType mAdType;
    private NGAProperties mProperties;
    /**
     * Taken from result.needRetry; it allows a re-request once the queue is exhausted and is
     * cleared on ready or destroy.
     */
    private boolean mCanLoadNextPage = false;
    private DspAdLoader mRunningLoader;
    /**
     * Set when an ad is ready, so a later timeout message is ignored.
     */
    private volatile boolean mHasReady;

    /**
     * Set by the timeout so that a late retry result passed to loadAd selects a loader but does
     * not start it.
     */
    private volatile boolean mHasOvertime;
    /**
     * Counts network requests: one in prepare and one per retryRequestAd. With the default max of
     * 2, the first request makes it 1; after the queue fails, 1 < 2 allows a re-request (count 2);
     * the next exhaustion fails 2 < 2 and the error is reported.
     */
    private AtomicInteger mTryNetCount;


    public AdFlowProcessor() {
        mLoaderQueue = new ArrayDeque<>(2);
        mRunningLoader = null;
        mHasReady = false;
        mHasOvertime = false;
        mTryNetCount = new AtomicInteger(0);
    }

    private void incrementTryNetCount() {
        mTryNetCount.getAndIncrement();
    }

    /**
     * Replaces any remaining loaders with new ones in the result's order, each sharing mMsgId and
     * pointing back to this processor, so mMsgId must already be set.
     */
    private void refreshQueue(AdService.AdRequestResult result) {
        mLoaderQueue.clear();
        for (NGAPropertiesExtra nextExtra : result.extraList) {
            nextExtra.setProcessor(this);
            DspAdLoader nextLoader = new DspAdLoader(mMsgId, this, nextExtra);
            mLoaderQueue.offer(nextLoader);
        }
    }

    /**
     * Runs only for the first result, so the timeout is armed once and covers the whole flow,
     * retries included; the Handler uses the main looper, so handleMessage always runs on the main
     * thread.
     */
    private void prepare(NGAProperties properties) {
        mProperties = properties;
        mCpListener = properties.getListener();
        mAdType = NGAPropertiesExtra.getAdType(properties);
        mMsgId = hashCode();
        mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message message) {
                AdFlowProcessor.this.handleMessage(message);
            }
        };
        mHandler.sendMessageDelayed(getSelfMessage(DspAdLoader.DSP_OVERTIME, null), DspConfig.getMaxLoadTime());
        incrementTryNetCount();
    }

    /**
     * Counts the request before asking the callback, passing the platform id of the extra that
     * just failed.
     */
    private void retryRequestAd() {
        incrementTryNetCount();
        if (mFetchAdCallback != null) {
            mFetchAdCallback.onRetryRequestAd(NGAPropertiesExtra.extract(mProperties).getPlatformId());
        }
    }

    /**
     * A retry result skips prepare and keeps the original listener, message id and timeout; the
     * first loader's extra is installed on the properties before it starts.
     */
    public void loadAd(NGAProperties properties, AdService.AdRequestResult result, FetchAdCallback callback) {
        mFetchAdCallback = callback;
        if (!result.fromRetry) {
            prepare(properties);
        }
        refreshQueue(result);
        mCanLoadNextPage = result.needRetry;

        mRunningLoader = mLoaderQueue.poll();
        mProperties.setExtraData(mRunningLoader.getExtra());
        if (!mHasOvertime) {
            mRunningLoader.prepareAd(mProperties);
        }
    }

    /**
     * The errorCode of messages built here stays 0.
     */
    private Message getSelfMessage(int callbackType, Object msg) {
        Message message = new Message();
        message.what = mMsgId;
        AdMessageData data = new AdMessageData();
        data.actionCode = callbackType;
        data.payload = msg;
        message.obj = data;
        return message;
    }

    /**
     * Delivered on the main looper; after the switch, every accepted message is also relayed to
     * the monitor.
     */
    private void handleMessage(Message message) {
        if (message.what != mMsgId || !(message.obj instanceof AdMessageData)) {
            return;
        }
        AdMessageData adData = (AdMessageData) message.obj;
        final int actionCode = adData.actionCode;
        final int errorCode = adData.errorCode;
        final Object msgPayload = adData.payload;
        switch (actionCode) {
            // Besides notifying the client, emptying the queue and clearing mCanLoadNextPage stops
            // any further loader or re-request from starting.
            case DspAdLoader.DSP_CALLBACK_READY:
                //广告准备完成，进行回调
                TaskExecutor.runTaskOnUiThread(new NGRunnable(NGRunnableEnum.UI) {
                    @Override
                    public void run() {
                        if (msgPayload instanceof NGAdController) {
                            mCpListener.onReadyAd((NGAdController) msgPayload);
                        }
                    }
                });
                mHasReady = true;
                mLoaderQueue.clear();
                mCanLoadNextPage = false;
                break;
            case DspAdLoader.DSP_CALLBACK_REQUEST:
                TaskExecutor.runTaskOnUiThread(new NGRunnable(NGRunnableEnum.UI) {
                    @Override
                    public void run() {
                        mCpListener.onRequestAd();
                    }
                });
                break;
            case DspAdLoader.DSP_CALLBACK_SHOW:
                TaskExecutor.runTaskOnUiThread(new NGRunnable(NGRunnableEnum.UI) {
                    @Override
                    public void run() {
                        mCpListener.onShowAd();
                    }
                });
                break;
            case DspAdLoader.DSP_CALLBACK_CLICK:
                TaskExecutor.runTaskOnUiThread(new NGRunnable(NGRunnableEnum.UI) {
                    @Override
                    public void run() {
                        mCpListener.onClickAd();
                    }
                });
                break;
            case DspAdLoader.DSP_CALLBACK_ON_EVENT:
                if (mCpListener instanceof GeneralListener) {
                    TaskExecutor.runTaskOnUiThread(new NGRunnable(NGRunnableEnum.UI) {
                        @Override
                        public void run() {
                            ((GeneralListener) mCpListener).onEvent((GeneralListener.GeneralAdEvent) msgPayload);
                        }
                    });
                }
                break;
            case DspAdLoader.DSP_CALLBACK_ON_APP_STATUS_CHANGE:
                if (mCpListener instanceof NativeListener) {
                    TaskExecutor.runTaskOnUiThread(new NGRunnable(NGRunnableEnum.UI) {
                        @Override
                        public void run() {
                            try {
                                Object[] params = (Object[]) msgPayload;
                                NativeAdData adData = (NativeAdData) params[0];
                                int status = (int) params[1];
                                Map<String, String> errorInfo = (Map<String, String>) params[2];
                                ((NativeListener) mCpListener).onAdStatusChanged(adData, status, errorInfo);
                            } catch (Throwable e) {
                                ((NativeListener) mCpListener).onAdStatusChanged(null, -1, null);
                            }
                        }
                    });
                }
                break;
            // Called directly, since this already runs on the main thread; destroy nulls the
            // handler, so the loader's later messages are dropped.
            case DspAdLoader.DSP_CALLBACK_CLOSE:
                //广告关闭，进行回调
                destroy();
                mCpListener.onCloseAd();
                break;
            case DspAdLoader.DSP_CALLBACK_VIDEO_COMPLETED:
                if (mCpListener instanceof NGAVideoListener) {
                    ((NGAVideoListener) mCpListener).onCompletedAd();
                }
                break;
            // The payload is the boxed long sent by the loader's onTimeTickAd.
            case DspAdLoader.DSP_CALLBACK_WELCOME_TIME_TICK:
                if (mCpListener instanceof NGAWelcomeListener) {
                    ((NGAWelcomeListener) mCpListener).onTimeTickAd((long) msgPayload);
                }
                break;
            // The fallback order is: the next queued loader, then a re-request if allowed and
            // under the limit, and otherwise destroy and report; errorCode and payload come from
            // the last failing loader and may be a String or a Throwable.
            case DspAdLoader.DSP_CALLBACK_ERROR:
                DspAdLoader nextLoader = mLoaderQueue.poll();
                if (nextLoader != null) {
                    BizLog.getInstance().submitBizStat(mProperties, "load_ad_retry", null);
                    nextLoader.prepareAd(mProperties);
                    mRunningLoader = nextLoader;
                } else if (mCanLoadNextPage && mTryNetCount.get() < DspConfig.getMaxRetryCount()) {
                    BizLog.getInstance().submitBizStat(mProperties, "load_ad_retry", null);
                    retryRequestAd();
                } else {
                    destroy();
                    //所有方式均尝试完毕，回调错误
                    TaskExecutor.runTaskOnUiThread(new NGRunnable(NGRunnableEnum.UI) {
                        public void run() {
                            if (msgPayload instanceof Throwable) {
                                mCpListener.onErrorAd(errorCode, ((Throwable) msgPayload).getMessage());
                            } else {
                                mCpListener.onErrorAd(errorCode, String.valueOf(msgPayload));
                            }
                        }
                    });
                }
                if (msgPayload instanceof Throwable) {
                    LOGGER.e((Throwable) msgPayload);
                }
                break;
            // Arrives after getMaxLoadTime milliseconds unless quit removed it first.
            case DspAdLoader.DSP_OVERTIME:
                if (!mHasReady) {
                    mHasOvertime = true;
                    destroy();
                    Map<String, String> extInfo = new HashMap<>();
                    extInfo.put("max_t", String.valueOf(DspConfig.getMaxLoadTime()));
                    // String.valueOf on the AtomicInteger records its current count through
                    // toString.
                    extInfo.put("try_count", String.valueOf(mTryNetCount));
                    BizLog.getInstance().uploadBizStat(mProperties, "load_ad_overtime", extInfo);
                    TaskExecutor.runTaskOnUiThread(new NGRunnable(NGRunnableEnum.UI) {
                        @Override
                        public void run() {
                            mCpListener.onErrorAd(AdpRequestConstant.CODE_FETCH_TIME_OUT, AdpRequestConstant.MSG_FETCH_TIME_OUT);
                        }
                    });
                }
                break;
            default:
                break;
        }
        // The monitor receives the same AdMessageData with the ad type's value in arg1.
        Message msg = new Message();
        msg.what = AdTypeMonitor.AD_MONITOR_TYPE_MSG_ID;
        msg.arg1 = mAdType.value();
        msg.obj = adData;
        MessageManager.getInstance().sendMessage(msg);
    }

    /**
     * Used by loaders; messages are dropped once destroy has nulled the handler.
     */
    void sendMessage(Message message) {
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }

    /**
     * Removes all pending messages with this flow's id, including an unfired timeout.
     */
    private void quit() {
        mHandler.removeMessages(mMsgId);
        mHandler = null;
    }

    private void destroy() {
        mLoaderQueue.clear();
        mCanLoadNextPage = false;
        quit();
        mRunningLoader = null;
    }

    /**
     * Implemented by the caller, which is expected to perform another request and feed its result
     * back through loadAd.
     */
    public interface FetchAdCallback {
        void onRetryRequestAd(String lastPlatformId);
    }
}

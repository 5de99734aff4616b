/*
 * Loads an ad through one platform plugin and relays the plugin's callbacks to its
 * AdFlowProcessor. prepareAd installs this loader's extra and a proxy listener on the shared
 * properties, then loadAdByPlugin resolves the plugin from the platform id and calls generateAd on
 * the UI thread. Each proxy callback, and each failure while resolving or generating, becomes an
 * AdMessageData tagged with the processor's message id and posted through
 * AdFlowProcessor.sendMessage, where it is handled in order on the processor's handler.
 */
package cn.ralvidor.ejoya.router.dsp;

import android.os.Message;

import cn.ralvidor.ejoya.AdpRequestConstant;
import cn.ralvidor.ejoya.adapter.NGAPlatform;
import cn.ralvidor.ejoya.base.properties.GeneralListener;
import cn.ralvidor.ejoya.base.properties.NativeAdData;
import cn.ralvidor.ejoya.base.properties.NativeListener;
import cn.ralvidor.ejoya.plugin.IAdPlugin;
import cn.ralvidor.ejoya.properties.NGABannerListener;
import cn.ralvidor.ejoya.properties.NGAInsertListener;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAVideoListener;
import cn.ralvidor.ejoya.properties.NGAWelcomeListener;
import cn.ralvidor.ejoya.properties.NGAdController;
import cn.ralvidor.ejoya.properties.NGAdListener;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.normero.library.thread.TaskExecutor;
import cn.normero.library.thread.task.NGRunnable;
import cn.normero.library.thread.task.NGRunnableEnum;

import java.util.Map;

public class DspAdLoader {

    /**
     * 加载超时错误码
     */
    public final static int DSP_OVERTIME = -2;
    /**
     * 加载错误错误码
     */
    public final static int DSP_CALLBACK_ERROR = -1;
    /**
     * 加载成功ready回调码
     */
    public final static int DSP_CALLBACK_READY = 1;
    /**
     * 开始加载回调码
     */
    public final static int DSP_CALLBACK_REQUEST = 2;
    /**
     * 广告展示回调码
     */
    public final static int DSP_CALLBACK_SHOW = 3;
    /**
     * 广告点击回调码
     */
    public final static int DSP_CALLBACK_CLICK = 4;
    /**
     * 广告关闭回调码
     */
    public final static int DSP_CALLBACK_CLOSE = 5;
    /**
     * 激励视频看完回调码
     */
    public final static int DSP_CALLBACK_VIDEO_COMPLETED = 6;
    /**
     * 开屏广告计时回调码
     */
    public final static int DSP_CALLBACK_WELCOME_TIME_TICK = 7;

    /**
     * Relays a GeneralListener event.
     */
    public final static int DSP_CALLBACK_ON_EVENT = 8;

    /**
     * Relays a NativeListener status change.
     */
    public final static int DSP_CALLBACK_ON_APP_STATUS_CHANGE = 9;

    /**
     * Must equal the processor's id, or its handler drops these messages.
     */
    private final int mMsgId;
    private final AdFlowProcessor mProcessor;
    private final NGAdListener mProxyListener;
    private final NGAPropertiesExtra mExtra;

    public DspAdLoader(int msgId, AdFlowProcessor processor, NGAPropertiesExtra extra) {
        mMsgId = msgId;
        mProcessor = processor;
        mProxyListener = new DspAdListenerAdapter();
        mExtra = extra;
    }

    public NGAPropertiesExtra getExtra() {
        return mExtra;
    }

    /**
     * Overwrites the extra and the listener on the shared properties, so they always belong to the
     * loader that started last.
     */
    void prepareAd(NGAProperties properties) {
        properties.setExtraData(mExtra);
        properties.setListener(mProxyListener);
        loadAdByPlugin(properties, NGAPropertiesExtra.getAdType(properties));
    }

    private void sendToProcessor(int actionCode, int errorCode, Object obj) {
        Message message = new Message();
        message.what = mMsgId;
        AdMessageData data = new AdMessageData();
        data.actionCode = actionCode;
        data.errorCode = errorCode;
        data.payload = obj;
        message.obj = data;
        mProcessor.sendMessage(message);
    }

    /**
     * 加载广告--由对应的插件加载
     */
    private void loadAdByPlugin(final NGAProperties properties, final NGAPropertiesExtra.AdType adType) {
        // There are three failure paths: an unparsable platform id reports PLATFORM_ID_MISSING
        // with a message string, a throwable while resolving the plugin or scheduling reports
        // LOAD_PLUGIN_FAIL, and a throwable inside generateAd reports PLUGIN_UNEXPECTED_ERROR.
        try {
            int platform = 0;
            try {
                // A non-numeric id such as "abc" or a null id throws NumberFormatException here
                // and ends the attempt.
                platform = Integer.valueOf(NGAPropertiesExtra.extract(properties).getPlatformId());
            } catch (Exception e) {
                sendToProcessor(DSP_CALLBACK_ERROR, AdpRequestConstant.CODE_RESPONSE_PLATFORM_ID_MISSING, AdpRequestConstant.MSG_RESPONSE_PLATFORM_ID_MISSING);
                return;
            }
            NGAPlatform ngaPlatform = NGAPlatform.getPlatform(platform);
            //获取广告平台对应的插件工厂
            final IAdPlugin factory = SdkManager.getInstance().getPluginManager().getAdPlugin(ngaPlatform.id());
            // generateAd runs later on the UI thread, outside the outer try, so it needs its own
            // catch.
            TaskExecutor.runTaskOnUiThread(new NGRunnable(NGRunnableEnum.UI) {
                @Override
                public void run() {
                    try {
                        factory.generateAd(properties, adType);
                    } catch (Throwable t) {
                        sendToProcessor(DSP_CALLBACK_ERROR, AdpRequestConstant.CODE_FETCH_PLUGIN_UNEXPECTED_ERROR, t);
                    }
                }
            });
        } catch (Throwable e) {
            sendToProcessor(DSP_CALLBACK_ERROR, AdpRequestConstant.CODE_FETCH_LOAD_PLUGIN_FAIL, e);
        }
    }

    /**
     * Implements every listener type, so the proxy works for whatever listener interface a plugin
     * casts it to; each callback maps to exactly one action code.
     */
    private class DspAdListenerAdapter implements NGABannerListener, NGAInsertListener, NGAWelcomeListener
            , NGAVideoListener, GeneralListener, NativeListener {
        @Override
        public void onEvent(GeneralListener.GeneralAdEvent adEvent) {
            sendToProcessor(DSP_CALLBACK_ON_EVENT, 0, adEvent);
        }

        public void onCompletedAd() {
            sendToProcessor(DSP_CALLBACK_VIDEO_COMPLETED, 0, null);
        }

        /**
         * The value is boxed to a Long payload, which the processor unboxes.
         */
        public void onTimeTickAd(long tickMillions) {
            sendToProcessor(DSP_CALLBACK_WELCOME_TIME_TICK, 0, tickMillions);
        }

        @Override
        public void onShowAd() {
            sendToProcessor(DSP_CALLBACK_SHOW, 0, null);
        }

        @Override
        public void onClickAd() {
            sendToProcessor(DSP_CALLBACK_CLICK, 0, null);
        }

        @Override
        public void onCloseAd() {
            sendToProcessor(DSP_CALLBACK_CLOSE, 0, null);
        }

        @Override
        public void onErrorAd(int errorCode, String info) {
            // The info string becomes the payload that the processor reports if no fallback
            // remains.
            sendToProcessor(DSP_CALLBACK_ERROR, errorCode, info);
        }

        @Override
        public void onRequestAd() {
            sendToProcessor(DSP_CALLBACK_REQUEST, 0, null);
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T ngAdController) {
            sendToProcessor(DSP_CALLBACK_READY, 0, ngAdController);
        }

        @Override
        public void onAdStatusChanged(NativeAdData adData, int status, Map<String, String> errorInfo) {
            // Packed into an array in the order the processor unpacks it: data, status, then error
            // info.
            Object[] args = new Object[3];
            args[0] = adData;
            args[1] = status;
            args[2] = errorInfo;
            sendToProcessor(DSP_CALLBACK_ON_APP_STATUS_CHANGE, 0, args);
        }
    }
}

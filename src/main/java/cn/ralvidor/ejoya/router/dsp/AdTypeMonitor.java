/*
 * A singleton that tracks the last known status of each ad type. Its constructor registers it with
 * MessageManager for AD_MONITOR_TYPE_MSG_ID. AdFlowProcessor and the static record methods post
 * AdMessageData with the ad type's value in arg1, and handleMessage maps the action code to one of
 * four statuses, which getAdTypeStatus reads back.
 */
package cn.ralvidor.ejoya.router.dsp;

import android.os.Message;
import android.util.SparseIntArray;

import cn.ralvidor.ejoya.message.IMessageHandler;
import cn.ralvidor.ejoya.message.MessageFilter;
import cn.ralvidor.ejoya.message.MessageManager;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.normero.library.stat.log.NGLog;

public class AdTypeMonitor implements IMessageHandler {

    private static final NGLog LOGGER = NGLog.createNGLog(AdTypeMonitor.class.getName());
    public static final int AD_MONITOR_TYPE_MSG_ID = 4132;//广告类型监听消息ID
    public static final int AD_SHOWING = 0x01;//广告类型正在显示
    public static final int AD_CLOSED = 0x02;//广告类型已关闭
    public static final int AD_LOADING = 0x03;//广告类型加载中
    public static final int AD_READY = 0x04;//广告类型加载完毕
    /**
     * Keyed by AdType.value(), with the AD_* constants as values.
     */
    private SparseIntArray mAdTypeStatusMap = new SparseIntArray();

    /**
     * Registration happens once, when InstanceLoader is initialised on the first getInstance call.
     */
    private AdTypeMonitor() {
        MessageManager.getInstance().registerMessageHandler(this, new MessageFilter(AD_MONITOR_TYPE_MSG_ID));
    }

    public static AdTypeMonitor getInstance() {
        return InstanceLoader.INSTANCE;
    }

    /**
     * Unknown ad types are ignored; a missing payload gives action -1, which, like DSP_OVERTIME
     * and the welcome tick, leaves the stored status unchanged.
     */
    @Override
    public void handleMessage(Message message) {
        int adType = message.arg1;
        NGAPropertiesExtra.AdType type = NGAPropertiesExtra.AdType.get(adType);
        if (type == NGAPropertiesExtra.AdType.UNKNOWM) {
            return;
        }
        int action = -1;
        if (message.obj instanceof AdMessageData) {
            action = ((AdMessageData) message.obj).actionCode;
        }
        LOGGER.i("resume ad type:" + adType + " action:" + action);
        switch (action) {
            case DspAdLoader.DSP_CALLBACK_SHOW://展示中
            case DspAdLoader.DSP_CALLBACK_CLICK:
            case DspAdLoader.DSP_CALLBACK_ON_EVENT:
            case DspAdLoader.DSP_CALLBACK_VIDEO_COMPLETED:
            case DspAdLoader.DSP_CALLBACK_ON_APP_STATUS_CHANGE:
                mAdTypeStatusMap.put(adType, AD_SHOWING);
                break;
            case DspAdLoader.DSP_CALLBACK_REQUEST://请求中
                mAdTypeStatusMap.put(adType, AD_LOADING);
                break;
            case DspAdLoader.DSP_CALLBACK_READY://加载完成
                mAdTypeStatusMap.put(adType, AD_READY);
                break;
            case DspAdLoader.DSP_CALLBACK_CLOSE://已关闭
            case DspAdLoader.DSP_CALLBACK_ERROR:
                mAdTypeStatusMap.put(adType, AD_CLOSED);
                break;
            default:
        }

    }

    /**
     * Types never seen report AD_CLOSED.
     */
    public int getAdTypeStatus(NGAPropertiesExtra.AdType type) {
        return mAdTypeStatusMap.get(type.value(), AD_CLOSED);
    }

    /**
     * Lets code outside a processor flow mark a type as showing through the same message path that
     * handleMessage consumes.
     */
    public static void recordAdShowing(NGAPropertiesExtra.AdType type) {
        Message msg = new Message();
        msg.what = AD_MONITOR_TYPE_MSG_ID;
        msg.arg1 = type.value();
        AdMessageData payload = new AdMessageData();
        payload.actionCode = DspAdLoader.DSP_CALLBACK_SHOW;
        msg.obj = payload;
        MessageManager.getInstance().sendMessage(msg);
    }

    public static void recordAdClosed(NGAPropertiesExtra.AdType type) {
        Message msg = new Message();
        msg.what = AD_MONITOR_TYPE_MSG_ID;
        msg.arg1 = type.value();
        AdMessageData payload = new AdMessageData();
        payload.actionCode = DspAdLoader.DSP_CALLBACK_CLOSE;
        msg.obj = payload;
        MessageManager.getInstance().sendMessage(msg);
    }

    /**
     * Holder idiom: class initialisation creates the instance lazily and once.
     */
    private static final class InstanceLoader {
        private static volatile AdTypeMonitor INSTANCE = new AdTypeMonitor();
    }

}

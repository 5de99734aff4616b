/*
 * Turns ad lifecycle events into business statistics uploads and third-party feedback requests,
 * all through one shared instance. statEvent is the entry point. It first lets the properties'
 * extra data switch to the ad that matches the event's impression id, then records click and close
 * flags, then maps the event type to an event-name string and hands it to BizLog. Finally it sends
 * GET requests to the feedback URLs for that event. Event types are split across four switches:
 * general, download, install and video. No type appears in two of them, so each event leads to at
 * most one BizLog call.
 */
package cn.ralvidor.ejoya.plugin.stat;

import cn.ralvidor.ejoya.config.SupportLogConfig;
import cn.ralvidor.ejoya.net.ThirdLinkRequester;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.stat.access.BizLog;

/**
 * Holds no fields; the state it changes is the NGAPropertiesExtra attached to the properties
 * passed in.
 */
public class AdStat {

    /**
     * Private, so get() is the only way to obtain the instance.
     */
    private AdStat() {}

    public static AdStat get() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Only click and close change stored state, by setting flags on the extra data; every other
     * type leaves it untouched. statEvent calls this before any upload.
     */
    private void statStatus(NGAProperties properties, AdEvent adEvent) {
        switch (adEvent.getType()) {
            case AdClick:
                NGAPropertiesExtra.extract(properties).setHasClicked(true);
                break;
            case AdClose:
                NGAPropertiesExtra.extract(properties).setHasClosed(true);
                break;
        }
    }

    //上报广告事件
    public void statEvent(NGAProperties properties, AdEvent adEvent) {
        // The instanceof check skips the switch when the extra data is absent or of another type.
        // It runs before anything else here, so the status flags, the uploads and the feedback URL
        // lookup all happen after the switch.
        if (properties.getExtraData() instanceof NGAPropertiesExtra) {
            ((NGAPropertiesExtra) properties.getExtraData())
                    .switchAdByImpId(adEvent.getImpId());
        }
        statStatus(properties, adEvent);
        // The strings passed to BizLog are the reported event names, and several differ from the
        // type name: for example, AdReady is sent as "fetch_success" and AdShow as "imp".
        switch (adEvent.getType()) {
            case AdClick:
                //点击
                BizLog.getInstance().uploadBizStat(properties, "click", adEvent.buildStatMap());
                break;
            case AdClose:
                //关闭
                BizLog.getInstance().uploadBizStat(properties, "close", adEvent.buildStatMap());
                break;
            case AdLoadSucc:
                //加载广告资源成功
                if (SupportLogConfig.uploadEnable("load_ad_res_succ")) {
                    BizLog.getInstance().uploadBizStat(properties, "load_ad_res_succ",
                            adEvent.buildStatMap());
                }
                break;
            case AdLoadFail:
                //加载广告资源失败
                BizLog.getInstance().uploadBizStat(properties, "fetch_fail", adEvent.buildStatMap());
                break;
            case AdShowFail:
                //展示失败
                BizLog.getInstance().submitBizStat(properties, "imp_fail", adEvent.buildStatMap());
                break;
            case AdReady:
                //缓存成功
                BizLog.getInstance().uploadBizStat(properties, "fetch_success",
                        adEvent.buildStatMap());
                break;
            case AdShow:
                //展示 imp
                BizLog.getInstance().uploadBizStat(properties, "imp", adEvent.buildStatMap());
                break;
            case AdWebViewClick:
                //webView点击
                BizLog.getInstance().submitBizStat(properties, "webViewClick",
                        adEvent.buildStatMap());
                break;
            case AdAutoClick:
                //自动点击
                BizLog.getInstance().uploadBizStat(properties, "auto_click",
                        adEvent.buildStatMap());
                break;
            case AdMClick:
                BizLog.getInstance().uploadBizStat(properties, "m_click",
                        adEvent.buildStatMap());
                break;
            // Download, install and video types fall through here and are handled by the three
            // calls that follow.
            default:
                break;
        }
        // These three run for every event, and each one acts only on the types in its own group.
        statDownloadEvent(properties, adEvent);
        statInstallEvent(properties, adEvent);
        statVideoEvent(properties, adEvent);

        //三方上报接口
        ThirdLinkRequester.sendGETRequest(properties, adEvent,
                NGAPropertiesExtra.extract(properties).getFeedbackUrls(adEvent));
    }

    /**
     * Handles only the three download types; it has no default branch, so any other type passes
     * through with no effect.
     */
    private void statDownloadEvent(NGAProperties properties, AdEvent adEvent) {
        switch (adEvent.getType()) {
            case AdDownload:
                //下载
                BizLog.getInstance().uploadBizStat(properties, "com.huawei.openalliance.ad.download",
                        adEvent.buildStatMap());
                break;
            case AdDownloadComplete:
                //下载完成
                BizLog.getInstance().uploadBizStat(properties, "download_success",
                        adEvent.buildStatMap());
                break;
            case AdDownloadFail:
                //下载失败
                BizLog.getInstance().uploadBizStat(properties, "download_fail",
                        adEvent.buildStatMap());
                break;
        }
    }

    /**
     * Covers install progress and app-invoke results. AdInstallSucc and AdInstallSucc2 are
     * reported separately, as "install_success" and "install_success_2".
     */
    private void statInstallEvent(NGAProperties properties, AdEvent adEvent) {
        switch (adEvent.getType()) {
            case AdInstall:
                //安装
                BizLog.getInstance().uploadBizStat(properties, "install", adEvent.buildStatMap());
                break;
            case AdInstallStart:
                //安装开始
                BizLog.getInstance().uploadBizStat(properties, "install_start",
                        adEvent.buildStatMap());
                break;
            case AdInstallSucc:
                //安装完成
                BizLog.getInstance().uploadBizStat(properties, "install_success",
                        adEvent.buildStatMap());
                break;
            case AdInstallSucc2:
                BizLog.getInstance().uploadBizStat(properties, "install_success_2",
                        adEvent.buildStatMap());
                break;
            case AdInstallFail:
                //安装失败
                BizLog.getInstance().uploadBizStat(properties, "install_fail", adEvent.buildStatMap());
                break;
            case AdInvokeSuccess:
                //唤起成功
                BizLog.getInstance().uploadBizStat(properties, "invoke_success", adEvent.buildStatMap());
                break;
            case AdInvokeFail:
                //唤起失败
                BizLog.getInstance().uploadBizStat(properties, "invoke_fail", adEvent.buildStatMap());
                break;
            default:
                break;
        }
    }

    /**
     * Public, unlike the other helpers. A direct call uploads only the video statistic, without
     * the impression-id switch, the status flags or the feedback requests that statEvent adds.
     */
    public void statVideoEvent(NGAProperties properties, AdEvent adEvent) {
        switch (adEvent.getType()) {
            case AdVideoClick:
                //视频点击
                BizLog.getInstance().uploadBizStat(properties, "video_click", adEvent.buildStatMap());
                break;
            case AdVideoStartPreload:
                //开始预先加载广告
                BizLog.getInstance().uploadBizStat(properties, "startPreloadVideo",
                        adEvent.buildStatMap());
                break;
            case AdVideoPreload:
                //预加载视频
                BizLog.getInstance().uploadBizStat(properties, "preloadVideo", adEvent.buildStatMap());
                break;
            case AdVideoPlay:
                //视频开始播放
                BizLog.getInstance().uploadBizStat(properties, "video_play", adEvent.buildStatMap());
                break;
            case AdVideoPlayCancel:
                //视频取消播放
                BizLog.getInstance().uploadBizStat(properties, "video_play_cancel",
                        adEvent.buildStatMap());
                break;
            case AdVideoPlaySucc:
                //视频成功开始播放
                BizLog.getInstance().uploadBizStat(properties, "video_play_success",
                        adEvent.buildStatMap());
                break;
            case AdVideoPlayComplete:
                //视频播放完毕
                BizLog.getInstance().uploadBizStat(properties, "video_play_complete",
                        adEvent.buildStatMap());
                break;
            case AdVideoPlayFail:
                //视频播放失败
                BizLog.getInstance().uploadBizStat(properties, "video_play_fail",
                        adEvent.buildStatMap());
                break;
            case AdVideoPause:
                //视频暂停
                BizLog.getInstance().uploadBizStat(properties, "video_play_pause",
                        adEvent.buildStatMap());
                break;
            case AdVideoResume:
                //视频恢复
                BizLog.getInstance().uploadBizStat(properties, "video_play_resume",
                        adEvent.buildStatMap());
                break;
            case AdVideoRewind:
                //视频回退
                BizLog.getInstance().uploadBizStat(properties, "video_play_rewind",
                        adEvent.buildStatMap());
                break;
            // The 25%, 50% and 75% markers each have their own event name. Progress reported in
            // any other way goes through the percent-change or time-change cases.
            case AdVideoPlayFirstQuartile:
                //视频播放的 25%位置
                BizLog.getInstance().uploadBizStat(properties, "video_play_first_quartile",
                        adEvent.buildStatMap());
                break;
            case AdVideoPlayMidpoint:
                //视频播放的 50%位置
                BizLog.getInstance().uploadBizStat(properties, "video_play_midpoint",
                        adEvent.buildStatMap());
                break;
            case AdVideoPlayThirdQuartile:
                //视频播放的 75%位置
                BizLog.getInstance().uploadBizStat(properties, "video_play_third_quartile",
                        adEvent.buildStatMap());
                break;
            case AdVideoPlayPercentChange:
                //视频播放到百分进度
                BizLog.getInstance().uploadBizStat(properties, "video_play_percent_change",
                        adEvent.buildStatMap());
                break;
            case AdVideoPlayTimeChange:
                //视频播放到指定时间
                BizLog.getInstance().uploadBizStat(properties, "video_play_time_change",
                        adEvent.buildStatMap());
                break;
            case AdVideoShowLandingPage:
                //打开视频落地页
                BizLog.getInstance().uploadBizStat(properties, "video_show_loading_page",
                        adEvent.buildStatMap());
                break;
        }
    }

    /**
     * INSTANCE is created when the JVM initializes SingleHolder, which happens once, on the first
     * call to get().
     */
    private static class SingleHolder {
        private static final AdStat INSTANCE = new AdStat();
    }
}

package cn.ralvidor.ejoya.plugin.adevent;

import cn.normero.library.stat.log.NGLog;

/**
 * getByDesc resolves events by constant name, so renaming a constant changes which strings
 * resolve.
 */
public enum AdEventType {

    //请求成功
    AdRequestSuccess,
    //请求失败
    AdRequestFail,

    //加载成功
    AdLoadSucc,
    //广告加载失败
    AdLoadFail,
    //准备完成
    AdReady,

    //点击广告
    AdClick,
    AdMClick,
    //自动点击
    AdAutoClick,
    AdWebViewClick,
    AdTimeTick,

    //关闭广告
    AdClose,

    //展示广告
    AdShow,
    //展示广告失败
    AdShowFail,


    //广告开始下载
    AdDownload,
    //广告下载失败
    AdDownloadFail,

    //广告下载完成
    AdDownloadComplete,
    //广告开始安装
    AdInstall,

    //开始安装
    AdInstallStart,
    //安装成功
    AdInstallSucc,
    AdInstallSucc2,
    //安装失败
    AdInstallFail,

    AdInvokeSuccess,
    AdInvokeFail,


    //开始预加载视频素材
    AdVideoStartPreload,
    //预加载视频素材成功
    AdVideoPreload,
    //开始播放视频
    AdVideoPlay,
    //取消播放视频
    AdVideoPlayCancel,
    //播放视频成功
    AdVideoPlaySucc,
    //播放完成
    AdVideoPlayComplete,
    //视频播放失败
    AdVideoPlayFail,
    //视频素材点击
    AdVideoClick,
    //视频播放暂停
    AdVideoPause,
    //视频播放继续
    AdVideoResume,
    //重新播放
    AdVideoRewind,
    //视频播放静音
    AdVideoMute,
    //视频播放取消静音
    AdVideoUnMute,
    //视频播放25%
    AdVideoPlayFirstQuartile,
    //视频播放50%
    AdVideoPlayMidpoint,
    //视频播放75%
    AdVideoPlayThirdQuartile,
    //视频播放进度改变
    AdVideoPlayPercentChange,
    //视频播放时间改变
    AdVideoPlayTimeChange,
    //视频落地页显示
    AdVideoShowLandingPage;


    /**
     * Exact, case-sensitive constant name; an unknown or null name is logged as a warning and
     * gives null instead of throwing.
     */
    public static AdEventType getByDesc(String type) {
        try {
            return AdEventType.valueOf(AdEventType.class, type);
        } catch (Exception e) {
            NGLog.createNGLog(AdEventType.class.getName()).w(e);
        }
        return null;
    }

}

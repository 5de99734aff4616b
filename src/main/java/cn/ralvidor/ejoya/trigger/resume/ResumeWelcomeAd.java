/*
 * Shows a resume ad when the app comes back to the foreground. start builds a composite checker
 * from config, ad-status and download/install checks, and keeps the trigger config. canStop and
 * onBackToFront both read the fields that start sets, so start must run before them. onBackToFront
 * moves to the UI thread and opens ResumeWelcomeActivity only when the checker allows both loading
 * and showing. canStop reports true once the resume exposure count has reached its frequency
 * limit, and going to the background does nothing.
 */
package cn.ralvidor.ejoya.trigger.resume;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.ralvidor.ejoya.AdpBundleApp;
import cn.ralvidor.ejoya.trigger.TriggerType;
import cn.ralvidor.ejoya.trigger.base.IAdController;
import cn.ralvidor.ejoya.trigger.base.TriggerAdConfig;
import cn.ralvidor.ejoya.trigger.check.AdCheck;
import cn.ralvidor.ejoya.trigger.check.AdConfigChecker;
import cn.ralvidor.ejoya.trigger.check.AdStatusChecker;
import cn.ralvidor.ejoya.trigger.check.DownloadInstallChecker;
import cn.ralvidor.ejoya.trigger.check.IAdChecker;
import cn.ralvidor.ejoya.trigger.data.AdFrequencyModel;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.thread.TaskExecutor;
import cn.normero.library.thread.task.NGRunnable;
import cn.normero.library.thread.task.NGRunnableEnum;

public class ResumeWelcomeAd implements IAdController, AppLifecycleListener.BackgroundEventCallback {

    private static final NGLog LOGGER = NGLog.createNGLog(ResumeWelcomeAd.class.getName());

    /**
     * Set by start and null until then; the null test in start also uses it as the run-once guard.
     */
    private IAdChecker mAdChecker;  // 检查是否能够显示广告的类
    private TriggerAdConfig mAdConfig;
 
    /**
     * Package-private, so instances can only be created from within this package.
     */
    ResumeWelcomeAd() {
    }

    /**
     * 初始化广告检查器并记录广告配置，只执行一次
     * @param adTriggerConfig 广告触发配置
     */
    @Override
    public void start(TriggerAdConfig adTriggerConfig) {
        // Because of this guard, later calls are no-ops: a second config passed to start is
        // ignored and the first one is kept.
        if (mAdChecker == null) {
            AdCheck adCheck = new AdCheck();
            adCheck.addChecker(new AdConfigChecker(TriggerType.RESUME, adTriggerConfig));
            adCheck.addChecker(new AdStatusChecker());
            adCheck.addChecker(new DownloadInstallChecker());
            mAdChecker = adCheck;
            mAdConfig = adTriggerConfig;
        }
    }


    /**
     * 曝光次数已达上限时可以停止
     * @return 是否可以停止
     */
    @Override
    public boolean canStop() {
        // The negation makes this true once the exposed count for the RESUME trigger and the
        // configured ad type is no longer below the frequency limit; mAdConfig must already be set
        // by start.
        return !AdFrequencyModel.getInstance().isExposedCountLessThanLimit(TriggerType.RESUME, mAdConfig.adConfig.adType, mAdConfig.frequencyConfig);
    }


    @Override
    public void onBackToFront(Activity activity) {
        // 在UI线程中检查并进入广告页面
        TaskExecutor.runTaskOnUiThread(new NGRunnable(NGRunnableEnum.UI) {
            @Override
            public void run() {
                // Short-circuit order: canShow is consulted only after canLoad passes.
                if (mAdChecker.canLoad() && mAdChecker.canShow()) {
                    Context context = AdpBundleApp.getContext();
                    Intent intent = new Intent(context, ResumeWelcomeActivity.class);
                    // The intent is started from the application context rather than an Activity,
                    // and Android requires FLAG_ACTIVITY_NEW_TASK in that case; the activity
                    // argument of this callback is not used.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onFrontToBack(Activity activity) {

    }
}

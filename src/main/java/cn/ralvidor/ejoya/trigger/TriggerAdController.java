/*
 * Acts as the "initTrigger" start-up step. It sets up resume-ad triggering and starts top-activity
 * tracking. It then turns each entry of the "popTriggerConfig" list into a PopTrigger observed by
 * the shared TimeTrigger, and only after that passes control to the next step.
 */
package cn.ralvidor.ejoya.trigger;

import android.app.Application;

import cn.ralvidor.ejoya.main.init.AbsState;
import cn.ralvidor.ejoya.main.init.InitStateCallback;
import cn.ralvidor.ejoya.trigger.base.ActivityDetector;
import cn.ralvidor.ejoya.trigger.pop.PopAdConfig;
import cn.ralvidor.ejoya.trigger.pop.PopTrigger;
import cn.ralvidor.ejoya.trigger.pop.PopTriggerConfig;
import cn.ralvidor.ejoya.trigger.resume.ResumeAdRequester;
import cn.ralvidor.ejoya.trigger.resume.ResumeAdTrigger;
import cn.ralvidor.gamesdk.utils.activity.ActivityUtil;
import cn.normero.library.config.SystemConfig;

import java.util.List;

/**
 * 触发广告控制
 */
public class TriggerAdController extends AbsState {

    @Override
    protected void handleCommon(Application application, InitStateCallback callback) {
        // start runs before passToNext, so later steps see the triggers already registered; with a
        // null callback nothing is passed on.
        start(application);
        if(callback != null) {
            callback.passToNext();
        }
    }

    @Override
    protected String getName() {
        return "initTrigger";
    }

    /**
     * 启动
     */
    public void start(Application application){

        //恢复广告触发
        ResumeAdTrigger.getInstance().init(application);
        ResumeAdTrigger.getInstance().addEventCallback(new ResumeAdRequester());

        //前台Activity检测
        ActivityDetector.getInstance().start(ActivityUtil.getCPActivity());

        //弹窗广告计时触发
        List<PopAdConfig> popAdConfigs = SystemConfig.instance().get("popTriggerConfig", PopTriggerConfig.class).popAdConfigList;
        // An empty list adds no observer, so the timer never starts. Calling start again adds a
        // fresh PopTrigger for each entry alongside the old ones.
        for(PopAdConfig popAdConfig : popAdConfigs) {
            PopTrigger popTrigger = new PopTrigger(popAdConfig);
            TimeTrigger.getInstance().addObserver(popTrigger);
        }
    }

}

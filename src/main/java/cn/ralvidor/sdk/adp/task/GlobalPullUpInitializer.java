/*
 * Init step that, when the global pull-up config is enabled, starts the tactical shield
 * interception on the application and registers itself as the shield's stat listener. Once
 * mMainFilter is set, later calls on the same instance skip setup. Start, success and failure are
 * each reported as tech stats behind their own upload switch, with the cost time or the error
 * message and stack attached. Failures inside setup are caught, logged and reported, and
 * passToNext still runs afterwards.
 */
package cn.ralvidor.sdk.adp.task;

import android.app.Application;

import cn.ralvidor.ejoya.config.GlobalPullUpConfig;
import cn.ralvidor.ejoya.config.SupportLogConfig;
import cn.ralvidor.ejoya.main.init.AbsState;
import cn.ralvidor.ejoya.main.init.InitStateCallback;
import cn.ralvidor.ejoya.shield.biz.TacticalShieldMainFilter;
import cn.ralvidor.ejoya.shield.core.ITacticalShieldStatListener;
import cn.ralvidor.ejoya.shield.core.ITacticalThread;
import cn.ralvidor.ejoya.shield.core.TacticalShieldManager;
import cn.ralvidor.ejoya.stat.access.BizLog;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.thread.TaskExecutor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class GlobalPullUpInitializer extends AbsState implements ITacticalShieldStatListener {

    private static final NGLog L = NGLog.createNGLog(GlobalPullUpInitializer.class.getName());

    /**
     * Non-null once setup has got past its creation; from then on handleCommon skips the whole
     * setup block, even if that earlier attempt threw later on.
     */
    private TacticalShieldMainFilter mMainFilter;

    @Override
    protected String getName() {
        return "initTacticalShield";
    }

    @Override
    protected void handleCommon(Application application, InitStateCallback callback) {
        GlobalPullUpConfig config = GlobalPullUpConfig.get();
        if (config.isEnable()) {
            if (mMainFilter == null) {
                try {
                    if (SupportLogConfig.uploadEnable("tactical_shield_init")) {
                        BizLog.getInstance().submitTechStat("tactical_shield_init", null);
                    }
                    // Timing starts after the start stat is submitted, so costTime covers only the
                    // shield configuration below.
                    long startTime = System.currentTimeMillis();
                    mMainFilter = new TacticalShieldMainFilter();
                    TacticalShieldManager.instance().setNeedStatInvokeStack(config.needStatInvokeStack());
                    // Re-intercept work is handed to TaskExecutor: the one-argument post schedules
                    // it with zero delay, and the other passes its delay through unchanged.
                    TacticalShieldManager.instance().setNeedReIntercept(config.needReIntercept(), new ITacticalThread() {
                        @Override
                        public void post(Runnable runnable) {
                            TaskExecutor.scheduleTask(0L, runnable);
                        }

                        @Override
                        public void post(Runnable runnable, long delayMillis) {
                            TaskExecutor.scheduleTask(delayMillis, runnable);
                        }
                    });
                    TacticalShieldManager.instance().startIntercept(application);
                    TacticalShieldManager.instance().addFilter(new TacticalShieldMainFilter());
                    TacticalShieldManager.instance().setStatListener(this);
                    // Example: a start at 1000 ms and an end at 1042 ms give costTime "42", sent
                    // as a string in the success stat.
                    long cost = System.currentTimeMillis() - startTime;
                    Map<String, String> stat = new HashMap<>();
                    stat.put("costTime", String.valueOf(cost));
                    if (SupportLogConfig.uploadEnable("tactical_shield_init_succ")) {
                        BizLog.getInstance().submitTechStat("tactical_shield_init_succ", stat);
                    }
                    L.i("TacticalShield init success");
                } catch (Throwable e) {
                    // The failure stat carries the message, which may be null, and the full stack
                    // trace, written to a string through a PrintWriter over a StringWriter.
                    Map<String, String> stat = new HashMap<>();
                    stat.put("errorMsg", e.getMessage());
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    pw.flush();
                    pw.close();
                    stat.put("errorStack", sw.toString());
                    if (SupportLogConfig.uploadEnable("tactical_shield_init_fail")) {
                        BizLog.getInstance().submitTechStat("tactical_shield_init_fail", stat);
                    }
                    L.i("TacticalShield init fail");
                    L.e(e);
                }
            }
        }
        // Reached whether the shield is disabled, already set up, newly started or failed during
        // setup, so a shield problem does not stop the chain.
        callback.passToNext();
    }

    @Override
    public void onStat(String statName, Map<String, String> params) {
        switch (statName) {
            case "tactical_shield_happened":
                if (SupportLogConfig.uploadEnable("tactical_shield_happened")) {
                    BizLog.getInstance().submitTechStat("tactical_shield_happened", params);
                }
                break;
            case "tactical_shield_reintecept_succ":
                if (SupportLogConfig.uploadEnable("tactical_shield_reintecept_succ")) {
                    BizLog.getInstance().submitTechStat("tactical_shield_reintecept_succ", params);
                }
                break;
            case "tactical_shield_reintecept_fail":
                if (SupportLogConfig.uploadEnable("tactical_shield_reintecept_fail")) {
                    BizLog.getInstance().submitTechStat("tactical_shield_reintecept_fail", params);
                }
                break;
        }
    }
}

/*
 * Applies the platform-0 rule to every activity start that leaves the app. init loads that rule
 * from the global pull-up config, falling back to an empty rule. onStartActivity blocks the start
 * when both the stack and intent checks pass, and uploads a stat if uploading is enabled for that
 * key.
 */
package cn.ralvidor.ejoya.shield.biz;

import android.app.Instrumentation;
import android.text.TextUtils;

import cn.ralvidor.ejoya.config.GlobalPullUpConfig;
import cn.ralvidor.ejoya.config.SupportLogConfig;
import cn.ralvidor.ejoya.shield.core.ITacticalShieldIntentFilter;
import cn.ralvidor.ejoya.shield.core.TacticalShieldFilterBundle;
import cn.ralvidor.ejoya.stat.access.BizLog;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.util.IntentUtil;

import java.util.Map;

/**
 * 使用平台0的配置进行过滤。
 *
 */
public class TacticalShieldMainFilter implements ITacticalShieldIntentFilter {

    private static final NGLog L = NGLog.createNGLog(TacticalShieldMainFilter.class.getName());

    private InterceptConfig mConfig;


    @Override
    public int getPriority() {
        // Fixed at 1. Since higher priorities sort first, platform filters with a priority above 1
        // run before this one.
        return 1;
    }

    @Override
    public void init() {
        // mConfig is only set here, so init must run before onStartActivity; the manager calls it
        // inside addFilter.
        mConfig = GlobalPullUpConfig.get().getConfigsByPlatformId(0);
        if (mConfig == null) {
            // The empty rule has no prefixes, so match passes, but with no patterns
            // shouldIntercept never fires and nothing is blocked.
            mConfig = new InterceptConfig();
            mConfig.platformId = 0;
        }
    }

    @Override
    public TacticalShieldFilterBundle onStartActivity(TacticalShieldFilterBundle bundle) {
        if (mConfig.match(bundle.invokeStack) && mConfig.shouldIntercept(bundle.intent)) {
            //按配置阻止调用startActivity
            bundle.hasHandled = true;
            // hasHandled stops the manager's chain. This non-null result is returned from the hook
            // to block the start, and the manager reports it as an intercept.
            bundle.activityResult = new Instrumentation.ActivityResult(0, null);
            L.i("intercept activity");
            if (SupportLogConfig.uploadEnable("tactical_shield_intercept")) {
                // Stack detail is only present when the manager was told to collect it.
                Map<String, String> stat = IntentUtil.buildParams(bundle.intent);
                if (!TextUtils.isEmpty(bundle.invokeStackDetail)) {
                    stat.put("invokeStack", bundle.invokeStackDetail);
                }
                BizLog.getInstance().submitBizStat("tactical_shield_intercept", stat);
            }
        }
        return bundle;
    }

    @Override
    public String getDesc() {
        return "TacticalShieldMainFilter";
    }

}

/*
 * A filter for one third-party platform, whose rule is downloaded from the global config and
 * merged with a rule the caller supplies. When the stack matches, the bundle's stat parameters are
 * replaced with ad stat info built from the properties. When the intent also matches, the start is
 * blocked and, if properties were set and uploading is enabled, a stat is uploaded.
 */
package cn.ralvidor.ejoya.shield.biz;

import android.app.Instrumentation;
import android.text.TextUtils;

import cn.ralvidor.ejoya.config.GlobalPullUpConfig;
import cn.ralvidor.ejoya.config.SupportLogConfig;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.shield.core.ITacticalShieldIntentFilter;
import cn.ralvidor.ejoya.shield.core.TacticalShieldFilterBundle;
import cn.ralvidor.ejoya.stat.access.BizLog;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.util.IntentUtil;

import java.util.Map;

/**
 * 第三方Sdk的拦截器
 *
 */
public class ThirdPartySdkInterceptFilter implements ITacticalShieldIntentFilter {

    private static final NGLog L = NGLog.createNGLog(ThirdPartySdkInterceptFilter.class.getName());

    private int mPlatformId;
    private InterceptConfig mConfig;
    private NGAProperties mProperties;

    /**
     * Downloaded values win; a local value fills a field only where the downloaded one is 0 or
     * empty, and this edits the downloaded object in place. Prefix lists are never combined: the
     * local list is copied only into an empty one. If both rules are null, mConfig stays null and
     * the filter passes everything through.
     */
    public ThirdPartySdkInterceptFilter(int platformId, InterceptConfig loaclConfig) {
        mPlatformId = platformId;
        mConfig = GlobalPullUpConfig.get().getConfigsByPlatformId(platformId);
        if (mConfig == null) {
            mConfig = loaclConfig;
        } else if (loaclConfig != null) {
            //使用本地配置补充下发配置
            if (mConfig.priority == 0) {
                mConfig.priority = loaclConfig.priority;
            }
            if (TextUtils.isEmpty(mConfig.actionRegEx)) {
                mConfig.actionRegEx = loaclConfig.actionRegEx;
            }
            if (TextUtils.isEmpty(mConfig.uriRegEx)) {
                mConfig.uriRegEx = loaclConfig.uriRegEx;
            }
            if (TextUtils.isEmpty(mConfig.componentNameRegEx)) {
                mConfig.componentNameRegEx = loaclConfig.componentNameRegEx;
            }
            if (mConfig.invokeStackPrefix.isEmpty()) {
                mConfig.invokeStackPrefix.addAll(loaclConfig.invokeStackPrefix);
            }
        }
    }

    /**
     * While this is null, onIntercept uploads nothing.
     */
    public void setProperties(NGAProperties properties) {
        mProperties = properties;
    }

    protected void onIntercept(TacticalShieldFilterBundle bundle) {
        if (mProperties != null && SupportLogConfig.uploadEnable("tactical_shield_intercept")) {
            Map<String, String> stat = IntentUtil.buildParams(bundle.intent);
            if (!TextUtils.isEmpty(bundle.invokeStackDetail)) {
                stat.put("invokeStack", bundle.invokeStackDetail);
            }
            BizLog.getInstance().submitBizStat(mProperties, "tactical_shield_intercept", stat);
        }
    }

    /**
     * Runs on any stack match, even when the intent isn't blocked. Clearing first replaces
     * whatever an earlier filter left in statParams, and the manager later merges these into its
     * own stat.
     */
    protected void onMatch(TacticalShieldFilterBundle bundle) {
        Map<String, String> stat = BizLog.buildAdStatInfo(mProperties, null);
        bundle.statParams.clear();
        bundle.statParams.putAll(stat);
    }

    @Override
    public int getPriority() {
        // The value is read when addFilter sorts the chain. A filter with no config sorts as 100,
        // ahead of the main filter's 1.
        return mConfig == null ? 100 : mConfig.priority;
    }

    @Override
    public void init() {
        //do nothing
    }

    @Override
    public String getDesc() {
        // Platform 3 gives "platformFilter3", which the manager reports as filterName.
        return String.format("platformFilter%s", mPlatformId);
    }

    @Override
    public TacticalShieldFilterBundle onStartActivity(TacticalShieldFilterBundle bundle) {
        if (mConfig == null) {
            return bundle;
        }
        // A stack match without an intent match leaves hasHandled false, so later filters still
        // run and may replace statParams again.
        if (mConfig.match(bundle.invokeStack)) {
            onMatch(bundle);
            if (mConfig.shouldIntercept(bundle.intent)) {
                bundle.hasHandled = true;
                bundle.activityResult = new Instrumentation.ActivityResult(0, null);
                onIntercept(bundle);
                L.i("intercept activity");
            }
        }
        return bundle;
    }
}

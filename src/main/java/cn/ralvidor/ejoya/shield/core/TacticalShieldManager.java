/*
 * Singleton that hooks activity starts and runs each start aimed outside the app through a filter
 * chain sorted by priority. Configuration calls come before startIntercept, which installs the
 * hook and can schedule a periodic check that reinstalls it. onStartActivity, reached through the
 * hook, walks the chain until a filter marks the bundle handled. It then reports a stat and
 * returns that filter's result, or null so the start proceeds. Only the filter list has a lock;
 * the other fields are plain.
 */
package cn.ralvidor.ejoya.shield.core;

import android.app.Application;
import android.app.ContextInstrumentation;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.normero.library.stat.log.NGLog;
import cn.normero.library.util.IntentUtil;
import cn.normero.library.util.StackTraceElementUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TacticalShieldManager {

    private static final NGLog L = NGLog.createNGLog(TacticalShieldManager.class.getName());

    /**
     * 120000 ms. This is both the delay before the first reintercept check and the gap between
     * checks.
     */
    private static final int RE_HOOK_TIME_GAP = 2 * 60 * 1000;

    private static final class InstanceHolder {

        /**
         * The holder class, and so the instance, is created on the first instance() call.
         */
        private static volatile TacticalShieldManager INSTANCE = new TacticalShieldManager();
    }

    public static TacticalShieldManager instance() {
        return InstanceHolder.INSTANCE;
    }

    private Application mApp;
    private ContextInstrumentation mInstrumentation;
    private ITacticalShieldStatListener mStatListener;
    /**
     * The loop starts only if a thread was also given; with a null thread, startReHook does
     * nothing.
     */
    private boolean mNeedReIntercept = true;
    private boolean mNeedStatInvokeStack;
    private ITacticalThread mReHookerThread;

    private final List<ITacticalShieldIntentFilter> mFilterChain = new ArrayList<ITacticalShieldIntentFilter>();

    private TacticalShieldManager() {
    }

    /**
     * 需要统计调用栈时候，需要设置此标志位
     */
    public void setNeedStatInvokeStack(boolean needStatInvokeStack) {
        // Stack detail is captured only while this is true, and the filters and stats add it only
        // when it is non-empty.
        mNeedStatInvokeStack = needStatInvokeStack;
    }

    /**
     * 周期性的检测战术盾是否存在
     * 需要放在startIntercept之前调用
     */
    public void setNeedReIntercept(boolean needReIntercept, ITacticalThread reHookerThread) {
        // startReHook is only called from startIntercept, so this has an effect only if set before
        // that call.
        mNeedReIntercept = needReIntercept;
        mReHookerThread = reHookerThread;
    }

    /**
     * 开始拦截
     *
     * @param app Application实例
     */

    public void startIntercept(Application app) throws Exception {
        // A second call after success does nothing. A failed first call leaves mInstrumentation
        // null, so it can be retried.
        if (mInstrumentation == null) {
            ContextInstrumentation instrument = TacticalShieldCore.startIntercept(app);
            if (instrument == null) {
                throw new Exception("duplicate intercept");
            }
            mInstrumentation = instrument;
            mApp = app;
            if (mNeedReIntercept) {
                startReHook();
            }
        }
    }

    /**
     * 外部不要直接调用此方法
     */
    public Instrumentation.ActivityResult onStartActivity(Context who, Intent intent) {
        // Starts made before startIntercept (mApp is null) and starts aimed at this app's own
        // package are never filtered, and null lets them proceed.
        L.i("startActivity " + IntentUtil.toString(intent));
        //只过滤启动外部的Activity。
        if (mApp != null && IntentUtil.isTargetToOutter(intent, mApp.getPackageName())) {
            long begin = System.currentTimeMillis();
            TacticalShieldFilterBundle result = new TacticalShieldFilterBundle();
            result.hasHandled = false;
            result.invokeStack = new ArrayList<String>();
            result.who = who;
            result.intent = intent;
            // The Throwable records the current call stack. Its class list feeds the prefix checks
            // in InterceptConfig.match.
            Throwable throwable = new Throwable();
            result.invokeStack = StackTraceElementUtil.getInvokeClassStack(throwable, 0);
            if (mNeedStatInvokeStack) {
                result.invokeStackDetail = StackTraceElementUtil.getInvokeClassStackString(throwable, 1);
            }
            // Filters run under the list lock, so addFilter and removeFilter wait until this start
            // has been decided.
            synchronized (mFilterChain) {
                for (int i = 0; i < mFilterChain.size(); i++) {
                    final ITacticalShieldIntentFilter filter = mFilterChain.get(i);
                    result = filter.onStartActivity(result);
                    // The first handled filter wins, and i + 1 is how many filters ran: the third
                    // filter stopping the chain gives filterCount 3. Handled with a null result
                    // returns null, so the start proceeds and isIntercept is false.
                    if (result.hasHandled) {
                        boolean intercept = result.activityResult != null;
                        handleStat(filter, i + 1, System.currentTimeMillis() - begin, intercept, intent, result);
                        return result.activityResult;
                    }
                }
            }
            // No filter handled the start, so filterName is no_filter and the count is 0.
            // statParams may still hold ad info from a third-party filter's onMatch.
            handleStat(null, 0, System.currentTimeMillis() - begin, false, intent, result);
        }
        return null;
    }

    /**
     * The log line is written every time; the stat map is built only when a listener is set. Later
     * puts replace earlier keys, so intent params and then statParams override costTimes or
     * filterName if they share a key.
     */
    private void handleStat(final ITacticalShieldIntentFilter filter, int filterCount,
                            long costTimes, boolean intercept, Intent intent, TacticalShieldFilterBundle bundle) {
        String filterName = filter == null ? "no_filter" : filter.getDesc();
        L.i("activity handled by:" + filterName + "，intercept:" + intercept);
        if (mStatListener != null) {
            final Map<String, String> stat = new HashMap<String, String>();
            stat.put("costTimes", String.valueOf(costTimes));
            stat.put("filterCount", String.valueOf(filterCount));
            stat.put("isIntercept", String.valueOf(intercept));
            stat.put("filterName", filterName);
            stat.putAll(IntentUtil.buildParams(intent));
            stat.putAll(bundle.statParams);
            if (!TextUtils.isEmpty(bundle.invokeStackDetail)) {
                stat.put("invokeStack", bundle.invokeStackDetail);
            }
            mStatListener.onStat(ITacticalShieldStatListener.TACTICAL_SHIELD_HAPPENED, stat);
        }
    }

    /**
     * Null and duplicate filters, judged by equals, are ignored. Priorities are read when sorting
     * here, so a later change takes effect only when another filter is added.
     */
    public void addFilter(ITacticalShieldIntentFilter filter) {
        synchronized (mFilterChain) {
            if (filter != null && !mFilterChain.contains(filter)) {
                mFilterChain.add(filter);
                Collections.sort(mFilterChain, mComparator);
                filter.init();
            }
        }
    }

    public void removeFilter(ITacticalShieldIntentFilter filter) {
        synchronized (mFilterChain) {
            // Removing keeps the remaining order, so no re-sort is needed.
            mFilterChain.remove(filter);
        }
    }

    public void setStatListener(ITacticalShieldStatListener listener) {
        mStatListener = listener;
    }

    /**
     * Sorts by descending priority using the sign of the difference. For priorities 1 and 5 the
     * gap is 4, giving 1, so the priority-5 filter goes first.
     */
    private Comparator<ITacticalShieldIntentFilter> mComparator = new Comparator<ITacticalShieldIntentFilter>() {
        @Override
        public int compare(ITacticalShieldIntentFilter one, ITacticalShieldIntentFilter two) {
            int gap = two.getPriority() - one.getPriority();
            if (gap == 0) {
                return 0;
            } else if (gap < 0) {
                return -1;
            } else {
                return 1;
            }
        }
    };

    /**
     * The first check runs two minutes after the hook. Any throw reports REINTERCEPT_FAIL and the
     * loop is never posted again.
     */
    private void startReHook() {
        if (mReHookerThread != null) {
            mReHookerThread.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The success stat is sent only when the wrapper actually had to be put
                        // back.
                        if (TacticalShieldCore.reIntercept(mInstrumentation)) {
                            if (mStatListener != null) {
                                mStatListener.onStat(ITacticalShieldStatListener.TACTICAL_SHIELD_REINTERCEPT_SUCC, null);
                            }
                        }
                        // The repost sits inside the try, so a throw anywhere above ends the loop.
                        mReHookerThread.post(this, RE_HOOK_TIME_GAP);
                    } catch (Throwable e) {
                        if (mStatListener != null) {
                            String errorMsg = e.getMessage();
                            if (TextUtils.isEmpty(errorMsg)) {
                                // Exceptions without a message are reported by their class name.
                                errorMsg = e.getClass().getName();
                            }
                            String errorDetail = StackTraceElementUtil.getInvokeClassStackString(e, 1);
                            Map<String, String> stat = new HashMap<String, String>();
                            stat.put("errorMsg", errorMsg);
                            stat.put("errorDetail", errorDetail);
                            mStatListener.onStat(ITacticalShieldStatListener.TACTICAL_SHIELD_REINTERCEPT_FAIL, stat);
                        }
                    }
                }
            }, RE_HOOK_TIME_GAP);
        }
    }


}

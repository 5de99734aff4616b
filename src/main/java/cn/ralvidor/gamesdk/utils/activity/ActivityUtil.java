/*
 * Static helpers for choosing and starting Activities. They keep a stored CP Activity and fall
 * back to the launcher Activity found by ActivityDetector. They also wrap intents in a chooser,
 * look up an Activity's manifest info by class name, and pick the context that should start a
 * given intent.
 */
package cn.ralvidor.gamesdk.utils.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;

import cn.ralvidor.gamesdk.utils.base.AppContextHelper;
import cn.ralvidor.gamesdk.utils.base.Check;
import cn.ralvidor.gamesdk.utils.text.StringUtil;

public class ActivityUtil {

    /**
     * 保存CP使用SDK所在的Activity,CP业务需要SDK打开某个activity时,
     * 可以用这个Activity做为context
     */

    private static Activity sCPActivity;

    /**
     * Kept in a static field until replaced; getCPActivity skips it once it is finishing.
     */
    public static void setCPActivity(Activity activity) {
        sCPActivity = activity;
    }

    /**
     * When the stored Activity is null or finishing, falls back to
     * ActivityDetector.getMainActivity, which may itself return null.
     */
    public static Activity getCPActivity() {
        if (null != sCPActivity && !sCPActivity.isFinishing()) {
            return sCPActivity;
        }

        return ActivityDetector.getMainActivity();
    }

    /**
     * Wraps the intent in a system chooser and starts it from the application context through
     * AppContextHelper.
     */
    public static void openChooserIntent(Intent intent) {
        AppContextHelper.startActivity(AppContextHelper.appContext(),
                Intent.createChooser(intent, "请选择打开方式"));
    }

    /**
     * 读取给定的className对应的ActivityInfo，如果没有，返回为null
     */
    public static ActivityInfo getActivityInfo(String className) {
        // Null or empty names trigger a debug assertion and return null.
        if (StringUtil.isNullOrEmpty(className)) {
            Check.d(false);
            return null;
        }

        String packageName = AppContextHelper.appContext().getApplicationInfo().packageName;
        try {
            PackageInfo info = AppContextHelper.packageInfo(packageName);
            if (null != info) {
                // Compares against the fully qualified names of the package's declared activities
                // and returns the first match.
                for (ActivityInfo actinfo : info.activities) {
                    if (className.equals(actinfo.name)) {
                        return actinfo;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends in a debug assertion and a null result.
            Check.d(false);
        }

        return null;
    }

    /**
     * 选择启动用的context：activity的intent中className与给定名称一致（或无intent）时使用activity，
     * 否则使用ApplicationContext
     */
    public static Context activitySelect(Activity activity, Context selfContext,
                                         Intent selfIntent, String resultClassSimpleName) {
        Context context = null;
        if (activity == null) {
            context = selfContext.getApplicationContext();
        } else {

            Intent activityIntent = activity.getIntent();
            // Worked case: the activity's intent carries extra className "Foo" and
            // resultClassSimpleName is "Foo", so selfIntent's flags are replaced and the activity
            // is returned; with "Bar" the application context of selfContext is returned instead.
            if (activityIntent == null
                    || resultClassSimpleName.equals(activityIntent.getStringExtra("className"))) {
                // 0x20400000
                selfIntent.setFlags(541065216);

                context = activity;
            } else {
                context = selfContext.getApplicationContext();
            }
        }
        return context;
    }

}

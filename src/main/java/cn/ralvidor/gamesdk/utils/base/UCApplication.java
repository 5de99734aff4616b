/*
 * Answers questions about this app's runtime state (foreground, top activity, locked screen)
 * through the ActivityManager and KeyguardManager from AppContextHelper, which must be initialised
 * first. Below Lollipop, foreground checks compare the top running task with the package name.
 * From Lollipop on they look up this process's pid in the running process list and check its
 * importance.
 */
package cn.ralvidor.gamesdk.utils.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import cn.ralvidor.gamesdk.utils.Looper.UIHandler;
import cn.ralvidor.gamesdk.utils.collection.CollectionUtil;

import java.util.List;

public class UCApplication {

	/**
	 * Read once when the class loads; only process entries with this pid are checked.
	 */
	private static final int MY_PID = android.os.Process.myPid();

	@Deprecated
    public static void toast(final String msg) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // The Runnable is handed to UIHandler.post and shows a long toast on the
                // application context.
                Toast.makeText(AppContextHelper.appContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Deprecated
	public static boolean isBackgroundRunning() {
		boolean isBackground = false;
		try {
			String packageName = AppContextHelper.appContext().getPackageName();
			// Scans up to 100 tasks and gives true as soon as any task's base activity belongs to
			// this package, even if that task is not on top. Any Throwable leaves the result
			// false.
			List<ActivityManager.RunningTaskInfo> runningTasks = AppContextHelper.activityManager().getRunningTasks(100);
			if(!CollectionUtil.isEmpty(runningTasks)) {
				for (ActivityManager.RunningTaskInfo task : runningTasks) {
					ComponentName componentTask = task.baseActivity;
					if (componentTask.getPackageName().equals(packageName)) {
						isBackground = true;
						break;
					}

				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return isBackground;
	}

	private static List<ActivityManager.RunningAppProcessInfo> getProcessInfo() {
		ActivityManager activityManager = AppContextHelper.activityManager();
		List<ActivityManager.RunningAppProcessInfo> infos = null;
		try {
			// A failure is logged and null is returned, which callers treat as an empty list.
			infos = activityManager.getRunningAppProcesses();
		} catch (Throwable e) {
			Log.w("util", "failed to get running apps info, error: " + e.getMessage());
		}

		return infos;
	}

	public static boolean isForegroundRunning() {
        //5.0以上的系统中，这种方式不能精准定位
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ComponentName componentName = getTopComponent();
            if (componentName != null) {
                String packageName = AppContextHelper.appContext().getPackageName();
                return componentName.getPackageName().equals(packageName);
            }
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> infos = getProcessInfo();
        if (CollectionUtil.isEmpty(infos)) {
            return false;
        }

        // 通过进程来判断
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            // Only this process's entry counts; FOREGROUND or VISIBLE importance gives true, and a
            // missing entry gives false.
            if (info.pid != MY_PID) {
                continue;
            }
            if ((info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    || (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)) {
                return true;

            }
        }
        return false;
	}

	public static boolean isTopActivity(Activity activity) {
		boolean isTop = false;
		ComponentName componentName = getTopComponent();
		if (componentName != null) {

            String name = activity.getClass().getName();
            // Compares only the fully qualified class name of the top activity; a null activity
            // throws only when a top component was found.
            isTop = componentName.getClassName().equals(name);
		}
		return isTop;
	}
	
	public static ComponentName getTopComponent() {
		ComponentName componentInfo = null;
		try {
			// Requests a single task; the result is null when the list is empty or the call
			// throws.
			List<ActivityManager.RunningTaskInfo> runningTasks = AppContextHelper.activityManager().getRunningTasks(1);
			if(!CollectionUtil.isEmpty(runningTasks)) {
				ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
				if(runningTaskInfo != null) {
					componentInfo = runningTasks.get(0).topActivity;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return componentInfo;
	}

	public static boolean isScreenLocked() {
		KeyguardManager km = AppContextHelper.getKeyguardManager();
		// True while the keyguard is shown; a null manager throws NullPointerException.
		return km.inKeyguardRestrictedInputMode();
	}
}

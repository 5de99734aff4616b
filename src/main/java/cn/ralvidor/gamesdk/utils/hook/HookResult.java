/*
 * Reports how far the Instrumentation hook got. code holds one of the step constants: STEP_0 to
 * STEP_5 name the stage that failed, and STEP_SUCCESS marks a full install. message carries the
 * exception text or an empty string. printLogs writes one log line for the code, and only when
 * hook debugging is on for Debug.TAG_HOOK.
 */
package cn.ralvidor.gamesdk.utils.hook;

import android.util.Log;

import cn.ralvidor.gamesdk.utils.log.Debug;

public class HookResult {

    public static final int STEP_0 = 0;
    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    public static final int STEP_4 = 4;
    public static final int STEP_5 = 5;
    public static final int STEP_SUCCESS = 6;

    public int code;

    public String message;

    public HookResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void printLogs() {
        if (Debug.debugable(Debug.TAG_HOOK)) {
            // A code outside the constants logs nothing.
            switch (code) {
                case STEP_0:
                    Log.i(Debug.TAG_HOOK, "获取 activityThreadClass失败");
                    break;
                case STEP_1:
                    Log.i(Debug.TAG_HOOK, "获取当前的ActivityThread对象失败");
                    break;
                case STEP_2:
                    Log.i(Debug.TAG_HOOK, "拿到在ActivityThread类里面的原始mInstrumentation对象失败");
                    break;
                case STEP_3:
                    Log.i(Debug.TAG_HOOK, "构建我们的代理对象失败");
                    break;
                case STEP_4:
                    Log.i(Debug.TAG_HOOK, "注入我们的对象到ActivityThread失败");
                    break;
                case STEP_5:
                    Log.i(Debug.TAG_HOOK, "注入游戏主activity失败");
                    break;
                case STEP_SUCCESS:
                    Log.i(Debug.TAG_HOOK, "hook成功");
                    break;
            }
        }
    }
}

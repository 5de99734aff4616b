package cn.normero.library.crash;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import cn.normero.library.setting.EnvSetting;

/**
 * Ends the process after a handled crash: shows the tip, then kills the process once the delay
 * has passed.
 */
public class ForceExit {

    public static void exit(final String tip, long delayMillis) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EnvSetting.getInstance().getContext(), tip, Toast.LENGTH_LONG).show();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Process.killProcess(Process.myPid());
                System.exit(10);
            }
        }, delayMillis);
    }
}

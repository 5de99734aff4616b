/*
 * Returns the process Application from a Context, trying getApplicationContext first and a
 * reflective read of mPackageInfo.mApplication when that is null, else returning null.
 */
package cn.ralvidor.gamesdk.utils.reflect;

import android.app.Application;
import android.content.Context;

public class HidenFieldHelper {

    /**
     * 获取当前进程的application对象。
     *
     * @return 如无法获取，则返回null。
     */
    public static Application getApplication(Context context) {
        Application apk = (Application) context.getApplicationContext();
        if (null != apk) {
            return apk;
        }
        try {
            apk = (Application) ReflectionUtils.getFieldValue(context, "mPackageInfo.mApplication");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return apk;
    }

}

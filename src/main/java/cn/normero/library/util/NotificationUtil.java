/*
 * Posts and cancels system notifications through the NotificationManager obtained from the context
 * held by EnvSetting; tryNotify and tryCancelNotify log any failure instead of passing it to their
 * callers.
 */
package cn.normero.library.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.normero.library.setting.EnvSetting;
import cn.normero.library.stat.log.NGLog;

public class NotificationUtil {

    private static final NGLog LOGGER = NGLog.createNGLog(NotificationUtil.class.getName());

    /**
     * Looked up on every call rather than cached; throws NullPointerException if getContext
     * returns null.
     */
    public static NotificationManager getNotificationManager() {
        Context context = EnvSetting.getInstance().getContext();
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** notify(id, notification) 通道
     * @param notification null时不做处理
     */
    public static void tryNotify(int id, Notification notification) {
        // A null notification is ignored rather than passed to the manager.
        if (notification == null) {
            return;
        }
        try{
            getNotificationManager().notify(id, notification);
        } catch (RuntimeException e) {
            LOGGER.e(e);
        }
    }

    /** cancel(id)
     */
    public static void tryCancelNotify(int id) {
        try{
            getNotificationManager().cancel(id);
        }catch (Exception e) {
            LOGGER.e(e);
        }
    }
}

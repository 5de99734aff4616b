/*
 * Asks AdvertisingIdClient for the Google advertising ID using the application context, and stores
 * it directly in the package-visible idfa field of the given DeviceStatus.
 */
package cn.ralvidor.ejoya.router;

import android.text.TextUtils;

import cn.ralvidor.ejoya.util.AdvertisingIdClient;
import cn.normero.library.thread.task.NGRunnable;
import cn.normero.library.thread.task.NGRunnableEnum;

/**
 * desc   : 获取IDFA运行器
 */
class IdfaFetchRunnable extends NGRunnable {

    final DeviceStatus outer;

    IdfaFetchRunnable(DeviceStatus outer, NGRunnableEnum ngre) {
        super(ngre);
        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            outer.idfa = AdvertisingIdClient.getGoogleAdId(outer.context.getApplicationContext());
        } catch (Exception e) {
            DeviceStatus.LOGGER.e(e);
        }
        // An empty result, including one left by a caught exception, increments idfaGetCount on
        // the same object.
        if (TextUtils.isEmpty(outer.idfa)) {
            outer.idfaGetCount++;
        }
    }
}

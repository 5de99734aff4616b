/*
 * Init step that clears expired ad cache entries and then hands control to the next step; an
 * exception fails the chain with code 9008 and its message.
 */
package cn.ralvidor.sdk.adp.task;

import android.app.Application;

import cn.ralvidor.ejoya.main.cache.AdCache;
import cn.ralvidor.ejoya.main.init.AbsState;
import cn.ralvidor.ejoya.main.init.InitStateCallback;
import cn.normero.library.stat.log.NGLog;

public class AdCacheInitializer extends AbsState {
    private static final NGLog LOGGER = NGLog.createNGLog(AdCacheInitializer.class.getName());

    @Override
    protected void handleCommon(Application application, InitStateCallback callback) {
        if (null != application) {
            try {
                // Cleanup runs before passToNext, so later steps work with a cache that no longer
                // holds expired entries.
                AdCache.getInstance().deleteExpiredCache();
                callback.passToNext();
            } catch (Exception e) {
                LOGGER.e(e);
                callback.fail(9008, e.getMessage());
            }
        }
    }

    @Override
    protected String getName() {
        return "initAdCache";
    }
}

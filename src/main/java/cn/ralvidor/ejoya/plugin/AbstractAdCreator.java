/*
 * Checks an ad request on the UI thread and then hands it to a subclass's load step. generate
 * stores the properties and their activity in shared fields. It then posts a task that rejects the
 * request through the listener with code 10003 in any of these cases: the context is not an
 * Activity, a key flagged as required is empty, or isLoaded reports an ad already loaded.
 * Otherwise it calls load, and any Throwable from load goes to EventHelper. Subclasses set the
 * three need flags to choose which keys are required.
 */
package cn.ralvidor.ejoya.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.stat.AdStat;
import cn.ralvidor.ejoya.plugin.stat.EventHelper;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.normero.library.thread.TaskExecutor;

/**
 * 广告 创建者抽象类
 */
public abstract class AbstractAdCreator<T extends NGAProperties> implements IAdCreator<T> {

    /**
     * When a subclass sets this, an empty app key fails generate; the media and slot flags below
     * work the same way for their own keys.
     */
    protected boolean mNeedAppKey;
    protected boolean mNeedMediaId;
    protected boolean mNeedSlotId;
    protected Context mContext;
    protected T mProperties;

    @Override
    public void generate(T properties) {
        this.mContext = properties.getActivity();
        this.mProperties = properties;
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                // instanceof is false for null as well, so a null activity also ends here, with "
                // and is null" appended to the message.
                if (!(mContext instanceof Activity)) {
                    // Only this failure is also recorded through AdStat; the key and
                    // already-loaded failures go to the listener alone.
                    AdStat.get().statEvent(mProperties, new AdEvent(AdEventType.AdLoadFail, 0, "context is not activity"));
                    mProperties.getListener().onErrorAd(10003, "context is not activity" + (mContext == null ? " and is null" : ""));
                    return;
                }
                NGAPropertiesExtra extra = NGAPropertiesExtra.extract(mProperties);
                if (mNeedAppKey && TextUtils.isEmpty(extra.getAppKey())) {
                    mProperties.getListener().onErrorAd(10003, "appKey is empty");
                    return;
                }
                if (mNeedMediaId && TextUtils.isEmpty(extra.getMediaId())) {
                    mProperties.getListener().onErrorAd(10003, "mediaId is empty");
                    return;
                }
                if (mNeedSlotId && TextUtils.isEmpty(extra.getSlotId())) {
                    mProperties.getListener().onErrorAd(10003, "slotId is empty");
                    return;
                }
                // Checked after the key checks, so a request missing a required key reports that
                // key rather than the loaded state.
                if (isLoaded()) {
                    mProperties.getListener().onErrorAd(10003, extra.getAdType().name() + " ad is loaded");
                    return;
                }
                try {
                    load();
                } catch (Throwable e) {
                    EventHelper.onAdFailedToLoad(mProperties, e.getMessage());
                }
            }
        });
    }

    protected abstract void load() throws Throwable;

    protected abstract boolean isLoaded();
}

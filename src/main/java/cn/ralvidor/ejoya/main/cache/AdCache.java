/*
 * Keeps ads in a two-level cache keyed by ad type and position id: a concurrent in-memory map in
 * front of a SQLite store. Reads check memory first. On a miss they fall back to the database,
 * move a valid row into memory and delete an expired one. Writes always go to memory, and also to
 * the database when the ad's cache type allows it. The single instance is built lazily through a
 * holder class, and building it opens the database with the app context from SdkManager.
 */
package cn.ralvidor.ejoya.main.cache;

import android.text.TextUtils;

import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.SdkManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdCache {
    private Map<String, AdInfo> mCachedAds = new ConcurrentHashMap<>();
    private AdDatabaseCache mDBCache = new AdDatabaseCache(SdkManager.getInstance().getAppContext());

    private AdCache() {
    }

    private static class SingleHolder {
        private static final AdCache INSTANCE = new AdCache();
    }

    public static AdCache getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Joins the parts with '#' and drops the trailing separator, so ("3", "pos1") gives "3#pos1"
     * and a null part appears as "null"; the result is null only when no parts are given.
     */
    private String buildKey(String... params) {
        if (params == null || params.length == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (String param : params) {
            sb.append(param).append("#");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1); // 删除last char
        }

        return sb.toString();
    }

    public AdInfo getAdInfo(NGAPropertiesExtra.AdType adType, String positionId) {
        // The key is built from adType.value(), while save builds it from adInfo.adType, so an ad
        // is found only when those two numbers are the same.
        String key = buildKey(String.valueOf(adType.value()), positionId);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        AdInfo adInfo = mCachedAds.get(key);
        if (adInfo == null) {
            // The database id is the table's primary key, so at most one row comes back for this
            // key.
            List<AdInfo> creatives = mDBCache.getAdInfo(key);
            if (creatives == null || creatives.size() <= 0) {
                return null;
            }
            for (AdInfo creative : creatives) {
                if (creative == null || creative.adData == null) {
                    continue;
                }
                // A valid row is copied into memory so the next read skips the database; an
                // expired row is deleted from the database and the method returns null.
                if (creative.isValid()) {
                    mCachedAds.put(key, creative);
                    adInfo = creative;
                } else {
                    mDBCache.delete(key);
                }
            }

            return adInfo;
        }
        // A memory hit can outlive its expiration time, so it is checked on every read and removed
        // from both levels once it has expired.
        if (!adInfo.isValid()) {
            deleteFromMemory(key);
            mDBCache.delete(key);
            return null;
        }

        return adInfo;
    }

    public void save(AdInfo adInfo) {
        // Ads whose valid time was zero are rejected here, along with ads that have no data or no
        // platform id.
        if (adInfo == null || !adInfo.shouldCache() || adInfo.adData == null || TextUtils.isEmpty(adInfo.platformId)) {
            return;
        }

        String key = buildKey(String.valueOf(adInfo.adType), adInfo.positionId);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // A later save for the same type and position replaces the earlier ad in memory and,
        // through the database's replace, on disk.
        mCachedAds.put(key, adInfo);
        if (adInfo.shouldCacheToDatabase()) {
            this.mDBCache.insertOrUpdate(key, adInfo);
        }
    }

    public void delete(NGAPropertiesExtra.AdType adType, String positionId) {
        String key = buildKey(String.valueOf(adType.value()), positionId);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        deleteFromMemory(key);
        this.mDBCache.delete(key);
    }

    private void deleteFromMemory(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Scans every entry and removes the ones whose key matches; the map's iterator allows
        // removal while it iterates, so the effect is the same as removing the single key.
        Iterator<Map.Entry<String, AdInfo>> it = mCachedAds.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AdInfo> entry = it.next();
            String mapKey = entry.getKey();
            if (key.equals(mapKey)) {
                it.remove();
            }
        }
    }

    public void deleteExpiredCache() {
        Iterator<Map.Entry<String, AdInfo>> it = mCachedAds.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AdInfo> entry = it.next();
            AdInfo adInfo = entry.getValue();
            // isValid is also false for ads marked not to cache, so those are dropped here along
            // with expired ones.
            if (!adInfo.isValid()) {
                it.remove();
            }
        }

        this.mDBCache.deleteExpiredCache();
    }
}

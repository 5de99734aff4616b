/*
 * Carries one ad's data, its ids and its cache lifetime. The create time is fixed at construction.
 * setValidTime turns a signed duration into an expiration time and a cache level, and the cache
 * checks read those two values.
 */
package cn.ralvidor.ejoya.main.cache;

import org.json.JSONObject;

public class AdInfo {
    public JSONObject adData;
    public String platformId;
    public String positionId;
    public int adType;

    private final long createTime;
    private long expirationTime;
    private static final int CACHE_TYPE_NO_CACHE = 0;
    private static final int CACHE_TYPE_MEMORY = 1;
    private static final int CACHE_TYPE_MEMORY_AND_DATABASE = 2;
    private int cacheType;

    public AdInfo(long createTime) {
        this.createTime = createTime;
    }

    /**
     * @param time
     * 0: 无缓存
     * <0: 内存缓存
     * >0: 内存和数据库缓存
     */
    public final void setValidTime(long time) {
        // The sign only picks the cache level, and its absolute value sets the lifetime. With a
        // create time of 1000, a time of -500 means memory only and an expiration of 1500, while 0
        // means no caching and an expiration of 1000.
        if (time > 0) {
            this.cacheType = CACHE_TYPE_MEMORY_AND_DATABASE;
        } else if (time == 0) {
            this.cacheType = CACHE_TYPE_NO_CACHE;
        } else {
            this.cacheType = CACHE_TYPE_MEMORY;
        }
        this.expirationTime = createTime + Math.abs(time);
    }

    long getExpirationTime() {
        return expirationTime;
    }

    long getCreateTime() {
        return createTime;
    }

    final boolean shouldCache() {
        return cacheType == CACHE_TYPE_MEMORY || cacheType == CACHE_TYPE_MEMORY_AND_DATABASE;
    }

    final boolean shouldCacheToDatabase() {
        return cacheType == CACHE_TYPE_MEMORY_AND_DATABASE;
    }

    /**
     * Returns the lifetime without its sign, so after setValidTime(-500) this returns 500.
     */
    public final long getValidTime() {
        return expirationTime - createTime;
    }

    public boolean isValid() {
        // False until setValidTime has been called with a non-zero time, since the cache type
        // starts as no-cache; the boundary is inclusive.
        return shouldCache() && expirationTime >= System.currentTimeMillis();
    }
}

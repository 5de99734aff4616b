/*
 * Holds one process-wide configuration JSON object and turns its entries into typed objects on
 * demand through IConfigParser classes. Each result is cached per key behind a weak reference. get
 * checks that cache; on a miss, fetch reads the key from the current JSON and createObject
 * instantiates the parser reflectively to parse it. update swaps in new JSON and empties the
 * cache, so later gets reparse.
 */
package cn.normero.library.config;

import cn.normero.library.stat.log.NGLog;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 系统配置
 */
public class SystemConfig {

    private static final NGLog LOGGER = NGLog.createNGLog(SystemConfig.class.getName());

    /**
     * Weak values let parsed objects be collected once no caller holds them, after which the next
     * get reparses. Entries are keyed only by config key, so two calls with the same key but
     * different parser classes share one entry.
     */
    private Map<String, WeakReference<Object>> mObjectMap = new ConcurrentHashMap<String, WeakReference<Object>>();

    private JSONObject mJson;

    public static SystemConfig instance() {
        return InstanceHolder.INSTANCE;
    }

    private <T> T createObject(Object data, Class<? extends IConfigParser<T>> instanceClazz) {
        try {
            // The parser class needs an accessible no-argument constructor; any failure here or
            // inside parse is logged and yields null.
            IConfigParser<T> iConfigParser = instanceClazz.newInstance();
            return iConfigParser.parse(data);
        } catch (Exception e) {
            LOGGER.w(e);
        }
        return null;
    }

    private <T> T fetch(final String key, final Class<? extends IConfigParser<T>> instanceClazz) {
        JSONObject json = mJson;
        Object value;
        if (json == null) {
            // Before the first update the parser is still invoked, with null data.
            value = null;
        } else {
            value = json.opt(key);
        }
        return createObject(value, instanceClazz);
    }

    public <T> T get(final String key, final Class<? extends IConfigParser<T>> instanceClazz) {
        WeakReference<Object> reference = mObjectMap.get(key);
        Object obj;
        if (reference != null && reference.get() != null) {
            obj = reference.get();
        } else {
            obj = fetch(key, instanceClazz);
            // A null result is cached too, but its reference reads back null, so the next get
            // parses again.
            mObjectMap.put(key, new WeakReference<Object>(obj));
        }
        return (T) obj;
    }

    public JSONObject getAsJson(String key) {
        JSONObject json = mJson;
        return json == null ? null : json.optJSONObject(key);
    }

    public void clear() {
        mObjectMap.clear();
    }

    /**
     * Drops all cached objects so that every key is reparsed from the new JSON on its next get.
     */
    public synchronized void update(JSONObject json) {
        mObjectMap.clear();
        this.mJson = json;
    }

    private static class InstanceHolder {
        private static SystemConfig INSTANCE = new SystemConfig();
    }
}

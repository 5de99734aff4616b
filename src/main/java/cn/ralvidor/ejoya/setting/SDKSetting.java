/*
 * Holds SDK settings as key-value pairs in one JSONObject, optionally parsed from a JSON string at
 * construction. Reads go through getSetting, which returns null for a missing key, and the typed
 * getters convert that value or fall back. Writes go through update, which logs JSON errors
 * instead of throwing.
 */
package cn.ralvidor.ejoya.setting;

import android.text.TextUtils;

import cn.normero.library.stat.log.NGLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK配置.<br>
 * 一阶段,这类是作为sdk需要远程配置的各项参数的一一映射.<br>
 *
 */
public final class SDKSetting {
    private static final NGLog LOGGER = NGLog.createNGLog(SDKSetting.class.getName());
    /**
     * Starts empty, so a null, empty or unparsable JSON string still leaves a usable, empty
     * setting.
     */
    private JSONObject data = new JSONObject();

    public SDKSetting() {
    }

    public SDKSetting(String json) {
        this();
        LOGGER.d("Initialize SDKSetting,Json=" + json);
        if (!TextUtils.isEmpty(json)) {
            try {
                data = new JSONObject(json);
            } catch (JSONException e) {
                LOGGER.e(e);
            }
        }
    }

    /**
     * 保存键值对
     *
     * @param key   key
     * @param value value
     */
    public void putSetting(String key, Object value) {
        update(key, value);
    }

    /**
     * 获取值
     *
     * @param key key
     * @return value
     */
    public Object getSetting(String key) {
        return data.opt(key);
    }

    public String getString(String key) {
        Object value = getSetting(key);
        return value == null ? null : value.toString();
    }

    public int getInteger(String key, int defaultValue) {
        Object obj = getSetting(key);
        // Only a value stored as an Integer counts, so a Long or a String such as "5" yields
        // defaultValue.
        return obj != null && obj instanceof Integer ? (int) obj : defaultValue;
    }

    /**
     * 更新键值对
     *
     * @param key   key
     * @param value value
     */
    private void update(String key, Object value) {
        try {
            // putOpt does nothing when the key or value is null, so a null value does not remove
            // an existing entry.
            data.putOpt(key, value);
        } catch (JSONException e) {
            LOGGER.e(e);
        }
    }

    @Override
    public String toString() {
        return "SDKSetting[" + data.toString() + "]";
    }
}

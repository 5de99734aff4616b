/*
 * Wraps one SharedPreferences file, named by FILE_NAME, in static helpers for typed put, get,
 * remove, clear, contains and getAll. Every write builds an editor and ends in
 * SharedPreferencesCompat.apply. That method uses Editor.apply when reflection can find it and
 * falls back to the blocking commit otherwise. Reads pick the typed getter from the runtime type
 * of the default value, so callers must pass a default of the same type that was used when the
 * value was stored.
 */
package cn.ralvidor.ejoya.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.normero.library.stat.log.NGLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * SharedPreferences存取封装类
 */
public class SPUtils {

    private static final NGLog LOGGER = NGLog.createNGLog(SPUtils.class.getName());

    /**
     * 文件名
     */
    public static final String FILE_NAME = "nmall_share_data";

    /**
     * 保存数据的方法
     *
     * @param context
     * @param key
     * @param object
     */
    public static void put(Context context, String key, Object object) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();

        // The branch is chosen by runtime type. Any other type, such as a Double 1.5, is stored as
        // its toString() text "1.5". A null object reaches toString() and throws
        // NullPointerException.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }


    /**
     * 获取保存的数据
     *
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);

        // The type of the default selects the getter. If the key holds a different type, the
        // platform getter throws ClassCastException. A null or unsupported default, such as a
        // Double, is returned as it is without reading the file, even when put stored text under
        // that key.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else
            return defaultObject;
    }

    /**
     * 移除某个key值已经对应的值
     *
     * @param context
     * @param key
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     *
     * @param context
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     * @param context
     * @return
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        return sp.getAll();
    }


    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first used; null means apply cannot be found
         * and every write commits.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * Returns right after apply succeeds. If apply is absent or the reflective call throws,
         * the exception is logged and commit writes synchronously instead.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                LOGGER.w(e);
            } catch (IllegalAccessException e) {
                LOGGER.w(e);
            } catch (InvocationTargetException e) {
                LOGGER.w(e);
            }
            editor.commit();
        }
    }
}

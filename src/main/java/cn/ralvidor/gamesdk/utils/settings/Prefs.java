/*
 * Static key-value store over Android SharedPreferences that moves an older preferences file into
 * a newer one before first use. Every put, get, contains, remove and clear call goes through
 * pref(), which on its first call in a process reads a migration flag from the new file. If the
 * flag is absent, pref() copies the old file's entries over and writes the flag. The flag is then
 * cached in a volatile static, so later calls skip the check. Writes use commit, so each put
 * returns only after the change is stored.
 */
package cn.ralvidor.gamesdk.utils.settings;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ralvidor.gamesdk.utils.base.AppContextHelper;

import java.util.Map;
import java.util.Set;

public class Prefs {
    private static final String DEF_PREF_NAME_V1 = "cn.ralvidor.gamesdk.pref";
    private static final String DEF_PREF_NAME_V2 = "cn.ralvidor.adpsdk.pref";
    /**
     * Cached copy of the flag stored under KEY_IS_V1_MIGRATED_TO_V2; it stays false until pref()
     * has read it or migrate() has run.
     */
    private static volatile boolean sIsMigrated;
    private static final String KEY_IS_V1_MIGRATED_TO_V2 = "is_v1_migrated_to_v2";

    private static SharedPreferences prefV1(){
        final Context context = AppContextHelper.appContext();
        return context.getSharedPreferences(DEF_PREF_NAME_V1, Context.MODE_PRIVATE);
    }
    private static SharedPreferences prefV2(){
        final Context context = AppContextHelper.appContext();
        return context.getSharedPreferences(DEF_PREF_NAME_V2, Context.MODE_PRIVATE);
    }
    private static SharedPreferences pref(){
        if(!sIsMigrated){
            // Reads the persisted flag, so a migration done in an earlier process is not repeated.
            sIsMigrated = prefV2().getBoolean(KEY_IS_V1_MIGRATED_TO_V2, false);
            if(!sIsMigrated){
                migrate(prefV1(), prefV2());
            }
        }
        return sIsMigrated ? prefV2() : prefV1();
    }

    /**
     * Copies each entry of ori into dest unless dest already holds that key, so values already
     * written to the new file win. Only String, Integer, Boolean, Float, Long and Set values are
     * copied, and other types are skipped. The old file is left unchanged.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    private static void migrate(SharedPreferences ori, SharedPreferences dest){
        final SharedPreferences.Editor editor = dest.edit();
        final Map<String, Object> oriMap = (Map<String, Object>) ori.getAll();
        if(oriMap != null && !oriMap.isEmpty()){
            for(Map.Entry<String, Object> entry : oriMap.entrySet()){
                final String key = entry.getKey();
                final Object value = entry.getValue();
                if(!dest.contains(key)){
                    if(value instanceof String){
                        editor.putString(key, (String)value);
                    } else if (value instanceof Integer){
                        int i = 0;
                        try {
                            i = (Integer)value;
                        } catch (Throwable ignore){}
                        editor.putInt(key, i);
                    } else if (value instanceof Boolean){
                        boolean b = false;
                        try {
                            b = (boolean)value;
                        } catch (Throwable ignore){}
                        editor.putBoolean(key, b);
                    } else if (value instanceof Float){
                        float f = 0.f;
                        try {
                            f = (float)value;
                        } catch (Throwable ignore){}
                        editor.putFloat(key, f);
                    } else if (value instanceof Long){
                        long l = 0;
                        try {
                            l = (long)value;
                        } catch (Throwable ignore){}
                        editor.putLong(key, l);
                    } else if (value instanceof Set<?>){
                        try {
                            editor.putStringSet(key, (Set<String>)value);
                        } catch (Throwable ignore){}
                    }
                }
            }
        }
        // The flag goes out in the same commit as the copied entries, so they are stored together.
        editor.putBoolean(KEY_IS_V1_MIGRATED_TO_V2, true).commit();
        sIsMigrated = true;
    }

    public static void put(String key, int value){
        pref().edit().putInt(key, value).commit();
    }
    public static void put(String key, long value){
        pref().edit().putLong(key, value).commit();
    }
    public static void put(String key, boolean value){
        pref().edit().putBoolean(key, value).commit();
    }
    public static void put(String key, String value){
        pref().edit().putString(key, value).commit();
    }
    public static void put(String key, float value){ pref().edit().putFloat(key, value).commit(); }

    public static int get(String key, int def){
        return pref().getInt(key, def);
    }
    public static long get(String key, long def){
        return pref().getLong(key, def);
    }
    public static boolean get(String key, boolean def){
        return pref().getBoolean(key, def);
    }
    public static String get(String key, String def){
        return pref().getString(key, def);
    }
    public static float get(String key, float def){
        return pref().getFloat(key, def);
    }

    /**
     * -1 serves as the missing marker: a stored 4 becomes 5, while an absent key or a stored -1 is
     * left as it is.
     */
    public static void increaseIfExist(String key){
        int curValue = Prefs.get(key, -1);
        if (curValue != -1) {
            Prefs.put(key, curValue + 1);
        }
    }

    /**
     * An absent key reads as 0, so the first call stores 1.
     */
    public static void increase(String key){
        Prefs.put(key, Prefs.get(key, 0)+1);
    }

    public static boolean contains(String key){
        return pref().contains(key);
    }
    public static void remove(String key){
        pref().edit().remove(key).commit();
    }
    public static void clear(){
        pref().edit().clear().commit();
    }
}

package cn.ralvidor.adpsdk.ut;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device id of this install: made once, then kept in the app's preferences.
 */
public final class UTDevice {

    private static final String PREFS = "adpsdk_ut";
    private static final String KEY_UTDID = "utdid";

    private UTDevice() {
    }

    public static synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String utdid = prefs.getString(KEY_UTDID, null);
        if (utdid == null) {
            utdid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UTDID, utdid).apply();
        }
        return utdid;
    }
}

/*
 * Holds one process-wide Context stored by init; getContext returns null until init runs.
 */
package cn.ralvidor.ejoya;

import android.content.Context;

public class AdpBundleApp {
    private static Context sModuleContext;

    public static void init(Context context){
        sModuleContext = context;
    }

    public static Context getContext(){
        return sModuleContext;
    }
}

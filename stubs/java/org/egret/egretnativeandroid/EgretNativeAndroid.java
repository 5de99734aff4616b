/*
 * Stand-in for the Egret native runtime (an engine that can't be had). It keeps the handlers that
 * the app registers for the game page, prints what the app sends to the page, and gives a plain
 * FrameLayout where the game would draw. It runs no page itself: the start's launcher plays the
 * page's part through getExternalInterface.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public final Config config = new Config();
    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface handler) {
        interfaces.put(name, handler);
    }

    /** The handler that the app registered under this name, or null. */
    public INativePlayer.INativeInterface getExternalInterface(String name) {
        return interfaces.get(name);
    }

    /** What the game page would receive. */
    public void callExternalInterface(String name, String message) {
        System.out.println("to page: " + name + " " + message);
    }

    public boolean initialize(String url) {
        return true;
    }


    public FrameLayout getRootFrameLayout() {
        if (rootFrameLayout == null) {
            rootFrameLayout = new FrameLayout(context);
        }
        return rootFrameLayout;
    }
}

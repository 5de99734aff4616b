/*
 * Process-wide singleton, created lazily through the holder class, that records the latest status
 * for each position id in a concurrent map; put overwrites any earlier status stored for the same
 * id.
 */
package cn.ralvidor.ejoya.trigger.check;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdStatusMonitor {

    private Map<String, Integer> mPosIdStatusMap = new ConcurrentHashMap<>();

    private static class InstanceHolder {
        private static final AdStatusMonitor INSTANCE = new AdStatusMonitor();
    }

    public static AdStatusMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void put(String posId, int status) {
        mPosIdStatusMap.put(posId, status);
    }
}

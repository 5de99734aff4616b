/*
 * Process-wide singleton cache that holds loaded NGAdController instances in FIFO queues keyed by
 * position id. put appends to the queue for that id. getAdController removes and returns the
 * oldest entry, while showAd removes the oldest entry and calls showAd(null) on it. isReady
 * reports whether any entry remains for the id, without removing it.
 */
package cn.ralvidor.ejoya.trigger.data;

import cn.ralvidor.ejoya.properties.NGAdController;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告缓存池，按广告位缓存广告
 */
public class AdPool {
    private Map<String, Queue<NGAdController>> mPosId2AdControllerMap = new ConcurrentHashMap<>();

    private static class InstanceHolder {
        private static final AdPool INSTANCE = new AdPool();
    }

    public static AdPool getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void put(String posId, NGAdController adController) {
        Queue<NGAdController> adControllerQueue = mPosId2AdControllerMap.get(posId);
        // A missing queue is created here and stored by the put below; putting back an existing
        // queue just replaces it with itself.
        if (adControllerQueue == null) {
            adControllerQueue = new LinkedList<>();
        }
        adControllerQueue.add(adController);
        mPosId2AdControllerMap.put(posId, adControllerQueue);
    }

    public NGAdController getAdController(String posId) {
        Queue<NGAdController> adControllerQueue = mPosId2AdControllerMap.get(posId);
        if (adControllerQueue != null && !adControllerQueue.isEmpty()) {
            // poll removes the entry, so each cached controller is handed out at most once; the
            // method returns null when the id was never put or its queue is empty.
            return adControllerQueue.poll();
        }
        return null;
    }

    public void showAd(String posId) {
        Queue<NGAdController> adControllerQueue = mPosId2AdControllerMap.get(posId);
        if (adControllerQueue != null && !adControllerQueue.isEmpty()) {
            // The shown controller leaves the pool, so a later isReady for this id counts only the
            // entries still waiting.
            adControllerQueue.poll().showAd(null);
        }
    }

    public boolean isReady(String posId) {
        Queue<NGAdController> adControllerQueue = mPosId2AdControllerMap.get(posId);
        return adControllerQueue != null && !adControllerQueue.isEmpty();
    }

}

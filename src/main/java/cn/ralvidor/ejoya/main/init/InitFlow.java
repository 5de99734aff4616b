/*
 * Runs the registered init steps one after another in registration order, and each step starts
 * only after the previous one calls passToNext. The first fail ends the run. The time each step
 * took is recorded under its name. At the end, every waiting observer is notified once and
 * removed. Steps may report from worker threads, so later steps and the observers can run off the
 * thread that called start.
 */
package cn.ralvidor.ejoya.main.init;

import android.app.Application;
import android.util.SparseArray;

import cn.ralvidor.ejoya.router.InitCallback;
import cn.normero.library.stat.log.NGLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class InitFlow {

    private static final NGLog LOGGER = NGLog.createNGLog(InitFlow.class.getName());

    /**
     * Next index to assign, so the sparse array's keys are exactly 0 to size minus 1, and
     * get(index) works for every index below size.
     */
    private int flowSize = 0;
    private SparseArray<AbsState> mNodeMap = new SparseArray<>();
    /**
     * Key is the step name plus "CostTime", and the value is the elapsed milliseconds as a string;
     * it is cleared at each start.
     */
    private Map<String, String> mTaskCostTimeMap = new HashMap<>();

    private List<InitCallback> mObservers = new CopyOnWriteArrayList<>();

    public static InitFlow getInstance() {
        return InstanceLoader.INSTANCE;
    }

    public synchronized void register(AbsState nodeInfo) {
        if (nodeInfo != null) {
            mNodeMap.append(flowSize++, nodeInfo);
        }
    }

    public Map<String, String> getTaskCostTimeMap() {
        return mTaskCostTimeMap;
    }

    public void addObserver(InitCallback observer) {
        this.mObservers.add(observer);
    }

    /**
     * Each observer is removed as it is notified, and one added while the others are notified
     * is notified too. One added later hears only the next start.
     */
    private void notifySuccess() {
        while (!this.mObservers.isEmpty()) {
            this.mObservers.remove(0).success();
        }
    }

    private void notifyFailure(int code, Throwable throwable) {
        while (!this.mObservers.isEmpty()) {
            this.mObservers.remove(0).fail(code, throwable);
        }
    }

    public synchronized void start(final Application application) {
        this.mTaskCostTimeMap.clear();
        // With no registered steps, the observers are told of success before start returns.
        this.initNode(application, 0, new InitCallback() {
            @Override
            public void success() {
                notifySuccess();
            }

            @Override
            public void fail(int code, Throwable e) {
                notifyFailure(code, e);
            }
        });
    }

    private synchronized void initNode(final Application application, final int index, final InitCallback callback) {
        // Passing the last index means every step has passed, so the run ends in success.
        if (index >= this.mNodeMap.size()) {
            callback.success();
            return;
        }

        final AbsState state = this.mNodeMap.get(index);

        //print init log info
        LOGGER.d("[InitFlow][index=%s][name=%s]", index, state.getClass().getSimpleName());

        final long startTime = System.currentTimeMillis();
        // Each step must call exactly one of these methods, and only once: a second passToNext
        // would run the remaining steps again, and with no call at all the run never ends and the
        // observers are never notified.
        state.init(application, new InitStateCallback() {
            @Override
            public void fail(int code, String msg) {
                mTaskCostTimeMap.put(String.format("%sCostTime", state.getName()), String.valueOf(System.currentTimeMillis() - startTime));
                LOGGER.e("init fail" + msg);
                // A failure stops the chain, and the message is wrapped in a RuntimeException for
                // the observers.
                callback.fail(code, new RuntimeException(msg));
            }

            @Override
            public void passToNext() {
                mTaskCostTimeMap.put(String.format("%sCostTime", state.getName()), String.valueOf(System.currentTimeMillis() - startTime));
                // When a step reports synchronously, the next step runs deeper on the same stack;
                // initNode's lock is reentrant, so this does not deadlock.
                initNode(application, index + 1, callback);
            }
        });
    }

    private static final class InstanceLoader {
        /**
         * Created when getInstance first loads this holder class.
         */
        private static volatile InitFlow INSTANCE = new InitFlow();
    }
}

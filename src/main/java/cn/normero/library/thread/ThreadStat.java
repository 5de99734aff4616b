/*
 * Holds at most one IThreadStat sink in a static field and forwards each stat call to it, dropping
 * calls while none is registered. Every static method is synchronized on the class, so a call
 * never races a registration change, and the sink runs while that lock is held. Except for
 * statRunnable, each forwarder passes "" as the function name.
 */
package cn.normero.library.thread;

public class ThreadStat {

    /**
     * 返回true表示注册成功
     */
    synchronized public static boolean registerStat(IThreadStat stat) {
        // The first registration wins: a later one returns false until unregisterStat clears the
        // slot.
        if (stat == null || sThreadStat != null) {
            return false;
        }
        sThreadStat = stat;
        return true;
    }

    synchronized public static void unregisterStat(){
        sThreadStat = null;
    }

    private static IThreadStat sThreadStat;

    synchronized public static void statCallable(String name, long time) {
        if (sThreadStat != null) {
            sThreadStat.statCallable("", name, time);
        }
    }

    synchronized public static void statRunnable(String functionName, String taskName, long time) {
        if (sThreadStat != null) {
            sThreadStat.statRunnable(functionName, taskName, time);
        }
    }

    synchronized public static void statAsyncTaskBackground(String name, long time) {
        if (sThreadStat != null) {
            sThreadStat.statAsyncTaskBackground("", name, time);
        }
    }

    synchronized public static void statAsyncTaskPreExecute(String name, long time) {
        if (sThreadStat != null) {
            sThreadStat.statAsyncTaskPreExecute("", name, time);
        }
    }

    synchronized public static void statAsyncTaskPostExecute(String name, long time) {
        if (sThreadStat != null) {
            sThreadStat.statAsyncTaskPostExecute("", name, time);
        }
    }

    /**
     * The queue size is forwarded as the interface's discard argument.
     */
    synchronized public static void statAsyncTaskRejected(String name, int queueSize) {
        if (sThreadStat != null) {
            sThreadStat.statAsyncTaskRejected("", name, queueSize);
        }
    }

    /**
     * Implemented by the app to receive stats. Its callers here pass costTime as a
     * System.currentTimeMillis difference, so it is in milliseconds.
     */
    public interface IThreadStat {
        /**
         * @param functionName 功能名称
         * @param taskName 任务名称
         */
        void statCallable(String functionName, String taskName, long costTime);

        /**
         * @param functionName 功能名称
         * @param taskName 任务名称
         */
        void statRunnable(String functionName, String taskName, long costTime);

        /**
         * @param functionName 功能名称
         * @param taskName 任务名称
         */
        void statAsyncTaskBackground(String functionName,String taskName, long costTime);

        /**
         * @param functionName 功能名称
         * @param taskName 任务名称
         */
        void statAsyncTaskPreExecute(String functionName,String taskName, long costTime);

        /**
         * @param functionName 功能名称
         * @param taskName 任务名称
         */
        void statAsyncTaskPostExecute(String functionName,String taskName, long costTime);

        /**
         * @param functionName 功能名称
         * @param taskName 任务名称
         */
        void statAsyncTaskRejected(String functionName,String taskName, int discard);
    }
}

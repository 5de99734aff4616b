package cn.normero.library.thread.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.normero.library.setting.ThreadSetting;
import cn.normero.library.thread.ThreadStat;
import cn.normero.library.thread.monitor.INGAsyncTaskMonitor;
import cn.normero.library.thread.threadpool.NGThreadPoolFactory;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * NGAsyncTask.java is a customized version of AsyncTask running on the global thread pool.<br>
 * The time spent in doInBackground, onPreExecute and onPostExecute is reported to the task monitor
 * when it reaches the configured maximum.
 * <p>
 * The AsyncTask class enables proper and easy use of the UI thread. This class allows to perform background operations
 * and publish results on the UI thread without having to manipulate threads and/or handlers.
 * <p>
 * An asynchronous task is defined by a computation that runs on a background thread and whose result is published on
 * the UI thread. An asynchronous task is defined by 3 generic types, called Params, Progress and Result, and 4 steps,
 * called onPreExecute, doInBackground, onProgressUpdate and onPostExecute.
 * <p>
 * NGAsyncTask must be subclassed to be used. The subclass will override at least one method
 * ({@link #doInBackground(Object...)}), and most often will override a second one
 * ({@link #onPostExecute(Object)}).
 *
 */
public abstract class NGAsyncTask<Params, Progress, Result> {
    private static final String LOG_TAG = "NGAsyncTask";

    // ================================ Configurations ===================================

    public static final Executor THREAD_POOL_EXECUTOR;

    static {
        // The cast fails during class initialization unless the global pool is a
        // ThreadPoolExecutor. The rejection handler installed here applies to every user of that
        // pool, not only to these tasks.
        THREAD_POOL_EXECUTOR = NGThreadPoolFactory.getGlobalThreadPool();
        ((ThreadPoolExecutor) THREAD_POOL_EXECUTOR).setRejectedExecutionHandler(new NGRejectedExecutionHandler());
    }

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    /**
     * Results and progress are always delivered on the main thread, whichever thread runs the
     * work.
     */
    private static final InternalHandler sHandler = new InternalHandler(Looper.getMainLooper());

    /**
     * By default, tasks run one after another in submission order, even though each one runs on
     * the shared pool.
     */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();
    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

    /**
     * Reports only in debug mode. The thresholds below decide whether it is called at all.
     */
    private static INGAsyncTaskMonitor sDefaultTaskMonitor = new INGAsyncTaskMonitor() {
        @Override
        public void onDoInBackground(String name, long time) {
            if (ThreadSetting.getInstance().isDebug()) {
                ThreadStat.statAsyncTaskBackground(name, time);
            }
        }

        @Override
        public void onPreExecute(String name, long time) {
            if (ThreadSetting.getInstance().isDebug()) {
                ThreadStat.statAsyncTaskPreExecute(name, time);
            }
        }

        @Override
        public void onPostExecute(String name, long time) {
            if (ThreadSetting.getInstance().isDebug()) {
                ThreadStat.statAsyncTaskPostExecute(name, time);
            }
        }

        @Override
        public void onRejectedExecution(String name, long queueSize) {
            if (ThreadSetting.getInstance().isDebug()) {
                // The value began as an int queue size, so narrowing it back to int loses nothing.
                ThreadStat.statAsyncTaskRejected(name, (int) queueSize);
            }
        }
    };

    /**
     * Thresholds in milliseconds, compared with >=: a 200 ms phase is reported and a 199 ms phase
     * is not. They are public and mutable, so a change applies to phases measured after it.
     */
    public static int doInBackgroundMaxTime = 200;
    public static int onPreExecuteMaxTime = 200;
    public static int onPostExecuteMaxTime = 200;

    // ===================================================================================

    private final WorkerRunnable<Params, Result> mWorker;
    private final FutureTask<Result> mFuture;

    /**
     * Only moves PENDING to RUNNING to FINISHED. It is volatile so that getStatus sees changes
     * made on other threads.
     */
    private volatile Status mStatus = Status.PENDING;

    /**
     * cancel sets this even when the future has already completed. A result still waiting in the
     * main queue then goes to onCancelled instead of onPostExecute.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Set when the worker starts, so exactly one of the worker and done() posts the result.
     */
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    /**
     * Indicates the current status of the task. Each status will be set only once during the lifetime of a task.
     */
    public static enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that onPostExecute(Result) has finished.
         */
        FINISHED,
    }

    /**
     * Chains tasks so that only one wrapper is handed to the pool at a time. The next one is
     * handed over when the current one finishes.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
        Runnable mActive;

        @Override
        public synchronized void execute(final Runnable r) {
            mTasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        // The finally keeps the chain moving even when a task throws.
                        scheduleNext();
                    }
                }

                @Override
                public String toString() {
                    // Delegating toString lets the rejection report list the wrapped task's name
                    // instead of an anonymous class name.
                    return r.toString();
                }
            });
            // A null mActive means nothing is in flight, so this submission starts the chain.
            // Otherwise the task waits for the running task's finally block.
            if (mActive == null) {
                scheduleNext();
            }
        }

        /**
         * Synchronized with execute so that mActive and the queue always change together.
         */
        protected synchronized void scheduleNext() {
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }

    /**
     * Creates a new asynchronous task.
     */
    public NGAsyncTask() {
        // The class name labels the logs, the monitor reports and the future's toString. An
        // anonymous subclass yields a name such as "com.example.Screen$1".
        mTaskName = getClass().getName();
        mWorker = new WorkerRunnable<Params, Result>() {
            @Override
            public Result call() throws Exception {
                // Set before any work is done, so done() does not post a second result.
                mTaskInvoked.set(true);

                // The priority stays on this pool thread after the task returns.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                long time = System.currentTimeMillis();
                Result result = doInBackground(mParams);
                // Only doInBackground is timed. Posting the result is not included.
                time = System.currentTimeMillis() - time;
                if (time >= doInBackgroundMaxTime) {
                    sDefaultTaskMonitor.onDoInBackground(mTaskName, time);
                }
                // If doInBackground throws, this post is skipped. done() then rethrows the
                // exception wrapped on the pool thread, and no UI callback runs.
                return postResult(result);
            }
        };

        // done() runs once, however the future completes.
        mFuture = new FutureTask<Result>(mWorker) {
            @Override
            protected void done() {
                try {
                    // The future has already completed at this point, so get() does not block.
                    postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                    Log.w(LOG_TAG, e);
                } catch (ExecutionException e) {
                    throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
                } catch (CancellationException e) {
                    // The task was cancelled before the worker started. Posting null still makes
                    // onCancelled run on the main thread.
                    postResultIfNotInvoked(null);
                }
            }

            @Override
            public String toString() {
                return mTaskName;
            }
        };
    }
    private String mTaskName;

    private void postResultIfNotInvoked(Result result) {
        final boolean wasTaskInvoked = mTaskInvoked.get();
        if (!wasTaskInvoked) {
            postResult(result);
        }
    }

    private Result postResult(Result result) {
        // The result is wrapped as a one-element array, and the handler reads element 0.
        @SuppressWarnings("unchecked")
        Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT, new AsyncTaskResult<Result>(this, result));
        message.sendToTarget();
        // The value is returned so that the FutureTask also hands it to get() callers.
        return result;
    }

    /**
     * Returns the current status of this task.
     *
     * @return The current status.
     */
    public final Status getStatus() {
        return mStatus;
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to
     * {@link #execute(Object...)} by the caller of this task. This method can
     * call {@link #publishProgress(Object...)} to publish updates on the UI
     * thread.
     *
     * @param params
     *            The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * Runs before {@link #doInBackground}, on the thread calling {@link #executeOnExecutor}.
     *
     * @see #onPostExecute
     * @see #doInBackground
     */
    protected void onPreExecute() {
    }

    /**
     * Runs on the UI thread after {@link #doInBackground}. The specified result
     * is the value returned by {@link #doInBackground}.
     *
     * @param result
     *            The result of the operation computed by {@link #doInBackground}.
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * Runs on the UI thread after {@link #publishProgress} is invoked. The specified values are the values passed
     * to {@link #publishProgress}.
     *
     * @param values
     *            The values indicating progress.
     * @see #publishProgress
     * @see #doInBackground
     */
    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * <p> Runs on the UI thread after {@link #cancel} is invoked and {@link #doInBackground(Object[])} has finished.
     * In that case {@link #onPostExecute(Result)} is never invoked.
     *
     * @param result
     *            The result, if any, computed in
     *            {@link #doInBackground(Object[])}, can be null
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    /**
     * <p>
     * Applications should preferably override
     * {@link #onCancelled(Object)}. This method is invoked by the default
     * implementation of {@link #onCancelled(Object)}.
     * <p>
     * Runs on the UI thread after {@link #cancel(boolean)} is invoked and
     * {@link #doInBackground(Object[])} has finished.
     *
     * @see #onCancelled(Object)
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    protected void onCancelled() {
    }

    /**
     * Returns <tt>true</tt> if this task was cancelled before it completed
     * normally. If you are calling {@link #cancel(boolean)} on the task, the
     * value returned by this method should be checked periodically from
     * {@link #doInBackground(Object[])} to end the task as soon as possible.
     *
     * @return <tt>true</tt> if task was cancelled before it completed.
     * @see #cancel(boolean)
     */
    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * <p>
     * Attempts to cancel execution of this task. This attempt will fail if the
     * task has already completed, already been cancelled, or could not be
     * cancelled for some other reason. If successful, and this task has not
     * started when <tt>cancel</tt> is called, this task should never run. If
     * the task has already started and <tt>mayInterruptIfRunning</tt> is
     * true, then the thread executing that task will be interrupted.
     * <p>
     * calling this method will result {@link #onCancelled(Object)} to be
     * invoked on the UI thread after doInBackground(Object[]) returns. Calling
     * this method guarantees that onPostExecute(Object) is never invoked. After
     * invoking this method, you should check the value returned by
     * isCancelled() periodically from doInBackground(Object[]) to finish the
     * task as early as possible.
     *
     * @param mayInterruptIfRunning
     *            <tt>true</tt> if the thread executing this task should be interrupted; otherwise, in-progress
     *            tasks are allowed to complete.
     * @return <tt>false</tt> if the task could not be cancelled, typically because it has already completed normally;
     * <tt>true</tt> otherwise
     * @see #isCancelled()
     * @see #onCancelled(Object)
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        // The flag is set first, so a result already queued for the main thread is routed to
        // onCancelled even when the future can no longer be cancelled.
        return mFuture.cancel(mayInterruptIfRunning);
    }

    /**
     * Waits if necessary for the computation to complete, and then retrieves its result.
     *
     * @return The computed result.
     * @throws java.util.concurrent.CancellationException
     *             If the computation was cancelled.
     * @throws java.util.concurrent.ExecutionException
     *             If the computation threw an exception.
     * @throws InterruptedException
     *             If the current thread was interrupted while waiting.
     */
    public final Result get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    /**
     * Waits if necessary for at most the given time for the computation to complete, and then retrieves its result.
     *
     * @param timeout
     *            Time to wait before cancelling the operation.
     * @param unit
     *            The time unit for the timeout.
     * @return The computed result.
     * @throws java.util.concurrent.CancellationException
     *             If the computation was cancelled.
     * @throws java.util.concurrent.ExecutionException
     *             If the computation threw an exception.
     * @throws InterruptedException
     *             If the current thread was interrupted while waiting.
     * @throws java.util.concurrent.TimeoutException
     *             If the wait timed out.
     */
    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
            TimeoutException {
        return mFuture.get(timeout, unit);
    }

    /**
     * Executes the task with the specified parameters on the default executor. The task returns itself (this)
     * so that the caller can keep a reference to it.
     *
     * @param params
     *            The parameters of the task.
     * @return This instance of NGAsyncTask.
     */
    public final NGAsyncTask<Params, Progress, Result> execute(Params... params) {
        // sDefaultExecutor is the serial executor, so tasks started this way run one at a time.
        return executeOnExecutor(sDefaultExecutor, params);
    }

    /**
     * Executes the task with the specified parameters. The task returns itself (this) so that the caller can keep a
     * reference to it.
     * <p>
     * This method is typically used with
     * {@link #THREAD_POOL_EXECUTOR} to allow multiple tasks to run in parallel on
     * a pool of threads, however you can also use your own {@link Executor} for custom behavior.
     * <p>
     * <em>Warning:</em> Allowing multiple tasks to run in parallel from a thread pool is generally
     * <em>not</em> what one wants, because the order of their operation is not defined. For example, if these tasks
     * are used to modify any state in common (such as writing a file due to a button click), there are no guarantees
     * on the order of the modifications. Such changes are best executed in serial; to guarantee such work is
     * serialized you can use this function with {@link #SERIAL_EXECUTOR}.
     *
     * @param executor
     *            The executor to use. {@link #THREAD_POOL_EXECUTOR} is available as a convenient process-wide
     *            thread pool for tasks that are loosely coupled.
     * @param params
     *            The parameters of the task.
     * @return This instance of NGAsyncTask.
     * @throws IllegalStateException
     *             If {@link #getStatus()} returns either {@link cn.normero.library.thread.task.NGAsyncTask.Status#RUNNING} or
     *             {@link cn.normero.library.thread.task.NGAsyncTask.Status#FINISHED}.
     */
    public final NGAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        // A task runs at most once; both RUNNING and FINISHED reject the call.
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException(
                            "Cannot execute task: the task has already been executed "
                                    + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        // The status changes before onPreExecute runs, so a second execute, even one made from
        // inside onPreExecute, throws.
        mStatus = Status.RUNNING;
        Log.d(LOG_TAG, String.format("start execute task [%s]", mTaskName));
        long time = System.currentTimeMillis();
        // Runs synchronously on the calling thread and is timed against onPreExecuteMaxTime.
        onPreExecute();
        time = System.currentTimeMillis() - time;
        if (time >= onPreExecuteMaxTime) {
            sDefaultTaskMonitor.onPreExecute(mTaskName, time);
        }
        // The parameters are stored before the future is handed over. Submitting it to the
        // executor makes them visible to the worker thread.
        mWorker.mParams = params;
        executor.execute(mFuture);

        return this;
    }

    // Runs the runnable on the default (serial) executor.
    public static void execute(Runnable runnable) {
        // Shares the serial queue with tasks started by execute(Params...), so the runnable waits
        // behind them.
        sDefaultExecutor.execute(runnable);
    }

    /**
     * This method can be invoked from {@link #doInBackground} to publish updates on the UI thread while the
     * background computation is still running. Each call to this method will trigger the execution of
     * {@link #onProgressUpdate} on the UI thread.
     * <p>
     * {@link #onProgressUpdate} will not be called if the task has been cancelled.
     *
     * @param values
     *            The progress values to update the UI with.
     * @see #onProgressUpdate
     * @see #doInBackground
     */
    protected final void publishProgress(Progress... values) {
        // Only calls made after cancel are dropped. Progress posted before cancel is still
        // delivered.
        if (!isCancelled()) {
            sHandler.obtainMessage(MESSAGE_POST_PROGRESS, new AsyncTaskResult<Progress>(this, values)).sendToTarget();
        }
    }

    /**
     * Runs on the main thread. A cancelled task gets onCancelled with the result even if
     * doInBackground completed. Only onPostExecute is timed.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            long time = System.currentTimeMillis();
            onPostExecute(result);
            time = System.currentTimeMillis() - time;
            if (time >= onPostExecuteMaxTime) {
                sDefaultTaskMonitor.onPostExecute(mTaskName, time);
            }

        }
        // Set only after the callback has returned.
        mStatus = Status.FINISHED;
    }

    private static class InternalHandler extends Handler {
        public InternalHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        @Override
        public void handleMessage(Message msg) {
            // Only this class posts to sHandler, so obj is always an AsyncTaskResult.
            AsyncTaskResult<?> result = (AsyncTaskResult<?>) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.mTask.finish(result.mData[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    // Passes on the varargs array from publishProgress unchanged.
                    result.mTask.onProgressUpdate(result.mData);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Worker used to store {@link #doInBackground(Object...)} parameters
     */
    private static abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
        /**
         * Written on the calling thread before submission and read once by call().
         */
        Params[] mParams;
    }

    @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
    private static class AsyncTaskResult<Data> {
        final NGAsyncTask mTask;
        final Data[] mData;

        AsyncTaskResult(NGAsyncTask task, Data... data) {
            mTask = task;
            mData = data;
        }
    }

    /**
     * DiscardOldestPolicy drops the head of the pool queue and retries the new task, unless the
     * pool is shut down. The report then lists the queue after the retry, one name per line, with
     * its size, for example "A\nB\n" and 2. The dropped task does not appear in the list.
     */
    private static class NGRejectedExecutionHandler extends ThreadPoolExecutor.DiscardOldestPolicy {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            super.rejectedExecution(r, e);
            StringBuilder builder = new StringBuilder();
            for (Runnable runnable : e.getQueue()) {
                builder.append(runnable.toString());
                builder.append("\n");
            }
            // Reaches ThreadStat only in debug mode.
            sDefaultTaskMonitor.onRejectedExecution(builder.toString(), e.getQueue().size());
        }
    }
}

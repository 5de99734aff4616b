/*
 * Wraps one ExecutorService, which the subclass hook createExecutor builds once; the shorter
 * constructors fill in an unbounded LinkedBlockingQueue, non-daemon threads and a 60-second idle
 * time. Submission methods check available() first and print and swallow failures, so on a
 * shut-down or missing pool they do nothing or return null. Only execute routes tasks through
 * wrapWithHandler, so a handler set with setUncaughtExceptionHandler sees only those failures. The
 * invoke and lifecycle methods guard only against a null delegate and otherwise pass straight
 * through.
 */
package cn.ralvidor.gamesdk.utils.thread;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 约:
 * 1:不支持shutdown重新启动,shutdown意味着该executor不再重新使用
 * <p>
 */
public abstract class BaseSdkExecutor implements ExecutorService {
    protected final ExecutorService executorService;

    public BaseSdkExecutor(String poolName, int coreThreadNum, int maxThreadNum, GlobalThreadFactory.ThreadType threadType) {
        this(poolName, coreThreadNum, maxThreadNum, new LinkedBlockingQueue<Runnable>(), threadType);
    }

    public BaseSdkExecutor(String poolName, int coreThreadNum, int maxThreadNum, BlockingQueue<Runnable> queue, GlobalThreadFactory.ThreadType threadType) {
        this(poolName, false, coreThreadNum, maxThreadNum, queue, threadType);
    }

    public BaseSdkExecutor(String poolName, boolean daemon, int coreThreadNum, int maxThreadNum, BlockingQueue<Runnable> queue, GlobalThreadFactory.ThreadType threadType) {
        this(poolName, daemon, coreThreadNum, maxThreadNum, 60L, TimeUnit.SECONDS, queue, threadType);
    }

    public BaseSdkExecutor(String poolName, boolean daemon, int coreThreadNum, int maxThreadNum, long idleLifeTime, TimeUnit idleLifeTimeUnit, BlockingQueue<Runnable> queue, GlobalThreadFactory.ThreadType threadType) {
        // createExecutor runs while the base constructor is still executing, before subclass field
        // initializers, so an implementation must build the pool from its parameters alone.
        executorService = createExecutor(poolName, daemon, coreThreadNum, maxThreadNum, idleLifeTime, idleLifeTimeUnit, queue, threadType);
    }

    abstract ExecutorService createExecutor(String poolName, boolean daemon, int coreThreadNum, int maxThreadNum, long idleLifeTime, TimeUnit idleLifeTimeUnit, BlockingQueue<Runnable> queue, GlobalThreadFactory.ThreadType threadType);

    /**
     * False once shutdown or shutdownNow has run, after which execute, submit and shutdown do
     * nothing or return null.
     */
    protected final boolean available() {
        return executorService != null && !executorService.isShutdown();
    }

    public void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        // Affects only tasks passed to execute after this call, because wrapWithHandler copies the
        // field when a task is submitted; tasks already queued keep the handler they were wrapped
        // with.
        exceptionHandler = uncaughtExceptionHandler;
    }


    private Thread.UncaughtExceptionHandler exceptionHandler;


    @Override
    public void execute(Runnable command) {
        if (available()) {
            try {
                executorService.execute(wrapWithHandler(command));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private Runnable wrapWithHandler(final Runnable command) {
        // Copied to a local so the wrapper keeps the handler that was in force when the task was
        // queued, even if the field changes before it runs.
        final Thread.UncaughtExceptionHandler handler = exceptionHandler;
        // A null command is returned unchanged so that the delegate rejects it.
        if (handler == null || command == null) return command;
        return new Runnable() {
            @Override
            public void run() {
                // Catching here keeps the failure from reaching the worker thread's own uncaught
                // handler, and the pool thread carries on instead of being replaced.
                try {
                    command.run();
                } catch (Throwable t) {
                    handler.uncaughtException(Thread.currentThread(), t);
                }
            }
        };
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        if (available()) {
            try {
                // Tasks go in unwrapped, so their exceptions stay in the returned Future rather
                // than going to exceptionHandler; callers must check for a null Future.
                return executorService.submit(task);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        if (available()) {
            try {
                return executorService.submit(task, result);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public Future<?> submit(Runnable task) {
        if (available()) {
            try {
                return executorService.submit(task);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        // Unlike submit, this guard ignores shutdown, so after shutdown the delegate's
        // RejectedExecutionException reaches the caller.
        if (executorService == null) return null;
        return executorService.invokeAll(tasks);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        if (executorService == null) return null;
        return executorService.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        if (executorService == null) return null;
        return executorService.invokeAny(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (executorService == null) return null;
        return executorService.invokeAny(tasks, timeout, unit);
    }

    @Override
    public void shutdown() {
        if (available()) {
            executorService.shutdown();
        }
    }

    @Override
    public List<Runnable> shutdownNow() {
        if (executorService == null) return null;
        // Returns the queued tasks that never started; tasks passed to execute while a handler was
        // set come back as their wrapping Runnables, not the originals.
        return executorService.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        if (executorService == null) return false;
        return executorService.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        if (executorService == null) return false;
        return executorService.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        if (executorService == null) return false;
        return executorService.awaitTermination(timeout, unit);
    }

}

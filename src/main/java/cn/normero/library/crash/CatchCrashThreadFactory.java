/*
 * Creates threads the same way as the NGThreadPoolFactory base factory, then registers each new
 * thread with CrashSdk before handing it back.
 */
package cn.normero.library.crash;

import cn.ralvidor.library.crash.CrashSdk;
import cn.normero.library.thread.threadpool.NGThreadPoolFactory;

/**
 * 可捕获崩溃的线程工厂
 */
public class CatchCrashThreadFactory extends NGThreadPoolFactory.NGThreadFactory {

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = super.newThread(runnable);
        CrashSdk.getInstance().registerThread(thread);
        return thread;
    }
}

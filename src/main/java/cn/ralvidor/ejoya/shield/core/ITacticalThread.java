/*
 * Scheduler for the manager's periodic reintercept check.
 */
package cn.ralvidor.ejoya.shield.core;

/**
 * 启用ReIntercept时使用，用于周期性地重新hook。
 *
 */
public interface ITacticalThread {

    void post(Runnable runnable);

    void post(Runnable runnable, long delayTime);
}

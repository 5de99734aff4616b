/*
 * Callable that carries a name, which NGCallableWrapper reports when a call runs slowly.
 */
package cn.normero.library.thread.task;

import java.util.concurrent.Callable;

public abstract class NGCallable<V> implements Callable<V> {
    private String name;

    public NGCallable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

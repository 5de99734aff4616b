/*
 * Runs occupy, recycle and isOccupied(T) under the instance's lock, so threads sharing one pool
 * don't both take the cached object.
 */
package cn.ralvidor.gamesdk.utils.type;

public class ThreadSafeReuseableTemp<T> extends ReusableTemp<T> {

	public ThreadSafeReuseableTemp(T obj) {
		super(obj);
	}

	public synchronized T occupy() {
		return super.occupy();
	}

	public synchronized void recycle(T t) {
		super.recycle(t);
	}

	public synchronized boolean isOccupied(T t) {
		return super.isOccupied(t);
	}

}

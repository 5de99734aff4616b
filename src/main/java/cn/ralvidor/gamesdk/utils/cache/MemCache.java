/*
 * Keeps values in memory through soft references, so the garbage collector may reclaim them under
 * memory pressure. Each entry also holds its key weakly. Once the reference queue reports a
 * collected value, prune uses that key to drop the map entry. get, put and remove prune first.
 */
package cn.ralvidor.gamesdk.utils.cache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MemCache<K, V> {

	private final HashMap<K, CacheValue<K, V>> mCache;

	private final ReferenceQueue<V> mRefQueue;

	public MemCache() {
		mCache = new HashMap<K, CacheValue<K, V>>();
		mRefQueue = new ReferenceQueue<V>();
	}

	public V get(K key) {
		prune();
		CacheValue<K, V> ref = mCache.get(key);
		if (ref != null) {
			V value = ref.get();
			if (value != null) {
				return value;
			} else {
				// The value was collected, so the stale entry is dropped right away.
				mCache.remove(key);
			}
		}
		return null;
	}

	public void put(K key, V value) {
		prune();
		mCache.put(key, new CacheValue<K, V>(key, value, mRefQueue));
	}

	public V remove(K key) {
		prune();
		CacheValue<K, V> ref = mCache.remove(key);
		if (ref != null) {
			V value = ref.get();
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	@SuppressWarnings("unused")
	public int size() {
		return mCache.size();
	}

	public void clear() {
		// clean up queue
		while (mRefQueue.poll() != null) {
			;
		}

		mCache.clear();
	}

	private void prune() {
		CacheValue<K, V> ref;
		while ((ref = (CacheValue<K, V>)mRefQueue.poll()) != null) {
			K key = ref.key.get();
			if (key != null)
				mCache.remove(key);
		}
	}

	private static class CacheValue<Key, Value> extends SoftReference<Value> {
		private final WeakReference<Key> key;

		public CacheValue(Key key, Value value, ReferenceQueue<? super Value> refQueue) {
			super(value, refQueue);
			this.key = new WeakReference<Key>(key);
		}
	}
}

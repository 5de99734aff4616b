/*
 * Contract for a bitmap cache keyed by path: store, look up, recycle, remove and clear entries.
 */
package cn.ralvidor.gamesdk.utils.cache;

import android.graphics.Bitmap;

public interface IImageCache {

	public void set(String path, Bitmap bitmap);

	public Bitmap get(String path);

	public void recycle(String path);

	public void remove(String path);

	public void clear();
}

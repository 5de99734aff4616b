/*
 * Lends out one cached instance and builds fresh ones while that instance is taken. Fresh
 * instances come from the no-argument constructor found once at construction. Callers pair occupy
 * with recycle, and only recycling the cached instance clears the occupied flag.
 */
package cn.ralvidor.gamesdk.utils.type;

import cn.ralvidor.gamesdk.utils.base.Check;

import java.lang.reflect.Constructor;

/**
 * 对象复用帮助类 注意：必须在某个函数里面同时occop和releas,否者会出现复用对象（应为在外部没有引用，其他代码占用该对象后后会导致互相覆盖）
 * 
 */
public class ReusableTemp<T> {
	private T mObj;
	private boolean mOccupied;
	private Constructor<T> mConstructor;

	/**
	 * 初始化，传入一个临时对象
	 * 
	 * @param obj
	 */
	public ReusableTemp(T obj) {
		// The constructor is looked up on the sample's runtime class, so that class must declare a
		// no-argument constructor.
		initConstructor((Class<T>) obj.getClass());
		mObj = obj;

	}

	/**
	 * 占用或者创建对象
	 * 
	 * @return
	 */
	public T occupy() {
		if (mOccupied) {
			// When the cached object is already lent out, a new unmanaged instance is built, and
			// passing it to recycle later changes nothing.
			return newInstance();
		}
		mOccupied = true;
		return mObj;
	}

	/**
	 * 回收对象，如果传入的对象不被系统管理，会忽略
	 * 
	 * @param t
	 */
	public void recycle(T t) {
		if (t == mObj) {
			mOccupied = false;
		}
	}

	/**
	 * 是否被占用
	 * 
	 * @return
	 */
	public boolean isOccupied() {
		return mOccupied;
	}

	/**
	 * 某个对象是否被占用
	 * 
	 * @param t
	 * @return
	 */
	public boolean isOccupied(T t) {
		return mOccupied && t == mObj;
	}

	private void initConstructor(Class<T> clazz) {
		try {
			mConstructor = clazz.getDeclaredConstructor();
		} catch (NoSuchMethodException e) {
			Check.d(false);
		}
	}

	private T newInstance() {
		try {
			return mConstructor.newInstance();
		} catch (Exception e) {
			Check.d(false);
			return null;
		}
	}

}

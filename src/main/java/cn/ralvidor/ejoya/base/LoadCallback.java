package cn.ralvidor.ejoya.base;

/**
 * Single-method callback that receives loaded data and has no failure path.
 */
public interface LoadCallback<T> {
    /**
     * Called when the data is loaded.
     *
     * @param data the loaded data
     */
    void onLoad(T data);

}

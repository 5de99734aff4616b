/*
 * Reports an async result: data on success, or an error code with a message.
 */
package cn.ralvidor.ejoya.base;

public interface Callback<T> {


    /**
     * 访问成功的回调
     */
    void onSuccess(T data);

    /**
     * 访问失败的回调
     */
    void onFailure(int errorCode, String errorInf);


}

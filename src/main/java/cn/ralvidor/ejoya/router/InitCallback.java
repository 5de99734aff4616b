package cn.ralvidor.ejoya.router;

/**
 * desc   : SDK初始化的回调接口
 */
public interface InitCallback {

    /**
     * 初始化成功
     */
    void success();

    /**
     * 初始化失败
     *
     * @param errorCode 错误码
     * @param e 失败原因
     */
    void fail(int errorCode, Throwable e);
}

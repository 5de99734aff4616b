package cn.ralvidor.ejoya.shell;

/**
 * The same interface carries calls both ways: from shell to plugin, and from plugin back through
 * callbacks. taskKey names the operation.
 */
public interface Invoker {
    /**
     * 调用
     *
     * @param taskKey task key
     * @param args    参数
     */
    Object invoke(String taskKey, Object... args);
}

/*
 * Invokes a method declared on cls by name through reflection, making it accessible first so that
 * non-public methods can be called on receiver. Any failure is logged with the method name and
 * swallowed, and the return value is discarded.
 */
package cn.ralvidor.ejoya.webview;

import cn.normero.library.stat.log.NGLog;

import java.lang.reflect.Method;

public class BridgeReflect {
    private static final NGLog LOGGER = NGLog.createNGLog(BridgeReflect.class.getName());

    public static void invokeMethod(Class<?> cls, Object receiver, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            Method m = cls.getDeclaredMethod(methodName, parameterTypes);
            m.setAccessible(true);
            m.invoke(receiver, args);

        } catch (Exception e) {
            LOGGER.e("invoke error methodName:" + methodName);
        }
    }
}

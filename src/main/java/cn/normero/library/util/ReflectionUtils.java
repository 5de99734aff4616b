/*
 * Calls methods by name through reflection and converts every failure into a null result. Each
 * method resolves a public method with Class.getMethod, invokes it and casts the return value to
 * the caller's type T; lookup and access failures are logged as warnings, an exception thrown by
 * the target is unwrapped and its cause logged, and anything else is logged as an error.
 */
package cn.normero.library.util;

import cn.normero.library.stat.log.NGLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {
    private static final NGLog LOGGER = NGLog.createNGLog(ReflectionUtils.class.getName());

    /**
     * 用静态反射调用方式
     * @return 如获取method出错，调用出错，或method内抛出异常将返回null
     */
    public static <T> T invokeStatic(Class clazz, String methodName, Object... params) {
        T ret = null;
        try {
            // Parameter types come from the arguments' runtime classes, so the lookup needs an
            // exact declared match: an int parameter will not match an Integer argument, and a
            // null argument throws, is logged and gives null.
            Class clzs[] = new Class[params.length];
            int i = 0;
            for (Object o : params) {
                clzs[i++] = o.getClass();
            }
            Method method = clazz.getMethod(methodName, clzs);
            // The receiver is null because the method is static; the cast is unchecked, so a wrong
            // T only fails where the caller uses the result.
            ret = (T) method.invoke(null, params);
        } catch (NoSuchMethodException e1) {
            LOGGER.w(e1);
        } catch (InvocationTargetException e2) {
            LOGGER.w(e2.getCause());
        } catch (IllegalAccessException e3) {
            LOGGER.w(e3);
        } catch (Throwable ex) {
            LOGGER.e(ex);
        }
        return ret;
    }

    /**
     * 普通反射调用方式
     * @return 如获取method出错，调用出错，或method内抛出异常将返回null
     */
    public static <T> T invoke(Object obj, String methodName, Object... params) {
        T ret = null;
        try {
            Class clzs[] = new Class[params.length];
            int i = 0;
            for (Object o : params) {
                clzs[i++] = o.getClass();
            }
            // Same type derivation as invokeStatic, but the method is looked up on the receiver's
            // runtime class, including inherited public methods.
            Method method = obj.getClass().getMethod(methodName, clzs);
            ret = (T) method.invoke(obj, params);
        } catch (NoSuchMethodException e1) {
            LOGGER.w(e1);
        } catch (InvocationTargetException e2) {
            LOGGER.w(e2.getCause());
        } catch (IllegalAccessException e3) {
            LOGGER.w(e3);
        } catch (Throwable ex) {
            LOGGER.e(ex);
        }
        return ret;
    }

    /**
     * Takes explicit parameter types, so primitive or supertype parameters such as int.class or
     * Object.class can be matched.
     */
    public static <T> T invoke(Object obj, String methodName, Class<?>[] argClzs , Object... params) {
        T ret = null;
        try {
            Method method = obj.getClass().getMethod(methodName, argClzs);
            ret = (T) method.invoke(obj, params);
        } catch (NoSuchMethodException e1) {
            LOGGER.w(e1);
        } catch (InvocationTargetException e2) {
            LOGGER.w(e2.getCause());
        } catch (IllegalAccessException e3) {
            LOGGER.w(e3);
        } catch (Throwable ex) {
            LOGGER.e(ex);
        }
        return ret;
    }
}

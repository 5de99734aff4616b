package cn.ralvidor.gamesdk.utils.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Field and method access by name, private members and superclasses included. Failures give null
 * or false. Method calls go through cn.normero.library.util.ReflectionUtils; the
 * invoke(Object, String, Object...) here also finds methods that take primitives.
 */
public class ReflectionUtils extends cn.normero.library.util.ReflectionUtils {

    /**
     * Looks a field up in the class and its superclasses and makes it accessible.
     *
     * @param target an object, or a Class for its static fields
     */
    public static Field getField(Object target, String name) {
        if (target == null || name == null) {
            return null;
        }
        Class<?> clazz = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    /**
     * @param target the object, or null for a static field
     */
    public static Object getFieldValue(Object target, Field field) {
        if (field == null) {
            return null;
        }
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * @param path a field name, or names joined by dots that are followed from object to object,
     *             e.g. "mPackageInfo.mApplication"
     */
    public static Object getFieldValue(Object target, String path) {
        Object value = target;
        for (String name : path.split("\\.")) {
            if (value == null) {
                return null;
            }
            value = getFieldValue(value, getField(value, name));
        }
        return value;
    }

    public static boolean setField(Object target, Field field, Object value) {
        if (field == null) {
            return false;
        }
        try {
            field.setAccessible(true);
            field.set(target, value);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * @param namesAndValues field names each followed by its new value
     * @return whether every field was set; each pair is tried either way
     */
    public static boolean setFieldValue(Object target, Object... namesAndValues) {
        boolean allSet = true;
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            String name = (String) namesAndValues[i];
            allSet &= setField(target, getField(target, name), namesAndValues[i + 1]);
        }
        return allSet;
    }

    /**
     * Looks a method up in the named class and its superclasses and makes it accessible.
     */
    public static Method getMethod(String className, String name, Class<?>[] parameterTypes) {
        try {
            for (Class<?> clazz = Class.forName(className); clazz != null; clazz = clazz.getSuperclass()) {
                try {
                    Method method = clazz.getDeclaredMethod(name, parameterTypes);
                    method.setAccessible(true);
                    return method;
                } catch (NoSuchMethodException e) {
                    // look in the superclass
                }
            }
        } catch (Throwable e) {
            // class missing or not accessible
        }
        return null;
    }

    public static <T> T invokeStatic(String className, String methodName, Object... params) {
        try {
            return invokeStatic(Class.forName(className), methodName, params);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Calls the public method whose parameters take these arguments, where a boxed argument also
     * fits a primitive parameter: invoke(settings, "setDomStorageEnabled", true) finds
     * setDomStorageEnabled(boolean). Null when no method fits or the call fails.
     */
    public static <T> T invoke(Object obj, String methodName, Object... params) {
        if (obj == null) {
            return null;
        }
        for (Method method : obj.getClass().getMethods()) {
            if (method.getName().equals(methodName) && fits(method.getParameterTypes(), params)) {
                return invoke(obj, methodName, method.getParameterTypes(), params);
            }
        }
        return null;
    }

    private static boolean fits(Class<?>[] types, Object[] params) {
        if (types.length != params.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i].isPrimitive() ? boxed(types[i]) : types[i];
            if (params[i] == null ? types[i].isPrimitive() : !type.isInstance(params[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> boxed(Class<?> primitive) {
        if (primitive == int.class) return Integer.class;
        if (primitive == long.class) return Long.class;
        if (primitive == boolean.class) return Boolean.class;
        if (primitive == float.class) return Float.class;
        if (primitive == double.class) return Double.class;
        if (primitive == short.class) return Short.class;
        if (primitive == byte.class) return Byte.class;
        if (primitive == char.class) return Character.class;
        return Void.class;
    }
}

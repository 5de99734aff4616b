/*
 * Reflection helpers that locate annotations: search walks a class's superclass chain for a
 * class-level annotation, and findMethod returns the first public method carrying a given
 * annotation. The private constructor throws, so the class cannot be instantiated.
 */
package cn.ralvidor.gamesdk.utils.reflect;

import cn.ralvidor.gamesdk.utils.base.Check;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public class AnnotateUtil {

    private AnnotateUtil() {
        throw new IllegalAccessError("Do not call this constructor.");
    }

    /**
     * 沿父类链查找某个类及其父类中符合条件的注解，到达指定父类时停止。
     *
     * @param <T>                 有效的注解
     * @param targetClass         目标对象
     * @param limitedParentClass  查找的父类，查找到此类为止（不包括此类）
     * @param annotationClassType 查找的注解类型
     * @return 符合条件的注解，如无则返回null
     */
    public static <T extends Annotation> T search(final Class<?> targetClass,
            final Class<?> limitedParentClass, final Class<T> annotationClassType) {
        Check
                .d(limitedParentClass
                        .isAssignableFrom(targetClass), limitedParentClass
                        + " is not assignable from "
                        + targetClass);

        T annotation = null;

        Class<?> currentClass = targetClass;

        // Stops at the first hit or on reaching the limit class, which is never checked itself;
        // for C extends B extends A with limit A, C is tried first, then B.
        while (null == annotation && currentClass != limitedParentClass) {
            annotation = currentClass.getAnnotation(annotationClassType);
            currentClass = currentClass.getSuperclass();
        }

        return annotation;
    }

    public static Method findMethod(Class<?> clazz,
            Class<? extends Annotation> annotationClazz) {
        if (clazz == null || annotationClazz == null) {
            Check.d(false);
            return null;
        }

        // getMethods covers public methods, inherited ones included, in no particular order, so
        // with several annotated methods the one returned is not fixed; no match returns null.
        Method[] methods = clazz.getMethods();
        for (Method m : methods) {
            if (m.getAnnotation(annotationClazz) != null) {
                return m;
            }
        }

        Check.d(false);
        return null;
    }

}

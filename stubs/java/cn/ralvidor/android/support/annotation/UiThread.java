/*
 * Stand-in for the support library's @UiThread (a renamed copy of it, which Maven Central doesn't
 * serve); a marker for readers and lint only.
 */
package cn.ralvidor.android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
public @interface UiThread {
}

package cn.ralvidor.gamesdk.utils.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a JsonableClass that JsonSerializer reads and writes under name().
 */
@Deprecated
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonableField {

    /** The JSON key. */
    String name();

    DataType type();

    /** For a LIST, the type of its elements. */
    DataType elementType() default DataType.STRING;

    /** For a LIST of OBJECT elements, their class. */
    Class<?> elementClazz() default Object.class;

    /** When true, the ProduceDelegate converts the value both ways. */
    boolean isDelegated() default false;
}

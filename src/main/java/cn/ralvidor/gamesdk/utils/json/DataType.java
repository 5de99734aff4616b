/*
 * Lists the value kinds a JsonableField can declare, which steer how each field is converted.
 */
package cn.ralvidor.gamesdk.utils.json;

@Deprecated
public enum DataType {
    STRING,
    INTEGER,
    BOOLEAN,
    LONG,
    FLOAT,
    DOUBLE,
    OBJECT,
    LIST
}

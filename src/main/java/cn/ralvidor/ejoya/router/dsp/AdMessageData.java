/*
 * Carries an action code, an error code and a payload from loaders to the processor and the
 * monitor.
 */
package cn.ralvidor.ejoya.router.dsp;

public class AdMessageData {
    public int actionCode;
    public int errorCode;
    public Object payload;
}

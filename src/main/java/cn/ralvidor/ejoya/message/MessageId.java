/*
 * Integer ids to register in a MessageFilter and to send as Message.what.
 */
package cn.ralvidor.ejoya.message;

public interface MessageId {

    public static final int NGA_ON_AD_EVENT = 15;

}

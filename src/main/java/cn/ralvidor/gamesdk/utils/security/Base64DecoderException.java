package cn.ralvidor.gamesdk.utils.security;

/**
 * Thrown by Base64.decode for text that is no valid Base64.
 */
public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}

package cn.ralvidor.ejoya.router;

/**
 * A failed ad load, with the error code that the listener gets.
 */
public class LoadAdException extends Exception {

    private final int code;

    public LoadAdException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

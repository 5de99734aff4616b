/*
 * Deprecated unchecked exception for field errors, whose four constructors only pass an optional
 * message and cause on to RuntimeException, adding no state.
 */
package cn.ralvidor.gamesdk.utils.json.exception;

/**
 * 声明字段的异常
 * 
 * 
 */
@Deprecated
public class JsonableFieldException extends RuntimeException {
	private static final long serialVersionUID = -8922007410665041386L;

	public JsonableFieldException() {
		super();
	}

	public JsonableFieldException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public JsonableFieldException(String detailMessage) {
		super(detailMessage);
	}

	public JsonableFieldException(Throwable throwable) {
		super(throwable);
	}
}

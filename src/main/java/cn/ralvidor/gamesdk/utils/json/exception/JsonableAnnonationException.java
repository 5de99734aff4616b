/*
 * Deprecated unchecked exception for annotation errors, whose four constructors only pass an
 * optional message and cause on to RuntimeException, adding no state.
 */
package cn.ralvidor.gamesdk.utils.json.exception;

/**
 * 注解的异常
 * 
 * 
 */
@Deprecated
public class JsonableAnnonationException extends RuntimeException {
	private static final long serialVersionUID = -6611365186311525496L;

	public JsonableAnnonationException() {
		super();
	}

	public JsonableAnnonationException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public JsonableAnnonationException(String detailMessage) {
		super(detailMessage);
	}

	public JsonableAnnonationException(Throwable throwable) {
		super(throwable);
	}
}

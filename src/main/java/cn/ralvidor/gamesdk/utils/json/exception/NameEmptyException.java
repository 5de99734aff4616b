/*
 * Deprecated unchecked exception for an undefined name, whose four constructors only pass an
 * optional message and cause on to RuntimeException.
 */
package cn.ralvidor.gamesdk.utils.json.exception;

/**
 * name未定义异常
 * 
 * 
 */
@Deprecated
public class NameEmptyException extends RuntimeException {
	private static final long serialVersionUID = 4619716290747170120L;

	public NameEmptyException() {
		super();
	}

	public NameEmptyException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NameEmptyException(String detailMessage) {
		super(detailMessage);
	}

	public NameEmptyException(Throwable throwable) {
		super(throwable);
	}
}

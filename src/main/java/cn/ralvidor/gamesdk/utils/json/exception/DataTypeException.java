/*
 * Deprecated unchecked exception for data type errors, whose four constructors only pass an
 * optional message and cause on to RuntimeException.
 */
package cn.ralvidor.gamesdk.utils.json.exception;

/**
 * 数据类型异常
 * 
 * 
 */
@Deprecated
public class DataTypeException extends RuntimeException {
	private static final long serialVersionUID = 777965114296851056L;

	public DataTypeException() {
		super();
	}

	public DataTypeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DataTypeException(String detailMessage) {
		super(detailMessage);
	}

	public DataTypeException(Throwable throwable) {
		super(throwable);
	}
}

/*
 * Unchecked exception, marked deprecated, whose four constructors only pass an optional message
 * and cause on to RuntimeException.
 */
package cn.ralvidor.gamesdk.utils.json.exception;

/**
 * 声明类的异常
 * 
 * 
 */
@Deprecated
public class ClassInstantiateException extends RuntimeException {
	private static final long serialVersionUID = -4274828671957421327L;

	public ClassInstantiateException() {
		super();
	}

	public ClassInstantiateException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ClassInstantiateException(String detailMessage) {
		super(detailMessage);
	}

	public ClassInstantiateException(Throwable throwable) {
		super(throwable);
	}
}

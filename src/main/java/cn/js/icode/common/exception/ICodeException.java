/*
 * Checked exception for the application's own errors, carrying a message, a cause, or both, each
 * passed straight to Exception.
 */
package cn.js.icode.common.exception;

/**
 * 异常类
 */
public class ICodeException extends Exception {
	private static final long serialVersionUID = 5715360590763714896L;
	
	public ICodeException(Exception ex) {
		super(ex);
	}
	
	public ICodeException(String message) {
		super(message);
	}
	
	public ICodeException(Throwable cause) {
		super(cause);
	}
	
	public ICodeException(String message, Throwable cause) {
		super(message, cause);
	}
}

package com.mirevo.web;

/**
 * The unchecked exception of the WebOS services. It carries an error code (e.g. 65538 a resource
 * that can't be found, 16711681 an unexpected failure), the cause and an optional detail message.
 */
public class WRException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public WRException(int errorCode) {
		super("WRException: " + errorCode);
		this.errorCode = errorCode;
	}

	public WRException(int errorCode, String message) {
		super(errorCode + ": " + message);
		this.errorCode = errorCode;
	}

	public WRException(int errorCode, Throwable cause) {
		super(errorCode + ": " + cause, cause);
		this.errorCode = errorCode;
	}

	public WRException(int errorCode, Throwable cause, String message) {
		super(errorCode + ": " + message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

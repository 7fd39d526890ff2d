package com.mirevo.web;

/**
 * The unchecked exception of the WebOS services: the web report services' WRException under the
 * name the WebOS modules use. It carries an error code (e.g. 65538 a resource that can't be found,
 * 16711681 an unexpected failure), the cause and an optional detail message.
 */
public class WRException extends com.mirevo.webreport.WRException {

	private static final long serialVersionUID = 1L;

	public WRException(int errorCode) {
		super(errorCode);
	}

	public WRException(int errorCode, String message) {
		super(errorCode, message);
	}

	public WRException(int errorCode, Throwable cause) {
		super(errorCode, cause);
	}

	public WRException(int errorCode, Throwable cause, String message) {
		super(errorCode, cause, message);
	}
}

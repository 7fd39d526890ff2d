package com.mirevo.webreport;

import java.io.Serializable;

/**
 * A service call's result: the object it returns, or the exception it failed with.
 */
public class ResultImpl implements Result, Serializable {

	private static final long serialVersionUID = 1L;

	private Object object;
	private WRException exception;

	public ResultImpl() {
	}

	public ResultImpl(Object object) {
		this.object = object;
	}

	public ResultImpl(WRException exception) {
		this.exception = exception;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public WRException getException() {
		return exception;
	}
}

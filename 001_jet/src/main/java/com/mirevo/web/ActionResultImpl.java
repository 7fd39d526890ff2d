package com.mirevo.web;

import java.io.Serializable;

/**
 * An action's result: empty until the action sets its object, or the exception it failed with.
 */
public class ActionResultImpl implements ActionResult, Serializable {

	private static final long serialVersionUID = 1L;

	private Object object;
	private WRException exception;

	public ActionResultImpl() {
	}

	public ActionResultImpl(WRException exception) {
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

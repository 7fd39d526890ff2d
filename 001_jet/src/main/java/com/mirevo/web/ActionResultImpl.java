package com.mirevo.web;

/**
 * An action's result: empty until the action sets its object, or the exception it failed with
 * (the web report services' ResultImpl, giving the WebOS services' WRException).
 */
public class ActionResultImpl extends com.mirevo.webreport.ResultImpl implements ActionResult {

	private static final long serialVersionUID = 1L;

	public ActionResultImpl() {
	}

	public ActionResultImpl(WRException exception) {
		super(exception);
	}

	/** The exception the action failed with; only a WebOS WRException is ever set. */
	public WRException getException() {
		return (WRException) super.getException();
	}
}

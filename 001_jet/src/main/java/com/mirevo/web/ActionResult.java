package com.mirevo.web;

/**
 * The result of a WebOS action, which the action fills in through its environment.
 */
public interface ActionResult extends Result {

	public void setObject(Object object);
}

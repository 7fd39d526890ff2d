package com.mirevo.web;

/**
 * The result of a WebOS call: an object, or the exception that the call ended with.
 */
public interface Result {

	public Object getObject();

	public WRException getException();
}

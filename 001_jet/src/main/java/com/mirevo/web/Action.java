package com.mirevo.web;

/**
 * One WebOS action: it does its work on the environment it was created with and writes its result
 * there.
 */
public interface Action {

	public void doAction();
}

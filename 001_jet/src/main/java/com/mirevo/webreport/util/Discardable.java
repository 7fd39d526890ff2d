package com.mirevo.webreport.util;

/**
 * An object that holds resources until it is destroyed.
 */
public interface Discardable {

	public void destroy();
}

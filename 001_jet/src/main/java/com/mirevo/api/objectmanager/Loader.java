package com.mirevo.api.objectmanager;

import java.util.Map;

import jet.JException;

/**
 * Loads a resource's object from its path; the map holds what the load depends on. clone gives
 * the copy of a loaded object that a caller gets from the cache.
 */
public interface Loader {

	public Object load(String resourcePath, Map dependents) throws JException;

	public Object clone(Object object);
}

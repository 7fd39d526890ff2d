package com.mirevo.api.objectmanager;

import java.util.Map;

import jet.JException;

/**
 * Saves a resource's object to its path; the map holds what the save depends on.
 */
public interface Preserver {

	public void save(String resourcePath, Object object, Map dependents) throws JException;
}

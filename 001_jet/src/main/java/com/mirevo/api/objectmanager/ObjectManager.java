package com.mirevo.api.objectmanager;

import jet.JException;

/**
 * Loads resources (catalogs, report sets, documents) once and hands them out from its cache by
 * key, and saves them.
 */
public interface ObjectManager {

	/**
	 * The wrapper holding the resource's object: loaded through the wrapper's loader the first
	 * time its key is asked for, from the cache after that.
	 */
	public ResourceWrapper get(ResourceWrapper wrapper) throws JException;

	/** Saves the wrapper's object through its preserver and caches it under the wrapper's key. */
	public void saveAs(ResourceWrapper wrapper) throws JException;
}

package com.mirevo.api.objectmanager;

/**
 * An object manager's cache entry: the loaded object, released by destroy when the entry leaves
 * the cache.
 */
public interface Cachable {

	public Object getObject();

	public void setObject(Object object);

	public void destroy();
}

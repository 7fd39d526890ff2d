package com.mirevo.api.objectmanager;

/**
 * The key of a loaded catalog: its path in the resource tree, its version and its last
 * modification.
 */
public interface CatalogKey extends ResourceKey {

	public String getPath();

	public int getVersionNumber();

	public long getLastModified();
}

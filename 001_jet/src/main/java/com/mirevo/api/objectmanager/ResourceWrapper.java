package com.mirevo.api.objectmanager;

import java.util.Map;

/**
 * A resource as the object manager handles it: its key and path, the loader and preserver for its
 * object, the object once loaded and what loading and saving depend on.
 */
public interface ResourceWrapper {

	public ResourceKey getKey();

	public String getResourcePath();

	public int getResourceVersion();

	public boolean isRealPath();

	public Loader getLoader();

	public Preserver getPreserver();

	public Object getObject();

	public void setObject(Object object);

	public Map getDependents();

	public Object getDependentInfo(String key);

	public void putDependentInfo(String key, Object value);

	public Cachable getCachable();

	public void setCachable(Cachable cachable);
}

package com.mirevo.api.objectmanager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import jet.JException;

/**
 * The object manager: it loads each resource once through its wrapper's loader, keeps the loaded
 * object under the wrapper's key (the least recently used entries leave when the cache is full,
 * their Cachable destroyed) and hands callers the loader's copy of it. A resource-tree path is
 * turned into the real file's path by the resolver the server gives; a real path is used as is.
 */
public class ObjectManagerImpl implements ObjectManager {

	/** Finds the real file of a resource-tree path and version (-1 the newest). */
	public interface Resolver {
		public String getRealPath(String resourcePath, int version) throws JException;
	}

	/** The cache entry of a wrapper that brings none. */
	private static final class Entry implements Cachable {
		private Object object;

		public Object getObject() {
			return object;
		}

		public void setObject(Object object) {
			this.object = object;
		}

		public void destroy() {
			object = null;
		}
	}

	private final Resolver resolver;
	private final int capacity;
	private final Map cache;

	public ObjectManagerImpl(Resolver resolver, int capacity) {
		this.resolver = resolver;
		this.capacity = capacity;
		this.cache = new LinkedHashMap(16, 0.75f, true);
	}

	private String realPath(ResourceWrapper wrapper) throws JException {
		if (wrapper.isRealPath() || resolver == null) {
			return wrapper.getResourcePath();
		}
		return resolver.getRealPath(wrapper.getResourcePath(), wrapper.getResourceVersion());
	}

	public ResourceWrapper get(ResourceWrapper wrapper) throws JException {
		ResourceKey key = wrapper.getKey();
		Cachable entry;
		synchronized (cache) {
			entry = (Cachable) cache.get(key);
		}
		if (entry == null) {
			Object object = wrapper.getLoader().load(realPath(wrapper), wrapper.getDependents());
			Cachable loaded = wrapper.getCachable() != null ? wrapper.getCachable() : new Entry();
			loaded.setObject(object);
			synchronized (cache) {
				entry = (Cachable) cache.get(key);
				if (entry == null) {
					entry = loaded;
					put(key, entry);
				}
			}
		}
		wrapper.setCachable(entry);
		wrapper.setObject(wrapper.getLoader() == null ? entry.getObject() : wrapper.getLoader().clone(entry.getObject()));
		return wrapper;
	}

	public void saveAs(ResourceWrapper wrapper) throws JException {
		wrapper.getPreserver().save(realPath(wrapper), wrapper.getObject(), wrapper.getDependents());
		Cachable entry = wrapper.getCachable() != null ? wrapper.getCachable() : new Entry();
		entry.setObject(wrapper.getObject());
		wrapper.setCachable(entry);
		// the preserver may have given the wrapper the key of the saved version
		put(wrapper.getKey(), entry);
	}

	private void put(ResourceKey key, Cachable entry) {
		synchronized (cache) {
			Cachable old = (Cachable) cache.put(key, entry);
			if (old != null && old != entry) {
				old.destroy();
			}
			for (Iterator it = cache.values().iterator(); cache.size() > capacity && it.hasNext();) {
				Cachable eldest = (Cachable) it.next();
				it.remove();
				eldest.destroy();
			}
		}
	}
}

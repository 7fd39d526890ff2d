package com.mirevo.webreport.util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * The shared wrappers of loaded resources (catalogs, report sets) by key, each destroyed when it
 * leaves. After destroy the next getInstance makes a new manager.
 */
public final class WrapperManager {

	private static WrapperManager instance;

	private final Hashtable wrappers = new Hashtable();

	private WrapperManager() {
	}

	public static synchronized WrapperManager getInstance() {
		if (instance == null) {
			instance = new WrapperManager();
		}
		return instance;
	}

	public int size() {
		return wrappers.size();
	}

	public void destroy() {
		List all = new ArrayList(wrappers.values());
		wrappers.clear();
		for (Iterator it = all.iterator(); it.hasNext();) {
			((Discardable) it.next()).destroy();
		}
		synchronized (WrapperManager.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}

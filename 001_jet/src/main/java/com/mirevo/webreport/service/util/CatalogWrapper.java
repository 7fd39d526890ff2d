package com.mirevo.webreport.service.util;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.universe.JetUUniverse;

/**
 * A loaded catalog with the key it was loaded under.
 */
public class CatalogWrapper {

	public final CatalogKey key;
	public final JetUUniverse catalog;

	public CatalogWrapper(CatalogKey key, JetUUniverse catalog) {
		this.key = key;
		this.catalog = catalog;
	}
}

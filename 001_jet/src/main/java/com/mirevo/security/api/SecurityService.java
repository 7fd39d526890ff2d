package com.mirevo.security.api;

import java.util.Hashtable;

/**
 * Stand-in for the server's security (authorization) service: hands out one AuthorizeManager per
 * catalog, kept in memory for the life of the process.
 */
public class SecurityService {
	private static final SecurityService instance = new SecurityService();

	private Hashtable cubeManagers = new Hashtable();

	private SecurityService() {
	}

	public static SecurityService getInstance() {
		return instance;
	}

	public synchronized AuthorizeManager getCubeAuthorizeManager(String catalogName) {
		String key = catalogName == null ? "" : catalogName;
		AuthorizeManager am = (AuthorizeManager) cubeManagers.get(key);
		if (am == null) {
			am = new AuthorizeManager(catalogName);
			cubeManagers.put(key, am);
		}
		return am;
	}
}

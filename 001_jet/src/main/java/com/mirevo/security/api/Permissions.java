package com.mirevo.security.api;

import java.security.acl.Permission;

import jet.cs.jacl.JPermissionImpl;

/**
 * The permissions the security service checks on resources; they are the server ACLs' own.
 */
public class Permissions {
	public static final Permission P_VISIBLE = JPermissionImpl.VISIBLE;

	private Permissions() {
	}
}

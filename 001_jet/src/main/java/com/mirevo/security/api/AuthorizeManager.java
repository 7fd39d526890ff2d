package com.mirevo.security.api;

import java.security.acl.Permission;
import java.util.Hashtable;

import com.mirevo.security.api.exception.InvalidResource;

import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;

/**
 * The ACLs of the resources of one catalog (cube), by resource name. A resource with no ACL of
 * its own is open to every user; one with an ACL grants what the ACL grants the user.
 */
public class AuthorizeManager {
	private String catalogName;
	private Hashtable acls = new Hashtable();

	public AuthorizeManager(String catalogName) {
		this.catalogName = catalogName;
	}

	public void setAcl(String resource, JAcl acl) {
		if (acl == null)
			acls.remove(resource);
		else
			acls.put(resource, acl);
	}

	public boolean checkPermission(String user, String resource, Permission permission) throws InvalidResource {
		if (resource == null)
			throw new InvalidResource(null);
		JAcl acl = (JAcl) acls.get(resource);
		if (acl == null)
			return true;
		if (user == null)
			return false;
		return acl.checkPermission(new BaseUser(user), permission);
	}
}

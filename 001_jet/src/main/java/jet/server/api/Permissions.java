package jet.server.api;

import java.security.acl.Permission;

import jet.cs.jacl.JPermissionImpl;

/**
 * The permissions on the resources of the server that the API checks: to see, read, run and
 * write a node (the object rights of the ACLs).
 */
public class Permissions {

	public static final Permission P_VISIBLE = JPermissionImpl.VISIBLE;
	public static final Permission P_READ = JPermissionImpl.READ;
	public static final Permission P_EXECUTE = JPermissionImpl.EXECUTE;
	public static final Permission P_WRITE = JPermissionImpl.WRITE;
}

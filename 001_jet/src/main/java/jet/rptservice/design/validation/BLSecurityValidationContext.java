/*
 * Carries what ActionValidator's security check reads: the access controller, the qualified
 * business view names and the permission each name must be granted. It only holds the arguments as
 * given, without checking or copying them.
 */
package jet.rptservice.design.validation;

import java.security.acl.Permission;

import jet.rptservice.security.AccessController;

/**
 * Asks that the user may use the named business view resources with a permission.
 */
public class BLSecurityValidationContext {
	private AccessController accessController;
	/**
	 * A null array means no names, which ActionValidator lets pass.
	 */
	private String[] blQualifyNames;
	private Permission permission;

	public BLSecurityValidationContext(AccessController accessController, String[] blQualifyNames, Permission permission) {
		this.accessController = accessController;
		this.blQualifyNames = blQualifyNames;
		this.permission = permission;
	}

	public AccessController getAccessController() {
		return accessController;
	}

	public String[] getBlQualifyNames() {
		return blQualifyNames;
	}

	public Permission getPermission() {
		return permission;
	}
}

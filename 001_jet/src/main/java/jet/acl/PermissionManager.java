package jet.acl;

import java.security.Permission;
import java.security.acl.NotOwnerException;
import java.util.Enumeration;
import java.util.Vector;

import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;

/**
 * The columns one user may see under a data set's column level security: the permissions the
 * list grants the user, directly or through roles and groups, each naming a column.
 */
public class PermissionManager {

	private Vector allowed = new Vector();

	public PermissionManager(JetAcl acl, String userName, SecurityData securityData)
			throws ACLException, JPolicyLinkException, JPermissionLinkException, NotOwnerException {
		if (acl == null || acl.getJAcl() == null)
			throw new ACLException("no access control list");
		if (userName == null)
			throw new NotOwnerException();
		BaseUser user = securityData != null && securityData.getUser(userName) != null ? securityData.getUser(userName)
				: new BaseUser(userName);
		Enumeration e = acl.getJAcl().getPermissions(user);
		while (e != null && e.hasMoreElements()) {
			String name = ((Permission) e.nextElement()).getName();
			if (name != null && !allowed.contains(name.toUpperCase()))
				allowed.addElement(name.toUpperCase());
		}
	}

	public PermissionManager(JetAcl acl, SecurityContext context)
			throws ACLException, JPolicyLinkException, JPermissionLinkException, NotOwnerException {
		this(acl, context == null ? null : context.getUserName(), null);
	}

	/** Whether the user is granted no column. */
	public boolean isDenyAllColumns() {
		return allowed.isEmpty();
	}

	/** Whether the user is granted every column. */
	public boolean isAllowAllColumns() {
		return allowed.contains(JetAcl.ALL_COLUMNS);
	}

	/** The columns of the list (names) the user is not granted. */
	public Vector getDeniedColumns(Vector columnNames) {
		Vector denied = new Vector();
		for (int i = 0; columnNames != null && i < columnNames.size(); i++) {
			String name = (String) columnNames.elementAt(i);
			if (!isAllowAllColumns() && (name == null || !allowed.contains(name.toUpperCase())))
				denied.addElement(name);
		}
		return denied;
	}
}

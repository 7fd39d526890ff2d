package jet.acl;

import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.server.api.SecurityContext;

/**
 * The column level security of a data set: an access control list whose permissions are named
 * after the columns a user may see ("*" for every column). Its owners are the administrators, who
 * see every column.
 */
public class JetAcl {

	/** The permission name that grants every column. */
	public static final String ALL_COLUMNS = "*";

	private JAcl acl;

	public JetAcl(JAcl acl) {
		this.acl = acl;
	}

	public JAcl getJAcl() {
		return acl;
	}

	/** Whether column level security is in force: the list has entries. */
	public boolean isValidCLS() {
		return acl != null && acl.entries().hasMoreElements();
	}

	public boolean isAdminUser(String userName) {
		return acl != null && userName != null && acl.isOwner(new BaseUser(userName));
	}

	public boolean isAdmin(SecurityContext context) {
		return context != null && isAdminUser(context.getUserName());
	}
}

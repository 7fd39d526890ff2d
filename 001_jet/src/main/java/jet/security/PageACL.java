package jet.security;

import java.util.Hashtable;

/**
 * Which pages of a result a user may see.
 */
public class PageACL
{
	private Hashtable plsTable = new Hashtable();

	/** The pages of each page level security value: value name to the int[] of its pages. */
	public Hashtable getPLSTable() {
		return plsTable;
	}

	/**
	 * The pages the principal may see: those of its own page level security value and, with
	 * security data, those of its roles and groups; null when none is listed.
	 */
	public int[] get(String principal, jet.cs.jacl.SecurityData securityData) {
		return get(new String[] { principal }, securityData);
	}

	/** The pages any of the principals (a user and its groups) may see, in order; null when none is listed. */
	public int[] get(String[] principals, jet.cs.jacl.SecurityData securityData) {
		java.util.Vector names = new java.util.Vector();
		for (int i = 0; principals != null && i < principals.length; i++) {
			if (principals[i] == null)
				continue;
			names.addElement(principals[i]);
			jet.cs.jacl.BaseUser user = securityData == null ? null : securityData.getUser(principals[i]);
			if (user != null) {
				names.addAll(user.getParentRoleNames());
				names.addAll(user.getGroupNames());
			}
		}
		java.util.TreeSet pages = new java.util.TreeSet();
		boolean listed = false;
		for (int i = 0; i < names.size(); i++) {
			int[] p = (int[]) plsTable.get(names.elementAt(i));
			if (p == null)
				continue;
			listed = true;
			for (int j = 0; j < p.length; j++)
				pages.add(Integer.valueOf(p[j]));
		}
		if (!listed)
			return null;
		int[] allow = new int[pages.size()];
		int k = 0;
		for (java.util.Iterator it = pages.iterator(); it.hasNext();)
			allow[k++] = ((Integer) it.next()).intValue();
		return allow;
	}
}

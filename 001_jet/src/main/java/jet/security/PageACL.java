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
}

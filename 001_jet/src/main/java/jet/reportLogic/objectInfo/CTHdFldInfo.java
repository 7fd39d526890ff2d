package jet.reportLogic.objectInfo;

import java.util.Hashtable;

/**
 * A header (dimension) field of a crosstab to insert: the field it groups by, on the column (x)
 * or row axis, with the business logic column it comes from and the properties it gets.
 */
public class CTHdFldInfo {
	private String fldname;
	private boolean xHeader;
	private String blColumnName;
	private Hashtable properties = new Hashtable();

	public CTHdFldInfo(String fldname, boolean xHeader) {
		this.fldname = fldname;
		this.xHeader = xHeader;
	}

	public String get_fldname() {
		return fldname;
	}

	/** Whether the header lies on the column (x) axis. */
	public boolean isXHeader() {
		return xHeader;
	}

	public String get_blColumnName() {
		return blColumnName;
	}

	public void set_blColumnName(String name) {
		blColumnName = name;
	}

	public void setProperty(String name, String value) {
		if (name != null && value != null)
			properties.put(name, value);
	}

	public Hashtable getProperties() {
		return properties;
	}
}

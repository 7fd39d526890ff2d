package jet.report;

import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * The hyperlink of a field or picture. Link types: 0 another report (its report name, as
 * "file#sheet"), 1 a URL, 2 a URL taken from a column's value, 3 an e-mail address from a
 * column's value. A URL is prefix + value + postfix. Its text form is the parts separated by '|'.
 */
public class JetLink extends JetProperty {

	public static final int LINK_REPORT = 0;
	public static final int LINK_URL = 1;
	public static final int LINK_COLUMN_URL = 2;
	public static final int LINK_MAIL = 3;

	private int linkType = -1;
	private String reportName = "";
	private String urlPrefix = "";
	private String urlPostfix = "";
	private String columnName = "";
	private String blColumnName = "";

	public JetLink(JetObject owner, String name) {
		super(owner, name);
	}

	public int getLinkType() {
		return linkType;
	}

	public String getReportName() {
		return reportName;
	}

	public String getURLPrefix() {
		return urlPrefix;
	}

	public String getURLPostfix() {
		return urlPostfix;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getBLColumnName() {
		return blColumnName;
	}

	/** Sets the link: its type, the linked report, the URL's prefix and postfix, and the value column. */
	public void setLink(int type, String report, String prefix, String postfix, String column, String blColumn) {
		linkType = type;
		reportName = report == null ? "" : report;
		urlPrefix = prefix == null ? "" : prefix;
		urlPostfix = postfix == null ? "" : postfix;
		columnName = column == null ? "" : column;
		blColumnName = blColumn == null ? "" : blColumn;
		setObject(toUnitString());
	}

	/** The link as the engine reads it (SubReportLinks); null when no link is set. */
	public Object getValue() {
		return isEmpty() ? null : new SubReportLinks(this);
	}

	/** Whether no link is set. */
	public boolean isEmpty() {
		return linkType < 0 || (linkReport() ? false : urlPrefix.length() == 0 && urlPostfix.length() == 0 && columnName.length() == 0 && blColumnName.length() == 0);
	}

	/** Whether the link goes to another report. */
	public boolean linkReport() {
		return linkType == LINK_REPORT && reportName.length() > 0;
	}

	public String toUnitString() {
		if (linkType < 0)
			return null;
		return linkType + "|" + reportName + "|" + urlPrefix + "|" + urlPostfix + "|" + columnName + "|" + blColumnName;
	}

	public void setUnitString(String s) {
		if (s == null || s.length() == 0) {
			linkType = -1;
			return;
		}
		String[] p = s.split("\\|", -1);
		setLink(Integer.parseInt(p[0]), p.length > 1 ? p[1] : "", p.length > 2 ? p[2] : "", p.length > 3 ? p[3] : "",
				p.length > 4 ? p[4] : "", p.length > 5 ? p[5] : "");
	}

	/** Whether the link is a cell link: the linked report is filtered by the clicked value. */
	private transient boolean filtered;

	public boolean isFiltered() {
		return filtered;
	}
}

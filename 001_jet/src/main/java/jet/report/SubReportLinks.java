package jet.report;

/**
 * The value of an object's link (JetLink) as the engine reads it: the linked report's name for a
 * report link, else the URL (prefix, value column, postfix) for a URL link.
 */
public class SubReportLinks {

	/** The linked report; empty for a URL link. */
	public String rptName;
	/** The URL as set (prefix + column + postfix); empty for a report link. */
	public String urlValue;

	/** The value of a link property. */
	public SubReportLinks(JetLink link) {
		if (link.linkReport()) {
			rptName = link.getReportName();
			urlValue = "";
		} else {
			rptName = "";
			String col = link.getColumnName().length() > 0 ? link.getColumnName() : link.getBLColumnName();
			urlValue = link.isEmpty() ? "" : link.getURLPrefix() + col + link.getURLPostfix();
		}
	}
}

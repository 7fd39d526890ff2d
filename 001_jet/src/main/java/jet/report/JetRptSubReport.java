package jet.report;

import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A sub report: another report run inside this one, its parameters bound by sub links.
 */
public class JetRptSubReport extends JRObjectTemplate {

	/** The report set file (relative to the main report set's path) and the report of it the sub report runs. */
	public JetString reportSet = new JetString(this, "ReportSet");
	public JetString report = new JetString(this, "Report");
	public JetString view = new JetString(this, "View");
	/** The instance name the sub report runs under, and how many records and pages it may show. */
	public JetString runTimeInstName = new JetString(this, "RunTimeInstName");
	public JetNumber recordsPerPage = new JetNumber(this, "RecordsPerPage");
	public JetNumber maxPageNumber = new JetNumber(this, "MaxPageNumber");
	/** Run time state: suppressed, suppressed when empty, embedded in the main report. */
	public transient boolean bNSuppressed;
	public transient boolean bNSuppressEmpty;
	public transient boolean bNEmbedded;
	public transient boolean bFEmbedded;
	/** Whether the sub report's laid out result is kept and reused while its parameters don't change. */
	public jet.controls.JetBoolean cache = new jet.controls.JetBoolean(this, "Cache");


	public JetRptSubReport() {
	}

	/** The sub link containers (JetRptSubLinkContainer) of the sub report. */
	public java.util.Vector getSubLinkContainers() {
		return jet.rptengine.util.RunTimeTools.getSubLinkContainers(this);
	}

	/** The parameter links (JetRptSubLink) of the sub report: the values handed to it. */
	public java.util.List getParameterLinks() {
		java.util.Vector v = new java.util.Vector();
		java.util.Vector children = getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptSubLink)
				v.addElement(children.elementAt(i));
		return v;
	}

	/**
	 * Whether the sub report is embedded in its parent's page, for the parent's result and record:
	 * its Embedded property (the record is the one a formula value would be read from).
	 */
	public boolean getEmbedded(jet.datastream.JRObjectResult r, jet.dataengine.api.dbbuffer.JRecord record) {
		return getEmbedded(r) || bNEmbedded;
	}

	/** Whether the sub report is suppressed for the parent's result and record: its Suppressed property. */
	public boolean getSuppressed(jet.datastream.JRObjectResult r, jet.dataengine.api.dbbuffer.JRecord record) {
		jet.controls.JetProperty p = getPropertyByName("Suppressed");
		return bNSuppressed || (p != null && Boolean.TRUE.equals(p.getObject()));
	}
}

package jet.rptengine.creator;

import java.util.Vector;

import jet.reportset.JetRptReport;

/**
 * The base of the creators of a report body (the report's own and a sub report's): it lays the
 * body's sections and data containers out page by page, keeps the data containers it laid out and
 * the access lists of the secured ones, and the report whose body it is.
 */
public abstract class ReportBodyCreator extends AbstractCreator {

	/** The report whose body this creator lays out. */
	protected JetRptReport report;
	/** True when an empty body makes no result. */
	protected boolean suppressEmpty;
	/** True when the last page ended before its absolutely placed objects were all laid out. */
	protected boolean _lastPageEndNotFinished;
	/** True when the body is embedded in its parent's page. */
	protected boolean embeded;
	/** The data containers laid out so far, in order. */
	protected Vector vDataContainer = new Vector();
	/** The access lists (AUL) of the secured containers laid out so far. */
	protected Vector securedAULs = new Vector();

	public JetRptReport getReport() {
		return report;
	}

	public void setReport(JetRptReport report) {
		this.report = report;
	}

	public void setEmbeded(boolean b) {
		embeded = b;
	}

	public boolean isEmbeded() {
		return embeded;
	}

	public Vector getVDataContainer() {
		return vDataContainer;
	}

	/** Sets up the manager of the absolutely placed objects before the body is laid out. */
	public void initABSManager() {
		if (layoutManager != null)
			layoutManager.absManager.setFinished(false);
	}

	/** Starts the layout of the body itself. */
	public void init() {
		_lastPageEndNotFinished = false;
		stateCode = 3;
	}

	/**
	 * Notes a container whose results are not public: its access list is kept, so that the pages
	 * that hold its results are secured by it.
	 */
	public void updateSecurity(ContainerCreator creator) {
		String aul = creator == null ? null : creator.getAUL();
		if (aul != null && !securedAULs.contains(aul))
			securedAULs.addElement(aul);
	}

	public Vector getSecuredAULs() {
		return securedAULs;
	}
}

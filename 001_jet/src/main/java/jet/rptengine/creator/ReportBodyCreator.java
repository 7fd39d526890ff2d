package jet.rptengine.creator;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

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

	/**
	 * Lays out a section object, sub report, crosstab or chart of the body under the parent layout
	 * manager: its creator is made (the communicator keeps it) and run page part by page part until
	 * it is done. Returns the results, in order; none for other objects.
	 */
	public Vector layoutObject(JRObjectTemplate obj, LayoutManager parent, ExecuteEnv env)
			throws UserException, DSException, JRStopEngineException, JRScheduleException {
		AbstractCreator creator = obj instanceof JetRptSectionObject ? new JDSSectionObjectCreator((JetRptSectionObject) obj, env)
				: obj instanceof JetRptSubReport ? new SubReportCreator((JetRptSubReport) obj, env)
				: obj instanceof jet.report.JetRptCTCrossTab ? new CrosstabCreator((jet.report.JetRptCTCrossTab) obj, env)
				: obj instanceof jet.report.chart.JetRptChartPlatform ? new ChartCreator((jet.report.chart.JetRptChartPlatform) obj, env) : null;
		Vector results = new Vector();
		if (creator == null)
			return results;
		env.engine.communicator.setObjectCreater(obj, creator);
		// a creator that has its layout manager already fills the object's place in the parent
		int[] rect = parent.getContainerPosition(obj);
		if (creator.getLayoutManager() != null)
			creator.getLayoutManager().setAvailableSpace(rect[0], rect[1], rect[2], rect[3]);
		creator.init(parent);
		// a section object done in init (suppressed) lays out nothing; the others start in doLayout
		boolean more = !(creator instanceof JDSSectionObjectCreator) || creator.getStateCode() != 0;
		while (more) {
			JRVisiableResult r = creator.doLayout(false);
			if (r != null)
				results.addElement(r);
			more = r != null && creator.getStateCode() != 0;
		}
		if (!vDataContainer.contains(obj))
			vDataContainer.addElement(obj);
		return results;
	}
}

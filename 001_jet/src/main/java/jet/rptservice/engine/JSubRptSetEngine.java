package jet.rptservice.engine;

import java.util.Hashtable;

import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;

/**
 * The report set engine of a sub report: runs the sub report's set on the main engine's catalog
 * and data service, keeps the errors of its data sets instead of throwing them (catchError), and
 * may be shared by several sub reports that run the same set.
 */
public class JSubRptSetEngine extends JRptSetEngine {
	private JRptSetEngine parentSetEngine;
	private boolean shared;
	private Hashtable throwedErrors = new Hashtable();

	/**
	 * @param parentSetEngine the engine of the report set the sub report object is in
	 * @param parentEngine the view engine the sub report is laid out in
	 */
	public JSubRptSetEngine(JRptSetEngine parentSetEngine, JReportEngine parentEngine, String rptSetName,
			JetRptReportSet rptSet, boolean shared) throws JRScheduleException {
		super(rptSetName, rptSet, parentSetEngine.getUniverse(), parentSetEngine.getDataService(),
				parentSetEngine.getCatalogKey());
		this.parentSetEngine = parentSetEngine;
		this.shared = shared;
		setParentEngine(parentEngine);
	}

	/** The engine of the top report set, the one the run was asked of. */
	public JRptSetEngine getMainRptSetEngine() {
		return parentSetEngine.getMainRptSetEngine();
	}

	/** The view engine the sub report is laid out in, in the main report set. */
	public JReportEngine getMainViewEngine() {
		JRptSetEngine e = this;
		JReportEngine view = getParentEngine();
		while (e instanceof JSubRptSetEngine && view != null) {
			e = view.getRptSetEngine();
			if (e instanceof JSubRptSetEngine)
				view = e.getParentEngine();
		}
		return view;
	}

	public boolean isShared() {
		return shared;
	}

	/** Keeps the error of a data set's run; the last one per data set stays. */
	public void setThrowedError(String dataSetName, JRScheduleException e) {
		throwedErrors.put(dataSetName, e);
	}

	/** Builds the raw data query of every data set of the sub report's set again. */
	public void initAllRawDataQuery() {
		String[] names = getReportSetCenter().getDataSetNames();
		for (int i = 0; i < names.length; i++) {
			DataSetCenter dsc = getReportSetCenter().getDataSetCenter(names[i]);
			if (dsc == null)
				continue;
			try {
				dsc.setNeedInitQuery(true);
				initRawDataQuery(dsc);
			} catch (JRScheduleException e) {
				setThrowedError(names[i], e);
			}
		}
	}
}

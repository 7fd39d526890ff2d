package jet.rptservice.design.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;

/**
 * Works out what a change that isn't a template edit asks of the next run: a new record limit,
 * new parameter values, a refresh, or the master record of a linked or detail report. The answer
 * is the ReportSetActionResult of the main report's current view, keyed "0" (the main engine) in
 * the map ScheduleHelper.runReport takes, or null when nothing has to run again (one data set's
 * refresh by engine keyword answers for the sub report view the keyword names). A data set whose
 * raw data must be fetched again is changed at data level 3; the containers it feeds are redone
 * whole (31).
 */
public class ActionHelper extends AbstractHelper {
	private static final String MAIN_ENGINE_KEY = String.valueOf(0);

	public ActionHelper(JRptSetEngine mainRptSetEngine) {
		this.mainRptSetEngine = mainRptSetEngine;
	}

	/**
	 * A new record limit: null when it is the one in force, else every data set is fetched again.
	 */
	public HashMap setLimitedRecords(int records) {
		if (mainRptSetEngine.getLimitedRecNum() == records)
			return null;
		mainRptSetEngine.setLimitedRecNum(records);
		return refresh();
	}

	/**
	 * Every data set of the report set is fetched again; null when the set has none.
	 */
	public HashMap refresh() {
		String[] dataSetNames = mainRptSetEngine.getUsedDataSetNames();
		if (dataSetNames == null || dataSetNames.length == 0)
			return null;
		return toMap(resultFor(currentRptName(), currentViewName(), dataSetNames));
	}

	/**
	 * One data set of a view, or of the sub report view the engine keyword names under it, is
	 * fetched again.
	 */
	public ReportSetActionResult refresh(String rptName, String viewName, String engineKeyword, String dataSetName)
			throws JRSInvalidParameterException {
		ReportViewCenter rvc = getRptViewCenter(currentViewCenter(rptName, viewName), engineKeyword);
		return new ActionHelper(rvc.getReportViewEngine().getRptSetEngine()).resultFor(rvc.getRptName(), rvc.getViewName(),
				new String[] { dataSetName });
	}

	/**
	 * Applies parameter values; null when none of them differs from the value in force, else the
	 * data sets are fetched again.
	 */
	public HashMap changeParameterValues(Map paramValues) throws JRScheduleException {
		if (!mainRptSetEngine.changeParamValues(paramValues))
			return null;
		return refresh();
	}

	/**
	 * After the named parameters (upper-cased) changed: the data sets whose queries use one of
	 * them are fetched again; null when no data set uses any.
	 */
	public HashMap afterChangeParamValues(List paramNames) throws JRScheduleException {
		String[] dataSetNames = mainRptSetEngine.getUsedDataSetNames();
		Vector changed = new Vector();
		JetRptReportSet rptSet = mainRptSetEngine.getReportSet();
		for (int i = 0; dataSetNames != null && i < dataSetNames.length; i++) {
			JetRptDataSet ds = rptSet.getDataSet(dataSetNames[i]);
			if (ds == null)
				continue;
			Vector used = mainRptSetEngine.getParamNamesUsedInQuery(ds.getDataSourceName(), ds.getQueryName());
			for (int j = 0; used != null && j < used.size(); j++) {
				if (paramNames.contains(String.valueOf(used.elementAt(j)).toUpperCase())) {
					changed.addElement(dataSetNames[i]);
					break;
				}
			}
		}
		if (changed.isEmpty())
			return null;
		return toMap(resultFor(currentRptName(), currentViewName(), (String[]) changed.toArray(new String[changed.size()])));
	}

	/** The linked report's components its sub links filter are redone whole. */
	public DataContainerActionResult[] genDataContainerActionResults(LinkInfo linkInfo) {
		Vector names = new Vector();
		String[] all = allContainerNames();
		for (int i = 0; i < all.length; i++)
			if (!linkInfo.getSubLinks(all[i]).isEmpty())
				names.addElement(all[i]);
		return containerResults(names);
	}

	/** The data sets of the filtered components are fetched again. */
	public DataSetActionResult[] genDataSetActionResults(LinkInfo linkInfo) {
		return dataSetResults(genDataContainerActionResults(linkInfo));
	}

	/** The detail components the master record filters are redone whole. */
	public DataContainerActionResult[] genDataContainerActionResults(MasterDetailInfo detailInfo) {
		return containerResults(detailInfo.getTargetCompName());
	}

	public DataSetActionResult[] genDataSetActionResults(MasterDetailInfo detailInfo) {
		return dataSetResults(genDataContainerActionResults(detailInfo));
	}

	private String currentRptName() {
		return mainRptSetEngine.getReportSet().getCurReportId();
	}

	private String currentViewName() {
		JetRptReport rpt = mainRptSetEngine.getReportSet().getReport(currentRptName());
		return rpt == null ? null : rpt.getCurViewName();
	}

	private ReportViewCenter currentViewCenter(String rptName, String viewName) {
		JReportEngine engine = mainRptSetEngine.getReportViewEngine(rptName, viewName);
		return engine == null ? null : engine.getReportViewCenter();
	}

	private String[] allContainerNames() {
		ReportViewCenter rvc = currentViewCenter(currentRptName(), currentViewName());
		Vector names = new Vector();
		if (rvc != null && rvc.getRootDataContainer() != null) {
			Vector nodes = new Vector();
			rvc.getRootDataContainer().getDescendant(nodes);
			// the root stands for no container
			for (int i = 1; i < nodes.size(); i++)
				names.addElement(((DataContainerNode) nodes.elementAt(i)).getContainerName());
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	private static DataContainerActionResult[] containerResults(Vector names) {
		DataContainerActionResult[] results = new DataContainerActionResult[names == null ? 0 : names.size()];
		for (int i = 0; i < results.length; i++)
			results[i] = new DataContainerActionResult((String) names.elementAt(i), 3, 31);
		return results;
	}

	private DataSetActionResult[] dataSetResults(DataContainerActionResult[] dcResults) {
		ReportViewCenter rvc = currentViewCenter(currentRptName(), currentViewName());
		Vector names = new Vector();
		for (int i = 0; rvc != null && rvc.getRootDataContainer() != null && i < dcResults.length; i++) {
			DataContainerNode node = rvc.getRootDataContainer().getNode(dcResults[i].getObjectName());
			if (node != null && node.getDataSet() != null && !names.contains(node.getDataSet().getName()))
				names.addElement(node.getDataSet().getName());
		}
		DataSetActionResult[] results = new DataSetActionResult[names.size()];
		for (int i = 0; i < results.length; i++)
			results[i] = new DataSetActionResult((String) names.elementAt(i), 3, 3);
		return results;
	}

	/**
	 * The data sets are changed at level 3 and the view's containers fed by them are redone.
	 */
	private ReportSetActionResult resultFor(String rptName, String viewName, String[] dataSetNames) {
		DataSetActionResult[] dsResults = new DataSetActionResult[dataSetNames.length];
		for (int i = 0; i < dataSetNames.length; i++)
			dsResults[i] = new DataSetActionResult(dataSetNames[i], 3, 3);
		ReportViewCenter rvc = currentViewCenter(rptName, viewName);
		Vector dcNames = new Vector();
		if (rvc != null && rvc.getRootDataContainer() != null) {
			Vector nodes = new Vector();
			rvc.getRootDataContainer().getDescendant(nodes);
			for (int i = 1; i < nodes.size(); i++) {
				DataContainerNode node = (DataContainerNode) nodes.elementAt(i);
				for (int j = 0; node.getDataSet() != null && j < dataSetNames.length; j++)
					if (dataSetNames[j].equals(node.getDataSet().getName()))
						dcNames.addElement(node.getContainerName());
			}
		}
		ReportActionResult rptResult = new ReportActionResult(rptName, viewName, rvc,
				rvc == null ? null : rvc.getRootDataContainer(), containerResults(dcNames));
		return new ReportSetActionResult(new ReportActionResult[] { rptResult }, dsResults);
	}

	private static HashMap toMap(ReportSetActionResult result) {
		HashMap map = new HashMap();
		map.put(MAIN_ENGINE_KEY, result);
		return map;
	}
}

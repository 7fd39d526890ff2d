package jet.rptservice.structurengine.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.OnScreenFilter;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.DataContainerDataInfoImpl;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.rptservice.structurengine.engine.infocenter.SReportSetCenter;
import jet.rptservice.structurengine.engine.infocenter.SReportViewCenter;
import jet.universe.JetUUniverse;

/**
 * The structure engine of an open report set over SRptSetEngine / SReportViewEngine: one view
 * engine per open report sheet, made ready (prepareStart) by init(). Data, value lists, filter
 * values and browse state of a sheet are asked of that sheet's view engine and view center;
 * undo/redo (and back/forward, one step a time) follow the action manager of the sheet last used.
 */
public class StructureJetEngineImpl implements StructureJetEngine {

	private final RptSetDirectInfo rptSetDirectInfo;
	private final JetUUniverse catalog;
	private final String[] sheetNames;
	private final EngineEnv engineEnv;
	private final JDataService dataService;
	/** The object a linked engine is bound to; null for a plain one. */
	private final JetRptObject linkObject;

	private final SRptSetEngine rptSetEngine;
	private SReportSetCenter reportSetCenter;
	/** sheet name -> SReportViewEngine */
	private final Hashtable viewEngines = new Hashtable();
	/** The sheet asked for last (undo/redo and back/forward work on it). */
	private String currentSheet;

	public StructureJetEngineImpl(RptSetDirectInfo rptSetDirectInfo, JetUUniverse catalog, String rptSetName,
			String[] sheetNames, EngineEnv engineEnv, JDataService dataService, CatalogKey catalogKey,
			Object engineKey, ExternalEnv externalEnv, JetRptObject linkObject) {
		this.rptSetDirectInfo = rptSetDirectInfo;
		this.catalog = catalog;
		this.sheetNames = sheetNames == null ? new String[0] : sheetNames;
		this.engineEnv = engineEnv;
		// the server registers no data service: the catalog's own local one runs the queries (as for JREngine)
		if (dataService == null)
			dataService = new jet.dataservice.LocalDataService(catalog);
		this.dataService = dataService;
		this.linkObject = linkObject;
		JetRptReportSet set = rptSetDirectInfo == null ? null : rptSetDirectInfo.getReportSet();
		rptSetEngine = new SRptSetEngine(catalog, set, rptSetName);
		rptSetEngine.setEngineKey(engineKey);
		rptSetEngine.setExternalEnv(externalEnv);
		rptSetEngine.setDataAccess(dataService instanceof JQueryFactory ? (JQueryFactory) dataService : null, catalogKey);
		rptSetEngine.setDataService(dataService, engineEnv);
		if (this.sheetNames.length > 0)
			currentSheet = this.sheetNames[0];
	}

	/** Opens a view engine for each open sheet and prepares it to give data. */
	public synchronized void init() throws JRScheduleException {
		if (rptSetDirectInfo == null || rptSetDirectInfo.getReportSet() == null)
			throw new JRScheduleException(225004, new Object[] { "reportSet" }, null);
		reportSetCenter = new SReportSetCenter(rptSetEngine, rptSetDirectInfo, null);
		JetRptReportSet set = rptSetDirectInfo.getReportSet();
		for (int i = 0; i < sheetNames.length; i++) {
			String name = sheetNames[i];
			if (name == null || viewEngines.containsKey(name))
				continue;
			JetRptReport report = set.getReport(name);
			ReportDirectInfo rdi = rptSetDirectInfo.getReportDirectInfo(name);
			if (report == null || rdi == null)
				throw new JRScheduleException(225004, new Object[] { name }, null);
			SReportViewEngine engine = new SReportViewEngine(report, catalog, rdi, null, dataService, engineEnv,
					new SReportEngine(rptSetEngine, name));
			try {
				engine.prepareStart(false);
			} catch (JRScheduleException e) {
				throw e;
			} catch (Exception e) {
				throw new JRScheduleException(e);
			}
			viewEngines.put(name, engine);
		}
		followParams();
	}

	/** Closes the queries of every view engine. */
	public synchronized void close() {
		for (Iterator it = viewEngines.values().iterator(); it.hasNext();)
			((SReportViewEngine) it.next()).closeAllQuerys();
		viewEngines.clear();
		rptSetEngine.closeDataSets();
		if (reportSetCenter != null)
			reportSetCenter.clearMem();
	}

	/** The parameter values (name to value text) the view engines' queries ran with. */
	private Map queriedParams;

	/**
	 * Closes the view engines' queries once the parameter values differ from those they ran with:
	 * the next data runs them again, binding the new values.
	 */
	private void followParams() {
		Map now = new HashMap();
		Map buf = engineEnv == null ? null : engineEnv.getParamBuf();
		for (Iterator it = buf == null ? null : buf.entrySet().iterator(); it != null && it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Object v = e.getValue() instanceof jet.formula.ParamDesc ? ((jet.formula.ParamDesc) e.getValue()).getValue() : e.getValue();
			now.put(e.getKey(), String.valueOf(v));
		}
		if (queriedParams != null && !queriedParams.equals(now)) {
			for (Iterator it = viewEngines.values().iterator(); it.hasNext();)
				((SReportViewEngine) it.next()).closeAllQuerys();
			rptSetEngine.closeDataSets();
		}
		queriedParams = now;
	}

	/** The view engine of an open sheet; an unknown sheet throws 225004. */
	private SReportViewEngine engine(String reportName) throws JRScheduleException {
		followParams();
		SReportViewEngine engine = (SReportViewEngine) viewEngines.get(reportName);
		if (engine == null)
			throw new JRScheduleException(225004, new Object[] { reportName }, null);
		currentSheet = reportName;
		return engine;
	}

	private static JRScheduleException wrap(Exception e) {
		return e instanceof JRScheduleException ? (JRScheduleException) e : new JRScheduleException(e);
	}

	public Object getData(String reportName, String instName, AdapterInfo adapterInfo) throws JRScheduleException {
		SReportViewEngine engine = engine(reportName);
		try {
			return engine.getData(instName, adapterInfo);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	public Object getValueList(String reportName, String instName, int mode, AdapterInfo adapterInfo)
			throws JRScheduleException {
		SReportViewEngine engine = engine(reportName);
		try {
			return engine.getValueList(instName, mode, adapterInfo);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	public Object getFilterControlValueList(String reportName, String instName, String columnName,
			boolean onlyRuntimeCols, AdapterInfo adapterInfo) throws JRScheduleException {
		SReportViewEngine engine = engine(reportName);
		Object o = engine.getReportViewCenter().getOriReportView() == null ? null
				: engine.getReportViewCenter().getOriReportView().nameToObject(instName);
		if (!(o instanceof JetRptFilterControl))
			throw new JRScheduleException(225004, new Object[] { instName }, null);
		try {
			// a report's filter control: the records of the containers it applies to (the column is in adapterInfo)
			if (!(o instanceof OnScreenFilter))
				return engine.getDataAccessor().getResult(engine, (JetRptFilterControl) o, adapterInfo);
			return engine.getResult((OnScreenFilter) o, columnName, onlyRuntimeCols, adapterInfo);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	/**
	 * One DataContainerDataInfo for the data container: the id of its component query (sent first
	 * when the container has none yet) and its browse filter.
	 */
	public List getDataContainerDataInfo(String reportName, String dcInstName) throws JRScheduleException {
		SReportViewEngine engine = engine(reportName);
		SDataAccessor accessor = engine.getDataAccessor();
		Integer id = accessor == null ? null : accessor.getSDataManager().getCompQueryId(dcInstName);
		if (id == null) {
			getData(reportName, dcInstName, null);
			accessor = engine.getDataAccessor();
			id = accessor == null ? null : accessor.getSDataManager().getCompQueryId(dcInstName);
		}
		DataContainerDataInfoImpl info = new DataContainerDataInfoImpl();
		if (id != null)
			info.setComponentQueryId(id.intValue());
		if (accessor != null)
			info.setBrowseFilter(accessor.getBrowserFilter(engine.getReportViewCenter(), dcInstName));
		List list = new ArrayList();
		list.add(info);
		return list;
	}

	public List getFilterCtrlCurrValues(String reportName, String fcInstName) {
		SReportViewEngine engine = (SReportViewEngine) viewEngines.get(reportName);
		if (engine == null)
			return null;
		SReportViewCenter center = engine.getReportViewCenter();
		Object o = center.getOriReportView() == null ? null : center.getOriReportView().nameToObject(fcInstName);
		return o instanceof JetRptFilterControl ? center.getFilterCtrlValue((JetRptFilterControl) o) : null;
	}

	public Map getBrowseFilters(String reportName) {
		SReportViewEngine engine = (SReportViewEngine) viewEngines.get(reportName);
		return engine == null ? new HashMap() : engine.getReportViewCenter().getBrowseFilters();
	}

	public Map getBrowseRptSortContainers(String reportName) {
		SReportViewEngine engine = (SReportViewEngine) viewEngines.get(reportName);
		return engine == null ? new HashMap() : engine.getReportViewCenter().getRptSortContainers();
	}

	private jet.reportLogic.service.ActionManagerForService actions() {
		SReportViewEngine engine = currentSheet == null ? null : (SReportViewEngine) viewEngines.get(currentSheet);
		return engine == null ? null : engine.getReportViewCenter().getActionManager();
	}

	public boolean canUndo() {
		jet.reportLogic.service.ActionManagerForService am = actions();
		return am != null && am.canUndo();
	}

	public boolean canRedo() {
		jet.reportLogic.service.ActionManagerForService am = actions();
		return am != null && am.canRedo();
	}

	/** Forward is a redo: one step while there is something to redo. */
	public boolean canForward(int steps) {
		return steps == 1 && canRedo();
	}

	/** Back is an undo: one step while there is something to undo. */
	public boolean canBack(int steps) {
		return steps == 1 && canUndo();
	}
}

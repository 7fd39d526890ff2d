package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupModel;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.util.DbValueComparer;

/**
 * This class implements DesignService interface.
 * 
 * @see ReportRst
 */
public class DesignServiceImpl implements DesignService {
	// <key(rptSetId), value(JREngine)>
	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();

	/**
	 * Entries are removed by report set id together with those in NAME_TYPE_DETAILINFO.
	 */
	private Vector NAME_TYPE_DIMENSION = new Vector();

	
	

	
	
	@Override
	public void closeReport(String singleId) throws JRScheduleException {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.closeReport()..., rptSetId: " + singleId);
			
		// The entry is removed before cleanup starts. An unknown id ends quietly in the else
		// branch without throwing, and a null id throws NullPointerException from Hashtable.
		JREngine jengine = (JREngine) NAME_TYPE_DETAILINFO.remove(singleId);

		if (jengine != null) {
			JRptSetEngine engine = jengine.getRptSetEngine();
			
			JetRptReportSet rset = null;
			JetUUniverse universe = null;
			
			if (engine != null) {
				
				String[] rptNames = engine.getReportNames();
				for(int m = 0; m< rptNames.length; m++){
					JRSReportEngine rptEngine = engine.getReportEngine(rptNames[m]);
					if (rptEngine != null) {
						Vector vec = rptEngine.getViewEngines();
						// For every view engine, detail engines are synced, notified of the close
						// and have their executors closed before the engine is unlinked from its
						// parent.
						for(int k=0; k<vec.size(); k++){
							JReportEngine inEngine = (JReportEngine)vec.elementAt(k);							
							ScheduleHelper.syncAllDetailEngine(inEngine);
							ScheduleHelper.notifyDetailEngineClose(inEngine);
							ScheduleHelper.closeMasterDetaiExecutors(inEngine);
							
						}
					}
				}
				
				
				
				JReportEngine inEngine = null;
				MasterDetailInfo m_d_info = null;
				
				// Type 1 carries LinkInfo and type 2 MasterDetailInfo. Each is unregistered from
				// the parent's view center under its parent component name. Any other type has
				// nothing to detach and leaves rset and universe null.
				switch (engine.getType()) {
					
					case 1:
						LinkInfo linkinfo = engine.getLinkInfo();
						inEngine = engine.getParentEngine();
						if (inEngine != null) {
							ReportViewCenter vCenter = inEngine.getReportViewCenter();
							vCenter.removeLinkReportEngine(linkinfo.getParentComponentName());
						}
						
						rset = engine.getReportSet();
						universe = engine.getUniverse();
						
						break;
						
					case 2:
						m_d_info = engine.getMasterDetailInfo();
						inEngine = engine.getParentEngine();
						if (inEngine != null) {
							ReportViewCenter vCenter = inEngine.getReportViewCenter();
							vCenter.removeDetailReportEngine(m_d_info.getParentComponentName());
						}
						
						rset = engine.getReportSet();
						universe = engine.getUniverse();
						
						break;
						
					default:
						break;
				}
				
				// For on-demand reports, layout is stopped on every view engine of the set.
				if (engine.isOnDemandReport()) {
					Vector allViewEngines = engine.getAllReportViewEngines();
					if (allViewEngines != null) {
						for (int i = 0; i < allViewEngines.size(); i++) {
							((JReportEngine) allViewEngines.elementAt(i)).stopLayoutOnly();
						}
					}
				}
			}
			
			// Runs only after detail engines are closed and links are detached. The report set and
			// universe are freed after exit(), and only for types 1 and 2, because only those
			// branches capture them.
			jengine.exit();
			
			if (rset != null) {
				rset.setUniverse(null);
				rset.free();
			}
			
			if (universe != null) 
				universe.free();
			            
			// Removes the first element equal to the id, as Vector.remove(Object) does.
			NAME_TYPE_DIMENSION.remove(singleId);
		} else {
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.closeReport(), no such rptSetId: " + singleId);
			// Returns early, so the closing trace is written only when an engine was found.
			return;
		}
		
		Tools.logTrace(6, "End of DesignService.closeReport().");
	}
	
	
	@Override
	public ReportRst removeReportSheets(String single_name, String[] rpt_sheets_name)
		throws JRScheduleException {

		JREngine jengine = (JREngine) NAME_TYPE_DETAILINFO.get(single_name);
		if (jengine == null) {
			JRSInvalidParameterException exp =
				new JRSInvalidParameterException(250001, new String[] { single_name }, null);
			JRLog.error(2, 86017, new String[]{single_name}, exp);
			throw exp;
		}

		JRptSetEngine engine = jengine.getRptSetEngine();
		JetRptReportSet rptSet = engine.getReportSet();
		String curRptName = rptSet.getCurReportId();
		
		boolean isCurChanged = false;
		ReportSetLogic rptSetLogic = null;	
		JRSReportEngine rptEngine = null;	
		JetRptReport rpt = null;
		
		for(int i = 0; i < rpt_sheets_name.length; i++) {
			
			if(rpt_sheets_name[i].equals(curRptName)) {
				curRptName = null;
				isCurChanged = true;
			}
			
			rptEngine = engine.getReportEngine(rpt_sheets_name[i]);
			rpt = engine.getReport(rpt_sheets_name[i]);
			
			// Names with no report engine are skipped, but they can still clear the current report
			// above.
			if(rptEngine != null) {
				
				if(rptSetLogic == null) {
					rptSetLogic = ObjectLogicFactory.getReportSetLogic();
				}
				
				String[] viewNames = rptEngine.getViewNames();
				for(int j = 0; j < viewNames.length; j++) {
					engine.clearMem(rpt_sheets_name[i]);
				}
				
				rptSetLogic.removeReport(rptSet, rpt);
				
			}
		}
		
		// Read after the removals, so it lists only the reports that remain. The current report is
		// replaced only when it was among those removed. If none remain open, the current id
		// becomes null and the result carries null report and view names.
		String[] opendRpts = rptSet.getOpenedRptNames();
		if(opendRpts.length > 0 && isCurChanged) {
			curRptName = opendRpts[0];
		}
		rptSet.setCurReportId(curRptName);

		
		String curViewName = null;
		if(curRptName != null) {
			// A non-null current name must resolve to a report engine here.
			rpt = engine.getReportEngine(curRptName).getReport();
			curViewName = rpt.getCurViewName();
		}
		
		ReportRst rst = new ReportRst(single_name, curRptName, curViewName,
				0, null, this);
		
		return rst;
	
	}
	
	
	

	/**
	 * Gets a page of the original values of a column of a component.
	 * 
	 * @param single_name
	 *            The report set Id.
	 * @param rpt_name
	 *            The report name.
	 * @param comp_name
	 *            The component name.
	 * @param col_name
	 *            The column name.
	 * @param fromIndx
	 *            Zero-based index of the first value.
	 * @param number
	 *            The number of values, greater than zero.
	 * @param engineKeyword
	 *            The keyword of the view engine to read from.
	 */
	@Override
	public List getOriginalValueListForComp(String single_name, String rpt_name, String comp_name, String col_name, int fromIndx, int number, String engineKeyword) throws JRScheduleException {
		// Delegates with includeNull false.
		return getOriginalValueListForComp(single_name, rpt_name, comp_name,
				col_name, fromIndx, number, false, engineKeyword);
	}
	
	
	/**
	 * Gets a page of the original values of a column of a component.
	 * 
	 * @param single_name
	 *            The report set Id.
	 * @param rpt_name
	 *            The report name.
	 * @param comp_name
	 *            The component name.
	 * @param col_name
	 *            The column name.
	 * @param fromIndx
	 *            Zero-based index of the first value.
	 * @param number
	 *            The number of values, greater than zero.
	 * @param includeNull
	 *            Whether null values are included.
	 * @param engineKeyword
	 *            The keyword of the view engine to read from.
	 */
	@Override
	public List getOriginalValueListForComp(String single_name, String rpt_name, String comp_name, String col_name, int fromIndx, int number, boolean includeNull, String engineKeyword) throws JRScheduleException {
		JRLog.trace(6, 
			"DesignService.getOriginalValueListForComp()..., " +
			"rptSetId: " + single_name + " rptName: " + rpt_name +
			" compName: " + comp_name + " colName: " + col_name +
			" fromIndx: " + fromIndx + " number: " + number +
			" bIncludeNull: " + includeNull + " engineKeyword: " + engineKeyword);

		// Range checks run before the id lookup, so a bad index is reported even for an unknown
		// report set.
		if (fromIndx < 0) {
			throw new JRSInvalidParameterException(250011, new String[] {String.valueOf(fromIndx)}, null);
		}
		
		if (number <= 0) {
			throw new JRSInvalidParameterException(250012, new String[] {String.valueOf(number)}, null);
		}
		
		// Checked here so error 86017 is logged. clone() throws the same 250001 without logging.
		JREngine jengine = (JREngine) NAME_TYPE_DETAILINFO.get(single_name);
		if (jengine == null) {
			JRSInvalidParameterException exp =
				new JRSInvalidParameterException(250001, new String[] { single_name }, null);
			JRLog.error(2, 86017, new String[]{single_name}, exp);
			throw exp;
		}
		
		ReportViewCenter viewCenter = clone(single_name, rpt_name);
		viewCenter = closeQuerysForSelf(viewCenter, engineKeyword);
		// The only difference from getCurrentValueListForComp is the 1 passed here, where that
		// method passes 0.
		List result = viewCenter.getValueList(comp_name, col_name, fromIndx, number, 1, includeNull);
		
		Tools.logTrace(6, "End of DesignService.getOriginalValueListForComp().");
		
		return result;
	}
	
	
	@Override
	public List getCurrentValueListForComp(String single_name,String rpt_name, String comp_name, String col_name, int fromIndx, int number, String engineKeyword) throws JRScheduleException {
		return getCurrentValueListForComp(single_name, rpt_name, comp_name,
				col_name, fromIndx, number, false, engineKeyword);
	}
	
	
	@Override
	public List getCurrentValueListForComp(String single_name, String rpt_name, String comp_name, String col_name, int fromIndx, int number, boolean includeNull, String engineKeyword) throws JRScheduleException {
		JRLog.trace(6, 
			"DesignService.getCurrentValueListForComp()..., " +
			"rptSetId: " + single_name + " rptName: " + rpt_name +
			" compName: " + comp_name + " colName: " + col_name +
			" fromIndx: " + fromIndx + " number: " + number);

		if (fromIndx < 0) {
			throw new JRSInvalidParameterException(250011, new String[] {String.valueOf(fromIndx)}, null);
		}
		
		if (number <= 0) {
			throw new JRSInvalidParameterException(250012, new String[] {String.valueOf(number)}, null);
		}
		
		JREngine jengine = (JREngine) NAME_TYPE_DETAILINFO.get(single_name);
		if (jengine == null) {
			JRSInvalidParameterException exp =
				new JRSInvalidParameterException(250001, new String[] { single_name }, null);
			JRLog.error(2, 86017, new String[]{single_name}, exp);
			throw exp;
		}

		ReportViewCenter viewCenter = clone(single_name, rpt_name);
		viewCenter = closeQuerysForSelf(viewCenter, engineKeyword);
		List result = viewCenter.getValueList(comp_name, col_name, fromIndx, number, 0, includeNull);
		
		Tools.logTrace(6, "End of DesignService.getCurrentValueListForComp().");
		
		return result;
	}
	
	/**
	 * Get sqlType of a column of the dataset bound to a component.
	 * @param single_name
	 * @param rpt_name
	 * @param comp_name
	 * @param col_name
	 * @param engineKeyword
	 * @return sqlType, or -1 on error
	 */
	@Override
	public int getResourceSqlTypeForComp(String single_name, String rpt_name, String comp_name, String col_name, String engineKeyword) throws JRScheduleException {
		// Failures here are logged and return -1 rather than throwing. The delegate called at the
		// end can still throw.
		JREngine jengine = (JREngine) NAME_TYPE_DETAILINFO.get(single_name);
		if (jengine == null) {
			JRSInvalidParameterException exp = 
					new JRSInvalidParameterException(
					250001, new String[] {single_name}, null);
			JRLog.error(2, 86017, new String[]{single_name}, exp);
			return -1;
		}
		
		JRptSetEngine engine = jengine.getRptSetEngine();
		String viewName = engine.getReport(rpt_name).getCurViewName();
		
		// Takes the current view's center from the report engine directly, not through clone().
		ReportViewCenter viewCenter = 
			engine.getReportEngine(rpt_name).getReportCenter().getReportViewCenter(viewName);
		
		viewCenter = closeQuerysForSelf(viewCenter, engineKeyword);
		JetRptReport report = viewCenter.getReportView();
		JetRptObject obj = (JetRptObject) report.nameToObject(comp_name);
		
		if (obj == null) {
			JRSInvalidParameterException exp = 
				new JRSInvalidParameterException(250010, new String[] { comp_name }, null);
			JRLog.error(2, 86024, new String[]{comp_name}, exp);
			return -1;
		}
		
		DataSet dataSet = null;
		
		// A component that is itself a DataSet supplies its own name. Otherwise ReportTools
		// resolves the dataset bound to it.
		if(obj instanceof DataSet) {
			dataSet = (JetRptDataSet)obj;
		} else {
			dataSet = ReportTools.getDataSet(obj);
		}
		
		if(dataSet == null) {
			JRSInvalidParameterException exp = 
				new JRSInvalidParameterException(250015, 
					new String[]{comp_name}, null);
			JRLog.error(2, 86029, new String[]{comp_name}, exp);
			return -1;
		}
		
		return getResourceSqlTypeForDataset(single_name, rpt_name, dataSet.getName(), col_name, engineKeyword);
		
	}

	/**
	 * Get sqlType of a column of a dataset.
	 * @param single_name
	 * @param rpt_name
	 * @param dataset_name
	 * @param col_name
	 * @param engineKeyword
	 * @return sqlType, or -1 on error
	 */
	@Override
	public int getResourceSqlTypeForDataset(String single_name, String rpt_name, String dataset_name, String col_name, String engineKeyword) throws JRScheduleException {
		JREngine jengine = (JREngine) NAME_TYPE_DETAILINFO.get(single_name);
		if (jengine == null) {
			// Throws without logging, unlike getResourceSqlTypeForComp, which logs and returns -1.
			throw new JRSInvalidParameterException(250001, new String[] {single_name}, null);
		}
		
		if (dataset_name == null) {
			throw new JRSInvalidParameterException(250009, new String[] {dataset_name}, null);
		}
		
		ReportViewCenter viewCenter = clone(single_name, rpt_name);
		viewCenter = closeQuerysForSelf(viewCenter, engineKeyword);
		
		JReportEngine reportEngine = viewCenter.getReportViewEngine();
		DataSet dataSet = reportEngine.getReportSetCenter().getDataSetCenter(dataset_name).getDataSet();
		
		if (dataSet == null) {
			JRLog.error(2, 250009, new JRSInvalidParameterException(250009, new String[] {dataset_name}, null));
			return -1;
		}
		
		JetUResourceEntity r = (JetUResourceEntity) dataSet.getResourceByName(col_name);
		if (r == null) {
			JRLog.error(3, 3215003, new String[]{col_name});
			return -1;
		}
		
		// A parameter reports the sqlType of its value. Any entity other than a field, parameter
		// or formula logs 3215005 and yields -1, the same value used for every failure.
		int sqlType = -1;
		if (r instanceof JetUDBField) {
			sqlType = ((JetUDBField) r).getSqlType();
		} else if (r instanceof JetUParameter) {
			sqlType = ((JetUParameter) r).getValue().getSqlType();
		} else if (r instanceof JetUFormula) {
			sqlType = ((JetUFormula) r).getSqlType();
		} else {
			JRLog.error(3, 3215005, new String[] {col_name});
			return -1;
		}
		
		return sqlType;
	}
	
	
	/**
	 * Unlike the sqlType lookups, every failure here throws instead of returning a sentinel.
	 */
	@Override
	public boolean isArray(String single_name, String rpt_name,
			String dataset_name, String col_name,
			String engineKeyword) throws JRScheduleException {
		JREngine jengine = (JREngine) NAME_TYPE_DETAILINFO.get(single_name);
		if (jengine == null) {
			throw new JRSInvalidParameterException(250001, new String[] { single_name }, null);
		}

		ReportViewCenter viewCenter = clone(single_name, rpt_name);
		viewCenter = closeQuerysForSelf(viewCenter, engineKeyword);

		JReportEngine reportEngine = viewCenter.getReportViewEngine();
		DataSet dataSet = reportEngine.getReportSetCenter().getDataSetCenter(dataset_name).getDataSet();

		if (dataSet == null) {
			throw new JRSInvalidParameterException(250009, new String[] { dataset_name }, null);
		}

		JetUResourceEntity r = (JetUResourceEntity) dataSet.getResourceByName(col_name);
		if (r == null) {
			throw new JRScheduleException(250004, new Object[]{new CannotFindEntity(col_name)}, null);
		}

		return r.getColDesc().isArray();
	}

	
	
	/**
	 * Builds one Vector of view names per report, at the same index as in reportNames.
	 */
	private Vector[] clearStack(JRptSetEngine engine, String[] reportNames) {
		
		Vector[] reports = null;
		Vector views = null;
		
		int i, j, size = reportNames.length;
		reports = new Vector[size];
		for(i = 0; i < size; i++) {
			views = new Vector();
			String[] viewNames = engine.getReportEngine(reportNames[i]).getViewNames();
			for(j = 0; j < viewNames.length; j++) {
				views.addElement(viewNames[j]);
			}
			reports[i] = views;
		}
		
		return reports;
	}
	
	
	@Override
	public JetRptObject getObjectByInstName(String single_name, String rptName, String instName, String engineKeyword) throws JRScheduleException {
		
		ReportViewCenter viewCenter = clone(single_name, rptName);
		viewCenter = closeQuerysForSelf(viewCenter, engineKeyword);
		JetRptReport report = viewCenter.getReportView();
		
		// The report is searched first, then the report set. At report-set level only a DataSet is
		// accepted; instanceof is false for null, so a miss stays null.
		JetRptObject obj = (JetRptObject) report.nameToObject(instName);
		if (obj == null) {
			obj = (JetRptObject) report.getReportset().nameToObject(instName);
			if (!(obj instanceof DataSet)) {
				obj = null;
			}
		}
		
		if (obj == null) {
			JRSInvalidParameterException exp = 
				new JRSInvalidParameterException(250010, new String[] { instName }, null);
			JRLog.error(5, 86024, new String[]{instName}, exp);
			throw exp;
		}
		return obj;
	}


	/**
	 * False if any available value has a null or blank column name. An empty list gives true.
	 * Every element must be a DbValueComparer.
	 */
	@Override
	public boolean isValidForDrillToDetail(ActionWithValueInfo info) {

		List avlValues = info.getAvailableValues();
		for (int i = 0; i < avlValues.size(); i++) {
			DbValueComparer value = (DbValueComparer) avlValues.get(i);
			String colName = value.getColumnName();
			if (colName == null || colName.trim().length() == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes memory
	 * 
	 * @param singleId
	 *            The report set Id.
	 */
	@Override
	public void clearMem(String singleId) {
		// Only calls the engine's clearMem(). Unlike closeReport, it neither exits the engine nor
		// frees the report set and universe. The null checks cover calls made after finalize().
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.clearMem()...,rptSetId: " + singleId);

		if (NAME_TYPE_DETAILINFO != null) {
			JREngine jengine = (JREngine) NAME_TYPE_DETAILINFO.remove(singleId);
			if (jengine != null) {
				JRptSetEngine engine = jengine.getRptSetEngine();
				if (engine != null) {
					/**
					 * Calls memory clearing function in order to prevent memory
					 * leak.
					 */
					engine.clearMem();
				}
				NAME_TYPE_DETAILINFO.remove(singleId);
			}
		}

		if (NAME_TYPE_DIMENSION != null) {
			NAME_TYPE_DIMENSION.remove(singleId);
		}

		Tools.logTrace(6, "End of DesignService.clearMem().");
	}

	/**
	 * Removes memory
	 */
	@Override
	public void clearMem() {
		// Delegates to finalize(), which sets both maps to null. Call this last: every method here
		// except clearMem(String) reads NAME_TYPE_DETAILINFO without a null check and throws
		// NullPointerException afterwards.
		finalize();
	}

	@Override
	public void finalize() {
		/**
		 * Calls memory clearing function in order to prevent memory leak.
		 */
		
		if (NAME_TYPE_DETAILINFO != null) {
			Enumeration keys = NAME_TYPE_DETAILINFO.keys();
			
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				
				// Hashtable holds no null values, so every enumerated key maps to an engine.
				JREngine jengine = (JREngine) NAME_TYPE_DETAILINFO.get(key);
				
				JRptSetEngine engine = jengine.getRptSetEngine();
				if (engine != null) {
					// Engines are cleared but not exited before the map is emptied.
					engine.clearMem();
				}
			}
			NAME_TYPE_DETAILINFO.clear();
			NAME_TYPE_DETAILINFO = null;
		}
		
		if (NAME_TYPE_DIMENSION != null) {
			NAME_TYPE_DIMENSION.clear();
			NAME_TYPE_DIMENSION = null;
		}
	}
	
	/**
	 * An unknown id throws NullPointerException instead of the 250001 error used elsewhere.
	 */
	public Vector testGetAvlGroupValue(String singleId) {
		JREngine jengine = (JREngine) NAME_TYPE_DETAILINFO.get(singleId);
		return jengine.getAvlGroupFields();
	}
	
	/**
	 * Shared lookup of the current view's center for a report. An unknown report set throws 250001
	 * without logging.
	 */
	private ReportViewCenter clone(String single_name, String rptName)
			throws JRSInvalidParameterException {
		ReportViewCenter viewCenter = null;

		JREngine jengine = (JREngine) NAME_TYPE_DETAILINFO.get(single_name);
		if (jengine == null) {
			throw new JRSInvalidParameterException(250001, new String[] { single_name }, null);
		}

		JRptSetEngine engine = jengine.getRptSetEngine();
		viewCenter = engine.getReportSetCenter().getReportViewCenter(rptName,
				engine.getReport(rptName).getCurViewName());

		return viewCenter;
	}
	
	/**
	 * Returns the view center of the current view of a report.
	 */
	private ReportViewCenter closeMasterDetaiExecutors(JRptSetEngine engine, String rptName) {
		String viewName = engine.getReport(rptName).getCurViewName();
		ReportViewCenter viewCenter = engine.getReportSetCenter().getReportViewCenter(rptName, viewName);

		return viewCenter;
	}

	/**
	 * Returns the view center of the view engine matching the keyword.
	 */
	private ReportViewCenter closeQuerysForSelf(ReportViewCenter viewCenter, String engineKeyword)
			throws JRSInvalidParameterException {

		// An unknown keyword throws 220026. Callers reassign the result, so every later read goes
		// through the matching engine's own view center.
		JReportEngine engine = viewCenter.getRptViewEngine(engineKeyword);
		if (engine == null) {
			throw new JRSInvalidParameterException(220026, new String[] { engineKeyword }, null);
		}
		viewCenter = engine.getReportViewCenter();

		return viewCenter;
	}

	
	
	/**
	 * If the group appears in the sibling list of one of its parent's children, that child is
	 * returned. A root or unmatched group is returned unchanged, so canGoDown and hasBranch
	 * inspect the group that owns the sibling list.
	 */
	private Group columnName(Group group) {

		Group parent = group.getParent();
		if (parent == null)
			return group;

		Vector sons = parent.getChildren();
		int sonNum = sons.size();
		for (int n = 0; n < sonNum; n++) {
			Group son = (Group) sons.get(n);
			Vector sibling = son.getSiblings();
			if (sibling != null && sibling.contains(group))
				return son;
		}
		return group;
	}

	/**
	 * Returns false at the root, when compareTo yields null, or when the parent lies at or above
	 * the boundary model. A path that cannot be resolved is rethrown as 250016.
	 */
	@Override
	public boolean canGoUp(String singleId, String rptName,
			String engineKeyword, String compName, int level,
			int[][] path) throws JRScheduleException {
		
		ReportViewCenter reportCenter = clone(singleId, rptName);
		reportCenter = closeQuerysForSelf(reportCenter, engineKeyword);
		
		JReportEngine reportEngine = reportCenter.getReportViewEngine();
		JetRptReport report = reportEngine.getReport();
		JetRptDataContainer container = (JetRptDataContainer) report.nameToObject(compName);
		
		try {
			Group rootGroup = reportEngine.getGroupTree(container, level);
			Group curGroup = rootGroup.peek(path, true);
			Group prtGroup = curGroup.getParent();
			
			if (prtGroup == null) return false;
			
			GroupModel model = compareTo(rootGroup.getGroupModel(), container);
			if (model == null) return false;
			
			// This stops navigation at the inherited boundary. With a boundary model index of 2, a
			// parent at index 2 gives false and a parent at index 3 allows going up.
			if (prtGroup.getGroupModel().getGroupIndex() <= model.getGroupIndex()) return false;			
			
		}  catch (DSException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		}
		
		return true;
	}


	/**
	 * True when the normalized group, or any of its siblings, has a non-null children vector.
	 */
	@Override
	public boolean canGoDown(String singleId, String rptName, String engineKeyword, String compName, int level, int[][] path) throws JRScheduleException {
		
		ReportViewCenter reportCenter = clone(singleId, rptName);
		reportCenter = closeQuerysForSelf(reportCenter, engineKeyword);
		
		JReportEngine reportEngine = reportCenter.getReportViewEngine();
		JetRptReport report = reportEngine.getReport();
		JetRptDataContainer container = (JetRptDataContainer) report.nameToObject(compName);
		
		try {
			Group rootGroup = reportEngine.getGroupTree(container, level);
			Group group = rootGroup.peek(path, true);
			group = columnName(group);
			// Children are tested for null, not emptiness, so an empty vector counts as having
			// children.
			if (group.getChildren() != null) return true;
			
			Vector sibling = group.getSiblings();
			if (sibling == null){
				return false;	
			} else{
				int n = sibling.size();
				for (int i = 0; i < n; i++) {
					Group gp = (Group)sibling.get(i);
					if (gp.getChildren() != null){
						return true;
					}
				}		
			}
			
		}  catch (DSException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		}
		
		return false;
	}
	
	
	
	@Override
	public boolean hasBranch(String singleId, String rptName, String engineKeyword, String compName, int level, int[][] path) throws JRScheduleException {
		
		ReportViewCenter reportCenter = clone(singleId, rptName);
		reportCenter = closeQuerysForSelf(reportCenter, engineKeyword);
		
		JReportEngine reportEngine = reportCenter.getReportViewEngine();
		JetRptReport report = reportEngine.getReport();
		JetRptDataContainer container = (JetRptDataContainer) report.nameToObject(compName);
		
		try {
			Group rootGroup = reportEngine.getGroupTree(container, level);
			Group group = rootGroup.peek(path, true);
			group = columnName(group);
			// True when the normalized group has a non-null sibling list, even an empty one.
			if (group.getSiblings() != null) return true;	
			
		}  catch (DSException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		}
		
		return false;
	}
	
	
	
	
	/**
	 * A container that does not inherit data gets the whole model chain. Otherwise only a section
	 * or a new table with at least one group qualifies, and the result is the model just before
	 * the one created by its first group. It returns null when there are no groups, the container
	 * type is other, or no creator matches.
	 */
	private GroupModel compareTo(GroupModel totalModel, JetRptDataContainer container) {
		Tools.logTrace(6, "DesignService.getRootGroupModel()...");		
		
		if (! container.dataInherit.get())
			return totalModel;
		
		GroupModel model = totalModel;
		GroupModel rtModel = null;		
		
		Object obj = null;

		if (container instanceof JetRptSectionObject) {
			JetRptSectionObject table = (JetRptSectionObject)container;
			Vector groups = table.getGroupPanels();
			if (groups != null && groups.size() > 0) {
				obj = groups.firstElement();
			} else {
				return rtModel;
			}
		} else if (container instanceof JetRptNewTable) {
			JetRptNewTable table = (JetRptNewTable)container;
			Vector groups = table.getGroups();
			if (groups != null && groups.size() > 0) {
				obj = groups.firstElement();
			} else {
				return rtModel;
			}
		} else {
			return rtModel;
		}

		// find the model created by the first group and return the one before it
		GroupModel creatorModel = null;
		Object creatorObj = null;
		// Walks the chain forward from totalModel with nextToMe().
		do {
			creatorModel = model;
			creatorObj = creatorModel.getModelCreater();
			if (creatorObj != null
					&& creatorObj instanceof JetRptGroupPanel) {
				// Identity comparison, so the creator must be the same group object, not an equal
				// one.
				if (creatorObj == obj) {
					//It's JetRptGroupPanel
					rtModel = model.prevGroupModel();
					return rtModel;
				}
			}
		} while ((model = model.nextToMe()) != null);	
		
		return rtModel;
	}

	
		
	
}

package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.formula.ParamDesc;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptColAttr;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.util.GetValueTools;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

public class DesignServiceImpl implements DesignService {
	/**
	 * Maps a report set id to its JREngine.
	 */
	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();
	/** Lock guarding NAME_TYPE_DYNAMIC_MEASURE. */
	private Object NAME_TYPE_DYNAMIC_FORMULA = new Object();
	/**
	 * Only changed under NAME_TYPE_DYNAMIC_FORMULA.
	 */
	private int NAME_TYPE_DYNAMIC_MEASURE = 0;
	/**
	 * Break point table, keyed by the break point id as a string.
	 */
	private Hashtable NAME_TYPE_FORMULA = new Hashtable();
	private static final int P_VISIBLE = 4;

	@Override
	public String getSelectNValue(JetRptObject obj) {
		if (obj instanceof JetRptGroupPanel) {
			// When N is bound to another object, that object's name is returned instead of the
			// number. Any type other than the three handled gives null.
			if (((JetRptGroupPanel) obj).selectN.isChangeByOther())
				return ((JetRptGroupPanel) obj).selectN.getChangeByObjectName();
			else {
				return String.valueOf(((JetRptGroupPanel) obj).selectN.get());
			}
		} else if (obj instanceof JetRptNewTable) {
			if (((JetRptNewTable) obj).selectN.isChangeByOther())
				return ((JetRptNewTable) obj).selectN.getChangeByObjectName();
			else {
				return String.valueOf(((JetRptNewTable) obj).selectN.get());
			}
		} else if (obj instanceof JetRptSectionObject) {
			if (((JetRptSectionObject) obj).selectN.isChangeByOther())
				return ((JetRptSectionObject) obj).selectN.getChangeByObjectName();
			else {
				return String.valueOf(((JetRptSectionObject) obj).selectN.get());
			}
		}
		return null;
	}

	@Override
	public String getSelectTypeValue(JetRptObject obj) {
		if (obj instanceof JetRptGroupPanel) {
			return ((JetRptGroupPanel) obj).selectType.getCurKey();
		} else if (obj instanceof JetRptNewTable) {
			return ((JetRptNewTable) obj).selectType.getCurKey();
		} else if (obj instanceof JetRptSectionObject) {
			return ((JetRptSectionObject) obj).selectType.getCurKey();
		}
		return null;
	}

	@Override
	public int getSelectTypeIntValue(JetRptObject obj) {
		JetEnumeration je = null;
		if (obj instanceof JetRptGroupPanel) {
			je = ((JetRptGroupPanel) obj).selectType;
		} else if (obj instanceof JetRptNewTable) {
			je = ((JetRptNewTable) obj).selectType;
		} else if (obj instanceof JetRptSectionObject) {
			je = ((JetRptSectionObject) obj).selectType;
		}
		// Objects with no select type give -1.
		if (je != null)
			return je.getValue(je.getCurKey());
		else
			return -1;
	}

	@Override
	public Vector getSelectTypeKeys(JetRptObject obj) {
		Vector retVec = new Vector();
		JetEnumeration je = null;
		if (obj instanceof JetRptGroupPanel) {
			je = ((JetRptGroupPanel) obj).selectType;
		} else if (obj instanceof JetRptNewTable) {
			je = ((JetRptNewTable) obj).selectType;
		} else if (obj instanceof JetRptSectionObject) {
			je = ((JetRptSectionObject) obj).selectType;
		}
		// Returns the enumeration's choices with NONE and SELECT dropped. An object of any other
		// type gets an empty vector, not null.
		if (je != null) {
			je.remove("NONE");
			je.remove("SELECT");
			return je.getPropertyChoice();
		}
		return retVec;
	}

	@Override
	public String getSelectStartPositionValue(JetRptObject obj) {
		if (obj instanceof JetRptGroupPanel) {
			return String.valueOf(((JetRptGroupPanel) obj).selectStartPosition.get());
		} else if (obj instanceof JetRptNewTable) {
			return String.valueOf(((JetRptNewTable) obj).selectStartPosition.get());
		} else if (obj instanceof JetRptSectionObject) {
			return String.valueOf(((JetRptSectionObject) obj).selectStartPosition.get());
		}
		return null;
	}

	@Override
	public JetRptCTAggInfo getAggInfo(JetRptCTCrossTab crossTab, int index) {
		Vector children = crossTab.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject obj = (JetRptObject) children.elementAt(i);
			// Returns the first aggregate child with the given index, or null if there is none.
			if (obj instanceof JetRptCTAggInfo && ((JetRptCTAggInfo) obj).getIndex() == index) {
				return (JetRptCTAggInfo) obj;
			}
		}
		return null;
	}

	/** Returns the next value of the on-the-fly measure counter. */
	private int checkOnTheFlyFormulaMeasureDisplayNameExists() {
		synchronized (NAME_TYPE_DYNAMIC_FORMULA) {
			return ++NAME_TYPE_DYNAMIC_MEASURE;
		}
	}

	@Override
	public ReportRst resumeRunReport(int breakPointId, String criteria) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.resumeRunReport()..., sceneId: " + breakPointId
					+ " joinPath: " + criteria);
		ReportRst rst = null;

		// take the break point out of the break point table.
		BreakPoint bp = (BreakPoint) NAME_TYPE_FORMULA.remove(String.valueOf(breakPointId));

		String rptSetId = bp.getRptSetId();
		String[] dataSetNames = bp.getDataSetNames();
		String rptName = bp.getReportName();
		String viewName = bp.getViewName();
		String[] rptNames = bp.getRptNames();
		Vector[] rptViewNames = bp.getViewNames();
		Map actionRst = bp.getActionRst();
		int currentDataSetNameIndx = bp.getCurrentDataSetNameIndx();

		JetRptOnDemandDataSet ds = (JetRptOnDemandDataSet) ((JREngine) NAME_TYPE_DETAILINFO.get(rptSetId)).getRptSetEngine()
				.getReportSet().getDataSet(dataSetNames[currentDataSetNameIndx]);

		// The join criteria are added to the on-demand data set at the saved index before the run
		// resumes, so the resumed run sees the new join.
		ds.addJoinName(criteria);

		try {
			rst = P_VISIBLE(rptSetId, dataSetNames, currentDataSetNameIndx, rptNames, rptViewNames, rptName, viewName,
					actionRst);
		} catch (JRScheduleException e) {
			rst = new ReportRst(rptSetId, rptName, viewName, -1, e, null);
		}
		Tools.logTrace(6, "End of DesignService.resumeRunReport()...");
		return rst;
	}

	/**
	 * when there are prompt variant in the report, here will recover report from break point.
	 * 
	 * @param breakPointId
	 * @param paramValue Hashtable, key - parameter name, value - paramDesc object
	 */
	@Override
	public ReportRst resumeRunReport(int breakPointId, Hashtable paramValue) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.resumeRunReport()..., sceneId: " + breakPointId
					+ " paramValue: " + paramValue);
		ReportRst rst = null;

		// take the break point out of the break point table.
		BreakPoint bp = (BreakPoint) NAME_TYPE_FORMULA.remove(String.valueOf(breakPointId));

		String rptSetId = bp.getRptSetId();
		String[] dataSetNames = bp.getDataSetNames();
		String rptName = bp.getReportName();
		String viewName = bp.getViewName();
		String[] rptNames = bp.getRptNames();
		Vector[] rptViewNames = bp.getViewNames();
		Map actionRst = bp.getActionRst();
		int currentDataSetNameIndx = bp.getCurrentDataSetNameIndx();

		JRptSetEngine rptSetEngine = ((JREngine) NAME_TYPE_DETAILINFO.get(rptSetId)).getRptSetEngine();
		Hashtable paramsBuffer = rptSetEngine.getParamsBuffer();

		ParamDesc[] paramDescs = (ParamDesc[]) paramValue.values().toArray(new ParamDesc[paramValue.size()]);
		for (int i = 0; i < paramDescs.length; i++) {
			// Keys are stored upper-cased, so two supplied parameters whose names differ only in
			// case leave only the later one in the buffer.
			paramsBuffer.put(paramDescs[i].getName().toUpperCase(), paramDescs[i]);
		}

		JReportEngine engine = rptSetEngine.getReportViewEngine(rptName, viewName);

		// Read before bp.free() further down.
		boolean isDoAction = bp.isDoAction();
		// Type 2 resumes with the saved link record and its detail container; type 1 rebuilds a
		// sub-link container from the parent engine's parameter buffer. Any other type resumes
		// with no link setup.
		if (rptSetEngine.getType() == 2) {
			LinkRecordInfo linkRecordInfo = bp.getLinkRecordInfo();
			JRecord record = linkRecordInfo.getRecord();

			// synchronize cursors between dataSets
			try {
				// Moves the dependent cursor to the record's position, so the detail data set
				// lines up with the saved master record.
				record.getDependCursor().setPosition(record.getPosition());
			} catch (DSException e) {
				// the exception is not re-thrown
				rst = new ReportRst(rptSetId, rptName, viewName, -1, e, null);
			}

			JDetailContainer detailContainer = new JDetailContainer(rptSetEngine.getMasterDetailInfo(), record);
			engine.setDetailContainer(detailContainer);
			engine.getReportViewCenter().setLinkRecordInfo(linkRecordInfo);
		} else if (rptSetEngine.getType() == 1) {
			LinkInfo link = bp.getLinkInfo();
			ActionWithValueInfo linkValueInfo = bp.getLinkValueInfo();
			JSubLinkContainer jc = null;
			try {
				jc = new JSubLinkContainer(link, linkValueInfo.getAvailableValues(), rptSetEngine.getParentEngine()
						.getRptSetEngine().getParamsBuffer());
			} catch (JRScheduleException e) {
				return new ReportRst(rptSetId, rptName, viewName, -1, e, null);
			}
			engine.setLinkContainer(jc);
		}

		// The engine must be initialised before the data set center is refreshed from its view
		// center.
		engine.initRun();
		rptSetEngine.getReportSetCenter().refreshDataSetCenter(engine.getReportViewCenter());
		bp.free();

		// An interrupted action is replayed with its saved op code and parameters. Otherwise the
		// remaining data sets are run from the saved index.
		if (isDoAction) {
			int opCode = bp.getOpCode();
			Hashtable htParams = bp.getHtParams();
			return doActionWithOutParamCheck(opCode, htParams);
		} else {
			try {
				rst = P_VISIBLE(rptSetId, dataSetNames, currentDataSetNameIndx, rptNames, rptViewNames, rptName,
						viewName, actionRst);
			} catch (JRScheduleException e) {
				rst = new ReportRst(rptSetId, rptName, viewName, -1, e, null);
			}
		}

		Tools.logTrace(6, "End of DesignService.resumeRunReport()...");
		return rst;
	}

	@Override
	public boolean hasDisplayName(String rptSetId, String rptName, String criteria, String dataSetName)
			throws JRScheduleException {
		ReportViewCenter rptEngine = clone(rptSetId, rptName);
		rptEngine = closeQuerysForSelf(rptEngine, criteria);
		JetRptReportSet rptSet = rptEngine.getReportViewEngine().getRptSetEngine().getReportSet();

		if (rptSet != null) {
			JetRptDataSet set = rptSet.getDataSet(dataSetName);
			if (set != null) {
				return set.hasDisplayName();
			} else {
				throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
			}
		} else {
			throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
		}
	}

	@Override
	public Hashtable getSortDispName(String rptSetId, String rptName, String dataSetName, String criteria)
			throws JRScheduleException {
		ReportViewCenter rptEngine = clone(rptSetId, rptName);
		rptEngine = closeQuerysForSelf(rptEngine, criteria);
		DataSetCenter center = rptEngine.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);

		if (center != null) {
			JetRptDataSet set = center.getDataSet();
			if (set != null) {
				return classfyFmlNames(rptSetId, rptName, set, 0, criteria);
			} else {
				throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
			}
		} else {
			throw new JRSInvalidParameterException(250001, new String[] { dataSetName }, null);
		}
	}

	/**
	 * Maps resource names to display names of the columns enabled for the given operation
	 * (0 - sort, 1 - search, 2 - filter, 3 - drill).
	 */
	private Hashtable classfyFmlNames(String rptSetId, String rptName, DataSet set, int opCode, String criteria)
			throws JRScheduleException {
		// A data set with no resource attributes gives null rather than an empty table.
		Vector rectDetails = set.getResourceAttrs();
		if (rectDetails == null)
			return null;

		Hashtable retHash = new Hashtable();

		Vector fields = doGoTo(set);
		ReportViewCenter rptEngine = clone(rptSetId, rptName);
		rptEngine = closeQuerysForSelf(rptEngine, criteria);
		JRptSetEngine engine = rptEngine.getReportViewEngine().getRptSetEngine();
		Hashtable dynDatas = null;
		try {
			dynDatas = GetValueTools.getFormulaValueList(engine, set, (String[]) fields.toArray(new String[0]), 0, 1);
		} catch (DSException e) {
			throw new JRScheduleException(e);
		}
		for (int i = 0; i < rectDetails.size(); i++) {
			JetRptColAttr r = (JetRptColAttr) rectDetails.elementAt(i);

			boolean isChosen = false;

			// Op codes outside 0 to 3 select no column, so the result is an empty table.
			switch (opCode) {
			case 0:
				if (r.sort.get())
					isChosen = true;
				break;
			case 1:
				if (r.search.get())
					isChosen = true;
				break;
			case 2:
				if (r.filter.get())
					isChosen = true;
				break;
			case 3:
				if (r.drill.get())
					isChosen = true;
				break;
			default:
				isChosen = false;
			}

			if (isChosen) {
				String ret = "";
				// A display name bound to a formula takes the last value of that formula's value
				// list. It becomes an empty string when the list is missing or empty.
				if (r.displayName.isChangeByOther()) {
					List result = (Vector) dynDatas.get(r.displayName.getChangeByObjectName());
					if (result != null && result.size() > 0) {
						ret = ((Object) result.get(result.size() - 1)).toString();
					}
				} else {
					ret = r.displayName.get();
				}
				// Resource names are the keys, so a later column with the same resource name
				// replaces an earlier one.
				retHash.put(r.resourceName.get(), ret);
			}
		}
		return retHash;
	}

	@Override
	public Hashtable getSearchDispName(String rptSetId, String rptName, String dataSetName, String criteria)
			throws JRScheduleException {
		ReportViewCenter rptEngine = clone(rptSetId, rptName);
		rptEngine = closeQuerysForSelf(rptEngine, criteria);

		DataSetCenter center = rptEngine.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);

		if (center != null) {
			JetRptDataSet set = center.getDataSet();
			if (set != null) {
				return classfyFmlNames(rptSetId, rptName, set, 1, criteria);
			} else {
				throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
			}
		} else {
			throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
		}
	}

	@Override
	public Hashtable getFilterDispName(String rptSetId, String rptName, String dataSetName, String criteria)
			throws JRScheduleException {
		ReportViewCenter rptEngine = clone(rptSetId, rptName);
		rptEngine = closeQuerysForSelf(rptEngine, criteria);
		DataSetCenter center = rptEngine.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);

		if (center != null) {
			JetRptDataSet set = center.getDataSet();
			if (set != null) {
				return classfyFmlNames(rptSetId, rptName, set, 2, criteria);
			} else {
				throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
			}
		} else {
			throw new JRSInvalidParameterException(250001, new String[] { dataSetName }, null);
		}
	}

	@Override
	public Hashtable getDrillDispName(String rptSetId, String rptName, String dataSetName, String criteria)
			throws JRScheduleException {
		ReportViewCenter rptEngine = clone(rptSetId, rptName);
		rptEngine = closeQuerysForSelf(rptEngine, criteria);
		DataSetCenter center = rptEngine.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);

		if (center != null) {
			JetRptDataSet set = center.getDataSet();
			if (set != null) {
				return classfyFmlNames(rptSetId, rptName, set, 3, criteria);
			} else {
				throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
			}
		} else {
			throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
		}
	}

	/**
	 * Determine if a field can sort on a group?
	 * 
	 * @param rptSetId
	 * @param rptName
	 * @param resName Field name.
	 * @param panelName Group panel name.
	 * @param criteria
	 * @return boolean
	 */
	@Override
	public boolean canSortOnGroup(String rptSetId, String rptName, String resName, String panelName, String criteria)
			throws JRScheduleException {
		boolean ret = true;
		ReportViewCenter rptEngine = clone(rptSetId, rptName);
		rptEngine = closeQuerysForSelf(rptEngine, criteria);
		JetRptReport rpt = rptEngine.getReportView();
		JetRptObject obj = (JetRptObject) rpt.nameToObject(panelName);

		// The named object must exist and be a group panel. A data set that cannot be found gives
		// false rather than an error.
		if (obj == null || !(obj instanceof JetRptGroupPanel))
			throw new JRSInvalidParameterException(2500010, new String[] { panelName }, null);
		DataSet set = ReportTools.getDataSet(obj);
		if (set == null)
			return false;
		JetRptDataContainer dataContainer = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(obj);

		// Resolve the name of the group field: from a formula, from a business-layer element, or the group-by column.
		String groupName = null;
		// The group name comes from the bound formula, from a business-layer element's mapping
		// name, or from the group-by column, in that order.
		if (((JetRptGroupPanel) obj).groupBy.isChangeByOther())
			groupName = ((JetRptGroupPanel) obj).groupBy.getChangeByObjectName();
		else if (doGoToDetail(obj)) {
			BLNode element = addElement(rpt, set, ((JetRptGroupPanel) obj).blColumnName.get());
			if (element instanceof DataElementInfo)
				groupName = ((DataElementInfo) element).getRefMappingName();
		} else
			groupName = ((JetColumnName) ((JetRptGroupPanel) obj).groupBy).get();
		// can not determine which group to analyze, return false.
		if (groupName == null)
			return false;
		Vector oe = null;
		// get displayed columns attribute and check
		if (set.hasDisplayName(dataContainer))
			oe = set.getResourceAttrs(dataContainer);
		else
			oe = set.getResourceAttrs();
		for (int i = 0; oe != null && i < oe.size(); i++) {
			JetRptColAttr attr = (JetRptColAttr) oe.elementAt(i);
			// The field is matched case-insensitively and the group name is upper-cased before the
			// check. A field not found among the attributes gives true.
			if (attr.resourceName.get().equalsIgnoreCase(resName)) {
				boolean retVal = attr.isSortOnGroup(groupName.toUpperCase());
				return retVal;
			}
		}
		return ret;
	}

	@Override
	public ReportViewInfo getReportInfo(String reportSetId, String viewName) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.getReportInfo()..., rptSetId: " + reportSetId
					+ " rptName: " + viewName);

		JREngine engine = (JREngine) NAME_TYPE_DETAILINFO.get(reportSetId);

		if (engine == null)
			throw new JRSInvalidParameterException(250001, new String[] { reportSetId }, null);
		JRptSetEngine reportSetEngine = engine.getRptSetEngine();
		JRSReportEngine rptEngine = reportSetEngine.getReportEngine(viewName);

		JetRptReport rpt = null;
		// When no engine is running for the view, the definition is read from the report set.
		// Otherwise it is read from the running view engine.
		if (rptEngine == null) {
			rpt = reportSetEngine.getReportSet().getReport(viewName);
			if (rpt == null)
				throw new JRSInvalidParameterException(250002, new String[] { viewName }, null);
		} else {
			JReportEngine viewEngine = rptEngine.getViewEngine();
			rpt = viewEngine.getReport();
		}

		String fileName = rpt.getInstName();
		String description = rpt.getDescription();
		String displayName = rpt.getDisplayName();

		return new ReportViewInfo(fileName, description, displayName);
	}

	@Override
	public void save(String rptSetId, boolean overwrite, boolean execludeResultSet) throws JRScheduleException {
		JREngine engine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);

		if (engine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			// The missing report set is logged before the exception is thrown to the caller.
			JRLog.error(2, 73729, new String[] { rptSetId }, e);
			throw e;
		}

		String fullName = engine.getReportSet().getFullFileName();

		// Saves to the report set's current full file name.
		saveAs(rptSetId, overwrite, execludeResultSet, fullName);

	}

}

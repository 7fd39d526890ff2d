package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.ActionResult;
import jet.reportLogic.service.ActionTool;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportLogic.service.RemoveObjectService;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.api.IBusinessValue;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.universe.JetUUniverse;
import jet.util.DbValueComparer;

/**
 * 
 * 1. Responsible for call action services
 * 2. Merge results
 * 3. Maintain environement
 *
 */
public abstract class AbstractActionExecutor
{
	/**
	 * Values returned by getBusinessType.
	 */
	protected static final int BUSINESS_LOGIC = 1;
	protected static final int BUSINESS_VIEW = 2;

	/**
	 * These services are static, so every executor in the JVM shares one instance of each.
	 * setActionGroups replaces their action group on every run, and createService is given none
	 * here.
	 */
	private static CreateObjectService createService = null;
	protected static EditObjectService editService = null;
	private static InsertObjectService insertService = null;
	private static RemoveObjectService removeService = null;
	protected static EditObjectPropertyService editPropService = null;
	
	private static int sharedCounter = 0;
	
	static
	{
		createService = new CreateObjectService();
		editService = new EditObjectService();
		insertService = new InsertObjectService();
		removeService = new RemoveObjectService();
		editPropService = new EditObjectPropertyService();
	}

	protected ActionParameter actionParam = null;
	
	protected ActionManagerForService am = null;
	protected IReportViewCenter rptViewCenter = null;

	protected Hashtable props = null;

	protected JetRptReport report = null;
	protected JetRptReport view = null;
	
	protected int actionEnv = 0;

	protected DataContainerNode dcNodeRoot;
	protected Hashtable htMFC1;
	// backup the previous data set information.
	protected HashMap hmDataSetInfo;
	
	protected Hashtable valueInfoForDrillPath = null;
	
	protected AbstractActionExecutor(ActionParameter param)
	{
		this.actionParam = param;
		props = actionParam.getProperties();
	}

	public AbstractActionRst execute() throws ConditionException, ActionException, JRScheduleException
	{
		actionParam.getOp();
		beforeAction();

		Vector retInfo = null;
		
		try
		{
			// dispatch throws JRSInvalidParameterException for an unknown op. The environment is
			// cleaned up before that exception is rethrown to the caller.
			retInfo = runAction();
		}
		catch (JRSInvalidParameterException e )
		{
			cleanUpEnvironment();
			
			throw e;
		}
		
		// genActionRst never receives null; an action with no result info gets an empty Vector.
		if (retInfo == null)
		{
			retInfo = new Vector();
		}

		// The template is saved only when the system property equals exactly "true", compared
		// case-sensitively.
		if(System.getProperty("saveTemplate")!=null && System.getProperty("saveTemplate").equals("true")){
			saveTempate();
		}
		
		JRLog.trace(6, "after do action on template, return: " + retInfo);

		// The report and view names are read from rptViewCenter before cleanUpEnvironment runs.
		// afterAction receives the report set result only after cleanup.
		AbstractActionRst actionRst = genActionRst(retInfo, rptViewCenter.getRptName(), rptViewCenter.getViewName());

		cleanUpEnvironment();
		
		afterAction(actionRst.getReportSetActionResult());
		
		return actionRst;
	}
	
	/**
	 * Business logic type, or Business view type
	 */
	protected abstract int getBusinessType();
	
	protected abstract void beforeAction();
	
	/**
	 * doing work after action call over.
	 * @param rptSetActionRst action result information.
	 */
	protected abstract void afterAction(ReportSetActionResult rptSetActionRst) throws JRScheduleException;
	
	protected abstract JetUUniverse getUniverse();
		
	/**
	 * get action information center provider.
	 * @return InfoCenterProvider
	 */
	protected abstract InfoCenterProvider getActionInfoCenterProvider();
	
	public abstract ActionResult[] genFinalActionResults(String rptName, String viewName, DataContainerActionResult[] dcActionRsts, DataSetActionResult[] dsActionRsts) throws JRScheduleException;
	
	protected abstract AbstractActionRst genActionRst(List actionRst, String rptName, String viewName) throws JRScheduleException;

	protected abstract void prepareLocalEnv();
	
	protected abstract void cleanUpEnvironment();
	
	/**
	 * Data set info is captured before prepareLocalEnv runs. The root data container is cloned
	 * from rptViewCenter after it runs.
	 */
	protected void backupEnvironment(InfoCenterProvider infoCenterProvider)
	{
		this.hmDataSetInfo = getBackupDataSetInfo(infoCenterProvider);
		this.prepareLocalEnv();
		this.dcNodeRoot = rptViewCenter.getRootDataContainer().cloneIt();
	}
	
	/**
	 * Builds one BackupDataSetInfo per data set center, keyed by data set name. Unlike
	 * clearDataSetCenters, there is no null check on the name array.
	 */
	protected HashMap getBackupDataSetInfo(InfoCenterProvider infoCenterProvider)
	{
		HashMap hmDataSetInfo = new HashMap();
			
		String[] dataSetNames = infoCenterProvider.getRptSetCenter().getDataSetNames();
			
		for (int i = 0; i < dataSetNames.length; i++)
		{
			IDataSetCenter infoCenter = infoCenterProvider.getDataSetCenter(dataSetNames[i]);
			BackupDataSetInfo bkDataSetInfo = new BackupDataSetInfo(infoCenter);
			hmDataSetInfo.put(dataSetNames[i],bkDataSetInfo);
		}
		return hmDataSetInfo;
	}
	
	/**
	 * A null name array clears nothing.
	 */
	protected void clearDataSetCenters(InfoCenterProvider infoCenterProvider)
	{
		String[] dataSetNames = infoCenterProvider.getRptSetCenter().getDataSetNames();
		if(dataSetNames!=null){
			for (int i = 0; i < dataSetNames.length; i++)
			{
				IDataSetCenter infoCenter = infoCenterProvider.getDataSetCenter(dataSetNames[i]);
				infoCenter.clear();
			}
		}
	}
		
	/**
	 * Null or empty input gives an empty table. Results sharing a name overwrite each other, so
	 * the last one wins; putDataSetActionRst merges them instead.
	 */
	protected Hashtable dataSetActionRstToHash(DataSetActionResult[] dataSetActionRsts)
	{
		Hashtable hashtable = new Hashtable();
		boolean noData = dataSetActionRsts == null || dataSetActionRsts.length <= 0;
		if (!noData)
		{
			for (int i = 0; i < dataSetActionRsts.length; i++)
			{
				DataSetActionResult dataSetActionRst = dataSetActionRsts[i];
				String name = dataSetActionRst.getObjectName();
				hashtable.put(name,dataSetActionRst);
			}							
		}
		return hashtable;
	}
	
	/**
	 * On a name clash the result already stored is merged into and mutated. The argument itself is
	 * not stored.
	 */
	protected void putDataSetActionRst(Hashtable hash, DataSetActionResult dataSetActionRst)
	{
		String name = dataSetActionRst.getObjectName();
		if (hash.containsKey(name))
		{
			DataSetActionResult dsActionRst = (DataSetActionResult)hash.get(name);
			dsActionRst.merge(dataSetActionRst);
		}
		else
		{
			hash.put(name,dataSetActionRst);
		}
	}
	
	
	private Vector runAction() throws ConditionException, ActionException, JRScheduleException
	{
		Vector retInfo = null;
		int op = actionParam.getOp();
		retInfo = new Vector();
		Vector actionGroups = new Vector();
		// Each run gives the shared edit, insert, remove and property services one fresh Vector as
		// their common action group.
		setActionGroups(actionGroups);
		
		// op 125 runs a list of sub actions
		if (op == 125)
		{
			// "sub_action_params" must hold a List of IActionParameter. A missing entry fails on
			// the size() call.
			List subActionParamList = (List) actionParam.getProperties().get("sub_action_params");
			
			for (int i = 0; i < subActionParamList.size(); i++) 
			{
				IActionParameter subActionParam =  (IActionParameter) subActionParamList.get(i);
				// props is overwritten for each sub action because the handlers read their inputs
				// from props. After the loop it holds the last sub action's parameters.
				this.props = subActionParam.getParams();
				// execute
				Vector rst = dispatch(subActionParam.getOp());
				// merge results
				mergeResults(retInfo, rst);
			}			
			
			// The undo/redo stack is cleared only after all sub actions have run.
			if(actionParam.isRestartUndoRedo())
				am.clearStack();
		}
		else
		{
			retInfo = dispatch(op);
		}

		return retInfo;
	}
	
	/*
	 * merege results together
	 */
	private Vector mergeResults(Vector targetList,Vector srcList)
	{
		// if target list is null,make it is empty list
		if (targetList == null)
		{
			targetList = new Vector();
		}
		
		// do nothing
		if (srcList  == null || srcList.size() == 0)
		{
			return targetList;
		}
		// empty target takes all source entries
		if (targetList.size() == 0)
		{
			targetList.addAll(srcList);
		}
		else
		{
			for (int i = 0; i < srcList.size(); i++) {
				ActionResultInfo oneSrcValuList = (ActionResultInfo)srcList.get(i);
				ActionTool.mergeResultInfo(targetList, oneSrcValuList);
			}
		}
		
		return targetList;		
	}

	private void setActionGroups(Vector actionGroups)
	{
		editService.setActionGroup(actionGroups);
		insertService.setActionGroup(actionGroups);
		removeService.setActionGroup(actionGroups);
		editPropService.setActionGroup(actionGroups);
	}
	
	/**
	 * Several op codes share one handler, for example 9, 10, 47 and 48, or 104 and 129. Any op
	 * without a case throws JRSInvalidParameterException carrying the op value.
	 */
	private Vector dispatch(int op) throws ConditionException, ActionException, JRScheduleException
	{
		Vector info = null;
		
		switch (op)
		{
			case 0:
				info = undo();
				break;
			case 1:
				info = redo();
				break;
			case 9:
			case 10:
			case 47:
			case 48:
				info = performOp9();
				break;
			case 11:
				info = performOp11();
				break;
			case 22:
				info = performOp22();
				break;
			case 23:
				info = performOp23();
				break;
			case 24:
				info = performOp24();
				break;
			case 25:
				info = performOp25();
				break;
			case 26:
				info = performOp26();
				break;
			case 27:
				info = performOp27();
				break;
			case 31:
			case 32:
			case 33:
				info = performOp31();
				break;
			case 34:
			case 35:
			case 36:
				info = performOp34();
				break;
			case 37:
			case 38:
			case 39:
				info = performOp37();
				break;
			case 40:
			case 41:
			case 42:
				info = performOp40();
				break;
			case 43:
				info = reset();
				break;
			case 50:
				info = performOp50();
				break;
			case 51:
				info = performOp51();
				break;
			case 52:
				info = performOp52();
				break;
			case 53:
				info = performOp53();
				break;
			case 54:
				info = performOp54();
				break;
			case 55:
				info = performOp55();
				break;
			case 56:
				info = performOp56();
				break;
			case 57:
				info = performOp57();
				break;
			case 58:
				info = performOp58();
				break;
			case 61:
				info = performOp61();
				break;
			case 62:
				info = performOp62();
				break;
			case 63:
				info = performOp63();
				break;
			case 64:
				info = performOp64();
				break;
			case 65:
				info = sortGroupPanel();
				break;
			case 66:
				info = sortSection();
				break;
			case 67:
				info = performOp67();
				break;
			case 68:
				info = performOp68();
				break;
			case 69:
				info = sortTable();
				break;
			case 70:
				info = selectSectionTopN();
				break;
			case 71:
				info = selectTableTopN();
				break;
			case 72:
				info = performOp72();
				break;
			case 73:
				info = performOp73();
				break;
			case 74:
				info = performOp74();
				break;
			case 75:
				info = performOp75();
				break;
			case 76:
				info = performOp76();
				break;
			case 77:
				info = performOp77();
				break;
			case 82:
				info = performOp82();
				break;
			case 83:
				info = performOp83();
				break;
			case 84:
				info = performOp84();
				break;
			case 85:
				info = performOp85();
				break;
			case 87:
				info = performOp87();
				break;
			case 88:
				info = performOp88();
				break;
			case 89:
				info = performOp89();
				break;
			case 90:
				info = performOp90();
				break;
			case 91:
				info = performOp91();
				break;
			case 92:
				info = performOp92();
				break;
			case 93:
				info = performOp93();
				break;
			case 94:
				info = performOp94();
				break;
			case 95:
				info = performOp95();
				break;
			case 96:
				info = performOp96();
				break;
			case 97:
				info = performOp97();
				break;
			case 98:
				info = performOp98();
				break;
			case 99:
				info = performOp99();
				break;
			case 100:
				info = performOp100();
				break;
			case 101:
				info = performOp101();
				break;
			case 102:
				info = performOp102();
				break;
			case 103:
				info = performOp103();
				break;
			case 104:
			case 129:
				info = performOp104();
				break;
			case 105:
				info = performOp105();
				break;
			case 106:
				info = performOp106();
				break;
			case 107:
				info = performOp107();
				break;
			case 112:
				info = performOp112();
				break;
			case 113:
				info = performOp113();
				break;
			case 114:
				info = performOp114();
				break;
			case 115:
				info = performOp115();
				break;
			case 116:
				info = performOp116();
				break;
			case 117:
				info = performOp117();
				break;
			case 118:
				info = performOp118();
				break;
			case 119:
				info = performOp119();
				break;
			case 120:
				info = performOp120();
				break;
			case 121:
				info = performOp121();
				break;
			case 122:
				info = performOp122();
				break;
			case 124:
				info = performOp124();
				break;
			case 126:
				info = performOp126();
				break;
			case 127:
				info = performOp127();
				break;
			case 128:
				info = performOp128();
				break;
			case 130:
				info = performOp130();
				break;
			case 131:
				info = performOp131();
				break;
			case 132:
				info = performOp132();
				break;
			case 133:
				info = performOp133();
				break;
			case 134:
				info = performOp134();
				break;
			case 135:
				info = performOp135();
				break;
			case 136:
				info = performOp136();
				break;
			case 138:
				info = performOp138();
				break;
			case 140:
				info = performOp140();
				break;
			case 141:
				info = performOp141();
				break;
			case 142:
				info = performOp142();
				break;
			default:
				throw new JRSInvalidParameterException(250020, new Object[] {new Integer(op)}, null);
		}

		return info;
	}

	/**
	 * Returns obj itself if it is a table, else the nearest table ancestor, or null if there is
	 * none. Every ancestor must be a JetRptObject or the cast fails.
	 */
	private JetRptNewTable findEnclosingTable(JetRptObject obj)
	{
		if (obj instanceof JetRptNewTable)
		{
			return (JetRptNewTable)obj;
		}
		else
		{
			JetRptObject parent = (JetRptObject)obj.getParent();
			while(parent != null)
			{
				if (parent instanceof JetRptNewTable)
				{
					return (JetRptNewTable)parent;
				}
				else
				{
					parent = (JetRptObject)parent.getParent();
				}
			}
			
			return null;
		}
	}

	/**
	 * Same walk as findEnclosingTable, stopping at the nearest section object.
	 */
	private JetRptSectionObject findEnclosingSection(JetRptObject obj)
	{
		if (obj instanceof JetRptSectionObject)
		{
			return (JetRptSectionObject)obj;
		}
		else
		{
			JetRptObject parent = (JetRptObject)obj.getParent();
			while(parent != null)
			{
				if (parent instanceof JetRptSectionObject)
				{
					return (JetRptSectionObject)parent;
				}
				else
				{
					parent = (JetRptObject)parent.getParent();
				}
			}
			
			return null;
		}
	}

	/**
	 * Same walk as findEnclosingTable, stopping at the nearest tabular.
	 */
	private JetRptTabular findEnclosingTabular(JetRptObject obj)
	{
		if (obj instanceof JetRptTabular)
		{
			return (JetRptTabular)obj;
		}
		else
		{
			JetRptObject parent = (JetRptObject)obj.getParent();
			while(parent != null)
			{
				if (parent instanceof JetRptTabular)
				{
					return (JetRptTabular)parent;
				}
				else
				{
					parent = (JetRptObject)parent.getParent();
				}
			}
			
			return null;
		}
	}

	/**
	 * Same walk as findEnclosingTable, stopping at the nearest crosstab.
	 */
	private JetRptCTCrossTab findEnclosingCrossTab(JetRptObject obj)
	{
		if (obj instanceof JetRptCTCrossTab)
		{
			return (JetRptCTCrossTab)obj;
		}
		else
		{
			JetRptObject parent = (JetRptObject)obj.getParent();
			while(parent != null)
			{
				if (parent instanceof JetRptCTCrossTab)
				{
					return (JetRptCTCrossTab)parent;
				}
				else
				{
					parent = (JetRptObject)parent.getParent();
				}
			}
			
			return null;
		}
	}
	
	/**
	 * Null in gives null out. Each business value becomes one comparer on its qualified name with
	 * operator 0, in list order.
	 */
	private List toComparers(List cbValueList) 
	{
		if(cbValueList == null) return null;
		
		ArrayList list = new ArrayList();
		for (Iterator iter = cbValueList.iterator(); iter.hasNext();) {
			IBusinessValue cbValue = (IBusinessValue) iter.next();
			DbValueComparer result = new DbValueComparer();
			result.columnName = cbValue.getQualifyName();
			result.operator = 0;
			result.value = cbValue.getValue();
			list.add(result);
			
		}
		return list;
	}


	/**
	 * sort_type must have at least as many entries as field_name, or the loop fails with an index
	 * error. Every mask entry is false.
	 */
	private Vector sortGroupPanel() throws JRScheduleException
	{
		String compName = (String)props.get("comp_name");
		String groupbyGroupType = (String)props.get("groupby_sort_type");
		String[] fieldNames = (String[]) (String[])props.get("field_name");
		String[] sort_types = (String[]) (String[])props.get("sort_type");
		JetRptGroupPanel panel = (JetRptGroupPanel)view.nameToObject(compName);
		Hashtable values = new Hashtable();
		Hashtable mask = new Hashtable();
		if(groupbyGroupType != null){
			values.put(panel.groupOrder.getName(), groupbyGroupType);
			mask.put(panel.groupOrder.getName(), new Boolean(false));
			// groupType is set to "0" here, but a non-null field_name overwrites it with "1"
			// below. Sort fields therefore take precedence when both are given.
			values.put(panel.groupType.getName(), String.valueOf(0));
			mask.put(panel.groupType.getName(), new Boolean(false));
		}
		Vector sortBy = new Vector();
		Vector sortOrder = new Vector();
		for(int i=0; fieldNames != null && i<fieldNames.length; i++){
			sortBy.addElement(fieldNames[i]);
			sortOrder.addElement(sort_types[i]);
		}
		if(fieldNames != null) {
			values.put(panel.sortBy.getName(), sortBy);
			mask.put(panel.sortBy.getName(), new Boolean(false));
			values.put(panel.sortOrder.getName(), sortOrder);
			mask.put(panel.sortOrder.getName(), new Boolean(false));
			values.put(panel.groupType.getName(), String.valueOf(1));
			mask.put(panel.groupType.getName(), new Boolean(false));
		}	
	
		return editPropService.editObjectProperties(am, view, panel, values, mask,rptViewCenter);
	}

	/**
	 * With no field_name the edit is still called, with empty values and mask. sort_type must be
	 * at least as long as field_name.
	 */
	private Vector sortSection() throws JRScheduleException
	{
		String compName = (String)props.get("comp_name");
		String[] fieldNames = (String[]) (String[])props.get("field_name");
		String[] sort_types = (String[]) (String[])props.get("sort_type");
		JetRptSectionObject detailed = (JetRptSectionObject)view.nameToObject(compName);
		Hashtable values = new Hashtable();
		Hashtable mask = new Hashtable();
		Vector sortBy = new Vector();
		Vector sortOrder = new Vector();
		for(int i=0; fieldNames != null && i<fieldNames.length; i++){
			sortBy.addElement(fieldNames[i]);
			sortOrder.addElement(sort_types[i]);
		}
		if(fieldNames != null) {
			values.put(detailed.sortBy.getName(), sortBy);
			mask.put(detailed.sortBy.getName(), new Boolean(false));
			values.put(detailed.sortOrder.getName(), sortOrder);
			mask.put(detailed.sortOrder.getName(), new Boolean(false));
		}	
		
		
		return editPropService.editObjectProperties(am, view, detailed, values, mask,rptViewCenter);
	}

	/**
	 * Same rules as sortSection, applied to a table component.
	 */
	private Vector sortTable() throws JRScheduleException
	{
		String compName = (String)props.get("comp_name");
		String[] fieldNames = (String[]) (String[])props.get("field_name");
		String[] sort_types = (String[]) (String[])props.get("sort_type");
		JetRptNewTable newTable = (JetRptNewTable)view.nameToObject(compName);
		Hashtable values = new Hashtable();
		Hashtable mask = new Hashtable();
		Vector sortBy = new Vector();
		Vector sortOrder = new Vector();
		for(int i=0; fieldNames != null && i<fieldNames.length; i++){
			sortBy.addElement(fieldNames[i]);
			sortOrder.addElement(sort_types[i]);
		}
		if(fieldNames != null) {
			values.put(newTable.sortBy.getName(), sortBy);
			mask.put(newTable.sortBy.getName(), new Boolean(false));
			values.put(newTable.sortOrder.getName(), sortOrder);
			mask.put(newTable.sortOrder.getName(), new Boolean(false));
		}		
		
		return editPropService.editObjectProperties(am, view, newTable, values, mask,rptViewCenter);
	}

	/**
	 * "value" is parsed only to check that it is an integer; the raw string is what gets stored.
	 */
	private Vector selectSectionTopN() throws JRScheduleException
	{
		String compName = (String)props.get("comp_name");
		String select_type  = (String)props.get("select_type");
		String start_position = (String)props.get("start_position");
		String value = (String)props.get("value");
		JetRptSectionObject detailed = (JetRptSectionObject)view.nameToObject(compName);
		int top = -1;
		boolean invalidValue = false;
		if(value != null){
			try{
				top = Integer.parseInt(value);
			} catch (NumberFormatException e){
				invalidValue = true;
			}
		}
		Hashtable values = new Hashtable();
		Hashtable mask = new Hashtable();
		values.put(detailed.selectType.getName(), select_type);
		mask.put(detailed.selectType.getName(), new Boolean(false));
		if(start_position != null) {
			values.put(detailed.selectStartPosition.getName(), start_position);
			// The start position mask follows the property's own isChangeByOther flag instead of a
			// fixed false.
			mask.put(detailed.selectStartPosition.getName(), new Boolean(detailed.selectStartPosition.isChangeByOther()));
		}
		if(value == null){
			// A missing value stores "-1".
			values.put(detailed.selectN.getName(), "-1");
			mask.put(detailed.selectN.getName(), new Boolean(false)); 
		}
		else if(invalidValue){
			// A non-integer value keeps the property's current inspector value and marks it true
			// in the mask.
			values.put(detailed.selectN.getName(), detailed.selectN.getInspValue());
			mask.put(detailed.selectN.getName(), new Boolean(true)); 
		}
		else
		{
			values.put(detailed.selectN.getName(), value);
			mask.put(detailed.selectN.getName(), new Boolean(false));
		}
		return editPropService.editObjectProperties(am, view, detailed, values, mask ,rptViewCenter);
	}

	/**
	 * Same rules as selectSectionTopN, applied to a table component.
	 */
	private Vector selectTableTopN() throws JRScheduleException
	{
		String compName = (String)props.get("comp_name");
		String select_type  = (String)props.get("select_type");
		String start_position = (String)props.get("start_position");
		String value = (String)props.get("value");
		JetRptNewTable newTable = (JetRptNewTable)view.nameToObject(compName);
		int top = -1;
		boolean invalidValue = false;
		if(value != null){
			try{
				top = Integer.parseInt(value);
			} catch (NumberFormatException e){
				invalidValue = true;
			}
		}
		Hashtable values = new Hashtable();
		Hashtable mask = new Hashtable();
		values.put(newTable.selectType.getName(), select_type);
		mask.put(newTable.selectType.getName(), new Boolean(false));
		if(start_position != null) {
			values.put(newTable.selectStartPosition.getName(), start_position);
			mask.put(newTable.selectStartPosition.getName(), new Boolean(newTable.selectStartPosition.isChangeByOther()));
		}
		if(value == null){
			values.put(newTable.selectN.getName(), "-1");
			mask.put(newTable.selectN.getName(), new Boolean(false));
		}else if(invalidValue){
			values.put(newTable.selectN.getName(), newTable.selectN.getInspValue());
			mask.put(newTable.selectN.getName(), new Boolean(true));
		}else
		{
			values.put(newTable.selectN.getName(), value);
			mask.put(newTable.selectN.getName(), new Boolean(false));
		}
		return editPropService.editObjectProperties(am, view, newTable, values, mask ,rptViewCenter);
	}
	
			
}

/*
 * Turns one design-time action request into edits of a report template and returns the merged
 * result. execute calls beforeAction, then runAction sends the request's numeric op through
 * dispatch to a private handler; for op 125 it runs each sub action in turn and merges their
 * result lists. After that execute may save the template, builds the result with genActionRst,
 * calls cleanUpEnvironment and finally afterAction. Each handler reads its inputs by key from the
 * shared props table, looks up report objects by name in view, and hands the edit to one of five
 * static services together with am, report and rptViewCenter. Many insert handlers first pick or
 * create the data set a new component should use (createFieldDataSet, isDataSetChanged,
 * applyDataSet), while subclasses supply the environment, universe, business type, result building
 * and a few ops.
 */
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
import java.util.Enumeration;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptSectionPagePanel;
import jet.report.filter.convert.CvJetExpression;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptservice.api.IBusinessActionValueInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.businesslogic.DataElementInfo;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptCTAggField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.rptservice.exception.JRSCanNotInsertDataException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.TreeIterater;
import java.util.Map;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetProperty;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.dataengine.groupengine.GroupConstant;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.universe.JetUResourceEntity;
import guitools.toolkit.Unit;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTHdLabelField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.navigation.JetRptNavigation;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportLogic.builder.SetDataSetFilterActionBuilder;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUQueriable;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.util.IntVector;
import chart.ChartDefinition;
import jet.connect.DbValue;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSortContainer;
import jet.reportLogic.builder.CreateCrossTabActionBuilder;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectLogic.TabularLogic;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import chart.properties.ChartPlatformProperties;
import jet.Env;
import jet.connect.DbColDesc;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.builder.CreateChartActionBuilder;
import jet.reportLogic.builder.CreateSectionObjActionBuilder;
import jet.reportLogic.builder.EditPropertyActionBuilder;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.util.JStringToolKit;
import jet.util.ReportFormat;
import java.sql.Types;
import jet.naming.EnumerationConstant;
import jet.report.JetRptContainer;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.util.FontSets;
import jet.util.TextBreaker;
import jet.controls.JetReference;
import jet.report.JetRptRefParameterField;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.TableInfo;
import jet.report.ole.JetRptOLEObject;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroupColumn;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import com.mirevo.dataservice.expression.tuple.MultiLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.op.AndImpl;
import com.mirevo.datatypes.DataTypeUtils;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.report.JetRptFilterControl;
import jet.report.OnScreenFilter;
import jet.reportLogic.builder.CreateFilterControlActionBuilder;
import jet.reportLogic.builder.CreateNavigationActionBuilder;
import jet.reportLogic.builder.CreateParamFormActionBuilder;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.ParamFormInfo;
import jet.rptservice.api.IDrillFilter;
import jet.rptservice.api.exception.JRInvalidActionException;
import toolkit.db.gui.MappingSQLType;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;
import java.security.acl.Permission;
import jet.report.JetRptSort;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.TableLogic;
import jet.rptservice.design.validation.ActionValidator;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;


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
	 * Values getBusinessType returns. The switch in createFieldDataSet treats 1 as a business
	 * logic and 2 as a business view, and stores the same number as the resource type of a data
	 * set it creates.
	 */
	protected static final int BUSINESS_LOGIC = 1;
	protected static final int BUSINESS_VIEW = 2;

	/**
	 * The services are static, so all executors share the same five instances. runAction gives
	 * four of them a fresh action group Vector through setActionGroups on every run; createService
	 * is not given one.
	 */
	private static CreateObjectService createService = null;
	protected static EditObjectService editService = null;
	private static InsertObjectService insertService = null;
	private static RemoveObjectService removeService = null;
	protected static EditObjectPropertyService editPropService = null;
	
	private static int sharedCounter = 0;
	
	/**
	 * Built once when the class loads, before any executor exists.
	 */
	static
	{
		createService = new CreateObjectService();
		editService = new EditObjectService();
		insertService = new InsertObjectService();
		removeService = new RemoveObjectService();
		editPropService = new EditObjectPropertyService();
	}

	/**
	 * The request being run. Its op selects the handler, and for op 125 its properties hold the
	 * list of sub action parameters under sub_action_params.
	 */
	protected ActionParameter actionParam = null;
	
	/**
	 * am, rptViewCenter, report and view are read by almost every handler but are not assigned
	 * anywhere in this class, so they have to be set before execute reaches runAction. Handlers
	 * look objects up by name in view and pass report, am and rptViewCenter to the services.
	 */
	protected ActionManagerForService am = null;
	protected IReportViewCenter rptViewCenter = null;

	/**
	 * Key-value inputs of the handler now running. The constructor fills it from actionParam;
	 * during op 125, runAction swaps in each sub action's table, so afterwards it holds the values
	 * of the last sub action.
	 */
	protected Hashtable props = null;

	protected JetRptReport report = null;
	protected JetRptReport view = null;
	
	/**
	 * Passed as the whereTo argument of createFieldDataSet, where 1 selects the stricter reuse
	 * rule of findMatchingDataSet. changeObjectProperties and editMultiComponentProperties also
	 * treat a missing is_increase_container as false when it is 1.
	 */
	protected int actionEnv = 0;

	/**
	 * Clone of the view center's root data container, taken by backupEnvironment after
	 * prepareLocalEnv has run.
	 */
	protected DataContainerNode dcNodeRoot;
	protected Hashtable htMFC1;
	// backup the previous data set information.
	protected HashMap hmDataSetInfo;
	
	/**
	 * Drill value comparers keyed by the Integer position of a group panel among its container's
	 * group panels. performOp40 writes into it, and nothing in this class creates the table.
	 */
	protected Hashtable valueInfoForDrillPath = null;
	
	/**
	 * Only the parameter and its property table are captured here; the other fields keep their
	 * defaults until something else sets them.
	 */
	protected AbstractActionExecutor(ActionParameter param)
	{
		this.actionParam = param;
		props = actionParam.getProperties();
	}

	/**
	 * Runs the whole action. beforeAction comes first and runAction produces the result list. A
	 * JRSInvalidParameterException from runAction triggers cleanUpEnvironment and is rethrown;
	 * other exceptions propagate without that call. A null list becomes empty, the template may be
	 * saved, genActionRst builds the result with the report and view names, and cleanUpEnvironment
	 * runs before afterAction receives the report set part of that result.
	 */
	public AbstractActionRst execute() throws ConditionException, ActionException, JRScheduleException
	{
		actionParam.getOp();
		beforeAction();

		Vector retInfo = null;
		
		try
		{
			retInfo = runAction();
		}
		catch (JRSInvalidParameterException e )
		{
			cleanUpEnvironment();
			
			throw e;
		}
		
		if (retInfo == null)
		{
			retInfo = new Vector();
		}

		// Saving is switched on only when the system property saveTemplate is exactly "true". See
		// saveTempate for the file naming and rotation.
		if(System.getProperty("saveTemplate")!=null && System.getProperty("saveTemplate").equals("true")){
			saveTempate();
		}
		
		JRLog.trace(6, "after do action on template, return: " + retInfo);

		// The names come from rptViewCenter, so the view center must still be usable here.
		// cleanUpEnvironment is called only after this line.
		AbstractActionRst actionRst = genActionRst(retInfo, rptViewCenter.getRptName(), rptViewCenter.getViewName());

		cleanUpEnvironment();
		
		afterAction(actionRst.getReportSetActionResult());
		
		return actionRst;
	}
	
	/**
	 * Business logic type, or Business view type
	 */
	protected abstract int getBusinessType();
	
	/**
	 * Hook that execute calls before runAction, when nothing has been edited yet.
	 */
	protected abstract void beforeAction();
	
	/**
	 * doing work after action call over.
	 * @param rptSetActionRst action result information.
	 */
	protected abstract void afterAction(ReportSetActionResult rptSetActionRst) throws JRScheduleException;
	
	/**
	 * Universe against which findBusinessLogic, findBusinessView, createFieldDataSet,
	 * insertParameterForm and genNormalaBlSecurityValidationContext resolve names.
	 */
	protected abstract JetUUniverse getUniverse();
		
	/**
	 * get action information center provider.
	 * @return InfoCenterProvider
	 */
	protected abstract InfoCenterProvider getActionInfoCenterProvider();
	
	/**
	 * Public hook that turns data container and data set results into final per-object results for
	 * the given report and view.
	 */
	public abstract ActionResult[] genFinalActionResults(String rptName, String viewName, DataContainerActionResult[] dcActionRsts, DataSetActionResult[] dsActionRsts) throws JRScheduleException;
	
	/**
	 * Wraps the handler result list for execute; receives the report and view names read from
	 * rptViewCenter.
	 */
	protected abstract AbstractActionRst genActionRst(List actionRst, String rptName, String viewName) throws JRScheduleException;

	/**
	 * Called by backupEnvironment between the data set backup and the cloning of the root data
	 * container.
	 */
	protected abstract void prepareLocalEnv();
	
	/**
	 * Called by execute after genActionRst, and also before a JRSInvalidParameterException from
	 * runAction is rethrown.
	 */
	protected abstract void cleanUpEnvironment();
	
	/**
	 * Snapshots the state an action may change, in this order: one BackupDataSetInfo per data set,
	 * then prepareLocalEnv, then a clone of the root data container. The clone needs
	 * rptViewCenter, so it is taken last.
	 */
	protected void backupEnvironment(InfoCenterProvider infoCenterProvider)
	{
		this.hmDataSetInfo = getBackupDataSetInfo(infoCenterProvider);
		this.prepareLocalEnv();
		this.dcNodeRoot = rptViewCenter.getRootDataContainer().cloneIt();
	}
	
	/**
	 * Builds a map from each data set name listed by the report set center to a BackupDataSetInfo
	 * of that data set's center. Unlike clearDataSetCenters, it has no guard for a null name
	 * array.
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
	 * Clears the center of each data set listed by the report set center; a null name list leaves
	 * everything as it is.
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
	 * Indexes data set results by object name. A null or empty array gives an empty table; when
	 * two results share a name, the later one replaces the earlier one, unlike
	 * putDataSetActionRst, which merges them.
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
	 * Adds a result keyed by its object name and merges it into the stored result when the name is
	 * already present, so repeated results for one data set collapse into a single entry.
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
	
	
	/**
	 * Sets up the shared action groups, then runs either one op or, for op 125, the list of sub
	 * actions. Before each sub action is dispatched, its parameters replace props. The results are
	 * folded into retInfo with mergeResults, which changes retInfo in place, so the return value
	 * there can be ignored.
	 */
	private Vector runAction() throws ConditionException, ActionException, JRScheduleException
	{
		Vector retInfo = null;
		int op = actionParam.getOp();
		retInfo = new Vector();
		Vector actionGroups = new Vector();
		// Every run hands the static services a new empty Vector, so groups collected in an
		// earlier run do not carry over.
		setActionGroups(actionGroups);
		
		// op 125 runs a list of sub actions
		if (op == 125)
		{
			List subActionParamList = (List) actionParam.getProperties().get("sub_action_params");
			
			for (int i = 0; i < subActionParamList.size(); i++) 
			{
				IActionParameter subActionParam =  (IActionParameter) subActionParamList.get(i);
				this.props = subActionParam.getParams();
				// execute
				Vector rst = dispatch(subActionParam.getOp());
				// merge results
				mergeResults(retInfo, rst);
			}			
			
			// After a list of sub actions, the undo and redo stack is cleared only when the
			// parameter asks for a restart.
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
			// A non-empty target receives each source entry through ActionTool.mergeResultInfo, so
			// source elements must be ActionResultInfo. A non-null target is changed in place,
			// which is why runAction can drop the return value; resizeObjectsAction, which may
			// start from null, keeps it.
			for (int i = 0; i < srcList.size(); i++) {
				ActionResultInfo oneSrcValuList = (ActionResultInfo)srcList.get(i);
				ActionTool.mergeResultInfo(targetList, oneSrcValuList);
			}
		}
		
		return targetList;		
	}

	/**
	 * Points four of the static services at the same Vector, so all of them collect into one
	 * shared action group list for this run. createService is left out.
	 */
	private void setActionGroups(Vector actionGroups)
	{
		editService.setActionGroup(actionGroups);
		insertService.setActionGroup(actionGroups);
		removeService.setActionGroup(actionGroups);
		editPropService.setActionGroup(actionGroups);
	}
	
	/**
	 * Maps an op code to its handler and returns the handler's result list, which may be null.
	 * Several codes share a handler: 9, 10, 47 and 48 call setBrowserFilter; 31 to 42 go, in
	 * groups of three, to performOp31, performOp34, performOp37 and performOp40; 104 and 129 both
	 * cancel the last action. An unknown code throws JRSInvalidParameterException carrying the
	 * code, and execute then cleans up.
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
				info = setBrowserFilter();
				break;
			case 11:
				info = changeObjectProperties();
				break;
			case 22:
				info = rotateCrossTab();
				break;
			case 23:
				info = pivotCrossTabDimensions();
				break;
			case 24:
				info = insertCrossTabMeasures();
				break;
			case 25:
				info = insertCrossTabHeaders();
				break;
			case 26:
				info = insertTableGroup();
				break;
			case 27:
				info = insertGroupStack();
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
				info = pivotGroupPanels();
				break;
			case 51:
				info = pivotTableGroups();
				break;
			case 52:
				info = moveTableColumn();
				break;
			case 53:
				info = mergeCellBlock();
				break;
			case 54:
				info = splitCellBlock();
				break;
			case 55:
				info = moveTableGroup();
				break;
			case 56:
				info = moveObjectsAction();
				break;
			case 57:
				info = resizeObjectsAction();
				break;
			case 58:
				info = resizeTableColumnOrRow();
				break;
			case 61:
				info = removeCrossTabMeasures();
				break;
			case 62:
				info = removeCrossTabDimensions();
				break;
			case 63:
				info = removeTableGroup();
				break;
			case 64:
				info = removeGroupPanel();
				break;
			case 65:
				info = sortGroupPanel();
				break;
			case 66:
				info = sortSection();
				break;
			case 67:
				info = sortCrossTab();
				break;
			case 68:
				info = goToRecordBlock();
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
				info = selectGroupPanelTopN();
				break;
			case 73:
				info = insertDBFields();
				break;
			case 74:
				info = removeFields();
				break;
			case 75:
				info = performOp75();
				break;
			case 76:
				info = removeColumnBlock();
				break;
			case 77:
				info = performOp77();
				break;
			case 82:
				info = setBrowserSort();
				break;
			case 83:
				info = setBrowserSortByOther();
				break;
			case 84:
				info = setContainerFilter();
				break;
			case 85:
				info = sortCrossTabHeaderFields();
				break;
			case 87:
				info = performOp87();
				break;
			case 88:
				info = performOp88();
				break;
			case 89:
				info = rotateTable();
				break;
			case 90:
				info = unmergeCellAction();
				break;
			case 91:
				info = mergeCellsAction();
				break;
			case 92:
				info = insertTable();
				break;
			case 93:
				info = renameView();
				break;
			case 94:
				info = insertCrossTab();
				break;
			case 95:
				info = insertChartObject();
				break;
			case 96:
				info = insertSectionObject();
				break;
			case 97:
				info = formatChart();
				break;
			case 98:
				info = replaceTableColumnField();
				break;
			case 99:
				info = removeObject();
				break;
			case 100:
				info = showTableColumns();
				break;
			case 101:
				info = hideTableColumns();
				break;
			case 102:
				info = performOp102();
				break;
			case 103:
				info = setDataSetPreFilter();
				break;
			case 104:
			case 129:
				info = cancelLastAction();
				break;
			case 105:
				info = drillToDetail();
				break;
			case 106:
				info = changeZOrder();
				break;
			case 107:
				info = replaceConditionalFormatting();
				break;
			case 112:
				info = convertDetailColumnToGroupColumn();
				break;
			case 113:
				info = convertGroupColumnToDetailColumn();
				break;
			case 114:
				info = formatTableGroup();
				break;
			case 115:
				info = convertToChart();
				break;
			case 116:
				info = changeTableGroupHeaderToVertical();
				break;
			case 117:
				info = changeTableGroupColumnToHorizontal();
				break;
			case 118:
				info = insertOLEObject();
				break;
			case 119:
				info = formatTable();
				break;
			case 120:
				info = formatCrossTab();
				break;
			case 121:
				info = aggregateOnTableDetailColumn();
				break;
			case 122:
				info = editLinkToReportProperties();
				break;
			case 124:
				info = setMultiComponentBrowserFilter();
				break;
			case 126:
				info = performOp126();
				break;
			case 127:
				info = setContainerDrillFilter();
				break;
			case 128:
				info = insertParameterForm();
				break;
			case 130:
				info = insertFilterControl();
				break;
			case 131:
				info = insertNavigationBar();
				break;
			case 132:
				info = performOp132();
				break;
			case 133:
				info = applyOnScreenFilter();
				break;
			case 134:
				info = clearFilterControlSelection();
				break;
			case 135:
				info = convertToCrossTab();
				break;
			case 136:
				info = insertTabular();
				break;
			case 138:
				info = changeFilterControlColumn();
				break;
			case 140:
				info = applySliderFilter();
				break;
			case 141:
				info = performOp141();
				break;
			case 142:
				info = setCurrentValue();
				break;
			default:
				throw new JRSInvalidParameterException(250020, new Object[] {new Integer(op)}, null);
		}

		return info;
	}

	/**
	 * Returns obj itself when it is a table, otherwise the nearest table among its ancestors, or
	 * null when the parent chain ends first. Each parent is cast to JetRptObject on the way up.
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
	 * Same upward walk as findEnclosingTable, stopping at the first section object, with obj
	 * itself checked first; null when no ancestor is a section.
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
	 * Same upward walk, stopping at the first tabular; resizeObjectsAction uses it to find the
	 * tabular that owns a cell.
	 */
	private JetRptTabular tabularOf(JetRptObject obj)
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
	 * Same upward walk, stopping at the first cross table; used to reach the cross table of a
	 * header, aggregation field or label.
	 */
	private JetRptCTCrossTab crossTabOf(JetRptObject obj)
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
	 * Turns business values into DbValueComparer entries, with the qualified name as column, the
	 * value unchanged and operator 0. Returns null for a null list and an empty list for an empty
	 * one; the input order is kept.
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
	 * Writes grouping and sorting onto a group panel in one property edit. When groupby_sort_type
	 * is given it becomes groupOrder and groupType is set to 0; when field_name is given the sort
	 * vectors are written and groupType becomes 1, which overrides the 0 if both are present. All
	 * mask entries are false.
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
			values.put(panel.groupType.getName(), String.valueOf(0));
			mask.put(panel.groupType.getName(), new Boolean(false));
		}
		Vector sortBy = new Vector();
		Vector sortOrder = new Vector();
		// field_name and sort_type are read as parallel arrays, so sort_type needs at least as
		// many entries as field_name. The loop condition also stops at once when field_name is
		// null.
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
	 * Section version of the sort part of sortGroupPanel. Without field_name the value table stays
	 * empty, so the edit service is called with no property to change.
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
	 * Table version of sortSection, with the same parallel arrays and the same empty edit when
	 * field_name is missing.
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
	 * Sets the top-N selection of a section. select_type is always written. start_position is
	 * written only when given, with its mask taken from the property's isChangeByOther. For value:
	 * null writes "-1", a number such as "5" writes that text, and text that does not parse, such
	 * as "5a", writes the property's current inspector value with mask true.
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
		// Parsing only checks the text; the original string is what gets written, not the parsed
		// number.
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
			mask.put(detailed.selectStartPosition.getName(), new Boolean(detailed.selectStartPosition.isChangeByOther()));
		}
		if(value == null){
			values.put(detailed.selectN.getName(), "-1");
			mask.put(detailed.selectN.getName(), new Boolean(false)); 
		}
		else if(invalidValue){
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
	 * Table counterpart of selectSectionTopN with the same rules for select_type, start_position
	 * and value.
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

	/**
	 * Group panel counterpart of selectSectionTopN. It also sets groupType to 1 on every call,
	 * whatever the other inputs are.
	 */
	private Vector selectGroupPanelTopN()throws JRScheduleException{
		String group_name=(String)props.get("comp_name");
		String select_type=(String)props.get("select_type");
		String start_position=(String)props.get("start_position");
		String value=(String)props.get("value");

		JetRptGroupPanel groupPan = (JetRptGroupPanel)view.nameToObject(group_name);

		int direction=-1;
		boolean invalid=false;

		if (value!=null){
			try{
				int i= Integer.parseInt(value);
			}catch (NumberFormatException ex){
				invalid=true;
			}
		}

		// These locals shadow the props field. Every action input has already been read above, so
		// later uses of props in this method mean this value table.
		Hashtable props = new Hashtable();
		Hashtable isSet = new Hashtable();

		props.put(groupPan.selectType.getName(),select_type);
		isSet.put(groupPan.selectType.getName(),Boolean.valueOf(false));
		if (start_position!=null) {
			props.put(groupPan.selectStartPosition.getName(),start_position);
			isSet.put(groupPan.selectStartPosition.getName(),Boolean.valueOf(groupPan.selectStartPosition.isChangeByOther()));
		}

		if (value==null){
			props.put(groupPan.selectN.getName(),"-1");
			isSet.put(groupPan.selectN.getName(),Boolean.valueOf(false));
		}
		else{
			if (invalid){
				props.put(groupPan.selectN.getName(),groupPan.selectN.getInspValue());
				isSet.put(groupPan.selectN.getName(),Boolean.valueOf(true));
			}
			else {
				props.put(groupPan.selectN.getName(),value);
				isSet.put(groupPan.selectN.getName(),Boolean.valueOf(false));
			}
		}

		props.put(groupPan.groupType.getName(),String.valueOf(1));
		isSet.put(groupPan.groupType.getName(),Boolean.valueOf(false));

		return editPropService.editObjectProperties(am, view,groupPan,props,isSet, rptViewCenter);
	}

	/**
	 * Drills a group panel or cross table header to another field, limited to the values the user
	 * clicked. value_info names the clicked object and holds its values; they become comparers,
	 * the comparers become an expression over that object's data set, and the expression goes to
	 * the drill service. Any other source kind returns null without an edit.
	 */
	private Vector performOp34()throws ConditionException, JRScheduleException {
		Vector command =null;
		JetRptObject source =null;
		String drill_source=(String)props.get("drill_source");
		String drill_dest=(String)props.get("drill_destination");
		IBusinessActionValueInfo valueInfo=(IBusinessActionValueInfo)props.get("value_info");

		List elements =valueInfo.getValueList();
		elements=toComparers(elements);

		source = (JetRptObject) view.nameToObject(drill_source);

		JetRptObject target = (JetRptObject) view.nameToObject(valueInfo.getObjectName());
		IDataSetCenter dc=null;
		InfoCenterProvider icc = getActionInfoCenterProvider();
		// The clicked object's data set decides which data set center is used. A missing data set,
		// or no center for it, ends the action with JRScheduleException before any edit.
		DataSet dset = ReportTools.getDataSet(target);
		if(dset!=null){
			dc=icc.getDataSetCenter(dset.getName());
		}
		if(dc==null){
			JRLog.error(1, "invalid component name: "+valueInfo.getObjectName());
			throw new JRScheduleException(250004);
		}

		DataSet ds=dc.getDataSet();
		if (ds==null){
			JRLog.error(1,"dataset is null: "+valueInfo.getObjectName());
			throw new JRScheduleException(250004);
		}

		// buildExpression returns null for an empty value list, and then no value filter is passed
		// on.
		IExpression exp = buildExpression(elements, ds.getCurrentUniverse(),ds.getDataSourceName(),ds.getQueryName(),getDataSourceCode(ds) );
		if (source instanceof JetRptGroupPanel || source instanceof JetRptCTHdDBField) {
			DataElementInfo de =null;
			String da =null;
			String  dastr=drill_dest;
			Hashtable refParamFld=null;
			if (source instanceof JetRptGroupPanel) {
				Vector grouppannels = getGroupPanelNames(ReportTools.getDataContainer(source, true));
				int index = grouppannels.indexOf(source.getInstName());
				JetRptDataContainer dc1 = ReportTools.getDataContainer(source, true);
				int type = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(dc1);

				//过滤掉分组对应的参照字段(包括父分组)的过滤器表达式
				CvJetExpression cv =new CvJetExpression();
				IExpression agfilter_four= cv.cvExpression(((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).getDrillJetFilterExpression(findDataContainer(source)));
				// The drill filter already on the source's container is ANDed in front of the new
				// expression only when both exist. If only the container filter exists it is not
				// used, and exp stays null.
				if(agfilter_four!=null && exp!=null){
				   exp=ExpressionToolKit.buildAndExpression(agfilter_four,exp);
				}

				   // da is null on this path, and drill_destination goes in as the target field.
				   command=editService.drillGroupToOther(am, report, source,da,dastr,exp, rptViewCenter);
			}
			else {
				JetRptCTHdDBField indb=(JetRptCTHdDBField) source;
				JetRptCTCrossTab crosst=crossTabOf(indb);
				// For a header field the destination is resolved as a data element, whose mapped
				// column supplies the default properties of the new header.
				de=(DataElementInfo)findBLNode(ds,drill_dest);
				refParamFld=getDefaultFieldProperties(ds,de.getRefMappingName(),null);
				command=editService.drillCTColumnToOther(am, report, crosst, indb.isXheader.get(), indb.depth.get(), "", da, dastr,refParamFld,exp, rptViewCenter);
			}

		}
		return command;
	}
	/**
	 * Lists the instance names of a container's group panels. A section supplies them directly;
	 * any other container is searched with collectGroupPanels. performOp40 uses the position of a
	 * name in this list as its key.
	 */
	private Vector getGroupPanelNames(JetRptDataContainer dc) {
		Vector names = new Vector();
		Vector groupPanelTmp = new Vector();
		if (dc instanceof JetRptSectionObject) {
			groupPanelTmp = ((JetRptSectionObject) dc).getGroupPanels();
		}
		else {
			groupPanelTmp = collectGroupPanels(dc);
		}
		for (int i = 0; i < groupPanelTmp.size(); i++) {
			names.add(((JetRptGroupPanel) groupPanelTmp.elementAt(i)).getInstName());
		}
		return names;
	}
	/**
	 * Follows one nesting chain. Whenever a page panel or group panel is met, the enumeration
	 * switches to that object's children and the rest of the current level is skipped. Group
	 * panels are therefore collected outermost first, and the walk ends at the first level that
	 * has no further page or group panel.
	 */
	private Vector collectGroupPanels(JetRptObject table) {
		Vector result = new Vector();
		Enumeration sections = table.getChildren().elements();

		while (sections.hasMoreElements()) {
			Object obj = sections.nextElement();
			if (obj instanceof JetRptSectionPagePanel) {
				sections = ( (JetRptObject) obj).getChildren().elements();
			}
			else if (obj instanceof JetRptGroupPanel) {
				result.addElement(obj);
				sections = ( (JetRptGroupPanel) obj).getChildren().elements();
			}
		}
		return result;
	}
	// maps the dataset's resource type to the data source code used when building expressions
	private int getDataSourceCode(DataSet ds) {
		// Example: resource type 1 gives 0, type 2 gives 1, and any other type, 0 included, gives
		// -1.
		int a = -1;
		switch (ds.getDataResourceType()) {
			case 1:
				a = 0;
				break;
			case 2:
				a = 1;
				break;
		}
		return a;
	}
	/**
	 * Same flow as performOp34; the destination name from drill_destination is passed directly as
	 * the drill target.
	 */
	private Vector performOp37() throws ConditionException, JRScheduleException {
		Vector command=null;
		JetRptObject source=null;
		String drill_name=(String)props.get("drill_source");
		String drill_dest=(String)props.get("drill_destination");
		IBusinessActionValueInfo valueInfo=(IBusinessActionValueInfo)props.get("value_info");
		String da = null;
		List elements = valueInfo.getValueList();
		elements = toComparers(elements);
		source = (JetRptObject)view.nameToObject(drill_name);
		JetRptObject target = (JetRptObject) view.nameToObject(valueInfo.getObjectName());
		IDataSetCenter dc=null;
		InfoCenterProvider icc = getActionInfoCenterProvider();
		DataSet dset = ReportTools.getDataSet(target);
		if(dset!=null){
			dc=icc.getDataSetCenter(dset.getName());
		}
		if(dc==null){
			JRLog.error(1, "invalid component name: "+valueInfo.getObjectName());
			throw new JRScheduleException(250004);
		}

		DataSet ds=dc.getDataSet();
		if (ds==null){
			JRLog.error(1,"dataset is null: "+valueInfo.getObjectName());
			throw new JRScheduleException(250004);
		}

		// The value filter is built over the data set of the object named in value_info, which
		// need not be the drill source.
		IExpression exp = buildExpression(elements, ds.getCurrentUniverse(),ds.getDataSourceName(),ds.getQueryName(),getDataSourceCode(ds) );
		if (source instanceof JetRptGroupPanel || source instanceof JetRptCTHdDBField) {
			DataElementInfo de =null;
			Hashtable refParamFld=null;
			if (source instanceof JetRptGroupPanel) {
				Vector grouppannels = getGroupPanelNames(ReportTools.getDataContainer(source, true));
				int index = grouppannels.indexOf(source.getInstName());
				JetRptDataContainer dc1 = ReportTools.getDataContainer(source, true);
				int type = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(dc1);

				//过滤掉分组对应的参照字段(包括父分组)的过滤器表达式
				CvJetExpression cv =new CvJetExpression();
				// As in performOp34, the container's drill filter is ANDed in only when both
				// expressions exist.
				IExpression agfilter_four= cv.cvExpression(((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).getDrillJetFilterExpression(findDataContainer(source)));
				if(agfilter_four!=null && exp!=null){
				   exp=ExpressionToolKit.buildAndExpression(agfilter_four,exp);
				}

				command=editService.drillGroupToOther(am, report, source,da,drill_dest, exp, rptViewCenter);
			}
			else {
				JetRptCTHdDBField indb=(JetRptCTHdDBField) source;
				JetRptCTCrossTab crosst=crossTabOf(indb);
				// The destination must resolve to a data element, whose mapped column supplies
				// default properties for the new header.
				de=(DataElementInfo)findBLNode(ds,drill_dest);
				refParamFld=getDefaultFieldProperties(ds,de.getRefMappingName(),null);
				command=editService.drillCTColumnToOther(am, report, crosst, indb.isXheader.get(), indb.depth.get(), "", da, drill_dest,refParamFld,exp, rptViewCenter);
			}

		}
		return command;
	}

	/**
	 * Drills to detail rows for the clicked values. The clicked object's data set builds the
	 * filter expression, the mapping and qualified names of the values are collected, and the
	 * object is replaced by its nearest group panel or cross table before the service call.
	 */
	private Vector drillToDetail()throws ConditionException, JRScheduleException {
		IBusinessActionValueInfo valueInfo=(IBusinessActionValueInfo)props.get("value_info");
		List list=  valueInfo.getValueList();
		List elements=toComparers(list);
		JetRptObject item = (JetRptObject)view.nameToObject(valueInfo.getObjectName());

		IDataSetCenter dc=null;
		InfoCenterProvider icc = getActionInfoCenterProvider();
		DataSet dset = ReportTools.getDataSet(item);
		if(dset!=null){
			dc=icc.getDataSetCenter(dset.getName());
		}
		if(dc==null){
			JRLog.error(1, "invalid component name: "+valueInfo.getObjectName());
			throw new JRScheduleException(250004);
		}

		DataSet ds=dc.getDataSet();
		if (ds==null){
			JRLog.error(1,"dataset is null: "+valueInfo.getObjectName());
			throw new JRScheduleException(250004);
		}

		IExpression exp = buildExpression(elements, ds.getCurrentUniverse(),ds.getDataSourceName(),ds.getQueryName(),getDataSourceCode(ds) );
		// The two arrays run parallel to the original value list, not the list returned by toComparers.
		// Index i of each belongs to the same business value.
		String[] qulans=new String[list.size()];
		String[] dilans=new String[list.size()];
		for (int i=0;i<list.size();i++){
			IBusinessValue businessValue=(IBusinessValue)list.get(i);
			dilans[i]=businessValue.getMappingName();
			qulans[i]=businessValue.getQualifyName();
		}
		// The clicked object has to lie inside a group panel or cross table for this upward walk
		// to end.
		while( !( (item instanceof JetRptGroupPanel) || (item instanceof JetRptCTCrossTab))){
			item=(JetRptObject)item.getParent();
  	}
		// The first name array sent to the service is empty; the mapping names and qualified names
		// follow in matching order.
		return editService.drillToDetail(am, report,item,new String[0], dilans,qulans,exp,rptViewCenter);
	}
	/**
	 * Returns null for an empty list; otherwise delegates to ReportTools.getExpression with no
	 * base expression and the given universe, data source, query and source code.
	 */
	private IExpression buildExpression(List elements,JetUUniverse universe,String dbLabel,
																	 String queryName,int dataSource)throws ConditionException, JRScheduleException{
		if (elements.size()<=0) return null;

		return ReportTools.getExpression(null, elements,universe,dbLabel,queryName,dataSource);
	}
	/**
	 * Moves dragged cross table header fields to position_index. if_row equal to "column" in any
	 * case targets the column axis, anything else the row axis. With no dragged fields nothing
	 * happens and null is returned.
	 */
	private Vector pivotCrossTabDimensions()throws JRScheduleException{
		String gridname= (String)props.get("comp_name");
		Vector dragsrcname= (Vector)props.get("dimensions");
		String droptarget= (String)props.get("position_index");
		String ifrow= (String)props.get("if_row");

		int index_ext=Integer.parseInt(droptarget);
		JetRptObject target=(JetRptObject)view.nameToObject(gridname);
		boolean ifX_orY=false;
		if(ifrow.equalsIgnoreCase("column")){
			ifX_orY=true;
		}

		Vector CommandVt = null;
		if (dragsrcname.size() > 0) {
			// Depths of all dragged fields are collected in drag order for the two move calls.
			int[] depths = new int[dragsrcname.size()];
			for (int i = 0; i < dragsrcname.size(); i++) {
				JetRptCTHdDBField jd = (JetRptCTHdDBField) view.nameToObject( (String) dragsrcname.elementAt(i));
				depths[i] = jd.depth.get();
			}

			// The first dragged field alone decides the kind of edit. A column header dropped on
			// columns, or a row header dropped on rows, is a move by depth; a drop on the other
			// axis pivots the fields by name.
			JetRptCTHdDBField isX_Orient = (JetRptCTHdDBField) view.nameToObject( (String)dragsrcname.elementAt(0));
			if(isX_Orient.isXheader.get()&&ifX_orY)
				CommandVt = editService.moveCTColumns(am, report, target, depths, index_ext, rptViewCenter);
			else if(!isX_Orient.isXheader.get()&&!ifX_orY)
				CommandVt = editService.moveCTRows(am, report, target, depths, index_ext, rptViewCenter);
			else
				CommandVt = editService.pivotCTColumns(am, report, target, (String[])dragsrcname.toArray(new String[1]), index_ext, rptViewCenter);
		}
		return CommandVt;
	}

	/**
	 * Hands the named cross table to editService.pivotCT with no other input.
	 */
	private Vector rotateCrossTab()throws JRScheduleException{
		String newtree_name=(String)props.get("comp_name");
		JetRptObject item = (JetRptObject) view.nameToObject(newtree_name);
		return editService.pivotCT(am, report, item, rptViewCenter);
	}
	/**
	 * Moves one table column. The service takes a distance and a direction instead of a target
	 * index. The distance is to_index minus from_index; a negative value switches the direction
	 * from 98 to 99 and is made positive, and is_before shortens it by one on one side. Example:
	 * from 2 to 5 with is_before "true" gives distance 2 and direction 98; from 5 to 2 with
	 * is_before "false" gives distance 2 and direction 99.
	 */
	private Vector moveTableColumn(){
		String gridname= (String)props.get("comp_name");
		String targetName= (String)props.get("from_index");
		String droptarget= (String)props.get("to_index");
		String ifInsteadof= (String)props.get("is_before");

		int target_Index=Integer.parseInt(targetName);
		int index_ext=Integer.parseInt(droptarget);
		JetRptNewTable target=(JetRptNewTable)view.nameToObject(gridname);
		int direction = 98;
		int index[]=new int[1];
		index[0]=target_Index;

		index_ext = index_ext - target_Index;
		if (index_ext < 0) {
			direction = 99;
			index_ext = -index_ext;
			if (ifInsteadof.equalsIgnoreCase("false"))
				index_ext--;
		}
		else {
			if (!ifInsteadof.equalsIgnoreCase("false"))
				index_ext--;
		}

		Vector result = editService.moveTableColumns(am, report, target , index , index_ext, direction ,rptViewCenter);
		return result;
	}

	/**
	 * Adds a group next to an existing one named by group_name. A table group gets a
	 * TableGroupParamsInfo that creates a group column, with direction 98 when if_up is "false"
	 * and 99 otherwise. A group panel gets a new panel through insertGroupPanel when if_up is
	 * "false" and addGroupPanel otherwise. Any other object returns null.
	 */
	private Vector performOp77()throws JRScheduleException{

		Vector result = null;
 		String gridname= (String)props.get("group_name");
 		String targetName= (String)props.get("field_name");
		String ifUp= (String)props.get("if_up");
		String tableNewTree=(String)props.get("dhtml_view");
		String fieldName=null;;
		String newTreeFieldName=null;
		// With dhtml_view set, field_name is a BL name; otherwise it is a reference name. Only one
		// of the two names is non-null.
		if (tableNewTree!=null){
			newTreeFieldName=targetName;
		}
		else{
			fieldName=targetName;
		}

 		JetRptObject target = (JetRptObject)view.nameToObject(gridname);
 		if(target instanceof JetRptTableGroup ){
			JetRptNewTable table = findEnclosingTable(target);
			JetRptTableGroup tg = (JetRptTableGroup) target;
			int direction=99;
			if(ifUp.equalsIgnoreCase("false")){
				direction=98;
			}
			TableGroupParamsInfo param=new TableGroupParamsInfo(report,table);
			param.setBlName(newTreeFieldName);
			param.setByName(fieldName);
			param.setCreateGC(true);
			param.setDirection(direction);
			param.setGcRefLocation(-1);
			param.setGcRefLocDirection(98);
			param.setIndentSize(-1);
			param.setRefGroup(tg);
			param.setGpNameLocation(0);
			result = editService.insertTableGroup(am, param, true, false, rptViewCenter);
		}
		else if(target instanceof JetRptGroupPanel){
			JetRptGroupPanel prtt = (JetRptGroupPanel)target;
			JetRptGroupPanel prt = (JetRptGroupPanel)createService.createGroupPanel(newTreeFieldName, fieldName, true,true, true, null);
			if(ifUp.equalsIgnoreCase("false")){
				result = insertService.insertGroupPanel(am, report, prtt,  prt,-1, rptViewCenter);
			}
			else {
				result = insertService.addGroupPanel(am, report, prtt, prt,-1, rptViewCenter);
			}
		}

		return result;
	}

	/**
	 * Pivots two group panels named through their headers. An object that is not a group header
	 * leaves its panel null and the action returns null; direction must still parse as an integer.
	 */
	private Vector pivotGroupPanels()throws JRScheduleException{
		Vector result = null;
		String source_name = (String) props.get("source_group_header_name");
		String dest_name = (String) props.get("destination_group_header_name");
		String direction = (String) props.get("direction");

		 JetRptObject source = (JetRptObject) view.nameToObject(source_name);
		 JetRptObject dest = (JetRptObject) view.nameToObject(dest_name);
		 JetRptGroupPanel s_pt=null;
		 JetRptGroupPanel d_pt=null;
			if(source instanceof JetRptGroupHeaderPanel){
				s_pt= (JetRptGroupPanel)source.getParent();
			}
			if(dest instanceof JetRptGroupHeaderPanel){
				d_pt= (JetRptGroupPanel)dest.getParent();
			}
			int dir = Integer.parseInt(direction);
			if(s_pt!=null&&d_pt!=null)
				result = editService.pivotGroups(am, report, s_pt,d_pt, dir, rptViewCenter);

		return result;
	}
	/**
	 * Table version of pivotGroupPanels. Both names must be table group headers, whose parent
	 * groups and enclosing table go to the service; otherwise null is returned.
	 */
	private Vector pivotTableGroups()throws JRScheduleException{
		Vector CommandVt = null;
        String source_name=(String)props.get("source_group_header_name");
		String dest_name=(String)props.get("destination_group_header_name");

		JetRptObject source = (JetRptObject) view.nameToObject(source_name);
		JetRptObject dest = (JetRptObject) view.nameToObject(dest_name);
	    JetRptTableGroup source_gp = null;
	    JetRptTableGroup dest_gp = null;
	    JetRptNewTable table = null;
	    if(source instanceof JetRptTableGroupHeader){
	       source_gp = (JetRptTableGroup)source.getParent();
		}
        if(dest instanceof JetRptTableGroupHeader ){
	       dest_gp = (JetRptTableGroup)dest.getParent();
		}
		if(source_gp != null && dest_gp != null){
		   table = findEnclosingTable(source_gp);
		   CommandVt = editService.pivotTableGroups(am, report, table,source_gp,dest_gp, rptViewCenter);
		}
		return CommandVt;
	}
	/**
	 * Moves one table group relative to another. if_up, parsed with default false, selects
	 * direction 97 when true and 96 otherwise. A name that does not resolve raises
	 * JRScheduleException carrying both names.
	 */
	private Vector moveTableGroup()throws JRScheduleException{
		String source_name = (String) props.get("source_group_name");
		String dest_name = (String) props.get("destination_group_name");
		String if_up =(String) props.get("if_up");
		JetRptTableGroup source_gp = (JetRptTableGroup) view.nameToObject(source_name);
		JetRptTableGroup dest_gp = (JetRptTableGroup) view.nameToObject(dest_name);
		boolean ifup = Tools.parseBoolean(if_up, false);
		int dir = 96;
		if (ifup) {
			dir = 97;
		}
		Vector CommandVt = null;
		if(source_gp !=null && dest_gp!=null){
			   JetRptNewTable table = findEnclosingTable(source_gp);
				 CommandVt = editService.moveTableGroup(am, report, table, source_gp, dest_gp,dir, rptViewCenter);

		}
		else{
				throw new JRScheduleException(250004,new String[] {source_name,dest_name},null);
		}
		return CommandVt;
	}

	// ============================================================================
	// ==================For Table===================
	/**
	 * @description insert a table group
	 * @param
	 * 		   comp_name: String, the name of the table
	 * 		   group_name: String, the name of the field to group by
	 * 		   group_panel_name: String, the name of the table group to insert near, can be null
	 * 		   if_up: String, true or false, indicates whether insert up or down near the table group,only valid when group_panel_name!=null
	 *         indent_group_name
	 *         indent_size
	 *         dhtml_view
	 *         create_group_column
	 *         group_column_reference_index
	 *         group_column_reference_direction_if_before
	 *         group_name_location
	 *         is_studio_env
	 * @return
	 * 		   Vector: containing the edit result information
	 * @exception
	 * 		   JRSInvalidParameterException: if one of propertys is invalidate
	 */
	private Vector insertTableGroup() throws JRScheduleException {
		String tableName = (String) props.get("comp_name");
		String currGroupPanelName = (String) props.get("group_name");
		String refGroupPanelName = (String) props.get("group_panel_name");
		String ifUpStr = (String) props.get("if_up");
		String verticalToDetailStr = (String) props.get("vertical_to_detail");

		String dhtmlView = (String) props.get("dhtml_view");
		String indentGroup = (String) props.get("indent_group_name");
		String indentSize = (String) props.get("indent_size");
		IExpressionInfo preExpression = (IExpressionInfo) props.get("pre_expression");
		boolean modifyPreExpression = Tools.parseBoolean((String) props.get("modify_pre_expression"), true);

		String ifCreateGroupColumnStr = (String) props.get("create_group_column");
		String groupColReferenceIndexStr = (String) props.get("group_column_reference_index");
		String groupColReferenceDirectionIfBeforeStr = (String) props.get("group_column_reference_direction_if_before");
		String gpNameLocationStr = (String) props.get("group_name_location");
		// Defaults when a key is missing: no group column, reference index -1, reference direction
		// "before" (true), group name location 0.
		boolean createGC = (ifCreateGroupColumnStr == null) ? false : Tools.parseBoolean(ifCreateGroupColumnStr, true);
		int gcRefLocation = (groupColReferenceIndexStr == null) ? -1 : Integer.parseInt(groupColReferenceIndexStr);
		boolean gcRefLocDirection = (groupColReferenceDirectionIfBeforeStr == null) ? true : Tools.parseBoolean(groupColReferenceDirectionIfBeforeStr, true);
		int gpNameLocation = (gpNameLocationStr == null) ? 0 : Integer.parseInt(gpNameLocationStr);

		String isStudioEnv = (String) props.get("is_studio_env");

		String fieldRefDisplayName = null;
		String fieldRefLocString = "";
		// In the dhtml view group_name is a BL name; otherwise it is a reference name and the BL
		// name stays null.
		if (dhtmlView != null) {
			fieldRefLocString = "";
			fieldRefDisplayName = currGroupPanelName;
		} else {
			fieldRefLocString = currGroupPanelName;
			fieldRefDisplayName = null;
		}

		JetRptNewTable oldTable = (JetRptNewTable) view.nameToObject(tableName);

		DataSet oldDataSet = ReportTools.getDataSet(oldTable);
		DataSet currDataSet = oldDataSet;
		// When modify_pre_expression is absent or true, the data set may be replaced by one
		// matching the business object and pre-expression; see createFieldDataSet.
		if (modifyPreExpression) {
			currDataSet = createFieldDataSet(rptViewCenter, oldDataSet, oldTable, dhtmlView, preExpression, actionEnv);
		}

		JetRptDataContainer oldDataContainer = findDataContainer((JetRptObject) oldTable.getParent());
		// sameDataset is true when the new data set has to be written onto the table; applyDataSet
		// does nothing when it is false.
		boolean sameDataset = isDataSetChanged(oldDataContainer, currDataSet, oldDataSet);
		applyDataSet(oldTable, currDataSet, sameDataset);

		//find the insert location, 99 is up and 98 is down
		int direction = 98;
		JetRptTableGroup refObj = null;
		if (refGroupPanelName != null) {
			// The reference group must be a table group. if_up is read only when a reference is
			// named, and must then be present.
			refObj = (JetRptTableGroup) view.nameToObject(refGroupPanelName);
			if (ifUpStr.equalsIgnoreCase("true")) {
				direction = 99;
			}
		}
		boolean indentGroupFlag = Tools.parseBoolean(indentGroup, false);
		// indent_size must be present even when indenting is off; then 6000 is used and the given
		// size is ignored.
		int indentSizeInt = 6000;
		if (indentSize == null) {
			throw new JRSInvalidParameterException();
		}
		if (indentGroupFlag) {
			indentSizeInt = Integer.parseInt(indentSize);
		}
		String gcTitle = "";
		// The group column title is the display name of the group field when the data set knows
		// it, otherwise empty.
		BLNode dataElementInfo = currDataSet.getRefDataElement(currGroupPanelName);
		if (dataElementInfo != null) {
			gcTitle = dataElementInfo.getDisplayName();
		}

		TableGroupParamsInfo tgParams = new TableGroupParamsInfo(report, oldTable);
		tgParams.setGcTitleName(gcTitle);
		tgParams.setBlName(fieldRefDisplayName);
		tgParams.setByName(fieldRefLocString);
		tgParams.setCreateGC(createGC);
		tgParams.setDirection(direction);
		tgParams.setGcRefLocation(gcRefLocation);
		// gcRefLocDirection true maps to 99, false to 98.
		if (gcRefLocDirection) {
			tgParams.setGcRefLocDirection(99);
		} else {
			tgParams.setGcRefLocDirection(98);
		}
		tgParams.setIndentSize(indentSizeInt);
		tgParams.setRefGroup(refObj);
		tgParams.setGpNameLocation(gpNameLocation);
		tgParams.setStudioEnv(Tools.parseBoolean(isStudioEnv, false));

		// is_increase_container defaults to true and auto_set_page to false, as in the other
		// insert handlers.
		String ifIncreaseContainerSizeStr = (String) props.get("is_increase_container");
		String autoSetPageStr = (String) props.get("auto_set_page");
		boolean ifIncreaseContainerSize = Tools.parseBoolean(ifIncreaseContainerSizeStr, true);
		boolean autoSetPage = Tools.parseBoolean(autoSetPageStr, false);

		return editService.insertTableGroup(am, tgParams, ifIncreaseContainerSize, autoSetPage, rptViewCenter);
	}

	// ==================================================================

	/**
	 * @description insert a group stack(header and footer)
	 * @param
	 * 		   comp_name: String, the name of a report object
	 * 		   group_name: String, the reference name of the objects(field) to group by
	 * 		   header_name: String, the name of the group header to be inserted after(or before),can be null
	 * 		   if_up: String, true or false, indicates whether insert up or down near the group of header_name,only valid when header_name!=null
	 * 		   indent_group_name: String, true or false,indicates whether insert the group stack into group panel
	 * 		   indent_size: String, value of integer,indicates the indent group size(in unit), only valid when indent_group_name==true
	 * 		   dhtml_view: String, indicates if the property above is display name or ref name:
	 *         				There are 2 kinds of view in page case:
	 * 		   					one is shown in dhtml, in which case the input properties above are set to new name;
	 * 		   					the other is shown in applet, in which case the input properties above are set to ref name
	 * @return
	 * 		   Vector: containing the edit result information
	 * @exception
	 * 		   JRSInvalidParameterException: if one of propertys is invalidate
	 */
	private Vector insertGroupStack() throws JRScheduleException {
		String sectionName = (String) props.get("comp_name");
		String groupName = (String) props.get("group_name");
		String headerName = (String) props.get("header_name");
		String ifUpStr = (String) props.get("if_up");
		String dhtml_view = (String) props.get("dhtml_view");
		IExpressionInfo preExpression = (IExpressionInfo) props.get("pre_expression");
		boolean modifyPreExpression = Tools.parseBoolean((String) props.get("modify_pre_expression"), true);

		String groupNameRef = null;
		String groupNameDisplay = null;
		if (dhtml_view != null) {
			//the properties on dhtml page are set to new name
			groupNameDisplay = groupName;
		} else {
			//applet
			groupNameRef = groupName;
		}

		JetRptSectionObject oldSection = (JetRptSectionObject) view.nameToObject(sectionName);

		DataSet oldDataSet = ReportTools.getDataSet(oldSection);
		DataSet currDataSet = oldDataSet;
		if (modifyPreExpression) {
			currDataSet = createFieldDataSet(rptViewCenter, oldDataSet, oldSection, dhtml_view, preExpression, actionEnv);
		}

		JetRptDataContainer oldDataContainer = findDataContainer((JetRptObject) oldSection.getParent());
		boolean sameDataset = isDataSetChanged(oldDataContainer, currDataSet, oldDataSet);
		applyDataSet(oldSection, currDataSet, sameDataset);

		//check group header, if exists insert down or up the header
		JetRptGroupPanel refTGPanel = null;
		if (headerName != null) {
			JetRptObject headerObj = (JetRptObject) view.nameToObject(headerName);
			if (headerObj instanceof JetRptGroupHeaderPanel) {
				refTGPanel = (JetRptGroupPanel) headerObj.getParent();
			}
		}

		//create a group stack
		JetRptGroupPanel newTGPanel = (JetRptGroupPanel) createService.createGroupPanel(groupNameDisplay, groupNameRef, true, true,
				true, null);

		//whether indent the group stack
		String tempStr = (String) props.get("indent_size");
		boolean indentFlag = Tools.parseBoolean((String) props.get("indent_group_name"), false);
		// indent_size must parse even when indent_group_name is false; 6000 then replaces it.
		int indentSize = Integer.parseInt(tempStr);
		if (indentFlag == false) {
			indentSize = 6000;
		}

		//find out the insert position index
		Vector groupPanels = null;
		Vector v_re = null;
		// Without a reference header, the new stack is placed against the first group panel on
		// collectGroupPanels' chain, or against the first detail panel when there is none. With
		// neither, nothing is inserted and null is returned.
		if (refTGPanel == null) {
			JetRptObject refObject = null;
			groupPanels = collectGroupPanels(oldSection);
			if (groupPanels.size() > 0) {
				refObject = (JetRptObject) groupPanels.elementAt(0);
			} else {
				refObject = findDetailPanel(oldSection);
			}
			if (refObject != null) {
				v_re = insertService.insertGroupPanel(am, report, refObject, newTGPanel, indentSize, rptViewCenter);
			}
		} else {
			// With a reference header, if_up true inserts against that panel; any other value
			// inserts against the first group or detail panel inside it.
			boolean ifUp = Tools.parseBoolean(ifUpStr, false);
			if (ifUp) {
				v_re = insertService.insertGroupPanel(am, report, refTGPanel, newTGPanel, indentSize, rptViewCenter);
			} else {
				//down
				JetRptObject refObj = findGroupOrDetailPanel(refTGPanel);
				if (refObj != null) {
					v_re = insertService.insertGroupPanel(am, report, refObj, newTGPanel, indentSize, rptViewCenter);
				}
			}
		}
		return v_re;
	}

	/**
	 * @param oldSection used to find a detailPanel, page panels and group panels are searched too
	 * @return the first detailPanel found
	 */
	private JetRptObject findDetailPanel(JetContainable oldSection) {
		int lastIndex = -1;

		Vector children = oldSection.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject child = (JetRptObject) children.elementAt(i);
			if ((child instanceof JetRptDetailPanel) || (child instanceof JetRptTableDetail)) {
				lastIndex = i;
				break;
			} else if ((child instanceof JetRptSectionPagePanel) || (child instanceof JetRptGroupPanel)) {
				// The first page or group panel met ends the scan. Its search result, possibly
				// null, is returned, and later siblings are not examined. replaceTableColumnField
				// relies on this to reach a table's detail row.
				return findDetailPanel((JetContainable) child);
			}
		}
		if (lastIndex == -1)
			return null;
		return (JetRptObject) children.elementAt(lastIndex);
	}

	/**
	 * @param section used to find a groupPanel or detailPanel
	 * @return the first groupPanel or detailPanel
	 */

	private JetRptObject findGroupOrDetailPanel(JetContainable section) {
		Vector children = section.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject child = (JetRptObject) children.elementAt(i);
			if ((child instanceof JetRptGroupPanel) || (child instanceof JetRptDetailPanel)) {
				return child;
			} else if ((child instanceof JetRptSectionPagePanel)) {
				// Only the first page panel met is searched, and its result, possibly null, is
				// returned.
				return findGroupOrDetailPanel((JetContainable) child);
			}
		}
		return null;
	}

	/**
	 * @param oldTGPanel_dtl  used to find a fieldObject
	 * @return the first occurred fieldObject
	 */
	private JetRptField findFirstField(JetRptGroupPanel oldTGPanel_dtl) {

		// TreeIterater is created with false as its second argument, and the first system or DB
		// field it yields is returned.
		JetObject child = null;
		TreeIterater groupIterator = new TreeIterater(oldTGPanel_dtl, false);
		while ((child = (JetObject) groupIterator.next()) != null) {
			if ((child instanceof JetRptSystemField) || (child instanceof JetRptDBField)) {
				return (JetRptField) child;
			}
		}
		return null;
	}

	// ===========================================================
	// ==================For PivotTable===========================

	/**
	 * @description remove measures from a cross table
	 * @param
	 * 		  comp_name: String, crosstable name
	 * 		  measure_name: String[], the names of the aggregation fields to remove
	 * @return Vector: containing the edit result information 
	 */
	private Vector removeCrossTabMeasures() throws JRScheduleException {
		String compName = (String) props.get("comp_name");
		String[] dataFieldName = (String[]) props.get("measure_name");
		int[] n_row_to_remove = new int[dataFieldName.length];
		JetRptCTCrossTab cTab = (JetRptCTCrossTab) view.nameToObject(compName);

		// Each name must resolve to an aggregation field. Its index property is what the service
		// removes, so all measures go out in a single call.
		for (int i = 0; i < dataFieldName.length; i++) {
			n_row_to_remove[i] = ((JetRptCTAggField) view.nameToObject(dataFieldName[i])).index.get();
		}
		Vector vv = editService.removeCTAggregations(am, report, cTab, n_row_to_remove, rptViewCenter);
		return vv;

	}

	/**
	 * @description Add measures for cross table
	 * @param
	 * 		  comp_name: String, crosstable name
	 * 		  measure_name: String[], the names of the measures
	 * 		  position_index: String, value of integer, the index to insert at
	 * 		  dhtml_view: String, if not null, the aggregation function of each measure is taken from its measure node
	 * @return Vector: containing the edit result information
	 * @exception JRSCanNotInsertDataException if the measures can not be inserted into the dataset of the cross table
	 */
	private Vector insertCrossTabMeasures() throws JRScheduleException {
		String compName = (String) props.get("comp_name");
		String[] dataFieldRefName = (String[]) props.get("measure_name");
		String insertIndex = (String) props.get("position_index");
		String dhtml_view = (String) props.get("dhtml_view");
		IExpressionInfo preExpression = (IExpressionInfo) props.get("pre_expression");
		boolean modify_pre_expression = Tools.parseBoolean((String) props.get("modify_pre_expression"), true);

		JetRptCTCrossTab cTab = (JetRptCTCrossTab) view.nameToObject(compName);

		DataSet oldDataSet = ReportTools.getDataSet(cTab);
		// A cross table already bound to a different business object, and not blank, refuses the
		// insert; see canUseBusinessView.
		if (canUseBusinessView(oldDataSet, dhtml_view, cTab) == false) {
			throw new JRSCanNotInsertDataException();
		}

		DataSet currDataSet = oldDataSet;
		if (modify_pre_expression) {
			currDataSet = createFieldDataSet(rptViewCenter, oldDataSet, cTab, dhtml_view, preExpression, actionEnv);
		}

		String[] aggFuncs = null;
		String[] relativeFieldNames;
		// In the dhtml view each name is a measure node, which supplies both the mapped column and
		// its aggregation function. Otherwise the names are used as columns and every function
		// stays null.
		if (dhtml_view != null) {
			relativeFieldNames = new String[dataFieldRefName.length];
			aggFuncs = new String[dataFieldRefName.length];
			for (int j = 0; j < dataFieldRefName.length; j++) {
				MeasureInfo measureNode = findMeasureInfo(currDataSet, dataFieldRefName[j]);
				relativeFieldNames[j] = measureNode.getRefMappingName();
				aggFuncs[j] = measureNode.getAggFunction();

			}
		} else {
			relativeFieldNames = dataFieldRefName;
			aggFuncs = new String[dataFieldRefName.length];
		}

		int n_row_to_insert = Integer.parseInt(insertIndex);
		Vector ff = null;
		Vector cs = new Vector();
		// Each measure becomes a CTSumFldInfo that carries the resource's default properties, with
		// the data set's default format and alignments for that column and function laid over
		// them.
		for (int i = 0; i < relativeFieldNames.length; i++) {
			CTSumFldInfo csInfo = new CTSumFldInfo();
			csInfo.set_relativeField(relativeFieldNames[i]);
			csInfo.set_blColumnName(dataFieldRefName[i]);
			csInfo.set_aggFunc(aggFuncs[i]);

			DataElementInfo info = (DataElementInfo) findBLNode(currDataSet, dataFieldRefName[i]);

			String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(currDataSet, info.getRefMappingName(), aggFuncs[i]);
			String vAlignStr = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(currDataSet, info.getRefMappingName(), aggFuncs[i]);
			String hAlignStr = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(currDataSet, info.getRefMappingName(), aggFuncs[i]);
			Hashtable properties = getDefaultFieldProperties(currDataSet, info.getRefMappingName(), aggFuncs[i]);
			csInfo.setProperties(properties);
			// format, horizontal and vertical alignment
			csInfo.setProperty(PropertyNameConstant.getNameByID(800), format);
			csInfo.setProperty(PropertyNameConstant.getNameByID(979), hAlignStr);
			csInfo.setProperty(PropertyNameConstant.getNameByID(1760), vAlignStr);

			cs.add(csInfo);
		}

		JetRptDataContainer rptRef = findDataContainer((JetRptObject) cTab.getParent());

		// The flag is computed before the insert from the cross table's parent container. It is
		// applied after the insert to the container looked up again by the cross table's instance
		// name.
		boolean sameDataset = isDataSetChanged(rptRef, currDataSet, oldDataSet);

		String ifIncreaseContainerSizeStr = (String) props.get("is_increase_container");
		String autoSetPageStr = (String) props.get("auto_set_page");
		boolean ifIncreaseContainerSize = Tools.parseBoolean(ifIncreaseContainerSizeStr, true);
		boolean autoSetPage = Tools.parseBoolean(autoSetPageStr, false);

		ff = editService.insertCTAggregations(am, report, cTab, cs, n_row_to_insert, ifIncreaseContainerSize, autoSetPage, rptViewCenter);

		JetRptDataContainer targetReference = findDataContainer((JetRptObject) view.nameToObject(cTab.getInstName()));
		applyDataSet(targetReference, currDataSet, sameDataset);

		return ff;
	}

	/**
	 * @description insert row or column headers for crosstable
	 * @param
	 * 		   comp_name: String, crosstable name;
	 * 		   dimension_names: String[], the names of the group fields to insert;
	 * 		   if_row: String, "row" or "column", whether insert rows or columns;
	 * 		   position_index: String, value of integer, the index to insert at;
	 * @return
	 * 		   Vector: containing the edit result information
	 * @exception
	 * 		   JRSInvalidParameterException: if if_row is neither "row" nor "column"
	 */
	private Vector insertCrossTabHeaders() throws JRScheduleException {
		String compName = (String) props.get("comp_name");
		String[] fieldNames = (String[]) props.get("dimension_names");
		String ifRowStr = (String) props.get("if_row");
		String insertIndex = (String) props.get("position_index");

		String dhtml_view = (String) props.get("dhtml_view");//dhtml or applet
		IExpressionInfo preExpression = (IExpressionInfo) props.get("pre_expression");
		boolean modify_pre_expression = Tools.parseBoolean((String) props.get("modify_pre_expression"), true);

		int n_row_to_insert = Integer.parseInt(insertIndex);
		JetRptCTCrossTab cTab = (JetRptCTCrossTab) view.nameToObject(compName);

		DataSet oldDataSet = ReportTools.getDataSet(cTab);
		if (canUseBusinessView(oldDataSet, dhtml_view, cTab) == false) {
			throw new JRSCanNotInsertDataException();
		}

		DataSet currDataSet = oldDataSet;
		if (modify_pre_expression) {
			currDataSet = createFieldDataSet(rptViewCenter, oldDataSet, cTab, dhtml_view, preExpression, actionEnv);
		}
		String[] groupFieldRefNameArr = null;
		// In the dhtml view the reference names given to CTHdFldInfo stay null and only the BL
		// name is set; otherwise the given names serve as reference names.
		if (dhtml_view != null) {
			groupFieldRefNameArr = new String[fieldNames.length];
		} else {
			groupFieldRefNameArr = fieldNames;
		}

		JetRptDataContainer rptRef = findDataContainer((JetRptObject) cTab.getParent());
		boolean sameDataset = isDataSetChanged(rptRef, currDataSet, oldDataSet);
		JetRptDataContainer targetReference = findDataContainer((JetRptObject) view.nameToObject(cTab.getInstName()));
		// Unlike insertCrossTabMeasures, the data set is applied before the headers are inserted.
		applyDataSet(targetReference, currDataSet, sameDataset);

		Vector vv = null;
		Vector vs = new Vector();
		for (int i = 0; i < fieldNames.length; i++) {
			CTHdFldInfo crossTabHeaderCell = null;

			// Exactly "row" builds row header infos (flag false) and anything else builds column
			// header infos. The later check then rejects values other than "row" and "column",
			// after the infos are built.
			if (ifRowStr.equals("row")) {
				crossTabHeaderCell = new CTHdFldInfo(groupFieldRefNameArr[i], false);
			} else {
				crossTabHeaderCell = new CTHdFldInfo(groupFieldRefNameArr[i], true);
			}
			crossTabHeaderCell.set_blColumnName(fieldNames[i]);
			DataElementInfo info = (DataElementInfo) findBLNode(currDataSet, fieldNames[i]);
			Hashtable properties = getDefaultFieldProperties(currDataSet, info.getRefMappingName(), null);
			Enumeration keys = properties.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String tempValue = (String) properties.get(key);
				crossTabHeaderCell.setProperty(key, tempValue);
			}
			vs.add(crossTabHeaderCell);
		}

		String ifIncreaseContainerSizeStr = (String) props.get("is_increase_container");
		String autoSetPageStr = (String) props.get("auto_set_page");
		boolean ifIncreaseContainerSize = Tools.parseBoolean(ifIncreaseContainerSizeStr, true);
		boolean autoSetPage = Tools.parseBoolean(autoSetPageStr, false);

		if (ifRowStr.equals("row")) {
			vv = editService.insertCTRows(am, report, cTab, vs, n_row_to_insert, ifIncreaseContainerSize, autoSetPage, rptViewCenter);
		} else if (ifRowStr.equals("column")) {
			vv = editService.insertCTColumns(am, report, cTab, vs, n_row_to_insert, ifIncreaseContainerSize, autoSetPage, rptViewCenter);
		} else {
			throw new JRSInvalidParameterException(250004, new String[] { ifRowStr }, null);
		}

		return vv;
	}

	/**
	 * finds a business view node by its qualified display name in the given universe
	 */
	private BLNode findBLNodeByDisplayNameInUniverse(JetUUniverse domain, String schName,
			 String queryName,  String userName, int version, String inputName) {
		Scope scope = new Scope(view, domain, schName, queryName, userName, version);
		return scope.getBLNodeByQualifiedDisplayName(inputName);
	}

	/**
	 * @param section used to find a header panel
	 * @return the first header panel or table header
	 */
	private JetRptObject findHeaderPanel(JetContainable section) {
		// Only direct children are checked, in order.
		JetRptObject gpHeader = null;
		Vector vect = section.getChildren();
		for (int j = 0; j < vect.size(); j++) {
			JetRptObject child = (JetRptObject) vect.elementAt(j);
			if ((child instanceof JetRptHeaderPanel) || (child instanceof JetRptTableHeader)) {
				gpHeader = child;
				break;
			}
		}
		return gpHeader;
	}
	/**
	 * @param section used to find a footer panel
	 * @return the first footer panel or table footer
	 */
	private JetRptObject findFooterPanel(JetContainable section) {
		// Only direct children are checked, in order.
		JetRptObject gpFooter = null;
		Vector vect = section.getChildren();
		for (int j = 0; j < vect.size(); j++) {
			JetRptObject child = (JetRptObject) vect.elementAt(j);
			if ((child instanceof JetRptFooterPanel) || (child instanceof JetRptTableFooter)) {
				gpFooter = child;
				break;
			}
		}
		return gpFooter;
	}

	// returns whether the current dataset has to be set on the target data container
	private boolean isDataSetChanged(JetRptDataContainer oldDataContainer, DataSet currDataSet, DataSet oldDataSet) {

		// If for some reason two object has the same dataSet, there will be no changing.
		if (currDataSet == oldDataSet) {
			return false;
		}

		// Decision table when the two data sets differ. If the container has a data set: a
		// different current data set gives true; the same one gives true unless the container type
		// is 2; a null current data set gives false. If the container has none: true only for a
		// non-null current data set. Example: a new data set from createFieldDataSet for a table
		// whose container holds another one gives true, so applyDataSet binds it.
		DataSet dataContainerDataSet = ReportTools.getDataSet((JetRptObject) oldDataContainer);
		if (dataContainerDataSet != null) {
			if (currDataSet != null) {
				if (currDataSet != dataContainerDataSet) {
					return true;
				} else {
					int contentType = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(oldDataContainer);
					if (contentType == 2) {
						return false;
					} else {
						return true;
					}
				}
			} else {
				return false;
			}
		} else {
			if (currDataSet == null) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Binds currDataSet to the container and turns off data inheritance. It does this only when
	 * the flag from isDataSetChanged is true and both objects exist.
	 */
	private void applyDataSet(JetRptDataContainer newTargetRef, DataSet currDataSet, boolean sameDataset) {

		if ((newTargetRef == null) || (currDataSet == null) || (sameDataset == false)) {
			return;
		}
		newTargetRef.dataSet.setObject(currDataSet);
		newTargetRef.dataInherit.set(false);

	}
	
	/**
	 * Allows an insert when the object has no data set, its data set has no BL name, the qualified
	 * source.query.BL name equals cHTableName, or the bound container is blank. Example: a data
	 * set with source S, query Q and BL name B accepts "S.Q.B" and rejects "S.Q.C" unless its
	 * container is blank.
	 */
	private boolean canUseBusinessView(DataSet oldDataSet, String cHTableName, JetRptObject object) {
		if (oldDataSet == null) {
			return true;
		}
		JRLog.trace(6, "oldDataset.getDataSourceName()--------------" + oldDataSet.getDataSourceName()
				+ "\noldDataset.getQueryName()------------" + oldDataSet.getQueryName() + "\noldDataset.getBlName()-----" + oldDataSet.getBlName() + "\ndatasetBlName" + cHTableName);
		if (oldDataSet.getBlName() == null)
			return true;
		String curTableName = getQualifyBlName(oldDataSet.getDataSourceName(), oldDataSet.getQueryName(), oldDataSet.getBlName());
		if (curTableName.equals(cHTableName)) {
			return true;
		}
		if (ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(ReportTools.getDataContainer(object, true))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the node only when its element type marks it as a measure; other or missing nodes
	 * give null.
	 */
	private MeasureInfo findMeasureInfo(DataSet dataSet, String refName) {
		BLNode node = findBLNode(dataSet, refName);
		if (node == null) {
			return null;
		}
		// 5 is the element type of a measure
		if (node.getElementType() == 5) {
			return (MeasureInfo) node;
		} else
			return null;
	}
	/**
	 * Returns the mapped column name for nodes of element type 7, 4 or 5, and null for other or
	 * missing nodes.
	 */
	private String findRefMappingName(DataSet dataSet, String refName) {
		String columnNo = null;
		BLNode node = findBLNode(dataSet, refName);
		if (node != null) {
			int nodeType = node.getElementType();
			if ((nodeType == 7) || (nodeType == 4) || (nodeType == 5)) {
				columnNo = ((DataElementInfo) node).getRefMappingName();
			}
		}
		return columnNo;
	}
	/**
	 * Resolves a BL qualified name in the scope of the view and the data set, through the
	 * on-the-fly formula and measure logic.
	 */
	private BLNode findBLNode(DataSet dataSet, String refName) {
		Scope scope = new Scope(view, dataSet);
		return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, refName);
	}

	/**
	 * finds a business view node by its qualified name in the given universe
	 */
	private BLNode findBLNodeInUniverse(JetUUniverse domain, String schName,
			 String queryName,  String blName, int dataResourceType, String inputName) {
		Scope scope = new Scope(view, domain, schName, queryName, blName, dataResourceType);
		return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, inputName);
	}

	/**
	 * finds a business view node by its qualified display name in the given dataset
	 */
	private BLNode findBLNodeByDisplayName(DataSet dataSet, String inputName) {
		Scope scope = new Scope(view, dataSet);
		return scope.getBLNodeByQualifiedDisplayName(inputName);
	}

	//remove fields from a report object
	private Vector removeFields() throws JRScheduleException {
		String compName = (String) props.get("comp_name");
		String[] fieldRefName = (String[]) props.get("field_names");
		JetRptObject object = (JetRptObject) view.nameToObject(compName);
		if (object == null) {
			throw new JRSInvalidParameterException(250004, new String[] { compName }, null);
		}

		Vector crossTabParentVector = new Vector();
		// Field names are resolved within the named object, not in the whole view. An unknown
		// object or field name throws before anything is removed, and all fields are removed in
		// one call.
		for (int i = 0; i < fieldRefName.length; i++) {
			JetRptField toBeDelete = (JetRptField) object.nameToObject(fieldRefName[i]);
			if (toBeDelete == null) {
				throw new JRSInvalidParameterException(250004, new String[] { fieldRefName[i] }, null);
			}
			crossTabParentVector.add(toBeDelete);
		}

		Vector vv = removeService.removeObjects(am, report, crossTabParentVector, rptViewCenter);
		return vv;
	}

    /**
     * Converts header field names to depths and removes rows or columns at those depths. An if_row
     * other than "row" or "column" returns null without an edit.
     */
    private Vector removeCrossTabDimensions()
        throws JRScheduleException
    {
        String compName = (String) props.get("comp_name");
        String[] dimensionNames = (String[]) props.get("dimension_names");
        String ifRow = (String) props.get("if_row");
        Vector objInfos = null;

        // get crosstab obj
        JetRptCTCrossTab crosstab1 = (JetRptCTCrossTab) view.nameToObject(compName);

        // get depth of crosstab obj for the specific dimension names
        int[] depths = new int[dimensionNames.length];
        for (int i = 0; i < dimensionNames.length; i++) {
            depths[i] = ((JetRptCTHdDBField) view.nameToObject(dimensionNames[i])).depth.get();
        }
        if (ifRow.equals("row")) {
            // remove the crosstable's row headers at these depths
            objInfos = editService.removeCTRows(am, report, crosstab1, depths, rptViewCenter);
        } else if (ifRow.equals("column")) {
            // remove the crosstable's column headers at these depths
            objInfos = editService.removeCTColumns(am, report, crosstab1, depths, rptViewCenter);
        }
        return objInfos;
    }

    /**
     * Removes the table group whose header is named by header_name. indent_size must parse; it is
     * used as the width only when indent_group_name is true, otherwise 6000 is passed. A name that
     * is not a table group header returns null.
     */
    private Vector removeTableGroup() {
        String compName = (String) props.get("comp_name");
        String groupName = (String) props.get("header_name");
        String ifRemoveChildren = (String) props.get("indent_group_name");
        String chartWidth = (String) props.get("indent_size");
        boolean compGroupFooter = Tools.parseBoolean(ifRemoveChildren, false);
        int defWidth = Integer.parseInt(chartWidth);
        if (!compGroupFooter) {
            defWidth = 6000;
        }

        Vector objs = null;
        JetRptNewTable table1 = (JetRptNewTable) view.nameToObject(compName);
        JetRptObject comp = (JetRptObject) view.nameToObject(groupName);
        if (comp instanceof JetRptTableGroupHeader) {
            JetRptTableGroup group = (JetRptTableGroup) comp.getParent();
            objs = editService.removeTableGroup(am, report, table1, group, defWidth, rptViewCenter);
        }
        return objs;
    }

    private Vector removeGroupPanel() {
        String groupName = (String) props.get("header_name");
        String ifRemoveChildren = (String) props.get("if_remove_children");
        String ifRemoveThis = (String) props.get("indent_group_name");
        String width = (String) props.get("indent_size");
        boolean containCurrent = Tools.parseBoolean(ifRemoveThis, false);
        // Same order as removeTableGroup: width must parse even when indent_group_name is false and
        // 6000 is used instead.
        int defWidth = Integer.parseInt(width);
        if (!containCurrent) {
            defWidth = 6000;
        }

        // if_remove_children must be present; "true" in any case sets the service's removeChildren
        // flag.
        boolean removeChildren = false;
        if (ifRemoveChildren.equalsIgnoreCase("true")) {
            removeChildren = true;
        }

        JetRptGroupPanel panel = null;
        JetRptObject comp = (JetRptObject) view.nameToObject(groupName);
        Vector objects = null;
        if (comp instanceof JetRptGroupHeaderPanel) {
            panel = (JetRptGroupPanel) comp.getParent();
            objects = removeService.removeGroupPanel(am, report, panel, removeChildren, defWidth, rptViewCenter);
        }
        return objects;
    }

    /**
     * Sorts individual cross table header fields. comp_name, field_name and sort_type are parallel
     * arrays. is_bl_column_name, when present, marks entries whose sort key is written to
     * blOrderBy instead of orderby. All fields are edited in one editObjectsProperties call, keyed
     * by the field object.
     */
    private Vector sortCrossTabHeaderFields()
        throws JRScheduleException
    {
        String[] compName = (String[]) props.get("comp_name");
        String[] fieldName = (String[]) props.get("field_name");
        String[] sortType = (String[]) props.get("sort_type");
        String[] isLockCol = (String[]) props.get("is_bl_column_name");
        boolean[] locks = new boolean[compName.length];
        if(isLockCol != null){
        	for(int i=0; i<isLockCol.length; i++){
        		locks[i] = Tools.parseBoolean(isLockCol[i], false);
        	}
        }

        // make table property
        Hashtable params = new Hashtable();
        Hashtable changedProps = new Hashtable();
        Object key = null;

        for (int i = 0; i < compName.length; i++) {
            key = view.nameToObject(compName[i]);

            // These local tables shadow the props field inside the loop.
            Hashtable props = new Hashtable();
            Hashtable isChanged = new Hashtable();

            if (locks[i]) {
                props.put(((JetRptCTHdDBField) key).blOrderBy.getName(), fieldName[i]);
                isChanged.put(((JetRptCTHdDBField) key).blOrderBy.getName(), false);
            } else {
                props.put(((JetRptCTHdDBField) key).orderby.getName(), fieldName[i]);
                isChanged.put(((JetRptCTHdDBField) key).orderby.getName(), false);
            }
            props.put(((JetRptCTHdDBField) key).sortOrder.getName(), new Integer(GroupConstant.getOrderForString(sortType[i])));
            isChanged.put(((JetRptCTHdDBField) key).sortOrder.getName(), false);

            params.put(key, props);
            changedProps.put(key, isChanged);
        }
        return editPropService.editObjectsProperties(am, report, params, changedProps, rptViewCenter);
    }

    /**
     * Sorts a cross table by columns. For each field_name, every header field bound to that column
     * gets the same sort key and order, so one column may change several header fields.
     */
    private Vector sortCrossTab()
        throws JRScheduleException
    {
        String compName = (String) props.get("comp_name");
        String[] fieldName = (String[]) props.get("field_name");
        String[] s = (String[]) props.get("sort_type");
        JetRptCTCrossTab crosstab1 = null;
        try {
            // A failed lookup or cast becomes JRSInvalidParameterException.
            crosstab1 = (JetRptCTCrossTab) view.nameToObject(compName);
        } catch (Exception ex) {
            throw new JRSInvalidParameterException(ex);
        }

        Vector instNames = new Vector();
        Vector fields1 = new Vector();
        Vector s1 = new Vector();
        // get all CTHdDBField
        Vector all = new Vector();

        // Collects every header DB field at any depth under the cross table.
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(crosstab1, JetRptCTHdDBField.class, all);
        DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(crosstab1);

        for (int i = 0; i < fieldName.length; i++) {
            String columnName = fieldName[i];
            String order = s[i];
            Vector ret = findHeaderFieldNames(dataSet, columnName, all);
            for (int j = 0; j < ret.size(); j++) {
                instNames.add((String) ret.elementAt(j));
                fields1.add(columnName);
                s1.add(order);
            }
        }
        boolean locked = true;
        // Data resource type 0 means plain columns and orderby; any other type means BL columns
        // and blOrderBy. findHeaderFieldNames makes the same test, so matching and writing use
        // the same column kind.
        if (dataSet.getDataResourceType() == 0) {
            locked = false;
        }
        //make table property
        Hashtable params = new Hashtable();
        Hashtable changedProps = new Hashtable();
        Object key = null;
        for (int i = 0; i < instNames.size(); i++) {
            key = view.nameToObject((String) instNames.get(i));

            Hashtable props = new Hashtable();
            Hashtable isChanged = new Hashtable();

            if (locked) {
                props.put(((JetRptCTHdDBField) key).blOrderBy.getName(), fields1.get(i));
                isChanged.put(((JetRptCTHdDBField) key).blOrderBy.getName(), false);
            } else {
                props.put(((JetRptCTHdDBField) key).orderby.getName(), fields1.get(i));
                isChanged.put(((JetRptCTHdDBField) key).orderby.getName(), false);
            }

            props.put(((JetRptCTHdDBField) key).sortOrder.getName(), new Integer(GroupConstant.getOrderForString((String) s1.get(i))));
            isChanged.put(((JetRptCTHdDBField) key).sortOrder.getName(), false);

            params.put(key, props);
            changedProps.put(key, isChanged);
        }

        return editPropService.editObjectsProperties(am, report, params, changedProps, rptViewCenter);
    }

    /**
     * Returns the instance names of the fields whose column, BL or plain depending on the data
     * set's resource type, equals columnName exactly.
     */
    private Vector findHeaderFieldNames(DataSet dataSet, String columnName, Vector fields) {
        Vector result = new Vector();
        boolean useBL = true;
        if (dataSet.getDataResourceType() == 0) {
            useBL = false;
        }
        for (int j = 0; j < fields.size(); j++) {
            JetRptCTHdDBField field = (JetRptCTHdDBField) fields.elementAt(j);
            String columnValue = null;
            if (useBL) {
                columnValue = field.blColumnName.get();
            } else {
                columnValue = field.columnName.get();
            }
            if (columnValue.equals(columnName)) {
                result.add(field.getInstName());
            }
        }
        return result;
    }

    /**
     * Moves a data object to another block of records by setting its current block index from
     * value. A cross table also takes col_value as its column block index.
     */
    private Vector goToRecordBlock() {
        String compName = (String) props.get("comp_name");
        String rowIndex = (String) props.get("value");
        String columnIndex = (String) props.get("col_value");
        JetRptObject orgObj = null;
        Vector objInfos = null;
        Hashtable changedProps = new Hashtable();
        Hashtable params = new Hashtable();

        orgObj = (JetRptObject) view.nameToObject(compName);
        if (orgObj instanceof JetRptTableDetail) {
            JetRptTableDetail detail = (JetRptTableDetail) orgObj;
            params.put(detail.currentBlockIndex.getName(), rowIndex);
            changedProps.put(detail.currentBlockIndex.getName(), false);
        } else if (orgObj instanceof JetRptDetailPanel) {
            JetRptDetailPanel panel = (JetRptDetailPanel) orgObj;
            params.put(panel.currentBlockIndex.getName(), rowIndex);
            changedProps.put(panel.currentBlockIndex.getName(), false);
        } else if (orgObj instanceof JetRptGroupPanel) {
            JetRptGroupPanel panel = (JetRptGroupPanel) orgObj;
            params.put(panel.currentBlockIndex.getName(), rowIndex);
            changedProps.put(panel.currentBlockIndex.getName(), false);
        } else if (orgObj instanceof JetRptCTCrossTab) {
            JetRptCTCrossTab crosstab = (JetRptCTCrossTab) orgObj;
            params.put(crosstab.currentRowBlockIndex.getName(), rowIndex);
            changedProps.put(crosstab.currentRowBlockIndex.getName(), false);
            params.put(crosstab.currentColBlockIndex.getName(), columnIndex);
            changedProps.put(crosstab.currentColBlockIndex.getName(), false);
        }
        // Objects of other kinds reach the service with empty tables.
        objInfos = editPropService.editObjectProperties(am, view, orgObj, params, changedProps, rptViewCenter);
        return objInfos;
    }


    private Vector insertDBFields()
        throws JRScheduleException
    {
        String compName = (String) props.get("comp_name");
        String columnIndex = (String) props.get("column_index");
        String triggerCase = (String) props.get("is_before");
        String[] fieldName = (String[]) props.get("field_names");
        DisplayFieldInfo[] displayFields = (DisplayFieldInfo[]) props.get("field_ifno");
        String resourceCode = (String) props.get("dhtml_view");
        String type = (String) props.get("column_type");
        // The column type defaults to 3; text that does not parse becomes
        // JRSInvalidParameterException.
        int columnType = 3;
        if (type != null) {
            try {
                columnType = Integer.parseInt(type);
            } catch (Exception ex) {
                throw new JRSInvalidParameterException(ex);
            }
        }

        IExpressionInfo expr = (IExpressionInfo) props.get("pre_expression");
        String modifyExpr = (String) props.get("modify_pre_expression");
        boolean modifyPreExpression = Tools.parseBoolean(modifyExpr, true);
        JetRptObject orgObj = (JetRptObject) view.nameToObject(compName);

        DataSet dataSet = ReportTools.getDataSet(orgObj);

        if (!canUseBusinessView(dataSet, resourceCode, orgObj)) {
            throw new JRSCanNotInsertDataException();
        }

        String isIncreaseTable = (String) props.get("is_increase_table");//是否增加表格
        String isIncreaseContainer = (String) props.get("is_increase_container");//是否增加页面宽度
        String autoSetPage = (String) props.get("auto_set_page");//是否自动设置页面
        // Defaults: grow the table and the container, leave the page layout as it is.
        boolean imt = Tools.parseBoolean(isIncreaseTable, true);
        boolean ict = Tools.parseBoolean(isIncreaseContainer, true);
        boolean asp = Tools.parseBoolean(autoSetPage, false);

        String aggfun = null;
        JetUResourceEntity field = null;
        String displayName = null;
        // field_ifno takes precedence, and field_names is used only when it is absent. With
        // dhtml_view set, names are BL names resolved through findBLNode; otherwise they are
        // resource names looked up in the data set's data source.
        if (displayFields == null && fieldName != null) {
            displayFields = new DisplayFieldInfo[fieldName.length];
            String fieldCode = null;
            String blCode = null;
            for (int i = 0; i < fieldName.length; i++) {
                if (resourceCode != null) {
                    blCode = fieldName[i];
                    Object obj = findBLNode(dataSet, fieldName[i]);
                    if (obj != null) {
                        DataElementInfo tempInfo = (DataElementInfo) obj;
                        displayName = tempInfo.getDisplayName();
                        if (tempInfo instanceof JetRptFlyMeasure) {
                            aggfun = ((JetRptFlyMeasure) tempInfo).getAggFunction();
                        } else if (tempInfo instanceof MeasureInfo) {
                            aggfun = ((MeasureInfo) tempInfo).getAggFunction();
                        }
                        field = getResourceEntity(dataSet, tempInfo);
                    }
                } else {
                    fieldCode = fieldName[i];
                    displayName = fieldCode;
                    // Without dhtml_view the name is looked up directly as a resource in the data
                    // set's data source and also serves as the display name.
                    field = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(fieldName[i]);
                }
                // Each built info is typed 10, the DB field case of createField, and receives the
                // resource's properties it does not already have.
                displayFields[i] = new DisplayFieldInfo(blCode, fieldCode, displayName, null);
                displayFields[i].setFieldType(10);
                copyResourceProperties(displayFields[i], field, aggfun);
            }
        } else if (displayFields != null) {
            for (int i = 0; i < displayFields.length; i++) {
                if (resourceCode != null) {
                    Object obj = findBLNode(dataSet, displayFields[i].getBLName());
                    if (obj != null) {
                        DataElementInfo tempInfo = (DataElementInfo) obj;
                        if (tempInfo instanceof JetRptFlyMeasure) {
                            aggfun = ((JetRptFlyMeasure) tempInfo).getAggFunction();
                        } else if (tempInfo instanceof MeasureInfo) {
                            aggfun = ((MeasureInfo) tempInfo).getAggFunction();
                        }
                        field = getResourceEntity(dataSet, tempInfo);
                        displayFields[i].setDisplayName(tempInfo.getDisplayName());
                    }

                } else {
                    field = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(displayFields[i].getFieldName());
                }
                copyResourceProperties(displayFields[i], field, aggfun);
            }
        }

        // is_before true inserts with 99, anything else with 98.
        int colIndex = Integer.parseInt(columnIndex);
        int trigger = -1;
        if (Tools.parseBoolean(triggerCase, false)) {
            trigger = 99;
        } else {
            trigger = 98;
        }
        DataSet dataset = dataSet;
        if (modifyPreExpression) {
            // The data set swap happens after the display infos are built, so their resources come
            // from the original data set, while createField below uses the new one.
            dataset = createFieldDataSet(rptViewCenter, dataSet, orgObj, resourceCode, expr, this.actionEnv);
        }

        Vector rptFields = new Vector();
        Vector objInfos = new Vector();
        SimpleComponentLogic logic = ObjectLogicFactory.getSimpleComponentLogic();
        JetRptField rptField = null;
        // Each info yields a DB field for the service and a text field showing the info's display
        // name, sized 6000 by 1037 units, placed by the info's position property and styled from
        // its font and alignment properties.
        for (int i = 0; displayFields != null && i < displayFields.length; i++) {
            objInfos.add(createField(dataset, displayFields[i]));
            rptField = logic.createTextField((String) displayFields[i].getDisplayName());
            //rptField add width and height
            rptField.width.setUnitValue(6000);
            rptField.height.setUnitValue(1037);
            // original position of the field
            String position = (String) displayFields[i].getProperty("position");
            rptField.position.set(position);

            applyStyleProps(rptField, displayFields[i]);
            rptFields.add(rptField);
        }

        // As in the other inserts, the flag is computed before the insert and applied afterwards
        // to the container looked up again by instance name.
        boolean createAll = isDataSetChanged(findDataContainer((JetRptObject) orgObj.getParent()), dataset, dataSet);
        Vector retObjs = editService.insertTableColumnsWithData(am, report, orgObj,
                colIndex, trigger, objInfos, rptFields, columnType, imt, ict, asp, rptViewCenter);

        applyDataSet(findDataContainer((JetRptObject) view.nameToObject(orgObj.getInstName())), dataset, createAll);
        return retObjs;
    }

    /**
     * Copies the resource's properties into info as unit strings. Column-bound properties and keys
     * info already has are skipped, so values set by the caller win.
     */
    private void copyResourceProperties(DisplayFieldInfo info, JetUResourceEntity field, String aggfun) {
        Hashtable proHashtable = field.getProperties();
        for (Enumeration e = proHashtable.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            JetProperty value = (JetProperty) proHashtable.get(key);
            if (value instanceof JetColumnable || value instanceof JetBLColumnable) {
                continue;
            }
            if (info.getProperty(key) != null) {
                continue;
            }
            String convertedValue = value.toUnitString();
            if (convertedValue != null)
                info.setProperty(key, convertedValue);
        }
        // default format when it is missing, otherwise a default alignment
        if (isBlank((String) info.getProperty(PropertyNameConstant.getNameByID(800)))) {
            info.setProperty(PropertyNameConstant.getNameByID(800), ObjectLogicFactory.getDataSetLogic().getDefaultFormat(field, aggfun));
        } else if (!isBlank((String) info.getProperty(PropertyNameConstant.getNameByID(1760)))) {
            info.setProperty(PropertyNameConstant.getNameByID(1760), ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(field, aggfun));
        } else if (!isBlank((String) info.getProperty(PropertyNameConstant.getNameByID(979)))) {
            info.setProperty(PropertyNameConstant.getNameByID(979), ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(field, aggfun));
        }
    }

    /**
     * Applies the same rules as copyResourceProperties, but writes into a Map instead of a
     * DisplayFieldInfo.
     */
    private void copyResourcePropertiesToMap(Map proHashtable, JetUResourceEntity field, String aggfun) {
        // Map version used by insertParameterForm for each parameter's property map.
        Hashtable hashtable = field.getProperties();
        for (Enumeration e = hashtable.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            JetProperty value = (JetProperty) hashtable.get(key);
            if (value instanceof JetColumnable || value instanceof JetBLColumnable) {
                continue;
            }
            if (proHashtable.get(key) != null) {
                continue;
            }
            String convertedValue = value.toUnitString();
            if (convertedValue != null)
                proHashtable.put(key, convertedValue);
        }

        // default format when it is missing, otherwise a default alignment
        if (isBlank((String) proHashtable.get(PropertyNameConstant.getNameByID(800)))) {
            proHashtable.put(PropertyNameConstant.getNameByID(800), ObjectLogicFactory.getDataSetLogic().getDefaultFormat(field, aggfun));
        } else if (!isBlank((String) proHashtable.get(PropertyNameConstant.getNameByID(1760)))) {
            proHashtable.put(PropertyNameConstant.getNameByID(1760), ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(field, aggfun));
        } else if (!isBlank((String) proHashtable.get(PropertyNameConstant.getNameByID(979)))) {
            proHashtable.put(PropertyNameConstant.getNameByID(979), ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(field, aggfun));
        }
    }

    /**
     * Null or whitespace-only text counts as blank.
     */
    private boolean isBlank(String str) {
        if (str == null || str.trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Names of the four style properties used by applyDefaultStyle and applyStyleProps: font
     * size, font name, vertical and horizontal alignment.
     */
    private Vector getStylePropNames(JetRptField field) {
        Vector rptProps = new Vector();
        rptProps.add(field.fontSize.getName());
        rptProps.add(field.fontName.getName());
        rptProps.add(field.VAlignment.getName());
        rptProps.add(field.HAlignment.getName());
        return rptProps;
    }

    /**
     * Copies the resource's font size, font name and alignments onto the field, then overwrites
     * the two alignments with the data set logic's defaults for the resource and aggregation
     * function.
     */
    private void applyDefaultStyle(JetUResourceEntity field, String aggfun, JetRptField rptField) {
        Vector v = getStylePropNames(rptField);
        Hashtable ret = ObjectLogicFactory.getDataSetLogic().getFieldStyleProps(field, v, false);

        ObjectLogicFactory.getDataSetLogic().setFieldStyleProps(rptField, ret);
        rptField.HAlignment.set(ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(field, aggfun));
        rptField.VAlignment.set(ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(field, aggfun));
    }

    /**
     * Applies only String values from the info for the four style names. Missing or non-String
     * values leave the field's property as created.
     */
    private void applyStyleProps(JetRptField field, DisplayFieldInfo info) {
        Vector props = getStylePropNames(field);
        Object value = null;
        for (int i = 0; i < props.size(); i++) {
            String name = (String) props.elementAt(i);
            value = info.getProperty(name);
            if (value != null && (value instanceof String)) {
                field.nameToProperty(name).setUnitValue((String) value);
            }
        }
    }


    /**
     * Builds default properties for a new field from the resource named fieldCode in the data
     * set's source. Column-bound properties are skipped. A Width or Height of 0 units becomes 6000
     * or 1037. Format keeps the resource's own text only when there is no function and the text is
     * not blank, otherwise the data set's default format. Everything else is copied as a unit
     * string, and an unknown resource gives an empty table.
     */
    private Hashtable getDefaultFieldProperties(DataSet dataSet, String fieldCode, String functionCode) {
        Hashtable styleProps = new Hashtable();
        JetUResourceEntity resource = (JetUResourceEntity) dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(fieldCode);
        if (resource == null) {
            return styleProps;
        }
        Hashtable all = resource.getProperties();
        for (Enumeration e = all.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            JetProperty jetProp = (JetProperty) all.get(key);
            if (jetProp instanceof JetColumnable || jetProp instanceof JetBLColumnable) {
                continue;
            }
            String propCode = jetProp.getName();
            if (propCode.compareTo("Width") == 0 && ((JetUnitNumber) jetProp).getUnit() == 0) {
                styleProps.put(propCode, String.valueOf(6000));
            } else if (propCode.compareTo("Height") == 0 && ((JetUnitNumber) jetProp).getUnit() == 0) {
                styleProps.put(propCode, String.valueOf(1037));
            } else if (propCode.compareTo("Format") == 0) {
                String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet, fieldCode, functionCode);
                String tag = ((JetStringList) jetProp).get();
                if (functionCode == null && tag != null && tag.trim().length() > 0) {
                    styleProps.put(propCode, jetProp.toUnitString());
                } else {
                    styleProps.put(propCode, format);
                }
            } else {
                styleProps.put(jetProp.getName(), jetProp.toUnitString());
            }
        }
        return styleProps;
    }
	
	/**
	 * 获取对象所绑定的DataContainer
	 * @param c 报表对象
	 * @return DataContainer
	 */
	private JetRptDataContainer findDataContainer(JetRptObject c){
		return ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(c);
	}
	
	/**
	 * 获取业务对象correspondName对应的DataSet，没有可以重用的DataSet时新建一个，并添加过滤条件
	 * @param iCenter 视图上下文
	 * @param oDs 原有的DataSet
	 * @param obj 报表对象
	 * @param correspondName 业务对象名
	 * @param expInfo 过滤条件
	 * @param whereTo 查找可重用DataSet的方式
	 * @return DataSet
	 */
	private DataSet createFieldDataSet(IReportViewCenter iCenter, DataSet oDs, JetRptObject obj, String correspondName, IExpressionInfo expInfo, int whereTo) throws JRSInvalidParameterException{
		//obj没有业务对象名则不生成DataSet
		if(correspondName == null || correspondName.trim().length() == 0)
			return null;
		// When ds already carries this business name and its container is not blank, the search
		// below is skipped and null is returned; callers pass that null to isDataSetChanged, which
		// then keeps the current data set.
		DataSet ds = oDs;
		//初始化
		JetRptDataSet dataSet = null;
		
		// Search or create when there is no data set, its BL name is missing or differs from
		// correspondName, or the object's container is blank.
		if (ds == null ||
				ds != null && (ds.getBlName() == null
						||(ds.getBlName() != null && !ds.getBlName().equals(correspondName))
			) || ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(ReportTools.getDataContainer(obj, true))) {
			JetObject logic = null;
			//初始化
			dataSet = null;
			int databaseNum = 0;
			//业务名
			String businessName = "";
			JetUUniverse unv = getUniverse();
			//获取其所在的资源类型
			switch (getBusinessType()) {
			// The business type decides whether correspondName names a business logic or a
			// business view. Both branches first look for a reusable data set and remember the
			// query and name in case one has to be created.
			case 1:
				//标识所在的是业务对象
				JBusinessLogic logicO = findBusinessLogic(correspondName);
				if(logicO != null){
					try {
						dataSet = (JetRptDataSet)this.findForLogic(ds, logicO, expInfo, whereTo);
					} catch (ConditionException e) {
						throw new JRSInvalidParameterException(e);
					}
					logic = logicO.getQuery();
					businessName = logicO.getName();
					databaseNum = 1;
				}
				break;
			case 2:
				//标识所在的是业务视图
				JBusinessView view = findBusinessView(correspondName);
				if(view != null){
					try {
						dataSet = (JetRptDataSet)this.findForLogic(ds, view, expInfo, whereTo);
					} catch (ConditionException e) {
						throw new JRSInvalidParameterException(e);
					}
					logic = view.getQuery();
					businessName = view.getName();
					databaseNum = 2;
				}
			}
				
			if(dataSet != null){
				//找到可以直接拿来使用的DataSet
				return dataSet;
			}else{
				// No reusable data set exists, so a new one is built from the universe file name,
				// data source, query and business name. The builder type is 4 for a demand query
				// and 1 otherwise. The new data set gets the resource type and pre-expression and
				// is added to the report set through insertService with am.
				JetUDatabase dataSource = (JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)logic);
				String unvKey = unv.getFullFileName();
				String dataSourceKey = dataSource.name.get();
				String queryKey = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)logic);
				String[] param = new String[]{unvKey, dataSourceKey, queryKey, businessName};
				Object identifi = null;
				CreateDataSetActionBuilder createDsBuilder;
				//business是否为demand的queries
				if(logic instanceof JetUDemandQuery)
					createDsBuilder = new CreateDataSetActionBuilder(4, param);
				else createDsBuilder = new CreateDataSetActionBuilder(1, param);
				// The builder's first result element is the new data set.
				dataSet = (JetRptDataSet)createDsBuilder.build().doAction().elementAt(0);
				dataSet.setDataResourceType(databaseNum);
				
				try {
					dataSet.setPreIExpression(expInfo);
				} catch (ConditionException e) {
					throw new JRSInvalidParameterException(e);
				}
				
				Vector insertedDataSets = new Vector();
				insertedDataSets.add(dataSet);
				// 将新建的dataset加入报表集
				insertService.addDataSets(am, getActionInfoCenterProvider().getRptSetCenter().getRptSet(), insertedDataSets, iCenter);
			}

		}
		
		//添加过滤条件
		if(dataSet != null){
			// A reused data set has already returned above, so only a newly created one reaches
			// this point; its filter is set again through SetDataSetFilterActionBuilder.
			try {
				SetDataSetFilterActionBuilder createbuilder = new SetDataSetFilterActionBuilder(dataSet, expInfo, true);
				createbuilder.build().doAction();
			} catch (ConditionException e) {
				throw new JRSInvalidParameterException(e);
			}
		}
		
		return dataSet;
	}
	
	/**
	 * Null-aware equality: two nulls are equal, one null is not.
	 */
	private boolean stringsEqual(String first, String second) {
		if (first == null && second == null)
			return true;
		if (first == null || second == null)
			return false;
		return first.equals(second);
	}

	/**
	 * Null-aware equality for expressions, using equals when both exist.
	 */
	private boolean expressionsEqual(IExpression first, IExpression second) {
		if (first == null && second == null)
			return true;
		if (first == null || second == null)
			return false;
		return first.equals(second);
	}

	/**
	 * 判断DataSet的数据源、查询、业务对象名和过滤条件是否都与给定的相同
	 */
	private boolean matchesDataSet(DataSet candidateDataSet, String dataSourceKey, String queryKey, String businessName,
			IExpression expression) throws ConditionException {
		// A null candidate never matches.
		return candidateDataSet != null && stringsEqual(candidateDataSet.getDataSourceName(), dataSourceKey)
				&& stringsEqual(candidateDataSet.getQueryName(), queryKey)
				&& stringsEqual(candidateDataSet.getBlName(), businessName)
				&& expressionsEqual(candidateDataSet.getPreIExpression(false), expression);
	}

	/**
	 * 在报表集中查找业务对象logic可以重用的DataSet
	 */
	private DataSet findForLogic(DataSet selectedDataSet, JBusinessLogic logic, IExpressionInfo expInfo, int whereTo) throws ConditionException {
		//不存在该对象
		if (logic == null) {
			// Looks up the logic's query database and query name, then asks findMatchingDataSet
			// for a data set with that source, query, the logic's name and the requested
			// pre-expression.
			return null;
		}
		JetObject logicDef = logic.getQuery();
		JetUDatabase dataSource = (JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)logicDef);
		return this.findMatchingDataSet(selectedDataSet, dataSource.name.get(),
				ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)logicDef), logic.getName(), expInfo, whereTo);
	}

	/**
	 * 查找可以重用的DataSet；whereTo为1时，选中的DataSet只能被一个DataContainer使用，其他DataSet不能被DataContainer使用
	 */
	private DataSet findMatchingDataSet(DataSet selectedDataSet, String dataSourceKey, String queryKey, String businessName,
			IExpressionInfo expInfo, int whereTo) throws ConditionException {
		// Example with whereTo 1: if the selected data set matches but two containers use it, it
		// is not reused; only a matching data set that no container uses, whose mapping list type
		// is 1 and which has no expression, can be returned. With any other whereTo, the selected
		// data set is returned whenever it matches, however many containers share it.
		IExpression exression = null;
		if(expInfo != null){
			exression = expInfo.getIExp();
		}

		JetRptReportSet inputRptSet = getActionInfoCenterProvider().getRptSetCenter().getRptSet();
		String[] dataSetIDS = inputRptSet.getDataSetIds();

		if (whereTo == 1) {
			if (matchesDataSet(selectedDataSet, dataSourceKey, queryKey, businessName, exression)
					&& ObjectLogicFactory.getDataSetLogic().getDataContainers((JetRptDataSet)selectedDataSet)
							.size() == 1) {
				return selectedDataSet;
			}

			for (int i = 0; i < dataSetIDS.length; ++i) {
				DataSet aDataSet = inputRptSet.getDataSet(dataSetIDS[i]);
				if (aDataSet != selectedDataSet) {
					Vector dataContainers = ObjectLogicFactory.getDataSetLogic().getDataContainers((JetRptDataSet)aDataSet);
					if ((dataContainers == null || dataContainers.size() == 0)
							&& matchesDataSet(aDataSet, dataSourceKey, queryKey, businessName, exression)) {
						if ((aDataSet.getMappingListType() == 1) && (aDataSet.getIExpression(false) == null))
							return aDataSet;
					}
				}
			}
		}

		else {
			if (matchesDataSet(selectedDataSet, dataSourceKey, queryKey, businessName, exression)) {
				return selectedDataSet;
			}

			for (int i = 0; i < dataSetIDS.length; ++i) {
				DataSet aDataSet = inputRptSet.getDataSet(dataSetIDS[i]);
				if (aDataSet != selectedDataSet && matchesDataSet(aDataSet, dataSourceKey, queryKey, businessName, exression)) {
					if ((aDataSet.getMappingListType() == 1) && (aDataSet.getIExpression(false) == null))
						return aDataSet;
				}
			}
		}

		return null;
	}
		
	/**
	 * 删除表格的某列
	 **/
	private Vector removeColumnBlock() throws JRScheduleException {
		//取出参数
		String tabularName = (String) props.get("comp_name");
		// Removes one column, given by column_index, from the named object; the service takes an
		// array, so a one-element array is built.
		int tabularColumnIndex = Integer.parseInt((String)props.get("column_index"));
		int[] tabularColumnIndexs = new int[]{tabularColumnIndex};
		
		JetRptObject rptObject = (JetRptObject) view.nameToObject(tabularName);

		//执行
		return editService.removeTableColumns(am, report, rptObject, tabularColumnIndexs, rptViewCenter);
	}
	
	/**
	 * 请求：合并单元格
	 **/
	private Vector mergeCellBlock() {
		// Cell ids are numeric strings, and each one must parse. keep_other_cell_size defaults to
		// false.
		String tabularName = (String) props.get("comp_name");
		String[] cellIDs = (String[]) props.get("cell_ids");
		String keepHeightWidth = (String) props.get("keep_other_cell_size");
		
		JetRptObject rptObject = (JetRptObject)view.nameToObject(tabularName);
		
		IntVector ids = new IntVector();
		for (int i = 0; i < cellIDs.length; i++) {
			ids.addElement(Integer.parseInt(cellIDs[i]));
		}
		
		boolean withoutHeightWidth = Tools.parseBoolean(keepHeightWidth ,false);
		return editService.mergeTabulaCells(am, report, rptObject, ids, withoutHeightWidth, rptViewCenter);
	}
	
	/**
	 * 请求：拆分单元格
	 **/
	private Vector splitCellBlock() {
		// Splits one cell either by percentage arrays or by row and column counts. row_num and
		// col_num are parsed only in the count case, so they may be missing in the percentage
		// case. Container growth defaults to on; page regeneration and resize_tabular default to
		// off.
		String tabularName = (String) props.get("comp_name");
		String cellID = (String) props.get("cell_id");
		String rowNum = (String) props.get("row_num");
		String columnNum = (String) props.get("col_num");
		String splitByPercentage = (String) props.get("split_tabular_cell_by_percentage");
		double[] xPersent = (double[]) props.get("x_percentage");
		double[] yPersent = (double[]) props.get("y_percentage");
		String expand = (String) props.get("is_increase_container");
		String regenerate = (String) props.get("auto_set_page");
		String reserveCell = (String) props.get("resize_tabular");
		
		
		boolean autoExtendBandHeight = Tools.parseBoolean(expand, true);
		boolean regeneratePage = Tools.parseBoolean(regenerate, false);
		boolean allowSpaceCell = Tools.parseBoolean(reserveCell, false);
		
		JetRptObject rptObject = (JetRptObject)view.nameToObject(tabularName);
		int id = Integer.parseInt(cellID);
		
		//how to split
		if (Tools.parseBoolean(splitByPercentage, false)) {
			return editService.splitTabulaCell(am, report, rptObject, id,xPersent, yPersent,autoExtendBandHeight, regeneratePage, allowSpaceCell, rptViewCenter);
		} else {
			int rowNumber = Integer.parseInt(rowNum);
			int columnNumber = Integer.parseInt(columnNum);
			return editService.splitTabulaCell(am, report, rptObject, id, rowNumber, columnNumber, autoExtendBandHeight, regeneratePage, allowSpaceCell, rptViewCenter);
		}
	}

	/**
	 * 合并表格的单元格
	 * @return
	 */
	private Vector mergeCellsAction(){
		// Table version of cell merging: cells are passed as objects looked up by name, not as
		// numeric ids.
		String rptObjID = (String)props.get("comp_name");
		String[] cellIDs = (String[])props.get("cell_ids");
		JetRptObject obj = (JetRptObject)view.nameToObject(rptObjID);
		Vector cells = new Vector();
		for (int i = 0; i < cellIDs.length; i++) {
			cells.addElement(view.nameToObject(cellIDs[i]));
		}
		return editService.mergeTableCells(am, report, obj, cells, rptViewCenter);
	}
	/**
	 * Splits a merged table cell back up; both the table and the cell are looked up by name.
	 */
	private Vector unmergeCellAction(){
		String tabularID = (String)props.get("comp_name");
		String cellID = (String)props.get("cell_id");
		JetRptObject tabular = (JetRptObject)view.nameToObject(tabularID);
		JetRptTableCell cell = (JetRptTableCell)view.nameToObject(cellID);
		return editService.unmergeTableCell(am, report, tabular, cell, rptViewCenter);
	}
	/**
	 * 请求：移动对象
	 * @return
	 * @throws JRScheduleException
	 */
	private Vector moveObjectsAction() throws ActionException, JRScheduleException{
		// 取出参数
		String[] rptCompNames= (String[])props.get("comp_name");
		Boolean isIncreaseCon = (Boolean)props.get("is_increase_container");
		String toCon = (String)props.get("to_container_name");
		
		//check for no comp name input
		if(rptCompNames.length == 0){
			// An empty comp_name array is rejected before any lookup.
			throw new JRSInvalidParameterException(250004, new String[]{" comp name:" + rptCompNames}, null);
		}
		
		JetRptObject targetCon = null;
		Vector rptComps = new Vector();
		for (int i = 0; i < rptCompNames.length; i++) {
			JetRptObject oneObj = (JetRptObject)view.nameToObject(rptCompNames[i]);
			
			// Without to_container_name, the target is the first object's parent, or its
			// grandparent when that parent is a paragraph replace element.
			if(i == 0 && toCon == null){
				targetCon = (JetRptObject)oneObj.getParent();
				if(targetCon instanceof JetRptParaReplaceElement)
					targetCon = (JetRptObject)((JetRptObject)oneObj.getParent()).getParent();
			}
			rptComps.addElement(oneObj);
		}
		
		if(toCon != null)
			targetCon =(JetRptObject)view.nameToObject(toCon);
		
		Vector resultActions = null;
		String insertType = (String) props.get("offset");
		// A flow target (table cell, tabular cell, report body or text box) given an offset takes
		// the objects as one group into its flow at that offset. Otherwise objects are placed by
		// pixel position: within their current panel when no target is named, else into the named
		// panel at index -1, or 0 when child_component is given.
		if(supportsInsertInPlace(targetCon) && insertType != null){
			String insertAsNew = (String)props.get("insert_as_new_line_type");
			
			//取出参数
			int insertOfs = insertType == null ? 0 : Integer.parseInt(insertType);
			int insertAsNewType = insertAsNew == null ? 0 : Integer.parseInt(insertAsNew);
			
			Vector nCons = new Vector();
			nCons.add(targetCon);
			Vector nChilds = new Vector();
			nChilds.add(rptComps);
			Vector nOfses = new Vector();
			Vector nInsertTypes = new Vector();
			nOfses.add(new Integer(insertOfs));
			nInsertTypes.add(new Integer(insertAsNewType));
			
			//执行
			resultActions = editService.moveObjectsToFlowParent(am, report, nCons, nChilds, nOfses, nInsertTypes, true, isIncreaseCon, rptViewCenter);
		}else{
			String x_pos = (String)props.get("horizontal_size");
			String y_pos = (String)props.get("vertical_size");
			String refCompName = (String)props.get("child_component");

			int xTo = Integer.parseInt(x_pos);
			int yTo = Integer.parseInt(y_pos);

			//执行同panel内移动
			if(toCon == null){
				// Pixel positions are converted to units before the service call.
				resultActions = editService.moveObjectsInSamePanel(am, report, rptComps, null, Unit.convertPixelToUnit(xTo), Unit.convertPixelToUnit(yTo), isIncreaseCon, rptViewCenter);
			}else{
				JetRptObject toPanel = (JetRptObject)view.nameToObject(toCon);
				int pos = -1;
				
				if(toPanel instanceof JetContainable){
					if(refCompName != null){
						JetRptObject refComp = (JetRptObject)view.nameToObject(refCompName);
						pos = 0;
					}
					//执行不同panel移位
					resultActions = editService.moveObjectsToOtherPanel(am, report, rptComps, null, targetCon, pos, Unit.convertPixelToUnit(xTo), Unit.convertPixelToUnit(yTo), isIncreaseCon, rptViewCenter);
				}
			}
		}
		
		return resultActions;
	}

	/**
	 * 请求：改变对象的大小
	 * @return
	 * @throws JRScheduleException
	 */
	private Vector resizeObjectsAction() throws ActionException, JRScheduleException{
		// 取出参数
		String[] rptCompNames= (String[])props.get("comp_name");
		String direct = (String)props.get("reference_point");
		String x_pos = (String)props.get("horizontal_size");
		String y_pos = (String)props.get("vertical_size");
		
		Boolean isIncreaseCon = (Boolean)props.get("is_increase_container");

		String keepOtherSize = (String)props.get("resize_tabular");
		String regenratePage = (String)props.get("auto_set_page");
		// auto_set_page defaults to false.
		boolean hasLayout = regenratePage == null ? false :  Tools.parseBoolean(regenratePage, false);
		//取出参数
		JetRptObject firstObject = (JetRptObject)view.nameToObject(rptCompNames[0]);
		int refPoint = Integer.parseInt(direct);
		int xTo = Integer.parseInt(x_pos);
		int yTo = Integer.parseInt(y_pos);
		
		Vector resultActions = null;
		Vector objects = new Vector();

		// resultActions is reassigned per object, so the returned list reflects the last object
		// that produced a result. Width and height results of a single object are merged.
		for (int i = 0; i < rptCompNames.length; i++) {
			JetRptObject rptObject = (JetRptObject)view.nameToObject(rptCompNames[i]);
			// A cross table header field resizes its whole level: a column header sets the height
			// of its depth from vertical_size, a row header sets the width from horizontal_size.
			// The cross table is found from the first object.
			if (rptObject instanceof JetRptCTHdDBField){//行列标题对应的栏目
				JetRptCTHdDBField ch = (JetRptCTHdDBField)rptObject;
				if (ch.isXheader.get()){//X轴
					resultActions = editService.setCTClmHeaderDBFieldHeight(am, report,
							crossTabOf(firstObject),
							ch.depth.get(),Unit.convertPixelToUnit(yTo), isIncreaseCon, hasLayout, rptViewCenter);
				}else{
					resultActions = editService.setCTRowHeaderDBFieldWidth(am, report,
							crossTabOf(firstObject),
							ch.depth.get(),Unit.convertPixelToUnit(xTo), isIncreaseCon, hasLayout, rptViewCenter);
				}
			}else if (rptObject instanceof JetRptCTAggField){//交叉表统计栏目
				JetRptCTAggField chaf = (JetRptCTAggField)rptObject;
				JetRptCTCrossTab ct = (JetRptCTCrossTab)crossTabOf(chaf);
				
				//高度改变时调整行高
				if (yTo != chaf.height.get()){
					resultActions = editService.setCTAggFieldHeight(am, report,
							ct, chaf.ydepth.get(), chaf.index.get(),
							Unit.convertPixelToUnit(yTo), isIncreaseCon, hasLayout, rptViewCenter);
				}
				if (xTo != chaf.width.get()){
					resultActions = mergeResults(resultActions,
							editService.setCTAggFieldWidth(am, report,
									ct, chaf.xdepth.get(), chaf.index.get(),
									Unit.convertPixelToUnit(xTo), isIncreaseCon, hasLayout, rptViewCenter));
				}
			}else if (rptObject instanceof JetRptCTHdLabelField){//行列标题
				JetRptCTHdLabelField chlf = (JetRptCTHdLabelField)rptObject;
				JetRptCTCrossTab ct = (JetRptCTCrossTab)crossTabOf(chlf);
				if (yTo != chlf.height.get()){
					resultActions = editService.setCTAggTitleHeight(am, report,
							ct,  chlf.index.get(),
							Unit.convertPixelToUnit(yTo), isIncreaseCon, hasLayout, rptViewCenter);
				}
				if (xTo != chlf.width.get()){
					resultActions = mergeResults(resultActions,
							editService.setCTAggTitleWidth(am, report,
									ct, chlf.index.get(),
									Unit.convertPixelToUnit(xTo), isIncreaseCon, hasLayout, rptViewCenter));

				}
			}else if (rptObject instanceof JRObjectTemplate){//普通的ObjectTemplate
				JRObjectTemplate rptObj = (JRObjectTemplate)rptObject;
				// For ordinary templates the sizes become ratios over the old size, taken from
				// horizontal_old_size and vertical_old_size when given, else from the current
				// width and height. Example: horizontal_size 300 over an old width of 200 gives
				// xRatio 1.5.
				double xRatioTemp = Double.valueOf(x_pos).doubleValue();
				double yRatioTemp = Double.valueOf(y_pos).doubleValue();
				String hOld_pos= (String)props.get("horizontal_old_size");
				String vOld_pos= (String)props.get("vertical_old_size");
				int originalX = hOld_pos == null ? rptObj.width.get(): Integer.parseInt(hOld_pos);
				int originalY = vOld_pos == null ? rptObj.height.get(): Integer.parseInt(vOld_pos);
				double xRatio = xRatioTemp / originalX;
				double yRatio = yRatioTemp / originalY;

				if (rptObject instanceof JetRptTabular){
					JetRptTabular rt = (JetRptTabular)rptObject;
					resultActions =
						editService.resizeTabula(am, report, rt, refPoint, xRatio, yRatio, isIncreaseCon, hasLayout, rptViewCenter);
				}else if(rptObject instanceof JetRptTabularCell){
					// A tabular cell changes by a delta in units: the height delta is skipped when
					// it is zero, while the width delta is always sent. resize_tabular defaults to
					// true for height and false for width.
					JetRptTabularCell cell = (JetRptTabularCell)rptObject;
					JetRptTabular tabula = tabularOf(cell);
					if(y_pos != null){
						boolean keepOther = Tools.parseBoolean(keepOtherSize, true);
						int typedHeight = Unit.convertPixelToUnit(yTo) - cell.height.getUnit();
						if(typedHeight != 0)
							resultActions = editService.changeTabulaCellHeight(am, report, tabula, cell.cellId.get(), typedHeight, keepOther, isIncreaseCon, hasLayout, rptViewCenter);
					}
					if(x_pos != null){
						boolean keepOther = Tools.parseBoolean(keepOtherSize, false);
						int typedWidth = Unit.convertPixelToUnit(xTo) - cell.width.getUnit();
						resultActions = mergeResults(
								resultActions,
								editService.changeTabulaCellWidth(am,
										report, tabula, cell.cellId.get(), typedWidth, keepOther, isIncreaseCon, hasLayout, rptViewCenter));
					}
				}else if (rptObject instanceof JetRptNewTable){
					resultActions = editService.resizeTable(am, report, rptObj, refPoint, xRatio, yRatio, isIncreaseCon, hasLayout, rptViewCenter);
				}else if (rptObject instanceof JetRptCTCrossTab){
					resultActions = editService.resizeCrossTable(am, report, rptObj, refPoint, xRatio, yRatio, isIncreaseCon, hasLayout, rptViewCenter);
				}else if (rptObject instanceof JetRptSectionObject){
					resultActions =
						editService.resizeSectionObject(am, report, rptObj, refPoint, xRatio, yRatio, isIncreaseCon, hasLayout, rptViewCenter);
				}else if (rptObject instanceof JetRptChartPlatform){
					resultActions =
						editService.resizeChart(am, report, rptObject, refPoint, xRatio, yRatio, isIncreaseCon, hasLayout, rptViewCenter);
				}else if (rptObject instanceof JetRptNavigation){
					resultActions =
						editService.resizeNavigation(am, report, rptObject, refPoint, xRatio, yRatio, isIncreaseCon, hasLayout, rptViewCenter);
				}else if (rptObject instanceof JRObjectTemplate){
					objects.addElement(rptObject);
					resultActions = editService.resizeObjects(am, report, objects, null, refPoint, xRatio, yRatio, isIncreaseCon, hasLayout, rptViewCenter);
					objects.clear();
				}
			}

		}
		return resultActions;
	}

    /** Resizes a table column width or row height, depending on which index is given. */
    private Vector resizeTableColumnOrRow() throws JRScheduleException {
        String comp_name = (String)this.props.get("comp_name");
        String rowIndex = (String)this.props.get("row_index");
        String columnIndex = (String)this.props.get("column_index");
        String size = (String)this.props.get("size");
        Boolean isIncreaseTableHeight = (Boolean)this.props.get("is_increase_table");
        Boolean isIncreaseContainerHeight = (Boolean)this.props.get("is_increase_container");
        Boolean isAutoSetPage = (Boolean)this.props.get("auto_set_page");
        // auto_set_page and auto_resize_children default to true. is_increase_table and
        // is_increase_container are passed through as Boolean objects, possibly null.
        if (isAutoSetPage == null) isAutoSetPage = Boolean.valueOf(true);
        Boolean isAutoResizeChildren = (Boolean)this.props.get("auto_resize_children");
        if (isAutoResizeChildren == null) isAutoResizeChildren = Boolean.valueOf(true);

        JetRptNewTable table = (JetRptNewTable)this.view.nameToObject(comp_name);
        if (table == null) {
            throw new JRSInvalidParameterException(250004, new String[]{" comp name:" + comp_name}, null);
        }
        int size1 = Integer.parseInt(size);

        Vector actionResults = null;
        // column_index takes precedence over row_index; with neither, nothing changes and null is
        // returned. The index must name an existing column or row, and size is a pixel value
        // converted to units.
        if (columnIndex != null) {
            int columnIndex1 = Integer.parseInt(columnIndex);

            if (table.getTableColumn(columnIndex1) == null) {
                throw new JRSInvalidParameterException(250004, new String[]{" column index:" + 
                        columnIndex1}, null);
            }
            actionResults = editService.resizeTableColumnWidth(this.am, this.report, 
                    table, columnIndex1, Unit.convertPixelToUnit(size1), 
                    isIncreaseTableHeight, isIncreaseContainerHeight, isAutoSetPage
                    .booleanValue(), isAutoResizeChildren.booleanValue(), 
                    this.rptViewCenter);
        } else if (rowIndex != null) {
            int rowIndex1 = Integer.parseInt(rowIndex);

            if (table.getTableRowObj(rowIndex1) == null) {
                throw new JRSInvalidParameterException(250004, new String[]{" row index:" + 
                        rowIndex1}, null);
            }
            actionResults = editService.resizeTableRowHeight(this.am, this.report, 
                    table, rowIndex1, Unit.convertPixelToUnit(size1), 
                    isIncreaseTableHeight, isIncreaseContainerHeight, isAutoResizeChildren
                    .booleanValue(), this.rptViewCenter);
        }
        return actionResults;
    }

    /**
     * Sets the view's display name through a property edit on the view itself.
     */
    private Vector renameView() {
        String newName = (String)this.props.get("new_name");
        Hashtable rhValues = new Hashtable();
        Hashtable rhPresent = new Hashtable();
        rhValues.put(this.view.displayName.getName(), newName);
        rhPresent.put(this.view.displayName.getName(), Boolean.valueOf(false));

        return this.editPropService.editObjectProperties(this.am, this.view, 
                this.view, rhValues, rhPresent, this.rptViewCenter);
    }

    /**
     * Flips the table's horizontal flag: a horizontal table is set to false, any other table to
     * true. Objects that are not tables are rejected.
     */
    private Vector rotateTable() throws JRScheduleException {
        String comp_name = (String)this.props.get("comp_name");

        JetRptObject ctCross = (JetRptObject)this.view.nameToObject(comp_name);
        if (!(ctCross instanceof JetRptNewTable)) {
            throw new JRSInvalidParameterException(250004, new String[]{comp_name}, null);
        }

        Vector actionResults = null;
        if (((JetRptNewTable)ctCross).horizontal.get()) {
            actionResults = this.editService.setTableHorizontal(this.am, this.report, 
                    ctCross, false, this.rptViewCenter);
        } else {
            actionResults = this.editService.setTableHorizontal(this.am, this.report, 
                    ctCross, true, this.rptViewCenter);
        }
        return actionResults;
    }

    /**
     * Converts a cross table into a chart from the given definition and group infos.
     * modify_component_title defaults to true and is_url to false.
     */
    private Vector convertToChart() throws ActionException, JRScheduleException {
        String comp_name = (String)this.props.get("comp_name");
        ChartDefinition cd = (ChartDefinition)this.props.get("chart_infomation");

        GroupInfo gICategory = (GroupInfo)this.props.get("chart_category_group_info");

        GroupInfo gIXValue = (GroupInfo)this.props.get("chart_series_group_info");
        String ty_name = (String)this.props.get("style_name");
        String is_url = (String)this.props.get("is_url");
        String ctChangeTitle = (String)this.props.get("modify_component_title");
        DisplayFieldInfo dfi = (DisplayFieldInfo)this.props.get("component_title_information");

        JetRptObject ctCross = (JetRptObject)this.view.nameToObject(comp_name);
        if (!(ctCross instanceof JetRptCTCrossTab)) {
            throw new JRSInvalidParameterException(250004, new String[]{comp_name}, null);
        }
        boolean urlFlag = Tools.parseBoolean(is_url, false);

        return this.editService.convertToChart(this.am, this.report, ctCross, cd, 
                gICategory, gIXValue, ty_name, urlFlag, dfi, 
                Tools.parseBoolean(ctChangeTitle, true), this.rptViewCenter);
    }

    /**
     * Converts a chart into a cross table that takes the chart's data set and its data inheritance
     * flag.
     */
    private Vector convertToCrossTab() throws ActionException, JRScheduleException {
        String comp_name = (String)this.props.get("comp_name");

        CrosstableInfo ci = (CrosstableInfo)this.props.get("crosstab_infomation");
        DisplayFieldInfo dfi = (DisplayFieldInfo)this.props.get("component_title_information");
        String ctChangeTitle = (String)this.props.get("modify_component_title");

        JetRptObject ctChart = (JetRptObject)this.view.nameToObject(comp_name);
        if (!(ctChart instanceof JetRptChartPlatform)) {
            throw new JRSInvalidParameterException(250004, new String[]{comp_name}, null);
        }

        JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet(ctChart);
        ci.setDataSet(dataSet);
        ci.setInheritDataSet(((JetRptChartPlatform)ctChart).dataInherit.get());

        return this.editService.convertToCorsstable(this.am, this.report, 
                ctChart, ci, dfi, Tools.parseBoolean(ctChangeTitle, true), 
                this.rptViewCenter);
    }

    /**
     * Fills the property tables of every column, row and summary field of ci from
     * getDefaultFieldProperties, after pointing ci at ds.
     */
    private void fillCrossTabFieldProperties(DataSet ds, CrosstableInfo ci) {
        ci.setDataSet((JetRptDataSet)ds);

        Vector vecCol = ci.getColumnFldInfos();
        for (int index = 0; index < vecCol.size(); index++) {
            CTHdFldInfo hdFldInfo = (CTHdFldInfo)vecCol.elementAt(index);
            String fieldName = hdFldInfo.get_fldname();
            String blName = hdFldInfo.get_blColumnName();

            Hashtable hexp = new Hashtable();
            // A BL name is resolved to its mapped column first; without one, the field name is
            // used directly.
            if ((blName != null) && (blName.trim().length() > 0)) {
                DataElementInfo dataElementInfo = (DataElementInfo)findBLNode(ds, 
                        blName);

                String origName = dataElementInfo.getRefMappingName();

                hexp = getDefaultFieldProperties(ds, origName, null);
            } else {
                hexp = getDefaultFieldProperties(ds, fieldName, null);
            }

            Enumeration ee = hexp.keys();
            while (ee.hasMoreElements()) {
                String key = (String)ee.nextElement();
                hdFldInfo.setProperty(key, (String)hexp.get(key));
            }

        }

        Vector vecRow = ci.getRowFldInfos();
        for (int index = 0; index < vecRow.size(); index++) {
            CTHdFldInfo hdFldInfo = (CTHdFldInfo)vecRow.elementAt(index);
            String fieldName = hdFldInfo.get_fldname();
            String blName = hdFldInfo.get_blColumnName();

            Hashtable hexp = new Hashtable();
            if ((blName != null) && (blName.trim().length() > 0)) {
                DataElementInfo dataElementInfo = (DataElementInfo)findBLNode(ds, 
                        blName);

                String origName = dataElementInfo.getRefMappingName();

                hexp = getDefaultFieldProperties(ds, origName, null);
            } else {
                hexp = getDefaultFieldProperties(ds, fieldName, null);
            }

            Enumeration ee = hexp.keys();
            while (ee.hasMoreElements()) {
                String key = (String)ee.nextElement();
                hdFldInfo.setProperty(key, (String)hexp.get(key));
            }

        }

        Vector vecStatistics = ci.getSummaryFldInfos();
        for (int index = 0; index < vecStatistics.size(); index++) {
            CTSumFldInfo sumFldInfo = (CTSumFldInfo)vecStatistics.elementAt(index);
            String fieldName = sumFldInfo.get_relativeField();
            String blName = sumFldInfo.get_blColumnName();
            Hashtable hexp = new Hashtable();

            if ((blName != null) && (blName.trim().length() > 0)) {
                DataElementInfo dataElementInfo = (DataElementInfo)findBLNode(ds, 
                        blName);
                // A summary field with a BL name gets defaults only when that name is a measure,
                // using the measure's own function; without a BL name the stored function is used.
                if ((dataElementInfo != null) && ((dataElementInfo instanceof MeasureInfo))) {
                    MeasureInfo mi = (MeasureInfo)dataElementInfo;
                    String measFun = mi.getAggFunction();
                    hexp = getDefaultFieldProperties(ds, 
                            dataElementInfo.getRefMappingName(), measFun);
                }
            } else {
                String aggFunc = sumFldInfo.get_aggFunc();
                hexp = getDefaultFieldProperties(ds, fieldName, aggFunc);
            }
            Enumeration ee = hexp.keys();
            while (ee.hasMoreElements()) {
                String key = (String)ee.nextElement();
                sumFldInfo.setProperty(key, (String)hexp.get(key));
            }
        }
    }

    /**
     * Applies a sort container chosen while browsing. The object is looked up twice, the second
     * time by its instance name, and objects that do not support browse sorting are rejected.
     */
    private Vector setBrowserSort() throws ActionException, JRScheduleException {
        String comp_name = (String)this.props.get("comp_name");
        JetRptSortContainer sortInfo = (JetRptSortContainer)this.props.get("sort_container");

        JetObject ctTabular = this.view.nameToObject(comp_name);
        JetRptObject source = (JetRptObject)this.view.nameToObject(ctTabular
                .getInstName());
        ReportTools.getDataContainer(source, true);

        if (!(ReportTools.supportBrowseSort(ctTabular))) {
            throw new JRSInvalidParameterException();
        }
        return this.editService.setBrowserSort(this.am, this.report, 
                ctTabular, this.rptViewCenter, sortInfo);
    }

    /**
     * Applies a browse filter expression to an object that supports browse actions, then traces
     * the view center's filters.
     */
    private Vector setBrowserFilter() throws ConditionException, ActionException, JRScheduleException {
        String comp_name = (String)this.props.get("comp_name");
        IExpression filter = (IExpression)this.props.get("filter_expression");

        JetObject ctTabular = this.view.nameToObject(comp_name);
        if (!(ReportTools.supportBrowseAction(ctTabular))) {
            throw new JRSInvalidParameterException();
        }
        Vector result = this.editService.setBrowserFilter(this.am, 
                this.report, ctTabular, this.rptViewCenter, filter);
        JRLog.trace(6, "after browse filter, filter: " + 
                this.rptViewCenter.getBrowseFilters());
        return result;
    }

    /**
     * Runs the go-to service on the named object with one-element arrays holding -1 and a null
     * DbValue.
     */
    private Vector performOp102() throws ActionException {
        String comp_name = (String)this.props.get("comp_name");

        JetRptObject ctObj = (JetRptObject)this.view.nameToObject(comp_name);

        GoToInfoCenter goToInfoCenter = this.rptViewCenter.getGotoInfoCenter();
        return this.editService.goTo(this.am, this.report, ctObj, null, 
                this.rptViewCenter, goToInfoCenter, new int[]{-1}, 
                new DbValue[]{null});
    }

    /**
     * Resets the go-to state of a section or table; other object kinds throw. The casts inside the
     * checks leave obj unchanged.
     */
    private Vector reset() throws ActionException, JRScheduleException {
        String comp_name = (String)this.props.get("comp_name");

        JetObject obj = this.view.nameToObject(comp_name);
        if ((obj instanceof JetRptSectionObject)) {
            obj = (JetRptObject)obj;
        } else if ((obj instanceof JetRptNewTable)) {
            obj = (JetRptNewTable)obj;
        } else {
            throw new JRSInvalidParameterException(250003, new String[]{comp_name}, null);
        }
        
        GoToInfoCenter goToInfoCenter = this.rptViewCenter.getGotoInfoCenter();
        return this.editService.resetGoTo(this.am, this.report, obj, 
                this.rptViewCenter, goToInfoCenter);
    }

    /**
     * Op 88 is implemented by subclasses.
     */
    protected abstract Vector performOp88() throws ActionException, JRScheduleException;

    private Vector insertTabular() throws ActionException, JRScheduleException {
        String comp_name = (String)this.props.get("parent_container");
        String colNum = (String)this.props.get("col_num");
        String rowNum = (String)this.props.get("row_num");
        String x = (String)this.props.get("x");
        String y = (String)this.props.get("y");
        String blName = (String)this.props.get("bl_name");
        String ty_name = (String)this.props.get("style_name");
        String is_url = (String)this.props.get("is_url");
        IExpressionInfo ei = (IExpressionInfo)this.props.get("pre_expression");
        boolean modifyPreExpression = Tools.parseBoolean((String)this.props
                .get("modify_pre_expression"), true);

        String cellW = (String)this.props.get("width");
        String cellH = (String)this.props.get("height");

        // parent_container must name a data container.
        JetRptObject container = (JetRptObject)this.view.nameToObject(comp_name);
        if (!(container instanceof JetRptDataContainer)) {
            throw new JRSInvalidParameterException(250004, new String[]{comp_name}, null);
        }
        DataSet dataSet = ReportTools.getDataSet(container);
        DataSet validateQueryInfo = dataSet;
        if (modifyPreExpression) {
            validateQueryInfo = createFieldDataSet(this.rptViewCenter, dataSet, 
                    container, blName, ei, this.actionEnv);
        }
        int columnNum = Integer.parseInt(colNum);
        int rowNum1 = Integer.parseInt(rowNum);
        int xPos = Integer.parseInt(x);
        int yPos = Integer.parseInt(y);
        JetRptTabular tabular = (JetRptTabular)createService.createTabula(
                columnNum, rowNum1, null);
        // The CSS named by style_name is applied to the new tabular before it is inserted.
        Vector tabulaVec = new Vector();
        tabulaVec.add(tabular);

        boolean urlFlag = Tools.parseBoolean(is_url, false);

        editPropService.applyCSS(null, null, tabulaVec, ty_name, urlFlag, 
                this.rptViewCenter);
        // The index of the container's page end object is used as insert position, or -1 when
        // there is none.
        JetRptPageEnd obj = findPageEnd((JetRptObject)container);
        int index = -1;
        if (obj != null) {
            index = obj.getIndexInChildren();
        }

        // A missing width or height counts as 0 pixels, and both are converted to units for the
        // total size.
        int width = cellW == null ? 0 : Integer.parseInt(cellW);
        int height = cellH == null ? 0 : Integer.parseInt(cellH);
        TabularLogic tabularLogic = ObjectLogicFactory.getTabularLogic();
        tabularLogic.setTotalWidth(tabular, Unit.convertPixelToUnit(width));
        tabularLogic.setTotalHeight(tabular, Unit.convertPixelToUnit(height));

        JetRptDataContainer oldContainer = findDataContainer((JetRptObject)container);

        // The same isDataSetChanged test as the other inserts; it is applied to the tabular after
        // the insert.
        boolean cancelLastActionForRstInfo = isDataSetChanged(
                oldContainer, validateQueryInfo, dataSet);

        Vector infos = this.insertService.insertTabula(this.am, 
                this.report, container, tabular, index, 
                Unit.convertPixelToUnit(xPos), Unit.convertPixelToUnit(yPos), 
                this.rptViewCenter);

        applyDataSet(tabular, validateQueryInfo, cancelLastActionForRstInfo);
        return infos;
    }

    private Vector insertCrossTab() throws ActionException, JRScheduleException {
        String comp_name = (String)this.props.get("parent_container");

        String x = (String)this.props.get("x");
        String y = (String)this.props.get("y");
        String blName = (String)this.props.get("bl_name");
        CrosstableInfo ci = (CrosstableInfo)this.props.get("crosstab_infomation");
        IExpressionInfo ei = (IExpressionInfo)this.props.get("pre_expression");
        DisplayFieldInfo dfi = (DisplayFieldInfo)this.props.get("component_title_information");
        String securityName = (String)this.props.get("security_name");

        String isIncreaseContainerHeight = (String)this.props.get("is_increase_container");

        String index = (String)this.props.get("index");
        String offset = (String)this.props.get("offset");
        String insertAsNewLine = (String)this.props.get("insert_as_new_line_type");

        JetRptObject container = (JetRptObject)this.view.nameToObject(comp_name);
        if (!(container instanceof JetRptDataContainer)) {
            throw new JRSInvalidParameterException(250004, new String[]{comp_name}, null);
        }

        // Replace mode needs an offset, no explicit index and a flow container; an explicit index
        // always means a normal insert. Example: offset 2 into a table cell replaces at offset 2,
        // while offset 2 plus index 0 inserts at index 0.
        boolean replace = false;
        int indexValue = index == null ? getDefaultInsertIndex((JetRptObject)container) : Integer.parseInt(index);
        int offsetValue = offset == null ? 0 : Integer.parseInt(offset);
        int insertAsNewLineValue = insertAsNewLine == null ? 0 : Integer.parseInt(insertAsNewLine);
        if (offset != null) {
            replace = true;
        }
        if (index != null) {
            replace = false;
        }

        if (!(supportsInsertInPlace((JetRptObject)container))) {
            replace = false;
        }

        DataSet dataSet = ReportTools.getDataSet(container);
        // createFieldDataSet runs here regardless of modify_pre_expression, which this handler
        // does not read.
        DataSet validateQueryInfo = createFieldDataSet(this.rptViewCenter, dataSet, 
                container, blName, ei, this.actionEnv);

        JetRptDataContainer oldContainer = findDataContainer((JetRptObject)container);

        boolean cancelLastActionForRstInfo = isDataSetChanged(
                oldContainer, validateQueryInfo, dataSet);
        // When the data set changed, the cross table is bound to the new one without inheritance,
        // and that data set takes security_name. Otherwise the container's data set is used, and
        // page headers, page footers, section page headers and footers, and detail panels are
        // rejected.
        if (cancelLastActionForRstInfo) {
            ci.setDataSet((JetRptDataSet)validateQueryInfo);
            ci.setInheritDataSet(false);
            ((JetRptDataSet)validateQueryInfo).secuName.set(securityName);
        } else {
            if ((container instanceof JetRptPageHeaderPanel) || 
                    (container instanceof JetRptPageFooterPanel) || 
                    (container instanceof JetRptSectionPageHeader) || 
                    (container instanceof JetRptSectionPageFooter) || 
                    (container instanceof JetRptDetailPanel)) {
                throw new JRSInvalidParameterException(250035, new String[]{comp_name}, null);
            }

            ci.setDataSet((JetRptDataSet)dataSet);
        }
        int x0 = Integer.parseInt(x);
        int y0 = Integer.parseInt(y);
        CreateCrossTabActionBuilder builder = new CreateCrossTabActionBuilder(ci, dfi);

        // The builder's first result element is the new cross table.
        Vector actions = builder.build().doAction();
        JetRptCTCrossTab crosstab = (JetRptCTCrossTab)actions.elementAt(0);
        Vector infos = null;
        boolean isIncrease = true;
        if (isIncreaseContainerHeight != null) {
            isIncrease = Tools.parseBoolean(isIncreaseContainerHeight, true);
        }
        if (!(replace)) {
            infos = this.insertService.insertCrosstable(this.am, 
                    this.report, container, crosstab, indexValue, 
                    Unit.convertPixelToUnit(x0), Unit.convertPixelToUnit(y0), 
                    isIncrease, this.rptViewCenter);
        } else {
            Vector targetObjs = new Vector();
            targetObjs.add(container);
            Vector newObjs = new Vector();
            newObjs.add(crosstab);
            Vector offsets = new Vector();
            Vector insertOrReplaceCols = new Vector();

            offsets.add(Integer.valueOf(offsetValue));
            insertOrReplaceCols.add(Integer.valueOf(insertAsNewLineValue));
            infos = this.insertService.replaceObjectsInDifferentParents(
                    this.am, this.report, targetObjs, newObjs, 
                    offsets, insertOrReplaceCols, false, isIncrease, 
                    this.rptViewCenter);
        }
        return infos;
    }

    private static int LinkToDetail;

    protected abstract Vector performOp87() throws ActionException;
    
    private static int tempFileIndex = 0;
    
    /**
     * 插入chart控件
     * 
     * @throws JRScheduleException
     *             业务逻辑异常信息.
     * @throws ActionException
     *             业务逻辑(Action)异常信息.
     */
    private Vector insertChartObject() throws ActionException, JRScheduleException
    {
        
        String parentName = (String) props.get("parent_container");
         
        String x = (String) props.get("x");
         
        String y = (String) props.get("y");
        
        String width = (String) props.get("width");
        
        String height = (String) props.get("height");
        
        String blName = (String) props.get("bl_name");
        
        ChartDefinition definition = (ChartDefinition) props.get("chart_infomation");
        
        GroupInfo categoryGroup = (GroupInfo) props.get("chart_category_group_info");
        
        GroupInfo seriesGroup = (GroupInfo) props.get("chart_series_group_info");
        
        String styleTemplatePath = (String) props.get("style_name");
        
        String isURL = (String) props.get("is_url");
        
        boolean isStyleInherit = Tools.parseBoolean((String)props.get("style_inherit"),false);
        
        IExpressionInfo preExpInfo = (IExpressionInfo) props.get("pre_expression");
        
        DisplayFieldInfo componentTitleInfo = (DisplayFieldInfo) props.get("component_title_information");
        
        String secuName = (String) props.get("security_name");
        
        String isIncreaseContainer = (String) props.get("is_increase_container");
        
        Hashtable properties = (Hashtable) props.get("properties");
        
        String index = (String) props.get("index");
        
        String offset = (String) props.get("offset");
        
        String insertAsNewLineType =  (String) props.get("insert_as_new_line_type");
        
        JetRptObject parent = (JetRptObject) view.nameToObject(parentName);
        
        if (!(parent instanceof JetRptDataContainer))
            throw new JRSInvalidParameterException(250004,new String[]{parentName},null);

        // 0: insert into the parent at an index, 1: replace in place at an offset
        int actionType = 0;
        int indexInt;
        if(index == null)
            indexInt = getDefaultInsertIndex(parent);
        else
            indexInt =  Integer.parseInt(index);
        int offsetInt = offset == null ? 0 : Integer.parseInt(offset);
        int insertAsNewLineTypeInt = insertAsNewLineType == null ? 0 : Integer.parseInt(insertAsNewLineType);
        // Same insert-or-replace choice as insertCrossTab, with actionType 1 meaning replace.
        if(offset!=null)
            actionType = 1;
        
        if(index!=null)
            actionType = 0;

        if(!this.supportsInsertInPlace((JetRptObject)parent))
            actionType = 0;
        
        DataSet rptDataSet = ReportTools.getDataSet(parent);
        DataSet newRptDataSet = createFieldDataSet(rptViewCenter, rptDataSet,
                (JetRptObject) parent, blName, preExpInfo, actionEnv);
        // security_name is set only on a data set that differs from the parent's.
        if(newRptDataSet!=null && !newRptDataSet.equals(rptDataSet))
            ((JetRptDataSet)newRptDataSet).secuName.set(secuName);
        boolean isRstFalse =  isDataSetChanged(findDataContainer((JetRptObject)parent),newRptDataSet,rptDataSet);
        int xInt = Integer.parseInt(x);
        int yInt = Integer.parseInt(y);
        int widthInt = -1,heightInt = -1;
        
        if(width!=null)
            widthInt = Integer.parseInt(width);
        
        if(height!=null)
            heightInt = Integer.parseInt(height);
        // The chart is the builder's first element. Group infos, default paper, extra properties
        // and, unless style_inherit is true, the CSS style are applied before sizing.
        JetRptChartPlatform chart = (JetRptChartPlatform) ((Vector)new CreateChartActionBuilder(definition,componentTitleInfo).build().doAction()).elementAt(0);
        if(categoryGroup!=null)
            chart.setCagegoryGroupInfo(categoryGroup);
        if(seriesGroup!=null)
            chart.setSeriesGroupInfo(seriesGroup);
        chart.getPaper().resetDefault(chart);
        //设置组件属性
        if(properties!=null)
        {
            new EditPropertyActionBuilder(report, chart, properties, new Hashtable()).build().doAction();
        }
        Vector comlist = new Vector();
        comlist.add(chart);
        boolean isChartFromURL = Tools.parseBoolean(isURL,false);        
        //赋CSS属性
        if(!isStyleInherit)
            editPropService.applyCSS(null,null,comlist,styleTemplatePath,isChartFromURL,rptViewCenter);
        
        // Resizing happens only when both width and height are given.
        if((width!=null)&&(height!=null))
            resizeChartPlatform(chart,Unit.convertPixelToUnit(widthInt),Unit.convertPixelToUnit(heightInt));
        
        applyDataSet( chart, newRptDataSet, isRstFalse);
        
        // In section page headers and footers, a chart that got no new data set is bound
        // explicitly to the parent's data set without inheritance; the parent must have one.
        if((parent instanceof JetRptSectionPageHeader)||(parent instanceof JetRptSectionPageFooter))
        {
            if(!isRstFalse)
            {
                chart.dataInherit.set(false);
                if(rptDataSet==null)
                    throw new JRSInvalidParameterException();
                else
                    chart.dataSet.setObject(rptDataSet);
            }
        }

        ObjectLogicFactory.getChartComponentLogic().setSameLevel(chart,parent);
        boolean ruleChange = true;
        if(isIncreaseContainer!=null)
            ruleChange = Tools.parseBoolean(isIncreaseContainer, true);

        Vector retVector = null;
        if(actionType==0)
            retVector = insertService.insertChart(am, report, (JetRptObject) parent,
                    chart, indexInt, Unit.convertPixelToUnit(xInt),
                    Unit.convertPixelToUnit(yInt), ruleChange, rptViewCenter);
        else
        {
            Vector oldV = new Vector();
            Vector insertedV = new Vector();
            Vector offsetV = new Vector();
            Vector asNewLineTypeV = new Vector();
            oldV.add((JetRptObject) parent);
            insertedV.add(chart);
            offsetV.add(Integer.valueOf(offsetInt));
            asNewLineTypeV.add(Integer.valueOf(insertAsNewLineTypeInt));
            retVector = 
                insertService.replaceObjectsInDifferentParents(am, report, oldV, insertedV, offsetV, asNewLineTypeV, false,ruleChange,rptViewCenter);
        }
        return retVector;
    }
    
    /**
     * Scales each child by the ratio of new to old platform size in units, then resizes the
     * platform; resize is called with pixel values converted from units. Example: width 12000 over
     * a platform width of 6000 gives ratio 2, so a child 3000 wide becomes 6000. A negative ratio
     * is used by its magnitude.
     */
    private void resizeChartPlatform(JetRptChartPlatform plat, int width, int height)
    {

        Vector child = plat.getChildren();
        double ratioW = (double)width/(double)plat.width.getUnit();
        double ratioH = (double)height/(double)plat.height.getUnit();
        for(int i=0;i<child.size();i++)
        {
            JRObjectTemplate obj = (JRObjectTemplate)child.get(i);
            int w = obj.width.getUnit();
            int h = obj.height.getUnit();
            if(ratioW!=1&&(child.get(i) instanceof JRObjectTemplate))
            {
                w = ratioW<0?(int)(obj.width.getUnit()*(-ratioW)):(int)(obj.width.getUnit()*ratioW);
            }
            
            if(ratioH!=1&&(child.get(i) instanceof JRObjectTemplate))
            {
                h = ratioH<0?(int)(obj.height.getUnit()*(-ratioH)):(int)(obj.height.getUnit()*ratioH);                    
            }
            obj.resize(Unit.convertUnitToPixel(w),Unit.convertUnitToPixel(h));
        }
        plat.resize(Unit.convertUnitToPixel(width),Unit.convertUnitToPixel(height));
    }
    
    /**
     * Returns the first direct child that is a page end, or null.
     */
    private JetRptPageEnd findPageEnd(JetRptObject container)
    {
        Vector children = container.getChildren();
        
        for(int i=0;i<children.size();i++)
        {
            Object obj = children.elementAt(i);
            if(obj instanceof JetRptPageEnd)
                return (JetRptPageEnd)obj;
        }
        return null;
    }
    
    /**
     * Splits the name on dots and needs at least three parts: the first two locate the queriable
     * in the universe, and the third must equal the business logic's name. Example: "S.Q.B" yields
     * the logic of queriable S.Q when that logic is named B, while "S.Q" gives null.
     */
    private JBusinessLogic findBusinessLogic(String blName)
    {
        String[] universeAndClass = JStringToolKit
                .splitString(blName, ".");
        if (universeAndClass.length < 3)
            return null;
        
        JetUQueriable uq = getUniverse().getQueriableByResourceName(
                universeAndClass[0], universeAndClass[1]);
        JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic()
                .getBusinessLogic(uq);
        if(bl.getName().equals(universeAndClass[2]))
            return bl;
        return null;
    }
    
    /**
     * Same split as findBusinessLogic; the view comes from the data set logic for the first two
     * parts and must be named after the third part.
     */
    private JBusinessView findBusinessView(String blName)
    {
        String[] universeAndClass = JStringToolKit.splitString(blName, ".");
        if (universeAndClass.length < 3)
            return null;
        JetUUniverse universe = getUniverse();
        universe.getQueriableByResourceName(universeAndClass[0], universeAndClass[1]);

        JBusinessView businessView = ObjectLogicFactory.getDataSetLogic().getBusinessView(
                universe, universeAndClass[0], universeAndClass[1]);
        if (businessView.getName().equals(universeAndClass[2]))
            return businessView;
        return null;
    }

    /**
     * Joins the three parts with dots, the form canUseBusinessView compares against and
     * findBusinessLogic splits apart.
     */
    protected String getQualifyBlName(String universe,String resource,String blName){
        return universe+"."+resource+"."+blName;
    }
    
    private Vector insertSectionObject() throws ActionException, JRScheduleException
    {
        
        String parentName = (String) props.get("parent_container");
        
        String x = (String) props.get("x");
         
        String y = (String) props.get("y");
        
        String blName = (String) props.get("bl_name");
        
        SectionObjectInfo secObjInfo = (SectionObjectInfo) props.get("sectionobject_infomation");
        
        IExpressionInfo preExpInfo = (IExpressionInfo) props.get("pre_expression");
        
        String secuName = (String) props.get("security_name");
        
        
        JetRptObject parent = (JetRptObject) view.nameToObject(parentName);
        
        if (!(parent instanceof JetRptDataContainer))
            throw new JRSInvalidParameterException(250004,new String[]{parentName},null);

        int xInt = Integer.parseInt(x);
        int yInt = Integer.parseInt(y);
        
        //处理复杂字段情况
        DataSet rptDataSet = ReportTools.getDataSet(parent);
        DataSet newRptDataSet = createFieldDataSet(rptViewCenter, rptDataSet, 
                (JetRptObject)parent, blName, preExpInfo, actionEnv);
        
        // When isDataSetChanged says so, the section object gets the new data set without
        // inheritance and the security name; otherwise it takes the parent's data set.
        boolean isRstFalse =  isDataSetChanged(findDataContainer((JetRptObject)parent),newRptDataSet,rptDataSet);
        if(isRstFalse)
        {
            secObjInfo.setDataSet((JetRptDataSet)newRptDataSet);
            secObjInfo.setInheritDataSet(false);
            ((JetRptDataSet)newRptDataSet).secuName.set(secuName);
        }
        else
            secObjInfo.setDataSet((JetRptDataSet)rptDataSet);
        
        JetRptSectionObject secObj = (JetRptSectionObject)((Vector)new CreateSectionObjActionBuilder(secObjInfo).build().doAction()).elementAt(0);
        
        // The section object is inserted at the index of the parent's page end, or -1 when there
        // is none.
        JetRptPageEnd pageEnd = findPageEnd((JetRptObject)parent);
        
        int pageEndIndex = -1;
        if(pageEnd!=null)
            pageEndIndex = pageEnd.getIndexInChildren();
        
        return insertService.insertSectionObject(am, report, (JetRptObject) parent, secObj,pageEndIndex,
                                        Unit.convertPixelToUnit(xInt), Unit.convertPixelToUnit(yInt),rptViewCenter);
    }
    
    /**
     * Hands old and new chart properties, definitions, group infos, style, title and
     * pre-expression to the service in one call. Without new properties, the old ones are sent as
     * the new value.
     */
    private Vector formatChart() throws JRScheduleException, ActionException
    {

        String compName = (String) props.get("comp_name");
        
        ChartDefinition definition = (ChartDefinition) props.get("chart_infomation");
        
        Object newProperties = props.get("properties");
        
        GroupInfo categoryGroup = (GroupInfo) props.get("chart_category_group_info");
        
        GroupInfo seriesGroup = (GroupInfo) props.get("chart_series_group_info");
        
        String cssName = (String) props.get("style_name");
        
        String isStyleCSS = (String) props.get("is_url");
        
        IExpressionInfo preExpInfo = 
            (IExpressionInfo) props.get("pre_expression");
        
        boolean isModifyPreExpression = Tools.parseBoolean((String)props.get("modify_pre_expression"),true);
        
        DisplayFieldInfo componentTitleInfo = (DisplayFieldInfo)props.get("component_title_information");
        
        String modifyComponentTitle = (String)props.get("modify_component_title"); 
        
        JetRptObject obj = (JetRptObject) view.nameToObject(compName);
        
        if (!(obj instanceof JetRptChartPlatform))
            throw new JRSInvalidParameterException(250004,new String[]{compName},null);

        boolean isChartFromURL = Tools.parseBoolean(isStyleCSS,false);
        
        ChartPlatformProperties oldProperties = ((JetRptChartPlatform )obj).getChartPlatformProperties();
        
        if(newProperties==null)
            newProperties = oldProperties;
        
        Vector undo = editService.formatChart(am,report,obj,
                 oldProperties, newProperties,
                 ((JetRptChartPlatform)obj).getDefinition(), definition,
                 ((JetRptChartPlatform)obj).getCategoryGropInfo(), categoryGroup, 
                 ((JetRptChartPlatform)obj).getSeriesGropInfo(), seriesGroup,
                 cssName,isChartFromURL,componentTitleInfo,
                 Tools.parseBoolean(modifyComponentTitle,true),preExpInfo,
                 isModifyPreExpression,rptViewCenter);
        
        return undo;
        
    }
    
    /**
     * Writes the report set to the temporary path as reportset<n>.rpt, where n cycles. With
     * saveBrowseInfo "true", a deep copy is saved instead, with the current browse filters and
     * sort containers written into the matching containers of the copy. Example with templateNum
     * unset: files 0 to 9 are written in turn, and after file 9 the counter returns to 0.
     */
    protected void saveTempate(){
        JetRptReportSet rptSet = getActionInfoCenterProvider().getRptSetCenter().getRptSet();
        JetRptReportSet targetRptSet = rptSet;
        if((System.getProperty("saveBrowseInfo")!=null) && System.getProperty("saveBrowseInfo").equals("true"))
        {
            targetRptSet = (JetRptReportSet)rptSet.deepDupWithName();
            targetRptSet.createNamingSystem();
            // A copy not yet initialised gets afterNewTree before names are looked up in it.
            if(!targetRptSet.isAfterInit())
                JetObject.afterNewTree(targetRptSet);
            
            /**
             * Save container filters
             */
            Map filters = rptViewCenter.getBrowseFilters();
            if(filters!=null && !filters.isEmpty())
            {
                Iterator iter = filters.keySet().iterator();
                String name;
                while(iter.hasNext())
                {
                    name = (String)iter.next();
                    JetObject obj = targetRptSet.nameToObject(name);
                    if(obj!=null && ReportTools.supportBrowseAction(obj))
                    {
                        // A filter that fails to convert is logged, and null is then stored as
                        // that container's filter.
                        IExpression filter = (IExpression)filters.get(name);
                        CvIExpression cvIExp = new CvIExpression();
                        JetFilterExpression jFilter = null;
                        try {
                            jFilter = cvIExp.cvIExpresstion(filter);
                        } catch (ConditionException e) {
                            JRLog.error(2,220019,new Object []{filter},e);
                        }
                        ((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).setBrowserJetFilterExpression((JetRptDataContainer)obj,jFilter,4098);
                    }
                }
            }
            
            /**
             * Save container sort container
             */
            Map sorts = rptViewCenter.getRptSortContainers();
            if(sorts!=null && !sorts.isEmpty())
            {
                Iterator iter = sorts.keySet().iterator();
                String name;
                while(iter.hasNext())
                {
                    name = (String)iter.next();
                    JetObject obj = targetRptSet.nameToObject(name);
                    if(obj!=null && ReportTools.supportBrowseAction(obj))
                    {
                        JetRptSortContainer sortCont = (JetRptSortContainer)sorts.get(name);
                        addSortContainer((JetRptDataContainer)obj,sortCont);
                    }
                }
            }
        }
        
        try {
            // Save errors are logged, and the counter still advances.
            ReportTools.saveToXml(targetRptSet,Env.temporaryPath + "reportset" + tempFileIndex + ".rpt");
        } catch (Exception e) {
            JRLog.error(2,e.getMessage(),e);
        }

        tempFileIndex++;
        int numberTemplates = 10;

        // templateNum overrides the cycle length of 10; text that does not parse is ignored.
        if(System.getProperty("templateNum")!=null){
            String templateNumStr = System.getProperty("templateNum");
            try{
                numberTemplates = Integer.parseInt(templateNumStr);
            } catch(Exception e){
                
            }
        }

        if ((tempFileIndex % numberTemplates) == 0) {
            tempFileIndex = 0;
        }
    }
    
    /**
     * Replaces any sort container already under the data container with the given one; a null sort
     * container only removes the old one and returns null.
     */
    private JetRptSortContainer addSortContainer(
            JetRptDataContainer dataContainer, JetRptSortContainer sortContainer) {
        if(findSortContainer(dataContainer) != null)
            removeSortContainer(dataContainer);
        if(sortContainer == null)
            return null;
        Object ret = ObjectLogicFactory.getBasicComponentLogic().add(dataContainer,sortContainer);
        return (JetRptSortContainer)ret;
    }
    
    /**
     * Returns the first direct child that is a sort container, or null.
     */
    private JetRptSortContainer findSortContainer(JetRptDataContainer dataContainer)
    {
        Vector vector = dataContainer.getChildren();
        for(int i=0;vector!=null && i<vector.size();i++)
        {
            Object obj = vector.elementAt(i);
            if(obj instanceof JetRptSortContainer)
                return (JetRptSortContainer)obj;
        }
        return null;
    }
    
    /**
     * Removes the first sort container child and returns what the remove call returns, or null
     * when there is none.
     */
    private JetRptSortContainer removeSortContainer(JetRptDataContainer dataContainer)
    {
        Vector vector = dataContainer.getChildren();
        for(int i=0;vector!=null && i<vector.size();i++)
        {
            Object obj = vector.elementAt(i);
            if(obj instanceof JetRptSortContainer)
            {
                return (JetRptSortContainer)ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)obj);
            }
        }
        return null;
    }
    
    /**
     * Undo, redo and cancel simply return the action manager's result list for that operation.
     */
    private Vector undo()
    {

        Vector undo = am.undoActionForRstInfo();
        return undo;
    }
    
    private Vector redo()
    {
        Vector redo = am.redoActionForRstInfo();
        return redo;
    }
    
    private Vector cancelLastAction()
    {
        return am.cancelLastActionForRstInfo();
    }

    /**
     * Edits properties and render properties of one named object, optionally changing its render
     * type as well.
     */
    private Vector changeObjectProperties() 
    	throws ActionException, JRScheduleException 
    {
    	
        String compName = (String) props.get("comp_name");
        
        Hashtable properties = (Hashtable)props.get("properties");
        Hashtable marks = (Hashtable)props.get("marks");
        Hashtable renderProperties = (Hashtable)props.get("render_properties");
        Hashtable renderMarks = (Hashtable)props.get("render_marks");
        
        String renderType = (String)props.get("render_type");
        Hashtable changeByFlags = (Hashtable)props.get("changeby_flag");
        Hashtable renderChangeByFlag = (Hashtable)props.get("render_changeby_flag");
        String isIncreaseContainer = (String) props.get("is_increase_container");
        
        JetRptObject obj = (JetRptObject) view.nameToObject(compName);

        // Missing tables become empty ones, so the services always receive six tables.
        if (renderProperties == null)
            renderProperties = new Hashtable();
        if (renderMarks == null)
            renderMarks = new Hashtable();
        if (renderChangeByFlag == null)
            renderChangeByFlag = new Hashtable();
        if (properties == null)
            properties = new Hashtable();
        if (marks == null)
            marks = new Hashtable();
        if (changeByFlags == null)
            changeByFlags = new Hashtable();
        
        // Changing a system field's type also resets its format to the first format available for
        // the new type, or to an empty string when the type has none or is not supported.
        if((obj instanceof JetRptSystemField) && (properties.containsKey(((JetRptSystemField)obj).fieldType.getName()))){
            String fieldTypeStr = (String)properties.get(((JetRptSystemField)obj).fieldType.getName());
            Vector formatVector = new Vector();
            DbColDesc colDesc = null;
            try {
                colDesc = JetRptSystemField.getColDescForType(JetRptSystemField.getFormatType(fieldTypeStr));    
            } catch (JRUnSupportedSpecialTypeException e) {
            }
            if(colDesc!=null)
                formatVector = ReportFormat.getMoreFormat(colDesc);
            properties.put(((JetRptSystemField)obj).format.getName(),formatVector.size()>0?formatVector.elementAt(0):"");
            marks.put(((JetRptSystemField)obj).format.getName(), new Boolean(false));
        }

        // Under actionEnv 1 a missing is_increase_container means false; otherwise it defaults to
        // true.
        if((actionEnv == 1) && (isIncreaseContainer==null))
            isIncreaseContainer = "false";
        
        boolean isIncreaseRule = Tools.parseBoolean(isIncreaseContainer,true);
        
        Vector undo = null;
        Vector objects = new Vector();
        objects.add(obj);
        // render_type, when present, changes the render type together with the properties;
        // otherwise only properties and render properties are edited.
        if(renderType!=null)
        {
            int newType = Integer.parseInt(renderType);
            undo = 
                editPropService.changeObjectsRenderTypeAndProperties(am, report, objects, newType, properties, marks,
                        changeByFlags, renderProperties, renderMarks, renderChangeByFlag, isIncreaseRule,rptViewCenter);
        }
        else
            undo = 
                editPropService.editObjectsPropertiesAndRenderProperties(am, report, objects, properties, marks, changeByFlags, 
                        renderProperties, renderMarks, renderChangeByFlag, isIncreaseRule,rptViewCenter);

        return undo;
    }
    
    
    /**
     * Applies property changes to several components in one call, with the same container-growth
     * default as changeObjectProperties.
     */
    private Vector editMultiComponentProperties() throws ActionException, JRScheduleException
    {
        MultiCompPropsParamInfo[]  multiData = (MultiCompPropsParamInfo[])props.get("multiple_component_properties_info");

        String isIncreaseContainer = (String) props.get("is_increase_container");
        
        if((actionEnv == 1) && (isIncreaseContainer==null))
            isIncreaseContainer="false";
        
        boolean isIncreaseRule = Tools.parseBoolean(isIncreaseContainer,true);
        
        Vector undo =
        editPropService.editObjectsPropertiesAndRenderProperties(am,report,view,multiData,isIncreaseRule,rptViewCenter);

        return undo;
    }

    /**
     * Sets a filter expression on a named data container through the edit service.
     */
    private Vector setContainerFilter() throws ConditionException, JRScheduleException
    {
        String compName = (String) props.get("comp_name");
        IExpression filterExpression = (IExpression) props.get("filter_expression");

        JetRptDataContainer dataContainer = (JetRptDataContainer) view.nameToObject(compName);
        
        Vector undo = editService.setDataContainerFilter(am,report,
                                dataContainer, filterExpression, rptViewCenter);
        
        return undo;
    }

    /**
     * 将分组或交叉表表头钻取到其他字段
     *
     * @return
     * @throws ConditionException
     * @throws JRScheduleException
     */
    private Vector performOp31() throws ConditionException,
        JRScheduleException {

        String componentName = (String) this.props.get(
            "comp_name");
        String drillSource = (String) this.props.get("drill_source");
        String drillDestination = (String) this.props.get("drill_destination");
        JetRptObject component = (JetRptObject) view.nameToObject(
            componentName);
        JetRptObject jetRptObject = (JetRptObject) view.nameToObject(drillSource);
        // Only group panels and cross table header fields can be drilled; anything else returns
        // null without an edit.
        if (!(jetRptObject instanceof JetRptGroupPanel) && !(jetRptObject instanceof JetRptCTHdDBField)) {
            return null;
        }
        // selectedColumn stays null, so the drill sends no selected value, and no filter
        // expression is passed.
        String selectedColumn = null;
        String keyColumn = drillDestination;
        JetRptDataSet dataSet = (JetRptDataSet) ReportTools.
            getDataSet(jetRptObject);
        Vector drillGroupToOther;
        if (jetRptObject instanceof JetRptGroupPanel) {
            drillGroupToOther = editService.drillGroupToOther(
                am, report, jetRptObject, selectedColumn, keyColumn, rptViewCenter);
        } else {
            JetRptCTHdDBField hDPropertiesPanel = (JetRptCTHdDBField) jetRptObject;
            // For a header field, the destination's mapped column supplies default field
            // properties, read from the source's own data set.
            Hashtable versionSel = this.getDefaultFieldProperties(dataSet,
                ( (DataElementInfo) this.findBLNode(dataSet,
                    keyColumn)).
                getRefMappingName(), null);
            drillGroupToOther = editService.drillCTColumnToOther(am,
                                                    report, component,
                                                    hDPropertiesPanel.isXheader.
                                                    get(),
                                                    hDPropertiesPanel.depth.get(),
                                                    "", selectedColumn,
                                                    keyColumn, versionSel, null, rptViewCenter);
        }
        return drillGroupToOther;
    }

    /**
     * 在容器中插入数据字段及其标题
     *
     * @return
     * @throws ActionException
     * @throws JRScheduleException
     */
    private Vector performOp75() throws ActionException,
        JRScheduleException {

        String componentName = (String) this.props.get(
            "comp_name");
        String componentTitleName = (String) this.props.get(
            "comp_title");
        String[] propertyNames = (String[]) (String[]) this.props.get(
            "field_names");
        String posx = (String) this.props.get("position_x");
        String posy = (String) this.props.get("position_y");
        String dhtmlView = (String) this.props.get("dhtml_view");
        IExpressionInfo mesField = (IExpressionInfo) this.props.get(
            "pre_expression");
        // modify_pre_expression and is_increase_container both default to true.
        boolean preExpression = Tools.parseBoolean((String) this.props.get(
            "modify_pre_expression"), true);
        String increaseValue = (String) this.props.get("is_increase_container");
        boolean increaseContainer = increaseValue == null ? true : Tools.parseBoolean(
            increaseValue, true);
        String indexValue = (String) this.props.get("index");
        String offsetValue = (String) this.props.get("offset");
        String lineTypeValue = (String) this.props.get("insert_as_new_line_type");
        Hashtable properties = (Hashtable) this.props.get(
            "properties");
        JetRptObject component = (JetRptObject) view.nameToObject(
            componentName);
        DataSet dataSet = ReportTools.getDataSet(component);
        // The object's data set must accept the business object named by dhtml_view; see
        // canUseBusinessView.
        if (!this.canUseBusinessView(dataSet, dhtmlView, component)) {
            throw new JRSCanNotInsertDataException();
        }
        int insertType = 0;
        // Insert mode follows the same offset, index and flow rules as insertCrossTab, with
        // insertType 1 meaning replace.
        int index = indexValue == null ? getDefaultInsertIndex(
            component) : Integer.parseInt(indexValue);
        int offset = offsetValue == null ? 0 : Integer.parseInt(offsetValue);
        int replace = lineTypeValue == null ? 0 : Integer.parseInt(lineTypeValue);
        if (offsetValue != null) {
            insertType = 1;
        }
        if (indexValue != null) {
            insertType = 0;
        }
        if (!this.supportsInsertInPlace(component)) {
            insertType = 0;
        }
        JetRptObject componentTitle = null;
        // comp_title names where the title goes; without it only the field is inserted.
        if (componentTitleName != null) {
            componentTitle = (JetRptObject) view.nameToObject(
                componentTitleName);
        }
        DataSet fieldDataSet = dataSet;
        if (preExpression) {
            fieldDataSet = this.createFieldDataSet(rptViewCenter, dataSet, component,
                                             dhtmlView, mesField,
                                             this.actionEnv);
        }
        String[] resourceNames = new String[propertyNames.length];
        String[] nodeNames = new String[propertyNames.length];
        // In the dhtml view the names are BL node names and the resource names are empty;
        // otherwise they are resource names and nodeNames stays null.
        if (dhtmlView != null) {
            for (int i = 0; i < propertyNames.length; i++) {
                resourceNames[i] = "";
                nodeNames[i] = propertyNames[i];
            }
        } else {
            resourceNames = propertyNames;
        }
        int x = Integer.parseInt(posx);
        int y = Integer.parseInt(posy);
        // dir is true when the enclosing table or section is not horizontal; a component in
        // neither keeps true.
        boolean dir = true;
        if (component instanceof JetRptTableCell) {
            dir = !findEnclosingTable(component).horizontal.get();
        } else {
            JetRptSectionObject aParent;
            if ( (aParent = findEnclosingSection(component)) != null) {
                dir = !( ( (JetRptSectionObject) aParent).horizontal.get());
            }
        }
        Vector components = component.getChildren();
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        // Negative pixel positions are clamped to 0 before conversion to units.
        int posX = Unit.convertPixelToUnit(x);
        int maxX = 0;
        int posY = Unit.convertPixelToUnit(y);
        int maxY = 0;
        // 非纵向排列时，新字段放在已有子对象的后面
        for (int i = 0; i < components.size(); i++) {
            JetRptObject child = (JetRptObject) components.elementAt(i);
            if (child instanceof JRObjectTemplate) {
                int childX = ( (JRObjectTemplate) child).x.getUnit();
                int childY = ( (JRObjectTemplate) child).y.getUnit();
                // Example for a horizontal layout: children at x 0 width 6000 and at x 6000 width
                // 3000 move posX to 9000, so the new field starts after the rightmost child.
                if (!dir && childX >= maxX) {
                    maxX = childX;
                    posX = maxX + ( (JRObjectTemplate) child).width.getUnit();
                }
                if (!dir && childY >= maxY) {
                    maxY = childY;
                    posY = maxY + ( (JRObjectTemplate) child).height.getUnit();
                }
            }
        }
        SimpleComponentLogic logic = ObjectLogicFactory.
            getSimpleComponentLogic();
        int fieldX = posX;
        int fieldY = posY;
        Vector localParents = new Vector();
        Vector localInsertCtrl = new Vector();
        IntVector intVector = new IntVector();
        IntVector localLocalParents = new IntVector();
        IntVector localLocalInsertCtrl = new IntVector();
        String rightBottomLevel = EnumerationConstant.FLOW_POSITION[2];
        // Only the first field name is used; one DB field and one title text field are built from
        // it.
        JetRptDBField dbField = generateDBField(fieldDataSet, resourceNames[0],
            nodeNames[0]);
        dbField.x.setUnitValue(fieldX);
        dbField.y.setUnitValue(fieldY);
        DataElementInfo elementInfo = (DataElementInfo) this.findBLNode(fieldDataSet, propertyNames[0]);
        // The field's style comes from the element's resource and aggregation function.
        genValidationContexts(fieldDataSet, elementInfo, dbField);
        dbField.position.set(rightBottomLevel);
        this.copyProperties(dbField, properties, null);
        String propertyTitle = elementInfo.getDisplayName();
        JetRptTextField textField = logic.createTextField(propertyTitle);
        textField.width.setUnitValue(6000);
        textField.height.setUnitValue(1037);
        textField.position.set(rightBottomLevel);
        textField.x.setUnitValue(fieldX);
        textField.y.setUnitValue(fieldY);
        String aggregateType = null;
        if (elementInfo != null && elementInfo instanceof MeasureInfo) {
            aggregateType = ( (MeasureInfo) elementInfo).getAggFunction();
        }
        // After the default style, the title's horizontal alignment is set to 0.
        applyDefaultStyle(this.getResourceEntity(fieldDataSet, elementInfo),
                           aggregateType,
                           textField);
        textField.HAlignment.set(Integer.valueOf(0));
        int fontStyle = 0;
        if (textField.bold.booleanValue()) {
            fontStyle |= 1; // 粗体
        }
        if (textField.italic.booleanValue()) {
            fontStyle |= 2; // 斜体
        }
        // 标题宽度取文本宽度加上内边距和边框
        int textWidth = Unit.convertPixelToUnit(TextBreaker.
            charsWidth(propertyTitle, FontSets.getFont(textField.fontName.get(),
                    fontStyle, textField.fontSize.getUnit(), Unit.getResolution()), false),
            Unit.getResolution()) +
            textField.leftPadding.getUnit() +
            textField.rightPadding.getUnit();
        // Example: text 2000 units wide, padding 100 on each side and borders of width 20 on both
        // sides give a title 2240 units wide.
        if (textField.left.getCurKey() != "None") {
            textWidth += textField.borderWidth.getUnit();
        }
        if (textField.right.getCurKey() != "None") {
            textWidth += textField.borderWidth.getUnit();
        }
        textField.width.setUnitValue(textWidth);
        // Entries are built as parallel lists: parent, object, index, and two lists holding 0 per
        // entry.
        localParents.add(component);
        localInsertCtrl.add(dbField);
        intVector.addElement(index);
        localLocalParents.addElement(0);
        localLocalInsertCtrl.addElement(0);
        // The test uses the container bound to the parent of the component's own container.
        boolean lastActionCancelled = this.isDataSetChanged(findDataContainer( (JetRptObject)
            findDataContainer(component).getParent()), fieldDataSet, dataSet);
        Vector vector;
        if (insertType == 0) {
            if (componentTitle != null) {
                // When the title goes into the same component as the field, both are inserted as
                // one group, with the field moved 300 units right of the title. A title in a
                // different component is added as a second entry at that component's default
                // index.
                if (componentTitle == component) {
                    localInsertCtrl.remove(dbField);
                    int titleRight = textField.x.getUnit() + textField.width.getUnit() + 300;
                    dbField.x.setUnitValue(titleRight);
                    Vector titleAndField = new Vector();
                    titleAndField.add(textField);
                    titleAndField.add(dbField);
                    localInsertCtrl.add(titleAndField);
                } else {
                    localParents.add(componentTitle);
                    localInsertCtrl.add(textField);
                    intVector.addElement(this.
                                         getDefaultInsertIndex(
                                             componentTitle));
                    localLocalParents.addElement(0);
                    localLocalInsertCtrl.addElement(0);
                }
            }
            vector = insertService.insertObjectsInDifferentParents(
                         this.am, report, localParents,
                         localInsertCtrl, intVector, localLocalParents,
                         localLocalInsertCtrl, increaseContainer, rptViewCenter);
        } else {
            // In replace mode the same grouping applies, but the field is shifted by the title's
            // width; a separate title component gets offset 0.
            Vector offsets = new Vector();
            Vector replaces = new Vector();
            offsets.add(Integer.valueOf(offset));
            replaces.add(Integer.valueOf(replace));
            if (componentTitle != null) {
                if (componentTitle == component) {
                    localInsertCtrl.remove(dbField);
                    dbField.x.setUnitValue(dbField.x.getUnit() +
                        textField.width.getUnit());
                    Vector titleAndField = new Vector();
                    titleAndField.add(textField);
                    titleAndField.add(dbField);
                    localInsertCtrl.add(titleAndField);
                } else {
                    offsets.add(Integer.valueOf(0));
                    localParents.add(componentTitle);
                    localInsertCtrl.add(textField);
                }
            }
            vector = insertService.replaceObjectsInDifferentParents(
                         this.am, report, localParents,
                         localInsertCtrl, offsets, replaces, false, increaseContainer, rptViewCenter);
        }
        // The data set is bound after the insert, to the container of the component looked up
        // again by instance name.
        this.applyDataSet(findDataContainer( (JetRptObject) view.
            nameToObject(component.getInstName())), fieldDataSet, lastActionCancelled);
        return vector;
    }

    /**
     * Sets the field's style through the data set logic, from the element's resource and, for fly
     * measures or measures, its aggregation function.
     */
    private void genValidationContexts(DataSet ds, DataElementInfo dim,
                                       JetRptField dbField) {
        String propValue = null;
        if (dim instanceof JetRptFlyMeasure) {
            propValue = ( (JetRptFlyMeasure) dim).getAggFunction();
        } else if (dim instanceof MeasureInfo) {
            propValue = ( (MeasureInfo) dim).getAggFunction();
        }
        ObjectLogicFactory.getDataSetLogic().setFieldStyle(getResourceEntity(ds, dim),
            propValue, dbField);
    }

    /**
     * 插入字段信息对应的字段及其标题
     *
     * @return
     * @throws ActionException
     * @throws JRScheduleException
     */
    private Vector performOp141() throws ActionException,
        JRScheduleException {

        String componentName = (String) this.props.get(
            "comp_name");
        DisplayFieldInfo[] fields = (DisplayFieldInfo[]) (DisplayFieldInfo[]) this.props.get(
            "field_ifno");
        String indexValue = (String) this.props.get("index");
        String offsetValue = (String) this.props.get("offset");
        String lineTypeValue = (String) this.props.get(
            "insert_as_new_line_type");
        String increaseValue = (String) this.props.get("is_increase_container");
        boolean increaseContainer = increaseValue == null ? true : Tools.parseBoolean(
            increaseValue, true);
        String dhtmlView = (String) this.props.get(
            "dhtml_view");
        JetRptObject component = (JetRptObject) view.nameToObject(
            componentName);
        // The target must be a container.
        if (!(component instanceof JetContainable)) {
            throw new JRSInvalidParameterException();
        }
        int relation = 0;
        int index = indexValue == null ? this.
                        getDefaultInsertIndex(component) : Integer.parseInt(
            indexValue);
        int offset = offsetValue == null ? 0 : Integer.parseInt(offsetValue);
        int replace = lineTypeValue == null ? 0 : Integer.parseInt(lineTypeValue);
        if (offsetValue != null) {
            relation = 1;
        }
        if (indexValue != null) {
            relation = 0;
        }
        if (!this.supportsInsertInPlace(component)) {
            relation = 0;
        }
        Vector versionSel = new Vector();
        Vector selectedColumnArr = new Vector();
        IntVector localSelectedColumn = new IntVector();
        IntVector selectedColumnOrder = new IntVector();
        IntVector localSetSelectedColumn = new IntVector();
        // With a dhtml view, each field info that has a name is matched to the resource of that
        // name in the view's database before copyResourceProperties. logicName is always null here.
        if (dhtmlView != null) {
            JetUResourceEntity entity = null;
            String logicName = null;
            for (DisplayFieldInfo fieldInfo : fields) {
                if (fieldInfo.getFieldName() != null) {
                    entity = this.getUniverse().
                        getDatabase(dhtmlView).
                        getResourceByName(fieldInfo.getFieldName());
                }
                this.copyResourceProperties(fieldInfo, entity, logicName);
            }
        }
        // Positions start at the component's default index even when index is given, and each
        // title takes the slot before its field. Example: two fields, the first with a title, at
        // default index 0 give title 0, field 1, field 2.
        int insertIndex = this.getDefaultInsertIndex(component);
        Vector result;
        if (relation == 0) {
            for (int i = 0; i < fields.length; i++) {
                DisplayFieldInfo fieldInfo = fields[i];
                DisplayFieldInfo title = fieldInfo.getTitle();
                if (title != null) {
                    versionSel.add(component);
                    localSelectedColumn.addElement(insertIndex);
                    selectedColumnArr.add(createField(null, title));
                    selectedColumnOrder.addElement(0);
                    localSetSelectedColumn.addElement(0);
                    insertIndex++;
                }
                versionSel.add(component);
                localSelectedColumn.addElement(insertIndex);
                selectedColumnArr.add(createField(null, fieldInfo));
                selectedColumnOrder.addElement(0);
                localSetSelectedColumn.addElement(0);
                insertIndex++;
            }
            result = insertService.insertObjectsInDifferentParents(this.
                am, report, versionSel, selectedColumnArr,
                localSelectedColumn, selectedColumnOrder,
                localSetSelectedColumn, increaseContainer, rptViewCenter);
        } else {
            // In replace mode all titles and fields go in as one group at the given offset.
            versionSel.add(component);
            Vector insertFields = new Vector();
            for (int i = 0; i < fields.length; i++) {
                DisplayFieldInfo title = fields[i].getTitle();
                if (title != null) {
                    insertFields.add(createField(null, title));
                }
                insertFields.add(createField(null, fields[i]));
            }
            selectedColumnArr.add(insertFields);
            Vector offsets = new Vector();
            Vector replaces = new Vector();
            offsets.add(Integer.valueOf(offset));
            replaces.add(Integer.valueOf(replace));
            result = insertService.replaceObjectsInDifferentParents(this.
                am, report, versionSel, selectedColumnArr,
                offsets, replaces, false, increaseContainer,
                rptViewCenter);
        }
        return result;
    }

    /**
     * 计算在父对象中的默认插入位置
     *
     * @param parentObject 父对象
     * @return 插入位置
     */
    private int getDefaultInsertIndex(JetRptObject parentObject) {
        int pos = 0;
        // Example: a report body on an ordinary page gives 1; a report body on a section page or
        // with no page gives 0; any other parent gives 0.
        if (parentObject instanceof JetRptReportBody) {
            JetRptPagePanel rptPagePanel = ObjectLogicFactory.getPageLogic().
                getPage(parentObject);
            if (rptPagePanel != null &&
                !(rptPagePanel instanceof JetRptSectionPagePanel)) {
                pos = 1;
            } else {
                pos = 0;
            }
        } else {
            pos = 0;
        }

        return pos;
    }

    /**
     * 判断父对象是否支持按偏移插入
     *
     * @param parentObject 父对象
     * @return 是否支持
     */
    private boolean supportsInsertInPlace(JetRptObject parentObject) {
        // Only these four kinds accept insertion at an offset; the handlers fall back to a normal
        // insert for any other parent.
        boolean bret = parentObject instanceof JetRptTableCell || parentObject instanceof JetRptTabularCell
                || parentObject instanceof JetRptReportBody || parentObject instanceof JetRptTextBox;
        return bret;
    }

    /**
     * 在容器中插入图片
     *
     * @return
     * @throws JRScheduleException
     * @throws ActionException
     */
    private Vector insertPicture() throws JRScheduleException,
        ActionException {

        // Inserts a picture into a container at a position, with an optional scaling mode and
        // extra properties.
        String componentName = (String) this.props.get(
            "comp_name");
        String imageFilePath = (String) this.props.get(
            "picture_name");
        String propName = (String) this.props.get("display_name");
        String posx = (String) this.props.get("position_x");
        String posy = (String) this.props.get("position_y");
        String value = (String) this.props.get("width");
        String y = (String) this.props.get("height");
        Integer sm = (Integer) this.props.get("picture_scalingmode");
        Hashtable roles = (Hashtable) this.props.get(
            "properties");
        String increaseValue = (String) this.props.get("is_increase_container");
        boolean increaseContainer = increaseValue == null ? true : Tools.parseBoolean(
            increaseValue, true);
        String indexValue = (String) this.props.get("index");
        String offsetValue = (String) this.props.get("offset");
        String lineTypeValue = (String) this.props.get("insert_as_new_line_type");
        JetRptObject component = (JetRptObject) view.nameToObject(
            componentName);
        // The target must be a container or a data container; anything else throws.
        if (component instanceof JetRptContainer || component instanceof JetRptDataContainer) {
            int insertType = 0;
            int index = indexValue == null ? getDefaultInsertIndex(component) : Integer.parseInt(indexValue);
            int offset = offsetValue == null ? 0 : Integer.parseInt(offsetValue);
            int replace = lineTypeValue == null ? 0 : Integer.parseInt(lineTypeValue);
            if (offsetValue != null) {
                insertType = 1;
            }
            if (indexValue != null) {
                insertType = 0;
            }
            if (!this.supportsInsertInPlace(component)) {
                insertType = 0;
            }
            // A missing position or size counts as 0.
            int posX = Integer.parseInt(posx == null ? "0" : posx);
            int posY = Integer.parseInt(posy == null ? "0" : posy);
            int width = Integer.parseInt(value == null ? "0" : value);
            int height = Integer.parseInt(y == null ? "0" : y);
            // The picture is created at the given width and height; display_name, position and
            // scaling mode are applied afterwards.
            JetRptPicture picture = ObjectLogicFactory.
                getSimpleComponentLogic().createSimplePicture(imageFilePath, width, height);
            picture.displayName.set(propName);
            picture.x.setUnitValue(posX);
            picture.y.setUnitValue(posY);
            if (sm != null) {
                picture.scalingMode.set(sm);
            }
            this.copyProperties(picture, roles, (Hashtable) null);
            Vector parents = new Vector();
            Vector components = new Vector();
            IntVector intVector = new IntVector();
            IntVector localParents = new IntVector();
            IntVector localInsertCtrl = new IntVector();
            Vector rst;
            if (insertType == 0) {
                parents.add(component);
                // An explicit index of -1 becomes the last child index for a report body on an
                // ordinary page, and stays -1 otherwise.
                if (index == -1) {
                    if (component instanceof JetRptReportBody) {
                        JetRptPagePanel rptPagePanel = ObjectLogicFactory.
                            getPageLogic().getPage(component);
                        if (rptPagePanel != null && rptPagePanel instanceof JetRptSectionPagePanel) {
                            intVector.addElement( -1);
                        } else {
                            intVector.addElement( ( (JetRptReportBody) component).
                                                 getChildren().size() - 1);
                        }
                    } else {
                        intVector.addElement( -1);
                    }
                } else {
                    intVector.addElement(index);
                }
                components.add(picture);
                localParents.addElement(0);
                localInsertCtrl.addElement(0);
                rst = insertService.insertObjectsInDifferentParents(this.
                    am, report, parents, components, intVector,
                    localParents, localInsertCtrl, increaseContainer,
                    rptViewCenter);
            } else {
                parents.add(component);
                components.add(picture);
                Vector offsets = new Vector();
                Vector replaces = new Vector();
                offsets.add(Integer.valueOf(offset));
                replaces.add(Integer.valueOf(replace));
                rst = insertService.replaceObjectsInDifferentParents(this.
                    am, report, parents, components, offsets, replaces,
                    false, increaseContainer, rptViewCenter);
            }
            return rst;
        } else {
            throw new JRSInvalidParameterException();
        }
    }

    /**
     * 根据资源名产生对应的新字段
     *
     * @param dataSet       产生字段对应的数据集
     * @param propertyName  需要产生的字段对应的资源名
     * @param propertyValue 字段对应的业务逻辑节点名
     * @return 产生的字段
     */
    private JetRptDBField generateDBField(DataSet dataSet, String propertyName,
                                                          String propertyValue) {
        SimpleComponentLogic logic = ObjectLogicFactory.
            getSimpleComponentLogic();
        JetRptDBField field = null;
        int type = 0;
        // With a resource name, the SQL type comes from that resource in the data set; otherwise
        // it comes from the BL node's resource and function.
        if (propertyName != null && propertyName.trim().length() != 0) {
            JetUResourceEntity node = (JetUResourceEntity)
                dataSet.getResourceByName(propertyName);
            if (node != null) {
                type = node.getColDesc().getSqlType();
            }
        } else {
            BLNode result = this.findBLNode(dataSet, propertyValue);
            if (result instanceof DataElementInfo) {
                this.getResourceEntity(dataSet, (DataElementInfo) result);
                type = this.getElementSqlType(dataSet, (DataElementInfo) result);
            }
        }
        // BLOB and LONGVARBINARY types create the DB field with 3 as last argument; every other
        // type, including 0 for an unknown one, uses 0.
        if (type == Types.BLOB || type == Types.LONGVARBINARY) {
            field = logic.
                    createDBField(propertyName, propertyValue, 3);
        } else {
            field = logic.
                    createDBField(propertyName, propertyValue, 0);
        }
        return field;
    }

    /**
     * Returns the SQL type of the element's resource, or 0 when no resource is found; for a fly
     * measure the type is mapped through its aggregation function.
     */
    private int getElementSqlType(DataSet dataSet, DataElementInfo info) {
        int sqlDataType = 0;
        JetUResourceEntity node = this.getResourceEntity(dataSet, info);
        if (node == null) {
            return sqlDataType;
        }
        sqlDataType = node.getColDesc().getSqlType();
        if (info instanceof JetRptFlyMeasure) {
            String funcName = ( (JetRptFlyMeasure) info).getAggFunction();
            sqlDataType = ObjectLogicFactory.getDataSetLogic().
                getFuncSqlType(funcName,
                               sqlDataType);
        }
        return sqlDataType;
    }

    /**
     * Finds the resource behind an element using the data set's universe, source, query, BL name
     * and resource type; a null element gives null.
     */
    private JetUResourceEntity getResourceEntity(DataSet ds, DataElementInfo mes) {
        if (mes == null) {
            return null;
        } else {
            return this.findResourceEntity(ds.getCurrentUniverse(), ds.getDataSourceName(),
                                             ds.getQueryName(), ds.getBlName(), ds.getDataResourceType(),
                                             mes);
        }
    } 
	
	/**
	 * A formula maps to its own formula entity; a fly measure maps to the resource of the field it
	 * is based on, resolved again in this universe; anything else maps to the resource named by
	 * its mapped column.
	 */
	private JetUResourceEntity findResourceEntity(JetUUniverse universe, String dataSource, String queryName, String blName, int dataResourceType, DataElementInfo rptFieldInfo) 
	{
		if(rptFieldInfo == null)
		{
			return null ;
		}
		JetUResourceEntity rstEntity = null; 
		if(rptFieldInfo instanceof JetRptFlyFormula )
		{ 
			 rstEntity = ((JetRptFlyFormula)rptFieldInfo).getJetUFormula();
		} else if (rptFieldInfo instanceof JetRptFlyMeasure)
		{
			// resolve the measure's base field and look that one up instead
			rptFieldInfo = (DataElementInfo)findBLNodeInUniverse(universe, dataSource, queryName, blName, dataResourceType, ((JetRptFlyMeasure)rptFieldInfo).getBasedFieldName()) ; 
			rstEntity = findResourceEntity(universe, dataSource, queryName, blName, dataResourceType, rptFieldInfo);
		}
		else{
			rstEntity = universe.getDatabase(dataSource).getResourceByName(rptFieldInfo.getRefMappingName());
		}
		return rstEntity; 
	} 
	
	
	/**
	 * Builds a system field of the info's type and render mode, then copies the info's properties
	 * and marks onto it.
	 */
	private JetRptSystemField createSystemField(DisplayFieldInfo info){
		int fieldType = info.getSystemFieldType(); 
		int renderMode = info.getRenderType();
     	JetRptSystemField rstDBField = ObjectLogicFactory.getSimpleComponentLogic().createSystemField(fieldType, renderMode);
 		Hashtable properties = info.getProperties();
 		Hashtable marks = info.getMarks();
 		copyProperties(rstDBField, properties, marks);
 		return rstDBField;
	}
	/**
	 * Builds the report field for a DisplayFieldInfo by field type: 9 gives a simple field with
	 * the display name, 10 a DB field through generateDBField, 37 a system field, and 344 a
	 * reference parameter field with the default parameter control action applied. Other types
	 * give null.
	 */
	private JetRptField createField(DataSet dataSet, DisplayFieldInfo fieldInfo){ 
		JetRptField rstDBField = null;
		int renderMode = fieldInfo.getRenderType(); 			 
		int fieldType = fieldInfo.getFieldType(); 
    	String fieldID = fieldInfo.getFieldName();
 		String rptName = fieldInfo.getBLName();
 		
 		// A missing position property is first set to the same flow position the other inserts
 		// use.
 		if(fieldInfo.getProperty("position") == null)
		{
			fieldInfo.setProperty("position", EnumerationConstant.FLOW_POSITION[2]);
		}
 		switch (fieldInfo.getFieldType()) {
			case 9:
				String fieldCaption = fieldInfo.getDisplayName();
				rstDBField = ObjectLogicFactory.getSimpleComponentLogic().createSimpleField( fieldCaption, rptName, fieldType, renderMode);
				break;
 			case 10:
 				rstDBField = generateDBField(dataSet, fieldID , rptName ) ;
 				break ;
 			case 37 :
				  return createSystemField(fieldInfo) ;
 			case 344: 
 					rstDBField = ObjectLogicFactory.getSimpleComponentLogic().createRefParameterField(fieldInfo.getFieldName(), fieldInfo.getDataSourceName());
 					ObjectLogicFactory.getControlObjectLogic().appliedParamCtrlDefAction((JetRptRefParameterField)rstDBField);
 					break;
 			default:
 				return null;
		}
 		Hashtable properties = fieldInfo.getProperties();
 		Hashtable marks = fieldInfo.getMarks();
 		// Properties and marks are copied first and the display name is set afterwards, so a
 		// display name among the properties is overwritten.
 		copyProperties(rstDBField, properties, marks);
 		rstDBField.displayName.set(fieldInfo.getDisplayName());
 		return rstDBField;
	}
	
	
	/**
	 * Copies values onto properties the target already has; unknown names are ignored, and column,
	 * reference and BL column properties are left untouched. With a mark of true, the raw value
	 * goes through setChangeByObject; otherwise the value must be a String and is set as a unit
	 * value.
	 */
	private void copyProperties(JetRptObject tarObj, Hashtable properties, Hashtable marks)
	{
    	if(tarObj == null || properties == null )
    	{
    		return;
    	} 
    	Hashtable tarProps = tarObj.getProperties();
    	Enumeration propKeys = properties.keys();
 		
    	while(propKeys.hasMoreElements()){
    		String name = (String)propKeys.nextElement();
			JetProperty jetProp = (JetProperty)tarProps.get(name);
			if(jetProp != null){
                // column and reference bound properties are left untouched
                if( !( jetProp instanceof JetColumnable
                        || jetProp instanceof JetReference
                        ||    jetProp instanceof JetBLColumnable ))
                {
                    if(marks != null)
                    {
                        Boolean mark = (Boolean) marks.get(name);
                        if( mark != null && mark.booleanValue() )
                        {
                            jetProp.setChangeByObject(properties.get(name));
                        }
                        else
                        {
                            jetProp.setUnitValue((String)properties.get(name));
                        }
                    } else
                    {
                        jetProp.setUnitValue((String)properties.get(name));
                    }
                }
			}
		}
	}

	

	private Vector insertTable() throws ActionException, JRScheduleException{
			
			String parentContainName = (String)props.get("parent_container");
			String x = (String)props.get("x");
			String y = (String)props.get("y");
			String rptName = (String)props.get("bl_name");
			TableInfo table_information = (TableInfo)props.get("table_infomation");
			String col_num = (String)props.get("col_num");
			String styleFile = (String)props.get("style_name");
			boolean styleInherit = Tools.parseBoolean((String)props.get("style_inherit"), true);
			IExpressionInfo aInfo = (IExpressionInfo)props.get("pre_expression");
			
			DisplayFieldInfo componentTitleInfo = (DisplayFieldInfo)props.get("component_title_information");
			String securityName = (String)props.get("security_name");
			String isIncreaseContainer = (String)props.get("is_increase_container"); 
			
			String indexStr = (String)props.get("index");

			String offsetStr = (String)props.get("offset");

			String insertTypeStr = (String)props.get("insert_as_new_line_type"); 			
			
			JetRptObject parentObj = (JetRptObject)view.nameToObject(parentContainName);
			if(!(parentObj instanceof JetRptDataContainer)){
				
				throw new JRSInvalidParameterException(250004, new String[]{ parentContainName }, null);
				
			}
			
			Vector vDataContainer;
			int index;
			int offset;
			int insertAsNewLineType;
			boolean hasContainer;
			if (indexStr != null) {
				index = Integer.parseInt(indexStr);
			}
			else {
				index = getDefaultInsertIndex(parentObj);
			}
			offset = (offsetStr == null ? 0 : Integer.parseInt(offsetStr));
			insertAsNewLineType = (insertTypeStr == null ? 0 : Integer.parseInt(insertTypeStr));
			// an offset means the table replaces the container's content; an explicit index wins
			hasContainer = (offsetStr != null);
			if (indexStr != null) {
				hasContainer = false;
			}
			if (!supportsInsertInPlace(parentObj)) {
				hasContainer = false;
			}
			
			DataSet rptFieldInfo = ReportTools.getDataSet(parentObj);
			// createFieldDataSet runs here unconditionally.
			DataSet backupDataSet = createFieldDataSet(rptViewCenter, rptFieldInfo, parentObj, rptName, aInfo, actionEnv);
			JetRptDataContainer dataContainer = findDataContainer(parentObj);
			boolean isSimDSChanged = isDataSetChanged(dataContainer, backupDataSet, rptFieldInfo);
	 		
			int posX = Integer.parseInt(x);
			int posY = Integer.parseInt(y);
	
			JetRptNewTable com = null;
			// With a TableInfo, the table is built from it and bound to the new or the parent's
			// data set. Without one, col_num must be at least 1, and a plain table with that many
			// columns is built.
			if(table_information!=null){
				if(isSimDSChanged==true){  
		        	 table_information.setDataSet((JetRptDataSet)backupDataSet);
		        	 table_information.setInheritDataSet(false);
		        	 ((JetRptDataSet)backupDataSet).secuName.set(securityName);
		         }else{
		        	 table_information.setDataSet((JetRptDataSet)rptFieldInfo);
		         }  
			   com = (JetRptNewTable)createService.createTable(table_information, componentTitleInfo);
			}
            else {
                if(col_num == null){ 
                    throw new JRSInvalidParameterException(250004, new String[]{"info: " + table_information + "   colNum: " + col_num}, null);
                }
                
                int colNum = Integer.parseInt(col_num);
                if (colNum < 1) {
                	throw new JRSInvalidParameterException(250004, new String[]{ col_num }, null);
                }
                com = (JetRptNewTable) createService.createTable(colNum, null, componentTitleInfo);
            	// When style inheritance is off, a blank style name, or one whose lower-case form
            	// ends in none*.css, falls back to the CSS file of the parent's view.
            	if(!styleInherit){
            		Vector nameCount = new Vector();
					nameCount.add(com);
            		
            		if(styleFile==null||styleFile.trim().length()==0||styleFile.toLowerCase().endsWith("none*.css")){
 
	            			styleFile = ObjectLogicFactory.getViewLogic().getCSSFileName(parentObj);
            		}   
                	com.styleFile.set(styleFile);
                	com.styleInherit.set(false);
	           		
                }
                // Only the plain table is bound here; a TableInfo table got its data set before
                // creation.
                applyDataSet(com, backupDataSet, isSimDSChanged);
            } 
            boolean isIncrease = true;
            if (isIncreaseContainer != null) {
                isIncrease = Tools.parseBoolean(isIncreaseContainer, true);
            }
            // Replace mode puts the table at the offset; otherwise it is inserted at the index and
            // pixel position converted to units.
            if (hasContainer) {
                Vector comV = new Vector();
                comV.add(parentObj);
                
                Vector newComV = new Vector();
                newComV.add(com);
                
                Vector indexV = new Vector();
                Vector ILT_V = new Vector();
                indexV.add(new Integer(offset));
                ILT_V.add(new Integer(insertAsNewLineType));
                
                vDataContainer = insertService.replaceObjectsInDifferentParents(am, report, comV, newComV, indexV, ILT_V, false, isIncrease, rptViewCenter);
            }
            else {
                vDataContainer = insertService.insertTable(am, report, parentObj, com, index, Unit.convertPixelToUnit(posX), Unit.convertPixelToUnit(posY), isIncrease, rptViewCenter);
            } 
            
            return vDataContainer;
	}


	/**
	 * Only sections and tables accept this sort; the data container is found through the object
	 * looked up again by instance name.
	 */
	private Vector setBrowserSortByOther() throws ActionException, JRScheduleException{ 
		
		String compName =  (String)props.get("comp_name");
		String lableName =  (String)props.get("mapping_name");
		String boolSTR = (String)props.get("is_asc");
		
        JetObject setObj = view.nameToObject(compName);
        JetRptDataContainer setDC = ReportTools.getDataContainer((JetRptObject) view.nameToObject(setObj.getInstName()), true);
        
        if ((setDC instanceof JetRptSectionObject) || (setDC instanceof JetRptNewTable)) {
        	// 0 ascending, 1 descending, 3 when is_asc is not a valid boolean
        	byte type = (Tools.isValidBooleanStr(boolSTR) ? (byte) (Tools.parseBoolean(boolSTR, true) ? 0 : 1) : 3);
        	Vector vUndo = editService.setBrowserSortByOther(am, report, setObj, rptViewCenter , lableName, type);
            return vUndo;
        }
        
        throw new JRSInvalidParameterException();
	}
	
	/**
	 * Returns the y index of the row's first cell, or -1 when the row has no cells.
	 */
	private int getFirstCellYIndex(JetRptTableRowObject row) {
		Vector rowChildren = row.getChildren();
		for(int j=0 ; rowChildren != null && j < rowChildren.size(); j++)
		{
			JetObject child = (JetObject)rowChildren.elementAt(j) ;
			if (child instanceof JetRptTableCell) {
				JetRptTableCell cell = (JetRptTableCell) child;
				return cell.getYIndex();
			}
		} 
		return -1;
	}

	/**
	 * Rebinds one table column to another field, editing the existing detail field and header
	 * title when present and inserting new ones otherwise.
	 */
	private Vector replaceTableColumnField() throws ActionException, JRScheduleException{
			
			String compName = (String)props.get("comp_name"); 
			String colIndex = (String)props.get("column_index");
			String fieldName = (String)props.get("field_name");
			String fieldCaption = (String)props.get("dhtml_view");
			IExpressionInfo aInfo = (IExpressionInfo)props.get("pre_expression");
			String debugInf = (String)props.get("modify_pre_expression");
			boolean modifyPreExpression = Tools.parseBoolean(debugInf, true);
			
			JetObject tab =  (JetObject) view.nameToObject(compName);
			JetRptObject jetRptObj = (JetRptObject) tab;
			DataSet dataSet = ReportTools.getDataSet(jetRptObj);
			
 			if(!canUseBusinessView(dataSet, fieldCaption, jetRptObj)){
				throw new JRSCanNotInsertDataException() ;
 			}
			
 			// in the dhtml view the field is bound by its BL column name
 			String queryFieldName = "";
 			String blColumnName = "";
 			if (fieldCaption != null)
 			{
 				blColumnName = fieldName;
			} else 
			{
				queryFieldName = fieldName;
			}
 			
			// The detail and header rows are the first found by findDetailPanel and
			// findHeaderPanel. The column is located in each row by its first-cell y index and
			// column_index, and a table without detail cells refuses the change.
			JetRptTableDetail TableDetailRow = (JetRptTableDetail) findDetailPanel((JetRptNewTable)tab) ;
			JetRptObject TableTitleRow = findHeaderPanel((JetRptNewTable)tab) ;
			int colIndexV = Integer.parseInt(colIndex);
			int bet = -1 ;
			if(TableDetailRow != null ) {
				 bet = getFirstCellYIndex(TableDetailRow);
			} 
					
			JetRptTableCell Dobj = null ;
			
			if(bet >= 0){
				Dobj = ObjectLogicFactory.getTableLogic().getTableCell((JetRptNewTable)tab,bet,colIndexV) ;
			}
			else{
				throw new JRSCanNotInsertDataException() ;
			}
			// DB fields already in the detail cell, and text fields in the matching header cell,
			// decide between editing and inserting.
			Vector DobjBackup = new Vector() ;
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(Dobj, JetRptDBField.class, DobjBackup) ;
			
			JetRptTableCell rowTableS = null ;
			int  betS = -1 ;
			Vector STextBackup_new = new Vector () ;
			betS = getFirstCellYIndex((JetRptTableRowObject)TableTitleRow);
			if(betS >= 0) { 
				rowTableS = ObjectLogicFactory.getTableLogic().getTableCell((JetRptNewTable)tab,betS,colIndexV) ;  
				ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rowTableS, JetRptTextField.class, STextBackup_new) ;
			}
			
			DataSet backupDataSet = dataSet ; 
			if(modifyPreExpression)
			{
				backupDataSet = createFieldDataSet(rptViewCenter, dataSet, jetRptObj, fieldCaption, aInfo, actionEnv);
			}
			// Render type 4 is used unless the new element's SQL type is binary, which switches it
			// to 3.
			int renderMode1 = 4;
			DataElementInfo rptFieldInfo = (DataElementInfo)findBLNode(backupDataSet, fieldName);
			String aggFuncName = null ;
			// Element type 5 is handled as a measure, as in findMeasureInfo, and supplies the
			// aggregation function.
			if(rptFieldInfo.getElementType() == 5 ){
				
				aggFuncName = ((MeasureInfo)rptFieldInfo).getAggFunction();
			}
			
			boolean changeRT = false;
			Vector jetRptDBFields = null;
			
			jetRptDBFields = DobjBackup;
			Vector STextBackup = STextBackup_new ;
			
			Vector vUndo;
			// When the detail cell already holds a DB field, only the first such field is edited:
			// its BL column changes, and if the old column's SQL type differs from the new one,
			// format and alignments are reset to the new column's defaults.
			if (jetRptDBFields != null && jetRptDBFields.size() > 0)
			{
				Hashtable properties = new Hashtable();
				Hashtable marks = new Hashtable() ;
				Hashtable renderModes = new Hashtable();
				JetRptDBField rptFieldBackup = (JetRptDBField) jetRptDBFields.elementAt(0);
				if(rptFieldBackup != null) {
					Hashtable cellProps = new Hashtable();
					Hashtable cashprop = new Hashtable() ;
					cellProps.put(rptFieldBackup.blColumnName.getName(),blColumnName);
					cashprop.put(rptFieldBackup.blColumnName.getName(),false) ;
					// The old type is read from the original data set by the field's current BL
					// column.
					int dataSQLType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName(), true, rptFieldBackup.blColumnName.get());
					int type = getElementSqlType(backupDataSet, rptFieldInfo);
					
					// binary column types (LONGVARBINARY, BLOB)
					if (type == -4 || type == 2004 ) {
						renderMode1 = 3;
						if (renderMode1 != rptFieldBackup.getJetRptMode().getCurrentRender().getRenderType()) {
							changeRT = true;
						}
					}
					if(dataSQLType != type ){
						
						Vector formatV = ObjectLogicFactory.getDataSetLogic().getDataFormat(getResourceEntity(backupDataSet, rptFieldInfo), aggFuncName);
						
						cellProps.put(rptFieldBackup.format.getName(), formatV);
						cashprop.put(rptFieldBackup.format.getName(), false) ;
						// The format list is stored first and then replaced by its first entry
						// when there is one.
						if(formatV.size() > 0)
						{
							cellProps.put(rptFieldBackup.format.getName(), formatV.get(0));
							cashprop.put(rptFieldBackup.format.getName(), false) ;
						}
						
						String halign = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(getResourceEntity(backupDataSet, rptFieldInfo), aggFuncName) ;
						cellProps.put(rptFieldBackup.HAlignment.getName(), halign);
						cashprop.put(rptFieldBackup.HAlignment.getName(), false) ;
						
						String valign = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(getResourceEntity(backupDataSet, rptFieldInfo), aggFuncName);
						cellProps.put(rptFieldBackup.VAlignment.getName(), valign);
						cashprop.put(rptFieldBackup.VAlignment.getName(), false) ;
					}
					
					properties.put(rptFieldBackup, cellProps);
					marks.put(rptFieldBackup, cashprop) ;
					renderModes.put(rptFieldBackup, new Integer(renderMode1));
				}
				// The header's first text field takes the new display name and copies the
				// alignments chosen for the DB field.
				if(STextBackup != null && STextBackup.size() > 0 ){
					JetRptTextField rptFiledBackupS = (JetRptTextField)STextBackup.elementAt(0) ;
					Hashtable celProps = new Hashtable() ;
					Hashtable cashprop = new Hashtable() ;
					
					String displayName = ((DataElementInfo)findBLNode(backupDataSet, fieldName)).getDisplayName();
					 
					// the title takes over the alignment of the data field
					Object halign = null ;
					if(rptFieldBackup != null && properties.get(rptFieldBackup) != null ){
						halign = ((Hashtable)properties.get(rptFieldBackup)).get(rptFieldBackup.HAlignment.getName()) ;
					
					}
					if(halign != null ){
						celProps.put(rptFiledBackupS.HAlignment.getName(), halign) ;
						cashprop.put(rptFiledBackupS.HAlignment.getName(), false) ;
					}
					Object tempV = null;
					if(rptFieldBackup != null && properties.get(rptFieldBackup) != null){
						tempV = ((Hashtable)properties.get(rptFieldBackup)).get(rptFieldBackup.VAlignment.getName()) ;
					}
					if(tempV != null ){
						celProps.put(rptFiledBackupS.VAlignment.getName(), tempV) ;
						cashprop.put(rptFiledBackupS.VAlignment.getName(), false);
					}
										
					celProps.put(rptFiledBackupS.text.getName(), displayName) ;
					cashprop.put(rptFiledBackupS.text.getName(), false) ;
					
					properties.put(rptFiledBackupS, celProps) ;
					marks.put(rptFiledBackupS, cashprop) ;
					renderModes.put(rptFiledBackupS, new Integer(renderMode1)) ;
				}
				
				// A render type change needs the combined service; otherwise a plain property edit
				// is enough.
				if (changeRT){
					try {
						vUndo = editPropService.changeObjectsRenderTypesAndProperties(am, report, renderModes, properties, marks, new Hashtable(), new Hashtable(), rptViewCenter);
					} catch (ActionException jetEx) {
					    throw new JRScheduleException(jetEx) ;
					}
				}
				else {
					vUndo = editPropService.editObjectsProperties(am, report, properties, marks, rptViewCenter);
				}
			} else {
				// With no DB field in the detail cell, a new title and DB field are inserted into
				// the header and detail cells at index -1, and the title gets the default style.
				SimpleComponentLogic comLogic = ObjectLogicFactory.getSimpleComponentLogic();
				JetRptDBField rptDBField = generateDBField(backupDataSet, queryFieldName , blColumnName ) ;
				genValidationContexts(backupDataSet, rptFieldInfo, rptDBField);
				
				rptDBField.position.set(EnumerationConstant.FLOW_POSITION[2]);
				JetRptField textField = comLogic.createTextField(rptFieldInfo.getDisplayName());
				textField.width.setUnitValue(6000);
				textField.height.setUnitValue(1037);
				textField.position.set(EnumerationConstant.FLOW_POSITION[2]);
				
				String aggFunction = null ;
				if(rptFieldInfo != null && rptFieldInfo instanceof MeasureInfo)
				{
					aggFunction = ((MeasureInfo)rptFieldInfo).getAggFunction() ;
				}
				
				applyDefaultStyle(getResourceEntity(backupDataSet, rptFieldInfo), aggFunction, textField);
				
				Vector components = new Vector();
				components.add(textField);
				components.add(rptDBField);
				  
				Vector parents = new Vector();
				parents.add(rowTableS) ; 
				parents.add(Dobj) ;
				
				IntVector relIndice = new IntVector();
				relIndice.addElement(-1);
				relIndice.addElement(-1);
				IntVector insertAsNewLineTypes = new IntVector();
				insertAsNewLineTypes.addElement(0);
				insertAsNewLineTypes.addElement(0);
				
				IntVector positions = new IntVector();
				positions.addElement(0);
				positions.addElement(0);  
				
				boolean isSimDSChanged = isDataSetChanged(findDataContainer((JetRptObject)jetRptObj.getParent()), backupDataSet, dataSet);
				vUndo = insertService.insertObjectsInDifferentParents(am, report, parents, components, relIndice, insertAsNewLineTypes, positions, true, rptViewCenter);
				applyDataSet(findDataContainer((JetRptObject)view.nameToObject(jetRptObj.getInstName())), backupDataSet, isSimDSChanged);
		}
		return vUndo ;
	}

	/**
	 * Removes a single named object; an unknown name throws before any change.
	 */
	private Vector removeObject() throws JRScheduleException{
        String comName = (String)props.get("comp_name");
        JetObject comp = (JetObject)view.nameToObject(comName);
        if( comp == null )
        {
        	throw new JRSInvalidParameterException(250004, new String[]{ comName }, null);
        }
        
        Vector vComp = new Vector();
        vComp.add(comp);
        
        Vector vUndo = removeService.removeObjects (am, report, vComp, rptViewCenter ) ;
        return vUndo;
    }
	
	/**
	 * Parses each column index string and hides those columns in one call.
	 */
	private Vector hideTableColumns() throws JRScheduleException{
        String comName = (String)props.get("comp_name");
        String[] colIndex = (String[])props.get("column_index");

		int[] indices = new int[colIndex.length];
		for(int i = 0; i< colIndex.length; i++){
			indices[i] = Integer.parseInt(colIndex[i]);
		}

		JetRptObject rptObj = (JetRptObject) view.nameToObject(comName);
		
		Vector vUndo = editService.hideTableColumn(am, report, rptObj, indices, rptViewCenter);
		return vUndo;
	}
	
	/**
	 * Parses each column index string and shows those columns in one call.
	 */
	private Vector showTableColumns() throws JRScheduleException{
        String comName = (String)props.get("comp_name");
        String[] colIndex = (String[])props.get("column_index");

		int[] indices = new int[colIndex.length];
		for(int i = 0; i< colIndex.length; i++){
			indices[i] = Integer.parseInt(colIndex[i]);
		}

		JetRptObject rptObj = (JetRptObject) view.nameToObject(comName);
	
		Vector vUndo = editService.showTableColumn(am, report, rptObj, indices, rptViewCenter);
		return vUndo;
	}


    private Vector performOp40() throws ConditionException, JRScheduleException {
		String uuid = (String) props.get("comp_name");
		String gpUuid = (String) props.get("group_name");
		String createCol = (String) props.get("field_name");
		DbValueComparer vi = (DbValueComparer) props.get("value_info");
		IExpression fe = (IExpression) props.get("filter_expression");

		JetRptObject cur_obj = (JetRptObject) this.view.nameToObject(uuid);
		if (cur_obj instanceof JetRptSectionObject
				|| cur_obj instanceof JetRptNewTable) {
			// 只有在sectiondata或table中验证是否是数据项
			JetRptGroupPanel cur_gp = (JetRptGroupPanel) this.view
					.nameToObject(gpUuid);
			JetRptDataContainer dc = (JetRptDataContainer) cur_obj;
			Vector<String> gpInstNames = getGroupPanelNames(dc);

			// The clicked value, if any, is stored under the panel's position among the
			// container's group panels, so valueInfoForDrillPath must already exist.
			Integer curIdx = new Integer(gpInstNames.indexOf(cur_gp
					.getInstName()));
			if (vi != null) {
				valueInfoForDrillPath.put(curIdx, vi);
			}

			// For a group from a BL, field_name becomes the new group field; otherwise it goes in
			// as the first string argument, with an empty group field.
			String newGPFieldName = "";
			String buildInFilter = "";

			if (ObjectLogicFactory.getDataSetLogic().isFromBl(cur_gp)) { // 如果是数据分组
				newGPFieldName = createCol;
			} else {
				buildInFilter = createCol;
			}

			return this.editService.drillGroupToOther(this.am,
					this.report, cur_gp, buildInFilter, newGPFieldName, fe,
					rptViewCenter);
		}

	    // Objects other than sections and tables return null without an edit.
	    return null;
	}

	private Vector setDataSetPreFilter() throws ConditionException,
			JRScheduleException {
		String coreUuid = (String) this.props.get("comp_name"); // comp
		IExpressionInfo expr = (IExpressionInfo) props.get("pre_expression");
		JetRptObject cur_obj = (JetRptObject) this.view.nameToObject(coreUuid);

		JetRptDataSet jds_ref = (JetRptDataSet) ReportTools.getDataSet(cur_obj);

		// The block is skipped when there is no data set, when the stored pre-expression equals
		// the new one, or when the stored one and the one inside a non-null expr are both null. A
		// null expr enters whenever the data set exists.
		if (jds_ref != null
				&& (expr == null || jds_ref.getPreIExpression(false) == null
						|| !jds_ref.getPreIExpression(false).equals(expr.getIExp()))
				&& (jds_ref.getPreIExpression(false) != null || expr == null
						|| expr.getIExp() != null)) { // 如果改变了
			// A data set used by at most one container, with the object not inheriting data, is
			// filtered in place. Otherwise a new data set from the same source and query gets the
			// filter, is bound to the object's container without inheritance and is added to the
			// report set, and the two result lists are merged.
			if (ObjectLogicFactory.getDataSetLogic()
							.getDataContainers(jds_ref).size() <= 1
					&& !((JetRptDataContainer) cur_obj).dataInherit.get()) {
				// 只有一个含有数据集的对象时push_filter
				return this.editService.setDataSetPreFilter(jds_ref, expr,
						rptViewCenter);
			} else { // 共享数据集，push filter 变成一个新data set
				String[] vParam = new String[4];
				CreateDataSetActionBuilder cdsa = null;
				JetUUniverse universe = jds_ref.getCurrentUniverse();

				JetUQueriable uq = universe.getQueriableByResourceName(jds_ref
						.getDataSourceName(), jds_ref.getQueryName());

				JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic()
						.getBusinessLogic(uq);
				vParam[0] = universe.getFullFileName();
				vParam[1] = jds_ref.getDataSourceName();
				vParam[2] = jds_ref.getQueryName();
				vParam[3] = bl.getName();

				Hashtable ht_set = null;
				if (uq instanceof JetUDemandQuery) {
					cdsa = new CreateDataSetActionBuilder(4, vParam);
				} else {
					cdsa = new CreateDataSetActionBuilder(1, vParam);
				}

				JetRptDataSet new_jds = (JetRptDataSet) cdsa.build()
						.doAction().elementAt(0);
				new_jds.setPreIExpression(expr);

				JetRptDataContainer jdc = ReportTools.getDataContainer(
						cur_obj, true);
				// This local props shadows the action parameter table.
				Hashtable props = new Hashtable();
				props.put("dataSet", new_jds);
				props.put("dataInherit", "false");

				Vector vectObjInfo = this.editPropService
						.editObjectProperties(this.am, this.view,
								jdc, props, new Hashtable(), this.rptViewCenter);

				Vector rptSetInfo = insertService.addDataSet(
						getActionInfoCenterProvider().getRptSetCenter()
								.getRptSet(), new_jds);

				return this.mergeResults(rptSetInfo, vectObjInfo);
			}
		}

		// Also reached when nothing changed, so the service is still called with the given
		// expression.
		return this.editService.setDataSetPreFilter(jds_ref, expr,
				rptViewCenter);
	}

    /**
     * change_type must parse as an integer and is passed to the service as the new z-order index.
     */
    private Vector changeZOrder() throws ActionException, JRScheduleException {
        String uuid = (String) this.props.get("comp_name");
        String index = (String) this.props.get("change_type");

        JetRptObject obj = (JetRptObject) this.view.nameToObject(uuid);
        int idx = obj.getIndexInChildren();

        int newIndx = -1;
        try {
            newIndx = Integer.parseInt(index);
        } catch (Exception e) {
            throw new JRSInvalidParameterException(
                    250004, new String[] {
                        index
                    }, e);
        }

        return this.editService.changeZOrder(this.am, this.report,
                obj, newIndx, rptViewCenter);
    }



	/**
	 * Replaces the conditional formats of a field with the given array, in order; the named object
	 * must be a field.
	 */
	private Vector replaceConditionalFormatting() throws ActionException, JRScheduleException {
        String uuid = (String) this.props.get("field_name");

        ConditionalFormatInfo[] fci_array = (ConditionalFormatInfo[]) props
                .get("condition_format_info");

        JetObject jobj = this.view.nameToObject(uuid);

        if (!(jobj instanceof JetRptField)) {
            throw new JRSInvalidParameterException(
                    250004, new String[] {
                        uuid
                    }, null);
        }

        Vector vectFci = new Vector();
        for (int i = 0; i < fci_array.length; i++) {
            vectFci.add(fci_array[i]);
        }

        return this.editService
                .replaceConditionalFormatting(this.am, this.report,
                        jobj, vectFci, rptViewCenter);
    }

    /**
     * Converts the group column at column_index into a detail column; the index and the column's
     * kind are checked before the call.
     */
    private Vector convertGroupColumnToDetailColumn() throws ActionException,
            JRScheduleException {
        String coreUuid = (String) this.props.get("comp_name"); // comp
        String colIdx = (String) this.props.get("column_index"); // col
        String h = (String) this.props.get("is_studio_env");

        JetRptNewTable comp = (JetRptNewTable) this.view.nameToObject(coreUuid);

        int index = Integer.parseInt(colIdx);

        // 没有列头
        if (index < 0 || index > comp.getColumNum()) {
            throw new JRSInvalidParameterException();
        }
        JetRptTableColumn jtc = (JetRptTableColumn) comp.getTableColumn(index);

        if (!(jtc instanceof JetRptTableGroupColumn)) {
            throw new JRSInvalidParameterException();
        }

        boolean isStudioEnv = Tools.parseBoolean(h, false);
        return this.editService.convertGCToDC(this.am, this.report,
        		comp, (JetRptTableGroupColumn) jtc, isStudioEnv, rptViewCenter);
    }

    /**
     * Converts the detail column at column_index into a group column; group_name_location must
     * parse as an integer.
     */
    private Vector convertDetailColumnToGroupColumn() throws ActionException,
            JRScheduleException {
        String coreUuid = (String) this.props.get("comp_name"); // comp
        String colIdx = (String) this.props.get("column_index"); // col
        String h = (String) this.props.get("group_name_location"); // group location
        String o = (String) this.props.get("is_studio_env");
        
        int groupNameLocation = Integer.parseInt(h);

		JetRptNewTable comp = (JetRptNewTable) this.view.nameToObject(coreUuid);

        int index = Integer.parseInt(colIdx);

        // 没有列头
        if (index < 0 || index > comp.getColumNum()) {
            throw new JRSInvalidParameterException();
        }
        JetRptTableColumn jtc = (JetRptTableColumn) comp.getTableColumn(index);

        if (!(jtc instanceof JetRptTableDetailColumn)) {
            throw new JRSInvalidParameterException();
        }

        boolean isStudioEnv = Tools.parseBoolean(o, false);
        return editService.convertDCToGC(this.am, this.report, comp,
        		(JetRptTableDetailColumn) jtc,
                groupNameLocation, isStudioEnv, rptViewCenter);
    }

    /**
     * Applies a TableInfo to the table's groups through the edit service.
     */
    private Vector formatTableGroup() throws ActionException, JRScheduleException {
    	String uuid = (String)props.get("comp_name");
        TableInfo tableInfo = (TableInfo)props.get("table_infomation");
        
        JetRptNewTable jro = (JetRptNewTable) this.view.nameToObject(uuid);

        return editService.formatTableGroup(am, report,
                jro, tableInfo, rptViewCenter);
    }

    /**
     * The row at row_index must be a table group header and is passed as a one-element array.
     */
    private Vector changeTableGroupHeaderToVertical() throws ActionException, JRScheduleException {
        String coreUuid = (String) this.props.get("comp_name"); // comp
        String rowIdx = (String) this.props.get("row_index"); // row

        JetRptNewTable comp = (JetRptNewTable) this.view.nameToObject(coreUuid);
        JetRptTableRowObject jtc = (JetRptTableRowObject) comp
                .getTableRowObj(Integer.parseInt(rowIdx));

        if (!(jtc instanceof JetRptTableGroupHeader)) {
            throw new JRSInvalidParameterException();
        }

        return editService.changeTableGHToVertical(this.am,
                this.report, comp, new JetRptTableGroupHeader[] { (JetRptTableGroupHeader) jtc },
                rptViewCenter);
    }

    /**
     * The column at column_index must be a table group column and is passed as a one-element
     * array.
     */
    private Vector changeTableGroupColumnToHorizontal() throws ActionException, JRScheduleException {
        String coreUuid = (String) this.props.get("comp_name"); // comp
        String colIdx = (String) this.props.get("column_index"); // col

        JetRptNewTable comp = (JetRptNewTable) this.view.nameToObject(coreUuid);
        JetRptTableColumn jtc = comp.getTableColumn(Integer.parseInt(colIdx));
        if (!(jtc instanceof JetRptTableGroupColumn)) {
            throw new JRSInvalidParameterException();
        }

        return editService.changeTableGCToHorizontal(this.am,
                this.report, comp, new JetRptTableGroupColumn[] { (JetRptTableGroupColumn) jtc },
                rptViewCenter);
    }

    /**
     * Builds a DB field for the BL name in field_name, styles it from the element's resource and
     * aggregation function, and hands it to the service for the column at column_index.
     */
    private Vector aggregateOnTableDetailColumn() throws ActionException, JRScheduleException {
        String coreUuid = (String) this.props.get("comp_name"); // comp
        String colIdx = (String) this.props.get("column_index"); // col
        String colField = (String) this.props.get("field_name"); // field

        JetRptNewTable comp = (JetRptNewTable) this.view.nameToObject(coreUuid);
        int index = Integer.parseInt(colIdx);
        DataSet rptSet = ReportTools.getDataSet(comp);

        JetRptDBField aliasC = generateDBField(rptSet, "",
                colField);

        DataElementInfo cci = (DataElementInfo) findBLNode(rptSet, colField);
        genValidationContexts(rptSet, cci, aliasC);

        aliasC.position.set(EnumerationConstant.FLOW_POSITION[2]);

        return editService.aggragateOnTableDC(this.am, this.report,
        		comp, index, aliasC, rptViewCenter);
    }

    /**
     * modify_pre_expression, modify_component_title and is_increase_container default to true when
     * absent.
     */
    private Vector formatTable() throws ActionException, JRScheduleException{
    	String uuid = (String)this.props.get("comp_name");
    	TableInfo tableInfo = (TableInfo)this.props.get("table_infomation");
        IExpressionInfo info = (IExpressionInfo)this.props.get("pre_expression");
        String modifyExpr = (String)this.props.get("modify_pre_expression");
        boolean modifyExp = Tools.parseBoolean(modifyExpr, true);
        DisplayFieldInfo titleInfo = (DisplayFieldInfo) this.props.get("component_title_information");
        String title = (String) this.props.get("modify_component_title");
        String isIncrease = (String)this.props.get("is_increase_container");
        boolean increase = Tools.parseBoolean(isIncrease, true);
        JetRptNewTable comp = (JetRptNewTable)this.view.nameToObject(uuid);
        boolean modifyTitle = Tools.parseBoolean(title, true);
        
        return editService.formatTable(this.am, this.report, comp,
        		tableInfo, titleInfo, modifyTitle, info, modifyExp, increase, rptViewCenter);
    }

    /**
     * modify_pre_expression and modify_component_title default to true when absent.
     */
    private Vector formatCrossTab() throws ActionException, JRScheduleException{
    	String uuid = (String)this.props.get("comp_name");
    	CrosstableInfo crosstabInfo = (CrosstableInfo)this.props.get("crosstab_infomation");
      IExpressionInfo info=(IExpressionInfo)this.props.get("pre_expression");
      String modifyExpr = (String)this.props.get("modify_pre_expression");
    	boolean modifyExp = Tools.parseBoolean(modifyExpr, true);
    	DisplayFieldInfo titleInfo = (DisplayFieldInfo) this.props.get("component_title_information");
    	String title = (String) this.props.get("modify_component_title");
    	boolean modifyTitle = Tools.parseBoolean(title, true);
    	JetRptCTCrossTab comp = (JetRptCTCrossTab)this.view.nameToObject(uuid);
    	
    	return editService.formatCrosstab(am, report, comp,
        		crosstabInfo, titleInfo, modifyTitle, info, modifyExp, rptViewCenter);
	}

	private Vector insertOLEObject() throws ActionException, JRScheduleException {
        String uuid = (String) this.props.get("comp_name");
        String fileName = (String) this.props.get("file_name");
        String pagePlugin = (String) this.props.get("plug_in_page");

        Hashtable properties = (Hashtable) this.props.get("properties");
        Hashtable mark = (Hashtable) this.props.get("marks");

        String x = (String) this.props.get("position_x");
        String y = (String) this.props.get("position_y");
        String width = (String) this.props.get("width");
        String height = (String) this.props.get("height");

        String increase = (String) this.props.get("is_increase_container");
        boolean isIncrease;
        if (increase == null) {
            isIncrease = true;
        } else {
            isIncrease = Tools.parseBoolean(increase, true);
        }

        String idx = (String) this.props.get("index");
        String offset = (String) this.props.get("offset");

        String asNewInsert = (String) this.props
                .get("insert_as_new_line_type");

        JetRptObject cc = (JetRptObject) this.view.nameToObject(uuid);
        // The target must be a container or a data container.
        if (!(cc instanceof JetRptContainer)) {
            if (!(cc instanceof JetRptDataContainer)) {
                throw new JRSInvalidParameterException();
            }
        }

        boolean replace = false;

        int index = (idx == null) ? this.getDefaultInsertIndex(cc) : Integer.parseInt(idx);
        int os = (offset == null) ? 0 : Integer.parseInt(offset);
        int asNew = (asNewInsert == null) ? 0 : Integer.parseInt(asNewInsert);

        if (offset != null) {
            replace = true;
        }

        if (idx != null) {
            replace = false;
        }

        if (!supportsInsertInPlace(cc)) {
            replace = false;
        }

        int x0 = 0;
        int y0 = 0;
        int width0 = 0;
        int height0 = 0;
        // position_x, position_y, width and height must all be numbers; negative positions are
        // then clamped to 0.
        try{
            x0 = Integer.parseInt(x);
            y0 = Integer.parseInt(y);
            width0 = Integer.parseInt(width);
            height0 = Integer.parseInt(height);
        } catch (NumberFormatException e) {
        	throw new JRSInvalidParameterException(e);
        }
        
        x0 = (x0 < 0) ? 0 : x0;
        y0 = (y0 < 0) ? 0 : y0;

        // Position and size are stored as OLE parameters, followed by each entry of properties
        // with its mark as the last flag; properties and marks must both be present.
        JetRptOLEObject comp = ObjectLogicFactory
                .getOleObjectLogic().createOLEObject(fileName);
        ObjectLogicFactory.getOleObjectLogic()
                .setOLEObjectParameter(comp, "PlugInPage", pagePlugin, false);
        ObjectLogicFactory.getOleObjectLogic()
                .setOLEObjectParameter(comp, "Height", height0, false);
        ObjectLogicFactory.getOleObjectLogic()
                .setOLEObjectParameter(comp, "Width", width0, false);
        ObjectLogicFactory.getOleObjectLogic()
                .setOLEObjectParameter(comp, "X", x0, false);
        ObjectLogicFactory.getOleObjectLogic()
                .setOLEObjectParameter(comp, "Y", y0, false);

        Enumeration enu = properties.keys();

        while (enu.hasMoreElements()) {
            String key = (String) enu.nextElement();
            String value = (String) properties.get(key);

            Boolean isCompatible = (Boolean) mark.get(key);
            boolean isBool = false;
            if (isCompatible != null) {
                isBool = isCompatible.booleanValue();
            }

            ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(
                    comp, key, value, isBool);
        }

        Vector vectResult = new Vector();
        Vector insComp = new Vector();
        Vector vectToComp = new Vector();

        IntVector intVectPos = new IntVector();
        IntVector intVectOS = new IntVector();
        IntVector asNewPos = new IntVector();

        // A normal insert handles index -1 the same way insertPicture does; replace mode puts the
        // object at the offset.
        if (!replace) {
            insComp.add(cc);

            if (index == -1) {// 未指定位置
                if (cc instanceof JetRptReportBody) { // 没有，放到末尾
                    JetRptPagePanel point = ObjectLogicFactory
                            .getPageLogic().getPage(cc);
                    if (point != null && point instanceof JetRptSectionPagePanel) {
                        intVectPos.addElement(-1);
                    } else {
                        intVectPos.addElement(((JetRptReportBody) cc)
                                .getChildren().size() - 1);
                    }
                } else {
                    intVectPos.addElement(-1);
                }
            } else {
                intVectPos.addElement(index);
            }

            vectToComp.add(comp);

            intVectOS.addElement(0);
            asNewPos.addElement(0);

            return insertService.insertObjectsInDifferentParents(
                    this.am, this.report, insComp, vectToComp,
                    intVectPos, intVectOS, asNewPos, isIncrease, rptViewCenter);
        }

        insComp.add(cc);
        vectToComp.add(comp);

        Vector offsets = new Vector();

        Vector asNewInsFlag = new Vector();
        offsets.add(new Integer(os));
        asNewInsFlag.add(new Integer(asNew));

        return insertService.replaceObjectsInDifferentParents(
                this.am, this.report, insComp, vectToComp, offsets,
                asNewInsFlag, false, isIncrease, rptViewCenter);
    }

    /**
     * Sets the current value list of the named object through the edit service.
     */
    private Vector setCurrentValue() throws ActionException,
            JRScheduleException {
        String uuid = (String) this.props.get("comp_name");
        List values = (List) this.props.get("value");

        JetObject cc = this.view.nameToObject(uuid);

        return this.editService.setCurrentValue(this.am, this.report,
                cc, values, rptViewCenter);
    }

    /**
     * link_target_frame must parse as an integer, and sub_link_container and parameter_link are
     * copied into Vectors, so both lists must be present.
     */
    private Vector editLinkToReportProperties() throws ActionException,
            JRScheduleException {
        String coreUuid = (String) this.props.get("comp_name"); // comp

        String toReport = (String) this.props.get("to_report_set");
        String toReports = (String) this.props.get("to_report");

        List key = (List) this.props.get("sub_link_container");

        List paramList = (List) this.props.get("parameter_link");

        String linkToSelf = (String) this.props.get("target_component");

        String t = (String) this.props.get("is_transfer_style_group");
        String links = (String) this.props.get("link_target_frame");

        String targetToUse = (String) this.props.get("customized_target_frame");

        JetObject comp = this.view.nameToObject(coreUuid);

        if (comp == null) {
            throw new JRSInvalidParameterException();
        }

        boolean isTran = Tools.parseBoolean(t, false);
        int type;
        try {
			type = Integer.parseInt(links);
		} catch (NumberFormatException e) {
			throw new JRSInvalidParameterException(e);
		}

        Vector compToSet = new Vector();
        compToSet.add(comp);

        return this.editService.editLinkToReportProperties(this.am,
                this.report, compToSet, toReport, toReports, this
                        .toVector(key), this.toVector(paramList), linkToSelf,
                isTran, type, targetToUse, rptViewCenter);
    }

    /**
     * Copies the list into a new Vector in the same order.
     */
    private Vector toVector(List list) {
        Vector px = new Vector();
        for (Object temp : list) {
            px.add(temp);
        }
        return px;
    }

    /**
     * comp_name here is a map from object name to that object's filter info. Each object must
     * support browse actions, and objects and infos are passed as parallel lists in the map's key
     * order.
     */
    private Vector setMultiComponentBrowserFilter() throws ConditionException,
            ActionException, JRScheduleException {
        HashMap coreUuid = (HashMap) this.props.get("comp_name"); // comp
        Iterator it = coreUuid.keySet().iterator();

        List toComp = new ArrayList();
        List dfis = new ArrayList();

        while (it.hasNext()) {
            String uuid = (String) it.next();
            JetObject jor = this.view.nameToObject(uuid);

            if (!ReportTools.supportBrowseAction(jor)) {
                throw new JRScheduleException(
                        250004,
                        new String[] { uuid }, null);
            }
            toComp.add(jor);
            dfis.add(coreUuid.get(uuid));
        }

        Vector vectReturn = this.editService.setMultiCompBrowserFilter(
                this.am, this.report, toComp, dfis, rptViewCenter);

        JRLog.trace(6,
                "after browse filter, filter: " + rptViewCenter.getBrowseFilters());
        return vectReturn;
    }
    
    
    /**
     * Drills from a report item to another field while dropping, from the container's current
     * drill filter, the conditions on the destination. For the two handled expression types, a
     * binary condition is removed when its first operand, or failing that its second, names
     * to_comp_id. Elements that are neither boolean nor variable expressions are not carried over.
     */
    private Vector performOp126() throws ConditionException, JRScheduleException {
		String from_comp_id = (String) props.get("drill_source"); // report
																	// item
		String to_comp_id = (String) props.get("drill_destination"); // parameter
																		// name
		if (to_comp_id == null || from_comp_id == null)
			throw new JRScheduleException(250004, new String[]{to_comp_id, from_comp_id}, null);

		JetRptObject object = (JetRptObject) view.nameToObject(from_comp_id);
		if (object == null)
			throw new JRScheduleException(250004, new String[] { from_comp_id }, null);

		JetRptDataContainer container = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(object);

		IExpression filterExpr = ObjectLogicFactory.getDataContainerLogic().getDrillIExpression(container);

		IExpression compExpr = ExpressionToolKit.compressExpression(filterExpr);
		IExpression newExpr = null;
		boolean isDrillComp = false;
		// Other expression types, and a null filter, keep the compressed filter unchanged.
		if (filterExpr != null && (filterExpr.expressionType() == 3149825 || filterExpr.expressionType() == 1314818)) {
			List operands = new ArrayList();
			if (compExpr instanceof IMultiLogicExpression) {
				IExpression[] exprs = ((IMultiLogicExpression) compExpr).getExpressions();
				IExpression elemExpr;
				for (int i = 0; i < exprs.length; i++) {
					elemExpr = exprs[i];
					if (elemExpr instanceof IBooleanExpression) {
						if (elemExpr instanceof IBinaryConditionExpression) {
							IExpression varExpr = ((IBinaryConditionExpression) elemExpr).getExpression1();
							if (varExpr instanceof IVariableExpression) {
								if ((to_comp_id).equals(getVariableName((IVariableExpression) varExpr))) {
									isDrillComp = true;
									continue;
								} else {
									IVariableExpression varExpr2 = (IVariableExpression) ((IBinaryConditionExpression) elemExpr).getExpression2();
									if ((to_comp_id).equals(getVariableName(varExpr2))) {
										isDrillComp = true;
										continue;
									}
								}
							}
							operands.add(elemExpr);
						} else {
							operands.add(elemExpr);
						}

					} else if (elemExpr instanceof IVariableExpression) {
						operands.add(elemExpr);
					}
				}//end for

				// Example: conditions A, B and C where only B names to_comp_id are rebuilt as A
				// AND C; if only A remained, A alone would be used, and with nothing left the
				// filter becomes null.
				if(operands.size() > 1) {
					IExpression[] expressions = (IExpression[]) operands.toArray(new IExpression[0]);
					AndImpl andOpr = new AndImpl();
					newExpr = new MultiLogicExpressionImpl(andOpr, expressions);
				} else if(operands.size() == 1) {
					newExpr = (IExpression) operands.get(0);
				} else {
					newExpr = null;
				}
			} else if (compExpr instanceof IBinaryConditionExpression) {
				IExpression varExpr = ((IBinaryConditionExpression) compExpr).getExpression1();
				if (varExpr instanceof IVariableExpression) {
					if ((to_comp_id).equals(getVariableName((IVariableExpression) varExpr))) {
						isDrillComp = true;
					} else {
						IVariableExpression varExpr2 = (IVariableExpression) ((IBinaryConditionExpression) compExpr).getExpression2();
						if ((to_comp_id).equals(getVariableName(varExpr2))) {
							isDrillComp = true;
						}
					}
				}
				if(isDrillComp)
					newExpr = null;
			}
		}
		
		// drillExpr is the compressed filter when nothing was removed and the rebuilt one
		// otherwise.
		IExpression drillExpr = null;
		if(!isDrillComp)
			drillExpr = compExpr == null ? null : compExpr;
		else 
			drillExpr = newExpr == null ? null : newExpr;
		
			// A cross table header field drills its column; anything else drills its nearest group
			// panel.
			if (object instanceof JetRptCTHdDBField) {
				return editService.drillCTColumnToOther(am, report, container, 
						((JetRptCTHdDBField) object).isXheader.get(), 
						((JetRptCTHdDBField) object).depth.get(), "", "", to_comp_id, props, drillExpr, true, rptViewCenter);
			} else {
				JetRptGroupPanel dataContainer = findGroupPanel(object);
	
				if (dataContainer == null)
					throw new JRScheduleException(250004, new String[] { from_comp_id }, null);
	
				return editService.drillGroupToOther(am, report, dataContainer, "", to_comp_id, drillExpr, rptViewCenter);
			}
	}


	/**
	 * this function obtains JetRptGroupPanel object of a report object type. 
	 * 
	 * @param object
	 * @return if this object binding a JetRptGroupPanel object, return it. if not, get through its parent.
	 */
	private JetRptGroupPanel findGroupPanel(JetRptObject object) {
		// Walks up to the nearest group panel that is not a report object; null at the root.
		if(object == null)
			return null;
		if(object instanceof JetRptGroupPanel && !(object instanceof JetRptReport))
			return (JetRptGroupPanel) object;
		else
			return findGroupPanel((JetRptObject) object.getParent());
	}

    /**
     * Each type code is paired with the interface the expression is cast to before its name is
     * read; any other code gives null.
     */
    private String getVariableName(IVariableExpression varExpr)
	throws ConditionException {
		int exprType = varExpr.expressionType();
		
		if (exprType == 32770) {
			return ((IConstant) varExpr).getName();
		} else if (exprType == 32772) {
			return ((IFormula) varExpr).getName();
		} else if (exprType == 32776) {
			return ((IParameter) varExpr).getName();
		} else if (exprType == 32769) {
			return ((IReference) varExpr).getName();
		} else if (exprType == 32784) {
			return ((IVariableList) varExpr).getName();
		}
		
		return null;
	}

    /**
     * Builds one filter from the drill filters: each becomes a binary condition between a
     * reference to its resource and a constant holding its value, and they are chained left to
     * right with one logical operator, giving ((f1 op f2) op f3) for three filters. The object
     * must be a data container, and an empty array passes a null filter.
     */
    private Vector setContainerDrillFilter() throws JRScheduleException, ConditionException {
		String comp_id = (String) props.get("comp_name"); // report
																	// item
		IDrillFilter[] drillFilters = (IDrillFilter[]) props.get("filter");
		JetRptObject obj = (JetRptObject) view.nameToObject(comp_id);

		if (obj != null && obj instanceof JetRptDataContainer) {
			ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(obj);
		
			IExpressionFactory exprFac = ExpressionFactoryCreator.getIExpressionFactory();
			IOperatorFactory oprFac = ExpressionFactoryCreator.getIOperatorFactory();
	
			IExpression filterExpr = null;
			for(int i = 0; i < drillFilters.length; i++) {
	            IReference reference = exprFac.createReference(drillFilters[i].getResourceName(), true);
	            IConstant constant = exprFac.createConstant(drillFilters[i].getValue());
	            IBinaryConditionExpression compExpr = exprFac.createBinaryConditionExp(oprFac.createBinaryConditionOp(556793872), reference, constant);
	            IBinaryLogicOperator logicOpr = oprFac.createBinaryLogicOp(-2125463550);
			
				if(filterExpr == null) {
					filterExpr = compExpr;
					continue;
				} 
				
				filterExpr = exprFac.createBinaryLogicExp(logicOpr, (IBooleanExpression)filterExpr, compExpr);
			}//end for
	
			return editService.setDataContainerFilter(am, report, 
					obj, filterExpr, true, rptViewCenter);
		} else
			throw new JRScheduleException(250004, new String[] { comp_id }, null);
	
	}
    
    private Vector insertParameterForm() throws ActionException, JRScheduleException {
    	String sParentContainer = (String)props.get("parent_container");
        ParamFormInfo pfi = (ParamFormInfo)props.get("object_info");
        
        String x = (String)props.get("x");
        String y = (String)props.get("y");
        
        JetObject parent = view.nameToObject(sParentContainer);
        if(parent == null || !(parent instanceof JetContainable)) {
        	throw new JRSInvalidParameterException();
        }
        
        int x_coord = 0;
        int y_coord = 0;
        
        // A parse failure keeps 0 for the coordinate that failed, and for y as well when x failed.
        try{
        	x_coord = Integer.parseInt(x);
        	y_coord = Integer.parseInt(y);
        } catch(NumberFormatException e) {}
        
        String sIncreaseContainer = (String)props.get("is_increase_container");
        boolean bIsIncreaseContainer = sIncreaseContainer == null ? true : Tools.parseBoolean(sIncreaseContainer, true);
        
        boolean bReplaceMode = false;
        
        String sIndex = (String)props.get("index"), sOffset = (String)props.get("offset"), sAsNewLine = (String)props.get("insert_as_new_line_type");
        int index =  sIndex == null ? getDefaultInsertIndex((JetRptObject)parent) : Integer.parseInt(sIndex); 
        int offset = sOffset == null ? 0 : Integer.parseInt(sOffset);
        int insert_as_new_line_type =  sAsNewLine == null ? 0 : Integer.parseInt(sAsNewLine); 
            
        // Same replace rule as insertCrossTab: an offset, no explicit index and a flow parent.
        if (sOffset != null)
        	bReplaceMode = true;
        if (sIndex != null)
        	bReplaceMode = false;
        
        if(!supportsInsertInPlace((JetRptObject) parent))
        	bReplaceMode = false;
        
		JetUUniverse universe = getUniverse();
		List paramList = pfi.getParamOrder();
		Map paramPro = pfi.getParamToProperties();
		if (paramPro == null) {
			paramPro = new HashMap();
		}

		Map paramToDsMap = pfi.getParamToDataSourceMap();
		// Each parameter with a data source and a resource of the same name in that source gets
		// the resource's properties merged into its property map, with existing entries kept.
		for (Iterator iter = paramList.iterator(); iter.hasNext();) {
			String paramName = (String) iter.next();
			String dsName = (String) paramToDsMap.get(paramName);
			if (dsName == null) {
				continue;
			}
			JetUDatabase db = universe.getDatabase(dsName);
			JetUResourceEntity rptResource = null;
			if (db != null) {
				rptResource = db.getResourceByName(paramName);
			}
			if (rptResource == null) {
				continue;
			}
			// This local props shadows the action parameter table.
			Map props = (Map) paramPro.get(paramName);
			if (props == null) {
				props = new HashMap();
			}
			
			copyResourcePropertiesToMap(props, rptResource, null);
			paramPro.put(paramName, props);

		}
		pfi.setParameterPropeties(paramPro);
        
		// The builder's first element is the form; replace mode puts it at the offset, otherwise
		// insertOtherObject places it at the index and coordinates.
		JetRptObject paramForm = (JetRptObject)(new CreateParamFormActionBuilder(pfi).build().doAction()).elementAt(0);
		
		if(bReplaceMode){
			Vector v1 = new Vector();
			v1.add(parent);
			
			Vector v2 = new Vector();
			v2.add(paramForm);
			
			Vector v3 = new Vector();
			v3.add(Integer.valueOf(offset));
			
			Vector v4 = new Vector();
			v4.add(Integer.valueOf(insert_as_new_line_type));
			
			return insertService.replaceObjectsInDifferentParents(am, report, v1, v2, v3, v4, false, bIsIncreaseContainer, rptViewCenter);
		} else
			return insertService.insertOtherObject(am, report, parent, paramForm, index, x_coord, y_coord, false, bIsIncreaseContainer, rptViewCenter);
    }

    private Vector insertFilterControl() throws ActionException, JRScheduleException {
        // filter control type: 1 = dialog, 2 = built-in
    	String sParentContainer = (String)props.get("parent_container");
        FilterControlInfo fci = (FilterControlInfo)props.get("object_info");
        
        String x = (String)props.get("x");
        String y = (String)props.get("y");
        
        String filterCtrlType = (String)props.get("filter_control_type");
        
        int filterCtrl_type = 1; // dialog
        try{
			filterCtrl_type = Integer.parseInt(filterCtrlType);
		} catch(NumberFormatException e) {}
        
        String sIncreaseContainer = (String)props.get("is_increase_container");
        boolean bIsIncreaseContainer = sIncreaseContainer == null ? true : Tools.parseBoolean(sIncreaseContainer, true);
        
        boolean bReplaceMode = false;
        
        int x_coord = 0;
        int y_coord = 0;
        
        int index = 0, offset = 0, insert_as_new_line_type = 0;
	    	
	    JetObject parent = null;
	    // A built-in control ignores parent_container, position and insert mode; it goes into the
	    // view's built-in filter control container at that container's default index.
	    if(filterCtrl_type == 2 ){
	    	parent = view.getBuildInFilterCtrlContainer();
	    	index = getDefaultInsertIndex((JetRptObject) parent);
	    }else{
	    	parent = view.nameToObject(sParentContainer);
	        if(parent == null || !(parent instanceof JetContainable)) {
	        	throw new JRSInvalidParameterException();
	        }
	        
	        
	        try {
	        	x_coord = Integer.parseInt(x);
	        	y_coord = Integer.parseInt(y);
	        } catch(NumberFormatException e) {}
	        
	        String sIndex = (String)props.get("index"), 
	        	sOffset = (String)props.get("offset"), 
	        	sAsNewLine = (String)props.get("insert_as_new_line_type");
	        index =  sIndex == null ? getDefaultInsertIndex((JetRptObject)parent) : Integer.parseInt(sIndex); 
	        offset = sOffset == null ? 0 : Integer.parseInt(sOffset);
	        insert_as_new_line_type =  sAsNewLine == null ? 0 : Integer.parseInt(sAsNewLine); 
	        
	        if (sOffset != null)
	        	bReplaceMode = true;
	        if (sIndex != null)
	        	bReplaceMode = false;
	        
	        if(!supportsInsertInPlace((JetRptObject) parent))
	        	bReplaceMode = false;
	    }
    	
    	JetRptObject filterCtrl;
    	
    	OnScreenFilter.OSFEntry osfEntry = null;
		List entryList = fci.getOSFEntryList();
		if(entryList.size() > 0) {
			osfEntry = (OnScreenFilter.OSFEntry)entryList.get(0);
		}
		
		// Format and both alignments are filled from the control's data type when any one of them
		// is missing.
		if(fci.getFormat() == null || 
				fci.getPropertyValue(PropertyNameConstant.getNameByID(979)) == null ||
				fci.getPropertyValue(PropertyNameConstant.getNameByID(1760)) == null) {
		
			applyDefaultFormat(fci);
		}
		
		filterCtrl = (JetRptObject)(new CreateFilterControlActionBuilder(fci).build().doAction()).elementAt(0);		

		// The builder must produce a filter control, otherwise the action fails.
		if(!(filterCtrl instanceof JetRptFilterControl)) {
			throw new JRScheduleException(250004, new Object[]{fci}, null);
		}
		
		if(bReplaceMode){
			Vector v1 = new Vector();
			v1.add(parent);
			
			Vector v2 = new Vector();
			v2.add(filterCtrl);
			
			Vector v3 = new Vector();
			v3.add(Integer.valueOf(offset));
			
			Vector v4 = new Vector();
			v4.add(Integer.valueOf(insert_as_new_line_type));
			
			return insertService.replaceObjectsInDifferentParents(am, report, v1, v2, v3, v4, false, bIsIncreaseContainer, rptViewCenter);
		} else
			return insertService.insertFilterCtrl(am, report, parent, 
        			(JetRptFilterControl)filterCtrl, index,
        			x_coord, y_coord,fci, bIsIncreaseContainer, rptViewCenter);

    }


	/**
	 * Maps the control's declared parameter type to an SQL type and fills only the missing format
	 * and alignments from the defaults for that type.
	 */
	private void applyDefaultFormat(FilterControlInfo fci) {
		int dataType = MappingSQLType.mergeParamTypeToSQLType(fci.getArtificialDataType());
		if(fci.getFormat() == null) {
            fci.setFormat(DataTypeUtils.getDefaultFormat(dataType));
			
		}

		if(fci.getPropertyValue(PropertyNameConstant.getNameByID(979)) == null) {
			fci.setPropertyValue(PropertyNameConstant.getNameByID(979), 
					EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultHAlignment(dataType)]);
		}
		if(fci.getPropertyValue(PropertyNameConstant.getNameByID(1760)) == null) {
			fci.setPropertyValue(PropertyNameConstant.getNameByID(1760),
					EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(dataType)]);
		}
	}


    private Vector insertNavigationBar() throws ActionException, JRScheduleException
    {
    	String sParentContainer = (String)props.get("parent_container");
        int[] navigationButtons = (int[])props.get("navigation_button_order");
        
        String x = (String)props.get("x");
        String y = (String)props.get("y");
        
        Hashtable properties = (Hashtable) props.get("properties");
        
        JetObject parent = view.nameToObject(sParentContainer);
        if(parent == null || !(parent instanceof JetContainable)) {
        	throw new JRSInvalidParameterException();
        }
        
        int x_coord = 0;
        int y_coord = 0;
        
        try{
        	x_coord = Integer.parseInt(x);
        	y_coord = Integer.parseInt(y);
        } catch(NumberFormatException e) {}
        
        String sIncreaseContainer = (String)props.get("is_increase_container");
        boolean bIsIncreaseContainer = sIncreaseContainer == null ? true : Tools.parseBoolean(sIncreaseContainer, true);
        
        boolean bReplaceMode = false;
        
        String sIndex = (String)props.get("index"), sOffset = (String)props.get("offset"), sAsNewLine = (String)props.get("insert_as_new_line_type");
        int index =  sIndex == null ? getDefaultInsertIndex((JetRptObject)parent) : Integer.parseInt(sIndex); 
        int offset = sOffset == null ? 0 : Integer.parseInt(sOffset);
        int insert_as_new_line_type =  sAsNewLine == null ? 0 : Integer.parseInt(sAsNewLine); 
            
        if (sOffset != null)
        	bReplaceMode = true;
        if (sIndex != null)
        	bReplaceMode = false;
        
        if(!supportsInsertInPlace((JetRptObject) parent))
        	bReplaceMode = false;

        // The bar is built from navigation_button_order, placed at x and y, and given the extra
        // properties; a normal insert passes coordinates 0, 0 to the service.
        JetRptObject navigationObj = (JetRptObject)(new CreateNavigationActionBuilder(navigationButtons).build().doAction()).elementAt(0);
        if(navigationObj instanceof JRObjectTemplate) {
        	((JRObjectTemplate)navigationObj).x.setUnitValue(x_coord);
        	((JRObjectTemplate)navigationObj).y.setUnitValue(y_coord);
        }
        
        copyProperties(navigationObj, properties, null);
        
        
        if(bReplaceMode){
			Vector v1 = new Vector();
			v1.add(parent);
			
			Vector v2 = new Vector();
			v2.add(navigationObj);
			
			Vector v3 = new Vector();
			v3.add(Integer.valueOf(offset));
			
			Vector v4 = new Vector();
			v4.add(Integer.valueOf(insert_as_new_line_type));
			
			return insertService.replaceObjectsInDifferentParents(am, report, v1, v2, v3, v4, false, bIsIncreaseContainer, rptViewCenter);
		} else
			return insertService.insertOtherObject(am, report, parent, navigationObj, index, 0, 0, false, bIsIncreaseContainer, rptViewCenter);
    }

    /**
     * Example: filter_control_type "1" becomes 0, "2" becomes 1, and a missing or unparsable value
     * also ends as 0 through the default of 1. navigate_type must be an integer.
     */
    private Vector performOp132() throws ActionException, JRScheduleException {
		String sNavigationType = (String) props.get("navigate_type");
		String filterCtrlType = (String)props.get("filter_control_type");
		int filterCtrl_type = 1; // dialog
		try {
			filterCtrl_type = Integer.parseInt(filterCtrlType);
		}catch(NumberFormatException e) {
		}
		if (filterCtrl_type == 1) {// dialog
			filterCtrl_type = 0;
		} else if (filterCtrl_type == 2) {// built-in
			filterCtrl_type = 1;
		}
		
		int navigationId = -1;
		try {
			navigationId = Integer.parseInt(sNavigationType);
		}catch(NumberFormatException e) {
			throw new JRSInvalidParameterException();
		}

		return editService.doNavigate(am, report, navigationId, filterCtrl_type, rptViewCenter);
    }

    /**
     * Ids of the filter controls that getFilterControlsToClear considers when fc receives
     * valueList.
     */
    protected abstract List getClearFCNames(JetRptFilterControl fc,
            List valueList) throws ConditionException, DSException, JRScheduleException;
    /**
     * Keeps only other controls that currently hold a selection, each mapped to null; a null id
     * list gives an empty map.
     */
    private Map getFilterControlsToClear(JetRptFilterControl fc, List value) throws JRInvalidActionException, ConditionException, DSException, JRScheduleException {
        
        HashMap result = new HashMap();

        List clearFCs = getClearFCNames(fc, value);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Clearing filter control names:"+clearFCs, null);
        }
        if(clearFCs == null)
            return result;
        
        for(Iterator itr = clearFCs.iterator();itr.hasNext();) {
            String fcID = (String) itr.next();
            JetRptFilterControl currentFC = (JetRptFilterControl) view.nameToObject(fcID);
            List selectedValues = this.rptViewCenter.getFilterCtrlValue(currentFC);
            if(currentFC != fc && (selectedValues != null) && (selectedValues.size() != 0))
                result.put(fcID, null);
        }
        
        return result;
    }
    
    /**
     * An empty or missing value list clears no other control; otherwise others are cleared as
     * getFilterControlsToClear decides. DSException is wrapped in JRScheduleException.
     */
    private Vector applyOnScreenFilter() throws ActionException, JRScheduleException, ConditionException{
        
        String sFilterCtrl = (String) props.get("comp_name");
		List listValue = (List) props.get("value");
		
		JetObject filterCtrl = null;
		filterCtrl = view.nameToObject(sFilterCtrl);
		
		if (filterCtrl == null || !(filterCtrl instanceof JetRptFilterControl)) {
			throw new JRScheduleException(250004, new String[] { sFilterCtrl },
					null);
		} else {
			Map dataSetIds = new HashMap();
			if (!(listValue == null || listValue.size() == 0))
				try {
					dataSetIds = this.getFilterControlsToClear((JetRptFilterControl) filterCtrl, listValue);
				} catch (DSException e) {
					throw new JRScheduleException(e);
				}
			return editService.onScreenFilter(am, report, (JetRptFilterControl) filterCtrl, listValue, dataSetIds, rptViewCenter);
		}
	}

    /**
     * The named object must be a filter control.
     */
    private Vector clearFilterControlSelection() throws ActionException, JRScheduleException  {
        
        String sFilterCtrl = (String) props.get("comp_name");
        
        JetObject filterCtrl = null;
        filterCtrl = view.nameToObject(sFilterCtrl);

        if(!(filterCtrl != null && filterCtrl instanceof JetRptFilterControl))
            throw new JRScheduleException(250004, new String[] {sFilterCtrl}, null);
        
        return editService.clearFilterCtrlSelection(am, report, (JetRptFilterControl)filterCtrl, rptViewCenter);
    }

    /**
     * The control and its new info must both be present.
     */
    private Vector changeFilterControlColumn() throws ActionException, JRScheduleException {
        String filterName = (String) props.get("comp_name");
        FilterControlInfo ctrlInfo = (FilterControlInfo) props.get("object_info");

        Vector dataSource;
        JetObject object = view.nameToObject(filterName);
        if (object == null || !(object instanceof JetRptFilterControl) || ctrlInfo == null) {
            throw new JRScheduleException(250004, new String[] { filterName }, (Exception) null);
        }
        JetRptFilterControl filterCtrl = (JetRptFilterControl) object;

        dataSource = editService.changeFilterCtrlColumn(am, report, filterCtrl, ctrlInfo, rptViewCenter);
        return dataSource;
    }

    /**
     * Collects the named objects without duplicates, keeping first-seen order, and passes them to
     * sliderFilter.
     */
    private Vector applySliderFilter() throws ActionException, JRScheduleException {
        List filterName = (List) props.get("comp_name");
        List ctrlLst = new ArrayList();
        Vector sqlType;

        for (String s : (List<String>) filterName) {
            JetObject object = view.nameToObject(s);
            if (!ctrlLst.contains(object)) {
                ctrlLst.add(object);
            }
        }

        sqlType = editService.sliderFilter(ctrlLst);
        return sqlType;
    }

    /**
     * Checks a request before it runs: BL resource security through genValidationContexts, then
     * refusal when a resource the action removes is used by a browse filter or browse sort, then
     * that a table keeps at least one column for op 76, then the allowed sub action ops for op
     * 125. The first failure throws.
     */
    public void validateAction(int action, ActionParameter actionParam, ActionParser actionParser)
            throws ValidationException, JRScheduleException {

        validateResources(actionParser);

        // check RscInfo
        Vector globalRsc = getActionRscNames(action, actionParam.getProperties(), this.rptViewCenter.getOriReportView());
        RscNameInfo fmtInfo = findBrowseFilterResource(globalRsc);
        if (fmtInfo != null) {
            throw new JRInvalidActionException(250027, new Object[] { fmtInfo.displayName }, (Exception) null);
        }

        RscNameInfo vAlignInfo = findBrowseSortResource(globalRsc);
        if (vAlignInfo != null) {
            throw new JRInvalidActionException(250027, new Object[] { vAlignInfo.displayName }, (Exception) null);
        }

        if (action == 76) {
            if (!canRemoveColumn(actionParam.getProperties())) {
                throw new JRInvalidActionException(250028, (Exception) null);
            }
        }
        if (action == 125) {
            // sub actions are read from the executor's own action parameter
            List subActionParams = (List) this.actionParam.getProperties().get("sub_action_params");
            if (subActionParams == null || subActionParams.size() == 0) {
                throw new JRSInvalidParameterException(250004, new String[] { "sub actions can't be null." },
                        (Exception) null);
            }
            for (int i = 0; i < subActionParams.size(); i++) {
                int subOp = ((IActionParameter) subActionParams.get(i)).getOp();
                // Only sub ops 84, 82, 123, 124, 11, 115, 57 and 58 pass this check.
                if (subOp != 84 && subOp != 82
                        && subOp != 123 && subOp != 124
                        && subOp != 11 && subOp != 115
                        && subOp != 57 && subOp != 58) {
                    throw new JRSInvalidParameterException(250004, new String[] { " op: " + subOp }, (Exception) null);
                }
            }
        }

    }

    /**
     * Builds an access controller for the user on the universe file name, or on the report set's
     * own file when the universe has none and the set is bundled.
     */
    protected BLSecurityValidationContext genNormalaBlSecurityValidationContext(String userName, JetRptReportSet rptSet, String[] rscNames,
            Permission per) {
        String unvName = getUniverse().getFullFileName();
        if (unvName == null && rptSet.isBoundled()) {
            unvName = rptSet.getFullFileName();
        }
        AccessController rscAc = AccessControllerFactory.createAccessController(userName, unvName);
        return new BLSecurityValidationContext(rscAc, rscNames, per);
    }

    /**
     * Validation contexts for the resources the parsed action touches, run by validateResources.
     */
    protected abstract List genValidationContexts(ActionParser parser);

    private void validateResources(ActionParser actionParser) throws ValidationException {
        List rscInfos = genValidationContexts(actionParser);
        BasicValidationService validateService = new BasicValidationService(rscInfos, new ActionValidator());
        validateService.validate();
    }

    /**
     * Pairs a raw resource name with the name shown in error messages; getActionRscNames fills
     * rscName and displayName.
     */
    protected class RscNameInfo {
        String rscName;

        String resourceType;

        String displayName;

        String mappingName;
    }

    /**
     * Lists the resources an action would remove, for ops 63, 64, 74, 76 and 98 only. comp_name
     * may be a String or an array whose first entry is used, and a missing object, container or
     * data set gives an empty list. For resource type 0 the display name is the raw name; for 1
     * and 2 it is the BL node's display name.
     */
    protected Vector getActionRscNames(int op, Hashtable p, JetRptReport rpt) throws JRScheduleException {
        String objName = null;
        Object objNames = p.get("comp_name");
        if (objNames instanceof String) {
            objName = (String) objNames;
        } else if (objNames instanceof String[]) {
            objName = ((String[]) objNames)[0];
        }
        if (objName == null)
            return new Vector();

        JetRptDataContainer dc = ReportTools.getDataContainer((JetRptObject) rpt.nameToObject(objName), true);
        if (dc == null)
            return new Vector();

        DataSet ds = ReportTools.getDataSet(dc);
        if (ds == null)
            return new Vector();

        int rscType = ds.getDataResourceType();

        Vector removedNames = new Vector();
        switch (op) {
            case 63:
            case 64:
                removedNames = getNamesOfRemoveGP(rpt, p, rscType);
                break;
            case 74:
                removedNames = getNamesOfRemoveDbs(rpt, p, rscType);
                break;
            case 76:
            case 98:
                removedNames = getNamesOfRemoveTCol(rpt, p, rscType);
                break;
            default:
                return new Vector();
        }

        // pair each raw name with the name shown to the user
        Scope scope = new Scope(rpt, ds);
        Vector globalRscInfo = new Vector();
        switch (rscType) {
            case 0:
                for (String globalName : (Vector<String>) removedNames) {
                    RscNameInfo rscNameInfo = new RscNameInfo();
                    rscNameInfo.rscName = globalName;
                    rscNameInfo.displayName = globalName;
                    globalRscInfo.add(rscNameInfo);
                }
                break;
            case 1:
            case 2: {
                for (String globalName : (Vector<String>) removedNames) {
                    RscNameInfo rscNameInfo = new RscNameInfo();
                    rscNameInfo.rscName = globalName;
                    rscNameInfo.displayName = scope.getBLNodeByBLQualifyName(globalName).getDisplayName();
                    globalRscInfo.add(rscNameInfo);
                }
                break;
            }
        }
        return globalRscInfo;
    }

    /**
     * Column names of the DB fields among field_names, plain or BL by resource type; other fields
     * are skipped.
     */
    protected Vector getNamesOfRemoveDbs(JetRptReport rpt, Hashtable p, int rscType) {
        String[] curCols = (String[]) p.get("field_names");
        JetRptField jrf;
        Vector removedCols = new Vector();
        for (int i = 0; i < curCols.length; i++) {
            jrf = (JetRptField) rpt.nameToObject(curCols[i]);
            if (!(jrf instanceof JetRptDBField))
                continue;
            switch (rscType) {
                case 0:
                    removedCols.add(((JetRptDBField) jrf).columnName.get());
                    break;
                case 1:
                case 2:
                    removedCols.add(((JetRptDBField) jrf).blColumnName.get());
                    break;
            }
        }
        return removedCols;
    }

    /**
     * For a group column, the group-by or BL column of the group it is bound to; for any other
     * column, the columns of DB fields in its cells that belong to detail rows.
     */
    protected Vector getNamesOfRemoveTCol(JetRptReport rpt, Hashtable p, int rscType) {
        Vector removedNames = new Vector();
        String tblName = (String) p.get("comp_name");
        int colIndex = Integer.parseInt((String) p.get("column_index"));

        JetRptNewTable jrt = (JetRptNewTable) rpt.nameToObject(tblName);
        TableLogic tableLogic = ObjectLogicFactory.getTableLogic();

        JetRptTableColumn burstColumn = jrt.getTableColumn(colIndex);
        if (burstColumn instanceof JetRptTableGroupColumn) {
            int groupLevel = ((JetRptTableGroupColumn) burstColumn).getBindGroupLevel();
            JetRptTableGroup group = jrt.getTableGroup(groupLevel);

            switch (rscType) {
                case 0:
                    removedNames.add(group.groupBy.get());
                    break;
                case 1:
                case 2:
                    removedNames.add(group.blColumnName.get());
                    break;
            }
        } else {
            Vector detailCells = tableLogic.getTableCells(burstColumn);

            for (int i = 0; i < detailCells.size(); i++) {
                JetRptTableCell jrtc = (JetRptTableCell) detailCells.elementAt(i);
                Object parent = jrtc.getParent();
                if (!(parent instanceof JetRptTableDetail))
                    continue;

                Vector templates = ObjectLogicFactory.getTableLogic().getObjectTemplate(jrtc);

                for (int j = 0; j < templates.size(); j++) {
                    Object obj = templates.elementAt(j);
                    if (!(obj instanceof JetRptDBField))
                        continue;
                    switch (rscType) {
                        case 0:
                            removedNames.add(((JetRptDBField) obj).columnName.get());
                            break;
                        case 1:
                        case 2:
                            removedNames.add(((JetRptDBField) obj).blColumnName.get());
                            break;
                    }
                }
            }
        }

        return removedNames;
    }

    /**
     * Returns the group-by or BL column of the panel that owns header_name; other resource types
     * give an empty list.
     */
    protected Vector getNamesOfRemoveGP(JetRptReport rpt, Hashtable p, int rscType) {
        Vector removedNames = new Vector();
        String gpName = (String) p.get("comp_name");
        String headerName = (String) p.get("header_name");
        JetRptObject jro = (JetRptObject) rpt.nameToObject(headerName);
        JetRptField jrf = null;

        JetRptGroupPanel curPanel = (JetRptGroupPanel) jro.getParent();
        switch (rscType) {
            case 0:
                removedNames.add(curPanel.groupBy.get());
                break;
            case 1:
            case 2:
                removedNames.add(curPanel.blColumnName.get());
                break;
        }

        return removedNames;
    }

    /**
     * Returns the first entry whose raw name is used by some browse filter, or null.
     */
    private RscNameInfo findBrowseFilterResource(Vector globalRsc) {
        for (int i = 0; i < globalRsc.size(); i++) {
            if (isUsedByBrowseFilter(((RscNameInfo) globalRsc.get(i)).rscName)) {
                return (RscNameInfo) globalRsc.get(i);
            }
        }
        return null;
    }

    /**
     * Compares the name, ignoring case, with the resources of each browse filter on a data
     * container of the original view; a filter that fails to convert ends the search with false.
     */
    private boolean isUsedByBrowseFilter(String rscName) {
        JetRptReport rpt = this.rptViewCenter.getOriReportView();
        Map bfs = this.rptViewCenter.getBrowseFilters();
        if (bfs != null) {
            String[] bfNames = (String[]) bfs.keySet().toArray(new String[0]);
            for (int i = 0; i < bfNames.length; i++) {
                JetObject object = rpt.nameToObject(bfNames[i]);
                if (object != null && object instanceof JetRptDataContainer) {
                    IBooleanExpression bfValue = this.rptViewCenter.getBrowseFilter(bfNames[i]);
                    CvIExpression cv = new CvIExpression();
                    JetFilterExpression expr = null;
                    try {
                        expr = cv.cvIExpresstion(bfValue);
                    } catch (ConditionException e1) {
                        return false;
                    }
                    List filterResourceList = JetFilterExpressionToolKit.getFilterResourceList(expr);
                    for (int j = 0; j < filterResourceList.size(); j++) {
                        if (rscName.equalsIgnoreCase((String) filterResourceList.get(j))) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the first entry whose raw name is used by some browse sort, or null.
     */
    private RscNameInfo findBrowseSortResource(Vector globalRsc) {
        for (int i = 0; i < globalRsc.size(); i++) {
            if (isUsedByBrowseSort(((RscNameInfo) globalRsc.get(i)).rscName)) {
                return (RscNameInfo) globalRsc.get(i);
            }
        }
        return null;
    }

    /**
     * Looks through the sort entries of each browse sort container on objects that support browse
     * actions, comparing columns ignoring case.
     */
    private boolean isUsedByBrowseSort(String rscName) {
        JetRptReport rpt = this.rptViewCenter.getOriReportView();
        Map curSorts = this.rptViewCenter.getRptSortContainers();
        if (curSorts != null && curSorts != null) {
            String[] curSortsName = (String[]) curSorts.keySet().toArray(new String[0]);
            for (int i = 0; i < curSortsName.length; i++) {
                JetObject obj = rpt.nameToObject(curSortsName[i]);
                if (!ReportTools.supportBrowseAction(obj))
                    continue;
                JetRptSortContainer jsc = this.rptViewCenter.getBrowseSortContainer(curSortsName[i]);
                for (int j = 0; jsc != null && j < jsc.size(); j++) {
                    Object ele = jsc.elementAt(j);
                    if (!(ele instanceof JetRptSort))
                        continue;
                    JetRptSort js = (JetRptSort) ele;
                    if (js.getColumn().equalsIgnoreCase(rscName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * A table needs more than one column to lose one; other objects pass. Example: a two-column
     * table passes, a one-column table fails.
     */
    private boolean canRemoveColumn(Hashtable p) {
        JetObject o = this.rptViewCenter.getOriReportView().nameToObject((String) p.get("comp_name"));
        if (o instanceof JetRptNewTable) {
            return ((JetRptNewTable) o).getColumNum() > 1;
        }
        return true;
    }
}

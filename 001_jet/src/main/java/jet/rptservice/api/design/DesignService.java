/*
 * Declares what a design session can do with report sets: open and run them, edit them, query
 * them, navigate their groups, save them and export them. Report set calls identify their target
 * by a report set id string and, below it, by report name, view name, component name or an engine
 * keyword. Calls that change what the designer shows (opening, undo and redo, refresh, navigation,
 * parameter edits, fly resource edits) return a ReportRst, while queries return names, values,
 * vectors or hashtables. Many queries throw JRScheduleException, some throw
 * JRSInvalidParameterException or ConditionException, and the calls that take a Hashtable of
 * arguments declare no checked exception.
 */
package jet.rptservice.api.design;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.bean.ReportInfo;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.datastream.Communicator;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.design.ReportRst;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.DisplayNameInformation;
import jet.rptservice.design.FlyFormulaInfo;
import jet.rptservice.design.FlyMeasureInfo;
import jet.rptservice.design.ReportViewInfo;
import jet.rptservice.design.ResourceListInfo;
import jet.rptservice.design.ReportStatus;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.EngineErrorListener;
import jet.util.ExtParameterChangedListener;
import jet.util.IntKeyHashtable;

/**
 * The report design service: opens, runs and edits report sets, answers the designer's
 * questions on them, saves and exports them. DesignServiceImpl implements it.
 */
public interface DesignService {

	String getReportId();

	/**
	 * Takes a report set id and hands back that set's bean engine, whereas getReportId takes no
	 * argument at all.
	 */
	JREngine getJREngine(String reportSetId);

	Communicator getCommunicator(String rptSetId, String rptName);

	/**
	 * The arguments arrive untyped in a Hashtable and no checked exception is declared, so any
	 * failure has to come back inside the returned ReportRst or as an unchecked exception.
	 */
	ReportRst openReport(Hashtable args);

	void clearUndoRedoStack(String rptSetId);

	/**
	 * canUndo and canRedo take the same report set id as undo and redo, so a caller can test them
	 * before asking for the ReportRst of a step.
	 */
	boolean canUndo(String rptSetId);

	boolean canRedo(String rptSetId);

	ReportRst redo(String rptSetId);

	ReportRst undo(String rptSetId);

	ReportRst activeReportSheet(String rptSetId, String rptName);

	/**
	 * Opens several sheets in one call; curIndex is an int that sits alongside the rptNames array,
	 * and a Map of runtime results is passed with them.
	 */
	ReportRst openReportSheets(String rptSetId, String[] rptNames, int curIndex, Map newRuntimeInfoRst);

	/**
	 * The re-run, bursting, link and detail openers have the same shape as openReport: they take a
	 * Hashtable of arguments, return a ReportRst and declare no checked exception.
	 */
	ReportRst openReRunReport(Hashtable params);

	ReportRst openBurstingRSDReport(Hashtable params);

	ReportRst openLinkReport(Hashtable params);

	ReportRst openDetailReport(Hashtable params);

	/**
	 * Returns a Map and may throw JRSInvalidParameterException, whereas getParameter below takes a
	 * Hashtable, returns a Vector and declares no checked exception.
	 */
	Map getParameters(String rptSetId) throws JRSInvalidParameterException;

	void clearDetailEngine(String rptSetId, String rptName, String objectFullName);

	Vector getParameter(Hashtable params);

	JetRptReportSet getReportSetById(String rptSetId);

	JetRptReportSet getReportSetByName(String rptSetName);

	Vector getReportSheetNames(String rptSetName);

	/**
	 * Adds an int report type to the name-only overload above, so the listed sheets can be
	 * restricted by type.
	 */
	Vector getReportSheetNames(String rptSetName, int reportType);

	Hashtable getReportSheetInfo(String rptSetPath);

	/**
	 * Answers from the bean package's ReportInfo for a report set id, whereas getReportSheetInfo
	 * takes a report set path and returns a Hashtable.
	 */
	ReportInfo[] getRuntimeReportSheetInfo( String rptSetId );

	ReportRst runReportForRsd(String rptSetId);

	Vector getDataContainers(String rptSetId, String sqlName);

	Vector getAvailableMappingNames(String rptSetId, String sqlName, String columnName);

	Vector getColNameOnDataContainer(String rptSetId, String sqlName, String paramName);

	Vector getFieldValues(String reportName, String rptSetId, String columnName);

	ReportRst exportTo(Hashtable params);

	/**
	 * For one report object, gives its drill mapping names as a String array;
	 * getAvailableDrillBLName below answers for the same object as a Hashtable.
	 */
	String[] getAvailableDrillMappingName(String _rptSetId, String _rptName, JetRptObject _o);

	boolean checkInsertDbfield(String _rptSetId, String _rptName, String _dataSetName, String _fieldName, String _dbFieldName);

	BLNode getRefDataElement(String _rptSetId, String _rptName, String _dataSetName, String _fieldName, String _centerKey) throws JRScheduleException;

	Hashtable getAvailableDrillBLName(String _rptSetId, String _rptName, JetRptObject _o);

	HierarchyInfo[] getHierarchy(JetRptObject obj);

	String[] getMappingNamesInDataSet(String _rptSetId, String _rptName, String _dataSetName, String _strCenterKey) throws JRScheduleException;

	/**
	 * The filter variants of the mapping name queries add an _allowCached flag. They come in a
	 * data set form and a component form, and every one of them takes a center key string.
	 */
	String[] getMappingNamesInDataSetForFilter(String _rptSetId, String _rptName, String _dataSetName, boolean _allowCached, String _strCenterKey) throws JRScheduleException;

	String[] getMappingNamesInComponentForFilter(String _rptSetId, String _rptName, String _objectName, boolean _allowCached, String _strCenterKey) throws JRScheduleException;

	String[] getMappingNamesInComponent(String _rptSetId, String _rptName, String _objectName, String _strCenterKey) throws JRScheduleException;

	/**
	 * Both checks take a report set id, a data set name and a field name and answer true or false:
	 * this one for a db field, the next one for a formula.
	 */
	boolean isDbFiled(String rptSetID, String dsName, String fldName);

	boolean isFormula(String rptSetID, String dsName, String fldName);

	String[] getAvailableSumNamesForGroup(String rptSetId, String datasetName, String groupName);

	String[] getAllSumMappingName(String rptSetId, String rptName, String datasetName, String viewName) throws JRSInvalidParameterException;

	Vector getBrowseSortRange(String rptSetID, String rptName, String viewName, String datasetName)throws JRScheduleException;

	Vector getBrowseSortByOtherRange(String rptSetID, String rptName, String viewName, String datasetName) throws JRScheduleException;

	/**
	 * Finds an expression by component id and can throw ConditionException, whereas the browse
	 * action lookups below take a browseId and throw JRSInvalidParameterException.
	 */
	IExpression getIExpression(String rptSetID, String componentId) throws ConditionException;

	IExpression getIExpressionForBrowseAction(String rptSetID, String rptName, String viewName, String browseId) throws JRSInvalidParameterException;

	/**
	 * Pairs with getIExpressionForBrowseAction: both take the same report set, report, view and
	 * browseId, and this one returns the sort container for that browse action rather than its
	 * expression.
	 */
	JetRptSortContainer getSortContainerForBrowseAction(String rptSetID, String rptName, String viewName, String browseId) throws JRSInvalidParameterException;

	Vector getRptDbFieldMappingNames(String rptSetID, String rptName, String viewName) throws JRScheduleException;

	Vector getUsedDataSet(String rptSetID, String rptName, String viewName) throws JRScheduleException;

	String[] getFormatTypes(String rptName, String viewName, JetRptField element);

	/**
	 * Steps one record forward in a detail report. hasNextRecordForDetail and
	 * hasPrevRecordForDetail take the same two arguments, so a caller can check before stepping
	 * either way.
	 */
	ReportRst nextRecordForDetail(String rptSetId, String detailRptname);

	ReportRst prevRecordForDetail(String rptSetId, String detailRptname);

	boolean hasNextRecordForDetail(String rptSetId, String detailRptname);

	boolean hasPrevRecordForDetail(String rptSetId, String detailRptname);

	String[] getDatasetNames(String rptSetID, String rptName, String viewName) throws JRScheduleException;

	Vector getDhtmlViews(String rptSetID, String rptName, String datasetName, String viewName) throws JRScheduleException;

	/**
	 * These select accessors read directly from a JetRptObject, with no report set id; the type is
	 * offered as a String, as an int and as a Vector of keys.
	 */
	String getSelectNValue(JetRptObject obj);

	String getSelectTypeValue(JetRptObject obj);

	int getSelectTypeIntValue(JetRptObject obj);

	Vector getSelectTypeKeys(JetRptObject obj);

	String getSelectStartPositionValue(JetRptObject obj);

	/**
	 * Takes a cross tab object and an int index and returns one of its aggregation infos, with no
	 * report set id involved.
	 */
	JetRptCTAggInfo getAggInfo(JetRptCTCrossTab crossTab, int index);

	/**
	 * Both resumeRunReport overloads continue from an int breakpoint id: this one takes a criteria
	 * string, the next one a Hashtable of parameter values.
	 */
	ReportRst resumeRunReport(int breakPointId, String criteria);

	ReportRst resumeRunReport(int breakPointId, Hashtable paramValue);

	boolean hasDisplayName(String rptSetId, String rptName, String criteria, String dataSetName) throws JRScheduleException;

	/**
	 * The sort, search, filter and drill display name queries share one argument list (report set,
	 * report, data set, criteria) and each answers with a Hashtable; hasDisplayName returns a
	 * boolean from the same inputs, in a different order.
	 */
	Hashtable getSortDispName(String rptSetId, String rptName, String dataSetName, String criteria) throws JRScheduleException;

	Hashtable getSearchDispName(String rptSetId, String rptName, String dataSetName, String criteria) throws JRScheduleException;

	Hashtable getFilterDispName(String rptSetId, String rptName, String dataSetName, String criteria) throws JRScheduleException;

	Hashtable getDrillDispName(String rptSetId, String rptName, String dataSetName, String criteria) throws JRScheduleException;

	boolean canSortOnGroup(String rptSetId, String rptName, String resName, String panelName, String criteria) throws JRScheduleException;

	ReportViewInfo getReportInfo(String reportSetId, String viewName) throws JRScheduleException;

	/**
	 * execludeResultSet, spelled as it stands, travels with overwrite into the save. saveAs takes
	 * two unnamed flags plus a string, and saveCatalogAs takes only a string.
	 */
	void save(String rptSetId, boolean overwrite, boolean execludeResultSet) throws JRScheduleException;

	void saveAs(String rptSetId, boolean bFlag1, boolean bFlag2, String inStr) throws JRScheduleException;

	void saveCatalogAs(String rptSetId, String inStr) throws JRScheduleException;

	String[] getChangeByResourceNames(String rptSetId, String repName, String viewName, String ctrlName, String property) throws JRScheduleException;

	String[] getDetailReportDataSourceNames(String rptSetId, String repName, String ctrlfieldName, String dir) throws JRScheduleException;

	String[] getUsedDataSets(String rptSetId, String repName, String viewName) throws JRScheduleException;

	String[] getRelevantReports(String rptSetId, String[] dsNames) throws JRScheduleException;

	ReportRst refreshReport(String rptSetId, String reportId) throws JRScheduleException;

	/**
	 * Closing and removing sheets both take an array of report names and return a ReportRst.
	 * closeReport takes a single id and returns nothing.
	 */
	ReportRst closeReportSheets(String rptSetId, String[] reportNames) throws JRScheduleException;

	void closeReport(String singleId) throws JRScheduleException;

	ReportRst removeReportSheets(String single_name, String[] rpt_sheets_name) throws JRScheduleException;

	/**
	 * Original and current value lists each come in two overloads: one adds an includeNull flag,
	 * and both pass fromIndx and number and end with the engine keyword.
	 */
	List getOriginalValueListForComp(String single_name, String rpt_name, String comp_name, String col_name, int fromIndx, int number, String engineKeyword) throws JRScheduleException;

	List getOriginalValueListForComp(String single_name, String rpt_name, String comp_name, String col_name, int fromIndx, int number, boolean includeNull, String engineKeyword) throws JRScheduleException;

	List getCurrentValueListForComp(String single_name,String rpt_name, String comp_name, String col_name, int fromIndx, int number, String engineKeyword) throws JRScheduleException;

	List getCurrentValueListForComp(String single_name, String rpt_name, String comp_name, String col_name, int fromIndx, int number, boolean includeNull, String engineKeyword) throws JRScheduleException;

	/**
	 * The SQL type of a column can be asked for through a component or through a data set. isArray
	 * uses the data set form of the argument list.
	 */
	int getResourceSqlTypeForComp(String single_name, String rpt_name, String comp_name, String col_name, String engineKeyword) throws JRScheduleException;

	int getResourceSqlTypeForDataset(String single_name, String rpt_name, String dataset_name, String col_name, String engineKeyword) throws JRScheduleException;

	boolean isArray(String single_name, String rpt_name, String dataset_name, String col_name, String engineKeyword) throws JRScheduleException;

	JetRptObject getObjectByInstName(String single_name, String rptName, String instName, String engineKeyword) throws JRScheduleException;

	/**
	 * Receives the clicked object's name and its list of values, as ActionWithValueInfo carries
	 * them, and answers whether a drill to detail applies.
	 */
	boolean isValidForDrillToDetail(ActionWithValueInfo info);

	/**
	 * The overload with a single id is tied to one report set, while the no-argument clearMem
	 * below takes no target at all.
	 */
	void clearMem(String singleId);

	void clearMem();

	Vector testGetAvlGroupValue(String singleId);

	/**
	 * canGoUp, canGoDown and hasBranch share their arguments: a component, an int level and an
	 * int[][] path, the same type BrowseInfo returns from getGroupNodeIndex.
	 */
	boolean canGoUp(String singleId, String rptName, String engineKeyword, String compName, int level, int[][] path) throws JRScheduleException;

	boolean canGoDown(String singleId, String rptName, String engineKeyword, String compName, int level, int[][] path) throws JRScheduleException;

	boolean hasBranch(String singleId, String rptName, String engineKeyword, String compName, int level, int[][] path) throws JRScheduleException;

	/**
	 * Returns BrowseInfo entries for a section. An entry built only from an index and a name keeps
	 * branch index -1, no path and no value.
	 */
	BrowseInfo[] getAllGroupNames(String rptSetId, String rptName, String engineKeyword, String sectionName) throws JRScheduleException;

	/**
	 * Takes a group tree index, a two-row group node path (branch indexes in row 0, group numbers
	 * in row 1, per BrowseInfo) and a branch index.
	 */
	BrowseInfo[] getGoToValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int grptreeIndex, int[][] groupNodeIndex, int branchIndex) throws JRScheduleException;

	/**
	 * Has no branch argument, unlike getGoDownValues below, which takes a branchIndex next to the
	 * same tree index and path.
	 */
	BrowseInfo[] getGoDownBranches(String rptSetId, String rptName, String engineKeyword, String sectionName, int grptreeIndex, int[][] groupNodeIndex) throws JRScheduleException;

	BrowseInfo[] getGoDownValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int grptreeIndex, int[][] groupNodeIndex, int branchIndex) throws JRScheduleException;

	BrowseInfo[] getGoUpValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int grptreeIndex, int[][] groupNodeIndex) throws JRScheduleException;

	/**
	 * Top and bottom value queries take the same arguments, including an int count named topN in
	 * both, and return DbValue arrays for the named column.
	 */
	DbValue[] getTopNValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int grptreeIndex, String colName, int topN) throws JRScheduleException;

	DbValue[] getBottomNValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int grptreeIndex, String colName, int topN) throws JRScheduleException;

	String[] getSubEngineKeyword(String rptSetId, String rptName) throws JRScheduleException;

	JetRptReport getReport(String rptSetId, String rptName, String engineKeyword) throws JRScheduleException;

	boolean isAlphabeticOrder(String rptSetId, String rptName, String dataSetName, String engineKeyword) throws JRScheduleException;

	String getCSSFileName(String rptSetId, String rptName) throws JRScheduleException;

	/**
	 * This overload narrows the refresh to a report, a data set and an engine keyword, whereas the
	 * next one takes only the report set id.
	 */
	ReportRst refresh(String rptSetId, String rptName, String dataSetName, String engineKeyword) throws JRScheduleException;

	ReportRst refresh(String rptSetId) throws JRScheduleException;

	JBusinessLogic getBusinessLogic(String rptSetId, String rptName, String engineKeyword, String dataSetName) throws JRScheduleException;

	boolean isBaseOnBusinessLogic(String rptSetId, String rptName, String engineKeyword, String compName) throws JRScheduleException;

	ReportStatus getReportStatus(String rptSetId, String rptName) throws JRScheduleException;

	/**
	 * canConvertToRC takes the same report set, report, component and engine keyword arguments as
	 * this conversion call.
	 */
	void toBusinessCubeComp(String rptSetId, String rptName, String compName, String engineKeyword) throws JRScheduleException;

	boolean canConvertToRC(String rptSetId, String rptName, String compName, String engineKeyword) throws JRScheduleException;

	Vector getReportUsedRCName(String rptSetId, String rptName, String engineKeyword) throws JRScheduleException;

	String getRCNameForComp(String rptSetId, String rptName, String compName, String engineKeyword) throws JRScheduleException;

	String getUsableRCNameForComp(String rptSetId, String rptName, String compName, String engineKeyword) throws JRScheduleException;

	Vector getRCNameForUsedDataSet(String rptSetId, String rptName, String engineKeyword) throws JRScheduleException;

	List getAllBLNames(String rptSetId, Map names) throws JRScheduleException;

	JBusinessLogic getBusinessLogicFromName(String rptSetId, String rptName, String name, String engineKeyword) throws JRScheduleException;

	/**
	 * Both action calls take an int op and a Hashtable of parameters and return a ReportRst. The
	 * second one's name says it skips the parameter check.
	 */
	ReportRst doAction(int op, Hashtable params);

	ReportRst doActionWithOutParamCheck(int op, Hashtable params);

	boolean isBlankDataComponent(String rptSetId, String rptName, String componentName, String engineKeyword) throws JRScheduleException;

	/**
	 * Works directly on a ReportViewCenter and a cursor string, not on a report set id.
	 */
	boolean hasBrowseInfo(ReportViewCenter viewCenter, String cursor);

	DisplayNameInformation getDisplayNameInfomationInDataSet(String rptSetId, String rptName, String dataSetName, String engineKeyword) throws JRScheduleException;

	DisplayNameInformation getDisplayNameInfomationInComponent( String rptSetId, String rptViewId, String compName, String engineKeyword) throws JRScheduleException;

	/**
	 * The table form returns an IntKeyHashtable, unlike the DisplayNameInformation returned by the
	 * data set and component forms above.
	 */
	IntKeyHashtable getTableDisplayNameInfomationInComponent( String rptSetProperty, String reportViewProperty, String treeNodeName, String engineKeyWord) throws JRScheduleException;

	DrillPathInfo getDrillPathInfo(String rptSetId, String rptName, String viewName, String dcName) throws JRScheduleException;

	boolean canReset(String rptSetId, String rptName, String compName, String viewName) throws JRScheduleException;

	/**
	 * The record limit, the parameter values and the parameter form values are each changed
	 * through a call that returns a ReportRst and declares no checked exception.
	 */
	ReportRst setLimitedRecords(String rptSetId, int records);

	ReportRst changeParameterValues(String rptSetId, Map mParamValue);

	ReportRst changeParameterFormValues(String rptSetId, String rptName, String viewName, String formName);

	/**
	 * The chart and cross tab conversion checks are mirror images: each takes the source
	 * component's name and a view name.
	 */
	boolean canConvertToChart(String rptSetId, String rptName, String crossTabName, String viewName) throws JRScheduleException;

	boolean canConvertToCrosstab(String rptSetId, String rptName, String chartName, String viewName) throws JRScheduleException;

	ReportRst stopLayout(String rptSetId, String rptName);

	boolean isMainBandedObject(String rptSetId, String rptName, String compName, String viewName) throws JRScheduleException;

	/**
	 * Two overloads: this one identifies the business logic by an int type and a shared keyword,
	 * while the next one takes its name and a JBusinessLogic instance.
	 */
	int getDataSqlType(String reportName, String reportRef, String brainName, int businessLogicType, BLNode node, String sharedKeyWord) throws JRScheduleException;

	int getDataSqlType(String reportName, String reportRef, String brainName, String businessLogicName, BLNode node, JBusinessLogic jbl) throws JRScheduleException;

	boolean isNoRecordForDetailDataContainer(String rptSetId, String rptName) throws JRScheduleException;

	/**
	 * canDoPreFilter takes the same data container and match report arguments as getPreFilter.
	 * getAllPreFilterInfo returns one IExpressionInfo array for the whole report.
	 */
	IExpressionInfo getPreFilter(String rptSetId, String rptName, String dataContainerName, String matchRptName) throws JRScheduleException;

	IExpressionInfo[] getAllPreFilterInfo(String rptSetId, String rptName) throws JRScheduleException;

	ResourceListInfo getAvailableRscNames(String rptSetId, String rptName) throws JRScheduleException;

	ResourceListInfo getAvailableRscNames(String rptSetId, String rptName, String blColumnName) throws JRScheduleException;

	IExpressionFactory getIExpFactory(String rptSetId,String rptName) throws JRScheduleException;

	boolean canDoPreFilter(String rptSetId, String rptName, String dataContainerName, String matchRptName) throws JRScheduleException;

	String getBlDisplayName(String rptSetId,String rptName) throws JRScheduleException;

	/**
	 * Returns an array of Vectors. The overload below identifies the column by a DisplayName, not
	 * by a report and column name, and adds a record count.
	 */
	Vector[] getValueList(String rptSetId, String rptName, String blColumnName,boolean distinct, String preFilterString) throws JRScheduleException;

	Vector [] getValueList(String reportsetId,DisplayName displayName,boolean distinct,String prefFilterStr,int recordsToDisplay)throws JRScheduleException;

	String getDataSetName(String reportsetId,String rptName,String matchRptName,String dataCotanerName) throws JRScheduleException;

	String[] getAllAvailableBLColNamesForRsd(String rptSetId, String rptName, String schContext, String dataSetName) throws JRScheduleException;

	/**
	 * The physical root group lookup declares no checked exception. The logical one adds a group
	 * tree index and may throw JRScheduleException.
	 */
	BrowseInfo[] getPhysicalRootGroup(String rptSetId, String rptName, String schContext, String containerName);

	BrowseInfo[] getLogicRootGroup(String rptSetId, String rptName, String schContext, String containerName, int groupTreeIndex) throws JRScheduleException;

	void saveRSD(String rptSetId, boolean isToZipFormat, String fileName) throws JRScheduleException;

	/**
	 * goToDetail, goTo, goUp and goDown take the same arguments: a group tree index, an int array
	 * of group indexes, a matching DbValue array, Properties and error listeners. None declares a
	 * checked exception.
	 */
	ReportRst goToDetail(String rptSetId, String rptName, String schContext, String containerName, int gidxtree, int[] gidxs, DbValue[] values, Properties prop, EngineErrorListener[] engLsns);

	ReportRst goTo(String rptSetId, String rptName, String schContext, String containerName, int gidxtree, int[] gidxs, DbValue[] values, Properties prop, EngineErrorListener[] engLsns);

	ReportRst goUp(String rptSetId, String rptName, String schContext, String containerName, int gidxtree, int[] gidxs, DbValue[] values, Properties prop, EngineErrorListener[] engLsns);

	ReportRst goDown(String rptSetId, String rptName, String schContext, String containerName, int gidxtree, int[] gidxs, DbValue[] values, Properties prop, EngineErrorListener[] engLsns);

	/**
	 * Takes a JReportEngine directly, not a report set id, and may throw DSException,
	 * JRScheduleException or JRStopEngineException.
	 */
	Map getGoToParamValues(JReportEngine rptEngine, String sectionName, int groupTreeIndex) throws DSException, JRScheduleException, JRStopEngineException;

	void setSortMemorySize(String rptSetKey, int size) throws JRSInvalidParameterException;

	QueryCategory getQueryCategory(String rptSetKey, String dbname, String queryName) throws JRScheduleException;

	Hashtable getResouceDefaultProps(String rptSetId, String rptName, String jetRptFieldName, int parameterIndex, String displayName, String blColumnName) throws JRScheduleException;

	BLNode getRefDataElementFromUnv(String rptSetId, String rptName, String jetRptFieldName, int parameterIndex, String displayName, String blColumnName) throws JRScheduleException;

	BLNode getRefDataElementWithScope(String rptSetId, String rptName, String jetRptFieldName, int parameterIndex, String displayName, String blColumnName) throws JRScheduleException;

	String[] getAllDataContainerNames(String rptSetId, String rptName, String jetRptFieldName) throws JRScheduleException;

	Vector getConditionalFormatInfos(String rptSetId, String rptName, String jetRptFieldName, String displayName) throws JRScheduleException;

	DisplayName[] getColNamesForConditionFormat(String rptSetId, String rptName, String jetRptFieldName, String displayName) throws JRScheduleException;

	/**
	 * The fly formula display name query has two overloads, one that adds a field and a display
	 * name, and a single fly measure counterpart follows. All of them are scoped by a
	 * FlyResourceScope.
	 */
	DisplayName[] getFlyFormulaDisplayNames(String rptSetId, FlyResourceScope flyResourceScope) throws JRScheduleException;

	DisplayName[] getFlyFormulaDisplayNames(String rptSetId, FlyResourceScope flyResourceScope, String jetRptFieldName, String displayName) throws JRScheduleException;

	DisplayName[] getFlyMeasureDisplayNames(String rptSetId, FlyResourceScope flyResourceScope) throws JRScheduleException;

	/**
	 * A fly resource is removed by scope and name and returns a BLNode. Adding one returns a
	 * DisplayName, while modifying one returns a ReportRst and receives a related DisplayName.
	 */
	BLNode removeFlyResource(String rptSetID, FlyResourceScope scope, String resourceName) throws JRScheduleException;

	boolean isUsedFlyResource(String rptSetID, FlyResourceScope scope, String resourceName) throws JRScheduleException;

	DisplayName addFlyFormula(String rptSetID, FlyResourceScope scope, FlyFormulaInfo fly) throws JRScheduleException;

	DisplayName addFlyMeasure(String rptSetID, FlyResourceScope scope, FlyMeasureInfo fly) throws JRScheduleException;

	ReportRst modifyFlyFormula(String rptSetID, FlyResourceScope scope, String resourceName, FlyFormulaInfo fly, DisplayName related) throws JRScheduleException;

	ReportRst modifyFlyMeasure(String rptSetID, FlyResourceScope scope, String resourceName, FlyMeasureInfo fly, DisplayName related) throws JRScheduleException;

	FlyFormulaInfo getFlyFormulaInfo(String rptSetID, FlyResourceScope scope, String resourceName) throws JRScheduleException;

	FlyMeasureInfo getFlyMeasureInfo(String rptSetID, FlyResourceScope scope, String resourceName) throws JRScheduleException;

	/**
	 * Name and formula syntax checks take a FlyResourceScope like the add and modify calls; the
	 * syntax check also takes a data container name.
	 */
	boolean checkFlyResourceName(String rptSetId, FlyResourceScope scope, String displayName) throws JRScheduleException;

	boolean checkFlyFormulaSyntax(String rptSetId, FlyResourceScope scope, String expression, String dcName) throws JRScheduleException;

	ExtParameterChangedListener getParamValueChangeListener(String rptSetId) throws JRScheduleException;

	void setCurrentValues(String rptSetId, String rptName, String rptViewName, String busiLogicName, List values) throws JRScheduleException;

	DrillFilterInfo getDrillFilterInfo(String rptSetId, String rptName, String rptViewName, String dcInstName) throws JRScheduleException;

	ParameterFormEnv getParameterFormEnv(String rptSetId, String rptName, String rptViewName, String paramName) throws JRScheduleException;

	String[] getDataContainerNames(String rptSetId, String reportName, String rptViewName, String dataSourceName, String queryName) throws JRScheduleException;

	void continueRunForFilterControl(String rptSetId, String reportName, String rptViewName, String filterControlInstName) throws JRScheduleException;

	String[] getFilterCtrlCurrValues(String rptSetId, String reportName, String rptViewName, String filterControlInstName) throws JRScheduleException;

	/**
	 * canForward and canBack take a destination report name and a view name and answer true or
	 * false.
	 */
	boolean canForward(String rptSetId, String dstReportName, String rptViewName) throws JRScheduleException;

	boolean canBack(String rptSetId, String dstReportName, String rptViewName) throws JRScheduleException;

	List getDirectUsedBlNames(String rptSetId, String rptName, String rptViewName, String bodyDCInstName) throws JRScheduleException;

	/**
	 * Like stopLayout, relayout takes a report set id and a report name, returns a ReportRst and
	 * declares no checked exception.
	 */
	ReportRst relayout(String rptSetId, String reportName);
}


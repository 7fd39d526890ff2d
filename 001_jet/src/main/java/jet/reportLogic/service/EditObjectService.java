package jet.reportLogic.service;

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
 * GEN
 */
public class EditObjectService extends EditService {

	public Vector aggragateOnTableDC(ActionManagerForService p0, JetRptReport p1, JetRptNewTable p2, int p3, JetRptDBField p4, IReportViewCenter p5) {
		throw notAvailable("aggragateOnTableDC");
	}

	public Vector changeFilterCtrlColumn(ActionManagerForService p0, JetRptReport p1, JetRptFilterControl p2, FilterControlInfo p3, IReportViewCenter p4) {
		throw notAvailable("changeFilterCtrlColumn");
	}

	public Vector changeTableGCToHorizontal(ActionManagerForService p0, JetRptReport p1, JetRptNewTable p2, JetRptTableGroupColumn[] p3, IReportViewCenter p4) {
		throw notAvailable("changeTableGCToHorizontal");
	}

	public Vector changeTableGHToVertical(ActionManagerForService p0, JetRptReport p1, JetRptNewTable p2, JetRptTableGroupHeader[] p3, IReportViewCenter p4) {
		throw notAvailable("changeTableGHToVertical");
	}

	public Vector changeZOrder(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, int p3, IReportViewCenter p4) {
		throw notAvailable("changeZOrder");
	}

	public Vector clearFilterCtrlSelection(ActionManagerForService p0, JetRptReport p1, JetRptFilterControl p2, IReportViewCenter p3) {
		throw notAvailable("clearFilterCtrlSelection");
	}

	public Vector convertDCToGC(ActionManagerForService p0, JetRptReport p1, JetRptNewTable p2, JetRptTableDetailColumn p3, int p4, boolean p5, IReportViewCenter p6) {
		throw notAvailable("convertDCToGC");
	}

	public Vector convertGCToDC(ActionManagerForService p0, JetRptReport p1, JetRptNewTable p2, JetRptTableGroupColumn p3, boolean p4, IReportViewCenter p5) {
		throw notAvailable("convertGCToDC");
	}

	public Vector convertToChart(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, ChartDefinition p3, GroupInfo p4, GroupInfo p5, String p6, boolean p7, DisplayFieldInfo p8, boolean p9, IReportViewCenter p10) {
		throw notAvailable("convertToChart");
	}

	public Vector convertToCorsstable(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, CrosstableInfo p3, DisplayFieldInfo p4, boolean p5, IReportViewCenter p6) {
		throw notAvailable("convertToCorsstable");
	}

	public Vector doNavigate(ActionManagerForService p0, JetRptReport p1, int p2, int p3, IReportViewCenter p4) {
		throw notAvailable("doNavigate");
	}

	public Vector drillCTColumnToOther(ActionManagerForService p0, JetRptReport p1, Object p2, boolean p3, int p4, String p5, String p6, String p7, Hashtable p8, Object p9, IReportViewCenter p10) {
		throw notAvailable("drillCTColumnToOther");
	}

	public Vector drillCTColumnToOther(ActionManagerForService p0, JetRptReport p1, JetRptDataContainer p2, boolean p3, int p4, String p5, String p6, String p7, Hashtable p8, IExpression p9, boolean p10, IReportViewCenter p11) {
		throw notAvailable("drillCTColumnToOther");
	}

	public Vector drillGroupToOther(ActionManagerForService p0, JetRptReport p1, Object p2, String p3, String p4, IExpression p5, IReportViewCenter p6) {
		throw notAvailable("drillGroupToOther");
	}

	public Vector drillGroupToOther(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, String p3, String p4, IReportViewCenter p5) {
		throw notAvailable("drillGroupToOther");
	}

	public Vector drillToDetail(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, String[] p3, String[] p4, String[] p5, IExpression p6, IReportViewCenter p7) {
		throw notAvailable("drillToDetail");
	}

	public Vector editLinkToReportProperties(ActionManagerForService p0, JetRptReport p1, Vector p2, String p3, String p4, Vector p5, Vector p6, String p7, boolean p8, int p9, String p10, IReportViewCenter p11) {
		throw notAvailable("editLinkToReportProperties");
	}

	public Vector formatCrosstab(ActionManagerForService p0, JetRptReport p1, JetRptCTCrossTab p2, CrosstableInfo p3, DisplayFieldInfo p4, boolean p5, IExpressionInfo p6, boolean p7, IReportViewCenter p8) {
		throw notAvailable("formatCrosstab");
	}

	public Vector formatTable(ActionManagerForService p0, JetRptReport p1, JetRptNewTable p2, TableInfo p3, DisplayFieldInfo p4, boolean p5, IExpressionInfo p6, boolean p7, boolean p8, IReportViewCenter p9) {
		throw notAvailable("formatTable");
	}

	public Vector formatTableGroup(ActionManagerForService p0, JetRptReport p1, JetRptNewTable p2, TableInfo p3, IReportViewCenter p4) {
		throw notAvailable("formatTableGroup");
	}

	public Vector goTo(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, Object p3, IReportViewCenter p4, GoToInfoCenter p5, int[] p6, DbValue[] p7) {
		throw notAvailable("goTo");
	}

	public Vector hideTableColumn(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, int[] p3, IReportViewCenter p4) {
		throw notAvailable("hideTableColumn");
	}

	public Vector insertCTAggregations(ActionManagerForService p0, JetRptReport p1, JetRptCTCrossTab p2, Vector p3, int p4, boolean p5, boolean p6, IReportViewCenter p7) {
		throw notAvailable("insertCTAggregations");
	}

	public Vector insertCTColumns(ActionManagerForService p0, JetRptReport p1, JetRptCTCrossTab p2, Vector p3, int p4, boolean p5, boolean p6, IReportViewCenter p7) {
		throw notAvailable("insertCTColumns");
	}

	public Vector insertCTRows(ActionManagerForService p0, JetRptReport p1, JetRptCTCrossTab p2, Vector p3, int p4, boolean p5, boolean p6, IReportViewCenter p7) {
		throw notAvailable("insertCTRows");
	}

	public Vector insertTableColumnsWithData(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, int p3, int p4, Vector p5, Vector p6, int p7, boolean p8, boolean p9, boolean p10, IReportViewCenter p11) {
		throw notAvailable("insertTableColumnsWithData");
	}

	public Vector mergeTableCells(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, Vector p3, IReportViewCenter p4) {
		throw notAvailable("mergeTableCells");
	}

	public Vector mergeTabulaCells(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, IntVector p3, boolean p4, IReportViewCenter p5) {
		throw notAvailable("mergeTabulaCells");
	}

	public Vector moveCTColumns(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, int[] p3, int p4, IReportViewCenter p5) {
		throw notAvailable("moveCTColumns");
	}

	public Vector moveCTRows(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, int[] p3, int p4, IReportViewCenter p5) {
		throw notAvailable("moveCTRows");
	}

	public Vector moveObjectsInSamePanel(ActionManagerForService p0, JetRptReport p1, Vector p2, Object p3, int p4, int p5, Boolean p6, IReportViewCenter p7) {
		throw notAvailable("moveObjectsInSamePanel");
	}

	public Vector moveObjectsToFlowParent(ActionManagerForService p0, JetRptReport p1, Vector p2, Vector p3, Vector p4, Vector p5, boolean p6, Boolean p7, IReportViewCenter p8) {
		throw notAvailable("moveObjectsToFlowParent");
	}

	public Vector moveObjectsToOtherPanel(ActionManagerForService p0, JetRptReport p1, Vector p2, Object p3, JetRptObject p4, int p5, int p6, int p7, Boolean p8, IReportViewCenter p9) {
		throw notAvailable("moveObjectsToOtherPanel");
	}

	/**
	 * Moves the table's columns (indexes, ascending) by distance columns, forward (direction 98)
	 * or backward (99), as one undoable action; undo moves them back.
	 */
	public Vector moveTableColumns(ActionManagerForService am, JetRptReport report, final JetRptNewTable table,
			final int[] columns, final int distance, int direction, IReportViewCenter rvc) {
		final boolean forward = direction == 98;
		return perform(am, new jet.reportLogic.action.AtomicAction() {
			public Object doAction() {
				ObjectLogicFactory.getTableLogic().moveColumns(table, columns, distance, forward);
				return table;
			}

			public void undoAction() {
				int[] moved = new int[columns.length];
				for (int i = 0; i < columns.length; i++)
					moved[i] = forward ? columns[i] + distance : columns[i] - distance;
				ObjectLogicFactory.getTableLogic().moveColumns(table, moved, distance, !forward);
			}
		}, table, 3, 31, rvc);
	}

	public Vector moveTableGroup(ActionManagerForService p0, JetRptReport p1, JetRptNewTable p2, JetRptTableGroup p3, JetRptTableGroup p4, int p5, IReportViewCenter p6) {
		throw notAvailable("moveTableGroup");
	}

	public Vector onScreenFilter(ActionManagerForService p0, JetRptReport p1, JetRptFilterControl p2, List p3, Map p4, IReportViewCenter p5) {
		throw notAvailable("onScreenFilter");
	}

	public Vector pivotCT(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, IReportViewCenter p3) {
		throw notAvailable("pivotCT");
	}

	public Vector pivotCTColumns(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, String[] p3, int p4, IReportViewCenter p5) {
		throw notAvailable("pivotCTColumns");
	}

	public Vector pivotGroups(ActionManagerForService p0, JetRptReport p1, JetRptGroupPanel p2, JetRptGroupPanel p3, int p4, IReportViewCenter p5) {
		throw notAvailable("pivotGroups");
	}

	public Vector pivotTableGroups(ActionManagerForService p0, JetRptReport p1, JetRptNewTable p2, JetRptTableGroup p3, JetRptTableGroup p4, IReportViewCenter p5) {
		throw notAvailable("pivotTableGroups");
	}

	public Vector removeCTAggregations(ActionManagerForService p0, JetRptReport p1, JetRptCTCrossTab p2, int[] p3, IReportViewCenter p4) {
		throw notAvailable("removeCTAggregations");
	}

	public Vector removeCTColumns(ActionManagerForService p0, JetRptReport p1, JetRptCTCrossTab p2, int[] p3, IReportViewCenter p4) {
		throw notAvailable("removeCTColumns");
	}

	public Vector removeCTRows(ActionManagerForService p0, JetRptReport p1, JetRptCTCrossTab p2, int[] p3, IReportViewCenter p4) {
		throw notAvailable("removeCTRows");
	}

	public Vector removeTableColumns(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, int[] p3, IReportViewCenter p4) {
		throw notAvailable("removeTableColumns");
	}

	public Vector removeTableGroup(ActionManagerForService p0, JetRptReport p1, JetRptNewTable p2, JetRptTableGroup p3, int p4, IReportViewCenter p5) {
		throw notAvailable("removeTableGroup");
	}

	public Vector replaceConditionalFormatting(ActionManagerForService p0, JetRptReport p1, JetObject p2, Vector p3, IReportViewCenter p4) {
		throw notAvailable("replaceConditionalFormatting");
	}

	public Vector resetGoTo(ActionManagerForService p0, JetRptReport p1, JetObject p2, IReportViewCenter p3, GoToInfoCenter p4) {
		throw notAvailable("resetGoTo");
	}

	public Vector resizeChart(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, int p3, double p4, double p5, Boolean p6, boolean p7, IReportViewCenter p8) {
		throw notAvailable("resizeChart");
	}

	public Vector resizeCrossTable(ActionManagerForService p0, JetRptReport p1, JRObjectTemplate p2, int p3, double p4, double p5, Boolean p6, boolean p7, IReportViewCenter p8) {
		throw notAvailable("resizeCrossTable");
	}

	public Vector resizeNavigation(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, int p3, double p4, double p5, Boolean p6, boolean p7, IReportViewCenter p8) {
		throw notAvailable("resizeNavigation");
	}

	public Vector resizeObjects(ActionManagerForService p0, JetRptReport p1, Vector p2, Object p3, int p4, double p5, double p6, Boolean p7, boolean p8, IReportViewCenter p9) {
		throw notAvailable("resizeObjects");
	}

	public Vector resizeSectionObject(ActionManagerForService p0, JetRptReport p1, JRObjectTemplate p2, int p3, double p4, double p5, Boolean p6, boolean p7, IReportViewCenter p8) {
		throw notAvailable("resizeSectionObject");
	}

	public Vector resizeTable(ActionManagerForService p0, JetRptReport p1, JRObjectTemplate p2, int p3, double p4, double p5, Boolean p6, boolean p7, IReportViewCenter p8) {
		throw notAvailable("resizeTable");
	}

	public Vector resizeTableColumnWidth(ActionManagerForService p0, JetRptReport p1, JetRptNewTable p2, int p3, int p4, Boolean p5, Boolean p6, boolean p7, boolean p8, IReportViewCenter p9) {
		throw notAvailable("resizeTableColumnWidth");
	}

	public Vector resizeTableRowHeight(ActionManagerForService p0, JetRptReport p1, JetRptNewTable p2, int p3, int p4, Boolean p5, Boolean p6, boolean p7, IReportViewCenter p8) {
		throw notAvailable("resizeTableRowHeight");
	}

	public Vector resizeTabula(ActionManagerForService p0, JetRptReport p1, JetRptTabular p2, int p3, double p4, double p5, Boolean p6, boolean p7, IReportViewCenter p8) {
		throw notAvailable("resizeTabula");
	}

	public Vector setBrowserFilter(ActionManagerForService p0, JetRptReport p1, JetObject p2, IReportViewCenter p3, IExpression p4) {
		throw notAvailable("setBrowserFilter");
	}

	public Vector setBrowserSort(ActionManagerForService p0, JetRptReport p1, JetObject p2, IReportViewCenter p3, JetRptSortContainer p4) {
		throw notAvailable("setBrowserSort");
	}

	public Vector setBrowserSortByOther(ActionManagerForService p0, JetRptReport p1, JetObject p2, IReportViewCenter p3, String p4, byte p5) {
		throw notAvailable("setBrowserSortByOther");
	}

	public Vector setCTAggFieldHeight(ActionManagerForService p0, JetRptReport p1, JetRptCTCrossTab p2, int p3, int p4, int p5, Boolean p6, boolean p7, IReportViewCenter p8) {
		throw notAvailable("setCTAggFieldHeight");
	}

	public Vector setCTAggFieldWidth(ActionManagerForService p0, JetRptReport p1, JetRptCTCrossTab p2, int p3, int p4, int p5, Boolean p6, boolean p7, IReportViewCenter p8) {
		throw notAvailable("setCTAggFieldWidth");
	}

	public Vector setCTAggTitleHeight(ActionManagerForService p0, JetRptReport p1, JetRptCTCrossTab p2, int p3, int p4, Boolean p5, boolean p6, IReportViewCenter p7) {
		throw notAvailable("setCTAggTitleHeight");
	}

	public Vector setCTAggTitleWidth(ActionManagerForService p0, JetRptReport p1, JetRptCTCrossTab p2, int p3, int p4, Boolean p5, boolean p6, IReportViewCenter p7) {
		throw notAvailable("setCTAggTitleWidth");
	}

	public Vector setCTClmHeaderDBFieldHeight(ActionManagerForService p0, JetRptReport p1, JetRptCTCrossTab p2, int p3, int p4, Boolean p5, boolean p6, IReportViewCenter p7) {
		throw notAvailable("setCTClmHeaderDBFieldHeight");
	}

	public Vector setCTRowHeaderDBFieldWidth(ActionManagerForService p0, JetRptReport p1, JetRptCTCrossTab p2, int p3, int p4, Boolean p5, boolean p6, IReportViewCenter p7) {
		throw notAvailable("setCTRowHeaderDBFieldWidth");
	}

	public Vector setCurrentValue(ActionManagerForService p0, JetRptReport p1, JetObject p2, List p3, IReportViewCenter p4) {
		throw notAvailable("setCurrentValue");
	}

	public Vector setDataContainerFilter(ActionManagerForService p0, JetRptReport p1, JetRptDataContainer p2, IExpression p3, IReportViewCenter p4) {
		throw notAvailable("setDataContainerFilter");
	}

	public Vector setDataContainerFilter(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, IExpression p3, boolean p4, IReportViewCenter p5) {
		throw notAvailable("setDataContainerFilter");
	}

	public Vector setDataSetPreFilter(JetRptDataSet p0, IExpressionInfo p1, IReportViewCenter p2) {
		throw notAvailable("setDataSetPreFilter");
	}

	public Vector setMultiCompBrowserFilter(ActionManagerForService p0, JetRptReport p1, List p2, List p3, IReportViewCenter p4) {
		throw notAvailable("setMultiCompBrowserFilter");
	}

	public Vector setTableHorizontal(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, boolean p3, IReportViewCenter p4) {
		throw notAvailable("setTableHorizontal");
	}

	public Vector showTableColumn(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, int[] p3, IReportViewCenter p4) {
		throw notAvailable("showTableColumn");
	}

	public Vector sliderFilter(List p0) {
		throw notAvailable("sliderFilter");
	}

	public Vector splitTabulaCell(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, int p3, Object p4, Object p5, boolean p6, boolean p7, boolean p8, IReportViewCenter p9) {
		throw notAvailable("splitTabulaCell");
	}

	public Vector unmergeTableCell(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, JetRptTableCell p3, IReportViewCenter p4) {
		throw notAvailable("unmergeTableCell");
	}
	public Vector insertTableGroup(ActionManagerForService p0, TableGroupParamsInfo p1, boolean p2, boolean p3, IReportViewCenter p4) {
		throw notAvailable("insertTableGroup");
	}

	public Vector changeTabulaCellHeight(ActionManagerForService p0, JetRptReport p1, JetRptTabular p2, int p3, int p4, boolean p5, Boolean p6, boolean p7, IReportViewCenter p8) {
		throw notAvailable("changeTabulaCellHeight");
	}

	public Vector changeTabulaCellWidth(ActionManagerForService p0, JetRptReport p1, JetRptTabular p2, int p3, int p4, boolean p5, Boolean p6, boolean p7, IReportViewCenter p8) {
		throw notAvailable("changeTabulaCellWidth");
	}

	public Vector formatChart(ActionManagerForService p0, JetRptReport p1, JetRptObject p2, ChartPlatformProperties p3, Object p4, ChartDefinition p5, ChartDefinition p6, GroupInfo p7, GroupInfo p8, GroupInfo p9, GroupInfo p10, String p11, boolean p12, DisplayFieldInfo p13, boolean p14, IExpressionInfo p15, boolean p16, IReportViewCenter p17) {
		throw notAvailable("formatChart");
	}
	/** Links a detail report to the record of the object picked (by group index and values) through the go-to info. */
	public Vector linkToDetail(ActionManagerForService p0, JetRptReport p1, JetObject p2, IReportViewCenter p3, GoToInfoCenter p4, int[] p5, DbValue[] p6) {
		throw notAvailable("linkToDetail");
	}
}

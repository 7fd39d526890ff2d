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
public class InsertObjectService extends EditService {

	public Vector addDataSet(JetRptReportSet p0, JetRptDataSet p1) {
		throw notAvailable("addDataSet");
	}

	public Vector addDataSets(ActionManagerForService p0, JetRptReportSet p1, Vector p2, IReportViewCenter p3) {
		throw notAvailable("addDataSets");
	}

	public Vector addGroupPanel(ActionManagerForService p0, JetRptReport p1, JetRptGroupPanel p2, JetRptGroupPanel p3, int p4, IReportViewCenter p5) {
		throw notAvailable("addGroupPanel");
	}

	/** Puts the new chart into the container at (x, y) (units). */
	public Vector insertChart(ActionManagerForService am, JetRptReport report, JetRptObject parent, JetRptChartPlatform obj, int index, int x,
			int y, boolean increase, IReportViewCenter rvc) {
		return insert(am, parent, obj, x, y, rvc);
	}

	/** Puts the new crosstab into the container at (x, y) (units). */
	public Vector insertCrosstable(ActionManagerForService am, JetRptReport report, JetRptObject parent, JetRptCTCrossTab obj, int index, int x,
			int y, boolean increase, IReportViewCenter rvc) {
		return insert(am, parent, obj, x, y, rvc);
	}

	public Vector insertFilterCtrl(ActionManagerForService p0, JetRptReport p1, JetObject p2, JetRptFilterControl p3, int p4, int p5, int p6, FilterControlInfo p7, boolean p8, IReportViewCenter p9) {
		throw notAvailable("insertFilterCtrl");
	}

	public Vector insertGroupPanel(ActionManagerForService p0, JetRptReport p1, Object p2, JetRptGroupPanel p3, int p4, IReportViewCenter p5) {
		throw notAvailable("insertGroupPanel");
	}

	public Vector insertObjectsInDifferentParents(ActionManagerForService p0, JetRptReport p1, Vector p2, Vector p3, IntVector p4, IntVector p5, IntVector p6, boolean p7, IReportViewCenter p8) {
		throw notAvailable("insertObjectsInDifferentParents");
	}

	public Vector insertOtherObject(ActionManagerForService p0, JetRptReport p1, JetObject p2, JetRptObject p3, int p4, int p5, int p6, boolean p7, boolean p8, IReportViewCenter p9) {
		throw notAvailable("insertOtherObject");
	}

	/** Puts the new section object into the container at (x, y) (units). */
	public Vector insertSectionObject(ActionManagerForService am, JetRptReport report, JetRptObject parent, JetRptSectionObject obj, int index, int x,
			int y, IReportViewCenter rvc) {
		return insert(am, parent, obj, x, y, rvc);
	}

	/** Puts the new table into the container at (x, y) (units); index and increase (grow the container) are layout choices left to the container. */
	public Vector insertTable(ActionManagerForService am, JetRptReport report, JetRptObject parent, JetRptNewTable obj, int index, int x,
			int y, boolean increase, IReportViewCenter rvc) {
		return insert(am, parent, obj, x, y, rvc);
	}

	/** Puts the new tabular into the container at (x, y) (units). */
	public Vector insertTabula(ActionManagerForService am, JetRptReport report, JetRptObject parent, JetRptTabular obj, int index, int x,
			int y, IReportViewCenter rvc) {
		return insert(am, parent, obj, x, y, rvc);
	}

	public Vector replaceObjectsInDifferentParents(ActionManagerForService p0, JetRptReport p1, Vector p2, Vector p3, Vector p4, Vector p5, boolean p6, boolean p7, IReportViewCenter p8) {
		throw notAvailable("replaceObjectsInDifferentParents");
	}

	/**
	 * Puts an object into a container at (x, y) as one undoable action; the result is the object,
	 * inserted (operation 1) at every data level (31).
	 */
	protected Vector insert(ActionManagerForService am, JetObject parent, final JRObjectTemplate obj, final int x,
			final int y, IReportViewCenter rvc) {
		if (!(parent instanceof JetContainable))
			throw new IllegalArgumentException("not a container: " + parent);
		final JetContainable container = (JetContainable) parent;
		return perform(am, new jet.reportLogic.action.AtomicAction() {
			public Object doAction() {
				obj.x.set(x);
				obj.y.set(y);
				container.add(obj);
				return obj;
			}

			public void undoAction() {
				container.remove(obj);
			}
		}, obj, 1, 31, rvc);
	}
}

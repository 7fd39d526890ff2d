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

	/** Adds the data set to the report set (a step of an edit that records itself); the result lists it as inserted. */
	public Vector addDataSet(JetRptReportSet set, JetRptDataSet ds) {
		set.addDataSet(ds);
		Vector info = new Vector();
		info.addElement(resultOf(ds, 1));
		return info;
	}

	/** Adds the data sets to the report set as one undoable action; undo takes them out again. */
	public Vector addDataSets(ActionManagerForService am, final JetRptReportSet set, Vector dataSets, IReportViewCenter rvc) {
		jet.reportLogic.action.Action action = new jet.reportLogic.action.Action();
		for (int i = 0; i < dataSets.size(); i++) {
			final JetRptDataSet ds = (JetRptDataSet) dataSets.elementAt(i);
			action.addAtomicAction(new jet.reportLogic.action.AtomicAction() {
				public Object doAction() {
					set.addDataSet(ds);
					return resultOf(ds, 1);
				}

				public void undoAction() {
					set.remomeDataSet(ds);
				}
			});
		}
		return perform(am, action, rvc);
	}

	/**
	 * Adds the new group panel inside the group panel parent: it takes the place of parent's inner
	 * group or detail panel, which goes into it (the new group is the next inner one). indent (the
	 * group name's indent) is the group header's layout, which a new group panel has none of.
	 */
	public Vector addGroupPanel(ActionManagerForService am, JetRptReport report, JetRptGroupPanel parent, JetRptGroupPanel panel,
			int indent, IReportViewCenter rvc) {
		Vector c = parent.getChildren();
		for (int i = 0; c != null && i < c.size(); i++) {
			if (c.elementAt(i) instanceof JetRptGroupPanel || c.elementAt(i) instanceof JetRptDetailPanel)
				return insertGroupPanel(am, report, c.elementAt(i), panel, indent, rvc);
		}
		Vector parents = new Vector(), objects = new Vector();
		parents.addElement(parent);
		objects.addElement(panel);
		return insertAll(am, parents, objects, new int[] { -1 }, false, rvc);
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

	/**
	 * Puts the new filter control into the container at child index index, moved by (x, y) (as
	 * insertOtherObject); the control was built from info (its columns and what it applies to).
	 */
	public Vector insertFilterCtrl(ActionManagerForService am, JetRptReport report, JetObject parent, JetRptFilterControl ctrl,
			int index, int x, int y, FilterControlInfo info, boolean increase, IReportViewCenter rvc) {
		return insertOtherObject(am, report, parent, ctrl, index, x, y, false, increase, rvc);
	}

	/**
	 * Puts the new group panel at the place of ref (a group or detail panel), which goes into it:
	 * the new group is the next outer one of ref, as one undoable action. indent is as in
	 * addGroupPanel.
	 */
	public Vector insertGroupPanel(ActionManagerForService am, JetRptReport report, Object ref, final JetRptGroupPanel panel,
			int indent, IReportViewCenter rvc) {
		final JetObject inner = (JetObject) ref;
		final JetContainable parent = inner.getParent();
		if (parent == null)
			throw new IllegalArgumentException("no container: " + inner);
		return perform(am, new jet.reportLogic.action.AtomicAction() {
			private int index;

			public Object doAction() {
				index = parent.getChildren().indexOf(inner);
				parent.remove(inner);
				ObjectLogicFactory.getBasicComponentLogic().add(parent, panel, index);
				panel.add(inner);
				return panel;
			}

			public void undoAction() {
				panel.remove(inner);
				parent.remove(panel);
				ObjectLogicFactory.getBasicComponentLogic().add(parent, inner, index);
			}
		}, panel, 1, 31, rvc);
	}

	/**
	 * Puts objects into several containers as one undoable action: objects[i] (one object, or a
	 * Vector of objects put in order) goes into parents[i] at child index indexes[i] (-1: at the
	 * end), where it keeps its place (x, y); the insert types and positions are the flow layout of
	 * flow containers. With increase each container grows to hold what it gets.
	 */
	public Vector insertObjectsInDifferentParents(ActionManagerForService am, JetRptReport report, Vector parents, Vector objects,
			IntVector indexes, IntVector insertTypes, IntVector positions, boolean increase, IReportViewCenter rvc) {
		int[] at = new int[parents.size()];
		for (int i = 0; i < at.length; i++)
			at[i] = indexes == null || i >= indexes.size() ? -1 : indexes.elementAt(i);
		return insertAll(am, parents, objects, at, increase, rvc);
	}

	/**
	 * Puts the new object into the container at child index index (-1: at the end), moved by (x, y)
	 * from where it stands (callers that placed it already pass 0, 0), as one undoable action; with
	 * increase the container grows to hold it.
	 */
	public Vector insertOtherObject(ActionManagerForService am, JetRptReport report, JetObject parent, JetRptObject obj,
			int index, int x, int y, boolean flag, boolean increase, IReportViewCenter rvc) {
		if (obj instanceof JRObjectTemplate) {
			((JRObjectTemplate) obj).x.setUnitValue(((JRObjectTemplate) obj).x.getUnit() + x);
			((JRObjectTemplate) obj).y.setUnitValue(((JRObjectTemplate) obj).y.getUnit() + y);
		}
		Vector parents = new Vector(), objects = new Vector();
		parents.addElement(parent);
		objects.addElement(obj);
		return insertAll(am, parents, objects, new int[] { index }, increase, rvc);
	}

	/**
	 * Puts objects[i] (an object or a Vector of objects) into parents[i] from child index at[i] on
	 * (-1: at the end) as one undoable action; with increase each container grows to hold them.
	 * The result lists each object as inserted.
	 */
	private Vector insertAll(ActionManagerForService am, Vector parents, Vector objects, int[] at, boolean increase,
			IReportViewCenter rvc) {
		jet.reportLogic.action.Action action = new jet.reportLogic.action.Action();
		Vector inserted = new Vector();
		for (int i = 0; i < parents.size() && i < objects.size(); i++) {
			if (!(parents.elementAt(i) instanceof JetContainable))
				throw new IllegalArgumentException("not a container: " + parents.elementAt(i));
			final JetContainable parent = (JetContainable) parents.elementAt(i);
			Vector group = new Vector();
			if (objects.elementAt(i) instanceof Vector)
				group.addAll((Vector) objects.elementAt(i));
			else
				group.addElement(objects.elementAt(i));
			for (int j = 0; j < group.size(); j++) {
				final JetObject obj = (JetObject) group.elementAt(j);
				final int index = at[i] < 0 ? -1 : at[i] + j;
				action.addAtomicAction(new jet.reportLogic.action.AtomicAction() {
					public Object doAction() {
						ObjectLogicFactory.getBasicComponentLogic().add(parent, obj, index);
						return obj;
					}

					public void undoAction() {
						parent.remove(obj);
					}
				});
				if (increase)
					action.addAtomicAction(fitParent(obj));
				inserted.addElement(obj);
			}
		}
		return perform(am, action, inserted, 1, rvc);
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

	/**
	 * Puts objects into flow containers (table or tabular cells, the report body, text boxes), which
	 * lay their children out in order: objects[i] (an object or a Vector of objects) goes into
	 * parents[i] from child index offsets[i] on, as one undoable action. The insert types (as a new
	 * line or not) are the flow's layout. With increase each container grows to hold them.
	 */
	public Vector replaceObjectsInDifferentParents(ActionManagerForService am, JetRptReport report, Vector parents, Vector objects,
			Vector offsets, Vector insertTypes, boolean flag, boolean increase, IReportViewCenter rvc) {
		int[] at = new int[parents.size()];
		for (int i = 0; i < at.length; i++)
			at[i] = offsets == null || i >= offsets.size() ? -1 : ((Integer) offsets.elementAt(i)).intValue();
		return insertAll(am, parents, objects, at, increase, rvc);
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

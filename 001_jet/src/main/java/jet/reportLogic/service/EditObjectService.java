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

	/**
	 * Adds a column for the data field (an on-the-fly measure, aggregated by the table's groups)
	 * at the column index, after the last column when the index is past it: the field goes into
	 * the column's detail cell, its name into the table-header cell. One undoable step.
	 */
	public Vector aggragateOnTableDC(ActionManagerForService am, JetRptReport report, final JetRptNewTable table,
			final int index, final JetRptDBField field, IReportViewCenter rvc) {
		return tableEdit(am, table, () -> {
			TableLogic logic = ObjectLogicFactory.getTableLogic();
			String bl = field.blColumnName.get();
			String name = bl != null && bl.length() > 0 ? bl : field.columnName.get();
			boolean inside = index >= 0 && index < table.getColumNum();
			JetRptTableColumn column = logic.insertColumn(table, inside ? index : -1, inside, table.getDefaultColumnWidth(), 1,
					name, true);
			String title = field.displayName.get();
			addToCell(table, column, JetRptTableHeader.class, ObjectLogicFactory.getSimpleComponentLogic().createTextField(
					title != null && title.length() > 0 ? title : name));
			addToCell(table, column, JetRptTableDetail.class, field);
		}, false, rvc);
	}

	/**
	 * Points the filter control at the columns of the info (its filter entries), with the info's
	 * containers and format; the old selection no longer fits and is cleared. Undo puts all back.
	 */
	public Vector changeFilterCtrlColumn(ActionManagerForService am, JetRptReport report, final JetRptFilterControl fc,
			final FilterControlInfo info, final IReportViewCenter rvc) {
		final Vector oldEntries = new Vector(fc.getFilterEntries());
		final boolean oldAll = fc.applyToAll.get();
		final Vector oldApplyTo = fc.applyTo.get();
		final String oldFormat = fc.format.get();
		final jet.reportLogic.action.AtomicAction clear = selectStep(fc, null, rvc);
		return perform(am, new jet.reportLogic.action.AtomicAction() {
			public Object doAction() throws ActionException {
				List entries = info.getOSFEntryList();
				setEntries(fc, entries == null ? new Vector() : entries, info.isApplyToAll(),
						info.getApplyToInstNames("~@IDCURRENT@~"), info.getFormat() == null ? oldFormat : info.getFormat());
				clear.doAction();
				return fc;
			}

			public void undoAction() throws ActionException {
				clear.undoAction();
				setEntries(fc, oldEntries, oldAll, oldApplyTo, oldFormat);
			}
		}, fc, 3, 31, rvc);
	}

	private static void setEntries(JetRptFilterControl fc, List entries, boolean all, List applyTo, String format) {
		fc.getFilterEntries().clear();
		fc.getFilterEntries().addAll(entries);
		fc.applyToAll.set(all);
		fc.applyTo.set(applyTo == null ? null : new Vector(applyTo));
		fc.format.set(format);
	}

	/** Turns the table's group columns into group headers (rows), as one undoable step. */
	public Vector changeTableGCToHorizontal(ActionManagerForService am, JetRptReport report, final JetRptNewTable table,
			final JetRptTableGroupColumn[] columns, IReportViewCenter rvc) {
		return tableEdit(am, table, () -> {
			for (int i = 0; i < columns.length; i++)
				ObjectLogicFactory.getTableLogic().changeGCToHorizontal(table, columns[i]);
		}, false, rvc);
	}

	/** Turns the table's group headers (rows) into group columns, as one undoable step. */
	public Vector changeTableGHToVertical(ActionManagerForService am, JetRptReport report, final JetRptNewTable table,
			final JetRptTableGroupHeader[] headers, IReportViewCenter rvc) {
		return tableEdit(am, table, () -> {
			for (int i = 0; i < headers.length; i++)
				ObjectLogicFactory.getTableLogic().changeGHToVertical(table, headers[i]);
		}, false, rvc);
	}

	/**
	 * Puts the object at index newIndex among its container's children (later children lie above
	 * the earlier ones; an index out of range puts it on top); undo puts it back.
	 */
	public Vector changeZOrder(ActionManagerForService am, JetRptReport report, final JetRptObject obj, final int newIndex,
			IReportViewCenter rvc) {
		final JetContainable parent = obj.getParent();
		if (parent == null)
			throw new IllegalArgumentException("no container: " + obj.getInstName());
		return perform(am, new jet.reportLogic.action.AtomicAction() {
			private int old;

			public Object doAction() {
				old = parent.getChildren().indexOf(obj);
				setIndex(parent, obj, newIndex);
				return obj;
			}

			public void undoAction() {
				setIndex(parent, obj, old);
			}
		}, obj, 3, 1, rvc);
	}

	/** Puts the child at index among the container's children (at the end when out of range). */
	private static void setIndex(JetContainable parent, JetObject child, int index) {
		Vector c = parent.getChildren();
		c.removeElement(child);
		if (index < 0 || index > c.size())
			c.addElement(child);
		else
			c.insertElementAt(child, index);
	}

	/**
	 * A step that moves the object into the container at index (-1: at the end; a new container
	 * only), at (x, y) when x is not Integer.MIN_VALUE; undo puts it back where it was.
	 */
	private static jet.reportLogic.action.AtomicAction relocate(final JetObject obj, final JetContainable to,
			final int index, final int x, final int y) {
		return new jet.reportLogic.action.AtomicAction() {
			private JetContainable from;
			private int oldIndex, oldX, oldY;

			public Object doAction() {
				from = obj.getParent();
				oldIndex = from == null ? -1 : from.getChildren().indexOf(obj);
				if (from != to) {
					if (from != null)
						from.remove(obj);
					ObjectLogicFactory.getBasicComponentLogic().add(to, obj, index);
				}
				if (x != Integer.MIN_VALUE && obj instanceof JRObjectTemplate) {
					JRObjectTemplate t = (JRObjectTemplate) obj;
					oldX = t.x.getUnit();
					oldY = t.y.getUnit();
					t.x.setUnitValue(x);
					t.y.setUnitValue(y);
				}
				return obj;
			}

			public void undoAction() {
				if (x != Integer.MIN_VALUE && obj instanceof JRObjectTemplate) {
					((JRObjectTemplate) obj).x.setUnitValue(oldX);
					((JRObjectTemplate) obj).y.setUnitValue(oldY);
				}
				if (from != to) {
					to.remove(obj);
					if (from != null)
						ObjectLogicFactory.getBasicComponentLogic().add(from, obj, oldIndex);
				}
			}
		};
	}

	/**
	 * Moves the objects into the container at index (from -1: at the end), the first one to (x, y)
	 * (units) and the others by as much, as one undoable action; with increase (null: true) the
	 * container grows to hold them. The result lists each object as changed.
	 */
	private Vector move(ActionManagerForService am, Vector objects, JetContainable to, int index, int x, int y,
			Boolean increase, IReportViewCenter rvc) {
		jet.reportLogic.action.Action action = new jet.reportLogic.action.Action();
		Vector info = new Vector();
		JRObjectTemplate first = objects.isEmpty() || !(objects.elementAt(0) instanceof JRObjectTemplate) ? null
				: (JRObjectTemplate) objects.elementAt(0);
		int dx = first == null ? 0 : x - first.x.getUnit(), dy = first == null ? 0 : y - first.y.getUnit();
		for (int i = 0; i < objects.size(); i++) {
			JetObject obj = (JetObject) objects.elementAt(i);
			JetContainable target = to == null ? obj.getParent() : to;
			boolean placed = obj instanceof JRObjectTemplate;
			action.addAtomicAction(relocate(obj, target, index < 0 ? -1 : index + i,
					placed ? ((JRObjectTemplate) obj).x.getUnit() + dx : Integer.MIN_VALUE,
					placed ? ((JRObjectTemplate) obj).y.getUnit() + dy : 0));
			if (increase == null || increase.booleanValue())
				action.addAtomicAction(fitParent(obj));
		}
		return perform(am, action, objects, 3, rvc);
	}

	/** Clears the filter control's selection, so that its containers show all records; undo selects again. */
	public Vector clearFilterCtrlSelection(ActionManagerForService am, JetRptReport report, JetRptFilterControl fc,
			IReportViewCenter rvc) {
		return perform(am, reported(null, selectStep(fc, null, rvc), filterTargets(fc, rvc)), rvc);
	}

	/**
	 * Makes the detail column a group column: the table is grouped by the column's data, the group
	 * name shown where groupNameLocation says (0, 1, 2); the studio's group processing runs for an
	 * edit from the studio. One undoable step.
	 */
	public Vector convertDCToGC(ActionManagerForService am, JetRptReport report, final JetRptNewTable table,
			final JetRptTableDetailColumn column, final int groupNameLocation, final boolean studio, IReportViewCenter rvc) {
		return tableEdit(am, table, () -> ObjectLogicFactory.getTableLogic().convertDCToGC(table, column, groupNameLocation, studio),
				false, rvc);
	}

	/**
	 * Makes the group column (with the other columns of its group) a detail column and takes the
	 * group away; from the studio the other fields of the new column's detail cell go too. One
	 * undoable step.
	 */
	public Vector convertGCToDC(ActionManagerForService am, JetRptReport report, final JetRptNewTable table,
			final JetRptTableGroupColumn column, final boolean studio, IReportViewCenter rvc) {
		return tableEdit(am, table, () -> ObjectLogicFactory.getTableLogic().convertGCToDC(table, column, studio), false, rvc);
	}

	/**
	 * Turns a crosstab into a chart in its place (same position, size and data): the chart gets
	 * the definition, style and groups given; without groups the outermost row header gives the
	 * categories and the outermost column header the series.
	 */
	public Vector convertToChart(ActionManagerForService am, JetRptReport report, final JetRptObject crossTab,
			final ChartDefinition definition, final GroupInfo category, final GroupInfo series,
			final String styleName, boolean isUrl, final DisplayFieldInfo titleInfo, boolean modifyTitle,
			IReportViewCenter rvc) {
		if (!(crossTab instanceof JetRptCTCrossTab) || !(crossTab.getParent() instanceof JetObject))
			throw new IllegalArgumentException("not a placed crosstab: " + crossTab);
		final JetRptCTCrossTab ct = (JetRptCTCrossTab) crossTab;
		final JetRptChartPlatform chart = (JetRptChartPlatform) created(new CreateChartActionBuilder(definition, titleInfo).build());
		return perform(am, new jet.reportLogic.action.TreeEditAction((JetObject) ct.getParent(), () -> {
			chart.setCagegoryGroupInfo(category != null ? category : headerGroup(ct, false));
			chart.setSeriesGroupInfo(series != null ? series : headerGroup(ct, true));
			if (styleName != null)
				chart.styleName.set(styleName);
			replace(ct, chart);
			chart.getPaper().resetDefault(chart);
			chart.reloadPaperBoundsByLegendPlacement(chart.legendPlacement.get());
		}), chart, 1, 31, rvc);
	}

	/**
	 * Turns a chart into a crosstab in its place (same position, size and data), with the
	 * column, row and summary fields of the crosstab info.
	 */
	public Vector convertToCorsstable(ActionManagerForService am, JetRptReport report,
			final JetRptObject chart, final CrosstableInfo info, DisplayFieldInfo titleInfo,
			boolean modifyTitle, IReportViewCenter rvc) {
		if (!(chart instanceof JetRptChartPlatform) || !(chart.getParent() instanceof JetObject))
			throw new IllegalArgumentException("not a placed chart: " + chart);
		final JetRptCTCrossTab ct = (JetRptCTCrossTab) created(new CreateCrossTabActionBuilder(info, titleInfo).build());
		return perform(am, new jet.reportLogic.action.TreeEditAction((JetObject) chart.getParent(),
				() -> replace((JRObjectTemplate) chart, ct)), ct, 1, 31, rvc);
	}

	/**
	 * Steps back (navigation type 0) or forward (1) through the filter-control values the view has
	 * had, for the controls of the filter-control type (0 standing on their own, 1 built into a data
	 * container), and selects the values of that step in them; undo steps the other way.
	 */
	public Vector doNavigate(ActionManagerForService am, JetRptReport report, final int navigationType,
			final int filterCtrlType, final IReportViewCenter rvc) {
		if (navigationType != 0 && navigationType != 1)
			throw new IllegalArgumentException("navigation type " + navigationType);
		if (!(rvc instanceof jet.rptservice.engine.infocenter.ReportViewCenter))
			return new Vector();
		final jet.reportLogic.objectInfo.NavigatorInfo nav = ((jet.rptservice.engine.infocenter.ReportViewCenter) rvc).getNavigatorInfo();
		final Vector controls = new Vector();
		collectFilterControls(rvc.getOriReportView(), filterCtrlType == 1, controls);
		Vector targets = new Vector();
		for (int i = 0; i < controls.size(); i++)
			targets.addAll(filterTargets((JetRptFilterControl) controls.elementAt(i), rvc));
		return perform(am, reported(null, new jet.reportLogic.action.AtomicAction() {
			public Object doAction() throws ActionException {
				if (!(navigationType == 0 ? nav.back() : nav.forward()))
					throw new ActionException("no step to navigate to");
				showNavigated(nav, controls, rvc);
				return null;
			}

			public void undoAction() {
				if (navigationType == 0)
					nav.forward();
				else
					nav.back();
				showNavigated(nav, controls, rvc);
			}
		}, targets), rvc);
	}

	private static void showNavigated(jet.reportLogic.objectInfo.NavigatorInfo nav, Vector controls, IReportViewCenter rvc) {
		for (int i = 0; i < controls.size(); i++) {
			JetRptFilterControl fc = (JetRptFilterControl) controls.elementAt(i);
			select(fc, nav.getValue(fc), rvc);
		}
	}

	private static void collectFilterControls(JetObject parent, boolean buildIn, Vector controls) {
		Vector children = parent == null ? null : parent.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptFilterControl && ((JetRptFilterControl) o).isBuildInFilterCtrl() == buildIn)
				controls.addElement(o);
			if (o instanceof JetObject)
				collectFilterControls((JetObject) o, buildIn, controls);
		}
	}

	/**
	 * Drills a crosstab header level to another column: the header of that axis and level then
	 * groups by destColumn (a business logic column; the column its properties name when they
	 * name one), takes the column's default properties (props), and the crosstab's drill filter
	 * becomes exp (when given).
	 */
	public Vector drillCTColumnToOther(ActionManagerForService am, JetRptReport report, Object crossTab,
			boolean xHeader, int depth, String srcColumn, String selColumn, String destColumn, Hashtable props,
			Object exp, IReportViewCenter rvc) {
		JetRptCTCrossTab ct = crossTab instanceof JetRptCTCrossTab ? (JetRptCTCrossTab) crossTab : null;
		for (Object p = crossTab; ct == null && p instanceof JetObject; p = ((JetObject) p).getParent())
			if (p instanceof JetRptCTCrossTab)
				ct = (JetRptCTCrossTab) p;
		if (ct == null)
			throw new IllegalArgumentException("not in a crosstab: " + crossTab);
		return drillCTColumnToOther(am, report, ct, xHeader, depth, srcColumn, selColumn, destColumn, props, (IExpression) exp, false, rvc);
	}

	/**
	 * As the other drillCTColumnToOther; reset: the drill carries over the container's own drill
	 * filter (exp, pruned by the caller): the filter becomes exp even when that is none, and the
	 * header takes no other properties.
	 */
	public Vector drillCTColumnToOther(ActionManagerForService am, JetRptReport report,
			final JetRptDataContainer crossTab, final boolean xHeader, final int depth, String srcColumn,
			String selColumn, final String destColumn, final Hashtable props, final IExpression exp,
			final boolean reset, IReportViewCenter rvc) {
		if (!(crossTab instanceof JetRptCTCrossTab))
			throw new IllegalArgumentException("not a crosstab: " + crossTab);
		Vector headers = ObjectLogicFactory.getCrosstabLogic().getHeaders((JetRptCTCrossTab) crossTab, xHeader);
		if (depth < 0 || depth >= headers.size() || destColumn == null)
			throw new IllegalArgumentException("no header at level " + depth + " or no column " + destColumn);
		final JetRptCTHdDBField header = (JetRptCTHdDBField) headers.elementAt(depth);
		return perform(am, new jet.reportLogic.action.TreeEditAction(crossTab) {
			private jet.report.filter.JetFilterExpression before, after;

			protected Object edit() {
				before = after = crossTab.getBrowserFilter(JetFilterExpLogic.DRILL_FILTER);
				if (exp != null || reset) {
					after = exp == null ? null : new jet.report.filter.JetFilterExpression();
					if (after != null)
						after.expression.setObject(exp);
				}
				if (!reset && props != null)
					for (Enumeration e = props.keys(); e.hasMoreElements();) {
						Object k = e.nextElement();
						JetProperty p = header.nameToProperty(String.valueOf(k));
						if (p != null && props.get(k) instanceof String)
							p.setUnitValue((String) props.get(k));
					}
				header.blColumnName.set(destColumn);
				Object column = props == null ? null : props.get(header.columnName.getName());
				header.columnName.set(column instanceof String ? (String) column : destColumn);
				return crossTab;
			}

			public Object doAction() throws ActionException {
				Object o = super.doAction();
				((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).setBrowserJetFilterExpression(crossTab, after, JetFilterExpLogic.DRILL_FILTER);
				return o;
			}

			public void undoAction() throws ActionException {
				super.undoAction();
				((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).setBrowserJetFilterExpression(crossTab, before, JetFilterExpLogic.DRILL_FILTER);
			}
		}, crossTab, 3, 31, rvc);
	}

	private Vector insertCTHeaders(ActionManagerForService am, final JetRptCTCrossTab crossTab,
			final Vector infos, final int index, IReportViewCenter rvc) {
		return perform(am, new jet.reportLogic.action.TreeEditAction(crossTab,
				() -> ObjectLogicFactory.getCrosstabLogic().insertHeaders(crossTab, infos, index)), crossTab, 3, 31, rvc);
	}

	private Vector moveCTHeaders(ActionManagerForService am, final JetRptCTCrossTab crossTab,
			final boolean xHeader, final int[] depths, final int index, IReportViewCenter rvc) {
		return perform(am, new jet.reportLogic.action.TreeEditAction(crossTab,
				() -> ObjectLogicFactory.getCrosstabLogic().moveHeaders(crossTab, xHeader, depths, index)), crossTab, 3, 31, rvc);
	}

	private Vector removeCTHeaders(ActionManagerForService am, final JetRptCTCrossTab crossTab,
			final boolean xHeader, final int[] depths, IReportViewCenter rvc) {
		return perform(am, new jet.reportLogic.action.TreeEditAction(crossTab,
				() -> ObjectLogicFactory.getCrosstabLogic().removeHeaders(crossTab, xHeader, depths)), crossTab, 3, 31, rvc);
	}

	/**
	 * Drills the group panel to another column as the form without a condition does, and puts the
	 * drill's condition (null: none) on the group's data container as its drill filter, the one
	 * later drills start from. Undo puts back both.
	 */
	public Vector drillGroupToOther(ActionManagerForService am, JetRptReport report, Object group, String groupBy,
			String blColumnName, IExpression filter, IReportViewCenter rvc) throws ConditionException {
		JetRptGroupPanel panel = (JetRptGroupPanel) group;
		JetRptDataContainer dc = ReportTools.getDataContainer(panel, true);
		jet.reportLogic.action.Action action = reported(null, drillStep(panel, groupBy, blColumnName), dc);
		action.addAtomicAction(filterStep(dc, JetFilterExpLogic.DRILL_FILTER, toFilter(filter)));
		return perform(am, action, rvc);
	}

	/**
	 * Drills the group to another column: a table's group through the table logic (its columns and
	 * header follow), any other group panel by its group-by column (the business column's mapped
	 * name when only that is given). Undo drills it back.
	 */
	public Vector drillGroupToOther(ActionManagerForService am, JetRptReport report, JetRptObject group, String groupBy,
			String blColumnName, IReportViewCenter rvc) {
		return perform(am, drillStep((JetRptGroupPanel) group, groupBy, blColumnName),
				ReportTools.getDataContainer(group, true), 3, 31, rvc);
	}

	private static jet.reportLogic.action.AtomicAction drillStep(final JetRptGroupPanel group, final String groupBy,
			final String blColumnName) {
		final String oldGroupBy = group.groupBy.get();
		final String oldBL = group.blColumnName.get();
		return new jet.reportLogic.action.AtomicAction() {
			public Object doAction() {
				regroup(group, groupBy, blColumnName);
				return group;
			}

			public void undoAction() {
				regroup(group, oldGroupBy, oldBL);
			}
		};
	}

	private static void regroup(JetRptGroupPanel group, String groupBy, String blColumnName) {
		String by = groupBy;
		if ((by == null || by.length() == 0) && blColumnName != null && blColumnName.length() > 0) {
			DataSet ds = ReportTools.getDataSet(group);
			by = ds == null ? blColumnName : ds.getRefMappingName(blColumnName);
		}
		if (group instanceof JetRptTableGroup) {
			ObjectLogicFactory.getTableLogic().drillTo((JetRptTableGroup) group, by, blColumnName);
			return;
		}
		group.groupBy.set(by);
		group.blColumnName.set(blColumnName);
	}

	/**
	 * Drills to the detail records of the group (or crosstab) values picked: their condition is
	 * AND-ed to the drill filter of the data container; undo puts back the filter before.
	 */
	public Vector drillToDetail(ActionManagerForService am, JetRptReport report, JetRptObject item, String[] names,
			String[] mappingNames, String[] qualifyNames, IExpression filter, IReportViewCenter rvc) throws ConditionException {
		JetRptDataContainer dc = item instanceof JetRptDataContainer ? (JetRptDataContainer) item
				: ReportTools.getDataContainer(item, true);
		IExpression drill = ObjectLogicFactory.getDataContainerLogic().getDrillIExpression(dc);
		if (drill != null && filter != null)
			filter = ExpressionToolKit.buildAndExpression(drill, filter);
		else if (filter == null)
			filter = drill;
		return perform(am, filterStep(dc, JetFilterExpLogic.DRILL_FILTER, toFilter(filter)), dc, 3, 31, rvc);
	}

	/**
	 * Links each component to the report ("set#report") with its target frame and style transfer,
	 * and makes the sub link containers and parameter links given its link children in place of
	 * the ones it had. Undo puts back the link and the children.
	 */
	public Vector editLinkToReportProperties(ActionManagerForService am, JetRptReport report, Vector components,
			String toReportSet, String toReport, Vector subLinks, Vector paramLinks, String targetComponent,
			boolean transferStyle, int targetFrame, String customizedTarget, IReportViewCenter rvc) {
		final String target = toReport == null || toReport.length() == 0 ? toReportSet : toReportSet + "#" + toReport;
		jet.reportLogic.action.Action action = new jet.reportLogic.action.Action();
		Vector links = new Vector();
		if (subLinks != null)
			links.addAll(subLinks);
		if (paramLinks != null)
			links.addAll(paramLinks);
		for (int i = 0; i < components.size(); i++) {
			if (!(components.elementAt(i) instanceof JRObjectTemplate))
				continue;
			final JRObjectTemplate comp = (JRObjectTemplate) components.elementAt(i);
			final jet.report.JetLink link = comp.getLinkProperty();
			if (link == null)
				continue;
			final String oldLink = link.toUnitString();
			final JetProperty frame = comp.nameToProperty("LinkURLTargetFrame");
			final JetProperty style = comp.nameToProperty("TransferStyle");
			final Object oldFrame = frame == null ? null : frame.getObject();
			final Object oldStyle = style == null ? null : style.getObject();
			final Object newFrame = Integer.valueOf(targetFrame);
			final Object newStyle = Boolean.valueOf(transferStyle);
			final Vector oldChildren = new Vector();
			Vector children = comp.getChildren();
			for (int j = 0; children != null && j < children.size(); j++)
				if (children.elementAt(j) instanceof jet.report.JetRptSubLinkContainer
						|| children.elementAt(j) instanceof jet.report.JetRptParamLink)
					oldChildren.addElement(children.elementAt(j));
			final Vector newChildren = new Vector();
			for (int j = 0; j < links.size(); j++) {
				Object o = links.elementAt(j);
				if (o instanceof jet.report.JetRptSubLinkContainer || o instanceof jet.report.JetRptParamLink)
					newChildren.addElement(i == 0 ? o : ((JetObject) o).deepDupWithName());
			}
			reported(action, new jet.reportLogic.action.AtomicAction() {
				public Object doAction() {
					link.setLink(jet.report.JetLink.LINK_REPORT, target, null, null, null, null);
					if (frame != null)
						frame.setObject(newFrame);
					if (style != null)
						style.setObject(newStyle);
					swapChildren(comp, oldChildren, newChildren);
					return null;
				}

				public void undoAction() {
					link.setUnitString(oldLink);
					if (frame != null)
						frame.setObject(oldFrame);
					if (style != null)
						style.setObject(oldStyle);
					swapChildren(comp, newChildren, oldChildren);
				}
			}, comp);
		}
		return perform(am, action, rvc);
	}

	private static void swapChildren(JRObjectTemplate parent, Vector out, Vector in) {
		for (int i = 0; i < out.size(); i++)
			parent.remove((JetObject) out.elementAt(i));
		for (int i = 0; i < in.size(); i++)
			parent.add((JetObject) in.elementAt(i));
	}

	/**
	 * Gives the crosstab the column, row and summary fields of the crosstab info in place of its
	 * own, the info's data set when it names one, and its data set the pre-filter when
	 * modifyPreExpression is set.
	 */
	public Vector formatCrosstab(ActionManagerForService am, JetRptReport report,
			final JetRptCTCrossTab crossTab, final CrosstableInfo info, DisplayFieldInfo titleInfo,
			boolean modifyTitle, IExpressionInfo preExpression, boolean modifyPreExpression, IReportViewCenter rvc) {
		return perform(am, new jet.reportLogic.action.TreeEditAction(crossTab, () -> {
			if (info.getDataSet() != null) {
				crossTab.dataSet.setReference(info.getDataSet());
				crossTab.dataInherit.set(info.isInheritDataSet());
			}
			ObjectLogicFactory.getCrosstabLogic().setFields(crossTab, info);
		}), crossTab, preExpression, modifyPreExpression, rvc);
	}

	/**
	 * Formats the table after the table info; when asked, also its title after titleInfo and its
	 * data set's pre-filter after the expression info, and grows its container to hold it
	 * (increase). One undoable action.
	 */
	public Vector formatTable(ActionManagerForService am, JetRptReport report, final JetRptNewTable table,
			final TableInfo info, final DisplayFieldInfo titleInfo, boolean modifyTitle, IExpressionInfo expression,
			boolean modifyExpression, boolean increase, IReportViewCenter rvc) {
		jet.reportLogic.action.Action action = new jet.reportLogic.action.Action();
		action.addAtomicAction(new jet.reportLogic.action.TreeEditAction(table, () -> ObjectLogicFactory.getTableLogic().format(table, info)));
		final jet.report.JetRptTitleTextField title = table.getTitleObject();
		if (modifyTitle && titleInfo != null && title != null)
			action.addAtomicAction(new jet.reportLogic.action.TreeEditAction(title, () -> ObjectLogicFactory.getTableLogic().formatTitle(title, titleInfo)));
		if (modifyExpression && expression != null)
			addPreFilter(action, table, expression);
		if (increase)
			action.addAtomicAction(fitParent(table));
		return perform(am, action, java.util.Collections.singletonList(table), 3, rvc);
	}

	/** Formats the table's groups after the table info, as one undoable step. */
	public Vector formatTableGroup(ActionManagerForService am, JetRptReport report, final JetRptNewTable table,
			final TableInfo info, IReportViewCenter rvc) {
		return tableEdit(am, table, () -> ObjectLogicFactory.getTableLogic().formatGroup(table, info), false, rvc);
	}

	/**
	 * Goes to the group of the object's data container at the group indexes and values (index -1
	 * with no value: the top) by the container's go-to information; undo puts back the one before.
	 */
	public Vector goTo(ActionManagerForService am, JetRptReport report, JetRptObject obj, Object group,
			IReportViewCenter rvc, GoToInfoCenter center, int[] groupIndexes, DbValue[] values) {
		JetRptDataContainer dc = ReportTools.getDataContainer(obj, true);
		return perform(am, goToStep(center, dc.getInstName(),
				new jet.rptservice.engine.infocenter.GoToInfo(dc.getInstName(), groupIndexes, values)), dc, 3, 31, rvc);
	}

	private static jet.reportLogic.action.AtomicAction goToStep(final GoToInfoCenter center, final String name,
			final jet.rptservice.engine.infocenter.GoToInfo info) {
		final jet.rptservice.engine.infocenter.GoToInfo old = center.getGoToInfo(name);
		return new jet.reportLogic.action.AtomicAction() {
			public Object doAction() {
				center.setGoToInfo(name, info);
				return null;
			}

			public void undoAction() {
				center.setGoToInfo(name, old);
			}
		};
	}

	/** Hides the columns (indexes) of the table the object is or lies in, as one undoable step. */
	public Vector hideTableColumn(ActionManagerForService am, JetRptReport report, JetRptObject object, final int[] columns,
			IReportViewCenter rvc) {
		final JetRptNewTable table = ObjectLogicFactory.getTableLogic().getTable(object);
		return tableEdit(am, table, () -> ObjectLogicFactory.getTableLogic().hideColumns(table, columns), false, rvc);
	}

	/** Adds summaries (CTSumFldInfo) to the crosstab at summary index index, as one undoable step. */
	public Vector insertCTAggregations(ActionManagerForService am, JetRptReport report,
			final JetRptCTCrossTab crossTab, final Vector infos, final int index, boolean increase,
			boolean autoSetPage, IReportViewCenter rvc) {
		return perform(am, new jet.reportLogic.action.TreeEditAction(crossTab,
				() -> ObjectLogicFactory.getCrosstabLogic().insertAggregations(crossTab, infos, index)), crossTab, 3, 31, rvc);
	}

	/** Adds column headers (CTHdFldInfo) to the crosstab at level index, as one undoable step. */
	public Vector insertCTColumns(ActionManagerForService am, JetRptReport report, JetRptCTCrossTab crossTab,
			Vector infos, int index, boolean increase, boolean autoSetPage, IReportViewCenter rvc) {
		return insertCTHeaders(am, crossTab, infos, index, rvc);
	}

	/** Adds row headers (CTHdFldInfo) to the crosstab at level index, as one undoable step. */
	public Vector insertCTRows(ActionManagerForService am, JetRptReport report, JetRptCTCrossTab crossTab,
			Vector infos, int index, boolean increase, boolean autoSetPage, IReportViewCenter rvc) {
		return insertCTHeaders(am, crossTab, infos, index, rvc);
	}

	/**
	 * Inserts one column a field at the column index, before it (trigger 99) or after it (98), of
	 * the column type (1 detail, 2 summary, 3 plain): the title field goes into the column's
	 * table-header cell, the data field into its detail cell. Unless increaseTable the table keeps
	 * its width; the container grows to hold the table when increaseContainer. One undoable step.
	 */
	public Vector insertTableColumnsWithData(ActionManagerForService am, JetRptReport report, JetRptObject object,
			final int columnIndex, final int trigger, final Vector dataFields, final Vector titleFields, final int columnType,
			final boolean increaseTable, boolean increaseContainer, boolean autoSetPage, IReportViewCenter rvc) {
		final JetRptNewTable table = ObjectLogicFactory.getTableLogic().getTable(object);
		return tableEdit(am, table, () -> {
			TableLogic logic = ObjectLogicFactory.getTableLogic();
			int width = 0;
			for (int i = 0; i < table.getColumNum(); i++)
				width += logic.getColumnWidth(table, i);
			int at = columnIndex;
			boolean before = trigger == 99;
			for (int i = 0; i < titleFields.size(); i++) {
				JetRptField title = (JetRptField) titleFields.elementAt(i);
				JetRptField data = i < dataFields.size() ? (JetRptField) dataFields.elementAt(i) : null;
				String name = data instanceof JetRptDBField ? ((JetRptDBField) data).columnName.get() : null;
				JetRptTableColumn column = logic.insertColumn(table, at, before, title.width.getUnit(), columnType, name, true);
				if (column == null)
					continue;
				addToCell(table, column, JetRptTableHeader.class, title);
				if (data != null)
					addToCell(table, column, JetRptTableDetail.class, data);
				// the next field's column comes after this one
				at = table.getColumnIndex(column);
				before = false;
			}
			// a table that may not grow shares its width out among all its columns
			int grown = 0;
			for (int i = 0; i < table.getColumNum(); i++)
				grown += logic.getColumnWidth(table, i);
			for (int i = 0; !increaseTable && width > 0 && grown > width && i < table.getColumNum(); i++)
				logic.setColumnWidth(table, i, (int) ((long) logic.getColumnWidth(table, i) * width / grown));
		}, increaseContainer, rvc);
	}

	/** Merges the cells of the table the object is or lies in into one, as one undoable step. */
	public Vector mergeTableCells(ActionManagerForService am, JetRptReport report, JetRptObject object, final Vector cells,
			IReportViewCenter rvc) {
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().getTable(object);
		return tableEdit(am, table, () -> ObjectLogicFactory.getTableLogic().merge(cells), false, rvc);
	}

	/**
	 * Merges the tabular's cells of these ids (a rectangle) into one; keepOtherSize: no other cell
	 * changes its size. Cells that don't make a rectangle are left as they are: nothing is done.
	 */
	public Vector mergeTabulaCells(ActionManagerForService am, JetRptReport report, final JetRptObject tabular,
			final IntVector ids, final boolean keepOtherSize, IReportViewCenter rvc) {
		if (!(tabular instanceof JetRptTabular))
			throw new IllegalArgumentException("not a tabular: " + tabular);
		if (!ObjectLogicFactory.getTabularLogic().canMerge((JetRptTabular) tabular, ids))
			return new Vector();
		return perform(am, new jet.reportLogic.action.TreeEditAction(tabular) {
			protected Object edit() throws ActionException {
				if (ObjectLogicFactory.getTabularLogic().merge((JetRptTabular) tabular, ids, keepOtherSize) < 0)
					throw new ActionException("The cells " + ids + " can't be merged");
				return tabular;
			}
		}, tabular, 3, 31, rvc);
	}

	/** Moves the crosstab's column headers of these levels to level index. */
	public Vector moveCTColumns(ActionManagerForService am, JetRptReport report, JetRptObject crossTab,
			int[] depths, int index, IReportViewCenter rvc) {
		return moveCTHeaders(am, (JetRptCTCrossTab) crossTab, true, depths, index, rvc);
	}

	/** Moves the crosstab's row headers of these levels to level index. */
	public Vector moveCTRows(ActionManagerForService am, JetRptReport report, JetRptObject crossTab,
			int[] depths, int index, IReportViewCenter rvc) {
		return moveCTHeaders(am, (JetRptCTCrossTab) crossTab, false, depths, index, rvc);
	}

	/**
	 * Moves the objects within their containers: the first to (x, y) (units), the others by as much;
	 * with increase (null: true) the containers grow to hold them. parents is not read.
	 */
	public Vector moveObjectsInSamePanel(ActionManagerForService am, JetRptReport report, Vector objects, Object parents,
			int x, int y, Boolean increase, IReportViewCenter rvc) {
		return move(am, objects, null, -1, x, y, increase, rvc);
	}

	/**
	 * Moves objects into flow containers (table or tabular cells, the report body, text boxes),
	 * which lay their children out in order: childLists[i] go into containers[i] from child index
	 * offsets[i] on. The insert types (as a new line or not) are the flow's layout; the children
	 * keep their place and size. Undo puts each object back.
	 */
	public Vector moveObjectsToFlowParent(ActionManagerForService am, JetRptReport report, Vector containers, Vector childLists,
			Vector offsets, Vector insertTypes, boolean flag, Boolean increase, IReportViewCenter rvc) {
		jet.reportLogic.action.Action action = new jet.reportLogic.action.Action();
		Vector moved = new Vector();
		for (int i = 0; i < containers.size(); i++) {
			JetContainable to = (JetContainable) containers.elementAt(i);
			Vector children = (Vector) childLists.elementAt(i);
			int offset = offsets == null || i >= offsets.size() ? -1 : ((Integer) offsets.elementAt(i)).intValue();
			for (int j = 0; j < children.size(); j++) {
				JetObject obj = (JetObject) children.elementAt(j);
				action.addAtomicAction(relocate(obj, to, offset < 0 ? -1 : offset + j, Integer.MIN_VALUE, 0));
				moved.addElement(obj);
			}
		}
		return perform(am, action, moved, 3, rvc);
	}

	/**
	 * Moves the objects into another container at child index index (-1: at the end), the first to
	 * (x, y) (units) and the others by as much; with increase (null: true) the container grows to
	 * hold them. parents is not read.
	 */
	public Vector moveObjectsToOtherPanel(ActionManagerForService am, JetRptReport report, Vector objects, Object parents,
			JetRptObject to, int index, int x, int y, Boolean increase, IReportViewCenter rvc) {
		if (!(to instanceof JetContainable))
			throw new IllegalArgumentException("not a container: " + to);
		return move(am, objects, (JetContainable) to, index, x, y, increase, rvc);
	}

	/**
	 * Moves the table's columns (indexes, ascending) by distance columns, forward (direction 98)
	 * or backward (99), as one undoable step; undo puts the table back as it was.
	 */
	public Vector moveTableColumns(ActionManagerForService am, JetRptReport report, final JetRptNewTable table,
			final int[] columns, final int distance, int direction, IReportViewCenter rvc) {
		// the logic's flag moves the columns toward the first one
		final boolean backward = direction == 99;
		return tableEdit(am, table, () -> ObjectLogicFactory.getTableLogic().moveColumns(table, columns, distance, backward),
				false, rvc);
	}

	/**
	 * Moves the table group (with its columns and rows) to the level of the destination group,
	 * above it (direction 97) or below it (96), as one undoable step.
	 */
	public Vector moveTableGroup(ActionManagerForService am, JetRptReport report, JetRptNewTable table,
			final JetRptTableGroup source, final JetRptTableGroup dest, final int direction, IReportViewCenter rvc) {
		return tableEdit(am, table, () -> ObjectLogicFactory.getTableLogic().moveGroup(source, dest, direction == 97), false, rvc);
	}

	/**
	 * Selects the values in the filter control, as a step the view's navigation can go back to,
	 * and clears the selection of the controls named by the keys of the map; undo puts back the
	 * selections.
	 */
	public Vector onScreenFilter(ActionManagerForService am, JetRptReport report, final JetRptFilterControl fc,
			final List values, Map clear, final IReportViewCenter rvc) {
		jet.reportLogic.action.Action action = new jet.reportLogic.action.Action();
		final jet.reportLogic.objectInfo.NavigatorInfo nav = rvc instanceof jet.rptservice.engine.infocenter.ReportViewCenter
				? ((jet.rptservice.engine.infocenter.ReportViewCenter) rvc).getNavigatorInfo() : null;
		final jet.reportLogic.action.AtomicAction select = selectStep(fc, values, rvc);
		reported(action, new jet.reportLogic.action.AtomicAction() {
			public Object doAction() throws ActionException {
				select.doAction();
				if (nav != null)
					nav.setValue(fc, values);
				return null;
			}

			public void undoAction() throws ActionException {
				if (nav != null)
					nav.back();
				select.undoAction();
			}
		}, filterTargets(fc, rvc));
		for (Iterator it = clear == null ? null : clear.keySet().iterator(); it != null && it.hasNext();) {
			Object other = rvc.getOriReportView().nameToObject((String) it.next());
			if (other instanceof JetRptFilterControl && other != fc)
				reported(action, selectStep((JetRptFilterControl) other, null, rvc), filterTargets((JetRptFilterControl) other, rvc));
		}
		return perform(am, action, rvc);
	}

	/** Swaps the crosstab's axes: the column headers become row headers and the other way round. */
	public Vector pivotCT(ActionManagerForService am, JetRptReport report, final JetRptObject crossTab,
			IReportViewCenter rvc) {
		return perform(am, new jet.reportLogic.action.TreeEditAction(crossTab,
				() -> ObjectLogicFactory.getCrosstabLogic().pivot((JetRptCTCrossTab) crossTab)), crossTab, 3, 31, rvc);
	}

	/** Moves the named header fields to the other axis of the crosstab, at level index there. */
	public Vector pivotCTColumns(ActionManagerForService am, JetRptReport report, final JetRptObject crossTab,
			String[] names, final int index, IReportViewCenter rvc) {
		final Vector headers = new Vector();
		for (int i = 0; i < names.length; i++) {
			JetObject h = crossTab.nameToObject(names[i]);
			if (!(h instanceof JetRptCTHdDBField))
				throw new IllegalArgumentException("not a crosstab header: " + names[i]);
			headers.addElement(h);
		}
		return perform(am, new jet.reportLogic.action.TreeEditAction(crossTab,
				() -> ObjectLogicFactory.getCrosstabLogic().pivotHeaders((JetRptCTCrossTab) crossTab, headers, index)), crossTab, 3, 31, rvc);
	}

	/**
	 * Pivots two group panels of a banded report: the panels change their groups (group-by
	 * field, order, sorting, selection) and their own header and footer bands, so that each group
	 * stands at the other's level; what is nested inside stays at its level. One undoable step.
	 */
	public Vector pivotGroups(ActionManagerForService am, JetRptReport report, final JetRptGroupPanel source,
			final JetRptGroupPanel dest, int direction, IReportViewCenter rvc) {
		JetObject root = source;
		while (root != null && !isAncestor(root, dest))
			root = (JetObject) root.getParent();
		if (root == null)
			throw new IllegalArgumentException("The group panels " + source.getInstName() + " and " + dest.getInstName()
					+ " are not in one report");
		return perform(am, new jet.reportLogic.action.TreeEditAction(root, () -> {
			JetProperty[][] groups = { { source.groupBy, dest.groupBy }, { source.blColumnName, dest.blColumnName },
					{ source.groupType, dest.groupType }, { source.groupOrder, dest.groupOrder },
					{ source.selectType, dest.selectType }, { source.selectN, dest.selectN },
					{ source.selectStartPosition, dest.selectStartPosition }, { source.othersName, dest.othersName },
					{ source.keepOthers, dest.keepOthers }, { source.isExpandData, dest.isExpandData },
					{ source.sortBy, dest.sortBy }, { source.sortOrder, dest.sortOrder }, { source.specNames, dest.specNames },
					{ source.specOperators, dest.specOperators }, { source.specOpNum, dest.specOpNum },
					{ source.specOprands, dest.specOprands }, { source.specFunc, dest.specFunc } };
			for (int i = 0; i < groups.length; i++) {
				Object v = groups[i][0].getObject();
				groups[i][0].setObject(groups[i][1].getObject());
				groups[i][1].setObject(v);
			}
			Vector sourceBands = bandsOf(source), destBands = bandsOf(dest);
			swapBands(source, sourceBands, destBands);
			swapBands(dest, destBands, sourceBands);
		}), root, 3, 31, rvc);
	}

	/** Whether the object is the other one or holds it. */
	private static boolean isAncestor(JetObject object, JetObject other) {
		for (JetObject o = other; o != null; o = (JetObject) o.getParent())
			if (o == object)
				return true;
		return false;
	}

	/** The group panel's own bands: its group header and footer panels. */
	private static Vector bandsOf(JetRptGroupPanel panel) {
		Vector bands = new Vector();
		Vector c = panel.getChildren();
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JetRptGroupHeaderPanel || c.elementAt(i) instanceof jet.report.JetRptGroupFooterPanel)
				bands.addElement(c.elementAt(i));
		return bands;
	}

	/** Puts the new bands in the place of the panel's old ones: headers first, footers last. */
	private static void swapBands(JetRptGroupPanel panel, Vector oldBands, Vector newBands) {
		Vector c = panel.getChildren();
		c.removeAll(oldBands);
		int h = 0;
		for (int i = 0; i < newBands.size(); i++) {
			JetObject band = (JetObject) newBands.elementAt(i);
			if (band instanceof JetRptGroupHeaderPanel)
				c.insertElementAt(band, h++);
			else
				c.addElement(band);
			band.setParentDirectly(panel);
		}
	}

	/** Pivots two groups of the table: they change levels, with their columns and rows. One undoable step. */
	public Vector pivotTableGroups(ActionManagerForService am, JetRptReport report, JetRptNewTable table,
			final JetRptTableGroup source, final JetRptTableGroup dest, IReportViewCenter rvc) {
		return tableEdit(am, table, () -> ObjectLogicFactory.getTableLogic().pivotGroup(source, dest), false, rvc);
	}

	/** Removes the summaries of these indexes from the crosstab, with their cells and labels. */
	public Vector removeCTAggregations(ActionManagerForService am, JetRptReport report,
			final JetRptCTCrossTab crossTab, final int[] indexes, IReportViewCenter rvc) {
		return perform(am, new jet.reportLogic.action.TreeEditAction(crossTab,
				() -> ObjectLogicFactory.getCrosstabLogic().removeAggregations(crossTab, indexes)), crossTab, 3, 31, rvc);
	}

	/** Removes the tabular's grid columns (indexes) as one undoable step; the tabular keeps its width. */
	private Vector removeTabulaColumns(ActionManagerForService am, final JetRptTabular tabular, final int[] columns,
			IReportViewCenter rvc) {
		return perform(am, new jet.reportLogic.action.TreeEditAction(tabular,
				() -> ObjectLogicFactory.getTabularLogic().removeColumns(tabular, columns)), tabular, 3, 31, rvc);
	}

	/** Removes the crosstab's column headers of these levels. */
	public Vector removeCTColumns(ActionManagerForService am, JetRptReport report, JetRptCTCrossTab crossTab,
			int[] depths, IReportViewCenter rvc) {
		return removeCTHeaders(am, crossTab, true, depths, rvc);
	}

	/** Removes the crosstab's row headers of these levels. */
	public Vector removeCTRows(ActionManagerForService am, JetRptReport report, JetRptCTCrossTab crossTab,
			int[] depths, IReportViewCenter rvc) {
		return removeCTHeaders(am, crossTab, false, depths, rvc);
	}

	/** Removes the columns (indexes) of the table the object is or lies in, as one undoable step. */
	public Vector removeTableColumns(ActionManagerForService am, JetRptReport report, JetRptObject object, int[] columns,
			IReportViewCenter rvc) {
		final JetRptNewTable table = ObjectLogicFactory.getTableLogic().getTable(object);
		if (table == null && object instanceof JetRptTabular)
			return removeTabulaColumns(am, (JetRptTabular) object, columns, rvc);
		if (table == null)
			throw notAvailable("removeTableColumns of " + (object == null ? null : object.getClass().getName()));
		final int[] sorted = (int[]) columns.clone();
		java.util.Arrays.sort(sorted);
		return tableEdit(am, table, () -> {
			// the last first, so that the indexes still to remove stay where they are
			for (int i = sorted.length - 1; i >= 0; i--)
				ObjectLogicFactory.getTableLogic().removeColumn(table, sorted[i]);
		}, false, rvc);
	}

	/** Removes the group from the table (its group columns, header and footer rows), as one undoable step. */
	public Vector removeTableGroup(ActionManagerForService am, JetRptReport report, JetRptNewTable table,
			final JetRptTableGroup group, int defWidth, IReportViewCenter rvc) {
		return tableEdit(am, table, () -> ObjectLogicFactory.getTableLogic().removeGroup(group), false, rvc);
	}

	/**
	 * Replaces the field's conditional formats by those of the infos (condition, borders, font and
	 * colours), in their order; undo puts back the formats it had.
	 */
	public Vector replaceConditionalFormatting(ActionManagerForService am, JetRptReport report, JetObject field,
			Vector infos, IReportViewCenter rvc) throws ActionException {
		final JRObjectTemplate comp = (JRObjectTemplate) field;
		final Vector oldLists = new Vector();
		Vector children = comp.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			if (children.elementAt(i) instanceof jet.report.conditionalFormatting.JetRptConditionalFormatList)
				oldLists.addElement(children.elementAt(i));
		final Vector newLists = new Vector();
		if (infos != null && infos.size() > 0) {
			jet.report.conditionalFormatting.JetRptConditionalFormatList list = new jet.report.conditionalFormatting.JetRptConditionalFormatList();
			try {
				for (int i = 0; i < infos.size(); i++) {
					ConditionalFormatInfo info = (ConditionalFormatInfo) infos.elementAt(i);
					jet.report.conditionalFormatting.JetRptConditionalFormat cf = new jet.report.conditionalFormatting.JetRptConditionalFormat();
					cf.setIExpression(info.getCondition());
					cf.setTopBorder(info.getTopBorder());
					cf.setBottomBorder(info.getBottomBorder());
					cf.setLeftBorder(info.getLeftBorder());
					cf.setRightBorder(info.getRightBorder());
					cf.setFontFace(info.getFontFace());
					cf.setFontSize(info.getFontSize());
					cf.setBold(info.isBold());
					cf.setItalic(info.isItalic());
					cf.setUnderline(info.isUnderline());
					cf.setFontColor(info.getForeground());
					cf.setBgColor(info.getBackground());
					list.add(cf);
				}
			} catch (ConditionException e) {
				throw new ActionException(e);
			}
			newLists.addElement(list);
		}
		return perform(am, new jet.reportLogic.action.AtomicAction() {
			public Object doAction() {
				swapChildren(comp, oldLists, newLists);
				return comp;
			}

			public void undoAction() {
				swapChildren(comp, newLists, oldLists);
			}
		}, comp, 3, 1, rvc);
	}

	/**
	 * Resets the data container's drills: its go-to information and its drill filter are dropped,
	 * so that it shows all its records again; undo puts them back.
	 */
	public Vector resetGoTo(ActionManagerForService am, JetRptReport report, JetObject obj, IReportViewCenter rvc,
			GoToInfoCenter center) {
		JetRptDataContainer dc = (JetRptDataContainer) obj;
		jet.reportLogic.action.Action action = reported(null, goToStep(center, dc.getInstName(), null), dc);
		action.addAtomicAction(filterStep(dc, JetFilterExpLogic.DRILL_FILTER, null));
		return perform(am, action, rvc);
	}

	/** Scales the chart and its parts about the reference point and lays its paper out again. */
	public Vector resizeChart(ActionManagerForService am, JetRptReport report, JetRptObject chart,
			int refPoint, double xRatio, double yRatio, Boolean increase, boolean layout, IReportViewCenter rvc) {
		return scaleObject(am, report, chart, refPoint, xRatio, yRatio, increase, rvc);
	}

	/** Scales the crosstab and its fields about the reference point (ResizeObjectsActionBuilder's corners). */
	public Vector resizeCrossTable(ActionManagerForService am, JetRptReport report, JRObjectTemplate crossTab,
			int refPoint, double xRatio, double yRatio, Boolean increase, boolean layout, IReportViewCenter rvc) {
		return scaleObject(am, report, crossTab, refPoint, xRatio, yRatio, increase, rvc);
	}

	/**
	 * Scales the navigation bar about the reference point by the ratios, growing its container to
	 * fit when asked; undo puts back its size and place.
	 */
	public Vector resizeNavigation(ActionManagerForService am, JetRptReport report, JetRptObject navigation, int refPoint,
			double xRatio, double yRatio, Boolean increaseContainer, boolean hasLayout, IReportViewCenter rvc) {
		Vector objects = new Vector();
		objects.addElement(navigation);
		jet.reportLogic.action.Action action = new jet.reportLogic.builder.ResizeObjectsActionBuilder(report, objects,
				new Hashtable(), refPoint, xRatio, yRatio, Boolean.TRUE.equals(increaseContainer)).build();
		return perform(am, reported(null, action, navigation), rvc);
	}

	/**
	 * Scales the objects by the ratios about the corner refPoint (ResizeObjectsActionBuilder's point
	 * types), growing their containers with increase (null: true), as one undoable action. parents
	 * (object to container, or null) puts moved objects back first; hasLayout (lay the pages out
	 * again) is the re-run's.
	 */
	public Vector resizeObjects(ActionManagerForService am, JetRptReport report, Vector objects, Object parents, int refPoint,
			double xRatio, double yRatio, Boolean increase, boolean hasLayout, IReportViewCenter rvc) {
		jet.reportLogic.action.Action action = new jet.reportLogic.builder.ResizeObjectsActionBuilder(report, objects,
				parents instanceof Hashtable ? (Hashtable) parents : null, refPoint, xRatio, yRatio,
				increase == null || increase.booleanValue()).build();
		return perform(am, action, objects, 3, rvc);
	}

	/**
	 * Scales the section object and its sections by the ratios about the corner refPoint
	 * (ResizeSectionObjectBuilder), growing its container with increase (null: true), as one
	 * undoable action.
	 */
	public Vector resizeSectionObject(ActionManagerForService am, JetRptReport report, JRObjectTemplate sectionObject, int refPoint,
			double xRatio, double yRatio, Boolean increase, boolean hasLayout, IReportViewCenter rvc) {
		jet.reportLogic.action.Action action = new jet.reportLogic.builder.ResizeSectionObjectBuilder(report, sectionObject,
				refPoint, xRatio, yRatio, increase == null || increase.booleanValue()).build();
		return perform(am, action, java.util.Collections.singletonList(sectionObject), 3, rvc);
	}

	/**
	 * Scales the table: each column width by xRatio and each row height by yRatio; the corner of
	 * the reference point (1 upper left, 2 upper right, 3 lower right, 4 lower left) stays where
	 * it is. The container grows to hold the table when increaseContainer. One undoable step.
	 */
	public Vector resizeTable(ActionManagerForService am, JetRptReport report, JRObjectTemplate object, final int refPoint,
			final double xRatio, final double yRatio, Boolean increaseContainer, boolean hasLayout, IReportViewCenter rvc) {
		final JetRptNewTable table = ObjectLogicFactory.getTableLogic().getTable(object);
		return tableEdit(am, table, () -> {
			TableLogic logic = ObjectLogicFactory.getTableLogic();
			int w = table.width.getUnit(), h = table.height.getUnit();
			int newW = 0, newH = 0;
			for (int i = 0; i < table.getColumNum(); i++) {
				int cw = (int) Math.round(logic.getColumnWidth(table, i) * xRatio);
				logic.setColumnWidth(table, i, cw, true);
				newW += cw;
			}
			for (int i = 0; i < table.getRowNum(); i++) {
				int rh = (int) Math.round(logic.getTableRowHeight(table, i) * yRatio);
				logic.setRowHeight(table, i, rh, true);
				newH += rh;
			}
			table.width.setUnitValue(newW);
			table.height.setUnitValue(newH);
			if (refPoint == 2 || refPoint == 3)
				table.x.setUnitValue(table.x.getUnit() + w - newW);
			if (refPoint == 3 || refPoint == 4)
				table.y.setUnitValue(table.y.getUnit() + h - newH);
		}, Boolean.TRUE.equals(increaseContainer), rvc);
	}

	/**
	 * Sets the width of the table's column (with the objects of its cells when resizeChildren);
	 * when increaseTable is false the next column gives up the width the column takes, so that
	 * the table keeps its width. The container grows to hold the table when increaseContainer.
	 * One undoable step.
	 */
	public Vector resizeTableColumnWidth(ActionManagerForService am, JetRptReport report, final JetRptNewTable table,
			final int column, final int width, final Boolean increaseTable, Boolean increaseContainer, boolean autoSetPage,
			final boolean resizeChildren, IReportViewCenter rvc) {
		return tableEdit(am, table, () -> {
			TableLogic logic = ObjectLogicFactory.getTableLogic();
			int delta = width - logic.getColumnWidth(table, column);
			logic.setColumnWidth(table, column, width, resizeChildren);
			if (Boolean.FALSE.equals(increaseTable) && column + 1 < table.getColumNum())
				logic.setColumnWidth(table, column + 1, Math.max(0, logic.getColumnWidth(table, column + 1) - delta), resizeChildren);
		}, Boolean.TRUE.equals(increaseContainer), rvc);
	}

	/**
	 * Sets the height of the table's row (with the objects of its cells when resizeChildren); when
	 * increaseTable is false the next row gives up the height the row takes. The container grows
	 * to hold the table when increaseContainer. One undoable step.
	 */
	public Vector resizeTableRowHeight(ActionManagerForService am, JetRptReport report, final JetRptNewTable table,
			final int row, final int height, final Boolean increaseTable, Boolean increaseContainer, final boolean resizeChildren,
			IReportViewCenter rvc) {
		return tableEdit(am, table, () -> {
			TableLogic logic = ObjectLogicFactory.getTableLogic();
			int delta = height - logic.getTableRowHeight(table, row);
			logic.setRowHeight(table, row, height, resizeChildren);
			if (Boolean.FALSE.equals(increaseTable) && row + 1 < table.getRowNum())
				logic.setRowHeight(table, row + 1, Math.max(0, logic.getTableRowHeight(table, row + 1) - delta), resizeChildren);
		}, Boolean.TRUE.equals(increaseContainer), rvc);
	}

	/** Scales the tabular and its cells about the reference point (ResizeTabulaBuilder). */
	public Vector resizeTabula(ActionManagerForService am, JetRptReport report, JetRptTabular tabular,
			int refPoint, double xRatio, double yRatio, Boolean increase, boolean layout, IReportViewCenter rvc) {
		return scaleObject(am, report, tabular, refPoint, xRatio, yRatio, increase, rvc);
	}

	/**
	 * Puts the browser's filter (null: none) on the data container, kept on the view center under
	 * its instance name for the runs that follow; undo puts back the filter before.
	 */
	public Vector setBrowserFilter(ActionManagerForService am, JetRptReport report, JetObject component,
			IReportViewCenter rvc, IExpression filter) {
		return perform(am, mapStep(rvc.getBrowseFilters(), component.getInstName(), filter), component, 3, 31, rvc);
	}

	/** A step that keeps the value under the key (null removes it); undo puts back what was there. */
	private static jet.reportLogic.action.AtomicAction mapStep(final Map map, final Object key, final Object value) {
		final boolean had = map.containsKey(key);
		final Object old = map.get(key);
		return new jet.reportLogic.action.AtomicAction() {
			public Object doAction() {
				if (value == null)
					map.remove(key);
				else
					map.put(key, value);
				return null;
			}

			public void undoAction() {
				if (had)
					map.put(key, old);
				else
					map.remove(key);
			}
		};
	}

	/**
	 * Adds the step (an atomic step or a whole action) to the action (a new one for null), and
	 * results telling that the components (one or a list) changed down to their data (level 31).
	 */
	private static jet.reportLogic.action.Action reported(jet.reportLogic.action.Action action, final Object step,
			Object components) {
		if (action == null)
			action = new jet.reportLogic.action.Action();
		if (step instanceof jet.reportLogic.action.Action)
			action.addAtomicAction(new jet.reportLogic.action.AtomicAction() {
				public Object doAction() throws ActionException {
					((jet.reportLogic.action.Action) step).doAction();
					return null;
				}

				public void undoAction() throws ActionException {
					((jet.reportLogic.action.Action) step).undoAction();
				}
			});
		else
			action.addAtomicAction((jet.reportLogic.action.AtomicAction) step);
		List list = components instanceof List ? (List) components : java.util.Collections.singletonList(components);
		for (int i = 0; i < list.size(); i++) {
			if (!(list.get(i) instanceof JetObject))
				continue;
			final ActionResultInfo ri = new ActionResultInfo((JetObject) list.get(i));
			ri.setOperation(3);
			ri.setActionType(31);
			action.addAtomicAction(new jet.reportLogic.action.AtomicAction() {
				public Object doAction() {
					return ri;
				}

				public void undoAction() {
				}
			});
		}
		return action;
	}

	/**
	 * Sorts the data container's records by the browser's sort conditions (null: none), kept on the
	 * view center under its instance name; undo puts back the sort before.
	 */
	public Vector setBrowserSort(ActionManagerForService am, JetRptReport report, JetObject component,
			IReportViewCenter rvc, JetRptSortContainer sort) {
		return perform(am, mapStep(rvc.getRptSortContainers(), component.getInstName(), sort), component, 3, 31, rvc);
	}

	/**
	 * Sorts the component's records by the column alone, ascending (type 0) or descending (1); any
	 * other type drops the browser's sort. Undo puts back the sort before.
	 */
	public Vector setBrowserSortByOther(ActionManagerForService am, JetRptReport report, JetObject component,
			IReportViewCenter rvc, String column, byte type) {
		JetRptSortContainer sort = null;
		if (type == 0 || type == 1) {
			sort = new JetRptSortContainer();
			sort.add(new JetRptSort(column, type == 0));
		}
		return setBrowserSort(am, report, component, rvc, sort);
	}

	/** Sets the height of the summary cells of this index at row level ydepth. */
	public Vector setCTAggFieldHeight(ActionManagerForService am, JetRptReport report,
			JetRptCTCrossTab crossTab, int ydepth, int index, int height, Boolean increase, boolean layout,
			IReportViewCenter rvc) {
		return setCTFieldsSize(am, crossTab, ctFields(crossTab, 1, false, ydepth, index), false, height, increase, rvc);
	}

	/** Sets the width of the summary cells of this index at column level xdepth. */
	public Vector setCTAggFieldWidth(ActionManagerForService am, JetRptReport report,
			JetRptCTCrossTab crossTab, int xdepth, int index, int width, Boolean increase, boolean layout,
			IReportViewCenter rvc) {
		return setCTFieldsSize(am, crossTab, ctFields(crossTab, 1, true, xdepth, index), true, width, increase, rvc);
	}

	/** Sets the height of the labels of the summary of this index. */
	public Vector setCTAggTitleHeight(ActionManagerForService am, JetRptReport report,
			JetRptCTCrossTab crossTab, int index, int height, Boolean increase, boolean layout, IReportViewCenter rvc) {
		return setCTFieldsSize(am, crossTab, ctFields(crossTab, 2, false, -1, index), false, height, increase, rvc);
	}

	/** Sets the width of the labels of the summary of this index. */
	public Vector setCTAggTitleWidth(ActionManagerForService am, JetRptReport report,
			JetRptCTCrossTab crossTab, int index, int width, Boolean increase, boolean layout, IReportViewCenter rvc) {
		return setCTFieldsSize(am, crossTab, ctFields(crossTab, 2, true, -1, index), true, width, increase, rvc);
	}

	/** Sets the height of the column header level depth: its header, title and text fields. */
	public Vector setCTClmHeaderDBFieldHeight(ActionManagerForService am, JetRptReport report,
			JetRptCTCrossTab crossTab, int depth, int height, Boolean increase, boolean layout, IReportViewCenter rvc) {
		return setCTFieldsSize(am, crossTab, ctFields(crossTab, 0, true, depth, -1), false, height, increase, rvc);
	}

	/** Sets the width of the row header level depth: its header, title and text fields. */
	public Vector setCTRowHeaderDBFieldWidth(ActionManagerForService am, JetRptReport report,
			JetRptCTCrossTab crossTab, int depth, int width, Boolean increase, boolean layout, IReportViewCenter rvc) {
		return setCTFieldsSize(am, crossTab, ctFields(crossTab, 0, false, depth, -1), true, width, increase, rvc);
	}

	/** Selects the values in the filter control (null: none); undo puts back its selection. */
	public Vector setCurrentValue(ActionManagerForService am, JetRptReport report, JetObject component, List values,
			IReportViewCenter rvc) {
		JetRptFilterControl fc = (JetRptFilterControl) component;
		return perform(am, reported(null, selectStep(fc, values, rvc), filterTargets(fc, rvc)), rvc);
	}

	/** A step that selects the values in the control and keeps them on the view center; undo selects the old ones. */
	private static jet.reportLogic.action.AtomicAction selectStep(final JetRptFilterControl fc, final List values,
			final IReportViewCenter rvc) {
		final String[] old = fc.getCurrentSelects();
		final List oldValues = rvc.getFilterCtrlValue(fc);
		return new jet.reportLogic.action.AtomicAction() {
			public Object doAction() {
				select(fc, values, rvc);
				return null;
			}

			public void undoAction() {
				select(fc, oldValues, rvc);
				fc.setCurrentSelects(old);
			}
		};
	}

	private static void select(JetRptFilterControl fc, List values, IReportViewCenter rvc) {
		String[] s = null;
		if (values != null) {
			s = new String[values.size()];
			for (int i = 0; i < s.length; i++)
				s[i] = String.valueOf(values.get(i));
		}
		fc.setCurrentSelects(s);
		if (rvc instanceof jet.rptservice.engine.infocenter.ReportViewCenter)
			((jet.rptservice.engine.infocenter.ReportViewCenter) rvc).setFilterCtrlValue(fc, values);
	}

	/**
	 * The data containers the filter control filters: the one it is built into, else every data
	 * container of the view when it applies to all, else those it names.
	 */
	private static Vector filterTargets(JetRptFilterControl fc, IReportViewCenter rvc) {
		return filterTargets(fc, rvc.getOriReportView());
	}

	private static Vector filterTargets(JetRptFilterControl fc, JetRptReport view) {
		Vector targets = new Vector();
		if (fc.isBuildInFilterCtrl()) {
			targets.addElement(ReportTools.getDataContainer(fc, false));
		} else if (fc.isApplyToAllDataContainer()) {
			targets.addAll(ObjectLogicFactory.getReportSetLogic().getDataContainers(view));
		} else {
			List names = fc.getApplyToInstNames("~@IDCURRENT@~");
			for (int i = 0; names != null && i < names.size(); i++) {
				Object o = view == null ? null : view.nameToObject(String.valueOf(names.get(i)));
				if (o instanceof JetRptDataContainer)
					targets.addElement(o);
			}
		}
		return targets;
	}

	/** Sets the data container's own filter (null: none); undo puts back the one before. */
	public Vector setDataContainerFilter(ActionManagerForService am, JetRptReport report, JetRptDataContainer dc,
			IExpression filter, IReportViewCenter rvc) throws ConditionException {
		return perform(am, filterStep(dc, 0, toFilter(filter)), dc, 3, 31, rvc);
	}

	private static JetFilterExpression toFilter(IExpression filter) throws ConditionException {
		return filter == null ? null : new CvIExpression().cvIExpresstion(filter);
	}

	/** A step that puts the filter (null: none) on the container under the filter type; undo puts back the old one. */
	private static jet.reportLogic.action.AtomicAction filterStep(final JetRptDataContainer dc, final int type,
			final JetFilterExpression filter) {
		final JetFilterExpression old = dc.getBrowserFilter(type);
		final JetFilterExpLogic logic = (JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic();
		return new jet.reportLogic.action.AtomicAction() {
			public Object doAction() {
				logic.setBrowserJetFilterExpression(dc, filter, type);
				return dc;
			}

			public void undoAction() {
				logic.setBrowserJetFilterExpression(dc, old, type);
			}
		};
	}

	/**
	 * Sets the data container's filter (null: none): its drill filter when drill is set, else its
	 * own filter; undo puts back the one before.
	 */
	public Vector setDataContainerFilter(ActionManagerForService am, JetRptReport report, JetRptObject obj,
			IExpression filter, boolean drill, IReportViewCenter rvc) throws ConditionException {
		JetRptDataContainer dc = (JetRptDataContainer) obj;
		return perform(am, filterStep(dc, drill ? JetFilterExpLogic.DRILL_FILTER : 0, toFilter(filter)), dc, 3, 31, rvc);
	}

	/**
	 * Sets the data set's pre-filter (the condition pushed into its query; null: none; an info
	 * holding a parse error is refused) and tells that the containers using it change; no data
	 * set, nothing.
	 */
	public Vector setDataSetPreFilter(JetRptDataSet ds, IExpressionInfo info, IReportViewCenter rvc) throws ConditionException {
		if (ds == null)
			return new Vector();
		return perform(null, reported(null, new SetDataSetFilterActionBuilder(ds, info, true).build(),
				ObjectLogicFactory.getDataSetLogic().getDataContainers(ds)), rvc);
	}

	/**
	 * Puts the browser's filters on several data containers at once, the i-th filter (an expression
	 * or an expression info) on the i-th component, as one step; undo puts back the old ones.
	 */
	public Vector setMultiCompBrowserFilter(ActionManagerForService am, JetRptReport report, List components,
			List filters, IReportViewCenter rvc) {
		jet.reportLogic.action.Action action = new jet.reportLogic.action.Action();
		for (int i = 0; i < components.size(); i++) {
			JetObject comp = (JetObject) components.get(i);
			Object f = filters.get(i);
			if (f instanceof IExpressionInfo)
				f = ((IExpressionInfo) f).getIExp();
			reported(action, mapStep(rvc.getBrowseFilters(), comp.getInstName(), f), comp);
		}
		return perform(am, action, rvc);
	}

	/**
	 * Lays the table the object is or lies in out horizontally (rows become columns) or
	 * vertically; nothing changes when it already is. One undoable step.
	 */
	public Vector setTableHorizontal(ActionManagerForService am, JetRptReport report, JetRptObject object,
			final boolean horizontal, IReportViewCenter rvc) {
		final JetRptNewTable table = ObjectLogicFactory.getTableLogic().getTable(object);
		return tableEdit(am, table, () -> {
			// the logic turns the table round whatever it is given
			if (table.horizontal.get() != horizontal)
				ObjectLogicFactory.getTableLogic().setHorizontal(table, horizontal);
		}, false, rvc);
	}

	/** Shows the hidden columns (indexes) of the table the object is or lies in, as one undoable step. */
	public Vector showTableColumn(ActionManagerForService am, JetRptReport report, JetRptObject object, final int[] columns,
			IReportViewCenter rvc) {
		final JetRptNewTable table = ObjectLogicFactory.getTableLogic().getTable(object);
		return tableEdit(am, table, () -> ObjectLogicFactory.getTableLogic().showColumns(table, columns), false, rvc);
	}

	/**
	 * The result of moving slider filter controls (their values are set by setCurrentValue): each
	 * data container they filter runs again. Nothing of the template changes, so nothing to undo.
	 */
	public Vector sliderFilter(List controls) {
		Vector info = new Vector();
		for (int i = 0; i < controls.size(); i++) {
			if (!(controls.get(i) instanceof JetRptFilterControl))
				continue;
			JetRptFilterControl fc = (JetRptFilterControl) controls.get(i);
			Vector targets = filterTargets(fc, JetRptReport.getReport(fc));
			for (int j = 0; j < targets.size(); j++) {
				ActionResultInfo ri = new ActionResultInfo((JetObject) targets.elementAt(j));
				ri.setOperation(3);
				ri.setActionType(31);
				ActionTool.mergeResultInfo(info, ri);
			}
		}
		return info;
	}

	/**
	 * Splits a tabular cell: into rows x columns cells (two Integers), or by shares of its width
	 * and height (two double[]); the container grows to hold the tabular when extend is set.
	 */
	public Vector splitTabulaCell(ActionManagerForService am, JetRptReport report, final JetRptObject tabular,
			final int id, final Object rowsOrColumnRatios, final Object columnsOrRowRatios,
			final boolean extend, boolean regeneratePage, boolean allowSpaceCell, IReportViewCenter rvc) {
		if (!(tabular instanceof JetRptTabular))
			throw new IllegalArgumentException("not a tabular: " + tabular);
		return perform(am, new jet.reportLogic.action.TreeEditAction(rootOf(tabular), () -> {
			JetRptTabular t = (JetRptTabular) tabular;
			if (rowsOrColumnRatios instanceof double[] || columnsOrRowRatios instanceof double[])
				ObjectLogicFactory.getTabularLogic().split(t, id, (double[]) rowsOrColumnRatios, (double[]) columnsOrRowRatios);
			else
				ObjectLogicFactory.getTabularLogic().split(t, id, ((Number) rowsOrColumnRatios).intValue(), ((Number) columnsOrRowRatios).intValue());
			growParent(t, Boolean.valueOf(extend));
		}), tabular, 3, 31, rvc);
	}

	/** Splits a merged cell of the table back into its grid cells, as one undoable step. */
	public Vector unmergeTableCell(ActionManagerForService am, JetRptReport report, JetRptObject object,
			final JetRptTableCell cell, IReportViewCenter rvc) {
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().getTable(object);
		return tableEdit(am, table, () -> ObjectLogicFactory.getTableLogic().unMerge(cell), false, rvc);
	}

	/**
	 * Inserts a group into the table by the field (its reference name, or in the DHTML view its
	 * business name): as the outermost group, or next to the reference group, above it
	 * (direction 99) or inside it (98); with a group column at the reference column index,
	 * before it (99) or after it, when asked, titled gcTitleName, and the group name where
	 * gpNameLocation says; from the studio the studio's group processing runs too. The container
	 * grows to hold the table when increaseContainer. One undoable step.
	 */
	public Vector insertTableGroup(ActionManagerForService am, final TableGroupParamsInfo params, boolean increaseContainer,
			boolean autoSetPage, IReportViewCenter rvc) {
		final JetRptNewTable table = params.getTable();
		return tableEdit(am, table, () -> {
			String by = params.getByName() != null && params.getByName().length() > 0 ? params.getByName() : params.getBlName();
			JetRptObject container = table;
			if (params.getRefGroup() != null)
				container = params.getDirection() == 99 ? (JetRptObject) params.getRefGroup().getParent() : params.getRefGroup();
			TableLogic logic = ObjectLogicFactory.getTableLogic();
			JetRptTableGroup group = logic.insertGroup(container, by, params.getBlName(), params.isCreateGC(),
					params.getGcRefLocation(), params.getGcRefLocDirection() == 99, params.getGpNameLocation(), null);
			if (group == null)
				return;
			if (params.isStudioEnv())
				logic.processStudioTableGroup(table, group);
			// the group column's title goes into its table-header cell
			Vector columns = table.getTableGroupColumns(group);
			String title = params.getGcTitleName();
			if (params.isCreateGC() && columns.size() > 0 && title != null && title.length() > 0)
				addToCell(table, (JetRptTableColumn) columns.elementAt(0), JetRptTableHeader.class,
						ObjectLogicFactory.getSimpleComponentLogic().createTextField(title));
		}, increaseContainer, rvc);
	}

	/**
	 * Does an edit of the table as one undoable step (undo puts the table back as it was), then
	 * grows the table's container to hold it when fitContainer; the result is the changed table.
	 */
	private Vector tableEdit(ActionManagerForService am, JetRptNewTable table, Runnable edit, boolean fitContainer,
			IReportViewCenter rvc) {
		jet.reportLogic.action.Action action = new jet.reportLogic.action.Action();
		action.addAtomicAction(new jet.reportLogic.action.TreeEditAction(table, edit));
		if (fitContainer)
			action.addAtomicAction(fitParent(table));
		return perform(am, action, java.util.Collections.singletonList(table), 3, rvc);
	}

	/** Adds the object to the cell of the column that lies in the table's first row of the kind (header, detail). */
	private static void addToCell(JetRptNewTable table, JetRptTableColumn column, Class row, JRObjectTemplate object) {
		Vector cells = table.getTableCells(column);
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			if (row.isInstance(cell.getParent())) {
				ObjectLogicFactory.getTableLogic().addField(cell, object);
				return;
			}
		}
	}

	/** Changes the height of a tabular cell's last row by delta (units); keepOther: the other cells keep their size. */
	public Vector changeTabulaCellHeight(ActionManagerForService am, JetRptReport report,
			final JetRptTabular tabular, final int id, final int delta, final boolean keepOther,
			final Boolean increase, boolean layout, IReportViewCenter rvc) {
		return perform(am, new jet.reportLogic.action.TreeEditAction(rootOf(tabular), () -> {
			ObjectLogicFactory.getTabularLogic().changeCellHeight(tabular, id, delta, keepOther);
			growParent(tabular, increase);
		}), tabular, 3, 1, rvc);
	}

	/** Changes the width of a tabular cell's last column by delta (units); keepOther: the other cells keep their size. */
	public Vector changeTabulaCellWidth(ActionManagerForService am, JetRptReport report,
			final JetRptTabular tabular, final int id, final int delta, final boolean keepOther,
			final Boolean increase, boolean layout, IReportViewCenter rvc) {
		return perform(am, new jet.reportLogic.action.TreeEditAction(rootOf(tabular), () -> {
			ObjectLogicFactory.getTabularLogic().changeCellWidth(tabular, id, delta, keepOther);
			growParent(tabular, increase);
		}), tabular, 3, 1, rvc);
	}

	/**
	 * Gives the chart new platform properties, definition, category and series groups and style
	 * (each when given), and its data set the pre-filter when modifyPreExpression is set; undo puts
	 * back the old ones the caller hands in.
	 */
	public Vector formatChart(ActionManagerForService am, JetRptReport report, JetRptObject obj,
			final ChartPlatformProperties oldProperties, final Object newProperties,
			final ChartDefinition oldDefinition, final ChartDefinition newDefinition,
			final GroupInfo oldCategory, final GroupInfo newCategory, final GroupInfo oldSeries,
			final GroupInfo newSeries, final String styleName, boolean isUrl, DisplayFieldInfo titleInfo,
			boolean modifyTitle, IExpressionInfo preExpression, boolean modifyPreExpression, IReportViewCenter rvc) {
		if (!(obj instanceof JetRptChartPlatform))
			throw new IllegalArgumentException("not a chart: " + obj);
		final JetRptChartPlatform chart = (JetRptChartPlatform) obj;
		return perform(am, new jet.reportLogic.action.TreeEditAction(chart) {
			protected Object edit() {
				if (styleName != null)
					chart.styleName.set(styleName);
				if (newDefinition != null)
					chart.setChartDefinition(newDefinition);
				return chart;
			}

			public Object doAction() throws ActionException {
				Object o = super.doAction();
				if (newProperties instanceof ChartPlatformProperties)
					chart.setChartPlatformProperties((ChartPlatformProperties) newProperties);
				if (newCategory != null)
					chart.setCagegoryGroupInfo(newCategory);
				if (newSeries != null)
					chart.setSeriesGroupInfo(newSeries);
				return o;
			}

			public void undoAction() throws ActionException {
				super.undoAction();
				chart.setChartPlatformProperties(oldProperties);
				chart.setChartDefinition(oldDefinition);
				chart.setCagegoryGroupInfo(oldCategory);
				chart.setSeriesGroupInfo(oldSeries);
			}
		}, chart, preExpression, modifyPreExpression, rvc);
	}

	/**
	 * Does a step on a data container as one undoable action, with the new pre-filter of the
	 * container's data set (SetDataSetFilterActionBuilder) when modify is set and one is given.
	 */
	private Vector perform(ActionManagerForService am, jet.reportLogic.action.AtomicAction step, JetRptDataContainer component,
			IExpressionInfo preExpression, boolean modify, IReportViewCenter rvc) {
		jet.reportLogic.action.Action action = new jet.reportLogic.action.Action();
		action.addAtomicAction(step);
		if (modify && preExpression != null)
			addPreFilter(action, component, preExpression);
		return perform(am, action, java.util.Collections.singletonList(component), 3, rvc);
	}

	/**
	 * Adds to the action the steps that give the object's data set the pre-filter expression
	 * (SetDataSetFilterActionBuilder), where the object has a data set of the report set.
	 */
	private static void addPreFilter(jet.reportLogic.action.Action action, JetRptObject obj, IExpressionInfo expression) {
		DataSet dataSet = ReportTools.getDataSet(obj);
		if (!(dataSet instanceof JetRptDataSet))
			return;
		try {
			Vector steps = new SetDataSetFilterActionBuilder((JetRptDataSet) dataSet, expression, true).build().getAtomicActions();
			for (int i = 0; i < steps.size(); i++)
				action.addAtomicAction((jet.reportLogic.action.AtomicAction) steps.elementAt(i));
		} catch (ConditionException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Shows the detail of the group picked (the group indexes and values of its path, root first)
	 * as the go-to of the object's data container; undo puts back the go-to before.
	 */
	public Vector linkToDetail(ActionManagerForService am, JetRptReport report, JetObject obj, IReportViewCenter rvc,
			GoToInfoCenter center, int[] groupIndexes, DbValue[] values) {
		return goTo(am, report, (JetRptObject) obj, null, rvc, center, groupIndexes, values);
	}

	/**
	 * The fields of a crosstab a size edit reaches: kind 0 the header, title and text fields of
	 * level depth of an axis (xHeader: columns); 1 the summary cells of index at column level
	 * (xHeader) or row level depth; 2 the labels of the summary of index.
	 */
	private static Vector ctFields(JetRptCTCrossTab crossTab, int kind, boolean xHeader, int depth, int index) {
		Vector v = new Vector();
		TreeIterater it = new TreeIterater(crossTab, false);
		for (Object o; (o = it.next()) != null;) {
			if (kind == 0 && (o instanceof JetRptCTHdDBField && ((JetRptCTHdDBField) o).isXheader.get() == xHeader && ((JetRptCTHdDBField) o).depth.get() == depth
					|| o instanceof jet.report.JetRptCTHdDBTitleField && ((jet.report.JetRptCTHdDBTitleField) o).isXheader.get() == xHeader && ((jet.report.JetRptCTHdDBTitleField) o).depth.get() == depth
					|| o instanceof jet.report.JetRptCTHdTextField && ((jet.report.JetRptCTHdTextField) o).isXheader.get() == xHeader && ((jet.report.JetRptCTHdTextField) o).depth.get() == depth))
				v.addElement(o);
			else if (kind == 1 && o instanceof JetRptCTAggField && ((JetRptCTAggField) o).aggIndex.get() == index
					&& (xHeader ? ((JetRptCTAggField) o).xdepth : ((JetRptCTAggField) o).ydepth).get() == depth)
				v.addElement(o);
			else if (kind == 2 && o instanceof JetRptCTHdLabelField && ((JetRptCTHdLabelField) o).index.get() == index)
				v.addElement(o);
		}
		return v;
	}

	/** Gives the fields this width (or height), as one undoable step; the crosstab grows to hold them when increase is set. */
	private Vector setCTFieldsSize(ActionManagerForService am, final JetRptCTCrossTab crossTab,
			final Vector fields, final boolean width, final int size, final Boolean increase, IReportViewCenter rvc) {
		return perform(am, new jet.reportLogic.action.TreeEditAction(rootOf(crossTab), () -> {
			for (int i = 0; i < fields.size(); i++)
				(width ? ((JRObjectTemplate) fields.elementAt(i)).width : ((JRObjectTemplate) fields.elementAt(i)).height).set(size);
			if (Boolean.TRUE.equals(increase))
				for (int i = 0; i < fields.size(); i++) {
					JRObjectTemplate f = (JRObjectTemplate) fields.elementAt(i);
					crossTab.width.set(Math.max(crossTab.width.get(), f.x.get() + f.width.get()));
					crossTab.height.set(Math.max(crossTab.height.get(), f.y.get() + f.height.get()));
				}
			growParent(crossTab, increase);
		}), crossTab, 3, 1, rvc);
	}

	/** Grows the object's container to hold it, when increase is set and the container is a template object. */
	private static void growParent(JRObjectTemplate obj, Boolean increase) {
		if (Boolean.TRUE.equals(increase) && obj.getParent() instanceof JRObjectTemplate) {
			JRObjectTemplate p = (JRObjectTemplate) obj.getParent();
			p.width.set(Math.max(p.width.get(), obj.x.get() + obj.width.get()));
			p.height.set(Math.max(p.height.get(), obj.y.get() + obj.height.get()));
		}
	}

	/** The object a size edit keeps the state of: its container when it has one (which may grow), else itself. */
	private static JetObject rootOf(JetObject obj) {
		return obj.getParent() instanceof JetObject ? (JetObject) obj.getParent() : obj;
	}

	/** Puts obj in the place of old: same container and index, position, size and data. */
	private static void replace(JRObjectTemplate old, JetRptDataContainer obj) {
		JetContainable parent = old.getParent();
		int at = parent.getChildren().indexOf(old);
		obj.x.set(old.x.get());
		obj.y.set(old.y.get());
		obj.width.set(old.width.get());
		obj.height.set(old.height.get());
		if (old instanceof JetRptDataContainer && obj.dataSet.getObject() == null) {
			obj.dataSet.setReference(((JetRptDataContainer) old).dataSet.getObject());
			obj.dataInherit.set(((JetRptDataContainer) old).dataInherit.get());
		}
		parent.remove(old);
		parent.getChildren().insertElementAt(obj, at);
		obj.setParent(parent);
		JetRptReportSet.nameTreeOf(obj);
	}

	/** The group of the outermost header of an axis of the crosstab (xHeader: columns); null when it has none. */
	private static GroupInfo headerGroup(JetRptCTCrossTab crossTab, boolean xHeader) {
		Vector headers = ObjectLogicFactory.getCrosstabLogic().getHeaders(crossTab, xHeader);
		if (headers.isEmpty())
			return null;
		JetRptCTHdDBField h = (JetRptCTHdDBField) headers.elementAt(0);
		return new GroupInfo(h.blColumnName.get(), h.columnName.get(), h.sortOrder.get(), null);
	}

	/**
	 * Scales an object and the objects inside it about the reference point (ResizeTabulaBuilder),
	 * as one undoable step; a chart's paper is laid out again.
	 */
	private Vector scaleObject(ActionManagerForService am, final JetRptReport report, final JetRptObject obj,
			final int refPoint, final double xRatio, final double yRatio, final Boolean increase,
			IReportViewCenter rvc) {
		return perform(am, new jet.reportLogic.action.TreeEditAction(rootOf(obj)) {
			protected Object edit() throws ActionException {
				new jet.reportLogic.builder.ResizeTabulaBuilder(report, obj, refPoint, xRatio, yRatio, Boolean.TRUE.equals(increase)).build().doAction();
				if (obj instanceof JetRptChartPlatform)
					((JetRptChartPlatform) obj).reloadPaperBoundsByLegendPlacement(((JetRptChartPlatform) obj).legendPlacement.get());
				return obj;
			}
		}, obj, 3, 1, rvc);
	}

	/** The new object a create builder's action gives. */
	private static Object created(jet.reportLogic.action.Action create) {
		try {
			return create.doAction().elementAt(0);
		} catch (ActionException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}

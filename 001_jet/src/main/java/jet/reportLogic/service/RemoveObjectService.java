/*
 * Takes report objects out of the design as undoable edits. Each public method builds one Action
 * from AtomicAction steps that capture the child indexes they need when they run. It then hands
 * the action to EditService.perform, which runs it, records it with the action manager and the
 * request's action group, and collects result information. removeGroupPanel splices a group panel
 * out of its container and lifts a panel from inside it into the freed slot, using innerPanel to
 * walk down the nesting. removeObjects detaches any number of objects from their own containers.
 * Because the steps return no result information of their own, each method merges its
 * ActionResultInfo entries into the returned vector after perform.
 */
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
public class RemoveObjectService extends EditService {

	/**
	 * Takes the group panel out, as one undoable action: its inner group or detail panel takes its
	 * place, or with removeChildren the innermost (detail) panel, so the groups inside go too. width
	 * (the group name's indent) is the group header's layout.
	 */
	public Vector removeGroupPanel(ActionManagerForService am, JetRptReport report, final JetRptGroupPanel panel,
			boolean removeChildren, int width, IReportViewCenter rvc) {
		// The container is read before the action is built, so the steps work on the panel's
		// container at the time of the call; a panel with no container fails here, before anything
		// runs or is recorded.
		final JetContainable parent = panel.getParent();
		if (parent == null)
			throw new IllegalArgumentException("no container: " + panel.getInstName());
		// Without removeChildren the panel kept is the direct inner group or detail panel, so the
		// groups nested below it survive and only this grouping level goes away.
		JetObject inner = innerPanel(panel);
		// With removeChildren the walk goes down through group panels until one has no inner
		// panel. For G1 holding G2 holding a detail panel D, keep becomes D and G2 leaves together
		// with G1; a group panel holding neither kind of panel stops the walk and is kept itself.
		while (removeChildren && inner instanceof JetRptGroupPanel && innerPanel((JetObject) inner) != null)
			inner = innerPanel(inner);
		final JetObject keep = inner;
		// keepParent is taken now, while keep still sits in its own container; after doAction keep
		// belongs to parent, and undo needs this container to put it back.
		final JetContainable keepParent = keep == null ? null : keep.getParent();
		jet.reportLogic.action.Action action = new jet.reportLogic.action.Action();
		action.addAtomicAction(new jet.reportLogic.action.AtomicAction() {
			// Set by doAction on each run and read by undoAction, so undo puts both panels back at
			// the places they had just before the step ran.
			private int index, keepIndex;

			public Object doAction() {
				// The index is taken before the removal because it is the slot keep moves into:
				// parent children [header, G1, footer] become [header, D, footer] when G1 holds D.
				index = parent.getChildren().indexOf(panel);
				parent.remove(panel);
				if (keep != null) {
					keepIndex = keepParent.getChildren().indexOf(keep);
					keepParent.remove(keep);
					// keep leaves keepParent before it is added, so it never sits in two
					// containers; when keepParent is the panel itself, this works on the panel
					// already taken out of parent.
					ObjectLogicFactory.getBasicComponentLogic().add(parent, keep, index);
				}
				return null;
			}

			public void undoAction() {
				// keep leaves parent first so that the panel's old index points at the same slot
				// again: [header, D, footer] goes back to [header, footer], D returns to its old
				// container at keepIndex, and the panel is added back at index 1.
				if (keep != null) {
					parent.remove(keep);
					ObjectLogicFactory.getBasicComponentLogic().add(keepParent, keep, keepIndex);
				}
				ObjectLogicFactory.getBasicComponentLogic().add(parent, panel, index);
			}
		});
		// The step returns null, so the vector from perform holds no entry for this edit; the
		// container's change entry is merged into that same vector after the action has been
		// recorded.
		Vector done = perform(am, action, rvc);
		// the group panel is gone from the view: the result is on its container, changed
		if (parent instanceof JetObject)
			ActionTool.mergeResultInfo(done, resultOf((JetObject) parent, 3));
		return done;
	}

	/** The group or detail panel inside the group panel, or null. */
	private static JetObject innerPanel(JetObject panel) {
		// Only the first child that is a group or detail panel counts. A panel with no children
		// vector, or with neither kind of child, gives null, and removeGroupPanel then removes the
		// panel with nothing put in its place.
		Vector c = panel.getChildren();
		for (int i = 0; c != null && i < c.size(); i++) {
			if (c.elementAt(i) instanceof JetRptGroupPanel || c.elementAt(i) instanceof JetRptDetailPanel)
				return (JetObject) c.elementAt(i);
		}
		return null;
	}

	/**
	 * Takes the objects out of their containers as one undoable action (undo puts each back at its
	 * place); the result lists each object as removed (operation 2) at every data level (31).
	 */
	public Vector removeObjects(ActionManagerForService am, JetRptReport report, Vector objects, IReportViewCenter rvc) {
		jet.reportLogic.action.Action action = new jet.reportLogic.action.Action();
		Vector info = new Vector();
		// A null or empty objects vector gives an empty action, which perform still runs and
		// records.
		for (int i = 0; objects != null && i < objects.size(); i++) {
			final JetObject obj = (JetObject) objects.elementAt(i);
			final JetContainable parent = obj.getParent();
			// An object with no container has nothing to be removed from, so it gets neither a
			// step nor a result entry.
			if (parent == null)
				continue;
			// The entry is built now, before any step runs, and names the container the object has
			// at the time of the call.
			jet.reportLogic.action.ActionResultInfo ri = new jet.reportLogic.action.ActionResultInfo(obj);
			ri.setOperation(2);
			ri.setActionType(31);
			if (parent instanceof JetObject)
				ri.setParentcomponent((JetObject) parent);
			info.addElement(ri);
			action.addAtomicAction(new jet.reportLogic.action.AtomicAction() {
				private int index;

				public Object doAction() {
					// The index is taken as the step runs, so for several objects in one container
					// each index is relative to the children the earlier steps left: removing a
					// and then b from [a, b, c] records 0 and 0.
					index = parent.getChildren().indexOf(obj);
					parent.remove(obj);
					return null;
				}

				public void undoAction() {
					// After add, the object is moved to its recorded index in the vector
					// getChildren returns. When add appends, [a, c] becomes [a, c, b], and b then
					// goes back to index 1, giving [a, b, c].
					parent.add(obj);
					Vector c = parent.getChildren();
					// An index equal to the last position needs no move, and an index of -1 (the
					// object was not found at removal) leaves the object where add put it.
					if (index >= 0 && index < c.size() - 1) {
						c.removeElement(obj);
						c.insertElementAt(obj, index);
					}
				}
			});
		}
		// As in removeGroupPanel, the steps return null, so the removal entries built before the
		// action are merged into the vector from perform after recording.
		Vector done = perform(am, action, rvc);
		for (int i = 0; i < info.size(); i++)
			ActionTool.mergeResultInfo(done, (jet.reportLogic.action.ActionResultInfo) info.elementAt(i));
		return done;
	}
}

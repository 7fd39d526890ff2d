/*
 * Turns property, renderer and style edits on report objects into one Action each and passes it to
 * the inherited perform with the action manager, the view center and, for property edits, the
 * touched objects and the constant 3, returning the Vector perform gives back. Methods that edit
 * several objects gather every object's atomic steps into a single Action, so the edit is one
 * Action rather than one per object. addSteps is the shared step builder: per object it adds a
 * renderer-type step, the property steps of EditPropertyActionBuilder, one step per renderer
 * property and, on request, a fitParent step. Each step reads the value it replaces when it runs,
 * not when it is built, and writes it back on undo. Style edits go through
 * ApplyCSSStyleActionBuilder instead, and a style the builder rejects ends as an
 * IllegalArgumentException before perform is reached.
 */
package jet.reportLogic.service;

import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.report.JetRptView;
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
public class EditObjectPropertyService extends EditService {

	/** Applies a style (style name, file or CSS text; isUrl marks a file) to the objects; the first two arguments are unused. */
	public Vector applyCSS(Object am, Object report, Vector targets, String style, boolean isUrl, IReportViewCenter rvc) {
		// report arrives as Object, so anything that is not a JetRptReport, null included, counts
		// as missing and the report is looked up from the targets instead.
		JetRptReport rpt = report instanceof JetRptReport ? (JetRptReport) report : null;
		// Only the first target is used for the lookup, and only if it is a JetObject; otherwise
		// rpt stays null and goes to the builder as null.
		if (rpt == null && targets != null && !targets.isEmpty() && targets.elementAt(0) instanceof JetObject)
			rpt = JetRptReport.getReport((JetObject) targets.elementAt(0));
		// An am of any other type, or null, reaches perform as null. Like setCSSAndApply, this
		// calls the three-argument perform, without the object list and the constant 3 that the
		// property methods pass.
		return perform(am instanceof ActionManagerForService ? (ActionManagerForService) am : null,
				cssAction(rpt, targets, style), rvc);
	}

	/**
	 * Applies a style sheet to the objects of the view; inheritable and replaceSub (apply to the
	 * objects inside too) are what the style's rules already do, as the builder applies each rule to
	 * the objects inside the one it names.
	 */
	public Vector setCSSAndApply(ActionManagerForService am, JetRptReport report, JetRptView view, Object[] objs,
			String css, boolean isUrl, boolean inheritable, boolean replaceSub, IReportViewCenter rvc) {
		Vector targets = new Vector();
		// A null objs leaves targets empty rather than failing, and the array order is kept, so
		// the builder sees the objects in the order given.
		for (int i = 0; objs != null && i < objs.length; i++)
			targets.addElement(objs[i]);
		return perform(am, cssAction(report, targets, css), rvc);
	}

	/**
	 * Builds the style action for both style methods at once, so any JCSSException from the
	 * builder surfaces here rather than when the action runs.
	 */
	private static jet.reportLogic.action.Action cssAction(JetRptReport report, Vector targets, String style) {
		try {
			return new jet.reportLogic.builder.ApplyCSSStyleActionBuilder(report, targets, style, false).build();
		} catch (jet.css.JCSSException e) {
			// The checked style error becomes an unchecked IllegalArgumentException that names the
			// style and keeps the cause; it is thrown before perform is called, so no action is
			// performed for a rejected style.
			throw new IllegalArgumentException("style " + style + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Shows the objects with the renderer of renderType and sets their properties and their
	 * renderer's properties (as editObjectsPropertiesAndRenderProperties), as one undoable action.
	 */
	public Vector changeObjectsRenderTypeAndProperties(ActionManagerForService am, JetRptReport report, Vector objects, int renderType,
			Hashtable properties, Hashtable marks, Hashtable changeByFlags, Hashtable renderProperties, Hashtable renderMarks,
			Hashtable renderChangeByFlags, boolean increase, IReportViewCenter rvc) {
		// One Action collects the steps of every object, so the whole edit reaches perform as a
		// single action.
		jet.reportLogic.action.Action all = new jet.reportLogic.action.Action();
		// Every element must be a JetObject, or the cast fails part way, before perform; the same
		// renderType, properties, marks and renderProperties go to each object.
		for (int i = 0; i < objects.size(); i++)
			addSteps(all, report, (JetObject) objects.elementAt(i), new Integer(renderType), properties, marks,
					renderProperties, increase);
		return perform(am, all, objects, 3, rvc);
	}

	/**
	 * Per object (the keys of renderTypes): shows it with the renderer of its type (an Integer) and
	 * sets its properties and renderer properties, each a table by object of values by property
	 * name (marks: Boolean.TRUE where the value comes from the business logic), as one undoable
	 * action.
	 */
	public Vector changeObjectsRenderTypesAndProperties(ActionManagerForService am, JetRptReport report, Hashtable renderTypes,
			Hashtable properties, Hashtable marks, Hashtable renderProperties, Hashtable renderMarks, IReportViewCenter rvc)
			throws jet.reportLogic.action.ActionException {
		jet.reportLogic.action.Action all = new jet.reportLogic.action.Action();
		// Collects the objects in the order the Hashtable enumerates its keys, which is also the
		// order their steps are added; that order need not match the order the caller put them in.
		Vector objects = new Vector();
		// renderTypes drives the loop: an object found only in the other tables gets no steps.
		for (java.util.Enumeration e = renderTypes.keys(); e.hasMoreElements();) {
			JetObject obj = (JetObject) e.nextElement();
			// Each lookup is per object, and a missing entry gives null, which makes addSteps skip
			// that kind of step. properties, marks and renderProperties themselves must not be
			// null, or get throws NullPointerException. increase is fixed to false, so no
			// container grows.
			addSteps(all, report, obj, (Integer) renderTypes.get(obj), (Hashtable) properties.get(obj),
					(Hashtable) marks.get(obj), (Hashtable) renderProperties.get(obj), false);
			objects.addElement(obj);
		}
		// The objects go to perform in the same enumeration order as their steps.
		return perform(am, all, objects, 3, rvc);
	}

	/**
	 * Adds the steps of an edit of one object to the action: its renderer's type (when renderType
	 * is not null), its properties, its renderer's properties, and with increase the growth of its
	 * container to hold it.
	 */
	private static void addSteps(jet.reportLogic.action.Action all, JetRptReport report, final JetObject obj,
			final Integer renderType, Hashtable properties, Hashtable marks, Hashtable renderProperties, boolean increase) {
		// Fetched once and captured by the anonymous steps, which use it both on do and on undo.
		final jet.reportLogic.objectLogic.ModeRendererLogic logic = ObjectLogicFactory.getModeRendererLogic();
		// A null renderType adds no renderer step, so the property-only callers pass null here.
		if (renderType != null)
			all.addAtomicAction(new jet.reportLogic.action.AtomicAction() {
				// -1 marks that no renderer was found when the step ran; it is overwritten on each
				// doAction, so a redo records the renderer that is current at that moment.
				private int old = -1;

				public Object doAction() {
					jet.report.mode.common.RptRenderer r = logic.getComponentCurrentRenderer(obj);
					// A missing renderer leaves old at -1 instead of failing.
					old = r == null ? -1 : r.getRenderType();
					// The type is changed only after old has been read; reading it afterwards
					// would store the new type and make undo change nothing.
					logic.changeRenderer(obj, renderType.intValue());
					return obj;
				}

				public void undoAction() {
					// When there was no renderer before, undo leaves the new one in place, as
					// there is no type to go back to.
					if (old >= 0)
						logic.changeRenderer(obj, old);
				}
			});
		// Property steps come from EditPropertyActionBuilder for this one object, so values and
		// marks mean the same as in editObjectProperties.
		if (properties != null) {
			jet.reportLogic.action.Action a = new jet.reportLogic.builder.EditPropertyActionBuilder(report, obj, properties, marks).build();
			// The built Action's atomic steps are copied one by one into the shared action, so
			// every object's steps sit side by side in a single Action.
			for (int i = 0; i < a.getAtomicActions().size(); i++)
				all.addAtomicAction((jet.reportLogic.action.AtomicAction) a.getAtomicActions().elementAt(i));
		}
		// A null renderProperties gives a null enumeration, which the e != null test turns into
		// zero passes instead of a NullPointerException.
		for (java.util.Enumeration e = renderProperties == null ? null : renderProperties.keys(); e != null && e.hasMoreElements();) {
			// name and value are final locals of this pass, so each anonymous step keeps its own
			// pair; keys font and color make two steps, each setting only its own property.
			final String name = (String) e.nextElement();
			final Object value = renderProperties.get(name);
			all.addAtomicAction(new jet.reportLogic.action.AtomicAction() {
				private Object old;

				public Object doAction() {
					// The previous value is looked up by name among the renderer properties when
					// the step runs.
					Object p = logic.getRenderProperties(obj).get(name);
					// Only a JetProperty yields a value; a missing entry, or one of any other
					// kind, leaves old null, and undo then sets the property to null.
					old = p instanceof jet.controls.JetProperty ? ((jet.controls.JetProperty) p).getObject() : null;
					logic.setRenderProperty(obj, name, value, true);
					return obj;
				}

				public void undoAction() {
					// Undo writes back the value read in doAction, with the same true flag.
					logic.setRenderProperty(obj, name, old, true);
				}
			});
		}
		// The fit step is added after this object's own steps, so in the action it comes after the
		// object's edits.
		if (increase)
			all.addAtomicAction(fitParent(obj));
	}

	/**
	 * Sets properties of one object: values maps property name to the new value, mask marks with
	 * Boolean.TRUE the values that come from the business logic.
	 */
	public Vector editObjectProperties(ActionManagerForService am, JetRptReport report, Object obj, Hashtable values,
			Hashtable mask, IReportViewCenter rvc) {
		// obj is cast to JetObject, so any other object fails here with ClassCastException before
		// perform.
		jet.reportLogic.action.Action a = new jet.reportLogic.builder.EditPropertyActionBuilder(report, (JetObject) obj, values, mask).build();
		// The single object goes to perform as an immutable one-element List rather than a Vector.
		return perform(am, a, java.util.Collections.singletonList(obj), 3, rvc);
	}

	/** Sets properties of several objects at once: values and masks map each object to its values and mask (as editObjectProperties). */
	public Vector editObjectsProperties(ActionManagerForService am, JetRptReport report, Hashtable values,
			Hashtable masks, IReportViewCenter rvc) {
		// Steps for every object go into one action, in the order values enumerates its keys.
		jet.reportLogic.action.Action all = new jet.reportLogic.action.Action();
		Vector objects = new Vector();
		for (java.util.Enumeration e = values.keys(); e.hasMoreElements();) {
			JetObject obj = (JetObject) e.nextElement();
			// masks may be null or may lack the object; either way that object's builder gets a
			// null mask.
			Hashtable mask = masks == null ? null : (Hashtable) masks.get(obj);
			// values.get(obj) is never null here, since obj is one of its keys and a Hashtable
			// holds no null values.
			jet.reportLogic.action.Action a = new jet.reportLogic.builder.EditPropertyActionBuilder(report, obj,
					(Hashtable) values.get(obj), mask).build();
			for (int i = 0; i < a.getAtomicActions().size(); i++)
				all.addAtomicAction((jet.reportLogic.action.AtomicAction) a.getAtomicActions().elementAt(i));
			objects.addElement(obj);
		}
		return perform(am, all, objects, 3, rvc);
	}

	/**
	 * Sets the same properties (values by property name; marks: Boolean.TRUE where the value comes
	 * from the business logic) and renderer properties on each object, as one undoable action; with
	 * increase each container grows to hold its object. The change-by flags (who changed a value)
	 * are not kept by the template.
	 */
	public Vector editObjectsPropertiesAndRenderProperties(ActionManagerForService am, JetRptReport report, Vector objects,
			Hashtable properties, Hashtable marks, Hashtable changeByFlags, Hashtable renderProperties, Hashtable renderMarks,
			Hashtable renderChangeByFlags, boolean increase, IReportViewCenter rvc) {
		jet.reportLogic.action.Action all = new jet.reportLogic.action.Action();
		// A null renderType keeps each renderer as it is; the same properties, marks and
		// renderProperties are applied to every object.
		for (int i = 0; i < objects.size(); i++)
			addSteps(all, report, (JetObject) objects.elementAt(i), null, properties, marks, renderProperties, increase);
		return perform(am, all, objects, 3, rvc);
	}

	/**
	 * Sets the properties of several objects, each named (instance name in the report view) with its
	 * values in one MultiCompPropsParamInfo, as one undoable action.
	 */
	public Vector editObjectsPropertiesAndRenderProperties(ActionManagerForService am, JetRptReport report, JetRptReport view,
			MultiCompPropsParamInfo[] infos, boolean increase, IReportViewCenter rvc) {
		jet.reportLogic.action.Action all = new jet.reportLogic.action.Action();
		Vector objects = new Vector();
		// A null infos array gives an empty action and an empty object list, which still go to
		// perform.
		for (int i = 0; infos != null && i < infos.length; i++) {
			// Objects are found by name in view, while their steps are built with report.
			JetObject obj = view.nameToObject(infos[i].getCompName());
			// An unknown name throws before perform is called; steps already built for earlier
			// infos go with the action, which is never performed.
			if (obj == null)
				throw new IllegalArgumentException("no object " + infos[i].getCompName());
			// Only the info's properties are applied: no marks, no renderer type and no renderer
			// properties.
			addSteps(all, report, obj, null, infos[i].getProperties(), null, null, increase);
			objects.addElement(obj);
		}
		return perform(am, all, objects, 3, rvc);
	}
}

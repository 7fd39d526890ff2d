package jet.rptservice.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.rptservice.api.IDrillFilter;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * The design edits of drills, browse filters and sorts, go-to, filter controls and conditional
 * formats, through the design service's doAction behind the licence refusal (set up as
 * DesignUndoRedoTest): a report body grouped by region over the embedded database.
 */
public class DesignDrillFilterEditsTest {

	private DesignServiceImpl service;
	private String id, rptName, viewName;
	private JRptSetEngine engine;
	private String bodyName, groupName, fieldName, controlName, sectionName, sectionGroupName;

	private void open() throws Exception {
		String url = "jdbc:h2:mem:dfe" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES(REGION VARCHAR(20), CUSTOMER VARCHAR(20), AMOUNT INT)");
		st.execute("INSERT INTO SALES VALUES ('East', 'Ann', 10), ('West', 'Bob', 20), ('East', 'Cy', 15)");

		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = EmbeddedSource.add(u, url);
		JetUQuery q = new JetUQuery("Sales", "SELECT REGION, CUSTOMER, AMOUNT FROM SALES");
		q.addUFieldByName("REGION", Types.VARCHAR);
		q.addUFieldByName("CUSTOMER", Types.VARCHAR);
		q.addUFieldByName("AMOUNT", Types.INTEGER);
		db.add(q);

		JetRptReportSet set = new JetRptReportSet();
		JetRptReportBody body = OneQueryReport.add(set, "Sales");
		JetRptQueryDataSet ds = (JetRptQueryDataSet) body.dataSet.getObject();
		JetRptGroupPanel group = new JetRptGroupPanel();
		group.groupBy.set("REGION");
		body.add(group);
		JetRptDetailPanel detail = new JetRptDetailPanel();
		group.add(detail);
		JetRptDBField field = new JetRptDBField();
		field.columnName.set("AMOUNT");
		detail.add(field);
		JetRptFilterControl control = new JetRptFilterControl();
		// the control filters the body by REGION
		com.mirevo.web.modules.component.service.util.filter.FilterEntry region = new com.mirevo.web.modules.component.service.util.filter.FilterEntry();
		region.setColumnName("REGION");
		control.addFilterEntry(region);
		body.add(control);
		JetRptSectionObject section = new JetRptSectionObject();
		section.dataSet.setReference(ds);
		JetRptGroupPanel sectionGroup = new JetRptGroupPanel();
		sectionGroup.groupBy.set("REGION");
		section.add(sectionGroup);
		sectionGroup.add(new JetRptDetailPanel());
		body.add(section);
		set.setUniverse(u);

		DesignRun run = new DesignRun(set, "Sales", u, true);
		service = run.service;
		id = run.id;
		rptName = run.rptName;
		viewName = run.viewName;
		engine = run.engine;

		JetRptReport v = center().getOriReportView();
		bodyName = find(v, JetRptReportBody.class).getInstName();
		groupName = find(v, JetRptGroupPanel.class).getInstName();
		fieldName = find(v, JetRptDBField.class).getInstName();
		controlName = find(v, JetRptFilterControl.class).getInstName();
		sectionName = find(v, JetRptSectionObject.class).getInstName();
		sectionGroupName = find(find(v, JetRptSectionObject.class), JetRptGroupPanel.class).getInstName();
	}

	private ReportViewCenter center() {
		return engine.getReportSetCenter().getReportViewCenter(rptName, viewName);
	}

	private jet.controls.JetObject object(String name) {
		return center().getOriReportView().nameToObject(name);
	}

	private static jet.controls.JetObject find(jet.controls.JetObject o, Class type) {
		if (type.isInstance(o))
			return o;
		Vector children = o.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			jet.controls.JetObject d = find((jet.controls.JetObject) children.elementAt(i), type);
			if (d != null)
				return d;
		}
		return null;
	}

	private Hashtable args() {
		Hashtable p = new Hashtable();
		p.put("rpt_set_id", id);
		p.put("rpt_name", rptName);
		return p;
	}

	/** The edit is done and re-run: status -1 (no communicator without the licence token), no error of its own. */
	private static void done(ReportRst rst) {
		assertEquals(-1, rst.getErrorCode());
		assertNull(String.valueOf(rst.getException()), rst.getException());
	}

	private static IDrillFilter drill(final String column, final String value) {
		return new IDrillFilter() {
			public String getResourceName() {
				return column;
			}

			public String getValue() {
				return value;
			}
		};
	}

	/** The AMOUNTs of the records of the body's groups, in the order of its group tree: "East:10 15 ". */
	private String amounts() throws Exception {
		jet.dataengine.api.Group root = engine.getReportViewEngine(rptName, viewName).getGroupTree((jet.report.JetRptDataContainer) object(bodyName), 0);
		StringBuffer b = new StringBuffer();
		for (int g = 0; g < root.getChildren().size(); g++) {
			jet.dataengine.api.Group group = (jet.dataengine.api.Group) root.getChildren().elementAt(g);
			b.append(group.getGroupName()).append(":");
			group.setCursor(0);
			for (jet.dataengine.api.dbbuffer.JRecord r = group.fetchRecord(); r != null; r = group.fetchRecord())
				b.append(r.getCell("AMOUNT")).append(" ");
		}
		return b.toString();
	}

	/** Drills (ops 31, 127, 126): the group goes to another column, the drill's condition stays with the body, undo goes back. */
	@Test
	public void drillGroupToOtherColumn() throws Exception {
		open();
		Hashtable drill = args();
		drill.put("comp_name", bodyName);
		drill.put("drill_source", groupName);
		drill.put("drill_destination", "CUSTOMER");
		done(service.doAction(31, drill));
		assertEquals("CUSTOMER", ((JetRptGroupPanel) object(groupName)).groupBy.get());
		done(service.undo(id));
		assertEquals("REGION", ((JetRptGroupPanel) object(groupName)).groupBy.get());

		// the body's drill condition REGION = 'East', then a drill from the group to CUSTOMER keeps it
		Hashtable filter = args();
		filter.put("comp_name", bodyName);
		filter.put("filter", new IDrillFilter[] { drill("REGION", "East") });
		done(service.doAction(127, filter));
		Hashtable next = args();
		next.put("drill_source", groupName);
		next.put("drill_destination", "CUSTOMER");
		done(service.doAction(126, next));
		assertEquals("CUSTOMER", ((JetRptGroupPanel) object(groupName)).groupBy.get());
		IExpression kept = ObjectLogicFactory.getDataContainerLogic()
				.getDrillIExpression((jet.report.JetRptDataContainer) object(bodyName));
		assertNotNull(kept);
		assertTrue(kept.toString(), jet.dataengine.api.expression.ExpressionToolKit.Expression2String(kept).contains("East"));
	}

	/**
	 * Browse filter (op 9) and sort (op 82): kept on the view center for the body; the filter shows
	 * in its groups, the sort in the order of their records; undo puts back the order, and then the
	 * template's own sort of the body orders them.
	 */
	@Test
	public void browseFilterAndSort() throws Exception {
		open();
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		IExpression east = f.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory().createBinaryConditionOp(556793872),
				f.createReference("REGION", true), f.createConstant("East"));
		Hashtable filter = args();
		filter.put("comp_name", bodyName);
		filter.put("filter_expression", east);
		done(service.doAction(9, filter));
		assertTrue(center().getBrowseFilter(bodyName) == east);
		// the body's groups hold East's rows alone
		jet.rptservice.api.design.BrowseInfo[] groups = service.getGoDownBranches(id, rptName, null, bodyName, 0, new int[0][]);
		assertEquals(1, groups.length);
		assertEquals("East", groups[0].getGroupName());
		assertEquals("East:10 15 ", amounts());

		JetRptSortContainer byAmount = new JetRptSortContainer();
		byAmount.add(new JetRptSort("AMOUNT", false));
		Hashtable sort = args();
		sort.put("comp_name", bodyName);
		sort.put("sort_container", byAmount);
		done(service.doAction(82, sort));
		JetRptSortContainer sc = center().getBrowseSortContainer(bodyName);
		assertEquals(1, sc.size());
		assertEquals("AMOUNT", ((JetRptSort) sc.elementAt(0)).getColumn());
		assertEquals(JetRptSort.DESCENDING, ((JetRptSort) sc.elementAt(0)).getOrder());
		assertEquals("East:15 10 ", amounts());
		done(service.undo(id));
		assertNull(center().getBrowseSortContainer(bodyName));
		assertEquals("East:10 15 ", amounts());
		// without a browse sort, the sort the template gives the body (as a saved browse sort becomes)
		jet.report.JetRptDataContainer b = (jet.report.JetRptDataContainer) object(bodyName);
		ObjectLogicFactory.getBasicComponentLogic().add(b, byAmount);
		engine.getReportViewEngine(rptName, viewName).dropGroupTrees(b);
		assertEquals("East:15 10 ", amounts());
		assertTrue(center().getBrowseFilter(bodyName) == east);
	}

	/** A sort of a group panel's groups (op 83) orders the section's groups; undo puts back the order. */
	@Test
	public void groupPanelSort() throws Exception {
		open();
		Hashtable sort = args();
		sort.put("comp_name", sectionGroupName);
		sort.put("mapping_name", "REGION");
		sort.put("is_asc", "false");
		done(service.doAction(83, sort));
		assertEquals("West,East", groups(sectionName));
		done(service.undo(id));
		assertEquals("East,West", groups(sectionName));
	}

	private String groups(String container) throws Exception {
		jet.rptservice.api.design.BrowseInfo[] infos = service.getGoDownBranches(id, rptName, null, container, 0, new int[0][]);
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < infos.length; i++)
			b.append(i == 0 ? "" : ",").append(infos[i].getGroupName());
		return b.toString();
	}

	/**
	 * Go-to (ops 102, 87): to the top, the body's go-to information is -1 with no value; a link to
	 * the detail of the East group leaves East's rows alone in the body's group tree.
	 */
	@Test
	public void goToGroup() throws Exception {
		open();
		Hashtable go = args();
		go.put("comp_name", bodyName);
		done(service.doAction(102, go));
		jet.rptservice.engine.infocenter.GoToInfo info = center().getGotoInfoCenter().getGoToInfo(bodyName);
		assertEquals(-1, info.getGroupIndexes()[0]);
		assertNull(info.getGroupValues()[0]);

		final jet.rptservice.api.design.BrowseInfo[] regions = service.getGoDownBranches(id, rptName, null, bodyName, 0, new int[0][]);
		assertEquals(2, regions.length);
		Hashtable link = args();
		link.put("comp_name", bodyName);
		Vector values = new Vector();
		values.add(new jet.rptservice.api.design.LinkToDetailValueInfo() {
			public int getGroupTreeIndex() {
				return 0;
			}

			public int[][] getGroupNodeIndex() {
				return regions[0].getGroupNodeIndex();
			}

			public java.util.List getGroupIndexes() {
				return null;
			}

			public java.util.List getValues() {
				return null;
			}
		});
		link.put("value_info", values);
		done(service.doAction(87, link));
		jet.rptservice.api.design.BrowseInfo[] left = service.getGoDownBranches(id, rptName, null, bodyName, 0, new int[0][]);
		assertEquals(1, left.length);
		assertEquals("East", left[0].getGroupName());
	}

	/**
	 * A filter control's value (op 142) and its clearing (op 134): the body holds the records of the
	 * chosen values.
	 */
	@Test
	public void filterControlValues() throws Exception {
		open();
		Hashtable set = args();
		set.put("comp_name", controlName);
		set.put("value", Arrays.asList(new String[] { "East" }));
		done(service.doAction(142, set));
		JetRptFilterControl fc = (JetRptFilterControl) object(controlName);
		assertEquals("East", fc.getCurrentSelects()[0]);
		assertEquals(Arrays.asList(new String[] { "East" }), center().getFilterCtrlValue(fc));
		assertEquals("East:10 15 ", amounts());
		// the control's own choice leaves its value list whole
		assertEquals("[East, West]", values(engine.getReportViewEngine(rptName, viewName).getCommunicator().getFieldControlValueList(fc, "REGION")));
		// West chosen, the run goes on: the body's records are West's
		center().setFilterCtrlValue(fc, Arrays.asList(new String[] { "West" }));
		service.continueRunForFilterControl(id, rptName, null, controlName);
		assertEquals("West:20 ", amounts());

		Hashtable clear = args();
		clear.put("comp_name", controlName);
		done(service.doAction(134, clear));
		assertNull(fc.getCurrentSelects());
		assertNull(center().getFilterCtrlValue(fc));

		// on-screen selections East, then West (op 133); navigating back (op 132) shows East again
		String[] picks = { "East", "West" };
		for (int i = 0; i < picks.length; i++) {
			Hashtable pick = args();
			pick.put("comp_name", controlName);
			pick.put("value", Arrays.asList(new String[] { picks[i] }));
			done(service.doAction(133, pick));
		}
		assertEquals("West", fc.getCurrentSelects()[0]);
		Hashtable back = args();
		back.put("navigate_type", "0");
		back.put("filter_control_type", "2");
		done(service.doAction(132, back));
		assertEquals("East", fc.getCurrentSelects()[0]);
		assertTrue(service.canForward(id, rptName, null));
	}

	/**
	 * The value list the page reads for the filter control (JCommunicator.getFieldControlValueList):
	 * the REGIONs of the body's records once each, ascending; under a browse filter (op 9), of those left.
	 */
	@Test
	public void filterControlValueList() throws Exception {
		open();
		jet.datastream.Communicator comm = engine.getReportViewEngine(rptName, viewName).getCommunicator();
		JetRptFilterControl fc = (JetRptFilterControl) object(controlName);
		assertEquals("[East, West]", values(comm.getFieldControlValueList(fc, "REGION")));

		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		Hashtable filter = args();
		filter.put("comp_name", bodyName);
		filter.put("filter_expression", f.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory()
				.createBinaryConditionOp(556793872), f.createReference("REGION", true), f.createConstant("West")));
		done(service.doAction(9, filter));
		assertEquals("[West]", values(comm.getFieldControlValueList(fc, "REGION")));
	}

	private static String values(jet.dataengine.api.dbbuffer.JDbBufferData list) throws Exception {
		Vector v = new Vector();
		jet.dataengine.api.dbbuffer.JDbBufferCursor cursor = list.createCursor();
		jet.dataengine.api.dbbuffer.JRecord r = cursor.createRecord();
		while (cursor.next()) {
			r.setPosition(cursor.getPosition());
			cursor.fetch(r);
			v.add(r.getCell(0).toString());
		}
		return v.toString();
	}

	/** Conditional formats (op 107) replace the field's; a bad object name is turned down. */
	@Test
	public void conditionalFormatsReplaced() throws Exception {
		open();
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		IExpression big = f.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory().createBinaryConditionOp(556793872),
				f.createReference("AMOUNT", true), f.createConstant("20"));
		ConditionalFormatInfo info = new ConditionalFormatInfo(big, 0, 0, 0, 0, "Arial", 12, true, false, false,
				java.awt.Color.red, null);
		Hashtable cf = args();
		cf.put("field_name", fieldName);
		cf.put("condition_format_info", new ConditionalFormatInfo[] { info });
		done(service.doAction(107, cf));
		Vector formats = ObjectLogicFactory.getConditionalFormattingLogic()
				.getConditionalFormatting((jet.report.JetRptField) object(fieldName));
		assertEquals(1, formats.size());
		assertTrue(((jet.report.conditionalFormatting.JetRptConditionalFormat) formats.elementAt(0)).isBold());

		cf.put("field_name", bodyName);
		assertTrue(service.doAction(107, cf).getException() instanceof jet.rptservice.exception.JRSInvalidParameterException);
	}
}

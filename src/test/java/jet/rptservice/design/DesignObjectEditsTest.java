/*
 * Tests design edits and designer queries against one small report, each test starting with
 * open(). open() builds a fresh in-memory H2 table of two orders, a catalog query over it, and a
 * report set whose body holds a detail panel with two text fields and a section object grouped by
 * CUSTOMER, then keeps the service, set id, report and view names and engine from DesignRun. The
 * tests locate objects with all()/first(), which walk the template the actions edit, send
 * operations through doAction with a Hashtable begun by args(), and then check the objects, the
 * panel sizes and what undo restores. done() requires each edit to end with status -1 and no
 * exception.
 */
package jet.rptservice.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import guitools.toolkit.Unit;
import jet.controls.JetObject;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextField;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * Design edits of report objects through DesignServiceImpl.doAction, behind the licence refusal
 * (set up as DesignUndoRedoTest): move (op 56), resize (op 57), z-order (op 106), properties
 * and render type (op 11), group panels (op 27 insert, op 64 remove), an inserted object (op 131),
 * and save without a file name; and the designer's names and values of the catalog's columns and
 * formulas, its business logic filtered by permissions, and formulas and measures on the fly.
 */
public class DesignObjectEditsTest {

	/**
	 * These fields are null until open() runs, so every test must call open() before args(), all()
	 * or any service call.
	 */
	private DesignServiceImpl service;
	private String id;
	private String rptName, viewName;
	private JRptSetEngine engine;

	private void open() throws Exception {
		// System.nanoTime() gives each test its own named in-memory database, and
		// DB_CLOSE_DELAY=-1 keeps that database alive after this connection, so the catalog's
		// later connections still find the table and rows.
		String url = "jdbc:h2:mem:doe" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE ORDERS(ID INT, CUSTOMER VARCHAR(20))");
		// Two rows in ID order: catalogNamesAndValues expects the CUSTOMER values "[Ann, Bob]" in
		// this order.
		st.execute("INSERT INTO ORDERS VALUES (1, 'Ann'), (2, 'Bob')");

		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = EmbeddedSource.add(u, url);
		JetUQuery q = new JetUQuery("Orders", "SELECT ID, CUSTOMER FROM ORDERS ORDER BY ID");
		q.addUFieldByName("ID", Types.INTEGER);
		q.addUFieldByName("CUSTOMER", Types.VARCHAR);
		db.add(q);

		JetRptReportSet set = new JetRptReportSet();
		JetRptReportBody body = OneQueryReport.add(set, "Orders");
		JetRptDetailPanel detail = new JetRptDetailPanel();
		// The detail panel starts 1000 units high, which is the height propertiesGrowTheContainer
		// and insertObjectAndUndo compare against.
		detail.height.setUnitValue(1000);
		detail.width.setUnitValue(8000);
		body.add(detail);
		// Both fields sit at y 100, at x 100 and x 2000. In tree order the field at x 100 comes
		// first, so first(JetRptTextField.class) and all(...).elementAt(0) return it.
		detail.add(field(100, 100));
		detail.add(field(2000, 100));
		// a section object grouped by CUSTOMER: group panel (header, detail)
		JetRptSectionObject so = new JetRptSectionObject();
		so.dataInherit.set(true);
		body.add(so);
		JetRptGroupPanel group = new JetRptGroupPanel();
		group.groupBy.set("CUSTOMER");
		so.add(group);
		JetRptGroupHeaderPanel header = new JetRptGroupHeaderPanel();
		// The 500-unit group header is the target panel in the move test and names the group in
		// the insert and remove tests.
		header.height.setUnitValue(500);
		group.add(header);
		group.add(new JetRptDetailPanel());
		set.setUniverse(u);

		// Only the design run's handles are kept; later edits reach the report through the
		// service, and all() reads it back through engine.
		DesignRun run = new DesignRun(set, "Orders", u, true);
		service = run.service;
		id = run.id;
		rptName = run.rptName;
		viewName = run.viewName;
		engine = run.engine;
	}

	/**
	 * Each field is 1000 units wide and 200 high, so a field at y 100 ends at 300, inside the
	 * 1000-unit panel.
	 */
	private static JetRptTextField field(int x, int y) {
		JetRptTextField t = new JetRptTextField();
		t.x.setUnitValue(x);
		t.y.setUnitValue(y);
		t.width.setUnitValue(1000);
		t.height.setUnitValue(200);
		return t;
	}

	/** The objects of class cls in the template the service's actions work on, in tree order. */
	private Vector all(Class cls) {
		// Reads getOriReportView, the object tree doAction edits.
		// sectionAfterPageStartIsNotMainBanded walks getReportView instead.
		Vector found = new Vector();
		find(engine.getReportSetCenter().getReportViewCenter(rptName, viewName).getOriReportView(), cls, found);
		return found;
	}

	/**
	 * The walk is depth-first and adds each node before its children, which gives the tree order
	 * that all() and first() depend on. A null child list is treated as a leaf.
	 */
	private static void find(JetObject o, Class cls, Vector found) {
		if (cls.isInstance(o))
			found.addElement(o);
		Vector children = o.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			find((JetObject) children.elementAt(i), cls, found);
	}

	/**
	 * Fails with the class name as message when the template holds no such object, rather than
	 * throwing an index error.
	 */
	private Object first(Class cls) {
		Vector v = all(cls);
		assertTrue(cls.getName(), v.size() > 0);
		return v.elementAt(0);
	}

	/**
	 * Every action here needs the set id and report name; callers add the keys of their own op to
	 * the table this returns.
	 */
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

	/**
	 * Moves are given in pixels and stored in units: a vertical 1500 is stored as
	 * Unit.convertPixelToUnit(1500), and the panel height grows to that y plus the field's
	 * 200-unit height.
	 */
	@Test
	public void moveWithinAndToOtherPanelAndUndo() throws Exception {
		open();
		JetRptTextField f = (JetRptTextField) first(JetRptTextField.class);
		JetRptDetailPanel detail = (JetRptDetailPanel) f.getParent();

		Hashtable move = args();
		move.put("comp_name", new String[] { f.getInstName() });
		move.put("horizontal_size", "300");
		move.put("vertical_size", "1500");
		done(service.doAction(56, move));
		assertEquals(Unit.convertPixelToUnit(300), f.x.getUnit());
		assertEquals(Unit.convertPixelToUnit(1500), f.y.getUnit());
		// the panel grows to hold the moved field
		assertEquals(f.y.getUnit() + f.height.getUnit(), detail.height.getUnit());

		JetRptGroupHeaderPanel header = (JetRptGroupHeaderPanel) first(JetRptGroupHeaderPanel.class);
		Hashtable other = args();
		other.put("comp_name", new String[] { f.getInstName() });
		other.put("to_container_name", header.getInstName());
		other.put("horizontal_size", "10");
		other.put("vertical_size", "0");
		// With is_increase_container false and vertical 0 the field is placed at y 0 inside the
		// header, and the header is not grown.
		other.put("is_increase_container", Boolean.FALSE);
		done(service.doAction(56, other));
		assertSame(header, f.getParent());
		assertEquals(0, f.y.getUnit());

		// Undo reverts only the last move, the one into the header, so f goes back to the detail
		// panel at the y of the first move.
		done(service.undo(id));
		assertSame(detail, f.getParent());
		assertEquals(Unit.convertPixelToUnit(1500), f.y.getUnit());

		// into a flow container (the report body) at an offset: the first of its children
		JetRptReportBody body = (JetRptReportBody) first(JetRptReportBody.class);
		Hashtable flow = args();
		flow.put("comp_name", new String[] { f.getInstName() });
		flow.put("to_container_name", body.getInstName());
		// A flow container takes an offset instead of coordinates; offset 0 makes f the body's
		// first child.
		flow.put("offset", "0");
		done(service.doAction(56, flow));
		assertSame(f, body.getChildren().elementAt(0));
	}

	/**
	 * Resize values are given in the property's own get() scale, while the checks read getUnit().
	 * Sending twice the width gives 2 * 1000 = 2000 units. With reference point "1", x stays at
	 * 100, so the left edge holds and the field grows to the right.
	 */
	@Test
	public void resizeAndZOrder() throws Exception {
		open();
		Vector fields = all(JetRptTextField.class);
		JetRptTextField f = (JetRptTextField) fields.elementAt(0), g = (JetRptTextField) fields.elementAt(1);
		int w = f.width.getUnit();
		Hashtable resize = args();
		resize.put("comp_name", new String[] { f.getInstName() });
		resize.put("reference_point", "1");
		resize.put("horizontal_size", String.valueOf(2 * f.width.get()));
		resize.put("vertical_size", String.valueOf(f.height.get()));
		done(service.doAction(57, resize));
		assertEquals(2 * w, f.width.getUnit());
		assertEquals(100, f.x.getUnit());

		Hashtable z = args();
		z.put("comp_name", g.getInstName());
		// change_type "0" moves g to index 0 of its parent's child list, ahead of f.
		z.put("change_type", "0");
		done(service.doAction(106, z));
		assertSame(g, f.getParent().getChildren().elementAt(0));
	}

	/**
	 * Properties are keyed by property name with string values in units. A height of 3000 on the
	 * field at y 100 makes the panel 100 + 3000 = 3100 high, and undo restores both 200 and 1000.
	 */
	@Test
	public void propertiesGrowTheContainer() throws Exception {
		open();
		JetRptTextField f = (JetRptTextField) first(JetRptTextField.class);
		JetRptDetailPanel detail = (JetRptDetailPanel) f.getParent();
		Hashtable props = new Hashtable();
		props.put(f.height.getName(), "3000");
		Hashtable edit = args();
		edit.put("comp_name", f.getInstName());
		edit.put("properties", props);
		done(service.doAction(11, edit));
		assertEquals(3000, f.height.getUnit());
		assertEquals(3100, detail.height.getUnit());

		done(service.undo(id));
		assertEquals(200, f.height.getUnit());
		assertEquals(1000, detail.height.getUnit());

		// with a render type the field is shown by that renderer of its mode, until undone
		jet.reportLogic.objectLogic.ModeRendererLogic modes = jet.reportLogic.objectLogic.ObjectLogicFactory.getModeRendererLogic();
		// The render_type key only takes effect once the report has a mode container and f has a
		// mode registered in it. The field begins on render type 0, moves to 2, and undo brings
		// back 0.
		jet.reportset.JetRptReport.getReport(f).add(new jet.report.mode.JetRptModeContainer());
		f.refMode.setObject(modes.createMode(0));
		assertTrue(modes.addModeToContainer(f));
		edit = args();
		edit.put("comp_name", f.getInstName());
		edit.put("render_type", "2");
		done(service.doAction(11, edit));
		assertEquals(2, modes.getComponentCurrentRenderer(f).getRenderType());
		done(service.undo(id));
		assertEquals(0, modes.getComponentCurrentRenderer(f).getRenderType());
	}

	/**
	 * if_up "true" inserts the new ID group outside the CUSTOMER group, as the section object's
	 * first child. The CUSTOMER group is named through its header.
	 */
	@Test
	public void insertAndRemoveGroupPanels() throws Exception {
		open();
		JetRptSectionObject so = (JetRptSectionObject) first(JetRptSectionObject.class);
		JetRptGroupPanel group = (JetRptGroupPanel) first(JetRptGroupPanel.class);
		JetRptGroupHeaderPanel header = (JetRptGroupHeaderPanel) first(JetRptGroupHeaderPanel.class);

		// a new group above (outside) the CUSTOMER group
		Hashtable insert = args();
		insert.put("comp_name", so.getInstName());
		insert.put("group_name", "ID");
		insert.put("header_name", header.getInstName());
		insert.put("if_up", "true");
		insert.put("indent_size", "0");
		insert.put("modify_pre_expression", "false");
		done(service.doAction(27, insert));
		JetRptGroupPanel outer = (JetRptGroupPanel) so.getChildren().elementAt(0);
		assertEquals("ID", outer.groupBy.get());
		assertSame(outer, group.getParent());

		// remove the CUSTOMER group: its detail panel takes its place in the new group
		JetObject inner = (JetObject) group.getChildren().elementAt(1);
		Hashtable remove = args();
		remove.put("header_name", header.getInstName());
		// With if_remove_children "false" the removed group's children stay and move to the
		// enclosing ID group, so only one group panel is left.
		remove.put("if_remove_children", "false");
		remove.put("indent_size", "0");
		done(service.doAction(64, remove));
		assertSame(outer, inner.getParent());
		assertTrue(all(JetRptGroupPanel.class).size() == 1);

		// One undo reverses the removal alone: the detail panel returns to the CUSTOMER group,
		// which still sits inside the ID group.
		done(service.undo(id));
		assertSame(group, inner.getParent());
		assertSame(outer, group.getParent());
	}

	@Test
	public void insertObjectAndUndo() throws Exception {
		open();
		JetRptDetailPanel detail = (JetRptDetailPanel) ((JetObject) first(JetRptTextField.class)).getParent();
		int before = detail.getChildren().size();
		Hashtable insert = args();
		insert.put("parent_container", detail.getInstName());
		// Op 131 with a navigation_button_order inserts one navigation object at x 500, y 1200.
		// The panel then grows to hold it: its height becomes max(1000, 1200 + the object's
		// height).
		insert.put("navigation_button_order", new int[0]);
		insert.put("x", "500");
		insert.put("y", "1200");
		done(service.doAction(131, insert));
		Vector navs = all(jet.report.navigation.JetRptNavigation.class);
		assertEquals(1, navs.size());
		jet.report.navigation.JetRptNavigation nav = (jet.report.navigation.JetRptNavigation) navs.elementAt(0);
		assertSame(detail, nav.getParent());
		assertEquals(500, nav.x.getUnit());
		assertEquals(1200, nav.y.getUnit());
		// the panel grows to hold it
		assertEquals(Math.max(1000, 1200 + nav.height.getUnit()), detail.height.getUnit());

		done(service.undo(id));
		assertEquals(before, detail.getChildren().size());
		assertTrue(all(jet.report.navigation.JetRptNavigation.class).isEmpty());
	}

	/**
	 * Before any changes, the component reports CUSTOMER's values in query order and its SQL type
	 * VARCHAR, both through its own call and through its display name.
	 */
	@Test
	public void catalogNamesAndValues() throws Exception {
		open();
		String body = ((JetRptReportBody) first(JetRptReportBody.class)).getInstName();
		assertEquals("[Ann, Bob]", String.valueOf(service.getOriginalValueListForComp(id, rptName, body, "CUSTOMER", 0, 10, null)));
		assertEquals(Types.VARCHAR, service.getResourceSqlTypeForComp(id, rptName, body, "CUSTOMER", null));
		DisplayName customer = null;
		DisplayName[] names = service.getDisplayNameInfomationInComponent(id, rptName, body, null).getDisplayNames();
		for (int i = 0; i < names.length; i++)
			if ("CUSTOMER".equals(names[i].getMappingName()))
				customer = names[i];
		assertNotNull(customer);
		assertEquals(Types.VARCHAR, customer.getSqlType());

		// a formula per record is listed beside the columns; one that sums up (over a group) is not
		JetRptDetailPanel detail = (JetRptDetailPanel) ((JetObject) first(JetRptTextField.class)).getParent();
		JetUUniverse u = (JetUUniverse) ((JetRptReportSet) JetRptReport.getReport(detail).getReportset()).getUniverse();
		// The two formulas are added to the catalog after open(), and fields that use them go into
		// the detail panel. Only the per-record formula Twice is listed, under the upper-cased
		// mapping name TWICE.
		u.getDatabase("DS").add(new jet.universe.JetUFormula("Twice", "@ID * 2"));
		u.getDatabase("DS").add(new jet.universe.JetUFormula("Total", "Sum(@ID)"));
		String[] used = { "Twice", "Total" };
		for (int i = 0; i < used.length; i++) {
			jet.report.JetRptDBField f = new jet.report.JetRptDBField();
			f.columnName.set(used[i]);
			detail.add(f);
		}
		Vector formulas = new Vector();
		names = service.getDisplayNameInfomationInComponent(id, rptName, body, null).getDisplayNames();
		for (int i = 0; i < names.length; i++)
			if (names[i].getNameType() == DisplayName.NAME_TYPE_FORMULA)
				formulas.add(names[i].getMappingName());
		assertEquals("[TWICE]", formulas.toString());
	}

	/** The business logic tree and the resource names, without what the user may not see. */
	@Test
	public void businessLogicFilteredByPermissions() throws Exception {
		open();
		jet.universe.businesslogic.JBusinessLogic bl = addSales();
		JetUUniverse u = engine.getUniverse();
		// The security manager is looked up by the catalog's file name, so a name unique to this
		// run gives the test an ACL of its own.
		u.setFullFileName("/cat" + System.nanoTime() + ".cat");
		// an ACL with no entries: nobody sees the category
		com.mirevo.security.api.SecurityService.getInstance().getCubeAuthorizeManager(u.getFullFileName())
				.setAcl("Hidden", new jet.cs.jacl.JAclImpl("Hidden", new jet.cs.jacl.SecurityData()));

		// getAllBLNames returns the database names and fills this table with the business logic
		// names found under each database.
		Hashtable names = new Hashtable();
		assertEquals("[DS]", String.valueOf(service.getAllBLNames(id, names)));
		assertEquals("[DS.Orders.Sales]", String.valueOf(names.get("DS")));
		jet.universe.businesslogic.JBusinessLogic seen = service.getBusinessLogicFromName(id, rptName, "DS.Orders.Sales", null);
		assertEquals(1, seen.getCategories().length);
		assertEquals("Customer", seen.getCategories()[0].getDimensions()[0].getName());
		// Only the logic returned by the service is filtered. The catalog's own Sales logic keeps
		// both categories.
		assertEquals(2, bl.getCategories().length);

		ResourceListInfo rsc = service.getAvailableRscNames(id, "DS.Orders.Sales");
		assertEquals(1, rsc.getDimensions().size());
		ResourceNameInfo customer = (ResourceNameInfo) rsc.getDimensions().elementAt(0);
		assertEquals("Open.Customer", customer.getBlColumnName());
		assertEquals(Types.VARCHAR, customer.getSqlType());
		assertEquals(1, rsc.getDetailInfos().size());
		// the names of Customer's SQL type only: the INTEGER detail Id goes
		rsc = service.getAvailableRscNames(id, "DS.Orders.Sales", "Open.Customer");
		assertEquals(1, rsc.getDimensions().size());
		assertEquals(0, rsc.getDetailInfos().size());
		try {
			// A business logic name that does not exist raises JRSInvalidParameterException with
			// code 250004.
			service.getAvailableRscNames(id, "DS.Orders.Other");
			org.junit.Assert.fail("names of a business logic that doesn't exist");
		} catch (jet.rptservice.exception.JRSInvalidParameterException e) {
			assertEquals(250004, e.getErrorCode());
		}
	}

	/** The business logic "Sales" of the query: categories Open (Customer, Id) and Hidden (Key). */
	private jet.universe.businesslogic.JBusinessLogic addSales() {
		// The logic goes under the Orders query. Its Hidden category is the one the permissions
		// test hides with an empty ACL.
		JetUQuery q = (JetUQuery) engine.getUniverse().getQueriableByResourceName("DS", "Orders");
		jet.universe.businesslogic.JBusinessLogic bl = new jet.universe.businesslogic.JBusinessLogic("Sales", 0);
		q.add(bl);
		jet.universe.businesslogic.CategoryInfo open = new jet.universe.businesslogic.CategoryInfo("Open");
		bl.add(open);
		open.add(new jet.universe.businesslogic.impl.Dimension("Customer", "CUSTOMER"));
		open.add(new jet.universe.businesslogic.impl.DetailInfo("Id", "ID"));
		jet.universe.businesslogic.CategoryInfo hidden = new jet.universe.businesslogic.CategoryInfo("Hidden");
		bl.add(hidden);
		hidden.add(new jet.universe.businesslogic.impl.Dimension("Key", "ID"));
		return bl;
	}

	/** Formulas and measures on the fly of the business logic, in the scope DHTMLActLogic names: added, listed, removed. */
	@Test
	public void formulaAndMeasureOnTheFly() throws Exception {
		open();
		addSales();
		jet.webreport.service.FlyResourceScopeImpl scope = new jet.webreport.service.FlyResourceScopeImpl();
		scope.setResourceType(1);
		scope.setReportName(rptName);
		// The scope's business logic name comes from the body component, and the test checks that
		// it is DS.Orders.Sales.
		scope.setBLName(service.getUsableRCNameForComp(id, rptName, ((JetObject) first(JetRptReportBody.class)).getInstName(), null));
		assertEquals("DS.Orders.Sales", scope.getBLName());
		// checkFlyResourceName is true while the name is unused and false once a formula of that
		// name has been added.
		assertTrue(service.checkFlyResourceName(id, scope, "Twice"));
		service.addFlyFormula(id, scope, new FlyFormulaInfo("Twice", "@ID * 2"));
		assertTrue(!service.checkFlyResourceName(id, scope, "Twice"));
		DisplayName[] flies = service.getFlyFormulaDisplayNames(id, scope);
		assertEquals(1, flies.length);
		assertEquals("Twice", flies[0].getBlDisplayName());
		service.removeFlyResource(id, scope, "Twice");
		assertEquals(0, service.getFlyFormulaDisplayNames(id, scope).length);

		// a measure on the fly sums up an element of the logic
		service.addFlyMeasure(id, scope, new FlyMeasureInfo("Open.Id", "Sum_Id", "Sum"));
		DisplayName[] measures = service.getFlyMeasureDisplayNames(id, scope);
		assertEquals(1, measures.length);
		assertEquals(Types.INTEGER, measures[0].getBaseSqlType());
	}

	/** A section object is the main banded one unless a page start stands before it. */
	@Test
	public void sectionAfterPageStartIsNotMainBanded() throws Exception {
		open();
		// The page start goes into the view returned by getReportView, and the service's answer
		// changes once it is there.
		JetRptReport view = engine.getReportSetCenter().getReportViewCenter(rptName, viewName).getReportView();
		Vector found = new Vector();
		find(view, JetRptSectionObject.class, found);
		JetRptSectionObject so = (JetRptSectionObject) found.elementAt(0);
		assertTrue(service.isMainBandedObject(id, rptName, so.getInstName(), null));
		JetRptReportBody body = (JetRptReportBody) so.getParent();
		// Inserting at the section object's own index moves the section object one place later, so
		// the page start comes directly before it.
		body.add(new jet.report.JetRptPageStart(), body.getChildren().indexOf(so));
		assertTrue(!service.isMainBandedObject(id, rptName, so.getInstName(), null));
	}
}

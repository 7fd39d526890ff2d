/*
 * Checks ResizeObjectsActionBuilder and ResizeSectionObjectBuilder: each builds an Action that
 * scales objects about a corner, cuts them at or grows the parent panel, and undoes all of it.
 * Bounds are compared as "x,y wxh" strings in units.
 */
package jet.reportLogic.builder;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JRObjectTemplate;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.reportLogic.action.Action;

import org.junit.Test;

public class ResizeActionBuilderTest {

	/**
	 * Takes x, y, width and height in units.
	 */
	private static JRObjectTemplate box(int x, int y, int w, int h) {
		JRObjectTemplate t = new JRObjectTemplate();
		t.x.setUnitValue(x);
		t.y.setUnitValue(y);
		t.width.setUnitValue(w);
		t.height.setUnitValue(h);
		return t;
	}

	private static String bounds(JRObjectTemplate t) {
		return t.x.getUnit() + "," + t.y.getUnit() + " " + t.width.getUnit() + "x" + t.height.getUnit();
	}

	@Test
	public void scaleObjectsAboutACornerAndUndo() throws Exception {
		JRObjectTemplate panel = box(0, 0, 1000, 1000);
		JRObjectTemplate a = box(100, 100, 200, 100);
		JRObjectTemplate b = box(600, 700, 300, 100);
		panel.add(a);
		panel.add(b);
		Vector objs = new Vector();
		objs.add(a);
		objs.add(b);
		// the lower right corner stays: a grows past the left edge and is cut there
		Action act = new ResizeObjectsActionBuilder(null, objs, new Hashtable(),
				ResizeObjectsActionBuilder.RIGHT_UNDERSIDE_POINT, 2.0, 2.0, true).build();
		// Each object scales about its own lower right corner: a keeps 300,200, so 400x200 would
		// start at x -100, y 0, and is cut to 0,0 300x200.
		act.doAction();
		assertEquals("0,0 300x200", bounds(a));
		// b keeps its corner at 900,800, so 600x200 starts at 300,600.
		assertEquals("300,600 600x200", bounds(b));
		// Cutting a leaves the panel at its size.
		assertEquals("0,0 1000x1000", bounds(panel));
		act.undoAction();
		assertEquals("100,100 200x100", bounds(a));
		assertEquals("600,700 300x100", bounds(b));

		// the upper left corner stays: b overflows the panel, which grows to fit
		act = new ResizeObjectsActionBuilder(null, objs, new Hashtable(),
				ResizeObjectsActionBuilder.LEFT_UPSIDE_POINT, 2.0, 3.0, true).build();
		// b keeps its upper left corner; 300x100 scaled 2 by 3 is 600x300, reaching x 1200.
		act.doAction();
		assertEquals("600,700 600x300", bounds(b));
		// The panel widens to 1200; its height of 1000 already fits b's bottom edge at 1000.
		assertEquals("0,0 1200x1000", bounds(panel));
		act.undoAction();
		assertEquals("0,0 1000x1000", bounds(panel));
	}

	@Test
	public void horizontalSectionObjectGrowsItsParentAlongItsSections() throws Exception {
		JRObjectTemplate panel = box(0, 0, 400, 100);
		JetRptSectionObject so = new JetRptSectionObject();
		// Horizontal lays the sections side by side.
		so.horizontal.set(true);
		so.x.setUnitValue(10);
		so.y.setUnitValue(10);
		so.width.setUnitValue(300);
		so.height.setUnitValue(80);
		JetRptSection s1 = new JetRptSection();
		s1.width.setUnitValue(100);
		s1.height.setUnitValue(50);
		JetRptSection s2 = new JetRptSection();
		s2.width.setUnitValue(200);
		s2.height.setUnitValue(80);
		so.add(s1);
		so.add(s2);
		panel.add(so);
		Action act = new ResizeSectionObjectBuilder(null, so,
				ResizeSectionObjectBuilder.LEFT_UPSIDE_POINT, 2.0, 2.0, true).build();
		// Sections double: 100x50 becomes 200x100, 200x80 becomes 400x160.
		act.doAction();
		assertEquals(200, s1.width.getUnit());
		assertEquals(160, s2.height.getUnit());
		// the sections side by side give the width, the tallest section the height
		assertEquals("10,10 600x160", bounds(so));
		// The panel grows to the object's far edges, 10+600 by 10+160.
		assertEquals("0,0 610x170", bounds(panel));
		act.undoAction();
		assertEquals("10,10 300x80", bounds(so));
		assertEquals("0,0 400x100", bounds(panel));
		// Undo restores the sections as well.
		assertEquals(100, s1.width.getUnit());
	}
}

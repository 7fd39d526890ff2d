package jet.reportLogic.objectLogic.tabularLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jet.util.IntVector;

import org.junit.Test;

public class TabularTest {

	private static IntVector ids(int... a) {
		IntVector v = new IntVector();
		for (int i = 0; i < a.length; i++)
			v.addElement(a[i]);
		return v;
	}

	@Test
	public void gridOperations() {
		Tabular t = new Tabular(2, 3);
		assertEquals("row :: 2    column :: 3\n0[0,0-0,0] -- 1[1,0-1,0] -- 2[2,0-2,0] -- \n"
				+ "3[0,1-0,1] -- 4[1,1-1,1] -- 5[2,1-2,1] -- \n", t.toString());
		assertEquals(0, t.merge(ids(0, 1)));
		assertEquals(2, t.getGridWidth(0));
		t.insertGridRow(0, false);
		assertEquals("row :: 3    column :: 3\n0[0,0-1,0] -- 2[2,0-2,0] -- \n6[0,1-1,1] -- 7[2,1-2,1] -- \n"
				+ "3[0,2-0,2] -- 4[1,2-1,2] -- 5[2,2-2,2] -- \n", t.toString());
		// the inserted row keeps the table height
		assertEquals(18000, t.getTabulaHeight());
		t.insertGridColumn(0, false);
		assertEquals(4, t.getColumnNum());
		assertEquals(3, t.getGridWidth(0));
		int[] made = t.split(0, 2, 1);
		assertEquals(1, made.length);
		assertEquals(4, t.getRowNum());
		t.deleteGridColumn(2);
		t.deleteGridRow(0);
		assertEquals("row :: 3    column :: 3\n9[0,0-1,0] -- 2[2,0-2,0] -- \n6[0,1-1,1] -- 7[2,1-2,1] -- \n"
				+ "3[0,2-0,2] -- 8[1,2-1,2] -- 5[2,2-2,2] -- \n", t.toString());
		assertEquals(27000, t.getTabularWidth());
	}

	@Test
	public void moveGroupsAndResize() {
		Tabular t = new Tabular(3, 3);
		// column 0 moves to the place of column 2
		t.moveColumnGroup(ids(0, 3, 6), ids(2, 5, 8));
		assertEquals(2, t.getMinX(0));
		assertEquals(0, t.getMinX(1));
		// row 2 moves up to row 0
		t.moveRowGroup(ids(6, 7, 8), ids(0, 1, 2));
		assertEquals(0, t.getMinY(7));
		assertEquals(1, t.getMinY(1));
		// and back down onto the row directly below it
		t.moveRowGroup(ids(6, 7, 8), ids(0, 1, 2));
		assertEquals(1, t.getMinY(7));
		assertEquals(0, t.getMinY(1));
		// the neighbour column gives up what the cell gains; clamped at the minimum length
		t.changeTabularCellWidth(1, 8500);
		assertEquals(9000 + 8400, t.getTabularCellWidth(1));
		assertEquals(27000, t.getTabularWidth());
		t.changeTabularCellHeight(1, 1000);
		assertEquals(28000, t.getTabulaHeight());
		// the next row gives up what the cell gains, down to the minimum length
		t.changeTabularCellHeight(1, 20000, false);
		assertEquals(600, t.getTabularCellHeight(7));
		assertEquals(28000, t.getTabulaHeight());
	}

	@Test
	public void mergeThatIsNoRectangleAndLastColumn() {
		Tabular t = new Tabular(2, 2);
		// cells 0, 1 and 2 form an L, which is refused and changes nothing
		assertEquals(-1, t.merge(ids(0, 1, 2)));
		assertEquals(4, t.getTabularCellAmount());
		// a merge that leaves a column redundant compacts it away
		assertEquals(0, t.merge(ids(0, 1, 2, 3)));
		assertEquals(1, t.getColumnNum());
		assertEquals(1, t.getRowNum());
		// the last column and row are never deleted
		t.deleteGridColumn(0);
		t.deleteGridRow(0);
		assertEquals(1, t.getColumnNum());
		assertTrue(t.getTabularCell(0).containGridCell(0, 0));
	}
}

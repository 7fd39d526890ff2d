/*
 * Keeps the column and order as persisted properties, and converts between the numeric order and a
 * boolean on the way in (constructor) and out (isAsc).
 */
package jet.report;

import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * One sort condition of a JetRptSortContainer: a column and its order (0 ascending, 1 descending).
 */
public class JetRptSort extends JetRptObject {

	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;

	public JetString column = new JetString(this, "Column");
	public JetNumber order = new JetNumber(this, "Order", ASCENDING);

	public JetRptSort() {
	}

	/**
	 * A false ascending stores DESCENDING: new JetRptSort("AMOUNT", false) gives order 1.
	 */
	public JetRptSort(String column, boolean ascending) {
		this.column.set(column);
		this.order.set(ascending ? ASCENDING : DESCENDING);
	}

	public String getColumn() {
		return column.get();
	}

	public void setColumn(String name) {
		column.set(name);
	}

	public int getOrder() {
		return order.get();
	}

	public void setOrder(int o) {
		order.set(o);
	}

	/**
	 * Any order other than 0 reads as descending, since setOrder takes any int.
	 */
	public boolean isAsc() {
		return getOrder() == ASCENDING;
	}
}

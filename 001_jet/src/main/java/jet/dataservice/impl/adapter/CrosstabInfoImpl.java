/*
 * Keeps a crosstab's data description as mutable fields that its builder sets one by one, read
 * back through the CrosstabInfo getters. The row and column windows start at 0 with a count of
 * Integer.MAX_VALUE - 1, so a window left unset covers every row and column. Setters store the
 * given objects without copying or checking them, and getters return those same objects.
 */
package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.dataservice.api.adapter.CrosstabInfo;

/**
 * A crosstab's data description, filled from the crosstab's header and aggregate fields, and the
 * window of rows and columns a request asks for (by default all of them).
 */
public class CrosstabInfoImpl implements CrosstabInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * All Vectors, the map and the formula list start empty rather than null; they become null
	 * only if a setter is passed null.
	 */
	private Vector rowMetas = new Vector();
	private Vector columnMetas = new Vector();
	private Vector aggMetas = new Vector();
	private Vector rowTitleTexts = new Vector();
	private Vector columnTitleTexts = new Vector();
	private Vector rowTotalTexts = new Vector();
	private Vector columnTotalTexts = new Vector();
	private Vector aggLabelTexts = new Vector();
	private Map depth2Pattern = new HashMap();
	private int boundaryValue;
	private boolean columnTotalOnLeft;
	private boolean rowTotalOnTop;
	private boolean repeatAgg;
	private int rowStartPosition;
	/**
	 * With a start of 0 or 1, start plus this count stays within int (1 + 2147483646 =
	 * 2147483647), so an end position found by adding them does not overflow.
	 */
	private int rowCount = Integer.MAX_VALUE - 1;
	private int columnStartPosition;
	private int columnCount = Integer.MAX_VALUE - 1;
	private List formulaMetas = new ArrayList();

	public Vector getRowMetas() {
		return rowMetas;
	}

	public void setRowMetas(Vector v) {
		rowMetas = v;
	}

	public Vector getColumnMetas() {
		return columnMetas;
	}

	public void setColumnMetas(Vector v) {
		columnMetas = v;
	}

	public Vector getAggMetas() {
		return aggMetas;
	}

	public void setAggMetas(Vector v) {
		aggMetas = v;
	}

	public void setRowTitleTexts(Vector v) {
		rowTitleTexts = v;
	}

	public void setColumnTitleTexts(Vector v) {
		columnTitleTexts = v;
	}

	public void setRowTotalTexts(Vector v) {
		rowTotalTexts = v;
	}

	public void setColumnTotalTexts(Vector v) {
		columnTotalTexts = v;
	}

	public void setAggLabelTexts(Vector v) {
		aggLabelTexts = v;
	}

	public void setDepth2Pattern(Map m) {
		depth2Pattern = m;
	}

	public void setBoundaryValue(int i) {
		boundaryValue = i;
	}

	public void setColumnTotalOnLeft(boolean b) {
		columnTotalOnLeft = b;
	}

	public void setRowTotalOnTop(boolean b) {
		rowTotalOnTop = b;
	}

	public void setRepeatAgg(boolean b) {
		repeatAgg = b;
	}

	public int getRowStartPosition() {
		return rowStartPosition;
	}

	/**
	 * Any value is accepted here, negative included; nothing in this class keeps the start and
	 * count of a window consistent with each other.
	 */
	public void setRowStartPosition(int i) {
		rowStartPosition = i;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int i) {
		rowCount = i;
	}

	public int getColumnStartPosition() {
		return columnStartPosition;
	}

	public void setColumnStartPosition(int i) {
		columnStartPosition = i;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int i) {
		columnCount = i;
	}

	public void setFormulaMetas(List l) {
		formulaMetas = l;
	}
}

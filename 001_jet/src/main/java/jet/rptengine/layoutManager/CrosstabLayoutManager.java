package jet.rptengine.layoutManager;

import java.sql.Types;
import java.util.List;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.crosstab.CTAggDef;
import jet.crosstab.CTBuilder;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTHdrDef;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.report.JetRptCTCrossTab;
import jet.rptengine.JCrossTabCreater;
import jet.rptengine.JReportEngine;

/**
 * Stand-in (plain crosstab layout, see README): lays a computed crosstab out as one grid. The top
 * rows hold the column header values (one row a column header level), the left columns the row
 * header values (one column a row header level), and each row key / column key pair gets one cell
 * a aggregate, side by side. Every grid is CELL_WIDTH x CELL_HEIGHT; the whole grid is one block
 * (no width or height break).
 */
public class CrosstabLayoutManager extends LayoutManager {

	public static final int CELL_WIDTH = guitools.toolkit.Unit.convertPixelToUnit(80, 96);
	public static final int CELL_HEIGHT = guitools.toolkit.Unit.convertPixelToUnit(20, 96);

	private boolean absolute;
	private int addedY;
	private boolean breaked;
	private boolean widthBreaked;
	private boolean needNewSpace;
	private boolean callAgain;
	private boolean dhtml;
	private boolean logicModeSplit;
	private Object layoutMachine;

	public CrosstabLayoutManager() {
	}

	/** Whether the crosstab keeps its own position instead of flowing (FlowPropertyProcessor.isAbsolute). */
	public void setAbsolute(boolean absolute) {
		this.absolute = absolute;
	}

	/** The y where the next block of the crosstab starts after a break. */
	public void setAddedY(int y) {
		addedY = y;
	}

	public boolean isBreaked() {
		return breaked;
	}

	public void setBreaked(boolean breaked) {
		this.breaked = breaked;
	}

	public boolean isWidthBreaked() {
		return widthBreaked;
	}

	public boolean isNeedNewSpace() {
		return needNewSpace;
	}

	public void setNeedNewSpace(boolean needNewSpace) {
		this.needNewSpace = needNewSpace;
	}

	/** Whether the crosstab has more to lay out in another call. */
	public boolean isCallAgain() {
		return callAgain;
	}

	public void setDhtml(boolean dhtml) {
		this.dhtml = dhtml;
	}

	public void setLogicModeSplit(boolean split) {
		logicModeSplit = split;
	}

	/** The layout state kept between calls; null ends the layout. */
	public void setLayoutMachine(Object machine) {
		layoutMachine = machine;
		if (machine == null)
			callAgain = false;
	}

	/** Joins this manager under the layout manager of the crosstab's container. */
	public void setParentManager(LayoutManager parent) {
		setParent(parent);
	}

	/**
	 * Lays the crosstab computed by creater out as a DSCrossTab of DSCTFields, each in its grid.
	 * Without a computed crosstab the result is an empty crosstab.
	 */
	public DSCrossTab createJRObjectResult(JReportEngine engine, JetRptCTCrossTab template, JCrossTabCreater creater) {
		if (engine != null)
			this.engine = engine;
		DSCrossTab result = new DSCrossTab();
		currentResult = result;
		breaked = false;
		widthBreaked = false;
		callAgain = false;
		int top = addedY > 0 && !absolute ? addedY : 0;
		result.setY(top);
		CTCrossTab ct = creater == null ? null : creater.getCrossTab();
		if (ct == null || creater.isEmptyCrosstab()) {
			result.setWidth(0);
			result.setHeight(0);
			return result;
		}
		CTBuilder b = creater.getBuilder();
		CTHdrDef[] rowHdrs = b.getRowHdrDefs();
		CTHdrDef[] colHdrs = b.getColHdrDefs();
		CTAggDef[] aggs = ct.getAggDefs();
		List rowKeys = ct.getRowKeys();
		List colKeys = ct.getColKeys();
		int aggCount = Math.max(1, aggs.length);
		// column headers: one row a level, each spanning the aggregate cells of its key
		for (int c = 0; c < colKeys.size(); c++) {
			List key = (List) colKeys.get(c);
			for (int l = 0; l < colHdrs.length; l++) {
				CTGridInfo g = grid(result, CTGridInfo.TYPE_COL_HEADER, rowHdrs.length + c * aggCount, l);
				g.setColSpan(aggCount);
				addField(result, g, colHdrs[l].column, key.get(l), headerTemplate(template, colHdrs[l].column));
			}
		}
		// row headers and cells
		for (int r = 0; r < rowKeys.size(); r++) {
			List key = (List) rowKeys.get(r);
			int y = colHdrs.length + r;
			for (int l = 0; l < rowHdrs.length; l++)
				addField(result, grid(result, CTGridInfo.TYPE_ROW_HEADER, l, y), rowHdrs[l].column, key.get(l),
						headerTemplate(template, rowHdrs[l].column));
			for (int c = 0; c < colKeys.size(); c++) {
				for (int a = 0; a < aggs.length; a++)
					addField(result, grid(result, CTGridInfo.TYPE_CELL, rowHdrs.length + c * aggCount + a, y),
							aggs[a].toString(), ct.getValue(r, c, a), template);
			}
		}
		result.setWidth((rowHdrs.length + colKeys.size() * aggCount) * CELL_WIDTH);
		result.setHeight((colHdrs.length + rowKeys.size()) * CELL_HEIGHT);
		return result;
	}

	private CTGridInfo grid(DSCrossTab parent, int type, int x, int y) {
		CTGridInfo g = new CTGridInfo();
		g.type = type;
		g.xCoord = x;
		g.yCoord = y;
		g.setParentCrosstab(parent);
		g.setForDhtml(dhtml);
		return g;
	}

	/** The header field of the crosstab on the column (case ignored); the crosstab itself when none. */
	private static jet.report.JRObjectTemplate headerTemplate(JetRptCTCrossTab template, String column) {
		jet.util.TreeIterater it = new jet.util.TreeIterater(template, false, true);
		Object o;
		while ((o = it.next()) != null)
			if (o instanceof jet.report.JetRptCTHdDBField && column != null
					&& column.equalsIgnoreCase(((jet.report.JetRptCTHdDBField) o).getColumnName(null)))
				return (jet.report.JRObjectTemplate) o;
		return template;
	}

	/** A cell of the grid showing the value, laid out from its template (a header field or the crosstab). */
	private void addField(DSCrossTab parent, CTGridInfo g, String column, Object value, jet.report.JRObjectTemplate tpl) {
		DSCTField f = new DSCTField();
		f.setTemplate(tpl);
		int sqlType = value instanceof Long ? Types.BIGINT : value instanceof Number ? Types.DOUBLE : Types.VARCHAR;
		DbValue v = DbValue.makeDbValue(new DbColDesc(column, sqlType, 255, 0));
		if (value == null)
			v.setNull();
		else
			v.setObject(sqlType == Types.VARCHAR ? value.toString() : value);
		f.setValue(v);
		f.setDBField(true);
		f.setX(g.xCoord * CELL_WIDTH);
		f.setY(g.yCoord * CELL_HEIGHT);
		f.setWidth(g.getColSpan() * CELL_WIDTH);
		f.setHeight(g.getRowSpan() * CELL_HEIGHT);
		f.setParentGridInfo(g);
		g.add(f);
		parent.add(f);
	}
}

package jet.reportLogic.objectLogic;

import jet.report.tabular.JetRptTabular;

/**
 * Edits the grid of a tabular (free-form table).
 */
public interface TabularLogic {

	/** Gives the tabular this total width (in units); its cells keep their share of it. */
	public void setTotalWidth(JetRptTabular tabular, int width);

	/** Gives the tabular this total height (in units); its cells keep their share of it. */
	public void setTotalHeight(JetRptTabular tabular, int height);

	/**
	 * Merges the cells of these addresses (together a rectangle) into one; keepOtherSize: the
	 * grid lines the merge leaves unused stay, so no other cell changes its size. Gives the merged
	 * cell's address, -1 when the cells can't be merged.
	 */
	public int merge(JetRptTabular tabular, jet.util.IntVector ids, boolean keepOtherSize);

	/** Whether the cells of these addresses are cells of the tabular that together make a rectangle. */
	public boolean canMerge(JetRptTabular tabular, jet.util.IntVector ids);

	/**
	 * Removes these grid columns (indexes); the tabular keeps its width, the other columns sharing
	 * it, and a cell left with no grid cell goes with its objects. The last column stays.
	 */
	public void removeColumns(JetRptTabular tabular, int[] columns);

	/** Splits a cell into rows x columns cells; the addresses of the new cells. */
	public int[] split(JetRptTabular tabular, int id, int rows, int columns);

	/** Splits a cell by shares (0..1) of its width and of its height; the addresses of the new cells. */
	public int[] split(JetRptTabular tabular, int id, double[] columnRatios, double[] rowRatios);

	/**
	 * Changes the width of a cell's last grid column by delta (units); keepOther: the other cells
	 * keep their size and the tabular's width changes, else the next column gives or takes it.
	 */
	public void changeCellWidth(JetRptTabular tabular, int id, int delta, boolean keepOther);

	/** Changes the height of a cell's last grid row by delta (units), as changeCellWidth. */
	public void changeCellHeight(JetRptTabular tabular, int id, int delta, boolean keepOther);
}

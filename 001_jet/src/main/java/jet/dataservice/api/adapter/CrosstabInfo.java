package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.Vector;

/**
 * The description of a crosstab's data for the data adapter: its row, column and aggregate
 * columns, the texts of its titles and totals, where totals go, the window of rows and columns to
 * fetch, and the formula columns it uses.
 */
public interface CrosstabInfo extends Serializable {

	public Vector getRowMetas();

	public Vector getColumnMetas();

	public Vector getAggMetas();

	public int getRowStartPosition();

	public int getRowCount();

	public int getColumnStartPosition();

	public int getColumnCount();
}

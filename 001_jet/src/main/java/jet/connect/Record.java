package jet.connect;

import jet.dataengine.api.DSException;

/**
 * A row of values: a cell per column, read by index or by column name, at a position in the
 * rows it belongs to. refresh reads the cells at the position again, update writes cells back.
 */
public abstract class Record {

	public abstract int columnCount();

	public abstract DbValue getCell(int index);

	public abstract DbValue getCell(String colName);

	public abstract int getPosition();

	public abstract void setPosition(int position);

	public abstract void refresh() throws DSException;

	public abstract void update(int index) throws DSException;

	/**
	 * Writes back the cell of the column (a formula's result column, for example); a failure to
	 * write is thrown unchecked.
	 */
	public abstract void update(DbColDesc colDesc);
}

package jet.dataengine.api.schema.olap.cursor;

/**
 * A cursor over the records of a cube view: the column names, then the rows one by one.
 */
public interface CubeCursor
{
	/** Whether the cube view has no record. */
	public boolean isNoRecord();

	/** The names of the columns of the rows. */
	public String[] getColumnNames();

	/** Moves to the next row; false when there is none. */
	public boolean next();

	/** The values of the current row, one per column. */
	public Object[] getRow();
}

package jet.crosstab;

/**
 * Stand-in (plain crosstab engine, see README): the definition of one header level of a crosstab,
 * the column whose values make the headers of that level, on the column axis (x) or the row axis.
 */
public class CTHdrDef
{
	/** The column whose values are the headers. */
	public String column;
	/** True for a column (x) header, false for a row header. */
	public boolean xHeader;
	/** The level of the header on its axis, 0 the outermost. */
	public int depth;

	public CTHdrDef(String column, boolean xHeader, int depth)
	{
		this.column = column;
		this.xHeader = xHeader;
		this.depth = depth;
	}

	public String toString()
	{
		return (xHeader ? "X" : "Y") + depth + ":" + column;
	}
}

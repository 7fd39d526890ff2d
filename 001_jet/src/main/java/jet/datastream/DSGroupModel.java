package jet.datastream;

/**
 * One level of the result's group tree: the columns its groups break on (by index) and the name
 * of the column it groups by.
 */
public class DSGroupModel
{
	private int[] breakColumns;
	private int colIndex;
	private String groupBy;

	public DSGroupModel(int[] breakColumns, int colIndex) {
		this.breakColumns = breakColumns;
		this.colIndex = colIndex;
	}

	public void setGroupBy(String s) {
		groupBy = s;
	}
}

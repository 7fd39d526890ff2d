package jet.crosstab;

/**
 * Stand-in (plain crosstab engine, see README): the definition of one aggregate of a crosstab's
 * cells: the column it is computed over and its function (Sum, Count, Avg, Max, Min; Sum when
 * none is given).
 */
public class CTAggDef implements java.io.Serializable
{
	public static final int SUM = 0;
	public static final int COUNT = 1;
	public static final int AVG = 2;
	public static final int MAX = 3;
	public static final int MIN = 4;

	/** The column aggregated. */
	public String column;
	/** The function, one of SUM ... MIN. */
	public int function;

	public CTAggDef(String column, String functionName)
	{
		this.column = column;
		this.function = functionOf(functionName);
	}

	/** The code of a function by its name (case ignored); Sum for null or an unknown name. */
	public static int functionOf(String name)
	{
		if (name == null)
			return SUM;
		String n = name.trim().toLowerCase();
		if (n.startsWith("count"))
			return COUNT;
		if (n.startsWith("av"))
			return AVG;
		if (n.startsWith("max"))
			return MAX;
		if (n.startsWith("min"))
			return MIN;
		return SUM;
	}

	public String toString()
	{
		String[] names = {"Sum", "Count", "Avg", "Max", "Min"};
		return names[function] + "(" + column + ")";
	}
}

package jet.crosstab;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in (plain crosstab engine, see README): the computed crosstab. It holds the distinct row
 * header keys and column header keys (each a List of the header values of every level, in the order
 * first met) and, for each pair of them, the aggregates of the records that have those header values.
 */
public class CTCrossTab implements java.io.Serializable
{
	private List rowKeys = new ArrayList();
	private List colKeys = new ArrayList();
	private CTAggDef[] aggs;
	/** rowKey + "\u0000" + colKey -> double[3 * aggs]: value, count, and whether a value was seen. */
	private Hashtable cells = new Hashtable();

	public CTCrossTab(CTAggDef[] aggs)
	{
		this.aggs = aggs;
	}

	public List getRowKeys()
	{
		return rowKeys;
	}

	public List getColKeys()
	{
		return colKeys;
	}

	public CTAggDef[] getAggDefs()
	{
		return aggs;
	}

	/** Adds one record's aggregate inputs (values[i] for aggs[i], null when the cell is null). */
	void add(List rowKey, List colKey, Object[] values)
	{
		if (!rowKeys.contains(rowKey))
			rowKeys.add(rowKey);
		if (!colKeys.contains(colKey))
			colKeys.add(colKey);
		String key = rowKey + "\u0000" + colKey;
		double[] acc = (double[]) cells.get(key);
		if (acc == null)
		{
			acc = new double[aggs.length * 3];
			cells.put(key, acc);
		}
		for (int i = 0; i < aggs.length; i++)
		{
			Object v = values[i];
			if (v == null)
				continue;
			int b = i * 3;
			acc[b + 1]++;
			if (aggs[i].function == CTAggDef.COUNT)
				continue;
			double d;
			if (v instanceof Number)
				d = ((Number) v).doubleValue();
			else
			{
				try
				{
					d = Double.parseDouble(v.toString().trim());
				}
				catch (NumberFormatException e)
				{
					acc[b + 1]--;
					continue;
				}
			}
			if (acc[b + 2] == 0)
			{
				acc[b] = d;
				acc[b + 2] = 1;
			}
			else if (aggs[i].function == CTAggDef.MAX)
				acc[b] = Math.max(acc[b], d);
			else if (aggs[i].function == CTAggDef.MIN)
				acc[b] = Math.min(acc[b], d);
			else
				acc[b] += d;
		}
	}

	/**
	 * The aggregate aggIndex of the cell at row r and column c: a Long for Count, a Double for the
	 * others, null when no record of the cell gave a value.
	 */
	public Object getValue(int r, int c, int aggIndex)
	{
		double[] acc = (double[]) cells.get(rowKeys.get(r) + "\u0000" + colKeys.get(c));
		if (acc == null)
			return aggs[aggIndex].function == CTAggDef.COUNT ? Long.valueOf(0) : null;
		int b = aggIndex * 3;
		switch (aggs[aggIndex].function)
		{
		case CTAggDef.COUNT:
			return Long.valueOf((long) acc[b + 1]);
		case CTAggDef.AVG:
			return acc[b + 2] == 0 ? null : Double.valueOf(acc[b] / acc[b + 1]);
		default:
			return acc[b + 2] == 0 ? null : Double.valueOf(acc[b]);
		}
	}
}

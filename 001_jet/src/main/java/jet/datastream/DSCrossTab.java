package jet.datastream;

/**
 * A crosstab in the result stream: its fields are its children, each also held by the grid it
 * lies in.
 */
public class DSCrossTab extends DSContainer
{

	/**
	 * The grids of the crosstab row by row (a Vector of Vectors of CTGridInfo): the grids of its
	 * fields, by their y and then x coordinate.
	 */
	public java.util.Vector getGridInfos()
	{
		java.util.TreeMap rows = new java.util.TreeMap();
		java.util.Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			if (!(v.elementAt(i) instanceof DSCTField))
				continue;
			CTGridInfo g = ((DSCTField) v.elementAt(i)).getParentGridInfo();
			if (g == null)
				continue;
			java.util.TreeMap row = (java.util.TreeMap) rows.get(Integer.valueOf(g.yCoord));
			if (row == null)
				rows.put(Integer.valueOf(g.yCoord), row = new java.util.TreeMap());
			row.put(Integer.valueOf(g.xCoord), g);
		}
		java.util.Vector result = new java.util.Vector();
		for (java.util.Iterator it = rows.values().iterator(); it.hasNext();)
			result.add(new java.util.Vector(((java.util.TreeMap) it.next()).values()));
		return result;
	}

	/**
	 * The gap left below the crosstab before the next block of it (property "BlockGap", in
	 * units); 0 when the crosstab has none.
	 */
	public int getBlockGap()
	{
		jet.controls.JetProperty p = getPropertyByName("BlockGap");
		Object v = p == null ? null : p.getObject();
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The group values the crosstab stands for when it has no record (DHTML), innermost first. */
	private java.util.List groupList;

	public void setGroupList(java.util.List groups)
	{
		groupList = groups;
	}
}

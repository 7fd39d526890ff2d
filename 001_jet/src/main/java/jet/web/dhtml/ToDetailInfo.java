package jet.web.dhtml;

import java.util.Vector;

/**
 * The values a go-to-detail request carries to the detail report (the column values of the
 * clicked object); cleared once the detail action has used them.
 */
public class ToDetailInfo implements jet.rptservice.api.design.LinkToDetailValueInfo
{
	private Vector values = new Vector();
	/** the group the detail opens: its tree, its node index per level, extra group indexes */
	private int groupTreeIndex;
	private int[][] groupNodeIndex = new int[2][0];
	private Vector groupIndexes = new Vector();

	public ToDetailInfo()
	{
	}

	public void addValue(Object value)
	{
		values.add(value);
	}

	public Vector getValues()
	{
		return values;
	}

	public int getGroupTreeIndex()
	{
		return groupTreeIndex;
	}

	public void setGroupTreeIndex(int index)
	{
		groupTreeIndex = index;
	}

	public int[][] getGroupNodeIndex()
	{
		return groupNodeIndex;
	}

	public void setGroupNodeIndex(int[][] index)
	{
		groupNodeIndex = index;
	}

	public java.util.List getGroupIndexes()
	{
		return groupIndexes;
	}

	public void clear()
	{
		values.clear();
		groupIndexes.clear();
	}
}

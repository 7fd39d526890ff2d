package jet.web.dhtml;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;

import jet.rptservice.api.design.BrowseInfo;

/**
 * A node of the tree of group values a section can be browsed (gone up, down and to) through.
 * A node's children are keyed by two indexes, as the design service's group-node index gives
 * them per level: the branch (the group) and the value within it. Each node keeps the
 * BrowseInfo of its value and the names of the branches below it.
 */
public class BrowseInfoNode
{
	private int index;
	private BrowseInfoNode parent;
	private BrowseInfo browseInfo;
	private Hashtable children = new Hashtable();
	private Hashtable branchNames = new Hashtable();

	public BrowseInfoNode(int index, BrowseInfoNode parent, BrowseInfo browseInfo)
	{
		this.index = index;
		this.parent = parent;
		this.browseInfo = browseInfo;
	}

	private static String key(int branch, int value)
	{
		return branch + "," + value;
	}

	public BrowseInfoNode getParent()
	{
		return parent;
	}

	public boolean isRootNode()
	{
		return parent == null;
	}

	public BrowseInfo getBrowseInfo()
	{
		return browseInfo;
	}

	public void setBrowseInfo(BrowseInfo info)
	{
		browseInfo = info;
	}

	public BrowseInfoNode getChild(int branch, int value)
	{
		return (BrowseInfoNode) children.get(key(branch, value));
	}

	/**
	 * The node at a group-node index below this one (row 0 the branch, row 1 the value, one
	 * column per level), made with the nodes on the way when missing.
	 */
	public BrowseInfoNode addNode(int[][] gNodeIndex)
	{
		BrowseInfoNode cur = this;
		for (int i = 0; i < gNodeIndex[0].length; i++)
		{
			BrowseInfoNode next = cur.getChild(gNodeIndex[0][i], gNodeIndex[1][i]);
			if (next == null)
			{
				next = new BrowseInfoNode(gNodeIndex[0][i], cur, null);
				cur.children.put(key(gNodeIndex[0][i], gNodeIndex[1][i]), next);
			}
			cur = next;
		}
		return cur;
	}

	/** Names the branch (group) of the given index below this node. */
	public void addBranch(int branch, String groupName)
	{
		branchNames.put(Integer.valueOf(branch), groupName == null ? "" : groupName);
	}

	public String getBranchName(int branch)
	{
		return (String) branchNames.get(Integer.valueOf(branch));
	}

	/** The indexes of the branches named below this node, in order. */
	public Integer[] getBranchIndexes()
	{
		Integer[] ret = (Integer[]) branchNames.keySet().toArray(new Integer[0]);
		Arrays.sort(ret);
		return ret;
	}

	/** The branch indexes the children of this node have, in order. */
	public Integer[] getChildIndexes()
	{
		TreeSet set = new TreeSet();
		for (Enumeration e = children.keys(); e.hasMoreElements();)
		{
			String k = (String) e.nextElement();
			set.add(Integer.valueOf(k.substring(0, k.indexOf(','))));
		}
		return (Integer[]) set.toArray(new Integer[0]);
	}

	/** The children in a branch, by value index. */
	public BrowseInfoNode[] getChildren(Integer branch)
	{
		java.util.TreeMap byValue = new java.util.TreeMap();
		String prefix = branch + ",";
		for (Enumeration e = children.keys(); e.hasMoreElements();)
		{
			String k = (String) e.nextElement();
			if (k.startsWith(prefix))
				byValue.put(Integer.valueOf(k.substring(prefix.length())), children.get(k));
		}
		return (BrowseInfoNode[]) byValue.values().toArray(new BrowseInfoNode[byValue.size()]);
	}

	/** The number of branches that have children. */
	public int size()
	{
		return getChildIndexes().length;
	}

	public void clear()
	{
		for (Enumeration e = children.elements(); e.hasMoreElements();)
			((BrowseInfoNode) e.nextElement()).clear();
		children.clear();
		branchNames.clear();
	}
}

package jet.web.dhtml.drillpath;

import java.util.Vector;

/**
 * The drill steps taken on one group (field) of a component, in order; the last is the current.
 */
public class DrillPath
{
	private String groupName;
	private Vector nodes = new Vector();

	public DrillPath(String groupName)
	{
		this.groupName = groupName;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public void addNode(DrillPathNode node)
	{
		nodes.add(node);
	}

	public void addNode(int index, DrillPathNode node)
	{
		nodes.add(index, node);
	}

	/** Adds a step for a value and returns it. */
	public DrillPathNode addNode(String name, String display)
	{
		DrillPathNode node = new DrillPathNode(name, display);
		nodes.add(node);
		return node;
	}

	public DrillPathNode getNode(int i)
	{
		return (DrillPathNode) nodes.get(i);
	}

	/** The last step, or null. */
	public DrillPathNode getCurrentNode()
	{
		return nodes.isEmpty() ? null : (DrillPathNode) nodes.lastElement();
	}

	public DrillPathNode removeNode(int i)
	{
		return (DrillPathNode) nodes.remove(i);
	}

	public int size()
	{
		return nodes.size();
	}
}

package jet.web.dhtml.drillpath;

import java.util.Vector;

/**
 * The drill paths of one component (or of a report's link and master-detail chain), one per
 * group, in group order; with the component's instance name, the name shown for it and a type
 * (the kind of path the sheet built).
 */
public class ComponentDrillPath
{
	private String instName;
	private String display;
	private int type;
	private Vector paths = new Vector();

	public ComponentDrillPath(String instName)
	{
		this(instName, 0);
	}

	public ComponentDrillPath(String instName, int type)
	{
		this.instName = instName;
		this.display = instName;
		this.type = type;
	}

	public String getInstName()
	{
		return instName;
	}

	public void setDisplay(String display)
	{
		this.display = display;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void add(DrillPath path)
	{
		paths.add(path);
	}

	public void add(int index, DrillPath path)
	{
		paths.add(index, path);
	}

	public DrillPath remove(int index)
	{
		return (DrillPath) paths.remove(index);
	}

	public int indexOf(DrillPath path)
	{
		return paths.indexOf(path);
	}

	public DrillPath getDrillPath(int index)
	{
		return (DrillPath) paths.get(index);
	}

	/** The path of the group named groupName, or null. */
	public DrillPath getDrillPath(String groupName)
	{
		for (int i = 0; i < paths.size(); i++)
		{
			DrillPath p = (DrillPath) paths.get(i);
			if (groupName == null ? p.getGroupName() == null : groupName.equals(p.getGroupName()))
				return p;
		}
		return null;
	}

	public void setDrillPath(int index, DrillPath path)
	{
		paths.set(index, path);
	}

	public int size()
	{
		return paths.size();
	}

	public boolean isEmpty()
	{
		return paths.isEmpty();
	}

	public void clear()
	{
		paths.clear();
	}
}

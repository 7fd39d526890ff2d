package jet.rptservice.pub;

import java.util.Vector;

/**
 * A node of the tree of a report's data containers (by instance name): the report's data
 * containers nest as its template nests them.
 */
public class DataConatinerStructureNode {
	private String dcInstName;
	private DataConatinerStructureNode parent;
	private Vector children = new Vector();

	public DataConatinerStructureNode(String dcInstName, DataConatinerStructureNode parent) {
		this.dcInstName = dcInstName;
		this.parent = parent;
	}

	public String getDataContainerInstName() {
		return dcInstName;
	}

	public void addChildren(DataConatinerStructureNode child) {
		children.addElement(child);
	}

	public int getChildrenCount() {
		return children.size();
	}

	public DataConatinerStructureNode[] getChildren() {
		return (DataConatinerStructureNode[]) children.toArray(new DataConatinerStructureNode[children.size()]);
	}

	/** the node of the name below this one (depth first), or null */
	public DataConatinerStructureNode findDescendant(String name) {
		for (int i = 0; i < children.size(); i++) {
			DataConatinerStructureNode c = (DataConatinerStructureNode) children.elementAt(i);
			if (c.dcInstName.equals(name))
				return c;
			DataConatinerStructureNode d = c.findDescendant(name);
			if (d != null)
				return d;
		}
		return null;
	}

	/** a copy of the subtree (the copy of the root has no parent) */
	public DataConatinerStructureNode cloneIt() {
		return copy(null);
	}

	private DataConatinerStructureNode copy(DataConatinerStructureNode newParent) {
		DataConatinerStructureNode n = new DataConatinerStructureNode(dcInstName, newParent);
		for (int i = 0; i < children.size(); i++)
			n.addChildren(((DataConatinerStructureNode) children.elementAt(i)).copy(n));
		return n;
	}
}

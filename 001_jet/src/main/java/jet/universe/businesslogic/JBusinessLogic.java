package jet.universe.businesslogic;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUResourceEntity;

/**
 * A business logic (element type 0) or business view (type 1) of a queriable: the tree of
 * categories and data elements (dimensions, measures, details) that a report is built on. Its
 * nodes are found by qualified name: the names from the logic down to the node, joined by '.'.
 */
public class JBusinessLogic extends CategoryInfo implements BLContainer {

	public static final int BUSINESS_LOGIC = 0;
	public static final int BUSINESS_VIEW = 1;

	public JetNumber elementType = new JetNumber(this, "ElementType", BUSINESS_LOGIC);

	public JBusinessLogic() {
	}

	public JBusinessLogic(String name, int elementType) {
		super(name, null);
		this.elementType.set(elementType);
	}

	public int getElementType() {
		return elementType.get();
	}

	/** The catalog query (queriable) the logic is built on: its nearest queriable parent; null when none. */
	public JetObject getQuery() {
		Object p = getParent();
		while (p instanceof JetObject && !(p instanceof jet.universe.JetUQueriable))
			p = ((JetObject) p).getParent();
		return (JetObject) p;
	}

	/** The node with that qualified name (or plain name when unique), case ignored; null when none. */
	public BLNode get(String qualifiedName) {
		if (qualifiedName == null)
			return null;
		return find(this, "", qualifiedName);
	}

	private static BLNode find(JetObject parent, String path, String name) {
		Vector v = parent.getChildren();
		for (int i = 0; v != null && i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (!(o instanceof JetUResourceEntity))
				continue;
			String n = ((JetUResourceEntity) o).getResourceName();
			String q = path.length() == 0 ? n : path + "." + n;
			if (o instanceof BLNode && (name.equalsIgnoreCase(q) || name.equalsIgnoreCase(n)))
				return (BLNode) o;
			BLNode r = find((JetObject) o, q, name);
			if (r != null)
				return r;
		}
		return null;
	}

	/** The nodes directly under the logic (categories and data elements), in their order. */
	public BLNode[] getBLChildren() {
		return CategoryInfo.blChildren(this);
	}

	public void removeChildByName(String name) {
		CategoryInfo.removeChild(this, name);
	}

	/** The predefined filters of the business logic (in its categories too), in document order. */
	public FilterInfo[] getPrefilterInfo() {
		Vector v = new Vector();
		collectFilters(this, v);
		FilterInfo[] filters = new FilterInfo[v.size()];
		v.copyInto(filters);
		return filters;
	}

	static void collectFilters(jet.controls.JetObject parent, Vector v) {
		Vector c = parent.getChildren();
		for (int i = 0; c != null && i < c.size(); i++) {
			Object o = c.elementAt(i);
			if (o instanceof FilterInfo)
				v.addElement(o);
			else if (o instanceof jet.controls.JetObject)
				collectFilters((jet.controls.JetObject) o, v);
		}
	}

	/**
	 * A copy of the logic with all its nodes, names kept; it refers to the same parent (its query)
	 * without being added to it, so edits of the copy (removing nodes a user may not see) leave the
	 * catalog as it is.
	 */
	public JBusinessLogic copy() {
		JBusinessLogic c = (JBusinessLogic) deepDupWithName();
		c.setParentDirectly(getParent());
		return c;
	}

	private transient HierarchyContainer hierarchyContainer;

	/** The drill hierarchies of this business logic. */
	public synchronized HierarchyContainer getHierarchyContainer() {
		if (hierarchyContainer == null)
			hierarchyContainer = new HierarchyContainer();
		return hierarchyContainer;
	}
}

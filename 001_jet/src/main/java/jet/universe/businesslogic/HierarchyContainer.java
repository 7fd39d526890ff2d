package jet.universe.businesslogic;

import java.util.Vector;

/**
 * The drill hierarchies of a business logic: each hierarchy names its levels by their qualified
 * names, top level first.
 */
public class HierarchyContainer {
	private Vector hierarchies = new Vector();

	/** The hierarchies one of whose levels is the column of that qualified name (case ignored). */
	public HierarchyInfo[] getHierarchies(String qualifiedName) {
		Vector v = new Vector();
		for (int i = 0; qualifiedName != null && i < hierarchies.size(); i++) {
			HierarchyInfo h = (HierarchyInfo) hierarchies.elementAt(i);
			String[] levels = h.getLevelNames();
			for (int j = 0; j < levels.length; j++)
				if (qualifiedName.equalsIgnoreCase(levels[j])) {
					v.addElement(h);
					break;
				}
		}
		return (HierarchyInfo[]) v.toArray(new HierarchyInfo[v.size()]);
	}
}

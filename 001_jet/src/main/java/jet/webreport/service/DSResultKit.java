package jet.webreport.service;

import jet.datastream.DSSection;

/**
 * Questions on the result objects of a report that the web viewers ask: whether a section is a
 * group's band and whether that group is the top one.
 */
public class DSResultKit {

	/** Whether the section was laid out for a group (it has a group level). */
	public static boolean hasGroup(DSSection sec) {
		return sec != null && sec.groupLevel >= 0;
	}

	/** Whether the section's group is the top group (level 0). */
	public static boolean isRootGroup(DSSection sec) {
		return hasGroup(sec) && sec.groupLevel == 0;
	}

	/**
	 * The path of a group section in its group tree, top group first: {level, group tree index}
	 * of each group section around it and of itself; null when it is no group's section.
	 */
	public static int[][] getGroupPath(DSSection sec) {
		if (!hasGroup(sec))
			return null;
		java.util.Vector v = new java.util.Vector();
		for (Object p = sec; p instanceof jet.datastream.JRObjectResult; p = ((jet.datastream.JRObjectResult) p).getParent())
			if (p instanceof DSSection && ((DSSection) p).groupLevel >= 0)
				v.insertElementAt(new int[] {((DSSection) p).groupLevel, ((DSSection) p).getGroupTreeIDX()}, 0);
		return (int[][]) v.toArray(new int[v.size()][]);
	}
}

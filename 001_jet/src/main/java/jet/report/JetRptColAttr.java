package jet.report;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * The attributes of one column (resource) of a data set as the report's users see it: its display
 * name (which may be driven by another object) and whether users may sort, search, filter and
 * drill on it. Held by the data set (for all its containers) or by one data container.
 */
public class JetRptColAttr extends JetRptObject {

	public JetString resourceName = new JetString(this, "ResourceName");
	public JetString displayName = new JetString(this, "DisplayName");
	public JetBoolean sort = new JetBoolean(this, "Sort", true);
	public JetBoolean search = new JetBoolean(this, "Search", true);
	public JetBoolean filter = new JetBoolean(this, "Filter", true);
	public JetBoolean drill = new JetBoolean(this, "Drill", true);
	/** The groups (upper-cased names) in which the column may be sorted on; empty for every group. */
	public JetVector sortOnGroups = new JetVector(this, "SortOnGroups", new Vector());

	public JetRptColAttr() {
	}

	public String getInstancePrefix() {
		return "ColAttr";
	}

	/** Whether users may sort on the column inside the group (upper-cased name). */
	public boolean isSortOnGroup(String groupName) {
		if (!sort.get())
			return false;
		Vector groups = sortOnGroups.get();
		return groups == null || groups.isEmpty() || groupName == null || groups.contains(groupName.toUpperCase());
	}
}

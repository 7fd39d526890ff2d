package jet.universe;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * The base of the catalog's resources (data sources, queries, tables, columns, formulas,
 * parameters...): a JetObject with a resource name and a description.
 */
public class JetUResourceEntity extends JetObject {

	public JetString resourceName;
	public JetString desc;

	public JetUResourceEntity() {
		initFields();
	}

	public JetUResourceEntity(String name, String description) {
		initFields();
		resourceName.set(name);
		desc.set(description);
	}

	/** Creates the properties; subclasses add theirs after calling this. */
	void initFields() {
		resourceName = new JetString(this, "ResourceName");
		desc = new JetString(this, "Description");
	}

	public String getResourceName() {
		return resourceName.get();
	}

	public void setResourceName(String name) {
		resourceName.set(name);
	}

	public String getName() {
		return getResourceName();
	}

	public String getDesc() {
		return desc.get();
	}

	public void setDesc(String s) {
		desc.set(s);
	}

	/** The data source (database) this resource belongs to, or null. */
	public JetUDatabase getDatabase() {
		for (Object p = getParent(); p instanceof JetObject; p = ((JetObject) p).getParent())
			if (p instanceof JetUDatabase)
				return (JetUDatabase) p;
		return null;
	}

	/** The catalog this resource belongs to, or the current one. */
	public JetUUniverse getUniverse() {
		for (Object p = this; p instanceof JetObject; p = ((JetObject) p).getParent())
			if (p instanceof JetUUniverse)
				return (JetUUniverse) p;
		return JetUUniverse.GetCurrentUniverse();
	}

	public String toString() {
		String s = getResourceName();
		return s == null ? "" : s;
	}
}

package jet.universe;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * The base of the catalog's resources (data sources, queries, tables, columns, formulas,
 * parameters...): a JetObject with a resource name and a description.
 */
public class JetUResourceEntity extends JetUDBTreeNode {

	public JetString name;
	public JetString desc;

	public JetUResourceEntity() {
		initFields();
	}

	public JetUResourceEntity(String name, String description) {
		initFields();
		this.name.set(name);
		// no description is an empty one, as the property starts
		desc.set(description == null ? "" : description);
	}

	/** Creates the properties; subclasses add theirs after calling this. */
	void initFields() {
		name = new JetString(this, "Name");
		desc = new JetString(this, "Description");
	}

	public String getResourceName() {
		return name.get();
	}

	public void setResourceName(String name) {
		this.name.set(name);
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

	/** The column description of the field the resource gives (text unless a subclass knows better). */
	public jet.connect.DbColDesc getColDesc() {
		return new jet.connect.DbColDesc(getResourceName(), java.sql.Types.VARCHAR, 255, 0);
	}

	public String getResourceNameInUpperCase() {
		String s = getResourceName();
		return s == null ? null : s.toUpperCase();
	}

	/** A property of the resource with its text value, or null when it has no such property. */
	public jet.convert.PropInfo getPropertyValue(String name) {
		jet.controls.JetProperty p = nameToProperty(name);
		return p == null ? null : new jet.convert.PropInfo(name, p.toUnitString());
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

	/** Whether another resource is of the same kind with the same name (case ignored). */
	public boolean isSimilar(JetUResourceEntity e) {
		return isSimilarExceptName(e) && getResourceName() != null && getResourceName().equalsIgnoreCase(e.getResourceName());
	}

	/** Whether another resource is of the same kind. */
	public boolean isSimilarExceptName(JetUResourceEntity e) {
		return e != null && e.getClass() == getClass();
	}

	/** The text that defines the resource (a formula's expression, a query's SQL); none by default. */
	public String getDefinition() {
		return null;
	}

	/** The prefix of generated names of this kind of resource. */
	public String getInstancePrefix() {
		return "Resource";
	}

	/** The property groups the designer shows (group name to property names); none by default. */
	public jet.util.HashVector getPropGrpsDesc() {
		return null;
	}

	/** Called after the resource was read or created, once its properties are set. */
	public void afterInit() {
	}

	public String toString() {
		String s = getResourceName();
		return s == null ? "" : s;
	}

	/** Whether the resource holds media (images, binary data: BLOB, LONGVARBINARY, BINARY, VARBINARY columns). */
	public boolean isMediaField() {
		int t = getColDesc().sqlType;
		return t == java.sql.Types.BLOB || t == java.sql.Types.LONGVARBINARY || t == java.sql.Types.BINARY
				|| t == java.sql.Types.VARBINARY;
	}
}

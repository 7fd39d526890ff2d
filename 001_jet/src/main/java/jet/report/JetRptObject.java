package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * The base of every object of a report template: a JetObject with an instance name that is
 * unique within its report.
 */
public class JetRptObject extends JetObject {

	/** The height in resolution units the engine resolved for a run (its layout reads it). */
	public transient int iNHeight;
	/** The width in resolution units the engine resolved for a run. */
	public transient int iNWidth;

	public JetRptObject() {
	}

	/** The prefix of generated instance names of this kind of object. */
	public String getInstancePrefix() {
		return "Object";
	}

	/** The name the designer shows; the instance name unless a subclass has a better one. */
	public String getDisplayName() {
		return getInstName();
	}

	/** The name of the object as the report shows it (its display name). */
	public String getRptObjectDisplayName() {
		return getDisplayName();
	}

	/** The place of this object among its parent's children, -1 without a parent. */
	public int getIndexInChildren() {
		JetContainable p = getParent();
		if (p == null)
			return -1;
		Vector v = p.getChildren();
		return v == null ? -1 : v.indexOf(this);
	}

	/** Binds the property with the given id to the object (formula, parameter) of the given name. */
	public void setChangeBy(int propId, String name) {
		JetProperty p = idToProperty(propId);
		if (p != null)
			p.setChangeByObject(name);
	}
}

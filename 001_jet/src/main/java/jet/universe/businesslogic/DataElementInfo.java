package jet.universe.businesslogic;

/**
 * A node of a business logic that stands for data: it shows under a display name and refers to
 * a resource of the catalog (a column or formula) by that resource's mapping name.
 */
public interface DataElementInfo extends BLNode {

	/** The name of the catalog resource the element refers to. */
	public String getRefMappingName();

	public String getDisplayName();

	/** The element's own name in its business logic (its instance name when it is no catalog entity). */
	public default String getName() {
		return this instanceof jet.controls.JetObject ? ((jet.controls.JetObject) this).getInstName() : getRefMappingName();
	}

	/** The detail elements directly under this element (details shown with a dimension or measure), in order. */
	public default DetailInformation[] getInformations() {
		java.util.Vector c = this instanceof jet.controls.JetObject ? ((jet.controls.JetObject) this).getChildren() : null;
		java.util.Vector v = new java.util.Vector();
		for (int i = 0; c != null && i < c.size(); i++)
			if (c.elementAt(i) instanceof DetailInformation)
				v.addElement(c.elementAt(i));
		DetailInformation[] r = new DetailInformation[v.size()];
		v.copyInto(r);
		return r;
	}

	/** Removes the child element of that name, if any. */
	public default void removeChildByName(String name) {
		if (!(this instanceof jet.controls.JetContainable) || name == null)
			return;
		java.util.Vector c = ((jet.controls.JetContainable) this).getChildren();
		for (int i = 0; c != null && i < c.size(); i++)
			if (c.elementAt(i) instanceof DataElementInfo && name.equals(((DataElementInfo) c.elementAt(i)).getName())) {
				((jet.controls.JetContainable) this).remove((jet.controls.JetObject) c.elementAt(i));
				return;
			}
	}
}

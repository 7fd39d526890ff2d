package jet.controls;

/**
 * A property that refers to another object; its text form is the referred object's instance name.
 */
public class JetReference extends JetProperty {

	public JetReference(JetObject owner, String name) {
		super(owner, name);
	}

	public Object getReference() {
		return value;
	}

	public void setReference(Object o) {
		setObject(o);
	}

	public String toUnitString() {
		if (value instanceof JetObject)
			return ((JetObject) value).getInstName();
		return value == null ? null : value.toString();
	}

	/** Keeps the referred objects' lists of referrers (getRefObjects) up to date. */
	public void setObject(Object o) {
		Object old = value;
		if (old instanceof JetObject && owner != null)
			((JetObject) old).getRefObjects().removeElement(owner);
		super.setObject(o);
		if (o instanceof JetObject && owner != null && !((JetObject) o).getRefObjects().contains(owner))
			((JetObject) o).getRefObjects().addElement(owner);
	}

	public void copyFrom(JetProperty p) {
		setObject(p.getObject());
		loadFullChangeBy(p.saveFullChangeBy());
	}
}

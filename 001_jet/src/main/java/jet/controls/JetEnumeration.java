package jet.controls;

/**
 * An integer property whose values come from a fixed list of choices; the third constructor
 * argument is the choice list's id.
 */
public class JetEnumeration extends JetNumber {

	protected int enumId;

	public JetEnumeration(JetObject owner, String name, int enumId) {
		this(owner, name, enumId, 0);
	}

	public JetEnumeration(JetObject owner, String name, int enumId, int defaultValue) {
		super(owner, name, defaultValue);
		this.enumId = enumId;
	}

	public void set(Object v) {
		if (v instanceof Number)
			setObject(new Integer(((Number) v).intValue()));
		else
			setUnitString(String.valueOf(v));
	}

	public int getPropType() {
		return TYPE_ENUMERATION;
	}

	/** The key of the current choice (the choice's text, or the number when there are no choices). */
	public String getCurKey() {
		int v = get();
		if (choice != null && v >= 0 && v < choice.size())
			return String.valueOf(choice.elementAt(v));
		return String.valueOf(v);
	}

	/** The value of a choice key. */
	public int getValue(String key) {
		if (choice != null && choice.indexOf(key) >= 0)
			return choice.indexOf(key);
		try {
			return Integer.parseInt(key.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	public int getEnumId() {
		return enumId;
	}

	/** Sets the value from a choice key (case ignored) or a number. */
	public void setUnitString(String s) {
		for (int i = 0; choice != null && s != null && i < choice.size(); i++) {
			if (String.valueOf(choice.elementAt(i)).equalsIgnoreCase(s.trim())) {
				setObject(new Integer(i));
				return;
			}
		}
		super.setUnitString(s);
	}

	/** Drops a choice (by key) from this property's choice list; the list shared with other properties stays as it is. */
	public void remove(String key) {
		if (choice == null || key == null || choice.indexOf(key) < 0)
			return;
		choice = new java.util.Vector(choice);
		choice.removeElement(key);
	}
}

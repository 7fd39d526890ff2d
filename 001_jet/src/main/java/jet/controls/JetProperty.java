package jet.controls;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Vector;

/**
 * One named property of a JetObject. A property registers with its owner when created, so the
 * owner finds it by name (nameToProperty) and by id (getIndecialMap). The value is kept as an
 * object; the subclasses give typed get/set over it.
 * A property's value may be bound at run time to another object (a formula or parameter), to
 * a business logic column or to a conditional format: these are its "change by" names.
 */
public class JetProperty implements Serializable, Cloneable, jet.util.Propertiable {

	/** Editor types (which editor the designer opens for the property). */
	public static final int NORMAL_EDITOR = 0;
	public static final int QUERY_EDITOR = 1;
	public static final int DATASOURCE_EDITOR = 2;

	/**
	 * Property types, as getPropType returns them (the values the web report services' and the
	 * viewer's property code read: 2 a color, 3 an enumeration, 4 a unit, 9 a list).
	 */
	public static final int TYPE_OBJECT = 0;
	public static final int TYPE_BOOLEAN = 1;
	public static final int TYPE_COLOR = 2;
	public static final int TYPE_ENUMERATION = 3;
	public static final int TYPE_UNIT = 4;
	public static final int TYPE_NUMBER = 5;
	public static final int TYPE_STRING = 6;
	public static final int TYPE_VECTOR = 9;

	protected JetObject owner;
	protected String name;
	protected Object value;
	protected Object defaultValue;
	protected int editFlag;
	protected int editorType = NORMAL_EDITOR;
	protected boolean canChangeByOthers = true;
	protected boolean canChangeByBL = true;
	protected boolean canChangeByFmtt = true;
	protected Object changeByObject;
	protected Object changeByBL;
	protected Object changeByFmtt;
	protected transient String runtimeChangeBy;
	protected Vector choice;
	protected transient Vector listeners;

	public JetProperty(JetObject owner, String name) {
		this(owner, name, null);
	}

	public JetProperty(JetObject owner, String name, Object defaultValue) {
		this.owner = owner;
		this.name = name;
		this.value = defaultValue;
		this.defaultValue = defaultValue;
		if (owner != null)
			owner.addProperty(this);
	}

	public String getName() {
		return name;
	}

	/** The object the property belongs to. */
	public JetObject getParent() {
		return owner;
	}

	public int getPropType() {
		return TYPE_OBJECT;
	}

	public Object getObject() {
		return value;
	}

	public Object getValue() {
		return value;
	}

	/** The value as plain data. */
	public Object getNormalObject() {
		return value;
	}

	public void setObject(Object v) {
		Object old = value;
		value = v;
		if (listeners != null && (old == null ? v != null : !old.equals(v))) {
			PropertyChangeEvent e = new PropertyChangeEvent(owner == null ? (Object) this : owner, name, old, v);
			Vector ls = (Vector) listeners.clone();
			for (int i = 0; i < ls.size(); i++)
				((PropertyChangeListener) ls.elementAt(i)).propertyChange(e);
		}
	}

	public void setValue(Object v) {
		setObject(v);
	}

	public void set(String s) {
		setUnitString(s);
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public boolean isDefault() {
		return value == null ? defaultValue == null : value.equals(defaultValue);
	}

	/** The value as text: the form properties are saved in and compared by. */
	public String toUnitString() {
		return value == null ? null : value.toString();
	}

	/** Sets the value from its text form (the inverse of toUnitString). */
	public void setUnitString(String s) {
		setObject(s);
	}

	public void setUnitValue(String s) {
		setUnitString(s);
	}

	/** The value as the property inspector shows it. */
	public String getInspValue() {
		String s = toUnitString();
		return s == null ? "" : s;
	}

	/** The values the property may take, or null when any value goes. */
	public Vector getPropertyChoice() {
		return choice;
	}

	public void setPropertyChoice(Vector choice) {
		this.choice = choice;
	}

	public void setEditFlag(int f) {
		editFlag = f;
	}

	public int getEditFlag() {
		return editFlag;
	}

	public void setEditorType(int t) {
		editorType = t;
	}

	public int getEditorType() {
		return editorType;
	}

	public void setCanChangeByOthers(boolean b) {
		canChangeByOthers = b;
	}

	public boolean canChangeByOthers() {
		return canChangeByOthers;
	}

	public void setCanChangeByBL(boolean b) {
		canChangeByBL = b;
	}

	public boolean canChangeByBL() {
		return canChangeByBL;
	}

	public void setCanChangeByFmtt(boolean b) {
		canChangeByFmtt = b;
	}

	public boolean canChangeByFmtt() {
		return canChangeByFmtt;
	}

	public boolean isChangeByOther() {
		return changeByObject != null;
	}

	public Object getChangeByObject() {
		return changeByObject;
	}

	public String getChangeByObjectName() {
		return changeByObject == null ? null : changeByObject.toString();
	}

	public void setChangeByObject(Object o) {
		changeByObject = o;
	}

	public boolean isChangeByBL() {
		return changeByBL != null;
	}

	public Object getChangeByBL() {
		return changeByBL;
	}

	public String getChangeByBLName() {
		return changeByBL == null ? null : changeByBL.toString();
	}

	public void setChangeByBL(Object o) {
		changeByBL = o;
	}

	public boolean isChagneByFmtt() {
		return changeByFmtt != null;
	}

	public Object getChangeByFmtt() {
		return changeByFmtt;
	}

	public String getChangeByFmttName() {
		return changeByFmtt == null ? null : changeByFmtt.toString();
	}

	public void setChangeByFmtt(Object o) {
		changeByFmtt = o;
	}

	public boolean isSetRuntimeChgBy() {
		return runtimeChangeBy != null;
	}

	public String getRuntimeChangeBy() {
		return runtimeChangeBy;
	}

	public void setRuntimeChangeBy(String s) {
		runtimeChangeBy = s;
	}

	/** The three change-by bindings, to hand to loadFullChangeBy of another property. */
	public Object[] saveFullChangeBy() {
		return new Object[] { changeByObject, changeByBL, changeByFmtt };
	}

	public void loadFullChangeBy(Object[] changeBy) {
		changeByObject = changeBy[0];
		changeByBL = changeBy[1];
		changeByFmtt = changeBy[2];
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		if (listeners == null)
			listeners = new Vector();
		if (!listeners.contains(l))
			listeners.addElement(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		if (listeners != null)
			listeners.removeElement(l);
	}

	/** Copies value and bindings of another property of the same kind. */
	public void copyFrom(JetProperty p) {
		value = p.value;
		loadFullChangeBy(p.saveFullChangeBy());
	}

	public String toString() {
		String s = toUnitString();
		return s == null ? "" : s;
	}

	/**
	 * The SQL types of the values a formula must give to drive this property (java.sql.Types):
	 * booleans for a boolean property, whole numbers for a color or an enumeration, numbers for a
	 * number or unit, text for the rest.
	 */
	public int[] getMatchingSqlType() {
		switch (getPropType()) {
		case TYPE_BOOLEAN:
			return new int[] { java.sql.Types.BIT, java.sql.Types.BOOLEAN };
		case TYPE_COLOR:
		case TYPE_ENUMERATION:
			return new int[] { java.sql.Types.INTEGER, java.sql.Types.SMALLINT, java.sql.Types.TINYINT, java.sql.Types.BIGINT };
		case TYPE_NUMBER:
		case TYPE_UNIT:
			return new int[] { java.sql.Types.INTEGER, java.sql.Types.SMALLINT, java.sql.Types.TINYINT, java.sql.Types.BIGINT,
					java.sql.Types.DOUBLE, java.sql.Types.FLOAT, java.sql.Types.REAL, java.sql.Types.DECIMAL, java.sql.Types.NUMERIC };
		default:
			return new int[] { java.sql.Types.VARCHAR, java.sql.Types.CHAR, java.sql.Types.LONGVARCHAR };
		}
	}
}

package com.mirevo.webreport;

import java.util.Collection;

/**
 * A property of a report component as the web clients see it: its name, the component it belongs
 * to, its type (JetProperty's TYPE_ codes), its value (or, when it is bound to another object, that
 * object's name), the values it may take, whether the user may change it, and its tags in the
 * property lists: parent or child property (named by parent / child), render or OLE control
 * property.
 */
public class PropertyImpl implements Property {

	private static final long serialVersionUID = 1L;

	private String name;
	private String componentName;
	private String componentType;
	private int type;
	private Object value;
	private Collection enumerationSet;
	private boolean canChangedByOther;
	private boolean isChangedByOther;
	private boolean disabled;
	private String parent;
	private String child;
	private boolean isRenderProperty;
	private boolean isOLEControlProperty;

	public PropertyImpl(String name) {
		this.name = name;
	}

	/** A new property with the name and the list tags of the given one. */
	public static PropertyImpl newInstance(Property p) {
		PropertyImpl np = new PropertyImpl(p.getName());
		np.isRenderProperty = p.isRenderProperty();
		np.isOLEControlProperty = p.isOLEControlProperty();
		if (p instanceof PropertyImpl) {
			np.parent = ((PropertyImpl) p).parent;
			np.child = ((PropertyImpl) p).child;
			np.disabled = ((PropertyImpl) p).disabled;
		}
		return np;
	}

	public String getName() {
		return name;
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String s) {
		componentName = s;
	}

	public void setComponentType(String s) {
		componentType = s;
	}

	public int getType() {
		return type;
	}

	public void setType(int i) {
		type = i;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object v) {
		value = v;
	}

	public void setEnumerationSet(Collection c) {
		enumerationSet = c;
	}

	public void setCanChangedByOther(boolean b) {
		canChangedByOther = b;
	}

	public void setIsChangedByOther(boolean b) {
		isChangedByOther = b;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean b) {
		disabled = b;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String s) {
		parent = s;
	}

	public boolean isParentProperty() {
		return parent != null;
	}

	public String getChild() {
		return child;
	}

	public void setChild(String s) {
		child = s;
	}

	public boolean isChildProperty() {
		return child != null;
	}

	public boolean isRenderProperty() {
		return isRenderProperty;
	}

	public void setIsRenderProperty(boolean b) {
		isRenderProperty = b;
	}

	public boolean isOLEControlProperty() {
		return isOLEControlProperty;
	}

	public void setIsOLEControlProperty(boolean b) {
		isOLEControlProperty = b;
	}

	/** Properties are equal by their name and list tags. */
	public boolean equals(Object o) {
		if (!(o instanceof PropertyImpl))
			return false;
		PropertyImpl p = (PropertyImpl) o;
		return nullSafeEquals(name, p.name) && nullSafeEquals(parent, p.parent) && nullSafeEquals(child, p.child)
				&& isRenderProperty == p.isRenderProperty && isOLEControlProperty == p.isOLEControlProperty;
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	private static boolean nullSafeEquals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public String toString() {
		return name;
	}
}

package jet.controls;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

/**
 * The base of the property system: an object made of named properties (JetProperty), found by
 * name and by id (getIndecialMap: property name to id), with an instance name and a parent
 * container.
 */
public class JetObject implements Serializable, Cloneable {

	protected Vector properties = new Vector();
	protected transient JetContainable parent;
	protected transient Vector refObjects = new Vector();
	protected boolean editable;

	public JetString instName = new JetString(this, "InstanceName");

	private static volatile HashMap indecialMapCache;

	public JetObject() {
	}

	public void addProperty(JetProperty p) {
		for (int i = 0; i < properties.size(); i++) {
			if (((JetProperty) properties.elementAt(i)).getName().equals(p.getName())) {
				properties.setElementAt(p, i);
				return;
			}
		}
		properties.addElement(p);
	}

	/** The properties by name. */
	public java.util.Hashtable getProperties() {
		java.util.Hashtable h = new java.util.Hashtable();
		for (int i = 0; i < properties.size(); i++) {
			JetProperty p = (JetProperty) properties.elementAt(i);
			h.put(p.getName(), p);
		}
		return h;
	}

	/** The properties in the order they were added. */
	public Vector getPropertyList() {
		return properties;
	}

	public JetProperty nameToProperty(String name) {
		if (name == null)
			return null;
		for (int i = 0; i < properties.size(); i++) {
			JetProperty p = (JetProperty) properties.elementAt(i);
			if (name.equals(p.getName()))
				return p;
		}
		return null;
	}

	public JetProperty getPropertyByName(String name) {
		return nameToProperty(name);
	}

	/** The property with the given id (its value in getIndecialMap). */
	public JetProperty idToProperty(int id) {
		java.util.Iterator it = getIndecialMap().entrySet().iterator();
		while (it.hasNext()) {
			java.util.Map.Entry e = (java.util.Map.Entry) it.next();
			if (((Integer) e.getValue()).intValue() == id)
				return nameToProperty((String) e.getKey());
		}
		return null;
	}

	/** Property names to their ids; subclasses add theirs after their parent's. */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			HashMap map = new HashMap();
			map.put("InstanceName", new Integer(0));
			indecialMapCache = map;
		}
		return indecialMapCache;
	}

	public String getInstName() {
		return instName.get();
	}

	public String getInstNameDirectly() {
		return instName.get();
	}

	public void setInstName(String name) {
		instName.set(name);
	}

	public void setInstNameDirectly(String name) {
		instName.set(name);
	}

	/** The objects inside this one; none unless this is a container. */
	public Vector getChildren() {
		return new Vector();
	}

	/** The object of this tree (this one or below) with the given instance name. */
	public JetObject nameToObject(String name) {
		if (name == null || name.length() == 0)
			return null;
		if (name.equals(getInstName()))
			return this;
		Vector v = getChildren();
		for (int i = 0; v != null && i < v.size(); i++) {
			JetObject o = ((JetObject) v.elementAt(i)).nameToObject(name);
			if (o != null)
				return o;
		}
		return null;
	}

	public JetContainable getParent() {
		return parent;
	}

	public void setParent(JetContainable parent) {
		this.parent = parent;
	}

	public void setParentDirectly(JetContainable parent) {
		this.parent = parent;
	}

	/** The objects that refer to this one. */
	public Vector getRefObjects() {
		return refObjects;
	}

	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		in.defaultReadObject();
		refObjects = new Vector();
	}

	public void setEditable() {
		editable = true;
	}

	public boolean isEditable() {
		return editable;
	}

	/** A copy of this object's properties, without children. */
	public JetObject dup() {
		try {
			JetObject o = (JetObject) getClass().getDeclaredConstructor().newInstance();
			copyProperties(o, this);
			o.editable = editable;
			return o;
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * A copy of this object and its whole tree, names kept; a reference to an object of the tree
	 * refers to that object's copy.
	 */
	public JetObject deepDupWithName() {
		java.util.IdentityHashMap copies = new java.util.IdentityHashMap();
		JetObject o = dupTree(copies);
		for (java.util.Iterator it = copies.values().iterator(); it.hasNext();) {
			Vector props = ((JetObject) it.next()).getPropertyList();
			for (int i = 0; i < props.size(); i++) {
				JetProperty p = (JetProperty) props.elementAt(i);
				if (p instanceof JetReference && copies.containsKey(p.getObject())) {
					((JetReference) p).setObject(copies.get(p.getObject()));
				} else if (p instanceof JetReferences && p.getObject() instanceof Vector) {
					Vector refs = new Vector((Vector) p.getObject());
					for (int k = 0; k < refs.size(); k++)
						if (copies.containsKey(refs.elementAt(k)))
							refs.setElementAt(copies.get(refs.elementAt(k)), k);
					p.setObject(refs);
				}
			}
		}
		return o;
	}

	private JetObject dupTree(java.util.Map copies) {
		JetObject o = dup();
		copies.put(this, o);
		Vector v = getChildren();
		Vector nv = o.getChildren();
		for (int i = 0; v != null && nv != null && i < v.size(); i++) {
			JetObject c = ((JetObject) v.elementAt(i)).dupTree(copies);
			nv.addElement(c);
			if (o instanceof JetContainable)
				c.setParentDirectly((JetContainable) o);
		}
		return o;
	}

	/** Copies into the first object the values of the properties that both objects have, by name. */
	public static void copyProperties(JetObject to, JetObject from) {
		Vector v = from.getPropertyList();
		for (int i = 0; i < v.size(); i++) {
			JetProperty p = (JetProperty) v.elementAt(i);
			JetProperty q = to.nameToProperty(p.getName());
			if (q != null && q.getClass() == p.getClass())
				q.copyFrom(p);
		}
	}

	/** Sets the parent links of a tree that was built or read without them. */
	public static void afterNewTree(JetObject root) {
		Vector v = root.getChildren();
		for (int i = 0; v != null && i < v.size(); i++) {
			JetObject c = (JetObject) v.elementAt(i);
			if (root instanceof JetContainable)
				c.setParentDirectly((JetContainable) root);
			afterNewTree(c);
		}
	}
}

/*
 * Keeps a container's parts in a Vector, so later positions shift on insert or remove.
 */
package jet.textobj;

import java.util.Vector;

/**
 * The ordered parts of a rich text container.
 */
class ObjBuf {

	private final Vector items = new Vector();

	int size() {
		return items.size();
	}

	Obj objAt(int i) {
		return (Obj) items.elementAt(i);
	}

	int indexOf(Obj o) {
		return items.indexOf(o);
	}

	void insert(Obj o, int i) {
		items.insertElementAt(o, i);
	}

	void add(Obj o) {
		items.addElement(o);
	}

	/**
	 * Removes only the first match by equals; false when the part is absent.
	 */
	boolean remove(Obj o) {
		return items.removeElement(o);
	}
}

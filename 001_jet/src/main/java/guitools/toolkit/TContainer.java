package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

/**
 * A lightweight container that hands its children out as a Vector.
 */
public class TContainer extends Container {

	private static final long serialVersionUID = 1L;

	public Vector getChildren() {
		Component[] cs = getComponents();
		Vector v = new Vector(cs.length);
		for (int i = 0; i < cs.length; i++) {
			v.addElement(cs[i]);
		}
		return v;
	}
}

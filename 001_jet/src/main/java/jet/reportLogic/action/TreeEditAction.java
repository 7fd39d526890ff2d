package jet.reportLogic.action;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * One step that changes a part of a template in place (edit does the change): it keeps the state
 * of the part's tree, each object's children and property values, before and after the change, so
 * undo puts back the state before and redo the state after.
 */
public abstract class TreeEditAction extends AtomicAction {

	private final JetObject root;
	private Map before;
	private Map after;
	private Object result;

	/** root: the object whose tree the edit changes. */
	protected TreeEditAction(JetObject root) {
		this.root = root;
	}

	/** Makes the change; returns the object changed or made. */
	protected abstract Object edit() throws ActionException;

	public Object doAction() throws ActionException {
		if (after != null) {
			restore(after);
			return result;
		}
		before = save(root, new IdentityHashMap());
		result = edit();
		after = save(root, new IdentityHashMap());
		return result;
	}

	public void undoAction() throws ActionException {
		if (before != null)
			restore(before);
	}

	private static Map save(JetObject o, Map state) {
		Vector props = o.getPropertyList();
		Object[] values = new Object[props.size()];
		for (int i = 0; i < values.length; i++) {
			Object v = ((JetProperty) props.elementAt(i)).getObject();
			values[i] = v instanceof Vector ? ((Vector) v).clone() : v;
		}
		Vector children = o.getChildren();
		state.put(o, new Object[] { values, o.getParent(), children == null ? null : new Vector(children) });
		for (int i = 0; children != null && i < children.size(); i++)
			save((JetObject) children.elementAt(i), state);
		return state;
	}

	private static void restore(Map state) {
		for (Iterator it = state.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			JetObject o = (JetObject) e.getKey();
			Object[] s = (Object[]) e.getValue();
			Object[] values = (Object[]) s[0];
			Vector props = o.getPropertyList();
			for (int i = 0; i < values.length && i < props.size(); i++) {
				Object v = values[i];
				((JetProperty) props.elementAt(i)).setObject(v instanceof Vector ? ((Vector) v).clone() : v);
			}
			o.setParentDirectly((JetContainable) s[1]);
			Vector children = o.getChildren();
			if (s[2] != null && children != null) {
				children.removeAllElements();
				children.addAll((Vector) s[2]);
			}
		}
	}
}

package jet.reportLogic.action;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;

/**
 * One step that changes a part of a template in place (edit does the change): it keeps the state
 * of the part's tree, each object's children and property values and each table's grid, before
 * and after the change, so undo puts back the state before and redo the state after.
 */
public class TreeEditAction extends AtomicAction {

	private final JetObject root;
	private final Runnable change;
	private Map before;
	private Map after;
	private Object result;

	/** root: the object whose tree the edit changes. */
	protected TreeEditAction(JetObject root) {
		this(root, null);
	}

	/** root: the object whose tree the change changes; the step's result is root. */
	public TreeEditAction(JetObject root, Runnable change) {
		this.root = root;
		this.change = change;
	}

	/** Makes the change; returns the object changed or made. */
	protected Object edit() throws ActionException {
		change.run();
		return root;
	}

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
		Tabular grid = o instanceof JetRptNewTable ? copyOf(((JetRptNewTable) o).getTabular()) : null;
		state.put(o, new Object[] { values, o.getParent(), children == null ? null : new Vector(children), grid });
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
			if (o instanceof JetRptNewTable)
				((JetRptNewTable) o).setTabular(copyOf((Tabular) s[3]));
		}
	}

	/** A copy of a table's grid: its fields, the objects among them copied in one serialization. */
	private static Tabular copyOf(Tabular grid) {
		if (grid == null)
			return null;
		try {
			java.util.List fields = new java.util.ArrayList();
			java.util.List values = new java.util.ArrayList();
			for (java.lang.reflect.Field f : grid.getClass().getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()))
					continue;
				f.setAccessible(true);
				fields.add(f);
				values.add(f.get(grid));
			}
			java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
			java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(b);
			out.writeObject(values.toArray());
			out.close();
			Object[] copied = (Object[]) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(b.toByteArray())).readObject();
			Tabular c = new Tabular();
			for (int i = 0; i < copied.length; i++)
				((java.lang.reflect.Field) fields.get(i)).set(c, copied[i]);
			return c;
		} catch (Exception e) {
			throw new IllegalStateException("The table's grid can't be kept for undo: " + e, e);
		}
	}
}

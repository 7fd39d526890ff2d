package jet.util;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Walks a tree of objects: the root, then each node's children as its getChildren() gives them
 * (a Vector, another collection, an array or an enumeration). In pre order a node comes before
 * its children and skipBranch leaves out the children of the node last returned; in post order a
 * node comes after them. next() returns null once the walk is done.
 */
public class TreeIterater {

	private Vector stack = new Vector();
	private Object last;
	private boolean postOrder;

	public TreeIterater() {
	}

	public TreeIterater(Object root, boolean postOrder) {
		this(root, postOrder, true);
	}

	/** includeRoot false: the walk starts with the root's children. */
	public TreeIterater(Object root, boolean postOrder, boolean includeRoot) {
		reset(root, postOrder);
		if (!includeRoot && root != null) {
			stack.removeAllElements();
			pushChildren(root);
			if (postOrder)
				descend();
		}
	}

	public void reset(Object root, boolean postOrder) {
		this.postOrder = postOrder;
		stack.removeAllElements();
		last = null;
		if (root != null) {
			stack.addElement(new Object[] { root, null });
			if (postOrder)
				descend();
		}
	}

	public Object next() {
		if (last != null && !postOrder)
			pushChildren(last);
		last = null;
		if (stack.isEmpty())
			return null;
		Object[] top = (Object[]) stack.remove(stack.size() - 1);
		last = top[0];
		if (postOrder)
			descend();
		return last;
	}

	/** Leaves out the children of the node that next() returned last (pre order). */
	public void skipBranch() {
		last = null;
	}

	// in post order the top of the stack is always a node whose children are all done
	private void descend() {
		while (!stack.isEmpty()) {
			Object[] top = (Object[]) stack.lastElement();
			if (top[1] != null)
				return;
			top[1] = Boolean.TRUE;
			int n = stack.size();
			pushChildren(top[0]);
			if (stack.size() == n)
				return;
		}
	}

	private void pushChildren(Object node) {
		Object[] children = childrenOf(node);
		for (int i = children.length - 1; i >= 0; i--)
			if (children[i] != null)
				stack.addElement(new Object[] { children[i], null });
	}

	/** The children of a node: what its getChildren() returns, none if it has no such method. */
	public static Object[] childrenOf(Object node) {
		Object c;
		try {
			Method m = node.getClass().getMethod("getChildren");
			m.setAccessible(true); // the node's class may not be public
			c = m.invoke(node);
		} catch (NoSuchMethodException e) {
			return new Object[0];
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (c instanceof Collection)
			return ((Collection) c).toArray();
		if (c instanceof Object[])
			return (Object[]) c;
		if (c instanceof Enumeration) {
			Vector v = new Vector();
			for (Enumeration e = (Enumeration) c; e.hasMoreElements();)
				v.addElement(e.nextElement());
			return v.toArray();
		}
		return new Object[0];
	}
}

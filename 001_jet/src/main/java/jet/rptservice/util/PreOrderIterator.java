package jet.rptservice.util;

import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.Vector;

import jet.rptservice.engine.infocenter.SubReportInfo;

/**
 * Walks a sub report tree in pre-order: each node before its children, the root first.
 */
public class PreOrderIterator implements ITreeIterator {
	private Stack stack = new Stack();

	public PreOrderIterator(SubReportInfo root) {
		if (root != null)
			stack.push(root);
	}

	public boolean hasNext() {
		return !stack.isEmpty();
	}

	public Object next() {
		if (stack.isEmpty())
			throw new NoSuchElementException();
		SubReportInfo node = (SubReportInfo) stack.pop();
		Vector children = node.getChildren();
		for (int i = children.size() - 1; i >= 0; i--)
			stack.push(children.elementAt(i));
		return node;
	}
}

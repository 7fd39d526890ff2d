/*
 * Carries out BasicComponentLogic on the template tree. Adding by index falls back to appending
 * when the index cannot be used. The searches follow getChildren downward or getParent upward.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptContainer;

/**
 * The BasicComponentLogic that ObjectLogicFactory hands out.
 */
final class BasicComponentLogicImpl implements BasicComponentLogic {

	public JetObject add(JetContainable parent, JetObject child) {
		parent.add(child);
		return child;
	}

	/**
	 * The rename flag is ignored, and the call goes to the index form.
	 */
	public JetObject add(JetContainable parent, JetObject child, int index, boolean rename) {
		return add(parent, child, index);
	}

	public JetObject add(JetContainable parent, JetObject child, int index) {
		Vector v = parent.getChildren();
		// Example: with 3 children, index 3 or -1 appends through parent.add.
		if (index < 0 || v == null || index >= v.size())
			return add(parent, child);
		// JetRptContainer inserts through its own add(child, index). Any other parent gets a
		// direct insert into its children vector, so the parent link must be set here.
		if (parent instanceof JetRptContainer)
			((JetRptContainer) parent).add(child, index);
		else {
			v.insertElementAt(child, index);
			child.setParent(parent);
		}
		return child;
	}

	public JetObject remove(JetObject obj) {
		JetContainable p = obj.getParent();
		if (p != null)
			p.remove(obj);
		return obj;
	}

	public void getAllPosterityComponentByClass(JetObject root, Class cls, java.util.List result) {
		Vector v = root.getChildren();
		// Pre-order: each match is added before its own descendants are searched.
		for (int i = 0; v != null && i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (cls.isInstance(o))
				result.add(o);
			if (o instanceof JetObject)
				getAllPosterityComponentByClass((JetObject) o, cls, result);
		}
	}

	public JetObject getAncestorComponentByClass(JetObject obj, Class[] classes) {
		// Starts at the parent, so obj itself never matches. The loop ends when a parent is not a
		// JetObject, such as null.
		for (Object p = obj.getParent(); p instanceof JetObject; p = ((JetObject) p).getParent()) {
			for (int i = 0; i < classes.length; i++) {
				if (classes[i].isInstance(p))
					return (JetObject) p;
			}
		}
		return null;
	}

	public IReport getIReportOf(JetObject obj) {
		// Unlike the ancestor search, this one starts from obj itself, so a report passed in
		// returns itself.
		for (Object p = obj; p instanceof JetObject; p = ((JetObject) p).getParent()) {
			if (p instanceof IReport)
				return (IReport) p;
		}
		return null;
	}
}

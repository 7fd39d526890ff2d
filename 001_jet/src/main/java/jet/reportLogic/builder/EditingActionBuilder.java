package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSection;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;

/**
 * The base of the builders of template edits: build() returns one composite Action of the steps
 * the builder queued with getAction().addAtomicAction.
 */
public abstract class EditingActionBuilder {

	private Action action;

	public abstract Action build();

	/** The action being built. */
	protected Action getAction() {
		if (action == null)
			action = new Action();
		return action;
	}

	/** The view of the report that is being edited, or null. */
	protected Object getCurrentViewObj(IReport report) {
		if (report instanceof JetRptReport)
			return ((JetRptReport) report).getCurrentViewObject();
		return null;
	}

	/**
	 * Puts each object of parents (object to container) back into its container when it was moved
	 * out of it, so that the edit works on the objects where they belong.
	 */
	protected void resetShapes(IReport report, Hashtable parents) {
		if (parents == null)
			return;
		for (Enumeration e = parents.keys(); e.hasMoreElements();) {
			Object o = e.nextElement();
			Object p = parents.get(o);
			if (!(o instanceof JetObject) || !(p instanceof JetContainable))
				continue;
			JetObject obj = (JetObject) o;
			JetContainable parent = (JetContainable) p;
			if (obj.getParent() == parent)
				continue;
			if (obj.getParent() != null)
				obj.getParent().remove(obj);
			parent.add(obj);
		}
	}

	/**
	 * Queues steps that grow the container by widthOff and heightOff; an offset of 0 or less
	 * leaves that side as it is.
	 */
	protected void resetContainerSize(IReport report, JetContainable parent, int widthOff, int heightOff) {
		JetRptView view = (JetRptView) getCurrentViewObj(report);
		if (parent instanceof JRObjectTemplate) {
			JRObjectTemplate t = (JRObjectTemplate) parent;
			addSize(view, t, t.width.getName(), t.width.getUnit(), widthOff);
			addSize(view, t, t.height.getName(), t.height.getUnit(), heightOff);
		} else if (parent instanceof JetRptSection) {
			JetRptSection s = (JetRptSection) parent;
			addSize(view, s, s.width.getName(), s.width.getUnit(), widthOff);
			addSize(view, s, s.height.getName(), s.height.getUnit(), heightOff);
		}
	}

	private void addSize(JetRptView view, JetObject obj, String name, int old, int off) {
		if (off <= 0)
			return;
		PropertyAction pa = new PropertyAction();
		pa.prepareToEditProperty(view, obj, name, String.valueOf(old + off), false);
		getAction().addAtomicAction(pa);
	}

	/** The page width of a report body: its widest section. */
	protected int getPageWidth(JRObjectTemplate body) {
		int w = 0;
		Vector v = body.getChildren();
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) instanceof JetRptSection)
				w = Math.max(w, ((JetRptSection) v.elementAt(i)).width.getUnit());
		}
		return w;
	}

	/** The page height of a report body: its sections one below the other. */
	protected int getPageHeight(JRObjectTemplate body) {
		int h = 0;
		Vector v = body.getChildren();
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) instanceof JetRptSection)
				h += ((JetRptSection) v.elementAt(i)).height.getUnit();
		}
		return h;
	}
}

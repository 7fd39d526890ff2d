package jet.report.mode;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.report.JetRptContainer;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;

/**
 * A mode: how objects that refer to it are shown (its children are the renderers).
 */
public class JetRptMode extends JetRptContainer implements RptMode {

	public JetNumber currentRender = new JetNumber(this, "CurrentRender");
	public JetString dispName = new JetString(this, "DisplayName");

	public JetRptMode() {
	}

	public String getInstancePrefix() {
		return "Mode";
	}

	public void setDispName(String name) {
		dispName.set(name);
	}

	public String getDispName() {
		return dispName.get();
	}

	public int getRenderCount() {
		return getChildren().size();
	}

	public RptRenderer getCurrentRender() {
		int i = currentRender.get();
		Vector v = getChildren();
		return i >= 0 && i < v.size() ? (RptRenderer) v.elementAt(i) : null;
	}

	public int getCurrentRenderIndex() {
		return currentRender.get();
	}

	public void setCurrentRendererAt(int index) {
		currentRender.set(index);
	}

	public int getRenderPositionByType(int renderType) {
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
			if (((RptRenderer) v.elementAt(i)).getRenderType() == renderType)
				return i;
		return -1;
	}

	public RptRenderer getRenderByType(int renderType) {
		int i = getRenderPositionByType(renderType);
		return i < 0 ? null : (RptRenderer) getChildren().elementAt(i);
	}

	/** A copy of the mode with copies of its renderers and their event items. */
	public JetObject deepDup() {
		return deepDupWithName();
	}

	/** A copy for another report: nothing of it is shared with this one. */
	public JetObject cloneThis() {
		return deepDupWithName();
	}

	/** Whether the other mode has the same renderers with the same values and events. */
	public boolean equalAs(JetRptMode other) {
		return sameContent(this, other);
	}

	/**
	 * Whether two objects are of one class with equal property values (the instance name aside)
	 * and pairwise same children.
	 */
	public static boolean sameContent(JetObject a, JetObject b) {
		if (a == b)
			return true;
		if (a == null || b == null || a.getClass() != b.getClass())
			return false;
		Vector pa = a.getPropertyList();
		for (int i = 0; i < pa.size(); i++) {
			JetProperty p = (JetProperty) pa.elementAt(i);
			if (p.getName().equals("InstanceName"))
				continue;
			JetProperty q = b.nameToProperty(p.getName());
			Object x = p.getObject(), y = q == null ? null : q.getObject();
			if (x instanceof JetObject && y instanceof JetObject) {
				if (x != y && (x instanceof RptMode || !sameContent((JetObject) x, (JetObject) y)))
					return false;
			} else if (x == null ? y != null : !x.equals(y))
				return false;
		}
		Vector ca = a.getChildren(), cb = b.getChildren();
		if (ca.size() != cb.size())
			return false;
		for (int i = 0; i < ca.size(); i++)
			if (!sameContent((JetObject) ca.elementAt(i), (JetObject) cb.elementAt(i)))
				return false;
		return true;
	}
}

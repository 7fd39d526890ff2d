package jet.report.mode.renderer;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.report.JetRptContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptRenderer;

/**
 * The base of the renderers: its render type, its own properties and, as children, the items
 * that bind its events to actions.
 */
public class JetRptRenderer extends JetRptContainer implements RptRenderer {

	public JetNumber renderType = new JetNumber(this, "RenderType");

	public JetRptRenderer() {
	}

	public JetRptRenderer(int renderType) {
		this.renderType.set(renderType);
	}

	public String getInstancePrefix() {
		return "Renderer";
	}

	public int getRenderType() {
		return renderType.get();
	}

	public Vector getSupportEvents() {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof RptEventToActionItem)
				v.addElement(children.elementAt(i));
		return v;
	}

	/** Every event type is supported here; renderers of fewer events narrow this. */
	public boolean isSupportEventType(int eventType) {
		return eventType >= 0;
	}

	/** The item of that event type and condition; action is not compared. */
	public RptEventToActionItem getEventToActionItemFromTable(int eventType, int[] condition, RptAction action) {
		int[] c = condition == null ? new int[0] : condition;
		Vector v = getSupportEvents();
		for (int i = 0; i < v.size(); i++) {
			RptEventToActionItem item = (RptEventToActionItem) v.elementAt(i);
			if (item.getEventType() == eventType && Arrays.equals(item.getCondition(), c))
				return item;
		}
		return null;
	}

	/** The properties of the renderer, without its name and type. */
	public Hashtable getRenderProperties() {
		Hashtable h = new Hashtable();
		for (int i = 0; i < properties.size(); i++) {
			JetProperty p = (JetProperty) properties.elementAt(i);
			if (p != renderType && p != instName)
				h.put(p.getName(), p);
		}
		return h;
	}

	public boolean setRenderValueByProperty(String name, Object value, boolean finished, int repairFlag) {
		JetProperty p = nameToProperty(name);
		if (p == null || p == renderType || p == instName)
			return false;
		if (value instanceof String)
			p.setUnitValue((String) value);
		else
			p.setObject(value);
		return true;
	}
}

package jet.rptengine.layoutManager;

import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * Reads the flow properties of a template object: whether it flows with the objects before it or
 * keeps its own position.
 */
public class FlowPropertyProcessor {

	private FlowPropertyProcessor() {
	}

	/**
	 * Whether obj keeps its own position: its property "Absolute" (or "AbsolutePosition") is true.
	 * An object without such property flows.
	 */
	public static boolean isAbsolute(Object obj) {
		if (!(obj instanceof JetObject))
			return false;
		JetObject o = (JetObject) obj;
		JetProperty p = o.getPropertyByName("Absolute");
		if (p == null)
			p = o.getPropertyByName("AbsolutePosition");
		Object v = p == null ? null : p.getObject();
		return v instanceof Boolean ? ((Boolean) v).booleanValue() : v != null && "true".equalsIgnoreCase(v.toString());
	}
}

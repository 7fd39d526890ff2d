package jet.report;

import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * A property holding the line style of one border of an object, as an Integer (0: no line).
 */
public class JetRptBorderStyle extends JetProperty {

	public JetRptBorderStyle(JetObject owner, String name) {
		super(owner, name, new Integer(0));
	}

	public Object get() {
		return getObject();
	}

	public void set(Integer style) {
		setObject(style);
	}

	public void setUnitString(String s) {
		setObject(new Integer(Integer.parseInt(s.trim())));
	}
}

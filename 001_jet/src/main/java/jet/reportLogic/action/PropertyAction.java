package jet.reportLogic.action;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptView;

/**
 * Sets one property of a report object to a value given as a unit string; undo sets the old one
 * back.
 */
public class PropertyAction extends AtomicAction {

	private JetRptView view;
	private JetObject object;
	private String propertyName;
	private String newValue;
	private String oldValue;
	private boolean byBL;

	/**
	 * view is the view the object belongs to; byBL marks the value as coming from the business
	 * logic.
	 */
	public void prepareToEditProperty(JetRptView view, JetObject object, String propertyName,
			String value, boolean byBL) {
		this.view = view;
		this.object = object;
		this.propertyName = propertyName;
		this.newValue = value;
		this.byBL = byBL;
	}

	public JetObject getObject() {
		return object;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getValue() {
		return newValue;
	}

	public Object doAction() throws ActionException {
		JetProperty p = object == null ? null : object.nameToProperty(propertyName);
		if (p == null)
			throw new ActionException("No property " + propertyName);
		oldValue = p.toUnitString();
		p.setUnitValue(newValue);
		return object;
	}

	public void undoAction() throws ActionException {
		JetProperty p = object.nameToProperty(propertyName);
		if (p != null)
			p.setUnitValue(oldValue);
	}
}

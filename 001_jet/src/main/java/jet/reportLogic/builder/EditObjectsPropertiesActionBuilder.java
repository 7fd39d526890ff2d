package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.ireport.IReport;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

/**
 * Builds one action that edits properties of several objects alike: addValues maps a property
 * name to its new value (its unit string, or an object whose toString is one); each property
 * named in removeValues goes back to its default. An object without a property of that name is
 * left out for that property. It gives each edited object once per property.
 */
public class EditObjectsPropertiesActionBuilder extends EditingActionBuilder {

	private IReport report;
	private Vector targets;
	private Hashtable addValues;
	private Hashtable removeValues;

	public EditObjectsPropertiesActionBuilder(Object report, Vector targets, Hashtable addValues, Hashtable removeValues) {
		this.report = report instanceof IReport ? (IReport) report : null;
		this.targets = targets == null ? new Vector() : targets;
		this.addValues = addValues == null ? new Hashtable() : addValues;
		this.removeValues = removeValues == null ? new Hashtable() : removeValues;
	}

	public Action build() {
		Object v = getCurrentViewObj(report);
		JetRptView view = v instanceof JetRptView ? (JetRptView) v : null;
		for (int i = 0; i < targets.size(); i++) {
			JetObject object = (JetObject) targets.elementAt(i);
			for (Enumeration e = addValues.keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				Object value = addValues.get(name);
				edit(view, object, name, value == null ? null : value.toString());
			}
			for (Enumeration e = removeValues.keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				JetProperty p = object.nameToProperty(name);
				if (p != null)
					edit(view, object, name, p.getDefaultValue() == null ? null : p.getDefaultValue().toString());
			}
		}
		return getAction();
	}

	private void edit(JetRptView view, JetObject object, String name, String value) {
		if (object.nameToProperty(name) == null)
			return;
		PropertyAction pa = new PropertyAction();
		pa.prepareToEditProperty(view, object, name, value, false);
		getAction().addAtomicAction(pa);
	}
}

package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetObject;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;

/**
 * Builds one action that sets properties of an object: values maps property name to the new
 * value (its unit string, or an object whose toString is one); marks maps a property name to
 * Boolean.TRUE where the value comes from the business logic.
 */
public class EditPropertyActionBuilder extends EditingActionBuilder {

	private JetRptReport report;
	private JetObject object;
	private Hashtable values;
	private Hashtable marks;

	public EditPropertyActionBuilder(JetRptReport report, JetObject object, Hashtable values, Hashtable marks) {
		this.report = report;
		this.object = object;
		this.values = values == null ? new Hashtable() : values;
		this.marks = marks == null ? new Hashtable() : marks;
	}

	private final CreatingAction action = new CreatingAction();

	public CreatingAction build() {
		Object v = getCurrentViewObj(report);
		JetRptView view = v instanceof JetRptView ? (JetRptView) v : null;
		for (Enumeration e = values.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			Object value = values.get(name);
			PropertyAction pa = new PropertyAction();
			pa.prepareToEditProperty(view, object, name, value == null ? null : value.toString(),
					Boolean.TRUE.equals(marks.get(name)));
			action.addAtomicAction(pa);
		}
		return action;
	}
}

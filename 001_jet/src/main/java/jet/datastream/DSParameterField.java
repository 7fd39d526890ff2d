package jet.datastream;

import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbValue;

/**
 * A laid out parameter field: a field through which the user gives a parameter's value (a text
 * box, a list or a date input). It holds the parameter's current value, the values selected in
 * it, and whether the user may type a value or choose all values.
 */
public class DSParameterField extends DSField {

	protected DbValue value;
	protected Vector selectedValues = new Vector();
	protected boolean allowTypeIn = true;
	protected boolean showAll;
	protected TimeZone timeZone;

	public DSParameterField() {
	}

	/** The parameter's current value. */
	public DbValue getValue() {
		return value;
	}

	/** The values selected in the field (as text). */
	public Vector getSelectedValues() {
		return selectedValues;
	}

	public boolean isAllowTypeIn() {
		return allowTypeIn;
	}

	/** Whether the field offers the choice of all values. */
	public boolean isShowAll() {
		return showAll;
	}

	/** The time zone dates are shown in: the field's own, else the default one. */
	public TimeZone getTimeZone() {
		return timeZone == null ? TimeZone.getDefault() : timeZone;
	}

	public JRObjectResult dup(JRObjectResult r) {
		super.dup(r);
		if (r instanceof DSParameterField) {
			DSParameterField f = (DSParameterField) r;
			f.value = value;
			f.selectedValues = selectedValues == null ? null : (Vector) selectedValues.clone();
			f.allowTypeIn = allowTypeIn;
			f.showAll = showAll;
			f.timeZone = timeZone;
		}
		return r;
	}
}

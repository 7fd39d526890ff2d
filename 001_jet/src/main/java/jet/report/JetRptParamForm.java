package jet.report;

import java.util.List;
import java.util.Vector;

/**
 * A parameter form of a report: the fields placed in it that refer to report parameters.
 */
public class JetRptParamForm extends JetRptContainer {

	public JetRptParamForm() {
	}

	public String getInstancePrefix() {
		return "ParamForm";
	}

	/** The fields in the form (at any depth) that refer to a parameter, in order. */
	public List getUsedRefParameterFields() {
		List out = new Vector();
		collect(this, out);
		return out;
	}

	private static void collect(JetRptObject obj, List out) {
		Vector v = obj.getChildren();
		for (int i = 0; v != null && i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptRefParameterField)
				out.add(o);
			if (o instanceof JetRptObject)
				collect((JetRptObject) o, out);
		}
	}
}

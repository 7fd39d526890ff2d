package jet.report.ole;

import java.util.Vector;

import jet.controls.JetString;
import jet.report.JRObjectTemplate;

/**
 * An embedded object of a report (an applet, a media player): its class id, the archive it
 * loads, its code and its extra parameters (JetRptOLEParam children).
 */
public class JetRptOLEObject extends JRObjectTemplate {

	public JetString classid = new JetString(this, "ClassID");
	public JetString archive = new JetString(this, "Archive");
	public JetString code = new JetString(this, "Code");

	public JetRptOLEObject() {
	}

	public String getInstancePrefix() {
		return "OLEObject";
	}

	/** The extra parameters, in order. */
	public Vector getExtraParams() {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptOLEParam)
				v.addElement(children.elementAt(i));
		return v;
	}

	public int getExtraParamSize() {
		return getExtraParams().size();
	}

	/** The value property of the i-th extra parameter. */
	public JetString getExtraParamToJetString(int i) {
		return ((JetRptOLEParam) getExtraParams().elementAt(i)).paramValue;
	}
}

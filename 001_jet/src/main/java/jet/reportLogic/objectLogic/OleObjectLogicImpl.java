/*
 * Creates OLE objects and sets their parameters by name. A name is tried first against the
 * object's own properties, then against its extra parameter children, and becomes a new parameter
 * child when neither matches.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetProperty;
import jet.report.ole.JetRptOLEObject;
import jet.report.ole.JetRptOLEParam;

/**
 * The OLE object logic: own properties are set by unit value, other names become extra
 * parameters (JetRptOLEParam children) of the object.
 */
public class OleObjectLogicImpl implements OleObjectLogic {

	public JetRptOLEObject createOLEObject(String fileName) {
		JetRptOLEObject o = new JetRptOLEObject();
		if (fileName != null)
			o.code.set(fileName);
		return o;
	}

	/**
	 * A null object or name does nothing, and a null value is stored as null. With compatible the
	 * string is set as given; otherwise it goes through setUnitValue. Extra parameter names match
	 * case-sensitively, and the first match is updated.
	 */
	public void setOLEObjectParameter(JetRptOLEObject object, String name, Object value, boolean compatible) {
		if (object == null || name == null)
			return;
		String s = value == null ? null : value.toString();
		JetProperty p = object.nameToProperty(name);
		if (p != null) {
			if (compatible)
				p.set(s);
			else
				p.setUnitValue(s);
			return;
		}
		Vector params = object.getExtraParams();
		for (int i = 0; i < params.size(); i++) {
			JetRptOLEParam param = (JetRptOLEParam) params.elementAt(i);
			if (name.equals(param.getParamName())) {
				param.paramValue.set(s);
				return;
			}
		}
		JetRptOLEParam param = new JetRptOLEParam();
		param.paramName.set(name);
		param.paramValue.set(s);
		object.add(param);
	}
}

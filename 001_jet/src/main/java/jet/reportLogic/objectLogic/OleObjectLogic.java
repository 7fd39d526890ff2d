package jet.reportLogic.objectLogic;

import jet.report.ole.JetRptOLEObject;

/**
 * Makes OLE (plug-in) objects of report templates and sets their parameters.
 */
public interface OleObjectLogic {

	/** A new OLE object whose code is the given plug-in file. */
	public JetRptOLEObject createOLEObject(String fileName);

	/**
	 * Sets a parameter of the object: one of its own properties (X, Y, Width, Height, ...) when it
	 * has one of that name, else an extra parameter (added when missing). compatible marks a value
	 * kept as given, not converted to the property's unit.
	 */
	public void setOLEObjectParameter(JetRptOLEObject object, String name, Object value, boolean compatible);
}

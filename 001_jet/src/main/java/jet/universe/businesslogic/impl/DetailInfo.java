package jet.universe.businesslogic.impl;

import jet.controls.JetString;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.DataElementInfo;

/**
 * A data element of a business logic that is a detail: a column or formula shown as it is (element type 7). It refers to the catalog
 * resource of its mapping name.
 */
public class DetailInfo extends DataElement implements DataElementInfo, jet.universe.businesslogic.DetailInformation {

	public JetString refMappingName = new JetString(this, "RefMappingName");
	public JetString displayName = new JetString(this, "DisplayName");

	public DetailInfo() {
	}

	public DetailInfo(String name, String refMappingName) {
		super(name, null);
		this.refMappingName.set(refMappingName);
	}

	public int getElementType() {
		return 7;
	}

	public String getRefMappingName() {
		return refMappingName.get();
	}

	/** The name shown for the element: its display name, else its resource name. */
	public String getDisplayName() {
		String s = displayName.get();
		return s == null || s.length() == 0 ? getResourceName() : s;
	}
}

package jet.universe.businesslogic.impl;

import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.DataElementInfo;

/**
 * A data element of a business logic (dimension, measure or detail): an entity of the logic
 * that refers to the catalog resource of its mapping name.
 */
public abstract class DataElement extends JetUResourceEntity implements DataElementInfo {

	public DataElement() {
	}

	public DataElement(String name, String description) {
		super(name, description);
	}

	public abstract String getRefMappingName();
}

package jet.universe.businesslogic.impl;

import jet.controls.JetString;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.DataElementInfo;

/**
 * A data element of a business logic that is a measure: a column that the report sums up (element type 5). It refers to the catalog
 * resource of its mapping name.
 */
public class Measure extends DataElement implements DataElementInfo, jet.universe.businesslogic.MeasureInfo, Aggregation {

	public JetString refMappingName = new JetString(this, "RefMappingName");
	public JetString displayName = new JetString(this, "DisplayName");
	public JetString aggFunction = new JetString(this, "AggFunction");

	public Measure() {
	}

	public Measure(String name, String refMappingName) {
		super(name, null);
		this.refMappingName.set(refMappingName);
	}

	public int getElementType() {
		return 5;
	}

	public String getRefMappingName() {
		return refMappingName.get();
	}

	/** The name shown for the element: its display name, else its resource name. */
	public String getDisplayName() {
		String s = displayName.get();
		return s == null || s.length() == 0 ? getResourceName() : s;
	}

	/** The aggregate function of the measure; Sum when none is set. */
	public String getAggFunction() {
		String s = aggFunction.get();
		return s == null || s.length() == 0 ? "Sum" : s;
	}
}

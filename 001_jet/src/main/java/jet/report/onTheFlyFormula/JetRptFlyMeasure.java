package jet.report.onTheFlyFormula;

import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.universe.businesslogic.BLNode;

/**
 * A measure made on the fly in a report: an aggregate function (Sum, Count, Avg, Max, Min) over
 * a field of the business view, named by that field's qualified display name.
 */
public class JetRptFlyMeasure extends JetRptObject implements BLNode, jet.universe.businesslogic.MeasureInfo {

	public JetString qualifiedName = new JetString(this, "QualifiedName");
	public JetString displayName = new JetString(this, "DisplayName");
	public JetString basedFieldName = new JetString(this, "BasedFieldName");
	public JetString aggFunction = new JetString(this, "AggFunction");

	public JetRptFlyMeasure() {
	}

	public String getQualifiedName() {
		return qualifiedName.get();
	}

	public String getDisplayName() {
		return displayName.get();
	}

	public String getBasedFieldName() {
		return basedFieldName.get();
	}

	public String getAggFunction() {
		return aggFunction.get();
	}

	/** A measure node of the business logic. */
	public int getElementType() {
		return 5;
	}

	/** The on-the-fly measure is found in the business logic by its qualified name. */
	public String getBLQualifyName() {
		return getQualifiedName();
	}

	/** The name the measure is shown under: its qualified name. */
	public String getQualifiedDisplayName() {
		return getQualifiedName();
	}

	/** The resource the measure sums up: the field it is based on. */
	public String getRefMappingName() {
		return getBasedFieldName();
	}
}

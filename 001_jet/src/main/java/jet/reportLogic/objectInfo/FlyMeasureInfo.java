package jet.reportLogic.objectInfo;

/**
 * An on-the-fly measure of a report (an aggregation added at run time): a measure with the
 * qualified display name of the field it aggregates.
 */
public class FlyMeasureInfo extends MeasureInfo {
	private String basedQualifyDisplayName;

	public FlyMeasureInfo(String rcName, int container, String businessColumnName, String businessDisplayName, String aggFunctionName) {
		super(rcName, container, businessColumnName, businessDisplayName, aggFunctionName);
	}

	public String getBasedQualifyDisplayName() {
		return basedQualifyDisplayName;
	}

	public void setBasedQualifyDisplayName(String name) {
		this.basedQualifyDisplayName = name;
	}
}

package jet.rptservice.design;

/**
 * An on-the-fly measure as the designer adds, edits and reads it: the field it is based on, its
 * display name and its aggregate function, and once it exists the resource it stands for in the
 * data set.
 */
public class FlyMeasureInfo {
	private String basedResource;
	private String displayName;
	private String function;
	private DisplayName flyMeasureNameInfomation;

	public FlyMeasureInfo(String basedResource, String displayName, String function) {
		this.basedResource = basedResource;
		this.displayName = displayName;
		this.function = function;
	}

	public String getBasedResource() {
		return basedResource;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getFunction() {
		return function;
	}

	public void setFlyMeasureNameInfomation(DisplayName flyMeasureNameInfomation) {
		this.flyMeasureNameInfomation = flyMeasureNameInfomation;
	}

	@Override
	public String toString() {
		return "FlyMeasureInfo[" + displayName + " = " + function + "(" + basedResource + ")]";
	}
}

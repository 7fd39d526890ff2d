package jet.rptservice.design.validation;

/**
 * Asks that the resources named are bound to a column of a result-set-driven data set: row 0
 * of the bind info holds the bound mapping names.
 */
public class RSDValidationContext {
	private String dataSetName;
	private String[][] bindInfo;
	private String[] resourceNames;

	public RSDValidationContext(String dataSetName, String[][] bindInfo, String[] resourceNames) {
		this.dataSetName = dataSetName;
		this.bindInfo = bindInfo;
		this.resourceNames = resourceNames;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public String[][] getBindInfo() {
		return bindInfo;
	}

	public String[] getResourceNames() {
		return resourceNames;
	}
}

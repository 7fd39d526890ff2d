package jet.rptservice.engine.infocenter;

import java.util.Vector;

/**
 * The parameters a data set uses, upper-cased, as the design actions leave them: the names its
 * query used when the run began, plus those the actions added since.
 */
public class DataSetInfo {
	private String dataSetName;
	private Vector initUsedParameters = new Vector();
	private Vector usedParameters = new Vector();

	public DataSetInfo(String dataSetName, String[] initUsedParameters) {
		this.dataSetName = dataSetName;
		for (int i = 0; initUsedParameters != null && i < initUsedParameters.length; i++)
			if (!this.initUsedParameters.contains(initUsedParameters[i].toUpperCase()))
				this.initUsedParameters.addElement(initUsedParameters[i].toUpperCase());
		resetInitUsedParameter();
	}

	/** The used parameters go back to those of the run's start. */
	public void resetInitUsedParameter() {
		usedParameters = new Vector(initUsedParameters);
	}

	public boolean containsUsedParameter(String name) {
		return usedParameters.contains(name.toUpperCase());
	}

	public void addUsedParameter(String name) {
		usedParameters.addElement(name.toUpperCase());
	}
}

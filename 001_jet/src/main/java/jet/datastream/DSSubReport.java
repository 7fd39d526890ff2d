package jet.datastream;

/**
 * A subreport placed in a report: its sections are its children; isError tells that it could not
 * be run, so it shows nothing.
 */
public class DSSubReport extends DSContainer {

	private boolean error;

	public DSSubReport() {
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	/** The key of the parameter values this result was run with. */
	private int parameterKey;

	public int getParameterKey() {
		return parameterKey;
	}

	public void setParameterKey(int k) {
		parameterKey = k;
	}

	/** The sub index of the sub report's stream in the communicator. */
	private int subIdx;

	public int getSubIdx() {
		return subIdx;
	}

	public void setSubIdx(int i) {
		subIdx = i;
	}

	/** Where this page's part of the sub report starts, from the sub report's first page (units). */
	private int startLocation;

	public int getStartLocation() {
		return startLocation;
	}

	public void setStartLocation(int l) {
		startLocation = l;
	}
}

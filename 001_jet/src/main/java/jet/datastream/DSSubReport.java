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
}

package jet.ie;

import jet.util.JFieldValueNLSManager;

/**
 * A saved result (or one of its linked reports) opened for reading: its block reader and the
 * translations of its field values.
 */
public class PJFCommunicator {

	private final RSTBlockReader reader;
	private JFieldValueNLSManager fieldNLSManager;

	public PJFCommunicator(RSTBlockReader reader) {
		this.reader = reader;
	}

	public void setFieldNLSManager(JFieldValueNLSManager m) {
		fieldNLSManager = m;
	}

	/** The pages of the result and of the reports linked to it. */
	public int getPhysicalTotalPageNum() throws VersionException {
		return reader.getPhysicalTotalPageNum();
	}
}

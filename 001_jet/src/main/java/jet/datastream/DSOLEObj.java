package jet.datastream;

/**
 * A laid out embedded (OLE) object of a report.
 */
public class DSOLEObj extends JRVisiableResult {

	public DSOLEObj() {
	}
}

package jet.datastream;

/**
 * A place in a page that shows another result object (one laid out once and shown again); its
 * type is REFERENCE_TYPE.
 */
public class DSReference extends JRVisiableResult {

	public static final int REFERENCE_TYPE = 8192;

	private JRObjectResult refData;

	public DSReference() {
	}

	public DSReference(JRObjectResult refData) {
		this.refData = refData;
	}

	public JRObjectResult getRefData() {
		return refData;
	}

	public int getObjectType() {
		return REFERENCE_TYPE;
	}
}

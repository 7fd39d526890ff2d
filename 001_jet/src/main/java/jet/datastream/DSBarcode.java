package jet.datastream;

/**
 * A laid out barcode: the value it encodes (its own, else its Value property) and the
 * properties it is drawn with.
 */
public class DSBarcode extends JRVisiableResult {

	protected String value;

	public DSBarcode() {
	}

	public String getValue() {
		if (value != null)
			return value;
		jet.util.Propertiable p = getPropertyByName("Value");
		return p == null || p.getObject() == null ? null : p.getObject().toString();
	}

	public void setValue(String s) {
		value = s;
	}
}

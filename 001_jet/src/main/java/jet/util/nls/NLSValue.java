/*
 * Wraps one translated string; toString returns it unchanged, so the value prints as its text.
 */
package jet.util.nls;

/**
 * One translated text.
 */
public class NLSValue {

	private String value;

	public NLSValue(String value) {
		this.value = value;
	}

	public boolean isEmptyValue() {
		// Null and the empty string both count as empty.
		return value == null || value.length() == 0;
	}

	public String getStringValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}

package jet.convert;

/**
 * A property of a catalog resource as it is read: its name and its value.
 */
public class PropInfo {

	private String name;
	private Object value;

	public PropInfo(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}

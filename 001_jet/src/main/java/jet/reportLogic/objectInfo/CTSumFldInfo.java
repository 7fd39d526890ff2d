package jet.reportLogic.objectInfo;

import java.util.Hashtable;

/**
 * A summary (measure) field of a crosstab to insert: the field it sums up, the business logic
 * column it comes from, its aggregate function and the properties it gets.
 */
public class CTSumFldInfo {
	private String relativeField;
	private String blColumnName;
	private String aggFunc;
	private Hashtable properties = new Hashtable();

	public CTSumFldInfo() {
	}

	public String get_relativeField() {
		return relativeField;
	}

	public void set_relativeField(String name) {
		relativeField = name;
	}

	public String get_blColumnName() {
		return blColumnName;
	}

	public void set_blColumnName(String name) {
		blColumnName = name;
	}

	public String get_aggFunc() {
		return aggFunc;
	}

	public void set_aggFunc(String func) {
		aggFunc = func;
	}

	/** The properties to start from (copied); setProperty then changes single ones. */
	public void setProperties(Hashtable props) {
		properties = props == null ? new Hashtable() : new Hashtable(props);
	}

	public void setProperty(String name, String value) {
		if (name != null && value != null)
			properties.put(name, value);
	}

	public Hashtable getProperties() {
		return properties;
	}
}

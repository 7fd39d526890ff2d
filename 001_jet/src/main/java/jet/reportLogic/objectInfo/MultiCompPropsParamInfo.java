package jet.reportLogic.objectInfo;

import java.util.Hashtable;

/**
 * The properties to set on one of several components edited at once: the component's instance
 * name and its property values by property name (X, Y, Width, Height, Invisible ...).
 */
public class MultiCompPropsParamInfo {
	private String compName;
	private Hashtable properties = new Hashtable();

	public MultiCompPropsParamInfo() {
	}

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public void putProperty(String name, String value) {
		if (name != null && value != null)
			properties.put(name, value);
	}

	public Hashtable getProperties() {
		return properties;
	}
}

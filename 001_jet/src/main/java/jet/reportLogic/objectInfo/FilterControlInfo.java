package jet.reportLogic.objectInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * What a filter control (on-screen filter) is made of or changed to: the columns its values
 * filter (OnScreenFilter.OSFEntry), whether it applies to every data container or to the named
 * ones of each report (by report key), the data type and format of its values, and the
 * properties to set on it (by name) with the marks of those that hold a formula.
 */
public class FilterControlInfo {

	private List osfEntryList;
	private boolean applyToAll;
	private int artificialDataType;
	private String format;
	private Hashtable applyTo = new Hashtable();
	private Hashtable properties = new Hashtable();
	private Hashtable propMarks = new Hashtable();

	public FilterControlInfo(List osfEntryList) {
		this.osfEntryList = osfEntryList == null ? new ArrayList() : osfEntryList;
	}

	public List getOSFEntryList() {
		return osfEntryList;
	}

	public boolean isApplyToAll() {
		return applyToAll;
	}

	public void setApplyToAll(boolean applyToAll) {
		this.applyToAll = applyToAll;
	}

	public int getArtificialDataType() {
		return artificialDataType;
	}

	public void setArtificialDataType(int artificialDataType) {
		this.artificialDataType = artificialDataType;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	/** Adds data container names of the report under the key to those the control applies to. */
	public void appendApplyTo(String reportKey, List instNames) {
		List names = (List) applyTo.get(reportKey);
		if (names == null) {
			names = new ArrayList();
			applyTo.put(reportKey, names);
		}
		for (int i = 0; instNames != null && i < instNames.size(); i++)
			if (!names.contains(instNames.get(i)))
				names.add(instNames.get(i));
	}

	/** The data container names of the report under the key the control applies to (never null). */
	public List getApplyToInstNames(String reportKey) {
		List names = (List) applyTo.get(reportKey);
		return names == null ? new ArrayList() : names;
	}

	public Object getPropertyValue(String name) {
		return name == null ? null : properties.get(name);
	}

	public void setPropertyValue(String name, Object value) {
		if (value == null)
			properties.remove(name);
		else
			properties.put(name, value);
	}

	public Hashtable getProperties() {
		return properties;
	}

	public void setProperties(Hashtable properties) {
		this.properties = properties == null ? new Hashtable() : properties;
	}

	public void setPropMarks(Hashtable propMarks) {
		this.propMarks = propMarks == null ? new Hashtable() : propMarks;
	}
}

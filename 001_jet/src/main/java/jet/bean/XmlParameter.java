package jet.bean;

import java.io.Serializable;

/**
 * The settings of an XML export.
 */
public class XmlParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean onlyData;
	private String schemaFile;

	/** Whether only the data (no layout) is written. */
	public boolean isOnlyData() {
		return onlyData;
	}

	public void setOnlyData(boolean v) {
		onlyData = v;
	}

	/** The schema file the written XML follows; null for the default one. */
	public String getSchemaFile() {
		return schemaFile;
	}

	public void setSchemaFile(String v) {
		schemaFile = v;
	}
}

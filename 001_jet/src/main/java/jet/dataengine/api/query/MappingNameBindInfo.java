package jet.dataengine.api.query;

/**
 * Binds a mapping name of a data source to a column of a result set that someone else gives
 * (by 1-based column index).
 */
public class MappingNameBindInfo implements java.io.Serializable {
	private String mappingName;
	private int columnIndex;

	public MappingNameBindInfo(String mappingName, int columnIndex) {
		this.mappingName = mappingName;
		this.columnIndex = columnIndex;
	}

	public String getMappingName() {
		return mappingName;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public String toString() {
		return mappingName + "=" + columnIndex;
	}
}

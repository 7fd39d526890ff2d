package jet.dataengine.api;

/**
 * One block of a burst run: the records of a data set whose bursting field holds one value.
 */
public class DataBlock {
	private String dataSetName;
	private String fieldName;
	private Object value;

	public DataBlock(String dataSetName, String fieldName, Object value) {
		this.dataSetName = dataSetName;
		this.fieldName = fieldName;
		this.value = value;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	/** The bursting field (mapping name) the block's records share a value of. */
	public String getFieldName() {
		return fieldName;
	}

	public Object getValue() {
		return value;
	}

	public String toString() {
		return dataSetName + "[" + fieldName + "=" + value + "]";
	}
}

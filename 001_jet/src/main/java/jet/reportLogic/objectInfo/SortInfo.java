package jet.reportLogic.objectInfo;

/**
 * A field a table or group sorts by, with its sort order (a GroupConstant order code).
 */
public class SortInfo {

	private String fieldName;
	private int sortType;

	public SortInfo(String fieldName, int sortType) {
		this.fieldName = fieldName;
		this.sortType = sortType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public int getSortType() {
		return sortType;
	}
}

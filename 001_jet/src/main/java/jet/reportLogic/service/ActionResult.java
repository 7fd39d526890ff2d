package jet.reportLogic.service;

/**
 * What an edit did to a named data container or data set: the operation (1 insert, 2 remove,
 * 3 change, 4 affected) and the data level the run must redo (1 style, 3, 7, 15 part, 31 all).
 */
public abstract class ActionResult {
	private String objectName;
	private int operation;
	private int dataLevel;

	protected ActionResult(String objectName, int operation, int dataLevel) {
		this.objectName = objectName;
		this.operation = operation;
		this.dataLevel = dataLevel;
	}

	public String getObjectName() {
		return objectName;
	}

	public int getOperation() {
		return operation;
	}

	public int getDataLevel() {
		return dataLevel;
	}

	/**
	 * Folds in another result on the same object: an insert or remove stays, otherwise the later
	 * operation wins; the data level covers both.
	 */
	public void merge(ActionResult other) {
		if (other.operation == 2 || (operation != 1 && operation != 2))
			operation = other.operation;
		dataLevel |= other.dataLevel;
	}

	@Override
	public String toString() {
		return getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1) + "[" + objectName + ", op "
				+ operation + ", level " + dataLevel + "]";
	}
}

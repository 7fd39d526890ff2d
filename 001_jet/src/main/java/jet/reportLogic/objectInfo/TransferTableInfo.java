package jet.reportLogic.objectInfo;

/**
 * The description of a table part that TableLogic builds a table from or gives back.
 */
public class TransferTableInfo {

	public TransferTableInfo() {
	}

	private TableInfo tableInfo;
	private DisplayFieldInfo titleObjInfo;

	/** The description of the table, to be handed on with its title's description. */
	public TransferTableInfo(TableInfo tableInfo) {
		this.tableInfo = tableInfo;
	}

	public TableInfo getTableInfo() {
		return tableInfo;
	}

	public DisplayFieldInfo getTitleObjInfo() {
		return titleObjInfo;
	}

	public void setTitleObjInfo(DisplayFieldInfo info) {
		titleObjInfo = info;
	}
}

package jet.datastream;

/**
 * A row of a table (DSTableObject): its children are its cells (DSTableCell).
 */
public class DSTableRow extends DSContainer {

	public DSTableRow() {
	}

	private boolean tableHeader;

	/** Whether the row is a header row of its table. */
	public boolean isTableHeader() {
		return tableHeader;
	}

	/** The record the row shows, set by the layout. */
	private transient Object synRecord;

	public Object getSynRecord() {
		return synRecord;
	}

	/** The stream of the page the row is on. */
	public DataStream getDataStream() {
		for (Object p = getParent(); p instanceof JRObjectResult; p = ((JRObjectResult) p).getParent())
			if (p instanceof DSPage)
				return ((DSPage) p).getDataStream();
		return null;
	}
}

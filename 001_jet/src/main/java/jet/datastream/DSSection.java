package jet.datastream;

/**
 * One laid out band of a page, with the record it was laid out for and, for a group band, the
 * group's level and value.
 */
public class DSSection extends DSContainer {

	public int groupLevel = -1;
	public Object groupValue;
	protected int recordIndex = -1;
	/** The index of the section's group in the group tree of its data stream. */
	protected int groupTreeIDX = -1;
	protected transient DataStream dataStream;

	public DSSection() {
	}

	public int getGroupTreeIDX() {
		return groupTreeIDX;
	}

	public void setGroupTreeIDX(int i) {
		groupTreeIDX = i;
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	public void setRecordIndex(int i) {
		recordIndex = i;
	}

	/** The record the section shows, set by the layout (the communicator reads it back as a JRecord). */
	private transient Object synRecord;

	public Object getSynRecord() {
		return synRecord;
	}

	public void setSynRecord(Object record) {
		synRecord = record;
	}

	public DataStream getDataStream() {
		if (dataStream == null) {
			for (Object p = parent; p instanceof JRObjectResult; p = ((JRObjectResult) p).getParent())
				if (p instanceof DSPage)
					return ((DSPage) p).getDataStream();
		}
		return dataStream;
	}

	public void setDataStream(DataStream ds) {
		dataStream = ds;
	}
}

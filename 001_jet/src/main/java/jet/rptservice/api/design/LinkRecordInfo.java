package jet.rptservice.api.design;

import jet.dataengine.api.dbbuffer.JRecord;

/**
 * A click on a master report's object that opens its detail report: the object's name and the
 * record it shows.
 */
public interface LinkRecordInfo {
	String getObjectName();

	JRecord getRecord();

	/** The index of the group tree of the object's container the record is in. */
	int getGroupTreeIndex();

	/** The path to the record's group in that tree: per level, the group's index. */
	int[][] getGroupNodeIndex();
}

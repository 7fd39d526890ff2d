package jet.ie;

import java.util.Hashtable;

/**
 * Saves the data of a bursting run (partial RSD): an RSD file that also holds, a data set, its
 * status and the data set it is based on with the permission table and the record indexes of the
 * block.
 */
public class PRSDSaveControler extends RSDSaveControler {

	public PRSDSaveControler(String fileName) {
		super(fileName);
	}

	public void setDataSetStatus(int index, String dataSetName, int status) {
		put("status/" + index + "/" + dataSetName, Integer.valueOf(status));
	}

	public void setDataPermTab(int index, String dataSetName, int basedIndex, String basedDataSetName, Hashtable permissions) {
		put("based/" + index + "/" + dataSetName, basedIndex + "/" + basedDataSetName);
		put("permTab/" + index + "/" + dataSetName, permissions);
	}

	public void setRecordIndexs(int index, String dataSetName, int basedIndex, String basedDataSetName, int[] recordIndexes) {
		put("based/" + index + "/" + dataSetName, basedIndex + "/" + basedDataSetName);
		put("recordIndexes/" + index + "/" + dataSetName, recordIndexes);
	}
}

package jet.rptservice.pub;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;

/**
 * The RSD of a burst run with page level security: besides what RSDInfo holds, how each data set
 * of each report set is kept (type 1 its records, 2 a permission table over another data set, 3
 * record indexes into another data set), its status and the data set it is based on.
 */
public class RSDBurstingInfo extends RSDInfo {
	/** Data set kinds (getDataSetType). */
	public static final int RESULT_SET = 1, PERMISSION_TABLE = 2, RECORD_INDEX = 3;

	private Hashtable dataSetTypes = new Hashtable();
	private Hashtable dataSetStatus = new Hashtable();
	private Hashtable basedDataSets = new Hashtable();
	private Hashtable permissionTables = new Hashtable();
	private Hashtable recordIndexes = new Hashtable();

	public RSDBurstingInfo() {
		super(true);
	}

	/**
	 * Readies the page level security information: each data set fetched is kept by its records,
	 * based on itself, with status 0; the parameter values of the run are kept unless set before.
	 */
	public void initPLS(HashMap params) throws JRStopEngineException, DSException {
		if (getParameter() == null && params != null)
			setParameter(params);
		Vector[] infos = getDataSetInfos();
		for (int i = 0; i < infos.length; i++) {
			for (int j = 0; infos[i] != null && j < infos[i].size(); j++) {
				String ds = (String) infos[i].elementAt(j);
				String key = key(i, ds);
				if (!dataSetTypes.containsKey(key))
					dataSetTypes.put(key, Integer.valueOf(RESULT_SET));
				if (!dataSetStatus.containsKey(key))
					dataSetStatus.put(key, Integer.valueOf(0));
				if (!basedDataSets.containsKey(key))
					basedDataSets.put(key, ds);
			}
		}
	}

	private static String key(int index, String dataSetName) {
		return index + "/" + dataSetName;
	}

	public Vector getDataSetInfos(int index) {
		Vector v = getRSDInfoForRptSet(index).getDataSetInfo();
		return v == null ? new Vector() : v;
	}

	public int getDataSetType(int index, String dataSetName) {
		Integer t = (Integer) dataSetTypes.get(key(index, dataSetName));
		return t == null ? RESULT_SET : t.intValue();
	}

	public int getDataSetStatus(int index, String dataSetName) {
		Integer s = (Integer) dataSetStatus.get(key(index, dataSetName));
		return s == null ? 0 : s.intValue();
	}

	public String getBasedDataSetName(int index, String dataSetName) {
		String b = (String) basedDataSets.get(key(index, dataSetName));
		return b == null ? dataSetName : b;
	}

	public Hashtable getPermissionTable(int index, String dataSetName) {
		return (Hashtable) permissionTables.get(key(index, dataSetName));
	}

	public int[] getRecordIndex(int index, String dataSetName) {
		return (int[]) recordIndexes.get(key(index, dataSetName));
	}

	public void clearMem() {
		super.clearMem();
		dataSetTypes.clear();
		dataSetStatus.clear();
		basedDataSets.clear();
		permissionTables.clear();
		recordIndexes.clear();
	}
}

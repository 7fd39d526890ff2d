package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/**
 * What a report set run saved to be shown again without running (RSD): per report set of the run
 * (index 0 the main set, then one per sub report set, see RSDInfoForSingleRptSet) its reports,
 * data sets and records; for the whole run the catalog, the user, the parameter values, the
 * business logic names the user was denied, the pictures and precision of each view and the
 * index that places each sub report under its parent.
 */
public class RSDInfo {
	private boolean bursting;
	private Vector rptSetInfos = new Vector();
	private JetUUniverse universe;
	private String userId;
	private Map parameter;
	private Hashtable deniedBLNames = new Hashtable();
	private Hashtable imgMappingTable;
	private Hashtable pictureNames = new Hashtable();
	private Hashtable highPrecision = new Hashtable();
	/** Each entry {Integer parent index, report, view, sub report instance, Integer index}. */
	private Vector indexInfo = new Vector();

	/** @param bursting whether the run is burst into data blocks */
	public RSDInfo(boolean bursting) {
		this.bursting = bursting;
	}

	/** Makes room for the main report set and the sub report sets of the run. */
	public void setRptSetSize(int size) {
		while (rptSetInfos.size() < size)
			rptSetInfos.addElement(new RSDInfoForSingleRptSet());
	}

	public RSDInfoForSingleRptSet getRSDInfoForRptSet(int index) {
		setRptSetSize(index + 1);
		return (RSDInfoForSingleRptSet) rptSetInfos.elementAt(index);
	}

	public void setRptSetName(String name, int index) {
		getRSDInfoForRptSet(index).setRptSetName(name);
	}

	public String[] getRptSetNames() {
		String[] names = new String[rptSetInfos.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = getRSDInfoForRptSet(i).getRptSetName();
		return names;
	}

	public String getMainRptSetName() {
		return rptSetInfos.isEmpty() ? null : getRSDInfoForRptSet(0).getRptSetName();
	}

	public void setRptSet(JetRptReportSet set, int index) {
		getRSDInfoForRptSet(index).setRptSet(set);
	}

	public JetRptReportSet getRptSet(int index) {
		return getRSDInfoForRptSet(index).getRptSet();
	}

	public JetRptReportSet[] getRptSets() {
		JetRptReportSet[] sets = new JetRptReportSet[rptSetInfos.size()];
		for (int i = 0; i < sets.length; i++)
			sets[i] = getRptSet(i);
		return sets;
	}

	public void setReportInfo(Map m, int index) {
		getRSDInfoForRptSet(index).setReportInfo(m);
	}

	/** Report name to the Vector of its view names, of the set at index. */
	public Map getReportInfos(int index) {
		return getRSDInfoForRptSet(index).getReportInfo();
	}

	public Map[] getReportInfos() {
		Map[] m = new Map[rptSetInfos.size()];
		for (int i = 0; i < m.length; i++)
			m[i] = getReportInfos(i);
		return m;
	}

	/** The report infos of the main report set. */
	public Map getMainReportInfos() {
		return rptSetInfos.isEmpty() ? null : getReportInfos(0);
	}

	public void setDataSetInfo(Vector v, int index) {
		getRSDInfoForRptSet(index).setDataSetInfo(v);
	}

	public Vector[] getDataSetInfos() {
		Vector[] v = new Vector[rptSetInfos.size()];
		for (int i = 0; i < v.length; i++)
			v[i] = getRSDInfoForRptSet(i).getDataSetInfo();
		return v;
	}

	public void setResultSet(Map m, int index) {
		getRSDInfoForRptSet(index).setResultSet(m);
	}

	public Map[] getResultSet() {
		Map[] m = new Map[rptSetInfos.size()];
		for (int i = 0; i < m.length; i++)
			m[i] = getRSDInfoForRptSet(i).getResultSet();
		return m;
	}

	public void setBindInfo(Map m, int index) {
		getRSDInfoForRptSet(index).setBindInfo(m);
	}

	public Map[] getBindInfos() {
		Map[] m = new Map[rptSetInfos.size()];
		for (int i = 0; i < m.length; i++)
			m[i] = getRSDInfoForRptSet(i).getBindInfo();
		return m;
	}

	public void setCLSInfo(Map m, int index) {
		getRSDInfoForRptSet(index).setCLSInfo(m);
	}

	public Map[] getCLSInfo() {
		Map[] m = new Map[rptSetInfos.size()];
		for (int i = 0; i < m.length; i++)
			m[i] = getRSDInfoForRptSet(i).getCLSInfo();
		return m;
	}

	public void setFilterControlNames(int index, String rptName, String[] names) {
		getRSDInfoForRptSet(index).setFilterControlNames(rptName, names);
	}

	public void setFilterControlValue(int index, String rptName, String controlName, String[] values) {
		getRSDInfoForRptSet(index).setFilterControlValue(rptName, controlName, values);
	}

	public void setParameterFormNames(int index, String rptName, String[] names) {
		getRSDInfoForRptSet(index).setParameterFormNames(rptName, names);
	}

	public void setParameterFormValue(int index, String rptName, String formName, String paramName, String[] values) {
		getRSDInfoForRptSet(index).setParameterFormValue(rptName, formName, paramName, values);
	}

	public String[] getParameterFormValue(int index, String rptName, String formName, String paramName) {
		return getRSDInfoForRptSet(index).getParameterFormValue(rptName, formName, paramName);
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public void setUniverse(JetUUniverse u) {
		universe = u;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String id) {
		userId = id;
	}

	/** Parameter name to the values the run used. */
	public Map getParameter() {
		return parameter;
	}

	public void setParameter(Map m) {
		parameter = m;
	}

	public void setDeniedBLNames(int type, String[] names) {
		if (names == null)
			deniedBLNames.remove(Integer.valueOf(type));
		else
			deniedBLNames.put(Integer.valueOf(type), names);
	}

	public String[] getDeniedBLNames(int type) {
		return (String[]) deniedBLNames.get(Integer.valueOf(type));
	}

	public Hashtable getImgMappingTable() {
		return imgMappingTable;
	}

	public void setImgMappingTable(Hashtable h) {
		imgMappingTable = h;
	}

	public void setPictureNames(String rptName, String viewName, Vector names) {
		if (names == null)
			pictureNames.remove(rptName + "/" + viewName);
		else
			pictureNames.put(rptName + "/" + viewName, names);
	}

	public void setHighPrecision(String rptName, String viewName, boolean b) {
		highPrecision.put(rptName + "/" + viewName, Boolean.valueOf(b));
	}

	public boolean isHighPrecision(String rptName, String viewName) {
		return Boolean.TRUE.equals(highPrecision.get(rptName + "/" + viewName));
	}

	/** Places the sub report instName (run as index) in view rptName/viewName of the set at parentIndex. */
	public void addIndexOfParentIndex(int parentIndex, String rptName, String viewName, String instName, int index) {
		indexInfo.addElement(new Object[] { Integer.valueOf(parentIndex), rptName, viewName, instName,
				Integer.valueOf(index) });
	}

	public Vector getIndexInfo() {
		return indexInfo;
	}

	public void clearMem() {
		for (int i = 0; i < rptSetInfos.size(); i++)
			getRSDInfoForRptSet(i).clearMem();
		rptSetInfos.removeAllElements();
		pictureNames.clear();
		highPrecision.clear();
		indexInfo.removeAllElements();
		parameter = null;
		imgMappingTable = null;
	}
}

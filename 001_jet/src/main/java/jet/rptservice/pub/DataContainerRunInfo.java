package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.groupengine.GroupModel;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.universe.JetUFormula;

/**
 * What a run of the structure engine keeps of one data container: its name, its direct and full
 * template infos, what its query needs (db fields, parameters, the pass 1, constant, global and
 * on-the-fly formulas it uses), the formula classes its query runs with, its group structure and
 * the group model its data was grouped with, and whether a query can be run for it.
 */
public class DataContainerRunInfo {

	private String name;
	private DataContainerFullInfo fullInfo;
	private DataContainerDirectInfo directInfo;
	private GroupModel groupModel;
	private Object groupInfo;
	private Vector dbFieldsSelf;
	private Vector dbFields = new Vector();
	private Vector parameters = new Vector();
	private Vector pass1Formulas = new Vector();
	private Vector constFormulas = new Vector();
	private Vector globalFormulas = new Vector();
	private Hashtable flyFormulas = new Hashtable();
	private JavaFormulaContainer javaFormula;
	private boolean getQuery = true;

	public DataContainerRunInfo(String name, DataContainerFullInfo fullInfo, DataContainerDirectInfo directInfo) {
		this.name = name;
		this.fullInfo = fullInfo;
		this.directInfo = directInfo;
	}

	public String getInstName() {
		return directInfo != null ? directInfo.getInstName() : name;
	}

	public String getDataSourceName() {
		return directInfo == null ? null : directInfo.getDataSourceName();
	}

	public String getQueryName() {
		return directInfo == null ? null : directInfo.getQueryName();
	}

	public String getBLName() {
		return directInfo == null ? null : directInfo.getBLName();
	}

	public int getDataSetType() {
		return directInfo == null ? -1 : directInfo.getDataSetType();
	}

	public int getSopeType() {
		return directInfo == null ? 0 : directInfo.getScopeType();
	}

	public GroupModel getGroupModel() {
		return groupModel;
	}

	public void setGroupInfo(Object info) {
		groupInfo = info;
	}

	public void setDbFields_self(Vector fields) {
		dbFieldsSelf = fields;
	}

	public void addDbField(String name) {
		if (!dbFields.contains(name))
			dbFields.addElement(name);
	}

	public Vector getDbFields() {
		return dbFields;
	}

	public void addParameter(String name) {
		if (!parameters.contains(name))
			parameters.addElement(name);
	}

	public void addPass1Formula(JetRptFormula f) {
		if (f != null && !pass1Formulas.contains(f))
			pass1Formulas.addElement(f);
	}

	public void addConstFormula(JetRptFormula f) {
		if (f != null && !constFormulas.contains(f))
			constFormulas.addElement(f);
	}

	public void addGlobalFormula(JetRptFormula f) {
		if (f != null && !globalFormulas.contains(f))
			globalFormulas.addElement(f);
	}

	public void addFlyFormula(String mappingName, JetUFormula f) {
		if (mappingName != null && f != null)
			flyFormulas.put(mappingName, f);
	}

	public JavaFormulaContainer getJavaFormula() {
		return javaFormula;
	}

	public void setJavaFormula(JavaFormulaContainer c) {
		javaFormula = c;
	}

	public boolean canGetQuery() {
		return getQuery;
	}

	public void setGetQuery(boolean b) {
		getQuery = b;
	}
}

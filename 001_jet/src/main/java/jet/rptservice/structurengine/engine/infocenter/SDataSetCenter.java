package jet.rptservice.structurengine.engine.infocenter;

import java.util.Hashtable;
import java.util.Vector;

import jet.formula.JavaFormula;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.pub.JRecordSecurityContainer;

/**
 * The structure engine's center of one data set: the data set with its data source and query, the
 * names the views map from it by kind (0 db fields, 1 pass 1 formulas, 2 join fields, 3 global
 * formulas, 4 constant fields), its join path, the report's CF and on-the-fly formulas with their
 * compiled classes, the dynamic query info and the record security its query runs with.
 */
public class SDataSetCenter {

	private String rptSetInstName;
	private JetRptDataSet dataSet;
	private Hashtable mappingNames = new Hashtable();
	private String[] joinPathNames;
	private Vector constantPass1Formulas = new Vector();
	private Hashtable cfFormulas = new Hashtable();
	private Hashtable flyFormulas = new Hashtable();
	private JavaFormula javaFormula;
	private JavaFormula[] cfJavaFormulas;
	private JavaFormula[] flyJavaFormulas;
	private IDynamicQueryInfo dynamicQueryInfo;
	private JRecordSecurityContainer secContainer;

	public SDataSetCenter(String rptSetInstName, JetRptDataSet dataSet) {
		this.rptSetInstName = rptSetInstName;
		this.dataSet = dataSet;
	}

	public String getRptSetInstName() {
		return rptSetInstName;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	public String getDataSetName() {
		return dataSet.getName();
	}

	public int getDataSetType() {
		return dataSet.getDatasetType();
	}

	public String getDataSourceName() {
		return dataSet.getDataSourceName();
	}

	public String getQueryName() {
		return dataSet.getQueryName();
	}

	/** The names mapped of a kind, or null when none. */
	public String[] getMappingNames(int kind) {
		return (String[]) mappingNames.get(Integer.valueOf(kind));
	}

	public void setMappingNames(int kind, String[] names) {
		if (names == null)
			mappingNames.remove(Integer.valueOf(kind));
		else
			mappingNames.put(Integer.valueOf(kind), names);
	}

	public String[] getJoinPathNames() {
		return joinPathNames;
	}

	public Vector getConstantPass1Formulas() {
		return constantPass1Formulas;
	}

	public Hashtable getCFFormulas() {
		return cfFormulas;
	}

	public Hashtable getFlyFormulas() {
		return flyFormulas;
	}

	public JavaFormula getJavaFormula() {
		return javaFormula;
	}

	public JavaFormula[] getCFJavaFormulas() {
		return cfJavaFormulas;
	}

	public JavaFormula[] getFlyJavaFormulas() {
		return flyJavaFormulas;
	}

	public IDynamicQueryInfo getDynamicQueryInfo() {
		return dynamicQueryInfo;
	}

	public void setDynamicQueryInfo(IDynamicQueryInfo info) {
		dynamicQueryInfo = info;
	}

	public JRecordSecurityContainer getSecContainer() {
		return secContainer;
	}

	public void setSecContainer(JRecordSecurityContainer c) {
		secContainer = c;
	}
}

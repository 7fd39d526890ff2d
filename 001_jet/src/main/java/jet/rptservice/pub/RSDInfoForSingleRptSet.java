package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.reportset.JetRptReportSet;

/**
 * What an RSD holds of one report set of the run (the main set under index 0, each sub report's
 * set under its RSD index): the set and its name, its reports with their views, the data sets it
 * fetched with their records and bind information, and the values of its filter controls and
 * parameter forms.
 */
public class RSDInfoForSingleRptSet {
	private String rptSetName;
	private JetRptReportSet rptSet;
	private Map reportInfo;
	private Vector dataSetInfo;
	private Map resultSet;
	private Map bindInfo;
	private Map clsInfo;
	private Hashtable filterControlNames = new Hashtable();
	private Hashtable filterControlValues = new Hashtable();
	private Hashtable parameterFormNames = new Hashtable();
	private Hashtable parameterFormValues = new Hashtable();

	public String getRptSetName() {
		return rptSetName;
	}

	public void setRptSetName(String name) {
		rptSetName = name;
	}

	public JetRptReportSet getRptSet() {
		return rptSet;
	}

	public void setRptSet(JetRptReportSet set) {
		rptSet = set;
	}

	/** Report name to the Vector of its view names. */
	public Map getReportInfo() {
		return reportInfo;
	}

	public void setReportInfo(Map m) {
		reportInfo = m;
	}

	/** The names of the data sets fetched. */
	public Vector getDataSetInfo() {
		return dataSetInfo;
	}

	public void setDataSetInfo(Vector v) {
		dataSetInfo = v;
	}

	/** Data set name to its records (a java.sql.ResultSet). */
	public Map getResultSet() {
		return resultSet;
	}

	public void setResultSet(Map m) {
		resultSet = m;
	}

	/** Data set name to its {mapping name, column name} pairs. */
	public Map getBindInfo() {
		return bindInfo;
	}

	public void setBindInfo(Map m) {
		bindInfo = m;
	}

	public Map getCLSInfo() {
		return clsInfo;
	}

	public void setCLSInfo(Map m) {
		clsInfo = m;
	}

	public void setFilterControlNames(String rptName, String[] names) {
		filterControlNames.put(rptName, names);
	}

	public void setFilterControlValue(String rptName, String controlName, String[] values) {
		filterControlValues.put(rptName + "/" + controlName, values);
	}

	public void setParameterFormNames(String rptName, String[] names) {
		parameterFormNames.put(rptName, names);
	}

	public void setParameterFormValue(String rptName, String formName, String paramName, String[] values) {
		parameterFormValues.put(rptName + "/" + formName + "/" + paramName, values);
	}

	public String[] getParameterFormValue(String rptName, String formName, String paramName) {
		return (String[]) parameterFormValues.get(rptName + "/" + formName + "/" + paramName);
	}

	public void clearMem() {
		rptSet = null;
		reportInfo = null;
		dataSetInfo = null;
		resultSet = null;
		bindInfo = null;
		clsInfo = null;
		filterControlNames.clear();
		filterControlValues.clear();
		parameterFormNames.clear();
		parameterFormValues.clear();
	}
}

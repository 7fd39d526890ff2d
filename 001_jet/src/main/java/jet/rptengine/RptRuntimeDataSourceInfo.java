package jet.rptengine;

import java.util.Hashtable;

/**
 * The formula classes a run loaded for one data source: the report's common formulas, and the
 * on-the-fly formulas of each query and business logic (or view).
 */
public class RptRuntimeDataSourceInfo {
	private String dataSourceName;
	private Class cfJavaFormulaClass;
	// query name + '.' + business logic name -> Class
	private Hashtable flyJavaFormulaClasses = new Hashtable();

	public RptRuntimeDataSourceInfo(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public Class getCFJavaFormulaClass() {
		return cfJavaFormulaClass;
	}

	public void setCFJavaFormulaClass(Class c) {
		cfJavaFormulaClass = c;
	}

	public Class getFlyJavaFormulaClass(String queryName, String blName) {
		return (Class) flyJavaFormulaClasses.get(queryName + "." + blName);
	}

	public void setFlyJavaFormulaClass(String queryName, String blName, Class c) {
		if (c == null)
			flyJavaFormulaClasses.remove(queryName + "." + blName);
		else
			flyJavaFormulaClasses.put(queryName + "." + blName, c);
	}
}

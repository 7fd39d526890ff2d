package jet.rptengine;

import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;

/**
 * What a run keeps of one data source of the catalog: the class of the catalog's formulas, and
 * the scope of global variables that all the data source's formulas share.
 */
public class RuntimeDataSourceInfo {

	private String dataSourceName;
	private Class javaFormulaClass;
	private IGlobalVariableScopeImpl scope;

	public RuntimeDataSourceInfo(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public Class getJavaFormulaClass() {
		return javaFormulaClass;
	}

	public void setJavaFormulaClass(Class c) {
		javaFormulaClass = c;
	}

	public IGlobalVariableScopeImpl getIGlobalVariableScope() {
		return scope;
	}

	public void setIGlobalVariableScope(IGlobalVariableScopeImpl s) {
		scope = s;
	}
}

/*
 * Holds a raw data query that is built step by step: the constructor takes only the id, and
 * setters then supply the data description, formula, special fields, option, parameters, sorter
 * and report settings. Only some of these can be read back through getters. The query type is
 * always RAW_DATA_QUERY.
 */
package jet.dataengine8.query;

import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.QueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.formula.JavaFormula;

/**
 * The dynamic raw data query of the data engine: records described at run time by a data
 * description, the formulas they compute and the special fields those read.
 */
public class DynamicQuery implements JDynamicQuery {

	private final int queryId;
	/**
	 * Nothing in the class assigns another value, so getRawDataId always returns -1.
	 */
	private int rawDataId = -1;
	private DataDescription dataDescription;
	private JavaFormula javaFormula;
	private SpecialFields specialFields;
	/**
	 * Both start as fresh defaults. Their setters replace null with a new default, so the getters
	 * never return null.
	 */
	private ParameterValueList parameterValues = new ParameterValueList();
	private QueryOption queryOption = new QueryOption();
	/**
	 * Stored as the array given, without copying.
	 */
	private String[] mappingNames;
	private boolean batchRun;
	private ISortExpression sorter;

	public DynamicQuery(int queryId) {
		this.queryId = queryId;
	}

	public int getQueryId() {
		return queryId;
	}

	public int getQueryType() {
		return RAW_DATA_QUERY;
	}

	public int getRawDataId() {
		return rawDataId;
	}

	public DataDescription getDataDescription() {
		return dataDescription;
	}

	public void setDataDescription(DataDescription description) {
		this.dataDescription = description;
	}

	public JavaFormula getJavaFormula() {
		return javaFormula;
	}

	public void setJavaFormula(JavaFormula javaFormula) {
		this.javaFormula = javaFormula;
	}

	public SpecialFields getSpecialFields() {
		return specialFields;
	}

	public void setSpecialFields(SpecialFields specialFields) {
		this.specialFields = specialFields;
	}

	private jet.server.api.SecurityContext securityContext;

	public void setSecurityContext(jet.server.api.SecurityContext securityContext) {
		this.securityContext = securityContext;
	}

	public ParameterValueList getParameterValues() {
		return parameterValues;
	}

	public QueryOption getQueryOption() {
		return queryOption;
	}

	/** The option of the query; null puts back the default one (no record limit). */
	public void setOption(QueryOption option) {
		// Replacing null keeps getQueryOption from ever returning null.
		this.queryOption = option == null ? new QueryOption() : option;
	}

	public void setParameterValues(ParameterValueList values) {
		// As with the option, null becomes an empty parameter list.
		this.parameterValues = values == null ? new ParameterValueList() : values;
	}

	public void setMappingNames(String[] mappingNames) {
		this.mappingNames = mappingNames;
	}

	public void setBatchRun(boolean batchRun) {
		this.batchRun = batchRun;
	}

	public void setSorter(ISortExpression sorter) {
		this.sorter = sorter;
	}

	/**
	 * These three fields are stored as given by their setters, and the class has no getters for
	 * them.
	 */
	private java.util.Hashtable reportFormulas;
	private jet.dataengine.api.expression.tuple.IBooleanExpression filters;
	private java.util.Vector pass1Formulas;

	public void setReportFormulas(java.util.Hashtable formulas) {
		reportFormulas = formulas;
	}

	public void setFilters(jet.dataengine.api.expression.tuple.IBooleanExpression filters) {
		this.filters = filters;
	}

	public void setPass1Formulas(java.util.Vector formulas) {
		pass1Formulas = formulas;
	}
}

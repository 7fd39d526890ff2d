package jet.dataengine8.query;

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
	private int rawDataId = -1;
	private DataDescription dataDescription;
	private JavaFormula javaFormula;
	private SpecialFields specialFields;
	private ParameterValueList parameterValues = new ParameterValueList();
	private QueryOption queryOption = new QueryOption();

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

	public void setRawDataId(int rawDataId) {
		this.rawDataId = rawDataId;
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

	public ParameterValueList getParameterValues() {
		return parameterValues;
	}

	public QueryOption getQueryOption() {
		return queryOption;
	}
}

package jet.dataengine.api.query;

import jet.formula.JavaFormula;

/**
 * A query for the records of a data source, with the formulas its records compute and the
 * special fields (user, dates) those formulas read.
 */
public interface JRawDataQuery extends JQuery {

	/** The id the data service gave the raw data when the query was sent. */
	public int getRawDataId();

	public JavaFormula getJavaFormula();

	public SpecialFields getSpecialFields();
}

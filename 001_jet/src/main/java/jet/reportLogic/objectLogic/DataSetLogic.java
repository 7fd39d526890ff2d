package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.reportset.DataSet;
import jet.universe.JetUQueriable;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * The logic of a report set's data sets: the catalog query and business logic they run on and
 * the parameters they refer to.
 */
public interface DataSetLogic {

	/** The business logic of the catalog query the data set runs on; null when it has none. */
	public JBusinessLogic getBusinessLogic(DataSet dataSet);

	public JBusinessLogic getBusinessLogic(JetUQueriable queriable);

	/** The names of the catalog parameters the data set's query refers to. */
	public Vector getParameterNamesInDataset(DataSet dataSet);

	/** The names of the parameters the data set uses to fetch its records. */
	public Vector getUsedParameterNames(DataSet dataSet);

	/** The node of the data set's business logic with that (qualified) name; null when none. */
	public jet.universe.businesslogic.BLNode getRefDataElement(DataSet dataSet, String name);

	/**
	 * The catalog parameters the data set's query refers to, name to JetUParameter; with
	 * cascade, also the parameters a cascading one's previous levels name.
	 */
	public java.util.Hashtable getParametersInDataset(DataSet dataSet, boolean cascade);

	/** The database (data source) of the catalog that holds the queriable; null when none. */
	public jet.universe.JetUDatabase getDatabase(JetUQueriable queriable);

	/** The name of the queriable in its data source. */
	public String getQueryName(JetUQueriable queriable);

	/** The business view of the query of that data source; null when it has none. */
	public jet.universe.businesslogic.JBusinessView getBusinessView(jet.universe.JetUUniverse universe, String dataSourceName, String queryName);

	/**
	 * The default format pattern of a field shown with an aggregate function (null: as it is),
	 * for a mapping name of the data set's query or for a resource (catalog entity or node).
	 */
	public String getDefaultFormat(DataSet dataSet, String mappingName, String aggFunc);

	public String getDefaultFormat(Object resource, String aggFunc);

	/** The default horizontal alignment name (EnumerationConstant.ALIGNMENT_HOR_STR_NAMES) of such a field. */
	public String getDefaultHAlignment(DataSet dataSet, String mappingName, String aggFunc);

	public String getDefaultHAlignment(Object resource, String aggFunc);

	/** The default vertical alignment name (EnumerationConstant.ALIGNMENT_VER_STR_NAMES) of such a field. */
	public String getDefaultVAlignment(DataSet dataSet, String mappingName, String aggFunc);

	public String getDefaultVAlignment(Object resource, String aggFunc);

	/** The SQL type an aggregate function gives over values of the type. */
	public int getFuncSqlType(String function, int sqlType);
}

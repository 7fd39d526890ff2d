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

	/**
	 * The values of the named style properties (font, size, alignments ...) of a resource (a
	 * catalog entity), by property name; properties the resource lacks are left out. onlySet
	 * leaves out empty values too.
	 */
	public java.util.Hashtable getFieldStyleProps(Object resource, Vector propNames, boolean onlySet);

	/** Sets the field's properties to the values (property name to unit string). */
	public void setFieldStyleProps(jet.report.JetRptField field, java.util.Hashtable props);

	/**
	 * Gives a field the style of the resource it shows: the resource's font, size and colours
	 * where it has them, and the default format and alignments of its values as the aggregate
	 * function turns them.
	 */
	public void setFieldStyle(Object resource, String aggFunc, jet.report.JetRptField field);

	/** The data containers of the data set's report set that take their data from the data set. */
	public Vector getDataContainers(jet.reportset.JetRptDataSet dataSet);

	/**
	 * The SQL type of a column of a query: name is a business-logic name when fromBl, else the
	 * name of a catalog resource (a field or a parameter); text when it is not found.
	 */
	public int getDataSqlType(jet.universe.JetUUniverse universe, String dataSourceName, String queryName,
			boolean fromBl, String name);

	/** The SQL type of the column grouping the group a group-name system field lies in; text outside a group. */
	public int getDataSqlTypeForGroupName(jet.universe.JetUUniverse universe, jet.reportset.JetRptReport report,
			jet.report.JetRptSystemField field);

	/** The format patterns offered for the values of the resource as the aggregate function turns them, the default one first. */
	public Vector getDataFormat(Object resource, String aggFunc);

	/** Whether a group (group panel or table group) groups by a business-logic field (its BLColumnName is set). */
	public boolean isFromBl(jet.report.JetRptObject group);

	/**
	 * The node a business-logic qualified name stands for in the scope of a data set: the
	 * report's on-the-fly formulas, then the business logic (scopeType 1) or view (2) of the
	 * data source's query; null when none.
	 */
	public jet.universe.businesslogic.BLNode getRefDataElementByBLQualifyName(jet.universe.JetUUniverse universe,
			jet.ireport.IReport report, String dataSourceName, String queryName, String blName, int scopeType, String name);

	/** The catalog resource a business-logic element refers to (by its mapping name); null when none. */
	public jet.universe.JetUResourceEntity getResourceEntity(jet.universe.JetUUniverse universe, jet.ireport.IReport report,
			String dataSourceName, String queryName, String blName, int scopeType,
			jet.universe.businesslogic.DataElementInfo element);

	/** The catalog resource of a name: a business-logic qualified name when bl, else a resource name of the query. */
	public jet.universe.JetUResourceEntity getResourceEntity(jet.universe.JetUUniverse universe, jet.ireport.IReport report,
			String dataSourceName, String queryName, String blName, int scopeType, String name, boolean bl);

	/** The catalog formula an on-the-fly formula of the report stands on; null when none. */
	public jet.universe.JetUResourceEntity getResourceEntity(jet.universe.JetUUniverse universe, jet.ireport.IReport report,
			String dataSourceName, String queryName, String blName, int scopeType,
			jet.report.onTheFlyFormula.JetRptFlyFormula formula);

	/** The names of the resources of the data set's query (fields, formulas, summaries), in order. */
	public Vector getResourceNames(jet.reportset.JetRptDataSet dataSet);

	/** The names of the data fields of the data set's query (no formulas, parameters or summaries). */
	public Vector getDbFieldNames(jet.reportset.JetRptDataSet dataSet);

	/** The names of the formulas of the data set's query. */
	public Vector getFormulaNames(jet.reportset.JetRptDataSet dataSet);

	/** The qualified names of the business-logic elements of the data set that refer to data fields. */
	public Vector getBlColumnNamesForDbField(jet.reportset.JetRptDataSet dataSet);

	/** The qualified names of the business-logic elements of the data set that refer to formulas. */
	public Vector getBlColumnNamesForFml(jet.reportset.JetRptDataSet dataSet);

	/** Every data element (DataElementInfo) of the business logic, categories searched through, in order. */
	public Vector getAllBlNodes(JBusinessLogic bl);

	/** The business logic of the query of the data source; null when it has none. */
	public JBusinessLogic getBusinessLogic(jet.universe.JetUUniverse universe, String dataSourceName, String queryName);

	/** The SQL type of the values of a business-logic element in the scope (as its aggregate function turns them for a measure). */
	public int getDataSqlType(jet.universe.JetUUniverse universe, jet.report.onTheFlyFormula.Scope scope,
			jet.universe.businesslogic.DataElementInfo element);

	/** The default format of a resource of the query, as the aggregate function (null for none) turns it; null when none. */
	public String getDataFormat(jet.universe.JetUUniverse universe, String dataSourceName, String queryName, String aggFunc,
			String mappingName);

	/**
	 * The formats offered for a column of a data set (the default one first), the column named by
	 * its mapping name or, in a business logic (blName), by its qualified name.
	 */
	public Vector getDataFormat(jet.reportset.JetRptReport view, jet.universe.JetUUniverse universe, String dataSourceName,
			String queryName, String blName, int resourceType, String column, boolean olap);

	/**
	 * The style properties (getFieldStyleProps) of the resource a display name stands for in the
	 * query: propNames null for all the field style properties.
	 */
	public java.util.Hashtable getFieldStyleProps(jet.universe.JetUUniverse universe, String dataSourceName, String queryName,
			String name, boolean onlySet, Vector propNames, boolean fromBl);
}

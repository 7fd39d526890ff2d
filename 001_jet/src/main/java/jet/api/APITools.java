package jet.api;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.DataElementInfo;

/**
 * Helpers over a CatalogAPI: the handles of the dimensions, detail columns, measures,
 * parameters and special fields of a business view, and the values of a column.
 */
public class APITools
{
	/** The special fields a filter can use (the report's system values). */
	public static final String[] SPECIAL_FIELDS = {"User Name", "Print Date", "Print Time"};

	public static String[] getBLDimensionHandlesByUser(CatalogAPI api, String handle, String user)
	{
		return api.childHandles(handle, BLNodeInformation.DIMENSION);
	}

	/** The dimensions under a node of a business view (the view itself for no node). */
	public static String[] getBLDimensionHandlesByUser(CatalogAPI api, String bv, String handle, String user)
	{
		return api.childHandles(handle == null ? bv : handle, BLNodeInformation.DIMENSION);
	}

	public static String[] getBLDetailHandlesByUser(CatalogAPI api, String handle, String user)
	{
		return api.childHandles(handle, BLNodeInformation.DETAIL);
	}

	public static String[] getBLDetailHandlesByUser(CatalogAPI api, String bv, String handle, String user)
	{
		return api.childHandles(handle == null ? bv : handle, BLNodeInformation.DETAIL);
	}

	public static String[] getBLMeasureHandlesByUser(CatalogAPI api, String bv, String handle, String user)
	{
		return api.childHandles(handle == null ? bv : handle, BLNodeInformation.MEASURE);
	}

	/** The names of the catalog's parameters (of the data source when one is named). */
	public static String[] getParameterHandles(CatalogAPI api, String dataSource, String handle)
	{
		Vector ps = api.getUniverse() == null ? null
				: dataSource == null ? api.getUniverse().getParameters() : api.getUniverse().getParameters(dataSource);
		Vector out = new Vector();
		for (int i = 0; ps != null && i < ps.size(); i++)
			if (ps.elementAt(i) instanceof JetUParameter)
				out.add(((JetUParameter) ps.elementAt(i)).getResourceName());
		return (String[]) out.toArray(new String[out.size()]);
	}

	public static String[] getSpecialFields(CatalogAPI api, String dataSource, String handle)
	{
		return (String[]) SPECIAL_FIELDS.clone();
	}

	public static IExpressionFactory getIExpressionFactory(CatalogAPI api, String dataSource, String bv)
			throws ConditionException
	{
		return ExpressionFactoryCreator.getIExpressionFactory();
	}

	public static Vector[] getValues(CatalogAPI api, String bv, String handle, Properties prop) throws Exception
	{
		return getValues(api, bv, handle, null, prop);
	}

	/**
	 * The distinct values of the column behind a node of a business view, in order, as {values}:
	 * read over JDBC from the column's table with the connection that the provider in prop
	 * (CONNECTIONINFOPROVIDER) gives the column's data source (jrs.jdbc_url, jrs.ds_user,
	 * jrs.ds_pswd). Dates and numbers are formatted with inputFormat when one is given.
	 */
	public static Vector[] getValues(CatalogAPI api, String bv, String handle, String inputFormat, Properties prop)
			throws Exception
	{
		JetUResourceEntity e = api.getEntity(handle);
		String mapping = e instanceof DataElementInfo ? ((DataElementInfo) e).getRefMappingName() : handle;
		JetUResourceEntity ref = api.getUniverse().getAnyResourceByName(mapping);
		if (!(ref instanceof JetUDBField))
			return new Vector[] {new Vector()};
		JetUDBField field = (JetUDBField) ref;
		Object p = field.getParent();
		while (p instanceof JetUResourceEntity && !(p instanceof JetUDatabase))
			p = ((JetUResourceEntity) p).getParent();
		ConnectionInfoProvider provider = prop == null ? null : (ConnectionInfoProvider) prop.get("CONNECTIONINFOPROVIDER");
		Properties conn = provider == null || !(p instanceof JetUDatabase) ? null
				: provider.getConnectionInfo(((JetUDatabase) p).getResourceName());
		if (conn == null || conn.getProperty("jrs.jdbc_url") == null)
			throw new java.sql.SQLException("no connection for the data source of " + handle);
		Vector values = new Vector();
		java.text.Format format = null;
		if (inputFormat != null && inputFormat.length() > 0)
			format = field.getSqlType() == java.sql.Types.DATE || field.getSqlType() == java.sql.Types.TIMESTAMP
					|| field.getSqlType() == java.sql.Types.TIME ? new java.text.SimpleDateFormat(inputFormat)
					: new java.text.DecimalFormat(inputFormat);
		String sql = "SELECT DISTINCT " + field.getColumnName() + " FROM " + field.getTableName() + " ORDER BY 1";
		try (Connection c = DriverManager.getConnection(conn.getProperty("jrs.jdbc_url"), conn.getProperty("jrs.ds_user"),
				conn.getProperty("jrs.ds_pswd")); PreparedStatement st = c.prepareStatement(sql); ResultSet rs = st.executeQuery()) {
			while (rs.next()) {
				Object v = rs.getObject(1);
				if (v == null)
					continue;
				values.add(format != null && (v instanceof Number || v instanceof java.util.Date) ? format.format(v) : v.toString());
			}
		}
		return new Vector[] {values};
	}
}

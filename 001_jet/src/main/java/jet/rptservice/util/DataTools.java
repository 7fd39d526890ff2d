package jet.rptservice.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import jet.dataengine.api.query.MappingNameBindInfo;
import jet.universe.JetUDBField;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

/**
 * Helpers for the records a caller hands the engine as a result set: binding its columns to the
 * mapping names of a data source.
 */
public class DataTools {

	private DataTools() {
	}

	/** Whether any of the where portion, search key or security where is a non-blank text. */
	public static boolean hasWhereStr(String wherePortion, String searchKey, String securityWhere) {
		return notBlank(wherePortion) || notBlank(searchKey) || notBlank(securityWhere);
	}

	private static boolean notBlank(String s) {
		return s != null && s.trim().length() > 0;
	}

	/**
	 * Binds the result set's columns by name: each mapping name to the column of the same label
	 * (case ignored; names without a column are left out). With no mapping names, every column is
	 * bound under the name of the query's field it matches, else under its own label.
	 */
	public static MappingNameBindInfo[] getMappingNameBindInfos(ResultSet rs, String[] mappingNames,
			JetUUniverse universe, String dataSourceName, String queryName) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		Vector binds = new Vector();
		if (mappingNames != null) {
			for (int i = 0; i < mappingNames.length; i++) {
				for (int c = 1; c <= md.getColumnCount(); c++) {
					if (md.getColumnLabel(c).equalsIgnoreCase(mappingNames[i])) {
						binds.addElement(new MappingNameBindInfo(mappingNames[i], c));
						break;
					}
				}
			}
		} else {
			JetUQueriable q = universe == null ? null : universe.getQueriableByResourceName(dataSourceName, queryName);
			Vector fields = q == null ? new Vector() : q.getFields();
			for (int c = 1; c <= md.getColumnCount(); c++) {
				String name = md.getColumnLabel(c);
				for (int i = 0; i < fields.size(); i++) {
					String f = ((JetUDBField) fields.elementAt(i)).getResourceName();
					if (f.equalsIgnoreCase(name)) {
						name = f;
						break;
					}
				}
				binds.addElement(new MappingNameBindInfo(name, c));
			}
		}
		return (MappingNameBindInfo[]) binds.toArray(new MappingNameBindInfo[binds.size()]);
	}

	/** Binds by the caller's rows {mapping name, column name or 1-based index}. */
	public static MappingNameBindInfo[] getMappingNameBindInfos(String[][] bindInfo, ResultSet rs) throws SQLException {
		MappingNameBindInfo[] binds = new MappingNameBindInfo[bindInfo.length];
		for (int i = 0; i < bindInfo.length; i++) {
			int index;
			try {
				index = Integer.parseInt(bindInfo[i][1].trim());
			} catch (NumberFormatException e) {
				index = rs.findColumn(bindInfo[i][1]);
			}
			binds[i] = new MappingNameBindInfo(bindInfo[i][0], index);
		}
		return binds;
	}

	/**
	 * The join paths an on-demand data set could take to reach its used fields, when it has to
	 * choose one (more than one) or may take a default one (exactly one). A catalog query here
	 * joins its tables in its own SQL, so its fields need no path beyond the ones the data set
	 * already names: the answer is empty for a query of the catalog whose fields hold every used
	 * name, and a query the catalog lacks or a name it can't reach is an error.
	 */
	public static String[] chkJoinPath(JetUUniverse universe, String dataSourceName, String queryName,
			String[] joinPaths, String[] usedNames) throws jet.universe.businesslogic.BLException {
		JetUQueriable q = universe == null ? null : universe.getQueriableByResourceName(dataSourceName, queryName);
		if (q == null)
			throw new jet.universe.businesslogic.BLException("no query " + dataSourceName + "." + queryName);
		for (int i = 0; usedNames != null && i < usedNames.length; i++)
			if (usedNames[i] != null && q.getSQLType(usedNames[i]) == null
					&& universe.getResourceByName(dataSourceName, queryName, usedNames[i]) == null)
				throw new jet.universe.businesslogic.BLException("no join path to " + usedNames[i] + " in " + queryName);
		return new String[0];
	}

	/** The records of the data source's query over an open connection. */
	public static jet.dataengine.api.query.DataDescription genDataDescription(java.sql.Connection connection) {
		return jet.dataengine.api.query.DataDescription.create(connection, null, null, null, null, null, null);
	}

	/** The records of the data source's query over a connection opened from driver, URL, user and password. */
	public static jet.dataengine.api.query.DataDescription genDataDescription(JetUUniverse universe, String dataSourceName,
			String jdbcDriver, String url, String user, String password) {
		return jet.dataengine.api.query.DataDescription.create(jdbcDriver, url, user, password, null, dataSourceName, null, null,
				null, null);
	}

	/**
	 * The join paths the fields of the query are joined along: the data set's own, then those
	 * chkJoinPath adds for the fields, each once.
	 */
	public static String[] getJoins(JetUUniverse universe, String dataSourceName, String queryName, String[] fields,
			String[] joinNames) throws jet.universe.businesslogic.BLException {
		Vector v = new Vector();
		String[] more = chkJoinPath(universe, dataSourceName, queryName, joinNames, fields);
		String[][] all = { joinNames, more };
		for (int i = 0; i < all.length; i++)
			for (int j = 0; all[i] != null && j < all[i].length; j++)
				if (!v.contains(all[i][j]))
					v.addElement(all[i][j]);
		return (String[]) v.toArray(new String[v.size()]);
	}
}

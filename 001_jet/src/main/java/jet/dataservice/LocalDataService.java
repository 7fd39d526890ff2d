package jet.dataservice;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.QueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.datasource.InputStreamFactory;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JGoToInfo;
import jet.dataservice.api.JSortInfo;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.JQueryFactory;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.DataEngineInfo;

/**
 * STAND-IN for the product's data service (the query engine that fetches, caches, sorts and
 * groups records): it runs a data source query of a catalog over plain JDBC. The SQL of the catalog
 * query (or SELECT * of the table) is run with the query's where portion added, each @parameter it
 * refers to bound to the parameter's value, and at most the query's record limit; the records are
 * kept in memory under the query's raw data id until the query is closed. A dynamic query gives
 * the rows of its data description's result set, or runs the catalog query over the connection
 * the description gives (an open one, or a driver and URL). Demand queries are not run. As the
 * server's data service it runs the queries of the catalogs registered with it, by key.
 */
public class LocalDataService implements JDataService, JQueryFactory, jet.server.service.ManagedService {
	private JetUUniverse catalog;
	/** the registered catalogs by key */
	private Hashtable catalogs = new Hashtable();
	/** the number of registrations of each key */
	private Hashtable registrations = new Hashtable();
	private Hashtable results = new Hashtable();
	private int nextId = 1;
	private Hashtable queries = new Hashtable();

	/** A service for the queries of one catalog. */
	public LocalDataService(JetUUniverse catalog) {
		this.catalog = catalog;
	}

	/** The server's data service (started by JRServerStart): it runs the queries of the catalogs registered with it. */
	public LocalDataService() {
	}

	public void init(jet.server.service.ServiceEnv env) {
	}

	public void start() {
	}

	/** Forgets the records and the catalogs. */
	public synchronized void stop() {
		results.clear();
		queries.clear();
		catalogs.clear();
		registrations.clear();
	}

	public String getType() {
		return JDataService.class.getName();
	}

	/** The local service itself. */
	public jet.server.service.ServiceSummary getSummary() {
		return null;
	}

	public JQueryFactory getQueryFactory() {
		return this;
	}

	public synchronized JDataSourceQuery createDataSourceQuery(CatalogKey catalogKey) {
		JetUUniverse c = catalogKey == null ? null : (JetUUniverse) catalogs.get(catalogKey);
		return new SourceQuery(c != null ? c : catalog);
	}

	public JDemandQuery createDemandQuery(CatalogKey catalogKey) {
		return null;
	}

	public JDynamicQuery createDynammicQuery() {
		return new DescribedQuery(catalog);
	}

	public void sendQuery(JQuery query) throws DSException, JRStopEngineException {
		if (!(query instanceof SourceQuery) && sendBasedQuery(query))
			return;
		if (!(query instanceof SourceQuery))
			throw new DSException(0, new Object[] { query });
		SourceQuery q = (SourceQuery) query;
		CachedRowSet rows;
		try {
			rows = run(q);
		} catch (SQLException e) {
			throw new DSException(0, e);
		} catch (ClassNotFoundException e) {
			throw new DSException(0, e);
		}
		synchronized (this) {
			q.rawDataId = nextId++;
			results.put(Integer.valueOf(q.rawDataId), rows);
			queries.put(Integer.valueOf(q.rawDataId), q);
		}
	}

	private CachedRowSet run(SourceQuery q) throws SQLException, ClassNotFoundException, DSException {
		ResultSet given = q instanceof DescribedQuery && ((DescribedQuery) q).description != null
				? ((DescribedQuery) q).description.getResultSet() : null;
		if (given != null) {
			// a scrollable result set is read from its first row each time
			if (given.getType() != ResultSet.TYPE_FORWARD_ONLY)
				given.beforeFirst();
			CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
			rows.populate(given);
			return rows;
		}
		// a dynamic query's description names the registered catalog and may give the connection:
		// an open one (the caller's, left open) or a driver and URL
		jet.dataengine.api.query.DataDescription d = q instanceof DescribedQuery ? ((DescribedQuery) q).description : null;
		JetUUniverse u = d != null && d.getCatalogKey() != null ? (JetUUniverse) catalogs.get(d.getCatalogKey()) : null;
		if (u == null)
			u = q.catalog != null ? q.catalog : catalog;
		JetUDatabase db = u == null ? null : u.getDatabase(q.dataSourceName);
		JetUConnection conn = db == null ? null : db.getConnection();
		boolean described = d != null && (d.getConnection() != null || d.getUrl() != null);
		if (db == null || !described && !(conn instanceof JetUJDBCConnection))
			throw new DSException(0, new Object[] { q.dataSourceName });
		Vector params = new Vector();
		String sql = toJdbc(sql(db, q), q.parameterValues, params);
		Connection c;
		if (d != null && d.getConnection() != null) {
			c = d.getConnection();
		} else if (described) {
			if (d.getJdbcDriver() != null)
				Class.forName(d.getJdbcDriver());
			c = java.sql.DriverManager.getConnection(d.getUrl(), d.getUser(), d.getPassword());
		} else {
			c = ((JetUJDBCConnection) conn).getJDBCConnection();
		}
		try {
			PreparedStatement st = c.prepareStatement(sql);
			for (int i = 0; i < params.size(); i++)
				st.setObject(i + 1, params.elementAt(i));
			if (q.option != null && q.option.getMaxRecords() > 0)
				st.setMaxRows((int) Math.min(Integer.MAX_VALUE, q.option.getMaxRecords()));
			ResultSet rs = st.executeQuery();
			CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
			rows.populate(rs);
			rs.close();
			st.close();
			return rows;
		} finally {
			if (d == null || d.getConnection() == null)
				c.close();
		}
	}

	/** The SQL of the query's catalog query, or of its table, with the where portion and policy added. */
	private static String sql(JetUDatabase db, SourceQuery q) throws DSException {
		JetUQueriable qr = db.getQueriableByResourceName(q.queryName);
		String sql;
		if (qr instanceof JetUQuery)
			sql = ((JetUQuery) qr).getSQL();
		else if (qr != null)
			sql = "SELECT * FROM " + ((JetUResourceEntity) qr).getResourceName();
		else
			throw new DSException(0, new Object[] { q.queryName });
		String where = join(q.wherePortion, q.policy);
		return where == null ? sql : "SELECT * FROM (" + sql + ") Q WHERE " + where;
	}

	private static String join(String a, String b) {
		boolean hasA = a != null && a.trim().length() > 0, hasB = b != null && b.trim().length() > 0;
		if (hasA && hasB)
			return "(" + a + ") AND (" + b + ")";
		return hasA ? a : hasB ? b : null;
	}

	/** Puts a ? for each @name outside quotes that names a parameter, and collects its value. */
	static String toJdbc(String sql, ParameterValueList values, Vector params) {
		ParamDesc[] descs = values == null ? new ParamDesc[0] : values.getParameterDescriptions();
		StringBuffer out = new StringBuffer();
		char quote = 0;
		for (int i = 0; i < sql.length(); i++) {
			char ch = sql.charAt(i);
			if (quote != 0) {
				if (ch == quote)
					quote = 0;
			} else if (ch == '\'' || ch == '"') {
				quote = ch;
			} else if (ch == '@') {
				int e = i + 1;
				while (e < sql.length() && (Character.isLetterOrDigit(sql.charAt(e)) || sql.charAt(e) == '_'))
					e++;
				ParamDesc p = find(descs, sql.substring(i + 1, e));
				if (p != null) {
					out.append('?');
					params.addElement(p.getValue() == null ? p.getStrValue() : p.getValue().toString());
					i = e - 1;
					continue;
				}
			}
			out.append(ch);
		}
		return out.toString();
	}

	private static ParamDesc find(ParamDesc[] descs, String name) {
		for (int i = 0; i < descs.length; i++)
			if (name.equalsIgnoreCase(descs[i].getName()))
				return descs[i];
		return null;
	}

	public ResultSet getDataResult(int rawDataId) throws DSException, JRStopEngineException {
		CachedRowSet rows = (CachedRowSet) results.get(Integer.valueOf(rawDataId));
		if (rows == null)
			throw new DSException(0, new Object[] { Integer.valueOf(rawDataId) });
		try {
			return rows.createCopy();
		} catch (SQLException e) {
			throw new DSException(0, e);
		}
	}

	public String[][] getBindInfo(int rawDataId) throws DSException {
		CachedRowSet rows = (CachedRowSet) results.get(Integer.valueOf(rawDataId));
		if (rows == null)
			throw new DSException(0, new Object[] { Integer.valueOf(rawDataId) });
		try {
			ResultSetMetaData md = rows.getMetaData();
			String[][] info = new String[md.getColumnCount()][];
			for (int i = 0; i < info.length; i++)
				info[i] = new String[] { md.getColumnLabel(i + 1), md.getColumnName(i + 1) };
			return info;
		} catch (SQLException e) {
			throw new DSException(0, e);
		}
	}

	public synchronized void closeQuery(int queryId) {
		results.remove(Integer.valueOf(queryId));
	}

	public void getEngineInfo(DataEngineInfo info) {
		info.setValue("OpenQueries", Integer.valueOf(results.size()));
	}

	/**
	 * A query over another query's records (component filter, group, crosstab): this stand-in hands
	 * on the base query's records under the query's own id, a component filter query only the rows
	 * its filter (a linked report's condition ...) holds for, a group or crosstab query those its
	 * on-screen filter (the filter controls' chosen values) holds for. False when it has no base.
	 */
	private synchronized boolean sendBasedQuery(JQuery query) throws DSException, JRStopEngineException {
		int base = query instanceof JComponentFilterQuery ? ((JComponentFilterQuery) query).getBaseId()
				: query instanceof JGroupQuery ? ((JGroupQuery) query).getBaseId()
				: query instanceof JCrossTableQuery ? ((JCrossTableQuery) query).getBaseId() : -1;
		Object rows = results.get(Integer.valueOf(base));
		if (rows == null)
			return false;
		jet.dataengine.api.expression.IExpression filter = query instanceof JComponentFilterQuery
				? ((JComponentFilterQuery) query).getComponentFilter() : query instanceof JGroupQuery
				? ((JGroupQuery) query).getOnScreenFilter() : query instanceof JCrossTableQuery
				? ((JCrossTableQuery) query).getOnScreenFilter() : null;
		if (filter != null) {
			com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter holds =
					new com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter(
							new com.mirevo.dataservice.expression.executor.conditiontools.executor.adapter.ConditionAdapter()
									.getFilterExpression(filter));
			com.mirevo.dataservice.api.schema.relational.JRelationMetaData meta = getRelation(base).getMetaData();
			CachedRowSet kept = (CachedRowSet) getDataResult(base);
			try {
				while (kept.next()) {
					Object[] row = new Object[meta.getColumnCount()];
					for (int c = 0; c < row.length; c++)
						row[c] = kept.getObject(c + 1);
					if (!holds.filterTuple(new com.mirevo.dataservice.relational.ValueTuple(meta, row)))
						kept.deleteRow();
				}
				kept.beforeFirst();
			} catch (SQLException e) {
				throw new DSException(0, e);
			}
			rows = kept;
		}
		results.put(Integer.valueOf(query.getQueryId()), rows);
		queries.put(Integer.valueOf(query.getQueryId()), query);
		return true;
	}

	public jet.dataservice.api.JDataChannel createDataChannel() {
		return new jet.dataservice.api.JDataChannel();
	}

	/** The records stay with the component queries, which their owners close; the channel is emptied. */
	public void destroy(jet.dataservice.api.JDataChannel channel) {
		channel.setComponetQueryIds(new int[0]);
		channel.setDhtmlFilters(new jet.dataengine.api.expression.IExpression[0]);
		channel.setColumns(new String[0]);
	}

	public com.mirevo.dataservice.api.schema.relational.JRelation getRelation(final int queryId)
			throws DSException, JRStopEngineException {
		ResultSet rs = getDataResult(queryId);
		try {
			ResultSetMetaData md = rs.getMetaData();
			com.mirevo.dataservice.api.schema.relational.JAttribute[] attrs =
					new com.mirevo.dataservice.api.schema.relational.JAttribute[md.getColumnCount()];
			for (int i = 0; i < attrs.length; i++) {
				com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField f =
						new com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField(md.getColumnLabel(i + 1));
				f.setFieldIndex(i + 1);
				f.setDataType(md.getColumnType(i + 1));
				f.setPrecision(md.getPrecision(i + 1));
				f.setScale(md.getScale(i + 1));
				f.setIsNullable(md.isNullable(i + 1));
				attrs[i] = f;
			}
			final com.mirevo.dataservice.api.schema.relational.JRelationMetaData meta =
					new com.mirevo.dataservice.relational.RelationMetaData(String.valueOf(queryId), attrs);
			return new com.mirevo.dataservice.api.schema.relational.JRelation() {
				public String getName() {
					return String.valueOf(queryId);
				}

				public com.mirevo.dataservice.api.schema.relational.JRelationMetaData getMetaData() {
					return meta;
				}
			};
		} catch (SQLException e) {
			throw new DSException(0, e);
		}
	}

	/**
	 * This stand-in lists the values of the columns over the channels' component results as they
	 * were fetched: browse filters and special formulas are not applied. A channel's column that a
	 * result lacks is skipped.
	 */
	public Object getFCValueList(jet.dataservice.api.JFilterCtrlInfo[] infos, String columnName, boolean withNull,
			boolean sorted, AdapterInfo adapterInfo) throws DSException {
		java.util.LinkedHashSet set = new java.util.LinkedHashSet();
		boolean hasNull = false;
		for (int i = 0; infos != null && i < infos.length; i++) {
			jet.dataservice.api.JDataChannel[] channels = infos[i].getDataChannel();
			for (int k = 0; k < channels.length; k++) {
				String col = infos[i].getColumnNames()[k];
				int[] ids = channels[k].getComponetQueryIds();
				for (int q = 0; ids != null && q < ids.length; q++) {
					try {
						ResultSet rs = getDataResult(ids[q]);
						int idx;
						try {
							idx = rs.findColumn(col);
						} catch (SQLException e) {
							continue;
						}
						while (rs.next()) {
							Object v = rs.getObject(idx);
							if (v == null)
								hasNull = true;
							else
								set.add(v);
						}
					} catch (SQLException e) {
						throw new DSException(0, e);
					} catch (JRStopEngineException e) {
						throw new DSException(0, e);
					}
				}
			}
		}
		java.util.List all = new java.util.ArrayList(set);
		if (sorted)
			java.util.Collections.sort(all, new java.util.Comparator() {
				public int compare(Object a, Object b) {
					return jet.connect.DbValue.compareValues(a, b);
				}
			});
		if (withNull && hasNull)
			all.add(0, null);
		java.util.List values = window(all, adapterInfo);
		java.util.List indexes = new java.util.ArrayList();
		for (int i = 0; i < values.size(); i++)
			indexes.add(Integer.valueOf(i));
		com.mirevo.webreport.beans.ValuesDataModelImpl model = new com.mirevo.webreport.beans.ValuesDataModelImpl();
		model.setValues(values);
		model.setAvailableIndexs(indexes);
		return model;
	}

	/** The values from the adapter's "index" (1 based) on, its "num" values (all when it names none). */
	private static java.util.List window(java.util.Collection all, AdapterInfo adapterInfo) throws DSException {
		java.util.List list = new java.util.ArrayList(all);
		try {
			String p = adapterInfo == null ? null : adapterInfo.getProperty("index");
			int from = p == null ? 1 : Math.max(1, Integer.parseInt(p));
			p = adapterInfo == null ? null : adapterInfo.getProperty("num");
			Crosstab.window(list, from - 1, p == null ? list.size() : Math.max(0, Integer.parseInt(p)));
		} catch (NumberFormatException e) {
			throw new DSException(0, e);
		}
		return list;
	}

	public synchronized JQuery getQuery(int queryId) {
		return (JQuery) queries.get(Integer.valueOf(queryId));
	}

	/** The records of the queries, one after another, with the columns of the first. */
	public DataFragment getResult(int[] queryIds, AdapterInfo adapterInfo) throws DSException, JRStopEngineException {
		Records fragment = null;
		try {
			for (int i = 0; i < queryIds.length; i++) {
				ResultSet rs = getDataResult(queryIds[i]);
				ResultSetMetaData md = rs.getMetaData();
				if (fragment == null) {
					String[] names = new String[md.getColumnCount()];
					for (int c = 0; c < names.length; c++)
						names[c] = md.getColumnLabel(c + 1);
					fragment = new Records(names);
				}
				while (rs.next()) {
					Object[] row = new Object[fragment.columns.length];
					for (int c = 0; c < row.length && c < md.getColumnCount(); c++)
						row[c] = rs.getObject(c + 1);
					fragment.rows.addElement(row);
				}
			}
		} catch (SQLException e) {
			throw new DSException(0, e);
		}
		// an adapter without a data container that names a column asks for that column's values
		if (fragment != null && adapterInfo != null && adapterInfo.getDataContainerInfo() == null
				&& adapterInfo.getProperty("column") != null)
			return new Values(fragment, adapterInfo);
		if (fragment != null && adapterInfo != null
				&& adapterInfo.getDataContainerInfo() instanceof jet.dataservice.api.adapter.GMapInfo)
			return new MapData(fragment, (jet.dataservice.api.adapter.GMapInfo) adapterInfo.getDataContainerInfo());
		if (fragment != null && adapterInfo != null
				&& adapterInfo.getDataContainerInfo() instanceof jet.dataservice.api.adapter.CrosstabInfo)
			return new Crosstab(fragment, (jet.dataservice.api.adapter.CrosstabInfo) adapterInfo.getDataContainerInfo(),
					getQuery(queryIds[0]));
		return fragment;
	}

	/** This stand-in keeps the records in their fetched order; the group query must exist. */
	public void dataProcess(JSortInfo sortInfo) throws DSException, JRStopEngineException {
		if (getQuery(sortInfo.getGroupQueryid()) == null)
			throw new DSException(0, new Object[] { Integer.valueOf(sortInfo.getGroupQueryid()) });
	}

	/** This stand-in has no cursor to move; the group query must exist. */
	public void dataProcess(JGoToInfo goToInfo) throws DSException, JRStopEngineException {
		if (getQuery(goToInfo.getGroupQueryid()) == null)
			throw new DSException(0, new Object[] { Integer.valueOf(goToInfo.getGroupQueryid()) });
	}

	/**
	 * The records of a result: the column names and a row (Object[]) a record. They stand as the
	 * data of a table, chart or crosstab that the web report engines ask for.
	 */
	public static class Records implements DataFragment, jet.dataservice.api.adapter.TableDataModel,
			jet.dataservice.api.adapter.ChartDataModel, jet.dataservice.api.adapter.CrosstabDataModel {
		private static final long serialVersionUID = 1L;
		public final String[] columns;
		public final Vector rows = new Vector();

		Records(String[] columns) {
			this.columns = columns;
		}
	}

	/**
	 * The data of a crosstab: the records and the crosstab computed from them (jet.crosstab) by the
	 * info's row and column header columns (by depth) and aggregate columns (by index), with the
	 * crosstab query's aggregate functions (Sum where it names none), cut to the info's window of
	 * rows and columns.
	 */
	public static class Crosstab extends Records {
		private static final long serialVersionUID = 1L;
		public final jet.crosstab.CTCrossTab crossTab;

		Crosstab(Records records, jet.dataservice.api.adapter.CrosstabInfo info, JQuery query) {
			super(records.columns);
			rows.addAll(records.rows);
			Vector hdrs = new Vector();
			headers(hdrs, info.getRowMetas(), false);
			headers(hdrs, info.getColumnMetas(), true);
			String[] funcs = query instanceof JCrossTableQuery ? ((JCrossTableQuery) query).getAggregateFunctions() : null;
			jet.crosstab.CTAggDef[] aggs = new jet.crosstab.CTAggDef[info.getAggMetas().size()];
			for (int i = 0; i < aggs.length; i++) {
				jet.dataservice.api.adapter.WMetaData m = (jet.dataservice.api.adapter.WMetaData) info.getAggMetas().get(i);
				aggs[i] = new jet.crosstab.CTAggDef(m == null ? null : m.getColumnName(),
						funcs != null && i < funcs.length ? funcs[i] : null);
			}
			jet.crosstab.CTBuilder builder = new jet.crosstab.CTBuilder(
					(jet.crosstab.CTHdrDef[]) hdrs.toArray(new jet.crosstab.CTHdrDef[hdrs.size()]), aggs);
			for (int r = 0; r < rows.size(); r++)
				builder.addRecord(columns, (Object[]) rows.elementAt(r));
			crossTab = builder.getCrossTab();
			window(crossTab.getRowKeys(), info.getRowStartPosition(), info.getRowCount());
			window(crossTab.getColKeys(), info.getColumnStartPosition(), info.getColumnCount());
		}

		/** A header definition for each column of the metas, its index the depth. */
		private static void headers(Vector hdrs, Vector metas, boolean x) {
			for (int d = 0; d < metas.size(); d++)
				if (metas.get(d) != null)
					hdrs.add(new jet.crosstab.CTHdrDef(((jet.dataservice.api.adapter.WMetaData) metas.get(d)).getColumnName(), x, d));
		}

		/** Keeps count keys from start (the cells are found by their keys' values). */
		private static void window(java.util.List keys, int start, int count) {
			int from = Math.min(Math.max(start, 0), keys.size());
			keys.subList((int) Math.min((long) from + Math.max(count, 0), keys.size()), keys.size()).clear();
			keys.subList(0, from).clear();
		}
	}

	/**
	 * The distinct values of the adapter's "column" (case ignored) in the records, in the order
	 * met, from the adapter's "index" (1 based) for "num" values.
	 */
	public static class Values extends Records implements jet.dataservice.api.adapter.ValuesDataModel {
		private static final long serialVersionUID = 1L;
		private final java.util.List values = new java.util.ArrayList();
		private final java.util.List indexes = new java.util.ArrayList();

		Values(Records records, AdapterInfo adapterInfo) throws DSException {
			super(records.columns);
			rows.addAll(records.rows);
			String name = adapterInfo.getProperty("column");
			int col = -1;
			for (int c = 0; c < columns.length; c++)
				if (columns[c].equalsIgnoreCase(name))
					col = c;
			java.util.LinkedHashSet all = new java.util.LinkedHashSet();
			for (int r = 0; col >= 0 && r < rows.size(); r++)
				all.add(((Object[]) rows.elementAt(r))[col]);
			values.addAll(window(all, adapterInfo));
			for (int i = 0; i < values.size(); i++)
				indexes.add(Integer.valueOf(i));
		}

		public java.util.List getValues() {
			return values;
		}

		public java.util.List getAvailableIndexs() {
			return indexes;
		}

		public java.util.List getUnAvailableValues() {
			return null;
		}
	}

	/**
	 * The data of a map: the records grouped level by level by the group columns of the map's group
	 * models (its markers; the first model is the root), in the order met; a leaf group holds its
	 * records with the cells of the first model's detail columns.
	 */
	public static class MapData extends Records implements jet.dataservice.api.adapter.GMapDataModel {
		private static final long serialVersionUID = 1L;
		private final jet.dataservice.api.adapter.GMapInfo info;
		private final Group group;

		MapData(Records records, jet.dataservice.api.adapter.GMapInfo info) {
			super(records.columns);
			rows.addAll(records.rows);
			this.info = info;
			jet.dataservice.api.adapter.WGroupModel model = info.getGroupModel();
			java.util.List details = model == null ? null : model.getDetailMetaDatas();
			int[] cells = new int[details == null ? 0 : details.size()];
			for (int i = 0; i < cells.length; i++)
				cells[i] = column(((jet.dataservice.api.adapter.WMetaData) details.get(i)).getColumnName());
			group = new Group(null, rows, model, cells);
		}

		private int column(String name) {
			for (int c = 0; c < columns.length; c++)
				if (columns[c].equalsIgnoreCase(name))
					return c;
			return -1;
		}

		public jet.dataservice.api.adapter.WGroup getGroup() {
			return group;
		}

		public jet.dataservice.api.adapter.GMapInfo getGMapInfo() {
			return info;
		}

		/** A group of the records: by the next model's column, or (no next model) a leaf of records. */
		private class Group implements jet.dataservice.api.adapter.WGroup {
			private static final long serialVersionUID = 1L;
			private final jet.dataservice.api.adapter.WDbValue name;
			private final java.util.List subGroups = new java.util.ArrayList();
			private final java.util.List records = new java.util.ArrayList();
			private final boolean leaf;

			Group(Object value, java.util.List rows, jet.dataservice.api.adapter.WGroupModel model, final int[] cells) {
				name = value(value);
				jet.dataservice.api.adapter.WGroupModel next = model == null ? null : model.getNext();
				leaf = next == null;
				if (leaf) {
					for (int r = 0; r < rows.size(); r++) {
						final Object[] row = (Object[]) rows.get(r);
						records.add(new jet.dataservice.api.adapter.WRecord() {
							private static final long serialVersionUID = 1L;

							public jet.dataservice.api.adapter.WDbValue getCell(int index) {
								return value(cells[index] < 0 ? null : row[cells[index]]);
							}
						});
					}
					return;
				}
				int col = next.getGroupMetaData() == null ? -1 : column(next.getGroupMetaData().getColumnName());
				java.util.LinkedHashMap byValue = new java.util.LinkedHashMap();
				for (int r = 0; r < rows.size(); r++) {
					Object v = col < 0 ? null : ((Object[]) rows.get(r))[col];
					java.util.List l = (java.util.List) byValue.get(v);
					if (l == null)
						byValue.put(v, l = new java.util.ArrayList());
					l.add(rows.get(r));
				}
				for (java.util.Iterator it = byValue.entrySet().iterator(); it.hasNext();) {
					java.util.Map.Entry e = (java.util.Map.Entry) it.next();
					subGroups.add(new Group(e.getKey(), (java.util.List) e.getValue(), next, cells));
				}
			}

			public jet.dataservice.api.adapter.WDbValue getGroupName() {
				return name;
			}

			public boolean isLeafGroup() {
				return leaf;
			}

			public java.util.List getSubGroups() {
				return subGroups;
			}

			public java.util.List getDetailRecords() {
				return records;
			}
		}

		/** The value as the browser gets it, in its kind. */
		static jet.dataservice.api.adapter.WDbValue value(Object o) {
			com.mirevo.webreport.WDbValueImpl v = new com.mirevo.webreport.WDbValueImpl();
			if (o == null)
				v.setNull(true);
			else if (o instanceof Integer || o instanceof Short || o instanceof Byte)
				v.setInt(((Number) o).intValue());
			else if (o instanceof Long)
				v.setLong(((Long) o).longValue());
			else if (o instanceof Float)
				v.setFloat(((Float) o).floatValue());
			else if (o instanceof Double)
				v.setDouble(((Double) o).doubleValue());
			else if (o instanceof java.math.BigDecimal)
				v.setBigDecimal((java.math.BigDecimal) o);
			else if (o instanceof java.util.Date)
				v.setDate((java.util.Date) o);
			else if (o instanceof byte[])
				v.setBytes((byte[]) o);
			else
				v.setString(o.toString());
			return v;
		}
	}

	/**
	 * A query of the key runs over its catalog (a catalog registered without a key is the one of
	 * queries of unknown keys). Each registration of a key is counted.
	 */
	public synchronized CatalogKey registCatalog(CatalogKey catalogKey, JetUUniverse catalog) {
		if (catalogKey == null)
			this.catalog = catalog;
		else {
			Integer n = (Integer) registrations.get(catalogKey);
			catalogs.put(catalogKey, catalog);
			registrations.put(catalogKey, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
		}
		return catalogKey;
	}

	/**
	 * Gives back one registration of the key; the last one forgets the catalog and the records of
	 * its queries. Without registered keys, every record is forgotten.
	 */
	public synchronized void unregistCatalog(CatalogKey catalogKey) {
		Integer n = catalogKey == null ? null : (Integer) registrations.get(catalogKey);
		if (n == null) {
			if (catalogs.isEmpty())
				results.clear();
			return;
		}
		if (n.intValue() > 1) {
			registrations.put(catalogKey, Integer.valueOf(n.intValue() - 1));
			return;
		}
		registrations.remove(catalogKey);
		Object c = catalogs.remove(catalogKey);
		Object[] ids = queries.keySet().toArray();
		for (int i = 0; i < ids.length; i++) {
			Object q = queries.get(ids[i]);
			if (q instanceof SourceQuery && ((SourceQuery) q).catalog == c) {
				queries.remove(ids[i]);
				results.remove(ids[i]);
			}
		}
	}

	/** A data source query of the catalog this service runs. */
	static class SourceQuery implements JDataSourceQuery {
		private JetUUniverse catalog;
		String dataSourceName, queryName, wherePortion, policy;
		ParameterValueList parameterValues = new ParameterValueList();
		QueryOption option;
		InputStreamFactory streamFactory;
		int rawDataId = -1;
		String[] mappingNames;
		JavaFormula javaFormula;
		SpecialFields specialFields;
		boolean batchRun;
		ISortExpression sorter;

		SourceQuery(JetUUniverse catalog) {
			this.catalog = catalog;
		}

		public JetUUniverse getCatalog() {
			return catalog;
		}

		public void setCatalog(JetUUniverse c) {
			catalog = c;
		}

		private jet.server.api.SecurityContext securityContext;

		public void setSecurityContext(jet.server.api.SecurityContext sc) {
			securityContext = sc;
		}

		public String getDataSourceName() {
			return dataSourceName;
		}

		public void setDataSourceName(String s) {
			dataSourceName = s;
		}

		public String getQueryName() {
			return queryName;
		}

		public void setQueryName(String s) {
			queryName = s;
		}

		public void setWherePortion(String s) {
			wherePortion = s;
		}

		public void setPolicy(String s) {
			policy = s;
		}

		public void setOption(QueryOption o) {
			option = o;
		}

		public QueryOption getQueryOption() {
			return option;
		}

		public void setParameterValues(ParameterValueList v) {
			parameterValues = v == null ? new ParameterValueList() : v;
		}

		public ParameterValueList getParameterValues() {
			return parameterValues;
		}

		public void setInputStreamFactory(InputStreamFactory f) {
			streamFactory = f;
		}

		public int getRawDataId() {
			return rawDataId;
		}

		public int getQueryId() {
			return rawDataId;
		}

		public int getQueryType() {
			return RAW_DATA_QUERY;
		}

		public JavaFormula getJavaFormula() {
			return javaFormula;
		}

		public SpecialFields getSpecialFields() {
			return specialFields;
		}

		public void setMappingNames(String[] names) {
			mappingNames = names;
		}

		public void setJavaFormula(JavaFormula f) {
			javaFormula = f;
		}

		public void setSpecialFields(SpecialFields f) {
			specialFields = f;
		}

		public void setBatchRun(boolean b) {
			batchRun = b;
		}

		public void setSorter(ISortExpression s) {
			sorter = s;
		}

		/** Report formulas are not computed by this stand-in; they are kept for the caller. */
		java.util.Hashtable reportFormulas;
		jet.dataengine.api.expression.tuple.IBooleanExpression filters;

		public void setReportFormulas(java.util.Hashtable formulas) {
			reportFormulas = formulas;
		}

		public void setFilters(jet.dataengine.api.expression.tuple.IBooleanExpression f) {
			filters = f;
		}

		public String toString() {
			return "SourceQuery[" + dataSourceName + "." + queryName + ", where " + wherePortion + "]";
		}
	}

	/**
	 * A dynamic query: the rows of the result set its data description gives, else the catalog
	 * query of the description's data source. First-pass formulas are kept, not computed.
	 */
	static class DescribedQuery extends SourceQuery implements JDynamicQuery {
		jet.dataengine.api.query.DataDescription description;
		Vector pass1Formulas;

		DescribedQuery(JetUUniverse catalog) {
			super(catalog);
		}

		public jet.dataengine.api.query.DataDescription getDataDescription() {
			return description;
		}

		public void setDataDescription(jet.dataengine.api.query.DataDescription d) {
			description = d;
			if (d != null) {
				dataSourceName = d.getDataSourceName();
				queryName = d.getQueryName();
				wherePortion = d.getWherePortion();
			}
		}

		public void setPass1Formulas(Vector formulas) {
			pass1Formulas = formulas;
		}
	}
}

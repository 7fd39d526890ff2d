package jet.dataservice;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.QueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.AQueryTask;
import jet.dataengine8.core.ComponentFilterQueryTask;
import jet.dataengine8.core.FilterSortTask;
import jet.dataengine8.core.OnScreenFilter;
import jet.dataengine8.core.OnScreenFilterOriginalData;
import jet.dataengine8.core.RawDataQueryTask;
import jet.datasource.InputStreamFactory;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JFilterCtrlObj;
import jet.dataservice.api.JGoToInfo;
import jet.dataservice.api.JSortInfo;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.JQueryFactory;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.formula.fArray;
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
 * refers to bound to the parameter's value; the data engine's raw data task reads the records into
 * its relation pool (at most the query's record limit), kept under the query's raw data id until
 * the query is closed. A dynamic query gives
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
	/** the task giving each query's records, and the raw data task under them, by query id */
	private Hashtable results = new Hashtable(), raws = new Hashtable();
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
		raws.clear();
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
		RawDataQueryTask rows;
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
			raws.put(Integer.valueOf(q.rawDataId), rows);
			queries.put(Integer.valueOf(q.rawDataId), q);
		}
	}

	private RawDataQueryTask run(SourceQuery q) throws SQLException, ClassNotFoundException, DSException, JRStopEngineException {
		ResultSet given = q instanceof DescribedQuery && ((DescribedQuery) q).description != null
				? ((DescribedQuery) q).description.getResultSet() : null;
		if (given != null) {
			// a scrollable result set is read from its first row each time
			if (given.getType() != ResultSet.TYPE_FORWARD_ONLY)
				given.beforeFirst();
			return fetch(q, given);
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
			try {
				for (int i = 0; i < params.size(); i++)
					st.setObject(i + 1, params.elementAt(i));
				RawDataQueryTask rows = fetch(q, st.executeQuery());
				return rows;
			} finally {
				st.close();
			}
		} finally {
			if (d == null || d.getConnection() == null)
				c.close();
		}
	}

	/** The raw data task that has read the rows (at most the query's record limit); a read error is thrown. */
	private static RawDataQueryTask fetch(SourceQuery q, ResultSet rs) throws DSException, JRStopEngineException {
		jet.dataengine8.query.DynamicQuery rows = new jet.dataengine8.query.DynamicQuery(q.rawDataId);
		rows.setDataDescription(jet.dataengine.api.query.DataDescription.create(rs, null, q.dataSourceName, q.queryName));
		rows.setOption(q.option);
		RawDataQueryTask task = new RawDataQueryTask(rows, new DataEngineOption());
		task.execute();
		((IRelationData) task.getResult()).isEmpty();
		return task;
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

	/** Puts a ? for each @name outside quotes that names a parameter (one for each value of a multiple value parameter; one null for none), and collects its values. */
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
					String[] vs = p.getValue() instanceof fArray && ((fArray) p.getValue()).size() > 0 ? p.getMultiStrValue()
							: new String[] { p.getValue().isNull() || p.getValue() instanceof fArray ? null : p.getValue().toString() };
					for (int k = 0; k < vs.length; k++) {
						out.append(k == 0 ? "?" : ",?");
						params.addElement(vs[k]);
					}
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

	/** The query's records, read from its relation. */
	public ResultSet getDataResult(int rawDataId) throws DSException, JRStopEngineException {
		IRelationData rd = relation(rawDataId);
		JRelationMetaData md = rd.getMetaData();
		org.h2.tools.SimpleResultSet rs = new org.h2.tools.SimpleResultSet();
		for (int c = 1; c <= md.getColumnCount(); c++)
			rs.addColumn(md.getColumnName(c), md.getColumnType(c), md.getPrecision(c), md.getScale(c));
		Vector rows = rows(rd);
		for (int r = 0; r < rows.size(); r++)
			rs.addRow((Object[]) rows.elementAt(r));
		return rs;
	}

	/** The relation of the query's task. */
	private IRelationData relation(int queryId) throws DSException, JRStopEngineException {
		AQueryTask task = (AQueryTask) results.get(Integer.valueOf(queryId));
		if (task == null)
			throw new DSException(0, new Object[] { Integer.valueOf(queryId) });
		return (IRelationData) task.getResult();
	}

	/** The rows of the relation, an Object[] each. */
	private static Vector rows(IRelationData rd) throws DSException {
		Vector rows = new Vector();
		ITuple t = rd.createTuple();
		for (int r = 1; r <= rd.createRowID().size(); r++) {
			t.init(r);
			Object[] row = new Object[rd.getMetaData().getColumnCount()];
			for (int c = 0; c < row.length; c++)
				row[c] = t.getObject(c + 1);
			rows.addElement(row);
		}
		return rows;
	}

	public String[][] getBindInfo(int rawDataId) throws DSException {
		try {
			JRelationMetaData md = relation(rawDataId).getMetaData();
			String[][] info = new String[md.getColumnCount()][];
			for (int i = 0; i < info.length; i++)
				info[i] = new String[] { md.getColumnName(i + 1), md.getColumnName(i + 1) };
			return info;
		} catch (JRStopEngineException e) {
			throw new DSException(0, e);
		}
	}

	public synchronized void closeQuery(int queryId) {
		results.remove(Integer.valueOf(queryId));
		raws.remove(Integer.valueOf(queryId));
		queries.remove(Integer.valueOf(queryId));
	}

	public void getEngineInfo(DataEngineInfo info) {
		info.setValue("OpenQueries", Integer.valueOf(results.size()));
	}

	/**
	 * A query over another query's records (component filter, group, crosstab): a component filter
	 * query's task keeps the rows its filter (a linked report's condition ...) holds for, a group or
	 * crosstab query's filter task those its on-screen filter (the filter controls' chosen values)
	 * holds for; without one it hands on the base query's records. False when it has no base.
	 */
	private synchronized boolean sendBasedQuery(JQuery query) throws DSException, JRStopEngineException {
		int base = query instanceof JComponentFilterQuery ? ((JComponentFilterQuery) query).getBaseId()
				: query instanceof JGroupQuery ? ((JGroupQuery) query).getBaseId()
				: query instanceof JCrossTableQuery ? ((JCrossTableQuery) query).getBaseId() : -1;
		AQueryTask task = (AQueryTask) results.get(Integer.valueOf(base));
		RawDataQueryTask raw = (RawDataQueryTask) raws.get(Integer.valueOf(base));
		if (task == null)
			return false;
		jet.dataengine.api.expression.IExpression filter = query instanceof JGroupQuery
				? ((JGroupQuery) query).getOnScreenFilter() : query instanceof JCrossTableQuery
				? ((JCrossTableQuery) query).getOnScreenFilter() : null;
		JRawDataQuery rawQuery = (JRawDataQuery) raw.getQuery();
		if (query instanceof JComponentFilterQuery)
			task = new ComponentFilterQueryTask((jet.dataengine8.query.ComponentFilterQuery) query, new DataEngineOption(), task, rawQuery);
		else if (filter != null)
			task = task instanceof ComponentFilterQueryTask ? new FilterSortTask(rawQuery, new DataEngineOption(), filter,
					(ComponentFilterQueryTask) task, raw.getQueryinfo()) : new FilterSortTask(rawQuery, new DataEngineOption(), filter, raw);
		task.execute();
		results.put(Integer.valueOf(query.getQueryId()), task);
		raws.put(Integer.valueOf(query.getQueryId()), raw);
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

	public com.mirevo.dataservice.api.schema.relational.JRelation getRelation(int queryId)
			throws DSException, JRStopEngineException {
		return relation(queryId);
	}

	/**
	 * The values of the columns over the channels' component results (an on-screen filter's values
	 * of each channel), once each, ascending (the value list tool's): browse filters and special
	 * formulas are not applied. A channel's column that a result lacks is skipped.
	 */
	public Object getFCValueList(jet.dataservice.api.JFilterCtrlInfo[] infos, String columnName, boolean withNull,
			boolean sorted, AdapterInfo adapterInfo) throws DSException {
		Vector objs = new Vector();
		try {
			for (int i = 0; infos != null && i < infos.length; i++)
				for (int k = 0; k < infos[i].getDataChannel().length; k++) {
					String[] col = { infos[i].getColumnNames()[k] };
					int[] ids = infos[i].getDataChannel()[k].getComponetQueryIds();
					Vector data = new Vector();
					for (int q = 0; ids != null && q < ids.length; q++)
						if (relation(ids[q]).getMetaData().findColumn(col[0]) > 0)
							data.addElement(new OnScreenFilterOriginalData(relation(ids[q]), null, null));
					OnScreenFilter filter = new OnScreenFilter();
					if (data.isEmpty())
						continue;
					filter.setOriginalData((OnScreenFilterOriginalData[]) data.toArray(new OnScreenFilterOriginalData[data.size()]), col);
					filter.filter(null, null, new Hashtable());
					objs.addElement(new JFilterCtrlObj(new IRelationData[] { filter.getAvailableValues(col, withNull) }, col));
				}
		} catch (JRStopEngineException e) {
			throw new DSException(0, e);
		} catch (jet.dataengine.api.expression.ConditionException e) {
			throw new DSException(0, e);
		}
		java.util.List all = new java.util.ArrayList();
		jet.dataengine.api.dbbuffer.JDbBufferCursor cursor = objs.isEmpty() ? null : jet.dataengine8.core.ValueListTool
				.getFilterCtrlValLst((JFilterCtrlObj[]) objs.toArray(new JFilterCtrlObj[objs.size()]),
						columnName, withNull).createCursor();
		jet.dataengine.api.dbbuffer.JRecord rec = cursor == null ? null : cursor.createRecord();
		while (cursor != null && cursor.next()) {
			rec.setPosition(cursor.getPosition());
			rec.refresh();
			all.add(rec.getCell(0).isNull() ? null : rec.getCell(0).getObject());
		}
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
		for (int i = 0; i < queryIds.length; i++) {
			IRelationData rd = relation(queryIds[i]);
			if (fragment == null) {
				String[] names = new String[rd.getMetaData().getColumnCount()];
				for (int c = 0; c < names.length; c++)
					names[c] = rd.getMetaData().getColumnName(c + 1);
				fragment = new Records(names);
			}
			fragment.rows.addAll(rows(rd));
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
					getQuery(queryIds[0]), (AQueryTask) results.get(Integer.valueOf(queryIds[0])));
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
	 * The data of a crosstab: the records and the crosstab the crosstab query task computes from
	 * them by the info's row and column header columns (by depth) and aggregate columns (by index),
	 * with the crosstab query's aggregate functions (Sum where it names none), cut to the info's
	 * window of rows and columns.
	 */
	public static class Crosstab extends Records {
		private static final long serialVersionUID = 1L;
		public final jet.crosstab.CTCrossTab crossTab;

		Crosstab(Records records, jet.dataservice.api.adapter.CrosstabInfo info, JQuery query, AQueryTask task)
				throws DSException, JRStopEngineException {
			super(records.columns);
			rows.addAll(records.rows);
			String[] funcs = query instanceof JCrossTableQuery ? ((JCrossTableQuery) query).getAggregateFunctions() : null;
			jet.dataengine8.core.CrossTableQueryTask ct = new jet.dataengine8.core.CrossTableQueryTask(
					new jet.dataengine8.query.CrossTableQuery(query.getQueryId(), columns(info.getRowMetas(), true),
							columns(info.getColumnMetas(), true), columns(info.getAggMetas(), false), funcs == null ? new String[0] : funcs),
					new DataEngineOption(), task, false);
			ct.execute();
			crossTab = ((jet.dataengine8.core.queryengine.impl.CrossTableEngine.CrosstabData) ct.getResult()).crossTab;
			window(crossTab.getRowKeys(), info.getRowStartPosition(), info.getRowCount());
			window(crossTab.getColKeys(), info.getColumnStartPosition(), info.getColumnCount());
		}

		/** The column of each of the metas, by depth or index; a missing header is left out, a missing aggregate is null. */
		private static String[] columns(Vector metas, boolean headers) {
			Vector names = new Vector();
			for (int d = 0; d < metas.size(); d++)
				if (metas.get(d) != null || !headers)
					names.add(metas.get(d) == null ? null : ((jet.dataservice.api.adapter.WMetaData) metas.get(d)).getColumnName());
			return (String[]) names.toArray(new String[names.size()]);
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
			if (catalogs.isEmpty()) {
				results.clear();
				raws.clear();
			}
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
				raws.remove(ids[i]);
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

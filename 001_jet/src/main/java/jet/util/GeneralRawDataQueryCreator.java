/*
 * Builds the raw-data query for a batch report run from a universe, a data source name and a query
 * name. createRawDataQuery chooses between a plain data-source query and a dynamic query, using
 * the dynamic query info passed to setDynamicQueryInfo beforehand. If that info is absent,
 * unusable or unsupported by the queriable, it uses the data-source query. Either query then gets
 * the same setup: mapping names, the universe's formula object, parameter values filled from the
 * constructor's properties, special fields from the user name and modified date, and an optional
 * sorter. Failures reach callers as JRScheduleException.
 */
package jet.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.dataservice.api.JQueryFactory;
import jet.exception.InvalidParameterException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.DataTools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.UniverseUtil;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.tools.UniverseTools;

/**
 *  A common implementation for RawDataQueryCreator.
 */
public class GeneralRawDataQueryCreator implements RawDataQueryCreator {
	private JetUUniverse universe;
	private String dataSourceName;
	private String queryName;
	private String[] mappingNames;
	private String userName;
	/**
	 * Must be non-null when a query is built, because createSpecialFields dereferences it for the
	 * modified date and time.
	 */
	private Date modifiedDate;
	/**
	 * Overrides for parameter values, matched to parameter names without regard to case; null or
	 * empty leaves every parameter as the universe describes it.
	 */
	private Properties parameterProperties;
	/**
	 * Copied into every option that buildOption creates, so it applies to both query kinds.
	 */
	private boolean singleThread;
	
	/**
	 * Stays null until setDynamicQueryInfo is called; while null, createRawDataQuery always builds
	 * a data-source query.
	 */
	private IDynamicQueryInfo queryInfo;

	public GeneralRawDataQueryCreator(JetUUniverse universe, String dataSourceName, String queryName,
			String[] mappingNames, String userName, Date modifiedDate, Properties parameterProperties,
			boolean singleThread) {		
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.mappingNames = mappingNames;
		this.userName = userName;
		this.modifiedDate = modifiedDate;
		this.parameterProperties = parameterProperties;
		this.singleThread = singleThread;
	}

	public void setDynamicQueryInfo(IDynamicQueryInfo queryInfo) {
		this.queryInfo = queryInfo;
	}
	
	/**
	 * Accepts only type codes 1 to 6, which are exactly the cases createDataDescription handles;
	 * any other code sends the caller down the data-source path.
	 */
	private boolean isValid(IDynamicQueryInfo queryInfo) {
		int type = queryInfo.getQueryType();
		return type == 1
				|| type == 6
				|| type == 2
				|| type == 3
				|| type == 4
				|| type == 5;
	}
	
	/**
	 * Builds the query, then initializes it. The dynamic path is taken only when the info is
	 * valid, types 3 and 4 have user-connection support, and type 5 yields connection properties.
	 * Every other combination falls back to the data-source query.
	 */
	@Override
	public JRawDataQuery createRawDataQuery(JQueryFactory qFactory, CatalogKey key, ISortExpression sorter)
			throws JRScheduleException {
		JRawDataQuery query = null;
		try {
			// create query
			if (queryInfo == null || !isValid(queryInfo)) {
				JRLog.trace(6, "no dynamic query info, create datasource query.");				
				query = createDataSourceQuery(qFactory, key);
			} else {
				// The queriable is looked up only to test user-connection support for the type 3
				// and type 4 branch.
				JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
				if ((queryInfo.getQueryType() == 3
					|| queryInfo.getQueryType() == 4) && !UniverseUtil.supportUserConnection(queriable)) {
					// don't use extra connection
					JRLog.trace(6, "don't support connection and url, "
							+ "ignore connection or url and create data source query.");
					JRLog.trace(6, "dynamic query type: " + queryInfo.getQueryType());
					query = createDataSourceQuery(qFactory, key);
				} else {
					// use extra connection & url
					Properties connProp = getConnectionProperties(queryInfo);
					if (queryInfo.getQueryType() == 5
							&& connProp == null) {
						JRLog.trace(6, "can't get connection info and create data source query.");
						query = createDataSourceQuery(qFactory, key);
					} else {
						// create dynamic query
						JRLog.trace(6, "dynamic query info, create dynamic query.");
						query = createDynamicQuery(queryInfo, qFactory, key);
					}					
				}
			}
		} catch (DSException e) {
			throw new JRScheduleException(e);
		} catch (SQLException e) {
			throw new JRScheduleException(e);
		}

		// initializer
		if (query != null) {
			try {
				query.setMappingNames(mappingNames);
				query.setJavaFormula(loadFormula());
				query.setBatchRun(true);
				// Handled separately because the outer handler only converts DSException.
				try {
					query.setParameterValues(createParameterValues());
				} catch (InvalidParameterException e) {
					throw new JRScheduleException(e);
				}
				query.setSpecialFields(createSpecialFields());
				// Without a sorter, the query keeps whatever sort order it had at creation.
				if (sorter != null) {
					query.setSorter(sorter);
				}
			} catch (DSException e) {
				throw new JRScheduleException(e);
			}
		}
		return query;
	}

	/**
	 * Points the factory's data-source query at the configured data source and query, using a
	 * fresh default option.
	 */
	private JDataSourceQuery createDataSourceQuery(JQueryFactory qFactory, CatalogKey key)
			throws DSException {
		JDataSourceQuery dbQuery = qFactory.createDataSourceQuery(key);
		dbQuery.setDataSourceName(dataSourceName);
		dbQuery.setQueryName(queryName);
		dbQuery.setOption(buildOption());
		return dbQuery;
	}

	/**
	 * Same option as the data-source path, plus the fetch-support flag taken from the dynamic
	 * query info.
	 */
	private JDynamicQuery createDynamicQuery(IDynamicQueryInfo queryInfo, JQueryFactory qFactory, CatalogKey key)
			throws DSException, JRScheduleException, SQLException {
		JDynamicQuery dbQuery = qFactory.createDynammicQuery();
		dbQuery.setDataDescription(createDataDescription(queryInfo, key, mappingNames));
		RawDataQueryOption option = buildOption();
		option.setUseFetchSupportInfo(queryInfo.isFetchSupportInfo());
		dbQuery.setOption(option);
		return dbQuery;
	}

	/**
	 * Maps each query type to the matching DataDescription factory call and passes along the key,
	 * data source name and query name.
	 */
	private DataDescription createDataDescription(IDynamicQueryInfo queryInfo, CatalogKey key, String[] mappingNames)
			throws SQLException, DSException, JRScheduleException {
		DataDescription data = null;
		switch (queryInfo.getQueryType()) {
		case 3:
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "QUERY_TYPE_CONNECTION, connection: " + queryInfo.getConnection());
			}
			data = DataDescription.create(queryInfo.getConnection(), key, dataSourceName, queryName,
					null, null, null);
			break;
		case 4:
			if (JRLog.isTrace(6)) {
				// The password is masked in the trace while the driver, URL and user id are
				// printed.
				JRLog.trace(6, "QUERY_TYPE_DRIVER_URL," + new StringBuffer()
						.append(" jdbcDriver: " + queryInfo.getJdbcDriver())
						.append(" url: " + queryInfo.getUrl())
						.append(" userId: " + queryInfo.getUserId())
						.append(" passwd: ******").toString());
			}
			String jdbcDriver = queryInfo.getJdbcDriver();
			String url = queryInfo.getUrl();
			
			// Blank strings count as missing. For example, a driver of " " with a real URL takes
			// the driver from the universe connection and keeps the given URL.
			if (jdbcDriver != null && jdbcDriver.trim().length() == 0) {
				jdbcDriver = null;
			}
			if (url != null && url.trim().length() == 0) {
				url = null;
			}
			JetUJDBCConnection conn = null;
			// The universe connection is fetched only when something is missing, and the cast
			// requires it to be a JDBC connection.
			if (jdbcDriver == null || url == null) {
				conn = (JetUJDBCConnection) universe.getDatabase(dataSourceName).getConnection();
			}
			if (jdbcDriver == null) {
				jdbcDriver = conn.getJdbcDriver();
			}
			if (url == null) {
				url = conn.getURL();
			}
			
			data = DataDescription.create(jdbcDriver, // Jdbc driver name.
					url, queryInfo.getUserId(), queryInfo.getPassword(), key, dataSourceName, queryName,
					null, null, null);
			break;
		case 1:
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "QUERY_TYPE_RESULT_SET, resultSet: " + queryInfo.getResultSet()
						+ "bindInfo: " + queryInfo.getBindInfo());
			}
			MappingNameBindInfo[] mappingNameBindInfo = queryInfo.getBindInfo();
			// Without explicit bind info, it is derived from the result set and the creator's
			// mapping names against the universe query.
			if (mappingNameBindInfo == null) {
				String[] realMappingNames = mappingNames;
				mappingNameBindInfo = DataTools.getMappingNameBindInfos(queryInfo.getResultSet(), realMappingNames,
						universe, dataSourceName, queryName);
			}
			data = DataDescription.create(queryInfo.getResultSet(), key, dataSourceName, queryName,
					mappingNameBindInfo);
			break;
		case 2:
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "QUERY_TYPE_RUNNER, runner: " + queryInfo.getExternalQueryRunner());
			}
			data = DataDescription.create(queryInfo.getExternalQueryRunner(), key, dataSourceName, queryName);
			break;
		case 5:
			data = DataDescription.create(getConnectionProperties(queryInfo), // connection Info
					key, dataSourceName, queryName, null, null, null);
			break;
		case 6:
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "QUERY_TYPE_RESULT_SET_PROVIDER, resultSetProvider: " + queryInfo.getResultSetProvider()
						+ "bindInfo: " + queryInfo.getBindInfo());
			}
			
			ResultSetProvidor providor = queryInfo.getResultSetProvider();
			ResultSet rs = providor.getResultSet();
			String[][] bindInfo = providor.getBindInfo();
			// The provider must supply both a result set and bind info; otherwise the run fails
			// with a JRScheduleException that has no cause.
			if (rs != null && bindInfo != null) {
				MappingNameBindInfo[] mnameBindInfo = DataTools.getMappingNameBindInfos(bindInfo, rs);
				data = DataDescription.create(rs, key, dataSourceName, queryName, mnameBindInfo);
				break;
			} else {
				throw new JRScheduleException();
			}
		// Never reached from createRawDataQuery, because isValid admits only the six handled
		// types; reaching it would return a null description.
		default:
			break;
		}
		return data;
	}
	
	/**
	 * Returns null for any type other than 5, when the data source has no connection, or when the
	 * provider throws RemoteException. That exception is only traced, so the caller falls back to
	 * a data-source query.
	 */
	private Properties getConnectionProperties(IDynamicQueryInfo queryInfo) {
		Properties connProp = null;
		if (queryInfo.getQueryType() == 5) {
			ConnectionInfoProvider provider = queryInfo.getConnectionInfoProvider();
			JetUConnection conn = universe.getDatabase(dataSourceName).getConnection();
			if (conn != null) {
				// if JetUConnection has connectionResourceName, get information based on connectionResourceName
				String connRsName = conn.getResourceName();
				try {
					connProp = provider.getConnectionInfo(connRsName);
				} catch (RemoteException e) {
					JRLog.trace(5, e);
				}
			}
		}
		return connProp;
	}

	/**
	 * Each call builds a new option, so changes a caller makes, such as the fetch-support flag,
	 * never leak into other queries. The -1 limits are passed through for records, pages and
	 * records per page.
	 */
	private RawDataQueryOption buildOption() throws DSException {
		RawDataQueryOption option = new RawDataQueryOption();
		option.setEngineInfo(null);
		option.setErrorlisteners(null);
		option.setFastPass(false);
		option.setLazyRun(false);
		option.setMaxRecords(-1L);
		option.setMaxPageNumber(-1L);
		option.setRecordsPerPage(-1L);
		option.setSingleThread(singleThread);
		option.setNoRecord(false);
		
		return option;
	}

	/**
	 * Every load failure is mapped to the same error code, with the data source name as its only
	 * argument, and the loaded object is cast to JavaFormula.
	 */
	private JavaFormula loadFormula() throws JRScheduleException {
		Object jformula = null;
		try {
			jformula = universe.loadJavaFormula(dataSourceName);
		} catch (ReadFailureException e) {
			throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
		} catch (FileNotFoundException e) {
			throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
		} catch (GenerateFormulasCodeException e) {
			throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
		} catch (ClassNotFoundException e) {
			throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
		} catch (IOException e) {
			throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
		} catch (InstantiationException e) {
			throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
		} catch (IllegalAccessException e) {
			throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
		} catch (LoadJavaFormulaException e) {
			throw new JRScheduleException(220009, new String[]{dataSourceName}, e);
		}
		return (JavaFormula) jformula;
	}
	
	/**
	 * Returns null when the query declares no parameters, so the query receives no parameter list
	 * instead of an empty one.
	 */
	private ParameterValueList createParameterValues() throws DSException, InvalidParameterException {
		Vector paramDescs = collectParamDescs();
		if (paramDescs == null) {
			return null;
		}
		ParameterValueList parameterValues = new ParameterValueList();
		for (int i = 0; i < paramDescs.size(); i++) {
			ParamDesc paramDesc = (ParamDesc) paramDescs.elementAt(i);
			// An override is applied before the description is added, so the list holds the final
			// value.
			applyParameterProperties(paramDesc, parameterProperties);
			parameterValues.addParameterValue(paramDesc);
		}
		return parameterValues;
	}
	
	/**
	 * Gets parameter names according to whether the query is SQL, a procedure or UDS; any other
	 * kind yields no names and a null result.
	 */
	private Vector collectParamDescs() throws DSException {
		Vector paramDescs = new Vector();
		String[] parameterNames = null;
		IParseParametersForQuery parseParam = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, dataSourceName, queryName);
		if (parseParam.isSQLQuery()) {
			parameterNames = parseParam.getParameterNamesInSqlQueryByWherePortionString(null, null);
		} else if (parseParam.isProcedureQuery()) {
			parameterNames = parseParam.getParameterNamesInProcedureQuery();
		} else if (parseParam.isUDSQuery()) {
			parameterNames = parseParam.getParameterNamesInUDSQuery();
		}
		if (parameterNames == null || parameterNames.length == 0) {
			return null;
		}
		Vector namesAdded = new Vector();
		// Names are upper-cased and de-duplicated in first-seen order. For example, ["id", "ID",
		// "name"] becomes descriptions for ID and NAME only.
		for (int i = 0; i < parameterNames.length; i++) {
			String name = parameterNames[i].toUpperCase();
			if (!namesAdded.contains(name)) {
				namesAdded.addElement(name);
				paramDescs.addElement(UniverseTools.getParamDesc(name, universe, dataSourceName));
			}
		}
		return paramDescs;
	}
	
	/**
	 * The first property key equal to the parameter name, ignoring case, supplies the value, which
	 * is parsed in the default locale. If several keys differ only by case, the winner depends on
	 * the Hashtable's enumeration order.
	 */
	private void applyParameterProperties(ParamDesc paramDesc, Properties properties) throws InvalidParameterException {
		if (properties == null || properties.isEmpty()) {
			return;
		}
		String paramName = paramDesc.getName();
		Enumeration keys = properties.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (key.equalsIgnoreCase(paramName)) {
				paramDesc.setValue((String) properties.get(key), Locale.getDefault());
				break;
			}
		}
	}
	
	/**
	 * The modified date and time both come from modifiedDate. The print date and time come from a
	 * single new Date, so the two always agree with each other.
	 */
	private SpecialFields createSpecialFields() {
		SpecialFields specialFields = new SpecialFields();
		specialFields.setUserName(new DbChar(userName));
		Date todayDate = new Date();
		specialFields.setModifiedDate(new DbDate(new java.sql.Date(modifiedDate.getTime())));
		specialFields.setModifiedTime(new DbTime(new Time(modifiedDate.getTime())));
		specialFields.setPrintDate(new DbDate(new java.sql.Date(todayDate.getTime())));
		specialFields.setPrintTime(new DbTime(new Time(todayDate.getTime())));
		return specialFields;
	}
}

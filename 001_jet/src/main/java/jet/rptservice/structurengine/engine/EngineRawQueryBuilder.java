/*
 * Builds the raw data query for one report data set, drawing mapping names, formulas, security and
 * filters from the data set center and connection details from the engine environment and
 * universe. buildQuery is the only public entry point: it gathers database and join field names,
 * then picks a data-source, dynamic, on-demand or constant-formula query from the data set type
 * and the dynamic query info. It then adds report formulas, Java formulas, special fields,
 * parameter values and a combined security and filter expression to whichever query it made. The
 * private create methods each build one query kind or one piece of it, and they read the center,
 * environment and universe without changing them.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JQueryFactory;
import jet.datasource.InputStreamFactory;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.structurengine.engine.infocenter.SDataSetCenter;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.UniverseUtil;
import jet.universe.businesslogic.BLException;

public class EngineRawQueryBuilder implements RawDataQueryBuilder {
    /**
     * Supplies data source and query names, mapping names by type, formulas, the security
     * container and the data set that every query here is built from.
     */
    private SDataSetCenter dataSetCenter;
    private EngineEnv engineEnv;
    private JetUUniverse universe;
    /**
     * Passed to the query factory and to each DataDescription.create call so the queries are tied
     * to this catalog.
     */
    CatalogKey catalogKey;
    JQueryFactory queryFactory;

    public EngineRawQueryBuilder(SDataSetCenter dataSetCenter,
                          EngineEnv engineEnv,
                          JetUUniverse universe,
                          CatalogKey catalogKey,
                          JQueryFactory queryFactory) {
        this.dataSetCenter = dataSetCenter;
        this.engineEnv = engineEnv;
        this.universe = universe;
        this.catalogKey = catalogKey;
        this.queryFactory = queryFactory;
    }


	/**
	 * Flattens the groups into one array, keeping the first occurrence of each name in order; for
	 * example {{"A","B"},{"B","C"}} gives ["A","B","C"]. Null or empty groups are skipped, and the
	 * result is null, never an empty array, when nothing is collected.
	 */
	private String[] uniqueNames(String[][] names) {
		if (names == null || names.length == 0)
			return null;
		ArrayList list = new ArrayList();
		for(int i=0; i< names.length; i++) {
			if (names[i] == null || names[i].length <= 0)
				continue;
			for(int j=0; j< names[i].length; j++) {
				String name = names[i][j];
				// A linear contains check keeps duplicates out; a null name is also added at most
				// once.
				if (list.contains(name))
					continue;
				list.add(name);
			}
		}
		return list.isEmpty() ? null : (String[]) list.toArray(new String[list.size()]);
	}

    /**
     * Types 1 to 6 are the kinds createDataDescription can turn into a DataDescription; any other
     * type makes buildQuery fall back to a data-source query.
     */
    private boolean isValid(IDynamicQueryInfo dqi) {
		int queryType = dqi.getQueryType();
        return queryType == 1 ||
		       queryType == 6 ||
			   queryType == 2 ||
			   queryType == 3 ||
			   queryType == 4 ||
			   queryType == 5;
    }

	private InputStreamFactory getInputStreamFactory(String dataSourceName) {
		return null;
    }

	/**
	 * A missing container or category 0 means no record security, so the no-record flag is not
	 * set.
	 */
	private boolean hasNoRecordSecurity(JRecordSecurityContainer secContainer) {
		if (secContainer == null || secContainer.getCategory() == 0)
			return false;
		return secContainer.isNoRecordForSecurity();
    }

	/**
	 * Returns the where string the engine environment gives for this data source and query, or, if
	 * there is none, the universe where portion named for them; it may still return null.
	 */
	private String getWherePortion() {
    	String dataSourceName = dataSetCenter.getDataSourceName();
    	String groupName = dataSetCenter.getQueryName();
    	String strWhere = engineEnv.getWherePortion(dataSourceName, groupName);
    	// A blank engine where string counts as absent, so the named where portion can still take
    	// its place.
    	if (strWhere != null && strWhere.trim().equals(""))
    		strWhere = null;
    	// fall back to the named where portion of the universe
    	if (strWhere == null) {
    		String whereName = engineEnv.getWhereName(dataSourceName, groupName);
    		if (whereName != null)
    			strWhere = universe.getWherePortion(whereName);
    	}
    	return strWhere;
	}
	
	/**
	 * Concatenates the mapping names of types 0 to 3 in that order without removing duplicates;
	 * returns null if every type is empty.
	 */
	private String[] getAllMappingNames()
	{
		int types[] ={0, 1, 2, 3};
		ArrayList list = new ArrayList();
		for (int i=0; i< types.length; i++) {
			String mps[] = dataSetCenter.getMappingNames(types[i]);
			if (mps != null && mps.length > 0) {
				list.addAll(Arrays.asList(mps));
			}
		}
		return list.isEmpty() ? null : (String [])list.toArray(new String[list.size()]);		
	}

    /**
     * Only query type 5 asks the connection info provider, keyed by the resource name of the
     * universe connection for this data source. Every other type returns null.
     */
    private Properties getConnectionProperties(IDynamicQueryInfo dqi)
    {
    	Properties prop = null;
    	if (dqi.getQueryType() == 5)
    	{
        	ConnectionInfoProvider connProvider = dqi.getConnectionInfoProvider();
        	// Assumes the universe has a database for this data source name; only the connection
        	// is checked for null.
        	JetUConnection conn = this.universe.getDatabase(dataSetCenter.getDataSourceName()).getConnection();

        	if (conn != null)
        	{
        		String resourceName = conn.getResourceName();
        		try {
        			prop = connProvider.getConnectionInfo(resourceName);
        		} catch (RemoteException re) {
        			// A remote failure is only logged and null is returned, which buildQuery
        			// treats as missing connection info and answers with a data-source query.
        			JRLog.trace(5, re);
        		}        		
        	}
        	
    	}
    	return prop;
    }

    /**
     * Each call makes a new option object, so createDynamicQuery can change its copy without
     * affecting other queries.
     */
    private RawDataQueryOption createOption() throws DSException {
		RawDataQueryOption option = new RawDataQueryOption();
	    option.setFastPass(false);
	    option.setLazyRun(true);

		int maxRecord = engineEnv.getLimitedRecordNumber();
		Tools.logTrace(6, "maxRecord: " + maxRecord);
	    option.setMaxRecords(maxRecord);

        // When security says the user may see no records, the option asks for an empty result
        // instead of running the query.
        boolean noRecord = hasNoRecordSecurity(this.dataSetCenter.getSecContainer());
	    
        Tools.logTrace(6, "set no record: " + noRecord);
	    option.setNoRecord(noRecord);

		option.setSingleThread(engineEnv.isSingleThread());
		
		return option;
	}

    /**
     * One Date instance feeds all four fields so modified and print date and time show the same
     * moment.
     */
    private SpecialFields createSpecialFields() {
		SpecialFields sf = new SpecialFields();
	    sf.setUserName(new DbChar(engineEnv.getUserName()));
	    Date d = new Date();
	    sf.setModifiedDate(new DbDate(new java.sql.Date(d.getTime())));
	    sf.setModifiedTime(new DbTime(new Time(d.getTime()) ));
	    sf.setPrintDate(new DbDate(new java.sql.Date(d.getTime())));
	    sf.setPrintTime(new DbTime(new Time(d.getTime()) ));
		return sf;
    }

    /**
     * Turns the dynamic query info into a DataDescription by query type. The result set, runner
     * and result set provider types cannot take where, search or security strings and throw if any
     * is present. The connection, driver/URL and type 5 property cases pass the strings on. An
     * unknown type returns null.
     */
    private DataDescription createDataDescription(IDynamicQueryInfo dqi, String[] mappingNames, String strWherePortion, String strSearchKey, String strSecurityWhere)
    		throws SQLException, DSException, JRScheduleException{
		Tools.logTrace(6, "EngineRawQueryBuilder.genDataDescription()...");
        String dataSourceName = this.dataSetCenter.getDataSourceName();
        String dataOppLevel = this.dataSetCenter.getQueryName();

		DataDescription dataDescription = null;
		switch (dqi.getQueryType()){
			case 1:
				if (JRLog.isTrace(6)){
					JRLog.trace(
						6,
						"QUERY_TYPE_RESULT_SET, resultSet: "
							+dqi.getResultSet() + "bindInfo: "+dqi.getBindInfo());
				}
				if (DataTools.hasWhereStr(strWherePortion, strSearchKey, strSecurityWhere)) {
					throw new JRScheduleException(220030);	// not supported
				}
				// Bind info given with the result set is used as is; otherwise columns are bound
				// by matching the mapping names against the universe.
				MappingNameBindInfo[] missingBinds = dqi.getBindInfo();
				if (missingBinds == null) {
					// bind automatically according to the mapping names
					missingBinds = DataTools.getMappingNameBindInfos(dqi.getResultSet(), mappingNames, universe, dataSourceName, dataOppLevel);
				}
				dataDescription = DataDescription.create(dqi.getResultSet(), this.catalogKey, dataSourceName, dataOppLevel, missingBinds);
				break;
				
			case 2:
				if (JRLog.isTrace(6)){
					JRLog.trace(
						6,
						"QUERY_TYPE_RUNNER, runner: "
							+dqi.getExternalQueryRunner());
				}
				if (DataTools.hasWhereStr(strWherePortion, strSearchKey, strSecurityWhere)) {
					throw new JRScheduleException(220030);	// not supported
				}
				dataDescription = DataDescription.create(dqi.getExternalQueryRunner(),
						this.catalogKey,
						dataSourceName,
						dataOppLevel);

				break;
			
			case 3:
				if (JRLog.isTrace(6))
					JRLog.trace(6, "QUERY_TYPE_CONNECTION, connection: " + dqi.getConnection());
				dataDescription = DataDescription.create(dqi.getConnection(), 
						this.catalogKey, 
						dataSourceName, 
						dataOppLevel, 
						strWherePortion, 
						strSearchKey, 
						strSecurityWhere);
				break;
				
			case 4:
				if (JRLog.isTrace(6)){
					JRLog.trace(
						6,
						"QUERY_TYPE_DRIVER_URL," + 
							new StringBuffer()
								.append(" jdbcDriver: "+ dqi.getJdbcDriver())
								.append(" url: "+ dqi.getUrl())
								.append(" userId: "+ dqi.getUserId())
								.append(" passwd: ******")
								.toString());
				}

				String jdbcDriver = dqi.getJdbcDriver();
				String url = dqi.getUrl();
				// A blank driver or URL counts as missing, so the universe value can be used
				// instead.
				if (jdbcDriver != null && jdbcDriver.trim().length() == 0) {
					jdbcDriver = null;
				}
				if (url != null && url.trim().length() == 0) {
					url = null;
				}
				JetUJDBCConnection two = null;
				if (jdbcDriver == null || url == null) {
					// The cast assumes the universe connection for this data source is a JDBC
					// connection; it is only fetched when the driver or URL must be filled in.
					two = (JetUJDBCConnection)universe.getDatabase(dataSourceName).getConnection();
				}
				if (jdbcDriver == null) {
					jdbcDriver = two.getJdbcDriver();
				}
				if (url == null) {
					url = two.getURL();
				}
				// User id and password always come from the dynamic query info, even when driver
				// or URL come from the universe.
				dataDescription = DataDescription.create(jdbcDriver, 
						url, 
						dqi.getUserId(), 
						dqi.getPassword(), 
						this.catalogKey,
						dataSourceName,
						dataOppLevel,
						strWherePortion, 
						strSearchKey, 
						strSecurityWhere);
				break;
				
			case 5:
                Properties prop = getConnectionProperties(dqi);
                dataDescription = DataDescription.create(prop,
                										 this.catalogKey,
                										 dataSourceName,
						                                 dataOppLevel,
						                                 strWherePortion,
														 strSearchKey,
														 strSecurityWhere);
                break;

			case 6:
				if (JRLog.isTrace(6)){
					JRLog.trace(
						6,
						"QUERY_TYPE_RESULT_SET_PROVIDER, resultSetProvider: "
							+dqi.getResultSetProvider() + "bindInfo: "+dqi.getBindInfo());
				}
				if (DataTools.hasWhereStr(strWherePortion, strSearchKey, strSecurityWhere)) {
					throw new JRScheduleException(220030);	// not supported
				}
				ResultSetProvidor providor = dqi.getResultSetProvider();
				
				ResultSet resultSet = providor.getResultSet();
				String[][] idBindInfo = providor.getBindInfo();
				// Both the result set and its id bind pairs are required to build the mapping
				// bindings, so either being null ends the build with an exception.
				if (resultSet == null || idBindInfo == null)
					throw new JRScheduleException();
				MappingNameBindInfo[] mappingNameBindInfo = DataTools.getMappingNameBindInfos(idBindInfo, resultSet);
				dataDescription = DataDescription.create(resultSet, this.catalogKey, dataSourceName, dataOppLevel, mappingNameBindInfo);
				break;
				
			default:
				break;
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of EngineRawQueryBuilder.genDataDescription(), return " + dataDescription);

		return dataDescription;
	}

    /**
     * Copies every parameter from the engine's parameter buffer, which must hold ParamDesc values.
     * Returns null for a missing or empty buffer so buildQuery sets no parameter values.
     */
    private ParameterValueList createParameterValueList() throws DSException {
    	Map paramBuf = this.engineEnv.getParamBuf();
    	ParameterValueList paramList = null;
        if (paramBuf != null && !paramBuf.isEmpty()) {
        	paramList = new ParameterValueList();
            Iterator iter = paramBuf.values().iterator();
            while (iter.hasNext()) {
                ParamDesc val = (ParamDesc)iter.next();
                paramList.addParameterValue(val);
            }
        }
        return paramList;
    }

    /**
     * Builds the default query that reads the data source through the universe definition, with
     * where portion, ACL security where and options applied.
     */
    private JDataSourceQuery createSourceQuery() throws DSException {
        Tools.logTrace(6, "EngineRawQueryBuilder.genDataSourceQuery()...");

		String dataSourceName = dataSetCenter.getDataSourceName();
        String dataOppLevel = dataSetCenter.getQueryName();

		JDataSourceQuery query = this.queryFactory.createDataSourceQuery(this.catalogKey);
		query.setDataSourceName(dataSourceName);
		query.setQueryName(dataOppLevel);

        String whereStr = getWherePortion();		        
        // The security container is dereferenced directly, so the data set center must always
        // supply one.
        String secWhere = dataSetCenter.getSecContainer().getWhereStringForAcl();

		Tools.logTrace(6, "set where string: " + whereStr);
		query.setWherePortion(whereStr);
		Tools.logTrace(6, "set security where string: " + secWhere);
		query.setPolicy(secWhere);

		query.setOption(createOption());

        InputStreamFactory inputStreamFactory = getInputStreamFactory(dataSourceName);
        if(inputStreamFactory != null){
            query.setInputStreamFactory(inputStreamFactory);
        }

		Tools.logTrace(6, "End of EngineRawQueryBuilder.genDataSourceQuery().");
        return query;
    }

    private JDynamicQuery createDynamicQuery(IDynamicQueryInfo dqi) throws DSException, JRScheduleException, SQLException{
        Tools.logTrace(6, "EngineRawQueryBuilder.genDynamicQuery()..., " + "DynamicQueryInfo");

        // The dynamic query carries its own DataDescription built from the user-supplied source,
        // plus the constant pass-one formulas of the data set.
        JDynamicQuery query = this.queryFactory.createDynammicQuery();

        query.setPass1Formulas(dataSetCenter.getConstantPass1Formulas());

        String whereStr = getWherePortion();
        
        String secWhere = this.dataSetCenter.getSecContainer().getWhereStringForAcl();
        // Search key is always null here, so only the where portion and security where reach the
        // description.
        query.setDataDescription(createDataDescription(dqi, getAllMappingNames(), whereStr, null, secWhere));        
        
        // Set the option
        RawDataQueryOption option = createOption();
        // Only dynamic queries forward the fetch-support flag from the dynamic query info.
        option.setUseFetchSupportInfo(dqi.isFetchSupportInfo());
        query.setOption(option);

        Tools.logTrace(6, "End of EngineRawQueryBuilder.genDynamicQuery().");
        return query;
    }

    /**
     * Builds an on-demand query whose join list is worked out from the mapped fields and the data
     * set's join path names. When the dynamic query info is a connection (3) or driver/URL (4), it
     * also gets an explicit DataDescription; other types keep the query's own default.
     */
    private JDemandQuery createDemandQuery(String mappedFields[], IDynamicQueryInfo dqi) throws DSException, BLException {
        Tools.logTrace(6, "EngineRawQueryBuilder.genDemandQuery()...");
        
		String dataSourceName = this.dataSetCenter.getDataSourceName();
        String dataOppLevel = this.dataSetCenter.getQueryName();

        JDemandQuery query = this.queryFactory.createDemandQuery(this.catalogKey);
        query.setDataSourceName(dataSourceName);
        query.setQueryName(dataOppLevel);
        query.setOption(createOption());
        
        // set data description
        if (dqi != null) {
	        DataDescription dataDescription = null;
			switch (dqi.getQueryType()){
			case 3:
				dataDescription = DataTools.genDataDescription(dqi.getConnection());
				break;
				
			case 4:
				dataDescription = DataTools.genDataDescription(this.universe, dataSourceName, dqi.getJdbcDriver(), dqi.getUrl(), dqi.getUserId(), dqi.getPassword());
				break;
	        }
	        if (dataDescription != null)
	        	query.setDataDescription(dataDescription);
        }
        
        String[] joinNames = this.dataSetCenter.getJoinPathNames();
        query.setJoinList(DataTools.getJoins(this.universe, dataSourceName, dataOppLevel, mappedFields, joinNames));
        Tools.logTrace(6, "End of EngineRawQueryBuilder.genDemandQuery().");
        return query;
    }

    /**
     * Used when the data set reads no database fields: the query evaluates only the named
     * formulas, which are resolved from universe and report formulas.
     */
    private JDynamicQuery createConstantQuery(String dataObjectNames[]) throws DSException{
		Tools.logTrace(6, "EngineRawQueryBuilder.genDynamicQueryOfConstantFormula()...");
		JDynamicQuery query = this.queryFactory.createDynammicQuery();
		Hashtable formulas = collectFormulas();
		
		// May yield null when no name resolves to a formula; that value is passed as is to
		// DataDescription.create.
		JetRptFormula formulaArray[] = resolveFormulas(dataObjectNames, formulas);

		// The formula is constant formula, so there are no query object in the
		// formula.
		query.setDataDescription(DataDescription.create(formulaArray));

		query.setOption(createOption());

		Tools.logTrace(6, "end of EngineRawQueryBuilder.genDynamicQueryOfConstantFormula()");
		return query;

	}

    
	/**
	 * Returns null when the data set type builds no query here or when no field or formula names
	 * exist at all. Any data-access or condition error is wrapped in a JRScheduleException.
	 */
	@Override
	public JRawDataQuery buildQuery() throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "EngineRawQueryBuilder.buildQuery()..., dataSetName: " + dataSetCenter.getDataSetName());
		JRawDataQuery result = null;

        String dataSetName = dataSetCenter.getDataSetName();
		String dataSourceName = dataSetCenter.getDataSourceName();
        String dataOppLevel = dataSetCenter.getQueryName();

		// Mapping name types 0 and 2 are the database-bound fields; type 3 holds global formulas,
		// added only to the mapping list.
		String[] conField= dataSetCenter.getMappingNames(0);
		String[] joinField= dataSetCenter.getMappingNames(2);
		String[] globalFormulas= dataSetCenter.getMappingNames(3);
		String[] mappings = null;

		String[][] temp = new String[][]{conField, joinField};
		String[] dbFields = uniqueNames(temp);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "dbFields + pass1Fml: " + Tools.toString(dbFields));

		if (dbFields != null && dbFields.length > 0) {
			// For example, fields {"A","B"}, join fields {"B"} and global formulas {"F"} give
			// dbFields {"A","B"} and mappings {"A","B","F"}.
			mappings = uniqueNames(new String[][]{dbFields, globalFormulas});

			IDynamicQueryInfo dqi = dataSetCenter.getDynamicQueryInfo();
			
			switch (dataSetCenter.getDataSetType()){
				case 1:
					try {
                        
						// Without usable dynamic query info the data set is read through its
						// normal data source definition.
						if (dqi == null || !isValid(dqi)) {
							Tools.logTrace(6, "no dynamic query info, create datasource query.");
							result = createSourceQuery();
						} else {
							JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, dataOppLevel);
							
							// A user connection or URL is ignored when the universe queriable does
							// not allow user connections, and the data-source query is used
							// instead.
							if ((dqi.getQueryType() == 3 ||
							     dqi.getQueryType() == 4) &&
							    !UniverseUtil.supportUserConnection(queriable)) {
								Tools.logTrace(6,
									"don't support connection and url, ignore connection or url and create data source query.");
								Tools.logTrace(6, "dynamic query type: " + dqi.getQueryType());
								result = createSourceQuery();
							} else {
								
                                Properties prop = getConnectionProperties(dqi);
                                
                                // For type 5, missing connection properties mean the dynamic query
                                // cannot connect, so the data-source query is used.
                                if (dqi.getQueryType() == 5 && prop == null) {
									Tools.logTrace(6, "can't get connection info and create data source query.");
                                    result = createSourceQuery();
                                } else {
								    Tools.logTrace(6, "dynamic query info, create dynamic query.");
                                    result = createDynamicQuery(dqi);
                                }   
							}
						}
					} catch (DSException ie) {
					    throw new JRScheduleException(220011, new String[] {dataSetName}, ie);
					} catch (SQLException sqle) {
                        throw new JRScheduleException(220011, new String[] {dataSetName}, sqle);
                    }
					break;

				case 3:
					Tools.logTrace(6, "hds data set, create hds raw query.");

					break;

				case 4:
					try {
						Tools.logTrace(6, "on demand data set, create on demand query.");						
						// On-demand queries get the full mapping list, global formulas included,
						// so joins cover every mapped field.
						result = createDemandQuery(mappings, dqi);
					} catch (DSException ie) {
                        throw new JRScheduleException(220011, new String[] {dataSetName}, ie);
                    } catch (BLException ie) {
                        throw new JRScheduleException(220011, new String[] {dataSetName}, ie);
                    }
					break;

				default:
					break;
			} // switch
		} // if dbFields
		else { // Doesn't involve with data access.
			// With no database fields, the mappings are global formulas followed by type 4 names,
			// and a query is built only if at least one name exists.
			String constFields[] = this.dataSetCenter.getMappingNames(4);
			mappings = uniqueNames(new String[][]{globalFormulas, constFields});
			if (JRLog.isTrace(6))
				JRLog.trace(6, "constFml + globalFml: " + Tools.toString(mappings));

			if (mappings != null && mappings.length > 0) {
				try {
					result = createConstantQuery(mappings);
				} catch (DSException ie) {
					throw new JRScheduleException(220011, new String[] {dataSetName}, ie);
				}
			}
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "mappingNames: " + Tools.toString(mappings));
		if (result != null) {
			try {
				result.setMappingNames(mappings);
				
		    	// CF formulas go in first and fly formulas second, so a fly formula replaces a CF
		    	// formula with the same key.
		    	Hashtable formulas = new Hashtable();
		    	Hashtable[] rawFmls = new Hashtable[] {
		    		this.dataSetCenter.getCFFormulas(), this.dataSetCenter.getFlyFormulas()};
		    	for (int i=0; i< rawFmls.length; i++) {
		    		if (rawFmls[i] == null || rawFmls[i].isEmpty())
		    			continue;
		    		formulas.putAll(rawFmls[i]); 
		    	}
				if (!formulas.isEmpty())
					result.setReportFormulas(formulas);
				
				JavaFormulaContainer formulaContainer = new JavaFormulaContainer();
				// The data set's own Java formula goes into the container first, then CF and then
				// fly Java formulas in array order.
				formulaContainer.addJavaFormula((ExecutableJavaFormula)this.dataSetCenter.getJavaFormula());
				
				JavaFormula[][] javaFmls = new JavaFormula[][] {
						this.dataSetCenter.getCFJavaFormulas(), 
						this.dataSetCenter.getFlyJavaFormulas()};
				if (JRLog.isTrace(6))
					JRLog.trace(6, "report level jave formulas: " + Tools.toString(javaFmls));
				for (int i=0; i< javaFmls.length; i++) {
					if (javaFmls[i] == null)
						continue;
					for (int j=0; j< javaFmls[i].length; j++) {
						formulaContainer.addJavaFormula((ExecutableJavaFormula)javaFmls[i][j]);
					}
				}

				// Locale, security context, report name, user and modified date and time must be
				// set on the container before it is attached to the query.
				initFormula(formulaContainer);
                result.setJavaFormula(formulaContainer);
				
                result.setSpecialFields(createSpecialFields());
                
                ParameterValueList paramList = createParameterValueList();
                if (paramList != null)
                	result.setParameterValues(paramList);
                
                this.dataSetCenter.getSecContainer();
                IBooleanExpression securityExpr = null;
                JRecordSecurityContainer secContainer = this.dataSetCenter.getSecContainer();
                // A record-level security expression applies only when security is active
                // (category not 0) and does not already suppress every record.
                if (secContainer.getCategory() != 0 && !secContainer.isNoRecordForSecurity()) {
                	securityExpr = secContainer.getIExpressionForRecord(this.universe, this.dataSetCenter.getDataSourceName(), this.dataSetCenter.getQueryName());
                }
                JetRptDataSet dataSet = this.dataSetCenter.getDataSet();
                IBooleanExpression dataSetExpr = (IBooleanExpression)dataSet.getPreIExpression(true);
                IBooleanExpression filterExpr = (IBooleanExpression)dataSet.getIExpression(true);
                Tools.logTrace(6, "data set filter: " + filterExpr);
				// Security, data set filter and pre-filter are combined with AND, in that order; a
				// null result means no filter is set on the query.
				IBooleanExpression filterExpr2 = (IBooleanExpression) 
						ReportTools.getAndExpression(
                                (IBooleanExpression) ReportTools.getAndExpression(securityExpr, filterExpr), dataSetExpr);
				
				if (filterExpr2 != null)
					result.setFilters(filterExpr2);

				if (JRLog.isTrace(6))
				    JRLog.trace(
				    	6, 
						"ids of raw query, raw data id: " + 
						    result.getRawDataId() + 
							" query id: " + 
							result.getQueryId());

			} catch (DSException ie) {
			    throw new JRScheduleException(ie);
			} catch (ConditionException ce) {
                throw new JRScheduleException(ce);
            }
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of EngineRawQueryBuilder.buildQuery()..., return: " + result);
		return result;
	}
	
	
	/**
	 * Uses the engine locale or, if none, the JVM default, and copies the engine security context
	 * into a new DbSecurityContext.
	 */
	private void initFormula(JavaFormula formula) {
		Locale locale = engineEnv.getLocale();
		if (locale == null)
			locale = Locale.getDefault();
		formula.setLocalLanguage(locale.getLanguage());

		DbSecurityContext sc = new DbSecurityContext();
		sc.set(engineEnv.getSecurityContext());
		
		formula.setSecurityContext(sc);

		formula.setReportName(dataSetCenter.getRptSetInstName());
		formula.setUserName(new DbChar(engineEnv.getUserName()));
		java.util.Date sysDate = new java.util.Date();
		if (sysDate != null) {            
			formula.setModifiedDate(new DbDate(new java.sql.Date(sysDate.getTime())));
			formula.setModifiedTime(new DbTime(new Time(sysDate.getTime()) ));
        }        
	}

	/**
	 * Merges CF then fly formulas into a new table, so fly entries win on equal keys; missing
	 * tables are skipped.
	 */
	private Hashtable collectFormulas() {
		Hashtable formulas=new Hashtable();
		Hashtable cf = dataSetCenter.getCFFormulas();
		Hashtable fly = dataSetCenter.getFlyFormulas();
		if (cf != null)
			formulas.putAll(cf);
		if (fly != null)
			formulas.putAll(fly);
		return formulas;
	}

	

	/**
	 * Resolves each name to a fresh formula instance, keeping the order of fieldNames. Universe
	 * database formulas are searched first, matching case-insensitively on the upper-case resource
	 * name. Report formulas come next, looked up by the upper-cased name. Names found in neither
	 * are dropped, and null is returned if none resolve. For example, {"Total","X"} with a
	 * universe formula TOTAL and no X anywhere gives one formula.
	 */
	private JetRptFormula[] resolveFormulas(String[] fieldNames, Hashtable fmlsbuf) {
		if (fieldNames == null || fieldNames.length == 0)
			return null;
		JetRptFormula[] formulas = null;
		String dataSourceName = dataSetCenter.getDataSourceName();
		// The universe formula vector is used without a null check, so the data source must have
		// one.
		Vector fmls = universe.getFormulasInDatabase(dataSourceName);
		ArrayList fmlList = new ArrayList();
		for (int i = 0; i < fieldNames.length; i++) {
			JetUFormula fml = null;
			JetRptFormula fl = null;
			for (int j = 0; j < fmls.size(); j++) {
				fml = (JetUFormula) fmls.elementAt(j);
				if (fieldNames[i].equalsIgnoreCase(fml.getResourceNameInUpperCase())) {
					fl = fml.createNewJetRptFmlInstance();
					break;
				}
			}
			if (fl == null) { // look up in the report formulas
				// Report formula tables are keyed by upper-case name, so the lookup key is
				// upper-cased to match.
				fml = (JetUFormula) fmlsbuf.get(fieldNames[i].toUpperCase());
				if (fml != null)
					fl = fml.createNewJetRptFmlInstance();
			}
			if (fl == null)
				continue;
			fmlList.add(fl);
		}
		if (!fmlList.isEmpty()) {
			formulas = (JetRptFormula[]) (JetRptFormula[]) fmlList.toArray(new JetRptFormula[0]);
		}
		return formulas;
	}
}

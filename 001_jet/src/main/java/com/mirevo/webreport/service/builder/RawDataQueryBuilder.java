/*
 * Builds the query object used to fetch raw records for one data source and query. It builds
 * either a catalog-backed data source query or a dynamic query described from the engine's dynamic
 * query info. buildRawDataQuery copies the engine's catalog, catalog key, query info, user and
 * where settings into instance fields, and the private builders read those fields, so it has to
 * run first. Because every call overwrites the fields, concurrent calls on one instance share that
 * state. The chosen query then gets special fields (current date, time and user name), parameter
 * values for studio engines, the security context, and a record limit with distinct rows.
 */
package com.mirevo.webreport.service.builder;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.AbstractEngine;
import com.mirevo.webreport.service.StudioEngine;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JQueryFactory;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.DataTools;
import jet.server.api.SecurityContext;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.UniverseUtil;

public class RawDataQueryBuilder {

    /**
     * Set on every buildRawDataQuery call and read by buildDataSourceQuery, buildDynamicQuery and
     * the helpers below them.
     */
    private JQueryFactory queryFactory;
    private JetUUniverse universe;
    private CatalogKey catalogKey;
    private IDynamicQueryInfo queryInfo;
    private String dataSourceName, queryName, userName, wherePortion, whereName, catalogId;
    private SecurityContext securityContext;

    /**
     * Chooses the query kind from the query info, then applies shared settings. A DSException from
     * the query API is wrapped as WRException 458753.
     */
    public JRawDataQuery buildRawDataQuery(EngineEnv engineEnv, String dataSourceName, String queryName) throws WRException {
        JRawDataQuery rawDataQuery;
        EngineEnv engine = engineEnv;
        // a web report engine, or an engine of the component library (LCEngineImpl)
        com.mirevo.webreport.service.WebReport wrpt;
        // Any engine that is not an AbstractEngine is cast to LCEngineImpl, so any other EngineEnv
        // type fails here with a ClassCastException.
        if (engineEnv instanceof AbstractEngine) {
            wrpt = ((AbstractEngine) engineEnv).getWebReport();
            queryFactory = ((AbstractEngine) engineEnv).getServiceContext().getDataService().getQueryFactory();
        } else {
            com.mirevo.web.modules.component.service.LCEngineImpl lc = (com.mirevo.web.modules.component.service.LCEngineImpl) engineEnv;
            wrpt = lc.getWebReport();
            queryFactory = lc.getServiceContext().getDataService().getQueryFactory();
        }
        universe = wrpt.getCatalog();
        catalogKey = wrpt.getCatalogID();
        queryInfo = engine.getDynamicQueryInfoProvider().getDynamicQueryInfo(dataSourceName);
        userName = engine.getUserName();
        this.dataSourceName = dataSourceName;
        this.queryName = queryName;
        whereName = engine.getWhereName(dataSourceName, queryName);
        wherePortion = engine.getWherePortion(dataSourceName, queryName);
        // Always null here. It is still passed to DataTools.hasWhereStr and to every
        // DataDescription.create call that takes a where clause.
        catalogId = null;
        securityContext = engine.getSecurityContext();
        // A missing query info, or a type outside 1 to 5, falls back to the catalog-backed data
        // source query.
        if ((queryInfo != null) && isValid()) {
            JetUQueriable query = universe.getQueriableByResourceName(dataSourceName, queryName);
            // type 3 and type 4 without user connection support use the data source query
            if ((queryInfo.getQueryType() == 3 ||
                    queryInfo.getQueryType() == 4) &&
                            !UniverseUtil.supportUserConnection(query)) {
                rawDataQuery = buildDataSourceQuery();
            } else {
                // Non-null only for type 5 when the data source's catalog connection exists and
                // the provider returns properties.
                Properties properties = getConnectionProperties();
                // Type 5 without connection properties cannot describe a dynamic query, so it
                // falls back to the data source query.
                if ((queryInfo.getQueryType() == 5) && (properties == null))
                    rawDataQuery = buildDataSourceQuery();
                else
                    rawDataQuery = buildDynamicQuery();
            }
        } else
            rawDataQuery = buildDataSourceQuery();

        try {
            java.util.Calendar calendar;
            DbDate dbDate;
            DbTime dbTime;
            // The date and time are both taken from one Calendar reading, and dbTime is set from
            // dbDate's value, so both fields describe the same instant.
            calendar = Calendar.getInstance();
            dbDate = new DbDate();
            dbDate.set(calendar.getTimeInMillis());
            dbTime = new DbTime();
            dbTime.set(dbDate.value);
            SpecialFields cs = new SpecialFields();
            cs.setModifiedDate(dbDate);
            cs.setModifiedTime(dbTime);
            rawDataQuery.setSpecialFields(cs);

            rawDataQuery.setJavaFormula(new JavaFormulaContainer());
            DbChar dbChar = new DbChar();
            // The user name comes from the engine captured above.
            dbChar.set(userName);
            cs.setUserName(dbChar);

            // Only studio engines pass their parameter buffer. A null or empty buffer yields a
            // null list, and the query's parameter values are then left unset.
            if (engine instanceof StudioEngine) {
                ParameterValueList parameterValueList = buildParameterValues(engine.getParamBuf());
                if (parameterValueList != null) {
                    rawDataQuery.setParameterValues(parameterValueList);
                }
            }
            rawDataQuery.setJavaFormula(new JavaFormulaContainer());
            rawDataQuery.setSecurityContext(securityContext);
            try {
                RawDataQueryOption option = new RawDataQueryOption();
                // The limit comes from the engine, and distinct is always turned on for raw data.
                option.setMaxRecords(engine.getLimitedRecordNumber());
                option.setDistinct(true);
                rawDataQuery.setOption(option);
            } catch (DSException e) {
                throw new WRException(458753, e);
            }
        } catch (DSException e) {
            throw new WRException(458753, e);
        }

        return rawDataQuery;
    }

    /**
     * Reads catalogKey, universe, dataSourceName and queryName, so buildRawDataQuery must have set
     * them first.
     */
    private JRawDataQuery buildDataSourceQuery() throws WRException {
        JDataSourceQuery dataSourceQuery;

        try {
            dataSourceQuery = queryFactory.createDataSourceQuery(catalogKey);
            dataSourceQuery.setCatalog(universe);
            dataSourceQuery.setDataSourceName(dataSourceName);
            dataSourceQuery.setQueryName(queryName);
        } catch (DSException e) {
            throw new WRException(458753, e);
        }

        return dataSourceQuery;
    }

    /**
     * Resolves the where clause into the wherePortion field before building the description,
     * because buildDataDescription passes that field on. Errors are mapped by type: DSException to
     * 458753, JRScheduleException to 327682 and SQLException to 458754.
     */
    private JRawDataQuery buildDynamicQuery() throws WRException {
        JDynamicQuery dynamicQuery;
        try {
            dynamicQuery = queryFactory.createDynammicQuery();
        } catch (DSException e) {
            throw new WRException(458753, e);
        }
        wherePortion = resolveBindInfo();
        DataDescription description = null;
        try {
            description = buildDataDescription();
        } catch (DSException e) {
            throw new WRException(458753, e);
        } catch (JRScheduleException e) {
            throw new WRException(327682, e);
        } catch (SQLException e) {
            throw new WRException(458754, e);
        }
        try {
            dynamicQuery.setDataDescription(description);
        } catch (DSException e) {
            throw new WRException(458753, e);
        }

        return dynamicQuery;
    }

    /**
     * Returns null unless the query type is 5 and the data source's database has a connection. The
     * connection's resource name is used as the lookup key. A RemoteException from the provider
     * becomes WRException 131074.
     */
    private Properties getConnectionProperties() throws WRException {
        Properties properties = null;
        if (queryInfo.getQueryType() == 5) {
            ConnectionInfoProvider provider = queryInfo.getConnectionInfoProvider();
            JetUConnection connection = universe.getDatabase(dataSourceName).getConnection();
            if (connection != null) {
                String resourceName = connection.getResourceName();
                try {
                    properties = provider.getConnectionInfo(resourceName);
                } catch (RemoteException e) {
                    throw new WRException(131074, e);
                }
            }
        }

        return properties;
    }

    /**
     * Query types 1 to 5 are the only ones buildDataDescription handles.
     */
    private boolean isValid() {
        int type = queryInfo.getQueryType();
        return (type == 1 ||
                type == 2 ||
                type == 3 ||
                type == 4 ||
                type == 5);
    }

    /**
     * A blank where portion is treated as absent, and then the named where portion is looked up in
     * the catalog. For example, "  " with whereName "w1" becomes universe.getWherePortion("w1"). A
     * non-blank portion is kept as is, even when a name is also set.
     */
    private String resolveBindInfo() {
        if (wherePortion != null && wherePortion.trim().equals(""))
            wherePortion = null;
        if (wherePortion == null && whereName != null) {
            wherePortion = universe.getWherePortion(whereName);
        }

        return wherePortion;
    }

    /**
     * Creates the description from the query info's source for each type. Any type outside 1 to 5
     * leaves the result null.
     */
    private DataDescription buildDataDescription() throws SQLException, DSException, JRScheduleException, WRException {
        DataDescription desc = null;
        switch(queryInfo.getQueryType()) {
            case 1 :
                // Types 1 and 2 reject a where clause: JRScheduleException 220030 is raised, which
                // buildDynamicQuery reports as WRException 327682.
                if (DataTools.hasWhereStr(wherePortion, whereName, catalogId)) {
                    throw new JRScheduleException(220030);
                }
                MappingNameBindInfo[] mni = queryInfo.getBindInfo();
                // When the query info carries no bind info, the mapping is derived from the result
                // set and the catalog's data source and query.
                if (mni == null) {
                    mni = DataTools.getMappingNameBindInfos(queryInfo.getResultSet(), null, universe, dataSourceName, queryName);
                }
                desc = DataDescription.create(queryInfo.getResultSet(), catalogKey, dataSourceName, queryName, mni);
                break;
            case 2 :
                if (DataTools.hasWhereStr(wherePortion, whereName, catalogId)) {
                    throw new JRScheduleException(220030);
                }
                desc = DataDescription.create(queryInfo.getExternalQueryRunner(), catalogKey, dataSourceName, queryName);
                break;
            case 3 :
                desc = DataDescription.create(queryInfo.getConnection(), catalogKey,
                        dataSourceName, queryName, wherePortion, whereName, catalogId);
                break;
            case 4 :
                String driver = queryInfo.getJdbcDriver();
                String url = queryInfo.getUrl();
                JetUJDBCConnection connection = null;
                // The catalog connection is fetched only when the driver or URL is missing, and it
                // must be a JetUJDBCConnection. For example, with a driver given and no URL, the
                // given driver is kept and only the URL comes from the connection.
                if (driver == null || url == null) {
                    connection = (JetUJDBCConnection)universe.getDatabase(dataSourceName).getConnection();
                }
                if (driver == null) {
                    driver = connection.getJdbcDriver();
                }
                if (url == null) {
                    url = connection.getURL();
                }
                desc = DataDescription.create(driver, url, queryInfo.getUserId(),
                        queryInfo.getPassword(), catalogKey, dataSourceName, queryName, wherePortion, whereName, catalogId);
                break;
            case 5 :
                // Looks up the connection properties again rather than reusing the ones read in
                // buildRawDataQuery.
                desc = DataDescription.create(getConnectionProperties(), catalogKey,
                        dataSourceName, queryName, wherePortion, whereName, catalogId);
                break;
        }
        return desc;
    }

    /**
     * Returns null for a null or empty map. Otherwise it adds each map value, cast to ParamDesc,
     * in the map's iteration order. The keys are ignored.
     */
    private ParameterValueList buildParameterValues(Map paramBuf) throws DSException {
        ParameterValueList list = null;
        if ((paramBuf != null) && (!paramBuf.isEmpty())) {
            list = new ParameterValueList();
            Iterator itr = paramBuf.values().iterator();
            ParamDesc desc = null;
            while (itr.hasNext()) {
                desc = (ParamDesc)itr.next();
                list.addParameterValue(desc);
            }
        }

        return list;
    }

}

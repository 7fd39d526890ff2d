package jet.server.schedule.jrtasks;

import com.mirevo.api.objectmanager.CatalogKey;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.bean.JREngine;
import jet.bean.ReportInfo;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.cs.CSUtil;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.formula.formulaExecutor.FormulaContainerImpl;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.rptservice.api.ParameterEnvAdapter;
import jet.server.ServerEnv;
import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.api.TaskListener;
import jet.server.api.TaskListenerException;
import jet.server.api.exception.GenerateParameterException;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.param.InvalidParamsException;
import jet.server.jrc.param.ParamDescsUtil;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRParamInfo;
import jet.server.jrserver.JRReportSheetInfo;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRServerEnv;
import jet.server.schedule.JRServerInfo;
import jet.server.schedule.ParameterManager;
import jet.server.util.ServerUtil;
import jet.universe.JetUUniverse;
import jet.util.EngineTools;

public class ReportInfoCache
{
    private static Hashtable reportCaches = new Hashtable();
    private static Hashtable cachedParams = new Hashtable();

    private String userId;
    private String reportName;
    private int reportVersion;
    private String reportPath;
    private String catalog;
    private int catalogVersion;
    private String catalogPath;
    private Hashtable properties;
    private String engineId;
    private int engineIndex;
    private String description;
    private Object[] reportInfo;
    private Vector reportsOfSet;
    private List sortParams;
    private Hashtable reportParamNames;

    /**
     * Find report cache by engine id.
     *
     * @param engineId Engine id.
     */

    public static ReportInfoCache getReportInfoCache(String engineId)
    {
        ReportInfoCache cache = null;

        if(engineId != null)
        {
            cache = (ReportInfoCache)reportCaches.get(engineId);

            if(cache != null)
                cache.touch();
            else
                ServiceLogger.logDebug(4600250, engineId, 4);
        }

        return cache;
    }

    /**
     * Find report cache by report path/version.
     */

    public static ReportInfoCache getReportInfoCache(String uid, String catalog, int catalogVersion, String reportName, int reportVersion, JRServerEnv serverEnv, Hashtable properties) throws Exception
    {
        ReportInfoCache cache = null;
        String engineId = null;

        if(properties != null)
            engineId = (String)properties.get("jrs.engine_id");

        if(engineId != null)
            cache = ReportInfoCache.getReportInfoCache(engineId);

        // Use the latest version when no version number is given.
        ResourceManager resourceManager = HttpUtil.getHttpRptServer().getResourceManager();
        if(catalog != null && catalog.length() > 0)
            catalogVersion = (catalogVersion != -1) ? catalogVersion : resourceManager.getLatestVersionNumber(catalog, uid);
        reportVersion = (reportVersion != -1) ? reportVersion : resourceManager.getLatestVersionNumber(reportName, uid);

        if(cache == null || !cache.matchesRequest(uid, catalog, catalogVersion, reportName, reportVersion))
        {
            if(cache != null)
            {
                ServiceLogger.logDebug(4600251, new Object[]{cache.engineId, cache.description, uid, catalog, catalogVersion, reportName, reportVersion}, 4);
                removeReportInfoCache(cache.getEngineID());
            }

            cache = new ReportInfoCache(uid, catalog, catalogVersion, reportName, reportVersion, serverEnv, properties);

            synchronized(reportCaches)
            {
                ReportInfoCache existing = (ReportInfoCache)reportCaches.get(cache.engineId);

                if(existing != null && existing.matchesRequest(uid, catalog, catalogVersion, reportName, reportVersion))
                {
                    cache.releaseAll();
                    cache = existing;
                }
                else
                {
                    reportCaches.put(cache.engineId, cache);

                    if(existing != null)
                        existing.releaseAll();
                }
            }
        }

        return cache;
    }

    /**
     * Remove report cache.
     *
     * @param engineId Engine id.
     */

    public static void removeReportInfoCache(String engineId)
    {
        if(engineId == null)
            return;

        ReportInfoCache cache = (ReportInfoCache)reportCaches.remove(engineId);

        if(cache != null)
            cache.releaseAll();

        ServiceLogger.logDebug(6600252, new Object[]{engineId, reportCaches.size()}, 6);
    }

    /**
     * Find cached params by engine id.
     *
     * @param engineId Engine id.
     */

    public static Vector getCachedParams(String engineId)
    {
        if(engineId == null)
            return null;

        Vector result = null;
        Object[]  cachedObjs = (Object[])cachedParams.get(engineId);

        if(cachedObjs != null)
        {
            result = (Vector)cachedObjs[0];
            cachedObjs[1] = new Long(System.currentTimeMillis());
        }

        ServiceLogger.logDebug(6600259, new Object[]{engineId, result}, 6);
        return result;
    }

    /**
     * Remove cached params by engine id.
     *
     * @param engineId Engine id.
     */

    public static Vector removeCachedParams(String engineId)
    {
        if(engineId == null)
            return null;

        Vector result = null;
        Object[]  cachedObjs = (Object[])cachedParams.remove(engineId);

        if(cachedObjs != null)
            result = (Vector)cachedObjs[0];

        ServiceLogger.logDebug(6600272, new Object[]{engineId, cachedParams.size(), result}, 6);
        return result;
    }

    /**
     * Cache params for getting parameter info.
     *
     * @param engineId Engine id.
     * @param params   Cached params.
     */

    private static void cacheParams(String engineId, Vector params)
    {
        if(engineId == null || params == null)
            return;

        cachedParams.put(engineId, new Object[] {params, new Long(System.currentTimeMillis())});
    }

    /**
     * Remove expired cache info.
     */

    public static void removeExpiredCacheInfo() throws Exception
    {
        ServiceLogger.logDebug(6600253, new Object[]{reportCaches.size(), cachedParams.size()}, 6);

        long resultLife = ServerEnv.getResultLife() * 1000L;
        long currentTime = System.currentTimeMillis();

        for(Enumeration enumCaches = reportCaches.keys(); enumCaches.hasMoreElements();)
        {
            String engineId = (String)enumCaches.nextElement();
            ReportInfoCache cache = (ReportInfoCache)reportCaches.get(engineId);

            if(cache != null && currentTime - cache.lastTouchedTime() > resultLife)
                ReportInfoCache.removeReportInfoCache(engineId);
        }

        for(Enumeration enumCaches = cachedParams.keys(); enumCaches.hasMoreElements();)
        {
            String engineId = (String)enumCaches.nextElement();
            Object[] cachedObjs = (Object[])cachedParams.get(engineId);

            if(cachedObjs != null && currentTime - ((Long)cachedObjs[1]).longValue() > resultLife)
                ReportInfoCache.removeCachedParams(engineId);
        }
    }

    /**
     * Validate parameter value, cache it if necessary. When validating, if the task listener is existed,
     * it will be invoked.
     *
     * @param engineId Engine id.
     * @param engineIndex Parameter list mode.
     * @param serverEnv Server environment.
     * @param properties Properties.
     * @param taskListener Task listener.
     * @param serverInfo Server info.
     */

    public static void validateParameter(String engineId, int engineIndex, JRServerEnv serverEnv, Properties properties, TaskListener taskListener, JRServerInfo serverInfo) throws InvalidParameterException, Exception
    {
        ReportInfoCache reportInfoCache = null;
        String uid = null;
        String catalog = null;
        int catalogVersion = -1;
        String report = null;
        int reportVersion = -1;
        String internalEngineId = null;

        ServiceLogger.logDebug(6600254, new Object[]{engineId}, 6);

        try
        {
            uid = properties.getProperty("jrs.uid");
            catalog = properties.getProperty("jrs.catalog");
            catalogVersion = CSUtil.parseInt(properties.getProperty("jrs.cat_version"), -1);
            report = properties.getProperty("jrs.report");
            reportVersion = CSUtil.parseInt(properties.getProperty("jrs.rpt_version"), -1);

            if(engineId != null)
                properties.put("jrs.engine_id", engineId);

            reportInfoCache = ReportInfoCache.getReportInfoCache(uid, catalog, catalogVersion, report, reportVersion, serverEnv, properties);
            internalEngineId = reportInfoCache.getEngineID();
            Vector params = reportInfoCache.fetchParams(engineIndex, properties, taskListener, serverInfo);

            if(params == null || params.size() == 0)
                ReportInfoCache.removeCachedParams(reportInfoCache.getEngineID());
            else
                ReportInfoCache.cacheParams(reportInfoCache.getEngineID(), params);

            // The report cache is kept only for result type 8.
            if(CSUtil.parseInt((String)properties.get("jrs.result_type"), 0) != 8)
                ReportInfoCache.removeReportInfoCache(reportInfoCache.getEngineID());
        }
        finally
        {
            if(engineId == null)
            {
                ReportInfoCache.removeReportInfoCache(internalEngineId);
                ReportInfoCache.removeCachedParams(internalEngineId);
            }
        }
        
    }

    //----------------------------------------------------------------------------

    private boolean hasParams = false;
    private ParamInfoObj paramInfo = new ParamInfoObj(new ArrayList(), null);
    private boolean expressionUsed = false;
    private CatalogKey catalogKey;
    private JetUUniverse universe;
    private boolean universeShared;
    private JREngine engine;
    private boolean hasDynamicParams = false;
    private ParameterEnvAdapter paramEnv;
    private List currentReportNames = new ArrayList();
    private List activeReportNames = new ArrayList();
    private List allReportNames = new ArrayList();
    private List burstingReportNames = new ArrayList();
    private long lastTouched = System.currentTimeMillis();

    private ReportInfoCache(String uid, String catalog, int catalogVersion, String reportName, int reportVersion, JRServerEnv serverEnv, Hashtable properties) throws Exception
    {
        this.userId = uid;
        this.catalog = catalog;
        this.catalogVersion = catalogVersion;

        if(catalog != null && catalog.length() > 0)
            this.catalogPath = serverEnv.getRealPath(uid, catalog, catalogVersion);

        this.reportName = reportName;
        this.reportVersion = reportVersion;
        this.reportPath = serverEnv.getRealPath(uid, reportName, reportVersion);
        this.properties = properties;

        if(properties != null)
            this.engineId = (String)properties.get("jrs.engine_id");

        this.description = "[uid=" + uid + ", cat=" + catalog + ", catVer=" + catalogVersion + ", rpt=" + reportName + ", rptVer=" + reportVersion + "]";
        ServiceLogger.logDebug(6600260, new Object[]{engineId, description}, 6);

        try
        {
            initEngine();
        }
        catch(Exception ex)
        {
            releaseAll();
            throw ex;
        }

        if(!hasDynamicParams)
            releaseEngine();
        if(!hasParams)
            releaseParamEnv();
        if(!hasDynamicParams && !hasParams)
            releaseCatalog();
    }

    private boolean matchesRequest(String uid, String catalog, int catalogVersion, String reportName, int reportVersion) throws Exception
    {
        boolean isRptMatch = (this.reportVersion == reportVersion && this.reportName.equals(reportName));
        boolean isUsingRptSet = this.catalog != null && this.catalog.length() > 0;
        boolean isMatch = isUsingRptSet ?
                isRptMatch && this.catalogVersion == catalogVersion && this.catalog.equals(catalog) :
                isRptMatch;

        return isMatch;
    }

    private void touch()
    {
        this.lastTouched = System.currentTimeMillis();
    }

    private long lastTouchedTime()
    {
        return this.lastTouched;
    }

    private void initEngine() throws Exception
    {
        Object[] env = JRTUtil.createEngine(userId, catalog, catalogVersion, catalogPath,
                reportName, reportVersion, reportPath, properties);

        engine = (JREngine)env[0];
        catalogKey = (CatalogKey)env[1];
        universe = (JetUUniverse)env[2];
        universeShared = ((Boolean)env[3]).booleanValue();
        engineIndex = engine.getID();

        if(engineId == null)
            engineId = System.currentTimeMillis() + "-" + engineIndex;

        ServiceLogger.logDebug(6600261, new Object[]{engineId, new Integer(engineIndex), catalogPath, reportPath}, 6);
        getReportInfo();
        paramEnv = engine.getParameterEnvAdapter();

        if(paramEnv == null)
            ServiceLogger.logError("ReportInfoCache::initEngineEnv: paramEnv is null.");

        hasParams = paramEnv.haveParameters();
    }

    private void releaseEngine()
    {
        if(engine == null)
            return;

        try
        {
            ServiceLogger.logDebug(6600262, new Object[]{engineId, new Integer(engineIndex)}, 6);
            engine.exit();
        }
        catch(Throwable ex)
        {
            ServiceLogger.logError(ex);
        }
        finally
        {
            engine = null;
        }
    }

    private void releaseParamEnv()
    {
        if(paramEnv == null)
            return;

        try
        {
            ServiceLogger.logDebug(6600263, new Object[]{engineId, new Integer(engineIndex)}, 6);
            paramEnv.clear();
        }
        catch(Throwable ex)
        {
            ServiceLogger.logError(ex, 3);
        }
        finally
        {
            paramEnv = null;
        }
    }

    private void releaseCatalog()
    {
        if(catalogKey == null)
            return;

        try
        {
            ServiceLogger.logDebug(6600264, new Object[]{engineId, new Integer(engineIndex)}, 6);
            UserDataToolkit.getJDataService().unregistCatalog(catalogKey);
        }
        catch(Throwable ex)
        {
            ServiceLogger.logError(ex, 3);
        }
        finally
        {
            if(!universeShared)
                universe.free();

            universe = null;
            catalogKey = null;
        }
    }

    private void releaseAll()
    {
        releaseEngine();
        releaseParamEnv();
        releaseCatalog();
    }

    private List namesByMode(int paramMode)
    {
        if(paramMode == 0)
            return currentReportNames;

        if(paramMode == 1)
        {
            if(burstingReportNames.size() > 0)
            {
                List result = new ArrayList(activeReportNames);
                result.removeAll(burstingReportNames);
                return result;
            }

            return activeReportNames;
        }

        return allReportNames;
    }

    private List reportNamesFor(int paramMode, Map paramMap)
    {
        List reportNames = JRTUtil.parseSheetNames(paramMap);

        if(reportNames.size() == 0)
            return namesByMode(paramMode);

        reportNames = intersectNames(reportNames);

        if(paramMode == 1)
            reportNames.removeAll(burstingReportNames);

        return reportNames;
    }

    private List intersectNames(List requestedNames)
    {
        if(requestedNames == null)
            return null;

        List result = new ArrayList(allReportNames);
        result.retainAll(requestedNames);
        return result;
    }

    private boolean reportNamesMatch(List reportNames)
    {
        if(!hasParams)
            return true;

        return paramInfo.getReportNames().equals(reportNames);
    }

    public Object[] getReportInfo() throws Exception
    {
        if(reportInfo != null)
            return reportInfo;

        reportInfo = new Object[13];
        reportInfo[0] = engineId;
        reportInfo[1] = engine.getAvlGroupFields();
        reportInfo[2] = (sortParams = engine.getSortParameter());
        reportInfo[3] = engine.getAvailableLocales("");
        reportInfo[4] = new Boolean(engine.hasPageSecurity());
        reportInfo[5] = engine.getStyleGroupNames();
        reportInfo[6] = new Boolean(engine.canSaveRSD());
        reportInfo[7] = engine.getCurrStlGrpName();
        reportsOfSet = engine.getReportsOfReportSet();
        ReportInfo currentReportInfo = engine.getCurrentReport();
        Vector activeReportInfo = new Vector();
        Vector all = new Vector(reportsOfSet.size());

        for(Iterator it = reportsOfSet.iterator(); it.hasNext(); )
        {
            ReportInfo ri = (ReportInfo)it.next();
            HashMap params = buildBurstingParams(ri);
            JRReportSheetInfo rsi = new JRReportSheetInfo(ri, params);
            all.add(rsi);
            allReportNames.add(ri.getRptName());

            if(ri.getRptName().equals(currentReportInfo.getRptName()))
            {
                reportInfo[8] = rsi;
                currentReportNames.add(ri.getRptName());
            }

            if(ri.getRptStatus() == 0 || ri.getRptStatus() == 1)
            {
                activeReportInfo.add(rsi);
                activeReportNames.add(ri.getRptName());
            }

            if(rsi.isBurstingReport())
                burstingReportNames.add(ri.getRptName());
        }

        reportInfo[9] = all;
        reportInfo[10] = activeReportInfo;
        reportInfo[11] = engine.getAllDataSource(2);
        reportInfo[12] = reportParamNames = engine.getReportParamNames(2);
        ServiceLogger.logDebug(6600265, new Object[]{engineId, new Integer(engineIndex)}, 6);
        return reportInfo;
    }

    public String getEngineID()
    {
        return engineId;
    }

    private HashMap buildBurstingParams(ReportInfo rInfo) throws Exception
    {
        BurstingSchema[] burstingSchemas = rInfo.getBurstingSchemas();

        /* Gets the parameter information that is needed
         * to request the parameters of the bursting report if this is one. */

        if(burstingSchemas != null)
        {
            HashMap params = new HashMap();

            for(int i = 0; i < burstingSchemas.length; i++)
            {
                ParamDesc[] param = getSchemaParams(burstingSchemas[i]);
                params.put(burstingSchemas[i].getName(), param);
            }

            return params;
        }

        return null;
    }

    private ParamDesc[] getSchemaParams(BurstingSchema bursting) throws Exception
    {
        ParamDesc[] rpp = null;

        // A schema without a recipient query has no recipient parameters.
        if(bursting == null || bursting.getBurstingRecipientSchema() == null)
            return rpp;

        String currentRsName = bursting.getBurstingRecipientSchema().getDatasourceName();
        String currentName = bursting.getBurstingRecipientSchema().getQueryName();
        rpp = engine.getEngineTools().getQueryParams(currentRsName, currentName);

        if(!hasDynamicParams && rpp != null) {
            for(int i = 0; i < rpp.length; i++)
            {
                if(rpp[i].IsParameters() || rpp[i].isReferedBy()) {
                    hasDynamicParams = true;
                    break;
                }
            }
        }

        return rpp;
    }

    /**
     * Get parameter information using query column name from specified
     * report's bursting schema.
     *
     * @param reportName Report name.
     * @param params     Bursting parameters.
     * @param column     Column name.
     */

    public Vector getParamInfoByValueForRecipient(String reportName, String params, String column) throws RptServerException
    {
        ParamDesc[] rpp = null;

        try {
            for(int i = 0; i < reportsOfSet.size(); i++)
            {
                ReportInfo rInfo = (ReportInfo)reportsOfSet.get(i);

                if(rInfo.getRptName().equals(reportName))
                {
                    BurstingSchema bursting = rInfo.getBurstingSchemas()[0];
                    rpp = getParamDescByValueForRecipient(bursting, params, column);
                    break;
                }
            }
        }
        catch(Exception ex)
        {
            ServiceLogger.logError(ex);
            throw new RptServerException(ex);
        }

        Vector reportParams = null;

        if(rpp != null)
        {
            reportParams = new Vector(rpp.length);

            for(int i = 0; i < rpp.length; i++)
                reportParams.addElement(new JRParamInfo(rpp[i]));
        }

        return reportParams;
    }

    public ParamDesc[] getParamDescByValueForRecipient(BurstingSchema bursting, String param, String column) throws Exception
    {
        ParamDesc[] rpp = null;

        if(bursting != null)
        {
            ParamDesc[] params = null;
            String currentRsName = bursting.getBurstingRecipientSchema().getDatasourceName();
            String currentName = bursting.getBurstingRecipientSchema().getQueryName();

            if(engine != null)
            {
                EngineTools tools = engine.getEngineTools();
                params = tools.getQueryParams(currentRsName, currentName);
                rpp = tools.ParamValueChanged(param, column, params);
            }
            else
            {
                ServiceLogger.logError(3600228, new Object[]{bursting.getName(), param, column, engineId}, 3);
            }
        }

        return rpp;
    }

    public Vector getReportParams(int paramMode, String param, String value, String format, boolean dataFile) throws Exception
    {
        ServiceLogger.logDebug(4600266, engineId, 4);
        return paramValueChanged(paramMode, param, value);
    }

    /**
     * Get report params.
     *
     * @param paramMode   Param mode.
     * @param properties  Properties.
     */

    public Vector getReportParams(int paramMode, Map properties) throws Exception
    {
        ServiceLogger.logDebug(6600267, new Object[]{engineId, new Integer(paramMode)}, 6);
        List reportNames = namesByMode(paramMode);
        return collectParams(reportNames, properties);
    }

    /**
     * Get report params, replacing report name as well.
     *
     * @param reportNames parameter report names
     * @param properties  Properties.
     */

    public Vector getReportParams(List reportNames, Map properties) throws Exception
    {
        reportNames = intersectNames(reportNames);
        return collectParams(reportNames, properties);
    }

    private Vector collectParams(List reportNames, Map properties) throws Exception
    {
        boolean sameReportNames = reportNamesMatch(reportNames);

        refreshEntries(reportNames);

        if(paramInfo.size() == 0)
            return new Vector();

        if(properties != null && properties.size() > 0)
        {
            String paramName = (String)properties.get("jrs.param_name");

            if(paramName == null)
                paramName = (String)properties.get("change_value");

            Object paramValue = null;

            if(paramName != null && paramName.length() > 0)
            {
                paramValue = properties.get("jrs.param_value");

                if(paramValue == null)
                    paramValue = properties.get("jrs.param$" + paramName);
                else
                    properties.put("jrs.param$" + paramName, paramValue);
            }

            boolean singleValueChanged = paramName != null && paramName.length() > 0 && paramValue != null;
            Locale locale = localeOf(properties);

            if(singleValueChanged && sameReportNames)
            {
                changeParamValue(paramName, paramValue, locale);
            }
            else
            {
                Map paramsMap = buildParams(properties, null);

                if(!paramsMap.isEmpty())
                {
                    ServiceLogger.logDebug(4600269, new Object[]{engineId, paramName}, 4);

                    applyParams(paramsMap, properties, locale, false, singleValueChanged ? paramName : null);
                }
            }
        }

        return paramInfo.getSortedParams(sortParams);
    }

    private void refreshEntries(List reportNames) throws Exception
    {
        if(!reportNamesMatch(reportNames))
        {
            if(paramEnv == null)
                throw new NullPointerException("ReportInfoCache::getReportParams falied: paramEnv is null.");

            List params = null;

            if(reportNames == null || reportNames.size() == 0)
                ServiceLogger.logError("ReportInfoCache::getParamDescs: reportNames is empty.", 3);
            else
                params = paramEnv.getReportParameters((String[])reportNames.toArray(new String[0]));

            paramInfo = new ParamInfoObj(reportNames, params);
            ServiceLogger.logDebug(6600268, new Object[] {
                    engineId, new Integer(engineIndex), reportNames, paramInfo.getParams() }, 6);
        }
    }

    public Vector paramValueChanged(int paramMode, String paramName, Object paramValue) throws Exception
    {
        ServiceLogger.logDebug(4600270, engineId, 4);

        Map properties = null;

        if(paramName != null && paramName.length() > 0 && paramValue != null)
        {
            properties = new Hashtable();
            properties.put("jrs.param_name", paramName);
            properties.put("jrs.param$" + paramName, paramValue);
        }

        List reportNames = namesByMode(paramMode);
        return collectParams(reportNames, properties);
    }

    private void changeParamValue(String paramName, Object paramValue, Locale locale) throws Exception
    {
        if(paramInfo.size() == 0)
            return;

        if(paramEnv == null)
            throw new NullPointerException("ReportInfoCache::paramValueChanged falied: paramEnv is null.");

        ParamDesc oldParamDesc = null;

        for(Iterator it = paramInfo.getParams().iterator(); it.hasNext(); )
        {
            ParamDesc pp = (ParamDesc)it.next();

            if(pp.getName().equals(paramName))
            {
                oldParamDesc = pp;
                break;
            }
        }

        if(oldParamDesc == null)
        {
            ServiceLogger.logError("ReportInfoCache::paramValueChanged: \"" + paramName + "\", parameter not found.", 3);
            return;
        }

        if(valueChanged(oldParamDesc, paramValue, locale))
        {
            ParamDesc[] newParams = null;

            if(paramValue instanceof String[])
                newParams = paramEnv.paramValueChanged(paramName, (String[])paramValue);
            else if(paramValue instanceof String)
                newParams = paramEnv.paramValueChanged(paramName, (String)paramValue);

            if(newParams == null)
                ServiceLogger.logError("ReportInfoCache::paramValueChanged: \"" + paramName + "\", paramEnv return null.", 3);
            else
                paramInfo.setParams(Arrays.asList(newParams));

            ServiceLogger.logDebug(6600271, new Object[] {
                    engineId, new Integer(engineIndex), paramInfo.getReportNames(),
                    paramName, valueToString(paramValue), paramInfo.getParams() }, 6);
        }
    }

    /**
     * Get report params.
     */

    private Vector fetchParams(int paramMode, Properties properties, TaskListener taskListener, JRServerInfo serverInfo) throws InvalidParameterException, Exception
    {
        expressionUsed = false;

        List reportNames = reportNamesFor(paramMode, properties);
        Locale locale = localeOf(properties);
        ServiceLogger.logDebug(6600255, new Object[]{engineId, locale, new Integer(paramMode), reportNames, taskListener, serverInfo}, 6);
        refreshEntries(reportNames);

        if(paramInfo.size() == 0)
            return null;

        if(serverInfo == null)
            serverInfo = buildServerInfo(properties);

        Map paramsMap = buildParams(properties, serverInfo);
        applyParams(paramsMap, properties, locale, true, null);

        Vector result = paramInfo.getClonedParams();
        applyStaticParams(result, paramsMap, properties, locale);

        runListener(result, properties, taskListener, serverInfo);
        return expressionUsed ? null : result;
    }

    //Server info for generate parameter value.
    private static JRServerInfo buildServerInfo(Map properties)
    {
        if(properties == null)
            return new JRServerInfo(new Properties());

        Properties props = new Properties();
        Object schdProps = properties.get("jrs.schd_props");

        if(schdProps instanceof String)
            props = CSUtil.parseQuery((String)schdProps);
        else if(schdProps instanceof Properties)
            props = (Properties)((Properties)schdProps).clone();
        else
            props.putAll(properties);

        JRServerInfo serverInfo = new JRServerInfo(props);

        if(properties.get("jrs.request_url") != null)
            serverInfo.setRequestURL((String)properties.get("jrs.request_url"));
        if(properties.get("jrs.remote_addr") != null)
            serverInfo.setRemoteAddr((String)properties.get("jrs.remote_addr"));

        return serverInfo;
    }

    private static Locale localeOf(Map properties)
    {
        String rptLanguage = (String)properties.get("jrs.rpt_language");
        String rptCountry = (String)properties.get("jrs.rpt_country");

        return ServerUtil.getLocale(rptLanguage, rptCountry);
    }

    //Generate parameter values.
    private static Map buildParams(Map properties, JRServerInfo serverInfo) throws GenerateParameterException
    {
        String propertyName;
        Properties returnParams = new Properties();
        Properties paramsGen = new Properties();

        //Find all parameters and set into temp properties.
        String paramFile = (String)properties.get("jrs.param_file");

        if(properties.containsKey("jrs.param_file"))
        {
            Map params = JRTUtil.readParamFile(paramFile);

            for(Iterator iterator = params.keySet().iterator(); iterator.hasNext();)
            {
                String paramName = (String)iterator.next();
                List paramValue = (List)params.get(paramName);

                if(paramValue.size() == 1)
                {
                    String value = (String)paramValue.get(0);
                    if(value.startsWith("jrs.param_gen$"))
                        paramsGen.put(paramName, value);
                    else
                        returnParams.put("jrs.param$" + paramName, value);
                }
                else
                {
                    returnParams.put("jrs.param$" + paramName, paramValue.toArray(new String[paramValue.size()]));
                }
            }
        }

        String paramStr = (String)properties.get("jrs.param_values");

        if(paramStr != null)
        {
            Properties props = ParameterManager.convertParamValuesToProp(paramStr);

            for(Iterator it = props.keySet().iterator(); it.hasNext();)
            {
                String key = it.next().toString();
                String val = props.getProperty(key);

                if(val.startsWith("jrs.param_gen$"))
                    paramsGen.put(key, val);
                else
                    returnParams.put("jrs.param$" + key, val);
            }
        }

        for(Iterator iterator = properties.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iterator.next();

            if(!(entry.getKey() instanceof String))
                continue;

            propertyName = (String)entry.getKey();
            Object value = entry.getValue();

            if(propertyName.startsWith("jrs.param$"))
            {
                if(value instanceof String && value.toString().startsWith("jrs.param_gen$"))
                    paramsGen.put(propertyName.substring("jrs.param$".length()), value);
                else
                    returnParams.put(propertyName, value);
            }
            else if(propertyName.startsWith("jrs.param.exp$") ||
                    propertyName.startsWith("jrs.param.pattern$"))
            {
                returnParams.put(propertyName, value);
            }
        }

        // Get predefined namedtime parameters.
        if(paramsGen.size() > 0 && serverInfo != null)
        {
            Map newParamsValue = ParameterManager.generateParameterValue(paramsGen, serverInfo);

            for(Iterator iter = newParamsValue.entrySet().iterator(); iter.hasNext();)
            {
                Map.Entry entry = (Map.Entry)iter.next();
                Object name = entry.getKey();
                Object value = entry.getValue();
                returnParams.put("jrs.param$" + name, value);
            }
        }

        // Format parameter properties' suffixes to lower case.
        for(Iterator it = new ArrayList(returnParams.keySet()).iterator(); it.hasNext(); )
        {
            String prefix = null;
            propertyName = (String)it.next();

            if(propertyName.startsWith("jrs.param$"))
                prefix = "jrs.param$";
            else if(propertyName.startsWith("jrs.param.exp$"))
                prefix = "jrs.param.exp$";
            else if(propertyName.startsWith("jrs.param.pattern$"))
                prefix = "jrs.param.pattern$";
            else
                continue;

            Object value = returnParams.remove(propertyName);

            if(value == null)
                continue;

            propertyName = prefix + propertyName.substring(prefix.length()).toLowerCase();
            returnParams.put(propertyName, value);
        }

        return returnParams;
    }

    //------------------------------------------------------------------

    private Object resolveValue(ParamDesc paramDesc, Map newParams, Map localNewParams, Locale locale, boolean haveValue)
    throws InvalidParameterException
    {
        String name = paramDesc.getName().toLowerCase();
        Object result = newParams.get("jrs.param$" + name);
        String type = paramDesc.getType();
        boolean isDateType = type.equals("Date") | type.equals("DateTime") | type.equals("Time");
        String exp = (String)newParams.get("jrs.param.exp$" + name);

        if(exp != null && (haveValue || result == null)) // use expression
        {
            // only simple parameters are supported.
            if(paramDesc.isColumn() || paramDesc.isCascading() || paramDesc.isMultipleValue())
                throw new InvalidParameterException("Not support expression function.");
            if(result != null)
                throw new InvalidParameterException("The expression \"" + exp + "\" conflict with the parameter value " + valueToString(result) + ".");

            String value = (String)newParams.get("jrs.param.pattern$" + name);

            if(value == null || value.length() == 0)
            {
                value = paramDesc.getFormat();

                if(isDateType && (value == null || value.length() == 0))
                    value = paramDesc.getDefaultDateFormat(locale);

                if(value != null && localNewParams != null)
                    localNewParams.put("jrs.param.pattern$" + paramDesc.getName(), value);
            }

            try
            {
                FormulaContainerImpl formulaContainer = new FormulaContainerImpl();
                formulaContainer.parseFormulaByExp(exp);
                DbValue dbvalue = formulaContainer.executeFormulaByExp(exp);

                if(dbvalue != null)
                {
                    if(!dbvalue.isNull() && isDateType && (dbvalue instanceof DbDateTime))
                        result = new SimpleDateFormat(value, locale).format(new Date(((DbDateTime)dbvalue).value));
                    else
                        result = dbvalue.toString();
                }

                if(result == null || dbvalue != null && dbvalue.isNull())
                    throw new InvalidParameterException("Invalid expression \"" + exp + "\": return value is null.");

                this.expressionUsed = true;
            }
            catch(Throwable ex)
            {
                ServiceLogger.logError(ex, 3);
                throw new InvalidParameterException("Invalid expression \"" + exp + "\".");
            }
        }

        if(paramDesc.isMultipleValue())
        {
            if(result instanceof String)
                result = new String[] {(String)result};
        }
        else
        {
            if(result instanceof String[])
            {
                String[] names = (String[])result;
                result = names.length > 0 ? names[0] : (String)null;
            }
        }

        return result;
    }

    private void applyParams(Map newParams, Map properties, Locale locale, boolean allParams, String defParam)
    throws Exception
    {
        List paramDescs = paramInfo.getParams();

        if(paramDescs.size() == 0)
            return;

        List processedNames = new ArrayList();
        InvalidParamsException invalidParamsException = null;
        List referedBys = null;

        for(int i = 0; i < paramDescs.size(); i++)
        {
            ParamDesc paramDesc = (ParamDesc)paramDescs.get(i);

            if(referedBys != null && referedBys.contains(paramDesc))
                continue;

            String name = paramDesc.getName();

            if(name.equals(defParam))
                referedBys = ParamDescsUtil.getReferedBy(paramDesc);

            if(processedNames.contains(name))
                continue;

            processedNames.add(name);

            try
            {
                if(!paramDesc.IsParameters() && !paramDesc.isReferedBy())
                    continue;

                Object newValue = resolveValue(paramDesc, newParams, properties, locale, allParams);

                if(!allParams && isEmptyValue(newValue))
                    continue;

                boolean detect = true;

                if(allParams)
                    detect = !checkValue(paramDesc, newValue, locale);

                if(detect && valueChanged(paramDesc, newValue, locale))
                {
                    changeParamValue(paramDesc.getName(), newValue, locale);
                    paramDescs = paramInfo.getParams();

                    if(paramDesc.IsParameters())
                        i = 0; //DynamicParam, to changed the parameter's index.
                }
            }
            catch(InvalidParameterException ex)
            {
                if(allParams)
                {
                    String prompt = paramDesc.getPrompt();

                    if(prompt == null || prompt.length() == 0)
                        prompt = name;

                    String msg = "Parameter \"" + prompt + "\", ";
                    invalidParamsException = new InvalidParamsException(invalidParamsException, msg + ex.getMessage());
                }
            }
            catch(Exception ex)
            {
                if(allParams) //only report throw exception when processing all parameters
                    throw ex;
            }
        }

        if(allParams && invalidParamsException != null)
            throw invalidParamsException;
    }

    private void applyStaticParams(List paramDescs, Map newParams, Map properties, Locale locale)
    throws Exception
    {
        InvalidParamsException invalidParamsException = null;

        for(Iterator it = paramDescs.iterator(); it.hasNext();)
        {
            ParamDesc paramDesc = (ParamDesc)it.next();

            if(paramDesc.IsParameters() || paramDesc.isReferedBy()) //only from paramEnv
                continue;

            try
            {
                Object newValue = resolveValue(paramDesc, newParams, properties, locale, true);
                this.checkValue(paramDesc, newValue, locale);
                setDescValue(paramDesc, newValue, locale);
            }
            catch(InvalidParameterException ex)
            {
                String prompt = paramDesc.getPrompt();

                if(prompt == null || prompt.length() == 0)
                    prompt = paramDesc.getName();

                String msg = "Parameter \"" + prompt + "\", ";
                invalidParamsException = new InvalidParamsException(invalidParamsException, msg + ex.getMessage());
            }
        }

        if(invalidParamsException != null)
            throw invalidParamsException;
    }

    /**
     * Check whether value is valid.
     *
     * @return Return true if some values are not in the list of available values
     * and the parameter is set to truncate them.
     *
     * @throws InvalidParameterException if the value is not allowed.
     */

    private boolean checkValue(ParamDesc paramDesc, Object newValue, Locale locale) throws InvalidParameterException
    {
        String name = paramDesc.getName();
        boolean ret = false;

        boolean allSelected = paramDesc.isAllSelected();
        try
        {
            paramDesc.setAllSelected(false);

            if(paramDesc.isMultipleValue())
            {
                String[] nv = (String[])newValue;

                if(isEmptyValue(nv)) //empty values
                {
                    //Multi value parameter not allow empty.
                    throw new InvalidParameterException("Multiple value parameter can't be null or empty.");
                }
                else if(nv.length == 1 && "\u0007".equals(nv[0]))
                {
                    if(!paramDesc.isAllowAll())
                    {
                        ServiceLogger.logDebug(6600256, new Object[]{engineId, name}, 6);
                        throw new InvalidParameterException("Not allow ALL value.");
                    }
                }
                else
                {
                    String[] ivs = paramDesc.detectInvalidValues(nv, locale);

                    if(ivs != null && ivs.length > 0)
                    {
                        List ivList = Arrays.asList(ivs);

                        if(paramDesc.getWhenOutOfRange() == 3)
                        {
                            ServiceLogger.logDebug(6600257, new Object[]{engineId, name, ivList}, 6);
                            throw new InvalidParameterException("Value " + ivList + " is not in the list of available values.");
                        }
                        else if(paramDesc.getWhenOutOfRange() == 2)
                            ret = true;
                    }
                }
            }
            else if(newValue != null && ((String)newValue).length() > 0)
            {
                if(!paramDesc.IsParameters() && !paramDesc.getType().equals("Boolean"))
                {
                    String[] ivs = paramDesc.detectInvalidValues(new String[] {(String)newValue}, locale);

                    if(ivs != null && ivs.length > 0)
                    {
                        if(paramDesc.getWhenOutOfRange() == 3)
                        {
                            ServiceLogger.logDebug(6600257, new Object[]{name, newValue}, 6);
                            throw new InvalidParameterException("Value [" + newValue + "] is not in the list of available values.");
                        }
                        else if(paramDesc.getWhenOutOfRange() == 2)
                            ret = true;
                    }
                }
            }
        }
        finally
        {
            paramDesc.setAllSelected(allSelected);
        }

        return ret;
    }

    private boolean valueChanged(ParamDesc paramDesc, Object newValue, Locale locale)
    {
        if(paramDesc.isMultipleValue())
        {
            List values = null;

            if(newValue != null)
                values = Arrays.asList((String[])newValue);

            List oldValues = null;
            String[] ovs = paramDesc.isAllSelected() ?
                    new String[] { "\u0007" } :
                    paramDesc.getMultiDisplayValue((fArray)paramDesc.getValue(), locale);

            if(ovs != null)
                oldValues = Arrays.asList(ovs);

            return values != null &&
                    (oldValues == null || !values.containsAll(oldValues) || !oldValues.containsAll(values));
        }
        else
        {
            String newValue2 = paramDesc.getDisplayValue(paramDesc.getValue(), locale);

            return newValue != null && !newValue.equals(newValue2);
        }
    }

    private static boolean isEmptyValue(Object newValue)
    {
        if(newValue == null)
            return true;

        if(newValue instanceof String)
            return ((String)newValue).length() == 0;
        else if(newValue instanceof String[])
            return ((String[])newValue).length == 0;

        return true;
    }

    private static String valueToString(Object newValue)
    {
        String value;

        if(newValue instanceof String[])
            value = Arrays.asList((String[])newValue).toString();
        else
            value = "" + newValue;

        return value;
    }

    private static void setDescValue(ParamDesc paramDesc, Object newValue, Locale locale) throws InvalidParameterException
    {
        if(newValue == null)
            return;

        paramDesc.setAllSelected(false);

        if(paramDesc.isMultipleValue())
        {
            String[] nv = (String[])newValue;

            if(nv.length == 1 && "\u0007".equals(nv[0]))
                paramDesc.setAllSelected(true);
            else
                paramDesc.setValue(nv, locale);
        }
        else
        {
            paramDesc.setValue((String)newValue, locale);
        }
    }

    private void runListener(List paramDescs, Map properties, TaskListener taskListener, JRServerInfo serverInfo) throws Exception
    {
        boolean hasTaskListener = CSUtil.getBoolean((String)properties.get("jrs.has_task_listener"), false);
        String taskListenerClass = (String)properties.get("jrs.task_listener_class");

        // Create the listener object only when taskListener is null.
        if(taskListener == null && hasTaskListener)
        {
            if(taskListenerClass != null && taskListenerClass.trim().length() > 0)
            {
                Class listenerClass = Class.forName(taskListenerClass.trim());
                taskListener = (TaskListener)listenerClass.newInstance();
                ServiceLogger.logDebug(6600258, new Object[]{engineId, taskListener}, 6);
            }
        }

        if(taskListener != null)
        {
            serverInfo.setParamDescs(new Vector(paramDescs));

            try
            {
                taskListener.validateParameter(serverInfo); //Invoke listener.
            }
            catch(NoSuchMethodError ex)
            {
                ServiceLogger.logError(ex, 3);
            }
            catch(AbstractMethodError ex)
            {
                ServiceLogger.logError(ex, 3);
            }
            catch(TaskListenerException ex)
            {
                throw new InvalidParameterException(ex.getMessage());
            }
        }
    }

    //---------------------------------------------------------------------------------------


    private static class ParamInfoObj extends ParamDescsUtil
    {
        private final List reportNames;

        public ParamInfoObj(List reportNames, List params)
        {
            super(params);
            this.reportNames = reportNames;
        }

        public List getReportNames()
        {
            return this.reportNames;
        }
    }

}

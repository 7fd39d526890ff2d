/*
 * Runs one report: it wraps a structure engine, a parameter engine and a configuration engine
 * built from a WebReport, and it is also the engine and action environment that those engines call
 * back into. The init methods must run before the data getters, the parameter calls and destroy,
 * because those use the engines without null checks. Component data requests share one path: find
 * the component by instance name, attach container info built with the report's formula map and
 * paging properties, ask the structure engine for the current report sheet, wrap failures in
 * WRException codes and trace the elapsed time. Query info, where names, where portions, runtime
 * info and security objects live in one string-keyed map, where a bare prefix key holds the
 * default that each lookup falls back to. A synchronized reference count tracks holders, and
 * destroy releases everything.
 */
package com.mirevo.web.modules.component.service;

import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.ColumnValuesDef;
import com.mirevo.web.beans.DataSourceDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.util.AdapterInfoTool;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import jet.cs.jacl.SecurityData;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.MVContainerDataModel;
import jet.dataservice.api.adapter.MVContainerInfo;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.dataservice.impl.adapter.CrosstabInfoImpl;
import jet.dataservice.impl.adapter.MVContainerDataModelImpl;
import jet.dataservice.impl.adapter.TableInfoImpl;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.table.JetRptNewTable;
import jet.rptengine.EngineListener;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.ParameterEnvFactory;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.rptservice.structurengine.api.StructureJetEngineFactory;
import jet.server.ServerEnv;
import jet.server.api.SecurityContext;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.DataElement;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;
import jet.util.nls.NLSApplyParam;

/**
 * The engine for one report. It records the report and creates a JetEngine and a ParameterEngine.
 */
public class LCEngineImpl implements LCEngine, EngineEnv, ActionEnv, Discardable {

    /**
     * Changed by addRef and release under the instance lock; release never lets it drop below
     * zero, so extra releases leave it at 0.
     */
    private int refCount;

    private ServiceContext serviceContext;

    private ParameterEngine parameterEngine;

    private StructureJetEngine jetEngine;

    private ConfigurationEngine configurationEngine;

    private WebReport webReport;

    /**
     * Backs getObject, putObject and getAttribute. Keys are a prefix such as "QueryInfo.",
     * "WhereRefName.", "WherePortion." or "RuntimeInfo." followed by a name, plus the plain keys
     * "SecurityContext" and "SecurityData". A prefix with nothing after it holds the default entry
     * that lookups fall back to.
     */
    private Map objects;

    private DataSourceProvider dataSourceProvider;

    /**
     * Scratch buffer shared by every key-building method here and by DataSourceProvider; each one
     * resets the length to 0, appends its key and turns it into a String before the map access.
     */
    private StringBuilder keyBuffer = new StringBuilder(128);

    private LCSetEngineImpl setEngine = null;

    private String engineKey = null;

    /**
     * Only records the collaborators and sets up empty state. The parameter, structure and
     * configuration engines stay null until initParameterEngine, initJetEngine and
     * initConfigurationEngine run, and the data getters and destroy dereference them.
     */
    public LCEngineImpl(LCSetEngineImpl p_setEngine, String engineKey, WebReport webReport,
            ServiceContext serviceContext) {
        this.setEngine = p_setEngine;
        this.engineKey = engineKey;
        this.serviceContext = serviceContext;
        refCount = 0;
        this.webReport = webReport;
        this.objects = new HashMap();
        this.dataSourceProvider = new DataSourceProvider();
    }

    /**
     * init parameter Engine
     */
    public void initParameterEngine() throws WRException {
        // Builds the parameter environment from the web report's catalog, set info and sheet
        // names, with this object as the engine environment. External business-logic node infos
        // are passed only when the set engine's filter-control engine reports a filter control;
        // otherwise the list stays null. Any exception from the factory becomes WRException
        // 393217, and the engine is created with the set engine user's locale.
        ReportSetParameterEnv parameterEnv;
        JDataService engine = serviceContext.getDataService();
        List blNodeInfoList = null;
        if (setEngine.getFilterCtrlEngine().hasFilterCtrl()) {
            blNodeInfoList = TemplateKit.getExternalBLNodeInfos(setEngine, this);
        }

        try {
            parameterEnv = ParameterEnvFactory.createParameterEnv(webReport.getCatalog(),
                    webReport.getRptSetDirectInfo(), webReport.getReportInfo().getAllSheetsName(), this, engine,
                    webReport.getCatalogID(), blNodeInfoList);
        } catch (Exception e) {
            throw new WRException(393217, e);
        }

        this.parameterEngine = new ParameterEngineImpl(parameterEnv, getLocale());
    }

    /**
     * Creates the structure engine for the sheets open in the web report, keyed by engineKey and
     * tied to the set engine, then calls init on it. Any Throwable from creation or init, errors
     * included, is wrapped in WRException 327681.
     */
    public void initJetEngine() throws WRException {
        JDataService engine = serviceContext.getDataService();
        String[] sheetNames = webReport.getOpenSheets();
        try {
            this.jetEngine = StructureJetEngineFactory.createStructureJetEngine(webReport.getRptSetDirectInfo(),
                    webReport.getCatalog(), webReport.getJetRptSet().getInstName(), sheetNames, this, engine,
                    webReport.getCatalogID(), engineKey, setEngine);
            jetEngine.init();
        } catch (Throwable e) {
            throw new WRException(327681, e);
        }
    }

    /**
     * Configuration is read from the web report's report set together with the given key-value
     * map; nothing is caught here.
     */
    public void initConfigurationEngine(KVMapDef kvMap) {
        this.configurationEngine = new ConfigurationEngineImpl();
        this.configurationEngine.initConfiguration(this.webReport.getJetRptSet(), kvMap);
    }

    /**
     * Answers query-info lookups for the structure engine, which gets it through
     * getDynamicQueryInfoProvider. For the name "Orders" it first reads "QueryInfo.Orders". If
     * that is absent it reads the default "QueryInfo." entry, which putQueryInfo(null, ...) stores
     * and which buildEngineEnv fills when a connection info provider exists. It returns null when
     * neither entry is present.
     */
    private class DataSourceProvider implements IDynamicQueryInfoProvider {
        public IDynamicQueryInfo getDynamicQueryInfo(String p_name) {
            keyBuffer.setLength(0);
            keyBuffer.append("QueryInfo.").append(p_name);
            IDynamicQueryInfo query = (IDynamicQueryInfo) getObject(keyBuffer.toString());

            if (query == null) {
                query = (IDynamicQueryInfo) getObject("QueryInfo.");
            }
            return query;
        }
    }

    public WebReport getWebReport() {
        return webReport;
    }

    public void setWebReport(WebReport webReport) {
        this.webReport = webReport;
    }

    public Object getObject(String key) {
        return objects.get(key);
    }

    /**
     * The three reference-count methods lock on this instance, so concurrent holders see a
     * consistent count; being final, they cannot be overridden to skip the lock.
     */
    public final void addRef() {
        synchronized (this) {
            refCount++;
        }
    }

    public final void release() {
        synchronized (this) {
            refCount--;
            if (refCount < 0)
                refCount = 0;
        }
    }

    public final int count() {
        synchronized (this) {
            return refCount;
        }
    }

    public ServiceContext getServiceContext() {
        return serviceContext;
    }

    public void setServiceContext(ServiceContext serviceContext) {
        this.serviceContext = serviceContext;
    }

    /**
     * Tears down in a fixed order: the web report is destroyed and the other references are
     * cleared, then the structure engine is closed and the parameter engine's closeEngine runs.
     * Both engines must already exist. It can run only once, because afterwards webReport and the
     * engines are null. closeEngine and destory both end up here.
     */
    public void destroy() {
        this.webReport.destroy();
        this.webReport = null;
        this.objects.clear();
        this.objects = null;
        this.keyBuffer = null;
        this.dataSourceProvider = null;
        this.serviceContext = null;
        this.jetEngine.close();
        this.parameterEngine.closeEngine();
        this.jetEngine = null;
        this.parameterEngine = null;
        Logger.logT("LCEngine: " + engineKey + " is closed");
    }

    public ParameterEngine getParameterEngine() {
        return parameterEngine;
    }

    public void closeEngine() {
        destroy();
    }

    /**
     * Finds the chart component by instID in the report set, attaches chart container info built
     * with the web report's formula map, and asks the structure engine for data on the current
     * report sheet; reportSheet only feeds the cost log. adapterInfo must be an AdapterInfoImpl. A
     * JRScheduleException becomes WRException 327682 and any other exception 16711681. Both of
     * those throw, so logCost runs only on success and always logs code 0.
     */
    public ChartDataModel getChartData(String reportSheet, String instID, AdapterInfo adapterInfo) throws WRException {
        long start = System.currentTimeMillis();
        int code = 0;
        ChartDataModel cdModel = null;
        try {
            JetRptChartPlatform chartPlatform = (JetRptChartPlatform) webReport.getJetRptSet().nameToObject(instID);
            Map filterMap = webReport.getFormulaMap();
            ((AdapterInfoImpl) adapterInfo).setDataContainerInfo(AdapterInfoTool.getChartAdapterInfo(chartPlatform, filterMap));
            cdModel = (ChartDataModel) jetEngine.getData(this.getCurrentReportSheet(), instID, adapterInfo);
        } catch (JRScheduleException e) {
            code = 327682;
            throw new WRException(code, e);
        } catch (Exception e) {
            code = 16711681;
            throw new WRException(code, e);
        }

        logCost(code, start, reportSheet, instID);
        return cdModel;
    }

    /**
     * Follows the same flow and error codes as getChartData, but for a multi-value container.
     */
    public MVContainerDataModel getMVContainerData(String p_reportSheet, String p_instID, AdapterInfo p_adapterInfo)
            throws WRException {
        long start = System.currentTimeMillis();
        int code = 0;
        MVContainerDataModel mvConDataModel = null;
        try {
            JetRptMultiValueContainer jCont = (JetRptMultiValueContainer) webReport.getJetRptSet()
                    .nameToObject(p_instID);
            Map filterMap = webReport.getFormulaMap();
            MVContainerInfo info = AdapterInfoTool.getMVContainerInfo(jCont, filterMap);
            // With no metadata an empty model is returned at once, with no structure-engine call
            // and no cost log entry.
            if (info.getMetaData().size() <= 0) {
                mvConDataModel = new MVContainerDataModelImpl();
                return mvConDataModel;
            }
            ((AdapterInfoImpl) p_adapterInfo).setDataContainerInfo(info);
            mvConDataModel = (MVContainerDataModel) jetEngine.getData(this.getCurrentReportSheet(), p_instID,
                    p_adapterInfo);
        } catch (JRScheduleException e) {
            code = 327682;
            throw new WRException(code, e);
        } catch (Exception e) {
            code = 16711681;
            throw new WRException(code, e);
        }

        logCost(code, start, p_reportSheet, p_instID);
        return mvConDataModel;
    }

    public ValuesDataModel getColumnValues(String reportSheet, String instID, AdapterInfo adapterInfo)
            throws WRException {
        long start = System.currentTimeMillis();
        int code = 0;
        ValuesDataModel cdModel = null;
        try {
            // "type" must hold an integer; if it is missing or not numeric, parseInt throws and
            // the call ends as WRException 16711681.
            Properties p = adapterInfo.getProperties();
            int type = Integer.parseInt(p.getProperty("type"));
            String curSheet = webReport.getCurrentReportSheet();
            String columnQualifyName = p.getProperty("column");
            String realQualifyName = null;

            // Looked up in the current report rather than in the whole report set, unlike the
            // other data getters.
            JetRptObject component = (JetRptObject) webReport.getJetRptSet().getCurReport().nameToObject(instID);
            if (component instanceof JetRptDataContainer) {
                // For a data container, the column's qualify name is resolved through the
                // container's business scope to the engine name. A formula gives its mapping name,
                // a measure gives its referenced mapping name, and any other node is treated as a
                // DataElement.
                BLNode node = DataKit.buildBusinessScope((JetRptDataContainer) component)
                        .getBLNodeByBLQualifyName(columnQualifyName);
                if (node instanceof JetRptFlyFormula) {
                    realQualifyName = ((JetRptFlyFormula) node).getMappingName();
                } else if (node instanceof JetRptFlyMeasure) {
                    realQualifyName = ((JetRptFlyMeasure) node).getRefMappingName();
                } else {
                    realQualifyName = ((DataElement) node).getRefMappingName();
                }
            } else if (component instanceof JetRptFilterControl) {
                // A filter control carries its engine column name in the "RuntimeColumnName"
                // property.
                realQualifyName = ((JetRptFilterControl) component).getProperty("RuntimeColumnName")
                        .getObject().toString();
            }

            // Overwrites the caller's "column" property with the resolved name. For a component of
            // any other kind realQualifyName is still null; Properties.setProperty rejects a null
            // value with NullPointerException, which ends as WRException 16711681.
            adapterInfo.getProperties().setProperty("column", realQualifyName);

            if (Logger.T) {
                StringBuilder buff = new StringBuilder();
                buff.append("WR-Get column value list from component [ ");
                buff.append(instID);
                buff.append("], adapter info [");
                buff.append(adapterInfo.getProperties());
                buff.append("].");
                Logger.logT(buff.toString());
            }

            // The type picks the engine call. BEFORE and AFTER both go to getValueList on the
            // current sheet, with 3 and 4 respectively, and FILTERCTRL goes to
            // getFilterControlValueList with the resolved column name.
            if (type == ColumnValuesDef.BEFORE.intType()) {
                cdModel = (ValuesDataModel) jetEngine.getValueList(curSheet, instID, 3, adapterInfo);
            } else if (type == ColumnValuesDef.AFTER.intType()) {
                cdModel = (ValuesDataModel) jetEngine.getValueList(curSheet, instID, 4, adapterInfo);
            } else if (type == ColumnValuesDef.FILTERCTRL.intType()) {
                cdModel = (ValuesDataModel) jetEngine.getFilterControlValueList(curSheet, instID, realQualifyName,
                        false, adapterInfo);
            } else {
                throw new WRException(524297, "Unknow column value type [" + type + "].");
            }

        } catch (JRScheduleException e) {
            code = 327682;
            throw new WRException(code, e);
        } catch (Exception e) {
            code = 16711681;
            throw new WRException(code, e);
        }
        // When the engine gives no model, an empty one is returned instead: an empty values list,
        // and null for the unavailable values and the indexes. This path skips the cost log.
        if (cdModel == null) {
            return new ValuesDataModel() {
                private static final long serialVersionUID = 1L;

                public List getValues() {
                    return new ArrayList();
                }

                public List getUnAvailableValues() {
                    return null;
                }

                public List getAvailableIndexs() {
                    return null;
                }
            };
        }
        logCost(code, start, reportSheet, instID);

        return cdModel;
    }

    /**
     * A null instID selects the whole report set object; otherwise the component comes from the
     * web report's instance map, and a missing entry throws WRException 524296. No engine call is
     * made, so code stays 0.
     */
    public WebRptObject getComponent(String reportSheet, String instID) throws WRException {
        long start = System.currentTimeMillis();
        int code = 0;
        WebRptObject webRptObject = null;
        if (instID == null) {
            webRptObject = webReport.getWebRptSet();
        } else {
            webRptObject = (WebRptObject) webReport.getInstanceMap().get(instID);
        }
        if (webRptObject == null) {
            throw new WRException(524296, "Can not found component: " + instID);
        }
        logCost(code, start, reportSheet, instID);
        return webRptObject;
    }

    public StructureJetEngine getJetEngine() {
        return jetEngine;
    }

    /**
     * Writes one trace line, only when Logger.T is on. The operation name is the method name of
     * the stack element that Tools.getCaller(2) returns, and the code is printed in hex. If that
     * element is getChartData, with code 0, engineKey "k1", sheet "S1", instID "c1" and 12 ms
     * elapsed, the line reads "A-0-LCEngine.getChartData engine=k1 subreport=S1 component=c1
     * cost=12".
     */
    private void logCost(int code, long start, String reportSheet, String instID) {
        if (Logger.T) {
            StackTraceElement ele = Tools.getCaller(2);
            long cost = System.currentTimeMillis() - start;
            StringBuilder b = new StringBuilder();
            b.append("A-").append(Integer.toHexString(code));
            b.append("-").append("LCEngine.").append(ele.getMethodName());
            b.append(" engine=").append(engineKey);
            b.append(" subreport=").append(reportSheet);
            b.append(" component=").append(instID);
            b.append(" cost=").append(cost);
            Logger.logT(b.toString());
        }
    }

    /**
     * Follows the same flow and error codes as getChartData for a crosstab, plus a row and column
     * window taken from the adapter properties.
     */
    public CrosstabDataModel getCrosstabData(String reportSheet, String instID, AdapterInfo adapterInfo)
            throws WRException {
        long start = System.currentTimeMillis();
        int code = 0;
        CrosstabDataModel ctDataModel = null;
        try {
            JetRptCTCrossTab ctCross = (JetRptCTCrossTab) webReport.getJetRptSet().nameToObject(instID);
            Map filterMap = webReport.getFormulaMap();

            // The crosstab info is attached first, and the same object then gets its window
            // settings, so they still reach the engine.
            CrosstabInfoImpl cs = (CrosstabInfoImpl) AdapterInfoTool.getCrosstabAdapterInfo(ctCross, filterMap);
            ((AdapterInfoImpl) adapterInfo).setDataContainerInfo(cs);
            Properties p = adapterInfo.getProperties();
            // Window defaults: columns and rows start at 0, and each count defaults to
            // Integer.MAX_VALUE - 1, that is 2147483646, when the property is absent.
            int colPos = Integer.parseInt(p.getProperty("colPos", "0"));
            cs.setColumnStartPosition(colPos);
            int colCnt = Integer.parseInt(p.getProperty("colCnt", String.valueOf(Integer.MAX_VALUE - 1)));
            cs.setColumnCount(colCnt);
            int rowPos = Integer.parseInt(p.getProperty("rowPos", "0"));
            cs.setRowStartPosition(rowPos);
            int rowCnt = Integer.parseInt(p.getProperty("rowCnt", String.valueOf(Integer.MAX_VALUE - 1)));
            cs.setRowCount(rowCnt);
            ctDataModel = (CrosstabDataModel) jetEngine.getData(this.getCurrentReportSheet(), instID, adapterInfo);
        } catch (JRScheduleException e) {
            code = 327682;
            throw new WRException(code, e);
        } catch (Exception e) {
            code = 16711681;
            throw new WRException(code, e);
        }

        logCost(code, start, reportSheet, instID);
        return ctDataModel;
    }

    public String getCurrentReportSheet() {
        return webReport.getCurrentReportSheet();
    }

    /**
     * Returns null for every filter-control name; no values are looked up.
     */
    public List getFilterCtrlValues(String filterCtrlName) {
        return null;
    }

    public int getMemoryVersion() {
        return webReport.getMemoryVersion();
    }

    public Collection getParameters(String reportSheet) throws WRException {
        // The reportSheet argument is overwritten, so parameters always come from the current
        // report sheet.
        reportSheet = this.getCurrentReportSheet();
        return this.parameterEngine.getReportParameters(reportSheet);
    }

    public ReportInfoImpl getReportInfo() throws WRException {
        // Refreshes the web report's report info against this engine before returning it.
        webReport.updateReportInfo(this);
        return webReport.getReportInfo();
    }

    /**
     * Follows the same flow and error codes as getChartData for a table, adding the parameter
     * names as reference names and a paging window from the adapter properties.
     */
    public TableDataModel getTableData(String p_reportSheet, String p_instID, AdapterInfo adapterInfo)
            throws WRException {
        long start = System.currentTimeMillis();
        int code = 0;
        TableDataModel tableModel = null;
        try {
            JetRptNewTable table = (JetRptNewTable) webReport.getJetRptSet().nameToObject(p_instID);
            Map filterMap = webReport.getFormulaMap();

            Set refNames = null;
            try {
                // The parameter names become the reference names passed to the table adapter info.
                // If they cannot be read, the error is logged and thrown, without querying the
                // engine.
                refNames = this.parameterEngine.getAllParamDescs().keySet();
            } catch (WRException e) {
                Logger.logE(e);
                throw e;
            }

            ((AdapterInfoImpl) adapterInfo).setDataContainerInfo(AdapterInfoTool.getTableAdapterInfo(table, filterMap,
                    refNames));

            // The cast relies on getTableAdapterInfo having produced a TableInfoImpl. It is the
            // same object that was just attached, so the paging set below reaches the engine.
            TableInfoImpl tableImpl = (TableInfoImpl) adapterInfo.getDataContainerInfo();
            Properties p = adapterInfo.getProperties();

            // Paging defaults: records start at position 1 with a count of 20, and leaf groups
            // start at 0 with a count of 20. For example, rowPos "21" with no rowCnt asks for
            // records from position 21 with a count of 20.
            int rowPos = Integer.parseInt(p.getProperty("rowPos", "1"));
            tableImpl.setCureRecordPos(rowPos);
            int rowCnt = Integer.parseInt(p.getProperty("rowCnt", "20"));
            tableImpl.setRecordCnt(rowCnt);
            int gPos = Integer.parseInt(p.getProperty("gPos", "0"));
            tableImpl.setCurLeafGroupPos(gPos);
            int gCnt = Integer.parseInt(p.getProperty("gCnt", "20"));
            tableImpl.setLeafGCount(gCnt);
            tableModel = (TableDataModel) jetEngine.getData(this.getCurrentReportSheet(), p_instID, adapterInfo);
        } catch (JRScheduleException e) {
            code = 327682;
            throw new WRException(code, e);
        } catch (Exception e) {
            code = 16711681;
            throw new WRException(code, e);
        }

        logCost(code, start, p_reportSheet, p_instID);
        return tableModel;
    }

    public GMapDataModel getGMapDataModel(String p_reportSheet, String p_instID, AdapterInfo adapterInfo)
            throws WRException {
        long start = System.currentTimeMillis();
        int code = 0;
        GMapDataModel mapModel = null;

        // The component lookup and the GMap info are built outside the try. A failure there, such
        // as a ClassCastException for a component that is not a map, reaches the caller unwrapped.
        // Only the engine call maps JRScheduleException to 327682 and other exceptions to
        // 16711681.
        JetRptGMap jGMap = null;
        jGMap = (JetRptGMap) webReport.getJetRptSet().nameToObject(p_instID);

        Map filterMap = webReport.getFormulaMap();
        ((AdapterInfoImpl) adapterInfo).setDataContainerInfo(AdapterInfoTool.getGMapInfo(jGMap, filterMap));

        try {
            mapModel = (GMapDataModel) this.jetEngine.getData(this.getCurrentReportSheet(), p_instID, adapterInfo);
        } catch (JRScheduleException e) {
            code = 327682;
            throw new WRException(code, e);
        } catch (Exception e) {
            code = 16711681;
            throw new WRException(code, e);
        }

        logCost(code, start, p_reportSheet, p_instID);
        return mapModel;
    }

    /**
     * Does nothing with the map; the engine is set up by the init methods and buildEngineEnv.
     */
    public void init(Map paramMap) throws WRException {

    }

    /**
     * Looks up "WhereRefName.<ds>.<serv>" and falls back to the "WhereRefName." default, which
     * putWhereName(null, ...) fills. For ds "db1" and serv "q1", the keys tried are
     * "WhereRefName.db1.q1" and then "WhereRefName.".
     */
    public String getWhereName(String p_dsName, String p_servName) {
        keyBuffer.setLength(0);
        keyBuffer.append("WhereRefName.").append(p_dsName).append(".").append(p_servName);
        String value = (String) getObject(keyBuffer.toString());
        if (value == null)
            value = (String) getObject("WhereRefName.");

        return value;
    }

    /**
     * A null value is ignored, so any existing entry stays. A null service name stores the value
     * under the bare "WhereRefName." default key.
     */
    public void putWhereName(String p_servName, String p_whereRefName) {
        if (p_whereRefName == null)
            return;
        keyBuffer.setLength(0);
        keyBuffer.append("WhereRefName.").append(p_servName == null ? "" : p_servName);
        putObject(keyBuffer.toString(), p_whereRefName);
    }

    /**
     * Uses the same two-step lookup as getWhereName, with the "WherePortion." prefix and its
     * default.
     */
    public String getWherePortion(String p_dsName, String p_servName) {
        keyBuffer.setLength(0);
        keyBuffer.append("WherePortion.").append(p_dsName).append(".").append(p_servName);
        String value = (String) getObject(keyBuffer.toString());
        if (value == null)
            value = (String) getObject("WherePortion.");

        return value;
    }

    /**
     * Follows the same storing rules as putWhereName, under the "WherePortion." prefix.
     */
    public void putWherePortion(String p_servName, String p_wherePortion) {
        if (p_wherePortion == null)
            return;
        keyBuffer.setLength(0);
        keyBuffer.append("WherePortion.").append(p_servName == null ? "" : p_servName);
        putObject(keyBuffer.toString(), p_wherePortion);
    }

    /**
     * Looks up by service name only: first "RuntimeInfo.<serv>", then the "RuntimeInfo." default
     * that buildEngineEnv stores.
     */
    public RuntimeInfo getRuntimeInfo(String p_servName) {
        keyBuffer.setLength(0);
        keyBuffer.append("RuntimeInfo.").append(p_servName);
        RuntimeInfo value = (RuntimeInfo) getObject(keyBuffer.toString());
        if (value == null)
            value = (RuntimeInfo) getObject("RuntimeInfo.");

        return value;
    }

    public void putRuntimeInfo(String p_servName, RuntimeInfo p_runtimeInfo) {
        if (p_runtimeInfo == null)
            return;

        keyBuffer.setLength(0);
        keyBuffer.append("RuntimeInfo").append(".").append(p_servName == null ? "" : p_servName);
        putObject(keyBuffer.toString(), p_runtimeInfo);
    }

    /**
     * Returns every parameter description with no filtering. A WRException is logged and turned
     * into a null result, so callers must accept null.
     */
    public Map getParamBuf() {
        try {
            return this.parameterEngine.getAllParamDescsNoFilter();
        } catch (WRException e) {
            Logger.logE(e);
            return null;
        }
    }

    /**
     * Null query info is ignored. A null data source name makes the value the default that
     * DataSourceProvider falls back to.
     */
    public void putQueryInfo(String p_dsName, IDynamicQueryInfo p_queryInfo) {
        if (p_queryInfo == null)
            return;
        keyBuffer.setLength(0);
        keyBuffer.append("QueryInfo.").append(p_dsName == null ? "" : p_dsName);
        putObject(keyBuffer.toString(), p_queryInfo);
    }

    public void putObject(String key, Object value) {
        objects.put(key, value);
    }

    /**
     * Fills the shared store before the engine runs queries. A connection info provider from the
     * task manager becomes the default query info. When the "jrd_datasources" parameter is not
     * blank, it must be a JSON array. Each entry is parsed as a data source definition: its query
     * info is registered under its data source name, and its where-name and where-portion maps are
     * copied entry by entry. A JSON syntax error becomes WRException 196610.
     */
    public void buildEngineEnv(ServiceContext sc, ReportInfoImpl reportInfoImpl, Map params) throws WRException {
        JRRptServer server = sc.getJRRptServer();
        JRTaskManager taskMgr = (JRTaskManager) server.getTaskManager();
        JRResourceManager resMgr = (JRResourceManager) server.getResourceManager();
        ConnectionInfoProvider connectionInfoProvider = taskMgr.getConnectionInfoProvider();
        if (connectionInfoProvider != null) {
            this.putQueryInfo(null, new DynamicQueryInfoImpl(connectionInfoProvider));
        }

        String dsJSONArrString = (String) params.get("jrd_datasources");
        JSONArray arr = null;
        try {
            if (dsJSONArrString != null && dsJSONArrString.trim().length() != 0) {
                arr = new JSONArray(dsJSONArrString);
                int len = arr.length();
                for (int i = 0; i < len; i++) {
                    DataSourceDef dsDef = DataSourceDef.parse(arr.optJSONObject(i));
                    IDynamicQueryInfo queryInfo = DataKit.getDynamicQueryInfo(dsDef, params);
                    if (queryInfo != null) {
                        this.putQueryInfo(dsDef.getDataSourceName(), queryInfo);
                    }
                    KVMapDef kvMap = dsDef.getWhereName();
                    if (kvMap != null) {
                        Set keys = kvMap.keySet();
                        Iterator keysIt = keys.iterator();
                        while (keysIt.hasNext()) {
                            String key = (String) keysIt.next();
                            this.putWhereName(key, (String) kvMap.get(key));
                        }
                    }
                    kvMap = dsDef.getWherePortion();
                    if (kvMap != null) {
                        Set keys = kvMap.keySet();
                        Iterator keysIt = keys.iterator();
                        while (keysIt.hasNext()) {
                            String key = (String) keysIt.next();
                            this.putWherePortion(key, (String) kvMap.get(key));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            throw new WRException(196610, e);
        }

        // The security context is looked up for the report owner, report name and version in the
        // resource manager's realm, not for the session user. A null from either security lookup
        // is not stored.
        String userName = reportInfoImpl.getOwner().getUserID();
        String reportName = reportInfoImpl.getReportName();
        int version = reportInfoImpl.getReportVersion();
        jet.server.api.SecurityContext securityContext = taskMgr.getSecurityContext(resMgr.getRealm(), userName,
                reportName, version);
        this.setSecurityContext(securityContext);
        SecurityData sData = UserDataToolkit.getSecurityData();
        this.setSecurityData(sData);

        // The default runtime info gets high precision and the "style" parameter as its export
        // style group, null when the parameter is absent. It is stored as the "RuntimeInfo."
        // default, which getRuntimeInfo returns for any service name without its own entry.
        RuntimeInfo runtime = EngineRuntimeInfo.createDefaultRuntimeInfo();
        runtime.setHighPrecision(true);
        String style = (String) params.get("style");
        if (style != null)
            runtime.setExportStyleGroup(style);
        else
            runtime.setExportStyleGroup(null);

        this.putRuntimeInfo(null, runtime);
    }

    public SecurityContext getSecurityContext() {
        return (SecurityContext) this.getObject("SecurityContext");
    }

    public void setSecurityContext(SecurityContext securityContext) {
        // A null argument is ignored, so any earlier context is kept.
        if (securityContext == null)
            return;
        this.putObject("SecurityContext", securityContext);
    }

    public SecurityData getSecurityData() {
        return (SecurityData) this.getObject("SecurityData");
    }

    public void setSecurityData(SecurityData securityData) {
        // A null argument is ignored, so any earlier security data is kept.
        if (securityData == null)
            return;
        this.putObject("SecurityData", securityData);
    }

    public Collection setParameter(String p_reportSheet, String[] p_values) throws WRException {
        return this.parameterEngine.setParameterValue(p_reportSheet, p_values);
    }

    public String getEncoding() {
        // Encoding, time zone, locale, user name and user info are all read from the owning set
        // engine's user info on each call.
        return this.setEngine.getUserInfo().getEncoding();
    }

    public EngineListener[] getListeners() {
        return null;
    }

    public String getReportId() {
        return this.setEngine.getSetId();
    }

    public String getSessionId() {
        return this.setEngine.getSessionId();
    }
    
    public String getStyleGroup() {
        // Read from the shared store. Nothing in this class stores "styleGroup" or "tempPath", so
        // these return null unless putObject was called with those keys.
        return (String) this.getAttribute("styleGroup");
    }

    public String getTemporaryPath() {
        return (String) this.getAttribute("tempPath");
    }

    public TimeZone getTimeZone() {
        return this.setEngine.getUserInfo().getTimeZone();
    }

    public IDynamicQueryInfoProvider getDynamicQueryInfoProvider() {
        return this.dataSourceProvider;
    }

    public int getLimitedRecordNumber() {
        return -1;
    }

    public Locale getLocale() {
        return this.setEngine.getUserInfo().getLocale();
    }

    public NLSApplyParam getNLSParam() {
        return null;
    }

    public String getUserName() {
        return this.setEngine.getUserInfo().getUserID();
    }

    public String getActionName() {
        // These action-environment getters return null, as this engine carries no action context.
        return null;
    }

    public ActionParameter getActionParameter() {
        return null;
    }

    public String getModuleName() {
        return null;
    }

    public ID getPID() {
        return null;
    }

    public Result getResult() {
        return null;
    }

    public UserInfo getUserInfo() {
        return this.setEngine.getUserInfo();
    }

    public void destory() {
        // Delegates to destroy and shares its once-only rule.
        this.destroy();
    }

    public File getTempDir() {
        return null;
    }

    public StructureJetEngine getJEngine() {
        return this.jetEngine;
    }

    public ConfigurationEngine getConfigurationEngine() {
        return this.configurationEngine;
    }

    public String getEngineKey() {
        return this.engineKey;
    }

    public Object getAttribute(String key) {
        return objects.get(key);
    }

    public Map getComponentExpressions(String componentName) {
        // Collects the structure engine's browse filters and sort containers for the named
        // component under "comp.filters" and "comp.sorts". An entry is added only when the engine
        // returns non-null, so the map may be empty but is never null.
        Map expressions = new HashMap();
        Map filters = jetEngine.getBrowseFilters(componentName);
        if (filters != null)
            expressions.put("comp.filters", filters);

        Map sorts = jetEngine.getBrowseRptSortContainers(componentName);
        if (sorts != null)
            expressions.put("comp.sorts", sorts);

        return expressions;
    }

    public boolean isSingleThread() {
        // Reads the server-wide single-thread setting, not any state of this engine.
        return ServerEnv.getEngineSingleThread();
    }
}

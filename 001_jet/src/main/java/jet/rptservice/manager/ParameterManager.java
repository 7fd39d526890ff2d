/*
 * Holds the parameter descriptions (ParamDesc) for a report set and assigns their values before a
 * run. initParamBuff builds a ParameterAdapter for the chosen report views. It collects parameter
 * names from views, bound datasets, queries and sub-report links, and creates descriptions from
 * external parameters or the universe. It then pulls in the parameters they reference and clones
 * the originals (getOriBuff) into a working buffer (getParamBuff). Values arrive either through
 * genValidValues, which parses properties, a string or a file into validParamValues for
 * setValidValues to apply, or directly through prepareParamValues, changeParamValues and
 * setParamValues. Every apply path goes through setParamValue, which checks column parameters
 * against available group fields. Most methods read paramAdapter, so initParamBuff must run first,
 * and clearMem drops reportSetCenter for good.
 */
package jet.rptservice.manager;

import com.mirevo.api.datatypes.Types;
import com.mirevo.util.JRLog;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingException;

import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.parameter.definition.BindColumn;
import jet.parameter.runtime.ParameterRuntime;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.pub.ParameterAdapter;
import jet.rptservice.pub.SubParameterAdapter;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;
import jet.util.ValueListFetcherContextImpl;

import toolkit.db.ConnectionInfo;
import toolkit.db.gui.ConnectionsBroker;

/**
 * Class to manage parameters.
 */
public class ParameterManager {
    /**
     * Two sort direction names, filled once by the static initializer below.
     */
    private static String[] sortOrderNames;
    /**
     * Single-character marker: a multi-value parameter that allows "all" and receives exactly this
     * one value is marked all-selected by setParamValueOnDesc instead of storing the value.
     */
    public static final String PARAM_ALL_VALUE = "\007";
    /**
     * Source of report centers, view centers, datasets, cached query metadata and the engine;
     * clearMem sets it to null, after which nearly every method here fails.
     */
    private ReportSetCenter reportSetCenter;
    /**
     * Parameter name (upper-case) to values, normally String[]; filled by the parsers behind
     * genValidValues, read by setValidValuesInternal and partly updated by changeParamValues and
     * prepareParamValues.
     */
    private Map validParamValues;

    /**
     * Raw inputs remembered by genValidValues; each is read only by its own parser.
     */
    private String paramValueString = null;
    private String paramValueFile = null;
    private Properties propertyValues = null;

    /**
     * Created by initParamBuff; its getOriBuff holds generated descriptions and its getParamBuff
     * holds the working clones whose values get set. It is null before the first initParamBuff
     * call.
     */
    private ParameterAdapter paramAdapter;

    /**
     * Only cleared and released by clearMem within this class.
     */
    private Hashtable hashBuff = null;

    /**
     * External parameter descriptions keyed by upper-case name; generateParamDesc returns these
     * instead of universe definitions, and setValidValuesInternal skips them.
     */
    private HashMap extParams = new HashMap();

    static {
        sortOrderNames = new String[2];
        sortOrderNames[0] = "ASCENDING";
        sortOrderNames[1] = "DESCENDING";
    }

    /**
     * validParamValues starts empty and paramAdapter stays null until initParamBuff runs.
     */
    public ParameterManager(ReportSetCenter pReportSetCenter) {
        this.validParamValues = null;
        reportSetCenter = pReportSetCenter;
    }

    /**
     * Stored by reference: the parsers later clear and refill this same map object, so the
     * caller's map sees those changes.
     */
    public void setValidParamValues(Map pValidParamValues) {
        validParamValues = pValidParamValues;
    }

    public Map getValidParamValues() {
        return validParamValues;
    }

    /**
     * Returns the adapter's live working buffer, not a copy, or null before initParamBuff.
     */
    public Hashtable getParamBuff() {
        return (paramAdapter == null) ? null : paramAdapter.getParamBuff();
    }

    private void setParamValueString(String pParamValue) {
        paramValueString = pParamValue;
    }

    private void setParamValueFile(String pParamValueFile) {
        paramValueFile = pParamValueFile;
    }

    private void setPropertyValues(Properties pPropertyValues) {
        propertyValues = pPropertyValues;
    }

    /**
     * Expands report names to every view of each report, skipping names without a report center or
     * without views; gives null when nothing is found, including for an empty array, and a null
     * array throws NullPointerException.
     */
    private KeyReportView[] getReportViews(String[] reportNames) {
        if (reportNames.length == 0) {
            return null;
        }

        if (reportNames.length == 0) {
            return null;
        }

        ArrayList alReportViews = new ArrayList();
        for (int i = 0; i < reportNames.length; i++) {
            ReportCenter rc = reportSetCenter.getReportCenter(reportNames[i]);
            if (rc == null) {
                continue;
            }

            ReportViewCenter[] rvcs = rc.getReportViewCenters();
            if ((rvcs == null) || (rvcs.length == 0)) {
                continue;
            }

            for (int j = 0; j < rvcs.length; j++) {
                alReportViews.add(new KeyReportView(reportNames[i], rvcs[j].getViewName()));
            }
        }

        return alReportViews.isEmpty() ? null : (KeyReportView[]) alReportViews.toArray(new KeyReportView[0]);
    }

    /**
     * Pairs rptNames[i] with each view name in vViewNames[i]. Example: names {"A","B"} and views
     * {[v1,v2],[v3]} give A/v1, A/v2, B/v3. vViewNames needs an entry for every report name, or
     * the index goes out of bounds.
     */
    private KeyReportView[] toKeyReportViews(String[] rptNames, Vector[] vViewNames) {
        ArrayList alReportViews = new ArrayList();
        for (int i = 0; i < rptNames.length; i++) {
            for (int j = 0; j < vViewNames[i].size(); j++) {
                alReportViews.add(new KeyReportView(rptNames[i], (String) vViewNames[i].get(j)));
            }
        }

        return (KeyReportView[]) alReportViews.toArray(new KeyReportView[0]);
    }

    /**
     * Lists every view of every report in rsc as KeyReportView keys; returns an empty array, never
     * null, when rsc has no reports.
     */
    private KeyReportView[] listAllReportViews(ReportSetCenter rsc) {
        ArrayList alAllReports = new ArrayList();
        String[] allReportNames = rsc.getReportNames();
        if ((allReportNames != null) && (allReportNames.length > 0)) {
            for (int i = 0; i < allReportNames.length; i++) {
                ReportCenter rc = rsc.getReportCenter(allReportNames[i]);
                String[] allReportViewNames = rc.getViewNames();
                for (int j = 0; j < allReportViewNames.length; j++) {
                    alAllReports.add(new KeyReportView(allReportNames[i], allReportViewNames[j]));
                }
            }
        }

        return (KeyReportView[]) alAllReports.toArray(new KeyReportView[0]);
    }

    /**
     * Looks up the view center for each key, keeping the order of rvs so callers can walk both in
     * step.
     */
    private List getReportViewCenters(ReportSetCenter rsc, KeyReportView[] rvs) {
        ArrayList alReportViewCenters = new ArrayList();
        for (int i = 0; i < rvs.length; i++) {
            alReportViewCenters.add(rsc.getReportViewCenter(rvs[i].getRptName(), rvs[i].getViewName()));
        }
        return alReportViewCenters;
    }

    /**
     * Union of group parameter names over the given views. removeAll followed by addAll keeps each
     * name once: views with {P,Q} and then {Q,R} give P followed by Q and R.
     */
    private List collectGroupParams(ReportSetCenter rsc, KeyReportView[] rvs) {
        ArrayList alGroupParamNames = new ArrayList();
        List alViewCenters = getReportViewCenters(rsc, rvs);
        for (Iterator iterator = alViewCenters.iterator(); iterator.hasNext();) {
            ReportViewCenter rvc = (ReportViewCenter) iterator.next();
            Map groupParamInfos = rvc.getRootDataContainer().getGroupParamInfos();
            if ((groupParamInfos == null) || groupParamInfos.isEmpty()) {
                continue;
            }

            Set groupParams = groupParamInfos.keySet();
            alGroupParamNames.removeAll(groupParams);
            alGroupParamNames.addAll(groupParams);
        }

        return alGroupParamNames;
    }

    /**
     * Merges, per group parameter, the query names from every view's root container into one list
     * without duplicates; the result maps parameter name to List of query names.
     */
    private Map collectGroupParamQueries(ReportSetCenter rsc, KeyReportView[] rvs) {
        Map groupParamInfos;

        HashMap mapGroupParamQueries = new HashMap();
        List alViewCenters = getReportViewCenters(rsc, rvs);
        for (Iterator iterator = alViewCenters.iterator(); iterator.hasNext();) {
            ReportViewCenter rvc = (ReportViewCenter) iterator.next();
            groupParamInfos = rvc.getRootDataContainer().getGroupParamInfos(); //map(paramName -> List(queries))
            if (groupParamInfos == null) {
                continue;
            }

            for (Iterator paramNames = groupParamInfos.keySet().iterator(); paramNames.hasNext();) {
                String paramName = (String) paramNames.next();
                List queryNames1 = (List) groupParamInfos.get(paramName);
                List queryNames2 = (List) mapGroupParamQueries.get(paramName);
                if (queryNames2 == null) {
                    // The first list is copied because later views append to it; adding to the
                    // container's own list would change that view's group parameter info.
                    mapGroupParamQueries.put(paramName, new ArrayList(queryNames1));
                } else {

                    for (Iterator qiterator = queryNames1.iterator(); qiterator.hasNext();) {
                        String qName = (String) qiterator.next();
                        if (!queryNames2.contains(qName)) {
                            queryNames2.add(qName);
                        }
                    }

                }
            }
        }

        return mapGroupParamQueries;
    }

    /**
     * Returns the list for key as String[], or null when the map is null, the key is absent or the
     * list is null or empty; the key match is exact, so callers pass upper-case names.
     */
    private String[] getValuesFor(String key, Map map) {
        if (map == null || !map.containsKey(key)) {
            return null;
        }
        List value = (List) map.get(key);
        return value == null || value.isEmpty() ? null : (String[]) (String[]) value.toArray(new String[0]);
    }


    /**
     * Gathers each view's sub-report parameter info and lets JReportEngine.mergeSubRptParamInfos
     * combine them into one.
     */
    private SubRptParamInfo getSubRptParamInfo(ReportSetCenter rsc, KeyReportView[] rvs) {
        ArrayList alSubRptParamInfos = new ArrayList();
        List alViewCenters = getReportViewCenters(rsc, rvs);
        for (Iterator iterator = alViewCenters.iterator(); iterator.hasNext();) {
            ReportViewCenter rvc = (ReportViewCenter) iterator.next();
            SubRptParamInfo subRptParamInfo = rvc.getSubRptParamInfo();
            alSubRptParamInfos.add(subRptParamInfo);
        }

        return JReportEngine.mergeSubRptParamInfos(alSubRptParamInfos);
    }


    /**
     * Distinct names of datasets bound to any of the views, in first-seen order; null rather than
     * an empty list when none are bound.
     */
    private List getBindedDataSets(ReportSetCenter rsc, KeyReportView[] rvs) {
        ArrayList alBindedDataSets = new ArrayList();
        List alViewCenters = getReportViewCenters(rsc, rvs);
        for (Iterator iteratorViewCenters = alViewCenters.iterator(); iteratorViewCenters.hasNext();) {
            ReportViewCenter rvc = (ReportViewCenter) iteratorViewCenters.next();
            List bindedDataSets = rvc.getBindedDataSet();
            if ((bindedDataSets != null) && !bindedDataSets.isEmpty()) {
                alBindedDataSets.removeAll(bindedDataSets);
                alBindedDataSets.addAll(bindedDataSets);
            }
        }

        return (alBindedDataSets.isEmpty()) ? null : alBindedDataSets;
    }

    /**
     * Collects the distinct parameter names of every bound dataset through the cached lookup. When
     * htParamDataSourceName is given, it also records for each parameter the data source of the
     * first dataset that declares it; later datasets never overwrite that entry.
     */
    private List getDataSetParams(ReportSetCenter rsc, KeyReportView[] rvs, Hashtable htParamDataSourceName) throws
            JRScheduleException {
        ArrayList alAllDataSetParams = new ArrayList();
        List alBindedDataSetNames = getBindedDataSets(rsc, rvs);
        if ((alBindedDataSetNames == null) || alBindedDataSetNames.isEmpty()) {
            return alAllDataSetParams;
        }

        for (Iterator iteratorDataSetNames = alBindedDataSetNames.iterator(); iteratorDataSetNames.hasNext();) {
            String dataSetName = (String) iteratorDataSetNames.next();

            String dataSourceName = null;
            if (htParamDataSourceName != null) {
                // The dataset object is only fetched when a data source map is wanted; otherwise
                // dataSourceName stays null and no mapping is written.
                JetRptDataSet jetDataSet = (JetRptDataSet) rsc.getRptSet().nameToObject(dataSetName);
                if (jetDataSet != null) {
                    dataSourceName = jetDataSet.getDataSourceName();
                }
            }

            String[] dataSetParams;
            dataSetParams = rsc.getDataSetParamsWithCache(dataSetName);

            if (dataSetParams == null || dataSetParams.length <= 0) {
                continue;
            }

            for (int i = 0; i < dataSetParams.length; i++) {
                if (!alAllDataSetParams.contains(dataSetParams[i])) {
                    alAllDataSetParams.add(dataSetParams[i]);
                }
                if (dataSourceName != null && htParamDataSourceName != null) {
                    if (!htParamDataSourceName.containsKey(dataSetParams[i])) {
                        htParamDataSourceName.put(dataSetParams[i], dataSourceName);
                    }
                }
            }
        }

        return alAllDataSetParams;
    }

    /**
     * Reduces bound datasets to distinct (data source, query) pairs through KeyDataSourceQuery
     * equality, then gathers each pair's cached query parameters without duplicates. The data
     * source is recorded for each parameter the first time it is seen, so the first query listing
     * a parameter decides its source.
     */
    private List getQueryParams(ReportSetCenter rsc, KeyReportView[] rvs, Hashtable htParamDataSourceName) throws
            JRScheduleException {
        ArrayList alAllQueryParams = new ArrayList();
        ArrayList alQueryNames = new ArrayList();
        List alBindedDataSetNames = getBindedDataSets(rsc, rvs);

        if ((alBindedDataSetNames != null) && !alBindedDataSetNames.isEmpty()) {
            JetRptReportSet jrs = rsc.getRptSet();
            for (Iterator iteratorDataSetNames = alBindedDataSetNames.iterator(); iteratorDataSetNames.hasNext();) {
                String dataSetName = (String) iteratorDataSetNames.next();
                // Each bound dataset name is expected to resolve to a JetRptDataSet here; unlike
                // getDataSetParams there is no null check.
                JetRptDataSet dataSet = (JetRptDataSet) jrs.nameToObject(dataSetName);
                String dataSourceName = dataSet.getDataSourceName();
                String queryName = dataSet.getQueryName();

                KeyDataSourceQuery kdsq = new KeyDataSourceQuery(dataSourceName, queryName);
                if (!alQueryNames.contains(kdsq)) {
                    alQueryNames.add(kdsq);
                }
            }

        }

        if (!alQueryNames.isEmpty()) {

            for (Iterator iteratorQueryNames = alQueryNames.iterator(); iteratorQueryNames.hasNext();) {
                KeyDataSourceQuery kdsq = (KeyDataSourceQuery) iteratorQueryNames.next();
                String dataSourceName = kdsq.getDataSourceName();
                String queryName = kdsq.getQueryName();

                String[] queryParams;

                queryParams = rsc.getQueryParamsWithCache(dataSourceName, queryName);

                if ((queryParams == null) || (queryParams.length <= 0)) {
                    continue;
                }

                for (int i = 0; i < queryParams.length; i++) {
                    if (!alAllQueryParams.contains(queryParams[i])) {
                        alAllQueryParams.add(queryParams[i]);
                    }
                    if (htParamDataSourceName != null) {
                        if (!htParamDataSourceName.containsKey(queryParams[i])) {
                            htParamDataSourceName.put(queryParams[i], dataSourceName);
                        }
                    }
                }
            }
        }

        return alAllQueryParams;
    }

    /**
     * Delegates to the adapter; timing and argument tracing only happen when trace level 6 is on,
     * so startTime stays 0 otherwise and is never used.
     */
    private boolean doImportParamValues(String[] paramNames, KeyReportView[] rvs) throws JRScheduleException {
        long startTime = 0L;
        if (JRLog.isTrace(6)) {
            startTime = System.currentTimeMillis();
            JRLog.trace(6, "ParameterManager.importParamValues()..., paramNames: " + Tools.toString(paramNames) + " rvs: " + Tools.toString(rvs));
        }

        boolean ok = paramAdapter.importParamValues(paramNames, rvs);

        if (JRLog.isTrace(6)) {
            long endTime = System.currentTimeMillis();

            JRLog.trace(6, "End of ParameterManager.importParamValues(), return: " + ok + " elapsed time: " + (endTime - startTime));
        }
        return ok;
    }

    /**
     * Builds view keys from the parallel report and view arrays and imports values for every
     * parameter of those views (names argument null).
     */
    public boolean importParamValues(String[] ordRptNames, Vector[] ordVViewNames) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterManager.importParamValues()..., rptNames: " + ordRptNames + " vViewNames: " + ordVViewNames);
        }

        boolean ok = doImportParamValues(null, toKeyReportViews(ordRptNames, ordVViewNames));

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterManager.importParamValues(), return: " + ok);
        }

        return ok;
    }

    /**
     * Same as the overload above, but for every view of every report in the set.
     */
    public boolean importParamValues() throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterManager.importParamValues()...");
        }
        boolean ok = doImportParamValues(null, listAllReportViews(reportSetCenter));
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterManager.importParamValues(), return: " + ok);
        }
        return ok;
    }

    /**
     * Finds the distinct query names of data containers that both hold paramName in their mapping
     * field container's parameter buffer and list it among their container group parameters; both
     * checks must pass. Containers without a dataset are skipped, and null is returned when no
     * query qualifies.
     */
    private String[] getQueryNamesWithGroupParam(String paramName) {
        ReportCenter[] reportCenters = reportSetCenter.getReportCenters();
        Vector vGroupParamQueryNames = new Vector();

        for (int i = 0; i < reportCenters.length; i++) {
            ReportViewCenter[] reportViewCenters = reportCenters[i].getReportViewCenters();
            if (reportViewCenters == null) {
                continue;
            }

            for (int j = 0; j < reportViewCenters.length; j++) {
                String[] containerNames = reportViewCenters[j].getAllDataContainerName();

                if (containerNames == null) {
                    continue;
                }

                for (int k = 0; k < containerNames.length; k++) {
                    MappingFieldContainer mappingFieldContainer = reportViewCenters[j].getMappingFieldContainer(
                            containerNames[k]);
                    if ((mappingFieldContainer == null) || !mappingFieldContainer.getParamBuff().containsKey(paramName)) {
                        continue;
                    }

                    ContainerInfo containerInfo = reportViewCenters[j].getContainerInfo(containerNames[k]);
                    if ((containerInfo == null) || (containerInfo.getGroupParams() == null) || !containerInfo.getGroupParams().contains(paramName)) {
                        continue;
                    }

                    JetRptDataContainer container = (JetRptDataContainer) this.reportSetCenter.getRptSet().nameToObject(containerNames[k]);
                    DataSet dataSet = ReportTools.getDataSet(container);
                    if (dataSet == null) {
                        continue;
                    }

                    String dataSetName = dataSet.getName();
                    String dataSourceName = dataSet.getDataSourceName();
                    String queryName = dataSet.getQueryName();

                    if (!vGroupParamQueryNames.contains(queryName)) {
                        vGroupParamQueryNames.addElement(queryName);
                    }
                }
            }
        }

        return vGroupParamQueryNames.isEmpty() ? null : (String[]) (String[]) vGroupParamQueryNames.toArray(new String[vGroupParamQueryNames.size()]);
    }


    /**
     * Walks paramDescs from last to first; for each non-external description whose beColumn is 1,
     * makes the query names its value list, selects the first entry as default and switches
     * beColumn to 2. A null vQueryNames leaves all descriptions unchanged.
     */
    private void setDefaultValues(Vector vQueryNames, ParamDesc[] paramDescs) throws InvalidParameterException {

        int i;

        if (vQueryNames != null) {
            int size = vQueryNames.size();
            for (i = paramDescs.length; i-- > 0;) {
                ParamDesc pd = paramDescs[i];

                if (isExtParam(pd.getName().toUpperCase()) || (pd == null) || (pd.getBeColumn() != 1)) {
                    continue;
                }

                try {
                    pd.setValues(vQueryNames, null);
                    pd.setDefaultIndex(0);
                    pd.setBeColumn(2);
                } catch (InvalidParameterException ipe) {
                    throw ipe;
                }
            }
        }
    }

    /**
     * Parses "name=value" pairs separated by commas, where a backslash before a comma keeps the
     * comma in the value. Example "a=1\,2,b=3": tokens "a=1\", ",", "2", ",", "b=3" build "a=1,2"
     * and "b=3", giving A→["1,2"], B→["3"]. Returns false without touching validParamValues when a
     * pair lacks '=' or a name.
     */
    private boolean parseParamValueString() {
        Tools.logTrace(6, "ParameterManager.prepareStrValues()..., paramValues = " + paramValueString);

        HashMap mapParamValues = new HashMap();
        boolean continued = false;
        String commaAsStr = ",";
        String backslashAsStr = "\\";
        String paramValuesSum = "";

        // The third argument makes the tokenizer return the commas as tokens too, which is how an
        // escaped comma is told apart from a separator.
        StringTokenizer st = new StringTokenizer(paramValueString, commaAsStr, true);
        while (st.hasMoreTokens()) {
            String temp = st.nextToken();
            String paramNameValue;

            // A token ending in a backslash is the text before an escaped comma: the backslash is
            // dropped and the next comma token is appended as text.
            if (temp.endsWith(backslashAsStr)) {
                String temp2 = temp.substring(0, temp.length() - 1);
                paramValuesSum += temp2;
                continued = true;
                continue;
            } else if (temp.equals(commaAsStr)) {
                if (continued) {
                    paramValuesSum += commaAsStr;
                    continued = false;
                    continue;
                } else {
                    paramNameValue = paramValuesSum;
                    paramValuesSum = "";
                    continued = false;
                }
            } else {
                paramValuesSum += temp;
                continued = false;

                // Plain text is only a complete pair once no tokens remain, because a later comma
                // or escaped comma may still belong to it.
                if (st.hasMoreTokens()) {
                    continue;
                } else {
                    paramNameValue = paramValuesSum;
                    paramValuesSum = "";
                    continued = false;
                }
            }

            // The first '=' splits name from value, so later '=' characters stay in the value:
            // "a=x=y" gives name "a", value "x=y".
            int equalPos = paramNameValue.indexOf("=");
            if (equalPos == -1) {
                JDebug.OUTMSG("Trace info", this.toString(), "not found \'=\'.", 1);
                return false;
            }

            String paramName = paramNameValue.substring(0, equalPos);

            // an escaped '=' belongs to the parameter name
            while (paramName.endsWith(backslashAsStr)) {
                String tmp = paramName.substring(0, paramName.length() - 1);
                tmp = tmp + "=";
                paramNameValue = paramNameValue.substring(equalPos + 1, paramNameValue.length());
                equalPos = paramNameValue.indexOf("=");
                paramName = tmp + paramNameValue.substring(0, equalPos);
            }

            if (paramName.equals("")) {
                JDebug.OUTMSG("Trace info", this.toString(), "not found parameter name.", 1);
                return false;
            }

            paramName = paramName.trim();
            String paramValue = paramNameValue.substring(equalPos + 1, paramNameValue.length());

            // Repeated names collect values in order: "a=1,a=2" gives A→["1","2"]; single-value
            // parameters later take the last one.
            List alParamValues = (List) mapParamValues.get(paramName);
            if (alParamValues == null) {
                alParamValues = new ArrayList();
                mapParamValues.put(paramName, alParamValues);
            }

            alParamValues.add(paramValue);
        }

        // Replaces validParamValues with the parsed map, keys upper-cased; an empty result leaves
        // the previous values in place.
        setValidValuesFrom(mapParamValues);

        return true;
    }

    /**
     * Reads one "name=value" pair per line. Two backslashes before '=' put the '=' into the name;
     * later '=' stay in the value; a single trailing backslash joins the next line with a newline.
     * Returns false on an I/O failure, leaving validParamValues untouched.
     */
    private boolean parseParamValueFile() {
        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "ParameterManager.prepareFileValues()..., paramValueFile = " + paramValueFile);
        }
        HashMap mapParamValues = new HashMap();

        BufferedReader bufferRead = null;
        try {
            FileReader fileRead = new FileReader(paramValueFile);
            bufferRead = new BufferedReader(fileRead);
            StringBuffer paramValueSb = new StringBuffer();
            // Two backslash characters; a name token ending with them escapes the following '='.
            String continued = "\\\\";
            StringBuffer paramNameSb = new StringBuffer();

            int counter = 0;
            String line;

            while ((line = bufferRead.readLine()) != null) {

                try {
                    // Splitting on '=' with delimiters returned: "x=10" gives tokens "x", "=",
                    // "10".
                    StringTokenizer st = new StringTokenizer(line, "=", true);

                    ArrayList tokens = new ArrayList();
                    while (st.hasMoreTokens()) {
                        tokens.add(st.nextToken());
                    }

                    paramValueSb = new StringBuffer();

                    int i = 0;

                    while (i < tokens.size()) {
                        String token = (String) tokens.get(i++);

                        // A '=' after an escaped name part is restored into the name; a '=' before
                        // any name text is ignored.
                        if (token.equals("=")) {
                            if (!paramNameSb.toString().equals("") && (paramValueSb.length() != 0)) {
                                paramNameSb.append('=');
                            }
                            continue;
                        } else if (token.endsWith(continued)) {
                            String temp = token.substring(0, token.length() - 2);
                            if (i == tokens.size()) {
                                temp += "=";
                            }
                            paramNameSb.append(temp);
                            paramValueSb.append(temp);
                            continue;
                        } else {
                            paramNameSb.append(token);

                            String paramName = paramNameSb.toString();
                            String paramValue;
                            paramNameSb.setLength(0);
                            paramValueSb.setLength(0);
                            // Skips the '=' token that follows the name, so the value starts at
                            // the token after it.
                            i++;
                            // Every remaining token, '=' included, joins the value; a line with no
                            // '=' or nothing after it gives an empty value.
                            if (i < tokens.size()) {
                                paramValueSb.append((String) tokens.get(i++));
                                while (i < tokens.size()) {
                                    paramValueSb.append((String) tokens.get(i++));
                                }

                                // a single trailing backslash continues the value on the next line
                                int len = paramValueSb.length();
                                if (paramValueSb.charAt(len - 1) == '\\' && (len < 2 || paramValueSb.charAt(len - 2) != '\\')) {
                                    paramValueSb.setLength(len - 1);
                                    String added;
                                    while ((added = bufferRead.readLine()) != null) {
                                        paramValueSb.append('\n').append(added);
                                        len = paramValueSb.length();
                                        // Continuation keeps going while each added line ends in a
                                        // single backslash; the newline added before each line
                                        // guarantees at least two characters here.
                                        if (paramValueSb.charAt(len - 1) == '\\' && paramValueSb.charAt(len - 2) != '\\') {
                                            paramValueSb.setLength(len - 1);
                                        } else {
                                            // A line ending in two backslashes stops the
                                            // continuation and keeps one literal backslash.
                                            if (paramValueSb.charAt(len - 1) == '\\' && paramValueSb.charAt(len - 2) == '\\') {
                                                paramValueSb.setLength(len - 1);
                                            }
                                            break;
                                        }
                                    }
                                } else if (paramValueSb.charAt(len - 1) == '\\' && paramValueSb.charAt(len - 2) == '\\') {
                                    paramValueSb.setLength(len - 1);
                                }
                            }

                            paramName = paramName.trim();
                            paramValue = paramValueSb.toString();

                            List alParamValues = (List) mapParamValues.get(paramName);
                            if (alParamValues == null) {
                                alParamValues = new ArrayList();
                                mapParamValues.put(paramName, alParamValues);
                            }

                            // The break ends this line's token loop: each physical line yields at
                            // most one pair, and the inner continuation loop already consumed any
                            // joined lines.
                            alParamValues.add(paramValue);

                            break;
                        }
                    }
                } catch (NoSuchElementException e) {//paramValue为空时，可能出现这个问题。继续操作下一行
                    continue;
                }
            }
            bufferRead.close();
        } catch (IOException e) {
            JDebug.OUTMSG("Trace info", this.toString(), "Parameter file name:" + paramValueFile, 1);
            return false;
        } finally {
            if (bufferRead != null) {
                try {
                    bufferRead.close();
                } catch (IOException e) {
                    JRLog.trace(5, e);
                }
            }
        }

        setValidValuesFrom(mapParamValues);

        return true;
    }

    /**
     * Copies the Properties into a fresh or cleared validParamValues with upper-cased keys,
     * wrapping String values as one-element arrays. Other values are stored unchanged, and
     * setValidValuesInternal later casts them to String[]. Empty or null properties change
     * nothing.
     */
    private boolean parsePropertyValues() {

        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "ParameterManager.preparePropertyValues()..., pParamValue = " + propertyValues);
        }
        if ((propertyValues == null) || propertyValues.isEmpty()) {
            return true;
        }

        if (validParamValues == null) {
            validParamValues = new HashMap();
        } else {
            validParamValues.clear();
        }

        for (Enumeration enums = propertyValues.keys(); enums.hasMoreElements();) {
            String key = (String) enums.nextElement();
            Object val = propertyValues.get(key);
            if (val instanceof String) {
                val = new String[]{(String) val};
            }

            validParamValues.put(key.toUpperCase(), val);
        }

        return true;
    }

    /**
     * Clears validParamValues in place (or creates it) and refills it with upper-cased keys and
     * String[] values; a null or empty map keeps the current values.
     */
    private void setValidValuesFrom(Map map) {
        if (map == null || map.isEmpty()) {
            return;
        }

        if (validParamValues == null) {
            validParamValues = new HashMap();
        } else {
            validParamValues.clear();
        }

        for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            List value = (List) map.get(key);
            String[] arrValue = (value == null) ? null : (String[]) value.toArray(new String[value.size()]);
            validParamValues.put(key.toUpperCase(), arrValue);
        }
    }

    /**
     * Applies validParamValues to the working buffer in the order from sortParameters. Parameters
     * without a value keep their defaults, and those with beColumn 4 get default index 0. A failed
     * setParamValue is only logged, while an InvalidParameterException becomes a
     * JRScheduleException 220034. The method returns true unless it throws.
     */
    private boolean setValidValuesInternal() throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "ParameterManager.prepareValidParamValues()..., mParamValue = " + validParamValues);
        }

        Locale locale = reportSetCenter.getRptSetEngine().getLocale();
        List alSortedParamNames = sortParameters();

        int beColumn;
        // A null list means the working buffer is empty, so there is nothing to apply.
        if (alSortedParamNames == null) {
            if (JRLog.isTrace(6)) {
                Tools.logTrace(6, "End of ParameterManager.prepareValidParamValues()..., empty parameter buffer.");
            }
            return true;
        }

        ParamDesc pd;

        Hashtable paramBuff = paramAdapter.getParamBuff();

        for (Iterator iterSortedParamNames = alSortedParamNames.iterator(); iterSortedParamNames.hasNext();) {
            String paramName = (String) iterSortedParamNames.next();
            // External parameters are left as supplied and never take values from this map.
            if (isExtParam(paramName)) {
                continue;
            }
            // Lookups use the buffer key as is; the parsers store keys upper-case, so a value only
            // matches a parameter whose buffer key is upper-case too.
            String[] paramValues = (validParamValues == null) ? null : (String[]) (String[]) validParamValues.get(paramName);

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "paramName: " + paramName + " strValue: " + Tools.toString(paramValues));
            }

            pd = (ParamDesc) paramBuff.get(paramName);
            if (pd == null) {
                JDebug.OUTMSG("Trace info", this.toString(), "not found parameter name:" + paramName, 1);
                continue;
            }

            if (paramValues == null) {
                // no value found, set ParamDesc's default value
                beColumn = pd.getBeColumn();

                if (beColumn == 4) {
                    pd.setDefaultValue(0);
                }
                continue;
            }

            ParamValue paramValue;
            String tmpParamName = paramName.toUpperCase();

            // Multi-value parameters take the whole array; single-value ones take the last entry,
            // so "a=1,a=2" sets "2".
            if (pd.isMultipleValue()) {
                paramValue = new ParamValue(paramValues, pd, locale);
            } else {
                paramValue = (paramValues == null) || paramValues.length == 0 ? null : new ParamValue(paramValues[paramValues.length - 1], pd, locale);
            }

            if (paramValue == null) {
                continue;
            }

            // set parameter value
            KeyReportView[] keyReportViews = listAllReportViews(this.reportSetCenter);

            Map queries0FGroupParams = collectGroupParamQueries(this.reportSetCenter, keyReportViews);
            String[] queries = getValuesFor(tmpParamName, queries0FGroupParams);

            // getGroupFields returns the group fields a column parameter may choose from, or null
            // when none apply.
            Vector groupFields = getGroupFields(tmpParamName, queries);

            boolean ok;
            try {
                ok = setParamValue(pd, paramValue, groupFields);
            } catch (InvalidParameterException e) {
                throw new JRScheduleException(220034,
                        new String[]{paramValue.getValueString(), paramName}, e);
            }

            if (!ok && JRLog.isError(2)) {
                JRLog.error(2, "Error: The parameter " + paramName + " value " + paramValue.getValueString() + " is error!");
            }
        }

        return true;
    }

    /**
     * Applies a map of name to String or String[] values. Keys are upper-cased, parameters are
     * visited in sortParameters order, and descriptions are found case-insensitively.
     * validParamValues is updated only for names it already holds. Failures are logged and later
     * parameters are still applied. The method returns true unless an InvalidParameterException is
     * wrapped and thrown.
     */
    public boolean changeParamValues(Map pValues) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "ParameterManager.changeParamValues()..., mValues = " + pValues);
        }

        if ((pValues == null) || pValues.isEmpty()) {
            return true;
        }

        List alSortedParamNames = sortParameters();
        if (alSortedParamNames == null) {
            return true;
        }

        Map values = new HashMap();
        for (Iterator iter = pValues.keySet().iterator(); iter.hasNext();) {
            String paramName = (String) iter.next();
            values.put(paramName.toUpperCase(), pValues.get(paramName));

        }

        Locale locale = reportSetCenter.getRptSetEngine().getLocale();

        ParamDesc pd;

        for (Iterator iterSortedParamNames = alSortedParamNames.iterator(); iterSortedParamNames.hasNext();) {
            String paramName = (String) iterSortedParamNames.next();
            // Only parameters that exist in the working buffer and were given a value are touched;
            // other names in pValues are ignored.
            if (!values.containsKey(paramName)) {
                continue;
            }
            Object value = values.get(paramName);
            // A plain String becomes a one-element array so both value shapes go through the same
            // path.
            String[] paramValues = (value instanceof String) ? (new String[]{(String) value}) : (String[]) value;

            if ((validParamValues != null) && validParamValues.containsKey(paramName)) {
                validParamValues.put(paramName, paramValues);
            }

            pd = findParamDesc(paramName);

            if (pd == null) {
                JDebug.OUTMSG("Trace info", this.toString(), "not found parameter name:" + paramName, 1);
                continue;
            }

            ParamValue paramValue;

            if (pd.isMultipleValue()) {
                paramValue = new ParamValue(paramValues, pd, locale);
            } else {
                paramValue = (paramValues == null) || paramValues.length == 0 ? null : new ParamValue(paramValues[paramValues.length - 1], pd, locale);
            }

            if (paramValue == null) {
                continue;
            }

            // set parameter value
            KeyReportView[] keyReportViews = listAllReportViews(this.reportSetCenter);

            Map queries0FGroupParams = collectGroupParamQueries(this.reportSetCenter, keyReportViews);
            String[] queries = getValuesFor(paramName, queries0FGroupParams);

            Vector groupFields = getGroupFields(paramName, queries);

            boolean ok;

            try {
                ok = setParamValue(pd, paramValue, groupFields);
            } catch (InvalidParameterException e) {
                throw new JRScheduleException(220034,
                        new String[]{paramValue.getValueString(), paramName}, e);
            }

            if (!ok) {
                JRLog.error(2, "Error: The parameter " + paramName + " value " + value + " is error!");
            }
        }

        return true;
    }

    /**
     * Applies values like changeParamValues, but stops with false at the first parameter
     * setParamValue refuses, leaving parameters visited earlier already set. Values are also
     * copied into validParamValues: every entry when that map is null, otherwise only names it
     * already contains as given.
     */
    public boolean prepareParamValues(Hashtable htParams) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "ParameterManager.prepareParameterValues()..., params = " + htParams);
        }

        if ((htParams == null) || htParams.isEmpty()) {
            Tools.logTrace(6, "params is null or is empty.");
            return true;
        }

        for (Enumeration params = htParams.keys(); params.hasMoreElements(); ) {
            String param = (String) params.nextElement();
            if ((validParamValues == null) || validParamValues.containsKey(param)) {
                if (validParamValues == null) {
                    validParamValues = new HashMap();
                }
                Object paramValue = htParams.get(param);
                // Stored under the upper-cased name with Strings wrapped as one-element arrays,
                // matching the shape the parsers produce.
                validParamValues.put(param.toUpperCase(), (paramValue instanceof String) ? new String[]{(String) paramValue} : paramValue);
            }
        }

        //convert the htParams to mParams with Uppercase keys
        Map params = new HashMap();
        for (Iterator it = htParams.keySet().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            params.put(key.toUpperCase(), htParams.get(key));
        }

        Locale lc = reportSetCenter.getRptSetEngine().getLocale();

        List alSortedParamNames = sortParameters();
        if (alSortedParamNames == null) {
            return true;
        }

        for (Iterator iterSortedParamNames = alSortedParamNames.iterator(); iterSortedParamNames.hasNext(); ) {
            String paramName = (String) iterSortedParamNames.next();

            if (!params.containsKey(paramName)) {
                continue;
            }
            ParamDesc pd = null;

            Object value = params.get(paramName);
            String[] paramValues = (value instanceof String) ? (new String[]{(String) value}) : (String[]) value;

            pd = findParamDesc(paramName);

            if (pd == null) {
                if (JRLog.isTrace(6)) {
                    Tools.logTrace(6, "not found parameter name: " + paramName);
                }
                continue;
            }

            ParamValue paramValue;

            if (pd.isMultipleValue()) {
                paramValue = new ParamValue(paramValues, pd, lc);
            } else {
                // An empty array yields no value for a single-value parameter, and that parameter
                // is skipped.
                paramValue = (paramValues == null) || paramValues.length <= 0 ? null : new ParamValue(paramValues[paramValues.length - 1], pd, lc);
            }

            if (paramValue == null) {
                continue;
            }

            // set parameter value
            String tmpParamName = paramName.toUpperCase();

            KeyReportView[] keyReportViews = listAllReportViews(this.reportSetCenter);

            Map queries0FGroupParams = collectGroupParamQueries(this.reportSetCenter, keyReportViews);
            String[] queries = getValuesFor(tmpParamName, queries0FGroupParams);

            Vector groupFields = getGroupFields(tmpParamName, queries);

            boolean ok;

            try {
                ok = setParamValue(pd, paramValue, groupFields);
            } catch (InvalidParameterException e) {
                throw new JRScheduleException(220034,
                        new String[]{paramValue.getValueString(), paramName}, e);
            }

            if (!ok) {
                if (JRLog.isTrace(6)) {
                    Tools.logTrace(6, "Error: The parameter " + paramName + " error!");
                }
                return false;
            }
        }

        Tools.logTrace(6, "End of ParameterManager.prepareParameterValues().");

        return true;
    }

    /**
     * Case-insensitive linear search of the working buffer; the first match in enumeration order
     * is returned, null if none.
     */
    private ParamDesc findParamDesc(String paramName) {
        Hashtable buff = this.paramAdapter.getParamBuff();
        ParamDesc pd = null;
        for (Enumeration keys = buff.keys(); keys.hasMoreElements(); ) {
            String key = (String) keys.nextElement();
            if (paramName.equalsIgnoreCase(key)) {
                pd = (ParamDesc) buff.get(key);
                break;
            }
        }

        return pd;
    }

    /**
     * Case-insensitive lookup of a String[] value; null when no key matches.
     */
    private String[] getValueIgnoreCase(String paramName, Map values) {
        for (Iterator keys = values.keySet().iterator(); keys.hasNext(); ) {
            String key = (String) keys.next();
            if (paramName.equalsIgnoreCase(key)) {
                return (String[]) (String[]) values.get(key);
            }
        }

        return null;
    }

    /**
     * Returns false only when a single-value column parameter gets a value that is not one of its
     * group fields while being a group parameter of some view. Example: group fields [REGION,
     * CITY] accept "city" (case is ignored) but refuse "ZIP". Non-column and multi-value column
     * parameters are always set.
     */
    private boolean setParamValue(ParamDesc pd, ParamValue paramValue, Vector groupFields) throws InvalidParameterException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterManager.setParamValue()..., paramDesc: " + pd + " value: " + paramValue + " groupFields: " + groupFields);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "beColumn: " + pd.getBeColumn());
        }

        boolean ok = true;
        if (pd.isColumnCal()) {
            if (pd.isMultipleValue()) {
                setParamValueOnDesc(pd, paramValue);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "set parameter value, name: " + pd.getName() + " value: " + paramValue);
                    JRLog.trace(6, "after set value, paramDesc: " + pd);
                }
                return true;
            }

            // For a value built from a DbValue of a non-time type this string is null, so no group
            // field can match it.
            String v = paramValue.strValue;
            boolean found = false;

            if (groupFields != null) {
                for (int i = 0; i < groupFields.size(); i++) {
                    if (((String) groupFields.elementAt(i)).equalsIgnoreCase(v)) {
                        found = true;
                        break;
                    }
                }
            }

            KeyReportView[] keyReportViews = listAllReportViews(this.reportSetCenter);
            List groupParams = collectGroupParams(this.reportSetCenter, keyReportViews);

            // The refusal only applies to names that some view's root container lists as group
            // parameters; other column parameters accept any value.
            if (!found && (groupParams != null) && !groupParams.isEmpty() && groupParams.contains(pd.name.toUpperCase())) {
                JRLog.trace(6, "not set parameter value.");
                ok = false;
            } else {
                setParamValueOnDesc(pd, paramValue);

                ok = true;

                if (JRLog.isTrace(6)) {
                    Tools.logTrace(6, "Trace info \nset column parameter, name:" + pd.name + ",value:" + v);
                }
            }
        } else {
            setParamValueOnDesc(pd, paramValue);
            if (JRLog.isTrace(6)) {
                Tools.logTrace(6, "Trace info \nset parameter, name:" + pd.name + ",value:" + paramValue.getValueString());
            }
        }

        return ok;
    }

    /**
     * True when every value of paramValue is in groups, compared case-sensitively, or when there
     * is no value at all. Example: values [A,B] against groups [A,B,C] leave nothing after
     * removeAll, giving true; [A,D] leaves D, giving false.
     */
    private boolean checkValueInGroups(List groups, ParamValue paramValue) {
        ArrayList pvs = new ArrayList();

        if (paramValue.multiValue) {
            if (paramValue.strValues != null) {
                pvs.addAll(Arrays.asList(paramValue.strValues));
            }
        } else {
            if (paramValue.strValue != null) {
                pvs.add(paramValue.strValue);
            }
        }

        pvs.removeAll(groups);

        return pvs.isEmpty();
    }

    /**
     * Copies the map with each ParamDesc replaced by its clone, so values set on the copy do not
     * reach the source; null gives null.
     */
    private Hashtable cloneParamBuff(Hashtable sourceBuff) {
        if (sourceBuff == null) {
            return null;
        }

        Hashtable destBuff = new Hashtable();

        if (!sourceBuff.isEmpty()) {
            for (Iterator iter = sourceBuff.keySet().iterator(); iter.hasNext(); ) {
                String paramName = (String) iter.next();
                destBuff.put(paramName, ((ParamDesc) sourceBuff.get(paramName)).clone());
            }
        }

        return destBuff;
    }

    /**
     * Intersects the available group fields of the named queries on one data source. Example: q1
     * [A,B,C] and q2 [B,C,D] give [B,C]; a third with [E] empties the result and stops the loop.
     * Null query names are skipped; a null or empty list returns null.
     */
    private Vector getCommonGroupFields(String dataSourceName, List queryNames) {
        long startTime = 0;
        if (JRLog.isTrace(6)) {
            startTime = System.currentTimeMillis();
            JRLog.trace(6, "ParameterManager.getMainGroupFields()..., dataSourceName: " + dataSourceName + " queryNames: " + queryNames);
        }

        if ((queryNames == null) || queryNames.isEmpty()) {
            Tools.logTrace(6, "End of ParameterManager.getMainGroupFields(), return null.");
            return null;
        }

        Vector groupFields = null;

        for (Iterator iterQueryNames = queryNames.iterator(); iterQueryNames.hasNext(); ) {
            String queryName = (String) iterQueryNames.next();
            if (queryName == null) {
                continue;
            }

            Vector retFields = reportSetCenter.getAvlGroupFields(dataSourceName, queryName);
            if (groupFields == null) {
                // The first query's vector is kept as the running result, and retainAll then
                // narrows that vector.
                groupFields = retFields;
            } else if (groupFields.retainAll(retFields) && groupFields.isEmpty()) {
                break;
            }
        }

        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "get group fields, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
            Tools.logTrace(6, "End of ParameterManager.getMainGroupFields(), return: " + groupFields);
        }

        return groupFields;
    }

    /**
     * For a parameter that feeds a sub-report, returns the group field vector stored for it under
     * the first sub-report (in map order) that has one. Otherwise it intersects the available
     * group fields of the given queries on the parameter's data source. It returns null when
     * queries is null or the name has no exact upper-case match in the working buffer.
     */
    private Vector getGroupFields(String paramName, String[] queries) {
        long startTime = 0;
        if (JRLog.isTrace(6)) {
            startTime = System.currentTimeMillis();
            Tools.logTrace(6, "ParameterManager.getGroupFields()..., paramName: " + paramName + " queryNames: " + Tools.toString(queries));
        }

        KeyReportView[] allkeyReportViews = listAllReportViews(this.reportSetCenter);

        SubRptParamInfo subRptInfo = getSubRptParamInfo(this.reportSetCenter, allkeyReportViews);

        Vector groupFields = null;
        // The sub-report info merged over all views decides which branch applies, so the queries
        // argument is ignored for sub-report parameters.
        if (subRptInfo.getParamToSubRpt().containsKey(paramName)) {
            Map subRptAvlGrps = subRptInfo.getSubRptAvlGrp();
            for (Iterator it = subRptAvlGrps.values().iterator(); it.hasNext(); ) {
                Map paramAvlGrp = (Map) it.next();
                if (paramAvlGrp.containsKey(paramName)) {
                    groupFields = (Vector) paramAvlGrp.get(paramName);
                    break;
                }
            }
        } else {
            if (queries == null) {
                return null;
            }

            Hashtable paramBuff = this.paramAdapter.getParamBuff();
            ParamDesc pd = (ParamDesc) paramBuff.get(paramName);
            if (pd == null) {
                Tools.logTrace(6, "End of ParameterManager.getGroupFields(), return null.");
                return null;
            }

            for (int i = 0; i < queries.length; i++) {
                if (queries[i] == null) {
                    continue;
                }

                Vector retFields = reportSetCenter.getAvlGroupFields(pd.getDataSource(), queries[i]);
                if (groupFields == null) {
                    groupFields = retFields;
                } else if (groupFields.retainAll(retFields) && groupFields.isEmpty()) {
                    break;
                }
            }
        }

        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "get group fields, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
            Tools.logTrace(6, "End of ParameterManager.getGroupFields(), return: " + groupFields);
        }

        return groupFields;
    }

    /**
     * Exact key match; extParams keys are upper-case, so a mixed-case name is never recognised.
     */
    private boolean isExtParam(String paramName) {
        return (extParams != null) && extParams.containsKey(paramName);
    }

    /**
     * An external parameter's own ParamDesc object is returned, not a clone; other names are
     * resolved from the universe and may yield null.
     */
    private ParamDesc generateParamDesc(String paramName, JetUUniverse universe) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterManager.generateParamDesc()..., paramName: " + paramName);
        }

        ParamDesc pd = null;
        boolean isExstParam = isExtParam(paramName);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "isExtParam: " + isExstParam);
        }

        if (isExstParam) {
            pd = (ParamDesc) this.extParams.get(paramName);
        } else {
            pd = UniverseTools.getParamDesc(paramName, universe);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterManager.generateParamDesc(), return: " + pd);
        }

        return pd;
    }

    /**
     * Tries the universe definition for the given data source first and falls back to the
     * data-source-independent lookup when that gives null.
     */
    private ParamDesc generateParamDescWithDs(String paramName, JetUUniverse universe, String dataSourceName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterManager.generateParamDesc()..., paramName: " + paramName + " dataSourceName: " + dataSourceName);
        }

        ParamDesc pd = null;
        boolean isExstParam = isExtParam(paramName);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "isExtParam: " + isExstParam);
        }

        if (isExstParam) {
            pd = (ParamDesc) this.extParams.get(paramName);
        } else {
            pd = UniverseTools.getParamDesc(paramName, universe, dataSourceName);
            if (pd == null) {
                pd = UniverseTools.getParamDesc(paramName, universe);
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterManager.generateParamDesc(), return: " + pd);
        }

        return pd;
    }

    /**
     * initialize paramDesc's runtime environment
     *
     * @param paramDesc
     */
    public void initParamRuntimeEnv(ParamDesc paramDesc) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterManager.initParamRuntimeEnv, pd: " + paramDesc);
        }
        // The runtime environment is set up against the working buffer so references resolve to
        // the descriptions whose values are being set.
        paramAdapter.initParamRuntimeEnv(paramDesc, paramAdapter.getParamBuff());
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterManager.initParamRuntimeEnv.");
        }
    }

    /**
     * Merges script descriptions with the working buffer and initialises every description against
     * the merged map, so script and report parameters can refer to each other. A name in both
     * keeps the working buffer's entry, because that map is added last. Null or empty input does
     * nothing.
     */
    public void initParamRuntimeEnv(Hashtable pdosScript) {

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterManager.initParamRuntimeEnv. ");
        }

        if ((pdosScript == null) || pdosScript.isEmpty()) {
            return;
        }

        Hashtable buff = new Hashtable();
        buff.putAll(pdosScript);
        Hashtable paramBuff = paramAdapter.getParamBuff();
        buff.putAll(paramBuff);

        for (Iterator iter = buff.values().iterator(); iter.hasNext(); ) {
            ParamDesc paramDesc = (ParamDesc) iter.next();
            paramAdapter.initParamRuntimeEnv(paramDesc, buff);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterManager.initParamRuntimeEnv.");
        }
    }

    /**
     * Configures the value-list fetcher from the engine's dynamic query info for the database;
     * without such info nothing changes. Query type 4 passes the live connection, or its
     * connection info when there is none. Type 5 builds JDBC properties. Any other type leaves the
     * context as it was.
     */
    private void setDynamicQueryConnection(String databaseName, ValueListFetcherContextImpl fetcherContext) {
        DynamicQueryInfo dynInfo = reportSetCenter.getRptSetEngine().getDynamicQueryInfo(databaseName);
        if (dynInfo == null) {
            return;
        }

        int queryType = dynInfo.getQueryType();
        Properties prop = new Properties();
        switch (queryType) {
            case 4:
                Connection conn = dynInfo.getConnection();
                if (conn != null) {
                    fetcherContext.setConnection(conn);
                } else {
                    fetcherContext.setConnectionInfo(dynInfo.getConnectionInfo());
                }
                break;
            case 5:
                JetUUniverse universe = reportSetCenter.getRptSetEngine().getUniverse();
                String jdbcDriver = dynInfo.getJdbcDriver();
                String url = dynInfo.getUrl();

                JetUJDBCConnection jujconn = null;
                // Missing driver or URL are filled in from the universe's connection for this
                // database, which is only fetched when at least one of them is missing.
                if ((jdbcDriver == null) || (url == null)) {
                    jujconn = (JetUJDBCConnection) universe.getDatabase(databaseName).getConnection();
                }

                if (jdbcDriver == null) {
                    jdbcDriver = jujconn.getJdbcDriver();
                }

                if (url == null) {
                    url = jujconn.getURL();
                }

                // These keys are the same ones getConnection reads when it opens a JDBC
                // connection.
                prop.put("jrs.catalog_connection_type", "JDBC");
                if (jdbcDriver != null) {
                    prop.put("jrs.jdbc_driver", jdbcDriver);
                }
                if (url != null) {
                    prop.put("jrs.jdbc_url", url);
                }

                if (dynInfo.getUserId() != null) {
                    prop.put("jrs.ds_user", dynInfo.getUserId());
                }
                if (dynInfo.getPassword() != null) {
                    prop.put("jrs.ds_pswd", dynInfo.getPassword());
                }

                ConnectionInfo coninfo = new ConnectionInfo(url, dynInfo.getUserId(), dynInfo.getPassword());
                if (jdbcDriver != null) {
                    coninfo.setDriver(jdbcDriver);
                }

                fetcherContext.setConnectionInfo(prop);
                break;
        }
    }

    /**
     * Adds to the map without clearing it, keyed by upper-case name, so of two entries differing
     * only in case the later one wins; null or empty input adds nothing.
     */
    public void setExtParams(ParamDesc[] extParams) {
        if ((extParams != null) && (extParams.length > 0)) {
            for (int i = 0; i < extParams.length; i++) {
                this.extParams.put(extParams[i].getName().toUpperCase(), extParams[i]);
            }
        }
    }

    public void initParamBuff(String[] rptNames, Vector[] viewNames) throws JRScheduleException {
        Tools.logTrace(6, "ParameterManager.initParamBuff()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames));
        initParamBuff(null, rptNames, viewNames);
        Tools.logTrace(6, "End of ParameterManager.initParamBuff().");
    }

    /**
     * Rebuilds the parameter state for the given views. The steps run in this order: back up the
     * old working buffer, free the old adapter, configure a new one, fill its original buffer, add
     * sub-report adapters and referenced parameters, wire query parameters and NLS, then clone
     * into the working buffer. The backup is restored after that, and runtime references are built
     * last.
     */
    public void initParamBuff(ParamDesc[] extParams, String[] rptNames, Vector[] viewNames) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterManager.initParamBuff()..., extParams: " + Tools.toString(extParams) + " rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames));
        }

        // backup of the previous parameter buffer, restored after the rebuild
        Hashtable backupBuff = new Hashtable();

        KeyReportView[] targetRViews;

        // rptNames and viewNames must be parallel arrays, as toKeyReportViews requires.
        targetRViews = toKeyReportViews(rptNames, viewNames);

        if (this.paramAdapter != null) {
            Hashtable oldBuff = this.paramAdapter.getParamBuff();
            if ((oldBuff != null) && !oldBuff.isEmpty()) {
                // The backup holds the same ParamDesc objects as the old buffer, and it is taken
                // before free() releases the old adapter.
                backupBuff.putAll(oldBuff);
            }
            this.paramAdapter.free();
        }

        this.paramAdapter = new ParameterAdapter(targetRViews);
        JRptSetEngine engine = this.reportSetCenter.getRptSetEngine();

        JetUUniverse universe = engine.getUniverse();

        this.paramAdapter.setUniverse(universe);
        this.paramAdapter.setUserName(engine.getUserName());
        this.paramAdapter.setSecurityContext(engine.getSecurityContext());
        this.paramAdapter.setSecurityData(JRptSetEngine.getSecurityData());
        this.paramAdapter.setLimitedRecNum(engine.getLimitedRecNum());
        this.paramAdapter.setLocale(engine.getLocale());
        this.paramAdapter.setDataService(engine.getDataService());
        this.paramAdapter.setCatalogKey(engine.getCatalogKey());
        this.paramAdapter.setDynamicQueryInfo(engine);
        this.paramAdapter.setExtParams(extParams);

        // Clearing here keeps external parameters from an earlier call out of the new buffer; with
        // a null array none remain.
        if (this.extParams == null) {
            this.extParams = new HashMap();
        } else {
            this.extParams.clear();
        }

        setExtParams(extParams);

        // Fills the adapter's original buffer with descriptions for every parameter the views use;
        // the external parameters must be registered first so generateParamDesc picks them up.
        initAdapter(this.paramAdapter, engine);

        // Each sub-report engine gets its own adapter built over all of its views and linked to
        // the main adapter.
        JSubRptSetEngine[] subRptEngines = this.reportSetCenter.getAllSubRptSetEngines();
        if ((subRptEngines != null) && (subRptEngines.length > 0)) {
            for (int i = 0; i < subRptEngines.length; i++) {
                SubParameterAdapter subAdapter = createSubParameterAdapter(subRptEngines[i], this.paramAdapter);
                this.paramAdapter.addSubParamAdapter(subAdapter);
            }
        }

        Hashtable oriBuff = this.paramAdapter.getOriBuff();
        // Source and destination are the same map; putReferencedParameters iterates over a copy,
        // so adding referenced parameters does not disturb the loop.
        putReferencedParameters(oriBuff, oriBuff);

        // Names are taken after references were added, so query wiring and NLS also cover the
        // referenced parameters.
        String[] params = (String[]) oriBuff.keySet().toArray(new String[0]);

        if (!oriBuff.isEmpty()) {
            setQueryParamsUsed(params, oriBuff);
        }
        applyNLS(params, oriBuff);

        Hashtable paramBuff = this.paramAdapter.getParamBuff();
        // The working buffer holds clones, so setting values never changes the descriptions in the
        // original buffer; prepareParamBuff keeps the same split.
        for (Iterator iter = oriBuff.keySet().iterator(); iter.hasNext(); ) {
            String key = (String) iter.next();
            paramBuff.put(key, ((ParamDesc) oriBuff.get(key)).clone());
        }

        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "before restore backuped parameter buffer, buff: " + paramBuff);
        }

        // Restoring happens after the fresh clones are in place, and only when the previous
        // adapter had a non-empty buffer.
        if (!backupBuff.isEmpty()) {
            this.paramAdapter.restoreBackupedParameters(backupBuff);
            backupBuff.clear();
        }

        this.paramAdapter.buildRuntimeReference(paramBuff);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterManager.initParamBuff(), buff: " + this.paramAdapter.getParamBuff());
        }
    }

    /**
     * Builds a sub-report adapter over every view of the sub-report set, with parentAdapter as its
     * parent, and fills it the same way as the main adapter.
     */
    private SubParameterAdapter createSubParameterAdapter(JSubRptSetEngine subrptEngine, ParameterAdapter parentAdapter) throws JRScheduleException {
        ReportSetCenter subReportSetCenter = subrptEngine.getReportSetCenter();
        KeyReportView[] views = listAllReportViews(subReportSetCenter);
        SubParameterAdapter subAdapter = new SubParameterAdapter(views, parentAdapter);
        initAdapter(subAdapter, subrptEngine);

        return subAdapter;
    }

    /**
     * Fills an adapter from one engine. Per view, it records the parameter names found, creates a
     * description for each new name and stores used parameters, parameters without a data source,
     * datasets, queries, sub-report info and group parameter queries. Dataset and query parameters
     * are then stored per distinct dataset and query. Available group fields are stored per
     * distinct (data source, query) of group parameters.
     */
    private void initAdapter(ParameterAdapter sourceAdapter, JRptSetEngine engine) throws JRScheduleException {
        JetRptReportSet reportSet = engine.getReportSet();
        boolean enabled = reportSet.paraListAuto.get();
        sourceAdapter.setParaListAuto(enabled);
        // The import class from the report set is only registered when automatic parameter lists
        // are disabled.
        if (!enabled) {
            sourceAdapter.setImportParamValuesClass(reportSet.importParamValues.get());
        }

        Hashtable pdBuff = sourceAdapter.getOriBuff();
        ArrayList alAllParams = new ArrayList();
        ArrayList alAllQueries = new ArrayList();

        ReportSetCenter rsCenter = engine.getReportSetCenter();

        KeyReportView[] rvs = sourceAdapter.getAllReportViews();

        for (int i = 0; i < rvs.length; i++) {
            // set params have been used in datasets
            Hashtable htParamDataSourceName = new Hashtable();

            String[] param = collectParamNames(rsCenter, new KeyReportView[]{rvs[i]}, htParamDataSourceName);
            if ((param != null) && (param.length > 0)) {
                List lsParam = new ArrayList(Arrays.asList(param));
                sourceAdapter.setRptViewParam(rvs[i], lsParam);
                for (int j = 0; j < param.length; j++) {
                    String pName = param[j];
                    // A description is created only once per name across all views, so the first
                    // view that uses a parameter decides which data source it is resolved with.
                    if (!pdBuff.containsKey(pName)) {
                        ParamDesc pd = null;
                        String dataSourceName;
                        if (htParamDataSourceName.containsKey(pName)) {
                            dataSourceName = (String) htParamDataSourceName.get(pName);
                            pd = generateParamDescWithDs(pName, engine.getUniverse(), dataSourceName);
                        } else {
                            pd = generateParamDesc(pName, engine.getUniverse());
                        }
                        pdBuff.put(pName, pd);
                    }
                }
            }

            // add all used params
            ReportViewCenter rvc = rsCenter.getReportViewCenter(rvs[i].getRptName(), rvs[i].getViewName());
            DataContainerNode rootNode = rvc.getRootDataContainer();
            List allVarParams = rootNode.getAllUsedParamName();
            if ((allVarParams != null) && !allVarParams.isEmpty()) {
                sourceAdapter.setAllParam(rvs[i], allVarParams);
            }

            List paramsWithDatsource = rootNode.getNoDataSourceParameters();
            if ((paramsWithDatsource != null) && !paramsWithDatsource.isEmpty()) {
                sourceAdapter.setParamWithoutDataSource(rvs[i], paramsWithDatsource);
            }

            // set dataset name
            Vector dsNames = rvc.getBindedDataSet();
            Vector vDsQueries = new Vector();
            if ((dsNames != null) && !dsNames.isEmpty()) {
                Iterator it = dsNames.iterator();
                while (it.hasNext()) {
                    String dsName = (String) it.next();
                    JetRptDataSet jrDs = (JetRptDataSet) engine.getReportSet().nameToObject(dsName);
                    if (jrDs == null) {
                        continue;
                    }
                    // Collects distinct dataset names across all views; their parameter lists are
                    // stored after the view loop.
                    if (!alAllParams.contains(dsName)) {
                        alAllParams.add(dsName);
                    }

                    String dsName2 = jrDs.getDataSourceName();
                    String queryName = jrDs.getQueryName();
                    KeyDataSourceQuery query = new KeyDataSourceQuery(dsName2, queryName);
                    if (!vDsQueries.contains(query)) {
                        vDsQueries.add(query);
                    }
                    if (!alAllQueries.contains(query)) {
                        alAllQueries.add(query);
                    }
                }
            }
            // Dataset names and query keys are stored even when the view has no bound dataset, in
            // which case they are null and an empty vector.
            sourceAdapter.setDataSetName(rvs[i], dsNames);
            sourceAdapter.setQueryName(rvs[i], vDsQueries);

            SubRptParamInfo subRptParamInfo = getSubRptParamInfo(rsCenter, new KeyReportView[]{rvs[i]});
            if (subRptParamInfo != null) {
                sourceAdapter.setSubRptParamInfo(rvs[i], subRptParamInfo);
            }

            Map groupParamQueries = collectGroupParamQueries(rsCenter, new KeyReportView[]{rvs[i]});
            if (groupParamQueries != null) {
                sourceAdapter.setGroupParamQueries(rvs[i], groupParamQueries);
            }
        }

        for (Iterator iterDsNames = alAllParams.iterator(); iterDsNames.hasNext(); ) {
            String dsName = (String) iterDsNames.next();
            String[] dynamicParams = rsCenter.getDataSetParamsWithCache(dsName);
            if ((dynamicParams == null) || (dynamicParams.length <= 0)) {
                continue;
            }
            ArrayList lsParams = new ArrayList();
            lsParams.addAll(Arrays.asList(dynamicParams));
            sourceAdapter.setDataSetParam(dsName, lsParams);
        }

        for (Iterator iterQueries = alAllQueries.iterator(); iterQueries.hasNext(); ) {
            KeyDataSourceQuery query = (KeyDataSourceQuery) iterQueries.next();
            String[] dynamicParams = rsCenter.getQueryParamsWithCache(query.getDataSourceName(), query.getQueryName());
            if ((dynamicParams == null) || (dynamicParams.length <= 0)) {
                continue;
            }
            ArrayList lsParams = new ArrayList();
            lsParams.addAll(Arrays.asList(dynamicParams));
            sourceAdapter.setQueryParam(query, lsParams);
        }

        // set group params
        Map paramWithQueries = collectGroupParamQueries(rsCenter, rvs);
        if ((paramWithQueries != null) && !paramWithQueries.isEmpty()) {
            Iterator iterParams = paramWithQueries.keySet().iterator();

            ArrayList alAllQueries2 = new ArrayList();
            while (iterParams.hasNext()) {
                String paramName = (String) iterParams.next();
                // Relies on every group parameter already having a description in pdBuff; its data
                // source is paired with each query name.
                ParamDesc pd = (ParamDesc) pdBuff.get(paramName);
                String dsName = pd.getDataSource();

                List queryNames1 = ((List) paramWithQueries.get(paramName));
                if ((queryNames1 == null) || queryNames1.isEmpty()) {
                    continue;
                }
                for (Iterator iterQueries = queryNames1.iterator(); iterQueries.hasNext(); ) {
                    String queryName = (String) iterQueries.next();
                    KeyDataSourceQuery query = new KeyDataSourceQuery(dsName, queryName);
                    if (!alAllQueries2.contains(query)) {
                        alAllQueries2.add(query);
                    }
                }
            }
            for (Iterator iterator = alAllQueries2.iterator(); iterator.hasNext(); ) {
                KeyDataSourceQuery keyQuery = (KeyDataSourceQuery) iterator.next();
                // Group fields are read through this manager's reportSetCenter and stored on
                // this.paramAdapter, whichever adapter sourceAdapter is.
                Vector queryFields = this.reportSetCenter.getAvlGroupFields(keyQuery.getDataSourceName(), keyQuery.getQueryName());
                if (queryFields == null || queryFields.isEmpty()) {
                    continue;
                }
                ArrayList lsParams = new ArrayList(queryFields);
                this.paramAdapter.setAvailableGroupFields(keyQuery, lsParams);
            }

        }
    }

    /**
     * Adds to htBuff every parameter that the descriptions in pdBuff reference, directly or
     * through imports and query parameters. Returns false when any referenced name cannot be
     * resolved.
     */
    private boolean putReferencedParameters(Hashtable htBuff, Hashtable pdBuff) {

        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "ParameterManager.putReferencedParameters()..., dest: " + htBuff + " src: " + pdBuff);
        }

        boolean result = true;

        if ((pdBuff != null) && !pdBuff.isEmpty()) {
            // Iterating a copy allows htBuff and pdBuff to be the same map while putParameter adds
            // to it.
            Hashtable ht = new Hashtable(pdBuff);
            for (Iterator iter = ht.values().iterator(); iter.hasNext(); ) {
                // putParameter is called before the && so that every description is still visited
                // after a failure; the reverse order would short-circuit.
                result = putParameter(htBuff, (ParamDesc) iter.next()) && result;
            }
        }

        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "End of ParameterManager.putReferencedParameters()..., return: " + result);
        }

        return result;
    }

    /**
     * Puts pd under its upper-case name if absent, then its binding parameter (added but not
     * followed further), and its import parameters and bind-query parameters, both followed
     * recursively. Names already in dest are skipped, which also ends cycles: A imports B, B
     * imports A stops at A. It returns false if any referenced name has no description.
     */
    private boolean putParameter(Hashtable dest, ParamDesc pd) {
        //如果某个参数已经被构建，则不进行递归构建。
        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "ParameterManager.putParameter()..., dest: " + dest + " pd: " + pd);
        }

        String paramName = pd.getName().toUpperCase();
        if (!dest.containsKey(paramName)) {
            if (JRLog.isTrace(6)) {
                Tools.logTrace(6, "put referenced parameter: " + pd);
            }
            dest.put(paramName, pd);
        }

        JetUUniverse universe = reportSetCenter.getRptSetEngine().getUniverse();

        boolean ok = true;
        String bindedParam = pd.getBinding();
        // An empty binding counts as none.
        if (bindedParam != null && !bindedParam.equals("")) {
            bindedParam = bindedParam.toUpperCase();
            if (!dest.containsKey(bindedParam)) {

                ParamDesc pdBinded = generateParamDesc(bindedParam, this.reportSetCenter.getRptSetEngine().getUniverse());

                if (pdBinded == null) {
                    pdBinded = UniverseTools.getParamDesc(bindedParam, universe);
                }

                if (pdBinded == null) {
                    ok = false;
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, "parameter: " + bindedParam + " don't exist!");
                    }
                } else {
                    dest.put(bindedParam, pdBinded);
                }
            }
        }

        // Import names are upper-cased before the lookup, so they match the keys used for dest.
        Vector vImportParams = pd.getImportParams();
        if ((vImportParams != null) && !vImportParams.isEmpty()) {
            for (int i = 0; i < vImportParams.size(); i++) {
                bindedParam = ((String) vImportParams.elementAt(i)).toUpperCase();
                if (!dest.containsKey(bindedParam)) {

                    ParamDesc pdRelated = generateParamDesc(bindedParam, this.reportSetCenter.getRptSetEngine().getUniverse());

                    if (pdRelated == null) {
                        pdRelated = UniverseTools.getParamDesc(bindedParam, universe);
                    }

                    if (pdRelated == null) {
                        ok = false;
                        if (JRLog.isTrace(5)) {
                            JRLog.trace(5, "parameter: " + bindedParam + " don't exist!");
                        }
                    } else {
                        ok = putParameter(dest, pdRelated) && ok;
                    }
                }
            }
        }

        /**
         * 当一个参数绑定了一个查询字段的值，那么参数查询SQL中可能也会有参数。这些参数是不在普通的参数列表里面的，
         * 只是作为绑定值参数的背么参数。要绑定值参数就必须要绑定背么参数，而背么参数也是要赋值的，所以这个地方要
         * 找到这种背么参数。
         */
        BindColumn bindColumn = pd.getDefinition().getBindColumn();
        if (bindColumn != null && bindColumn.getBindType() == 0) {
            String dsName = pd.getDataSource();
            String queryName = bindColumn.getQueryName();
            String[] paramsOfQuery = null;
            // A failing query parameter lookup is logged and treated as a query without
            // parameters.
            try {
                paramsOfQuery = reportSetCenter.getQueryParamsWithCache(dsName, queryName);
            } catch (JRScheduleException e) {
                JRLog.trace(5, e);
            }
            if (paramsOfQuery != null && paramsOfQuery.length > 0) {
                for (int i = 0; i < paramsOfQuery.length; i++) {
                    // Query parameter names are checked and passed on as returned by the lookup,
                    // without upper-casing.
                    if (!dest.containsKey(paramsOfQuery[i])) {
                        ParamDesc pdRelated = generateParamDesc(paramsOfQuery[i], this.reportSetCenter.getRptSetEngine().getUniverse());
                        if (pdRelated == null) {
                            pdRelated = UniverseTools.getParamDesc(paramsOfQuery[i], universe);
                        }

                        if (pdRelated == null) {
                            ok = false;
                            if (JRLog.isTrace(5)) {
                                JRLog.trace(5, "parameter: " + bindedParam + " don't exist!");
                            }
                        } else {
                            ok = putParameter(dest, pdRelated) && ok;
                        }
                    }
                }
            }
        }

        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "End of ParameterManager.putParameter()..., return: " + ok);
        }
        return ok;
    }

    /**
     * Returns the working-buffer descriptions for the given names plus their bindings, imports and
     * bind-query parameters, each once. Names absent from the buffer are dropped. Order follows
     * Hashtable values, not the input. Null or empty input gives an empty Vector.
     */
    public Vector getParameters(String[] paramNames) {
        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "ParameterManager.getParameters(), paramNames: " + Tools.toString(paramNames));
        }

        Vector vParams = new Vector();

        if ((paramNames == null) || (paramNames.length == 0)) {
            return vParams;
        }

        Hashtable paramBuff = this.paramAdapter.getParamBuff();

        String[] tempParamNames = resolveBindedNames(paramNames);

        Hashtable htResult = new Hashtable();
        for (int i = 0; i < tempParamNames.length; i++) {
            ParamDesc pd = (ParamDesc) paramBuff.get(tempParamNames[i]);
            if (pd != null) {
                htResult.put(tempParamNames[i], pd);
            }
        }

        vParams.addAll(htResult.values());

        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "End of ParameterManager.getParameters(), return: " + vParams);

        }
        return vParams;
    }

    /**
     * Asks the adapter for the parameters of every view in the set; null before initParamBuff.
     */
    public List getReportParameters() throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterManager.getReportParameters()...");
        }

        List alParams = getParamsOfViews(listAllReportViews(reportSetCenter));

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterManager.getReportParameters(), return: " + alParams);
        }

        return alParams;
    }

    public List getReportParameters(String[] rptNames) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterManager.getReportParameters()..., rptNames: " + Tools.toString(rptNames));
        }

        // For unknown report names rvs is null; the call below still passes it on to the adapter.
        KeyReportView[] rvs = getReportViews(rptNames);
        if ((rvs == null) || (rvs.length == 0)) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of ParameterManager.getReportParameters(), no such report, return null");
            }
        }
        List alParams = getParamsOfViews(rvs);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterManager.getReportParameters(), return: " + alParams);
        }

        return alParams;
    }


    /**
     * All report parameter queries go through the adapter, so both public overloads return null
     * until initParamBuff has run.
     */
    private List getParamsOfViews(KeyReportView[] rvs) throws JRScheduleException {
        return (paramAdapter == null) ? null : paramAdapter.getReportParameters(rvs);
    }


    /**
     * Expands names into upper-case names in visit order, each parameter followed by what it
     * binds, imports and its bind query uses. Example: A bound to B and importing C gives [A, B,
     * C]. Names that neither the buffer nor generateParamDesc resolve are dropped.
     */
    private String[] resolveBindedNames(String[] paramNames) {
        if ((paramNames == null) || (paramNames.length == 0)) {
            return paramNames;
        }

        Hashtable buff = paramAdapter.getParamBuff();

        ArrayList lsNames = new ArrayList();
        for (int i = 0; i < paramNames.length; i++) {
            ParamDesc pd = getParamDescByName(paramNames[i]);
            if (pd == null) {
                continue;
            }
            addBindingParams(lsNames, pd);
        }
        return (String[]) (String[]) lsNames.toArray(new String[lsNames.size()]);
    }

    /**
     * Adds pd's own name first so cycles through imports stop at it. The binding parameter is
     * added without following its references, while imports and bind-query parameters are followed
     * recursively.
     */
    private void addBindingParams(List lsAll, ParamDesc pd) {
        String name = pd.getName().toUpperCase();
        Hashtable buff = paramAdapter.getParamBuff();

        if (lsAll.contains(name)) {
            return;
        }
        lsAll.add(name);

        String binding = pd.getBinding();
        if ((binding != null) && !binding.equals("")) {
            binding = binding.toUpperCase();
            if (!lsAll.contains(binding)) {
                ParamDesc pd2 = getParamDescByName(binding);
                if (pd2 != null) {
                    lsAll.add(pd2.getName().toUpperCase());
                }
            }
        }
        Vector vImportParams = pd.getImportParams();
        if ((vImportParams != null) && !vImportParams.isEmpty()) {
            for (int i = 0; i < vImportParams.size(); i++) {
                String paramName = ((String) vImportParams.elementAt(i)).toUpperCase();
                if (!lsAll.contains(paramName)) {
                    ParamDesc pd2 = getParamDescByName(paramName);
                    if (pd2 != null) {
                        addBindingParams(lsAll, pd2);
                    }
                }
            }
        }

        /**
         * 当一个参数绑定了一个查询字段的值，那么参数查询SQL中可能也会有参数。这些参数是不在普通的参数列表里面的，
         * 只是作为绑定值参数的背么参数。要绑定值参数就必须要绑定背么参数，而背么参数也是要赋值的，所以这个地方要
         * 找到这种背么参数。
         */
        BindColumn bindColumn = pd.getDefinition().getBindColumn();
        if (bindColumn != null && bindColumn.getBindType() == 0) {
            String dsName = pd.getDataSource();
            String queryName = bindColumn.getQueryName();
            String[] paramsOfQuery = null;
            try {
                paramsOfQuery = reportSetCenter.getQueryParamsWithCache(dsName, queryName);
            } catch (JRScheduleException e) {
                JRLog.trace(5, e);
            }
            if (paramsOfQuery != null && paramsOfQuery.length > 0) {
                for (int i = 0; i < paramsOfQuery.length; i++) {
                    // Query parameter names are compared as returned; lsAll holds upper-case
                    // names, so a mixed-case name is looked up again.
                    if (!lsAll.contains(paramsOfQuery[i])) {
                        ParamDesc pd2 = getParamDescByName(paramsOfQuery[i]);
                        if (pd2 != null) {
                            addBindingParams(lsAll, pd2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Exact-key lookup in the working buffer, falling back to a newly generated description that
     * is not stored anywhere.
     */
    private ParamDesc getParamDescByName(String paramName) {
        ParamDesc pd = (ParamDesc) paramAdapter.getParamBuff().get(paramName);
        if (pd == null) {
            pd = generateParamDesc(paramName, this.reportSetCenter.getRptSetEngine().getUniverse());
        }
        return pd;
    }

    private Locale getLocale() {
        return reportSetCenter.getRptSetEngine().getLocale();
    }

    /**
     * Parses only one source, in this precedence: properties, then the value string, then the
     * file; the other inputs are remembered but ignored. Returns the parser's result. With no
     * input at all it returns true and validParamValues stays as it was.
     */
    public boolean genValidValues(String pParamValue, String pParamValueFile, Properties pPropertyValues) {
        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "ParameterManager.genValidValues()..., paramValues: " + pParamValue + " paramFile: " + pParamValueFile + " pParamValue: " + pPropertyValues);
        }

        setParamValueString(pParamValue);
        setParamValueFile(pParamValueFile);
        setPropertyValues(pPropertyValues);

        boolean ok = true;
        if ((propertyValues != null) && !propertyValues.isEmpty()) {
            ok = parsePropertyValues();
        } else if ((pParamValue != null) && (pParamValue.length() > 0)) {
            ok = parseParamValueString();
        } else if ((paramValueFile != null) && (paramValueFile.length() > 0)) {
            ok = parseParamValueFile();
        }

        if (JRLog.isTrace(5)) {
            Tools.logTrace(5, "valid parameter buffer: " + validParamValues);
        }

        Tools.logTrace(6, "End of ParameterManager.genValidValues().");

        return ok;
    }

    /**
     * Applies whatever genValidValues or setValidParamValues left in validParamValues; the working
     * buffer must exist.
     */
    public boolean setValidValues() throws JRScheduleException {
        Tools.logTrace(6, "ParameterManager.setValidValues()...");
        boolean ok = setValidValuesInternal();
        Tools.logTrace(6, "End of ParameterManager.setValidValues().");

        return ok;
    }

    /**
     * Sets DbValue values by name. Every name is checked against the working buffer (upper-cased)
     * before any value is set, so an unknown name throws 220037 with nothing changed. Only values
     * differing from the current one are applied. A refused value throws 220034 with earlier
     * parameters already set. Returns the upper-case names changed; an empty map gives an empty
     * array.
     */
    public String[] setParamValues(Map pParamBuff) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "ParameterManager.setParamValues()..., mParamValue: " + pParamBuff);
        }

        if (pParamBuff.isEmpty()) {
            return new String[0];
        }

        Hashtable buff = this.paramAdapter.getParamBuff();
        ParamDesc[] pd = new ParamDesc[pParamBuff.size()];
        String[] paramName = new String[pParamBuff.size()];
        DbValue[] value = new DbValue[pParamBuff.size()];

        int cnt = 0;
        for (Iterator iter = pParamBuff.keySet().iterator(); iter.hasNext(); ) {
            String name = (String) iter.next();
            if (!buff.containsKey(name.toUpperCase())) {
                throw new JRScheduleException(220037,
                        new String[]{name}, null);
            }

            paramName[cnt] = name;
            pd[cnt] = (ParamDesc) buff.get(name.toUpperCase());
            value[cnt] = (DbValue) pParamBuff.get(name);
            cnt++;
        }

        Vector vSuccess = new Vector();
        for (int i = 0; i < pd.length; i++) {
            // Unchanged values are skipped, so they do not appear in the returned names.
            if (!value[i].equals(pd[i].getValue())) {
                // The DbValue form formats time values to text with the parameter's date format;
                // other single values are set from the DbValue itself.
                ParamValue dbValue = new ParamValue(value[i], pd[i], reportSetCenter.getRptSetEngine().getLocale());
                String tmpParamName = pd[i].getName().toUpperCase();

                // set parameter value
                KeyReportView[] keyReportViews = listAllReportViews(this.reportSetCenter);

                Map queries0FGroupParams = collectGroupParamQueries(this.reportSetCenter, keyReportViews);
                String[] queries = getValuesFor(tmpParamName, queries0FGroupParams);

                Vector groupFields = getGroupFields(tmpParamName, queries);

                boolean ok;
                try {
                    ok = setParamValue(pd[i], dbValue, groupFields);
                } catch (InvalidParameterException e) {
                    throw new JRScheduleException(
                            220034,
                            new String[]{value[i].toString(), paramName[i]}, e);
                }

                if (!ok) {
                    throw new JRScheduleException(
                            220034,
                            new String[]{value[i].toString(), paramName[i]}, null);
                }

                vSuccess.addElement(paramName[i].toUpperCase());
            }
        }

        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "End of ParameterManager.setParamValues()., success: " + vSuccess);
        }

        return (String[]) (String[]) vSuccess.toArray(new String[vSuccess.size()]);
    }

    // resources release
    public void reset() {
    }

    /**
     * Releases the report set center and the value maps; paramAdapter and extParams are kept.
     * After this call most methods throw NullPointerException.
     */
    public void clearMem() {
        reportSetCenter = null;

        if (hashBuff != null) {
            if (!hashBuff.isEmpty()) {
                hashBuff.clear();
            }
            hashBuff = null;
        }

        if (validParamValues != null) {
            if (!validParamValues.isEmpty()) {
                validParamValues.clear();
            }
            validParamValues = null;
        }
    }

    /**
     * Takes report names mapped to Vectors of view names and adds descriptions for parameters of
     * those views that the working buffer lacks. Each is generated into the original buffer, wired
     * and translated, cloned into the working buffer, and then has its values imported. Returns
     * null when no parameter is missing.
     */
    public Map prepareParamBuff(Hashtable htImportValues) throws JRScheduleException {
        if ((htImportValues == null) || htImportValues.isEmpty()) {
            return null;
        }

        Hashtable allParamBuff = this.paramAdapter.getOriBuff();

        Hashtable paramBuff = this.paramAdapter.getParamBuff();

        ArrayList alAllViews = new ArrayList();
        String rptName;
        Vector vViewNames;
        for (Iterator iterRptNames = htImportValues.keySet().iterator(); iterRptNames.hasNext(); ) {
            rptName = (String) iterRptNames.next();
            vViewNames = (Vector) htImportValues.get(rptName);
            for (int i = 0; i < vViewNames.size(); i++) {
                String viewName = (String) vViewNames.elementAt(i);
                alAllViews.add(new KeyReportView(rptName, viewName));
            }
        }

        KeyReportView[] views = (KeyReportView[]) (KeyReportView[]) alAllViews.toArray(new KeyReportView[0]);
        Hashtable htParam = new Hashtable();
        Hashtable htParamDataSourceName = new Hashtable();

        String[] params = collectParamNames(this.reportSetCenter, views, htParamDataSourceName);

        // Bindings, imports and bind-query parameters are included so a newly needed parameter
        // brings the ones it depends on.
        String[] tempParams = resolveBindedNames(params);
        if ((tempParams == null) || (tempParams.length == 0)) {
            return null;
        }

        ArrayList alReImportParams = new ArrayList();
        JetUUniverse universe = this.reportSetCenter.getRptSetEngine().getUniverse();
        for (int i = 0; i < tempParams.length; i++) {
            if (!paramBuff.containsKey(tempParams[i])) {
                alReImportParams.add(tempParams[i]);

                ParamDesc pd = null;
                String dataSourceName;

                // generate null param desc
                if (htParamDataSourceName.containsKey(tempParams[i])) {
                    // The data source recorded by collectParamNames picks the data-source-specific
                    // universe definition when there is one.
                    dataSourceName = (String) htParamDataSourceName.get(tempParams[i]);
                    pd = generateParamDescWithDs(tempParams[i], universe, dataSourceName);
                } else {
                    pd = generateParamDesc(tempParams[i], universe);
                }

                allParamBuff.put(tempParams[i], pd);
            }
        }

        if (alReImportParams.isEmpty()) {
            return null;
        }

        String[] newParamNames = (String[]) alReImportParams.toArray(new String[0]);

        setQueryParamsUsed(newParamNames, allParamBuff);
        applyNLS(newParamNames, allParamBuff);

        for (Iterator iter = alReImportParams.iterator(); iter.hasNext(); ) {
            String name = (String) iter.next();
            paramBuff.put(name, ((ParamDesc) allParamBuff.get(name)).clone());
        }

        // Only the new names are imported, so values already set on existing parameters are not
        // imported again.
        doImportParamValues(newParamNames, views);

        return htParam;
    }

    /**
     * Adds the given parameters to the parameter buffer where they are missing.
     *
     * @param htGlobalParams
     */
    public void refreshParameters(Hashtable htGlobalParams) {
        // Entries are added under upper-case names as the given objects, not clones; existing
        // entries are left unchanged.
        if ((htGlobalParams == null) || htGlobalParams.isEmpty()) {
            return;
        }

        Hashtable paramBuff = this.paramAdapter.getParamBuff();

        for (Iterator iterGlobalParamNames = htGlobalParams.keySet().iterator(); iterGlobalParamNames.hasNext(); ) {
            String paramName = (String) iterGlobalParamNames.next();
            String upperParamName = paramName.toUpperCase();
            if (!paramBuff.containsKey(upperParamName)) {
                paramBuff.put(upperParamName, ((ParamDesc) htGlobalParams.get(paramName)));
            }
        }
    }

    /**
     * Returns all working-buffer names in the order given by ParameterSortor.sort over the buffer;
     * null when the buffer is empty or null, which the apply methods take as nothing to do.
     */
    private List sortParameters() {
        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "ParameterManager.sortParameters()...");
            Tools.logTrace(6, "paramBuff: " + this.paramAdapter.getParamBuff());
        }

        Hashtable paramBuff = this.paramAdapter.getParamBuff();
        if ((paramBuff == null) || paramBuff.isEmpty()) {
            if (JRLog.isTrace(6)) {
                Tools.logTrace(6, "End of ParameterManager.sortParameters(), paramBuff is null or empty, return.");
            }

            return null;
        }
        String[] paramNames = new String[paramBuff.size()];
        int counter = 0;
        for (Iterator iter = paramBuff.keySet().iterator(); iter.hasNext(); ) {
            paramNames[counter++] = (String) iter.next();
        }

        ArrayList pdList = new ArrayList();

        ParameterSortor paramSortor = new ParameterSortor(paramNames, paramBuff);
        String[] sortedParamNames = paramSortor.sort();
        for (int i = 0; i < sortedParamNames.length; i++) {
            pdList.add(sortedParamNames[i]);
        }

        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "End of ParameterManager.sortParameters(), return: " + pdList);
        }
        return pdList;
    }

    /**
     * Builds a sub-buffer of the named descriptions and passes it to the NLS logic with the
     * engine's NLS settings. The sub-buffer holds the same ParamDesc objects, so changes made to
     * them show in allParamBuff.
     */
    private void applyNLS(String[] rptParamNames, Hashtable allParamBuff) {

        if ((rptParamNames == null) || (rptParamNames.length == 0) || (allParamBuff == null) || allParamBuff.isEmpty()) {
            return;
        }

        Hashtable paramBuff = new Hashtable();
        for (int i = 0; i < rptParamNames.length; i++) {
            if (allParamBuff.containsKey(rptParamNames[i])) {
                paramBuff.put(rptParamNames[i], allParamBuff.get(rptParamNames[i]));
            }
        }

        if (!paramBuff.isEmpty()) {
            jet.util.nls.NLSApplyParam lang = reportSetCenter.getRptSetEngine().getNLSParam();

            Hashtable extParamBuff = new Hashtable();
            ObjectLogicFactory.getNLSLogic().doParameterPromptNLS(lang, paramBuff, extParamBuff);
        }
    }

    /**
     * generate a database connection according to the connection prop.
     * <p>
     */
    public Connection getConnection(Properties prop) {
        // Opens a JDBC or JNDI connection from the property keys that setDynamicQueryConnection
        // writes. Driver, SQL and naming failures are logged and give null, as does any other
        // connection type.
        if (prop == null) {
            return null;
        }

        Connection conn = null;

        try {
            String dbconnectType = prop.getProperty("jrs.catalog_connection_type");
            if (dbconnectType.equalsIgnoreCase("JDBC")) {
                conn = ConnectionsBroker.getConnection(
                        (String) prop.get("jrs.jdbc_url"),
                        (String) prop.get("jrs.ds_user"),
                        (String) prop.get("jrs.ds_pswd"),
                        (String) prop.get("jrs.jdbc_driver"));
            } else if (dbconnectType.equalsIgnoreCase("JNDI")) {
                conn = ConnectionsBroker.getJNDIConnection((String) prop.get("jrs.jndi_datasource"),
                        (String) prop.get("jrs.ds_user"),
                        (String) prop.get("jrs.ds_pswd"));
            }
        } catch (ClassNotFoundException e) {
            JRLog.trace(5, e);
        } catch (SQLException e) {
            JRLog.trace(5, e);
        } catch (NamingException e) {
            JRLog.trace(5, e);
        }

        return conn;
    }

    /**
     * Returns false and changes nothing when the single/multi shape of pv differs from pd. A
     * multi-value parameter that allows "all" and receives only PARAM_ALL_VALUE is marked
     * all-selected without new values; otherwise the array is set and all-selected cleared. A
     * single value is set from text when available, else from the DbValue.
     */
    private boolean setParamValueOnDesc(ParamDesc pd, ParamValue pv) throws InvalidParameterException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParmaeterManager.setParamStrValue()..., pd: " + pd + " pv: " + pv);
        }

        if (pd.isMultipleValue() != pv.multiValue) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, "multiple value type of ParamDesc and ParamValue don't match, pd: " + pd.isMultipleValue() + " pv: " + pv.multiValue);
            }
            return false;
        }

        if (pd.isMultipleValue()) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "isAllowAll: " + pd.isAllowAll());
            }
            if (pd.isAllowAll()
                    && (pv.strValues != null) && (pv.strValues.length == 1) && (PARAM_ALL_VALUE.equals(pv.strValues[0]))) {
                pd.setAllSelected(true);
            } else {
                pd.setValue(pv.strValues, getLocale());
                pd.setAllSelected(false);
            }
        } else {
            if (pv.strValue != null) {
                pd.setValue(pv.strValue, getLocale());
            } else {
                pd.set(pv.dbValue);
            }
        }

        return true;
    }

    /**
     * Changes the default index unless the parameter is a multi-value one with "all" selected,
     * where the index would not apply.
     */
    private void applyDefaultIndex(ParamDesc pd, int index) {
        if (!pd.isMultipleValue() || !pd.isAllSelected()) {
            pd.setDefaultIndex(index);
        }
    }

    /**
     * Collects parameter names for the views, each once, in this order: view parameters,
     * sub-report link parameters, dataset parameters, then query parameters. Returns null when
     * there are none. htParamDataSourceName is filled from datasets before queries, and entries
     * are never overwritten, so a dataset's data source wins over a query's for the same name.
     */
    private String[] collectParamNames(ReportSetCenter rsc, KeyReportView[] krvs, Hashtable htParamDataSourceName) throws
            JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterManager.collectParamNames()...,, rptViewNames: " + Tools.toString(
                    krvs) + " htParamDataSourceName: " + htParamDataSourceName);
        }

        ArrayList lsParamNames = new ArrayList();

        List alViewCenters = getReportViewCenters(rsc, krvs);

        List alSubRptParamInfos = new ArrayList();
        for (Iterator iterator = alViewCenters.iterator(); iterator.hasNext(); ) {
            ReportViewCenter rvc = (ReportViewCenter) iterator.next();

            SubRptParamInfo info = rvc.getSubRptParamInfo();
            alSubRptParamInfos.add(info);

            Hashtable params = rvc.getParameters();
            if ((params == null) || params.isEmpty()) {
                continue;
            }

            // Only names not yet collected are appended, so a parameter used by several views
            // appears once at its first position.
            List alNotAddedParamNames = new ArrayList(Arrays.asList(params.keySet().toArray(new String[0])));
            alNotAddedParamNames.removeAll(lsParamNames);
            lsParamNames.addAll(alNotAddedParamNames);
        }

        SubRptParamInfo resultInfo = JReportEngine.mergeSubRptParamInfos(alSubRptParamInfos);
        List alOutputParams = resultInfo.getSubRptLinkParams();
        if ((alOutputParams != null) && !alOutputParams.isEmpty()) {
            for (Iterator iterator = alOutputParams.iterator(); iterator.hasNext(); ) {
                String paramName = (String) iterator.next();
                if (!lsParamNames.contains(paramName)) {
                    lsParamNames.add(paramName);
                }
            }
        }

        // Slot 0 holds dataset parameters and slot 1 query parameters; either may be null.
        String[][] allDynamicParams = new String[2][];

        // dynamic dataset's params
        List alDataSetParams = getDataSetParams(rsc, krvs, htParamDataSourceName);
        allDynamicParams[0] = ((alDataSetParams == null) || alDataSetParams.isEmpty()) ? null : (String[]) alDataSetParams.toArray(new String[0]);

        // dynamic query's params
        List alQueryParams = getQueryParams(rsc, krvs, htParamDataSourceName);
        allDynamicParams[1] = ((alQueryParams == null) || alQueryParams.isEmpty()) ? null : (String[]) alQueryParams.toArray(new String[0]);

        for (int i = 0; i < allDynamicParams.length; i++) {
            if ((allDynamicParams[i] == null) || (allDynamicParams[i].length <= 0)) {
                continue;
            }

            for (int j = 0; j < allDynamicParams[i].length; j++) {
                if (!lsParamNames.contains(allDynamicParams[i][j])) {
                    lsParamNames.add(allDynamicParams[i][j]);
                }
            }
        }

        // all params
        String[] allParams = lsParamNames.isEmpty() ? null : (String[]) lsParamNames.toArray(new String[0]);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterManager.collectParamNames()...,, htParamDataSourceName: " + htParamDataSourceName + " return: " + Tools.toString(allParams));
        }

        return allParams;
    }

    /**
     * One parameter value in one of three forms (text, text array or DbValue), together with the
     * single/multi shape that setParamValueOnDesc checks against the description.
     */
    private class ParamValue {
        private boolean multiValue;
        private final String strValue;
        private final String[] strValues;
        private final DbValue dbValue;

        private ParamValue(String strValue, ParamDesc pd, Locale lc) {
            this(strValue, null, null, pd, lc);
            // Overrides the flag the main constructor copied from pd; callers use this form only
            // for single-value descriptions, so the two agree.
            multiValue = false;
        }

        private ParamValue(String[] strValues, ParamDesc pd, Locale lc) {
            this(null, strValues, null, pd, lc);
            // Callers use this array form only for multi-value descriptions, because a
            // single-value pd would make the flag disagree with it.
            multiValue = true;
        }

        /**
         * Keeps the flag the main constructor took from pd, so a DbValue fits either shape.
         */
        private ParamValue(DbValue dbValue, ParamDesc pd, Locale lc) {
            this(null, null, dbValue, pd, lc);
        }

        /**
         * For a multi-value pd without an array, dbValue must be an fArray; each element becomes
         * formatted time text or its toString, nulls stay null. For a single-value pd without
         * text, the text is the formatted time, or null for other types.
         */
        private ParamValue(String strValue, String[] strValues, DbValue dbValue, ParamDesc pd, Locale lc) {
            this.dbValue = dbValue;

            if (pd.isMultipleValue()) {
                if (strValues == null) {
                    DbValue[] values = ((fArray) this.dbValue).value;
                    this.strValues = new String[values.length];
                    for (int i = 0; i < values.length; i++) {
                        this.strValues[i] = (values[i] == null) ? null : this.formatDbValue(values[i], pd, lc);
                        // a value that is not a time is taken as its text
                        if (this.strValues[i] == null && values[i] != null) {
                            this.strValues[i] = values[i].toString();
                        }
                    }
                } else {
                    this.strValues = strValues;
                }

                this.strValue = strValue;
            } else {
                if (strValue == null) {
                    this.strValue = this.formatDbValue(this.dbValue, pd, lc);
                } else {
                    this.strValue = strValue;
                }

                this.strValues = strValues;
            }

            this.multiValue = pd.isMultipleValue();
        }

        /**
         * Text used in error messages: the array rendered by Tools.toString for multi-value, else
         * the single string.
         */
        private String getValueString() {
            return multiValue ? Tools.toString(strValues) : strValue;
        }

        /**
         * Formats only when both the parameter's column and the value are time types, using the
         * parameter's default date format for the locale; in every other case it returns null so
         * callers fall back to the raw value.
         */
        private String formatDbValue(DbValue dbValue, ParamDesc pd, Locale lc) {
            if (dbValue != null) {
                int sqlTypePd = pd.getColDesc().getSqlType();
                int sqlTypeData = dbValue.getColDesc().getSqlType();

                if (Types.isTimeType(sqlTypePd)) {
                    String dateFormat = pd.getDefaultDateFormat(lc);
                    if (Types.isTimeType(sqlTypeData)) {
                        Date date = ((DbDateTime) dbValue).toUtilDate();
                        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                        return sdf.format(date);
                    }
                }
            }

            return null;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("isMultiValue: ").append(multiValue);
            sb.append("\nparamValue: ").append(Tools.toString(dbValue));
            sb.append("\nstrValue: ").append(strValue);
            sb.append("\nstrValues: ").append(Tools.toString(strValues));

            return sb.toString();
        }
    }

    /**
     * Returns a copy made by cloneIt rather than the live adapter, or null before initParamBuff.
     */
    public ParameterAdapter getParamAdapter() {
        return (this.paramAdapter == null) ? null : this.paramAdapter.cloneIt();
    }

    /**
     * For each named parameter whose value is bound to a query column (bind type 0) and that has a
     * runtime object, records that query's parameter names on the runtime. Each name must have a
     * description in paramBuff. A failing lookup is logged and leaves the runtime unchanged.
     */
    private void setQueryParamsUsed(String[] newParamNames, Hashtable paramBuff) {
        if ((newParamNames == null) || (newParamNames.length == 0)) {
            return;
        }

        for (int i = 0; i < newParamNames.length; i++) {
            ParamDesc pd = (ParamDesc) paramBuff.get(newParamNames[i]);
            ParameterRuntime pr = pd.getParameterRuntime();
            if (pr == null) {
                continue;
            }

            BindColumn bindColumn = pd.getDefinition().getBindColumn();
            if (bindColumn != null && bindColumn.getBindType() == 0) {
                String dsName = pd.getDataSource();
                String queryName = bindColumn.getQueryName();
                String[] paramsOfQuery = null;
                try {
                    paramsOfQuery = reportSetCenter.getQueryParamsWithCache(dsName, queryName);
                } catch (JRScheduleException e) {
                    JRLog.trace(5, e);
                }

                if (paramsOfQuery != null && paramsOfQuery.length > 0) {
                    pr.setParamsUsedInQuery(new Vector(Arrays.asList(paramsOfQuery)));
                }
            }
        }
    }

    /**
     * Key made of a class name and a parameter name set; sorting the names makes order irrelevant,
     * so ["B","A"] equals ["A","B"]. A null or empty array both store null, so they compare equal.
     */
    private class KeyImportParamValues {
        private String className;
        private ArrayList paramNames = null;

        private KeyImportParamValues(String className, String[] paramNames) {
            this.className = className;
            if (paramNames != null && paramNames.length > 0) {
                this.paramNames = new ArrayList(Arrays.asList(paramNames));
                Collections.sort(this.paramNames);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof KeyImportParamValues)) {
                return false;
            }

            KeyImportParamValues anotherKey = (KeyImportParamValues) obj;

            // Equal only when class names match (both null counts as a match) and sorted name
            // lists match the same way.
            return !(this.className == null ?
                    anotherKey.className != null : !this.className.equals(anotherKey.className))
                    && !(this.paramNames == null ?
                    anotherKey.paramNames != null : !this.paramNames.equals(anotherKey.paramNames));
        }

        @Override
        public int hashCode() {
            // Combines the same two parts equals compares, so equal keys always share a hash code.
            return 31 * (this.className == null ? 0 : this.className.hashCode()) + (this.paramNames == null ? 0 : this.paramNames.hashCode());
        }

        @Override
        public String toString() {
            return "className: " + this.className + " alParamName: " + this.paramNames;
        }
    }
}

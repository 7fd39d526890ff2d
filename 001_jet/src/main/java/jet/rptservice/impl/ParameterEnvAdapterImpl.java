/*
 * Collects the report parameter descriptors for a set of reports from a ParameterAdapter and keeps
 * them in two tables: one keyed by report name, one keyed by upper-cased parameter name. The
 * constructor fills both through init(), and getAllParameters(true) refills them.
 * getReportParameters expands a report selection with nested related parameters and drops the
 * excluded ones, storing the result in curParams. processParametersTypeParams then narrows
 * curParams further. When the runtime has no dynamic query provider, connection details for
 * value-list fetching come from the adapter's dynamic query info.
 */
package jet.rptservice.impl;

import com.mirevo.util.JRLog;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.rptservice.api.ParameterEnvAdapter;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.ParameterAdapter;
import jet.util.ValueListFetcherContextImpl;

public class ParameterEnvAdapterImpl extends ParameterEnvImpl implements ParameterEnvAdapter {
    private String[] reportNames;
    private ParameterAdapter parameterAdapter;
    /**
     * Report name to the List of ParamDesc returned for that report alone; set to null by clear().
     */
    private Hashtable reportParamBuff;
    private ParameterEnvInfo envInfo;
    /**
     * Parameters removed from every list this class hands out, after nested related parameters are
     * added.
     */
    private Vector excludedParams;

    public ParameterEnvAdapterImpl(ParameterEnvInfo envInfo,
                                   ParameterAdapter parameterAdapter, Vector excludedParams)
            throws JRScheduleException {
        this.envInfo = envInfo;
        this.parameterAdapter = parameterAdapter;
        this.excludedParams = excludedParams;
        // Must run last, because init() reads envInfo and parameterAdapter, which are set just
        // above.
        init();
    }

    @Override
    protected void init() throws JRScheduleException {
        // Both tables are rebuilt from scratch, so a forced reload drops entries added by
        // getReportParameters.
        reportParamBuff = new Hashtable();
        paramBuff = new Hashtable();
        unv = envInfo.getUnv();
        runtimeEnv = envInfo.getRuntimeEnv();
        this.ds = envInfo.getDs();
        catalogKey = envInfo.getCatalogKey();
        // The cast requires envInfo to be a ReportSetParameterEnvInfo; any other ParameterEnvInfo
        // throws ClassCastException here.
        reportNames = ((ReportSetParameterEnvInfo) envInfo).getRpts();
        // Each report is queried on its own and a null list is skipped. Names are upper-cased, so
        // "Region" from one report and "REGION" from a later one share one key, and the later
        // descriptor wins.
        for(int i=0;i<reportNames.length;i++){
            List params = parameterAdapter.getReportParameters(new String[]{reportNames[i]});
            if(params!=null){
                reportParamBuff.put(reportNames[i],params);
                for(int j=0;j<params.size();j++){
                    ParamDesc paramDesc = (ParamDesc)params.get(j);
                    paramBuff.put(paramDesc.getName().toUpperCase(),paramDesc);
                }
            }
        }

        if(JRLog.isTrace(6)){
            JRLog.trace(6,"ParameterEnvAdapterImpl.init():paramBuff="+paramBuff
                    +",rptParamBuff ="+reportParamBuff);
        }

    }


    @Override
    public Hashtable getAllParameters() throws JRScheduleException {
        return getAllParameters(false);
    }

    @Override
    public Hashtable getAllParameters(boolean force) throws JRScheduleException {
        // Without force, the map built at construction is returned as it stands, including entries
        // that getReportParameters has added since.
        if(force) {
            init();
        }
        return paramBuff;
    }

    @Override
    public List getReportParameters(String[] rpts) throws JRScheduleException{
        // A null rpts returns an empty Vector and leaves curParams and paramBuff unchanged.
        Vector params = new Vector();
        if(rpts!=null){
            List reportParams = parameterAdapter.getReportParameters(rpts);
            if(reportParams!=null) params.addAll(reportParams);
            // Related parameters are expanded before exclusion, so excluded parameters brought in
            // by expansion are removed as well.
            params = getNestedRelatedParams(params,null,null);
            params = excludeParams(params,excludedParams);
            curParams = params;
            ParamDesc paramDesc = null;
            for(int i=0;i<curParams.size();i++){
                paramDesc = (ParamDesc)curParams.get(i);
                // Entries are added without clearing, so paramBuff accumulates across calls.
                paramBuff.put(paramDesc.getName().toUpperCase(),paramDesc);
            }
        }
        if(JRLog.isTrace(6)){
            JRLog.trace(6,"ParameterEnvAdapterImpl.getReportParameters():params="+params);
        }
        return params;
    }

    @Override
    public boolean hasBindColumnParam(){
        boolean ret = false;
        if(reportNames!=null){
            ret = parameterAdapter.hasBindColumnParam();
        }
        if(JRLog.isTrace(6)){
            JRLog.trace(6,"ParameterEnvAdapterImpl.hasBindColumnParam():"+ret);
        }

        return ret;
    }


    @Override
    protected ParamDesc[] processParametersTypeParams(String userType, String group) {
        // This builds on curParams, so it depends on getReportParameters having set it. Each call
        // narrows the set left by the previous one.
        Vector tmpParams = getNestedRelatedParams(curParams, userType, group);
        tmpParams = excludeParams(tmpParams,excludedParams);
        curParams = tmpParams;
        if(JRLog.isTrace(6)){
            JRLog.trace(6,"ParameterEnvAdapterImpl.processParametersTypeParams():"+tmpParams);
        }
        return (ParamDesc[])tmpParams.toArray(new ParamDesc[0]);
    }

    @Override
    protected void setDynamicQueryInfo(String dataSourceName, ValueListFetcherContextImpl context) {
        // A provider on the runtime takes precedence; the adapter's info is used only when there
        // is none.
        if (runtimeEnv.getDynamicQueryInfoProvider() != null) {
            super.setDynamicQueryInfo(dataSourceName, context);
        } else{
            DynamicQueryInfo usedDynamicQueryInfo = parameterAdapter.getUsedDynamicQueryInfo(dataSourceName);
            // With no query info for this data source, the context is left untouched.
            if (usedDynamicQueryInfo!=null){
                int queryType = usedDynamicQueryInfo.getQueryType();
                Properties p = new Properties();
                switch(queryType){
                    case 4:
                        Connection con = usedDynamicQueryInfo.getConnection();
                        // A live Connection is preferred; the connection-info properties are the
                        // fallback.
                        if (con != null){
                            context.setConnection(con);
                            if(JRLog.isTrace(6)){
                                JRLog.trace(6,
                                        "ParameterEnvAdapterImpl.setDynamicQueryInfo(), dataSourceName: " + dataSourceName
                                                + "QUERY_TYPE_CONNECTION, connection: " + con);
                            }
                        } else{
                            context.setConnectionInfo(usedDynamicQueryInfo.getConnectionInfo());
                            if(JRLog.isTrace(6)){
                                JRLog.trace(6,
                                        "ParameterEnvAdapterImpl.setDynamicQueryInfo(), dataSourceName: " + dataSourceName
                                                + "QUERY_TYPE_CONNECTION, connection info: "
                                                + usedDynamicQueryInfo.getConnectionInfo());

                            }
                        }
                        break;
                    case 5:
                        // Only non-null values are put, because Properties, being a Hashtable,
                        // throws NullPointerException on a null value.
                        p.put("jrs.catalog_connection_type", "JDBC");
                        if (usedDynamicQueryInfo.getJdbcDriver() != null) {
                            p.put("jrs.jdbc_driver", usedDynamicQueryInfo.getJdbcDriver());
                        }
                        if (usedDynamicQueryInfo.getUrl() != null) {
                            p.put("jrs.jdbc_url", usedDynamicQueryInfo.getUrl());
                        }
                        if (usedDynamicQueryInfo.getUserId() != null) {
                            p.put("jrs.ds_user", usedDynamicQueryInfo.getUserId());
                        }
                        if (usedDynamicQueryInfo.getPassword() != null) {
                            p.put("jrs.ds_pswd", usedDynamicQueryInfo.getPassword());
                        }
                        context.setConnectionInfo(p);
                        if(JRLog.isTrace(6)){
                            // the password is kept out of the trace output
                            Properties logged = (Properties) p.clone();
                            logged.remove("jrs.ds_pswd");
                            JRLog.trace(6,
                                    "ParameterEnvAdapterImpl.setDynamicQueryInfo(), QUERY_TYPE_DRIVER_URL, dataSourceName: " + dataSourceName
                                            + ",ConnectionInfo=" + logged
                            );
                        }
                        break;
                    // Any other query type leaves the context unchanged.
                    default:
                        break;
                }
            }
        }

    }


    @Override
    public void clear(){
        if(JRLog.isTrace(6)){
            JRLog.trace(6,"ParameterEnvAdapterImpl.clear():");
        }

        // reportParamBuff is null afterwards, so getAllParameters(true) must run before this
        // instance is used again.
        super.clear();
        parameterAdapter.clearMem();
        reportParamBuff.clear();
        reportParamBuff = null;
    }


}

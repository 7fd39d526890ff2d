package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.parameter.definition.BindColumn;
import jet.parameter.runtime.ParameterRuntime;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.ParameterEnv;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.ParameterTools;
import jet.rptservice.util.QueryParameterGraph;
import jet.rptservice.util.Tools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.tools.IParseParametersForQuery;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.util.ValueListFetcherContextImpl;

public abstract class ParameterEnvImpl implements ParameterEnv {

    public static final String PARAM_ALL_VALUE = "\u0007";

    protected Hashtable paramBuff; // list of parameters

    protected RuntimeEnv runtimeEnv;

    protected JDataService ds;
    
    protected CatalogKey catalogKey; 

    protected JetUUniverse unv;
    
    protected ParameterEnvInfo info;

    protected Vector curParams;

    protected abstract void init() throws JRScheduleException;

    @Override
    public boolean haveParameters() throws JRScheduleException {
        boolean ret = false;
        if (paramBuff != null && paramBuff.size() > 0)
            ret =  true;
        
        if (JRLog.isTrace(6))
        {
        	JRLog.trace(6, "ParameterEnvImpl.haveParameters():" + ret);
        }
        
        return ret;
    }

	/* (non-Javadoc)
	 * @see jet.rptservice.api.ParameterEnv#getAllParameters()
	 */
	@Override
	public abstract Hashtable getAllParameters() throws JRScheduleException;

	@Override
	public abstract Hashtable getAllParameters(boolean showAll) throws JRScheduleException;


	private Hashtable getRelatedParams(ParamDesc param)
	{
		Hashtable relatedParams = new Hashtable();
		Vector vtemp = param.getImportParams();
		ParamDesc refParam = null;
		if (vtemp != null)
		{
			for (int i = 0; i < vtemp.size(); i++)
			{
				refParam = (ParamDesc)paramBuff.get(((String)vtemp.get(i)).toUpperCase());
				if (refParam != null)
					relatedParams.put(refParam.getName().toUpperCase(), refParam);
			}
		}
		return relatedParams;
	}
	

	protected boolean isBindColumn(ParamDesc param)
	{

		boolean bindColumnFlag = param.getColumn() != null && param.getColumn().length() > 0
		|| (param.getDefinition().getBindColumn() != null 
		 && param.getDefinition().getBindColumn().getQueryName() != null
	 &&	param.getDefinition().getBindColumn().getQueryName().length() > 0);
		
		if (JRLog.isTrace(6)) {
			String item =  "ParameterEnvImpl.isBindColumn(), param: " + param + ", is binded column:" + bindColumnFlag;
			JRLog.trace(6, item);
		}		

		
		return bindColumnFlag;
	}
	
	protected ParamDesc initParamRuntime(ParamDesc param) {
		
		ParameterRuntime pRuntime = param.getParameterRuntime();
		if (pRuntime != null) {

			ValueListFetcherContextImpl vlfContext = new ValueListFetcherContextImpl();
			vlfContext.setUniverse(unv);
			vlfContext.setRelatedParameters(getRelatedParams(param));
			vlfContext.setUserName(runtimeEnv.getUserName());
			vlfContext.setSecurityContext(param.getSecurityEntry(), runtimeEnv.getSecurityContext());
			vlfContext.setSecurityData(runtimeEnv.getSecurityData());
			vlfContext.setMaxItemCount(runtimeEnv.getLimitedRecordNumber());
			vlfContext.setLocale(runtimeEnv.getLocale());

			setDynamicQueryInfo(param.getDataSource(), vlfContext);
			
			vlfContext.setParamUsedByQuery(getParamsUsedByQuery(param));
			pRuntime.createValueListFetcher(ds, catalogKey, vlfContext);
			if (JRLog.isTrace(6)) {
				String item =  "ParameterEnvImpl.initParamRuntime(), param: " + param + ", pRuntime:" + pRuntime;
				JRLog.trace(6, item);
			}
		}
		return param;
	}
	
	private Vector getParamsUsedByQuery(ParamDesc param)
	{
		Vector verifiedParams = new Vector();//verified params have been actually used in the query string
		Vector importParams = param.getParameterRuntime().getParamsUsedInQuery();
		if (importParams != null && !importParams.isEmpty())
		{
			for (String importPar : (Vector<String>)importParams)
			{
				ParamDesc para = (ParamDesc) paramBuff.get(importPar.toUpperCase());
				if (para != null && !verifiedParams.contains(para))
					verifiedParams.add(para);			
			}
		}
		
		return verifiedParams;
	}
	
	protected void setDynamicQueryInfo(String dataSourceName, ValueListFetcherContextImpl vlf) {
		
		IDynamicQueryInfoProvider dynamicQueryInfoProvider = runtimeEnv.getDynamicQueryInfoProvider();
		IDynamicQueryInfo dynamicQueryInfo = null;
		if (dynamicQueryInfoProvider != null) {
			dynamicQueryInfo = dynamicQueryInfoProvider.getDynamicQueryInfo(dataSourceName);
			if (dynamicQueryInfo != null) {
				int queryType = dynamicQueryInfo.getQueryType();
				Properties connectionInfo = new Properties();
				switch (queryType) {
				
					case 3: // connection
						if (JRLog.isTrace(6)) {
							String item = "QUERY_TYPE_CONNECTION, connection: " + dynamicQueryInfo.getConnection();
							JRLog.trace(6, item);
						}						
						
						vlf.setConnection(dynamicQueryInfo.getConnection());
						
						if (JRLog.isTrace(6)) {
							String item = "ParameterEnvImpl.setDynamicQueryInfo(), dataSourceName: " + dataSourceName 
								+ ", IDynamicQueryInfoProvider=" + dynamicQueryInfoProvider 
								+ ",IDynamicQueryInfo=" + dynamicQueryInfo 
								+ ",Connection=" + dynamicQueryInfo.getConnection();
							
							JRLog.trace(6, item);
						}						
						break;
						
					case 4: // JDBC driver and URL
						
						if (JRLog.isTrace(6)) {
							String item = "QUERY_TYPE_DRIVER_URL," + new StringBuffer()
								.append(" jdbcDriver: " + dynamicQueryInfo.getJdbcDriver())
								.append(" url: " + dynamicQueryInfo.getUrl())
								.append(" userId: " + dynamicQueryInfo.getUserId())
								.append(" passwd: " + (dynamicQueryInfo.getPassword() != null ? "******" : null));
								
							JRLog.trace(6, item);
						}
						
						connectionInfo.put("jrs.catalog_connection_type", "JDBC");
						
						if (dynamicQueryInfo.getJdbcDriver() != null) {
							connectionInfo.put("jrs.jdbc_driver", dynamicQueryInfo.getJdbcDriver());
						}
						if (dynamicQueryInfo.getUrl() != null) {
							connectionInfo.put("jrs.jdbc_url",  dynamicQueryInfo.getUrl());
						}
						if (dynamicQueryInfo.getUserId() != null) {
							connectionInfo.put("jrs.ds_user", dynamicQueryInfo.getUserId());
						}
						if (dynamicQueryInfo.getPassword() != null) {
							connectionInfo.put("jrs.ds_pswd", dynamicQueryInfo.getPassword());
						}						
						
						vlf.setConnectionInfo(connectionInfo);
						
						if (JRLog.isTrace(6)) {
							// mask the password before logging
							Properties loggedInfo = (Properties) connectionInfo.clone();
							if (loggedInfo.containsKey("jrs.ds_pswd")) {
								loggedInfo.put("jrs.ds_pswd", "******");
							}
							String item = "ParameterEnvImpl.setDynamicQueryInfo(), dataSourceName: " + dataSourceName 
								+ ", IDynamicQueryInfoProvider=" + dynamicQueryInfoProvider 
								+ ",IDynamicQueryInfo=" + dynamicQueryInfo 
								+ ",ConnectionInfo=" + loggedInfo;
							
							JRLog.trace(6, item);
						}							
						break;
						
					case 5: // connection name resolved by a provider
						ConnectionInfoProvider connectionInfoProvider = dynamicQueryInfo.getConnectionInfoProvider();
						String connectionName = null;
						if (connectionInfoProvider != null && unv != null) {
							JetUConnection con = unv.getDatabase(dataSourceName).getConnection();
							
							if (con != null) {
								connectionName = con.getResourceName();
								try {
									connectionInfo = connectionInfoProvider.getConnectionInfo(connectionName);
								} catch (RemoteException e) {
									JRLog.error(5, e);
								}
							}
						}
						vlf.setConnectionInfo(connectionInfo);
						break;
				}
			}
		}
	}
	

    /**
     * Adds referenced parameter to parameter vector.
     *
     * @param src_params The parameter hashtable with all parameters that is related to report.
     * @param add_params The parameter hashtable that the referenced parameters will be added to.
     */
    protected void addReferedParameters(Hashtable src_params, Hashtable add_params) {
    	
    	if(add_params == null) return;
    	
    	Vector oVsortParams = new Vector();
        Enumeration en = add_params.elements();
    	
    	while (en.hasMoreElements()) {
            ParamDesc pd = (ParamDesc) en.nextElement();    

            if (pd.getImportParams().size() != 0)
				pd.addReferParamToVsortParams(src_params, add_params, oVsortParams);
			
			ParameterRuntime pRuntime = pd.getParameterRuntime();

			if (pRuntime != null) 
				pRuntime.cascadeParams(src_params, add_params, oVsortParams);
			
        }
    	
    	for(int i = 0; i < oVsortParams.size(); i++)
    	{	
			if(add_params.get(((String)oVsortParams.get(i)).toUpperCase()) == null
					&& src_params.get(((String)oVsortParams.get(i)).toUpperCase()) != null){
				add_params.put(((String)oVsortParams.get(i)).toUpperCase(), src_params.get(((String)oVsortParams.get(i)).toUpperCase()) );
			}
    	}
    }

	Vector getNestedRelatedParams(Vector referedByParams, String changedParamName, String changedParamValue) {
		
		Vector prevParams = new Vector();
		if(referedByParams == null || referedByParams.size() <= 0) return prevParams;
		
		try {
			Hashtable oNestedParamsHashtable = ParamDesc.changedVectorToHash(referedByParams);
			
			if(!ParamDesc.hasNestedPara(oNestedParamsHashtable)){
				prevParams = referedByParams;				
			}else{
				Vector nestedPreParams = null;
				if(changedParamName != null){
						
					ParamDesc pd = (ParamDesc)oNestedParamsHashtable.get(changedParamName.toUpperCase());
					if(pd != null){
						pd.setValue(changedParamValue, runtimeEnv.getLocale());
						nestedPreParams = ParamDesc.getFirstLevelRelatedParamByValue(paramBuff,pd,changedParamValue);
						addPreviousLevelParams(nestedPreParams, paramBuff);
					}					
				}
				
				Hashtable nestedParams = getUnreferencedParams(oNestedParamsHashtable, false);
				
				replaceExistingParams(paramBuff,  nestedParams);
				addReferedParameters(paramBuff, nestedParams);
				prevParams.addAll(nestedParams.values());
				
				if(nestedPreParams != null)
					prevParams.addAll(nestedPreParams);
			}
			
			}catch(Exception e){ 
				JRLog.error(1, e);	
				};
				
				return prevParams;
			}
			
	private void addPreviousLevelParams(Vector ReferedByParams, Hashtable allParams)
	{
		ParamDesc curPara = null;
		for(int i =0; ReferedByParams != null && i< ReferedByParams.size(); i++)
		{
			curPara = (ParamDesc)ReferedByParams.get(i);//sortedchanged params
			if(curPara.isCascading() && allParams.containsKey(curPara.getPreviousLevel().toUpperCase()) 
					&& !ReferedByParams.contains(allParams.get(curPara.getPreviousLevel().toUpperCase())))
			{
				ReferedByParams.add(allParams.get(curPara.getPreviousLevel().toUpperCase()));
			}
		}
		
	}
	
    /**
     * add refer parameters.
     *
     * @param param The parameter hashtable with all parameters that is related to report.
     * @param newadd determines if hidden parameters will be added.
     */
	private Hashtable getUnreferencedParams(Hashtable param, boolean newadd) {
		
		Hashtable prevParams = new Hashtable();
		Hashtable clonedParams = (Hashtable)param.clone();

   	    Vector referedByParams = ParamDesc.getReferPara(param);  
   	    
   	    addPreviousLevelParams(referedByParams, param);
   	    
   	    for(int i =0; i<referedByParams.size(); i++){
   	    	
   	    	ParamDesc pd = (ParamDesc)referedByParams.get(i);
   	    	
   	    	if(clonedParams.containsKey(pd.getName().toUpperCase()))
   	    		clonedParams.remove(pd.getName().toUpperCase());
   	    }
		
		Enumeration enumKeys = clonedParams.keys();
		while(enumKeys.hasMoreElements()){
			Object unrelatedParamName = enumKeys.nextElement();
			ParamDesc unReferedParam = (ParamDesc)param.get(unrelatedParamName);
			prevParams.put(unReferedParam.getName().toUpperCase(), unReferedParam);
				
			if(!newadd && !unReferedParam.isMultipleValue()){
				
				//Add parental hidden parameters
				Vector parents = new Vector();
				ParamDesc.getFirstShowParamDescs(param, parents, unReferedParam, unReferedParam.getStrValue());
				for(int i = 0; i < parents.size(); i++){
					ParamDesc firstLevelParams = (ParamDesc)parents.get(i);
					prevParams.put(firstLevelParams.getName().toUpperCase(), firstLevelParams);
				}
			}
		}
		
		return prevParams;
	}
	
	private void replaceExistingParams(Hashtable src_params, Hashtable add_params){
		Enumeration enumKeys = add_params.keys();
		while(enumKeys.hasMoreElements()){
			String key = (String) enumKeys.nextElement();
			if(src_params.get(key.toUpperCase()) != null)
				src_params.put(key.toUpperCase(), add_params.get(key));
		}
	}
		
	Vector orderParamsByList(Vector params, List paramNamesList){
		
		Vector sortedParams = new Vector();
		if(params == null || params.size() <= 0) return sortedParams;

		try {
			Hashtable oParamsHashtable = ParamDesc.changedVectorToHash(params);
			
			if(paramNamesList != null){
				int len = paramNamesList.size();	
				for(int i = 0; i < len; i++){
					String key = ((String)paramNamesList.get(i)).toUpperCase();
					ParamDesc p = (ParamDesc)oParamsHashtable.get(key);
					if(p != null){
						sortedParams.add(p);
						oParamsHashtable.remove(key);
					}
				}
			}
			
			Enumeration enumKeys = oParamsHashtable.keys();
			while(enumKeys.hasMoreElements()){
				sortedParams.add((ParamDesc)oParamsHashtable.get(enumKeys.nextElement()));
			}
			
		}catch (Exception e) {};
			
		return sortedParams;
	}

	protected abstract ParamDesc [] processParametersTypeParams(String changedParamName, String changedParamValue);

	@Override
	public ParamDesc[] paramValueChanged(String name, String value) throws InvalidParameterException{
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "paramValueChanged() :" + name + "," + value);
		}
		if (paramBuff == null) return null;
		if (name == null) return null;
		
		// Get current parameter
		ParamDesc pd = (ParamDesc)paramBuff.get(name.toUpperCase());
		if (pd == null) return null;
		if (value == null) value = pd.getDefaultValue();
		if (pd != null && pd.IsParameters())
		{
			return processParametersTypeParams(name, value);
		}
		
		addReferedParameters(paramBuff,paramBuff);
		try {
			pd.setValue(value, runtimeEnv.getLocale());
		}catch (Exception e) {
			if(JRLog.isError(1))
			JRLog.error(1, e);
			throw new InvalidParameterException(e.getMessage());
		}
		try {
			return getChangedReportParams(pd);
		}catch (Exception e) {
			if(JRLog.isError(1))
			JRLog.error(1, e);
		}
		return null;
	}
	
	private  QueryParameterGraph addReferParamToVsortParams(Hashtable hash)
	{
		String[] orderedParams = new String[hash.size()];
		
		int index = 0;
		
		for (Iterator iterator = hash.keySet().iterator(); iterator.hasNext();) {
			orderedParams[index++] = (String)iterator.next();
		}
		
		return new QueryParameterGraph(orderedParams, hash);
	}

	@Override
	public ParamDesc[] paramValueChanged(String name, String[] values)
		throws InvalidParameterException 
	{
		if (values == null || values.length == 0)
			throw new InvalidParameterException("Multiple value parameter can't be null or empty.");
			
		ParamDesc pd = null;
		try {
			if (JRLog.isTrace(6))
				JRLog.trace(6, "paramValueChanged() :" + name + "," + Tools.toString(values));

			// Get current parameter
			if (JRLog.isTrace(6))
				JRLog.trace(6, "getChangedReportParams(" + name + "," + Tools.toString(values));
			if (name == null)
				return null;
			if (values == null)
				return null;
			pd = (ParamDesc) paramBuff.get(name.toUpperCase());
			if (pd == null)
				return null;
			if (!pd.isMultipleValue()) {
				if (JRLog.isTrace(6))
					JRLog.trace(6, "getChangedReportParams(" +name + ","+ Tools.toString(values) + " Error: the parameter did not support multi-value");
				return null;
			}

			if (pd.IsParameters())
			{
				throw new InvalidParameterException("Void parameter type:PARAMETERS");
			}

			addReferedParameters(paramBuff,paramBuff);
			if(values.length == 1 && pd.isAllowAll() && values[0].equals(PARAM_ALL_VALUE))
			{
				pd.setAllSelected(true);	
			}else
			{
				pd.setValue(values, null);
			}
			return getChangedReportParams(pd);
		}
		catch (Exception e) {
			if (JRLog.isError(1))
				JRLog.error(1, e);
		}
		return null;
	}
	
 	private void addReferedParameters(ParamDesc pd, Vector params) {
 		
		ParamDesc unReferedParam = null;
		Vector parents = pd.getReferedBy();
		if(parents != null){
			for(int i = 0; i < parents.size(); i++){
				unReferedParam = (ParamDesc)parents.get(i);
				if(!params.contains(unReferedParam))
					params.add(unReferedParam);
				if(unReferedParam.getReferedBy() != null)
					addReferedParameters(unReferedParam, params);
			}
		}
	}

	protected ParamDesc[] getChangedReportParams(ParamDesc pd) throws Exception {
		Vector v = new Vector();
		ParamDesc [] ret = null;
		
		if (curParams != null && !curParams.isEmpty())
		{
			ret = (ParamDesc[]) curParams.toArray(new ParamDesc[0]);
			if (JRLog.isTrace(6))
				JRLog.trace(6, "getChangedReportParams(),return:" + Tools.toString(ret) + ", curParams: " + curParams);
			return ret;
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "getChangedReportParams(),curParam:" + pd + ",,,," + pd.isReferedBy());

		if (pd.isReferedBy()) {
			Vector referedVec = pd.getReferedBy();
			if (referedVec != null && !referedVec.isEmpty()) {
				v.addAll(referedVec);
				addReferedParameters(pd, v);
			}
			if (JRLog.isTrace(6))
				JRLog.trace(6, "getChangedReportParams(),sorted&related Params:" + v);
			
			if (v != null && !v.isEmpty()) {
				ParamDesc[] tempParams = new ParamDesc[v.size()]; 
				for (int i=0; i<v.size(); i++) {
					tempParams[i] = (ParamDesc)paramBuff.get(((ParamDesc)v.get(i)).getName().toUpperCase());
				}
				
				ret = ParameterTools.getInstance().sort(tempParams);
				
				for (int i = 0; i < ret.length; i++) {
					ret[i] = initParamRuntime(ret[i]);
				}

			}
		}
			
		// Add parameters involved in the query to the paramVec
		String[] queryParams = addReferParamToVsortParams(paramBuff).getReferencedByParams(pd.getName().toUpperCase());
		if (queryParams != null){
			if (JRLog.isTrace(6))
				JRLog.trace(6, "getChangedReportParams(),sorted&query Params:" + Tools.toString(queryParams));
			
			int arrayLenOffset = 0;
			Vector pdVec = new Vector();
			
			for (int i = 0; i < queryParams.length; i++) {
				
				ParamDesc tmpPd = (ParamDesc) paramBuff.get(queryParams[i]);
				
				if (tmpPd != null && v != null 
				&& !v.contains(tmpPd) && !pdVec.contains(tmpPd)) {
					pdVec.add(tmpPd);
				}
				
			}
			if (ret != null) {
				ParamDesc[] tempParams = new ParamDesc[ret.length + pdVec.size()];
				System.arraycopy(ret, 0, tempParams, 0, ret.length);
				arrayLenOffset = ret.length;
				ret = tempParams;
			} else {
				ret = new ParamDesc[pdVec.size()];
			}
			
			for (int i = 0; i < pdVec.size(); i++) {
				ret[i + arrayLenOffset] = initParamRuntime((ParamDesc)pdVec.get(i));	
			}
			
			
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "getChangedReportParams(),return:" + Tools.toString(ret) + ", curParams: " + curParams);
		return ret;
	}
	

	/**
	 * The parameters ordered by the given names (case ignored); those not named follow in their
	 * own order. A null or empty order leaves the parameters as they are.
	 */
	protected Vector sortByOrder(Vector params, Vector order) {
		if (params == null || order == null || order.isEmpty())
			return params;
		Vector rest = new Vector(params);
		Vector sorted = new Vector();
		for (int i = 0; i < order.size(); i++) {
			String name = String.valueOf(order.get(i));
			for (int j = 0; j < rest.size(); j++) {
				ParamDesc pd = (ParamDesc) rest.get(j);
				if (pd.getName().equalsIgnoreCase(name)) {
					sorted.add(pd);
					rest.remove(j);
					break;
				}
			}
		}
		sorted.addAll(rest);
		return sorted;
	}

	/** Orders the names (upper-cased keys of params) so that each follows those its value list uses. */
	protected void sortParameterNames(String[] names, Hashtable params) {
		String[] sorted = new ParameterSortor(names, params).sort();
		System.arraycopy(sorted, 0, names, 0, sorted.length);
	}

	/** The parameters less those whose names (case ignored) are in excluded. */
	protected Vector excludeParams(Vector params, Vector excluded) {
		if (params == null || excluded == null || excluded.isEmpty())
			return params;
		Vector v = new Vector();
		for (int i = 0; i < params.size(); i++) {
			ParamDesc pd = (ParamDesc) params.get(i);
			boolean out = false;
			for (int j = 0; j < excluded.size() && !out; j++)
				out = pd.getName().equalsIgnoreCase(String.valueOf(excluded.get(j)));
			if (!out)
				v.add(pd);
		}
		return v;
	}

	String[] getQueryParameterNames(String dataSource, String queryName, String wherePortionString, String wherePortionName) throws JRScheduleException
	{
		String[] retValue = null;
		
		JetUQueriable queriable = unv.getQueriableByResourceName(dataSource, queryName);
		if (queriable != null) {
			
			String filter = null;
			IParseParametersForQuery instance = null;
			
			try {
				instance = ParseParametersForQueryFactory.CreateParseParametersForQuery(unv, dataSource, queryName);	
			} catch (Exception e) {
				throw new JRScheduleException(220018, new String[] {queryName}, e);
			}
			
			if (instance != null) {
				try {
					if (queriable instanceof JetUQuery) {
						if (wherePortionName != null) {
							retValue = instance.getParameterNamesInSqlQueryByWherePortionName(wherePortionName, filter);
						} else {
							retValue = instance.getParameterNamesInSqlQueryByWherePortionString(wherePortionString, filter);
						}
					} else {
						retValue = instance.getParameterNamesInQuery();
						if (JRLog.isTrace(6)) {
							JRLog.trace(6, "ParameterEnvImpl get query Parameters():" + Tools.toString(retValue));
						}
					}
				} catch (Exception e) {
					throw new JRScheduleException(220018, new String[] {queryName}, e);
				}
			}
			
		}		
		
		return retValue;
	}
	
	void setBindColumnQueryParams(String[] parNames, Hashtable oAllParamTable) {
		
		if (parNames != null && parNames.length != 0) {
			
			for (int j = 0; j < parNames.length; j++) {
				
				ParamDesc param = (ParamDesc)oAllParamTable.get(parNames[j]);
				ParameterRuntime pRuntime = param.getParameterRuntime();
				if (pRuntime != null) {
					BindColumn bCol = param.getDefinition().getBindColumn();
					if (bCol != null && bCol.getBindType() == 0) {
						String dataSource = param.getDataSource();
						String queryName = bCol.getQueryName();
						String[] queryParNames = null;
						try {
							queryParNames = getQueryParameterNames(dataSource, queryName, null, null);
						} catch (JRScheduleException e) {
							JRLog.trace(5, e);
						}
						
						if (queryParNames != null && queryParNames.length > 0) {
							pRuntime.setParamsUsedInQuery(new Vector(Arrays.asList(queryParNames)));
						}
					}
				}
			}
		}

	}
		
	/* (non-Javadoc)
	 * @see jet.rptservice.api.ParameterEnv#clear()
	 */
	@Override
	public void clear() {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ParameterEnvImpl.clear()");
		paramBuff.clear();
		paramBuff = null;
		runtimeEnv = null;
	}

	
}

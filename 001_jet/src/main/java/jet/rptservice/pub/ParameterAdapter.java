package jet.rptservice.pub;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.parameter.runtime.ParameterRuntime;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.util.ParameterTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.util.ImportParamValues;
import jet.util.ValueListFetcherContextImpl;

import toolkit.db.ConnectionInfo;

public class ParameterAdapter
{
	/**
	 * Order matters: index 0 is the default sort order chosen in initSortOrderParameter.
	 */
	private static String[] SORT_ORDERS = new String[]{"ASCENDING", "DESCENDING"};

	// flag of the auto mode of the parameters list
	private boolean paramListAuto = true;

	// name of class that implements the ImportParamValues interface
	private String importParamValuesClass;

	// all the selected RptViews
	private ArrayList allViews;

	// used parameter names of the report views which are selected
	private HashMap rptViewParams = new HashMap();

	// names of the parameters without data source
	// of the report views which are selected
	private HashMap paramsWithoutDataSource = new HashMap();

	// all the parameter names of the report views which are selected
	private HashMap allParams = new HashMap();

	// all the used data set names of the report views
	private HashMap dataSetNames = new HashMap();

	// all the used query names of the report views
	private HashMap queryNames = new HashMap();

	// all the related parameters of data sets, key is data set name
	private HashMap dataSetParams = new HashMap();

	// all the related parameters of queries, key is KeyDataSourceQuery
	private HashMap queryParams = new HashMap();

	// SubRptParamInfos of the report views, key is KeyReportView
	private HashMap subRptParamInfos = new HashMap();

	// map key is KeyReportView, map value is Map whose key is parameter name
	// and whose value is list of names
	private HashMap groupParamQueries = new HashMap();

	// map key is KeyDataSourceQuery, map value is List contains
	// the field names of all the group fields that can be used
	// in the specified query
	private HashMap availableGroupFields = new HashMap();

	// store all the data of the report parameters
	// key is name of the parameter
	// value is parameter descriptor
	private Hashtable paramBuff = new Hashtable();

	// the original parameter descriptors, key is name of the parameter
	private Hashtable oriBuff = new Hashtable();

	// hold the parameters who has been initialized,
	private Hashtable initializedParams = new Hashtable();

	// store all the data of the external parameters
	// key is name of the parameter
	// value is parameter descriptor
	private HashMap extParams = new HashMap();

	// universe
	private JetUUniverse universe = null;

	// user name
	private String userName = null;

	//security context
	private SecurityContext securityContext = null;

	//security data
	private SecurityData securityData = null;

	// max count of record can be retrieved
	private int limitedRecNum = -1;

	// locale
	private Locale locale = null;

	// data service
	private JDataService dataService = null;

	// catalog key
	private CatalogKey catalogKey = null;

	// the dynamic query information used per data source,
	// key is data source name
	private Hashtable usedDynamicQueryInfos = new Hashtable();

	//the dynamic query info
	private DynamicQueryInfo dynamicQueryInfo = null;

	//the sub parameter adapters
	private ArrayList subParameterAdapters;

	public ParameterAdapter(KeyReportView[] rvs)
	{
		// The array is copied into a new list, so later changes to the array do not affect the
		// views.
		allViews = new ArrayList();
		allViews.addAll(Arrays.asList(rvs));
	}

	public void addSubParamAdapter(SubParameterAdapter paramAdapter)
	{
		if(subParameterAdapters == null)
			subParameterAdapters = new ArrayList();

		subParameterAdapters.add(paramAdapter);
	}

	protected SubParameterAdapter[] getSubParameterAdapters()
	{
		// Null rather than an empty array when no sub adapter was added.
		if(subParameterAdapters == null || subParameterAdapters.isEmpty())
			return null;
		else
			return (SubParameterAdapter[]) subParameterAdapters.toArray(new SubParameterAdapter[0]);
	}

	public void setUniverse(JetUUniverse universe)
	{
		this.universe = universe;
	}

	public JetUUniverse getUniverse()
	{
		return universe;
	}

	/**
	 *    Set the user name.
	 *
	 *    @param userName The user name
	 */
	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/**
	 *    Get the user name.
	 *
	 *    @return The user name
	 */
	public String getUserName()
	{
		return userName;
	}

	public void setSecurityContext(SecurityContext securityContext)
	{
		this.securityContext = securityContext;
	}

	public SecurityContext getSecurityContext()
	{
		return securityContext;
	}

	public void setSecurityData(SecurityData securityData)
	{
		this.securityData = securityData;
	}

	public SecurityData getSecurityData()
	{
		return securityData;
	}

	public void setLimitedRecNum(int limitedRecNum)
	{
		this.limitedRecNum = limitedRecNum;
	}

	public int getLimitedRecNum()
	{
		return limitedRecNum;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	public Locale getLocale()
	{
		// A null locale always falls back to the JVM default.
		return locale == null ? Locale.getDefault() : locale;
	}

	public void setDataService(JDataService dataService)
	{
		this.dataService = dataService;
	}

	public JDataService getDataService()
	{
		return dataService;
	}

	public void setCatalogKey(CatalogKey catalogKey)
	{
		this.catalogKey = catalogKey;
	}

	public CatalogKey getCatalogKey()
	{
		return catalogKey;
	}

	public void setDynamicQueryInfo(JRptSetEngine rptSetEngine)
	{
		// Dynamic query infos are cloned so that later changes in the engine do not affect this
		// adapter.
		DynamicQueryInfo dqi = rptSetEngine.getDynamicQueryInfo();
		if(dqi != null)
			dynamicQueryInfo = dqi.cloneIt();

		// The usedDynamicQueryInfos table may have been set to null by free(), so it is recreated
		// here when needed.
		String[] dataSources = rptSetEngine.getDataSourceNamesForDynamicInfo();
		if(dataSources != null && dataSources.length > 0)
		{
			if(usedDynamicQueryInfos == null)
				usedDynamicQueryInfos = new Hashtable();

			for(int i = 0; i < dataSources.length; i++)
			{
				DynamicQueryInfo info = rptSetEngine.getDynamicQueryInfo(dataSources[i]);
				usedDynamicQueryInfos.put(dataSources[i], info.cloneIt());
			}
		}
	}

	public DynamicQueryInfo getUsedDynamicQueryInfo(String dataSourceName)
	{
		DynamicQueryInfo ret = null;
		if(usedDynamicQueryInfos != null && usedDynamicQueryInfos.containsKey(dataSourceName))
			ret = (DynamicQueryInfo)usedDynamicQueryInfos.get(dataSourceName);

		// A data source with no info of its own falls back to the general dynamic query info,
		// which may itself be null.
		return ret == null ? dynamicQueryInfo : ret;
	}

	protected HashMap getExtParams()
	{
		return extParams;
	}

	/**
	 * set the auto mode of the parameters list
	 *
	 * @param auto the auto mode of the parameters list
	 */
	public void setParaListAuto(boolean auto)
	{
		paramListAuto = auto;
	}

	/**
	 * return the auto mode of the parameters list
	 */
	protected boolean isParamListAuto()
	{
		return paramListAuto;
	}

	/**
	 * set the name of class that implements the ImportParamValues interface
	 *
	 * @param importParamValuesClass the class that implements the
	 * ImportParamValues interface
	 */
	public void setImportParamValuesClass(String importParamValuesClass)
	{
		this.importParamValuesClass = importParamValuesClass;
	}

	/**
	 * return the fully qualified name of the class that implements the
	 * ImportParamValues interface
	 */
	protected String getImportParamValuesClass()
	{
		return importParamValuesClass;
	}

	public void setRptViewParam(KeyReportView rv, List rvParam)
	{
		// A null list removes the entry for the view. Otherwise a copy is stored, so later changes
		// to the caller's list have no effect.
		if(rvParam == null)
			rptViewParams.remove(rv);
		else
			rptViewParams.put(rv, new ArrayList(rvParam));
	}

	public void setParamWithoutDataSource(KeyReportView rv, List paramWithoutDS)
	{
		if(paramWithoutDS == null)
			paramsWithoutDataSource.remove(rv);
		else
			paramsWithoutDataSource.put(rv, new ArrayList(paramWithoutDS));
	}

	public void setAllParam(KeyReportView rv, List allParam)
	{
		if(allParam == null)
			allParams.remove(rv);
		else
			allParams.put(rv, new ArrayList(allParam));
	}

	public void setDataSetName(KeyReportView rv, List dsNames)
	{
		// This list and the ones stored by the setters below are kept as given, without a copy.
		dataSetNames.put(rv, dsNames);
	}

	public void setQueryName(KeyReportView rv, List qNames)
	{
		queryNames.put(rv, qNames);
	}

	/**
	 * set the dataset parameters.
	 */
	public void setDataSetParam(String dataSet, List params)
	{
		dataSetParams.put(dataSet, params);
	}

	/**
	 * set the query parameters.
	 */
	public void setQueryParam(KeyDataSourceQuery query, List params)
	{
		queryParams.put(query, params);
	}

	public void setSubRptParamInfo(KeyReportView rv, SubRptParamInfo info)
	{
		subRptParamInfos.put(rv, info);
	}

	public void setGroupParamQueries(KeyReportView rv, Map gpqs)
	{
		groupParamQueries.put(rv, gpqs);
	}

	public void setAvailableGroupFields(KeyDataSourceQuery query, List fieldNames)
	{
		availableGroupFields.put(query, fieldNames);
	}

	public void setExtParams(ParamDesc[] pds)
	{
		if(pds != null && pds.length > 0)
		{
			HashMap hm = getExtParams();
			// External parameters are keyed by upper-cased name, so every lookup through
			// isExternalParam must pass upper-case names.
			for(int i = 0; i < pds.length; i++)
				hm.put(pds[i].getName().toUpperCase(), pds[i]);
		}
	}

	/**
	 * restore parameters which backuped previously.
	 *
	 * @param paramBackup the backup of the parameters
	 * 					  key: parameter name; value: ParamDesc
	 */
	public void restoreBackupedParameters(Hashtable paramBackup)
	{
		if(paramBackup != null && !paramBackup.isEmpty())
		{
			Hashtable pBuff = getParamBuff();
			for(String key:(Set<String>)paramBackup.keySet())
			{
				// Entries already in the buffer win. The backup only fills names that are missing.
				if(!pBuff.containsKey(key))
					pBuff.put(key, paramBackup.get(key));
			}
		}
	}

	public Hashtable getOriBuff()
	{
		return oriBuff;
	}

	public Hashtable getParamBuff()
	{
		return paramBuff;
	}

	// find all the report views in allViews with the same name
	// with the given name
	private KeyReportView[] findViewsByName(String[] rptNames) {
		if(rptNames.length == 0 || rptNames.length == 0)
			return null;

		ArrayList lst = new ArrayList();
		for(int i = 0; i < rptNames.length; i++) {
			for(KeyReportView rv : (ArrayList<KeyReportView>)allViews) {
				if(rptNames[i].equals(rv.getRptName()))
					lst.add(rv);
			}
		}
		// Null, not an empty array, when no view matches. Views with a repeated name are all
		// returned.
		return lst.isEmpty() ? null : (KeyReportView[])lst.toArray(new KeyReportView[0]);
	}

    public KeyReportView[] getAllReportViews()
    {
        return (KeyReportView[])allViews.toArray(new KeyReportView[0]);
    }

	/**
	 * check if the given parameter name is an external parameter name
	 *
	 * @param paramName the parameter name to be checked
	 * @return true if it's external parameter, otherwise false will
	 * be returned
	 */
	private boolean isExternalParam(String paramName)
	{
		HashMap extParams = getExtParams();
		return extParams != null && extParams.containsKey(paramName);
	}

	/**
	 *    Get the used parameter names of the given report views.
	 *
	 *    @return list of used parameter names, null if no report view is given
	 */
	protected List getAllUsedParamNames(KeyReportView[] rvs) {
		if(rvs == null || rvs.length == 0)
			return null;

		// Each view's names are moved to the end, keeping one copy of each name. [A, B] then [B,
		// C] gives [A, B, C]. A later [A] gives [B, C, A].
		ArrayList usedParams = new ArrayList();
		for(int i = 0; i < rvs.length; i++) {
			List rvAllParams = (List)rptViewParams.get(rvs[i]);
			if(rvAllParams != null && !rvAllParams.isEmpty()) {
				// filter the repeat parameter names
				usedParams.removeAll(rvAllParams);
				usedParams.addAll(rvAllParams);
			}
		}
		return usedParams;
	}

	/**
	 * Merge the group parameter queries of the specified report views.
	 *
	 * @param rvs the report views
	 * @return HashMap key is name of the parameter, value is the list of
	 * names gathered from all the report views without repeat
	 */
	protected Map getGroupParamQueries(KeyReportView[] rvs)
	{
		HashMap results = new HashMap();

		Map map;
		Set keys;
		for(int i = 0; i < rvs.length; i++)
		{
			map = (Map)groupParamQueries.get(rvs[i]);
			if(map != null && !map.isEmpty())
			{
				keys = map.keySet();
				List temp;
				List list;
				for(String key:(Set<String>)keys)
				{
					temp = (List)map.get(key);
					list = (List)results.get(key);
					// The first list for a name is copied, so adding names from later views never
					// changes the lists stored per view.
					if(list == null)
						results.put(key, new ArrayList(temp));
					else
					{
						for(String name:(List<String>)temp)
						{
							if(!list.contains(name))
								list.add(name);
						}
					}
				}
			}
		}

		return results;
	}

	/**
	 * Get SubRptParamInfo of the specified report views
	 *
	 * @param rvs the report views
	 * @return SubRptParamInfo merged from the specified report views
	 */
	protected SubRptParamInfo getSubRptParamInfo(KeyReportView[] rvs)
	{
		ArrayList temp = new ArrayList();
		SubRptParamInfo info;
		for(int i = 0; i < rvs.length; i++)
		{
			info = (SubRptParamInfo)subRptParamInfos.get(rvs[i]);
			if(info != null)
				temp.add(info);
		}

		// Views with no subreport info are skipped before merging.
		return ReportTools.mergeSubRptParamInfos(temp);
	}

	/**
	 * create ParamInitRadicle for parameters, all the ParamInitRadicles
	 * are created first and then initialized afterwards with each other.
	 *
	 * @param allParams the parameter names
	 * @param rvs KeyReportViews
	 * @return the ParamInitRadicles, null if no parameter names are given
	 */
	private ParamInitRadicle[] createParamInitRadicles(String[] allParams,
			KeyReportView[] rvs)
	{
		if(allParams == null)
			return null;

		Map gpqs = getGroupParamQueries(rvs);
        SubRptParamInfo subRptParamInfo = getSubRptParamInfo(rvs);

		// Every radicle is created and initialized before any afterInit call, because afterInit
		// receives the whole array and may read the other radicles.
		ParamInitRadicle[] radicles = new ParamInitRadicle[allParams.length];
		ParamDesc pd;
		for(int i = 0; i < radicles.length; i++)
		{
			// Descriptors come from oriBuff, so a name missing there reaches init as null.
			pd = (ParamDesc)getOriBuff().get(allParams[i]);
			radicles[i] = new ParamInitRadicle();
			radicles[i].init(pd, gpqs, subRptParamInfo, paramListAuto, importParamValuesClass);
		}

        for(int i = 0; i < radicles.length; i++) {
            radicles[i].afterInit(radicles, getParamBuff());
        }
        return radicles;
    }

	//collect parameters not for inparamtosub
	private List collectNonSubRptParamNames(ParamInitRadicle[] radicles)
	{
		ArrayList temp = new ArrayList();
		for(int i = 0; i < radicles.length; i++)
		{
			if(!radicles[i].inParamToSubRpt())
				temp.add(radicles[i].getParamName());
		}
		return temp;
	}

	//collect parameters which are in sub report parameters
	private List collectSubRptParamNames(ParamInitRadicle[] radicles)
	{
		ArrayList temp = new ArrayList();
		for(int i = 0; i < radicles.length; i++)
		{
			if(radicles[i].inSubRptParams())
				temp.add(radicles[i].getParamName());
		}
		return temp;
	}

	/**
	 * get imported values from specified class
	 *
	 * @param className name of class that implements the ImportParamValues
	 * @param allParams includes parameter names need to be initilized
	 * @param hm HashMap used to buffer the results,
	 * key:KeyImportParamValues,value:hashtable
	 * @return the imported values, requirements please see interface
	 * ImportParamValues
	 * @see ImportParamValues
	 */
	private Hashtable getImportedValues(String className,
			List allParams, HashMap hm) throws JRScheduleException
	{
		// An empty name list becomes null, and null is what makes executeImportParamValues skip
		// loading the class. The key then holds no names.
		String[] temp = allParams == null || allParams.isEmpty() ? null :
			(String[])allParams.toArray(new String[0]);
		KeyImportParamValues kipv = new KeyImportParamValues(className, temp);
		// Cache hit: the same class with the same set of names, in any order, returns the stored
		// table without calling promptValues again. A stored null result is returned too, because
		// containsKey still finds it.
		if(hm.containsKey(kipv))
			return (Hashtable)hm.get(kipv);

		Hashtable ret = executeImportParamValues(className, temp);
		hm.put(kipv, ret);
		return ret;
	}

	/**
	 * execute the ImportParamValues.promptValues()
	 *
	 * @param className name of class that implements the ImportParamValues
	 * @param paramNames the parameter names
	 * @return hashtable contains name of parameter and their values
	 */
	private Hashtable executeImportParamValues(String className,
			String[] paramNames) throws JRScheduleException
	{
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "ParameterAdapter.executeImportParamValues()..., " +
					"className: " + className + " paramNames: " + Tools.toString(paramNames));
		}

		Hashtable ret = null;
		// With no names, no class is loaded and null is returned.
		if(paramNames != null && paramNames.length > 0)
		{
			ImportParamValues ipv = null;
			try
			{
				// The class needs a public no-argument constructor. Loading and instantiation
				// failures are all reported as error 220014.
				ipv = (ImportParamValues)Class.forName(className).newInstance();
			}
			catch(ClassNotFoundException e)
			{
				throw new JRScheduleException(220014, e);
			}
			catch(InstantiationException e)
			{
				throw new JRScheduleException(220014, e);
			}
			catch(IllegalAccessException e)
			{
				throw new JRScheduleException(220014, e);
			}

			ret = ipv.promptValues(paramNames);
		}

		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of ParameterAdapter.executeImportParamValues()..., return: " + ret);

		return ret;
	}

	/**
	 * import values from import parameter values class for a specified parameter
	 *
	 * @param pd the parameter to be set up
	 * @param className class name that implements the ImportParamValues
	 * @param listParamName includes parameter names that need to be initialized
	 * @param hm the HashMap used to buffer all the results returned by the
	 * import parameter values classes
	 */
	private void importValues(ParamDesc pd, String className,
			List listParamName, HashMap hm) throws JRScheduleException
	{
		long begin = 0;
		if(JRLog.isTrace(6))
		{
			begin = System.currentTimeMillis();
			Tools.logTrace(6, "ParameterAdapter.importValues()..., pd: " + pd +
					" className: " + className + " listParamName: " + listParamName);
		}

		String paramName = pd.getName();
		// Nothing is imported unless this parameter is among the requested names, compared
		// ignoring case.
		if(!containsName(paramName, listParamName))
			return;

		Hashtable result = getImportedValues(className, listParamName, hm);
		if(result != null)
		{
			Enumeration e = result.keys();
			String key;
			Vector v;
			Vector vSmall;
			while(e.hasMoreElements())
			{
				key = (String)e.nextElement();
				if(key.equalsIgnoreCase(paramName))
					v = (Vector)result.get(key);
				else
					continue;

				// Sort order parameters (type 5) and parameters that take the current date get no
				// imported values. Their values come from elsewhere.
				if(pd.getBeColumn() == 5 ||
						pd.isUseCurrentDate() || pd.isUseCurrentDateWhenBlank())
					continue; //no need to get values for sort order parameters

				// External parameters keep the descriptor supplied through setExtParams and are
				// never overwritten by imports.
				if(isExternalParam(key.toUpperCase()))
					continue;

				boolean isEmpty = v.isEmpty();
				boolean isColumn = pd.isColumn();

				// A non-column parameter always takes the imported vector, even an empty one. A
				// column parameter takes it only when it holds values, so an empty import leaves
				// its existing values in place.
				try
				{
					//set the vector that contains parameter values to pd
					if(!isColumn || (isColumn && !isEmpty))
					{
						// For bind column parameters (type 4, see hasBindColumnParam), the
						// imported vector holds vectors. Element 0 holds the values and the
						// optional element 1 holds the display values.
						if(pd.getBeColumn() == 4 && !isEmpty)
						{
							try
							{
								// Display values are used only when they match the values in size.
								// For values [1, 2, 3] and display [a, b], the values themselves
								// are shown.
								vSmall = null;
								Vector values = (Vector) v.elementAt(0);
								if(v.size() > 1)
									vSmall = (Vector) v.elementAt(1);
								pd.setValues(values, null);
								pd.setShowValues(vSmall != null && values.size() == vSmall.size() ? vSmall : values);
							}
							catch (ClassCastException e2)
							{
								throw new JRScheduleException(220014, e2);
							}
						}
						else
						{
							pd.setValues(v, null);
							// a parameter of type 1 becomes type 3 once values are set
							if(pd.getBeColumn() == 1)
								pd.setBeColumn(3);
						}
					}
				}
				catch(InvalidParameterException ipe)
				{
					throw new JRScheduleException(220014, ipe);
				}

				// After a non-empty import the first value becomes the default, unless
				// applyDefaultIndex keeps the all-selected state of a multi-valued parameter.
				if(!isEmpty)
					applyDefaultIndex(pd, 0);
			}
		}

		if(JRLog.isTrace(6))
		{
			Tools.logTrace(6, "import values, cost time: " +
					(System.currentTimeMillis() - begin) + "[ms]");
			Tools.logTrace(6, "End of ParameterAdapter.importValues().");
		}
	}

	private boolean containsName(String paramName, List listParamName)
	{
		// Matching ignores case. A null or empty list matches nothing.
		if(listParamName == null || listParamName.isEmpty())
			return false;

		for(int i = 0; i < listParamName.size(); i++)
		{
			if(paramName.equalsIgnoreCase((String)listParamName.get(i)))
				return true;
		}
		return false;
	}

	/**
	 * get the group fields of main report that are common to all the given queries
	 *
	 * @param queryNames the query names
	 */
	private Vector getMainGroupFields(String dataSourceName, List queryNames)
	{
		long begin = 0;
		if(JRLog.isTrace(6))
		{
			begin = System.currentTimeMillis();
			JRLog.trace(6, "ParameterAdapter.getMainGroupFields()..., " +
					"dataSourceName: " + dataSourceName + " queryNames: " + queryNames);
		}

		if(queryNames == null || queryNames.isEmpty())
		{
			Tools.logTrace(6, "End of ParameterAdapter.getMainGroupFields(), return null.");
			return null;
		}

		Vector fieldNames = null;
		List temp;
		for(String qName:(List<String>)queryNames)
		{
			if(qName == null)
				continue;

			// One query with no usable group fields makes the common set empty at once. Null query
			// names are skipped, and if every name is null the result is null rather than empty.
			temp = (List)availableGroupFields.get(new KeyDataSourceQuery(dataSourceName, qName));
			if(temp == null || temp.isEmpty())
				return new Vector();

			// The result is the intersection over all queries. Q1 [A, B, C] and Q2 [B, C, D] give
			// [B, C].
			if(fieldNames == null)
				fieldNames = new Vector(temp);
			else if(fieldNames.retainAll(temp))
			{
				// retainAll reports true only when something was removed, and once the
				// intersection is empty no later query can add to it.
				if(fieldNames.isEmpty())
					break;
			}
		}

		if(JRLog.isTrace(6))
		{
			Tools.logTrace(6, "get group fields, cost time: " +
					(System.currentTimeMillis() - begin) + "[ms]");
			Tools.logTrace(6, "End of ParameterAdapter.getMainGroupFields(), return: " + fieldNames);
		}

		return fieldNames;
	}

	// apply default index
	private void applyDefaultIndex(ParamDesc pd, int defaultIndex)
	{
		// for multiple parameters whose default all selected, do not "use default option"
		if(!pd.isMultipleValue() || !pd.isAllSelected())
			pd.setDefaultIndex(defaultIndex);
	}

	/**
	 * Set the given field names as values of the parameters of type 1,
	 * select the default value and change their type to 2.
	 *
	 * @param allFields the field names to be used as values
	 * @param pds the parameters
	 */
	private void applyDefaultValues(Vector allFields, ParamDesc[] pds)
		throws InvalidParameterException
	{
		// A null field list leaves every parameter unchanged. An empty list still sets empty
		// values and changes the type.
		if(allFields != null)
		{
			int size = allFields.size();
			int i = pds.length;
			ParamDesc pd;
			while(i-- > 0)
			{
				pd = pds[i];
				if(isExternalParam(pd.getName().toUpperCase()))
					continue;

				if(pd == null || pd.getBeColumn() != 1)
					continue;

				try
				{
					String defaultValue = pd.getDefaultValue();
					pd.setValues(allFields, null);
					// The old default keeps its position if it is among the fields, and otherwise
					// the first field is used. For fields [X, Y, Z], default "Y" gives index 1 and
					// default "W" gives 0.
					int defaultIndex = allFields.indexOf(defaultValue);
					defaultIndex = defaultIndex == -1 ? 0 : defaultIndex;
					pd.setDefaultIndex(defaultIndex);
					// Type 1 becomes 2 once field names are its values. Only type 1 parameters
					// reach this point, so a parameter is never filled twice.
					pd.setBeColumn(2);
				}
				catch(InvalidParameterException ex)
				{
					throw ex;
				}
			}
		}
	}

	/**
	 * set up parameter
	 *
	 * @param radicle ParamInitRadicle
	 * @param allRadicles all ParamInitRadicles
	 * @param hmImportParamValuesRst used to record result of invoking callback
	 * @param subRptParamInfo the sub report parameter information
	 * @return the parameter
	 */
	protected ParamDesc initParameter(ParamInitRadicle radicle,
			ParamInitRadicle[] allRadicles, HashMap hmImportParamValuesRst,
            SubRptParamInfo subRptParamInfo)
            throws JRScheduleException
	{
		if(JRLog.isTrace(6))
		{
			Tools.logTrace(6, "ParameterAdapter.initParameter()...," +
					" radicle: " + radicle + " allRadicles: " + Tools.toString(allRadicles) +
					" importParamValuesRst: " + hmImportParamValuesRst + " subRptParamInfo: " +
					subRptParamInfo);
		}

		String paramName = radicle.getParamName();
		// Results are memoized per radicle. A radicle seen before returns the same ParamDesc
		// object, which lets importParamValues detect an unchanged entry by identity.
		if(initializedParams.containsKey(radicle))
			return (ParamDesc)initializedParams.get(radicle);

		// Every other parameter starts from a clone of the descriptor in oriBuff, so oriBuff stays
		// untouched across repeated imports.
		ParamDesc pd = null;
		// External parameters are returned as the shared descriptor from extParams, not a clone,
		// and they skip all type and value setup.
		if(isExternalParam(paramName))
		{
			pd = (ParamDesc)getExtParams().get(paramName);
			initializedParams.put(radicle, pd);
			return pd;
		}
		else
			pd = (ParamDesc)((ParamDesc)getOriBuff().get(paramName)).clone();

		// Type 1 from the radicle leaves the descriptor's own type in place. Any other type
		// overrides it.
		int paramType = radicle.getParamType();
		if(paramType != 1)
			pd.setBeColumn(paramType);

		// fill in the sort order values
		if(paramType == 5)
		{
			try
			{
				initSortOrderParameter(pd);
			}
			catch(InvalidParameterException e)
			{
				throw new JRScheduleException(220057,
						new String[]{paramName}, e);
			}
		}

		// Forcing type 1 here keeps group parameters eligible for applyDefaultValues below, which
		// acts only on type 1.
		if(radicle.inGroupParams())
		{
			if(paramType == 1)
				pd.setBeColumn(1);
		}

		List importParamValuesNames;
		// Parameters not passed to subreports import against the names of all radicles that are
		// also not passed to subreports.
		if(!radicle.inParamToSubRpt())
		{
			List paramNames = collectNonSubRptParamNames(allRadicles);

			importParamValuesNames = radicle.getImportParamValuesNames();
			if(importParamValuesNames != null && !importParamValuesNames.isEmpty())
			{
				for(String className:(List<String>)importParamValuesNames)
					importValues(pd, className, paramNames, hmImportParamValuesRst);
			}
		}
		else
		{
			if(paramType == 1)
				pd.setBeColumn(1);
		}

		// This pass can run in addition to the one above. Here the import is against only the
		// names that are subreport parameters.
		if(radicle.inSubRptParams())
		{
			List paramNames = collectSubRptParamNames(allRadicles);

			importParamValuesNames = radicle.getImportParamValuesNames();
			if(importParamValuesNames != null && !importParamValuesNames.isEmpty())
			{
				for(String className:(List<String>)importParamValuesNames)
					importValues(pd, className, paramNames, hmImportParamValuesRst);
			}
		}

		// Parameters passed to subreports take their field list from each subreport's available
		// groups. Otherwise group parameters use the group fields common to all of the parameter's
		// queries.
		if(radicle.inParamToSubRpt())
		{
			Hashtable HN2AvlGrps = subRptParamInfo.getSubRptAvlGrp();
			if(HN2AvlGrps != null && !HN2AvlGrps.isEmpty())
			{
				List tmpList = radicle.getBeColInSubRptNames();
				if(tmpList != null && !tmpList.isEmpty())
				{
					Map avlGrps;
					Vector avlGrp;
					for(String bcSubRptName:(List<String>)tmpList)
					{
						avlGrps = (Map)HN2AvlGrps.get(bcSubRptName);
						if(avlGrps.containsKey(paramName))
						{
							avlGrp = (Vector)avlGrps.get(paramName);
							try
							{
								applyDefaultValues(avlGrp, new ParamDesc[]{pd});
							}
							catch(InvalidParameterException ipe)
							{
								throw new JRScheduleException(220014, ipe);
							}
						}
					}
				}
			}
		}
		else if(radicle.inGroupParams())
		{
			// The data source of the descriptor selects which KeyDataSourceQuery entries are
			// intersected.
			List tmpList = radicle.getQueryNames();
			Vector avlGrp = getMainGroupFields(pd.getDataSource(), tmpList);
			try
			{
				applyDefaultValues(avlGrp, new ParamDesc[]{pd});
			}
			catch(InvalidParameterException ipe)
			{
				throw new JRScheduleException(220014, ipe);
			}
		}

		initializedParams.put(radicle, pd);

		if(JRLog.isTrace(6))
			Tools.logTrace(6, "End of ParameterAdapter.initParameter(), return: " + pd);

		return pd;
	}

	/**
	 * import the parameters' values
	 *
	 * @param paramsToBeImported the parameters to be imported
	 * @return true
	 */
	public boolean importParamValues(String[] paramsToBeImported, KeyReportView[] rvs)
			throws JRScheduleException
	{
		long begin = 0;
		if(JRLog.isTrace(6))
		{
			begin = System.currentTimeMillis();
			JRLog.trace(6, "ParameterAdapter.importParamValues()..., rvs: " +
					Tools.toString(rvs));
		}

		// A null name list means all used parameters of the views plus their dependencies. This
		// may still end up null, in which case only sub adapters and runtime references are
		// processed.
		if(paramsToBeImported == null)
		{
			List usedParams = getAllUsedParamNames(rvs);
			paramsToBeImported = usedParams != null && !usedParams.isEmpty() ? (String[])usedParams.toArray(new String[0]) : null;
			paramsToBeImported = expandParamNames(paramsToBeImported);
        }

		Hashtable paramBuff = getParamBuff();

		if(paramsToBeImported != null && paramsToBeImported.length > 0)
		{
			//get the information of parameters and group fields used in query and subreport
			ParamInitRadicle[] radicles = createParamInitRadicles(paramsToBeImported, rvs);
            SubRptParamInfo subRptParamInfo = getSubRptParamInfo(rvs);

			ParamInitRadicle radicle;
			String paramName;
			ParamDesc o;
			ParamDesc n;
			for(int i = 0; i < radicles.length; i++)
			{
				radicle = radicles[i];
				paramName = radicle.getParamName();
				o = (ParamDesc)paramBuff.get(paramName);
				// A fresh cache map is passed for each parameter, so imported values are shared
				// only between the class names and the two import passes of that one parameter.
				// Each parameter calls every import class again.
				n = initParameter(radicles[i], radicles, new HashMap(), subRptParamInfo);
				// The descriptor is written back only when initParameter returned a different
				// object from the one already buffered.
				if(n != o)
					paramBuff.put(paramName, n);
			}
		}

		//init sub parameter adapters' parameters
		SubParameterAdapter[] adapters = getSubParameterAdapters();
		if(adapters != null && adapters.length > 0)
		{
			// Sub adapters get their own copy of the names, empty when there are none, so they can
			// change it freely.
			ArrayList names = (paramsToBeImported != null) && (paramsToBeImported.length > 0) ? new ArrayList(Arrays.asList(paramsToBeImported)) : new ArrayList();
			for(int i = 0; i < adapters.length; i++)
				adapters[i].importParamValues(names);
		}
		//build the runtime references of the parameters
		buildRuntimeReference(paramBuff);

		if(JRLog.isTrace(6))
		{
			long end = System.currentTimeMillis();
			JRLog.trace(6, "End of ParameterAdapter.importParamValues()," +
					" return: " + true + " elapsed time: " + (end - begin));
		}

		return true;
	}

	/**
	 * Get the parameters of all the report views
	 *
	 * @return List of ParamDesc
	 * @exception JRScheduleException
	 * @see ParamDesc
	 */
	public List getReportParameters() throws JRScheduleException
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ParameterAdapter.getReportParameters()...");

		KeyReportView[] rvs = getAllReportViews();
		List ret = getReportParameters(rvs);

		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of ParameterAdapter.getReportParameters(), return: " + ret);

		return ret;
	}

	public List getReportParameters(String[] rptNames) throws JRScheduleException
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ParameterAdapter.getReportParameters()..., rptNames: " + Tools.toString(rptNames));

		KeyReportView[] rvs = findViewsByName(rptNames);
		if(rvs == null || rvs.length == 0)
		{
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of ParameterAdapter.getReportParameters(), no such report, return null");
			return null;
		}

		List ret = getReportParameters(rvs);

		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of ParameterAdapter.getReportParameters(), return: " + ret);

		return ret;
	}

	/**
	 * Get the parameters of the given report views
	 *
	 * @param rvs the report views
	 * @return List of ParamDesc, null if there is no parameter
	 * @exception JRScheduleException
	 * @see ParamDesc
	 */
	public List getReportParameters(KeyReportView[] rvs) throws JRScheduleException
	{
        // Values are imported before the interactive names are expanded, so the expansion sees the
        // descriptors initParameter just put into paramBuff.
        importParamValues(null, rvs);

		String[] interactParamNames = getInteractParamNames(rvs);
		interactParamNames = expandParamNames(interactParamNames);
		// Null, not an empty list, when no interactive parameter exists.
		if(interactParamNames == null || interactParamNames.length == 0)
			return null;

		ArrayList alRet = new ArrayList();
		for(int i = 0; i < interactParamNames.length; i++)
			alRet.add(getParamBuff().get(interactParamNames[i]));

		return alRet;
	}

    //return true if any parameter is a bind column parameter
    public boolean hasBindColumnParam()
    {
        Hashtable paramBuff = getParamBuff();
        if(paramBuff != null && !paramBuff.isEmpty())
        {
            Collection values = paramBuff.values();
			for(ParamDesc pd:(Collection<ParamDesc>)values)
			{
				// A single bind column parameter (type 4) is enough.
				if(pd.getBeColumn() == 4)
					return true;
			}
		}

        return false;
    }

	/**
	 * merge list2 into list1
	 */
	private void mergeInto(List list1, List list2)
	{
		// Same merge rule: names in list2 are removed from list1 and appended, so each name
		// appears once in the order of its last occurrence.
		if(list2 == null || list2.isEmpty())
			return;

		// filter the unnecessary parameter names
		list1.removeAll(list2);
		list1.addAll(list2);
	}

	private List collectDataSetNames(KeyReportView[] rvs)
	{
		ArrayList ret = new ArrayList();
		if(dataSetNames != null && !dataSetNames.isEmpty())
		{
			List names;
			for(int i = 0; i < rvs.length; i++)
			{
				names = (List)dataSetNames.get(rvs[i]);
				if(names != null && !names.isEmpty())
				{
					ret.removeAll(names);
					ret.addAll(names);
				}
			}
		}
		return ret.isEmpty() ? null : ret;
	}

	private List collectQueryNames(KeyReportView[] rvs)
	{
		ArrayList ret = new ArrayList();
		if(queryNames != null && !queryNames.isEmpty())
		{
			List names;
			for(int i = 0; i < rvs.length; i++)
			{
				names = (List)queryNames.get(rvs[i]);
				if(names != null && !names.isEmpty())
				{
					ret.removeAll(names);
					ret.addAll(names);
				}
			}
		}
		return ret.isEmpty() ? null : ret;
	}

	/**
	 * Collect the user defined parameter names from the dataset
	 */
	private List collectDataSetParams(KeyReportView[] rvs) throws JRScheduleException
	{
		ArrayList ret = new ArrayList();
		List dsNames = collectDataSetNames(rvs);
		if(dsNames == null || dsNames.isEmpty())
			return ret;

		List params;
		for(String name:(List<String>)dsNames)
		{
			params = (List)dataSetParams.get(name);
			if(params != null && !params.isEmpty())
			{
				ret.removeAll(params);
				ret.addAll(params);
			}
		}
		return ret;
	}

	/**
	 * Collect the user defined parameter names from the query
	 */
	private List collectQueryParams(KeyReportView[] rvs) throws JRScheduleException
	{
		ArrayList ret = new ArrayList();
		List qNames = collectQueryNames(rvs);
		if(qNames == null || qNames.isEmpty())
			return ret;

		List params;
		for(KeyDataSourceQuery name:(List<KeyDataSourceQuery>)qNames)
		{
			params = (List)queryParams.get(name);
			if(params != null && !params.isEmpty())
			{
				ret.removeAll(params);
				ret.addAll(params);
			}
		}
		return ret;
	}

	/**
	 *    Get the parameter names of report which through user interacts.
	 *
	 *    @param rvs rvs that needs to interact
	 *    @return parameter names of report that through user interacts
	 */
	private String[] getInteractParamNames(KeyReportView[] rvs) throws JRScheduleException
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ParameterAdapter.getInteractParamNames()..., rvs: " + Tools.toString(rvs));

		String[] paramNameInQueries = null;

		ArrayList alAllParams = new ArrayList();
		ArrayList alWithDS = new ArrayList();
		ArrayList alWithoutDS = new ArrayList();
		// A name counts as having a data source if it has one in any view. If B lacks a data
		// source in view 1 but has one in view 2, B is not interactive.
		for(int i = 0; i < rvs.length; i++)
		{
			List allParams = (List)this.allParams.get(rvs[i]);
			List paramsWithoutDS = (List)paramsWithoutDataSource.get(rvs[i]);
			ArrayList paramsWithDS = allParams == null || allParams.isEmpty() ? new ArrayList() : new ArrayList(allParams);
			if(paramsWithoutDS != null && !paramsWithoutDS.isEmpty())
				paramsWithDS.removeAll(paramsWithoutDS);

			mergeInto(alAllParams, allParams);	//all the parameters
			mergeInto(alWithDS, paramsWithDS);	//all the parameters with data source
		}
		// Interactive names are all parameter names minus those with a data source, merged over
		// the views.
		alWithoutDS.addAll(alAllParams);
		alWithoutDS.removeAll(alWithDS);	//all the parameters without data source

		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "all: : " + alAllParams + "\nwith data source: " + alWithDS +
					"\nwithout data source: " + alWithoutDS);
		}

		String[][] paramsInQuery = new String[2][];

		List params = collectDataSetParams(rvs);
		paramsInQuery[0] = params == null || params.isEmpty() ? null : (String[])params.toArray(new String[0]);

		params = collectQueryParams(rvs);
		paramsInQuery[1] = params == null || params.isEmpty() ? null : (String[])params.toArray(new String[0]);

		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "data set params: " + Tools.toString(paramsInQuery[0]) +
					"\nquery params: " + Tools.toString(paramsInQuery[1]));
		}

		// filter the repeat parameter names
		for(int i = 0; i < paramsInQuery.length; i++)
		{
			if((paramsInQuery[i] != null) && (paramsInQuery[i].length > 0))
			{
				for(int n = 0; n < paramsInQuery[i].length; n++)
				{
					// Names from data sets and queries that no view lists at all are also treated
					// as interactive. Names already in either list are not added twice.
					if(!alWithDS.contains(paramsInQuery[i][n]) &&
						!alWithoutDS.contains(paramsInQuery[i][n]))
					{
						alWithoutDS.add(paramsInQuery[i][n]);
					}
				}
			}
		}
		paramNameInQueries = (String[])alWithoutDS.toArray(new String[0]);
		if(JRLog.isTrace(6))
			JRLog.trace(6, "params before get reference: " + Tools.toString(paramNameInQueries));

		// The result also includes every binding and imported parameter reachable from these
		// names.
		paramNameInQueries = expandParamNames(paramNameInQueries);

		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of ParameterAdapter.getInteractParamNames(), return: " + Tools.toString(paramNameInQueries));

		return paramNameInQueries;
	}

	/**
	 * extend parameter names with the referred ones recursively.
	 *
	 * @param paramNames the parameter names
	 * @return after extend, the parameter names.
	 */
	private String[] expandParamNames(String[] paramNames)
	{
		if(paramNames == null || paramNames.length == 0)
			return paramNames;

		ArrayList alExtendedParams = new ArrayList();
		ParamDesc pd;
		for(int i = 0; i < paramNames.length; i++)
		{
			// Names with no descriptor in paramBuff are left out of the result. A null or empty
			// input is returned as is.
			pd = (ParamDesc)getParamBuff().get(paramNames[i]);
			if(pd != null)
				addParamWithDependencies(alExtendedParams, pd);
		}

		return (String[])alExtendedParams.toArray(new String[alExtendedParams.size()]);
	}

	/**
	 * @param extendedParams the extended parameter names will be added to
	 * @param pd the parameter to be added with its dependencies
	 */
	private void addParamWithDependencies(List extendedParams, ParamDesc pd)
	{
		// Names are compared and stored in upper case. The contains check both removes duplicates
		// and stops cycles: A importing B, and B importing A, gives [A, B].
		String name = pd.getName().toUpperCase();
		if(extendedParams.contains(name))
			return;

		extendedParams.add(name);
		// add the binding parameter
		String binding = pd.getBinding();
		// The binding parameter is added one level deep only, without its own bindings or imports.
		if(binding != null && !binding.equals(""))
		{
			binding = binding.toUpperCase();
			if(!extendedParams.contains(binding))
			{
				ParamDesc bindingPd = (ParamDesc)getParamBuff().get(binding);
				if(bindingPd != null)
					extendedParams.add(bindingPd.getName().toUpperCase());
			}
		}

		// add the imported parameters recursively
		String paramName;
		Vector allImportParams = pd.getImportParams();
		if(allImportParams != null && !allImportParams.isEmpty())
		{
			for(int i = 0; i < allImportParams.size(); i++)
			{
				paramName = ((String)allImportParams.elementAt(i)).toUpperCase();
				// Imported parameters are followed recursively. Names not in paramBuff are
				// dropped.
				if(!extendedParams.contains(paramName))
				{
					pd = (ParamDesc)getParamBuff().get(paramName);
					if(pd != null)
						addParamWithDependencies(extendedParams, pd);
				}
			}
		}
	}

	/**
	 * Initialize the runtime environment of the parameters
	 * and resolve their references.
	 */
	public void buildRuntimeReference(Hashtable paramBuff)
	{
		// Every runtime environment is built before imports are resolved, so cascading sees the
		// fetchers of all parameters.
		if(paramBuff == null || paramBuff.isEmpty())
			return;

			for(ParamDesc pd:ParameterTools.getInstance().sort((ParamDesc[])paramBuff.values().toArray(new ParamDesc[0])))
				initParamRuntimeEnv(pd, paramBuff);

			// resolve the parameters which need to get the values from other parameter
			resolveImportParams(paramBuff, paramBuff);
	}

	public void initParamRuntimeEnv(ParamDesc pd, Hashtable allParams) {
		ParameterRuntime pr = pd.getParameterRuntime();
		// Only parameters that have a runtime get a value list fetcher. The others are left as
		// they are.
		if(pr != null)
		{
			ValueListFetcherContextImpl context = new ValueListFetcherContextImpl();
			context.setUniverse(getUniverse());
			Hashtable htRelatedParameters = getRelatedParameters(pd, allParams);
			context.setRelatedParameters(htRelatedParameters);
			context.setUserName(getUserName());
			context.setSecurityContext(pd.getSecurityEntry(), getSecurityContext());
			context.setSecurityData(getSecurityData());
			context.setMaxItemCount(getLimitedRecNum());
			context.setLocale(getLocale());
			configureConnection(pd.getDataSource(), context);

			Vector vParamUsedByQuery = getParamsUsedByQuery(pd, allParams);
			context.setParamUsedByQuery(vParamUsedByQuery);
			pr.createValueListFetcher(getDataService(), getCatalogKey(), context);
		}
	}

	// configure the connection to get parameter values
	private void configureConnection(String dataSourceName,
			ValueListFetcherContextImpl context) {
		DynamicQueryInfo dqi = getUsedDynamicQueryInfo(dataSourceName);
		if(dqi != null) {
			int qt = dqi.getQueryType();
			Properties props = new Properties();
			// Query type 5 passes JDBC connection properties, taking the driver and URL from the
			// dynamic query info or, when missing there, from the universe connection of the data
			// source. Query type 4 prefers an external Connection over connection info. Other
			// types configure nothing.
			switch(qt) {
				case 5:
					JetUJDBCConnection conn = null;
					String jdbcDriver = dqi.getJdbcDriver();
					String url = dqi.getUrl();
					if(jdbcDriver == null || url == null) {
						conn = (JetUJDBCConnection)getUniverse()
							.getDatabase(dataSourceName).getConnection();
					}
					jdbcDriver = jdbcDriver == null ? conn.getJdbcDriver() : jdbcDriver;
					url = url == null ? conn.getURL() : url;
					props.put("jrs.catalog_connection_type", "JDBC");
					if(url != null)
						props.put("jrs.jdbc_url", url);
					if(jdbcDriver != null)
						props.put("jrs.jdbc_driver", jdbcDriver);
					if(dqi.getUserId() != null) {
						props.put("jrs.ds_user", dqi.getUserId());
					}
					if(dqi.getPassword() != null) {
						props.put("jrs.ds_pswd", dqi.getPassword());
					}
					ConnectionInfo connInfo = new ConnectionInfo(url, dqi.getUserId(),
							dqi.getPassword());
					if(jdbcDriver != null)
						connInfo.setDriver(jdbcDriver);
					context.setConnectionInfo(props);
					break;
				case 4:
					Connection externalConn = dqi.getConnection();
					if(externalConn != null)
						context.setConnection(externalConn);
					else
						context.setConnectionInfo(dqi.getConnectionInfo());
			}
		}
	}

	// get the parameters imported by the given parameter
	private Hashtable getRelatedParameters(ParamDesc pd, Hashtable allParams) {
		Hashtable htRelatedParams = new Hashtable();
		Vector importParams = pd.getImportParams();
		ParamDesc relatedParam = null;
		if(importParams != null) {
			for(int i = 0; i < importParams.size(); i++) {
				// Related parameters are keyed by upper-cased name. Imported names with no
				// descriptor are skipped.
				relatedParam = (ParamDesc)allParams.get(((String)importParams.get(i)).toUpperCase());
				if(relatedParam != null)
					htRelatedParams.put(relatedParam.getName().toUpperCase(), relatedParam);
			}
		}
		return htRelatedParams;
	}

	// get the parameters used in the query of the parameter runtime
	private Vector getParamsUsedByQuery(ParamDesc pd, Hashtable allParams) {
		Vector ret = new Vector();
		ParameterRuntime pr = pd.getParameterRuntime();
		Vector vParams = pr.getParamsUsedInQuery();
		// Null when the runtime reports no query parameters. The result may be empty when none of
		// them are in the table, and a descriptor appears at most once.
		if(vParams != null && !vParams.isEmpty()) {
			ParamDesc curParam = null;
			for(String paramName:(Vector<String>)vParams) {
				curParam = (ParamDesc)allParams.get(paramName.toUpperCase());
				if(curParam != null && !ret.contains(curParam))
					ret.add(curParam);
			}
			return ret;
		}
		return null;
	}

    /*
     *    Resolve the parameters which get values directly from other parameter.
     *
     *    @param paramReferTo object which stores referTo information
     *    @param paramReferFrom object which stores referFrom information
     */
    private void resolveImportParams(Hashtable paramReferTo, Hashtable paramReferFrom)
    {
        if(paramReferFrom == null)
        	return;

        // The same table is passed as both arguments by buildRuntimeReference, so entries found
        // during enumeration are gathered first and added only after the walk ends.
        Vector vsortParams = new Vector();
        ParamDesc pd;
        Enumeration enumeration = paramReferFrom.elements();
        while(enumeration.hasMoreElements()) {
            pd = (ParamDesc)enumeration.nextElement();

            // the parameter imports values from other parameters
			if(pd.getImportParams().size() != 0)
				pd.addReferParamToVsortParams(paramReferTo, paramReferFrom, vsortParams);

            ParameterRuntime parameterRuntime = pd.getParameterRuntime();
            if(parameterRuntime != null)
            	parameterRuntime.cascadeParams(paramReferTo, paramReferFrom, vsortParams);
        }

        for(int i = 0; i < vsortParams.size(); i++)
        {
            // A parameter collected here is added under its upper-cased name, as its descriptor
            // in paramReferTo, only when no entry exists, so an existing descriptor is never
            // replaced.
            if(paramReferFrom.get(((String)vsortParams.get(i)).toUpperCase()) == null
                    && paramReferTo.get(((String)vsortParams.get(i)).toUpperCase()) != null)
                paramReferFrom.put(((String)vsortParams.get(i)).toUpperCase(), paramReferTo.get(((String)vsortParams.get(i)).toUpperCase()));
        }

    }

    /**
     * Fill a sort order parameter with the pre-defined sort orders
     *
     * @param curPD  ParamDesc
     *
     * @return true if it's an external parameter, otherwise false
     */
    private boolean initSortOrderParameter(ParamDesc curPD) throws InvalidParameterException
    {
		if(JRLog.isTrace(6))
			Tools.logTrace(6, "ParameterAdapter.initSortOrderParameter()..., pd: " + curPD);

        // External parameters are left unchanged.
        if(isExternalParam(curPD.getName().toUpperCase()))
        {
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of ParameterAdapter.initSortOrderParameter(), external parameter, return true!");
            return true;
        }

        if(curPD.getBeColumn() != 5)     //get out
        {
			if(JRLog.isTrace(6))
			{
				Tools.logTrace(6, "pd.getBeColumn(): " + curPD.getBeColumn());
				Tools.logTrace(6, "End of ParameterAdapter.initSortOrderParameter(), not sort order parameter, return false!");
			}
            return false;
        }

        //fill in the parameter with sort order
        Vector vForSort = new Vector();

        for(int i = 0; i < SORT_ORDERS.length; i++)
            vForSort.addElement(SORT_ORDERS[i]);

		// Value order follows SORT_ORDERS, so default index 0 selects ASCENDING.
		curPD.setValues(vForSort, getLocale());
		applyDefaultIndex(curPD, 0);

		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of ParameterAdapter.initSortOrderParameter(), return true.");

        return false;
    }

    private void clearList(List list)
	{
		if(list != null)
		{
			Object temp;
			for(int i = 0; i < list.size(); i++)
			{
				temp = list.get(i);
				// Elements that are ParameterAdapters are freed before the list is emptied.
				if(temp instanceof ParameterAdapter)
					((ParameterAdapter)temp).free();
			}
			list.clear();
		}
	}

	private void clearMap(Map map)
	{
		if(map != null && !map.isEmpty())
		{
			for(Object obj:map.values())
				clearObject(obj);
			map.clear();
		}
	}

	private void clearObject(Object obj)
	{
		if(obj != null)
		{
			if(obj instanceof List)
				clearList((List)obj);
			else if(obj instanceof Map)
				clearMap((Map)obj);
		}
	}

	//reset all the attributes of this object
	public void free()
	{
		// free() empties the collections but keeps them, so the adapter can be filled again.
		// clearMem() afterwards nulls them.
		universe = null;
		userName = null;
		securityContext = null;
		securityData = null;
		limitedRecNum = -1;
		locale = null;
		dataService = null;
		catalogKey = null;

		dynamicQueryInfo = null;

		if(usedDynamicQueryInfos != null)
		{
			if(!usedDynamicQueryInfos.isEmpty())
			{
				for(DynamicQueryInfo temp:(Collection<DynamicQueryInfo>)usedDynamicQueryInfos.values())
					temp.clearMem();
				usedDynamicQueryInfos.clear();
			}
			usedDynamicQueryInfos = null;
		}

		paramListAuto = true;
		importParamValuesClass = null;

		// Nested lists and maps held as values are emptied in place, including lists stored
		// without a copy by setters such as setDataSetName.
		Object[] objs = new Object[] {subParameterAdapters, allViews, rptViewParams,
				paramsWithoutDataSource, allParams, dataSetNames, queryNames, dataSetParams,
				queryParams, subRptParamInfos, groupParamQueries, availableGroupFields,
				paramBuff, oriBuff, initializedParams, extParams};
		for(int i = 0; i < objs.length; i++)
			clearObject(objs[i]);
	}

	public void clearMem()
	{
		free();
		// After clearMem the collections are null, and most methods of this adapter can no longer
		// be used.
		allViews = null;
		rptViewParams = null;
		paramsWithoutDataSource = null;
		allParams = null;
		dataSetNames = null;
		queryNames = null;
		dataSetParams = null;
		queryParams = null;
		subRptParamInfos = null;
		groupParamQueries = null;
		availableGroupFields = null;
		paramBuff = null;
		oriBuff = null;
		initializedParams = null;
		extParams = null;
	}

	private ArrayList copyList(List list)
	{
		ArrayList ret = null;
		if(list != null)
			ret = new ArrayList(list);
		return ret;
	}

	private HashMap copyMap(Map map)
	{
		HashMap ret = null;
		if(map != null)
		{
			ret = new HashMap();
			if(!map.isEmpty())
			{
				for(Object key:map.keySet())
					ret.put(key, deepCopy(map.get(key)));
			}
		}
		return ret;
	}

	private Object deepCopy(Object obj)
	{
		// Only lists and maps are copied. A copied list gets new storage but shares its elements.
		Object ret = obj;
		if(obj != null)
		{
			if(obj instanceof List)
				ret = copyList((List)obj);
			else if(obj instanceof Map)
				ret = copyMap((Map)obj);
		}
		return ret;
	}

	//return a new ParameterAdapter
	public ParameterAdapter cloneIt()
	{
		// The clone shares the universe, security objects, data service and catalog key, while
		// dynamic query infos are cloned. Sub parameter adapters are not carried over.
		ParameterAdapter ret = new ParameterAdapter((KeyReportView[])allViews.toArray(new KeyReportView[0]));
		ret.universe = universe;
		ret.userName = userName;
		ret.securityContext = securityContext;
		ret.securityData = securityData;
		ret.limitedRecNum = limitedRecNum;
		ret.locale = locale;
		ret.dataService = dataService;
		ret.catalogKey = catalogKey;
		if(dynamicQueryInfo != null)
			ret.dynamicQueryInfo = dynamicQueryInfo.cloneIt();

		if(usedDynamicQueryInfos != null)
		{
			ret.usedDynamicQueryInfos = new Hashtable();
			if(!usedDynamicQueryInfos.isEmpty())
			{
				String name;
				for(Object key:usedDynamicQueryInfos.keySet())
				{
					name = (String)key;
					DynamicQueryInfo dqi = (DynamicQueryInfo)usedDynamicQueryInfos.get(name);
					ret.usedDynamicQueryInfos.put(name, dqi.cloneIt());
				}
			}
		}

		ret.paramListAuto = paramListAuto;
		ret.importParamValuesClass = importParamValuesClass;
		// copyMap copies nested maps and lists, but other values such as SubRptParamInfo are
		// shared.
		ret.rptViewParams = (HashMap)copyMap(rptViewParams);
		ret.paramsWithoutDataSource = (HashMap)copyMap(paramsWithoutDataSource);
		ret.allParams = (HashMap)copyMap(allParams);
		ret.dataSetNames = (HashMap)copyMap(dataSetNames);
		ret.queryNames = (HashMap)copyMap(queryNames);
		ret.dataSetParams = (HashMap)copyMap(dataSetParams);
		ret.queryParams = (HashMap)copyMap(queryParams);
		ret.subRptParamInfos = (HashMap)copyMap(subRptParamInfos);
		ret.groupParamQueries = (HashMap)copyMap(groupParamQueries);
		ret.availableGroupFields = (HashMap)copyMap(availableGroupFields);
		// Hashtable.clone is shallow: the tables are separate, but both adapters share the same
		// ParamDesc objects.
		ret.paramBuff = paramBuff == null ? null : (Hashtable)paramBuff.clone();
		ret.oriBuff = oriBuff == null ? null : (Hashtable)oriBuff.clone();
		ret.initializedParams = initializedParams == null ? null : (Hashtable)initializedParams.clone();
		ret.extParams = (HashMap)copyMap(extParams);

		return ret;
	}

	/*
	 * KeyImportParamValues is used to cache the returning values of implemented
	 * ImportParamValues class until those parameters which using the cache are
	 * all processed.
	 */
	protected class KeyImportParamValues
	{
		private String className;
		private ArrayList paramNames = null;

		/**
		 * @param className name of class that implements the ImportParamValues
		 * @param paramNames will be sorted first.
		 */
		private KeyImportParamValues(String className, String[] paramNames)
		{
			this.className = className;
			// The names are sorted so the key ignores order. ("C", [B, A]) equals ("C", [A, B]),
			// and both hash the same.
			if(paramNames != null && paramNames.length > 0)
			{
			    this.paramNames = new ArrayList(Arrays.asList(paramNames));
				Collections.sort(this.paramNames);
			}
		}

		public boolean equals(Object obj)
		{

			if(obj == this)
				return true;
			if(!(obj instanceof KeyImportParamValues))
				return false;

			KeyImportParamValues kipv = (KeyImportParamValues)obj;

			// Two keys are equal when the class names and the sorted name lists are equal, with
			// null matching only null.
			return (className == null ? kipv.className == null : className.equals(kipv.className)) &&
				(paramNames == null ? kipv.paramNames == null : paramNames.equals(kipv.paramNames));
		}

		public int hashCode()
		{
			// Built from the same two fields that equals compares, so equal keys always hash alike
			// when used in a HashMap.
			return 31 * (className == null ? 0 : className.hashCode()) +
				(paramNames == null ? 0 : paramNames.hashCode());
		}

		public String toString()
		{
			StringBuffer sb = new StringBuffer();
			sb.append("className: ").append(className);
			sb.append(" alParamName: ").append(paramNames);
			return sb.toString();
		}
	}
}

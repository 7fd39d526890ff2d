/*
 * Collects the parameters of a report set. For each chosen report it gathers parameter descriptors
 * from data containers, query definitions, parsed query text and mapping names into the shared
 * paramBuff (upper-case name to ParamDesc). Alongside, reportParams keeps each report's own list
 * and paramToReports the reverse map. init reads the ParameterEnvInfo and then runs initParamBuff:
 * initParameters collects and marks column types, extra BL nodes add more parameters,
 * importParamValues loads values, and each report's list is finally ordered. update builds a
 * second instance from the same inputs and merges its tables into this one.
 */
package jet.rptservice.impl;

import com.mirevo.util.JRLog;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.parameter.definition.BindColumn;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.RptSetInfoFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.DataSetFullInfo;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.tools.IParseParametersForQuery;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.universe.tools.UniverseTools;
import jet.util.HashVector;
import jet.util.ImportParamValues;

/**
 * Relies on fields it assigns but does not declare (info, unv, paramBuff, runtimeEnv, ds,
 * catalogKey) and on inherited helpers such as getNestedRelatedParams, sortByOrder and
 * initParamRuntime.
 */
public class ReportSetParameterEnvImpl extends ParameterEnvImpl implements ReportSetParameterEnv
{
	private JetRptReportSet reportSet;
	private RptSetFullInfo rptSetFullInfo;
	private RptSetDirectInfo rptSetDirInfo;
	/**
	 * Taken from the info, or every report of the set when the info gives none; getParameters and
	 * getReportParameters walk exactly these names.
	 */
	private String[] reportNames;
	private Hashtable reportParams = new Hashtable();// report name -> Vector of ParamDesc
	private Hashtable paramToReports = new Hashtable();// parameter name -> Vector of report names
	/**
	 * Union of the group parameters of all chosen reports, rebuilt on each collectAllGroupParams
	 * call; markParameterColumns tests membership against it.
	 */
	private Vector groupParams;
	/**
	 * Filled by sortParameters; initParamValues walks parameters in this order rather than hash
	 * order.
	 */
	private Vector sortedParamNames = new Vector();// all parameter names, sorted
	/**
	 * Parameter order taken from the report set logic and passed to sortByOrder whenever a
	 * report's list is reordered.
	 */
	private Vector sortParams;
	private boolean loadValues;

	/**
	 * Parameter name to String[] of query names whose containers group on that parameter; only
	 * names not already present are looked up, and clear() empties it.
	 */
	private HashMap queryNamesByParam = new HashMap();
	
	/**
	 * The two values given to a binding parameter; index 0 is used as the default, so ascending is
	 * preselected.
	 */
	private static String[] sortOrders = {"ASCENDING","DESCENDING"};
	/**
	 * Public entry point; builds the whole environment at construction, so any failure surfaces as
	 * a JRScheduleException from the constructor.
	 */
	public ReportSetParameterEnvImpl(ParameterEnvInfo info) throws JRScheduleException
	{
		this.info = info;
		init(true);
	}
	
	/**
	 * Package-private variant used by update() to build a throwaway environment whose tables are
	 * merged into this one.
	 */
	ReportSetParameterEnvImpl(ParameterEnvInfo info, boolean loadValues) throws JRScheduleException
	{
		this.info = info;
		init(loadValues);
	}

	/**
	 * Rebuilds everything from the stored info; getAllParameters(true) reaches this path.
	 */
	@Override
	protected void init() throws JRScheduleException
	{
		init(true);
	}
	
	/**
	 * Reads all inputs before initParamBuff runs, because that step needs the universe, runtime
	 * environment, full info, report names and sort order to be set.
	 */
	protected void init(boolean loadValues) throws JRScheduleException
	{
		unv = info.getUnv();
		// The cast makes a ReportSetParameterEnvInfo a requirement; any other ParameterEnvInfo
		// fails here with ClassCastException.
		rptSetDirInfo = ((ReportSetParameterEnvInfo)info).getRptSetDirInfo();
		if(JRLog.isTrace(6))
			JRLog.trace(6, "rptSetDirInfo:"+rptSetDirInfo);
		rptSetFullInfo = ((ReportSetParameterEnvInfo)info).getRptSetInfo();
		if(JRLog.isTrace(6))
			JRLog.trace(6, "rptSetInfo:"+rptSetFullInfo);
		runtimeEnv = info.getRuntimeEnv();
		ds = info.getDs();
        catalogKey = info.getCatalogKey();
		reportNames = ((ReportSetParameterEnvInfo)info).getRpts();
        this.loadValues = loadValues;
		
		// When the info carries direct info, the full info is rebuilt from it against the universe
		// and replaces the one the info supplied.
		if(rptSetDirInfo != null){
			this.rptSetFullInfo = RptSetInfoFactory.createRptSetFullInfo(rptSetDirInfo,unv);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "ParameterEnv init(), end of createRptSetFullInfo:"+rptSetFullInfo);
		}
		
		reportSet = rptSetFullInfo.getReportSet();
		
		// A null or empty list means every report of the set, so later loops never run over an
		// empty name array by this route.
		if(reportNames == null || reportNames.length == 0)
			reportNames = rptSetFullInfo.getReportNames();
		
		// Computed before initParamBuff because its last step orders each report's list with it.
		sortParams = (Vector) ObjectLogicFactory.getReportSetLogic().getSortParameters(reportSet, null);
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ParameterEnv Params order: " + sortParams);

		// this method will initParamBuff by first import generate parameter info to paramBuff, and then 
		// import paramBuff parameter values by call importParamValues
		initParamBuff(reportNames);
	}

	/**
	 * called by initParameters()
	 * @param rpts
	 */
	private void collectAllGroupParams(String[] rpts)
	{
		// Union in order of first appearance; for example report A grouping on [X, Y] and report B
		// on [Y, Z] give [X, Y, Z].
		groupParams = new Vector();
		String curRpt = null;
		Vector allGroupParams = null; 
		for (int i=0;i<rpts.length;i++)
		{
			curRpt = rpts[i];
			
			allGroupParams = rptSetFullInfo.getReportFullInfo(curRpt).getAllGroupParams();
			if(allGroupParams != null){
				for (int j=0;j<allGroupParams.size();j++){
					if(!groupParams.contains(allGroupParams.get(j))){
						groupParams.add(allGroupParams.get(j));
					}
				}
			}
		}
		
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ParameterEnv.initAllGroupParams(): " + groupParams);
	}

	/**
	 * Records that a report uses a parameter, skipping repeats. putParameter reads this map to add
	 * bindings and imports to every report using a parameter, so references must be recorded
	 * before putReferencedParameters runs.
	 */
	private void addReportReference(String paramName, String report){
		Vector reportVector = (Vector)paramToReports.get(paramName);
		if(reportVector == null){
			reportVector = new Vector();
			paramToReports.put(paramName, reportVector);
		}
		
		if(!reportVector.contains(report)){
			reportVector.add(report);
		}
	}
	
	/**
	 * called by addParamsOfReport(String report)
	 * @param rdi
	 * @param rpfi
	 * @return parameter name -> data source name, or null if rdi is null
	 */
	private Hashtable getReferredParams(ReportDirectInfo rdi, ReportFullInfo rpfi)
	{
		// Merges the parameter buffers of all data containers of one report; when two containers
		// name the same key, the first container's data source is kept.
		if (rdi == null)
			return null;
		
		String dcNames[] = rdi.getAllDataContainerName();
		DataContainerFullInfo dcfi = null;
		Hashtable paramBuf = null;
		Hashtable pds = new Hashtable();
		if (dcNames != null)
		{
			for (int i=0; i < dcNames.length; i++)
			{
				dcfi = rpfi.getContainerFullInfo(dcNames[i]);
				paramBuf = dcfi.getParamBuff();
				if(paramBuf != null)
				{// find the dependent parameters and push into referred parameter hash map.
					for (Iterator iter = paramBuf.keySet().iterator(); iter.hasNext(); )
					{
						String key = (String) (iter.next());
						if (pds.get(key) == null)
							pds.put(key, ((ParamDesc)(paramBuf.get(key))).getDataSource());
					}
				}
			}
		}
		
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ParameterEnv.getTemplateParameters(): " + pds);
        return pds;
	}
		
	/**
	 * called by init(boolean loadValues)
	 * @param rpts
	 * @throws JRScheduleException
	 * @description
	 * 		Init the paramBuff with the parameters of the reports and the extra 
	 * 	parameters, import their values and order the parameters of each report. 
	 */
	protected void initParamBuff(String rpts[]) throws JRScheduleException
	{
		// Clears the per-report lists and reuses paramBuff when present, so a repeated call starts
		// from empty tables while other holders of the same paramBuff object see the refresh.
		reportParams.clear();
		
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ParameterEnv.initPramBuff("+Tools.toString(rpts) + ")");

		if (paramBuff == null)
			paramBuff = new Hashtable();
		else
			paramBuff.clear();

		// import parameters and extra parameters, sort parameters at the mean time
		initParameters(rpts);
		
		
		// Extra BL nodes are handled after initParameters, so markParameterColumns has already run
		// and does not set column types for parameters added only here.
		if(((ReportSetParameterEnvInfo)info).getBLNodes() != null){
			initExtraParams(((ReportSetParameterEnvInfo)info).getBLNodes());
		}

		// Values are imported before the final ordering so that the lists are sorted over
		// parameters that already carry their values.
		importParamValues(true);
		
		addReferedParameters(paramBuff, paramBuff);
		
		for (int j=0;j<rpts.length;j++)
		{
			// Each report's list is expanded with nested related parameters and then put into the
			// report set's sort order; the sorted vector replaces the unsorted one.
			reportParams.put(rpts[j], sortByOrder(getNestedRelatedParams((Vector)reportParams.get(rpts[j]), null, null), sortParams));
		}
		
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "End of ParameterEnv.initPramBuff("+
				Tools.toString(rpts) + "): " + reportParams);
			JRLog.trace(6, "End of ParameterEnv.initPramBuff(), all param: " + paramBuff);
		}
	}

	@Override
	public Hashtable getReportParameters() throws JRScheduleException
	{
		// Returns a new table each call, but its vectors are the same objects held in
		// reportParams. Hashtable rejects null values, so every listed report needs an entry in
		// reportParams.
		Hashtable map = new Hashtable();// report name -> Vector of ParamDesc
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ParameterEnv.getReportParameters(" + Tools.toString(reportNames) + ")");
		}
		
		if(reportNames != null){
			Vector paramDescs = null;
			for (int i=0;i<reportNames.length;i++){
				map.put(reportNames[i], reportParams.get(reportNames[i]));
				
				paramDescs = (Vector) reportParams.get(reportNames[i]);
			}
		}
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of ParameterEnv.getReportParameters(" + Tools.toString(reportNames) + "): " + map);
		}
		
		return map;
	}
	
	/**
	 * For each external node whose element type is 7 or 4, looks up the resource its mapping name
	 * refers to in the node's data source and attaches what it finds to the node's bound report.
	 */
	private void initExtraParams(List extraBLNodes){
		BLNode blNode = null;
		String bindReport = null;
		ExternalBLNodeInfo bInfo = null;
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ReportSetParameterEnv.initExtraParams():" + extraBLNodes);
		
		for(int i=0; i< extraBLNodes.size(); i++){
			bInfo = (ExternalBLNodeInfo)extraBLNodes.get(i);
			bindReport = bInfo.getBindReport();
			blNode = bInfo.getBlNode();
			if(JRLog.isTrace(6))
				JRLog.trace(6, "ReportSetParameterEnv.initExtraParams():blNode=" + blNode + ", type is " + blNode.getElementType());
			if (blNode.getElementType() == 7 || blNode.getElementType() == 4){
				String mappingName = ((DataElementInfo)blNode).getRefMappingName();
				JetUResourceEntity resource = unv.getDatabase(bInfo.getDataSource()).getResourceByName(mappingName);
				if(JRLog.isTrace(6))
					JRLog.trace(6, "ReportSetParameterEnv.initExtraParams(): resource entity is " + resource);
				
				if(resource != null){
					// A parameter resource is added directly under its upper-case name.
					if(resource instanceof JetUParameter){
						Vector params = (Vector)reportParams.get(bindReport);
						if(params == null){
							params = new Vector();
							reportParams.put(bindReport, params);
						}
						ParamDesc paramDesc = null;
						String pidName = mappingName.toUpperCase();
						
						addReportReference(pidName, bindReport);
						
						if(JRLog.isTrace(6))
							JRLog.trace(6, "ReportSetParameterEnv.initExtraParams():find " + mappingName);
						
						// An existing descriptor is reused so that reports share one ParamDesc per
						// name, and the contains check keeps a report's list free of repeats.
						if(!paramBuff.containsKey(pidName)){
							paramDesc = UniverseTools.getParamDesc(pidName, unv, bInfo.getDataSource());
							if(JRLog.isTrace(6))
								JRLog.trace(6, "put parameter into parameter buffer: " + paramDesc);
							paramBuff.put(pidName,
										paramDesc);
							params.add(paramDesc);
						}else{
							if(!params.contains(paramBuff.get(pidName)))
								params.add(paramBuff.get(pidName));
						}
					}else if(resource instanceof JetUFormula){
						HashVector fmls = ReportTools.getRefUFmls(unv, bInfo.getDataSource(), (JetUFormula)resource);
						if(JRLog.isTrace(6))
							JRLog.trace(6, "ReportSetParameterEnv.initExtraParams(): resource entity is " + resource + ", refer fmls are " + fmls);
						Enumeration keys = null;
						JetUFormula refFml = null;
						Object fmlKey = null;
						Vector params = null;
						if (fmls != null)
						{
							keys = fmls.keys();
							for (; keys.hasMoreElements(); )
							{
								fmlKey = keys.nextElement();
								refFml = (JetUFormula)fmls.get(fmlKey);
								params = refFml.getRefParamFld();
								if(JRLog.isTrace(6))
									JRLog.trace(6, "ReportSetParameterEnv.initExtraParams():refFml is  " + refFml + ", refer params are " + params);
								
								if (params != null)
								{
									for(int j=0; j< params.size(); j++)
									{
										Vector params1 = (Vector)reportParams.get(bindReport);
										if(params1== null){
											params1 = new Vector();
											reportParams.put(bindReport, params1);
										}
										ParamDesc paramDesc = null;
										String pidName = ((String)params.get(j)).toUpperCase();
										
										addReportReference(pidName, bindReport);
										
										if(!paramBuff.containsKey(pidName)){
											paramDesc = UniverseTools.getParamDesc(pidName, unv, bInfo.getDataSource());
											if(JRLog.isTrace(6))
												JRLog.trace(6, "put parameter into parameter buffer: " + paramDesc);
											paramBuff.put(pidName,
														paramDesc);
											
											params1.add(paramDesc);
										}else{
											if(!params1.contains(paramBuff.get(pidName)))
												params1.add(paramBuff.get(pidName));
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Gathers a report's parameters from four sources in turn: container parameter buffers, query
	 * parameter names from the full info, names parsed from each used query, and mapping names of
	 * kind 1. Each goes through the same reuse-or-create step against paramBuff.
	 */
	private void addParamsOfReport(String report) throws JRScheduleException{
		//get parameters
		Hashtable referredParams = getReferredParams(rptSetFullInfo.getReportDirectInfo(report),
				rptSetFullInfo.getReportFullInfo(report));

		// The report's list is created here only when container parameters exist; the data set
		// loop below creates it in any case.
		if(referredParams != null && !referredParams.isEmpty()){
			Vector params = (Vector)reportParams.get(report);
			if(params == null){
				params = new Vector();
				reportParams.put(report, params);
			}

			String pidName = null;
			ParamDesc paramDesc = null;
			for (Enumeration iter = referredParams.keys(); iter.hasMoreElements(); ){
				pidName = ((String) iter.nextElement()).toUpperCase();
				addReportReference(pidName, report);
				if(!paramBuff.containsKey(pidName)){
					paramDesc = UniverseTools.getParamDesc(pidName, 
									unv,
									(String)referredParams.get(pidName));
					if(JRLog.isTrace(6))
						JRLog.trace(6, "put parameter into parameter buffer: " + paramDesc);
					paramBuff.put(pidName,
								paramDesc);
					
					params.add(paramDesc);
				}else{
					if(!params.contains(paramBuff.get(pidName)))
						params.add(paramBuff.get(pidName));
				}
			}
		}

		
		
		//get parameter hidden in query fields
		IParseParametersForQuery paramParser = null;
		JetUQueriable queriable = null;
		DataSetFullInfo dsi = null;
		String sql = null;
		String whereName = null;
		
        String[] dataSetNames = rptSetFullInfo.getUsedDataSetNames(new String[]{report});
        
        for(int i=0;i<dataSetNames.length;i++){
        	dsi = rptSetFullInfo.getDataSetInfo(dataSetNames[i]);
        	
        	if(dsi != null){
        		String[] queryParamNames = rptSetFullInfo.getQueryParamNames(dsi.getDataSourceName(), dsi.getQueryName());
        		
                String[] queryParams = null;

                // When no queriable exists, queryParams stays null and only the declared query
                // parameter names and mapping names apply for that data set.
                queriable = unv.getQueriableByResourceName(dsi.getDataSourceName(), dsi.getQueryName());
        		if(queriable != null){
                    sql = null;
                    whereName = null;
                    try{
	            		 paramParser =
	                     ParseParametersForQueryFactory.CreateParseParametersForQuery(unv,
	                    		 dsi.getDataSourceName(), dsi.getQueryName());
                    }catch(Exception ex){
						// Failure to build a parser is reported with the query's name, aborting
						// initialization.
						throw new JRScheduleException(220018, new String[] {dsi.getQueryName()}, ex);
					}
                    
                    if (paramParser != null){
                    	JRLog.trace(6, "sql query.");
                    	sql = runtimeEnv.getWherePortion(dsi.getDataSourceName(), dsi.getQueryName());
                        whereName = runtimeEnv.getWhereName(dsi.getDataSourceName(), dsi.getQueryName());
                        
                        try
                        {
                        	if (queriable instanceof JetUQuery)
                        	{
	                            // A named where portion from the runtime environment takes
	                            // precedence over the where text; other queriable types list their
	                            // parameters themselves.
	                            if (whereName != null){
	                                queryParams = 
	                                    paramParser.getParameterNamesInSqlQueryByWherePortionName(whereName, null);
	                            }else
	                            	queryParams = 
	                                paramParser.getParameterNamesInSqlQueryByWherePortionString(sql, null);
                        	}else
                        		queryParams =
                        			paramParser.getParameterNamesInQuery();
                        }catch (Exception e){
                        	throw new JRScheduleException(220018, new String[] {dsi.getQueryName()}, e);
                        }
                    }
                }
                
        		// The list is created even when this data set yields no names, so each report that
        		// has a data set ends with an entry.
        		Vector params = (Vector)reportParams.get(report);
				if(params == null){
					params = new Vector();
					reportParams.put(report, params);
				}

				if(queryParamNames != null){
					for(int j=0;j<queryParamNames.length;j++){
						addReportReference(queryParamNames[j], report);
						// Unlike the container and parsed names, these names and the mapping names
						// below are used as given, without upper-casing, so they match existing
						// keys only when already upper case.
						if(!paramBuff.containsKey(queryParamNames[j])){
							ParamDesc paramDesc = UniverseTools.getParamDesc(queryParamNames[j], 
											unv,
											dsi.getDataSourceName());
							
							paramBuff.put(queryParamNames[j],
										paramDesc);
							
							params.add(paramDesc);
						}else{
							if(!params.contains(paramBuff.get(queryParamNames[j])))
								params.add(paramBuff.get(queryParamNames[j]));
						}
					}
				}
				
				// also put the parameters used by the query
				if(queryParams != null){
					String pidName = null;
					for (int j=0; j<queryParams.length; ++j){
	            		pidName = queryParams[j].toUpperCase();
	            		addReportReference(pidName, report);
	            		if(!paramBuff.containsKey(pidName)){
	            			ParamDesc paramDesc = UniverseTools.getParamDesc(pidName, 
											unv,
											dsi.getDataSourceName());
	            			paramBuff.put(pidName,
											paramDesc);
	            			
	            			params.add(paramDesc);
						}else{
							if(!params.contains(paramBuff.get(pidName)))
								params.add(paramBuff.get(pidName));
						}
	            	}
				}
				
				String[] names = dsi.getMappingNames(1);
				
				if(names != null){
					for(int j=0;j<names.length;j++){
						addReportReference(names[j], report);
						if(!paramBuff.containsKey(names[j])){
							ParamDesc paramDesc = UniverseTools.getParamDesc(names[j], unv, dsi.getDataSourceName());						
							paramBuff.put(names[j],
									paramDesc);
							
							params.add(paramDesc);
						}else{
							if(!params.contains(paramBuff.get(names[j])))
								params.add(paramBuff.get(names[j]));
						}
					}
				}
        	}
        }
	}

	/**
	 * called by initParameters(String[] rpts)
	 * @param paramBuf
	 * @description
	 * 		Mark columns parameters and bindings(all sort order parameters) 
	 * 	and pseudo column parameters.
	 */
	private void markParameterColumns(Hashtable paramBuf) throws JRScheduleException
	{
		// Group parameters get column type 1. The binding of a group parameter that is not a group
		// parameter itself gets 5, the value initSortOrderParameter requires, and with it the
		// ascending/descending values. A parameter still at 0 that has a bind column gets 4. The
		// binding is read from paramBuff, where putReferencedParameters puts it when it can be
		// found; a binding that is not there is left alone.
		ParamDesc pd = null;
		String pidName = null;
		for (Iterator iter = paramBuf.keySet().iterator(); iter.hasNext(); )
		{
			pidName = ((String) iter.next());
			pd = (ParamDesc)paramBuf.get(pidName);
			
			// Iterates the union of report lists returned by getParameters, yet binding
			// descriptors are read from paramBuff, so a binding that is on no report's list can
			// still become 5.
			if (groupParams.contains(pidName)){	// at lease the 'group' parameter is a column
				pd.setBeColumn(1);
				
				String bindName = pd.getBinding();
				if (bindName != null && bindName.length() > 0){
					bindName = bindName.toUpperCase();
					if (!groupParams.contains(bindName) && paramBuff.get(bindName) != null){
						ParamDesc bindPd = (ParamDesc)paramBuff.get(bindName);
						bindPd.setBeColumn(5);
						try{
							this.initSortOrderParameter(bindPd, runtimeEnv.getLocale());
						}catch(InvalidParameterException ex){
							throw new JRScheduleException(220057, new String[] {bindName}, ex);
						}
					}
				}
			}
			// Iteration order does not change the end result: a binding first set to 4 here is
			// later overwritten with 5 by its group parameter, and one already at 5 is skipped by
			// this test.
			if(pd.getBeColumn() == 0 && isBindColumn(pd)){
				pd.setBeColumn(4);
			}
		}
	}
	
	/**
	 * Names whose lookup returns null are not stored, so they are looked up again on a later call.
	 */
	private void collectQueryNames(String[] rpts, Hashtable paramBuf){
		String[] queryNames = null;
		
		for (Iterator iter = paramBuf.keySet().iterator(); iter.hasNext(); ){
			String pidName = ((String) iter.next());
			
			if(!queryNamesByParam.containsKey(pidName)){
				queryNames = getQueryNames(rpts, pidName);
				if(queryNames != null)
					queryNamesByParam.put(pidName, queryNames);
			}
		}
	}
	
	/**
	 * called by initParamBuff(String[] rpts)
	 * @description
	 *		collect the parameters of the reports, mark the parameters as 
	 * 	columns (call markParameterColumns) and get query names which contain 
	 * 	fields bound to the parameters (call collectQueryNames).
	 * @param rpts 
	 * @throws JRScheduleException
	 */
	public void initParameters(String[] rpts) throws JRScheduleException
	{
		// Order matters: collection, then pulling in bindings and imports, then name sorting,
		// group collection, column marking, query names and finally localized prompts.
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ParameterEnv.initParameters("+Tools.toString(rpts) + ") ");

		for (int i = 0; i < rpts.length; i++)
			addParamsOfReport(rpts[i]);

		// Source and destination are the same table; putReferencedParameters iterates a copy, so
		// additions made during the pass do not disturb it.
		putReferencedParameters(paramBuff, paramBuff);

		String param_names[] = (String[])paramBuff.keySet().toArray(new String[0]);

		// if no parameter, then no need to sort
		if(!paramBuff.isEmpty())
			sortParameterNames(param_names, paramBuff);
		
		// find group field
		collectAllGroupParams(rpts);

		// mark column
		Hashtable paramBuf = getParameters(); //this include multi-reports
		markParameterColumns(paramBuf);
		
		collectQueryNames(rpts, paramBuf);

		if(runtimeEnv.getNLSParam() != null){
			ObjectLogicFactory.getNLSLogic().doParameterPromptNLS(runtimeEnv.getNLSParam(), paramBuff, new Hashtable());
		}
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of ParameterEnv.initParameters(): " + reportParams);
			JRLog.trace(6, "End of ParameterEnv.initParameters(), all param: " + paramBuff);
		}
	}

	/**
	 * Scans every container of every report and keeps, without repeats, the query name of each
	 * container whose group parameters contain pidName. A report whose direct info fails to parse
	 * is skipped. The local vector shadows the field of the same name.
	 */
	private String[] getQueryNames(String[] rpts, String pidName){
		Vector queryNamesByParam = new Vector();
		String[] queryNames = null;
		ReportDirectInfo rdi = null;
		ReportFullInfo rpfi = null;
		String[] dndNames = null;
		DataContainerFullInfo dcfi = null;
		Vector gi = null;
		String qName = null;
		
		for (int i= 0; i < rpts.length; i++)
		{
			rdi = null;
			
			try{
				rdi = rptSetFullInfo.getReportDirectInfo(rpts[i]);
			}catch(JRTemplateParseException e){
			}
			
			rpfi = rptSetFullInfo.getReportFullInfo(rpts[i]);
			
			if(rdi != null){
				dndNames = rdi.getAllDataContainerName();
				if(dndNames != null){
					for(int j=0;j<dndNames.length;j++){
						dcfi = rpfi.getContainerFullInfo(dndNames[j]);
						if(dcfi != null){
							gi = dcfi.getGroupParams();
							if(gi != null && gi.contains(pidName)){
								qName = rdi.getContainerDirectInfo(dcfi.getInstName()).getQueryName();
								if(!queryNamesByParam.contains(qName)){
									queryNamesByParam.addElement(qName);
								}
							}
						}
					}
				}
			}
		}
		
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ParameterEnv.getQueryNames(): paramName="+pidName+", "+queryNamesByParam);
		
		// Null rather than an empty array, which collectQueryNames and getGroupFields both treat
		// as no queries.
		if(queryNamesByParam.isEmpty())
			return null;
		
		queryNames = new String[queryNamesByParam.size()];
		queryNamesByParam.toArray(queryNames);
		
		return queryNames;
	}
	
	/**
	 * retrieve the parameters in the paramBuff and sort.
	 * @see ParameterSortor
	 */
	private void sortParameters()
	{
		// Cleared before the emptiness check, so an empty paramBuff leaves no stale order behind.
		sortedParamNames.clear();

		if(paramBuff == null || paramBuff.isEmpty())
            return;
		
		String keys[] = new String[paramBuff.size()];

		int i = 0;
		for(Iterator iterator = paramBuff.keySet().iterator();iterator.hasNext();)
            keys[i++] = (String)iterator.next();

		// ParameterSortor receives the descriptors as well as the names, so the order is computed
		// from their content, not from the names alone.
		ParameterSortor psSortTool = new ParameterSortor(keys, paramBuff);
        String sortedKeys[] = psSortTool.sort();
		for(int k = 0; k < sortedKeys.length; k++)
        {
			sortedParamNames.addElement(sortedKeys[k]);
        }

		if(JRLog.isTrace(6))
        {
			JRLog.trace(6, "ParameterEnv.sortParameters(), result: " + Tools.toString(sortedParamNames));
        }
	}
	
	/**
	 * init a bindings parameter by setting the sort order values and 
	 * the default index. 
	 * @param pd
	 * @param language
	 * @return false if pd is not a bindings parameter
	 * @throws InvalidParameterException
	 */
	private boolean initSortOrderParameter(ParamDesc pd, Locale language) throws InvalidParameterException{
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ParameterEnv.initSortOrderParameter()..., pd: " + pd);
		}
		
		if(pd.getBeColumn() != 5){
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "pd.getBeColumn(): " + pd.getBeColumn());
				JRLog.trace(6, "End of ParameterEnv.initSortOrderParameter(), not sort order parameter, return false!");
			}
			
			return false;
		}
		
		// set the "Ascending, Descending prompts"
		Vector vNames = new Vector();
		for(int i = 0; i < sortOrders.length; i++)
		{
			vNames.addElement(sortOrders[i]);
		}
		pd.setValues(vNames,language);
		
		applyDefaultIndex(pd, 0);
		
		return true;
	}

	/**
	 * Leaves the default alone for a multi-value parameter whose values are all selected, so that
	 * selection is not narrowed to one entry.
	 */
	private void applyDefaultIndex(ParamDesc pd, int indexValue){
		if(!(pd.isMultipleValue() && pd.isAllSelected())){
			pd.setDefaultIndex(indexValue);
		}
	}
	
	/**
	 * Put referenced parameters.
	 * @param dest
	 * @param src
	 * @return
	 */
	private boolean putReferencedParameters(Hashtable dest, Hashtable src){
        if(JRLog.isTrace(6)){
			JRLog.trace(6, "ParameterEnv.putReferencedParameters()..., dest: " + dest + " src: " + src);
        }
		
		boolean got = true;
		
		if(src != null && !src.isEmpty())
		{
			Iterator it = new Hashtable(src).values().iterator();
			
			for(;it.hasNext();)
			{
				ParamDesc pd = (ParamDesc)it.next();
				
				got = putParameter(dest, pd) && got;
			}
		}
		
        if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of ParameterEnv.putReferencedParameters()..., return: " + got);
        }
        
		return got;
	}

	/**
	 * Adds pd under its upper-case name if absent, then pulls in its binding, the parameters it
	 * imports and the parameters of its bind-column query. Each lookup tries pd's data source
	 * first and then the whole universe; a name found nowhere makes the result false.
	 */
	private boolean putParameter(Hashtable dest, ParamDesc pd){
        if(JRLog.isTrace(6)){
			JRLog.trace(6, "ParameterEnv.putParameter()..., dest: " + dest + " pd: " + pd);
        }
        
        String pidName = pd.getName().toUpperCase();
        
        if(!dest.containsKey(pidName)) // "PD" doesn't exist 
		{
            if(JRLog.isTrace(6)){
				JRLog.trace(6, "put referenced parameter: " + pd);
            }
			// An existing entry is kept, so the first descriptor stored under a name stays the
			// shared one.
			dest.put(pidName, pd);
		}

		String dataSourceName = pd.getDataSource();
		
			boolean got = true;
			String bname = pd.getBinding();
			if(bname != null && !"".equals(bname)) // add binding
            {
                bname = bname.toUpperCase();
                
                if (!dest.containsKey(bname))
                {
                	ParamDesc pd1 = UniverseTools.getParamDesc(bname, unv, dataSourceName);
                	if(pd1 == null){
                		pd1 = UniverseTools.getParamDesc(bname, unv);
                	}
                	
                	if (pd1 == null)
                	{
                		got = false;
                		if(JRLog.isTrace(5))
                			JRLog.trace(5, "parameter: " + bname + " don't exist!");
                	}
                	else
                	{
                        // The binding is added but, unlike imports, not passed through
                        // putParameter again, so the binding's own bindings and imports are not
                        // followed here.
                        dest.put(bname, pd1);
                        
                        // add the binding parameter to every report that references pd
						Vector rts = (Vector) paramToReports.get(pidName);
						Vector ps;
						// Reports are added only when pidName has an entry in paramToReports.
						for(int i=0;rts != null && i<rts.size();i++){
							ps = ((Vector)reportParams.get(rts.get(i)));
							
								ps.add(pd1);
						}
                	}

                }
            }

			// put the parameters imported by "pd".
			Vector dependents = pd.getImportParams();
			String depentName = null;
			if (dependents != null && !dependents.isEmpty())
			{
				for (int d = 0; d < dependents.size(); d++)
				{
					depentName = ((String) dependents.elementAt(d)).toUpperCase();
					
					if(!dest.containsKey(depentName)){
						ParamDesc dpd = UniverseTools.getParamDesc(depentName, unv, dataSourceName);
	                	if(dpd == null){
	                		dpd = UniverseTools.getParamDesc(depentName, unv);
	                	}
	    			
						if (dpd == null){
							got = false;
			                if(JRLog.isTrace(5)){
								JRLog.trace(5, "parameter: " + depentName + " don't exist!");
			                }
						} else{
							got = putParameter(dest, dpd) && got;
							
							// add the imported parameter to every report that references pd
							Vector rts = (Vector) paramToReports.get(pidName);
							Vector ps;
							for(int i=0;rts != null && i<rts.size();i++){
								ps = ((Vector)reportParams.get(rts.get(i)));
								
									ps.add(dpd);
							}
						}
					}
				}
			}

			// Only bind type 0 is followed; failures to read that query's parameter names are
			// traced at level 5 and treated as none.
			BindColumn bindColumn = pd.getDefinition().getBindColumn();
			if(bindColumn != null && bindColumn.getBindType() == 0)
            {
				String qname = bindColumn.getQueryName();
				String fields[] = null;
				try
                {
					fields = getQueryParameterNames(pd.getDataSource(), qname, null, null);
                }catch(JRScheduleException je)
                {
                	JRLog.trace(5, je);
                }
				
				if (fields != null && fields.length > 0)
                {
					for(int x = 0; x < fields.length; x++)
                    {
                        // The presence test uses the upper-case name; the lookup uses the name as
                        // given, and the recursive putParameter stores it upper-cased.
                        if (!dest.containsKey(fields[x].toUpperCase()))
                        {
                        	ParamDesc fpd = UniverseTools.getParamDesc(fields[x], unv, pd.getDataSource());
                        	if(fpd == null){
                        		fpd = UniverseTools.getParamDesc(fields[x], unv);
                        	}
                        	
                        	if (fpd == null){
                        		got = false;
                        		if(JRLog.isTrace(5))
                        			JRLog.trace(5, "Get parameter bind of query parameter: " + pidName + " of " + qname + " don't exist!");
                        	}else{
								got = putParameter(dest, fpd) && got;
                        	}
                        }
                    }
				}
			}
		
        if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of ParameterEnv.putParameter()..., return: " + got);
        }
        
		return got;
	}

	@Override
	public Hashtable getAllParameters() throws JRScheduleException
	{
		// Returns paramBuff itself, not a copy, so callers see later changes such as those from
		// update.
		return getAllParameters(false);
	}
	
	@Override
	public Hashtable getAllParameters(boolean isInit) throws JRScheduleException
	{
		// With isInit true the whole environment is rebuilt, including values, before the table is
		// returned.
		if(isInit)
			init();
		
		return paramBuff;
	}

	// collects the parameters of all reports of this reportset by their upper case names
	@Override
	public Hashtable getParameters() throws JRScheduleException
	{
		Hashtable allParamBuff = new Hashtable();
		Vector individualParams = null;
		// A name used by several reports maps to whichever descriptor the last report's list holds
		// under it.
		for (int i=0;i<reportNames.length;i++){
			individualParams = (Vector) reportParams.get(reportNames[i]);
			
			if(individualParams != null){
				for (int j=0;j<individualParams.size();j++){
					ParamDesc pd = (ParamDesc) individualParams.get(j);
					allParamBuff.put(pd.getName().toUpperCase(), pd);
				}
			}
		}
		
		return allParamBuff;
	}

	/**
	 * Snapshots the names first, orders them, optionally imports values from the report set's
	 * import class, fills group parameters with column names from their queries, and with
	 * beShowValues computes runtime values.
	 */
	private boolean importParamValues(boolean beShowValues) throws JRScheduleException
	{
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ParameterEnv.importParamValues()..., getShowValues: " + beShowValues);
		}
		
		boolean got = true;

		int k = 0;
		String param_names[] = new String[paramBuff.size()];
		// The loop body is empty; the update clause both reads the next key and stores it.
		for(Enumeration enumeration = paramBuff.keys(); enumeration.hasMoreElements(); param_names[k++] = (String)enumeration.nextElement());
		
		sortParameters();
		
		// The import class runs only when the report set's automatic list flag is off; all of its
		// reflective failures map to the same error code.
		if(!reportSet.paraListAuto.get())
        {
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "import values from user interface importParamValues.");
			}
			
			try{
				importValues(reportSet.importParamValues.get(), param_names);
			}catch(InvalidParameterException e){
				throw new JRScheduleException(220014, e);
			}catch(ClassNotFoundException e){
				throw new JRScheduleException(220014, e);
			}catch(InstantiationException e){
				throw new JRScheduleException(220014, e);
			}catch(IllegalAccessException e){
				throw new JRScheduleException(220014, e);
			}
        }

		if(JRLog.isTrace(6)){
			JRLog.trace(6, "set col names from list in main report...");
		}
		try{
			Vector colNames = null;
			// A name without query names gets null from getGroupFields, and setColumnValues
			// ignores null, so only group parameters with queries are changed.
			for (int i=0;i<param_names.length;i++){
				colNames = getGroupFields(param_names[i],
						(String[])queryNamesByParam.get(param_names[i]));
				
				if(JRLog.isTrace(6))
	            {
					JRLog.trace(6, "set col names from list in query. values: " + colNames);
	            }
				
				setColumnValues(colNames, new String[]{param_names[i]});
			}
		}catch(InvalidParameterException e){
			throw new JRScheduleException(220014, e);
		}
		
		if(beShowValues)
		{
			try
			{
				if(JRLog.isTrace(6))
                {
					JRLog.trace(6, "get show value...");
                }

				initParamValues();
			}catch(SQLException sqle){
				JRLog.trace(6, sqle);
				throw new JRScheduleException(220052, new String[] {sqle.getMessage()}, sqle);
			}catch(ClassNotFoundException e){
				JRLog.trace(6, e);
				throw new JRScheduleException(220014, e);
			}catch(InvalidParameterException e){
				JRLog.trace(6, e);
				throw new JRScheduleException(220014, e);
			}
		}

		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "End of ParameterEnv.importParamValues(): " + reportParams);
			JRLog.trace(6, "End of ParameterEnv.importParamValues(), all param: " + paramBuff);
		}
		
		return got;
	}
	
	private void initParamValues() throws SQLException, ClassNotFoundException, InvalidParameterException
	{
		ParamDesc pd = null;
		Hashtable paramBuf = paramBuff;
		
		// Walks the sorted names so runtime values are computed in sorted order; names absent from
		// paramBuff are skipped.
		for(int k = 0; k < (sortedParamNames.size()); k++)
		{
			pd = (ParamDesc)paramBuf.get(sortedParamNames.elementAt(k));
			if(pd == null) continue;
			
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "for parameter + " + pd.getName());
			}

            // pseudo column parameters get their runtime values
			if(pd.getBeColumn() == 4)
            {
				JRLog.trace(6, "PSEUDO");
				initParamRuntime(pd);
            }
		}

		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of ParameterEnv.initParamValue().");
		}
	}


	/**
	 * called by importParamValues()
	 * @param colNames
	 * @param param_names
	 * @throws InvalidParameterException 
	 */
	private void setColumnValues(Vector colNames, String[] param_names) throws InvalidParameterException{
		ParamDesc pd;
		if(colNames != null){
			int h = param_names.length;
			while(h-- > 0)
            {
				pd = (ParamDesc)paramBuff.get(param_names[h]);
				
				if(pd == null) continue;
				
				if (pd.getBeColumn() != 1)
					continue;
				
				try
                {
					String dvalue = pd.getDefaultValue();
					pd.setValues(colNames, null);
					int defaultIndex = colNames.indexOf(dvalue);
					if (defaultIndex == -1) // not found the default value
						defaultIndex = 0; // set the first to be current
					pd.setDefaultIndex(defaultIndex);
					pd.setBeColumn(2);
                }catch(InvalidParameterException ipe)
                {
					throw ipe;
                }
            }
        }
	}

	/**
	 * called by importParamValues(), returns the group fields available in all the queries
	 * @param paramName
	 * @param queryNames
	 * @return
	 */
	private Vector getGroupFields(String paramName, String[] queryNames)
	{
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ParameterEnv.getGroupFields()..., paramName: " + paramName + " queryNames: " + Tools.toVector(queryNames));
		}
		
		Vector result = null;
		
		if (queryNames == null){
			return null;
		}
		
		ParamDesc pd = (ParamDesc)paramBuff.get(paramName);
		
		if (pd == null)
		{
			JRLog.trace(6, "End of ParameterEnv.getGroupFields(), return null.");
			return null;
		}

		Vector avlGroupFields;
		
		for (int i = 0; i < queryNames.length; i++){
			if(queryNames[i] != null){
				avlGroupFields = getAvlGroupFields(pd.getDataSource(), queryNames[i]);
				
				if(result == null){
					// Copied because retainAll changes its receiver, and the cached vector must
					// stay intact for other parameters.
					result = (avlGroupFields == null) ? null : new Vector(avlGroupFields);
				}else{
					if(result.retainAll(avlGroupFields)){
						if(result.isEmpty())
							break;
					}
				}
			}
		}
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of ParameterEnv.getGroupFields(), return: " + result);
		}
		
		return result;
	}
	
	/**
	 * Group fields per data source and query, filled on first use and kept for the life of this
	 * instance.
	 */
	private Hashtable avlGroupFieldsCache = null;
	
	private Vector getAvlGroupFields(String dataSource, String queryResource){
		Vector avlGroupFields = null;
		if(avlGroupFieldsCache == null){
			avlGroupFieldsCache = new Hashtable();
		}
		
		KeyDataSourceQuery kdsq = new KeyDataSourceQuery(dataSource, queryResource);
		avlGroupFields = (Vector)avlGroupFieldsCache.get(kdsq);
		if(avlGroupFields == null){
			avlGroupFields = UniverseTools.getAvlGroupFields(unv, dataSource, queryResource);
			
			avlGroupFieldsCache.put(kdsq, avlGroupFields);
		}
		
		return avlGroupFields;
	}
	
	/**
	 * import parameter values for the parameters from the class which implement the interface. 
	 * @param iClazzName
	 * @param param_names
	 * @throws InvalidParameterException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 * @throws ClassNotFoundException 
	 */
	private void importValues(String iClazzName, String[] param_names) throws InvalidParameterException, ClassNotFoundException, InstantiationException, IllegalAccessException{
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ParameterEnv.importValues()..., clazz: " + iClazzName + " paramName: " + Tools.toString(param_names));
		}
		
		if(iClazzName != null && iClazzName.length() != 0 && param_names != null && param_names.length > 0)
		{
			Class iclz = Class.forName(iClazzName);
			
			ImportParamValues iImpl = (ImportParamValues)iclz.newInstance();
			
			Hashtable valueInfos = iImpl.promptValues(param_names);
			
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "get values: " + valueInfos);
			}
			
			if(valueInfos != null){
				Enumeration keys = valueInfos.keys();
				String tmpKey = null;
				ParamDesc tmpPd = null;
				Vector tmpValues = null;
				while(keys.hasMoreElements()){
					tmpKey = (String)keys.nextElement();
					
					tmpValues = (Vector)valueInfos.get(tmpKey);
					
					tmpPd = (ParamDesc)paramBuff.get(tmpKey);
					
					// skip binding parameters and parameters using the current date
					if(tmpPd.getBeColumn() == 5 || tmpPd.isUseCurrentDate() || tmpPd.isUseCurrentDateWhenBlank()) continue;
					
					boolean emptyValue = tmpValues.isEmpty();
					boolean canSetValues = true;
					if (tmpPd.isColumn())
					{
						if (emptyValue)
							canSetValues = false;
					}
					if (canSetValues)
					{
						// For column type 4 the entry is a list of lists: element 0 holds the
						// values, optional element 1 the shown values. Example: [[a, b], [A, B]]
						// shows A and B; [[a, b], [A]] shows a and b, since the sizes differ.
						if(tmpPd.getBeColumn() == 4 && !emptyValue){ // PSEUDO only accept the original values 
							try{
								Vector keeps = (Vector)tmpValues.elementAt(0);
								Vector showKeeps = null;
								if(tmpValues.size() > 1){
									showKeeps = (Vector)tmpValues.elementAt(1);
								}
								
								tmpPd.setValues(keeps, null);
								
								applyDefaultIndex(tmpPd, 0);
								
								// adjust displayed value
								if(showKeeps != null && keeps.size() == showKeeps.size())
									tmpPd.setShowValues(showKeeps);
								else
									tmpPd.setShowValues(keeps);
							}catch(ClassCastException e){
								// A differently shaped entry raises ClassCastException, reported
								// as an invalid parameter.
								throw new InvalidParameterException(e.getMessage());
							}
						}else{
							tmpPd.setValues(tmpValues, null);
							
							applyDefaultIndex(tmpPd, 0);
							
							// A group parameter given imported values becomes type 3, so
							// setColumnValues no longer overwrites them with column names.
							if(tmpPd.getBeColumn() == 1){
								tmpPd.setBeColumn(3);
							}
						}
					}
					if (!emptyValue)
					{
						applyDefaultIndex(tmpPd, 0);
					}
				}
			}
		}
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of ParameterEnv.importValues().");
		}
	}

	@Override
	protected ParamDesc[] processParametersTypeParams(String pName, String formula)
	{
		Vector params = null;
		
		Vector reports = (Vector) paramToReports.get(pName.toUpperCase());
		
		if(reports != null){
			for(int i=0;i<reports.size();i++)
		     {
				params = (Vector) reportParams.get(reports.get(i));
				params = sortByOrder(getNestedRelatedParams(params, pName, formula), sortParams);
				reportParams.put(reports.get(i), params);
				
				if(JRLog.isTrace(6))
					JRLog.trace(6, "ReportSetParamEnvImpl.processParametersTypeParams():report is " + reports.get(i) + ",params: " + params);
		     }
		}
		
		return (ParamDesc[])params.toArray(new ParamDesc[0]);
	}
	
	@Override
	public void clear()
	{
		// Drops all collected tables and the references to the universe, report set, full info and
		// runtime environment; paramBuff and the sort lists become null.
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ParameterEnv.clear()");
		
		paramBuff.clear();
		paramBuff = null;
		
		reportParams.clear();
		paramToReports.clear();
		groupParams = null;
		sortedParamNames = null;
		sortParams = null;
		queryNamesByParam.clear();
		
		unv = null;
		reportSet = null;
		rptSetFullInfo = null;
		rptSetDirInfo = null;
		
		runtimeEnv = null;
	}
	
	@Override
	public boolean update() throws JRScheduleException{
		boolean result = true;
		ReportSetParameterEnvInfo info = null;
		ReportSetParameterEnvImpl impl = null;
		Hashtable newParamBuff = null;
		Hashtable newRptParams = null;
		
		if(rptSetDirInfo != null){
			this.rptSetFullInfo = RptSetInfoFactory.createRptSetFullInfo(rptSetDirInfo,unv);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "ParameterEnv: update(), end of createRptSetFullInfo:"+rptSetFullInfo);
		}
		
		info = new ReportSetParameterEnvInfo(unv,
				rptSetFullInfo, null,
				reportNames,
				runtimeEnv,
				ds, catalogKey);
		
		impl = new ReportSetParameterEnvImpl(info, false);
		newParamBuff = impl.getAllParameters();
		newRptParams = impl.getReportParameters();
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ReportSetParamEnvImpl.update():newParamBuff= " + newParamBuff+",newRptParams= " + newRptParams);
		
		mergeParameters(newParamBuff, newRptParams);
		
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ReportSetParamEnvImpl.updated():updated paramBuff=" + paramBuff+",rptParams= " + reportParams);
		
		return result;
	}
	
	/**
	 * Merges the parameters of a freshly built environment into this one: 
	 * parameters that no longer exist are removed, changed ones are replaced, 
	 * new ones are added and the report parameters are rebuilt from paramBuff.
	 * @param newParamBuff
	 * @param newRptParams
	 */
	private void mergeParameters(Hashtable newParamBuff, Hashtable newRptParams){
		Enumeration keys = paramBuff.keys();
		String key = null;
		ParamDesc newParam = null;

		while(keys.hasMoreElements()){
			key = (String)keys.nextElement();
			newParam = (ParamDesc)newParamBuff.get(key);
			if(newParam == null){
				paramBuff.remove(key);
				continue;
			}
			replaceIfColumnTypeChanged(newParam, newParamBuff);
			// Removing matched names leaves only new names for the loop that follows.
			newParamBuff.remove(key);
		}
		keys = newParamBuff.keys();
		while(keys.hasMoreElements()){
			key = (String)keys.nextElement();
			newParam = (ParamDesc)newParamBuff.get(key);

			paramBuff.put(key.toUpperCase(), newParam);

		}
		keys = newRptParams.keys();
		Vector tmpNewRptParams;
		reportParams.clear();
		Vector tmpPds = null;
		while(keys.hasMoreElements()){
			Object key1 = keys.nextElement();
			tmpNewRptParams = (Vector)newRptParams.get(key1);
			tmpPds = new Vector();
			for(int i=0;i<tmpNewRptParams.size();i++){
				// Each entry is looked up by upper-case name in the merged paramBuff, not taken
				// from the new environment directly.
				tmpPds.add(paramBuff.get(((ParamDesc)tmpNewRptParams.get(i)).getName().toUpperCase()));
			}
			reportParams.put(key1, tmpPds);
		}
	}
	
	/**
	 * replaces the parameter in paramBuff by pd when their column type differs.
	 * @param pd
	 * @param newParamBuff
	 */
	private void replaceIfColumnTypeChanged(ParamDesc pd, Hashtable newParamBuff){
		String pdKey = pd.getName().toUpperCase();
		ParamDesc oldPd = (ParamDesc)paramBuff.get(pdKey);
		
		if(oldPd.getBeColumn() != pd.getBeColumn())
			paramBuff.put(pdKey, pd);
	}
	
	@Override
	public boolean update(ReportSetParameterEnvInfo info) throws JRScheduleException{
		boolean result = true;
		ReportSetParameterEnvImpl impl = null;
		Hashtable newParamBuff = null;
		Hashtable newRptParams = null;
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ParameterEnv: update( " + info + " )");
		}
		
		if(rptSetDirInfo != null){
			this.rptSetFullInfo = RptSetInfoFactory.createRptSetFullInfo(rptSetDirInfo,unv);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "ParameterEnv: update(), end of createRptSetFullInfo:"+rptSetFullInfo);
		}
		
		ReportSetParameterEnvInfo newInfo = 
			new ReportSetParameterEnvInfo(
								unv,
								rptSetFullInfo, null,
								reportNames,
								runtimeEnv,
								ds,
                                catalogKey);
		if (info.getBLNodes() != null)
			newInfo.setBLNodes(info.getBLNodes());
		
		impl = new ReportSetParameterEnvImpl(newInfo, false);
		newParamBuff = impl.getAllParameters();
		newRptParams = impl.getReportParameters();
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ReportSetParamEnvImpl.update():newParamBuff= " + newParamBuff+",newRptParams= " + newRptParams);
		
		mergeParameters(newParamBuff, newRptParams);
		
		if(JRLog.isTrace(6))
			JRLog.trace(6, "ReportSetParamEnvImpl.updated():updated paramBuff=" + paramBuff+",rptParams= " + reportParams);
		
		return result;
	}
}

package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.listener.DataSetListener;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.tools.UniverseTools;

/**
 * A report set engine is an object to execute a report set. It consists of a group of report engines corresponding to the reports contained in the report set.
 */
public class JRptSetEngine implements EngineListener
{  
    protected Hashtable htReportEngine = new Hashtable();//(key, rptName), (value, JRSReportEngine)

    //collect a report set related data, which include report set relational information, data set status.
    //All data collected by this object can be used by all the report engines.
    protected ReportSetCenter rptSetCenter = null;

    private String lastThreadException;

    private String unknownName = null;
    private String sysUserName = null;
    private Locale locale;

    protected JetRptReportSet rptSet;
    
    protected JetUUniverse universe;
    
    private String paramFile = null;
    private String paramValues = null;
    private Properties changeParamValues = null;

    protected JDataService dataService = null;
    private ParameterManager parameterManager = null;

    //to support on demand report
    private boolean onDemandReport = false;

    //set to true when the engine is asked to stop
    private boolean stopRequested = false;

    private Object lock = new Object();

	/**
	 * <p>
	 * Runs the specified data set.
	 * </p>
	 * 
	 * @param dataSetName the data set need to be ran. if the data set is hds data set, it will be ignored.
	 * @param refreshData if true the queries of the data set are initialized and run again.
	 */
	public void runDataSet(String dataSetName, boolean refreshData)  
	throws JRScheduleException
	{
		if(JRLog.isTrace(6)) 
		{
			JRLog.trace(6, "JRptSetEngine.runDataSet()..., " + "rptSetEngine: " + this
				+ " dataSetName: " + dataSetName +" refreshData: " + refreshData);
		}
		
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
		if(dataSetCenter == null)
		{
			if(JRLog.isTrace(6)) 
			{
				JRLog.trace(6,"data set center is null, dataSetName: " + dataSetName);
			}
			return;
		}		
		if(dataSetCenter.getDataSet().getMappingListSrc() == 3)
		{
			if(JRLog.isTrace(6)) 
			{
				JRLog.trace(6,"data set is hds, can't run data set, dataSetName: " + dataSetName);
			}
			return;
		}
		if(!dataSetCenter.hasDbFieldOrPass1Formula() && !dataSetCenter.hasConstantGlobalFormula())
		{
			if(JRLog.isTrace(6)) 
            {
                JRLog.trace(6,"run data set: no db fields and formula. ");
                JRLog.trace(6, "hasUsed():" + dataSetCenter.hasUsed());
			}
			return;
		}	
				
		JRawDataQuery rawDataQuery;
		//prevent two raw data queries of the data set being created at the same time
		synchronized(dataSetCenter)
		{			
		    // Forcing all four flags makes initRawDataQuery rebuild both the raw and the cube
		    // query even when they are already built. The flags are set inside the lock, so no
		    // other caller sees only some of them set.
		    if (refreshData)
		    {
		    	dataSetCenter.setNeedInitQuery(true);
		    	dataSetCenter.setNeedRefresh(true);
		    	dataSetCenter.setNeedInitCubeQuery(true);
		    	dataSetCenter.setNeedRefreshCube(true);
		    }
		    
			// When neither query needs a refresh, nothing is sent, and needRefresh and hasUsed are
			// left as they are.
			if(dataSetCenter.needRefresh() || dataSetCenter.needRefreshCube())
			{			
				try{
				    Tools.logTrace(6, "init raw data query.");					
					initRawDataQuery(dataSetCenter);
				}catch(JRScheduleException ex){
					// A sub report set engine keeps the error and this method returns quietly. Any
					// other engine rethrows it. Either way needRefresh stays set, so a later call
					// tries again.
					if(!catchError(dataSetName, ex))
					    throw ex;
					return;
				}
				//  Obtain the Data Set's Raw Data Query.
				rawDataQuery = dataSetCenter.needRefresh()?dataSetCenter.getRawDataQuery():null;			
				JCubeQuery cubeQuery = dataSetCenter.needRefreshCube()?dataSetCenter.getCubeQuery():null;
				if(JRLog.isTrace(6))
					JRLog.trace(6, "begin run raw data query..., rawDataQueryId: " 
						+ dataSetCenter.getRawDataId() + " query: " + rawDataQuery );
	
				// Even with nothing to send, the method still falls through to clear needRefresh
				// and mark the data set as used.
				if(rawDataQuery == null && cubeQuery == null)
				{					
					Tools.logTrace(6,"raw data query and cube query are all null.");				
				}
				else
				{
					Tools.logTrace(6,"begin run data set..., " + dataSetName);
					long startTime = System.currentTimeMillis();
				
					//  Send the query to the engine to begin processing.
					JQuery[] queries;
					if(cubeQuery == null)
						queries = new JQuery[] { rawDataQuery };
					else if(rawDataQuery == null)
						queries = new JQuery[] { cubeQuery };
					else
						queries = new JQuery[] { rawDataQuery, cubeQuery };
					
					Tools.logTrace(6,"rptSetName: " + rptSetCenter.getRptSetName());
					
					try
					{					
						JDataService dsClient = getDataService();
						// The raw data query is sent before the cube query. Each id is read only
						// after sendQuery and then stored, so initRawDataQuery and closeCubeQuery
						// can close that query later.
						if(rawDataQuery != null)
						{
							dsClient.sendQuery(rawDataQuery);
							int rawDataId = rawDataQuery.getRawDataId();
							dataSetCenter.setRawDataId(rawDataId);
							Tools.logTrace(6,"execute raw data query, id: " + rawDataId);
						}					
					
						if(cubeQuery != null)
						{
							dsClient.sendQuery(cubeQuery);
							int cubeId = cubeQuery.getCubeQueryId();
							dataSetCenter.setCubeQueryId(cubeId);
							Tools.logTrace(6,"execute cubeId query, id: " + cubeId);
						}
					}
					catch (DSException e)
				    {
						// The data service error and the stop error are both reported as error
						// 220002 with the data set name. An early return here leaves needRefresh
						// set.
						JRScheduleException ex2 = new JRScheduleException(220002,new String[]{dataSetName},e);
				        if(!catchError(dataSetName, ex2))
				            throw ex2;
				        return;
				    }
					catch (JRStopEngineException e)
				    {
						JRScheduleException ex2 = new JRScheduleException(220002,new String[]{dataSetName},e);
				        if(!catchError(dataSetName, ex2))
				            throw ex2;
				        return;
				    }
					DataSetListener listener = dataSetCenter.getRawDataListener();
					listener.disable();	
					
					if (listener.getError() != null) 
				    {	    	
				    	Exception ex2 = new JRScheduleException(220002, new String[]{dataSetName}, listener.getError());
				    }
				    long endTime = System.currentTimeMillis();
					if(JRLog.isTrace(6)) 
					{
						JRLog.trace(6,"prepare raw data query of data set " + dataSetName );
				        JRLog.trace(6,"SCHEDULE_PRDQ, [ELAPSED]: " + (endTime - startTime));
					}
				}
				// Only the raw data refresh flag is cleared here. needRefreshCube keeps its value.
				dataSetCenter.setNeedRefresh(false);
				dataSetCenter.setHasUsed(true);
				Tools.logTrace(6,"End of JRptSetEngine.runDataSet().");
			}
			else
			{			
				if(JRLog.isTrace(6)) 
	            {
	                JRLog.trace(6,"run data set: it is not need to refresh data. ");
	                JRLog.trace(6, "hasUsed():" + dataSetCenter.hasUsed());  
				}
			}			
		}	
	}

	

	/**
	 * Hands the error to a sub report set engine, which keeps it instead of throwing it.
	 * @param dataSetName the data set name
	 * @param e the error
	 * @return true if the error was kept, false if the caller should throw it
	 */
	protected boolean catchError(String dataSetName,JRScheduleException e)
	{
	    // Only a JSubRptSetEngine keeps errors. Every other engine makes the caller throw.
	    if(this instanceof JSubRptSetEngine)
	    {
	        ((JSubRptSetEngine)this).setThrowedError(dataSetName, e);
	        return true;
	    }
	    return false;
	}
	
	public void resetRawDataQuery(String dataSetName, JRawDataQuery query, Hashtable params)
	throws JRScheduleException
	{
		if(JRLog.isTrace(6)) 
		{
			JRLog.trace(6,
					"JRptSetEngine.resetRawDataQuery()..., " 
					+ "dataSetName: " + dataSetName 
					+ "params: " + params);
		}

		new DataSetQueryBuilder(this).resetRawDataQuery(dataSetName, query, params);			
		
		Tools.logTrace(6,"End of JRptSetEngine.resetRawDataQuery().");		
	}

	/**
     * Generate the data set's raw data query.
     * @param queryFactory Query factory.
     * @param catKey Catalog key.
     * @param dataSetCenter Data set center of the data set.
     * @param sortExpr Sort expression.
     * @param needStatistic Whether to use data blocks.
     * @return The Data Set's Raw Data Query.
     */    
	JRawDataQuery genRawDataQuery(JQueryFactory queryFactory, CatalogKey catKey, DataSetCenter dataSetCenter,
									ISortExpression sortExpr, boolean needStatistic)
	throws JRScheduleException
	{
		if(JRLog.isTrace(6)) 
		{
			JRLog.trace(6,
					"JRptSetEngine.genRawDataQuery()..., "
					+ "dataSetName: " + dataSetCenter.getDataSetName() 
					+ " queryFactory: " + queryFactory
					+ " catKey: " + catKey				
					+ " sort: " + sortExpr     
					+ " useDataBlock: " + needStatistic);										
		}
		String dataSetName = dataSetCenter.getDataSetName();
		
		// The result may be null, and initRawDataQuery then treats the data set as having nothing
		// to run.
		JRawDataQuery rawDataQuery = getQueryBuilder().
										buildRawQuery(queryFactory, catKey, dataSetName, sortExpr, needStatistic);        
		if(JRLog.isTrace(6)) 
		{
			JRLog.trace(6,"End of JRptSetEngine.genRawDataQuery(), return: " + rawDataQuery);
		}
		return rawDataQuery;
	}
	
    
    /**
     * Appends to the caller's list without checking for duplicates. Nothing is added when the data
     * set is unknown or no reports are registered.
     */
    void collectCfJavaFormulas(List javaFormulas, String dataSetName)
    {
    	JetRptDataSet dataSetDesc = getReportSet().getDataSet(dataSetName);
        if (dataSetDesc == null)
        {
            return;
        }
    	
        String dataSource = dataSetDesc.getDataSourceName();
        String[] rptNames = getReportNames();

        for (int n = 0; rptNames != null && n < rptNames.length; n++)
        {
        	JRSReportEngine rptEngine = getReportEngine(rptNames[n]);

        	String[] viewNames = rptEngine.getViewNames();

            for(int m = 0; viewNames != null && m < viewNames.length; m++)
            {
                JavaFormula formula = rptEngine.getViewEngine(viewNames[m]).getCFJavaFormula(dataSource);
                if(formula != null)
                {
                	javaFormulas.add(formula);
                }
            }
        }
    }
    
    /**
     * Fly formulas are added after CF formulas, so when both hold the same name the fly formula
     * wins.
     */
    Hashtable getAllFormulas(DataSetCenter dataSetCenter)
    {
    	Hashtable allFormulas = new Hashtable();
    	
    	Hashtable cfFormulas = dataSetCenter.getCFFormulas();
    	Hashtable flyFormulas = dataSetCenter.getFlyFormulas();
    	allFormulas.putAll(cfFormulas);
    	allFormulas.putAll(flyFormulas);
    	return allFormulas;
    }

	/**
     * Functionality:
     *  Get all the fly java formulas that are currently used by one dataset.
     * Parameter:
     *   javaFormulas  list holding  JavaFormulas
     *   dataSetName  a dataSet Name
     *
     */
	void collectFlyJavaFormulas(List javaFormulas, String dataSetName)
	{ 
		JetRptDataSet dataSetDesc = getReportSet().getDataSet(dataSetName);
		if (dataSetDesc == null)
		{
			return;
		}
	
		String dataSource = dataSetDesc.getDataSourceName();
		String query = dataSetDesc.getQueryName();
		ObjectLogicFactory.getDataContainerLogic();
		// Without a business logic layer no fly formulas are collected.
		JBusinessLogic layer = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSetDesc);
		if(layer == null)
			return;
		String layerName = layer.getName();

		String[] rptNames = getReportNames();

		for (int n = 0; rptNames != null && n < rptNames.length; n++)
		{
			JRSReportEngine rptEngine = getReportEngine(rptNames[n]);

			String[] viewNames = rptEngine.getViewNames();

			for(int m = 0; viewNames != null && m < viewNames.length; m++)
			{
				JavaFormula formula = rptEngine.getViewEngine(viewNames[m])
						.getFlyJavaFormula(dataSource, query, layerName);
				if(formula != null)
					javaFormulas.add(formula);
			}
		}
	}
    
    /**
    * Gets names of all the mapping references in a data set's Raw Data Query
    * @param dataSetName data set name
    * @return returns names of all the mapping references in a data set's Raw Data Query
    */
    public String[] getMappingNamesInRawQuery(String dataSetName)
    throws JRScheduleException
    {
    	DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
    	if(dataSetCenter == null)
    		throw new JRScheduleException();
    	
    	String[] mappingNames = null;
    	// Db fields and pass 1 formulas take precedence. Constant global formula names are used
    	// only when there are none. Otherwise the result is an empty array, not null.
    	if(dataSetCenter.hasDbFieldOrPass1Formula())
    	{
    		mappingNames = rptSetCenter.getDbFieldFormulaMappingFields(dataSetName);
    	}
		else if(dataSetCenter.hasConstantGlobalFormula())
			mappingNames = dataSetCenter.getConstantGlobalFormulaNames();
		else
		{
			Tools.logTrace(6,"no any mapping name used in data set " + dataSetName);
    		mappingNames = new String[0];
		}
		    	
    	return mappingNames;
    }
	
	ParameterValueList getParameterValueList(String dataSetName, Hashtable parameters) 
	throws DSException
	{
		if(JRLog.isTrace(6)) 
		{
			JRLog.trace(6,"JRptSetEngine.getParameterValueList()..., dataSetName: " + dataSetName
					+ "params: " + parameters);
		}
		
		ParameterValueList pvList = new ParameterValueList();
		
		// Every buffered report set parameter is added, not just the ones passed in. Each is
		// resolved through findParamDesc.
		Hashtable allParams = getParamsBuffer();
		//no params, then no need to add ineffective params
		if(allParams != null && !allParams.isEmpty())
		{
			for(String paramName : (Set<String>) allParams.keySet())
			{
				ParamDesc paramDesc = findParamDesc(paramName, parameters, allParams);
			
				//then add it to parameter list.
				Tools.logTrace(6,"add to parameter list: " + paramDesc);			
				pvList.addParameterValue(paramDesc);
			}
		}
		
		Tools.logTrace(6,"End of JRptSetEngine.getParameterValueList().");
		
		return pvList;
	}

	/**
	 * Lookup order is the passed-in parameters, then the report set parameter buffer, then the
	 * universe. A value found only in the universe is stored in the parameter buffer, so the next
	 * lookup finds it in the second step.
	 */
	private ParamDesc findParamDesc(String paramName, Hashtable inputParams, Hashtable allParams)
	{
		//parameters passed through on demand compute service.
		ParamDesc paramDesc = null;
		if(inputParams != null)
			paramDesc = (ParamDesc)inputParams.get(paramName);
		
		//then the global parameters in report set.
		if(paramDesc == null)
			paramDesc = (ParamDesc) allParams.get(paramName);
		
		//get param desc from universe
		if(paramDesc == null)
		{
			paramDesc = UniverseTools.getParamDesc(paramName, getUniverse());		
			getParameterManager().getParamBuff().put(paramName, paramDesc);
		}
		return paramDesc;
	}

	/**
     * Initialize dataset (raw data query) before accessing (RawDataAccessor)
     * @param dataSetCenter the data set center of the Data Set
     */
	public void initRawDataQuery(DataSetCenter dataSetCenter) 
		throws JRScheduleException
	{
		// startTime is set only when tracing is on, and the elapsed time is computed under the
		// same check.
		long startTime = 0;
		if(JRLog.isTrace(6)) 
		{
			startTime = System.currentTimeMillis();
			JRLog.trace(6,
					"JRptSetEngine.initRawDataQuery()..., dataSetName: " + dataSetCenter.getDataSetName());
		}
		String dataSetName = dataSetCenter.getDataSetName();
		// For a data set whose mapping source is 3, which the trace calls hds, no query is built.
		// The flags are left untouched.
		if(rptSet.getDataSet(dataSetName).getMappingListSrc() == 3)
		{
			Tools.logTrace(6,"data set is hds.");
			return;
		}
		// If the raw data query is already initialized, only the cube query is rebuilt, and only
		// if its own flag asks for it.
		if(!dataSetCenter.needInitQuery())
		{
			initCubeQuery(dataSetCenter);
			Tools.logTrace(6,
					"return needInitQuery: " + dataSetCenter.needInitQuery());
			return;
		}
				
		// Any sent cube query is closed first. The early returns below leave needInitQuery true,
		// so the next call tries again.
		closeCubeQuery(dataSetCenter);
		
		//not need to generate raw data query if there is no data
        if(!dataSetCenter.hasData())
        {
        	Tools.logTrace(6,"data set has not data, dataSetName: " + dataSetCenter.getDataSetName());
        	return;
        }		
        
		if(!dataSetCenter.hasDbFieldOrPass1Formula() && !dataSetCenter.hasConstantGlobalFormula())
		{
			if(JRLog.isTrace(6)) {
				JRLog.trace(6,"no db fields and formula. ");
				JRLog.trace(6,"hasUsed():" + dataSetCenter.hasUsed());
			}
			return;
		}
		//Generate Data Set's Raw Data Query.
		JRawDataQuery rawDataQuery = 
			genRawDataQuery(getDataService().getQueryFactory(), getCatalogKey(), dataSetCenter, null, true);

		if (rawDataQuery == null) 
		{
			return;
		}

		// The old server-side raw query is closed before the new one replaces it. The id is
		// cleared so that runDataSet records the id of the newly sent query.
		if (dataSetCenter.getRawDataId() != null) 
		{
			Tools.logTrace(6,"init raw data query, close raw data query, id: " + dataSetCenter.getRawDataId().intValue());
			getDataService().closeQuery(dataSetCenter.getRawDataId().intValue());
		}
		dataSetCenter.clearRawDataId();
		// Save the Data Set's Raw Data Query.
		dataSetCenter.setRawDataQuery(rawDataQuery);
		// Marking the new query as initialized and needing a refresh is what makes runDataSet send
		// it.
		dataSetCenter.setNeedInitQuery(false);
		// Raw data query instance will be change, so it also should refresh if rawDataQuery reseted.
		dataSetCenter.setNeedRefresh(true);
		// The cube query is built last, and its time is included in the trace total.
		initCubeQuery(dataSetCenter);
			
		if(JRLog.isTrace(6)) 
		{
			long timeCost = System.currentTimeMillis() - startTime;
			JRLog.trace(6,"init raw data query, cost time(include init cube query): " + timeCost + "[ms]");	
			JRLog.trace(6,"End of JRptSetEngine.initRawDataQuery().");			
		}
	}
	
	/**
	 * Initializes the data set's raw data query if needed and returns it.
	 * @param dataSetName The Data Set name.
	 * @param subReport The sub report.
	 * @return JRawDataQuery The Data Set's Raw Data Query.
	 */
	public JRawDataQuery getRawDataQuery(String dataSetName, JetRptSubReport subReport) 
	throws JRScheduleException
	{
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
		
		if(dataSetCenter == null)
			return null;
		
		// Locks the same data set center as runDataSet, so initialization never interleaves with a
		// run of that data set.
		synchronized(dataSetCenter)
		{
		    initRawDataQuery(dataSetCenter);
		}
		
		return dataSetCenter.getRawDataQuery();
	}
	

    /**
     * Initializes a data set's Cube Query.
     * @param dataSetCenter the data set center of the Data Set
     * @throws JRScheduleException throw this exception if any error in building the cube query
     */
	public void initCubeQuery(DataSetCenter dataSetCenter)
	throws JRScheduleException
	{
		long startTime = 0;
		if(JRLog.isTrace(6))
		{
			startTime = System.currentTimeMillis();
			JRLog.trace(6,
					"JRptSetEngine.initCubeQuery()..., dataSetName: " + dataSetCenter.getDataSetName());
		}
		// A cube query is built only when the cube model has at least one dimension. The flag is
		// cleared either way, so a data set without dimensions is not retried until the flag is
		// set again.
		if(!dataSetCenter.needInitCubeQuery())
		{
			Tools.logTrace(6,"don't need init cube query, return!");
			Tools.logTrace(6,"End of JRptSetEngine.initCubeQuery()...");
			return;
		}
		closeCubeQuery(dataSetCenter);
		
		CubeModel cubeModel = dataSetCenter.getCubeModel();
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6,"cube model: " + cubeModel);
		}
		
		if(cubeModel != null && cubeModel.getDimensions() != null
				&& cubeModel.getDimensions().length > 0)
		{
			Tools.logTrace(6,"create cube., ");
			JQueryFactory qfac = getDataService().getQueryFactory();
			JCubeQuery cubeQuery = getQueryBuilder().buildCubeQuery(qfac, dataSetCenter.getDataSetName());
			dataSetCenter.setCubeQuery(cubeQuery);			
			
			Tools.logTrace(6,"generated cube query.");
		}
		else
			Tools.logTrace(6,"don't create cube. ");
		
		dataSetCenter.setNeedInitCubeQuery(false);
		if(JRLog.isTrace(6)) 
		{
			long timeCost = System.currentTimeMillis() - startTime;
			JRLog.trace(6,"init cube query, cost time: " + timeCost + "[ms]");
			JRLog.trace(6,"End of JRptSetEngine.initCubeQuery().");
		}
	}
	
	/**
	 * Does nothing unless a cube query id was recorded, which happens only after the query was
	 * sent.
	 */
	private void closeCubeQuery(DataSetCenter dataSetCenter)
	{
		Integer cubeId = dataSetCenter.getCubeQueryId();
		if(cubeId != null)
		{
			if(JRLog.isTrace(6)) 
			{
			    JRLog.trace(6,"close cube query, id: " + cubeId);
			}
		    getDataService().closeQuery(cubeId.intValue());
		    dataSetCenter.setCubeQuery(null);
			dataSetCenter.clearCubeId();
		}
	}
	
	/**
	 * A where name set for this data source and query wins. A null or blank one falls back to the
	 * report set wide where name.
	 */
	private String getDataSetWhereName(DataSetCenter dataSetCenter)
	{
		JetRptDataSet dataSet = dataSetCenter.getDataSet();
		
		String datasourceName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		String whereName = rptSetCenter.getWhereName(datasourceName, queryName);
		if (whereName == null || whereName.trim().length() == 0) 
		{
			whereName = rptSetCenter.getWhereName();				
		}	
		return whereName;
	}
	
	/**
	 * A where portion set for this data source and query wins. A null or blank one falls back to
	 * the report set wide where portion.
	 */
	private String getDataSetWherePortion(DataSetCenter dataSetCenter)
	{
		JetRptDataSet dataSet = dataSetCenter.getDataSet();
		
		String datasourceName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		String wherePortion = rptSetCenter.getWherePortion(datasourceName, queryName);
		if (wherePortion == null || wherePortion.trim().length() == 0) 
		{
			wherePortion = rptSetCenter.getWherePortion();				
		}	
		return wherePortion;
	}
	
	//uses the universe's where portion of the data set's where name when no where portion is set
    String resolveWherePortion(DataSetCenter dataSetCenter)
    {
    	// The universe lookup happens only when no non-blank where portion is set and a where name
    	// exists. The result may still be null or blank.
    	String wherePortion = getDataSetWherePortion(dataSetCenter);
    	if (wherePortion == null || wherePortion.trim().length() == 0)
    	{
    		String whereName = getDataSetWhereName(dataSetCenter);
    		if (whereName != null)
    		{
    			wherePortion = universe.getWherePortion(whereName);
    		}
    	}
    	return wherePortion;
    }
    
    /**
     * Gets the special fields associated with the report set.
     * @return the special fields
     */
    public SpecialFields getSpecialFields ()
    {
    	// All four date and time fields come from one instant, so print and modified values always
    	// agree. For example, one timestamp gives both the java.sql.Date and the java.sql.Time
    	// parts.
    	SpecialFields specialFields = new SpecialFields();
    	specialFields.setUserName(new DbChar(getUserName()));
    	Date now = getSysVariable().getModifiedDate();
    	specialFields.setModifiedDate(new DbDate(new java.sql.Date(now.getTime())));
    	specialFields.setModifiedTime(new DbTime(new java.sql.Time(now.getTime())));
    	specialFields.setPrintDate(new DbDate(new java.sql.Date (now.getTime())));
    	specialFields.setPrintTime(new DbTime(new java.sql.Time(now.getTime())));
    	return specialFields;
    }    
	
	// the status is not used now.
    public int getEngineStatus(String pRptName, String pViewName) {
    	return 0;
    }

    public void runReport(Hashtable formalParams) {
    }

	public void setUniverse(JetUUniverse pUniverse) 
	{		
		this.universe = pUniverse;
	}	

	public JetUUniverse getUniverse() 
	{
		return this.universe;
	} 
    
    public void setParamFile(String prmsFileName)
	{
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6,
					"JRptSetEngine.setParamFile()..., " 					
					+ "paramFile: " + prmsFileName);
		}
		
		this.paramFile = prmsFileName;
	}
	
	public String getParamFile()
	{
		return this.paramFile;
	}

    public void setParamValues(String pParamValues)
	{
    	if(JRLog.isTrace(6))
		{
			JRLog.trace(6,
					"JRptSetEngine.setParamValues()..., " 
					+ "paramValues: " + pParamValues);
		}
    	
		this.paramValues = pParamValues;
	}

	public String getParamValues()
	{
		return this.paramValues;
	}

    public void setParamProperty(Properties pParamValue)
	{
    	if(JRLog.isTrace(6))
		{
			JRLog.trace(6,
					"JRptSetEngine.setParamProperty()..., " 
					+ "pParamValue: " + pParamValue);
		}
    	
		this.changeParamValues = pParamValue;
	}

	public Properties getParamProperty()
	{
		return this.changeParamValues;
	}
	
	public Map getValidParamValues()
    {
        return this.parameterManager.getValidParamValues();
    }
    
     /**
     * Obtains the parameters that can be referenced by the report.
     * @return the Report Set's parameters
     */
    public Hashtable getParamsBuffer()
    {
        return this.parameterManager.getParamBuff();
    }
    
    
    public JetRptReportSet  getReportSet()
    { 
        return this.rptSet;
    }
    
    public void setOnDemandReport(boolean onDemandReport)
    {
    	this.onDemandReport = onDemandReport;
    }
    
    public boolean isOnDemandReport()
    {
    	return onDemandReport;
    }
	
  	public void setReportSet(JetRptReportSet set) {		
	}
  	
  	public boolean stop()
  	{
  		if(JRLog.isTrace(6))
  		{
  			JRLog.trace(6,"JRptSetEngine.stop()...");
  		}
  		
  		boolean success = true;
  		// With no report engines, the method returns true and stopRequested is not set.
  		if(htReportEngine != null && !htReportEngine.isEmpty())
  		{
  			stopRequested = true;
  			
  			String[] usedRptNames = new String[htReportEngine.size()];
  			Vector[] usedViewNames = new Vector[htReportEngine.size()];
  		  		
  			// n advances once per report, so usedRptNames[n] and usedViewNames[n] always describe
  			// the same report.
  			int n = 0;
  			for(Enumeration keys = htReportEngine.keys(); keys.hasMoreElements();)
  			{
  				String rptName = (String)keys.nextElement();
  				usedViewNames[n] = new Vector();
	  			
  				usedRptNames[n] = rptName;
  				JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptName);
  				String[] viewNames = rptEngine.getViewNames();			
  				for(int i = 0; i < viewNames.length; i++)
  				{
  					usedViewNames[n].addElement(viewNames[i]);
  				}
   				n++;
  			}
  		
  			success = stop(usedRptNames, usedViewNames);
  		}

  		if(JRLog.isTrace(6))
  		{
  			JRLog.trace(6,"End of JRptSetEngine.stop(), return: " + success);
  		}
  		return success;
  	}
  	
  	/**
  	 * Stops the given view of the given report.
  	 * @param rptName the report name
  	 * @param viewName the view name
  	 * @return the result of stopping the view
  	 */
  	public boolean stop(String rptName, String viewName) 
	{
  		if(JRLog.isTrace(6))
  		{
  			JRLog.trace(6,
					  "JRptSetEngine.stop()..., rptName: " + rptName
					  + " viewName: " + viewName);
  		}
  		// A single view is wrapped into the same parallel array form used by the whole engine
  		// stop.
  		String[] usedRptNames = new String[]{ rptName };
  		
  		Vector[] usedViewNames = new Vector[1];
  		usedViewNames[0] = new Vector();
  		usedViewNames[0].addElement(viewName);
  		
  		boolean success = stop(usedRptNames, usedViewNames);  		
  		if(JRLog.isTrace(6))
  		{
  			JRLog.trace(6,"End of JRptSetEngine.stop(), return: " + success);
  		}
  		return success;
	}
}

package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JQueryFactory;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.IQueryBuilder;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.api.infocenter.IReportCenter;
import jet.rptservice.api.infocenter.IReportSetCenter;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.DynamicQueryInfoProviderImpl;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.api.ServerInfo;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;

/**
 * Engine for a report set that implements EngineListener. It keeps one JRSReportEngine per report
 * name in htReportEngine and handles bursting runs, thread priority and access to the info centers
 * of the set.
 */
public class JRptSetEngine implements EngineListener {
    // report name -> JRSReportEngine
    protected Hashtable htReportEngine = new Hashtable();

    protected ReportSetCenter rptSetCenter = null;
    private String priorityTag;
    
    private ServerInfo serverInfo = null;
    
    private boolean rawDatasClosed = false;
    private CPUToken cpuToken;
    private Vector errorListeners;
    public final Object priorityLocker = new Object();
    private int priority = Thread.NORM_PRIORITY;
    // if DHTML Interactive Render then do not hold this lock!!!
    private boolean dhtmlInteract = false;
    private boolean bursting = false;
    private int sortMemorySize = -1;
    private boolean burstingFunction = false;
    private String currentBurstingSchemaName = null;
    private BurstingSchema[] burstingSchemas = null;

    private boolean validValuesGenerated = false;
    
    private int accessMode = 1;
    private Hashtable dataContainerInstNames;

	// lock used when setting the priority; none for DHTML interactive engines and types 1 and 2
	private Object getSyncLock()
	{
		return isDhtmlInteract() ? null
				: (getType() == 1 || getType() == 2)
						? null : getPriorityLocker();
	}
    /**
     * With no lock, the priority is set without synchronization. Otherwise it is set while holding
     * the lock from getSyncLock. For type 1 that is the root engine's locker, so nested set
     * engines and their root share one lock.
     */
    public void setThreadPriority(int priority)
    {
    	Object syncLockObj = getSyncLock();
    	if (syncLockObj == null)
    	{
    	    this.asyncronizedSetPriority(priority);		
    	}
    	else
    	{
            synchronized (syncLockObj)
            {
                this.asyncronizedSetPriority(priority);				
            }
    	}
    }

    /**
     * Stores the priority first, then pushes it to every view engine, to each view's sub report
     * set engines and to the set engines of linked reports. The recursive calls take no lock
     * because the caller already holds it, or needs none.
     */
    protected void asyncronizedSetPriority(int priority)
    {
        this.priority = priority;

        Vector vReportEngine = this.getAllReportViewEngines();

        for (int i = 0; vReportEngine != null && i < vReportEngine.size(); i++) {
            JReportEngine reportEngine = (JReportEngine) vReportEngine.elementAt(i);
            reportEngine.setThreadPriority(priority);

            ReportViewCenter rvc = reportEngine.getReportViewCenter();
            JSubRptSetEngine[] subEngines= rvc.getAllSubRptSetEngine();
            for(int j = 0; j< subEngines.length; j++)
            	subEngines[j].asyncronizedSetPriority(priority);

            JREngine[] linkEngines = rvc.getAllLinkReportEngine();
            for (int j = 0; j < linkEngines.length; j++) {
                JRptSetEngine setEngine = linkEngines[j].getRptSetEngine();
                if (setEngine != null)
                	setEngine.asyncronizedSetPriority(priority);
            }
        }
    }

    /**
     * get the thread priority that was set last.
     */
    public int getPriority() {
        return this.priority;
    }

    public void setDhtmlInteract(boolean dhtmlInteract) {
        this.dhtmlInteract = dhtmlInteract;
    }
    
    public boolean isDhtmlInteract() {
        return dhtmlInteract;
    }

    /**
     * Types 0 and 2 use their own locker. Type 1 borrows the locker of its root set engine and
     * gets null when no root is found. Any other type gets null.
     */
    public Object getPriorityLocker() {
        switch (getType())
        {
            case 0 :
                return priorityLocker;
            case 1 :
                JRptSetEngine parentSetEngine = getRootRptSetEngine();
                return parentSetEngine == null ? null :
                    parentSetEngine.priorityLocker;
            case 2 :
                return priorityLocker;
            default:
                return null;
        }
    }
    
    /**
     * Walks up through parent engines while the type is 1 or 2. It returns this when this engine
     * is of another type, and null when a parent engine or its set engine is missing on the way.
     */
    protected JRptSetEngine getRootRptSetEngine()
    {
        JRptSetEngine rootSetEngine = this;
        while(rootSetEngine != null &&
            ( rootSetEngine.getType() == 1 
              || rootSetEngine.getType() == 2) )
        {
            JReportEngine parentEngine = rootSetEngine.getParentEngine();
            rootSetEngine = parentEngine == null ?
                null : parentEngine.getRptSetEngine();
        }

        return rootSetEngine;
    }

    /**
     * put every report of this set, and of the sub reports of its views, with its display name into the map.
     */
    public void getAllReports(Map map)
    {
        Vector vReportEngine = getAllReportEngines();
        // The typed toArray requires every element to be a JRSReportEngine. Keys are report
        // objects, so a report met twice keeps one entry.
        JRSReportEngine[] reportEngines = (JRSReportEngine[]) vReportEngine.toArray(new JRSReportEngine[vReportEngine.size()]);
        for(int i = 0; i < reportEngines.length; i++)
        {
            map.put(reportEngines[i].getReport(), reportEngines[i].getReport().getDisplayName());
            Vector vViewEngine = reportEngines[i].getViewEngines();
            // A null view vector is treated as no views.
            JReportEngine[] viewEngines = vViewEngine == null ? new JReportEngine[0]
                    : (JReportEngine[]) vViewEngine.toArray(new JReportEngine[vViewEngine.size()]);
            for(int j = 0; j < viewEngines.length; j++)
            {
                JSubReportEngine[] subEngines = viewEngines[j].getReportViewCenter().getAllSubReportEngine();
                if(subEngines != null)
                {
                    for(int k = 0; k < subEngines.length; k++)
                    {
                        JetRptReport subReport = subEngines[k].getReportCenter().getReport();
                        map.put(subReport, subReport.getDisplayName());
                    }
                }
            }
        }
    }

    protected boolean isBursting() {
        return this.bursting;
    }


    /**
     * 
     * @param burstingSchemas
     * @param dataBlocks
     * @param isBurstingFunction
     * @throws JRScheduleException
     */
    public boolean requestRunBurstingReport(
    		BurstingSchema[] burstingSchemas, 
    		DataBlock[] dataBlocks, boolean isBurstingFunction) throws JRScheduleException  {
        // Checks and stores everything a later doRequestRunBurstingReport relies on. It either
        // throws or returns true.
        long startTime = 0L;
        if(JRLog.isTrace(6))
        {
            startTime = System.currentTimeMillis();
            JRLog.trace(6, "JRptSetEngine.requestRunBurstingReport()...,  bs: " + Tools.toString(burstingSchemas)
                    + " dataBlocks: " + Tools.toString(dataBlocks) + " isBurstingFunction: " + isBurstingFunction
                    + " this: " + this);
        }
        // Throws before any state is changed when this engine is not bursting.
        if(!isBursting())
            throw new JRScheduleException(220075);

        // Only shared data sets are checked here, and this happens before any block is installed.
        // A failure leaves the engine untouched.
        checkDataBlocks(burstingSchemas, dataBlocks, true);
        this.burstingFunction = isBurstingFunction;
        if(dataBlocks != null)
        {
            for(int i = 0; i < dataBlocks.length; i++)
            {
                // Null entries in dataBlocks are skipped.
                if(dataBlocks[i] != null)
                {
                    String dataSetName = dataBlocks[i].getDataSetName();
                    rptSetCenter.getDataSetCenter(dataSetName).setDataBlock(dataBlocks[i]);
                }
            }
        }
        validValuesGenerated = true;
        // Closes the query and the data instances of all views so the next run reads the blocks
        // just installed.
        closeQuery();
        String[] reportNames = getReportNames();
        closeRelatedDataInstance(reportNames, getViewNames(reportNames));
        // Stored only after success. doRequestRunBurstingReport checks its own blocks against
        // these schemas.
        this.burstingSchemas = burstingSchemas;
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "requestRunBurstingReport, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.requestRunBurstingReport(), return true!");
        }
        return true;
    }

    /**
     * @param dataBlocks
     * @param currentBurstingSchemaName
     */
    public void doRequestRunBurstingReport(
            DataBlock[] dataBlocks, String currentBurstingSchemaName)
    {
        // Never throws. Failures are logged, and a missing data block is also reported to the
        // error listeners.
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.doRequestRunBurstingReport()...,  dataBlocks: " + Tools.toString(dataBlocks)
                    + " currentBurstingSchemaName: " + currentBurstingSchemaName + " this: " + this);

        if(!isBursting())
        {
            Tools.logTrace(4, new JRScheduleException(220075));
            return;
        }
        if(htReportEngine == null)
            return;

        try
        {
            checkDataBlocks(burstingSchemas, dataBlocks, false);
        }
        catch(JRScheduleException e)
        {
            Tools.logTrace(5, e);
            if(errorListeners != null && !errorListeners.isEmpty())
            {
                for(int i = 0; i < errorListeners.size(); i++)
                    ((EngineErrorListener) errorListeners.elementAt(i)).noteError(Thread.currentThread(), e, 1,
                            "Data blocks for bursting data sets are not enough.");
            }
            if(JRLog.isTrace(6))
                JRLog.trace(6, "End of JRptSetEngine.doRequestRunBurstingReport().");
            closeQuery();
            return;
        }

        // From here on dataBlocks and every entry in it must be non-null. dataSetNames[i] is the
        // data set of dataBlocks[i].
        String[] dataSetNames = new String[dataBlocks.length];
        for(int i = 0; i < dataBlocks.length; i++)
            dataSetNames[i] = dataBlocks[i].getDataSetName();

        String[] reportNames = getReportNames();
        Vector[] viewNames = getViewNames(reportNames);
        // All or nothing: if any view of the set was not requested, nothing is closed or run.
        for(int i = 0; i < reportNames.length; i++)
        {
            for(int j = 0; j < viewNames[i].size(); j++)
            {
                if(!isViewRequested(reportNames[i], (String) viewNames[i].elementAt(j)))
                {
                    closeQuery();
                    if(JRLog.isTrace(6))
                    {
                        JRLog.trace(6, "report view don't be requested to run.");
                        JRLog.trace(6, "End of JRptSetEngine.doRequestRunBurstingReport().");
                    }
                    return;
                }
            }
        }

        // close the data instances of the containers bound to the data sets that get new blocks
        for(int i = 0; i < reportNames.length; i++)
        {
            JRSReportEngine reportEngine = getReportEngine(reportNames[i]);
            for(int j = 0; j < viewNames[i].size(); j++)
            {
                String viewName = (String) viewNames[i].elementAt(j);
                JReportEngine viewEngine = reportEngine.getViewEngine(viewName);
                ArrayList containerNames = new ArrayList();
                // Copied into a list only to use contains.
                ArrayList blockDataSetNames = new ArrayList(Arrays.asList(dataSetNames));
                String[] allContainerNames = viewEngine.getReportViewCenter().getAllDataContainerNames();
                for(int k = 0; k < allContainerNames.length; k++)
                {
                    JetRptDataContainer container = (JetRptDataContainer) viewEngine.getReport()
                            .nameToObject(allContainerNames[k]);
                    // The contains check keeps a container name from being added twice.
                    if(container != null && !containerNames.contains(allContainerNames[k]))
                    {
                        DataSet dataSet = ReportTools.getDataSet(container);
                        if(dataSet != null && blockDataSetNames.contains(dataSet.getName()))
                            containerNames.add(allContainerNames[k]);
                    }
                }
                reportEngine.closeRelatedDataInstance(viewName, (String[]) containerNames.toArray(new String[containerNames.size()]));
            }
        }

        // Old instances and raw data are closed before the new blocks are installed, so no view
        // keeps data of the previous schema. The schema name is set before the views run.
        closeRawDatas(dataSetNames);
        this.currentBurstingSchemaName = currentBurstingSchemaName;
        for(int i = 0; i < dataSetNames.length; i++)
            rptSetCenter.getDataSetCenter(dataSetNames[i]).setDataBlock(dataBlocks[i]);

        // Each view is run on its own, in report order and then view order.
        for(int i = 0; i < reportNames.length; i++)
        {
            JRSReportEngine reportEngine = (JRSReportEngine) htReportEngine.get(reportNames[i]);
            for(int j = 0; j < viewNames[i].size(); j++)
            {
                String viewName = (String) viewNames[i].elementAt(j);
                reportEngine.runReportView(new String[]{viewName});
            }
        }
        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.doRequestRunBurstingReport()!");
    }



    // check that every data set which needs a data block has one in dataBlocks.
    // isShared: check the shared data sets (only those with db fields, pass1 or constant global formulas),
    // otherwise the bursting data sets.
    private void checkDataBlocks(
            BurstingSchema[] burstingSchemas, DataBlock[] dataBlocks, boolean isShared)
            throws JRScheduleException
    {
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "JRptSetEngine.checkDataBlocks()..., burstingSchemas: " + Tools.toString(burstingSchemas)
    				+ " dataBlocks: "+Tools.toString(dataBlocks) + " isShared: "+isShared);
    	
    	// The first view engine whose report is a bursting report decides whether a check happens.
    	// With none, the method returns without checking and without throwing.
    	Vector vReportEngine = getAllReportViewEngines();
    	JReportEngine mainReportEngine = null;

    	for(int i = 0; i < vReportEngine.size(); i++) {
    		JReportEngine reportEngine = (JReportEngine) vReportEngine.elementAt(i);
			if(ObjectLogicFactory.getReportLogic().isBurstingReport(reportEngine.getReport())) {
				mainReportEngine = reportEngine;
				break;
			}
    	}
    	
    	if(mainReportEngine == null)
    	{
    		Tools.logTrace(5, "no bursting report, failed to check data blocks. ");
    		return;
    	}

    	String[] allNames = isShared ? getAllDataSet(burstingSchemas) : getAllDataSetName(burstingSchemas);
        
        if(JRLog.isTrace(6))
        	JRLog.trace(6, "check data blocks for data sets: " + Tools.toString(allNames));

    	for(int i = 0; allNames != null && i < allNames.length; i++)
    	{
    		DataSetCenter dsCenter = null;
    		// For shared sets, a data set without db fields, pass1 formulas or constant global
    		// formulas needs no block and is skipped.
    		if(isShared && 
    			!(dsCenter = this.rptSetCenter.getDataSetCenter(allNames[i])).hasDbFieldOrPass1Formula() &&
    			!dsCenter.hasConstantGlobalFormula())
    			continue;
    		
			boolean hasFound = false;
			// A null dataBlocks counts as no blocks, so every required name fails.
			for(int j = 0; dataBlocks != null && j < dataBlocks.length; j++)
			{
				if(allNames[i].equals(dataBlocks[j].getDataSetName()))
				{
					hasFound = true;
					break;
				}
			}
			
			if(!hasFound)
			{
				// 220077 is thrown for a missing shared block and 220078 for a missing bursting
				// block, with the data set name as argument.
				throw new JRScheduleException( isShared ? 
						220077 :
						220078,   
						new String[]{allNames[i]}, null);
			}
    	}
        Tools.logTrace(6, "End of JRptSetEngine.checkDataBlocks().");    	
    }
    
    // names of the bursting and shared data sets of the first schema
    // which are not bursting data sets of any schema
    private String[] getAllDataSet(BurstingSchema[] burstingSchemas)
    {
    	Vector vecSharedDSNames = new Vector();
    	Vector vecBurstingDSNames = new Vector();
    	for(int i = 0; i < burstingSchemas.length; i++)
    	{
    		String[] burstingDSNames = burstingSchemas[i].getBurstingDataSetNames();
    		if(i == 0)
    		{
   				String[] sharedDSNames = burstingSchemas[i].getSharedDataSetNames();

   				vecSharedDSNames.addAll(Arrays.asList(burstingDSNames));
   				vecSharedDSNames.addAll(Arrays.asList(sharedDSNames));
    		}

    		for(int j = 0; j < burstingDSNames.length; j++)
				if(!vecBurstingDSNames.contains(burstingDSNames[j]))
					vecBurstingDSNames.addElement(burstingDSNames[j]);
    	}

    	vecSharedDSNames.removeAll(vecBurstingDSNames);
    	return (String[])vecSharedDSNames.toArray(new String[vecSharedDSNames.size()]);
    }

    // get all distinct bursting data set names in bursting schemas
    private String[] getAllDataSetName(BurstingSchema[] burstingSchemas)
    {
    	Vector existNames = new Vector();
		for(int i = 0; i < burstingSchemas.length; i++)
		{
			String[] burstingDSNames = burstingSchemas[i].getBurstingDataSetNames();
			for(int j = 0; j < burstingDSNames.length; j++)
				if(!existNames.contains(burstingDSNames[j]))
					existNames.addElement(burstingDSNames[j]);
		}

    	return (String[])existNames.toArray(new String[existNames.size()]);
    }

    public RawDataQueryCreator getRawDataQueryCreator(String dataSetName) throws JRScheduleException
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.getRawDataQueryCreator()..., dataSetName: " + dataSetName);

        // The data set is checked here and again when the query is created, because the creator
        // only keeps the name.
        if(rptSetCenter.getDataSetCenter(dataSetName) == null)
            throw new JRScheduleException(250009, new String[] { dataSetName }, null);

        EngineRawDataQueryCreator creator = new EngineRawDataQueryCreator(dataSetName);
        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.getRawDataQueryCreator(), return: " + creator);
        return creator;
    }

    public IQueryBuilder getQueryBuilder()
    {
        return new EngineQueryBuilder(this);
    }
	
	private class EngineRawDataQueryCreator implements RawDataQueryCreator
	{
		private String dataSetName = null;

		EngineRawDataQueryCreator(String dataSetName)
		{
			this.dataSetName = dataSetName;
		}

	    /**
	     * create a raw data query for the data set of this creator.
	     * 
	     * @param	factory the factory which will create JRawDataQuery instance.
	     * @return  An instance of JRawDataQuery which is assigned sortExpression.
	     * @throws  JRScheduleException if the data set does not exist.
	     * @see ISortExpression
	     * @see JQueryFactory
	     */
		@Override
		public JRawDataQuery createRawDataQuery(JQueryFactory factory, CatalogKey catalogKey,
												ISortExpression sortExpression) throws JRScheduleException
		{
			if(JRLog.isTrace(6))
				JRLog.trace(6, "EngineRawDataQueryCreator.createRawDataQuery()..., sort: "+sortExpression +" dataSetName: " + this.dataSetName);
			
			DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(dataSetName);
			if(dsCenter == null)
				throw new JRScheduleException( 250009, new String[] { dataSetName }, null);
			JRawDataQuery rawDataQuery = genRawDataQuery(factory, catalogKey, dsCenter, sortExpression, false);
			if(JRLog.isTrace(6))
				JRLog.trace(6, "End of EngineRawDataQueryCreator.createRawDataQuery(), return: "+rawDataQuery);
			return rawDataQuery;			
		}
	}
	
	/**
	 * Synchronized on this, the same lock as getSortMemorySize.
	 */
	public void setSortMemorySize(int mSize)
	{ 
		synchronized (this)
		{
			this.sortMemorySize = mSize;
		}
	}
	public synchronized int getSortMemorySize(){
		return this.sortMemorySize;
	}



	/**
	 * 
	 * @param reportName
	 * @param viewName
	 *  
	 * <p>
	 * stop the layout of the report view engine defined by the two parameters, if there is one.
	 */
	public void stopLayout(String reportName, String viewName)
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.stopLayout()..., rptName: " 
					+ reportName + " viewName: "+viewName);

		JReportEngine reportViewEngine = getReportViewEngine(reportName, viewName);
		if(reportViewEngine != null)
		{
			Tools.logTrace(6, "stop layout for report view engine");
			reportViewEngine.stopLayoutOnly();
		}
		Tools.logTrace(6, "End of JRptSetEngine.stopLayout().");		
	}
	
	public boolean isBurstingFunction() {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.isBurstingFunction()..., return: " 
					+ this.burstingFunction);
		return this.burstingFunction;
	}
	
	public String getCurrentBurstingSchemaName() {
		return this.currentBurstingSchemaName;
	}
	    
    /* get a IDynamicQueryInfoProvider instance for the main report set engine.
     */
    public IDynamicQueryInfoProvider getIDynamicQueryInfoProvider()
    {
    	// Built on the main report set engine, not on this one.
    	return new DynamicQueryInfoProviderImpl(this.getMainRptSetEngine());
    }
    
    /**
     * set ReportSetProvider on the main report set engine.
     */
    public void setReportSetProvider(ReportSetProvider provider)
    {
		// The provider is stored on the main engine, so every engine that shares that main engine
		// sees it.
		this.getMainRptSetEngine().reportSetProvider = provider;
    }
    
    /**
     * get ReportSetProvider of the main report set engine.
     */
    public ReportSetProvider getReportSetProvider()
    {
    	return this.getMainRptSetEngine().reportSetProvider;
    }
    /**
     * store the all report view names. 
     */
    private class ReportViewNames
    {
        private Vector vReportName = new Vector();
        private HashMap hmReportNameToViewName = new HashMap();

        ReportViewNames()
        {
        }

		void addViewName(String reportName, String viewName)
		{
			if(!vReportName.contains(reportName))
			{
				vReportName.addElement(reportName);
				hmReportNameToViewName.put(reportName,  new String[]{viewName});
			}
			else
			{
				String[] oldViewNames = (String[])hmReportNameToViewName.get(reportName); 
				// Each new view grows the array by one element.
				String[] newViewNames = new String[oldViewNames.length + 1];
				for(int i = 0; i < oldViewNames.length; i++)
					newViewNames[i] = oldViewNames[i];
				 
				newViewNames[oldViewNames.length] = viewName;
				hmReportNameToViewName.put(reportName, newViewNames); 
			}
		}
		
		boolean containsView(String reportName, String viewName)
		{
			// An unknown report contains no views.
			if(!vReportName.contains(reportName))
				return false;

			String[] oldViewNames = (String[])hmReportNameToViewName.get(reportName);
			for(int i = 0; i < oldViewNames.length; i++)
				if(viewName.equals(oldViewNames[i]))
					return true; 
			 
			return false;
		}
		
		String[] getReportNames2()
		{
			return (String[])vReportName.toArray(new String[vReportName.size()]);
		}
		
		Vector[] getViewNamesArray()
		{
			// Entry i holds the views of report i in getReportNames2, so the two arrays can be
			// walked in parallel.
			Vector[] retViewNames = new Vector[vReportName.size()];
			for(int i = 0; i < retViewNames.length; i++)
			{
				retViewNames[i] = new Vector();
				String[] oldViewNames = (String[])hmReportNameToViewName.get(vReportName.elementAt(i));
				for(int j = 0; j < oldViewNames.length; j++)
				{
					retViewNames[i].addElement(oldViewNames[j]);
				}
			}
			return retViewNames;
		}
		
		/**
		 * Returns null for an unknown report.
		 */
		String[] getViewNames2(String reportName)
		{
			return (String[])hmReportNameToViewName.get(reportName);
		}		
		
		boolean isEmpty()
		{
			return vReportName == null || vReportName.isEmpty();
		}
		
		@Override
		public String toString()
		{
			StringBuffer buff = new StringBuffer();
			buff.append("ReportViewNames:\n");
			buff.append(Tools.toString(vReportName) + "\n");
			
			int reportNum = vReportName.size();
			for(int i = 0; i < reportNum; i++)
			{
				buff.append(
						Tools.toString((String[])hmReportNameToViewName.get(vReportName.elementAt(i)) ));
				buff.append( (i < reportNum - 1) ? ",":"\n");
			}
			buff.append("End of ReportViewNames:\n");
			return buff.toString();
		}
    }
    

    public InfoCenterProvider getInfoCenterProvider() { return new InfoCenterProviderImpl(); }
    
	/**
	 * Reads rptSetCenter at each call, so it follows later changes to that field.
	 */
	private class InfoCenterProviderImpl implements InfoCenterProvider
	{
		/**
		 * get ReportSetCenter of this report set engine.
		 */
		@Override
		public IReportSetCenter getRptSetCenter() {
			return rptSetCenter;
		}
		/**
		 * get an IReportCenter identified by it's name.<br>
		 * @see IReportCenter
		 */
		@Override
		public IReportCenter getReportCenter(String reportName)
		{
			return rptSetCenter.getReportCenter(reportName);
		}
	    
	    /**
	     * get an IDataSetCenter identified by it's name.<br>
	     * @see IDataSetCenter
	     */
		@Override
		public IDataSetCenter getDataSetCenter(String dataSetName)
		{
			return rptSetCenter.getDataSetCenter(dataSetName);
		}

		/**
	     * get an IReportViewCenter identified by it's reportname and viewname.<br>
	     * 
	     * @see IReportViewCenter
	     */
		@Override
		public IReportViewCenter getReportViewCenter(String reportName, String reportViewName)
		{
			return rptSetCenter.getReportViewCenter(reportName, reportViewName);		
		}
	}	
}

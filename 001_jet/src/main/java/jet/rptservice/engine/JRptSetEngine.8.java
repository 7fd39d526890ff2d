package jet.rptservice.engine;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.exception.EngingPreinitException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemVariable;
import jet.report.JetRptView;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.util.CPUToken;
import jet.util.IntVector;

/**
 * Engine for a whole report set. It keeps one report engine per report name and two tables mapping
 * report names to Vectors of view names: registered views and the currently active views.
 */
public class JRptSetEngine implements EngineListener {
    /*
     * varible to hold all report engines. 
     * Key of the hashtable is rptName, value is JRSReportEngine.
     */
    protected Hashtable htReportEngine = new Hashtable();
    protected ReportSetCenter rptSetCenter = null; //report set center
    private boolean stopping;
    protected JetRptReportSet rptSet;
    private CPUToken cpuToken;
    
    private boolean runStarted = false;
    private JSubLinkContainer subLinkContainer;
    private MasterDetailInfo masterDetailInfo = null;

    /*
     * Key: report name, value: Vector of view names.
     */
    private Hashtable registeredViews;

    /*
     * Key: report name, value: Vector of view names. May be null.
     */
    private Hashtable activeViews;
    
    private ServerInfo serverInfo = null;
    
    private SecurityContext securityContext = null;
    
	private Properties props = null;
	
	private RSDBurstingProvidor burstingProvider;
	private HashMap nameMap;
	
    private IntVector intVector;
    private Hashtable lookupTable;
    
    private ScheduleListener scheduleListener = null;

    private Vector itemVector;
    
    private boolean threadFlag = false;

    private int count = 0;

    private boolean optionEnabled = false;
    
    private Object lock = new Object();

    private boolean modeEnabled = false;
    private static SecurityData securityData = null;

    private ParameterManager paramManager = null;
	private LinkInfo linkInfo = null;
	private JetRptSystemVariable systemVariable = new JetRptSystemVariable();

    /**
     * Notifies all listeners that this engine has finished.
     */
    @Override
    public void finished() {
        // getListeners() is called again on each pass, so the listener Vector must not shrink
        // while listeners are notified.
        if ((getListeners() != null) && (!getListeners().isEmpty())) {
            for (int i = 0; i < getListeners().size(); i++) {
                ((EngineListener) getListeners().elementAt(i)).finished();
            }
        }
    }

    public void displayStructure() {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "report set name: " + this.rptSetCenter.getRptSetName());
            JRLog.trace(6, "==>rptSetEngine: " + this + " rptSetCenter: " + this.rptSetCenter);
            
            for (Enumeration enum1 = this.htReportEngine.keys(); enum1.hasMoreElements();) {
                String rptName = (String) enum1.nextElement();
                JRSReportEngine rptEngine = (JRSReportEngine)this.htReportEngine.get(rptName);
                JRLog.trace(6, "  ==>rptName: " + rptName + " rptEngine: " + rptEngine + " reportCenter: " + 
                        this.rptSetCenter.getReportCenter(rptName));
            }
            JRLog.trace(6,"");

            JRLog.trace(6, "==>rptSetCenter: " + this.rptSetCenter + " rptCenters: ");
            for (Enumeration enum1 = this.htReportEngine.keys(); enum1.hasMoreElements();) {
                String rptName = (String) enum1.nextElement();
                JRSReportEngine rptEngine = (JRSReportEngine)this.htReportEngine.get(rptName);
                // This loop reads each engine's report center and its view centers, so neither may
                // be null while trace level 6 is on.
                ReportCenter reportCenter = rptEngine.getReportCenter(); 
                JRLog.trace(6, "  ==>rptName: " + rptName + " reportCenter: " + reportCenter + " rptSetCenter: " + reportCenter.getRptSetCenter() + " rptViewCenters: " + reportCenter.getReportViewCenters());
                ReportViewCenter[] tempRptViewCenters = reportCenter.getReportViewCenters();
                for (int i = 0; i < tempRptViewCenters.length; i++) {
                    JRLog.trace(6, "    viewName: " + tempRptViewCenters[i].getViewName() + " viewCenter: " + tempRptViewCenters[i] + " rptCenter: " + tempRptViewCenters[i].getRptCenter());
                }
            }
        }
    }

    public void preinitMainEngine() throws EngingPreinitException {
        Tools.logTrace(6,
                       "JRptSetEngine.preinitMainEngine()...");
        // Delegates with false.
        preinitMainEngine(false);
    }

 

    public void preinitEngine() throws EngingPreinitException,JRScheduleException {
       // Delegates with false.
       preinitEngine(false);
    }
    
    /**
     * To pre-initialize the engines of the given report views.
     * @param allReports report names
     * @param allRptViewNames view names of each report
     */
    public void preinitEngine(String[] allReports, Vector[] allRptViewNames) throws EngingPreinitException,JRScheduleException {
        preinitEngine(allReports, allRptViewNames, false);
    }

    public void initRunEngine() {
        initRunEngine(false);
    }

    public void initRunEngine(String[] allReports, Vector[] allRptViewNames) {
        initRunEngine(allReports, allRptViewNames, false);
    }

    //get all threads from all report engines, return array of thread
    public Thread[] getAllThreads() {
    	Tools.logTrace(6, "JRptSetEngine.getAllThreads()...");
        Vector vtThreads = new Vector();

        if ((this.htReportEngine != null) && (!this.htReportEngine.isEmpty())) {
            Tools.logTrace(6, "get threads from JReportEngine...");
            Thread[] threads;
            for (Enumeration enume = this.htReportEngine.keys(); enume.hasMoreElements(); ) {
                Object rptName = enume.nextElement();
                threads = ((JRSReportEngine) this.htReportEngine.get(rptName)).getThreads();
                    // Engines with no threads are skipped. The result is an empty array, never
                    // null.
                    if ((threads == null) || (threads.length == 0)) {
                        continue;
                    }
                    for (int i = 0; i < threads.length; i++) {
                        Tools.logTrace(6, "thread: " + threads[i]);
                    	 vtThreads.addElement(threads[i]);
                    }

            }
            Tools.logTrace(6, "End of get threads from JReportEngine.");
        }
        Thread[] threads =  (Thread[])(Thread[])vtThreads.toArray(new Thread[vtThreads.size()]);
        if(JRLog.isTrace(6)){
          	JRLog.trace(6,"End of JRptSetEngine.getAllThreads()..., return: " + 
          			Tools.toString(threads));
        }
        return threads;        
    }

    /**
     * A report key is dropped once its last view is removed. That keeps "table is empty" equal to
     * "no views left", which isRunning depends on.
     */
    private void removeViewName(Hashtable tabls, String rptViewName, String viewName) {
        if (tabls != null) {
            if (tabls.containsKey(rptViewName)) {
                Vector vtViewNames = (Vector) tabls.get(rptViewName);
                vtViewNames.remove(viewName);
                if (vtViewNames.isEmpty())
                    tabls.remove(rptViewName);
            }
        }
    }
    
    /**
     * Only the active table changes here. The view stays registered.
     */
    void closeGroupEntry(String rptViewName, String viewName) {
    	removeViewName(this.activeViews, rptViewName, viewName);
    }

    private void removeRegisteredView(String rptViewName, String viewName) {
        removeViewName(this.registeredViews, rptViewName, viewName);
    }

    /**
     * Each stored Vector is emptied before the table is cleared, so anyone still holding one of
     * these Vectors sees it empty.
     */
    private void clearActiveViews() {
        if ((this.activeViews != null) && (!this.activeViews.isEmpty())) {
            for (Enumeration enume = this.activeViews.keys(); enume.hasMoreElements(); ) {
                String key = (String) enume.nextElement();
                Vector txtFiles = (Vector) this.activeViews.get(key);
                txtFiles.clear();
            }
            this.activeViews.clear();
        }
    }

    private void clearRegisteredViews() {
        clearViewTable(this.registeredViews);
    }

    private void clearViewTable(Hashtable tabls) {
        if ((tabls != null) && (!tabls.isEmpty())) {
            for (Enumeration enume = tabls.keys(); enume.hasMoreElements(); ) {
                String key = (String) enume.nextElement();
                Vector txtFiles = (Vector) tabls.get(key);
                txtFiles.clear();
            }
            tabls.clear();
        }
    }

    private void addActiveViews(String[] allReports, Vector[] allRptViewNames) {
        if (this.activeViews == null) {
            this.activeViews = new Hashtable();
        }
        putViewNames(this.activeViews, allReports, allRptViewNames);
    }

    private void addRegisteredViews(String[] allReports, Vector[] allRptViewNames) {
        if (this.registeredViews == null) {
            this.registeredViews = new Hashtable();
        }
        putViewNames(this.registeredViews, allReports, allRptViewNames);
    }

    /**
     * Clones are stored, so later removals here never alter the caller's Vectors. allRptViewNames
     * must be at least as long as allReports. A repeated report name replaces its earlier view
     * list.
     */
    private void putViewNames(Hashtable tabls, String[] allReports, Vector[] allRptViewNames) {
        for (int i = 0; i < allReports.length; i++) {
            tabls.put(allReports[i], ((Vector)allRptViewNames[i]).clone());
        }
    }

    public boolean isRunning() {
    	Tools.logTrace(6, "JRptSetEngine.isRunning()...");
        // Empty or missing active views mean nothing is running, even after a run has started.
        if ((this.activeViews == null) ||
            (this.activeViews.isEmpty())) {
        	Tools.logTrace(6, "End of JRptSetEngine.isRunning(), no any report engines, return false.");
        	return false;
        }
        if(!runStarted){
        	Tools.logTrace(6, "End of JRptSetEngine.isRunning(), no any report engines is running, return false.");
        	return false;
        }
        
        JCommunicator communicator;
		for (Enumeration emrReports = this.activeViews.keys(); emrReports
				.hasMoreElements();) {
			String rptViewName = (String) emrReports.nextElement();
			Vector vtViewNames = (Vector) this.activeViews
					.get(rptViewName);
			// getCommunicator is called directly on the returned engine, so every active view name
			// must have a view engine.
			for (int i = 0; i < vtViewNames.size(); i++) {
				String viewName = (String) vtViewNames.elementAt(i);
				communicator = (JCommunicator) getReportViewEngine(
						rptViewName, viewName).getCommunicator();
				// A view whose communicator has not been created yet counts as running, because
				// its engine has not reached a state that can report being finished.
				if (communicator == null) {
					if(JRLog.isTrace(6)){
						JRLog.trace(6, "End of JRptSetEngine.isRunning(), communicator"
								+ " of [" + rptViewName + "," + viewName +
								"] is still not generated, return true.");
					}
					return true;
				}
				
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "rptName: " + rptViewName + 
							" viewName: " + viewName + " communicator: " + communicator);
				}
				
				if (!communicator.isEngineFinished()) {
					if(JRLog.isTrace(6)){
					JRLog.trace(6, "End of JRptSetEngine.isRunning()" +
							", report [" + rptViewName + "," +
							viewName + "] is running, return true.");
					}
					return true;
				}
				Tools.logTrace(6, "engine is finished.");
			}
		}
        Tools.logTrace(6, "End of JRptSetEngine.isRunning(), return false.");
        return false;
    }

    private boolean isActiveView(String rptViewName, String viewName) {
        if (this.activeViews == null)
            return false;
        Vector vtViewNames = (Vector) this.activeViews.get(rptViewName);
        return (vtViewNames != null) && (vtViewNames.contains(viewName));
    }

    public boolean isStopping() {
    	if(JRLog.isTrace(6)){
    		JRLog.trace(6, "JRptSetEngine.isStopping()...");
    		JRLog.trace(6, "End of JRptSetEngine.isStopping(), return: " + 
    				stopping);
    	}
       return this.stopping;
    }

   

    public void setParamValues(Map params) throws JRScheduleException {
    	String[] allParams = this.paramManager.setParamValues(params);
    	// Raw data is closed only for data sets that use at least one of the parameter names
    	// returned by the manager. No returned names means nothing is closed.
    	if(allParams == null || allParams.length == 0){
    		return;
    	}
    	
    	Vector vtParamNames = new Vector(allParams.length);
    	for(int i = 0; i < allParams.length; i++){
    		vtParamNames.addElement(allParams[i]);
    	}
    	
    	String[] allDataSets = this.rptSetCenter.getDataSetNames();
    	for(int i = 0; i < allDataSets.length; i++){
    		String[] usedParams = this.rptSetCenter.
    		       getUsedParamNamesInDataSet(allDataSets[i]);
    		
    		if(usedParams == null || usedParams.length == 0){
    			continue;
    		}
    		
    		boolean needClose = false;
    		for(int k = 0; k < usedParams.length; k++){
    			if(vtParamNames.contains(usedParams[k])){
    				needClose = true;
    				break;
    			}
    		}
    		
    		// One matching parameter is enough to close that data set's raw data.
    		if(needClose){
    			this.rptSetCenter.getDataSetCenter(allDataSets[i]).closeRawData(this.getDataService());
    		}
    	}
    }

    public boolean changeParamValues(Map distinctParamValues)
        throws JRScheduleException {
        return this.getParameterManager().
        changeParamValues(distinctParamValues);
    }

    public void waitRunFinished(Map allReports) {
    	if(JRLog.isTrace(6)){
    		JRLog.trace(6, "JRptSetEngine.waitRunFinished()..., mReports: " + allReports);
    	}
        if ((allReports == null) || (allReports.isEmpty())) {
			Tools.logTrace(6, "End of JRptSetEngine.waitRunFinished().");
            return;
        }

		// Map values must be Vectors of view names. Engines are waited on one after another in key
		// order, so this returns only after every listed view has finished.
		for (String rptViewName : (Set<String>) allReports.keySet()) {
			Vector vtViewNames = (Vector) allReports.get(rptViewName);
			for (int i = 0; i < vtViewNames.size(); i++) {
				String viewName = (String) vtViewNames.elementAt(i);
				JReportEngine engine = getReportViewEngine(rptViewName, viewName);
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "wait finished on view engine, " +
							"viewName: " + viewName + " engine: " + engine);
				}
				engine.waitFinished();
			}
		}

		Tools.logTrace(6, "End of JRptSetEngine.waitRunFinished().");
    }

    private void getOndemandLastPage(Map allReports) {
    	if(JRLog.isTrace(6)){
    		JRLog.trace(6, "JRptSetEngine.getOndemandLastPage()..., mReports: " + allReports);
    	}
        if ((allReports == null) || (allReports.isEmpty())) {
            Tools.logTrace(6, "End of JRptSetEngine.getOndemandLastPage().");
            return;
        }

        for (String rptViewName : (Set<String>) allReports.keySet()) {
            Vector vtViewNames = (Vector) allReports.get(rptViewName);
            for (int i = 0; i < vtViewNames.size(); i++) {
                String viewName = (String) vtViewNames.elementAt(i);
                JReportEngine engine = getReportViewEngine(rptViewName, viewName);
                
                if(JRLog.isTrace(6)){
                	JRLog.trace(6, "get ondemand last page, " +
  							"viewName: " + viewName + " engine: " + engine);
                }
                
                JCommunicator communicator = null;
                try {
                    // wait until the communicator is created or the view is no longer active
                    while (isActiveView(rptViewName, viewName)) {
                        communicator = (JCommunicator) (engine.getCommunicator());
                        if (communicator != null)
                            break;
                        Thread.sleep(50);
                    }
                } catch (InterruptedException e) {
                    JRLog.error(2, e);
                }
                if (communicator != null) {
                    try {
                        communicator.getOnDemandLastPage();
                    } catch (JRStopEngineException e) {
                        Tools.logTrace(5, e);
                    }
                }

            }
        }
		Tools.logTrace(6, "End of JRptSetEngine.getOndemandLastPage().");
    }

    /**
     * Hook with no behaviour here. Subclasses may build raw data queries.
     */
    protected void initAllRawDataQueries() throws JRScheduleException {
    	/*
    	 * Empty here; subclasses may override.
    	 */
    }

   
    /**
     * The engine is cleared first, then its report center, then its view entries, so isRunning
     * stops looking at the closed report.
     */
    public void processEngineForClosedRpt(String rptName) {
        clearEngine(rptName);
        this.getReportSetCenter().removeRptCenter(rptName);

        if (this.activeViews != null) {
            this.activeViews.remove(rptName);
        }

        if (this.registeredViews != null) {
            this.registeredViews.remove(rptName);
        }
    }

    public boolean hasReportViewEngine(String rptViewName, String viewName) {
        return (this.getReportViewEngine(rptViewName, viewName) != null);
    }

    JetRptReportSet createRptSetCopy() throws JRScheduleException{
        // Without an engine table the original report set is returned, not a copy, so callers must
        // not change the result in place.
        if(this.htReportEngine == null){
            return this.rptSet;
        }

        // The copy gets its own naming system, the universe of the main set engine and the
        // original file name before any reports or views are pruned.
        JetRptReportSet rptSetCp = (JetRptReportSet)this.rptSet.deepDupWithName();
        rptSetCp.createNamingSystem();
        rptSetCp.setUniverse(this.getMainRptSetEngine().getUniverse());
		rptSetCp.setFullFileName(this.rptSet.getFullFileName());

        String[] allRptNames = rptSetCp.getAllReportsName();
        int rptNum = allRptNames == null ? 0 : allRptNames.length;
		for(int i = 0; i < rptNum; i++){
			JetRptReport rpt = rptSetCp.getReport(allRptNames[i]);
			//if report engine is not created, remove the report from the copy;
			//otherwise remove the views without view engine.
			if(!this.htReportEngine.containsKey(allRptNames[i])){
				rptSetCp.removeReport(allRptNames[i]);
			}else{
				String[] viewNames = rptSetCp.getAllRptViewNames(allRptNames[i]);
				JRSReportEngine rptEngine = 
                        (JRSReportEngine)this.htReportEngine.get(allRptNames[i]);
				int num = viewNames == null ? 0 : viewNames.length;
				for(int k = 0; k < num; k++){
					if(rptEngine.getViewEngine(viewNames[k]) == null){
						rpt.remove(rpt.getViewObject(viewNames[k]));
					}
				}
			}
		}
			
        prepareReportSet(rptSetCp);
		
		//process data set:
        Vector vtAvailableDsetNames = new Vector();
        // Report names are read again because reports without an engine were removed from the copy
        // above.
        String[] rNames = rptSetCp.getAllReportsName();
        for(int i = 0; rNames != null && i < rNames.length; i++){
        	JetRptReport rpt = rptSetCp.getReport(rNames[i]);
        	String viewName = rpt.getCurViewName();
        	ReportViewCenter rptViewCenter = this.rptSetCenter.
					getReportViewCenter(rNames[i], viewName);

            // Only for non-RSD, non-bursting sets the NLS or dynamic style is applied and the
            // view's children are then emptied.
            if(!isRsd() && !isBurstingRsd()){
            	ObjectLogicFactory.getViewLogic().
            	getReportViewForNLSOrDynamicStyle(rpt, rptViewCenter.getStyleGroup(),
            			this.getNLSParam(), false);

            	//Clear saved style and related report object...
                JetRptView rptView = rpt.getViewObject(rptViewCenter.getViewName());
            	if (rptView.getChildren() != null)
            		rptView.getChildren().clear();
            }

        	Vector vtUsedDataSets = rptViewCenter.getUsedDataSet();
        	// removeAll before addAll keeps each data set name once in vtAvailableDsetNames. For
        	// example, views using [A, B] and then [B, C] leave [A, B, C]. Note that removeAll
        	// changes the Vector returned by getUsedDataSet.
        	vtUsedDataSets.removeAll(vtAvailableDsetNames);
        	vtAvailableDsetNames.addAll(vtUsedDataSets);
        }

        // Data sets used by no remaining view are dropped. Kept ones lose both the pre-expression
        // and the main expression.
        DataSet[] dataSets = rptSetCp.getAllDataSet();
        for(int i = 0; dataSets != null && i < dataSets.length; i++){
        	String name = dataSets[i].getName();
        	if(!vtAvailableDsetNames.contains(name)){
        		rptSetCp.remomeDataSet((JetRptDataSet)(dataSets[i]));
        	}else{
        		try {
        			dataSets[i].setPreIExpression(null);
					dataSets[i].setIExpression(null);
				} catch (ConditionException e) {
					// A failure to clear the expressions aborts the copy, with the data set name
					// attached to the error.
					throw new JRScheduleException(220074, new String[]{name}, e);
				}
        	}
        }
        
        return rptSetCp;
	}

    void applyBrowseActions(JetRptReportSet deepRptSet) {
        // Browse filters and sorts are copied only for interactive DHTML output.
        if(this.isDHTML() && this.isDhtmlInteract()){
        	Vector allEngines = this.getAllReportViewEngines();
        	for(int i = 0; i < allEngines.size(); i++){
        		ReportViewCenter reportViewCenter = 
        			((JReportEngine)(allEngines.elementAt(i))).getReportViewCenter();
        		
        		Map browseFilters = reportViewCenter.getBrowseFilters();
        		if(browseFilters != null){
        			// Keys are instance names, resolved against the deep copy. Names that do not
        			// resolve to a data container are skipped.
        			String [] sourceIds = (String [])(browseFilters.keySet().toArray(new String[0]));
        			for(int j = 0; j < sourceIds.length; j++){
        				JetObject dataSetObj = deepRptSet.nameToObject(sourceIds[j]);
        				if(dataSetObj == null || !(dataSetObj instanceof JetRptDataContainer)){
        					continue;
        				}
        				
        				IBooleanExpression bExp = reportViewCenter.getBrowseFilter(sourceIds[j]);        				
        				JetFilterExpression jetFilter = null;
        				CvIExpression cvIExpression = new CvIExpression();
        				try{
        					// If conversion fails, the error is logged and a null filter is still
        					// set on the container.
        					jetFilter = cvIExpression.cvIExpresstion(bExp);
        				}catch (ConditionException e) {
        					JRLog.error(2, 220019, new Object[]{bExp}, e);
						}
        				((JetFilterExpLogic)(ObjectLogicFactory.getDataContainerLogic())).
        				           setBrowserJetFilterExpression(
        				        		   (JetRptDataContainer)dataSetObj, 
        				        		   jetFilter, 
        				        		   4098);
        			}
        		}
        		
                Map sortContainers = reportViewCenter.getRptSortContainers();
                if(sortContainers != null){
        			String [] sourceIds = (String [])(sortContainers.keySet().toArray(new String[0]));
        			for(int j = 0; j < sourceIds.length; j++){
        				JetObject dataSetObj = deepRptSet.nameToObject(sourceIds[j]);
        				// Objects that ReportTools rejects for browse actions are skipped before
        				// the cast to a data container.
        				if(!ReportTools.supportBrowseAction(dataSetObj)){
        					continue;
        				}
        				
        				JetRptSortContainer sc =
        					reportViewCenter.getBrowseSortContainer(sourceIds[j]);
        				// A null browse sorter removes the existing sorter and leaves none in its
        				// place.
        				replaceSortContainer((JetRptDataContainer)dataSetObj, sc);
        			}
        		}
        	}
        }
    }

    void applyFilterControlSelects(JetRptReportSet deepRptSet) {
    	// Selections are read from the original report's filter controls and written to the
    	// control with the same instance name in the copy, which must exist.
    	if(this.isDHTML() && this.isDhtmlInteract()){
    		Vector allEngines = this.getAllReportViewEngines();
    		for(int i = 0; i < allEngines.size(); i++){
    			ReportViewCenter reportViewCenter = 
    				((JReportEngine)(allEngines.elementAt(i))).getReportViewCenter();
    			JetRptReport rpt = reportViewCenter.getRptCenter().getReport();
    			java.util.ArrayList list = new java.util.ArrayList();
    			BasicComponentLogic basicCompLogic = ObjectLogicFactory.
    			                                        getBasicComponentLogic();
    			//get all filter controls, and set their select values:
    			basicCompLogic.getAllPosterityComponentByClass(rpt,
    					JetRptFilterControl.class, list);
    			for (Object item : list) {
    				JetRptFilterControl fc = (JetRptFilterControl) item;
    				List sValueList = reportViewCenter.getFilterCtrlValue(fc);
    				// A missing or empty selection list becomes null, not an empty array.
    				String[] sValues = (sValueList == null || sValueList.isEmpty()) ? null :
    					(String[])(String[])(sValueList.toArray(new String[]{}));
    				JetRptFilterControl fcCp = (JetRptFilterControl)(deepRptSet.nameToObject(fc.getInstName()));
    				fcCp.setCurrentSelects(sValues);
    			}
          }
      }
    }
   
    
    private JetRptSortContainer replaceSortContainer(JetRptDataContainer dataSet,
            JetRptSortContainer jetRptSortContainer) {
		JetRptSortContainer sorter =
		      findSortContainer(dataSet);
		// Only the first sort container child is removed before the new one is added.
		if(sorter != null){
		   removeSortContainer(dataSet);
		}
		  
		 if(jetRptSortContainer == null){
		   // With no replacement, the container is left without any sorter and null is returned.
		   return null;
		 }
		  
		 return (JetRptSortContainer)(ObjectLogicFactory.getBasicComponentLogic().add(dataSet,
				                      jetRptSortContainer));
	}
	
	/**
	 * Returns the first direct child that is a sort container, or null when there are no children
	 * or no such child.
	 */
	private JetRptSortContainer findSortContainer(JetRptDataContainer dataSet) {
        Vector children = dataSet.getChildren();
        for(int i = 0; children != null && i < children.size(); i++){
        	Object child = children.elementAt(i);
        	if(child instanceof JetRptSortContainer){
        		return (JetRptSortContainer)child;
        	}
        }
        
        return null;
	}
}

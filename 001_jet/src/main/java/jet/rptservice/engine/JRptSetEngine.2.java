package jet.rptservice.engine;
import com.mirevo.util.JRLog;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetObject;
import jet.report.JReportUtil;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportInfo;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.ReportViewInfo;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.RSDInfoForSingleRptSet;
import jet.rptservice.util.Tools;
import jet.security.PageACL;

/**
  *  JRptSetEngine manages the report engines of a report set and runs their report views.
  */
public class JRptSetEngine implements EngineListener {
    protected Hashtable htReportEngine = new Hashtable();  //<reportName, JRSReportEngine>
    protected ReportSetCenter rptSetCenter = null;
    private String localLanguage;
    private String visibleParam;
    private String queryInfoValue;
    private String reportName;
    protected boolean singleThread;
    private boolean rsdPrepared = false;
    private RSDInfo rsdInfo = null;
    protected RSDInfoForSingleRptSet rsdInforForRptSet = null;
    protected JetRptReportSet rptSet;
    private DynamicQueryInfo defaultQueryInfo = null;
    private ParameterManager parameterManager = null;
    private HashMap reportInfos;  //<reportName, ReportInfo>
    private ScheduleListener scheduleListener = null;
    private boolean runRequested = false;
    private RSDBurstingProvidor burstingProvidor;
    private int accessMode = 1;
    private Hashtable dataContainerInstNames;

    /**
	  *  Sets the style group of a report view
	  *
	  *  @param  rptName	report name
	  *  @param  viewName	view name
	  *  @param  styleGroup	style group
	  */
    public void setStyleGroup(String rptName, String viewName, String styleGroup) {
	      if(JRLog.isTrace(6)) JRLog.trace(6, "JRptSetEngine.setStyleGroup()..., rptName: " + rptName + " viewName: " + viewName + " styleGroup: " + styleGroup);

	      // The map is created on first use, and report and view entries are added as needed. An
	      // existing view's style group is overwritten.
	      if(reportInfos == null) {
	          reportInfos = new HashMap();
	      }
	      ReportInfo rptInfo = (ReportInfo)reportInfos.get(rptName);
	      if(rptInfo == null) {
	          ReportInfo newRptInfo = new ReportInfo();
	          ReportViewInfo newViewInfo = new ReportViewInfo();
	          newViewInfo.setStyleGroup(styleGroup);
	          newRptInfo.setRptViewInfo(viewName, newViewInfo);
	          reportInfos.put(rptName, newRptInfo);
	      }
	      else {
	          ReportViewInfo viewInfo = rptInfo.getRptViewInfo(viewName);
	          if(viewInfo == null) {
	              viewInfo = new ReportViewInfo();
	              rptInfo.setRptViewInfo(viewName, viewInfo);
	          }
	          viewInfo.setStyleGroup(styleGroup);
	      }
	  }

    /**
	  *  Gets the report info of a report, or null if none was set
	  */
    public ReportInfo getRptInfo(String rptName) {
	      // Null both when no info was ever set and when this report has none.
	      if(reportInfos == null) return null;
	      return (ReportInfo)reportInfos.get(rptName);
	  }

    /**
	  *  Gets report names
	  */
    public String[] getReportNames() {
		  // Only names that already have an engine are returned, in the report set's order. A null
		  // name list gives an empty array.
		  String[] names = rptSet.getAllReportsName();
	      if(names == null) names = new String[0];
	      Vector valid = new Vector();
	      for(int i=0; i<names.length; i++) {
	          if(htReportEngine != null && htReportEngine.containsKey(names[i])) {
	              valid.addElement(names[i]);
	          }
	      }
	      return (String[])valid.toArray(new String[0]);
	  }
	  
    /**
	  *  Get all report view names
	  */ 
	  public Vector[] getViewNames(String[] rptNames) {
		  // One Vector of view names per input name, at the same index. Every name needs an
		  // existing engine.
		  Vector[] retval = new Vector[rptNames.length];
	      for(int i=0; i<rptNames.length; i++) {
			  retval[i] = new Vector();
	          JRSReportEngine engine = getReportEngine(rptNames[i]);
	          String[] viewNames = engine.getViewNames();
	          for(int j=0; j<viewNames.length; j++) {
	              retval[i].addElement(viewNames[j]);
	          }
	      }

		  return retval;
	  }
	  
	  public Enumeration getAllDataSetName() {
	      return rptSetCenter.getAllDataSetName();
	  }

    /**
	  *  Sets page numbers
	  *
	  *  @param  rptName	report name
	  *  @param  viewName	view name
	  *  @param  pageNumber selected page number
	  */
	  public void setPageNumbers(String rptName, String viewName, int[] pageNumber) {

	  }
	  
    /**
	  *  Gets page numbers
	  *
	  *  @param rptName	report name
	  *  @param viewName	view name
	  *  @return page numbers
	  */
	  public int[] getPageNumbers(String rptName, String viewName) {
		  return null;
	  }
	  
    /**
	  *  Gets page element access control list
	  * 
	  *  @param   rptName report name
	  *  @param   viewName view name
	  *  @return  page element access component list
	  */
	  public PageACL getPageACL(String rptName, String viewName) {
	      if(JRLog.isTrace(6)) JRLog.trace(6, "JRptSetEngine.getPageACL()..., rptName: " + rptName + " viewName: " + viewName);
	      
	      PageACL acl = null;
	      // Null is returned both when no view engine exists and when the engine gives no ACL.
	      JReportEngine engine = getReportViewEngine(rptName, viewName);
	      if(engine != null) {
	          acl = engine.getPageACL();
	      }
	      else {
	          Tools.logTrace(6, "report view engine is null, return null.");
	      }
	
	      if(JRLog.isTrace(6)) JRLog.trace(6, "End of JRptSetEngine.getPageACL(). return: " + acl);
	      return acl;
	  }

    /**
		  *  Checks whether any data container of the report view is secured
		  */
		  public boolean hasSecurity(String rptName, String viewName)  throws JRScheduleException{
		      if(JRLog.isTrace(6)) JRLog.trace(6, "JRptSetEngine.hasSecurity()..., rptName: " + rptName + " viewName: " + viewName);

		      JReportEngine engine = getReportViewEngine(rptName, viewName);
		      // A missing view engine is reported as an error here, while getPageACL just returns
		      // null.
		      if(engine == null) throw new JRScheduleException(220049, new String[]{rptName, viewName}, null);

		      ReportViewCenter viewCenter =  engine.getReportViewCenter();
		      String[] dataContainerNames = viewCenter.getAllDataContainerNames();
		      boolean myHasSec = false;

		      // No data containers means the view is not secured.
		      if(dataContainerNames != null && dataContainerNames.length > 0) {
		          JetRptReport jetrpt = viewCenter.getReportView();
		
		          for(int i=0; i<dataContainerNames.length; i++) {
		              JetObject obj = jetrpt.nameToObject(dataContainerNames[i]);
		              boolean isSecurity = false;
					  // Only section objects and new tables carry a security flag. Any other
					  // object, or a name that resolves to null, counts as not secured.
					  if (obj instanceof JetRptSectionObject) {
						  JetRptSectionObject sectionObject = (JetRptSectionObject) obj;
						  isSecurity = sectionObject.isSecurity();
					  }
					  else if (obj instanceof JetRptNewTable) {
						  JetRptNewTable jrTable = (JetRptNewTable) obj;
						  isSecurity = jrTable.isSecurity();
					  }
		
		              if(isSecurity) {
		                  myHasSec = true;
		                  // One secured container is enough, so the scan stops at the first.
		                  break;
		              }
		          }
		      }

		      if(JRLog.isTrace(6)) JRLog.trace(6, "End of JRptSetEngine.hasSecurity(). return: " + myHasSec);
		      return myHasSec;
		  }
		  
		  private boolean isVisible(String rptName, String viewName) {
		      return false;
		  }

    /**
	  * Prepare report engines of the opened reports.<br>
	  * Note, engines are created while holding a lock object if one exists.
	  * 
	  */
		 public boolean prepareReportEngines() {
			 Tools.logTrace(6, "JRptSetEngine.prepareReportEngines()...");
		
			 // With no argument, engines are prepared for the opened reports, which is status 1.
			 boolean valid = prepareReportEngines(1);
		
			 Tools.logTrace(6, "End of JRptSetEngine.prepareReportEngines().");
		
			 return valid;
		 }

    /**
	  * Prepare only one report engine, for facility of run this report
	  * 
	  * @param  rptName	report name
	  * @param  viewName	view name
	  */
		 public boolean prepareReportEngines(String rptName, String viewName) {
		     if(JRLog.isTrace(6)) JRLog.trace(6, "JRptSetEngine.prepareReportEngines()..., rptName: " + rptName + " viewName: " + viewName);
		     
		     Vector vViewNames = new Vector();
		     vViewNames.addElement(viewName);
			 // A single report and view are wrapped into one-element parallel arrays for the
			 // multi-report path.
			 boolean valid = prepareReportEngines(new String[]{rptName}, new Vector[]{vViewNames});
	
		     Tools.logTrace(6, "End of JRptSetEngine.prepareReportEngines().");
			 
			 return valid;
		}

    /**
	  * Prepare report engines for the reports of the given status
	  * 
	  * @param  rptStatus report status: 0 current, 1 opened, 2 all
	  */
		 public boolean prepareReportEngines(int rptStatus) {
	     // Timing is taken only when level 6 tracing is on, so the cost figure is logged only
	     // then.
	     long beginTime = 0;
	     if(JRLog.isTrace(6)) {
	         beginTime = System.currentTimeMillis();
	         JRLog.trace(6, "JRptSetEngine.prepareReportEngines()..., rptStatus = " + rptStatus);
	     }
	    
	     // refuse while bursting
	     if(isBursting()) {
	         if(JRLog.isTrace(4)) JRLog.trace(4, new JRScheduleException(220075));
	         return false;
	     }

         int size = 0;
         Object content = getAllDataContainerInstNames();
         boolean result = false;
         if (content==null) {
             result = createEnginesForStatus(rptStatus);
         } else {
             // The data container instance names object doubles as the lock, so engine creation
             // here is serialized with any other code that synchronizes on the same object. When
             // it is null, engines are created without any lock.
             synchronized(content) {
                 result = createEnginesForStatus(rptStatus);
             }
         }

	     if(JRLog.isTrace(6)) {
	         displayStructure();
	         JRLog.trace(6, "prepare report engines, cost time: " + (System.currentTimeMillis() - beginTime) + "[ms]");
	         JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines()...");
	     }

		 return result;
	}

    /**
	  * Prepare multiple report engines according the specified report names and report view names.
	  */
	  public boolean prepareReportEngines(String[] rptNames, Vector[] vRptViews) {
	      long beginTime = 0;
	      if(JRLog.isTrace(6)) {
	          beginTime = System.currentTimeMillis();
	          JRLog.trace(6, "JRptSetEngine.prepareReportEngines()...,rptNames = " + Tools.toString(rptNames) + " vRptViews = " + Tools.toString(vRptViews));
	      }

	      // A null name array or null view array counts as nothing to prepare, so it returns true
	      // rather than false.
	      if(rptNames == null || vRptViews == null) {
	          Tools.logTrace(5, "warning: rptNames or vRptViews is null!");
	          return true;
	      }

	      // While a bursting provider is set, exactly one report with exactly one view is
	      // accepted. Any other shape returns false before anything is created.
	      if(isBursting() && (rptNames.length != 1 || vRptViews.length != 1 || vRptViews[0].size() != 1)) {
	          Tools.logTrace(5, "error: only support one bursting report!");
	          return false;
	      }

         Object content = getAllDataContainerInstNames();
	     if (content==null) {
             createReportEngines(rptNames, vRptViews);
	     } else {
             synchronized(content) {
                 createReportEngines(rptNames, vRptViews);
             }
	     }
  
	      if(JRLog.isTrace(6)) {
	          displayStructure();
	          JRLog.trace(6, "prepare report engines, cost time: " + (System.currentTimeMillis() - beginTime) + "[ms]");
	          JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines()...");
	      }

	      return true;
	  }

    /**
     * The two arrays are parallel: vRptViews[j] holds the view names of rptNames[j]. A shorter
     * vRptViews fails with an index error.
     */
    private void createReportEngines(String[] rptNames, Vector[] vRptViews) {
    	    for(int j=0; j<rptNames.length; j++) {
    	        JetRptReport report = rptSet.getReport(rptNames[j]);
  	    		String[] viewNames = (String[])vRptViews[j].toArray(new String[0]);
    	    	JRSReportEngine engine = (JRSReportEngine)htReportEngine.get(rptNames[j]);

    	    	// Only one JRSReportEngine exists per report name. It is created and registered
    	    	// with a ReportCenter on first use, and later calls reuse it without registering
    	    	// again.
    	    	if(engine == null) {
  	        	    engine = new JRSReportEngine(report, this);
  	        	    engine.setSingleThread(singleThread);
  	        	    htReportEngine.put(rptNames[j], engine);
  	           	    ReportCenter rptCenter = new ReportCenter(engine, rptNames[j]);
  	           	    rptSetCenter.setReportCenter(rptNames[j], rptCenter);
  	            }

    	        // This runs even for an engine that already existed, so repeated calls ask for
    	        // view engines of the given views each time.
    	        engine.createViewEngine(report, viewNames);
    	    }
    }

    /**
     * Status 0 uses only the current report, 1 the opened reports, and 2 every report in the set.
     * Any other value returns false with no engine created.
     */
    private boolean createEnginesForStatus(int rptStatus) {
          String[] rptNames = null;
          switch(rptStatus) {
              case 0:
                  rptNames = new String[]{rptSet.getCurReportId()};
                  break;
              case 1:
                  rptNames = rptSet.getOpenedRptNames();
                  break;
              case 2:
                  rptNames = rptSet.getAllReportsName();
                  break;
              default:
                  if(JRLog.isTrace(6)) JRLog.trace(6, "JRptSetEngine.prepareReportEngines()...,invalid rpt status: " + rptStatus);
                  return false;
          }
          
          // A null name list from the report set is not an error; it prepares nothing and still
          // returns true.
          if(rptNames != null) {
              for(int i=0; i<rptNames.length; i++) {
                  JetRptReport report = rptSet.getReport(rptNames[i]);
                  JRSReportEngine engine = (JRSReportEngine)htReportEngine.get(rptNames[i]);

                  if(engine == null) {
                      if(JRLog.isTrace(6)) JRLog.trace(6, "create report engine for report: " + rptNames[i]);
                      
                      engine = new JRSReportEngine(report, this);
                      engine.setSingleThread(singleThread);
                      htReportEngine.put(rptNames[i], engine);
                      
                      ReportCenter rptCenter = new ReportCenter(engine, rptNames[i]);
                      rptSetCenter.setReportCenter(rptNames[i], rptCenter);                 
                  }
                  
                  // Unlike the name-based path, views here are chosen by the engine from the
                  // status value, not from an explicit list.
                  engine.createViewEngine(report, rptStatus);
              }
          }

          return true;
    }

    	  /**
		  * Prepare report engines according to the given RSD info
		  * 
		  */
		 public boolean prepareReportEngines(RSDInfo rsdInfo) {
			 long beginTime = 0;
		     if(JRLog.isTrace(6)) {
		         beginTime = System.currentTimeMillis();
		         JRLog.trace(6, "JRptSetEngine.prepareReportEngines()...,rsdInfo = " + rsdInfo);
		     }
		
		     // The bursting check comes before any state change, so a refused call leaves the
		     // previous RSD info untouched.
		     if(isBursting()) {
		         if(JRLog.isTrace(4)) JRLog.trace(4, new JRScheduleException(220075));
		         return false;
		     }
		
		     // The RSD info is stored and marked prepared before the engines exist, so it stays
		     // set even if engine creation returns false.
		     this.rsdInfo = rsdInfo;
		     this.rsdPrepared = true;
		     
		     int index = getRSDIndex();
		     rsdInfo.getMainRptSetName();
		     rsdInforForRptSet = rsdInfo.getRSDInfoForRptSet(index);
		
		     // Valid parameter values must be in place before the engines are created below.
		     parameterManager.setValidParamValues(rsdInfo.getParameter());
		     this.rptSetCenter.setDeniedBLColumns(1, rsdInfo.getDeniedBLNames(1));
		     
		     //create report engine
		     Map map = rsdInfo.getReportInfos(0);
		     // The map holds report name to a Vector of view names. It is flattened into the
		     // parallel arrays that prepareReportEngines(String[], Vector[]) expects, in the map's
		     // iteration order.
		     int count = map.size();

		     String[] rptNames = new String[count];
		     Vector[] vRptViews = new Vector[count];
		     int i=0;

  		    Iterator keys = map.keySet().iterator();
  		    while( keys.hasNext() ) {
  		        rptNames[i] = (String)keys.next();
  		        vRptViews[i] = (Vector)map.get(rptNames[i]);
  		        i++;
  		    }

  		    boolean result = prepareReportEngines(rptNames, vRptViews);

		     //set rptSet Image mapping table
  		    JetRptReportSet[] rptSets = new JetRptReportSet[rsdInfo.getRptSetNames().length];
  		    for(int s=0; s<rptSets.length; s++) {
	 	    	rptSets[s] = rsdInfo.getRptSet(s);
	 	    }

		    Hashtable ht = rsdInfo.getImgMappingTable();
		     if(ht != null) {
		    	 JReportUtil.setImgMappingtable(rptSets, ht);
		     }
		
		     if(JRLog.isTrace(6)) {
		         JRLog.trace(6, "prepare report engines, total cost time: " + (System.currentTimeMillis() - beginTime) + "[ms]");
		         JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines(rsdInfo).");
		     }
		
		     return result;
		}

    /**
	  *  Create report engines for a bursting report
	  */
	  public boolean prepareReportEngines(RSDBurstingProvidor burstingProvidor) {
	      long beginTime = 0;
	      if(JRLog.isTrace(6)) {
	          beginTime = System.currentTimeMillis();
	          JRLog.trace(6, "JRptSetEngine.prepareReportEngines(burstingRSDProvidor)...,providor = " + burstingProvidor);
	      }

	      // refuse while bursting
	    if(isBursting()) {
	        if(JRLog.isTrace(4)) JRLog.trace(4, new JRScheduleException(220075));
	        return false;
	    }
	      
			this.burstingProvidor = burstingProvidor;
			
		    // Parameter values from the provider are set before any engine is created.
		    parameterManager.setValidParamValues(this.burstingProvidor.getParamerValues());

		    ReportSetEnv rptSetEnv = this.burstingProvidor.getReportSetEnv(0);
		    String[] rptNames = rptSetEnv.getReportNames();
		    Vector[] vRptViews = new Vector[rptNames.length];

		    for(int i=0; i<rptNames.length; i++) {
		        String[] viewNames =  rptSetEnv.getReportViewNames(rptNames[i]);
		        // Each report's view name array becomes its own Vector, matching rptNames by
		        // index. A null view array throws here.
		        vRptViews[i] = new Vector(Arrays.asList(viewNames));
		    }

		    boolean valid = prepareReportEngines(rptNames, vRptViews);
		    
		    if(JRLog.isTrace(6)) {
		        JRLog.trace(6, "prepare report engines, total cost time: " + (System.currentTimeMillis() - beginTime) + "[ms]");
		        JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines(burstingRSDProvidor).");
		    }

		    return valid;
		}

    /**
	  * Runs current report view      
	  * @param rptName 
	  * @param viewName
	  */
     public void runReport(String rptName, String viewName) {
         if(JRLog.isTrace(6)) JRLog.trace(6, "JRptSetEngine.runReport()..., rptName: " + rptName + " viewName: " + viewName);

         runReport(rptName, viewName, true);

         Tools.logTrace(6, "End of JRptSetEngine.runReport().");
     }

    /**
	 * Runs the specified report view
     * @param rptName
     * @param viewName
     * @param applyStyleNls
     */
    public void runReport(String rptName, String viewName, boolean applyStyleNls) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.runReport()..., rptName: " + rptName + " viewName: " + viewName + " applyStyleNls: " + applyStyleNls);

        Vector vViewNames = new Vector();
        vViewNames.addElement(viewName);
        runReport(new String[] { rptName }, new Vector[] { vViewNames }, applyStyleNls);

        Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    }

    /**
	  * Relayout a view that has been requested to run.
	  */
	public boolean relayout(String rptName, String viewName) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.relayout()..., rptName: " + rptName + " viewName: " + viewName);
		}

		if (htReportEngine == null) {
			Tools.logTrace(6, "End of JRptSetEngine.layoutReport(), no any report engines, return false.");
			return false;
		}

		// Relayout applies only to views already requested to run; otherwise it returns false
		// without touching the engine.
		if (!isRequestedToRun(rptName, viewName)) {
			Tools.logTrace(6, "End of JRptSetEngine.layoutReport(), report view don't be requested to run, return false.");
			return false;
		}

		JRSReportEngine engine = ((JRSReportEngine) htReportEngine.get(rptName));
		if (engine == null) {
			Tools.logTrace(6, "End of JRptSetEngine.layoutReport(), report engine don't exist, return false.");
			return false;
		}

		ReportViewNames rptViewNames = new ReportViewNames();
		rptViewNames.addViewName(rptName, viewName);
		// The request is recorded again for this view before laying it out.
		doRequestRunReport(rptViewNames);

		boolean result = engine.layoutView(viewName);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of JRptSetEngine.layoutReport(), return " + result);
		}
		return result;
	}

    private boolean genValidValues = false;
    
    /**
     * Run the report
     * @param rptNames
     * @param vViewNames
     */
    public void runReport(String[] rptNames, Vector[] vViewNames) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.runReport()..., rptNames: " + Tools.toString(rptNames) + " vViewNames: " + Tools.toString(vViewNames));

        runReport(rptNames, vViewNames, true);

        Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    }

    /** Run the report
     * @param rptNames
     * @param vViewNames
     * @param applyStyleNls
     */
    public void runReport(String[] rptNames, Vector[] vViewNames, boolean applyStyleNls) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.runReport()..., rptNames: " + Tools.toString(rptNames) + " vViewNames: " + Tools.toString(vViewNames)
                    + " applyStyleNls: " + applyStyleNls);

        // When the request is rejected, nothing below runs, including the language setting.
        if (!requestRunReport(rptNames, vViewNames))
            return;

        setLocalLanguage(7);

        for (int i = 0; i < rptNames.length; i++) {
            String rptName = rptNames[i];
            // vViewNames[i] holds the views of rptNames[i], and each view is requested on its own,
            // report by report.
            String[] viewNames = (String[]) vViewNames[i].toArray(new String[vViewNames[i].size()]);
            for (int j = 0; j < viewNames.length; j++) {
                doRequestRunReport(rptName, viewNames[j], applyStyleNls);
            }
        }

        Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    }

    /**
	  * Gets the dynamic query info of a report, falling back to the default one
	  * 
	  * @param rptName	report name
	  * @return the dynamic query info in use
	  */
	  public DynamicQueryInfo getUsedDynamicQueryInfo(String rptName) {
	     // The report's own query info takes priority; the default is returned only when the
	     // report has none, and may itself be null.
	     DynamicQueryInfo dqi = getDynamicQueryInfo(rptName);
		 
	     if(dqi != null) return dqi;
	     
		 return defaultQueryInfo;
	  }
}

package jet.rptservice.engine;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import jet.bean.JRCatalog;
import jet.exception.EngingPreinitException;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportset.JetRptReport;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.util.Tools;
import jet.util.EngineExecuter;

/**
 * Engine that runs the reports of a report set.
 */
public class JRptSetEngine implements EngineListener
{
    protected Hashtable htReportEngine = new Hashtable();
    protected ReportSetCenter rptSetCenter = null;
    private String setName;
    private String setPath;
    private int runStatus = 0;
    private JRCatalog catalog;
    private String resourceName;
    private boolean initialized = false;
    private ParameterManager parameterManager = null;
    private boolean rawDataClosed = false;
    private JSubLinkContainer subLinkContainer;
    /**
     * Set by stop() and cleared only by clear(). While it is set, further stop() calls return
     * false.
     */
    private boolean stopping;
    /**
     * clear() closes cached group and raw data only while this is set, and always resets it to
     * false.
     */
    private boolean threadActive = false;
    private Object lock = new Object();
    private EngineExecuter engineExecuter = null;
    private BurstingSchema[] burstingSchemas = null;
    private ReportSetProvider reportSetProvider;
    private Hashtable runningReports;
    private Hashtable stoppingReports;
   
    public boolean stop(String[] rptNames, Vector[] viewNames)
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.stop()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames));
        
        // A set engine that is not running has nothing to stop, which counts as success.
        if(!isRunning())
        {
            Tools.logTrace(5, "report set engine is not running, skip it, return true!");
            return true;
        }
        // A stop already in progress makes this call return false, without marking its own
        // reports.
        if(isStopping())
        {
            Tools.logTrace(5, "report set engine is stopping, skip it, return false!");
            return false;
        }
        Tools.logTrace(6, "internal set bStopping as true.");
        // Set before raw data fetching stops and stop marks are recorded, so a second stop()
        // arriving meanwhile returns false. Only clear() sets it back to false, so every stop()
        // that gets this far must be followed by clear() or later stop() calls keep returning
        // false.
        stopping = true;
        stopRawDataFetch();
        markStoppingReports(rptNames, viewNames);
        // Only views that are both running and marked stopping are stopped. The same intersection
        // is computed again in clear(), so runningReports and stoppingReports must not change
        // between stop() and clear().
        HashMap rptNameWithViewNames = getRealStopReports();// just stop real exist report and view.
        if(rptNameWithViewNames != null && !rptNameWithViewNames.isEmpty())
        {
            JRSReportEngine reportEngine = null;
            Vector views = null;
            for(Iterator itor = rptNameWithViewNames.keySet().iterator(); itor.hasNext();)
            {
                String rptName = (String)itor.next();
                views = (Vector)rptNameWithViewNames.get(rptName);
                if(views != null && !views.isEmpty())
                {
                    reportEngine = (JRSReportEngine)htReportEngine.get(rptName);
                    for(int i = 0; i < views.size(); i++)
                        reportEngine.stop((String)views.elementAt(i));
                }
            }
            if(JRLog.isTrace(6))
                JRLog.trace(6, "End of JRptSetEngine.stop(). return: true.");
            // Both branches return true. Once the stopping flag is set, the result does not say
            // whether any view was actually stopped.
            return true;
        }
        return true;
    }
    
    /*
     * get a map, key is report name, value is a vector with view names, of the
     * reports and views that are both running and asked to stop.
     */
    private HashMap getRealStopReports()
    {
        Tools.logTrace(6, "JRptSetEngine.getRealStopReports()...");
        // Null is returned, not an empty map, when either table is null or empty, so callers must
        // check for null.
        if(runningReports == null || runningReports.isEmpty())
        {
            Tools.logTrace(6, "no any report is running, can't stop any report.");
            return null;
        }
        if(stoppingReports == null || stoppingReports.isEmpty())
        {
            Tools.logTrace(6, "no any report is stopping, can't stop any report.");
            return null;
        }
        Tools.logTrace(6, "running report: " + runningReports + " stopping report: " + stoppingReports);
        HashMap rptWithView = new HashMap();
        Vector runViews = null;
        Vector vStopping = null;
        String rptName = null;
        for(Enumeration e = stoppingReports.keys(); e.hasMoreElements();)
        {
            rptName = (String)e.nextElement();
            if(!runningReports.containsKey(rptName))// make sure report is running
                continue;
            // The running vector is cloned so that retainAll below narrows a copy and leaves
            // runningReports unchanged.
            runViews = (Vector)(((Vector)runningReports.get(rptName)).clone()); // running views
            vStopping = (Vector)stoppingReports.get(rptName); // stopping views
            Tools.logTrace(6, "running: " + runViews + " stoping: " + vStopping);
            // For example, running {A:[v1,v2]} and stopping {A:[v2,v3], B:[v1]} give {A:[v2]}. B
            // is dropped because it is not running, and a report whose intersection is empty still
            // gets an empty vector, which callers skip.
            runViews.retainAll(vStopping);
            rptWithView.put(rptName, runViews);
        }
        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.getRealStopReports(), return: " + rptWithView);
        return rptWithView;
    }
    
    /**
     * clear the stopped reports, then close the cached raw data and group data.
     * 
     * @see JRptSetEngine#stop(java.lang.String[], java.util.Vector[])
     */
    public void clear()
    {
        Tools.logTrace(6, "JRptSetEngine.clear()...");

        // 1) clear the reports individually.
        HashMap rptNameWithViewNames = getRealStopReports();

        // The stopped views are given time to finish running before their engines are cleared.
        // Clearing a view that is still running could release state it is using.
        waitRunFinished(rptNameWithViewNames); // wait the stop reports cleared OK.
        if(rptNameWithViewNames != null && !rptNameWithViewNames.isEmpty())
        {
            JRSReportEngine reportEngine = null;
            Vector views = null;
            for(Iterator itor = rptNameWithViewNames.keySet().iterator(); itor.hasNext();)
            {
                String rptName = (String)itor.next();
                views = (Vector)rptNameWithViewNames.get(rptName);
                if(views != null && !views.isEmpty())
                {
                    reportEngine = (JRSReportEngine)htReportEngine.get(rptName); // key is report
                    for(int i = 0; i < views.size(); i++)// clear every view
                        reportEngine.clear((String)views.elementAt(i));
                }
                else
                    Tools.logTrace(6, "views is " + (views == null ? "null." : "empty."));
            }
        }
        // 2) clear all cache rawData and group data.
        if(threadActive)
        {
            Vector allReportViewEngine = getAllReportViewEngines();
            if(allReportViewEngine != null && !allReportViewEngine.isEmpty())
                for(int i = 0; i < allReportViewEngine.size(); i++)
                {
                    JReportEngine viewEngine = (JReportEngine)allReportViewEngine.elementAt(i);
                    JSubRptSetEngine[] allSubRptSetEngine = viewEngine.getReportViewCenter().getAllSubRptSetEngine();
                    if(allSubRptSetEngine != null && allSubRptSetEngine.length > 0)// get all sub report set engine.
                    {
                        for(int k = 0; k < allSubRptSetEngine.length; k++)
                        {
                            allSubRptSetEngine[k].closeAllGroupDatas();
                            String[] dsNameGen = allSubRptSetEngine[k].getReportSetCenter().getDataSetNames();
                            allSubRptSetEngine[k].closeRawDatas(dsNameGen);
                        }
                    }
                    viewEngine.closeAllGroups();
                }

            String[] dsNames = rptSetCenter.getDataSetNames();
            for(int i = 0; i < dsNames.length; ++i)
            {
                rptSetCenter.getDataSetCenter(dsNames[i]).closeRawData(getDataService());
            }
        }
        // Resetting both flags lets the next run and the next stop() start from a clean state.
        // They are reset even when nothing was stopped or cleared.
        threadActive = false;
        Tools.logTrace(6, "internal set bStopping as false.");
        stopping = false; // all tasks has been stoped.
        Tools.logTrace(6, "End of JRptSetEngine.clear().");
    }

    public Hashtable getReportParams(Vector viewNames)
    {
    	return null;
    }

    public Hashtable getReportSetParams()
    {
    	return null;
    }

    public void prepareMappingFields()
    {
    }
    
    /* a null view name means the report's current view */
    public void refreshReport(String rptName, String viewName)
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.refreshReport()..., rptName: " + rptName + " viewName: " + viewName);
        JRSReportEngine  reportEngine = (JRSReportEngine)htReportEngine.get(rptName);
        // A null view name means the report's current view.
        if(viewName == null)
        {
            viewName = rptSetCenter.getReportCenter(rptName).getReport().getCurViewName();
        }
        // The view engine is initialised again before the report is run, so the run does not reuse
        // the previous run's state.
        reportEngine.getViewEngine(viewName).initRun();
        runReport(rptName, viewName);
        Tools.logTrace(6, "End of JRptSetEngine.refreshReport()...");
    }
    
  	/*获得过滤条件的列值图形的选中情况*/
	public Hashtable getUseRptView(int maxFilterCol, String viewName)
	{
		return rptSetCenter.getUseRptView(maxFilterCol, viewName);
	}
	/*获得过滤条件的列值图形的选中情况*/
	public Hashtable getUseRptView(String lang)
	{
		return rptSetCenter.getUseRptView(lang);
	}

    public JetRptReport getReport(String rptName)
    {
        return getReportEngine(rptName).getReport();
    }

    public Hashtable getReportViewNames()
    {
        Hashtable allViewNames = new Hashtable();
        for (Enumeration e = htReportEngine.keys(); e.hasMoreElements();)
        {
            String rptName = (String)e.nextElement();
            String[] viewNames = ((JRSReportEngine)htReportEngine.get(rptName)).getViewNames();
            Vector view = new Vector();
            // A report with no view names still gets an entry, holding an empty vector.
            for(int i = 0; viewNames != null && i < viewNames.length; i++)
                view.addElement(viewNames[i]);
            allViewNames.put(rptName, view);
        }
        return allViewNames;
    }
    
    public void preinitMainEngine(boolean async) throws EngingPreinitException
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.preinitMainEngine()..., forceInit: " + async);
        
        EngingPreinitException epe = null;
        String rptName = null;
        Vector vRptViewVec = new Vector();
        // Report names and view vectors are taken from the same table, so index i of rptNames and
        // vRptViews refers to the same report.
        Enumeration e = htReportEngine.keys();

        while (e.hasMoreElements())
        {
            vRptViewVec.addElement(e.nextElement());
        }

        String[] rptNames = (String[]) vRptViewVec.toArray(new String[0]);

        Vector[] vRptViews = new Vector[rptNames.length];
        JRSReportEngine reEng;
        for (int i = 0; i < rptNames.length; i++)
        {
            rptName = rptNames[i];
            reEng = (JRSReportEngine) htReportEngine.get(rptName);
            if(reEng == null)
                continue;
            vRptViews[i] = reEng.getViewNameVector();
        }

        preinitMainEngine(rptNames, vRptViews, async);
        Tools.logTrace(6, "end of JRptSetEngine.preinitMainEngine()");
    }
    public void preinitMainEngine(String[] rptNames, Vector[] vRptViews) throws EngingPreinitException
    {
        preinitMainEngine(rptNames, vRptViews, false);
    }
    public void preinitMainEngine(String[] rptNames, Vector[] vRptViews, boolean async) throws EngingPreinitException
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.preinitMainEngine()..., rptNames = " + Tools.toString(rptNames) + " vRptViews = " + Tools.toString(vRptViews) + " forceInit: " + async);
        // The run status is set before the input checks, so it changes even when the call returns
        // early on null names or no engines.
        setRunStatus(3);
        if(rptNames == null)
            return;
        if(htReportEngine == null || htReportEngine.isEmpty())
            return;
        long start = System.currentTimeMillis();
        // With async, parameters in the data set and query info are reset. Each listed view engine
        // is then replaced by a clone of the main report engine before analysis. vRptViews must
        // run parallel to rptNames, with one non-null vector per name.
        if(async) // reset sql and table key.
        {
            rptSetCenter.resetParameterInDataSetInfo();
            rptSetCenter.resetParameterInQueryInfo();
            parameterManager.reset();
            for(int i = 0; i < rptNames.length; i++)
                for(int j = 0; j < vRptViews[i].size(); j++)
                {
                    String viewName = (String)vRptViews[i].elementAt(j);
                    cloneViewEngine(rptNames[i], viewName);// clone main report engine.
                }
        }
        for(int i = 0; i < rptNames.length; i++)
        {
            JRSReportEngine reportEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            // A missing engine ends the whole call rather than skipping one report. Reports later
            // in the array are then neither preinitialised nor run.
            if(reportEngine == null)
            {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                return ;
            }
            
            String[] viewNames = (String[])vRptViews[i].toArray(new String[0]);
            
            // Each report is analysed and then run before the next report is handled. Unlike
            // preinitEngine, this variant does no sub report or sort and group step.
            reportEngine.preinitEngine(viewNames, async);//serial analyze.
            reportEngine.initRunEngine(viewNames, async);//serial execute.
        }
        Tools.logTrace(6, "pre init main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.preinitMainEngine()...");
    }
    /**
     * preinit all reports of the report set with all their views.
     * 
     * @param async
     * @throws EngingPreinitException
     * @throws JRScheduleException 
     */
    public void preinitEngine(boolean async) throws EngingPreinitException, JRScheduleException
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.preinitEngine()..., forceInit: " + async);
        
        EngingPreinitException epe = null;
        String rptName = null;
        Vector vRptViewVec = new Vector();
        Enumeration e = htReportEngine.keys();

        while (e.hasMoreElements())
        {
            vRptViewVec.addElement(e.nextElement());
        }

        String[] rptNames = (String[]) vRptViewVec.toArray(new String[0]);

        Vector[] vRptViews = new Vector[rptNames.length];
        JRSReportEngine reEng;
        for (int i = 0; i < rptNames.length; i++)
        {
            rptName = rptNames[i];
            reEng = (JRSReportEngine) htReportEngine.get(rptName);
            if(reEng == null)
                continue;
            vRptViews[i] = reEng.getViewNameVector();
        }

        preinitEngine(rptNames, vRptViews, async);
        Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()");
    }
    /**
     * 1)preinit main reports. 
     * 2)preinit sub reports. 
     * 3)sort and group.
     * 
     * @param rptNames
     * @param vRptViews
     * @param async
     * @throws EngingPreinitException
     * @throws JRScheduleException
     */
    public void preinitEngine(String[] rptNames, Vector[] vRptViews, boolean async) throws EngingPreinitException, JRScheduleException
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.preinitEngine()..., rptNames: " + Tools.toString(rptNames) + " vRptViews: " + Tools.toString(vRptViews) + " forceInit: " + async);
        setRunStatus(3);
        if(rptNames == null)
            return;
        if(htReportEngine == null || htReportEngine.isEmpty())
            return;
        long start = System.currentTimeMillis();
        // Here the async branch resets the listed view engines instead of cloning them as
        // preinitMainEngine does.
        if(async) // reset sql and table key.
        {
            rptSetCenter.resetParameterInDataSetInfo();
            rptSetCenter.resetParameterInQueryInfo();
            parameterManager.reset();
            for(int i = 0; i < rptNames.length; i++)
                for(int j = 0; j < vRptViews[i].size(); j++)
                {
                    String viewName = (String)vRptViews[i].elementAt(j);
                    resetViewEngine(rptNames[i], viewName);
                }
        }
        for(int i = 0; i < rptNames.length; i++)
        {
            JRSReportEngine reportEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if(reportEngine == null)
            {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                return ;
            }
            
            String[] viewNames = (String[])vRptViews[i].toArray(new String[0]);
            
            reportEngine.preinitEngine(viewNames, async);//serial analyze.
        }
        Tools.logTrace(6, "pre init main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
        
        // The order matters: all main reports are analysed first, then sub reports, then sort and
        // group. The sub report and sort and group steps run only with async.
        if(async) // preinit all subReport.
        {
                long subStart = System.currentTimeMillis();
                try
                {
                    preinitSubReports(rptNames, vRptViews);
                }
                catch(EngingPreinitException epee)
                {
                    // A preinit failure in a sub report reaches the caller as a
                    // JRScheduleException with code 220013. Both exception kinds are logged before
                    // they are rethrown.
                    JRScheduleException jre = new JRScheduleException(220013, epee);
                    JRLog.error(1, jre);
                    throw jre;
                }
                catch(JRScheduleException jrse)
                {
                    JRLog.error(1, jrse);
                    throw jrse;
                }
            Tools.logTrace(6, "pre init sub reports ELAPSED: " + (System.currentTimeMillis() - subStart) + " [ms]");
        }
        if(isRsd())
        {
        }
        if(async) // sort && group
        {
            // Sort and group runs only after the sub reports have been preinitialised.
            sortAndGroup(getGroupReportNames(rptNames, vRptViews));
        }
        Tools.logTrace(6, "pre init whole report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()...");
        return;
    }
    
    /**
     * preanalyze absolute. init all report for every engine, only use the main engine.
     * @param rptNames
     * @param vRptViews
     * @throws EngingPreinitException
     * @throws JRScheduleException
     */
    public void preinitEngineAbsolute(String[] rptNames, Vector[] vRptViews) throws EngingPreinitException, JRScheduleException
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.preinitEngineAbsolute()..., rptNames: " + Tools.toString(rptNames) + " vRptViews: " + Tools.toString(vRptViews));
        setRunStatus(3);
        if(rptNames == null)
            return;
        if(htReportEngine == null || htReportEngine.isEmpty())
            return;
        long start = System.currentTimeMillis();        // preinit all report.
        // The absolute variant does no parameter reset or engine cloning. It always preinitialises
        // sub reports but never sorts and groups.
        for(int i = 0; i < rptNames.length; i++)
        {
            JRSReportEngine reportEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);//report engine
            if(reportEngine == null)
            {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                return ;
            }
            reportEngine.preinitEngineAbsolute((String[])vRptViews[i].toArray(new String[0]));//serial analyze.
        }
        Tools.logTrace(6, "pre init main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
        
        long subStart = System.currentTimeMillis(); // preinit all subReport.
        try
        {
            preinitSubReports(rptNames, vRptViews);
        }
        catch(EngingPreinitException epee)
        {
            JRScheduleException jre = new JRScheduleException(220013, epee);
            JRLog.error(1, jre);
            throw jre;
        }
        catch(JRScheduleException jrse)
        {
            JRLog.error(1, jrse);
            throw jrse;
        }
        Tools.logTrace(6, "pre init sub reports ELAPSED: " + (System.currentTimeMillis() - subStart) + " [ms]");
        
        if(isRsd())
        {
        }
        Tools.logTrace(6, "pre init whole report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()...");
        return;
    }

    /**
     * initRunEngine for all reports of the report set with all their views.
     * 
     * @param async
     */
    public void initRunEngine(boolean async)
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.initRunEngine()..., forceInit: " + async);
        
        EngingPreinitException epe = null;
        String rptName = null;
        Vector vRptViewVec = new Vector();
        Enumeration e = htReportEngine.keys();

        while (e.hasMoreElements())
        {
            vRptViewVec.addElement(e.nextElement());
        }

        String[] rptNames = (String[]) vRptViewVec.toArray(new String[0]);

        Vector[] vRptViews = new Vector[rptNames.length];
        JRSReportEngine reEng;
        for (int i = 0; i < rptNames.length; i++)
        {
            rptName = rptNames[i];
            reEng = (JRSReportEngine) htReportEngine.get(rptName);
            if(reEng == null)
                continue;
            vRptViews[i] = reEng.getViewNameVector();
        }

        initRunEngine(rptNames, vRptViews, async);
        Tools.logTrace(6, "end of JRptSetEngine.initRunEngine()");
    }
    public void initRunEngine(String[] rptNames, Vector[] vRptViews, boolean async)
    {
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "JRptSetEngine.initRunEngine()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(vRptViews) + " forceInit: " + async);
            // The parameter buffer is built only when level 6 tracing is enabled.
            JRLog.trace(6, "initRun..., parameter buf: " + getParamsBuffer().toString());
        }
        // The run status is set before the input checks, so it changes even when the call returns
        // early on null names or no engines.
        setRunStatus(5);
        if(rptNames == null)
            return;
        if(htReportEngine == null || htReportEngine.isEmpty())
            return;
        long start = System.currentTimeMillis();        // init run main report set.
        for(int i = 0; i < rptNames.length; i++)
        {
            JRSReportEngine reportEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
            if(reportEngine == null)
            {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                // A missing engine ends the whole call. Sub reports and group data are then not
                // run for any report.
                return ;
            }
            reportEngine.initRunEngine((String[])vRptViews[i].toArray(new String[0]), async);
        }
        Tools.logTrace(6, "init run main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
        
        long subStart = System.currentTimeMillis();// init run sub report set
        // Sub reports are run only after every main report has had its run initialised.
        initRunSubReports(rptNames, vRptViews);
        Tools.logTrace(6, "init run sub reports ELAPSED: " + (System.currentTimeMillis() - subStart) + " [ms]");

        if(async) // init run group datas.
        {
            // Record security for the main set is refreshed before group data is initialised, so
            // the groups are built under the current user's column security.
            rptSetCenter.refreshAllRecSecurities(getUserName(), getSecurityData(), getSecurityContext());// update the recSet column security control.
            initRunGroupDatas(rptNames, vRptViews);
            JSubRptSetEngine[] allSubRptSetEngine = rptSetCenter.getAllSubRptSetEngines(); // sub report set engine's group
            if(allSubRptSetEngine != null && allSubRptSetEngine.length > 0) // get all sub report set engine.
            {
                for(int k = 0; k < allSubRptSetEngine.length; k++)
                {
                    // This local variable hides the rptSetCenter field inside the loop.
                    ReportSetCenter rptSetCenter = allSubRptSetEngine[k].getReportSetCenter();
                    // Each sub report set's shared group data and cached raw data are closed
                    // first. Its security is then refreshed and its raw data queries are
                    // initialised again, so no data from the previous run is reused.
                    rptSetCenter.getRptSetEngine().closeAllGroupDatas();//关闭share up.
                    rptSetCenter.closeAllRawDatas();//清除sub中rawData.
                    rptSetCenter.refreshAllRecSecurities(getUserName(), getSecurityData(), getSecurityContext());
                    allSubRptSetEngine[k].initAllRawDataQuery();
                }
            }
        }
        Tools.logTrace(6, "init run whole report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.initRunEngine()");
        return;
    }
    /**
     * init run absolute. only use the main engine.
     * 
     * @param rptNames
     * @param vRptViews
     */
    public void initRunEngineAbsolute(String[] rptNames, Vector[] vRptViews)
    {
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "JRptSetEngine.initRunEngineAbsolute()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(vRptViews));
            JRLog.trace(6, "initRun..., parameter buf: " + getParamsBuffer().toString());
        }
        setRunStatus(5);
        if(rptNames == null)
            return;
        if(htReportEngine == null || htReportEngine.isEmpty())
            return;
        long start = System.currentTimeMillis();        // init run main report set.
        for(int i = 0; i < rptNames.length; i++)
        {
            JRSReportEngine reportEngine = (JRSReportEngine)htReportEngine.get(rptNames[i]);//report engine
            if(reportEngine == null)
            {
                Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
                // A missing engine ends the whole call. Sub reports and group data are then not
                // run for any report.
                return ;
            }
            reportEngine.initRunEngineAbsolute((String[])vRptViews[i].toArray(new String[0]));
        }
        Tools.logTrace(6, "init run main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
        
        long subStart = System.currentTimeMillis();// init run sub report set
        initRunSubReports(rptNames, vRptViews);
        Tools.logTrace(6, "init run sub reports ELAPSED: " + (System.currentTimeMillis() - subStart) + " [ms]");
        
        // Unlike initRunEngine, the group data step here always runs, regardless of async. It
        // covers only the sub report set engines of the given reports and views. Security for the
        // main set is not refreshed here.
        initRunGroupDatas(rptNames, vRptViews);// init run group datas.
        JSubRptSetEngine[] allSubRptSetEngine = rptSetCenter.getAllSubRptSetEngines(rptNames, vRptViews); // sub report set engine's group
        if(allSubRptSetEngine != null && allSubRptSetEngine.length > 0) //get all sub report set engine.
        {
            for(int k = 0; k < allSubRptSetEngine.length; k++)
            {
                ReportSetCenter rptSetCenter = allSubRptSetEngine[k].getReportSetCenter();
                rptSetCenter.getRptSetEngine().closeAllGroupDatas();//关闭share up.
                rptSetCenter.closeAllRawDatas();//清除sub中rawData.
                rptSetCenter.refreshAllRecSecurities(getUserName(), getSecurityData(), getSecurityContext());
                allSubRptSetEngine[k].initAllRawDataQuery();
            }
        }
        
        Tools.logTrace(6, "init run whole report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
        Tools.logTrace(6, "end of JRptSetEngine.initRunEngineAbsolute()");
        return;
    }

    private boolean finished = false;
}

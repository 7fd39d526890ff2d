package jet.rptservice.engine;
import com.mirevo.util.JRLog;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.JRCatalog;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.exception.EngingPreinitException;
import jet.formula.ParamDesc;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.SubReportCheckTool;
import jet.rptservice.util.SubRptLoader;
import jet.rptservice.util.SubRptShareTool;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

public class JRptSetEngine implements EngineListener {

    protected Hashtable htReportEngine = new Hashtable();
    protected ReportSetCenter rptSetCenter = null;
    private String LOCAL_LANGUAGE;
    private Hashtable getAllAvailableGroupFieldName;

    private String addElement, addParameterValue;

    private TimeZone addIndexOfParentIndex;

    private boolean addRefreshListener = false;

    private RSDInfo afterInit = null;

    private int afterInitParameter = 0;

    private boolean get = false;
    private boolean append;

    protected JetUUniverse universe;

    private int applyNLSorDynamicStyle = 0;
    private JRCatalog asList;
    private String asyncronizedSetPriority;
    
    private Hashtable backupDataStatus = new Hashtable();

    private DynamicQueryInfo beforeRun = null;

    private ParameterManager closeAllGroupDatas = null;
    
    private int cvIExpresstion = -1;

    private HashMap genRSDInfo = new HashMap();
    
    /**
     * Initializes the parameter buffer and imports the parameter values once, or again if forceInit is true.
     */
    public void importParamValues(boolean forceInit, String[] rptNames, Vector[] viewNames) throws JRScheduleException {
    	Tools.logTrace(6, "JRptSetEngine.importParamValues()..., forceInit: " + forceInit + " rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames));
    	// The parameter import runs once per engine; the get flag blocks repeat calls unless
    	// forceInit is true. The buffer is initialised before values are imported into it. Nothing
    	// happens when there is no parameter manager.
    	if (closeAllGroupDatas != null && (forceInit || !get)) {
    		closeAllGroupDatas.initParamBuff(rptNames, viewNames);
    		closeAllGroupDatas.importParamValues(rptNames, viewNames);
    		get = true;
    	}
    	Tools.logTrace(6, "End of JRptSetEngine.importParamValues().");
    }

    public void prepareRunningEnv(String[] rptNames, Vector[] viewNames) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.prepareRunningEnv()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames));
        }
        // Same as the three-argument form with no parameter descriptors.
        prepareRunningEnv(null, rptNames, viewNames);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.prepareRunningEnv().");
        }
    }

    /**
     * The steps run in a fixed order: init buffer, import values, generate valid values, set valid
     * values. Each step uses what the one before it produced. Without a parameter manager the
     * method returns after LOCAL_LANGUAGE(4).
     */
    public void prepareRunningEnv(ParamDesc[] pds, String[] rptNames, Vector[] viewNames) throws JRScheduleException {
        long st = 0;
        if (JRLog.isTrace(6)) {
            st = System.currentTimeMillis();
            JRLog.trace(6, "JRptSetEngine.prepareRunningEnv()..., pds: " + Tools.toString(pds) + " rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames));
        }
        LOCAL_LANGUAGE(4);
    	if (closeAllGroupDatas == null) {
    		return;
    	}
    	closeAllGroupDatas.initParamBuff(pds, rptNames, viewNames);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "init param buff, cost time: " + (System.currentTimeMillis() - st) + "[ms]");
        }
    	closeAllGroupDatas.importParamValues();
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, "import param values values, cost time: " + (System.currentTimeMillis() - st) + "[ms]");
        }
    	// In an RSD run, valid values are not generated, but setValidValues still runs on whatever
    	// the buffer already holds.
    	if (!isRsd()) { // rsd运行时不生成有效值
            closeAllGroupDatas.genValidValues(getParamValues(), getParamFile(), getParamProperty());
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "gen valid values, cost time: " + (System.currentTimeMillis() - st) + "[ms]");
            }
    	}
        closeAllGroupDatas.setValidValues();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "set valid values, cost time: " + (System.currentTimeMillis() - st) + "[ms]");
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "prepareRunningEnv, cost time: " + (System.currentTimeMillis() - st) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.prepareRunningEnv().");
        }
    }

    public void prepareParamBuff(Hashtable ivInputParamsBuff) throws JRScheduleException {
    	if (closeAllGroupDatas == null) {
    		return;
    	}
    	closeAllGroupDatas.prepareParamBuff(ivInputParamsBuff);
    }

    public void notifyChangedParameter(String[] names) {
    	if (closeAllGroupDatas == null) {
    		return;
    	}
    }

    /**
     * Stays at -1 until a limit is set.
     */
    public void setLimitedRecNum(int recNum){
 	   cvIExpresstion = recNum;		
    }

    public int getLimitedRecNum() {
 	   return cvIExpresstion;
    }

    public String[] getUsedDataSetNames() {
        Vector vDataSet = new Vector();
        int index = 0;
        for (Enumeration e = rptSetCenter.getAllDataSetName(); e.hasMoreElements(); ) {
            vDataSet.addElement(e.nextElement());
            index++;
        }
        return (String[]) vDataSet.toArray(new String[0]);
    }

    /**
     * 根据钻取对象, 查找可以连接过去的数据集中的有效映射字段
     * @param rptName
     * @param o
     * @return 可以钻取的映射字段名称, 其他情况返回null
     */
    public String[] getAvailableDrillMappingName(String rptName, JetRptObject o) {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "getAvailableDrillMappingName..., rptName: " + rptName + " o: " + o);
    	}
    	
    	DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
        // The drill source is the data set used by the object's enclosing data container. Without
        // one, there is nothing to map.
        JetRptDataSet dataSet = (JetRptDataSet) dcLogic.getUsedDataSet(dcLogic.getDataContainer(o, true));

        if (dataSet == null) {
        	Tools.logTrace(6, "data set is null.");
        	return null;
        }

        String[] names = null;

        JetRptCTHdDBField tempCrossTab ;
        // 钻取到交叉表的表头字段
        if ( o instanceof JetRptCTHdDBField){
        	// For a crosstab header the list is every available group field except the header's
        	// own column.
        	String[] availableGroupFldNames = getAllAvailableGroupFieldName(dataSet);
            tempCrossTab = (JetRptCTHdDBField) o;
            names = afterInit(tempCrossTab, availableGroupFldNames);
        } else {  // 非交叉表钻取, 向上查找所在的分组面板
            JetRptObject p = o;
            // Walk up from the object to its nearest enclosing group panel. Null is returned if
            // the object itself is a group panel, detail panel or table detail. It is also
            // returned if the walk reaches a detail panel, a table detail or a null parent first.
            // So objects in detail sections have no drill fields.
            do {
                if (p == null || p instanceof JetRptGroupPanel
                        || p instanceof JetRptDetailPanel || p instanceof JetRptTableDetail) {
                    return null;
                }
                p = (JetRptObject) p.getParent();
            } while (p instanceof JetRptReport || !(p instanceof JetRptGroupPanel));
         	String[] availableGroupFldNames = getAllAvailableGroupFieldName(dataSet);
         	names = addElement((JetRptGroupPanel)p, availableGroupFldNames );
        }
        return names;
    }

    private String[] addElement(JetRptGroupPanel p, String[] names){
     	Vector v = new Vector();
    	String crossTab;
      	// A panel's group name comes from the change-by object when grouping is redirected,
      	// otherwise from its column name.
      	if (p.groupBy.isChangeByOther()) {
            crossTab = p.groupBy.getChangeByObjectName();
        } else {
            crossTab = ((JetColumnName) p.groupBy).get();
        }
      	Vector children = new Vector();
      	children = addIndexOfParentIndex(p, children);
      	Vector addRefresh = addRefreshListener(p);
    	// The other group fields are listed only in three cases: no contained field carries a
    	// group-by field, or none of them matches this panel's group field, or the match is also
    	// grouped by an enclosing panel. Otherwise the result is an empty array. Matching is
    	// case-sensitive against upper-case lists.
    	if(children.size()==0 || !children.contains(crossTab)
    			|| children.contains(crossTab) &&  addRefresh.contains(crossTab))
    		for (int n= 0; n < names.length; n ++){
     			if(crossTab.compareTo(names[n])!=0){
     				v.addElement(names[n]);
     			}
    		}
    	return (String[])v.toArray(new String[0]);
    }
    
    /**
     * Recurses into nested group panels. It collects into v the non-blank group-by fields of DB
     * fields held directly in data containers, stored in upper case.
     */
    private  Vector addIndexOfParentIndex(JetRptGroupPanel p, Vector v){
    	Vector children = p.getChildren();
    	JetRptDBField  dbField = null;
    	for (int i = 0; i < children.size(); i++) {
       			JetObject obj = (JetObject) children.elementAt(i);
       			if(obj instanceof JetRptDataContainer){
       				Vector childrenIndex = new Vector();
       				childrenIndex = addParameterValue((JetRptDataContainer) obj);
       				for (int k = 0; k < childrenIndex.size(); k++) {
       					 dbField = (JetRptDBField)(childrenIndex.elementAt(k));
       					 if(dbField.getGroupByFld() !=null  && dbField.getGroupByFld().trim().length()!=0){
       						String dsField= dbField.getGroupByFld();
       						v.add(dsField.toUpperCase()) ;
       					 }
					}
       			}else if(obj instanceof JetRptGroupPanel){
       				v = addIndexOfParentIndex((JetRptGroupPanel)obj, v);
       			}
    	}
    	return v;
    }
    	
    private Vector addParameterValue(JetRptDataContainer dataContainer){
    	Vector v = new Vector();
    	Vector children = dataContainer.getChildren();
    	JetRptObject obj = null;
    	for (int i = 0; i < children.size(); i++) {
    		obj = (JetRptObject) children.elementAt(i);
			if(obj instanceof JetRptDBField){
				v.add(obj);
			}
		}
    	return v;
    }
    
    /**
     * Starts at the parent, so the panel's own group field is not included. Every enclosing group
     * panel up to the root contributes one upper-case name.
     */
    private  Vector addRefreshListener(JetRptGroupPanel p) {
     	Vector v = new Vector();
    	JetRptObject obj = (JetRptObject) p.getParent();
    	while (obj != null) {
    		if (obj instanceof JetRptGroupPanel) {
    			String izGroup ;
    			if (((JetRptGroupPanel)obj).groupBy.isChangeByOther()){
    				izGroup =((JetRptGroupPanel)obj).groupBy.getChangeByObjectName();
    			}
    			else{
    				izGroup = ((JetColumnName)((JetRptGroupPanel) obj).groupBy).get();
    			}
    			v.add(izGroup.toUpperCase());
    		}
    		obj = (JetRptObject) obj.getParent();
    	}
    	return v;
    }

   
    /**
     * Returns every available group field except the crosstab header's own column, compared
     * case-sensitively.
     */
    private String[] afterInit(JetRptCTHdDBField tempCrossTab, String[] names){
    	Vector v = new Vector();
    	
    	for (int n= 0; n < names.length; n ++){
    		if(tempCrossTab.columnName.get().compareTo(names[n])!=0){
    			v.addElement(names[n]);
    		}
    	}

    	return (String[])v.toArray(new String[0]);
    }

    /**
     * 取得数据集中第一遍表达式字段的名称列表
     * @param dataSetName String
     * @return String[] 第一遍表达式字段的名称列表
     */
    public String[] getDbFieldPass1FormulaNames(String dataSetName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.getDbFieldPass1FormulaNames()... dataSetName: " + dataSetName);
        }
        DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
        String[] names = dataSetCenter.getDbFieldPass1FormulaNames();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.getDbFieldPass1FormulaNames(). return " + Tools.toString(names));
        }
        return dataSetCenter.getDbFieldPass1FormulaNames();
    }

    /**
     * 取得数据集中可用于分组的字段名称, 包括: 数据库字段, 查询公式字段, 可汇总的公式字段
     * @param dataSet JetRptDataSet
     * @return String[]
     */
    public String[] getAllAvailableGroupFieldName(JetRptDataSet dataSet) {
    	// A null data set yields an empty array rather than null.
    	if (dataSet == null) {
    		return new String[0];
    	}
    	
        Vector vGroupFieldName = new Vector();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "dataSet: " + dataSet);
        }

        String driver = dataSet.getDataSourceName();
        String query = dataSet.getQueryName();
        // Only DB fields, query formula fields and summarisable formulas qualify as group fields.
        // All names are added in upper case.
        Vector resources = universe.getAvailableResourceEntitys(driver, query);
        int size = resources.size();
        for (int i = 0; i < size; i++) {
            JetUResourceEntity uResource = (JetUResourceEntity)resources.elementAt(i);
            if (uResource instanceof JetUDBField) {
                vGroupFieldName.addElement(uResource.getResourceNameInUpperCase());
            }
            else if (uResource instanceof JetUFmlQueryField) {
                vGroupFieldName.addElement(uResource.getResourceNameInUpperCase());
            }
            else if (uResource instanceof JetUFormula) {
                JetUFormula uFmla = (JetUFormula)uResource;
                if (uFmla.canSummary()) {
                    vGroupFieldName.addElement(uResource.getResourceNameInUpperCase());
                }
            }
        }

        return (String[]) vGroupFieldName.toArray(new String[0]);
    }

  
    /**
     * Get report view engine with specified report view
     * @param rptName
     * @param viewName
     * @return JReportEngine, or null if not found
     */
    public JReportEngine getViewEngine(String rptName, String viewName) {
        if (htReportEngine == null) {
            return null;
        }

        // Report engines are keyed by report name. A missing report or view gives null.
        JRSReportEngine engine = (JRSReportEngine) htReportEngine.get(rptName);
        if (engine == null) {
            return null;
        }

        return engine.getViewEngine(viewName);
    }
    
	private void afterInitParameter(String[] rptNames, Vector[] viewNames) {
		Vector reportViewEngines = getReportViewEngines(rptNames, viewNames);
		int reportViewEnginesSize = reportViewEngines.size();
		for (int i = 0; i < reportViewEnginesSize; i ++) {
			JReportEngine viewEngine = (JReportEngine) reportViewEngines.elementAt(i);
			ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
			reportViewCenter.clearSubEngines();
		}
	}
    
    /**
     * The order matters. Old sub engines are cleared first, the subreport tree must exist before
     * share info is computed, and share maps are set up only after every sub engine exists.
     */
    private void append(String[] rptNames, Vector[] viewNames) throws JRScheduleException, EngingPreinitException {
        Tools.logTrace(6, "JRptSetEngine.initSubReportEngine()...");

		//init sub report tree
        afterInitParameter(rptNames, viewNames);

		Vector reportViewEngines = getReportViewEngines(rptNames, viewNames);
		int reportViewEnginesSize = reportViewEngines.size();
		//step 1: check sub report loops and build the sub report tree
		String rptPath = getReportSet().getPath();
		for (int i = 0; i < reportViewEnginesSize; i ++) {
			// A fresh check tool per view keeps loop detection for one view separate from the
			// others.
			SubReportCheckTool subChkTool = new SubReportCheckTool();
			JReportEngine viewEngine = (JReportEngine) reportViewEngines.elementAt(i);
			SubRptLoader subRptLoader = new SubRptLoader(this, viewEngine.getReportCenter(), afterInit);
			SubReportInfo root = subChkTool.checkSubReportLoop(viewEngine.getReport(), rptPath, subRptLoader);
			ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
			reportViewCenter.setSubRptInfo(root);
			reportViewCenter.setUpSubRptInfoMap();
		}

		//step 2:	set shareinfo.
        for (int i = 0; i < reportViewEnginesSize; i ++) {
            JReportEngine viewEngine = (JReportEngine) reportViewEngines.elementAt(i);
            ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
            JetRptReport rpt = viewEngine.getReport();
			// Views without a subreport tree are skipped. The info map is cleared once share info
			// has been read from it.
			if(reportViewCenter.getSubRptInfo() != null) {
				SubRptShareTool subRptShareTool = new SubRptShareTool();
				subRptShareTool.initSubRptShareInfo(rpt, reportViewCenter);
				reportViewCenter.clearSubRptInfoMap();
			}
        }
		//step 3: 根据子报表的树状结构和共享信息, 自顶向下逐层初始化子报表的引擎
        for (int i = 0; i < reportViewEnginesSize; i++) {
            JReportEngine viewEngine = (JReportEngine)reportViewEngines.elementAt(i);
            ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
            SubReportInfo root = reportViewCenter.getSubRptInfo();
            if(root == null) continue;
            // Pre-order visits each parent before its children, so a parent's sub engine exists
            // before the children are attached to it. The first element is the root, which stands
            // for the view itself and is skipped.
            ITreeIterator treeIt = new PreOrderIterator(root);
            if(treeIt.hasNext()) {
                treeIt.next();
            }
            while (treeIt.hasNext()) {
                SubReportInfo subRptInfo = (SubReportInfo) treeIt.next();
                SubReportInfo parSubRptInfo = (SubReportInfo) subRptInfo.getParent();
                // Shared subreports and first-level subreports are initialised in the view's own
                // center. Deeper ones go into the parent subreport engine's center.
                if(subRptInfo.isShared()) {
                    reportViewCenter.initSubReportEngine(this, subRptInfo, viewEngine, true);
                } else if(parSubRptInfo.isRoot()) {
                    reportViewCenter.initSubReportEngine(this, subRptInfo, viewEngine, false);
                } else {
                    JSubReportEngine parSubRptViewEngine = parSubRptInfo.getSubRptViewEngine();
                    parSubRptViewEngine.getReportViewCenter().initSubReportEngine(this, subRptInfo, viewEngine, false);
                }
            }//end of while(treeIt.hasNext()) (in a root)
        }//end of for

		//step 4: set up shared info.
        for (int i = 0; i < reportViewEnginesSize; i++) {
            JReportEngine viewEngine = (JReportEngine) reportViewEngines.elementAt(i);
            ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
			reportViewCenter.setUpSubRptShareMap();
        }

        //pass this engine's priority on to all sub report set engines
        for(int i = 0; i < reportViewEnginesSize; i++) {
            JReportEngine viewEngine = (JReportEngine) reportViewEngines.elementAt(i);
            JSubRptSetEngine[] subRptSetEngines  = viewEngine.getReportViewCenter().getAllSubRptSetEngine();
            for(int j = 0; j < subRptSetEngines.length; j ++) {
            		subRptSetEngines[j].asyncronizedSetPriority(this.getPriority());
            }
        }
    }

    private void applyNLSorDynamicStyle(String[] rptNames, Vector[] viewNames) throws JRScheduleException, EngingPreinitException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.initSubReportEngine()..., rptName: " + Tools.toString(rptNames) + " vRptViews: " + Tools.toString(viewNames));
        }
        Object priorityLocker = null;
        // In DHTML interaction no lock is taken. Otherwise the build is serialised on the priority
        // locker when one is available.
        if (!isDhtmlInteract()) {
            priorityLocker = getPriorityLocker();
        }
        if (priorityLocker == null) {
            append(rptNames, viewNames);
        }
        else {
            synchronized (priorityLocker) {
                append(rptNames, viewNames);
            }
        }
        // Cached RSD info is dropped after the subreport engines are built.
        genRSDInfo.clear();
        Tools.logTrace(6, "End of JRptSetEngine.initSubReportEngine().");
    }

       
    private void asList(String[] rptNames, Vector[] viewNames) {
      	Tools.logTrace(6, "initRunSubReportEngine ...");
      	
        Vector reportViewEngines = getReportViewEngines(rptNames, viewNames);
		List existRunEngs = new ArrayList(4);
		// A shared sub set engine is recorded once even when several tree nodes use it. Every sub
		// view engine is still initRun and refreshed, root excluded.
		for (int i = 0, reportViewEnginesSize = reportViewEngines.size(); i < reportViewEnginesSize; i ++) {
			JReportEngine viewEngine = (JReportEngine) reportViewEngines.elementAt(i);
			ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
			SubReportInfo root = reportViewCenter.getSubRptInfo();
			if(root == null) continue;
			ITreeIterator treeIt = new PreOrderIterator(root);
			if(treeIt.hasNext()) {
				treeIt.next();
			}
			while (treeIt.hasNext()) {
				SubReportInfo subRptInfo = (SubReportInfo) treeIt.next();
				JSubReportEngine subRptViewEngine = subRptInfo.getSubRptViewEngine();
				JSubRptSetEngine subRptSetEngine = subRptInfo.getSubRptSetEngine();
				if (!existRunEngs.contains(subRptSetEngine)) {
					existRunEngs.add(subRptSetEngine);
				}
				subRptViewEngine.initRun();
                subRptViewEngine.getReportViewCenter().refreshDataSet();
			}
		}
	}

    public void runLinkedReport(String curRptName, String curViewName, JSubLinkContainer jSubLinkContainer) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.runLinkedReport()..., rptName: " + curRptName + " viewName: " + curViewName);
        }
        // Linked reports run only when the engine type is 1; other types are logged and ignored.
        if (applyNLSorDynamicStyle != 1) {
        	Tools.logTrace(6, "invalid invoke, engine type is " + applyNLSorDynamicStyle);
        	return;
        }
    	runReport(curRptName, curViewName);
    }

    /**
     * get report engine for detail service
     * @return JReportEngine
     */
    public JReportEngine getDetailReportViewEngine() {
        // The detail service needs engine type 2 and exactly one report engine. The engine for
        // that report's current view is returned.
        if (applyNLSorDynamicStyle != 2) {
			JRLog.error(1, "Inhibitory invoke, engine type does not match., error code: ENGINE_00006");
        	return null;
        }
        if (htReportEngine != null && !htReportEngine.isEmpty() && htReportEngine.size() == 1) {
            Enumeration en = htReportEngine.keys();
        	JRSReportEngine rEngine = (JRSReportEngine) htReportEngine.get(en.nextElement());
        	return rEngine.getViewEngine(rEngine.getReport().getCurViewName());
        }
    	JRLog.error(1, "report engine does not exist.");
    	return null;
    }
    
    
	public boolean prepareParamValues(Hashtable ivInputParamsBuff) throws JRScheduleException {
		// Unlike the other parameter methods, this has no guard for a missing parameter manager.
		return closeAllGroupDatas.prepareParamValues(ivInputParamsBuff);
	}    
    
    /**
     * 取得报表集中每个报表的所有视图名称
     */
    Map asyncronizedSetPriority(JetRptReportSet reportSet) {
        Map groupIds = new HashMap();
        String[] rptNames = reportSet.getAllReportsName();
        // A null report name list gives an empty map. Each report maps to a Vector of its view
        // names.
        for (int i = 0; rptNames != null && i < rptNames.length; i++) {  
            JetRptReport report = reportSet.getReport(rptNames[i]);
            String[] viewNames = report.getAllViewName();
            Vector reportViewEngines = new Vector();
            reportViewEngines.addAll(Arrays.asList(viewNames));
            groupIds.put(rptNames[i], reportViewEngines);
        }
        return groupIds;
    }
    
    /**
     * 取得报表集中所有数据集的名称
     */
    Vector backupDataStatus(JetRptReportSet reportSet) {
    	Vector sids = new Vector();
		DataSet[] dataSets = reportSet.getAllDataSet();
        for (int i = 0; dataSets != null && i < dataSets.length; i++) {
        	sids.addElement(dataSets[i].getName());
        }
        return sids;
	}
    
    /**
     * 取得指定数据集的结果集. 需要刷新的数据集先重新运行, 运行后仍需刷新的数据集被跳过.
     * @param sids Vector 数据集名称
     * @return Map 数据集名称到结果集的映射
     */
    Map beforeRun(Vector sids) throws JRScheduleException {
        Tools.logTrace(6, "JRptSetEngine.getResultSet()..."); 

        Map resultSetMap = new HashMap();
        // A null list gives an empty map.
        String[] dataSetNames = sids == null ? new String[0] : (String[]) sids.toArray(new String[sids.size()]);

        String dataSetName;
        ResultSet resultSet;
        for(int j = 0; j<dataSetNames.length; j++){
        	dataSetName = (String) dataSetNames[j];
        	DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
        	// A data set needing refresh is run once. If it still needs refresh afterwards, it is
        	// left out of the map rather than failing.
        	if (dataSetCenter.needRefresh()) {
        		runDataSet(dataSetName, false);
        		if (dataSetCenter.needRefresh()) continue;
        	}
        	int sid = dataSetCenter.getRawDataId();
        	if (JRLog.isTrace(6)) {
        		JRLog.trace(6, "get result set, dataSetName: " + dataSetName + " query id: " + sid);
        	}
        	try {
        		// Data service and stop-engine failures are both reported as error 220005 carrying
        		// the data set name.
        		resultSet = getDataService().getDataResult(sid);
        	} catch (DSException e) {
        		throw new JRScheduleException(220005, new String[]{dataSetName}, e);
        	} catch (JRStopEngineException e) {
        		throw new JRScheduleException(220005, new String[]{dataSetName}, e);
			}
            if (JRLog.isTrace(6)) {
            	JRLog.trace(6, "ResultSet: " + resultSet);
            }
        	resultSetMap.put(dataSetName, resultSet);
        }
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.getResultSet(), return: " + resultSetMap);
    	}
        return resultSetMap;
    }
}

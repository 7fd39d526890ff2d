package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupEnd;
import jet.dataservice.api.JDataService;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.RSDBurstingInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.RSDInfoForSingleRptSet;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.util.EngineExecuter;
import jet.util.ThreadErrorListener;

/**
 * Runs a report set: keeps one JRSReportEngine per report name in htReportEngine and forwards
 * engine listener events to the registered listeners.
 */
public class JRptSetEngine implements EngineListener{
	//存放所有的报表引擎，KEY为报表名。 
	protected Hashtable htReportEngine = new Hashtable();

	//报表结构逻辑类
	protected ReportSetCenter rptSetCenter = null;
	private String threadException;
	private Locale locale;
	private TimeZone timeZone;

	private RSDInfo rsdInfo = null;
	private int afterInitCount = 0;
	protected RSDInfoForSingleRptSet rsdInforForRptSet = null;
	//报表集
	protected JetRptReportSet rptSet;
	protected JetUUniverse universe;
	
	//备份所有查询的数据集，以便清除时使用
	//MAP: value = DynamicQueryInfo;
	private Hashtable backupDataStatus = new Hashtable();
	private DynamicQueryInfo beforeRunInfo = null;
	private Properties changeParamValues = null;

	private Hashtable cubeIds;

	private Hashtable subEngineMap;

	protected JDataService dataService = null;

	private CatalogKey catalogKey;

	private boolean rawDataIdCleared = false;

	private boolean subEnginesCleared = false;

	private boolean subRptInfoMapCleared = false;

	private boolean cloned = false;

	private ParameterManager parameterManager = null;

	private SecurityContext securityContext = null;

	private static SecurityData securityData = null;

	protected JReportEngine parentReportEngine;

	private JSubLinkContainer subLinkContainer;

	private LinkInfo linkInfo = null;

	private MasterDetailInfo masterDetailInfo = null;

	private HashMap rsdInfoCache = new HashMap();
	
	/**
	 * Returns a RSDBurstingInfo.
	 * @return a RSDBurstingInfo
	 * @throws JRScheduleException if some error occurred for generating the RSDBurstingInfo
	 */
	public RSDBurstingInfo genRSDBurstingInfo() throws JRScheduleException 
	{
		Tools.logTrace(6, "JRptSetEngine.genRSDBurstingInfo()...");
		HashMap params = new HashMap();
		// The same params map is then handed to initPLS. Stop and data-service failures both map
		// to error 220079.
		RSDBurstingInfo rs = (RSDBurstingInfo)genRSDInfo(params, true);
		try {
			((RSDBurstingInfo)rs).initPLS(params);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(220079, e);
		} catch (DSException e) {
			throw new JRScheduleException(220079, e);
		}
		 
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of JRptSetEngine.genRSDBurstingInfo(), return: "+rs);
		return rs;
	}

	/**
	 * Calls fetchGroup once per level. A GroupEnd ends the list early and is not added. For
	 * example, with levels 3 and a GroupEnd on the second call, one name is returned. levels of 0
	 * or less gives an empty list.
	 */
	private List fetchGroupNames(Group group, int levels) {
		List list = new ArrayList();
		if (levels<=0)
			return list;
		for(int i=0; i<levels; i++) {
			Group group0 = group.fetchGroup();
			if (group0 instanceof GroupEnd) {
				break;
			}
			list.add(group0.getGroupName());
		}
		return list;
	}
	
	/**
	 * Every load failure is wrapped as error 220009 with the formula id as argument.
	 */
	private JavaFormula loadFormula(String id)
		throws JRScheduleException
	{
		try {
			JavaFormula formula = universe.loadJavaFormula(id);
			return formula;
		} catch (ReadFailureException e) {
			throw new JRScheduleException(220009, new String[]{id}, e);
		} catch (FileNotFoundException e) {
			throw new JRScheduleException(220009, new String[]{id}, e);
		} catch (GenerateFormulasCodeException e) {
			throw new JRScheduleException(220009, new String[]{id}, e);
		} catch (ClassNotFoundException e) {
			throw new JRScheduleException(220009, new String[]{id}, e);
		} catch (IOException e) {
			throw new JRScheduleException(220009, new String[]{id}, e);
		} catch (InstantiationException e) {
			throw new JRScheduleException(220009, new String[]{id}, e);
		} catch (IllegalAccessException e) {
			throw new JRScheduleException(220009, new String[]{id}, e);
		} catch (LoadJavaFormulaException e) {
			throw new JRScheduleException(220009, new String[]{id}, e);
		}
		
	}

	/**
	 * Loads the formula and fills in parameter values, language, security context,
	 * report name and user name.
	 */
	public JavaFormula buildJavaFormula(String id)
		throws JRScheduleException
	{
		JavaFormula formula = loadFormula(id);
		Hashtable params = null;
		// params stays null when the buffer is null or empty, so setParameters receives null, not
		// an empty table. Otherwise each ParamDesc is reduced to its value under the same key.
		Hashtable paramsBuffer = getParamsBuffer();
		if (paramsBuffer!=null && !paramsBuffer.isEmpty()) {
			params = new Hashtable(paramsBuffer.size());
			for (Enumeration keys = paramsBuffer.keys(); keys.hasMoreElements();) {
				Object key = keys.nextElement();
				params.put(key, ((ParamDesc)paramsBuffer.get(key)).getValue());		
			}
		}
		// A null locale falls back to the JVM default language.
		formula.LOCAL_LANGUAGE(locale==null?Locale.getDefault().getLanguage():locale.getLanguage());
		formula.setParameters(params);
		formula.getSecurityContext().set(getSecurityContext());
		String userName = getUserName();
		formula.REPORT_NAME(rptSet.getInstName());
		formula.__sys__USERNAME().set(userName);
		return formula;
	}
    
    public JetRptReport getSubReport(JetRptSubReport subReport) {
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "JRptSetEngine.getSubReport()..., subReport: "+subReport);
    	JetRptReport subRpt = null;
    	Vector engines = getAllReportViewEngines();
		int size = engines.size();
		for (int i = 0; i < size; i++) {	
			JReportEngine engine = (JReportEngine)engines.elementAt(i);
			SubReportInfo subRptInfo = engine.getReportViewCenter().getSubRptInfo();
			// The first element of the pre-order walk is the root view itself, so it is skipped
			// and only subreports are compared.
			ITreeIterator iter = new PreOrderIterator(subRptInfo);
			if (iter.hasNext())
				iter.next();
			while (iter.hasNext()) {
				SubReportInfo curInfo = (SubReportInfo) iter.next();
				JSubReportEngine subEngine = curInfo
						.getSubRptViewEngine();
				JetRptSubReport subReport1 = curInfo.getSubReport();
				// Matches by reference identity, not equals. Returns null when no engine holds
				// this subreport.
				if (subReport==subReport1) {
					JetRptReport view = subEngine.getReportViewCenter().getReportView();
					return view;
				}
			}
		}
		if(JRLog.isTrace(6))
			JRLog.trace(6, "Can't find sub report, subReport: "+subReport);
		return null;
		
	}
    
    public Vector getParameters(String rptName){
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "JRptSetEngine.getParameters()..., rptName: "+rptName);
    	// A null name becomes a null array, which means all reports.
    	Vector rs = getParameters(rptName==null?null:new String[]{rptName});
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "End of JRptSetEngine.getParameters()..., return: "+rs);    	
    	return rs;
    }
    
    //getParameters(String[] rptNames)的主要功能是找出指定报表的直接和隐含参数
    public Vector getParameters(String[] rptNames){
    	if(JRLog.isTrace(6))
    		JRLog.trace(6, "JRptSetEngine.getParameters()..., rptNames: "+rptNames);
    	Vector all=new Vector();
    	List list = null;
		try {
			// A null or empty array asks for the parameters of every report.
			if (rptNames!=null && rptNames.length!=0) {
				list = parameterManager.getReportParameters(rptNames);
			} else {
				list = getParameterManager().getReportParameters();
			}
		} catch (JRScheduleException e) {
			JRLog.trace(5, e);
			return all;
		}
		
		if(list==null || list.isEmpty()) {
			Tools.logTrace(6, "End of JRptSetEngine.getParameters()..., return blank.");
			return all;
		}
    	// The manager's order is kept; nothing is sorted.
    	all = new Vector(list);
     	Tools.logTrace(6, "End of JRptSetEngine.getParameters()..., don't sort, return: "+all);     		
    	return all;
    }

    
    //getParametersInRpt(String rptName)的主要功能是找出指定报表所引用的所有的参数（用户定义的和隐含的）
    public String[] getParametersInRpt(String rptName) {
    	Vector paramNames = new Vector();
    	
    	ReportCenter rptCenter = rptSetCenter.getReportCenter(rptName);
    	
		Vector datasets=rptCenter.getBindedDataSet();
		for(int i=0;i<datasets.size();i++)
		{
			DataSet ds=(DataSet)rptSet.nameToObject((String)datasets.elementAt(i));
			
			Vector params=rptSetCenter.getQueryInfo(ds.getDataSourceName(), ds.getQueryName()).getUsedParameter();
			for(int j=0;params!=null && j<params.size();j++)
			{
				String name=((String)params.elementAt(j)).toUpperCase();
				if(!paramNames.contains(name))
					paramNames.addElement(name);
			}
			Vector array=ObjectLogicFactory.getDataSetLogic().getParameterNamesInDataset(ds);
			for(int j=0;array!=null && j<array.size();j++)
			{
				String name=((String)array.elementAt(j)).toUpperCase();
				if(!paramNames.contains(name))
					paramNames.addElement(name);
			}
		}
		
		Enumeration enumeration=rptCenter.getReportViewCenter(rptCenter.getReport().getCurViewName()).getParameters().keys();
		while(enumeration.hasMoreElements())
		{
			String name=((String)enumeration.nextElement()).toUpperCase();
			if(!paramNames.contains(name))
				paramNames.addElement(name);
		}
		
		// With a parameter buffer, the list is replaced by the names found in the buffer plus
		// their bindings and imports. Unknown names are dropped and the order follows the HashMap.
		// Without a buffer, the names keep their discovery order.
		Hashtable paramsBuffer = getParamsBuffer();
		if (paramsBuffer!=null) {
			Map resultMap = new HashMap();
			for(int i=0;i<paramNames.size();i++) {
				// Names were upper-cased above, so buffer keys must be upper-case to match.
				ParamDesc param = (ParamDesc) paramsBuffer.get((String)paramNames.get(i));
				if (param!=null)
					collectParams(resultMap, paramsBuffer, param);
			}
			paramNames.clear();
			paramNames.addAll(resultMap.keySet());
		}
		return (String[])paramNames.toArray(new String[paramNames.size()]);
    }

	//getParameters()的主要功能是找出所有报表的直接和隐含参数
	public Vector getParameters() {
		return getParameters(new String[0]);
	}

	//收集参数本身及其绑定参数，并递归收集其导入的参数，KEY为大写的参数名
	private void collectParams(Map resultMap, Map paramsBuffer, ParamDesc param) {
		String name = param.getName().toUpperCase();
		if (!resultMap.containsKey(name))
			resultMap.put(name, param);
		String binding = param.getBinding();
		if (binding!=null && !binding.equals("")) {
			String bindingName = binding.toUpperCase();
			if (!resultMap.containsKey(bindingName)) {
				ParamDesc bindingParam = (ParamDesc) paramsBuffer.get(bindingName);
				if (bindingParam!=null)
					resultMap.put(bindingName, bindingParam);
			}
		}
		Vector importParams = param.getImportParams();
		if (importParams!=null && !importParams.isEmpty()) {
			for (int i=0; i<importParams.size(); i++) {
				String importName = ((String)importParams.elementAt(i)).toUpperCase();
				if (!resultMap.containsKey(importName)) {
					ParamDesc importParam = (ParamDesc) paramsBuffer.get(importName);
					if (importParam!=null)
						collectParams(resultMap, paramsBuffer, importParam);
				}
			}
		}
	}

	//返回指定数据源中指定查询所使用的参数名
	public Vector getParamNamesUsedInQuery(String dsName,String queryName){
		return getMainRptSetEngine().getReportSetCenter().getQueryInfo(dsName, queryName).getUsedParameter();
	}
	
	/**
	 * Gets the report parameters from the parameter manager.
	 *
	 * @return An array of ParamDesc, empty if there is none.
	 */
	public ParamDesc[] getInteractParameters() {		
		// Failures are traced and give an empty array, so this never returns null.
		List list = null;
		try {
			list=getParameterManager().getReportParameters();
		} catch (JRScheduleException e) {
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
		}
		if(list==null || list.isEmpty()) {
			return new ParamDesc[0];
		}
		return (ParamDesc[])list.toArray(new ParamDesc[0]);
	}
	
	//此方法的主要功能是找出所有参数的详细信息
	public ParamDesc[] getAllParameters(ParamDesc[] params) {
		// Null in gives null out. Names are upper-cased before lookup.
		if(params==null)
			return null;
		String[] paramNames=new String[params.length];
		for(int i=0;i<paramNames.length;i++)
			paramNames[i]=params[i].getName().toUpperCase();
		Vector vector = getParameterManager().getParameters(paramNames);
		return (ParamDesc[])vector.toArray(new ParamDesc[vector.size()]);
	}


	/**
	 * Removes the engine of the report from memory.
	 * @param rptName 
	 */
	public void clearEngine(String rptName) {
		// Only removes the table entry. Unlike clearMem(rptName), the views are not closed.
		if (htReportEngine != null) {
			if (htReportEngine.containsKey(rptName))
				htReportEngine.remove(rptName);
		}
	}

	/**
	 * viewNamesArr runs parallel to rptNames and must be at least as long. Neither may be null. A
	 * missing view engine is skipped without counting as a failure. Later views still run after a
	 * failure, and the result is true only if every found engine returned true.
	 */
	public boolean beforeRun(String[] rptNames, Vector[] viewNamesArr, EngineExecuter executer) throws Exception
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.beforeRun()..., rptNames: "+Tools.toString(rptNames)
					+" viewNames: "+Tools.toString(viewNamesArr));
		boolean rs=true;
		for(int i=0;i<rptNames.length;i++)
		{
			for(int j=0;j<viewNamesArr[i].size();j++)
			{
				String viewName = (String)viewNamesArr[i].elementAt(j);
				JReportEngine engine=getReportViewEngine(rptNames[i], viewName);
				if(engine==null) {
					Tools.logTrace(6, "no report view engine for report: "+rptNames[i]+" and view: "+viewName);
					continue;
				}
				boolean _rs=engine.beforeRun(executer);
					
				if(!_rs) {
					Tools.logTrace(6, "failed to beforRun for report: "+rptNames[i]+" and view: "+viewName);
					rs=false;
				}
			}
		}
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of JRptSetEngine.beforeRun(), return: "+rs);
		return rs;
	}
	
	public boolean afterInitParameter(String[] rptNames, Vector[] viewNamesArr, EngineExecuter executer) throws Exception
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.afterInitParameter()..., rptNames: "+Tools.toString(rptNames)
					+" viewNames: "+Tools.toString(viewNamesArr));
		// Returns false when there are no names or the engines were already cleared by clearMem().
		if(rptNames==null || htReportEngine==null) {
			return false;
		}
		boolean rs=true;
		for(int i=0;i<rptNames.length;i++)
		{
			for(int j=0;j<viewNamesArr[i].size();j++) {
				String viewName = (String)viewNamesArr[i].elementAt(j);
				JReportEngine engine=getReportViewEngine(rptNames[i], viewName);
				if(engine==null) {
					Tools.logTrace(6, "no report view engine for report: "+rptNames[i]+" and view: "+viewName);
					continue;
				}
				boolean _rs=engine.afterInitParameter(executer);
				if(!_rs) {
					if(JRLog.isTrace(6))
						JRLog.trace(6, "failed to afterInitParameter for report: "+rptNames[i]+" and view: "+viewName);
					rs=false;
				}
			}
		}
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of JRptSetEngine.afterInitParameter(), return: "+rs);
		return rs;
	}
	
	/**
	 * Clears the specified report.
	 * @param rptName 
	 */
	public void clearMem(String rptName) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.clearMem()..., rptSetEngine: "+this+" rptName: "+rptName);

		if (htReportEngine != null) {
			if (htReportEngine.containsKey(rptName)) {
				JRSReportEngine engine = getReportEngine(rptName);
				Vector viewNames=engine.getViewNames();
				if(viewNames!=null && !viewNames.isEmpty()) {
					for (int i = 0; i < viewNames.size(); i++) {
						String viewName = (String)viewNames.elementAt(i);
						closeViewEngine(rptName, viewName);					
					}
				}
				htReportEngine.remove(rptName);
				Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
				return;
				
			}
		}
		Tools.logTrace(6, "no any report engye in report set engine.");
		Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
	}
	
	/**
	 * Acts only when the report has a registered engine.
	 */
	private void resetParameter(String rptName, String viewName){
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.resetParameter()..., rptSetEngine: "+this+" rptName: "+rptName+" viewName: "+viewName);
		if (htReportEngine != null) {
			if (htReportEngine.containsKey(rptName)) {
				JRSReportEngine engine = getReportEngine(rptName);

				if (rptSetCenter != null) {
					rptSetCenter.resetParameter(rptName, viewName);
				}
				Tools.logTrace(6, "End of JRptSetEngine.resetParameter().");
				return;
			}
		}
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "no any report engye in report set engine.");
			JRLog.trace(6, "End of JRptSetEngine.resetParameter().");
		}
	}
	
	private void reset(String rptName, String viewName){
		long t0=0;
		if(JRLog.isTrace(6)) {
			t0=System.currentTimeMillis();
			JRLog.trace(6, "JRptSetEngine.reset()..., rptSetEngine: "+this+" rptName: "+rptName+" viewName: "+viewName);
		}
		if (htReportEngine != null) {
			if (htReportEngine.containsKey(rptName)) {
				JRSReportEngine engine = getReportEngine(rptName);

				if (rptSetCenter != null) {
					rptSetCenter.reset(rptName, viewName);
				}
				if(JRLog.isTrace(6)){
					long t1=System.currentTimeMillis();
					JRLog.trace(6, "reset report set engine, cost time: "+(t1-t0)+" [ms]");
					JRLog.trace(6, "End of JRptSetEngine.reset().");
				}
				return;
			}
		}
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "no any report engye in report set engine.");
			JRLog.trace(6, "End of JRptSetEngine.reset().");			
		}
	}
	
	/**
	 * Order of release: the set center's view data first, then the engine's view, then group
	 * entries, then raw data.
	 */
	private void closeViewEngine(String rptName, String viewName) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.clearMem()..., rptSetEngine: "+this+" rptName: "+rptName+" viewName: "+viewName);

		if (htReportEngine != null) {
			if (htReportEngine.containsKey(rptName)) {
				JRSReportEngine engine = getReportEngine(rptName);

				if (rptSetCenter != null) {
					rptSetCenter.clearMem(rptName, viewName);
				}
				engine.clearMem(viewName);
				closeGroupEntry(rptName, viewName);
				closeAllRawDatas(rptName, viewName);
				Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
				return;
				
			}
		}
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "no any report engye in report set engine.");
			JRLog.trace(6, "End of JRptSetEngine.clearMem().");
		}
	}

	/**
	 * Clears all the reports.
	 */
	public synchronized void clearMem() {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.clearMem()..., rptSetEngine: "+this);
		
		if (htReportEngine != null) {
			Enumeration rptNames = htReportEngine.keys();
			while (rptNames.hasMoreElements()) {
				JRSReportEngine engine = (JRSReportEngine) htReportEngine.get(rptNames
						.nextElement());
				engine.clearMem();
				engine = null;
			}
			
			if (htReportEngine != null) {
				htReportEngine.clear();
				htReportEngine = null;		
			}
		}

		if (rptSetCenter != null) {
			rptSetCenter.clearMem();
			rptSetCenter = null;
		}

		locale = null;
		timeZone = null;

		rptSet = null;
		universe = null;
		
		// Every backed-up DynamicQueryInfo is cleared before the table is dropped.
		if (backupDataStatus != null) {
			for (Enumeration keys = backupDataStatus.keys(); keys
					.hasMoreElements();) {
				Object key = keys.nextElement();
				DynamicQueryInfo dynamicInfo = (DynamicQueryInfo) backupDataStatus
						.get(key);
				if (getType() == 3&&dynamicInfo.getResultSet()!=null) {
				}
				dynamicInfo.clearMem();
				dynamicInfo = null;
			}
			if (backupDataStatus != null) {
				backupDataStatus.clear();
				backupDataStatus = null;
			}
		}
		if (beforeRunInfo != null) {
			if (getType() == 3&&beforeRunInfo.getResultSet()!=null) {
			}
			beforeRunInfo.clearMem();
			beforeRunInfo = null;
		}

		if (changeParamValues != null) {
			changeParamValues = null;
		}
		
		if (cubeIds != null) {
			cubeIds.clear();
			cubeIds = null;
		}

		if (subEngineMap != null) {
			for (Enumeration keys = subEngineMap.keys(); keys
					.hasMoreElements();) {
				Object key = keys.nextElement();
				Hashtable engineMap = (Hashtable)subEngineMap.get(key);
				engineMap.clear();
				engineMap = null;
			}
			if (subEngineMap != null) {
				subEngineMap.clear();
				subEngineMap = null;
			}

		}

		// A JSubRptSetEngine leaves parameterManager and rsdInfo uncleared; only a non-sub engine
		// clears them here.
		if (!(this instanceof JSubRptSetEngine) && (parameterManager!=null)) {
			parameterManager.clearMem();
		}
		if(securityContext!=null)
			securityContext = null;

		parentReportEngine = null;
		subLinkContainer = null;
		linkInfo = null;
		masterDetailInfo = null;
		if(rsdInforForRptSet != null) {
			rsdInforForRptSet.clearMem();
			rsdInforForRptSet = null;
			// rsdInfo is cleared only when rsdInforForRptSet was set; otherwise it is kept.
			if (!(this instanceof JSubRptSetEngine) && (rsdInfo!=null)) {
				rsdInfo.clearMem();
				rsdInfo = null;
			}
		}
		dataService = null;
		
		// The cache is emptied but kept, unlike the other collections, which are nulled.
		if(rsdInfoCache!=null) {
			rsdInfoCache.clear();
		}
		Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
		
	}

	@Override
	public void ThreadException(Thread thread, Throwable e) {
		if(getListeners()==null || getListeners().isEmpty())
			return;
		// Every listener is cast to ThreadErrorListener, so each registered listener must
		// implement it.
		for(int i=0;i<getListeners().size();i++) {
			ThreadErrorListener listener = (ThreadErrorListener) getListeners().elementAt(i);
			listener.ThreadException(thread, e);
		}	
	}

	@Override
	public void started() {
		// Does nothing when there are no listeners; otherwise each listener is notified in list
		// order.
		if(getListeners()==null || getListeners().isEmpty())
			return;
		for(int i=0;i<getListeners().size();i++) {
			EngineListener listener = (EngineListener) getListeners().elementAt(i);
			listener.started();
		}	
	}

}

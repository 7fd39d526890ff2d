package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;
import java.security.acl.NotOwnerException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import jet.acl.ACLException;
import jet.connect.DbValue;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.dataengine.api.DSException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.ie.CLSInfo;
import jet.report.JReportUtil;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemVariable;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.JColumnSecurityContainer;
import jet.rptservice.pub.RSDBurstingInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.SubReportCheckTool;
import jet.rptservice.util.SubRptEngineLoader;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.Converter;
import jet.util.IntVector;
import jet.util.RuntimeInfo;

public class JRptSetEngine implements EngineListener
{
	protected JetRptReportSet rptSet;
	protected JetUUniverse universe;
	protected ReportSetCenter rptSetCenter = null;
	private String asyncronizedSetPriority;
	private Hashtable backupDataStatus = new Hashtable();
	private DynamicQueryInfo beforeRun = null;
	private int buildCubeQuery = Converter.UNKNOWN;
	private int buildRawQuery = Converter.UNKNOWN;
	private String canApplyNLS;
	private String canSummary = null;
	private String catchError = null;
	private Properties changeParamValues = null;
	private String checkSubReportLoop;
	private String clear;
	private Hashtable clearCubeId;
	private Hashtable clearEngine;
	private CatalogKey clearMem;
	private JetRptSystemVariable containsKey = new JetRptSystemVariable();
	private Vector createAccessController;
	private int createDefaultRuntimeInfo = 0;
	private IntVector createEngineRuntimeInfo;
	private HashMap genRSDInfo = new HashMap();

	private Hashtable getAllAvailableGroupFieldName;
	private Hashtable getAllDataContainerInstNames;

	/**
	 * Maps each data set name to its bind info. A null vector gives an empty map, and a lookup
	 * failure is rethrown as error 220006 carrying the data set name.
	 */
	Map buildCubeQuery(Vector dsNames) throws JRScheduleException
	{
		Map bindInfo = new HashMap();
		String[] ds = dsNames == null ? new String[0] :
			(String[])dsNames.toArray(new String[dsNames.size()]);
		
		for(int i=0; i<ds.length; i++)
		{
			DataSetCenter dsc = rptSetCenter.getDataSetCenter(ds[i]);
			// data sets that must be refreshed carry no bind info yet
			if (dsc.needRefresh())
			{
				continue;
			}
			int rawDataId = dsc.getRawDataId();
			
			String[][] info = null;		
			try {
				info = getDataService().getBindInfo(rawDataId);
			} 
			catch (DSException e) {
				throw new JRScheduleException(220006,
						new String[]{ds[i]}, e);
			}
			bindInfo.put(ds[i], info);
		}
		return bindInfo;
	}
	
	/**
	 * Assigns RSD indexes across every view's sub report tree and returns the number of report set
	 * slots. Shared set engines are counted once and all others once per occurrence, plus one for
	 * the main set. For example, two plain sub reports and one shared set used twice give 2 + 1 +
	 * 1 = 4.
	 */
	private int buildRawQuery(RSDInfo rsdInfo)
	{
		List sharedList = new ArrayList();
		Vector allReportEngines = getAllReportViewEngines();
		for(int i=0,sizei=allReportEngines.size(); i<sizei; i++){
			JReportEngine rptEngine = (JReportEngine) allReportEngines.elementAt(i);
			SubReportInfo info = rptEngine.getReportViewCenter().getSubRptInfo();

			if(info == null){
				continue;
			}
					
			// Pre-order visits a parent before its children, so the parent's RSD index is already
			// set when a child reads it below.
			ITreeIterator iter = new PreOrderIterator(info);
			if(iter.hasNext()){
				SubReportInfo parentInfo = (SubReportInfo) iter.next();
				// The root of each tree is the main report, which always takes index 0.
				parentInfo.setRSDIndex(0);
			}
			while(iter.hasNext()){
				SubReportInfo subinfo = (SubReportInfo)iter.next();
				SubReportInfo parentInfo = (SubReportInfo) subinfo.getParent();
				JetRptSubReport srobj = subinfo.getSubReport();
				JSubRptSetEngine subRptSetEngine = subinfo.getSubRptSetEngine();
				int rsdKey = subRptSetEngine.getRSDKey();
				subinfo.setRSDIndex(rsdKey);
				String targetReportName = srobj.report.get();
				String targetViewName = srobj.view.get();
				rsdInfo.addIndexOfParentIndex(parentInfo.getRsdIndex(), targetReportName, targetViewName, srobj.getInstName(), rsdKey);
				if(subinfo.isShared()){
					// a shared sub report set is counted once
					if(!sharedList.contains(subRptSetEngine)){
						sharedList.add(subRptSetEngine);						
					}
				}
				else{
					sharedList.add(subRptSetEngine);
				}
			}				
		}
		return sharedList.size() +  1;
	}


	private int getAccessController = 1;
	/**
	 * Returns the current key and then advances it, so the first call yields 1 and the next yields
	 * 2. Key 0 is never handed out here because genRSDInfo files the main report set under 0.
	 */
	public int genRSDKey()
	{
		return getAccessController++;
	}
	public void setRSDKey(int key)
	{
		getAccessController = key;
	}
	public int getRSDKey()
	{
		return getAccessController;
	}



	/**
	 * Stores the high precision flag of every report view's runtime info.
	 */
	private void canApplyNLS(RSDInfo rsdInfo){
		String[] reportNames = this.getReportNames();
		for(int i=0; i<reportNames.length; i++){
			String[] viewNames = this.getReportEngine(reportNames[i]).getViewNames();
			for(int j=0; j<viewNames.length; j++){
				RuntimeInfo info = this.getRuntimeInfo(reportNames[i], viewNames[j]);	
				rsdInfo.setHighPrecision(reportNames[i], viewNames[j], info.isHighPrecision());
			}
		}
	}

	/**
	 * Stores the picture names known to each report view's communicator.
	 */
	private void canSummary(RSDInfo rsdInfo){
		String[] reportNames = this.getReportNames();
		for(int i=0; i<reportNames.length; i++){
			JRSReportEngine rptEngine = this.getReportEngine(reportNames[i]);
			String[] viewNames = rptEngine.getViewNames();
			for(int j=0; j<viewNames.length; j++){
				Vector picNames = ((JCommunicator)rptEngine.getViewEngine(viewNames[j]).getCommunicator()).getListOfPicName();
				rsdInfo.setPictureNames(reportNames[i], viewNames[j], picNames);
			}
		}
	}
	
	/**
	 * Same as the full form, with no concurrent table and no bursting.
	 */
	public RSDInfo genRSDInfo() throws JRScheduleException{
		return genRSDInfo(null,false);
	}
	/**
	 * Builds the RSD info for the main set under key 0 and for each sub report set under its RSD
	 * key. When concurrentTable is given, it is filled with key-to-engine entries; bursting
	 * selects the bursting variant of the info.
	 */
	public RSDInfo genRSDInfo(Map concurrentTable,boolean bursting) throws JRScheduleException {
		Tools.logTrace(6, "JRptSetEngine.genRSDInfo()...");

		// The vectors are cloned so the calls below work on copies and never change the vectors
		// held in this field.
		if(getAllAvailableGroupFieldName != null){
			HashMap clonedMap = new HashMap();
			Set set = getAllAvailableGroupFieldName.keySet();
			Iterator itor = set.iterator();
			String key;
			Vector vector;
			while(itor.hasNext()){
				key = (String)itor.next();
				vector = (Vector)getAllAvailableGroupFieldName.get(key);
				clonedMap.put(key, vector.clone());
			}
			if(isOnDemandReport()){
				containsKey(clonedMap);
			}
			waitRunFinished(clonedMap);
		}

		if(concurrentTable != null){
			// The main engine always sits under key 0; sub report set engines are added under
			// their own RSD keys further down.
			concurrentTable.put(new Integer(0), this);
		}
		Vector sharedRsds=new Vector();
		
		RSDInfo rsdInfo;
		if(bursting){
			rsdInfo = new RSDBurstingInfo();
		}
		else{
			rsdInfo = new RSDInfo(false);
		}
		// This must run before the sub report loop below, because it stores each sub report's RSD
		// key that the later setters rely on.
		int size = this.buildRawQuery(rsdInfo);
		rsdInfo.setRptSetSize(size);

		rsdInfo.setRptSetName(this.rptSetCenter.getRptSetName(), 0);
		JetRptReportSet set = createAccessController();
		createDefaultRuntimeInfo(set);
		createEngineRuntimeInfo(set);
		rsdInfo.setRptSet(set, 0);
		rsdInfo.setReportInfo(asyncronizedSetPriority(set), 0);
		// The data set names found here drive the result set and bind info entries under the same
		// key.
		Vector getResult = backupDataStatus(set);
		rsdInfo.setDataSetInfo(getResult,0);
		Map maps = beforeRun(getResult);
		rsdInfo.setResultSet(maps, 0);
		maps = buildCubeQuery(getResult);
		rsdInfo.setBindInfo(maps,0);
		rsdInfo.setUserId(this.getUserName());
		this.canApplyNLS(rsdInfo);
		

		maps = clear(set);
		rsdInfo.setCLSInfo(maps, 0);
		this.clearCubeId(rsdInfo);
		this.canSummary(rsdInfo);
		
		this.catchError(rsdInfo, 0, this.rptSetCenter);
		this.changeParamValues(rsdInfo, 0, this.rptSetCenter);
		
		Vector engines = this.getAllReportViewEngines();
		ArrayList allRptSets = new ArrayList();
		allRptSets.add(this.rptSet);
		
		for(int i=0,size0=engines.size(); i<size0; i++){
			JReportEngine engine = (JReportEngine)engines.elementAt(i);
			SubReportCheckTool check=new SubReportCheckTool();
			SubRptEngineLoader loader = new SubRptEngineLoader(engine);
			engine.getReport();
			SubReportInfo info = null;
			try{
				info = check.checkSubReportLoop(this.rptSet.getReport(engine.getReportCenter().getRptName()),null,loader);
			}catch(NullPointerException ex){
				JRLog.trace(6, ex);
			}

			if(info == null){
				continue;
			}
					
			PreOrderIterator iter = new PreOrderIterator(info);
			// Skips the tree root, which is the main report already recorded under key 0.
			if(iter.hasNext()){
				iter.next();
			}
			while(iter.hasNext()){
				SubReportInfo subinfo = (SubReportInfo)iter.next();
				String key=subinfo.getSubRptSetName();				
				JSubRptSetEngine subRptSetEngine = (JSubRptSetEngine)subinfo.getSubRptSetEngine();
				JetRptReportSet subRptSet = subRptSetEngine.getReportSet();
				// Each distinct report set is listed once so the image mapping table is built from
				// every set involved.
				if(!allRptSets.contains(subRptSet)){
					allRptSets.add(subRptSet);
				}
				
				if(subRptSetEngine.isShared()){
					// A shared sub report set is recorded the first time its name is seen; later
					// occurrences are skipped.
					if(!sharedRsds.contains(key)){
						sharedRsds.addElement(key);
					}
					else{
						continue;
					}					
					ReportSetCenter rptSetCenter = subRptSetEngine.getReportSetCenter();
					int subRsdKey=subRptSetEngine.getRSDKey();
					
					rsdInfo.setRptSetName(rptSetCenter.getRptSetName(),subRsdKey);
					
					JetRptReportSet rptSetBackup = subRptSetEngine.createAccessController();
					subRptSetEngine.createDefaultRuntimeInfo(rptSetBackup);
					createEngineRuntimeInfo(rptSetBackup);
					rsdInfo.setRptSet(rptSetBackup,subRsdKey);
					rsdInfo.setReportInfo(subRptSetEngine.asyncronizedSetPriority(rptSetBackup),subRsdKey);
					getResult = subRptSetEngine.backupDataStatus(rptSetBackup);
					rsdInfo.setDataSetInfo(getResult, subRsdKey);
					maps = subRptSetEngine.beforeRun(getResult);
					rsdInfo.setResultSet(maps,subRsdKey);
					maps = subRptSetEngine.buildCubeQuery(getResult);
					rsdInfo.setBindInfo(maps,subRsdKey);
					maps = subRptSetEngine.clear(rptSetBackup);
					rsdInfo.setCLSInfo(maps,subRsdKey);
					
					this.catchError(rsdInfo,subRsdKey,rptSetCenter);
					this.changeParamValues(rsdInfo,subRsdKey,rptSetCenter);
					if(concurrentTable != null){
						concurrentTable.put(new Integer(subRsdKey),subRptSetEngine);
					}
				}
				else{
					ReportSetCenter rptSetCenter = subRptSetEngine.getReportSetCenter();
					int subRsdKey=subRptSetEngine.getRSDKey();
					rsdInfo.setRptSetName(rptSetCenter.getRptSetName(),subRsdKey);
					
					JetRptReportSet rptSetBackup = subRptSetEngine.createAccessController();
					subRptSetEngine.createDefaultRuntimeInfo(rptSetBackup);
					createEngineRuntimeInfo(rptSetBackup);
					rsdInfo.setRptSet(rptSetBackup,subRsdKey);
					rsdInfo.setReportInfo(subRptSetEngine.asyncronizedSetPriority(rptSetBackup),subRsdKey);
					getResult = subRptSetEngine.backupDataStatus(rptSetBackup);
					rsdInfo.setDataSetInfo(getResult, subRsdKey);
					maps = subRptSetEngine.beforeRun(getResult);
					rsdInfo.setResultSet(maps,subRsdKey);
					maps = subRptSetEngine.buildCubeQuery(getResult);
					rsdInfo.setBindInfo(maps,subRsdKey);
					maps = subRptSetEngine.clear(rptSetBackup);
					rsdInfo.setCLSInfo(maps,subRsdKey);
					
					this.catchError(rsdInfo,subRsdKey,rptSetCenter);
					this.changeParamValues(rsdInfo,subRsdKey,rptSetCenter);
					if(concurrentTable != null){
						concurrentTable.put(new Integer(subRsdKey),subRptSetEngine);
					}
				}
			}
		}		

		rsdInfo.setUniverse(this.universe);
		rsdInfo.setParameter(this.getValidParamValues());

		JetRptReportSet[] rptSets = new JetRptReportSet[allRptSets.size()];
		allRptSets.toArray(rptSets);
		
		rsdInfo.setImgMappingTable(JReportUtil.getImgMappingTable(rptSets));
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of JRptSetEngine.genRSDInfo(), return: " + rsdInfo);
		}

		return rsdInfo;
	}
	
	
	/**
	 * Records parameter form names and current values for each report, read only through its first
	 * view center. Reports without parameter form instances are skipped.
	 */
	private void catchError(RSDInfo rsdInfo,int key,ReportSetCenter rptSetCenter) throws JRScheduleException{
		ReportCenter[] reportCenters = rptSetCenter.getReportCenters();
		if(reportCenters == null){
			return;
		}
		for(int i=0; i<reportCenters.length; i++){
			
			ReportViewCenter sviewCenter = reportCenters[i].getReportViewCenters()[0];

			JReportEngine rptEngine = sviewCenter.getReportViewEngine();
			
			String rptName = reportCenters[i].getRptName();

			Vector instanceNames0 = sviewCenter.getAllParamFormInstNames();
			String[] instanceNames = instanceNames0 == null ? null : (String[])instanceNames0.toArray(new String[0]);
			if(instanceNames == null || instanceNames.length == 0){
				continue;
			}
			rsdInfo.setParameterFormNames(key,rptName,instanceNames);
			for(int k=0; k<instanceNames.length; k++)
			{
				ParameterFormEnv pfe =  rptEngine.getParameterFormEnv(instanceNames[k]) ;
				if( pfe!= null)
				{
					ParamDesc[] params = pfe.getAllParameters();
					if(params == null || params.length == 0){
						continue;
					}
					for(int j=0; j<params.length; j++)
					{
						String[] values = checkSubReportLoop((ParamDesc)params[j]);
						if(values != null)
						rsdInfo.setParameterFormValue(key,rptName,instanceNames[k],params[j].getName().toUpperCase(),values);
					}
				}
			}
		}
	}

	/**
	 * Records every filter control in each report's component tree. Control names are always
	 * stored, but values only for controls that currently hold some.
	 */
	private void changeParamValues(RSDInfo rsdInfo,int key,ReportSetCenter rptSetCenter) throws JRScheduleException{
		ReportCenter[] reportCenters = rptSetCenter.getReportCenters();
		if(reportCenters == null){
			return;
		}
		BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();
		for(int i=0; i<reportCenters.length; i++){
			
			ReportViewCenter sviewCenter = reportCenters[i].getReportViewCenters()[0];

			sviewCenter.getReportViewEngine();
			
			String rptName = reportCenters[i].getRptName();
			JetRptReport report = reportCenters[i].getReport();

			Vector filterControls = new Vector();
			componentLogic.getAllPosterityComponentByClass(report, JetRptFilterControl.class, filterControls);
			if(filterControls.isEmpty()){
				continue;
			}
			String[] controlNames = new String[filterControls.size()];
			for(int j=0; j<filterControls.size(); j++)
			{
				JetRptFilterControl control = (JetRptFilterControl)filterControls.get(j);
				controlNames[j] = control.getInstName();
				List values = sviewCenter.getFilterCtrlValue(control);
				if(values != null && !values.isEmpty())
				{
					String[] valueArr = (String[])values.toArray(new String[0]);
					rsdInfo.setFilterControlValue(key,rptName,controlNames[j],valueArr);
				}
			}
			rsdInfo.setFilterControlNames(key,rptName,controlNames);
		}
	}

	/**
	 * Turns a parameter value into strings: an fArray yields one string per element, and any other
	 * value yields a single string. An fArray with no elements gives null, and the caller then
	 * skips that parameter.
	 */
	private String[] checkSubReportLoop(ParamDesc desc)
	{
		DbValue value = desc.getValue();
		String[] values =null;
		
		DbValue[] subValue=null;
		if (value instanceof fArray){
			subValue= ((fArray) value).value;
		} else {
			subValue=new DbValue[1];
			subValue[0]=value;
		}
		
		if(subValue == null || subValue.length == 0){
			return null;
		}
		
		values = new String[subValue.length];
		for(int k=0; k<values.length; k++){
			values[k] = subValue[k].toString();
		}
		
		return values;
	}

	/**
	 * Computes column level security per data set for the given set's reports and views. No data
	 * sets gives an empty map, and any security failure is rethrown as error 220073 with the data
	 * set name.
	 */
	Map clear(JetRptReportSet reportSet) throws JRScheduleException {
		HashMap result = new HashMap();

		Vector dataSetVector = backupDataStatus(reportSet);
		String[] dataSetArr = dataSetVector == null ? null :
			(String[])dataSetVector.toArray(new String[dataSetVector.size()]);
		
		if(dataSetArr == null || dataSetArr.length==0)
			return result;

		String[] reportNames = reportSet.getAllReportsName();
		
		// Holds the view names of each report, at the same position as reportNames.
		Vector[] specifiedViewNames = new Vector[reportNames.length];
		for(int i=0; i<reportNames.length; i++){
			String[] viewNames = reportSet.getReport(reportNames[i]).getAllViewName();
			specifiedViewNames[i] = new Vector();
			specifiedViewNames[i].addAll(Arrays.asList(viewNames));
		}
		for(int i=0;i<dataSetArr.length;i++){
			JetRptDataSet jrds=rptSet.getDataSet(dataSetArr[i]);
			JColumnSecurityContainer jdcc = null;
			try {
				jdcc = new JColumnSecurityContainer(getUniverse(),jrds,this.getUserName(),getSecurityData(), this.getSecurityContext(), this,reportNames,specifiedViewNames);
			}
			catch (JSecurityEntryException e) {
				throw new JRScheduleException(220073, new String[]{dataSetArr[i]}, e);
			}
			catch (JPermissionLinkException e) {
				throw new JRScheduleException(220073, new String[]{dataSetArr[i]}, e);
			}
			catch (JPolicyLinkException e) {
				throw new JRScheduleException(220073, new String[]{dataSetArr[i]}, e);
			}
			catch (NotOwnerException e) {
				throw new JRScheduleException(220073, new String[]{dataSetArr[i]}, e);
			}
			catch (ACLException e) {
				throw new JRScheduleException(220073, new String[]{dataSetArr[i]}, e);
			}
			CLSInfo info = new CLSInfo(jdcc.doCLS(), jdcc.denyAllColumns(), jdcc.getDeniedColumns());
			result.put(dataSetArr[i], info);
		}
		return result;
	}	

	
	/**
	 * Collects each distinct data source and query pair used by the main set and by every sub
	 * report engine, then records the business logic names the user may not see.
	 */
	private void clearCubeId(RSDInfo rsdInfo)
	{
		String[] reportNames = this.getReportNames();
		ArrayList warns = new ArrayList();
		for(int i=0; i<reportNames.length; i++)
		{
			JRSReportEngine rptRngine = this.getReportEngine(reportNames[i]);
			String[] viewNames = rptRngine.getViewNames();
			for(int j=0; j<viewNames.length; j++)
			{
				ReportViewCenter reportViewCenter = rptRngine.getReportCenter().getReportViewCenter(viewNames[j]);
				JSubReportEngine[] subRngine = reportViewCenter.getAllSubReportEngine();
				// index -1 stands for the main view engine, which is only visited once
				for(int k=-1; k<subRngine.length; k++)
				{
					JReportEngine reportEngine = null;
					if(k == -1)
					{
						if(i>0 || j>0)
							continue;
						reportEngine = reportViewCenter.getReportViewEngine();
					}
					else
					{
						reportEngine = subRngine[k];
					}
					ReportSetCenter rptSetCenter = reportEngine.getRptSetEngine().getReportSetCenter();
					String[] dataSetNames = rptSetCenter.getDataSetNames();
					for(int l=0; l<dataSetNames.length; l++)
					{
						DataSetCenter c = rptSetCenter.getDataSetCenter(dataSetNames[l]);
						DataSet dataSet = c.getDataSet();
						clearEngine(warns, dataSet.getDataSourceName(), dataSet.getQueryName());
					}
				}
			}
		}
		String[] warnArr = clearMem(warns);
		if(warnArr != null && warnArr.length > 0)
		{
			rsdInfo.setDeniedBLNames(1, warnArr);
		}
	}
	/**
	 * Each pair is a two-element list; List equality compares elements in order, so the same data
	 * source and query pair is kept only once.
	 */
	private void clearEngine(List warns, String dataSource, String queryName)
	{
		ArrayList warn = new ArrayList();
		warn.add(dataSource);
		warn.add(queryName);
		if(!warns.contains(warn))
		{
			warns.add(warn);
		}
	}
	/**
	 * Returns the business logic names without visible permission. A name whose resource is
	 * invalid is denied as well. The result is empty, never null, when nothing is denied.
	 */
	private String[] clearMem(List warns)
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.getDeniedBLColumns()..., list: "
					+ warns);
		AccessController controller = getAccessController();
		ArrayList errorColumns = new ArrayList();
		for (int i = 0, sizei = warns.size(); i < sizei; i++) {
			List warn = (List) warns.get(i);
			String dataSourceName = (String)warn.get(0);
			String queryName = (String)warn.get(1);
			Vector columnLogicNames = ResourceTool.getBusinessLogicResorceNames(universe,
					dataSourceName, queryName);
			if(columnLogicNames!=null && !columnLogicNames.isEmpty()){
				for (int j = 0; j < columnLogicNames.size(); j++) {					
					String lgcn = (String) columnLogicNames.elementAt(j);
					try {
						if (!controller.hasPermission(lgcn, Permissions.P_VISIBLE)) {
							errorColumns.add(lgcn);
						}
					} 
					catch (InvalidResource ex) {
						Tools.logTrace(4, ex);
						errorColumns.add(lgcn);
					}
				}
			}
		}
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of JRptSetEngine.getDeniedBLColumns(), return: "
					+ errorColumns);
		return (String[])errorColumns.toArray(new String[errorColumns.size()]);
	}	
	
}

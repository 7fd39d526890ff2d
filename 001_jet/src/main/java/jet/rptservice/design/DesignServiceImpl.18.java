package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.IntVector;
import jet.util.RuntimeInfo;

/**
 *	This class implements the interface jet.rptservice.api.design.DesignService.
 */

public class DesignServiceImpl implements DesignService {

	private Vector NAME_TYPE_DIMENSION = new Vector();
	
    /**
	 * 
	 * Get all available business logic names for rsd.
	 * 
	 */
	@Override
	public String[] getAllAvailableBLColNamesForRsd(String rptSetId, String rptName, String schContext, String dataSetName) throws JRScheduleException {
        

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getAllAvailableBLColNamesForRsd()..."
					+ ", rptSetId " + rptSetId + " rptName: " + rptName + " engineKeyword: "
					+ schContext + " dataSetName: " + dataSetName);
		}
		
		ReportViewCenter center = closeQuerysForSelf(clone(rptSetId, rptName), schContext);
		DataSetCenter dsetCenter = center.getReportViewEngine().getRptSetEngine().getReportSetCenter().getDataSetCenter(dataSetName);
		
		if (dsetCenter == null) {
			Tools.logTrace(6, "End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), dataSetCenter is null, return null.");
			return null;
		}
		
		String[][] names = dsetCenter.getBindInfo();
		if (names == null) {
			Tools.logTrace(6, "End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), bindInfo is null, return null.");
			return null;
		}
		
		Vector v = new Vector();
		JBusinessLogic bl = getBusinessLogic(rptSetId, rptName, schContext, dataSetName);
		for (int i = 0; i < names[0].length; i++) {
			v.addAll(getAggFunction(dsetCenter.getDataSet(), bl, names[0][i]));
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), return: "
					+ v);
		}
		return (String[]) v.toArray(new String[v.size()]);
	}
	
	private Vector getAggFunction(DataSet dataSet, JBusinessLogic bl, String refName) {
		Vector v = new Vector();
		DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
		Vector aggIndex = getAggInfo(dataSet, bl, true);
		if (aggIndex.contains(refName)) {//is aggregate function.
			Vector aggVec = dataSetLogic.getAllBlNodes(bl);

			for (int i = 0; i < aggVec.size(); i++) {
				DataElementInfo element = (DataElementInfo)aggVec.elementAt(i);
				if(element.getRefMappingName().equalsIgnoreCase(refName)) {
					v.add(element.getBLQualifyName());
				}
			}
		}
		return v;
	}
	
	private Vector getAggInfo(DataSet dataSet, JBusinessLogic bl, boolean fromBl) {
		Vector v = new Vector();
		DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
		Vector orgNames = new Vector();
		if (fromBl) {
			Vector aggVec = dataSetLogic.getAllBlNodes(bl);
			for (int i = 0; i < aggVec.size(); i++) {
				orgNames.add(((DataElementInfo)(aggVec.elementAt(i))).getRefMappingName());
			}
		} else {
			orgNames = dataSetLogic.getResourceNames((JetRptDataSet)dataSet);
		}
		Hashtable ht = ResourceTool.classfyResourceNames(dataSet.getCurrentUniverse(),
				dataSet.getDataSourceName(),
				dataSet.getQueryName(), false, orgNames);
		Vector meaVec = (Vector)ht.get(ResourceTool.DBFIELD);
		for (int i = 0; meaVec != null && i < meaVec.size(); i++) {
			v.add(meaVec.elementAt(i));
		}
		Vector pamVec = (Vector)ht.get(ResourceTool.PARAMETER);
		for (int i = 0; pamVec != null && i < pamVec.size(); i++) {
			v.add(pamVec.elementAt(i));
		}		
		Vector fmlVec = (Vector)ht.get(ResourceTool.FORMULA);
		ht = ResourceTool.classfyFmlNames(dataSet.getCurrentUniverse(),
				dataSet.getDataSourceName(),
				dataSet.getQueryName(), false, fmlVec);
		Vector fmlVec1 = (Vector)ht.get(new Integer(104));
		for (int i = 0; fmlVec1 != null && i < fmlVec1.size(); i++) {
			v.add(fmlVec1.elementAt(i));
		}	
		
		return v;
	}  
	
	public BrowseInfo[] getPhysicalRootGroup(String rptSetId, String rptName, String schContext, String containerName) {
		return null;
	}

	/**
	 * Returns the browse information of the group and its siblings.
	 */     
	@Override
	public BrowseInfo[] getLogicRootGroup(String rptSetId, String rptName, String schContext,  String containerName, int groupTreeIndex) throws JRScheduleException {
        
		if (JRLog.isTrace(6))  	{
			JRLog.trace(6, "DesignService.getLogicRootGroup()..., rptSetId: " 
					+ rptSetId + " rptName: " + rptName + " sectionName: " + containerName);
		}
		
		
		ReportViewCenter center = clone(rptSetId, rptName);
		ReportViewCenter viewCenter = closeQuerysForSelf(center, schContext);
		
		Object obj = viewCenter.getReportViewEngine().getReport().nameToObject(containerName);
		JetRptDataContainer container = (JetRptDataContainer)obj;
		
		Group group = null;
		Vector v = new Vector();
		
		JCommunicator com = (JCommunicator) center.getReportViewEngine().getCommunicator();
		group = com.getGroup(container, groupTreeIndex);
				
		v.addElement(new BrowseInfo(group.getGroupModel().getGroupIndex(), group.getGroupByName(), group.getBranchIdx(), getAllBlNodes(group), group.getGroupValue()));
		
		Vector brothers = group.getSiblings();
		if (brothers != null) {
			for (int i = 0; i < brothers.size(); i++) {
				Group g = (Group)brothers.elementAt(i);
				v.addElement(new BrowseInfo(g.getGroupModel().getGroupIndex(), g.getGroupByName(), g.getBranchIdx(), getAllBlNodes(g), g.getGroupValue()));
			}
		}
		
		BrowseInfo[] browseInfos = (BrowseInfo[])v.toArray(new BrowseInfo[v.size()]);
		
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "End of DesignService.getLogicRootGroup()..., return: " + Tools.toString(browseInfos));
		}
		
		return browseInfos;
	}
	
	private int[][] getAllBlNodes(Group group) {
		IntVector v0 = new IntVector();
		IntVector v1 = new IntVector();
		Group g = group;
		while (g != null) {
			v0.insertElementAt(g.getBranchIdx(), 0);
			v1.insertElementAt(g.groupNumber(), 0);
			g = g.getParent();
		}
		
		int[][] array = new int[2][v0.size()];
		for (int i = 0; i < v0.size(); i++) {
			array[0][i] = v0.elementAt(i);
			array[1][i] = v1.elementAt(i);
		}
		
		return array;
	}
	
	/**
	 * Save the runnable result of the report set to a file.
	 */
	@Override
	public void saveRSD(String rptSetId, boolean isToZipFormat, String fileName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.saveRSD()..., rptSetId: " + rptSetId
					+ " compress: " + isToZipFormat + " fileName: " + fileName);
		}
		JREngine jreEngine = getJREngine(rptSetId);
		if (jreEngine == null) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "End of DesignService.saveRSD(), invalid report id: " 
						+ rptSetId);
			}
			throw new JRScheduleException(250001
					, new String[]{rptSetId}, null);
		}
		jreEngine.saveRunnableResult(fileName, isToZipFormat);
		Tools.logTrace(6, "End of DesignService.saveRSD().");
	}

	private AccessController getAllDataContainerNames(JRptSetEngine jrpset) {
		return jrpset.getAccessController();
	}
	
	
    private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();
    /**
	 * This method return the important report information after goToDetail action.
	 * 
	 */
	@Override
	public ReportRst goToDetail(String rptSetId, String rptName, String schContext, String containerName, int gidxtree, int[] gidxs, DbValue[] values, Properties prop, EngineErrorListener[] engLsns)
	{
		return getAllDataSetName(4, rptSetId, rptName, schContext, containerName, gidxtree, gidxs, values, prop, engLsns);
	}

	/**
	 * This method return the important report information after goTo action.
	 * 
	 */
	@Override
    public ReportRst goTo(String rptSetId, String rptName, String schContext, String containerName, int gidxtree, int[] gidxs, DbValue[] values, Properties prop, EngineErrorListener[] engLsns)
    {
    	return getAllDataSetName(1, rptSetId, rptName, schContext, containerName, gidxtree, gidxs, values, prop, engLsns);
    }

	/**
	 * This method return the important report information after goUp action.
	 * 
	 */
	@Override
	public ReportRst goUp(String rptSetId, String rptName, String schContext, String containerName, int gidxtree, int[] gidxs, DbValue[] values, Properties prop, EngineErrorListener[] engLsns)
	{
		return getAllDataSetName(2, rptSetId, rptName, schContext, containerName, gidxtree, gidxs, values, prop, engLsns);
	}

	/**
	 * This method return the important report information after goDown action.
	 * 
	 */
	@Override
    public ReportRst goDown(String rptSetId, String rptName, String schContext, String containerName, int gidxtree, int[] gidxs, DbValue[] values, Properties prop, EngineErrorListener[] engLsns)
    {    	
    	return getAllDataSetName(3, rptSetId, rptName, schContext, containerName, gidxtree, gidxs, values, prop, engLsns);
    }


    private ReportRst getAllDataSetName(int action, String rptSetId, String rptName, String schContext, String containerName, int groupIndex, int[] gidxs, DbValue[] value, Properties prop, EngineErrorListener[] engLsns)
	{
    	if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "DesignService.goToAction()..., actionType: " 
				+ action
				+ " rptSetId: " 
				+ rptSetId + " rptName: " + rptName + " engineKeyword: " + schContext
				+ " compName: " + containerName + " groupTreeIndex: " + groupIndex
				+ " groupIndexes: " + Tools.toString(gidxs) + " values: " + Tools.toString(value)
				+ " props: " + prop
				+ " engineErrListeners: " + Tools.toString(engLsns));
		}
    	    	
        
        ReportViewCenter center = null;
        ReportViewCenter viewCenter = null;
        
        if (rptSetId == null || !NAME_TYPE_DIMENSION.contains(rptSetId)) {
        	ReportRst rst = new ReportRst(rptSetId, rptName, null, 3, 
        			new JRScheduleException(250001, new String[]{rptSetId}, null),
        			null);
        	if (JRLog.isTrace(6)) {
        		JRLog.trace(6, "invalid report set id: " + rptSetId);
                JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
        	}
	    	return rst;	    	
        }
        
    	try {
    		center = clone(rptSetId, rptName);
    		viewCenter = closeQuerysForSelf(center, schContext);
    	}catch(JRSInvalidParameterException e) {
    		e = new JRSInvalidParameterException(250004
    				,new String[]{rptSetId+","+rptName +","+ schContext}, null);
            ReportRst rst = new ReportRst(rptSetId, rptName, null, 3, e, this);
            if (JRLog.isTrace(6))
			{
				JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
			}
            return rst;
        } 
    	
    	

    	JREngine engine = getJREngine(rptSetId);    	
    	
    	
    	JRptSetEngine p = engine.getRptSetEngine();
    	
    	JetRptReportSet reportSet = p.getReportSet();    	
    	

    	
    	
    	JRptSetEngine rsp = viewCenter.getReportViewEngine().getRptSetEngine();
    	JetRptReportSet rpc = rsp.getReportSet();
    	
    	JetRptObject obj = (JetRptObject) viewCenter.getReportView().nameToObject(containerName);
    	JetRptDataContainer dataCtr = ReportTools.getDataContainer(obj, true);
    	String[] availContainers = viewCenter.getChildrenDataContainerNames(dataCtr.getInstName());
    	reportSet = ReportTools.createReportSet(p.getUniverse(), rpc, viewCenter.getReportView()
    		, dataCtr.getInstName(), availContainers);

    	if ( System.getProperty("saveTemplate") != null && System.getProperty("saveTemplate").equals("true")){
	    	saveTemplate(reportSet, "reportset_before_gotoaction_" + action);
    	}
		String name = null;
		int gidx = 0	;
		JetRptObject container;
    	if (action == 1 || action == 3 || action == 2) {
	    	try {
				container = getAllDatabaseNames(viewCenter, dataCtr, groupIndex, gidxs[gidxs.length-1]);
	    	}catch (JRScheduleException jrse) {
	    		ReportRst rst = new ReportRst(rptSetId, rptName, null, 3, 
	    				jrse, this);
			    if (JRLog.isTrace(6))
				{
					JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
				}
			    return rst;
	    	}
		}else {
			container = (JetRptObject)viewCenter.getOriReportView().nameToObject(containerName);
		}
    	boolean rebuild = false;
    	switch (action) {
			case 4 : ReportTools.doGoToDetail(reportSet.getCurReport(), container.getInstName()); rebuild = true; break;
			case 1 : ReportTools.doGoTo(reportSet.getCurReport(), container.getInstName()); break;
			case 3 : ReportTools.doGoDown(reportSet.getCurReport(), container.getInstName()); rebuild = true; break;	
			case 2 : ReportTools.doGoUp(reportSet.getCurReport(), container.getInstName()); rebuild = true; break;
			default: 
				JRScheduleException jrse = new JRScheduleException(250033);
				ReportRst rst = new ReportRst(rptSetId, rptName, null, -1, 
						jrse, null);
			    if (JRLog.isTrace(6))
				{
					JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
				}
			    return rst;
		}
    	
    	EngineProperties ep = engine.getEngineProperties();
	    
	    ResultSet rs = null;
		try {
			DataHelper helper = new DataHelper(rsp);
            rs = helper.getGoToActionResultSet(
                    viewCenter.getRptCenter().getRptName(), 
                    viewCenter.getViewName(),
                    dataCtr.getInstName(),
                    groupIndex,
                    gidxs,
                    value,
                    rebuild);
		} catch(DSException e) {
			return new ReportRst(rptSetId, rptName, null, -1, e, null);
		} catch(JRScheduleException e) {
			return new ReportRst(rptSetId, rptName, null, -1, e, null);
		} catch(JRStopEngineException e) {
			return new ReportRst(rptSetId, rptName, null, -1, e, null);
		}

		JREngine jreEngine = new JREngine(ep);
		try {
			getAllDbField(jreEngine, rsp, reportSet, rptName, center.getViewName(), rs, engLsns, viewCenter.getReportViewEngine(), dataCtr.getInstName(), groupIndex);
		} catch(DSException e) {
			return new ReportRst(rptSetId, rptName, null, -1, e, null);
		} catch(JRScheduleException e) {
			return new ReportRst(rptSetId, rptName, null, -1, e, null);
		} catch(JRStopEngineException e) {
			return new ReportRst(rptSetId, rptName, null, -1, e, null);
		}

		jreEngine.runReport(false);
		Throwable thte = jreEngine.getThreadError();
	    if (thte == null) {
		    String rid = getReportId();	   
	    	NAME_TYPE_DETAILINFO.put(rid, jreEngine);		    
		    
		    String[] allRptNames = ReportTools.getCurrentReportName(reportSet);
		    String ddname = allRptNames[0];
		    String dsName = allRptNames[1];
		    String[] rptNames = new String[]{ddname};
		    Vector[] dsNames = new Vector[]{new Vector()};
		    dsNames[0].addElement(dsName);
			JRptSetEngine rptSetEngine = jreEngine.getRptSetEngine();
			
		    ReportRst rst = buildReportRst(rid, ddname, dsName);
		    
		    this.doGoUp(rptSetEngine, rptNames, dsNames);
		    if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport()) {
		    	this.current(rptSetEngine, rptNames, dsNames);
		    }
		    if (JRLog.isTrace(6))
		    {
				JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
		    }
		    if ( System.getProperty("saveTemplate") != null && System.getProperty("saveTemplate").equals("true")){
			    try {
					ReportTools.saveToXml(reportSet, Env.temporaryPath + "reportset_gotoaction_" + action + ".rpt");
				} catch (Exception e) {
					JRLog.error(2, e.getMessage(), e);
				}
				int templateNum = 10;
				if (System.getProperty("templateNum") != null) {
					String num = System.getProperty("templateNum");
					try {
						Integer.parseInt(num);
					} catch (Exception e) {
						// an invalid number is ignored
					}
				}
		    }
	    	return rst;
	    } else {
	    	Tools.logTrace(5, "run report failed.");
	    	Tools.logTrace(5, thte);
	        return new ReportRst(rptSetId, null, null, -1, thte, null);
	    }
	}

    private JetRptGroupPanel getAllDatabaseNames(ReportViewCenter center
    		, JetRptDataContainer container, int gidxTree, int gidx) throws JRScheduleException
    {
    	JReportEngine rptEngine = center.getReportViewEngine();
    	Group group = null;
    	GroupModel model = null;
    	try {
    		group = rptEngine.getGroupTree(container, gidxTree);
    	}catch (JRScheduleException e) {
    		JRSInvalidParameterException jrpe = new JRSInvalidParameterException(250004
    				,new String[]{"0"}, e);
    		throw jrpe;
    	}catch (JRStopEngineException e) {
    		JRScheduleException jre = new JRScheduleException(250004
    				,new String[]{"0"}, e);
    		throw jre;
    	}
    	model = group.getGroupModel();
    	if (model == null) {
    		throw new JRSInvalidParameterException(250004 
    				, new String[]{"0"}, null);
    	}
    	while (model != null && model.getGroupIndex() != gidx) {
    		model = model.nextToMe();
    	}
    	if (model == null) {
    		throw new JRSInvalidParameterException(250004 
    				, new String[]{String.valueOf(gidx)}, null);
    	}
    	JetRptGroupPanel panel_ori = (JetRptGroupPanel)model.getModelCreater();
    	JetRptGroupPanel panel = (JetRptGroupPanel)center.getOriReportView().nameToObject(panel_ori.getInstName());
    	if (panel == null) {
    		throw new JRSInvalidParameterException(250004 
    				, new String[]{String.valueOf(gidx)}, null);
    	}
    	return panel;
    }

	private void  getAllDbField(JREngine jreEngine, JRptSetEngine rsp, JetRptReportSet reportSet, String rptName, String viewName, ResultSet rs, EngineErrorListener[] engLsns, JReportEngine rptEngine, String sectionName, int groupTreeIndex) throws DSException, JRScheduleException, JRStopEngineException
	{
		jreEngine.setCatalogBean(null);
		jreEngine.setUniverse(rsp.getUniverse());
		
		jreEngine.setReportSet(reportSet);
		jreEngine.setAllowFFP(rsp.isAllowFFP());
		jreEngine.setLimitedRecNum(rsp.getLimitedRecNum());
		jreEngine.setSecurityContext(rsp.getSecurityContext());
		jreEngine.setPriority(rsp.getPriority());
		jreEngine.setSingleThread(rsp.isSingleThread());
		jreEngine.setLocale(rsp.getLocale());
		jreEngine.setEncoding(rsp.getEncoding());
		jreEngine.setConvertEncoding(rsp.getFromEncoding(), rsp.getToEncoding());
		jreEngine.setTimeZone(rsp.getTimeZone());
		jreEngine.setClientName(rsp.getClientName());
		jreEngine.setServerInfo(rsp.getServerInfo());
		for (int i = 0; engLsns != null && i < engLsns.length; i++) {
			jreEngine.addEngineListener(engLsns[i]);
		}
		RuntimeInfo rtInfo = rsp.getRuntimeInfo(rptName, viewName);
		if (rtInfo != null) {
			RuntimeInfo rt = EngineRuntimeInfo.createDefaultRuntimeInfo();
			rt.setHighPrecision(rtInfo.isHighPrecision());
			jreEngine.setRuntimeInfo(rt);
		}
		jreEngine.setDHTML(true);
		jreEngine.setIsDHtmlPipe(rsp.isDhtmlPipeline());
		jreEngine.setDhtmlInteract(true);
		jreEngine.setOnDemandReport(rsp.isOnDemandReport());
		jreEngine.setUserName(rsp.getUserName());
		
		jreEngine.setUserResultSet(rs);
		jreEngine.setEngineType(3);
		jreEngine.setSortMemorySize(rsp.getSortMemorySize());
		Map validParamValues = rsp.getValidParamValues();
		Properties prop = new Properties();
		if (validParamValues != null) {
			prop.putAll(validParamValues);
		}
		Map map = getGoToParamValues(rptEngine, sectionName, groupTreeIndex);
		if (map != null) {
			prop.putAll(map);
		}
		if (!prop.isEmpty()) {
			jreEngine.setParamValues(prop);
		}
	}

	/**
     * Get the display values of the parameters of the query on a group, keyed by upper-case parameter name.
     * @param rptEngine report engine.
     * @param sectionName name of section containing group
     * @param groupTreeIndex index of the group tree
     */
    public Map getGoToParamValues(JReportEngine rptEngine, String sectionName, int groupTreeIndex) throws DSException, JRScheduleException, JRStopEngineException {
	    JGroupQuery q = rptEngine.getGroupQuery((JetRptDataContainer)rptEngine.getReport().nameToObject(sectionName), groupTreeIndex);
	    Map map = null;
	    if (q != null) {
			ParameterValueList pvl = q.getParameterValues();
			ParamDesc[] pds = null;
			if (pvl != null) {
				pds = pvl.getParameterDescriptions();
			}
			if (pds != null && pds.length > 0) {
			    map = new HashMap();
			    Locale local = rptEngine.getRptSetEngine().getLocale();
			    for (int i = 0; i < pds.length; i++) {
			        String[] values = null;
			        DbValue value = pds[i].getValue();
			        if (!pds[i].isMultipleValue()) {
			            String str = pds[i].getDisplayValue(value, local);
			            if (!"".equals(str)) {
			                values = new String[]{str};
			            }
			        } else {
						if (pds[i].isAllSelected()) {
							values = new String[]{"\u0007"};
						} else if (value != null) {
							values = pds[i].getMultiDisplayValue((fArray) value, local);
						}
					}
					
					if (values != null && values.length > 0) {
					    map.put(pds[i].getName().toUpperCase(), values);
					}
			    }
			}
	    }
		return (map == null || map.isEmpty()) ? null : map;
    }
    
    private ArrayList cachedList = new ArrayList();

}

package jet.web.dhtml;
import com.mirevo.util.JDLog;

import guitools.toolkit.Unit;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.common.RptRenderer;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.ServerEnv;
import jet.server.api.http.HttpRptServer;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.util.ReportFormat;

public class DHTMLActLogic
{
	private DesignService designService = null;
	
	private Hashtable updateSearch(Hashtable props, DHTMLSession session, DHTMLRptSet rst, DHTMLRptSheet rs, boolean bool) throws JRScheduleException
	{
		Find find = rs.getFind();
		find.current = null;
  		find.results = new Vector();
  		find.position = 0;
		Hashtable result = new Hashtable();
		String isContent = (String)props.get(DHTMLConstant.ISCONTENT);
		String isMatchCase = (String)props.get(DHTMLConstant.ISMATCH_CASE);
		String isWholeWord = (String)props.get(DHTMLConstant.ISWHOLE_WORD);
		String isUp = (String)props.get(DHTMLConstant.ISUP);
		String isAll = (String)props.get(DHTMLConstant.ISALL);
		String column = (String)props.get(DHTMLConstant.COLUMN_NAME);
		String valueRangeName = (String)props.get(DHTMLConstant.VALUE_RANGE_NAME);
		String value = (String)props.get(DHTMLConstant.VALUE_NAME);
		String content = (String)props.get(DHTMLConstant.CONTENT);
		String dsid = (String)props.get("dsid");
		String rangeAll = (String)props.get(DHTMLConstant.ISRANGEALL);
		boolean refreshArray = "true".equals(props.get("isonload"));

		String isHighLightAll = (String)props.get("isHighLightAll");
		boolean highLight = "true".equals(isHighLightAll);
		
		Search search = rs.getSearch();
		if (search == null) 
		{
			search = new Search(designService, session, rst, rs);
			rs.setSearch(search);
		}
		else search.refreshColumns();

		if (isContent != null) search.setIsContent(Boolean.valueOf(isContent));
		if (isMatchCase != null) search.setIsMatchCase(Boolean.valueOf(isMatchCase));
		if (isWholeWord != null) search.setIsWholeWord(Boolean.valueOf(isWholeWord));
		if (isUp != null) search.setIsUp(Boolean.valueOf(isUp));
		if (isAll != null) search.setIsAll(Boolean.valueOf(isAll));
		if (column != null) 
		{
			if (bool)
				search.setColumn(column);
			else search.setColumnIndex(column);
		}
		if (valueRangeName != null) search.setValueRangeIndex(valueRangeName);
		if (value != null) 
		{
			if (bool)
				search.setValue(value);
			else search.setValueIndex(value);
			search.setIsAll(false);
		}
		if (content != null) search.setContent(DHTMLUtil.decode(content));
		if (dsid != null) search.setDsid(rs, dsid);
		if (rangeAll != null) search.setRangeAll(Boolean.valueOf(rangeAll));
		
		if (isHighLightAll != null)
		{
			if (highLight)
				search.setHighLightAll(true);
			else search.setHighLightAll(false);
		}
		String refreshExp = search.refreshArray(refreshArray);
		result.put("refreshDIVs", "|search|");
		result.put(DHTMLConstant.REFRESH_ARRAY, refreshExp);
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}
	
	private boolean isSearchChanged(Hashtable props, DHTMLRptSheet rs)
	{
		String isContent = (String)props.get(DHTMLConstant.ISCONTENT);
		String isMatchCase = (String)props.get(DHTMLConstant.ISMATCH_CASE);
		String isWholeWord = (String)props.get(DHTMLConstant.ISWHOLE_WORD);
		String isUp = (String)props.get(DHTMLConstant.ISUP);
		String column = (String)props.get(DHTMLConstant.COLUMN_NAME);
		String value = (String)props.get(DHTMLConstant.VALUE_NAME);
		String content = (String)props.get(DHTMLConstant.CONTENT);
		
		Search search = rs.getSearch();
		if (search == null) return true;
		if (search.isContent() != Boolean.valueOf(isContent).booleanValue()
		|| search.isMatchCase() != Boolean.valueOf(isMatchCase).booleanValue()
		|| search.isWholeWord() != Boolean.valueOf(isWholeWord).booleanValue()
		|| search.isUp() != Boolean.valueOf(isUp).booleanValue()
		|| !search.isContent() && column != null && !search.getColumn().equals(column)
		|| !search.isContent() && value != null && !search.getTarget().equals(value)
		|| search.isContent() && content != null && !search.getTarget().equals(content))
			return true;
		else return false;
	}
	
	private Hashtable oneStepSearch(Hashtable props, DHTMLSession session, DHTMLRptSet rst, DHTMLRptSheet rs) throws JDException, JRScheduleException
	{
		if (isSearchChanged(props, rs)) updateSearch(props, session, rst, rs, true);
		return searchNext(props, rst, rs);
	}

	private Hashtable rotateCrossTab(Hashtable req, DHTMLSession session,
			DHTMLRptSet set, DHTMLRptSheet sheet) throws JDException
	{
		Hashtable result = new Hashtable();
		Hashtable props = DHTMLAssembler.getRotateCrossTabParams(req);
		submitAction((String)req.get("sessionid"),
						  (String)req.get("rptsetid"),
						  (String)req.get("rptname"),
						  22,
						  props, 
						  result, 	
						  (String)req.get("resumeAction")
						  );
		result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}
	
	private Hashtable rotateTable(Hashtable req, DHTMLSession session,
			DHTMLRptSet set, DHTMLRptSheet sheet) throws JDException
	{
		Hashtable result = new Hashtable();
		Hashtable props = DHTMLAssembler.getRotateTableParams(req);
		submitAction((String)req.get("sessionid"),
						  (String)req.get("rptsetid"),
						  (String)req.get("rptname"),
						  89,
						  props, 
						  result, 	
						  (String)req.get("resumeAction")
						  );
		result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}
	
	private Hashtable navigate(Hashtable req) throws JDException
	{
		Hashtable result = new Hashtable();
		Hashtable props = DHTMLAssembler.getNavigatorParams(req);
		submitAction(
						  (String)req.get("sessionid"),
						  (String)req.get("rptsetid"),
						  (String)req.get("rptname"),
						  68,
						  props, 
						  result, 	
						  (String)req.get("resumeAction")
						  );
		result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}
	
	/**
	 * lock the report screen
	 * @param req 
	 * @param sheet
	 * @return
	 */
	private Hashtable lockScreen(Hashtable req, DHTMLRptSheet sheet)
	{
		Hashtable result = new Hashtable();
		sheet.setLocked(true);
		return result;
	}

	/**
	 * check the user and unlock the report screen when the user is valid
	 * @param req 
	 * @param sheet
	 * @return
	 */
	
	private Hashtable unlockScreen(Hashtable req, DHTMLRptSheet sheet)
	{
		Hashtable result = new Hashtable();
		String username = (String) req.get("username");
		String password = (String) req.get("password");
		String isPassed = "false";
		HttpRptServer httpRptServer = DHTMLHttpUtil.getHttpRptServer(null);
		if (httpRptServer.getHttpUserSessionManager().getAuthenticator().isValidUser(ServerEnv.getActiveRealm(),username,password))
		{
			isPassed = "true";
			sheet.setLocked(false);
		}
		else if (httpRptServer.getHttpUserSessionManager().getAuthenticator().isValidAdminUser(ServerEnv.getActiveRealm(),username,password))
		{
			isPassed = "true";
			sheet.setLocked(false);
		}
		result.put("isPassed",isPassed);
		result.put("targeturi", "actionjsp/unlockscreen.jsp");
		return result;
	}
	
	private Hashtable setRecordLimit(Hashtable req, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet)
	{
		Hashtable result = new Hashtable();
		
		if (sheet.isRsd())
			sheet.rsdDSPages.clear();
		
		String recordnumberval = (String)req.get("recordnumberval");
		int limitNum = -1;
		if (recordnumberval != null)
				limitNum = Integer.parseInt(recordnumberval);
		set.recordNumber = limitNum;
		designService.setLimitedRecords(set.getRptSetId(),limitNum);
		result.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		result.put("targeturi", "actionjsp/refresh.jsp");	
		
		if (sheet.isPipeLineMode())
		{
			getBeColumn(session,set,sheet);
		}
		return result;

	}
	
	private Map zoom(Map req, DHTMLRptSheet sheet)
	{
		Map result = new Hashtable();

		String val = (String) req.get("val");
		int iZoom = Integer.parseInt(val);
		sheet.setZoom(iZoom);
		sheet.setCurResolution((int)(iZoom / 100D * sheet.getDefResolution()));
		result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}
	
	private Hashtable changeProperties(Hashtable req, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet sheet) throws JDException
	{
		
		Hashtable result = new Hashtable();
		try
		{
			Hashtable nameValuePair = new Hashtable();
			Hashtable nvpType = new Hashtable();
			Hashtable nvpByOtherFlag = new Hashtable();
			Hashtable render_nameValuePair = new Hashtable();
			Hashtable render_nvpType = new Hashtable();
			boolean isChangedAtome = false;
			int render_type = -1;
			String dsid = (String)req.get("dsid");
			String inst_name = (String)req.get("inst_name");
			String uriComponent = (String)req.get(DHTMLConstant.URI_COMPONENT);
			String strSubKey = (String)req.get("subkey");
			if(uriComponent != null)
			{
				if(uriComponent.equals("") || uriComponent.equalsIgnoreCase("null"))
					uriComponent = null;
			}
			if(strSubKey != null)
			{
				if(strSubKey.equals("") || strSubKey.equalsIgnoreCase("null"))
					strSubKey = null;
			}
			JetRptObject comp = null;
			String s_keyword=null;
			if (dsid!=null && dsid.length()>0)	//if dsid==null,comp should be null
			{
				if (dsid.equals("REPORT_PAGE_PANEL"))
					comp = sheet.getPagePanel(sheet.getRptSetId(),sheet.getRptId(),uriComponent,strSubKey);
				else if(dsid.equals("REPORT_PANEL"))
					comp = sheet.getReportPanel();
				else {
					comp = (JetRptObject) sheet.getRstObj(dsid).getTemplate();
					if(!(comp instanceof JetRptSubReport))
						s_keyword = DToolkit.getSubReportKey(sheet, dsid);
				}
			}
			if (inst_name!=null)
			{
				if(comp instanceof JetRptChartPlatform)
				{
					JetRptChartPlatform pform = (JetRptChartPlatform)comp;
					Vector children = pform.getChildren();
					for(int i = 0;i < children.size();i++)
					{
						JetRptChartComponent child = (JetRptChartComponent)children.get(i);
						String childInstName = child.getInstName();
						if (childInstName.equals(inst_name))
						{
							comp = child;
							break;
						}
					}
				}
				else if(comp instanceof JetRptGroupHeaderPanel || comp instanceof JetRptGroupFooterPanel)
				{
					JetRptObject groupPanel = (JetRptObject)comp.getParent();
					if (groupPanel.getInstName().equals(inst_name))
					{
						comp = groupPanel;
					}
				}
				else {
					comp = DHTMLAssembler.getComponent(designService,sheet,inst_name,dsid);
				}
			}
			Enumeration em = req.keys();
			String comp_name = comp.getInstName();
			while(em.hasMoreElements())
			{
				String key = (String)em.nextElement();
				JetProperty prop=null;
				JetRptObject atom=null;
				Boolean byOtherFlag=null;
				prop = comp.nameToProperty(key);
				// a field's property may belong to its renderer instead
				if (prop==null && (comp instanceof JetRptField))
				{
					RptRenderer render = ((JetRptField)comp).getJetRptMode().getCurrentRender();
					int renderType = -1;
					if(req.get("customize_rendertype")!=null)
						renderType = Integer.parseInt((String)req.get("customize_rendertype"));
					if(render.getRenderType()==renderType)
						atom = (JetRptObject)render;
					else
					{
						render_type = renderType;
						isChangedAtome = true;
						atom = getAtom(renderType);
					}
					if(atom!=null)
						prop = atom.nameToProperty(key);
				}				
				if (prop!=null)
				{
					String[] propValue = (String[])req.get(key);
					propValue[0] = DHTMLUtil.decode(propValue[0]);
					String strByOtherFlag = propValue[1];
					if (strByOtherFlag.equals("true"))
						byOtherFlag = Boolean.TRUE;
					if (strByOtherFlag.equals("false"))
						byOtherFlag = Boolean.FALSE;
					if(prop.getPropType()==7)
					{
						AdhocResourceManager arm = UserDataToolkit.getAdhocResourceManager();
						String[] tempcp = (String[])req.get("CatalogPath");
						String pathValidate = "";
						if(tempcp==null)
							continue;
						pathValidate = DHTMLUtil.decode(tempcp[0]);
						int ripos = pathValidate.lastIndexOf(File.separator);
						if(ripos>0)
							pathValidate = pathValidate.substring(0,ripos);
						String[] ttimg=(String[])req.get("ImageUrl");

						if(ttimg==null || ttimg[0].length()==0)
						try{
							arm.copyTo(session.getUserName(),"",propValue[0],pathValidate);
							} 
						catch(Exception err)
						{
							if (JDLog.isError(2))
								JDLog.error(2, err);
							throw new JDException(err);
						}
						
					}
					if(prop.getPropType()==2)
					{
						propValue[0] = propValue[0].replaceFirst("#", "0x");	//add for transparent color		
						if(!propValue[0].startsWith("0x") && !propValue[0].equals("Transparent") && !(propValue[1].equalsIgnoreCase("true")))
							propValue[0] = "0x" + propValue[0];
						if(propValue[0].equalsIgnoreCase("0xTransparent") && !(propValue[1].equalsIgnoreCase("true")))
							propValue[0] = "Transparent";	// for #Transparent
					}
					String value;
					if (propValue[1].equalsIgnoreCase("true"))
						value = propValue[0];
					else
					{
						if(prop.canChangeByOthers());
						if(prop instanceof JetUnitNumber ){
							Double dvalue = new Double(propValue[0]);
							if (key.indexOf("FontSize")!=-1)
								value = String.valueOf(Unit.convertInchToUnit(dvalue.doubleValue()/72));
							else
						 		value = String.valueOf(Unit.convertInchToUnit(dvalue.doubleValue()));
						}
						else
							value = propValue[0];
						if((comp instanceof JetRptSystemField) && key.equals("FieldType")){
							JetRptSystemField field = ((JetRptSystemField)comp);
							Vector fmts = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(field.fieldType.intValue()));
							field.nameToProperty("Format").set((String)fmts.elementAt(0));				
						}
					}
					if (comp instanceof JetRptField)
					{
						RptRenderer render = ((JetRptField)comp).getJetRptMode().getCurrentRender();
						int renderType = -1;
						if(req.get("customize_rendertype")!=null)
						{
							renderType = Integer.parseInt((String)req.get("customize_rendertype"));
							if(render.getRenderType()==renderType)
								atom = (JetRptObject)render;
							else
							{
								render_type = renderType;
								atom = getAtom(renderType);
							}
						}
						else
							atom = (JetRptObject)render;
						if(atom==null)
							continue;
						JetProperty extProp = atom.nameToProperty(key);
						if(extProp!=null)
						{
							if(extProp instanceof JetUnitNumber ){
								render_nameValuePair.put(key,Integer.valueOf(value));
							}
							else
								render_nameValuePair.put(key,value);
							render_nvpType.put(key,byOtherFlag);
							if (set.isUseDyFormula)
								nvpByOtherFlag.put(key,new Integer(2));
							else nvpByOtherFlag.put(key,new Integer(0));
						}
						else{
							nameValuePair.put(key,value);
							nvpType.put(key,byOtherFlag);
							if (set.isUseDyFormula)
								nvpByOtherFlag.put(key,new Integer(2));
							else nvpByOtherFlag.put(key,new Integer(0));
						}
					}
					else if(comp instanceof JetRptMultiValueContainer && key.equalsIgnoreCase("SelectedValues"))
					{
						Object[] keys = DHTMLWebAction.splitStr(value+",", ",");
						Vector vc = new Vector();
						for(int i=0; i<keys.length; i++)
						{
							vc.add((String)keys[i]);
						}
						nameValuePair.put(key,vc);
					}
					else {
						nameValuePair.put(key,value);
					}
					if(!(comp instanceof JetRptField))
					{
						nvpType.put(key,byOtherFlag);
						if (set.isUseDyFormula)
							nvpByOtherFlag.put(key,new Integer(2));
						else nvpByOtherFlag.put(key,new Integer(0));
					}
				}
			}
			if (nameValuePair.size()>0 || render_nameValuePair.size()>0 || isChangedAtome)
			{
				Hashtable props = new Hashtable();
				props.put("rpt_set_id", sheet.getRptSetId());
				props.put("rpt_name", sheet.getRptId());
				props.put("comp_name", comp_name);
				if (nameValuePair.size()>0)
				{ 
					props.put("properties", nameValuePair);
					props.put("marks", nvpType);
					props.put("changeby_flag", nvpByOtherFlag);
				}
				if (render_nameValuePair.size()>0)
				{
					props.put("render_properties", render_nameValuePair);
					props.put("render_marks", render_nvpType);
					props.put("changeby_flag", nvpByOtherFlag);
				}
				if (render_type!=-1)
				{
					props.put("render_type", String.valueOf(render_type));
				}
				if (s_keyword!=null)	props.put("engine_keyword",s_keyword);
				
				submitAction((String)req.get("sessionid"),
								  (String)req.get("rptsetid"),
								  (String)req.get("rptname"),
								  11,
								  props, 
								  result, 	
								  (String)req.get("resumeAction")
								  );
				
				resetPipeLinePage(sheet);
				String NoRefresh=(String)req.get("NoRefresh");
				boolean isNoRefresh =NoRefresh==null?false:NoRefresh.equals("true");
				if (!isNoRefresh)
				{
					result.put("refreshDIVs", "|report||mainmenu||commontoolbar||dsotree||toctree|");
					result.put("targeturi", "actionjsp/refresh.jsp");	
				}
				else {
					sheet.initPageEnv(designService.getCommunicator(sheet.getRptSetId(), sheet.getRptId()));
					result.put("refreshDIVs", "|mainmenu||commontoolbar||dsotree||toctree|");
					result.put("targeturi", "actionjsp/refresh.jsp");	
				}
			}
		}
		catch(Exception ex)
		{
			throw new JDException(ex);
		}
		return result;
			
	}
	
	private void setCrosstabExpandState(Hashtable req, DHTMLRptSheet sheet)
	{
		Object olist = req.get("dsid");
		Object oclist = req.get(DHTMLConstant.CROSSTAB_EXPAND_PROPERTY);
		if (olist instanceof String[])
		{
			String[] list = (String[]) olist;
			String[] clist = (String[]) oclist;
			for (int i = 0; i < list.length; i++)
			{
				Boolean expanded = new Boolean(clist[i].equals(DHTMLConstant.CROSSTAB_EXPANDED));
				sheet.setExpandCrosstabState(list[i], expanded);
			}
		}
		else if (olist instanceof String)
		{
	
			String dsid = (String) olist;
			
			String expanded = (String) oclist;
			sheet.setExpandCrosstabState(dsid, new Boolean(expanded.equals(DHTMLConstant.CROSSTAB_EXPANDED)));
		
		}
			
	}

	private void setDialogStatus(Hashtable props, DHTMLRptSheet sheet)
	{		
		String dlgName = (String)props.get("dlgname");
		Object status = props.get("status");
		DHTMLService.getInstance().setDlgStatus(sheet.getSessionId(), sheet.getRptSetId(), sheet.getRptId(), dlgName,status);
	}

}

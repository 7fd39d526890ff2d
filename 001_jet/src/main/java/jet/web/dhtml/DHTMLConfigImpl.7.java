package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReportSet;
import jet.util.Propertiable;

/**
 * Supplies DHTML page configuration: the style list, the page title, the style menu option and the
 * toolbar items with their disabled and checked states. Every lookup goes through dhtmlService.
 */
public class DHTMLConfigImpl implements DHTMLConfig{
	
	/** the DHTMLService instance*/
	private DHTMLService dhtmlService = null;	
			
	/**
	 * @see  jet.web.dhtml.DHTMLConfig#getStyle()
	 */ 
	@Override
	public String []getStyle(){
		return new String []{"style1", "style2", "style3"};
	}
	
	private int field(String uniqueId, String rptSetId, JetRptObject component,
			JetRptNewTable table, ShortCutMenu menu, int type) {
		// Ignores component and table; the result comes wholly from error with the flag set to
		// false.
		return error(uniqueId, rptSetId, false, menu, type);
	}
	
	/**
	 * Adds the option of style setting to the menu.
	 */
	private int filterOptionEnable(String sessionId, String rptSetId, String sheetName,
			JetRptObject component, ShortCutMenu menu, Hashtable ht) {
		boolean enable=false;
		int ret=0;
		String dsId = (String)ht.get("dsid");
		JRObjectResult responseBean = (JRObjectResult)dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, sheetName).getRstObj(dsId);
		String componentType = RptToolkit.getComponentTypeString(component);
		//Table, Crosstab, Chart
		String componentName = component.getInstName();
		String styleFile = "";
		String styleInherit = "";
		// When no result object is found, the style values stay empty and the menu item can still
		// be added.
		if (responseBean != null){
			Propertiable ps = responseBean.getPropertyByName("StyleFile");
			responseBean.getPropertyByName("StyleList");
			// StyleFile takes precedence over StyleName; when both are missing, the style is an
			// empty string.
			if (ps != null) {
				styleFile=(String)ps.getObject();
			}else{
				Propertiable ps2 = responseBean.getPropertyByName("StyleName");
				styleFile = ps2 == null ? "" : (String) ps2.getObject();
			}
			Propertiable ps3 = responseBean.getPropertyByName("StyleInherit");
			if (ps3 != null) {
				// String.valueOf lets a non-string inherit value be appended to the parameters.
				styleInherit=String.valueOf(ps3.getObject());
			}
		} 
		
		String chartType = "";
		// A chart result requires the component to be a JetRptChartPlatform. Only the first
		// dataset sequence entry decides the chart type.
		if (responseBean instanceof DSChartPlatform) {
			chartType = (String)((JetRptChartPlatform) component).getChartDefinition().getChartDatasetSequence().get(0);
			if (chartType == null) {
				chartType = "";
			}else if (chartType.indexOf("High-Low") == -1) {
				String isTypes[] = dhtmlService.getChartTypeInfo().getChartTypeNames();
				for (int i = 0; i < isTypes.length; i++) {
					if (chartType.indexOf(isTypes[i]) != -1) {
						chartType = isTypes[i];
						break;
					}
				}
			}else{
				chartType = "Stock";
			}
		}
		
		// Returns 0, meaning no item was added, for any component other than CrossTab, Chart,
		// NewTable or SectionObject.
		if(componentType == null || componentName == null || styleFile == null || chartType == null){
			return 0;
		}else if(!(componentType.equals("CrossTab") || componentType.equals("Chart")||
				componentType.equals("NewTable") || componentType.equals("SectionObject"))){
			return 0;
		}else if(componentType.equals("") || componentName.equals("")){
			return 0;
		}else{
			JetRptReportSet rptSet = dhtmlService.ds.getReportSetById(rptSetId);
			String isOldRptSet = null;
			if (rptSet != null) {
				// Gives "false" only when major >= 8 and minor >= 2; for example, 8.2 gives
				// "false" and 8.1 gives "true". A missing report set leaves null, which appends
				// "null".
				isOldRptSet = rptSet.major.get() >= 8 && rptSet.minor.get() >= 2 ? "false" : "true";
			}
			String parameter = "&comp_style_type="+componentType;
			parameter += "&comp_style_name="+componentName;
			parameter += "&comp_style_current_style="+styleFile;
			parameter += "&comp_style_chart_current_ptype="+chartType;
			parameter += "&comp_style_inherit="+styleInherit;
			parameter += "&isOldRptSet="+isOldRptSet;
			// check style model
			if(isFeatureEnabled(sessionId, rptSetId, "feature_Style")){		
				menu.addMenuItem("applyStyle", menu.getMessageFactory().getMessage("31012708"),
								 "openDlg(\"change_style.jsp\",false, \"\", "+(555+20)+", 425+10,\""+parameter+"\");",
								 "",
								 1,
								 enable);
				ret=1;
			}
			return ret; 			
		}
	}
	
	/**
	 * get the title from server
	 * @param  sessionId  id for session, this id will distinguish different user
	 * @return  the title
	 * @see jet.web.dhtml.DHTMLConfig#getTitle(String)
	 */
	@Override
	public String getTitle(String sessionId) {
		String title = "";
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
		if (dhtmlSession != null) {
			title = dhtmlSession.getDHTMLtitle();
		}		
		// A missing session still goes through titleParser.
		return TitleHelper.titleParser(title,null);
	}
	
	/**
	 * set new title
	 * @param  sessionId  id for session, this id will distinguish different user
	 * @param  DHTMLtitle  new title to set to the page
	 * @see jet.web.dhtml.DHTMLConfig#setTitle(String, String)
	 */
	@Override
	public void setTitle(String sessionId, String DHTMLtitle) {
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
		if (dhtmlSession != null) {
			dhtmlSession.setDHTMLtitle(DHTMLtitle);
			// The title is stored both on the session and in its properties under "dhtml.title",
			// so both stay in step. An unknown session is ignored.
			dhtmlSession.properties.put("dhtml.title", DHTMLtitle);
		}
	}
	
	/**
	 * Maps toolbar item ids to the features that control them.
	 */
	private static HashMap PAGE_CONTROL_TOOLBAR = new HashMap();
	static{
		// Keys are decimal strings because toolbar items carry their id as a string in item[0].
		// Several ids share one feature: 2 to 6 are navigation, 7 and 8 are undo and redo, and 20
		// plus 34 to 40 are save result. Disabling one feature therefore removes every item mapped
		// to it. Id 41 has no entry, so it is never removed by feature.
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(29), "feature_ChartType");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(99997), "feature_CheckStaticResource");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(13), "feature_DSOTree");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(5), "feature_Navigation");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(25), "feature_Filter");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(42), "feature_BusinessFilter");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(99999), "feature_Group");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(15), "feature_Help");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(31), "feature_Merge");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(2), "feature_Navigation");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(4), "feature_Navigation");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(3), "feature_Navigation");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(16), "feature_New");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(17), "feature_Open");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(6), "feature_Navigation");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(21), "feature_PageSetup");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(22), "feature_Print");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(8), "feature_UndoRedo");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(10), "feature_Refresh");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(99998), "feature_Reset");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(28), "feature_RotateCrosstab");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(18), "feature_Save");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(19), "feature_SaveAs");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(20), "feature_SaveResult");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(9), "feature_Search");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(24), "feature_Sort");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(30), "feature_Split");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(23), "feature_Style");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(26), "feature_ToChart");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(27), "feature_ToCrosstab");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(12), "feature_TOCTree");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(7), "feature_UndoRedo");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(14), "feature_UserInfoBar");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(1), "feature_Zoom");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(33), "feature_RecordNumber");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(11), "feature_Toolbox");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(32), "feature_preview");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(34), "feature_SaveResult");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(35), "feature_SaveResult");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(36), "feature_SaveResult");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(37), "feature_SaveResult");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(38), "feature_SaveResult");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(39), "feature_SaveResult");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(40), "feature_SaveResult");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(43), "feature_insertorremove");
		PAGE_CONTROL_TOOLBAR.put(String.valueOf(44), "feature_ToolBar");
	}
	
	/**
	 * @return  the PAGE_CONTROL_TOOLBAR
	 */
	public static HashMap getFeatureMap(){
		// Callers get the shared static map itself, so writing to it changes feature filtering for
		// every caller.
		return PAGE_CONTROL_TOOLBAR;
	}
	
	/**
	 * Fills in the disabled (item[1]) and checked (item[2]) status of a toolbar item.
	 */
	public String[] getToolbarBtnStatus(String sessionId, String rptSetId, String sheetName,
			String[] item) {
		// item[0] is the control id as a decimal string, item[1] is "true" when disabled and
		// item[2] is "true" when checked. The array is changed in place and returned. A null id
		// leaves it untouched, and a non-numeric id throws NumberFormatException.
		int controlID = -1;
		if (item[0] != null) {
			controlID = Integer.parseInt(item[0]);
			switch(controlID){
				case 11: // toolbox
					boolean canView = filterOptions(sessionId, rptSetId, sheetName, controlID);
					item[1]= String.valueOf(!canView);
					if(canView){
						item[2] = isComponentVisible(sessionId, rptSetId, "component_Toolbox") ? "true":"false";
					}
					else{
						item[2] = "false";
					}
					break;
				case 13: // DSO tree
					boolean canView2 = filterOptions(sessionId, rptSetId, sheetName, controlID);
					item[1]= String.valueOf(!canView2);
					if(canView2){
						item[2] = isComponentVisible(sessionId, rptSetId, "component_DSOTree") ? "true":"false";
					}
					else{
						item[2] = "false";
					}
					break;
				case 18: // save
					item[1]= filterOptions(sessionId, rptSetId, sheetName, controlID) ? "false" : "true";
					if(item[1].equals("false") && dhtmlService.isNewReportSet(sessionId, rptSetId)){
						// Save enabled on a new report set yields "false-saveAs" rather than
						// "false", so readers of item[1] must treat that value as enabled too.
						item[1]="false-saveAs";
					}
					break;	
				case 32: // preview
					if(!filterOptions(sessionId, rptSetId, sheetName, controlID)){
						item[1]= "true"; 
						item[2] = "false";
					}else{
						item[1]= !filterOptions(sessionId, rptSetId, sheetName, controlID) ? "true" : "false";
						// For preview, checked is the inverse of the "preview_mode" visibility
						// flag.
						item[2] = !isComponentVisible(sessionId, rptSetId, "preview_mode") ? "true" : "false";
					}
					break;
				case 12: // TOC tree
					item[2] = isComponentVisible(sessionId, rptSetId, "component_TOCTree") ? "true":"false";
					break;
				case 14: // user info bar
					item[2] = isComponentVisible(sessionId, rptSetId, "component_UserInfoBar ") ? "true":"false";
					break;
				case 44: // toolbar status
					// item[2] is set only when the item is allowed and the sheet has the
					// refresh-report-data function; otherwise it keeps its previous value.
					if(filterOptions(sessionId, rptSetId, sheetName, controlID)){
						// This chain expects the session, report set and sheet to exist.
						DHTMLRptSheet rptSheet = dhtmlService.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId).getDHTMLRptSheet(sheetName);
						if(rptSheet.isEnableRefreshReportDataFunction()){
							item[1]= String.valueOf("false");
							item[2] = rptSheet.isAutoRefreshReportDataMode() ? "true" : "false";
						}else{
							item[1]= String.valueOf("true");
						}
					}
					else{
						item[1]= String.valueOf("true");
					}					
					break;
				default:
					item[1]= filterOptions(sessionId, rptSetId, sheetName, controlID) ? "false" : "true";
			}
		}
		return item;
	}

	
	/**
	 * Whether the toolbar item with the given id is enabled in the current state of the report sheet.
	 */
	private boolean filterOptions(String sessionId, String rptSetId, String sheetName,
			int id) {
		// There are three states. A detail page allows a short list of items and disables the
		// rest. A sheet that is not in pipeline mode, or has finished its pipeline, allows
		// anything not listed. A pipeline that is still running allows only zoom, 6, the user info
		// bar, help and paging. Paging behaves the same in all three states.
		boolean result = true;
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
		DHTMLRptSet dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetId);
		DHTMLRptSheet dhtmlRptSheet = dhtmlRptSet.getDHTMLRptSheet(sheetName);			
		if (dhtmlRptSheet.isGoToDetailMode()) {
			// the report sheet is showing a detail page
			switch(id){
				case 1:  // zoom
				case 9:  // search
				case 12: // TOC tree
				case 14: // user info bar
				case 17: // open
				case 20: // save result
				case 22: // print
					result = true;
					break;
				case 2:
				case 3:
					// navigate backward
					if (dhtmlRptSheet.getCurPageNum()>1){
						result =true;
					}
					else{
						result =false;
					}
					break;
				case 4:
				case 5:
					// navigate forward
					int totalPageNumber = dhtmlService.getTotalPageNumnber(sessionId, rptSetId, sheetName);
					// A total of -1 means the page count is not known yet, so forward stays
					// enabled. Otherwise forward needs current < total; for example, page 3 of 3
					// disables it.
					if(totalPageNumber == -1){
						result = true;
					}
					else{
						result =dhtmlRptSheet.getCurPageNum()<totalPageNumber ? true : false ;
					}
					break;
				case 6:
					result = true;
					break;
				default:
					result = false;
				}
			}
			else if( !dhtmlRptSheet.isPipeLineMode() || dhtmlRptSheet.isPipeLineMode() && dhtmlRptSheet.isFinishPipeline()){
				switch (id) {
					case 2:
					case 3:
						// navigate backward
						if (dhtmlRptSheet.getCurPageNum()>1){
							result =true;
						}
						else{
							result =false;
						}
						break;
					case 4:
					case 5:
						// navigate forward
						int totalPageNumber = dhtmlService.getTotalPageNumnber(sessionId, rptSetId, sheetName);
						if(totalPageNumber == -1){
							result = true;
						}
						else{
							result =dhtmlRptSheet.getCurPageNum()<totalPageNumber ? true : false ;
						}
						break;
					case 7: // undo
						result = dhtmlService.getCanUndo(sessionId, rptSetId, sheetName);
						break;
					case 8: // redo
						result = dhtmlService.getCanRedo(sessionId, rptSetId, sheetName);
						break;
					case 10: // refresh
						result = format(sessionId, rptSetId);
						break;
					case 11: // toolbox
						result = firstElement(sessionId, rptSetId);
						break;
					case 13: // DSO tree
						result = get(sessionId, rptSetId);
						break;
					case 16: // new
						result = dhtmlService.canNewReport(sessionId, rptSetId, sheetName); 
						break;
					case 18: // save
						result =  getActiveRptSheetNumber(sessionId, rptSetId, sheetName);
						break;
					case 19: // save as
						result =  getAggInfo(sessionId, rptSetId);
						break;
					case 24: // sort
						result = getChartTypeNames(rptSetId, sheetName);
						break;
					case 25: // filter
						result = getChartTypeInfo(rptSetId, sheetName);
						break;
					// These ids are always disabled while the sheet is in this state.
					case 26:
					case 27:
					case 28:
					case 29:
					case 30:
					case 31:
					case 41:
					case 42:
						result = false;
						break;
					case 32: // preview
						result = !dhtmlRptSet.isRsd();
						break;
					case 33: // record number
						// Record number is enabled only when head() returns null.
						result = dhtmlRptSheet.head() == null; 
						break;
					default:
						result = true;
						break;
					}
			}else if( dhtmlRptSheet.isPipeLineMode() && !dhtmlRptSheet.isFinishPipeline()){
				// pipeline not finished yet
				switch(id){
					case 1:  // zoom
					case 6:
					case 14: // user info bar
					case 15: // help
						result = true;
						break;
					case 2:
					case 3:
						// navigate backward
						if (dhtmlRptSheet.getCurPageNum()>1){
							result =true;
						}
						else{
							result =false;
						}
						break;
					case 4:
					case 5:
						// navigate forward
						int totalPageNumber = dhtmlService.getTotalPageNumnber(sessionId, rptSetId, sheetName);
						if(totalPageNumber == -1){
							result = true;
						}
						else{
							result =dhtmlRptSheet.getCurPageNum()<totalPageNumber ? true : false ;
						}
						break;
					default:
						result = false;
						break;
					
				}
			}
		return result;
	}	
	
	/**
	 * Whether the toolbox is available: an ad hoc report set with a business view, not an rsd file,
	 * and the session not in designer view mode.
	 */
	private boolean firstElement(String sessionId, String rptSetId) {
		boolean result = false;
		DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
		DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetId);
		if(rptSet != null){
			if(!rptSet.isAdhoc || session.isDesignerViewMode()){
				return result = false;
			}
			result = !rptSet.isRsdFile() && rptSet.hasBusinessView(dhtmlService.ds);			
		}
		return result;
	}
	/**
	 * Whether the report set is not an rsd file.
	 */
	private boolean format(String sessionId, String rptSetId) {
		boolean result = false;
		DHTMLRptSet rptSet = dhtmlService.getDHTMLSession(sessionId).getDHTMLRptSet(rptSetId);
		if(rptSet != null){
			result = !rptSet.isRsdFile();
		}
		return result;
	}
	
	/**
	 * Whether the DSO tree is available: an ad hoc report set with a business view, and the
	 * session not in designer view mode. Unlike firstElement, rsd files are not excluded.
	 */
	private boolean get(String sessionId, String rptSetId) {
		boolean result = false;
		DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
		DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetId);
		if(rptSet != null){		
			if(!rptSet.isAdhoc || session.isDesignerViewMode()){
				return result = false;
			}			
			result = rptSet.hasBusinessView(dhtmlService.ds);			
		}
		return result;
	}	
	
	/**
	 * Whether the report set can be saved: a new report opened the first time or a modified one,
	 * not an rsd file, and the user may write to its directory.
	 */
	private boolean getActiveRptSheetNumber(String sessionId, String rptSetId, String dhtmlObjectId) {
		boolean result = false;
		DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
		if(session !=null){
			if(session.isDesignerViewMode()){
				return result = false;
			}				
			DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetId);
			if(rptSet != null){
				boolean isFirst = dhtmlService.isReportSetFirstOpen(sessionId, rptSetId);
				// This check has a side effect: on the first open of a new report it marks the set
				// as opened.
				if(rptSet.isNewReport() && isFirst){
					rptSet.newReportOpened = true;
					result = true;
				}
				else{
					result = dhtmlService.isModified(sessionId, rptSetId);
					// The rsd-file check applies only to the modified branch, so a new report on
					// its first open skips it.
					if(rptSet.isRsdFile()){
						return result = false;
					}				
				}
			}
			if(result){
				String reportResourceName = dhtmlService.getReportResourceName(sessionId, rptSetId, dhtmlObjectId);
				if(reportResourceName != null){
					// A resource name without a slash refuses saving. With a slash, a dot after
					// the last slash marks a file name and the name is kept whole; otherwise it is
					// cut back to its parent. For example, "/a/b/r.cls" is kept, while "/a/b/r"
					// becomes "/a/b". A null resource name leaves the result true.
					if(reportResourceName.lastIndexOf("/") >= 0){
						//directory mode
						String reportName = reportResourceName;
						if(reportName.lastIndexOf(".") > reportName.lastIndexOf("/"))
							;//has extension
						else{
							//no extension ==> is a directory
							reportName = reportName.substring(0, reportName.lastIndexOf("/"));
						}
						boolean exists = DToolkit.getDirWritePermission(session.getUserName() , reportName);
						if(!exists){
							return result = false;
						}
					}
					else{
						return result = false;
					}
				}					
			}
		}
		return result;
	}
	
	/**
	 * Whether the session is not in designer view mode and the report set is not an rsd file.
	 */
	private boolean getAggInfo(String sessionId, String rptSetId) {
		// A missing session counts as allowed.
		boolean result = true;
		DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
		if(session !=null){
			DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetId);
			result = (!session.isDesignerViewMode() && !rptSet.isRsdFile());
		}
		return result;
	}

	/**
	 * get the toolbar info, not in simple view
	 * @param   sessionId  the session id
	 * @param   rptSetId  the report set id
	 * @param   dhtmlObjectId  the sheet name
	 * @param   tabType  the tab type id
	 * @return  the toolbar information in Vector
	 */
	@Override
	public Vector getToolbar(String sessionId, String rptSetId, String dhtmlObjectId,
							 int tabType) throws JDException{		
		return getToolbar(sessionId, rptSetId, dhtmlObjectId, tabType, false);
	}

	/**
	 * get the toolbar info
	 * @param   sessionId  the session id
	 * @param   rptSetId  the report set id
	 * @param   dhtmlObjectId  the sheet name
	 * @param   tabType  the tab type id
	 * @param   isSimpleView  if is the simple view
	 * @return  the toolbar information in Vector
	 */
	@Override
	public Vector getToolbar(String sessionId, String rptSetId, String dhtmlObjectId, int tabType,
							 boolean isSimpleView) throws JDException{
		// The start time feeds the elapsed-time trace written after the toolbar is built.
		long startTime = System.currentTimeMillis();
		Vector result = new Vector();
		Object comp = null;
		DHTMLRptSet rptSet = null;
		DHTMLRptSheet sheet = null;
		try{
			DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
			if (dhtmlSession != null){
				rptSet = dhtmlSession.getDHTMLRptSet(rptSetId);
				if (rptSet != null){
					if(isSimpleView){
						// The simple-view lists are built once per report set and then reused.
						// Index 0 holds the simple-view items and index 1 holds the page-control
						// items, each starting as {id, "false", "false"}. A tabType outside that
						// range leaves the result as an empty Vector.
						if(rptSet.getSimpleViewAndPageControlItems() == null){
							List temp = new ArrayList();
							Vector temp1 = new Vector();
							for(int i=0;i<DHTMLConstant.SIMPLE_VIEW_TOOLBAR.length;i++){
								temp1.add(new String[]{String.valueOf(DHTMLConstant.SIMPLE_VIEW_TOOLBAR[i]), "false", "false"});
							}
							temp.add(temp1);
							temp1 = new Vector();
							for(int i=0;i<DHTMLConstant.PAGE_CONTROL_TOOLBAR.length;i++){
								temp1.add(new String[]{String.valueOf(DHTMLConstant.PAGE_CONTROL_TOOLBAR[i]), "false", "false"});
							}
							temp.add(temp1);
							rptSet.setSimpleViewAndPageControlItems(temp);
						}
						if(tabType>=0 && tabType < rptSet.getSimpleViewAndPageControlItems().size()){
							result = rptSet.getSimpleViewAndPageControlItems(tabType);
						}
					}
					else{
						// Outside simple view the result may be null, and then filtering is
						// skipped.
						result = rptSet.getToolbarItems(tabType);
					}
					sheet = rptSet.getDHTMLRptSheet(dhtmlObjectId);
					if(sheet == null){
						if(JDLog.isAd())JDLog.print("RptSheet is null in the getToolbar!");
					}
				}else{
					if(JDLog.isAd())JDLog.print("RptSet is null in the getToolbar!");
				}
			}else{
				if(JDLog.isAd())JDLog.print("Session is null in the getToolbar!");
			}
			if(result != null){
				// remove the toolbar items whose features are disabled, update the status of the others
				HashMap featureMap = getFeatureMap();
				// After a removal the index is stepped back so the next item is not skipped. Items
				// whose id has no feature entry are kept, and their status is not refreshed here.
				// getToolbarBtnStatus writes the status into the item arrays in place.
				for (int i = 0; i < result.size(); i++) {
					String[]  item = (String[])result.get(i);
					if (item[0] != null && featureMap.get(item[0]) != null) {
						if(!rptSet.isFeatureEnabled((String)featureMap.get(item[0]))){
							result.remove(i--);
						}
						else{
							getToolbarBtnStatus(sessionId, rptSetId, dhtmlObjectId, item);
						}
					}
				}
				
				// remove the toolbar items that are only available in page layout
				if(!sheet.isPageLayout()){
					for(int i=0;i<result.size();i++){
							// getAxisInfo picks the items that need page layout; a non-numeric id
							// throws here.
							if((getAxisInfo(Integer.parseInt(((String[]) result.get(i))[0])))){
								result.remove(i--);
							}
					}
				}
			}			
		}catch(Exception err){
			if (JDLog.isError(2)){
				JDLog.error(2, err);
			}
			// Any exception is logged at level 2 and rethrown wrapped in JDException.
			throw new JDException(err);
		}
		if(JDLog.isTrace(4)){
			long endTime = System.currentTimeMillis();
			StringBuffer strLog = new StringBuffer();
			strLog.append("[DHTML--TIMEELAPSE--getToolbar()]").append(" RptSetID=").append(rptSetId).append(",cost=").append((endTime-startTime)).append("ms").append(",RptName=").append(dhtmlObjectId).append(",toolbarID=").append(tabType);
			JDLog.trace(4, strLog.toString());
		}
		return result;
	}
}

package jet.web.dhtml;

import com.mirevo.util.JDLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.naming.EnumerationConstant;
import jet.report.JetRptObject;
import jet.report.mode.renderer.JetRptBarCodeRender;
import jet.report.mode.renderer.JetRptButtonRender;
import jet.report.mode.renderer.JetRptChkBoxRender;
import jet.report.mode.renderer.JetRptDDListRender;
import jet.report.mode.renderer.JetRptHiddenRenderer;
import jet.report.mode.renderer.JetRptImageBtnRender;
import jet.report.mode.renderer.JetRptImageRender;
import jet.report.mode.renderer.JetRptListRender;
import jet.report.mode.renderer.JetRptRadioBtnRender;
import jet.report.mode.renderer.JetRptRankRender;
import jet.report.mode.renderer.JetRptRenderer;
import jet.report.mode.renderer.JetRptResetBtnRender;
import jet.report.mode.renderer.JetRptSubmitBtnRender;
import jet.report.mode.renderer.JetRptTextAreaRender;
import jet.report.mode.renderer.JetRptTextFieldRender;
import jet.report.mode.renderer.JetRptTextRender;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.UserPreferenceManager;
import jet.util.ColorToolKit;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.web.dhtml.exception.AlertMessage;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;
import jet.web.dhtml.scene.filter.Editor;

@SuppressWarnings("unchecked")
public class DHTMLActLogic {
	
	private DesignService ASCENDING = null;
	
	
	private Hashtable getActiveRealm(Hashtable input, DHTMLSession session,
			DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {
		Hashtable result = new Hashtable();
		result.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		try {
			Hashtable output = new Hashtable();
			
			//get the Parameters of GOTO_CHART
			Hashtable params = DHTMLAssembler.getTurnToChartParams(
					ASCENDING, input, rptSheet);
			
			int op = ((Integer) params.remove("op")).intValue();
			
			submitAction((String) input.get("sessionid"),
					(String) input.get("rptsetid"),
					(String) input.get("rptname"),
					op, params, output, (String) input.get("resumeAction"));

			return result;

		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			throw new JDException(e);
		}
	}
	private Hashtable getAdhocResourceManager(Hashtable input,
			DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
			throws JDException {
		Hashtable result = new Hashtable();
		Hashtable params = new Hashtable();
		UserPreferenceManager userPreferenceManager = session.getDHTMLPreferenceManager();
		UserPreferenceManager servsPreferenceManager = session.getServsPreferenceManager();
		String userName = session.getUserName();
		
		int op;
		try {				
			String styleName = (String) input.get("cstyle");
			if (styleName == null) {
				Properties part = userPreferenceManager.getUserPreference(userName);
				styleName = part.getProperty("dhtml.stylegroup");
			}
			styleName = DHTMLUtil.getStyleFilePath(styleName);
			
			if (styleName == null) {
				styleName = "";
			}
			
			params.put("style_name", styleName);
			
			boolean flag = session.isFeatureEnabled("feature_vertical_group_header");
			if (flag)
				input.put("VERTICAL_TO_DETAIL", "true");
			else 
				input.put("VERTICAL_TO_DETAIL", "false");
			op = DHTMLAssembler.getInsertComponentParams(input, params);
		} catch (AlertMessage e) {
			return e.toHashtable();
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910048, e);
			}
			throw new JDException(e);
		}
			String sessionid = (String) input.get("sessionid");
			String rptsetid = (String) input.get("rptsetid");
			String rptname = (String) input.get("rptname");
			
			result.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree||dsotree|");
			result.put("targeturi", "actionjsp/refresh.jsp");
			
			submitAction(sessionid, rptsetid, rptname, op, params, result, (String) input.get("resumeAction"));
			
		return result;
	}
	
	private Hashtable getAllParameters(Hashtable input, DHTMLSession session,
			DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {
		Hashtable result = new Hashtable();
		Hashtable params = new Hashtable();
		int op;
		try {
			op = DHTMLAssembler.getInsertComponentParams(input, params);
		} catch (AlertMessage e) {
			return e.toHashtable();
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910048, e);
			throw new JDException(e);
		}

		String sessionid = (String) input.get("sessionid");
		String rptsetid = (String) input.get("rptsetid");
		String rptname = (String) input.get("rptname");

		submitAction(sessionid, rptsetid, rptname, op, params, result, (String) input.get("resumeAction"));

		result.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}
	
	private Hashtable getAllReportsOnlyInRootPath(Hashtable input,
			DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
			throws JDException {
	
		Hashtable result = new Hashtable();
		Hashtable params = new Hashtable();
		int op;
		try {
			//set the op of the param
			op = DHTMLAssembler.getInsertComponentParams(input, params);
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910048, e);
			throw new JDException(e);
		}
	
		String sessionid = (String) input.get("sessionid");
		String rptsetid = (String) input.get("rptsetid");
		String rptname = (String) input.get("rptname");
		
		submitAction(sessionid, rptsetid, rptname, op, params, result, (String) input.get("resumeAction"));
	
		result.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|"); 
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}

	
	private Hashtable getArchivePath(Hashtable input, DHTMLSession session,
			DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {
		Hashtable result = new Hashtable();
		String com_inst_name = 
			(String) input.get("com_inst_name");
		String dsid = (String)input.get("dsid");
		String subOID = DToolkit.getSubReportKey(rptSheet, dsid);
					
		if ((com_inst_name == null || com_inst_name.equals("")) && dsid != null && !dsid.equals("")) {
			Object obj = rptSheet.getRstIdMap().get(dsid);
			if (obj != null && obj instanceof JRObjectResult) {
				JRObjectResult rst = (JRObjectResult)obj;
				com_inst_name = rst.getTemplate().getInstName();
			}
		}

		try {
			if (input.get("isShowDlg") != null) {
				UserPreferenceManager pm = session.getDHTMLPreferenceManager();
				String userName = session.getUserName();
				
				boolean isShowDlg = ((String) input.get("isShowDlg")).equalsIgnoreCase("true");
				Properties prop = pm.getUserPreference(userName);
				prop.setProperty("dhtml.convertquery_prompt", String.valueOf(isShowDlg));
				try {
					pm.saveUserPreference(userName, prop);
				} catch (Exception e) {
					if (JDLog.isError(2)) {
						JDLog.error(2, e);
					}
				}
			}
			JetRptObject container = (JetRptObject) ASCENDING.getReport(rptSet.getRptSetId(), rptSheet.getRptId(), subOID).nameToObject(com_inst_name);
			com_inst_name = RptToolkit.getCrosstabLevelComponentBySubObject(
					container,
					new String[]{"Chart", "CrossTab", "NewTable","SectionObject"}).getInstName();			
			if (ASCENDING.canConvertToRC(
					rptSet.getRptSetId(), rptSheet.getRptId(), com_inst_name, subOID))
				ASCENDING.toBusinessCubeComp(rptSet.getRptSetId(), rptSheet.getRptId(), com_inst_name, subOID);
		} catch (JRScheduleException e1) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e1);
			}
			throw new JDException(e1);
		}
		
		Object op = input.get("actionop");
		if (input.get("convertURL") != null) {
			result = input;
			result.put("targeturi", "actionjsp/convertquery.jsp");
		} else if (op != null){
			input.put("op", op);
			
			result = dispatch(input);			
		}
		
		String refreshDIV = (String) result.get("refreshDIVs");
		
		if (refreshDIV != null) {
			refreshDIV += "|dsotree|";
			result.put("refreshDIVs", refreshDIV);
		}
		result.put("com_inst_name", com_inst_name);
		if (result.get("comp_style_current_style") == null) {
			result.put("comp_style_current_style", input.get("comp_style_current_style") == null 
					? "" : input.get("comp_style_current_style"));
		}
		
		try {
			rptSheet.clearDrillPath(com_inst_name);
			ASCENDING.clearUndoRedoStack(rptSet.getRptSetId());
			rptSheet.addDrillPath(com_inst_name, 
					ASCENDING.getDrillPathInfo(rptSet.getRptSetId(), rptSheet.getRptId(), subOID, com_inst_name));
			rptSheet.setSelectedComp(subOID, com_inst_name);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910053, e);
			throw new JDException(e);
		}
		
		return result;
	}
	/**
	 * Resets the total page number of the sheet.
	 * 
	 * @param page
	 */
	protected void resetPipeLinePage(DHTMLRptSheet page) {

		if (page == null)
			return ;
		
		Communicator communicator = ASCENDING.getCommunicator(page.getRptSetId(), page.getRptId());
		if (page.isPipeLineMode())
			page.setTotalPageNum(-1);
		else
			page.setTotalPageNum(page.getTotalPageNum(communicator));

	}
	
	private JetRptObject getAtom(int renderType){
		JetRptRenderer render = null;
		switch (renderType){
			case 0:
				render = new JetRptTextRender();
				break;
			case 1:
				render = new JetRptRankRender();
				break;
			case 2:
				render = new JetRptBarCodeRender();
				break;
			case 3:
				render = new JetRptImageRender();
				break;
			case 4:
				render = new JetRptTextFieldRender();
				break;
			case 5:
				render = new JetRptTextAreaRender();
				break;
			case 6:
				render = new JetRptChkBoxRender();
				break;
			case 7:
				render = new JetRptRadioBtnRender();
				break;
			case 8:
				render = new JetRptListRender();
				break;
			case 9:
				render = new JetRptDDListRender();
				break;
			case 10:
				render = new JetRptImageBtnRender();
				break;
			case 11:
				render = new JetRptButtonRender();
				break;
			case 12:
				render = new JetRptSubmitBtnRender();
				break;
			case 13:
				render = new JetRptResetBtnRender();
				break;		
			case 14:
				render = new JetRptHiddenRenderer();
				break;

		}
		return render;
	}

	/**
	 * Copies the pre-expression of the filter scene, or of the input,
	 * into the result and destroys the scene.
	 * 
	 * @param session
	 * @param input
	 * @param result
	 * @throws JDException
	 */
	private void getAuthenticator(DHTMLSession session,
			Hashtable input, Hashtable result) throws JDException {
			
			try{
				
				// get the scene, get the preExpression, set the preExpression To
				// the result
				String authId = (String) input.get("sceneid");
				UIScene sceneTemp = null;
				if (authId != null) {
					sceneTemp = session.getSceneContainer().getUIScene(authId);
				}
				if (sceneTemp != null) {
					BCFilterScene scene = (BCFilterScene) sceneTemp;
					IExpressionInfo authInfo = scene.getIExpressionInfo();
					if (authInfo != null) result.put("pre_expression", authInfo);
				}
				if (input.get("pre_expression") != null)
					result.put("pre_expression", input.get("pre_expression"));

				if (sceneTemp != null) sceneTemp.destroy();
			
			}catch(Exception e){
				throw new JDException(e);
			}	
	}
	
	private void getBeColumn(DHTMLSession oss, DHTMLRptSet set, DHTMLRptSheet sheet){
		// Sets the pipelineFinished property to true if the pipeline is finished
		if (set.isPipeLineMode()) {
			sheet.setFinishPipeline(false);

			Communicator probe = ASCENDING.getCommunicator(set.getRptSetId(), sheet.getRptId());
			if (probe instanceof JCommunicator) {
				if (sheet.isOnDemandMode()) {
					sheet.setFinishPipeline(((JCommunicator)probe).isTouchGroupsBreak());
				} else {
					sheet.setFinishPipeline(probe.isEngineFinished());
				}
			} else {
				sheet.setFinishPipeline(true);
			}
		}
	}

	/**
	 * Returns the export style group name for the given format index.
	 * 
	 * @param index
	 * @return
	 */

	private String getBlColumnName(int index) {
		String extensionName = "None";
		switch (index) {
		case 0:
			extensionName = "defined\u0007html\u0007export\u0007style";
			break;

		case 2:
			extensionName = "defined\u0007pdf\u0007export\u0007style";
			break;

		case 3:
			extensionName = "defined\u0007ps\u0007export\u0007style";
			break;

		case 4:
			extensionName = "defined\u0007rtf\u0007export\u0007style";
			break;

		case 5:
			extensionName = "defined\u0007text\u0007export\u0007style";
			break;

		case 6:
			extensionName = "defined\u0007excel\u0007export\u0007style";
			break;

		case 7:
			extensionName = "defined\u0007xml\u0007export\u0007style";
			break;
		default:
			break;

		}

		return extensionName;
	}
	private Hashtable getBlName(Hashtable input, DHTMLSession session,
			DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws Exception {
		Vector scenes = getBrowseActionParameter(input, session);
		JetRptObject field = getBottomNValues(input, rptSheet);

		Hashtable result = new Hashtable();
		Hashtable params = new Hashtable();

		params.put("rpt_set_id", input.get("rptsetid"));
		params.put("rpt_name", input.get("rptname"));
		params.put("field_name", field.getInstName());
		params.put("condition_format_info", (ConditionalFormatInfo[]) scenes
				.toArray(new ConditionalFormatInfo[0]));
		String dsid = (String) input.get("dsid");
		String subOID = DToolkit.getSubReportKey(rptSheet, dsid);
		if (subOID != null) {
			params.put("engine_keyword", subOID);
		}

		int op = 107;

		submitAction((String) input.get("sessionid"), (String) input
				.get("rptsetid"), (String) input.get("rptname"), op, params,
				result, null);

		result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		result.put("targeturi", "actionjsp/refresh.jsp");

		return result;
	}

	private JetRptObject getBottomNValues(Hashtable input,
			DHTMLRptSheet rptSheet) {
		JetRptObject rptResult = null;
		String mapKey = (String) input.get("dsid");
		if (mapKey != null)
			rptResult = (JetRptObject) rptSheet.getRstObj(mapKey).getTemplate();
		return rptResult;

	}
	private Vector getBrowseActionParameter(Hashtable input,
			DHTMLSession ossession) throws Exception {
		int length = Integer.parseInt((String)input.get("propObjLength"));
		Vector scenes = new Vector();
		for (int i = 0; i != length; i++) {
			String sceneID = (String)input.get("sceneid" + i);
			String faceName = (String)input.get("fontFace" + i);
			String border = (String)input.get("border" + i);
			String fontSize = (String)input.get("fontSize" + i);
			String bold = (String)input.get("bold" + i);
			String underline = (String)input.get("underline" + i);
			String italic = (String)input.get("italic" + i);
			String foreColor = (String)input.get("foreground" + i);
			String backColor = (String)input.get("background" + i);
			
			Editor scene = (Editor) ossession.getSceneContainer().getUIScene(sceneID);
			scenes.add(getBrowserLocale(scene.toIExpression(), faceName, border,
					fontSize, bold, underline, italic, foreColor, backColor));
		}
		return scenes;
	}
	private ConditionalFormatInfo getBrowserLocale(IExpression scene, String faceName,
			String border, String fontSize, String bold, String underline, String italic,
			String foreColor, String backColor) {
		int borderStyle = getCSSFileName(border);
		Color foregroudColor = getBrowserType(foreColor);
		Color backgroundColor = getBrowserType(backColor);
		int fontPoint = Unit.convertInchToUnit(new Double(fontSize)/72);
		ConditionalFormatInfo info = new ConditionalFormatInfo(scene, borderStyle, borderStyle, borderStyle,
				borderStyle, faceName, fontPoint, Boolean.valueOf(bold).booleanValue(), Boolean
						.valueOf(italic).booleanValue(), Boolean.valueOf(underline).booleanValue(),
				foregroudColor, backgroundColor);
		return info;
	}
	private Color getBrowserType(String color) {
		return ColorToolKit.stringToColor(color);
	}
	private int getCSSFileName(String s1) {
		int border = 0;
		String strArray[] = EnumerationConstant.BORDERSTYLE_STR_NAMES;
		for (int i = 0; i != strArray.length; i++) {
			if (strArray[i].equalsIgnoreCase(s1.trim()) == true) {
				border = i;
				break;
			}
		}
		return (int) border;
	}
	private boolean getCacheActionParameter(Hashtable input, DHTMLRptSheet sheet) {

		boolean isDrill = true;
		
		try {
			if (input.containsKey("force_refresh") 
					&& input.get("force_refresh").equals("true")) {
				return true;
			}
			
			int op = DHTMLAssembler.getOP(input);
			String key = (String)input.get("dsid");
			if (sheet == null) {
				sheet = (DHTMLRptSheet) input.get("rptsheet");
			}
			Object o = sheet.getRstIdMap().get(key);
			if (o != null && o instanceof Containable == false && o instanceof JRVisiableResult) {
				JRVisiableResult rst = (JRVisiableResult)o;
				Propertiable propTable = rst.getPropertyByName("position");
				if (propTable == null) {
					return true;
				}
				/* A component at position 1 always needs refresh */
				if (((Integer)propTable.getObject()).intValue() == 1) {
					return true;
				}
				
				/* If some ancestor container of this component has one of
				 * these object types, need to refresh
				 */
				Containable parent = (Containable)rst.getParent();
				while (parent != null) {
					if (parent instanceof JRVisiableResult) {
						int objectType = ((JRVisiableResult)parent).getObjectType();
						if (objectType == 515 || objectType == 518 || objectType == 519
								|| objectType == 16777217 || objectType == 16777218
								|| objectType == 16777219) {
							return true;
						}
					}
					parent = ((JRObjectResult)parent).getParent();
					/* reach the page, stop iterate */
					if (parent instanceof DSPage) break;
				}
				
				JRVisiableResult container = (JRVisiableResult)rst.getParent();
				
				int pagew = Unit.convertUnitToPixel(container.getWidth(), sheet.getEngineRes());
				int pageh = Unit.convertUnitToPixel(container.getHeight(), sheet.getEngineRes());
				int x = Unit.convertUnitToPixel(rst.getX(), sheet.getEngineRes());
				int y = Unit.convertUnitToPixel(rst.getY(), sheet.getEngineRes());
				int width = Unit.convertUnitToPixel(rst.getWidth(), sheet.getEngineRes());
				int height = Unit.convertUnitToPixel(rst.getHeight(), sheet.getEngineRes());
				
				switch (op) {
				case 122:
					
					break;
					
				case 32:
					String strOffsetX = DHTMLAssembler.transActualPixel(input.get("offsetX"), sheet);
					String strOffsetY = DHTMLAssembler.transActualPixel(input.get("offsetY"), sheet);
					
					x += Integer.parseInt(strOffsetX);
					y += Integer.parseInt(strOffsetY);
					break;
					
				case 133:
					String strX = ((String[]) input.get("X"))[0];
					String strY = ((String[]) input.get("Y"))[0];
					x = Integer.parseInt(strX);
					y = Integer.parseInt(strY);
					break;
					
				case 33:
					if (parent instanceof JRVisiableResult) {
						if (((JRVisiableResult)parent).getObjectType() == 257) {
							return true;
						}
						String strWidth = DHTMLAssembler.transActualPixel(input.get("width"), sheet);
						String strHeight = DHTMLAssembler.transActualPixel(input.get("height"), sheet);
						
						width = Integer.parseInt(strWidth);
						height = Integer.parseInt(strHeight);
					}
					
					break;
				default:
					return true;
				}
				
				if (y + height < pageh && x + width < pagew) {
					return false;
				}
				
			}
		} catch (Exception e) {
			if (JDLog.isError(2))
			{
				JDLog.error(2, e);
			}
			isDrill = true;
		}
		
		if (!isDrill) {
			Communicator probe = ASCENDING.getCommunicator(sheet.getRptSetId(), sheet.getRptId());
			try {
				sheet.exportReport(probe);
			} catch (JDException e) {
				e.printStackTrace();
			}
		}		
		
		return isDrill;
	}

}

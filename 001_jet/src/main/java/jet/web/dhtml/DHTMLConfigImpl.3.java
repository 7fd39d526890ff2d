package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.report.JetLink;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.tabular.JetRptTabular;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.util.IntVector;

public class DHTMLConfigImpl implements DHTMLConfig{
	private DHTMLService dhtmlService = null;

	// all feature bits set
	private int CHART_TYPE_COMBO_ENUMERATIONS = -1;

	public int getFilterOption(Hashtable params, String preOption) {
		String sessionID = (String) params.get("sessionid");
		DHTMLSession session = this.dhtmlService.getDHTMLSession(sessionID);
		String rptSetId = (String)params.get("rptsetid");

		DHTMLRptSet rptSet = session.getDHTMLRptSet(rptSetId);

		String rptName = (String) params.get("rptname");
		String compURI = (String) params.get("dsid");
		JetRptObject template = (JetRptObject) dhtmlService.getDHTMLRptSheet(
				sessionID, rptSetId, rptName).getRstObj(compURI)
				.getTemplate();

		JetRptObject levelComp = RptToolkit.getCrosstabLevelComponentBySubObject(
				template, DHTMLConstant.canDoSortComponentTypes_fromContextMenu);

		JRObjectResult result = dhtmlService.getDHTMLRptSheet(
				sessionID, rptSetId, rptName).getRstObj(compURI);
		String subReportKey = DToolkit.getSubReportKey(dhtmlService.getDHTMLRptSheet(
				sessionID, rptSetId, rptName), compURI);

		IntVector v = null;
		String rptColName = null;

		int filterPara = 0;
		boolean isAllowClear = false;

		boolean isNormalType = true;
		boolean limitOptions = false;

		while (!(levelComp instanceof JetRptReport) && levelComp != null) {
			if ((levelComp instanceof JetRptTableDetail)|| (levelComp instanceof JetRptDetailPanel)) {
				isNormalType = false;
			} else if ((isNormalType && (levelComp instanceof JetRptGroupPanel))
					|| (levelComp instanceof JetRptSectionObject)
					|| (levelComp instanceof JetRptNewTable)
					|| (levelComp instanceof JetRptCTCrossTab))
				break;

			levelComp = (JetRptObject) levelComp.getParent();
		}

		if (template instanceof JetRptDBField) {
			JetRptDBField dbField = (JetRptDBField) template;

			if (dbField.filterOptions == null
					|| dbField.columnName == null)
				return 0;

			try {
				if ((template == null
						|| !((JetRptDBField) template).checkIsSummary()))// for summaryFiled, don't do filter
					;
				else
					return 0;
			} catch (Exception e) {
				return 0;
			}

			v = dbField.filterOptions.getSelectedItems();
			isAllowClear = dbField.filterOptions
					.isSelected(4);
			rptColName = dbField.columnName.getDispName();
		}

		try {
			if (template instanceof JetRptTextField) {
				JetRptTextField textField = (JetRptTextField) template;

				if (textField.filterOptions == null
						|| textField.bindColumn == null)
					return 0;

				v = textField.filterOptions.getSelectedItems();
				isAllowClear = textField.filterOptions
						.isSelected(4);
				rptColName = (String)textField.getPropertyByName("BindColumn").getObject();

				if (rptColName == null || rptColName.trim().equals(""))
					return 0;
			} else{
				if(template instanceof JetRptField){
					if(template instanceof JetRptDBField){
						rptColName = DisplayNames.getMappingName(sessionID, rptSetId, rptName, (DSDBField)result, null);
					}
					else{
						rptColName = ((JetRptField)template).getColumnName(null);
					}
				}
			}

			if(rptColName==null && (levelComp instanceof JetRptGroupPanel)){
				rptColName = ((JetRptGroupPanel) levelComp).groupBy.get();
				if(rptColName==null || rptColName.trim().equals("")){
					rptColName = DisplayNames.getMappinNameByBlname(sessionID, rptSetId, rptName,
							subReportKey,
			                 levelComp.getInstName(),
			                 ((JetRptGroupPanel)levelComp).blColumnName.get());
				}
			}

		} catch (Exception e) {
			return 0;
		}

		if (rptColName == null)
			return 0;

		int selectItem = 0;
		int count = 0;
		if (v != null)
			count = v.size();
		for (int i = 0; i < count; i++) {
			switch (v.elementAt(i)) {
			case 0:
				selectItem = 1;
				break;
			case 1:
				selectItem = 2;
				break;
			case 2:
				selectItem = 4;
				break;
			case 3:
				selectItem = 8;
				break;
			default:
				break;
			}
			filterPara |= selectItem;
		}

		if (isAllowClear) {
			int canEnableClear = rptSet.filterOptionEnable;
			filterPara = canEnableClear;

		}
		if(limitOptions && (filterPara > 7)){
			filterPara = 7;
		}
		return filterPara;
	}

	private int canGoDown(String sessionId, String rptSetId, String rptName,
			JetRptObject template, ShortCutMenu shortCutMenu, Hashtable params) {
		int count = 0;
		int findComponent = 0;
		String objID = (String) params.get("dsid");

		JetRptObject objTemplate = (JetRptObject) dhtmlService.getDHTMLRptSheet(
				sessionId, rptSetId, rptName).getRstObj(objID).getTemplate();
		if ((objTemplate instanceof JetRptSectionObject)
				|| (objTemplate instanceof JetRptNewTable)
				|| (objTemplate instanceof JetRptCTCrossTab)
				|| (objTemplate instanceof JetRptTextBox)
				|| (objTemplate instanceof JetRptTabular)
				|| (objTemplate instanceof JetRptChartPlatform))
			findComponent = 1;

		if (findComponent == 1
				&& isFeatureEnabled(sessionId, rptSetId,
						"feature_Refresh")
				&& filterOptions(sessionId, rptSetId, rptName,
				                 10)){

			shortCutMenu.addMenuItem("refresh", shortCutMenu
					.getMessageFactory().getMessage("31012336"), "refreshReport(\""
							+ objID + "\")", "", 1, false, "", getDHTMLSkinImagePath(sessionId, rptSetId) + "refresh.gif");
			count++;
		}

		return count;
	}

	/***************************************************************************
	 * Adds the reset item when the enclosing section can be reset.
	 *
	 **************************************************************************/
	private int canGoUp(String sessionId, String rptSetId, String rptName,
			JetRptObject parent, ShortCutMenu shortCutMenu, Hashtable params) {
		int count = 0;
		boolean enable = false;

		String compID = (String) params.get("dsid");

		DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionId,
				rptSetId, rptName);

		JRObjectResult curr = rptSheet.getRstObj(compID);
		JRObjectResult ljr = curr.getSection();
		if(ljr!=null && ljr.getParent() instanceof JRObjectResult){
			JRObjectResult temp = (JRObjectResult)curr.getParent();
			while(temp!=null){
				if(temp.getTemplate() instanceof JetRptSubReport){
					temp =null;
					break;
				}
				if(temp.getTemplate() instanceof JetRptSectionObject||temp.getParent() instanceof DSPage)
					break;
				else
					temp = (JRObjectResult)temp.getParent();
			}
			if(temp!=null){
				String pageName = temp.getTemplate().getInstName();
				String subReportKey = DToolkit.getSubReportKey(rptSheet, compID);
				boolean canReset = false;
				try{
					canReset = dhtmlService.ds.canReset(rptSetId, rptName, pageName, subReportKey);
				} catch (Exception e1) {
					if(JDLog.isAd())
						JDLog.print(e1);
				}
				if (isFeatureEnabled(sessionId, rptSetId, "feature_Reset")&& canReset) {

					shortCutMenu.addMenuItem("reset", shortCutMenu
							.getMessageFactory().getMessage("31012335"), "resetReport(\""
									+ compID + "\")", "", 1, enable, "", "");
					count++;
				}
			}
		}

		return count;
	}

	/***************************************************************************
	 * Builds the filter submenu for the selected field.
	 *
	 **************************************************************************/
	private int canNewReport(String sessionId, String rptSetId, String rptName,
			JetRptObject parent, JRObjectResult result,
			ShortCutMenu shortCutMenu, Hashtable params) {
		boolean findObj = false;
		boolean findComponent = false;
		String compID = (String) params.get("dsid");

		String topNCompname = dhtmlService.getDHTMLDataInfo()
				.getTopNCompName(compID, sessionId, rptSetId, rptName);
		String rptColName = null;
		Vector list = new Vector();
		String items[] = null;
		String objValue = null;

		boolean canDoFilter = true, canDoFilterClear = true, canDoCanDoDateTimeFilterMore = false;
		int exception = -1;

		int items_count = 0;
		String displayPattern = null;
		String filterMorePattern = null;

		DHTMLSession dHTMLSession = (DHTMLSession) this.dhtmlService.getDHTMLSession(sessionId);
		DHTMLRptSheet rptSheet = this.dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, rptName);
		Locale locale = null;

		if(dHTMLSession != null){
			locale = dHTMLSession.getBrowserLocale();
		}

		String subReportKey = null;
		if(compID != null)
			subReportKey = DToolkit.getSubReportKey(rptSheet, compID);
		if ((CHART_TYPE_COMBO_ENUMERATIONS & 1) != 0) {

			PropertyMessageResourcesFactory messageFactory = shortCutMenu
					.getMessageFactory();
			int filterPara = getFilterOption(params, "Filter");
			JetRptObject parentTpl = parent;
			while(!(parentTpl instanceof JetRptSectionObject)){
				if(parentTpl instanceof JetRptNewTable || parentTpl instanceof JetRptReport)
					break;
				else{
					parentTpl = (JetRptObject)parentTpl.getParent();
					if(parentTpl instanceof JetRptCTCrossTab){
						break;
					}
				}
			}
			String compName = null;
			if((parentTpl instanceof JetRptSectionObject) || (parentTpl instanceof JetRptNewTable)){
				findObj = true;
				compName = parentTpl.getInstName();
				if (findObj) {
					if (parent instanceof JetRptDBField) {
						rptColName = DisplayNames.getMappingName(sessionId, rptSetId, rptName, (DSDBField)result, null);
					}
					if(parent instanceof JetRptTextField){
						rptColName = ((JetRptTextField)parent).bindColumn.get();
					}
					canDoCanDoDateTimeFilterMore = RptToolkit.checkCanFilterClear(dhtmlService.ds, sessionId, rptSetId, rptName, subReportKey, topNCompname, rptColName);
				}

			}
			if (filterPara > 0)
				canDoFilter = false;
			try{
				if(compName==null)
					canDoFilter = true;
				else{
					if(!RptToolkit.checkCanFilter(dhtmlService.ds, sessionId, rptSetId, rptName, subReportKey, compName, rptColName))
						canDoFilter = true;
				}
				if (rptColName == null)
					canDoFilter = true;
			} catch (Exception e1) {
				if (JDLog.isError(2))
					JDLog.error(2, e1);
			}
			if(filterPara==0)
				canDoFilter = true;

			if (!canDoFilter && compName!=null && rptColName != null && rptColName.length() > 0) {
				try {
					displayPattern = dhtmlService.getDHTMLDataInfo().getDisplayPattern(sessionId, rptSetId, rptName, subReportKey, compName, rptColName, false, locale);
					filterMorePattern = dhtmlService.getDHTMLDataInfo().getInputPattern(sessionId, rptSetId, rptName, subReportKey, compName, rptColName, false, locale);
				} catch (JRScheduleException e) {
					if (JDLog.isError(2))
						JDLog.error(2, e);
					displayPattern = "";
					filterMorePattern = "";
				}

				exception = ((DHTMLDataInfoImpl) dhtmlService.getDHTMLDataInfo())
						.getComponentDisplayAndRealValues(sessionId, rptSetId, rptName, subReportKey,
								compName, rptColName, 0, 11,
								list, displayPattern, locale,
								true);

			}

			items_count = list.size();
			if (items_count == 0) {
				if (JDLog.isError(5)) {
					JDLog.error(5, 30940012);
				}
				return 0;
			}
			if (list.size() > 0)
				items = (String[]) list.get(0);
			ShortCutMenu result1 = null;
			if (!canDoFilter && isFeatureEnabled(sessionId, rptSetId, "feature_Filter")) {

				result1 = shortCutMenu.addMenuItem("filter", messageFactory
						.getMessage("31012310"), "", "",
						0, canDoFilter, "", getDHTMLSkinImagePath(sessionId, rptSetId) + "filter.gif");

				exception = 0;
			}

			if (result1 == null)
				return 0;

			if(canDoCanDoDateTimeFilterMore)
				canDoFilterClear=false;

			String escCompName = DHTMLUtil.escape(compName);
			String escColName = DHTMLUtil.escape(rptColName);

			if ((filterPara & 1) != 0) {
				result1.addMenuItem("filterclear",
						messageFactory.getMessage("31012300"),
						"filter_clear(\"" + compID + "\",\"" + escColName
								+ "\", \"" + escCompName + "\")", messageFactory
								.getMessage("31012300"),
						1, canDoFilterClear);
				findComponent = true;
			}

			if ((filterPara & 2) != 0) {
				result1.addMenuItem("filtertopn", messageFactory
						.getMessage("31012303"),
						"filter_topN(\"" + compID + "\", \"topN\", \""
								+ escCompName + "\", \"" + escColName + "\" )",
						messageFactory.getMessage("31012307"),
						1, false);
				findComponent = true;
			}

			if ((filterPara & 4) != 0) {
				result1.addMenuItem("filterbottomn", messageFactory
						.getMessage("31012304"),
						"filter_topN(\"" + compID + "\", \"bottomN\", \""
								+ escCompName + "\", \"" + escColName + "\" )",
						messageFactory.getMessage("31012308"),
						1, false);
				findComponent = true;
			}

			if (findComponent) {
				result1.addMenuItem("", "", "", "",
						3);
			}

			boolean findMoreData = false;
			String item;

			int maxitem = 10;

			if (list.size() <= maxitem) {
				findMoreData = true;
				maxitem = list.size();
			}

			if (exception >= 0) {
				for (int i = 0; i < maxitem; i++) {
					items = (String[]) list.get(i);
					item = items[0];
					objValue = items[1];
					if(item==null||item.equals("NULL") || objValue == null || objValue.equals("NULL"))
						continue;
					else{
						item = item.replaceAll("\\r\\n", " ");
						item = item.replaceAll("\\n", " ");
						item = item.replaceAll("\\r", " ");
						item = DHTMLUtil.toHtmlString(item);
						objValue = DHTMLUtil.escape(objValue);
						result1.addMenuItem(
								"value" + String.valueOf(i),
								item,
								"filter_by_value(\"" + compID + "\",\""
										+ escCompName + "\",\"" + escColName
										+ "\",\"" + objValue + "\")", objValue,
								1);
					}
				}

				if ((filterPara & 8) != 0) {

					if(objValue == null || objValue.equals("NULL"))
						return 1;
					result1.addMenuItem("", "", "", "",
							3);

					String headData = "UNKNOWN";
					String tipString = messageFactory
							.getMessage("31012309");
					String columns[][] = null;
					try{
						columns = dhtmlService.getDHTMLDataInfo().getFilterColumns(sessionId, rptSetId,
								rptName,
								subReportKey,
								compName, false);
					}catch(Exception e){
						findMoreData = true;
					}
					for (int i = 0; !(findMoreData) && i < columns.length; i++) {
						if(rptColName != null && columns[i][1] !=null && rptColName.trim().equals(columns[i][1].trim())){
							headData = columns[i][2];
							break;
						}
					}
					String openDlgPattern =
					"filter_more(\"" + compID + "\"," + "\"" + escColName + "\","
					+ "\"" + escCompName + "\"," + "\"" + headData + "\"," + "\""
					+ URLEncoder.encode(displayPattern==null?"":displayPattern) + "\"," + "\""
					+ URLEncoder.encode(filterMorePattern ==null?"":filterMorePattern) +"\")";

					result1.addMenuItem("filtermore", messageFactory
							.getMessage("31012305"),
							openDlgPattern,
							tipString, 1,
							findMoreData);
				}
			}
			return 1;
		}

		return 0;
	}

	private int canReset(String sessionId, String rptSetId, String rptName,
			JetRptObject template, JRObjectResult result,
			ShortCutMenu shortCutMenu, Hashtable params) throws JRScheduleException {
		int count = 0;

		boolean findComponentFlag = false;
		isFeatureEnabled(sessionId, rptSetId, "feature_BusinessFilter");
		if (template != null) {

			if ((template instanceof JetRptCTCrossTab)
					|| (template instanceof JetRptNewTable)
					|| (template instanceof JetRptSectionObject)
					|| template instanceof JetRptChartPlatform) {
				findComponentFlag = true;
			}

		}
		if (findComponentFlag) {
			String reportPanelName = template.getInstName();
			DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, rptName);
			String subReportKey = DToolkit.getSubReportKey(rptSheet, result);

			boolean changeType = changeType(rptSheet, reportPanelName, subReportKey);

			StringBuffer buffer = new StringBuffer();
			if (changeType) {
				String rcName = dhtmlService.ds.getRCNameForComp(rptSetId, rptName, reportPanelName,subReportKey);
				String _showDlg = buffer.append("showBcFilter(\"").append(rcName).append(
						"\",\"").append((String) params.get("dsid")).append(
						"\",\"").append(subReportKey).append("\",\"").append(
						reportPanelName).append("\",true,\"\",\"false\");").toString();
				buffer.setLength(0);
				buffer.append(_showDlg);
			}
			boolean disable = !changeType;
			shortCutMenu.addMenuItem("menu_bcFilter", shortCutMenu
					.getMessageFactory().getMessage("31012212"), buffer.toString(), "",
					1, disable, "", getDHTMLSkinImagePath(sessionId, rptSetId) + "bcfilter.gif");
			count++;
		}

		return count;
	}

	private boolean changeType(DHTMLRptSheet rptSheet, String reportPanelName, String subReportKey){
		boolean changeType = false;
		try {
			changeType = dhtmlService.ds.isBaseOnBusinessLogic(rptSheet.getRptSetId(), rptSheet.getRptId(), subReportKey, reportPanelName);
		} catch (JRScheduleException e1) {
			if(JDLog.isError(2))
				JDLog.error(2, e1);
		}
		return changeType;
	}


	/* passes to error() whether a text field has no bound column */
	private int checkCanFilter(String sessionId, String rptSetId,
			JetRptObject cxtTemplate, JetRptGroupPanel tpl,
			ShortCutMenu shortCutMenu, int index) {
		boolean canSort = false;

		if (cxtTemplate instanceof JetRptTextField) {
			JetRptTextField field = (JetRptTextField) cxtTemplate;
			Object orgObj = field.getPropertyByName("BindColumn").getObject();
			if (orgObj == null || orgObj.equals(""))
				canSort = true;
		}

		return error(sessionId, rptSetId, canSort, shortCutMenu, index);
	}

	private int checkCanFilterClear(String sessionId, String rptSetId,
			String rptSetName, JRObjectResult result, ShortCutMenu shortCutMenu) {
		int count = 0;
		if (((CHART_TYPE_COMBO_ENUMERATIONS & 0x4000) != 0
				&& getBrowserLocale(sessionId, rptSetId, "contextment_linkreport") && (RptToolkit
				.hasLink(result)))) {
			boolean canlnk = false;
			JetLink link = null;
			if (result instanceof DSPicture) {
				link = ((JetRptPicture) result.getTemplate()).getLinkProperty();
			} else if (result instanceof DSField) {
				link = ((JetRptField) result.getTemplate()).getLinkProperty();
			}
			if (result instanceof DSPicture) { // for pic
				canlnk = link.linkReport();
			} else if (result instanceof DSField) { // for fld
				canlnk = link.linkReport();
				// disable "link to" if the link points to itself
				if (canlnk) {
					canlnk = !RptToolkit.isLinkSelf(
							dhtmlService.getDHTMLRptSet(sessionId, rptSetId),
							link, rptSetName);
				}
			}
			if (canlnk) {
				shortCutMenu.addMenuItem("linkto", shortCutMenu
						.getMessageFactory().getMessage("31012320"),
						"linkTo(this);", "", 1);
				count++;
			}
		}

		if (((CHART_TYPE_COMBO_ENUMERATIONS & 0x8000) != 0
				&& getBrowserLocale(sessionId, rptSetId, "contextment_detailreport") && (RptToolkit
				.hasDetail(result)))) {
			boolean sameEnc = false;
			if (result instanceof DSPicture) {
				sameEnc = ((JetRptPicture) result.getTemplate()).sameEnc.get();
			} else if (result instanceof DSField) {
				sameEnc = ((JetRptField) result.getTemplate()).sameEnc.get();
			}

			shortCutMenu.addMenuItem("detail", shortCutMenu
					.getMessageFactory().getMessage("31012321"),
					"detailTo(this," + sameEnc + ");", "",
					1);
			count++;
		}

		return count;
	}

	/* adds the report property item for advanced users */
	private int checkCanSort(String sessionId, String rptSetId,
			String compURI, ShortCutMenu cxtMenu) {

		if (!isAdhoc(sessionId, rptSetId)) {
			return 0;
		}

		// return if sort is not supported.
		if ((CHART_TYPE_COMBO_ENUMERATIONS & 0x2000) == 0) {
			return 0;
		}

		DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionId,
				rptSetId, compURI);
		JetRptReport report = rptSheet.getReportPanel();

		if (isAdvanceUser(sessionId, rptSetId)) {
			cxtMenu.addMenuItem(
					"reportproperty",
					cxtMenu.getMessageFactory().getMessage("31012324"),
					"openDlg(\"dialogjsp/reportproperty.jsp\",false, \"\", 590, 390,\""
							+ "&dsid=REPORT_PANEL&" + "\");", "",
					1, (report == null));
		}
		return 1;
	}
}

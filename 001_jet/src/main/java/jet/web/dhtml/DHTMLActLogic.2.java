/*
 * Turns a request's parameter table into a report-engine operation and returns a result table that
 * names the page fragments to redraw ("refreshDIVs") and the page to go to next ("targeturi"). The
 * column, row, crosstab, chart and confirm handlers build an engine parameter table and pass it to
 * submitAction with a numeric operation code and the session, report-set and report ids. The sort
 * and filter handlers gather grouped form fields into parallel arrays and pass them to doSort or
 * doFilter. The designService field is shared by the chart, column-sort and current-value code for
 * looking up reports, components and sort conditions, and for storing selected values.
 */
package jet.web.dhtml;

import chart.ChartDefinition;
import com.mirevo.util.JDLog;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import jet.JDException;
import jet.ReportEnv;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.web.dhtml.exception.ConfirmDialog;

public class DHTMLActLogic{
	/**
	 * Starts as null, and chartAction, sortColumnAction and setCurrentPageValues call methods on
	 * it directly, so it has to be assigned before any of them runs.
	 */
	private DesignService designService = null;

	/**
	 * Ignores all of its arguments and returns an empty table, so the caller gets no refresh list
	 * and no target page.
	 */
	private Hashtable doSortAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException{
			return new Hashtable();
	}

	/**
	 * On a first call (no "resumeAction") this fills the engine table with the report set, report
	 * name, component instance, an optional subreport key and the column index. On a resumed call
	 * the table stays empty and only the resume value is passed on.
	 */
	private Hashtable columnAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException{
		Hashtable engineParam = new Hashtable();
		Hashtable result = new Hashtable();

		String id = (String)params.get("sessionid");
		String rptSetId = (String)params.get("rptsetid");
		String rptId = (String)params.get("rptname");
		int op;
		if(params.get("resumeAction")==null){
			engineParam.put("rpt_set_id",params.get("rptsetid"));
			engineParam.put("rpt_name",params.get("rptname"));
			engineParam.put("comp_name",params.get("com_inst_name"));
			String dsi = (String)params.get("dsid");
			String subRptK = null;
			// The dsid value is turned into a subreport key by DToolkit, and engine_keyword is
			// added only when that lookup returns a key, so a request with no dsid sends none.
			if(dsi != null){
				subRptK = DToolkit.getSubReportKey(dhtmlRptSheet,dsi);
				if(subRptK != null) engineParam.put("engine_keyword",subRptK);
			}
			engineParam.put("column_index",params.get("columnIdx"));
		}

		// The operation code is set after the branch, so a resumed call submits the same operation
		// as the first call did.
		op = 117;
		submitAction(id,rptSetId,rptId,op,engineParam,result,(String)params.get("resumeAction"));

		// Each fragment name has its own pair of pipes, so "|report||mainmenu|" holds two entries
		// rather than an empty one between them.
		result.put("refreshDIVs","|report||mainmenu||toctree||dsotree||commontoolbar|");
		result.put("targeturi","actionjsp/refresh.jsp");

		return result;
	}

	/**
	 * Mirrors columnAction, but sends "row_index" taken from "rowIndex" and uses operation 116
	 * instead of 117.
	 */
	private Hashtable rowAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException{
		Hashtable engineParam = new Hashtable();
		Hashtable result = new Hashtable();

		String id = (String)params.get("sessionid");
		String rptSetId = (String)params.get("rptsetid");
		String rptId = (String)params.get("rptname");
		int op;
		if(params.get("resumeAction")==null){
			engineParam.put("rpt_set_id",params.get("rptsetid"));
			engineParam.put("rpt_name",params.get("rptname"));
			engineParam.put("comp_name",params.get("com_inst_name"));
			String dsi = (String)params.get("dsid");
			String subRptK = null;
			if(dsi != null){
				subRptK = DToolkit.getSubReportKey(dhtmlRptSheet,dsi);
				if(subRptK != null) engineParam.put("engine_keyword",subRptK);
			}
			engineParam.put("row_index",params.get("rowIndex"));
		}

		op = 116;
		submitAction(id,rptSetId,rptId,op,engineParam,result,(String)params.get("resumeAction"));

		result.put("refreshDIVs","|report||mainmenu||toctree||dsotree||commontoolbar|");
		result.put("targeturi","actionjsp/refresh.jsp");
		return result;
	}

	/**
	 * Takes the pending confirm dialog from the sheet, then lets it turn the request into a
	 * result. The dialog's stored engine parameters and its own operation code are submitted, with
	 * the ids read from the session objects rather than from the request. If doConfirm returns
	 * null or an empty table, nothing is submitted and an empty table comes back.
	 */
	private Hashtable confirmAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException{
		ConfirmDialog cd = dhtmlRptSheet.ungisterConfirmDialog();
		Hashtable engineParam = cd.getEngineParams();
		Hashtable result = cd.doConfirm(params);

		if(result!=null&&result.size()>0){
			submitAction(dhtmlSession.getSessionId(),dhtmlRptSet.getRptSetId(),dhtmlRptSheet.getRptId(),cd.getEngineOP(),engineParam,result,(String)params.get("resumeAction"));
			return result;
		}else{
			return new Hashtable();
		}
	}

	/**
	 * For auto refresh report data switch.
	 * @param params Hashtable parameters
	 * @param dhtmlSession DHTMLSession
	 * @param dhtmlRptSet DHTMLRptSet
	 * @param dhtmlRptSheet DHTMLRptSheet
	 * @return Hashtable
	 */
	private Hashtable setAutoRefreshAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet){
		Hashtable result = new Hashtable();

		// Boolean.valueOf on a String is true only for "true" in any letter case, so a missing or
		// other value switches the mode off.
		dhtmlRptSheet.setAutoRefreshReportDataMode(Boolean.valueOf((String)params.get("setAutoRefreshReportDataMode")));
		result.put("targeturi","actionjsp/change_auto_refresh_report_data.jsp");

		return result;
	}

	/**
	 * Submits nothing to the engine. It only asks for the report, menu, contents tree and toolbar
	 * to be redrawn, without the dataset tree.
	 */
	private Hashtable crosstabExpandedAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet){
		Hashtable result = new Hashtable();
		result.put("refreshDIVs","|report||mainmenu||toctree||commontoolbar|");
		result.put("targeturi","actionjsp/refresh.jsp");

		return result;
	}

	private Hashtable crosstabExpandPropertyAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException{
		Hashtable result = new Hashtable();

		// The engine parameters come entirely from DHTMLAssembler.getHidenTableColumnParams, and
		// no engine keyword or component name is added here.
		Hashtable engineParam = DHTMLAssembler.getHidenTableColumnParams(params);
		String id = (String)params.get("sessionid");
		String rptSetId = (String)params.get("rptsetid");
		String rptId = (String)params.get("rptname");
		int op = 101;
		// Operation 100 is used only when "show" is "true" in any case. A missing or other value
		// keeps 101.
		if(Boolean.valueOf((String)params.get("show")).booleanValue()) op = 100;
		submitAction(id,rptSetId,rptId,op,engineParam,result,(String)params.get("resumeAction"));
		result.put("refreshDIVs","|report||mainmenu||toctree||commontoolbar|");
		result.put("targeturi","actionjsp/refresh.jsp");

		return result;
	}

	/**
	 * Stores the user's selected values for a component: "selected_values" can be a single String
	 * or a String[] from a multi-valued field. For example, {"A","B"} becomes the list [A, B]. Any
	 * other type, or no value, gives an empty list, which is still passed to setCurrentValues.
	 */
	private void setCurrentPageValues(Hashtable params,DHTMLRptSheet dhtmlRptSheet) throws JRScheduleException{
		String rptSetId = (String)params.get("rptsetid");
		String rptId = (String)params.get("rptname");
		String subRptKey = (String)params.get("dsid");
		String instName = (String)params.get(DHTMLConstant.URI_COMPONENT);
		// The dsid value is replaced by its subreport key and, when absent, stays null.
		if(subRptKey != null) subRptKey = DToolkit.getSubReportKey(dhtmlRptSheet,subRptKey);

		List current_values = new LinkedList();
		Object okValue = params.get("selected_values");
		if(okValue != null){
			if(okValue instanceof String) current_values.add(okValue);
			else if(okValue instanceof String[]){
				String[] values = (String[])okValue;
				for(int i=0; i<values.length; i++) current_values.add(values[i]);
			}
		}
		designService.setCurrentValues(rptSetId,rptId,subRptKey,instName,current_values);
	}

	private Hashtable dispatchByOp(Hashtable params,DHTMLSession dhtmlSession,DHTMLRptSet dhtmlRptSet,DHTMLRptSheet dhtmlRptSheet) throws JDException{
		Hashtable result = new Hashtable();
		// "taglib_op" 0 sorts, 1 filters, and any other number returns an empty table. A missing
		// or non-numeric value makes Integer.parseInt throw NumberFormatException.
		switch(Integer.parseInt((String)params.get("taglib_op"))){
			case 0:
				result = sortAction(params,dhtmlSession,dhtmlRptSet,dhtmlRptSheet);
				break;
			case 1:
				result = filterAction(params,dhtmlSession,dhtmlRptSet,dhtmlRptSheet);
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Builds equality filter conditions from fields named "<id>.<name>.<suffix>", where id is the
	 * group panel id. The suffix "idx" gives the condition's position, "bind_column" its column
	 * and "logic" its connector, and the field named just <name> holds the value. Example:
	 * "gp1.city.idx"="0", "gp1.city.bind_column"="CITY", "city"="Paris" gives columnList[0]=CITY,
	 * operateList[0]=EQUALS, valueList[0]=Paris.
	 */
	private Hashtable filterAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException{
		Hashtable table = new Hashtable();
		Hashtable para = new Hashtable();

		Hashtable temp_dis = new Hashtable();//Key:element.NAME Value:Disorder Index number
		Hashtable temp_cols = new Hashtable();//Key:element.NAME 	Value:bound column
		Hashtable temp_logics = new Hashtable();//Key:element.NAME 	Value:logic

		String subRptK = null;
		String component = (String)params.get(DHTMLConstant.URI_COMPONENT);
		String isDataset = (String)params.get(DHTMLConstant.URI_ISDATASET);

		String group_panel_id = (String)params.get("id");
		Enumeration keys = params.keys();
		while(keys.hasMoreElements()){
			String k = (String)keys.nextElement();

			if(k.startsWith(group_panel_id)&&k.indexOf(".")!=-1){
				int len = group_panel_id.length();
				int start = k.lastIndexOf(".");
				// The name runs from just after the id's separator to the last dot, so
				// "gp1.a.b.idx" gives name "a.b" and suffix "idx".
				String name  = k.substring(len+1,start);
				String end = k.substring(start+1);
				String v = (String)params.get(k);
				if(end.equals("idx")){
					temp_dis.put(name,v);
				}else if(end.equals("bind_column")){
					temp_cols.put(name,v);
				}else if(end.equals("logic")){
					temp_logics.put(name,v);
				}
			}
		}
		// The arrays are sized by the number of idx fields. Each idx must be distinct and in
		// 0..size-1, or the assignments below throw ArrayIndexOutOfBoundsException, and a repeated
		// index leaves a null slot.
		String[] columnList = new String[temp_dis.size()];
		String[] operateList = new String[temp_dis.size()];
		String[] valueList = new String[temp_dis.size()];
		String[] logicList = new String[temp_dis.size()];
		Enumeration disKeys = temp_dis.keys();
		while(disKeys.hasMoreElements()){
			String name1 = (String)disKeys.nextElement();
			String dis_num = (String)temp_dis.get(name1);

			int disorderN = Integer.parseInt(dis_num);
			columnList[disorderN] = (String)temp_cols.get(name1);
			operateList[disorderN] = DHTMLConstant.EQUALS;
			valueList[disorderN] = (String)params.get(name1);
			logicList[disorderN] = (String)temp_logics.get(name1);

		}
		// The last position's connector is always replaced by END, whatever its logic field held.
		// With no idx fields the arrays are empty and this index is -1, which throws.
		logicList[logicList.length-1] = DHTMLConstant.END;

		para.put(DHTMLConstant.URI_ISDATASET,isDataset);
		para.put(DHTMLConstant.URI_COMPONENT,component);
		para.put(DHTMLConstant.URI_COLUMN,columnList);
		para.put(DHTMLConstant.URI_OPERATE,operateList);
		para.put(DHTMLConstant.URI_VALUE,valueList);
		para.put(DHTMLConstant.URI_LOGIC,logicList);
		// The ids sent to doFilter come from the session objects, not from the request parameters.
		para.put("sessionid",dhtmlSession.getSessionId());
		para.put("rptsetid",dhtmlRptSet.getRptSetId());
		para.put("rptname",dhtmlRptSheet.getRptId());
		if(subRptK!=null) para.put(DHTMLConstant.URI_SUBREPORTKEY,subRptK);
		doFilter(para,dhtmlSession,dhtmlRptSet,dhtmlRptSheet);

		// The "forward" parameter is used as the target page exactly as sent. This refresh list
		// leaves out the main menu.
		String forward = (String)params.get("forward");
		table.put("refreshDIVs","|report||commontoolbar||toctree|");
		table.put("targeturi",forward);
		return table;
	}

	/**
	 * Parses fields the same way as filterAction but keeps only "idx" and "bind_column", and the
	 * field named <name> holds the sort order. ASCENDING or TRUE becomes "true", DESCENDING or
	 * FALSE becomes "false", in any case, and any other value becomes "" and marks that column as
	 * cancelled. appendNum counts the kept columns.
	 */
	private Hashtable sortAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException{
		Hashtable table = new Hashtable();
		Hashtable para = new Hashtable();

		Hashtable temp_dis = new Hashtable();//Key:element.NAME 	Value:Disorder Index number
		Hashtable temp_cols = new Hashtable();//Key:element.NAME 	Value:bound column
		String order_list = null;
		String subRptK = null;

		String component = (String)params.get(DHTMLConstant.URI_COMPONENT);
		String isDataset = (String)params.get(DHTMLConstant.URI_ISDATASET);

		String group_panel_id = (String)params.get("id");
		Enumeration keys = params.keys();
		while(keys.hasMoreElements()){
			String k = (String)keys.nextElement();

			if(k.startsWith(group_panel_id)&&k.indexOf(".")!=-1){
				int len = group_panel_id.length();
				int start = k.lastIndexOf(".");
				String name  = k.substring(len+1,start);
				String end = k.substring(start+1);
				String v = (String)params.get(k);
				if(end.equals("idx")){
					temp_dis.put(name,v);
				}else if(end.equals("bind_column")){
					temp_cols.put(name,v);
				}
			}
		}
		String[] columnList = new String[temp_dis.size()];
		String[] orderList = new String[temp_dis.size()];
		Enumeration disKeys = temp_dis.keys();
		int appendNum =0;
		while(disKeys.hasMoreElements()){
			String name1 = (String)disKeys.nextElement();
			String dis_num = (String)temp_dis.get(name1);

			// Each named field must be present, because a null order value throws
			// NullPointerException at toUpperCase.
			order_list = (String)params.get(name1);
			String order_trans = "";
			if(order_list.toUpperCase().equals("ASCENDING") || order_list.toUpperCase().equals("TRUE")){
				order_trans = "true";
				appendNum++;
			}
			else if(order_list.toUpperCase().equals("DESCENDING") || order_list.toUpperCase().equals("FALSE")){
				order_trans = "false";
				appendNum++;
			}

			int disorderN = Integer.parseInt(dis_num);
			columnList[disorderN] = (String)temp_cols.get(name1);
			orderList[disorderN] = order_trans;
		}

		// Compacts the arrays in idx order and drops cancelled columns. Example: idx 0 A
		// ascending, idx 1 B "none", idx 2 C descending gives columns [A, C] and orders [true,
		// false]. Every index from 0 to size-1 must have been filled, or equals is called on null.
		String[] tmp_columns = new String[appendNum];
		String[] tmp_orders = new String[appendNum];
		int p = 0;
		for(int i=0;i<columnList.length;i++){

			//append items which order is not cancel
			if(!orderList[i].equals("")){
				tmp_columns[p] = columnList[i];
				tmp_orders[p] = orderList[i];
				p++;
			}
		}

		para.put(DHTMLConstant.URI_ISDATASET,isDataset);
		para.put(DHTMLConstant.URI_COMPONENT,component);
		para.put(DHTMLConstant.URI_COLUMN,tmp_columns);
		para.put(DHTMLConstant.URI_ORDER,tmp_orders);
		para.put("sessionid",dhtmlSession.getSessionId());
		para.put("rptsetid",dhtmlRptSet.getRptSetId());
		para.put("rptname",dhtmlRptSheet.getRptId());
		if(subRptK!=null) para.put(DHTMLConstant.URI_SUBREPORTKEY,subRptK);
		doSort(para,dhtmlSession,dhtmlRptSet,dhtmlRptSheet);

		String forward = (String)params.get("forward");
		table.put("refreshDIVs","|report||commontoolbar||toctree|");
		table.put("targeturi",forward);
		return table;
	}

	/**
	 * Only actionType "type" or "format" produces a new chart definition, and only then is
	 * operation 97 submitted. Any other type just returns the refresh list. The component found
	 * from "inst_name" and "dsid" is cast to JetRptChartPlatform. Every exception, including a
	 * missing actionType, is logged when JDLog error level 2 is on and rethrown as JDException.
	 */
	private Hashtable chartAction(Hashtable params, DHTMLSession nouse, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException{
		Hashtable result = new Hashtable();

		try{
			Hashtable engineParams = new Hashtable();
			String actionType = (String)params.get("actionType");
			String subRptKey = (String)params.get("dsid");

			String compName = (String)params.get("inst_name");
			JetRptChartPlatform chartElem = null;
			ChartDefinition chartInfo = null;
			if(subRptKey != null || compName != null){
				JetRptObject chartElemtmp = DHTMLAssembler.getComponent(designService,dhtmlRptSheet,compName,subRptKey);
				chartElem = chartElemtmp!=null ? (JetRptChartPlatform)chartElemtmp:null;
			}

			if(actionType.equals("type")){
				//is combo changed by user?
				boolean isComboChanged = Boolean.valueOf((String)params.get("combo")).booleanValue();
				String newType = (String)params.get("type");
				String reverse = null;
				// Changes are made on the instance from getCopyInstance, and the BV data flag is
				// copied over from the live definition explicitly.
				chartInfo = chartElem.getChartDefinition().getCopyInstance();
				chartInfo.setBVData(chartElem.getChartDefinition().isBVData());
				List keyList = chartInfo.getChartDatasetSequence();
				int axis = Integer.parseInt((String)params.get("axis"));

				// When the combo changed, "typeidx" picks which dataset in the chart's dataset
				// sequence gets the new type. Otherwise the first dataset does. Any non-zero
				// "axis" passes true.
				if(isComboChanged){
					int idx = Integer.parseInt((String)params.get("typeidx"));

					chartInfo.changeType((String)keyList.get(idx),newType,axis!=0);
				}else{
					chartInfo.changeType((String)keyList.get(0),newType,axis!=0);
				}

			}else if(actionType.equals("format")){
				// For a format change, the definition is rebuilt entirely from the request
				// parameters.
				chartInfo = DHTMLAssembler.getChartDefinition(params);

				//Is style changed?
				String oldStyle = chartElem.styleName.get();
				String newStyle = (String)params.get("cstyle");

				if(newStyle != null){
					// The ".css" suffix is added before comparing with the current style. For
					// example, "Blue" against "Blue.css" counts as unchanged and sends no
					// style_name.
					if(!newStyle.endsWith(".css")) newStyle += ".css";
					if(!newStyle.equals(oldStyle)){
						String tmpNewStyle = (String)params.get("cstyle");
						// The raw "cstyle" value decides the outcome. An empty value or one
						// containing "Custom" becomes "<Custom>.css". Any other name plus ".css"
						// must resolve inside ReportEnv.stylePath, or an IllegalArgumentException
						// is thrown, which the catch below wraps. "Red" becomes stylePath +
						// "Red.css".
						if(tmpNewStyle.indexOf("Custom") >= 0 || tmpNewStyle.equals("")){
							newStyle = "<Custom>.css";
						}else{
							if(!isInsideFolder(ReportEnv.stylePath, tmpNewStyle + ".css"))
								throw new IllegalArgumentException("Invalid style name: " + tmpNewStyle);
							newStyle = ReportEnv.stylePath + tmpNewStyle + ".css";
						}

						engineParams.put("style_name", newStyle);
					}
				}
				//for group info
				GroupInfo categoryGroupInfo = DHTMLAssembler.getGroupInfo(params, true);
				if(categoryGroupInfo != null)
					engineParams.put("chart_category_group_info", categoryGroupInfo);
				GroupInfo seriesGroupInfo = DHTMLAssembler.getGroupInfo(params, false);
				if(seriesGroupInfo != null)
					engineParams.put("chart_series_group_info", seriesGroupInfo);

			}

			if(chartInfo != null){
				// The dsid value is turned into a subreport key here, and the component name is
				// replaced by the chart's own instance name.
				subRptKey = DToolkit.getSubReportKey(dhtmlRptSheet,subRptKey);
				compName = chartElem.getInstName();

				if(subRptKey != null) engineParams.put("engine_keyword",subRptKey);
				engineParams.put("rpt_set_id",dhtmlRptSet.getRptSetId());
				engineParams.put("rpt_name",dhtmlRptSheet.getRptId());
				engineParams.put("comp_name",compName);
				engineParams.put("chart_infomation",chartInfo);
				if(subRptKey != null)
					engineParams.put("engine_keyword",subRptKey);

				String session_id = (String)params.get("sessionid");
				String rptset_id = (String)params.get("rptsetid");
				String rpt_id = (String)params.get("rptname");
				int op = 97;
				// Always sent as "false" on this path.
				engineParams.put("modify_pre_expression", "false");
				submitAction(session_id,rptset_id,rpt_id,op,engineParams,result,(String)params.get("resumeAction"));
			}
			result.put("refreshDIVs","|report||mainmenu||mainmenu||commontoolbar||toctree|");
			result.put("targeturi","actionjsp/refresh.jsp");
		}catch(Exception ex){
			if(JDLog.isError(2)) JDLog.error(2,ex);
			throw new JDException(ex);
		}

		return result;

	}

	/**
	 * Resolves the base folder and base/name to canonical paths, which removes "." and ".." parts,
	 * then checks the prefix. The separator is appended so that "/styles2/a.css" does not count as
	 * inside "/styles". A null or empty base means the current directory. Example: base "/s" and
	 * name "../x.css" resolve to "/x.css", which gives false. Resolving a path can throw
	 * IOException.
	 */
	private static boolean isInsideFolder(String base, String name) throws IOException{
		File baseDir = new File(base == null || base.length() == 0 ? "." : base).getCanonicalFile();
		File target = new File(baseDir, name).getCanonicalFile();
		String basePath = baseDir.getPath();
		if(!basePath.endsWith(File.separator)) basePath += File.separator;
		return target.getPath().startsWith(basePath);
	}

	/**
	 * Rebuilds a crosstab's sort list after a click on column "col": order 0 sorts ascending, 2
	 * removes the column, and any other value sorts descending. The clicked component is lifted to
	 * its crosstab-level container among the listed object types. Its current conditions are then
	 * read as [column, order] pairs. The report is replaced by the subreport when "dsid" resolves
	 * to a key.
	 */
	private Hashtable sortColumnAction(Hashtable params, DHTMLSession dhtmlSession, DHTMLRptSet dhtmlRptSet, DHTMLRptSheet dhtmlRptSheet) throws JDException{
		Hashtable result = new Hashtable();

		try{
			String compName = (String)params.get("inst_name");
			String crossColName = (String)params.get("col");
			int order = Integer.parseInt((String)params.get(DHTMLConstant.URI_ORDER));
			String[] columns = null;
			String[] orders = null;

			JetRptReport rpt = designService.getReportSetById((dhtmlRptSet.getRptSetId())).getReport(dhtmlRptSheet.getRptId());
			String subRptKey = null;
			String dsi = (String)params.get("dsid");
			if(dsi != null) subRptKey = DToolkit.getSubReportKey(dhtmlRptSheet,dsi);
			if(subRptKey != null) rpt = designService.getReport(dhtmlRptSet.getRptSetId(),dhtmlRptSheet.getRptId(),subRptKey);
			JetRptObject crossTab = RptToolkit.getComponentByName(rpt,compName);
			String[] vObjType = {"CrossTab","Chart","NewTable","GroupPanel","SectionObject"};
			crossTab = RptToolkit.getCrosstabLevelComponentBySubObject(crossTab,vObjType);
			String[][] oldOrders  = RptToolkit.getSortConditions(designService, dhtmlRptSheet.getSessionId(),
						dhtmlRptSet.getRptSetId(), dhtmlRptSheet.getRptId(), subRptKey, crossTab.getInstName());
			// position is the clicked column's index in the existing conditions, or -1 when it has
			// none.
			int position = -1;
			if(oldOrders!=null){
				for(int i=0;i<oldOrders.length;i++){
					if(oldOrders[i][0].equals(crossColName)){
						position = i;
						break;
					}
				}
				// For a new sort, slot 0 is kept for the clicked column and the old entries are
				// copied from slot 1 on. Removal copies from slot 0. The loop skips the old entry
				// at position. Example: old [A,B,C], click B with order 1 gives [B,A,C]. Order 2
				// on B gives [A,C].
				int start = 1;
				int k = 0;
				if(order==2){
					start = 0;
					if(position!=-1){
						columns = new String[oldOrders.length-1];
						orders = new String[oldOrders.length-1];
					}else{
						columns = new String[oldOrders.length];
						orders = new String[oldOrders.length];
					}
				}else{
					if(position==-1){
						columns = new String[oldOrders.length+1];
						orders = new String[oldOrders.length+1];
					}else{
						columns = new String[oldOrders.length];
						orders = new String[oldOrders.length];
					}
				}

				for(int j=start;j<columns.length;j++){
					if(k==position&&k<oldOrders.length-1) k++;
					columns[j] = oldOrders[k][0];
					orders[j] = oldOrders[k][1];
					k++;
				}
			}else{
				// With no existing conditions, a new sort starts a one-entry list that holds only
				// the clicked column.
				if(order!=2){
					columns = new String[1];
					orders = new String[1];
				}
			}
			if(order!=2){
				columns[0] = crossColName;
				// Zero maps to ascending, and every other value that reached here maps to
				// descending.
				orders[0] = order==0?DHTMLConstant.ASCENDING:DHTMLConstant.DESCENDING;
			}
			Hashtable sort_param = new Hashtable();
			// isDataset is always "false" here, and the ids come from the session objects.
			sort_param.put(DHTMLConstant.URI_ISDATASET,"false");
			sort_param.put(DHTMLConstant.URI_COMPONENT,compName);
			sort_param.put(DHTMLConstant.URI_COLUMN,columns);
			sort_param.put(DHTMLConstant.URI_ORDER,orders);
			sort_param.put("sessionid",dhtmlSession.getSessionId());
			sort_param.put("rptsetid",dhtmlRptSet.getRptSetId());
			sort_param.put("rptname",dhtmlRptSheet.getRptId());
			if(subRptKey!=null) sort_param.put(DHTMLConstant.URI_SUBREPORTKEY,subRptKey);
			doSort(sort_param,dhtmlSession,dhtmlRptSet,dhtmlRptSheet);
			result.put("refreshDIVs","|report||mainmenu||mainmenu||commontoolbar||toctree|");
			result.put("targeturi","actionjsp/refresh.jsp");
		}catch(Exception ex){
			// Every failure, including a non-numeric order value, is rethrown as JDException
			// without logging, unlike chartAction.
			throw new JDException(ex);
		}

		return result;
	}
}

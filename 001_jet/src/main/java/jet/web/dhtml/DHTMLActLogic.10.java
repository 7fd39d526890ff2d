/*
 * Turns DHTML viewer commands, each given as a Hashtable of request values, into report actions
 * and builds a result Hashtable whose "targeturi" names the JSP to show next and whose
 * "refreshDIVs" lists the page regions to redraw. Most handlers read the sessionid, rptsetid and
 * rptname keys, assemble an action table, and pass it with an action code and the resumeAction
 * value to submitAction or performGoToAction, which may add entries to the same result table. The
 * designService field is shared by the top-N lookups and the DHTMLAssembler calls. handleReportRst
 * reads a ReportRst after an action: it turns parameter or join interactions into result entries
 * and rethrows other failures. Handler failures are logged and rethrown wrapped in JDException.
 */
package jet.web.dhtml;

import com.mirevo.security.api.exception.NoPermissionException;
import com.mirevo.util.JDLog;
import java.io.File;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.JDException;
import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.DSBody;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.formula.ParamDesc;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;
import jet.rptservice.exception.JRSInvalidParameterException;

public class DHTMLActLogic {
    /**
     * The one DesignService shared by the top and bottom N lookups, the top-N filter expression,
     * and the browse, goto and crosstab parameter assembly.
     */
    private DesignService designService = null;

    /**
     * 应用一个样式到报表上。
     *
     * @param params      命令参数表
     * @param session     DHTML会话
     * @param reportBrief 报表摘要
     * @param dhtmlRptSet 报表页
     * @return 命令结果表
     * @throws JDException 处理失败时
     */
    private Hashtable applyStyle(Hashtable params,
                          DHTMLSession session,
                          DHTMLRptSet reportBrief, DHTMLRptSheet dhtmlRptSet
                         ) throws JDException {
        // Collects whatever submitAction stores, plus the refresh keys set at the end.
        Hashtable result = new Hashtable();
        // Fixed action code for a style change; it is never read from params.
        int op = 88;
        try {
            String sessionId = reportBrief.getRptSetId();
            String rptId = dhtmlRptSet.getRptId();
            String selectedStyle = (String) params.get("selectedStyle");
            String componentName = (String) params.get("componentName");
            String is_inherit_style = (String) params .get("isInheritStyle");
            String is_replace_current_style = (String) params .get("isReplaceCurrent");

            String dsId = (String) params.get("dsId");
            // Subreport key for the object under dsId; it is sent as engine_keyword.
            String subReportName = DToolkit.getSubReportKey(dhtmlRptSet, dsId);

            // With no component given, the name falls back to the template instance name of the
            // object under dsId, or to rptId when that object or its template is absent.
            if (componentName == null || componentName.equals("")) {
                componentName = rptId;
                JRObjectResult dsObj = dhtmlRptSet.getRstObj(dsId);
                if (dsObj != null) {
                    DSTemplatible template = dsObj.getTemplate();
                    if (template != null) {
                        componentName = template.getInstName();
                    }
                }
            }

            if (selectedStyle == null) {
                selectedStyle = "";
            }
            // Everything from the "(Default)" marker onward is cut off, so "Classic(Default)"
            // becomes "Classic".
            if (selectedStyle.indexOf("(Default)") != -1) {
                selectedStyle = selectedStyle.substring(0,
                        selectedStyle.indexOf("(Default)"));
            }

            // Any value other than exactly "true", including null or "TRUE", becomes "false", so
            // only these two strings are sent.
            if (is_inherit_style == null
                    || (!"true".equals(is_inherit_style))) {
                is_inherit_style = "false";
            }
            if (is_replace_current_style == null
                    || (!"true".equals(is_replace_current_style))) {
                is_replace_current_style = "false";
            }
            // Choosing the pseudo-style "Inherit_Style" turns inheritance on, whatever
            // isInheritStyle said.
            if (selectedStyle.equals("Inherit_Style")) {
                is_inherit_style = "true";
            }

            String styleFilePath = DHTMLUtil.getStyleFilePath(selectedStyle);
            // These keys are written into the caller's own params table, and that whole table is
            // the action table submitted below, so the caller also sees the additions.
            params.put("engine_keyword", subReportName);
            params.put("rpt_set_id", sessionId);
            params.put("rpt_name", rptId);
            params.put("style_name", styleFilePath);
            params.put("comp_name", componentName);
            params.put("style_inherit", is_inherit_style);
            params.put("replace_current_style",
                    is_replace_current_style);

            // trace --------------
            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930212, ""
                        + sessionId);
            }
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930213, ""
                        + rptId);
            }
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930304, ""
                        + styleFilePath);
            }

            JDLog.deIndent("send to DesignService");

            // The submitted ids come from the sessionid, rptsetid and rptname request keys, not
            // from the sessionId and rptId read from the report objects above.
            String sessId = (String) params.get("sessionid");
            String reportSetId = (String) params.get("rptsetid");
            String reportId = (String) params.get("rptname");
            // submit only when the style resolved to a file, or inheritance was asked for
            if (styleFilePath != null && (!styleFilePath.equals(selectedStyle)
                    || styleFilePath.equals("Inherit_Style"))) {

                // Anything submitAction stores in result is returned along with the refresh keys.
                submitAction(sessId, reportSetId, reportId, op, params, result,(String)params.get("resumeAction"));

            }
           // The refresh keys are set even when nothing was submitted, so the report, main menu
           // and common toolbar still redraw.
           result.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
            result.put("targeturi", "actionjsp/refresh.jsp");
        } catch (Exception ex) {
            // Every failure, including one from submitAction, is logged at error level 2 and
            // rethrown wrapped.
            if (JDLog.isError(2))
                JDLog.error(2, 2910064, ex);
            throw new JDException(ex);
        }
        return result;
    }

    /**
     * 正常化样式文件名。
     *
     * @param styleName 样式文件名
     * @return 完整的样式文件名
     */
    private String normalizeStyleName(String styleName) {
        // may the style name contains "/" or "\"?
        if (styleName.indexOf(File.separator) == -1) {// not contains
            // find the path of styles
            String[][] styles = DHTMLService.getInstance().getStyleList();
            // A name without a separator gets the directory of the first style in the list. With
            // "/" as separator and a first entry "/styles/a.css", the name "b" becomes
            // "/styles/b.css". With no style list, no directory is added.
            if (styles != null && styles.length > 0) {
                String style = styles[0][1];
                String path = style.substring(0, style
                        .lastIndexOf(File.separator) + 1);
                styleName = path + styleName;
            }
            // ".css" is appended unless the name already ends in .css or .xsd, so "b" ends as
            // "/styles/b.css". A name that already contains a separator skips both steps and is
            // returned unchanged.
            if (!styleName.endsWith(".css")
                    && !styleName.endsWith(".xsd")) {
                styleName += ".css";
            }
        }

        return styleName;
    }

    private Hashtable getSelectValuesUri(Hashtable params,
            DHTMLSession session, DHTMLRptSet reportBrief, DHTMLRptSheet dhtmlRptSet)
            throws JDException {
        Hashtable result = new Hashtable();
        // These keys are removed from the caller's params, not just read, so they are gone after
        // the call.
        String sessId = (String) params.remove("sessionid");
        String reportSetId = (String) params.remove("rptsetid");
        String reportId = (String) params.remove("rptname");

        try {

            // dsid is removed too. It selects the object whose column and component names are
            // looked up.
            String dsid = (String) params.remove("dsid");
            String column = DToolkit.getColName(dhtmlRptSet, dsid);
            String component = DToolkit.getCompName(dhtmlRptSet, dsid);

            // Debug printing, done only when that log mode is on.
            if (JDLog.isAd()) {
                JDLog.indent("param value");
                JDLog.print("dsid=" + dsid);
                JDLog.print("col=" + column);
                JDLog.print("comp=" + component);
                JDLog.deIndent("param value");
            }

            // Builds the query for selectvalues.jsp from the ids and names above; idx is always
            // "0" and menu is a fixed literal. Only col is URL-encoded, with the platform default
            // encoding through the one-argument URLEncoder.encode.
            String retUri = "selectvalues.jsp";
            retUri += "?sessionid=" + sessId + "&";
            retUri += "rptsetid=" + reportSetId
                    + "&";
            retUri += "rptname=" + reportId + "&";
            retUri += "menu=" + "ture"
                    + "&";

            retUri += "dsid=" + dsid + "&";
            retUri += "comp=" + component
                    + "&";
            retUri += "idx=" + "0" + "&";
            retUri += "col=" + URLEncoder.encode(column);

            result.put("targeturi", retUri);
            if (column == null || component == null) {
                result.put("targeturi", null);
            }

        } catch (Exception ex) {
            if (JDLog.isError(2))
                JDLog.error(2, 2910038, ex);
            throw new JDException(ex);
        }
        return result;
    }

    private Hashtable checkDigitalIdResult(Hashtable params,
            DHTMLSession session, DHTMLRptSet reportBrief, DHTMLRptSheet dhtmlRptSet)
            throws JDException {
        Hashtable result = new Hashtable();
        boolean isPass = false;
        // The flag is removed from params. Only the exact string "true" counts as a pass; any
        // other value gives "false".
        isPass = (params
                        .remove("is_digitalid_checkok")
                        .equals("true")) ? true : false;
        if (isPass) {
            result
                    .put(
                            "is_digitalid_checkok",
                            "true");
        } else {
            result
                    .put(
                            "is_digitalid_checkok",
                            "false");
        }
        // Both outcomes go to the same check page, which receives the flag through the result.
        result.put("targeturi", "actionjsp/pdf_sign_digitalID_check.jsp");

        return result;
    }

    private Hashtable resizePanel(Hashtable params,
                                  DHTMLRptSet reportBrief) throws JDException {
        Hashtable result = new Hashtable();
        // INCREASE is parsed as a signed int, so a negative value shrinks the panel.
        String direction = (String) params.get("DIRECTION");
        int increase = Integer.parseInt((String) params
                       .get("INCREASE"));

        // BOTTOM moves height between the two stacked panels. With increase 20, the DSO panel
        // gains 20 and the TOC panel loses 20, so their sum is unchanged.
        if (direction.equals("BOTTOM")) {
            reportBrief.setDSOPanelHeight(reportBrief.getDSOPanelHeight() +
                    increase);
            reportBrief.setTocPanelHeight(reportBrief.getTocPanelHeight() -
                    increase);
        } else if (direction.equals("RIGHT") ||
                   direction.equals("LEFT")) {
            reportBrief.setLeftPanelWidth(
                    reportBrief.getLeftPanelWidth() + increase);
        }

        result.put("refreshDIVs", "|resizepanel|");
       result.put("targeturi", "actionjsp/refresh.jsp");
        return result;
    }

    private Hashtable applyTopNFilter(Hashtable params,
                                      DHTMLSession session,
                                      DHTMLRptSet reportBrief, DHTMLRptSheet dhtmlRptSet
                                      ) throws JDException {
        Hashtable result = new Hashtable();

        // Runs before the try block, so anything it throws is not logged or wrapped here.
        RptToolkit.pushFilterParam(reportBrief, params);

        try {
            // A separate action table. Unlike applyStyle, the request params are not forwarded as
            // a whole.
            Hashtable topNParameters = new Hashtable();
            String sessId = (String) params.get("sessionid");
            String rpts = (String) params.get("rptsetid");
            String rptn = (String) params.get("rptname");

            // Component and N are removed from params, while column is only read. The component
            // and column are unescaped before use.
            String component = (String) params.remove(DHTMLConstant.URI_COMPONENT);
            String N_str = (String) params.remove(DHTMLConstant.URI_TOPN_VALUE);
            String column = (String) params.get(DHTMLConstant.URI_COLUMN);
            component = DHTMLUtil.unescape(component);
            column = DHTMLUtil.unescape(column);

            String isTopNStr = (String) params.get(DHTMLConstant.URI_IS_TOPN);
            // Case-insensitive: "true" asks for the highest N values, and anything else asks for
            // the lowest.
            boolean isTopN = isTopNStr.equalsIgnoreCase("true");

            String dsid = (String) params.get("dsid");
            // The group index stays 0 when dsid is blank. Otherwise it comes from the enclosing
            // section or table, and getGroupTreeIndex throws when there is none.
            int groupIndex = 0;
            if (dsid!=null && !dsid.trim().equals(""))
                groupIndex = getGroupTreeIndex(dhtmlRptSet.getRstObj(dsid));
            String engine = DToolkit.getSubReportKey(dhtmlRptSet, dsid);

            String encoding = dhtmlRptSet.encoding;
            Vector values = collectTopNValues(rpts, rptn, engine, component,
                    column,
                    groupIndex,
                    Integer.parseInt(N_str), isTopN, encoding);
            // No values, or no expression below, returns an empty result with neither targeturi
            // nor refreshDIVs set.
            if (values.size() == 0) {
                return result;
            }

            IExpression expr = RptToolkit.getTopNIExpression(designService,
                    sessId, rpts, rptn, engine, component, values, column);
            if (expr == null) {
                return result;
            }

            topNParameters.put("rpt_set_id", rpts);
            topNParameters.put("rpt_name", rptn);
            topNParameters.put("comp_name", component);
            topNParameters.put("filter_expression", expr);

            // engine_keyword is added only when the object is inside a subreport key; otherwise
            // the action carries just the four keys above.
            if (engine != null) {
                topNParameters.put("engine_keyword", engine);
            }
            // Submitted with action code 84. The session id is read from params again, with the
            // same value as sessId.
            submitAction((String) params.get("sessionid"), rpts, rptn,
                          84,
                         topNParameters, result,(String)params.get("resumeAction"));

        } catch (Exception ex) {
            if (JDLog.isError(2))
                JDLog.error(2, 2910038, ex);
            throw new JDException(ex);
        }
        // Unlike applyStyle, the TOC tree is also refreshed, because filtering can change the
        // groups.
        result.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");

        result.put("targeturi", "actionjsp/refresh.jsp");
        return result;
    }

    private int getGroupTreeIndex(JRObjectResult r) throws Exception{

        // Walks up the parent chain to the nearest DSSection or DSTableObject. Reaching a DSBody
        // or DSSubReport first, or running out of parents, stops the walk with no match, so a
        // container outside a subreport is never used.
        while ((r != null) && !(r instanceof DSSection) &&
               !(r instanceof DSTableObject)) {
            if (r instanceof DSBody) {
                r = null;
                break;
            }
            else if(r instanceof DSSubReport) {
                r = null;
                break;
            }
            else{
                r = (JRObjectResult) r.getParent();
            }
        }
        if (r != null) {
            int index = -1;
            if (r instanceof DSSection) {
                index = ( (DSSection) r).getGroupTreeIDX();
            }
            else if (r instanceof DSTableObject) {
                index = ( (DSTableObject) r).getGroupTreeIDX();
            }

            return index;
        }
        else {
            // No enclosing section or table was found, so a plain Exception is thrown and
            // applyTopNFilter wraps it.
            throw new Exception("getGroupTreeIDX error");
        }

    }

    private Vector collectTopNValues(String sid, String rpt,
                                     String engine_kwd,
                                     String component, String col, int index, int numS,
                                     boolean isTopN, String encoding) throws
            JRScheduleException {
        DbValue[] topNValues = null;
        // Both lookups get the same arguments, and isTopN only picks which one is called. Note
        // that index comes before col in the call.
        if (isTopN) {
            topNValues = designService.getTopNValues(sid,
                    rpt,
                    engine_kwd,
                    component,
                    index,
                    col,
                    numS);
        } else {
            topNValues = designService.getBottomNValues(sid,
                    rpt,
                    engine_kwd,
                    component,
                    index,
                    col,
                    numS);
        }
        int nullValCount = 0;
        Vector outVector = new Vector();
        // A null or empty array gives an empty Vector, and callers treat that as nothing to
        // filter.
        if (topNValues == null) {
            return outVector;
        }
        if (topNValues.length == 0) {
            return outVector;
        }

        // Null entries are counted, not rendered. If any exist, one Boolean true is appended after
        // the strings. For values 5, null, 3, null the Vector is "5", "3", TRUE, so callers must
        // expect a mixed Vector.
        for (int i = 0; i < topNValues.length; i++) {
            if (topNValues[i].isNull()) {
                nullValCount++;
            } else {
                outVector.add(DataTools.parseValueToString(topNValues[i],
                        null));
            }
        }
        if(nullValCount != 0)
          outVector.add(new Boolean("true"));

        return outVector;

    }

    public void handleReportRst(DHTMLRptSet reportBrief, int retCode,
                               ReportRst rst, Hashtable result) throws
            JRInvalidActionException, JDException, JRSInvalidParameterException {
        JRInteractionException jie = null;

        // A missing result is an error, not a silent no-op.
        if (rst == null) {
            if (JDLog.isError(2)) JDLog.error(2,
                    2910016);
            throw new JDException(910064);
        }
        // Error code 0 means success, and the method then leaves result untouched.
        if (rst.getErrorCode() != 0) {
            Throwable e = rst.getException();
            if (e instanceof JRInteractionException) {
                JRInteractionException interaction = (JRInteractionException) e;
                // Type 1 is handled as a parameter prompt only while promptParameters is set.
                // Otherwise it falls to the last branch and is thrown wrapped.
                if (interaction.getType() == 1 && reportBrief.promptParameters) {

                    //指定报表的locale
                    Locale locale = DHTMLService.getInstance().getReportLocale(reportBrief);
                    // Parameters are sorted with the report's own locale and kept on reportBrief,
                    // together with the interaction, for the prompt pages.
                    reportBrief.parametersList = ParamDescTool.getSortParameters(
                                      interaction.getSelectList(),locale);

                    //把interaction设为session属性
                    reportBrief.exception = interaction;

                    // The list getDHTMLClientService returns, not the sorted list, decides which
                    // parameters reach result.
                    List servicePList= getDHTMLClientService(reportBrief.parametersList.subList(0, reportBrief.
                            parametersList.size()), reportBrief);

                    int size = servicePList.size();

                        // An empty list adds nothing to result, but reportBrief still holds the
                        // sorted list and the interaction. With duplicate names, the later
                        // ParamDesc replaces the earlier one in the table.
                        if (size > 0) {
                            Hashtable h = new Hashtable();
                            for (int i = 0; i < size; i++) {
                                ParamDesc pd = (ParamDesc) servicePList.get(i);
                                h.put(pd.getName(), pd);
                            }
                            if (reportBrief.getRptSetId() != rst.getReportId()) {
                                reportBrief.subReportParameters = servicePList;
                            }
                            result.put("parameters", h);
                            result.put("sceneId",
                                       "" + interaction.getSceneId());

                        }

                } else if (interaction.getType() == 0) {
                    // Type 0 hands the select list to the page as "joinPath", along with the scene
                    // id.
                    result.put("joinPath", interaction.getSelectList());

                    result.put("sceneId",
                            "" + interaction.getSceneId());
                } else {
                    jie = interaction;
                }
            }
            else if(e instanceof NoPermissionException){
                throw new JDException(910076);
            }
            else if(e instanceof JRInvalidActionException){
                throw (JRInvalidActionException)e;
            }
            else if(e instanceof JRSInvalidParameterException){
                throw (JRSInvalidParameterException)e;
            }
          if (jie != null) {
            throw new JDException(jie);
          }
        }

  }

    protected void doParamWebAction(Hashtable params, DHTMLSession session,
                                  DHTMLRptSet reportBrief,
                                  DHTMLRptSheet dhtmlRptSet) throws JDException{
        try {
            String isOpenNewStr = (String)params.get("isOpenNew");
            boolean isOpenNew = Boolean.valueOf(isOpenNewStr).booleanValue();
            if(isOpenNew){

            }
            else{

            }
        } catch (Exception ex) {
            throw new JDException(ex);
        }
    }


    private Hashtable exportReport(int op, Hashtable params,
                                   DHTMLRptSet reportBrief) throws JDException {
      Hashtable result = new Hashtable();
      try {
          boolean isExport = false;
          // Only code 85 takes the export path. Every other code is run as a browse action under
          // the same code.
          isExport = op == 85;

          String sid = (String) params.get("sessionid");
          String sceneId = (String) params.get("rptsetid");
          String reportId = (String) params.get("rptname");


         if (isExport) {
           DHTMLService dhtmlService = DHTMLService.getInstance();
           // The sheet currently shown in this scene is where the walk starts.
           DHTMLRptSheet reportIdentity = reportBrief.getDHTMLRptSheet(dhtmlService.getCurReportId(sceneId));
           boolean hasParentRelationAlike = reportIdentity.isGoToDetailMode();
           // walk up to the report that is not in go-to-detail mode
           if(hasParentRelationAlike) {
             String curSceneId = reportBrief.getMainRptSetId();
             while (hasParentRelationAlike) {
               DHTMLRptSet parentSceneInfo = reportIdentity.getGroupPanelSet();
               curSceneId = parentSceneInfo.getMainRptSetId();
               String curReportId = dhtmlService.getCurReportId(curSceneId);
               reportIdentity = dhtmlService.getDHTMLRptSet(sid,
                   curSceneId).getDHTMLRptSheet(curReportId);
               hasParentRelationAlike = reportIdentity.isGoToDetailMode();
             }
             // The found scene and report are put into params for goToReport, whose table replaces
             // the empty result.
             params.put("GotoRptSetId", curSceneId);
             params.put("GotoRptId", dhtmlService.getCurReportId(curSceneId));
             result = dhtmlService.goToReport(params,
                                 reportIdentity.getNodeIndexSession(), reportBrief);
           }else{
             // When the current sheet is not in go-to-detail mode, the export path only shows a
             // blank page.
             result.put("targeturi", "actionjsp/blank.jsp");
           }
         }else{
             Hashtable browseActionParameters =
                 DHTMLAssembler.getBrowseActionParameter(
                     designService, params, isExport);
             // The op received is passed on unchanged as the action code.
             performGoToAction(
                 sid, sceneId, reportId, op, browseActionParameters, result, (String)params.get("resumeAction"));
             // The browse path switches location and also refreshes the link path, unlike the
             // refresh-only handlers.
             result.put("targeturi", "actionjsp/changelocation.jsp");
             result.put("refreshDIVs",
                        "|report||mainmenu||linkpath||commontoolbar||toctree|");
         }
      } catch (Exception ex) {
          if (JDLog.isError(2))
            JDLog.error(2, -1, ex);
          throw new JDException(ex);
      }
      return result;
  }


  private Hashtable exportTo(
                              Hashtable params,
                              DHTMLRptSet reportBrief) throws JDException {
      Hashtable result = new Hashtable();
      try {

          Hashtable browseActionParameters =
              DHTMLAssembler.getBrowseActionParameter(
                  designService, params, false);
          // Same flow as the browse branch of exportReport, with the fixed action code 79.
          performGoToAction((String) params.get("sessionid"),
                           (String) params.get("rptsetid"),
                           (String) params.get("rptname"),
                           79,
                           browseActionParameters, result,
                           (String)params.get("resumeAction"));

       result.put("refreshDIVs",
       "|report||mainmenu||linkpath||commontoolbar||toctree|");
      result.put("targeturi", "actionjsp/changelocation.jsp");
      } catch (Exception ex) {
          if (JDLog.isError(2)) JDLog.error(2, -1, ex);
          throw new JDException(ex);
      }
      return result;
  }

  private Hashtable changeFieldType(Hashtable params,
                                    DHTMLRptSet reportBrief) throws JDException {
      Hashtable result = new Hashtable();

      try {
          Hashtable browseActionParameters =
              DHTMLAssembler.getBrowseActionParameter(
                  designService, params, false);
          // Same flow as exportTo, with the fixed action code 80.
          performGoToAction((String) params.get("sessionid"),
                           (String) params.get("rptsetid"),
                           (String) params.get("rptname"),
                           80, browseActionParameters,
                           result, (String)params.get("resumeAction"));
          result.put("refreshDIVs",
                     "|report||mainmenu||linkpath||commontoolbar||toctree|");
          result.put("targeturi", "actionjsp/changelocation.jsp");
      } catch (Exception ex) {
          if (JDLog.isError(2)) JDLog.error(2, -1, ex);
          throw new JDException(ex);
      }
      return result;

  }

  private Hashtable goToTarget(
                               Hashtable params,
                               DHTMLRptSet reportBrief) throws JDException {
      Hashtable result = new Hashtable();
      try {
          Hashtable browseActionParameters =
              DHTMLAssembler.getBrowseActionParameter(
                  designService, params, false);
          String target = null;
          // When the assembler returns null, nothing is submitted, but the refresh keys and target
          // page are still set.
          if (browseActionParameters != null) {

              String sid = (String) params.get("sessionid");
              String sceneId = (String) params.get("rptsetid");
              String reportId = (String) params.get("rptname");

              target = (String) params.get("target");
              // With no explicit target, params must carry the report sheet under "rptsheet" and
              // the session under "session". The target is then derived from the clicked object
              // and the session's popupDetailLink setting.
              if (target == null) {
                  target = RptToolkit.getGoToDetailTarget(
                           ( (DHTMLRptSheet) params.get(
                                   "rptsheet")).getRstObj( (String)
                           params.get("dsid")),
                           ( ( (DHTMLSession) params.get(
                               "session")).
                           popupDetailLink));
              }

              String channel_id = (String) params.get("channel_id");
              // channel_id is forwarded into the action only when the request has one.
              if (channel_id != null) {
                browseActionParameters.put("channel_id",
                                           channel_id);
              }
              // The target is stored in result before submission, so it is returned whatever
              // submitAction adds.
              result.put("target", target);
              performGoToAction(sid,
                               sceneId,
                               reportId,
                               81, browseActionParameters,
                               result, (String)params.get("resumeAction"));
          }
          result.put("refreshDIVs",
                     "|report||mainmenu||linkpath||commontoolbar||toctree|");
          result.put("targeturi", "actionjsp/changelocation.jsp");
      } catch (Exception ex) {
          if (JDLog.isError(2)) JDLog.error(2, -1, ex);
          throw new JDException(ex);
      }
      return result;
  }

  private Hashtable clearDetailInfo(
                                    Hashtable params,
                                    DHTMLRptSet reportBrief) throws
          JDException {
      Hashtable result = new Hashtable();
      try {
          Hashtable linkDetailParameters =
              DHTMLAssembler.getLinkDetailParameter(
                  params);
          // Submitted with action code 87, while the table still holds "value_info".
          submitAction((String) params.get("sessionid"),
                         (String) params.get("rptsetid"),
                         (String) params.get("rptname"),
                         87, linkDetailParameters, result,
                         (String)params.get("resumeAction"));
          // The pending detail info is taken out and cleared only after submission. Clearing it
          // earlier would empty what the action was given. Its first element must be a
          // ToDetailInfo, and a null element is skipped.
          ToDetailInfo pendingInfo = (ToDetailInfo) ( (Vector)
                  linkDetailParameters.remove(
                          "value_info")).get(0);
          if (pendingInfo != null) {
              pendingInfo.clear();
          }
          result.put("refreshDIVs",
                     "|report||mainmenu||commontoolbar||toctree|");
          result.put("targeturi", "actionjsp/refresh.jsp");

      } catch (Exception ex) {
          if (JDLog.isError(2)) JDLog.error(2, -1, ex);
          throw new JDException(ex);
      }

      return result;
  }

  private Hashtable getOpenDialogParams(Hashtable params,
                                  DHTMLSession session,
                                  DHTMLRptSet reportBrief,
                                  DHTMLRptSheet dhtmlRptSet) throws JDException{
        Hashtable result =null;
	try {
            // A shallow copy of the request, so the dialog page gets every request key while
            // adding targeturi leaves the caller's table unchanged.
            result = (Hashtable)params.clone();
            result.put("targeturi", "actionjsp/opendlg.jsp");
	} catch (Exception ex) {
            if(JDLog.isError(2)) JDLog.error(2,-1,ex);
            throw new JDException(ex);
	}

       return result;
    }

  private Hashtable submitCrosstabOp(
                                     Hashtable params,
                                     DHTMLSession session,
                                     DHTMLRptSet reportBrief,
                                     DHTMLRptSheet dhtmlRptSet) throws
          JDException {
      // The returned table holds only these two refresh keys.
      Hashtable result = new Hashtable();
      result.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
      result.put("targeturi", "actionjsp/refresh.jsp");

      try {
          // the submit's own results are kept apart from what is returned
          Hashtable submitResult = new Hashtable();
          Hashtable submitParams = null;


          // The assembled table carries its own action code under "op". It is removed before
          // submission, so it is not sent as a parameter.
          submitParams =  DHTMLAssembler.getTurnToCrosstabParams(designService,
          params, dhtmlRptSet);

          int op = ( (Integer) submitParams.remove("op")).
                   intValue();
          submitAction(
                         (String) params.get("sessionid"),
                         (String) params.get("rptsetid"),
                         (String) params.get("rptname"),
          op, submitParams, submitResult, (String)params.get("resumeAction"));

      } catch (Exception ex) {
          if (JDLog.isError(2)) JDLog.error(2, ex);
          throw new JDException(ex);
      }
      return result;
  }

}

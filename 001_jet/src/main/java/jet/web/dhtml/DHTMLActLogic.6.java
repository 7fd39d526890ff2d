/*
 * Turns DHTML viewer requests into numbered operations that are sent through submitAction against
 * a report named by session id, report set id and report name. Sort helpers write the component
 * name and the sort fields, types or sort container into the request table before submitting it.
 * The filter, drill, formula and resource handlers build an engine parameter table and fill a
 * result table with the DIVs to refresh and the JSP to go to next. print exports through the
 * design service and returns either PDF bytes or a redirect path to a generated HTML file. The
 * visibility handlers only switch components on or off in the report set.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import jet.JDException;
import jet.cs.util.APIUtil;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;
import jet.web.dhtml.scene.bsfilter.BSFilterScene;
import jet.webreport.util.StringUtil;

/**
 * This class performs the actions specific to DHTML ui
 */
public class DHTMLActLogic {

    /**
     * Shared by every handler for expression lookup, component lookup and export. It starts null,
     * so it must be assigned before any request that reaches it is handled.
     */
    private DesignService designService = null;

    /**
     * Reads the report set and report name from the rpt_set_id and rpt_name keys, while the later
     * sort helpers read rptsetid and rptname, so callers must fill in the spelling each helper
     * expects.
     */
    private void URI_ORDER(
        Hashtable params,
        String compName,
        String[] fields,
        String[] types)
        throws ConditionException, JDException, JRScheduleException {
        int op = 48;
        Hashtable pagingevent = null;

        params.put("comp_name", compName);

        String sessId = (String) params.get("sessionid");
        String rpsId = (String) params.get("rpt_set_id");
        String rptName = (String) params.get("rpt_name");
        // Gets the component's current expression, passing null as the fourth argument, and then
        // merges the requested sort fields and types into it.
        IExpression filter =
            RptToolkit.getExpression(
                designService,
                rpsId,
                rptName,
                null,
                compName);
        IExpression sortCondition =
            DExpression.setSortConditions(filter, fields, types);

        // When no sort condition comes back, filter_expression is not overwritten, so any value
        // already in params is submitted unchanged.
        if (sortCondition != null)
            params.put("filter_expression", sortCondition);

        // The request table itself is passed as the parameter argument, and pagingevent is always
        // null here.
        submitAction(
            sessId,
            rpsId,
            rptName,
            op,
            params,
            pagingevent,
            (String) params.get("resumeAction"));

    }

    /**
     * Follows the same steps as URI_ORDER but takes the component object and uses its instance
     * name, and it submits op 10 instead of 48.
     */
    private void URI_SUBREPORTKEY(
        Hashtable params,
        JetRptObject comp,
        String[] fields,
        String[] types)
        throws ConditionException, JDException, JRScheduleException {
        int op = 10;
        Hashtable pagingevent = null;

        String sessId = (String) params.get("sessionid");
        String rpsId = (String) params.get("rpt_set_id");
        String rptName = (String) params.get("rpt_name");
        // Stays null, so getExpression gets the same null argument as in URI_ORDER.
        String ret_exp = null;

        params.put("comp_name", comp.getInstName());
        IExpression filter =
            RptToolkit.getExpression(
                designService,
                rpsId,
                rptName,
                ret_exp,
                comp.getInstName());
        IExpression sortCondition =
            DExpression.setSortConditions(filter, fields, types);
        if (sortCondition != null)
            params.put("filter_expression", sortCondition);

        submitAction(
            sessId,
            rpsId,
            rptName,
            op,
            params,
            pagingevent,
            (String) params.get("resumeAction"));

    }

    private void URI_TOPN_VALUE(
        Hashtable params,
        JetRptCTHdDBField field,
        String[] fields,
        String[] types)
        throws JDException {
        // When fields and types are both given, exactly one sort type is allowed; any other count
        // logs an error and throws JDException before params is changed.
        int op = 67;
        Hashtable pagingevent = null;
        // comp_name is stored here as a one-element String array, not as the plain String that the
        // other helpers store.
        String[] compName = new String[] { field.getInstName()};
        String[] fieldName = null;
        String[] sortType = null;
        if (fields != null && types != null) {
            if (types.length != 1) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, 2910285);
                }
                throw new JDException(910065);
            } else {
                sortType = new String[1];
                fieldName = new String[1];

                // Only a case-insensitive match with DHTMLConstant.ASCENDING gives ASCENDING;
                // every other type string, including an unknown one, becomes DESCENDING.
                if (types[0].equalsIgnoreCase(DHTMLConstant.ASCENDING)) {
                    sortType[0] = "ASCENDING";
                } else
                    sortType[0] = "DESCENDING";
                // Only fields[0] is used, so fields must have at least one element whenever types
                // has exactly one.
                fieldName[0] = fields[0];
            }
        } else {
            // If either array is null, empty arrays are sent, so the receiver always gets non-null
            // field_name and sort_type values.
            fieldName = new String[0];
            sortType = new String[0];
        }
        params.put("comp_name", compName);
        params.put("field_name", fieldName);
        params.put("sort_type", sortType);

        String sessId = (String) params.get("sessionid");
        // Reads the rptsetid and rptname keys, not the rpt_set_id and rpt_name keys that URI_ORDER
        // reads.
        String rpsId = (String) params.get("rptsetid");
        String rptName = (String) params.get("rptname");

        submitAction(
            sessId,
            rpsId,
            rptName,
            op,
            params,
            pagingevent,
            (String) params.get("resumeAction"));
    }

    /**
     * Sorts the given table by the given fields.
     */
    private void URI_VALUE(
        Hashtable params,
        JetRptNewTable comp,
        String[] fields,
        String[] types)
        throws JDException {
        int op = 69;

        Hashtable pagingevent = null;

        params.put("comp_name", comp.getInstName());

        if (fields != null && types != null) {
            // Rewrites the caller's types array in place. After the call it holds only ASCENDING
            // or DESCENDING, and a caller that reuses the array sees the converted values.
            for (int i = 0; i < types.length; i++) {
                if (types[i].equalsIgnoreCase(DHTMLConstant.ASCENDING))
                    types[i] = "ASCENDING";
                else
                    types[i] = "DESCENDING";
            }
        } else {
            // With either array missing, empty arrays are submitted; fields and types are
            // otherwise passed on without any check that their lengths match.
            fields = new String[0];
            types = new String[0];
        }
        params.put("field_name", fields);
        params.put("sort_type", types);

        String sessId = (String) params.get("sessionid");
        String rpsId = (String) params.get("rptsetid");
        String rptName = (String) params.get("rptname");

        submitAction(
            sessId,
            rpsId,
            rptName,
            op,
            params,
            pagingevent,
            (String) params.get("resumeAction"));

    }

    /**
     * Sorts the given section object.
     */
    private void VALUE_NAME(
        Hashtable params,
        JetRptSectionObject obj,
        String[] fields,
        String[] types)
        throws JDException {
        int op = 82;

        Hashtable pagingevent = null;

        params.put("comp_name", obj.getInstName());

        // A sort container is put only when both arrays are non-null and non-empty. Otherwise
        // sort_container is left as it is, and any earlier value in params is submitted.
        if (!(fields == null || types == null || fields.length < 1
            || types.length < 1)) {
            JetRptSortContainer sort = new JetRptSortContainer();
            // Loops over fields.length and indexes types with the same counter, so types must be
            // at least as long as fields. Each JetRptSort gets true only for a case-insensitive
            // ASCENDING match.
            for (int i = 0; i < fields.length; i++)
                sort.add(
                    new JetRptSort(
                        fields[i],
                        types[i].equalsIgnoreCase(DHTMLConstant.ASCENDING)));
            params.put("sort_container", sort);
        }

        String sessId = (String) params.get("sessionid");
        String rpsId = (String) params.get("rptsetid");
        String rptName = (String) params.get("rptname");

        submitAction(
            sessId,
            rpsId,
            rptName,
            op,
            params,
            pagingevent,
            (String) params.get("resumeAction"));

    }

    /**
     * Sorts the given report object.
     */
    private void VALUE_RANGE_NAME(
        Hashtable params,
        JetRptObject obj,
        String[] fields,
        String[] types)
        throws JDException {
        // Uses the same op 82 and the same sort-container steps as VALUE_NAME, but accepts any
        // JetRptObject rather than only a section object.
        int op = 82;

        Hashtable pagingevent = null;

        params.put("comp_name", obj.getInstName());

        // As in VALUE_NAME, sort_container is added only when both arrays are non-null and
        // non-empty.
        if (!(fields == null || types == null || fields.length < 1
            || types.length < 1)) {
            JetRptSortContainer sort = new JetRptSortContainer();
            for (int i = 0; i < fields.length; i++)
                sort.add(
                    new JetRptSort(
                        fields[i],
                        types[i].equalsIgnoreCase(DHTMLConstant.ASCENDING)));
            params.put("sort_container", sort);
        }

        String sessId = (String) params.get("sessionid");
        String rpsId = (String) params.get("rptsetid");
        String rptName = (String) params.get("rptname");

        submitAction(
            sessId,
            rpsId,
            rptName,
            op,
            params,
            pagingevent,
            (String) params.get("resumeAction"));

    }

    /**
     * Sort by GroupPanel
     */
    private void sortByGroupPanel(
        Hashtable params,
        JetRptGroupPanel obj,
        String[] mappings,
        String[] types)
        throws JDException {
        int op = 83;
        Hashtable pagingevent = null;
        params.put("comp_name", obj.getInstName());
        // Only the first mapping and the first type are used; any further entries are ignored.
        // With a null or empty array, mapping_name and is_asc are not written.
        if (!(mappings == null
            || types == null
            || mappings.length < 1
            || types.length < 1)) {
            params.put("mapping_name", mappings[0]);
            // Stored as the string "true" or "false", not as a Boolean.
            params.put("is_asc", types[0]
                .equalsIgnoreCase(DHTMLConstant.ASCENDING)
                ? "true"
                : "false");
        }

        String sessId = (String) params.get("sessionid");
        String rpsId = (String) params.get("rptsetid");
        String rptName = (String) params.get("rptname");
        submitAction(
            sessId,
            rpsId,
            rptName,
            op,
            params,
            pagingevent,
            (String) params.get("resumeAction"));
    }

    // Looks up the named component in the report held by the design service.
    private JetRptObject action(
        String sessId,
        String rptSetId,
        String rptName,
        String instName)
        throws JRScheduleException {
        JetRptObject comp = null;
        // The indent and deIndent calls wrap only the trace output; the report lookup happens
        // after deIndent.
        JDLog.indent("send to DesignService");
        if (JDLog.isTrace(5)) {
            JDLog.trace(5, 5910291);
        }
        if (JDLog.isTrace(5)) {
            JDLog.trace(5, 34930230, "" + sessId);
        }
        JDLog.deIndent("send to DesignService");
        // The report returned for the session is then used as the root of a name search, and the
        // method returns whatever getComponentByName finds for instName under it.
        comp = designService.getReport(sessId, rptSetId, rptName);
        comp = RptToolkit.getComponentByName(comp, instName);
        return comp;
    }

    protected Hashtable doFilter(
        Hashtable params,
        DHTMLSession session,
        DHTMLRptSet set,
        DHTMLRptSheet active)
        throws JDException {
        Hashtable ret = new Hashtable();

        // The filter parameters are pushed onto the report set before the op is chosen and before
        // anything is submitted.
        RptToolkit.pushFilterParam(set, params);

        try {
            int op;

            String strIsDataSet = (String) params.get(DHTMLConstant.
                URI_ISDATASET);

            // Uses op 47 only when URI_ISDATASET is exactly "true"; a missing key or any other
            // value selects op 84.
            if (strIsDataSet != null && strIsDataSet.equals("true"))
                op = 47;
            else
                op = 84;

            Hashtable pagingevent = null;

            Hashtable engParam = (Hashtable) (params.get(
                "jrd.param.engparams"));

            // The engine parameters are chosen in this order: an explicit jrd.param.engparams
            // table, then the scene named by sceneid, then DHTMLAssembler.getDoFilterParams.
            if (engParam != null) {
                pagingevent = engParam;
            } else {
                String sceneId = (String) params.get("sceneid");
                UIScene scene = null;
                if (sceneId != null) {
                    scene = session.getSceneContainer().getUIScene(sceneId);
                }
                if (scene != null) {
                    // The scene is cast to BSFilterScene, so sceneid must name a scene of that
                    // type; any other type ends in the catch block as a JDException.
                    BSFilterScene bsfilterScene = (BSFilterScene) scene;
                    pagingevent = bsfilterScene.toFilterActionParameter();
                    // cut_scene is read whenever a scene is found. On "true" the scene is
                    // destroyed only after its filter parameters have been taken from it.
                    if (((String) params.get("cut_scene")).equals("true")) {
                        bsfilterScene.destroy();
                    }
                } else {
                    pagingevent =
                        DHTMLAssembler.getDoFilterParams(designService, params);
                }
            }

            // Unlike the sort helpers, this passes pagingevent as the parameter table and ret as
            // the result table.
            submitAction(
                (String) params.get("sessionid"),
                (String) params.get("rptsetid"),
                (String) params.get("rptname"),
                op,
                pagingevent,
                ret,
                (String) params.get("resumeAction"));

            // Pipe-delimited names of the page DIVs that refresh.jsp is to redraw.
            ret.put(
                "refreshDIVs",
                "|report||mainmenu||mainmenu||commontoolbar||toctree|");
            ret.put("targeturi", "actionjsp/refresh.jsp");

        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(
                    2,
                    2910036,
                    e);
            }
            throw new JDException(e);
        }

        // Runs only after a successful submit, with the session and the active sheet that were
        // passed in.
        URI_LOGIC(session, active);
        return ret;
    }

    private Hashtable activateDrillPath(Hashtable params) throws JDException {
        try {
            Hashtable ret = new Hashtable();

            // The session and the report sheet objects travel inside the request table itself,
            // next to the string parameters.
            DHTMLSession session = (DHTMLSession) params.get("session");
            String sceneId = (String) params.get("sceneid");
            UIScene scene = null;
            if (sceneId != null)
                scene = session.getSceneContainer().getUIScene(sceneId);

            Hashtable engParam = new Hashtable();
            // The scene is cast to BCFilterScene, and its expression info becomes pre_expression
            // only when it is non-null.
            if (scene != null) { // have scene and collect expression
                IExpressionInfo tmpINf =
                    ((BCFilterScene) scene).getIExpressionInfo();
                if (tmpINf != null)
                    engParam.put("pre_expression", tmpINf);
            }

            engParam.put("comp_name", (String) params.get("comp"));
            String sessionId = (String) params.get("sessionid");
            String rptSetId = (String) params.get("rptsetid");
            String rptName = (String) params.get("rptname");
            String dsId = (String) params.get("dsid");
            // engine_keyword is added only when DToolkit finds a subreport key for the sheet and
            // the dsid value.
            String subResportKey =
                DToolkit.getSubReportKey(
                    (DHTMLRptSheet) params.get("rptsheet"),
                    dsId);
            if (subResportKey != null)
                engParam.put("engine_keyword", subResportKey);
            engParam.put("rpt_set_id", rptSetId);
            engParam.put("rpt_name", rptName);
            // Submits op 103 with the engine table and collects the results into ret.
            submitAction(
                sessionId,
                rptSetId,
                rptName,
                103,
                engParam,
                ret,
                (String) params.get("resumeAction"));

            ret.put(
                "refreshDIVs",
                "|report||mainmenu||mainmenu||commontoolbar||toctree|");
            ret.put("targeturi", "actionjsp/refresh.jsp");
            return ret;
        } catch (Exception e) {
            // Failures are printed to standard error and also logged, then wrapped in JDException.
            e.printStackTrace();
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910048, e);
            }
            throw new JDException(e);
        }
    }

    private Hashtable print(
        Hashtable params,
        DHTMLSession session,
        DHTMLRptSet set,
        DHTMLRptSheet sheet)
        throws JDException {
        DHTMLService.getInstance().getDHTMLConfig();

        long startTime = 0;
        long endTime = 0;

        Hashtable ret = new Hashtable();

        try {

            // remove takes pageRange, printType and the other keys it reads out of params, so they
            // are consumed and not left in the table.
            String pageRange = (String) params.remove("pageRange");
            String printType = (String) params.remove("printType");

            int[] pageNumArray = null;
            // pageRange set to null or "all" leaves pageNumArray null, so page_number_list is left
            // out. "currentPage" uses the sheet's current page, and "pages" parses the pages value
            // whether it is a String or a String array. Any other value also leaves it null.
            if (pageRange != null && !pageRange.equals("all")) {
                if (pageRange.equals("currentPage")) {
                    pageNumArray = new int[] { sheet.getCurPageNum()};
                } else if (pageRange.equals("pages")) {
                    Object o = params.remove("pages");
                    if (o instanceof String) {
                        pageNumArray = StringUtil.parseInt((String) o);
                    } else if (o instanceof String[]) {
                        pageNumArray = StringUtil.parseInt((String[]) o);
                    }
                }
            }

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            String rptSetId = (String) params.remove("rptsetid");
            String rptName = (String) params.remove("rptname");
            Hashtable engParams = new Hashtable();
            // Each print gets a new default runtime info with high precision turned on, shared
            // through engParams with the export call.
            RuntimeInfo info = EngineRuntimeInfo.createDefaultRuntimeInfo();
            info.setHighPrecision(true);
            engParams.put("runtime_info", info);
            engParams.put("rpt_set_id", rptSetId);
            engParams.put("rpt_name", rptName);
            if (pageNumArray != null) {
                engParams.put("page_number_list", pageNumArray);
            }
            // printType picks the export. For pdf the engine writes into the in-memory output
            // stream; for html it writes a file under the sheet's path.
            if (printType.equals("pdf")) {
                engParams.put("export_type", String.valueOf(2));
                engParams.put("export_stream", output);
                info.setExportStyleGroup(getBlColumnName(2));
            } else if (printType.equals("html")) {
                engParams.put("export_type", String.valueOf(0));
                info.setExportStyleGroup(getBlColumnName(0));
                // The file name is the report id, then the current milliseconds, then .html; for
                // example id r1 at 1000 ms gives r11000.html.
                String htmlName = sheet.getRptId() + System.
                    currentTimeMillis() + ".html";
                engParams.put(
                    "export_file_name",
                    (sheet.getPath()) + File.separator + htmlName);
                engParams.put(
                    "resolution",
                    String.valueOf(APIUtil.getScreenResolution()));
                ret.put("open_filename", htmlName);
                // Browser types 0 and 5 map to 0, type 3 maps to 2 and type 1 maps to 1. Any other
                // type sends no browser key.
                if ((sheet.getBrowserType() == 0)
                    || (sheet.getBrowserType() == 5)) {
                    engParams.put("browser", String.valueOf(0));
                } else if (sheet.getBrowserType() == 3) {
                    engParams.put("browser", String.valueOf(2));
                } else if (sheet.getBrowserType() == 1) {
                    engParams.put("browser", String.valueOf(1));
                }
                // HTML print output is a single file with no table of contents, margins,
                // hyperlinks, page numbers, chart applets or drill-down files.
                engParams.put("b_toc", "false");
                engParams.put("b_no_margin", "true");
                engParams.put("b_hyperlink", "false");
                engParams.put("b_pageno", "false");
                engParams.put("b_chart_applet", "false");
                engParams.put("b_multi_file", "false");
                engParams.put("b_inc_drill_down_file", "false");
            }

            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930231, "" + engParams);
            }
            JDLog.deIndent("send to DesignService");
            ReportRst rtn = designService.exportTo(engParams);

            if (JDLog.isTrace(4)) {
                JDLog.trace(
                    4,
                    34920017,
                    "" + (endTime - startTime));
            }
            // A positive value from getReportRstExceptionMsg is thrown as a JDException built from
            // that value.
            if (DToolkit.getReportRstExceptionMsg(rtn) > 0) {
                throw new JDException(
                    DToolkit.getReportRstExceptionMsg(rtn));
            }

            // PDF returns the exported bytes directly. HTML returns a relative redirect of the
            // form sessionId/rptSetId/rptId/fileName, for example s1/set1/r1/r11000.html.
            if (printType.equals("pdf")) {
                ret.put("downloadExportType", printType);
                ret.put("downloadEntity", output.toByteArray());
            } else {
                ret.put("downloadExportType", printType);
                String openFile = (String) ret.get("open_filename");
                ret.put(
                    "redirect_url",
                    session.getSessionId()
                        + "/"
                        + set.getRptSetId()
                        + "/"
                        + sheet.getRptId()
                        + "/"
                        + openFile);
            }

        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910048, e);
            }
        }
        return ret;
    }

    private Hashtable add(
        Hashtable params,
        DHTMLSession session,
        DHTMLRptSet set,
        DHTMLRptSheet sheet)
        throws JDException {
        Hashtable ret = new Hashtable();
        try {
            int op = 0;

            String status = (String) params.get("userInfoBar_status");
            boolean visible = false;
            // The user info bar is shown only when userInfoBar_status, trimmed, equals "true"
            // ignoring case; a missing key hides it.
            if (status != null && status.trim().equalsIgnoreCase("true")) {
                visible = true;
            }
            // Returns an empty table in every case; the only effect of the call is the change in
            // visibility on the set.
            set.setComponentVisible("component_UserInfoBar ", visible);
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910012, e);
            }
            throw new JDException(e);
        }
        return ret;
    }

    private Hashtable addDHTMLRptSet(
        Hashtable params,
        DHTMLSession session,
        DHTMLRptSet set,
        DHTMLRptSheet sheet)
        throws JDException {
        Hashtable ret = new Hashtable();
        try {
            String show_toolbar = (String) params.get("show_toolbar");
            boolean visible = false;
            if (show_toolbar != null) {
                // Boolean.valueOf is true only for "true" in any case and does not trim, unlike
                // add; a missing show_toolbar hides the toolbar.
                visible = Boolean.valueOf(show_toolbar).booleanValue();
            }
            set.setComponentVisible("component_ToolBar", visible);
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910012, e);
            }
            throw new JDException(e);
        }
        return ret;
    }

    private Hashtable addDHTMLRptSheet(
        Hashtable params,
        DHTMLSession session,
        DHTMLRptSet set,
        DHTMLRptSheet sheet)
        throws JDException {
        Hashtable ret = new Hashtable();
        try {
            int op = 0;

            String status = (String) params.get("leftPanel_status");
            boolean visible = false;
            // The visibility flag follows the same trimmed, case-insensitive "true" test as add.
            if (status != null && status.trim().equalsIgnoreCase("true")) {
                visible = true;
            } else
                visible = false;
            String panKind = (String) params.get("leftPanelKind");

            // leftPanelKind picks which panel to toggle: toc, dso or toolbox. A missing or unknown
            // kind changes nothing but still returns an empty table.
            if (panKind != null && panKind.equals("toc"))
                set.setComponentVisible("component_TOCTree", visible);
            else if (panKind != null && panKind.equals("dso"))
                set.setComponentVisible("component_DSOTree", visible);
            else if (panKind != null && panKind.equals("toolbox"))
                set.setComponentVisible("component_Toolbox", visible);

        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910022, e);
            }
            throw new JDException(e);
        }
        return ret;
    }

    private Hashtable addDrillPath(Map map) throws JDException {
        Hashtable ret = new Hashtable();

        try {
            // A null result from DHTMLAssembler.I skips submission and returns an empty table with
            // no refresh instructions.
            Hashtable params = DHTMLAssembler.I(designService, (Hashtable)map);
            if (params != null) {
                // op is removed from the table so it is not sent as a parameter. It must be a
                // decimal integer string, since a parse failure is wrapped in JDException.
                String strOp = (String) params.remove("op");
                submitAction(
                    (String) map.get("sessionid"),
                    (String) map.get("rptsetid"),
                    (String) map.get("rptname"),
                    Integer.parseInt(strOp),
                    params,
                    ret,
                    (String) map.get("resumeAction"));
                // Adds linkpath and drillfilter to the usual refresh list so the drill path
                // display is redrawn.
                ret.put(
                    "refreshDIVs",
                    "|report||mainmenu||linkpath||toctree||commontoolbar||drillfilter|");
                ret.put("targeturi", "actionjsp/refresh.jsp");
            }
            return ret;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, -1, e);
            }
            throw new JDException(e);
        }
    }

    private Hashtable addFlyFormula(Map map) throws JDException {
        Hashtable ret = new Hashtable();

        try {
            // Follows the same steps as addDrillPath but uses DHTMLAssembler.Z, and its refresh
            // list leaves out linkpath.
            Hashtable params = DHTMLAssembler.Z(designService, (Hashtable)map);
            if (params != null) {
                String strOp = (String) params.remove("op");
                submitAction(
                    (String) map.get("sessionid"),
                    (String) map.get("rptsetid"),
                    (String) map.get("rptname"),
                    Integer.parseInt(strOp),
                    params,
                    ret,
                    (String) map.get("resumeAction"));

                ret.put(
                    "refreshDIVs",
                    "|report||mainmenu||toctree||commontoolbar||drillfilter|");
                ret.put("targeturi", "actionjsp/refresh.jsp");
            }
            return ret;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, -1, e);
            }
            throw new JDException(e);
        }
    }

    private Hashtable addFlyMeasure(Map map, DHTMLRptSheet rptSheet)
        throws JDException {
        Hashtable ret = new Hashtable();
        // index counts detail() steps from the head sheet; for example, index 2 selects
        // head.detail().detail() and 0 selects the head itself.
        int index = Integer.parseInt((String) map.get("index"));
        DHTMLRptSheet sheet = rptSheet.head();
        // When the sheet has no head, the walk starts from the given sheet.
        if (sheet == null)
            sheet = rptSheet;
        for (; index-- != 0;)
            sheet = sheet.detail();
        // The chosen sheet is highlighted and its find state is reset before any request is built
        // for it.
        sheet.setHeightLight(true);
        sheet.getFind().reset();

        // The request map is rewritten with the chosen sheet's identifiers and the sheet object,
        // so later steps address that sheet rather than the one passed in.
        map.put("sessionid", sheet.getSessionId());
        map.put("rptsetid", sheet.getRptSetId());
        map.put("rptname", sheet.getRptId());
        map.put("rptsheet", sheet);
        try {
            Hashtable params = null;

            if (params != null) {
                String strOp = (String) params.remove("op");
                // The op is submitted only when present, but the result still points
                // changelocation.jsp at the chosen sheet in the same window.
                if (strOp != null)
                    submitAction(
                        (String) map.get("sessionid"),
                        (String) map.get("rptsetid"),
                        (String) map.get("rptname"),
                        Integer.parseInt(strOp),
                        params,
                        ret,
                        (String) map.get("resumeAction"));
                ret.put("sessionid", sheet.getSessionId());
                ret.put("rptsetid", sheet.getRptSetId());
                ret.put("rptname", sheet.getRptId());
                ret.put("newWindow", new Boolean(false));
                ret.put("targeturi", "actionjsp/changelocation.jsp");
            }
            return ret;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910006, e);
            }
            throw new JDException(e);
        }

    }

    private Hashtable addResource(Map map, boolean flyText) throws JDException {
        Hashtable ret = new Hashtable();
        try {
            // flyText is passed through to the three-argument DHTMLAssembler.I; otherwise the
            // steps and refresh list match addDrillPath, and errors log 2910006.
            Hashtable params = DHTMLAssembler.I(designService, (Hashtable)map, flyText);
            if (params != null) {
                String strOp = (String) params.remove("op");
                submitAction(
                    (String) map.get("sessionid"),
                    (String) map.get("rptsetid"),
                    (String) map.get("rptname"),
                    Integer.parseInt(strOp),
                    params,
                    ret,
                    (String) map.get("resumeAction"));
                ret.put(
                    "refreshDIVs",
                    "|report||mainmenu||linkpath||toctree||commontoolbar||drillfilter|");
                ret.put("targeturi", "actionjsp/refresh.jsp");
            }
            return ret;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910006, e);
            }
            throw new JDException(e);
        }
    }


}

/*
 * Gathers static helpers that turn report-design objects into web-report definitions and back. It
 * classifies components by class name and finds the nearest enclosing data container, using the
 * shared DCs set for that search. Link work runs from getLinkDef through buildLinkDefFromLink or
 * buildLinkDefFromText into condition and parameter expression trees; the buildLinkSubLinks family
 * turns those trees back into sub links and parameter links. Detail drill-down runs from
 * getDetailDef to createDetailReportSet, which fills a template report set loaded from DETAILTABLE
 * under the temporary path and resizes its page. The remaining helpers convert parameters, filter
 * controls and page units.
 */
package com.mirevo.webreport.service.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.webreport.JNodeImpl;
import com.mirevo.webreport.OperatorMapper;
import com.mirevo.webreport.PageTypes;
import com.mirevo.webreport.ParameterInfo;
import com.mirevo.webreport.ParameterInfoImpl;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.ReportParameter;
import com.mirevo.webreport.ReportParameterImpl;
import com.mirevo.webreport.ResourceTypes;
import com.mirevo.webreport.UserInfoImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.beans.DetailDef;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.beans.FieldDef;
import com.mirevo.webreport.beans.FilterControlDef;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.beans.LinkAnchorDef;
import com.mirevo.webreport.beans.LinkConditionDef;
import com.mirevo.webreport.beans.LinkDef;
import com.mirevo.webreport.beans.PageDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.beans.StringArray;
import com.mirevo.webreport.beans.TargetDef;
import com.mirevo.webreport.service.AbstractEngine;
import com.mirevo.webreport.service.ParameterFormEngineImpl;
import com.mirevo.webreport.service.ServiceContext;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.Pair;
import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;

import guitools.toolkit.Unit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.convert.PropInfo;
import jet.css.JCSSException;
import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.parameter.runtime.ParameterRuntime;
import jet.report.JetLink;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptTextField;
import jet.report.OnScreenFilter;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.builder.AddPagePanelActionBuilder;
import jet.reportLogic.builder.ApplyCSSStyleActionBuilder;
import jet.reportLogic.builder.CreateOtherObjectActionBuilder;
import jet.reportLogic.builder.CreatePagePanelActionBuilder;
import jet.reportLogic.builder.CreateReportActionBuilder;
import jet.reportLogic.builder.CreateRptSetActionBuilder;
import jet.reportLogic.builder.EditObjectsPropertiesActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.builder.InsertPageControllerActionBuilder;
import jet.reportLogic.builder.InsertReportActionBuilder;
import jet.reportLogic.builder.ResizeTabulaBuilder;
import jet.reportLogic.builder.UpdatePagePanelActionBuilder;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ParameterFormEnvFactory;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetInfoFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.ParameterFormEnvImpl;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.tools.UniverseTools;
import jet.util.TreeIterater;

/**
 * All members are static, so the class is used only as a namespace. The one shared mutable state
 * is the DCs set, which dataContainerTypes also refers to.
 */
public class TemplateKit {
    /**
     * Each type constant is the class-name suffix that getComponentType returns for that component
     * kind. TYPE_UNKNOWN is returned when the class name lacks the marker.
     */
    public static final String TYPE_UNKNOWN = "UNKNOWN";
    public static final String TYPE_CROSSTAB = "CTCrossTab";
    public static final String TYPE_CHART = "ChartPlatform";
    public static final String TYPE_NEWTABLE = "NewTable";
    public static final String TYPE_GMAP = "GMap";

    /**
     * The marker includes the leading dot, so only a simple class name that starts with JetRpt
     * matches, and the suffix after the marker becomes the component type.
     */
    private static final String CLASS_NAME_MARKER = ".JetRpt";
    private static final int CLASS_NAME_MARKER_LENGTH = CLASS_NAME_MARKER.length();

    /**
     * Public and mutable. Each link and detail helper that calls getMatchedParentComponent with
     * DCs treats a component whose type is in this set as a data container. A type added here at
     * runtime changes which ancestor those helpers pick and then cast to JetRptDataContainer.
     */
    public static HashSet DCs = new HashSet();
    /** The data container types: the same set as DCs, under the name AdapterInfoTool uses. */
    public static HashSet dataContainerTypes = DCs;

    /**
     * Used as both the classpath resource name that copyDetailTableTemplate copies and the file
     * name that createDetailTableReportSet loads from the temporary path.
     */
    public static final String DETAILTABLE = "DetailTable.wls";

    static {
        // Runs once when the class loads, so the four container types are present before any
        // lookup that uses DCs.
        DCs.add(TYPE_CROSSTAB);
        DCs.add(TYPE_NEWTABLE);
        DCs.add(TYPE_CHART);
        DCs.add(TYPE_GMAP);
    }

    /**
     * Takes the text after the last ".JetRpt" in the runtime class name. For
     * jet.report.table.JetRptNewTable this yields "NewTable", which equals TYPE_NEWTABLE. For a
     * class without the marker it yields TYPE_UNKNOWN.
     */
    public static String getComponentType(JetRptObject component) {
        String type = TYPE_UNKNOWN;
        String cName = component.getClass().getName();
        // lastIndexOf is used so that a package path that also contains the marker does not cut
        // the name early; only the final occurrence counts.
        int idx = cName.lastIndexOf(CLASS_NAME_MARKER);
        if (idx != -1) {
            type = cName.substring(idx + CLASS_NAME_MARKER_LENGTH);
        }
        return type;
    }

    /**
     * A null type array gives null at once. Otherwise the array becomes a set and the set overload
     * does the walk.
     */
    public static JetRptObject getMatchedParentComponent(JetRptObject component, String[] componentTypes) {
        if (componentTypes == null) {
            return null;
        }
        Set typesSet = Tools.stringArrayToSet(componentTypes);
        return getMatchedParentComponent(component, typesSet);
    }

    /**
     * Tests the component itself first, then each parent in turn, and returns the first whose type
     * is in the set. A chart passed with DCs therefore returns itself. The walk stops at the first
     * JetRptReport, which is never tested, and then returns null.
     */
    public static JetRptObject getMatchedParentComponent(JetRptObject component, Set componentTypes) {
        JetRptObject parent = component;
        // The walk depends on the parent chain reaching a JetRptReport, because getParent is cast
        // to JetRptObject on each step.
        while (!(parent instanceof JetRptReport)) {
            String perType = getComponentType(parent);
            if (componentTypes.contains(perType)) {
                return parent;
            }
            parent = (JetRptObject) parent.getParent();
        }
        return null;
    }

    /**
     * Adapts the factory's JRScheduleException to WRException so callers only deal with the
     * web-report exception type.
     */
    public static RptSetDirectInfo getRptSetDirectInfo(JetRptReportSet rptset) throws WRException {
        RptSetDirectInfo dInfo = null;
        try {
            dInfo = RptSetInfoFactory.createRptSetDirectInfo(rptset);
        } catch (JRScheduleException ex) {
            throw new WRException(327682, ex);
        }
        return dInfo;
    }

    /**
     * Builds a map from each report name in the set to its list of ParameterInfo. It calls
     * getParameterInfos once per report, so a parameter shared by two reports appears in both
     * lists.
     */
    public static Map getReportParameters(JetUUniverse universe, JetRptReportSet rptset) {
        Map reportParameters = new HashMap();
        for (String curReportName : rptset.getAllReportsName()) {
            List parameters = getParameterInfos(universe, rptset, curReportName);
            reportParameters.put(curReportName, parameters);
        }
        return reportParameters;
    }

    /**
     * Asks the report-set logic for the ordered parameter names used by this one report, looks
     * each name up in the universe, and converts it. The list keeps the order the logic returns.
     */
    public static List getParameterInfos(JetUUniverse universe, JetRptReportSet rptset, String reportName) {
        ArrayList parameters = new ArrayList();
        List reportNames = new ArrayList();
        reportNames.add(reportName);
        // The name is wrapped in a one-element list because getSortParameters takes a list of
        // report names.
        List usedParams = ObjectLogicFactory.getReportSetLogic().getSortParameters(rptset, reportNames, true);
        Iterator paramItor = usedParams.iterator();
        while (paramItor.hasNext()) {
            String paramName = (String) paramItor.next();
            // Each name must resolve in the universe, since extractParameterInfo reads the
            // resulting ParamDesc without a null check.
            ParamDesc param = UniverseTools.getParamDesc(paramName, universe);
            ParameterInfo pInfo = extractParameterInfo(param);
            parameters.add(pInfo);
        }
        return parameters;
    }

    /**
     * Copies the ParamDesc settings into a ParameterInfoImpl, then lets the old-style reference
     * lists override the cascading links. The next and previous names first come from getNextLevel
     * and getPreviousLevel, and are then replaced when the reference lists are non-empty.
     */
    public static ParameterInfo extractParameterInfo(ParamDesc param) {
        ParameterInfoImpl pInfo = new ParameterInfoImpl(param.getName());
        pInfo.setSqlType(ParameterInfoImpl.mapSqlType(param.getType()));
        pInfo.setFormatPattern(param.getFormat());
        pInfo.setPromptText(param.getPrompt());
        pInfo.setAllowMultiple(param.isMultipleValue());
        pInfo.setAllowAll(param.isAllowAll());
        pInfo.setAllowTypein(param.isAllowTypeIn());
        pInfo.setIsAllSelected(param.isAllSelected());
        pInfo.setIsCascading(param.isCascading());
        pInfo.setNextCascadingName(param.getNextLevel());
        pInfo.setPrevCascadingName(param.getPreviousLevel());

        // For old style parameter cascading
        Vector referedBy = getReferedBy(param);
        // Any parameter that refers to this one makes it cascading, and only the first referrer
        // becomes the next level. For example, referrers [City, Store] set the next name to City.
        // Elements of this vector are ParamDesc objects.
        if (referedBy != null && referedBy.size() > 0) {
            pInfo.setIsCascading(true);
            pInfo.setNextCascadingName(((ParamDesc) referedBy.get(0)).getName());

            // Old-style cascading is flagged only when the parameter lacks the new cascading flag,
            // so a parameter with both keeps the new-style marking.
            pInfo.setIsOldCascading(!param.isCascading());
        }
        // Unlike the referrer list, this vector holds names as strings; its first entry becomes
        // the previous cascading level.
        Vector importedParams = getImportParams(param);
        if (importedParams != null && importedParams.size() > 0) {
            pInfo.setPrevCascadingName((String) importedParams.get(0));

        }

        pInfo.setDataSource(param.getDataSource());
        // A cascading parameter that is not set as a parameter is anonymous
        pInfo.setIsAnonymous(param.isCascading() && !param.isSetAsParameter());
        // The bind-column flag is true only when getBeColumn returns 4; makeReportParameter tests
        // the same value to pick show values for display.
        pInfo.setBindColumn(param.getBeColumn() == 4);
        pInfo.setBindColName(param.getColumn());
        return pInfo;
    }

    /**
     * Creates an empty report set named after the resource's display name, then builds and inserts
     * a single report named after the resource's first report sheet. The resource must list at
     * least one sheet.
     */
    public static JetRptReportSet createJetRptReportSet(ResourceDef rptsetRes, JetUUniverse universe) {
        List ret = null;
        ret = new CreateRptSetActionBuilder(rptsetRes.getDisplayName(), rptsetRes.getDescription(), universe, null).build().doAction();
        JetRptReportSet rptset = (JetRptReportSet) ret.get(0);
        // The instance name is set to the resource path rather than the display name used at
        // creation.
        rptset.setInstName(rptsetRes.getPath());

        JetRptReport report = createJetRptReport((String) rptsetRes.getReportSheets().get(0));
        // The report is pointed at its set before the insert action runs, so the insert sees a
        // report that already knows its owner.
        report.setReportset(rptset);

        new InsertReportActionBuilder(rptset, report).build().doAction();
        return rptset;
    }

    /**
     * Builds a report with one page panel, then inserts a page controller that holds a new header
     * object and a new footer object into that panel and the report body.
     */
    public static JetRptReport createJetRptReport(String reportName) {
        List ret = null;
        ret = new CreateReportActionBuilder(reportName, null).build().doAction();
        JetRptReport report = (JetRptReport) ret.get(0);
        report.setInstName(reportName);

        JetRptPagePanel pagePanel = createJetRptPagePanel();
        new AddPagePanelActionBuilder(report, pagePanel).build().doAction();

        // The header and footer are made by the generic object builder from its object-type codes.
        Object header = createOtherObject(16);
        Object footer = createOtherObject(17);
        JetRptReportBody rptBody = report.getRptBody();
        // The current child count is passed as both index arguments, so the controller lands after
        // any existing body children; for an empty body both are 0.
        int bodyNo = rptBody.getChildren().size();
        new InsertPageControllerActionBuilder(report, pagePanel, rptBody, header, footer, bodyNo, bodyNo).build().doAction();
        return report;
    }

    /**
     * The builder's result list carries the new panel as its first element.
     */
    public static JetRptPagePanel createJetRptPagePanel() {
        List ret = null;
        ret = new CreatePagePanelActionBuilder(true, true).build().doAction();
        JetRptPagePanel pagePanel = (JetRptPagePanel) ret.get(0);
        return pagePanel;
    }

    /**
     * Returns the first object the action produces, or fails if the action returns an empty list.
     */
    public static Object createOtherObject(int objType) {
        List tmpRet = new CreateOtherObjectActionBuilder(objType).build().doAction();
        return tmpRet.get(0);
    }

    /**
     * Chooses how to read the link by component kind. Fields and pictures read their link
     * property, sub-link containers and parameter links. Charts read a JSON hyperlink string for
     * the requested axis. The target frame and default linked component are set last for every
     * kind.
     */
    public static LinkDef getLinkDef(ReportInfoImpl reportInfo, JetRptObject c, int... axis)
            throws WRException {
        LinkDef ld = null;
        String defaultTargetCompInst = null;
        int target = -1;

        if (c instanceof JetRptField) {
            JetRptField field = (JetRptField) c;
            JetLink link = field.getLinkProperty();
            defaultTargetCompInst = field.getDefaultTargetCompInst();
            // Fields and pictures take the target frame number as stored; only charts map their
            // text target to a number.
            target = field.linkURLTargetFrame.intValue();
            ld = buildLinkDefFromLink(reportInfo, c, link, field.getSubLinkContainers(), field.getParameterLinks());
            // A DB field records its business column on the link. A crosstab aggregate field
            // records the aggregate's column and function instead.
            if (c instanceof JetRptDBField) {
                JetRptDBField dbField = (JetRptDBField) c;
                if (dbField instanceof JetRptCTAggField) {
                    JetRptCTAggInfo aggInfo = ((JetRptCTAggField) dbField).getAggInfo();
                    ld.setBlColumnName(aggInfo.blColumnName.get());
                    ld.setFunc(aggInfo.aggFunc.get());
                } else {
                    ld.setBlColumnName(dbField.blColumnName.get());
                }
            }
        } else if (c instanceof JetRptPicture) {
            JetRptPicture picture = (JetRptPicture) c;
            JetLink link = picture.getLinkProperty();
            defaultTargetCompInst = picture.getDefaultTargetCompInst();
            target = picture.linkURLTargetFrame.intValue();
            ld = buildLinkDefFromLink(reportInfo, c, link, picture.getSubLinkContainers(), picture.getParameterLinks());
        } else if (c instanceof JetRptChartPlatform) {
            // The optional axis picks which chart properties hold the link: 1 reads XHyperLink and
            // XHyperLinkTarget, 2 reads ZHyperLink and ZHyperLinkTarget, and 0 or any other value
            // reads HyperLink and HyperLinkTarget.
            int ax = 0;
            if (axis != null && axis.length > 0) {
                ax = axis[0];
            }
            String hlName = null;
            String hlTarget = null;
            switch (ax) {
                case 1:
                    hlName = "XHyperLink";
                    hlTarget = "XHyperLinkTarget";
                    break;
                case 2:
                    hlName = "ZHyperLink";
                    hlTarget = "ZHyperLinkTarget";
                    break;
                default:
                    hlName = "HyperLink";
                    hlTarget = "HyperLinkTarget";
                    break;
            }
            defaultTargetCompInst = "";
            JetRptChartPlatform chartCtrl = (JetRptChartPlatform) c;
            String pLinkTarget = chartCtrl.getProperty(hlTarget).getValue().toString();
            // The comparison ignores case, so "_SELF" also gives target 2; every other text,
            // including an empty one, gives 0.
            if ("_self".equalsIgnoreCase(pLinkTarget)) {
                target = 2;
            } else {
                target = 0;
            }
            String value0 = chartCtrl.getProperty(hlName).getValue().toString();
            ld = buildLinkDefFromText(reportInfo, c, value0);
            ld.setChartAxis(ax);
        }

        ld.setTarget(target);
        // A blank or all-space component name becomes null. Charts always set an empty string, so
        // a chart link never has a default linked component.
        ld.setDefaultLinkedComponent((defaultTargetCompInst.trim().length() > 0) ? defaultTargetCompInst : null);
        return ld;
    }

    /**
     * Parses chart link text as JSON into a LinkDef. Text that is not JSON becomes a URL link
     * whose prefix is the whole text. Blank text gives a default link that carries only the
     * component name and its data container.
     */
    private static LinkDef buildLinkDefFromText(ReportInfoImpl reportInfo, JetRptObject c, String text)
            throws WRException {
        LinkDef ld = null;
        if (text != null && text.trim().length() != 0) {
            try {
                // A JSON failure is caught here rather than thrown, so malformed text is never an
                // error; it is just treated as a literal URL.
                ld = LinkDef.parse(text);
            } catch (JSONException ule) {
                ld = new LinkDef(c.getInstName());
                ld.setType(1);
                ld.setPrefix(text);
            }
            // Only report links, type 0, need path resolution; URL links keep their text as
            // parsed.
            if (ld.getType() == 0) {
                String linkedCatalogName = ld.getLinkedCatalogName();
                String curPathPc = FileUtil.getFilePath(reportInfo.getCatalogName());
                // A missing catalog name defaults to the current report's catalog. A bare name
                // with no "/" is placed in the current catalog's directory. A name with "/" is
                // kept as written.
                if (linkedCatalogName == null || linkedCatalogName.length() == 0) {
                    ld.setLinkedCatalogName(reportInfo.getCatalogName());
                } else if (linkedCatalogName.indexOf("/") == -1) {
                    ld.setLinkedCatalogName(curPathPc + linkedCatalogName);
                }

                String linkedReportName = ld.getLinkedReportName();
                ResourceDef rdef = new ResourceDef(linkedReportName, -1, false);
                // A bare report name prefers a file beside the current report's real file. For
                // example, "sales.cls" next to the current report is used as a real path;
                // otherwise it is resolved against the catalog directory as a non-real path. Names
                // containing "/" keep the path given to the ResourceDef constructor.
                if (linkedReportName.indexOf("/") == -1) {
                    String curRptPathPc = FileUtil.getFilePath(reportInfo.getReportsResourceDef().getRealPath());
                    String relFile = curRptPathPc + linkedReportName;
                    // if the linked current report file exists, we prefer using local file.
                    if ((new File(relFile)).exists()) {
                        rdef.setPath(relFile);
                        rdef.setIsRealPath(true);
                        rdef.setRealPath(relFile);
                    } else {
                        rdef.setPath(curPathPc + linkedReportName);
                        rdef.setIsRealPath(false);
                    }
                }
                ld.setLinkReportDef(rdef);
            }
        } else {
            // default link
            ld = new LinkDef(c.getInstName());
            // Even the default link records its enclosing data container, so the web layer knows
            // which data the click belongs to.
            JetRptObject parentContainer = getMatchedParentComponent(c, DCs);
            if (parentContainer != null) {
                ld.setSrcDataContainer(parentContainer.getInstName());
            }
        }
        return ld;
    }

    /**
     * Always starts from a def carrying the component name and its container, so an empty link
     * still returns a usable default link. For report links it opens the linked report to build
     * condition and parameter expressions against both resource maps.
     */
    private static LinkDef buildLinkDefFromLink(ReportInfoImpl reportInfo, JetRptObject c, JetLink link,
                                                List subLinkContainers, List parameterLinks) throws WRException {
        LinkDef def = new LinkDef(c.getInstName());
        // The container found here gives the main side's data source and query for every later
        // atom lookup. It is cast to JetRptDataContainer further down, so each DCs type must be a
        // data container.
        JetRptObject parentContainer = getMatchedParentComponent(c, DCs);
        if (parentContainer != null) {
            def.setSrcDataContainer(parentContainer.getInstName());
        }

        // An empty link stops here, before any linked report is opened.
        if (link == null || link.isEmpty()) {
            // default link
            return def;
        }

        String curDataSourceName = null;
        String curQName = null;
        // When no container encloses the component, the main data source and query stay null and
        // are passed to the map lookups as such.
        if (parentContainer != null) {
            JetRptDataSet linkedDs = ((JetRptDataContainer) parentContainer).getDataSet();
            curDataSourceName = linkedDs.getDataSourceName();
            curQName = linkedDs.getQueryName();
        }

        int linkType = link.getLinkType();
        switch (link.getLinkType()) {
            case 0:
                def.setType(0);
                String oriLinkedReportName = link.getReportName();
                // parseRptName splits the stored name into the report name at index 0 and the
                // sheet name at index 1.
                String[] realReportName = JetRptField.parseRptName(oriLinkedReportName);
                String linkedReportName = realReportName[0];
                String linkedSheetName = realReportName[1];
                String linkedCatalogName = reportInfo.getCatalogName();
                ResourceDef rdef = new ResourceDef(linkedReportName, -1, false);
                // Same local-file preference as in buildLinkDefFromText, but the catalog is always
                // the current one, because JetLink carries no catalog of its own.
                if (linkedReportName.indexOf("/") == -1) {
                    String curRptPathPc = FileUtil.getFilePath(reportInfo.getReportsResourceDef().getRealPath());
                    String relFile = curRptPathPc + linkedReportName;
                    if ((new File(relFile)).exists()) {
                        rdef.setPath(relFile);
                        rdef.setIsRealPath(true);
                        rdef.setRealPath(relFile);
                    } else {
                        String linkedRptCatPathPc = FileUtil.getFilePath(linkedCatalogName);
                        rdef.setPath(linkedRptCatPathPc + linkedReportName);
                        rdef.setIsRealPath(false);
                    }
                }
                def.setLinkedReportName(linkedReportName);
                def.setLinkReportDef(rdef);
                def.setLinkedSheetName(linkedSheetName);
                def.setLinkedCatalogName(linkedCatalogName);
                // Loading the linked report gives the report set and resource map that the target
                // side of each condition must be looked up in.
                ReportInfoImpl linkedReportInfo = ResourceKit.createReportInfo(rdef, reportInfo.getCatalogResourceDef(), reportInfo.getOwner());
                ReportsWrapper wrapper = (ReportsWrapper) linkedReportInfo.getAttachedObject("rptWrap");
                JetRptReportSet rptset = wrapper.rptset;
                // The source map resolves the clicked report's columns and the destination map
                // resolves the linked report's columns. Swapping them would look each side up in
                // the wrong catalog.
                JNodeImpl.ResourceMap srcMap = reportInfo.getResourceMap();
                JNodeImpl.ResourceMap dstMap = linkedReportInfo.getResourceMap();
                // Set connection rule by sub link
                List linkedContditions = buildLinkConditions(curDataSourceName, curQName, srcMap, dstMap, subLinkContainers, rptset);
                def.setLinkedConditions(linkedContditions);
                // Set parameter expression by param link
                Expression parameterExpression = buildParameterExpression(curDataSourceName, curQName, srcMap, dstMap, parameterLinks, rptset, c);
                def.setParameterExpression(parameterExpression);
                // free the linked catalog
                CatalogWrapper catalog = (CatalogWrapper) linkedReportInfo.getAttachedObject("catWrap");
                // The linked catalog is freed only after both expressions are built, because
                // building them reads the linked report set and resource map.
                if (catalog != null) {
                    catalog.catalog.free();
                }
                break;
            // Types 1 and 3 copy the same URL prefix, business column, column and suffix, and
            // differ only in the type code stored on the def.
            case 1:
                def.setType(1);
                def.setPrefix(link.getURLPrefix());
                def.setQName(link.getBLColumnName());
                def.setMName(link.getColumnName());
                def.setSuffix(link.getURLPostfix());
                break;
            // Type 2, like any unknown type, throws rather than returning a partial link.
            case 2:
                throw new UnsupportedOperationException("JetLink.LINK_TYPE_" + linkType);
            case 3:
                def.setType(3);
                def.setPrefix(link.getURLPrefix());
                def.setQName(link.getBLColumnName());
                def.setMName(link.getColumnName());
                def.setSuffix(link.getURLPostfix());
                break;
            default:
                throw new UnsupportedOperationException("JetLink.LINK_TYPE_" + linkType);
        }
        return def;
    }

    /**
     * The logic returns one flat list of alternating entity names and display names, read two at a
     * time. For example, [c1, Year, c2, Month] gives insts [c1, c2] and values [Year, Month]. The
     * list is expected to have an even length.
     */
    public static LinkAnchorDef getCrosstabLinkAnchorDef(JetRptField field) {
        LinkAnchorDef aDef = null;
        List anchors = ObjectLogicFactory.getCrosstabLogic().getAvailableRscListForLink(field, true);
        aDef = new LinkAnchorDef();
        // Both i and n are fixed before the loop, and i steps by two, so i + 1 stays in range only
        // for an even-length list.
        for (int i = 0, n = anchors.size(); i < n; i += 2) {
            String anchorEn = (String) anchors.get(i);
            String anchorDisp = (String) anchors.get(i + 1);
            aDef.addInst(anchorEn);
            aDef.addValue(anchorDisp);
        }
        return aDef;
    }

    /**
     * Matches the display value without regard to case and returns the entity name at the same
     * index, or null when nothing matches. It rebuilds the anchor list on each call.
     */
    private static String findInstNameByValue(JetRptField field, String anchorValue) {
        LinkAnchorDef aDef = getCrosstabLinkAnchorDef(field);
        List values = aDef.getValues();
        List insts = aDef.getInsts();
        int n = (values == null) ? 0 : values.size();
        for (int i = 0; i < n; i++) {
            String perValue = (String) values.get(i);
            if (perValue.equalsIgnoreCase(anchorValue)) {
                return (String) insts.get(i);
            }
        }
        return null;
    }

    // Set connection rule by sub link
    private static List buildLinkConditions(String mainDataSourceName, String mainQName,
                                            JNodeImpl.ResourceMap mainMap, JNodeImpl.ResourceMap subMap, List subLinkContainers,
                                            JetRptReportSet rptset) {
        List linkedContditions = null;

        // A null or empty container list gives null, not an empty list. Otherwise there is one
        // LinkConditionDef per container, in container order.
        if (subLinkContainers != null && !subLinkContainers.isEmpty()) {
            linkedContditions = new ArrayList();
            Iterator it = subLinkContainers.iterator();
            while (it.hasNext()) {
                LinkConditionDef linkedCondition = new LinkConditionDef();
                JetRptSubLinkContainer slc = (JetRptSubLinkContainer) it.next();

                // first add target conponents
                Vector names = slc.targetCompInst.get();
                // Every target name is recorded on the condition, but only the first target
                // supplies the data set used for the condition below.
                for (String name : (Vector<String>) names) {
                    linkedCondition.addLinkedComponentName(name);
                }

                // according to first Component to the link condition
                String linkedCompInstName = (String) names.get(0);
                // get data source
                JetRptDataContainer linkedContainer = (JetRptDataContainer) rptset.nameToObject(linkedCompInstName);
                JetRptDataSet linkedDs = linkedContainer.getDataSet();
                String subDataSourceName = linkedDs.getDataSourceName();
                String subQName = linkedDs.getQueryName();
                // set the link condition expression
                Expression ce = buildConditionExpression(mainDataSourceName, mainQName, subDataSourceName, subQName, mainMap, subMap, slc.getSubLinks());
                linkedCondition.setConditionExpression(ce);
                // add the link condition
                linkedContditions.add(linkedCondition);
            }
            // Callers read a null condition list as no sub-link conditions.
            if (linkedContditions.isEmpty()) {
                linkedContditions = null;
            }
        }
        return linkedContditions;
    }

    // JetRptSubLinkContainer to Expression
    private static Expression buildConditionExpression(String mainDataSourceName, String mainQName,
                                                       String subDataSourceName, String subQName,
                                                       JNodeImpl.ResourceMap mainMap, JNodeImpl.ResourceMap subMap,
                                                       List subLinks) {
        // Builds an AND of binary comparisons, one per sub link. Each comparison has the sub atom
        // at index 0 and the main atom at index 1; getLinkColumnNames(LinkDef) and
        // buildLinkSubLinks read the operands by those positions.
        Expression conditionExpression = null;
        if (subLinks == null || subLinks.isEmpty()) {
            return conditionExpression;
        }
        conditionExpression = new Expression("AND");
        Iterator iit = subLinks.iterator();
        while (iit.hasNext()) {
            JetRptSubLink subLink = (JetRptSubLink) iit.next();
            String opName = OperatorMapper.getNameByOp(subLink.getOperator());
            // The sub atom is always looked up under the linked data source and query.
            Atom subAtom = subMap.get(subDataSourceName, subQName, subLink.blSubColumn.get());// blSubCol
            Atom mainAtom = null;
            String conditionRef = subLink.mainColumn.get();
            // value column
            String subColInst = subLink.blMainColumn.get();
            // When the main column equals the business main column, ignoring case, the lookup
            // passes no query name; otherwise the main query narrows it. For example, mainColumn
            // "Region" with blMainColumn "region" uses a null query.
            if (conditionRef != null && conditionRef.equalsIgnoreCase(subColInst)) {
                mainAtom = mainMap.get(mainDataSourceName, null, subColInst);
            } else {
                mainAtom = mainMap.get(mainDataSourceName, mainQName, subColInst);
            }
            // The display-side main column is kept on the atom as its condition reference, so
            // buildLinkSubLinks can restore mainColumn from it later.
            mainAtom.setCondRef(subLink.mainColumn.get());// blMainCol

            // [subAtom] [opName] [mainAtom]
            Expression ce = new Expression(opName)
                    .addExpression(new Expression(subAtom))
                    .addExpression(new Expression(mainAtom));
            // Comparisons are added in sub-link order, which is the order the reverse conversion
            // rebuilds them in.
            conditionExpression.addExpression(ce);
        }
        return conditionExpression;
    }

    // Set parameter expression by param link
    private static Expression buildParameterExpression(String mainDataSourceName, String mainQName,
                                                       JNodeImpl.ResourceMap mainMap, JNodeImpl.ResourceMap subMap,
                                                       List parameterLinks, JetRptReportSet rptset, JetRptObject c) {
        // Builds an AND of comparisons whose left operand is a universe parameter and whose right
        // operand is a main-side column. Null or empty parameter links give null.
        Expression parameterExpression = null;

        if (parameterLinks == null || parameterLinks.isEmpty()) {
            return parameterExpression;
        }

        JetUUniverse universe = rptset.getUniverse();

        // build param Expression
        parameterExpression = new Expression("AND");
        Iterator it = parameterLinks.iterator();
        while (it.hasNext()) {
            JetRptParamLink pl = (JetRptParamLink) it.next();
            // operator expression
            String opName = OperatorMapper.getNameByOp(pl.getOperator());
            // sub atom - left
            String paramName = null;
            // The business name wins, and the plain sub column is the fallback only when the
            // business name is blank.
            paramName = pl.blSubColumn.get();
            if (paramName == null || paramName.trim().length() == 0) {
                paramName = pl.subColumn.get();
            }
            Atom subAtom = null;
            // The parameter's parent database name is the data source used in the sub-map lookup,
            // with no query name.
            JetUParameter uParam = (JetUParameter) universe.getAnyResourceByName(paramName);
            String uSourceName = ((JetUDatabase) uParam.getParent()).name.get();
            subAtom = subMap.get(uSourceName, null, paramName);
            // main atom - right
            Atom mainAtom = null;
            String conditionRef = pl.mainColumn.get();
            // value blColumn
            String mainColInst = pl.blMainColumn.get();
            // A reference starting with "[" is a crosstab anchor display value, resolved to an
            // entity name via the anchor list; c must then be a JetRptField. An equal reference
            // drops the query name, and any other reference or a null one keeps it. No condition
            // reference is stored on the main atom here.
            if (conditionRef != null) {
                // for parameter in crosstab end node
                if (conditionRef.startsWith("[")) {
                    String anchorInstName = findInstNameByValue((JetRptField) c, conditionRef);
                    mainAtom = mainMap.get(mainDataSourceName, mainQName, anchorInstName);
                } else if (conditionRef.equalsIgnoreCase(mainColInst)) {
                    mainAtom = mainMap.get(mainDataSourceName, null, mainColInst);
                } else {
                    mainAtom = mainMap.get(mainDataSourceName, mainQName, mainColInst);
                }
            } else {
                mainAtom = mainMap.get(mainDataSourceName, mainQName, mainColInst);
            }
            // [subAtom] [opName] [mainAtom]
            Expression ce = new Expression(opName)
                    .addExpression(new Expression(subAtom))
                    .addExpression(new Expression(mainAtom));
            parameterExpression.addExpression(ce);
        }
        return parameterExpression;
    }

    /**
     * Pairs from parameter links carry the parameter name in extra, and pairs from sub links leave extra
     * unset. Charts supply neither list, so they always yield an empty list.
     */
    public static List getLinkColumnNames(JetRptObject component) { // returns List of Pair{mainColInst, mainCol}
        // Reads the raw link properties rather than a LinkDef. Sub-link pairs come first, then
        // parameter-link pairs, each holding the business main column and the main column.
        List columnNames = new ArrayList();

        // Get the JetLink property of the component instance
        List subLinkContainers = null;
        List parameterLinks = null;
        JetLink link = null;
        if (component instanceof JetRptField) {
            JetRptField field = (JetRptField) component;
            link = field.getLinkProperty();
            subLinkContainers = field.getSubLinkContainers();
            parameterLinks = field.getParameterLinks();
        } else if (component instanceof JetRptPicture) {
            JetRptPicture picture = (JetRptPicture) component;
            link = picture.getLinkProperty();
            subLinkContainers = picture.getSubLinkContainers();
            parameterLinks = picture.getParameterLinks();
        } else if (component instanceof JetRptChartPlatform) {
            JetRptChartPlatform chart = (JetRptChartPlatform) component;
            link = (JetLink) chart.getLinkProperty();
        }

        // if the JetLink property is empty we will return empty list.
        if (link == null || link.isEmpty()) {
            // The empty check comes before either list is read, so sub links or parameter links on
            // a component with an empty link are ignored.
            return columnNames;
        }

        // for sublink
        if (subLinkContainers != null) {
            Iterator itR = subLinkContainers.iterator();
            while (itR.hasNext()) {
                JetRptSubLinkContainer slc = (JetRptSubLinkContainer) itR.next();
                List subLinks = slc.getSubLinks();
                if (subLinks != null) {
                    Iterator iit = subLinks.iterator();
                    while (iit.hasNext()) {
                        JetRptSubLink subLink = (JetRptSubLink) iit.next();
                        String colInstName = subLink.blMainColumn.get();
                        String colName = subLink.mainColumn.get();
                        columnNames.add(new Pair(colInstName, colName));
                    }
                }
            }
        }

        // for param link
        if (parameterLinks != null) {
            Iterator itR = parameterLinks.iterator();
            while (itR.hasNext()) {
                JetRptParamLink pl = (JetRptParamLink) itR.next();
                String colInstName = pl.blMainColumn.get();
                String colName = pl.mainColumn.get();
                // for parameter in crosstab end node
                if (colInstName == null || colInstName.trim().length() == 0) {
                    // A blank entity name is filled only for a "[" anchor reference; other blank
                    // names are kept as they are in the pair.
                    if (colName != null && colName.startsWith("[")) {
                        colInstName = findInstNameByValue((JetRptField) component, colName);
                    }
                }
                Pair pair = new Pair(colInstName, colName);
                String paramName = pl.blSubColumn.get();
                if (paramName == null || paramName.trim().length() == 0) {
                    paramName = pl.subColumn.get();
                }
                // The parameter name follows the same business-first fallback as
                // buildParameterExpression.
                pair.extra = paramName;
                columnNames.add(pair);
            }
        }

        return columnNames;
    }

    /**
     * Mirrors the component overload using a built LinkDef. Each pair comes from the right
     * operand's entity and mapping names; parameter pairs also carry the left operand's entity
     * name as extra.
     */
    public static List getLinkColumnNames(LinkDef link) { // returns List of Pair{mainColInst, mainCol}
        List columnNames = new ArrayList();

        // for sub link
        Collection linkedContditions = link.getLinkedContditions();
        if (linkedContditions != null) {
            Iterator itR = linkedContditions.iterator();
            while (itR.hasNext()) {
                LinkConditionDef slc = (LinkConditionDef) itR.next();
                Expression ce = slc.getConditionExpression();
                List main_sub_ruleExpressions = ce.getExpressions();
                int ree_size = (main_sub_ruleExpressions == null) ? 0 : main_sub_ruleExpressions.size();
                for (int i = 0; i < ree_size; i++) {
                    Expression cee = (Expression) main_sub_ruleExpressions.get(i);
                    // Index 1 is the main-side atom, matching the operand order built by
                    // buildConditionExpression.
                    Expression secondROperand = (Expression) cee.getExpressions().get(1);
                    Atom a = secondROperand.getAtom();
                    String colInstName = a.getInstName();
                    String colName = a.getMappingName();
                    columnNames.add(new Pair(colInstName, colName));
                }
            }
        }

        // for param link
        Expression parameterExpression = link.getParameterExpression();
        if (parameterExpression != null) {
            List main_sub_ruleExpressions = parameterExpression.getExpressions();
            int ree_size = (main_sub_ruleExpressions == null) ? 0 : main_sub_ruleExpressions.size();
            for (int i = 0; i < ree_size; i++) {
                Expression cee = (Expression) main_sub_ruleExpressions.get(i);
                List cee_expressions = cee.getExpressions();
                Expression secondROperand = (Expression) cee_expressions.get(1);
                Atom a = secondROperand.getAtom();
                String colInstName = a.getInstName();
                String colName = a.getMappingName();
                String pName = null;
                // Index 0 is the parameter atom, so its entity name becomes the pair's extra.
                Expression paraExpression = (Expression) cee_expressions.get(0);
                a = paraExpression.getAtom();
                pName = a.getInstName();
                Pair p = new Pair(colInstName, colName);
                p.extra = pName;
                columnNames.add(p);
            }
        }

        return columnNames;
    }

    /**
     * Turns each link condition back into a JetRptSubLinkContainer with the same target names and
     * sub links. Null conditions give an empty list, unlike buildLinkConditions, which returns
     * null for no conditions.
     */
    public static List buildLinkSubLinkContainers(LinkDef link) {
        List containersList = new ArrayList();
        Collection linkedConditions = link.getLinkedContditions();
        if (linkedConditions == null) {
            return containersList;
        }
        Iterator itor = linkedConditions.iterator();
        while (itor.hasNext()) {
            JetRptSubLinkContainer container = new JetRptSubLinkContainer();
            LinkConditionDef lc = (LinkConditionDef) itor.next();
            // add the sub link components
            for (String itName : (Collection<String>) lc.getLinkedComponentNames()) {
                container.addTargetComponetInstName(itName);
            }
            // add the sub link list
            Expression tce = lc.getConditionExpression();
            // buildLinkSubLinks returns an empty list for a null expression, so a condition
            // without an expression yields a container with targets only.
            List subLinks = buildLinkSubLinks(tce);
            for (JetRptSubLink subLink : (List<JetRptSubLink>) subLinks) {
                container.add(subLink);
            }
            containersList.add(container);
        }
        return containersList;
    }

    /**
     * Reverses buildConditionExpression: each binary comparison becomes one editable sub link,
     * with the operator name mapped back to its operator code.
     */
    public static List buildLinkSubLinks(Expression e) {
        List subLinksList = new ArrayList();
        if (e == null) {
            return subLinksList;
        }
        List conditionsList = e.getExpressions();
        int ree_size = (conditionsList == null) ? 0 : conditionsList.size();
        JetRptSubLink subLinkTmp = null;
        for (int i = 0; i < ree_size; i++) {
            subLinkTmp = new JetRptSubLink();
            subLinkTmp.setEditable();
            Expression cee = (Expression) conditionsList.get(i);
            List cee_expressions = cee.getExpressions();
            String opName = cee.getOP();
            // The operator code comes from OperatorMapper's reverse lookup, so names written by
            // getNameByOp round-trip.
            String operator = OperatorMapper.getOpByName(opName);

            Expression firstROperand = (Expression) cee_expressions.get(0);
            Atom firstAtom = firstROperand.getAtom();
            Expression secondROperand = (Expression) cee_expressions.get(1);
            Atom secondAtom = secondROperand.getAtom();

            subLinkTmp.operator.set(operator);

            subLinkTmp.blSubColumn.set(firstAtom.getInstName());
            subLinkTmp.subColumn.set(firstAtom.getMappingName());

            subLinkTmp.blMainColumn.set(secondAtom.getInstName());
            // A non-blank condition reference wins over the mapping name. For example, an atom
            // with condRef "Cust" and mapping "CUST_ID" gives mainColumn "Cust".
            String conditionRef = secondAtom.getCondRef();
            if (conditionRef == null || conditionRef.trim().length() == 0) {
                subLinkTmp.mainColumn.set(secondAtom.getMappingName());
            } else {
                subLinkTmp.mainColumn.set(secondAtom.getCondRef());
            }

            subLinksList.add(subLinkTmp);
        }
        return subLinksList;
    }

    /**
     * Reverses buildParameterExpression into editable parameter links, with the parameter atom on
     * the sub side.
     */
    public static List buildLinkParameters(Expression e) {
        List linkParameters = new ArrayList();
        if (e == null) {
            return linkParameters;
        }
        List conditionsList = e.getExpressions();
        int ree_size = (conditionsList == null) ? 0 : conditionsList.size();
        JetRptParamLink paramLinkTmp = null;
        for (int i = 0; i < ree_size; i++) {
            paramLinkTmp = new JetRptParamLink();
            paramLinkTmp.setEditable();
            Expression cee = (Expression) conditionsList.get(i);
            List cee_expressions = cee.getExpressions();
            String opName = cee.getOP();
            String operator = OperatorMapper.getOpByName(opName);

            Expression firstROperand = (Expression) cee_expressions.get(0);
            Atom firstAtom = firstROperand.getAtom();
            Expression secondROperand = (Expression) cee_expressions.get(1);
            Atom secondAtom = secondROperand.getAtom();

            paramLinkTmp.operator.set(operator);

            paramLinkTmp.blSubColumn.set(firstAtom.getInstName());
            paramLinkTmp.subColumn.set(firstAtom.getMappingName());

            // Both branches set the same business main column; only the display main column
            // switches between condition reference and mapping name.
            String conditionRef = secondAtom.getCondRef();
            if (conditionRef != null && conditionRef.trim().length() > 0) {
                paramLinkTmp.blMainColumn.set(secondAtom.getInstName());
                paramLinkTmp.mainColumn.set(secondAtom.getCondRef());
            } else {
                paramLinkTmp.blMainColumn.set(secondAtom.getInstName());
                paramLinkTmp.mainColumn.set(secondAtom.getMappingName());
            }
            linkParameters.add(paramLinkTmp);
        }
        return linkParameters;
    }

    /**
     * Builds the drill-down definition for a chart or DB field from the target's preferences,
     * parameters and conditions, plus the aggregate column, base field, function and detail field
     * atoms.
     */
    public static DetailDef getDetailDef(ReportInfoImpl reportInfo, JetRptObject c, TargetDef target)
            throws WRException {
        JNodeImpl.ResourceMap resMap = reportInfo.getResourceMap();
        DetailDef detailDef = new DetailDef(c.getInstName());
        String chartType = null;
        String chartValueName = null;
        boolean hasDualAxis = false;
        KVMapDef prefs = target.getPrefs();
        if (prefs != null) {
            chartType = (String) prefs.get("chartType");
            chartValueName = (String) prefs.get("showValue");
            String hasDualAxisStr = (String) prefs.get("relyAxisY2");
            // A missing relyAxisY2 preference means no second Y axis, and any text other than
            // "true", ignoring case, also gives false.
            hasDualAxis = (hasDualAxisStr == null) ? false : Boolean.parseBoolean(hasDualAxisStr);
        }
        detailDef.setPrefs(prefs);
        detailDef.setParameters(target.getParameters());
        detailDef.setConditions(target.getConditions());

        Collection detailFieldNames = null;
        // A chart is its own data container; any other component uses its nearest DCs ancestor, so
        // its data set decides every atom lookup below.
        JetRptDataContainer dataContainer = c instanceof JetRptChartPlatform ? (JetRptDataContainer) c : (JetRptDataContainer) getMatchedParentComponent(c, DCs);
        JetRptDataSet dataSet = dataContainer.getDataSet();
        String dsName = dataSet.getDataSourceName();
        String qName = dataSet.getQueryName();
        // first get the columns from UI.
        if (c instanceof JetRptChartPlatform) {
            // get the columns from chart define
            if (chartType != null) {
                // Detail fields for a chart come only when a chart type is given and the shown
                // value resolves to an aggregation atom; otherwise the def carries no fields or
                // aggregate info.
                Atom aggChartField = resMap.get(dsName, qName, chartValueName);
                int atomType = aggChartField.getResourceType();
                if (atomType == ResourceTypes.AGGREGATION.intType()) {
                    detailFieldNames = ((JetRptChartPlatform) c).getChartDefinition()
                            .getShowValueGotoDetailFields(chartType, chartValueName, hasDualAxis);
                    String blColName = aggChartField.getInstName();
                    detailDef.setBlColumnName(blColName);
                    String baseOn = aggChartField.getAggBasedResouce();
                    detailDef.setBaseOn(baseOn);
                    String func = aggChartField.getAggFunction();
                    detailDef.setFunc(func);
                }
            }
        } else {
            JetRptDBField dbField = (JetRptDBField) c;
            // Any component that is not a chart is cast to JetRptDBField. Its DetailFields
            // property holds a JSON string array of field names, and malformed JSON is reported as
            // a WRException.
            String goDetail = (String) dbField.getPropertyByName("DetailFields").getNormalObject();
            if (goDetail != null && goDetail.trim().length() > 0) {
                try {
                    StringArray f = StringArray.parse(goDetail);
                    detailFieldNames = f.getStringList();
                } catch (JSONException ex) {
                    throw new WRException(196610, ex);
                }
            }

            // A crosstab aggregate field takes column, base field and function from its aggregate
            // info without a resource-map lookup.
            if (dbField instanceof JetRptCTAggField) {
                JetRptCTAggField aggField = (JetRptCTAggField) dbField;
                JetRptCTAggInfo aggInfo = aggField.getAggInfo();
                String blColName = aggInfo.blColumnName.get();
                String baseOn = aggInfo.getBasedField();
                String func = aggInfo.aggFunc.get();
                detailDef.setBlColumnName(blColName);
                detailDef.setBaseOn(baseOn);
                detailDef.setFunc(func);
            } else {
                String columnName = dbField.blColumnName.get();
                Atom colMeta = resMap.get(dsName, qName, columnName);
                int atomType = colMeta.getResourceType();
                // A plain DB field gets base and function only when its column atom is an
                // aggregation, but its business column name is always set.
                if (atomType == ResourceTypes.AGGREGATION.intType()) {
                    String basedOnName = colMeta.getAggBasedResouce();
                    String func = colMeta.getAggFunction();
                    detailDef.setBaseOn(basedOnName);
                    detailDef.setFunc(func);
                }
                detailDef.setBlColumnName(columnName);
            }
        }
        // Each detail name is resolved in the same data source and query as the target and wrapped
        // in a FieldDef, in the order listed.
        if (detailFieldNames != null && !detailFieldNames.isEmpty() && detailDef != null) {
            Iterator itr = detailFieldNames.iterator();
            while (itr.hasNext()) {
                String f = (String) itr.next();
                Atom a = resMap.get(dsName, qName, f);
                FieldDef detailField = new FieldDef();
                detailField.setField(a);
                detailDef.addFieldDef(detailField);
            }
        }
        return detailDef;
    }

    /**
     * Collects the entity name of each field's atom in iteration order; a null or empty collection
     * gives an empty array.
     */
    public static StringArray getFieldNames(Collection detailFieldDefs) {
        StringArray fieldNames = new StringArray();
        if (detailFieldDefs == null || detailFieldDefs.size() == 0) {
            return fieldNames;
        }

        Iterator itr = detailFieldDefs.iterator();
        while (itr.hasNext()) {
            FieldDef field = (FieldDef) itr.next();
            fieldNames.addString(field.getField().getInstName());
        }

        return fieldNames;
    }

    /**
     * The target must be a chart or a DB field. The caption pair holds the entity name in left and
     * the display name in right.
     */
    public static JetRptReportSet createDetailReportSet(JetUUniverse universe, JetRptReportSet rptset, DetailDef detailDef
            , JNodeImpl.ResourceMap resourceMap) throws WRException {

        String targetName = detailDef.getFieldInstName();
        String blColName = null;
        JetRptObject targetField = (JetRptObject) rptset.nameToObject(targetName);
        // get Container
        JetRptDataContainer dataContainer = (JetRptDataContainer) getMatchedParentComponent(targetField, DCs);
        // The business column comes from the showValue preference for charts, from the aggregate
        // info for crosstab aggregates, and from the field itself for other DB fields; any other
        // component is rejected.
        if (targetField instanceof JetRptChartPlatform) {
            blColName = (String) detailDef.getPrefs().get("showValue");
        } else if (targetField instanceof JetRptDBField) {
            JetRptDBField dbField = (JetRptDBField) targetField;
            if (dbField instanceof JetRptCTAggField) {
                JetRptCTAggField aggField = (JetRptCTAggField) dbField;
                blColName = aggField.getAggInfo().blColumnName.get();
            } else {
                blColName = dbField.blColumnName.get();
            }
        } else {
            throw new WRException(524301, "Unsupported component " + targetName);
        }

        // For a chart this yields the same container as dataContainer, because the DCs search
        // tests the chart itself first.
        JetRptDataContainer dataContainer2 = targetField instanceof JetRptChartPlatform ? (JetRptDataContainer) targetField : (JetRptDataContainer) getMatchedParentComponent(targetField, DCs);
        JetRptDataSet dataSet = dataContainer2.getDataSet();
        Atom atom = resourceMap.get(dataSet.getDataSourceName(), dataSet.getQueryName(), blColName);
        // entityName
        Pair titleField = new Pair();
        titleField.left = atom.getInstName();
        // displayName
        titleField.right = atom.getDispName();
        // A blank display name falls back to the entity name, so the title never ends in an empty
        // caption.
        if (titleField.right == null || titleField.right.trim().length() == 0) {
            titleField.right = titleField.left;
        }

        Collection detailFieldDefs = detailDef.getFieldDefs();
        Map conditions = detailDef.getConditions();
        // The container's CSS file is later applied to the detail table so it matches the source
        // component's style.
        String cssFileName = ObjectLogicFactory.getViewLogic().getCSSFileName(dataContainer);
        JetRptReportSet detailRptSet = createDetailTableReportSet(universe, rptset, dataContainer, titleField, detailFieldDefs, conditions, cssFileName);
        return detailRptSet;
    }

    /**
     * Loads the detail template report set, swaps in a copy of the container's data set, matches
     * the page to the main report, sets the title label and style, and inserts a table of the
     * chosen fields into the template's tabular cell.
     */
    private static JetRptReportSet createDetailTableReportSet(JetUUniverse universe, JetRptReportSet mainRptSet,
                                                              JetRptDataContainer dataContainer, Pair titleField, Collection detailFieldDefs, Map conditions,
                                                              String cssFileName) throws WRException {
        String webreportHome = ServiceContext.getInstance().getTemporaryPath();
        String tableFileName = webreportHome + DETAILTABLE;
        // The template is read as a real path from the temporary directory under a fixed user
        // name; the file must already exist there.
        JetRptReportSet tableRptSet = ResourceKit.getJetRptReportSet(new ResourceDef(tableFileName, -1, true), new UserInfoImpl("admin"), universe).rptset;

        JetRptReport newReport = tableRptSet.getCurReport();
        newReport.getRptBody();

        // change report source, dataset and universe
        JetRptDataSet _dataSet = (JetRptDataSet) ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer);
        // The copy is stripped of additional mapping names so that only the detail fields added by
        // createDetailTable become additional names.
        JetRptDataSet dataSet = cloneDataSetWithoutAdditions(_dataSet);
        tableRptSet.addDataSet(dataSet);
        // set the page attributes of tableRptSet by the rptset
        JetRptReport srcReport = mainRptSet.getCurReport();
        // Template settings come from the main report's templateName JSON; the same map later
        // supplies the style key.
        KVMapDef kv = getReportTemplateName(srcReport);
        PageDef pageDef = buildPageDef(srcReport, kv);
        // The template's first body panel is resized to the main report's first body panel, and
        // its tabulars are scaled to fit.
        changePageSize(newReport, pageDef);

        // set label
        String labelText = buildDetailTitle(titleField.right, conditions);
        // The template must contain an object named "Label", and its Text property becomes the
        // title built from the caption and conditions.
        JetRptTextField label = (JetRptTextField) newReport.nameToObject("Label");
        Vector targets = new Vector();
        targets.add(label);
        Hashtable addValues = new Hashtable();
        addValues.put("Text", labelText);
        Hashtable removeValues = new Hashtable();

        try {
            new EditObjectsPropertiesActionBuilder(newReport, targets, addValues, removeValues).build().doAction();
        } catch (Exception ex) {
            throw new WRException(327682, ex);
        }

        // apply css style
        applyReportStyle(newReport, (String) kv.get("style"));

        // add table
        List mftmn = collectDetailFields(universe, dataSet, titleField.left, detailFieldDefs);
        // With no detail fields the report set is returned with only the title and page settings.
        if (mftmn.size() > 0) {
            JetRptNewTable table = createDetailTable(dataSet, mftmn);

            // The template must contain the tabular cell named "Tabular2@TCell1"; the table goes
            // in at position 0.
            JetRptTabularCell tabularCell = (JetRptTabularCell) newReport.nameToObject("Tabular2@TCell1");
            Vector tables = new Vector();
            tables.add(table);
            try {
                // JCSSException is caught first so CSS failures get their own error code rather
                // than the general one.
                new InsertOtherObjectActionBuilder(newReport, tabularCell, tables, 0, 0, 0, false, false, false).build().doAction();
                new ApplyCSSStyleActionBuilder(newReport, tables, cssFileName, false).build().doAction();
            } catch (JCSSException ex) {
                throw new WRException(327685, ex);
            } catch (Exception ex) {
                throw new WRException(327682, ex);
            }
        }

        // The detail set takes the main set's full file name in place of the template's.
        tableRptSet.setFullFileName(mainRptSet.getFullFileName());
        return tableRptSet;
    }

    /**
     * Returns pairs of (left entity name, right display name, extra SQL type as a decimal string). Explicit
     * field defs take priority. Otherwise the target's siblings in its category are used,
     * including the target itself.
     */
    private static List collectDetailFields(JetUUniverse universe, JetRptDataSet dataSet, String targetInstName, Collection detailFieldDefs) throws WRException {
        // Explicit field defs are returned at once, in order, with their SQL type kept as a
        // decimal string in extra.
        List entityNames = new ArrayList();
        Pair entityField = null;
        // If fieldDef is exist, we select them
        if (detailFieldDefs != null && detailFieldDefs.size() > 0) {
            Iterator itor = detailFieldDefs.iterator();
            while (itor.hasNext()) {
                FieldDef perField = (FieldDef) itor.next();
                Atom a = perField.getField();
                entityField = new Pair(a.getInstName(), a.getDispName());
                entityField.extra = Integer.toString(a.getSqlType());
                entityNames.add(entityField);
            }
            return entityNames;
        }

        // otherwise take the siblings of the target field in its category
        String dsName = dataSet.getDataSourceName();
        // The target's parent in the business view supplies the sibling fields; the target name
        // must exist in that view.
        BLContainer nodeParent = ObjectLogicFactory.getDataSetLogic()
                .getBusinessView(universe, dsName, dataSet.getQueryName()).get(targetInstName).getBLParent();
        // Only a category parent has sibling fields to offer, so a target at any other level is an
        // error.
        if (!(nodeParent instanceof CategoryInfo)) {
            throw new WRException(524301, "No detail fields");
        }
        JetUDatabase originalDatabase = universe.getDatabase(dsName);

        // Each sibling is kept in category order, the target included, unless it is skipped below.
        for (BLNode eachNode : ((CategoryInfo) nodeParent).getBLChildren()) {
            String refMappingName = null;
            // Nodes that are not on-the-fly formulas are cast to DataElement, so every category
            // child must be one of the two.
            if (eachNode instanceof JetRptFlyFormula) {
                refMappingName = ((JetRptFlyFormula) eachNode).getRefMappingName();
            } else {
                refMappingName = ((DataElement) eachNode).getRefMappingName();
            }
            JetUResourceEntity entity = originalDatabase.getResourceByName(refMappingName);
            // Group-by and global formulas are skipped, so they never become table columns.
            if (entity != null && entity instanceof JetUFormula) {
                boolean groupBy = ((JetUFormula) entity).isGroupBy();
                boolean global = ((JetUFormula) entity).getRptFormula().isGlobal();
                // skip group by or global formulas
                if (groupBy || global) {
                    continue;
                }
            }
            int nodeType = eachNode.getElementType();
            // Only element types 4 and 7 produce a column; other node types are passed over
            // without error.
            if (nodeType == 4 || nodeType == 7) {
                entityField = new Pair();
                entityField.left = eachNode.getBLQualifyName();
                String dispName = eachNode.getDisplayName();
                entityField.right = (dispName == null || dispName.length() == 0) ? entityField.left : dispName;
                Atom atom = new Atom();
                // A scratch atom is filled only to read the SQL type that the table later uses for
                // alignment and default format.
                DataKit.buildColMeta(atom, originalDatabase, eachNode);
                entityField.extra = Integer.toString(atom.getSqlType());
                entityNames.add(entityField);
            }
        }

        return entityNames;
    }

    /**
     * Loads each named report set under the engine's user, merges them into one report set with
     * subreports, and wraps a parameter form environment built on it in a ParameterFormEngineImpl
     * for the engine's locale.
     */
    public static ParameterFormEngineImpl createParameterEngine(String[] rptNames, AbstractEngine engine) throws WRException {
        UserInfoImpl userInfo = new UserInfoImpl(engine.getUserName());
        JetUUniverse universe = engine.getWebReport().getCatalog();
        CatalogKey catalogId = engine.getWebReport().getCatalogID();
        String curPathPc = catalogId.getPath();
        List rptsetList = new ArrayList();
        int i = 0;
        for (int len = rptNames.length; i < len; i++) {
            String curRptPathPc = rptNames[i];
            // A name with no "/" is resolved against the catalog's directory; a name with "/" is
            // used as given.
            if (rptNames[i].indexOf("/") == -1) {
                curRptPathPc = FileUtil.getFilePath(curPathPc) + curRptPathPc;
            }
            rptsetList.add(ResourceKit.getJetRptReportSet(new ResourceDef(curRptPathPc, -1, false), userInfo, universe).rptset);
        }
        // The merged set, not the individual ones, is what the form environment later sees.
        JetRptReportSet rptset = ReportTools.createReportsetWithSubs(universe, rptsetList);
        // get available report names
        List availableRptNames = new ArrayList();
        for (String rptArrayName1 : rptset.getAllReportsName()) {
            JetRptReport report = rptset.getReport(rptArrayName1);
            int status = report.getStatus();
            if (status == 0) {
                availableRptNames.add(rptArrayName1);
            }
        }

        // get FormEnv
        ParameterFormEnvImpl formEnv = null;
        JDataService dataService = engine.getServiceContext().getDataService();
        try {
            // Any failure while building the form environment is wrapped in a WRException.
            formEnv = ParameterFormEnvFactory.createParameterFormEnv(universe, rptset, engine, dataService, catalogId);
        } catch (Exception ex) {
            throw new WRException(393217, ex);
        }
        return new ParameterFormEngineImpl(formEnv, engine.getLocale());
    }

    // Copies the data set without its additional mapping names
    private static JetRptDataSet cloneDataSetWithoutAdditions(JetRptDataSet _dataSet) throws WRException {
        // Creates a new instance of the same runtime class by reflection, so that class needs an
        // accessible no-argument constructor.
        JetRptDataSet dataSet = null;
        try {
            dataSet = (JetRptDataSet) _dataSet.getClass().newInstance();
        } catch (Exception ex) {
            throw new WRException(1, ex);
        }
        // Properties are copied from the source into the new instance, and only the copy then
        // loses its additional names.
        JetRptDataSet.copyProperties(dataSet, _dataSet);

        Vector additionalNames = dataSet.getAdditionalNames();
        for (Object addition : additionalNames) {
            dataSet.deleteAdditionalMappingName((String) addition);
        }

        return dataSet;
    }

    /**
     * Builds the label as " Detail Table - " plus the caption, then " group by " and each field
     * with its condition value in parentheses. For example, caption Sales with {Region: East,
     * Year: 2020} gives " Detail Table - Sales group by Region (East), Year (2020)".
     */
    private static String buildDetailTitle(String titleField, Map conditions) {
        StringBuilder dName = new StringBuilder();
        dName.append(" Detail Table - ");
        dName.append(titleField);

        String[] fields = null;
        // A jrd_order entry, a JSON array of keys, fixes the field order, so the jrd_order key
        // itself is never listed; without it the map's own key order is used.
        if (conditions.containsKey("jrd_order")) {
            StringArray f = StringArray.parse((JSONArray) conditions.get("jrd_order"));
            fields = f.getStringArray();
        } else {
            fields = (String[]) conditions.keySet().toArray(new String[conditions.size()]);
        }
        if (fields == null || fields.length == 0) {
            return dName.toString();
        } else {
            // A single blank field counts as no conditions, so no " group by " is added.
            if (fields.length == 1 && fields[0].trim().length() == 0) {
                return dName.toString();
            }
            dName.append(" group by ");
            for (String field : fields) {
                String operator = (String) conditions.get(field);
                dName.append(field).append(" (").append(operator).append("), ");
            }
            // Drops the trailing ", " left after the last field.
            return dName.substring(0, dName.length() - 2);
        }
    }

    /**
     * Builds one new table with a display field for each (entity, display name, SQL type) pair. It
     * sets right alignment for numeric types and a format from the universe entity, falling back
     * to the SQL type's default pattern.
     */
    private static JetRptNewTable createDetailTable(JetRptDataSet dataSet,
                                                    List mftmn) {
        HeaderInfo hInfo = new HeaderInfo(new Vector());
        FooterInfo fInfo = new FooterInfo(new Vector());
        Vector dNameEntities = new Vector();
        Iterator itor = mftmn.iterator();
        while (itor.hasNext()) {
            Pair titleField = (Pair) itor.next();
            String entityName = titleField.left;
            String displayName = titleField.right;

            // Each field is registered as an additional mapping name on the data set before the
            // table is created, so the table can bind to it.
            dataSet.addAdditionalMappingName(entityName);

            DisplayFieldInfo entityNode = new DisplayFieldInfo(entityName, "", displayName, hInfo);

            // add format & text alignment property
            String mName = dataSet.getRefMappingName(entityName);
            String dsName = dataSet.getDataSourceName();
            JetUUniverse universe = dataSet.getCurrentUniverse();
            JetUDatabase tmpDb = universe.getDatabase(dsName);
            JetUResourceEntity tmpEntity = tmpDb.getResourceByName(mName);
            String sqlType = titleField.extra;
            int type = -1;
            try {
                // An extra that is not an integer leaves the type at -1, which then gets no right
                // alignment and the default pattern for -1.
                type = Integer.parseInt(sqlType);
            } catch (Exception t) {
            }
            if (StringUtil.isNumber(type)) {
                entityNode.setProperty("HorizontalAlignment", "Right");
            }
            PropInfo formatProp = tmpEntity.getPropertyValue("Format");
            String formatPattern = "";
            if (formatProp != null && formatProp.getValue() != null) {
                formatPattern = formatProp.getValue().toString();
            }
            // if the property is default, reset from the sql type
            if (formatPattern.trim().length() == 0) {
                // Only a blank Format property, or a missing one, is replaced by the type's
                // default pattern.
                formatPattern = StringUtil.getDefaultFormatPattern(type);
            }
            entityNode.setProperty("Format", formatPattern);
            dNameEntities.add(entityNode);
        }

        Vector displayInfos = new Vector();
        TableInfo tableInfo = new TableInfo(dataSet, null, displayInfos);
        tableInfo.addHeaderInfo(hInfo);
        tableInfo.addFooterInfo(fInfo);
        tableInfo.setInheritDataSet(false);
        displayInfos.add(new DetailInfo(dNameEntities, false, false, false));
        JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(tableInfo);
        // The table's position property is set to "static" after creation.
        table.nameToProperty("position").set("static");

        return table;
    }

    /**
     * Applies the named CSS style to the report as a whole; CSS failures are wrapped in
     * WRException.
     */
    private static void applyReportStyle(JetRptReport report, String style) throws WRException {
        try {
            Vector targets = new Vector();
            targets.add(report);
            new ApplyCSSStyleActionBuilder(report, targets, style, false).build().doAction();
        } catch (JCSSException ex) {
            throw new WRException(327685, ex);
        }

    }

    /**
     * Visits each object the tree iterator yields and records, for each one whose Invisible
     * property is false, a property set that would make it invisible. The branches under charts,
     * tables and crosstabs are skipped, but those containers themselves are still recorded.
     */
    public static List getAllHiddenComponentProperties(JetRptReport report) {
        List hiddenCompProps = new ArrayList();
        TreeIterater it = new TreeIterater(report, true, false);
        Object o = report;
        while (o != null) {
            o = it.next();
            if (o == null) {
                break;
            }
            // show properties
            JetRptObject jo = (JetRptObject) o;
            Boolean invisible = (Boolean) jo.nameToProperty("Invisible").getValue();
            // Invisible is unboxed here, so a component must have a non-null Invisible value.
            if (!invisible) {
                // get component name, and property name & value
                MultiCompPropsParamInfo mcpp = new MultiCompPropsParamInfo();
                mcpp.setCompName(jo.getInstName());
                String value = "true";
                mcpp.putProperty("Invisible", value);
                hiddenCompProps.add(mcpp);
            }
            // skipBranch is called after the container is recorded, so only its descendants are
            // left out.
            if (o instanceof JetRptChartPlatform
                    || o instanceof JetRptNewTable
                    || o instanceof JetRptCTCrossTab) {
                it.skipBranch();
            }
        }
        return hiddenCompProps;
    }

    /**
     * Copies the bundled template into targetDir under its own name, replacing any file already
     * there.
     */
    public static void copyDetailTableTemplate(File targetDir) throws FileNotFoundException,
            IOException {
        URL url = Tools.getResource(DETAILTABLE);
        File targetFile = new File(targetDir, DETAILTABLE);
        FileOutputStream out = new FileOutputStream(targetFile);
        FileUtil.copyFile(url.openStream(), out);
    }

    /**
     * Builds a new one-report set that carries the current report's page panels, template name and
     * embedded images.
     */
    public static JetRptReportSet getDocumentTag(JetRptReportSet fullRptset, JetUUniverse universe) throws WRException {
        List headPanles = getPagePanels(fullRptset.getCurReport());
        JetRptPagePanel[] bodyPanls = (JetRptPagePanel[]) headPanles.get(1);
        // A report with no body panel cannot be copied into a document tag, so an error is thrown
        // before anything is created.
        if (bodyPanls.length == 0) {
            throw new WRException(16711681);
        }
        JetRptReportSet documentTag = ObjectLogicFactory.getReportSetLogic().createReportSet(universe);
        JetRptReport reportFrom = ObjectLogicFactory.getReportSetLogic().createReport();
        ObjectLogicFactory.getReportSetLogic().addReport(documentTag, reportFrom);
        // The three panel arrays from getPagePanels are passed together, so the action receives
        // headers, bodies and footers in that order.
        List ret = new UpdatePagePanelActionBuilder(reportFrom, headPanles).build().doAction();
        if (ret == null || ret.size() == 0) {
            throw new WRException(16711681);
        }
        reportFrom.templateName.set(fullRptset.getCurReport().templateName.get());
        String filePath = universe.getFilePath();
        // Images are embedded relative to the universe's file path.
        ObjectLogicFactory.getReportSetLogic().setImageEmbeded(documentTag, filePath);
        return documentTag;
    }

    //head panel array list{headers, bodies, footers}, each array such as bodies maybe has multi objects
    public static List getPagePanels(JetRptReport rpt) {
        // The result always has three elements, header, body and footer arrays, which may be
        // empty.
        List headPanles = new ArrayList();
        Vector panels = ObjectLogicFactory.getPageLogic().getPagePanels(rpt);
        Vector headers = new Vector();
        Vector bodies = new Vector();
        Vector footers = new Vector();
        for (int i = 0; i < panels.size(); i++) {
            JetRptPagePanel panel = (JetRptPagePanel) panels.get(i);
            Integer pageUsage = (Integer) panel.pageUsage.getValue();
            // Page usage 0 is a header, 1 a body and 2 a footer; panels with any other usage are
            // dropped. Order within each group follows the page logic's panel order.
            switch (pageUsage) {
                case 0:
                    headers.add(panel);
                    break;
                case 1:
                    bodies.add(panel);
                    break;
                case 2:
                    footers.add(panel);
                    break;
                default:
                    break;
            }
        }
        JetRptPagePanel[] temp = null;
        temp = new JetRptPagePanel[headers.size()];
        headers.toArray(temp);
        headPanles.add(temp);
        temp = new JetRptPagePanel[bodies.size()];
        bodies.toArray(temp);
        headPanles.add(temp);
        temp = new JetRptPagePanel[footers.size()];
        footers.toArray(temp);
        headPanles.add(temp);
        return headPanles;
    }

    /**
     * Reads the report's templateName as a JSON key-value map. Text that is not JSON gives
     * defaults of style "None" and media "1".
     */
    public static KVMapDef getReportTemplateName(JetRptReport report) {
        KVMapDef detailKVDef = null;
        String tName = report.templateName.get();
        try {
            detailKVDef = KVMapDef.parse(tName);
        } catch (JSONException ex) {
            // Media is stored as text, because buildPageDef parses it with Integer.parseInt.
            detailKVDef = new KVMapDef();
            detailKVDef.put("style", "None");
            detailKVDef.put("media", Integer.toString(1));
        }
        return detailKVDef;
    }

    /**
     * A null map is rebuilt from the report's template name. The page comes from the first body
     * panel, so the report must have at least one.
     */
    public static PageDef buildPageDef(JetRptReport report, KVMapDef kv) {
        if (kv == null) {
            kv = getReportTemplateName(report);
        }
        List panels = getPagePanels(report);
        JetRptPagePanel myPagePanel_ = ((JetRptPagePanel[]) panels.get(1))[0];
        PageDef mainRptSetBodyPage = buildPageDef(myPagePanel_, kv);
        return mainRptSetBodyPage;
    }

    /**
     * Builds the page in inches with sizes rounded to two decimals, then converts it to the map's
     * media type.
     */
    public static PageDef buildPageDef(JetRptPagePanel pagePanel, KVMapDef kv) {
        // value
        String sType = null;
        int mediaType = 1;

        // A missing media key keeps media type 1; a value that is not a number throws
        // NumberFormatException.
        sType = (String) kv.get("media");
        if (sType != null) {
            mediaType = Integer.parseInt(sType);
        }
        // the panel sizes are read in inches (media type 1), then converted to the requested media
        PageDef pageDefTmp = new PageDef(1);
        pageDefTmp.setOrientation(pagePanel.pageOrient.intValue());
        pageDefTmp.setTypeName(PageTypes.getPrintPageType(pagePanel.pageType.intValue()).strType());
        pageDefTmp.setHeight(PageTypes.round(Unit.convertUnitToInch(pagePanel.height.getUnit()), 2));
        pageDefTmp.setWidth(PageTypes.round(Unit.convertUnitToInch(pagePanel.width.getUnit()), 2));
        pageDefTmp.setMarginTop(PageTypes.round(Unit.convertUnitToInch(pagePanel.topmargin.getUnit()), 2));
        pageDefTmp.setMarginRight(PageTypes.round(Unit.convertUnitToInch(pagePanel.rightmargin.getUnit()), 2));
        pageDefTmp.setMarginBottom(PageTypes.round(Unit.convertUnitToInch(pagePanel.bottommargin.getUnit()), 2));
        pageDefTmp.setMarginLeft(PageTypes.round(Unit.convertUnitToInch(pagePanel.leftmargin.getUnit()), 2));
        // convert returns the page in the requested media, so the inch-based object built here is
        // replaced.
        pageDefTmp = pageDefTmp.convert(mediaType);
        return pageDefTmp;
    }

    /**
     * Converts the page to internal units, applies it to the first body panel, then sets each
     * panel child's width to the usable width. It then scales tabulars in the children
     * horizontally and tabulars in the report body in both directions.
     */
    public static void changePageSize(JetRptReport mainReport, PageDef def) throws WRException {
        // convert definition into units
        XSize s = convertPageUnit(def);
        // Media type 1 keeps the named page type; any other media becomes "Custom size".
        Hashtable pageSize = buildPageSizeProperties(def, s);
        Vector targets = new Vector();
        List panels = getPagePanels(mainReport);
        JetRptPagePanel panel = ((JetRptPagePanel[]) panels.get(1))[0];
        targets.add(panel);
        try {
            new EditObjectsPropertiesActionBuilder(mainReport, targets, pageSize, new Hashtable()).build().doAction();
        } catch (Exception ex) {
            throw new WRException(327682, ex);
        }
        int accumulativeHeader, accumulativeFooter;
        accumulativeHeader = accumulativeFooter = 0;

        // Every panel child gets the same width, the page width minus both side margins.
        Hashtable sDataSet = buildPanelChildWidth(def, s);
        Vector children = panel.getChildren();
        // A panel with no children returns here, so body tabulars are then left unscaled.
        if (children == null || children.size() == 0) {
            return;
        }
        try {
            new EditObjectsPropertiesActionBuilder(mainReport, children, sDataSet, new Hashtable()).build().doAction();
        } catch (Exception ex) {
            throw new WRException(327682, ex);
        }
        // Header and footer heights are taken from the panel children. If there are several of one
        // kind, only the last seen counts, and the body height below subtracts those values.
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            JetObject jo = (JetObject) iter.next();
            if (jo instanceof JetRptPageHeaderPanel) {
                accumulativeHeader = ((JetRptPageHeaderPanel) jo).height.getUnit();
            } else if (jo instanceof JetRptPageFooterPanel) {
                accumulativeFooter = ((JetRptPageFooterPanel) jo).height.getUnit();
            }
            Vector v = jo.getChildren();
            if (v == null || v.size() == 0) {
                continue;
            }
            JetObject ho = (JetObject) v.get(0);
            if (ho instanceof JetRptTabular) {
                JetRptTabular jtHead = (JetRptTabular) ho;
                int oldWidth = jtHead.width.getUnit();
                // For example, page width 12000 with both margins 1000 and an old tabular width
                // 5000 gives a width ratio of 10000 / 5000 = 2.0. Height stays at ratio 1.
                double widthRatio = (s.W - s.lM - s.rM) / (double) oldWidth;
                double heightRatio = (double) 1;
                try {
                    new ResizeTabulaBuilder(mainReport, ho, 1, widthRatio, heightRatio, false).build().doAction();
                } catch (Exception ex) {
                    throw new WRException(327682, ex);
                }
            }
        }
        // set body panel

        Vector dataSets = mainReport.getRptBody().getChildren();
        // This runs after the children loop, so the header and footer heights it subtracts are
        // already known.
        Iterator bodyIter = dataSets.iterator();
        while (bodyIter.hasNext()) {
            JetObject jo = (JetObject) bodyIter.next();
            if (jo instanceof JetRptTabular) {
                JetRptTabular ta = (JetRptTabular) jo;
                int oldWidth = ta.width.getUnit();
                int oldHeight = ta.height.getUnit();
                double widthRatio = (s.W - s.lM - s.rM) / (double) oldWidth;
                // The usable height is the page height minus top and bottom margins, header height
                // and footer height, divided by the tabular's old height.
                double heightRatio = (s.H - s.tM - s.bM - accumulativeHeader - accumulativeFooter) / (double) oldHeight;
                try {
                    new ResizeTabulaBuilder(mainReport, jo, 1, widthRatio, heightRatio, false).build().doAction();
                } catch (Exception ex) {
                    throw new WRException(327682, ex);
                }
            }
        }
    }

    //A class used by changePageSize
    public static class XSize {
        /**
         * convertPageUnit fills H and W from the page height and width, and tM, rM, bM and lM from
         * the top, right, bottom and left margins, all as whole numbers in internal units.
         */
        public int H;
        public int W;
        public int tM;
        public int rM;
        public int bM;
        public int lM;
    }

    /**
     * Puts the page type, orientation, size and margins into properties; sizes come from the
     * already converted units as decimal strings.
     */
    private static Hashtable buildPageSizeProperties(PageDef def, XSize s) {
        Hashtable pageSize = new Hashtable();
        int mediaType = def.getMediaType();
        if (mediaType == 1) {
            pageSize.put("PageType", def.getTypeName());
        } else {
            pageSize.put("PageType", "Custom size");
        }

        // The orientation number indexes PageTypes.ORIENTNAMES, so it must lie within that array.
        pageSize.put("Orientation", PageTypes.ORIENTNAMES[def.getOrientation()]);
        pageSize.put("Width", Integer.toString(s.W));
        pageSize.put("Height", Integer.toString(s.H));
        pageSize.put("TopMargin", Integer.toString(s.tM));
        pageSize.put("RightMargin", Integer.toString(s.rM));
        pageSize.put("BottomMargin", Integer.toString(s.bM));
        pageSize.put("LeftMargin", Integer.toString(s.lM));
        return pageSize;
    }

    /**
     * Builds a ReportParameter from a ParamDesc: its info, available values and display values,
     * and the current values shown in the locale. A null parameter gives null.
     */
    public static ReportParameter makeReportParameter(ParamDesc param, Locale locale) {
        if (param == null) {
            return null;
        }
        ParameterInfo pInfo = extractParameterInfo(param);
        ReportParameterImpl reportParameter = new ReportParameterImpl(pInfo);
        reportParameter.setAvailableValues(param.getDisplayValues(locale));
        // When getBeColumn returns 4, display values come from the show values; otherwise the
        // display values are repeated as display text.
        if (param.getBeColumn() == 4) {
            reportParameter.setAvailableDispValues(param.getShowValues());
        } else {
            reportParameter.setAvailableDispValues(param.getDisplayValues(locale));
        }
        DbValue value = param.getValue();
        int sqlType = reportParameter.getSqlType();
        // a blank date/time parameter may take the current date
        if ((sqlType == 91 || sqlType == 92 || sqlType == 93) && (value == null || value.isNull())
                && (param.isUseCurrentDateWhenBlank() || param.isUseCurrentDate())) {
            // A blank date or time value takes the dynamic value for the current time, and its
            // display text is added as a current value.
            value = param.getDynamicValue(System.currentTimeMillis(), locale);
            reportParameter.addCurrentValue(param.getDisplayValue(value, locale));
        }
        // A multi-value parameter adds nothing when all values are selected; otherwise its value
        // must be an fArray, and each element's display text is added.
        if (param.isMultipleValue()) {
            if (!param.isAllSelected()) {
                DbValue[] values = ((fArray) value).value;
                for (DbValue perValue : values) {
                    reportParameter.addCurrentValue(param.getDisplayValue(perValue, locale));
                }
            }
        } else {
            reportParameter.addCurrentValue(param.getDisplayValue(value, locale));
        }
        return reportParameter;
    }

    // when layout table on the panel, should minus the left&right margin of the panel
    private static Hashtable buildPanelChildWidth(PageDef def, XSize s) {
        Hashtable sDataSet = new Hashtable();
        sDataSet.put("Width", Integer.toString(s.W - s.lM - s.rM));
        return sDataSet;
    }

    /**
     * Media type 1 converts inches directly. Any other media truncates each value to whole pixels
     * first, so 816.7 becomes 816 before conversion.
     */
    public static XSize convertPageUnit(PageDef def) {
        XSize s = new XSize();
        int mediaType = def.getMediaType();
        if (mediaType == 1) {
            s.H = Unit.convertInchToUnit(def.getHeight());
            s.W = Unit.convertInchToUnit(def.getWidth());
            s.tM = Unit.convertInchToUnit(def.getMarginTop());
            s.rM = Unit.convertInchToUnit(def.getMarginRight());
            s.bM = Unit.convertInchToUnit(def.getMarginBottom());
            s.lM = Unit.convertInchToUnit(def.getMarginLeft());
        } else {
            s.H = Unit.convertPixelToUnit((int) def.getHeight());
            s.W = Unit.convertPixelToUnit((int) def.getWidth());
            s.tM = Unit.convertPixelToUnit((int) def.getMarginTop());
            s.rM = Unit.convertPixelToUnit((int) def.getMarginRight());
            s.bM = Unit.convertPixelToUnit((int) def.getMarginBottom());
            s.lM = Unit.convertPixelToUnit((int) def.getMarginLeft());
        }
        return s;
    }

    /**
     * Converts units to inches, then to points at 72 per inch, and rounds halves up. For example,
     * 10.6 points becomes 11 and 10.4 becomes 10.
     */
    public static int Unit2Point(int unitSize) {
        int retSize;
        double dspInch = Unit.convertUnitToInch(unitSize);
        double dspPoint = dspInch * 72;
        retSize = new Double(dspPoint).intValue();
        // The truncated value is raised only when adding 0.5 crosses the next integer, which gives
        // round-half-up for positive sizes.
        if (retSize < new Double(dspPoint + 0.5).intValue()) {
            retSize = new Double(dspPoint + 0.5).intValue();
        }
        return retSize;
    }

    /**
     * Divides by 72.0 so that point sizes below 72 do not truncate to zero inches; for example, 36
     * points becomes 0.5 inch before conversion.
     */
    public static int Point2Unit(int pointSize) {
        return Unit.convertInchToUnit(pointSize / 72.0);
    }

    /**
     * True only when the named component's property map has the key; the component must exist in
     * the report.
     */
    public static boolean validateProperty(String propertyName, String componentName, JetRptReport report) {
        JetRptObject jo = (JetRptObject) report.nameToObject(componentName);
        return jo.getProperties().keySet().contains(propertyName);
    }

    /**
     * Deep-copies the set with names, then rebuilds the naming system on the copy before returning
     * it.
     */
    public static JetRptReportSet cloneJetRptReportSet(JetRptReportSet temp) {
        JetRptReportSet rptSet = (JetRptReportSet) temp.deepDupWithName();
        rptSet.createNamingSystem();
        return rptSet;
    }

    /**
     * A holder for one on-screen filter field that implements OSFEntry. The runtime column name
     * always reads as null, and setting it has no effect.
     */
    static class OSFEntryImpl implements OnScreenFilter.OSFEntry {

        private String blColumnName;
        private String blName;
        private String catalogName;
        private String columnName;
        private int dataResourceType;
        private String queryName;
        private String dataSourceName;

        /**
         * Argument order differs from field order: catalog, data source, type, query, business
         * name, business column, then column.
         */
        public OSFEntryImpl(String catalogName, String dataSourceName, int dataResourceType, String queryName, String blName, String blColumnName, String columnName) {
            this.catalogName = catalogName;
            this.dataSourceName = dataSourceName;
            this.dataResourceType = dataResourceType;
            this.queryName = queryName;
            this.blName = blName;
            this.blColumnName = blColumnName;
            this.columnName = columnName;
        }

        @Override
        public String getBLColumnName() {
            return blColumnName;
        }

        @Override
        public String getBLName() {
            return blName;
        }

        @Override
        public String getCatalogName() {
            return catalogName;
        }

        @Override
        public String getColumnName() {
            return columnName;
        }

        @Override
        public int getDataResourceType() {
            return dataResourceType;
        }

        @Override
        public String getDataSourceName() {
            return dataSourceName;
        }

        @Override
        public String getQueryName() {
            return queryName;
        }

        @Override
        public String getRuntimeColumnName() {
            return null;
        }

        @Override
        public void setCatalogName(String catalogName0) {
            catalogName = catalogName0;
        }

        @Override
        public void setRuntimeColumnName(String columnName0) {
        }

        public void setBLColumnName(String columnName0) {
            blColumnName = columnName0;
        }

        public void setBLName(String columnName0) {
            blName = columnName0;
        }

        public void setColumnName(String columnName0) {
            columnName = columnName0;
        }

        public void setDataResourceType(int dataResourceType0) {
            dataResourceType = dataResourceType0;
        }

        public void setQueryName(String columnName0) {
            queryName = columnName0;
        }

        public void setDataSourceName(String columnName0) {
            dataSourceName = columnName0;
        }

    }

    /**
     * Turns each field atom into an OSF entry with an empty catalog name, business column from the
     * entity name and column from the mapping name, then copies the apply-to-all flag, parameter
     * type and format.
     */
    public static FilterControlInfo convertFilterControlDef(FilterControlDef filterControlDef) {
        FilterControlInfo fci = null;
        List fields = filterControlDef.getFieldList();
        List osfEntryList = new ArrayList();
        Iterator itr = fields.iterator();
        while (itr.hasNext()) {
            FieldDef fd = (FieldDef) itr.next();
            Atom a = fd.getField();
            OSFEntryImpl osfEntry = new OSFEntryImpl(
                    "",
                    a.getDataSourceName(),
                    a.getDataSourceType(),
                    a.getQueryName(),
                    a.getBusinessName(),
                    a.getInstName(),
                    a.getMappingName());
            osfEntryList.add(osfEntry);
        }
        fci = new FilterControlInfo(osfEntryList);
        fci.setApplyToAll(filterControlDef.isApplyToAll());
        fci.setArtificialDataType(filterControlDef.getParamType());
        fci.setFormat(filterControlDef.getFormat());
        List applyInsts = filterControlDef.getApplyInsts();
        List applyInstNames = new ArrayList();
        // Apply targets are added only when the list is non-empty, under the same key that
        // convertFilterControlInfo reads.
        if (applyInsts != null && applyInsts.size() > 0) {
            itr = applyInsts.iterator();
            while (itr.hasNext()) {
                KVMapDef map = (KVMapDef) itr.next();
                applyInstNames.add((String) map.get("iname"));
            }
            fci.appendApplyTo("~@IDCURRENT@~", applyInstNames);
        }
        return fci;
    }

    /**
     * Rebuilds a filter control def from the info. It sets all-value on, no current value and type
     * 1, resolves the display name of each apply target, and turns each OSF entry back into a
     * field atom.
     */
    public static FilterControlDef convertFilterControlInfo(FilterControlInfo filterControlInfo, JetRptReport mainReport) {
        FilterControlDef fcDef = new FilterControlDef();
        List osfEntryList = filterControlInfo.getOSFEntryList();
        fcDef.setAllValue(true);
        fcDef.setApplyToAll(filterControlInfo.isApplyToAll());
        List applyInstNames = filterControlInfo.getApplyToInstNames("~@IDCURRENT@~");
        List applyInsts = new ArrayList();
        Iterator itr = applyInstNames.iterator();
        while (itr.hasNext()) {
            String applyInstName = (String) itr.next();
            KVMapDef map = new KVMapDef();
            // Each apply target name must resolve in the main report to a data container, whose
            // display name is stored as dname.
            String displayName = ((JetRptDataContainer) mainReport.nameToObject(applyInstName)).getDisplayName();
            map.put("iname", applyInstName);
            map.put("dname", displayName);
            applyInsts.add(map);
        }
        fcDef.setApplyInsts(applyInsts);
        fcDef.setCurrentVal(null);
        fcDef.setType(1);
        List fieldDefs = new ArrayList();
        itr = osfEntryList.iterator();
        while (itr.hasNext()) {
            OnScreenFilter.OSFEntry osfEntry = (OnScreenFilter.OSFEntry) itr.next();
            FieldDef fd = new FieldDef();
            // The atom is attached to the field def first and then filled, so the def holds the
            // same atom object.
            Atom a = new Atom();
            fd.setField(a);
            a.setDataSourceName(osfEntry.getDataSourceName());
            a.setDataSourceType(osfEntry.getDataResourceType());
            a.setQueryName(osfEntry.getQueryName());
            a.setBusinessName(osfEntry.getBLName());
            a.setInstName(osfEntry.getBLColumnName());
            fieldDefs.add(fd);
        }
        fcDef.setFieldList(fieldDefs);
        return fcDef;
    }

    /**
     * Gives null when the parameter is not referred to. Otherwise it returns a new vector of
     * static referrers followed by lower levels found from the runtime's query.
     */
    public static Vector getReferedBy(ParamDesc param) {
        Vector pd = null;
        if (param.isReferedBy()) {
            pd = new Vector();
            Vector pd0 = param.getReferedBy();
            if (pd0 != null) {
                pd.addAll(pd0);
            }
            ParameterRuntime runtime = param.getParameterRuntime();
            // A parameter without a runtime contributes only its static referrers.
            Vector pd1 = (runtime == null) ? null : runtime.getLowerLevelsByQuery();
            if (pd1 != null) {
                pd.addAll(pd1);
            }
        }
        return pd;
    }

    /**
     * Gives null when the parameter refers to no other parameter. Otherwise it returns a new
     * vector of imported parameters followed by those the runtime's query uses.
     */
    public static Vector getImportParams(ParamDesc param) {
        Vector pd = null;
        if (param.isReferOther()) {
            pd = new Vector();
            Vector pd0 = param.getImportParams();
            if (pd0 != null) {
                pd.addAll(pd0);
            }
            ParameterRuntime runtime = param.getParameterRuntime();
            Vector pd1 = (runtime == null) ? null : runtime.getParamsUsedInQuery();
            if (pd1 != null) {
                pd.addAll(pd1);
            }
        }
        return pd;
    }
}

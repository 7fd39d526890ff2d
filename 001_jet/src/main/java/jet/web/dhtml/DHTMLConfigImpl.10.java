package jet.web.dhtml;

import chart.ChartDefinition;
import chart.ChartPropertyValues;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;

import com.mirevo.util.JDLog;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.Propertiable;

/**
 * Builds the chart's right-click menus: the chart-type submenus and the chart property dialog
 * items. The menu items carry JavaScript calls whose arguments are built as strings here.
 */
public class DHTMLConfigImpl implements DHTMLConfig
{
    private DHTMLService dhtmlService = null;
    /**
     * Used as a bit mask in getChartDataSetInfos: 0x80000 turns on chart-type items and 0x2000
     * turns on label items.
     */
    private int CHART_TYPE_COMBO_ENUMERATIONS = -1;

    @Override
    public ShortCutMenu getChartTypeMenu(Hashtable params)
    {
        String sessionId = (String) params.get("sessionid");
        String rptSetId = (String) params.get("rptsetid");
        String rptName = (String) params.get("rptname");
        String dsId = (String) params.get("dsid");

        ShortCutMenu menu = new ShortCutMenu(getUILanguage(sessionId, rptSetId));
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionId);
        DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, rptName);
        // The feature is off for RSD sheets, and null tells the caller that no menu is shown.
        if (rptSheet.isRsd() || (session.isFeatureEnabled("feature_ChartType") == false))
        {
            return null;
        }
        try
        {
            JRObjectResult jrObjectResult = rptSheet.getRstObj(dsId);
            if ((jrObjectResult instanceof DSChartPlatform) == false)
            {
                return menu;
            }

            DSChartPlatform chartRptObjectResult = (DSChartPlatform) jrObjectResult;
            DSTemplatible dsTemplatible = chartRptObjectResult.getTemplate();

            ChartDefinition cd = ((JetRptChartPlatform) dsTemplatible).
                    getChartDefinition();
            List defList = cd.getChartDatasetSequence();
            Hashtable hash = ChartPropertyValues.CHART_TYPE_INTEGERS;
            Object[][] chartTypes = null;

            // A null sequence returns the empty menu, while an empty sequence returns null. One
            // dataset builds the menu with getCanRedo; more than one builds it with getCanUndo.
            if (defList == null)
                return menu;
            else
            {
                if (defList.size() >= 1)
                {
                    if (defList.size() == 1)
                    {
                        chartTypes = PropertyConstant.CHART_TYPE_ENUMERATIONS;
                    }
                    else if (defList.size() > 1)
                    {
                        chartTypes = PropertyConstant.CHART_TYPE_COMBO_ENUMERATIONS;
                    }
                    // The limitation table replaces the default table when the first entry of the
                    // sequence matches any target type in any row of that table.
                    for (int i = 0; i < defList.size(); i++)
                    {
                        String type = (String) defList.get(0);
                        for (int j = 0; j < PropertyConstant.
                                CHART_TYPE_LIMITETION_ENUMERATIONS.length; j++)
                        {
                            int[] targets = (int[]) (int[]) (PropertyConstant.
                                    CHART_TYPE_LIMITETION_ENUMERATIONS[j][1]);

                            for (int k = 0; k < targets.length; k++)
                            {
                                if (type.equals( (String) hash.get(new Integer(targets
                                        [k]))))
                                {
                                    chartTypes = PropertyConstant.
                                            CHART_TYPE_LIMITETION_ENUMERATIONS;
                                }
                            }
                        }
                    }
                }
                else
                {
                    return null;
                }

                if (defList.size() == 1)
                {
                    getCanRedo((DSChartPlatform) jrObjectResult, dsId, chartTypes, menu);
                    return menu;
                }
                else if (defList.size() > 1)
                {
                    getCanUndo((DSChartPlatform) jrObjectResult, dsId, chartTypes, menu);
                    return menu;
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure, including a template that is not a JetRptChartPlatform, returns the
            // menu as filled so far. The error is logged only when level 2 error logging is on.
            if (JDLog.isError(2))
            {
                JDLog.error(2, ex);
            }
            return menu;
        }

        return null;
    }

    /**
     * Adds a "chartType" submenu and fills it with the same table choice as getChartTypeMenu.
     * Returns 1 when items were added, and 0 when the dataset sequence is null or empty.
     */
    private int getCanGotoMappingNamesAndDisplayNames(DSChartPlatform chartRptObjectResult,
            String dsId,
            ShortCutMenu menu)
    {
        DSTemplatible dsTemplatible = chartRptObjectResult.getTemplate();
        ChartDefinition cd = ((JetRptChartPlatform) dsTemplatible).
                getChartDefinition();
        List defList = cd.getChartDatasetSequence();
        Hashtable hash = ChartPropertyValues.CHART_TYPE_INTEGERS;
        Object[][] chartTypes = null;

        if (defList != null)
        {
            if (defList.size() < 1)
            {
                return 0;
            }
            else if (defList.size() == 1)
            {
                chartTypes = PropertyConstant.CHART_TYPE_ENUMERATIONS;
            }
            else if (defList.size() > 1)
            {
                chartTypes = PropertyConstant.CHART_TYPE_COMBO_ENUMERATIONS;
            }
            for (int i = 0; i < defList.size(); i++)
            {
                String type = (String) defList.get(0);

                for (int j = 0; j < PropertyConstant.CHART_TYPE_LIMITETION_ENUMERATIONS.length; j++)
                {
                    int[] targets = (int[]) (int[]) (PropertyConstant.
                            CHART_TYPE_LIMITETION_ENUMERATIONS[j][1]);

                    for (int k = 0; k < targets.length; k++)
                    {
                        if (type.equals( (String) hash.get(new Integer(targets[k]))))
                        {
                            chartTypes = PropertyConstant.
                                    CHART_TYPE_LIMITETION_ENUMERATIONS;
                        }
                    }
                }
            }
            ShortCutMenu cmenu = null;
            cmenu = menu.addMenuItem("chartType", menu.getMessageFactory()
                    .getMessage("31012342"),
                    "", "", 0);

            if (defList.size() == 1)
            {
                int has = getCanRedo(chartRptObjectResult, dsId, chartTypes,
                        cmenu);
                return has;
            }
            else if (defList.size() > 1)
            {
                int has = getCanUndo(chartRptObjectResult, dsId, chartTypes,
                        cmenu);
                return has;
            }
        }
        return 0;
    }

    /**
    * for a chart with a single dataset, lists the types it can change to.
    */
    private int getCanRedo(DSChartPlatform chartRptObjectResult,
            String dsId,
            Object[][] type,
            ShortCutMenu menu)
    {
        DSTemplatible dsTemplatible = chartRptObjectResult.getTemplate();
        ChartDefinition cd = ((JetRptChartPlatform) dsTemplatible).
                getChartDefinition();
        ChartDataSetInfo[] list = cd.getChartDataSetInfos();
        Hashtable hash = ChartPropertyValues.CHART_TYPE_INTEGERS;
        // Only the first dataset is read, because this path is taken only when the dataset
        // sequence has exactly one entry.
        ChartDataSetInfo data = list[0];
        int axis = data.getAxisInfo();
        String currentType = (String) hash.get(new Integer(data.getChartType()));

        for (int i = 0; i < type.length; i++)
        {
            String item = (String) type[i][0];
            int[] targets = (int[]) (int[]) type[i][1];
            ShortCutMenu smenu = menu.addMenuItem(item, item, "", "",
                    0);
            for (int j = 0; j < targets.length; j++)
            {
                boolean disabled = false;
                String t = (String) hash.get(new Integer(targets[j]));
                if (currentType.equals(t))
                    disabled = true;
                if (!disabled)
                {
                    // The conversion is tried on a copy, so the shown chart stays unchanged. If
                    // changeType throws IllegalArgumentException, the target is kept in the menu
                    // but disabled.
                    ChartDefinition tempCd = cd.
                            getCopyInstance();
                    try
                    {
                        tempCd.changeType(currentType, t, (axis != 0));
                    }
                    catch (IllegalArgumentException ex)
                    {
                        disabled = true;
                    }
                }
                // The parameters are a JavaScript array of name/value pairs. Only dsId is escaped;
                // t comes from the type table.
                String dsParams =
                        "[[\"op\",\"119\"],[\"type\",\"" +
                        t +
                        "\"],[\"combo\",\"false\"],[\"dsid\",\"" +
                        jsString(dsId) +
                        "\"],[\"axis\",\"" +
                        axis +
                        "\"],[\"actionType\",\"type\"]]";

                smenu.addMenuItem(t, t,
                        "changeChartType(" + dsParams + ");",
                        "",
                        1, disabled);
            }
        }
        return 1;
    }

    /**
    * for the combo chart, lists every dataset.
    */
    private int getCanUndo(DSChartPlatform chartRptObjectResult,
            String dsId,
            Object[][] type,
            ShortCutMenu menu)
    {
        DSTemplatible dsTemplatible = chartRptObjectResult.getTemplate();
        ChartDefinition cd = ((JetRptChartPlatform) dsTemplatible).
                getChartDefinition();
        List defList = cd.getChartDatasetSequence();
        ChartDataSetInfo[] list = cd.getChartDataSetInfos();
        Hashtable hash = ChartPropertyValues.CHART_TYPE_INTEGERS;
        // Captions are numbered separately for each axis. For datasets on axes 0, 1 and 0, the
        // captions are "(Axis Y1) type1", "(Axis Y2) type1" and "(Axis Y1) type2". Item ids use
        // the overall position instead: type1, type2, type3.
        int y1Indext = 1;
        int y2Indext = 1;

        for (int i = 0; i < list.length; i++)
        {
            ChartDataSetInfo data = list[i];
            int axis = data.getAxisInfo();
            String currentType = (String) hash.get(new Integer(data.
                    getChartType()));
            String cap = null;

            if (axis == 0)
            {
                cap = "(Axis Y1) type" + y1Indext;
                y1Indext++;
            }
            else
            {
                cap = "(Axis Y2) type" + y2Indext;
                y2Indext++;
            }
            ShortCutMenu smenu = menu.addMenuItem("type" + (i + 1), cap, "", "",
                    0);

            for (int j = 0; j < type.length; j++)
            {
                String item = (String) type[j][0];
                int[] targets = (int[]) (int[]) type[j][1];
                Set compareResult = null;

                if (axis == 0)
                {
                    compareResult = cd.getY1Datasets().keySet();
                }
                else
                {
                    compareResult = cd.getY2Datasets().keySet();
                }
                Iterator compareIterator = compareResult.iterator();
                List finalToCompare = new ArrayList();

                while (compareIterator.hasNext())
                {
                    finalToCompare.add( (String) compareIterator.next());
                }
                // This dataset's own type is removed from the list, so only types used by the
                // other datasets on the same axis can block a target.
                finalToCompare.remove(currentType);
                ShortCutMenu tsmenu = smenu.addMenuItem(item, item, "", "",
                        0);
                for (int k = 0; k < targets.length; k++)
                {
                    boolean disabled = false;
                    String t = (String) hash.get(new Integer(targets[k]));
                    if (!currentType.equals(t))
                    {
                        int size = finalToCompare.size();
                        for (int m = 0; m < size; m++)
                        {
                            String item1 = t;
                            String item2 = (String) finalToCompare.get(m);
                            // The comparison ignores case. A target is disabled when another
                            // dataset on this axis already uses that type, or when the target is
                            // the current type.
                            if (item1.equalsIgnoreCase(item2) == true)
                            {
                                disabled = true;
                                break;
                            }
                        }
                    }
                    else
                    {
                        disabled = true;
                    }

                    if (!disabled)
                    {
                        // The change is tried on a copy so the live definition stays as it is. An
                        // IllegalArgumentException from changeType means the conversion is not
                        // allowed, and the item is shown disabled.
                        ChartDefinition tempCd = cd.
                                getCopyInstance();
                        try
                        {
                            tempCd.changeType(currentType, t, (axis != 0));
                        }
                        catch (IllegalArgumentException ex)
                        {
                            disabled = true;
                        }
                    }

                    // typeidx is the zero-based index into getChartDataSetInfos(). It is what
                    // tells this dataset apart from the others in the combo.
                    String dsParams =
                        "[[\"op\",\"119\"],[\"type\",\"" +
                        t +
                        "\"],[\"combo\",\"true\"],[\"typeidx\",\"" +
                        i +
                        "\"],[\"dsid\",\"" +
                        jsString(dsId) +
                        "\"],[\"axis\",\"" +
                        axis +
                        "\"],[\"actionType\",\"type\"]]";

                    tsmenu.addMenuItem(t, t,
                            "changeChartType(" + dsParams + ");",
                            "",
                            1, disabled);
                }
            }
        }
        return 1;
    }

    /**
    * insert the chart property menu items (according to the chart jsp pages) in the shortcut menu on the chart
    */
    private int getChartDataSetInfos(String sessionId, String rptSetId,
            String rptName,
            DSChartPlatform obj,
            String dsId,
            String importedId,
            ShortCutMenu menu,
            JetRptObject current, Hashtable params)
    {
        int chartTypeEnabled = 0;
        // The field starts at -1, which has every bit set, so both this test and the label test
        // pass unless the field is given another value.
        if ((DHTMLConfigImpl.this.CHART_TYPE_COMBO_ENUMERATIONS & 0x80000) != 0)
        {
            chartTypeEnabled = 1;
        }

        int labelEnabled = 0;
        if ((DHTMLConfigImpl.this.CHART_TYPE_COMBO_ENUMERATIONS & 0x2000) != 0)
        {
            labelEnabled = 1;
        }
        // labelEnabled matters only here: when neither bit is set, no menu items are added at all.
        if ((chartTypeEnabled == 0) && (labelEnabled == 0))
        {
            return 0;
        }

        String dialogUrl = "";
        int type = 2;
        String p_displayName = "";
        Vector children = obj.getChildren();
        ChartDefinition cd = obj.getDataLoader().getChartDefinition();
        String instName = ( (JetRptObject) obj.getTemplate()).
                getRptObjectDisplayName();
        // When the click was on the child named importedId, that child's display name is used for
        // the header. If the child is a chart label, only the label property item is added, and
        // the method returns before the platform, paper and legend items.
        for (int i = 0; i < children.size(); i++)
        {
            JRObjectResult jrObjectResult = (JRObjectResult) children.get(i);
            DSTemplatible dsTemplatible = jrObjectResult.getTemplate();
            String insName = dsTemplatible.getInstName();
            if ( (importedId != null) && (insName.equals(importedId)) == true)
            {
                if (getBrowserLocale(sessionId, rptSetId,
                                           "contextment_displayname") == true)
                {
                    instName = ( (JetRptObject) dsTemplatible).
                            getRptObjectDisplayName();
                    if ( (instName == null) || (instName.equals("")))
                    {
                        instName = importedId;
                    }

                    if ( (instName != null) && (instName.equals("") == false))
                    {
                        menu.addMenuItem("displayName",  ( (DHTMLUtil.toHtmlString(instName)) + ":"), "", "", 1, true);
                        // Menu item type 3 is the separator that follows the display-name header.
                        menu.addMenuItem("", "", "", "", 3);
                    }
                }

                //check if adhoc instance
                if (isAdhoc(sessionId, rptSetId) == false)
                {
                    // The header is added before this check, so a menu that is not ad hoc still
                    // shows the name.
                    return 0;
                }

                boolean aBoolean = getBrowserLocale(sessionId, rptSetId, "contextment_properties");
                if (aBoolean == false)
                {
                    return 0;
                }

                if (dsTemplatible instanceof JetRptChartLabel)
                {
                    dialogUrl = "dialogjsp/chartlabelproperty.jsp";
                    type = 2;
                    String aa = menu.getMessageFactory().getMessage("31012344");
                    String name = dsTemplatible.getInstName();

                    menu.addMenuItem("chartLabel", aa + "...",
                            "openDlg(\"" + dialogUrl +
                            "\",false, \"\", 670,400," + "\"&title=" + aa +
                            "&dsid=" + jsString(dsId) +
                            "&type=" + type + "&" +
                            "inst_name" + "=" +
                            name + "&\");", "", 1, !dialogUrl.endsWith(".jsp"));

                    return 1;
                }
            }
        }

        if (getBrowserLocale(sessionId, rptSetId, "contextment_displayname"))
        {
            if ( (instName == null) || (instName.equals("")))
            {
                instName = obj.getTemplate().getInstName();
            }

            if ( (instName != null) && (instName.equals("") == false))
            {
                menu.addMenuItem("displayName",  ( (DHTMLUtil.toHtmlString(instName)) + ":"), "", "", 1, true);
                menu.addMenuItem("", "", "", "", 3);
            }
        }

        if (isAdhoc(sessionId, rptSetId) == false)
        {
            return 0;
        }
        if (getBrowserLocale(sessionId, rptSetId,
                                   "contextment_charttype") == false)
        {
            chartTypeEnabled = 0;
        }
        int add = 0;
        if (chartTypeEnabled != 0)
        {
            if (getBrowserLocale(sessionId, rptSetId,
                                       "contextment_charttype") == true)
            {
                add +=
                        getCanGotoMappingNamesAndDisplayNames(obj, dsId, menu);
            }
        }
        if (isFeatureEnabled(sessionId, rptSetId, "feature_Style") == true)
        {
            if (getBrowserLocale(sessionId, rptSetId,
                                       "contextment_style") ==
                    true)
            {
                add += filterOptionEnable(sessionId, rptSetId, rptName,
                                                 current, menu, params);
            }
        }

        boolean aBoolean = getBrowserLocale(sessionId, rptSetId,
                                                  "contextment_properties");

        // check browser locale
        if (aBoolean == false)
        {
            // When properties are turned off for this browser locale, only the count of chart-type
            // and style items is returned.
            return add;
        }

        String engineKeyword = "";
        DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, rptName);

        // The subreport key and the component instance name are passed together to identify the
        // component to the data service.
        engineKeyword = DToolkit.getSubReportKey(rptSheet, obj);

        String comp_instName = obj.getTemplate().getInstName();
        try
        {

            boolean baseOnRC = dhtmlService.ds.isBaseOnBusinessLogic(rptSetId, rptName, engineKeyword, comp_instName);
            boolean canConvertToRC = dhtmlService.ds.canConvertToRC(rptSetId, rptName, comp_instName, engineKeyword);
            dialogUrl = "";
            String rcName = dhtmlService.ds.getRCNameForComp(rptSetId, rptName, comp_instName, engineKeyword);

            String old_style_name = "";

            JRObjectResult obj0 = dhtmlService.getDHTMLRptSheet(sessionId, rptSetId, rptName).getRstObj(dsId);
            if (obj0 != null)
            {
                // StyleFile takes precedence over StyleName. When neither property exists, the
                // current style is left empty and the argument is omitted from the dialog URL.
                Propertiable p = obj0.getPropertyByName("StyleFile");
                if (p != null)
                {
                    old_style_name = (String) p.getObject();
                }
                else
                {
                    p = obj0.getPropertyByName("StyleName");
                    old_style_name = p == null ? "" : (String) p.getObject();
                }
            }

            String openDialog = "";
            // A component built on business logic opens the format dialog directly. One that can
            // be converted first opens the convert dialog. Any other component gets no format
            // item.
            if (baseOnRC == true)
            {
                //it is base on RC
                dialogUrl = "dialogjsp/chartformat.jsp";

                openDialog = "openDlg(\"" + dialogUrl +
                        "\",false, \"\", 570,520," +
                        "\"&rcName=" + rcName +
                        "&dsid=" + jsString(dsId) + "&" +
                        "com_inst_name" +
                        "=" +
                        comp_instName +
                        "&actionType=format" +
                        "&engineKeyword=" +
                        (engineKeyword == null ? "" : engineKeyword) +
                        ( (old_style_name == null || "".equals(old_style_name)) ?
                         "" :
                         ("&comp_style_current_style=" + old_style_name)) +
                        "&\");";
            }
            else
            {
                if (canConvertToRC == true)
                {
                    dialogUrl = "dialogjsp/chartformat.jsp";

                    openDialog = "openConvertQueryDlg([[\"convertURL\",\"" + dialogUrl +
                            "\"],[\"width\",\"570\"],[\"height\",\"520\"],[\"rcName\",\"" + rcName +
                            "\"],[\"" + "comp_style_current_style" + "\",\"" + old_style_name +
                            "\"],[\"dsid\",\"" + jsString(dsId) + "\"],[\"actionop\",\"" + 119 + "\"],[\"" +
                            "com_inst_name" + "\",\"" +
                    comp_instName + "\"],[\"actionType\",\"format\"]" +
                    ",[\"engineKeyword\",\"" + (engineKeyword == null ? "" : engineKeyword) + "\"]" +
                    "]);";
                }
            }

            if (openDialog.equals("") == false)
            {
                // add chart format menu item
                String aa = menu.getMessageFactory().getMessage("31012345");
                menu.addMenuItem("chartDefinition", aa + "...", openDialog, "", 1, !dialogUrl.endsWith(".jsp"));
            }

        }
        catch (JRScheduleException ex)
        {
            if (JDLog.isError(2))
                JDLog.error(2, ex);
        }

        String openDialog = "";
        type = 2;

        String p = menu.getMessageFactory().getMessage("31012346");

        dialogUrl = "dialogjsp/chartplatformproperty.jsp";
        openDialog = "openDlg(\"" + dialogUrl + "\",false, \"\", " +
                "670,400" + ",\"dsid=" +
                jsString(dsId) + "&type=" + type
                + "&" + "inst_name" + "=" + obj.getTemplate().getInstName()
                + "&" + (RptToolkit.getCrosstabLevelComponentBySubObject(current,
                        new String[]
                        {
                        "NewTable"}) == null ?
                 ("in_table=false") :
                 ("in_table=true")) +
                "\");";

        menu.addMenuItem("chartplatform", p + "...", openDialog, "", 1, !dialogUrl.endsWith(".jsp"));

        for (int i = 0; i < children.size(); i++)
        {
            JRObjectResult jrObjectResult = (JRObjectResult) children.get(i);
            DSTemplatible dsTemplatible = jrObjectResult.getTemplate();
            String insName = dsTemplatible.getInstName();
            if (dsTemplatible instanceof JetRptChartPaper)
            {
                dialogUrl = "dialogjsp/chartpaperproperty.jsp";

                type = 2;
                p = menu.getMessageFactory().getMessage("31012347");

                // The axis and feature flags come from the data loader's chart definition, so the
                // paper dialog shows only the tabs that apply.
                openDialog = "openDlg(\"" + dialogUrl + "\",false, \"\", " + "700,400" + ",\"" + "dsid=" + jsString(dsId) + "&type=" + type + "&" +
                        "inst_name" + "=" + dsTemplatible.getInstName() + "&" +
                        "hasAxisX" + "=" + hasAxisX(cd) + "&" +
                        "hasAxisZ" + "=" + hasAxisZ(cd) + "&" +
                        "hasAxisY1" + "=" + hasAxisY1(cd) + "&" +
                        "hasAxisY2" + "=" + hasAxisY2(cd) + "&" +
                        "hasThresholdLine" + "=" + hasThresholdLine(cd) + "&" +
                        "hasBullet" + "=" + hasBullet(cd) +
                        "\");";

                menu.addMenuItem("chartPaper", p + "...", openDialog, "", 1, !dialogUrl.endsWith(".jsp"));

            }
            else if (dsTemplatible instanceof JetRptChartLegend)
            {
                dialogUrl = "dialogjsp/chartlegendproperty.jsp";
                type = 2;
                p = menu.getMessageFactory().getMessage("31012343");
                String name = dsTemplatible.getInstName();
                openDialog = "openDlg(\"" + dialogUrl + "\",false, \"\", " + "670,400" + ",\"" + "dsid=" + jsString(dsId) + "&type=" + type + "&" +
                        "inst_name" + "=" + name +
                        "\");";
                menu.addMenuItem("chartLegend", p + "...", openDialog, "", 1, !dialogUrl.endsWith(".jsp"));

            }
        }

        return 1;
    }

    /**
     * A bullet applies only to a chart with exactly one dataset whose primary type is 11.
     */
    private boolean hasBullet(ChartDefinition cd)
    {
        boolean result = false;
        ChartDataSetInfo[] datasets = cd.getChartDataSetInfos();

        if (datasets != null && datasets.length == 1)
        {
            ChartDataSetInfo dataset = datasets[0];

            if (ChartTypeInfo.getPrimType(dataset.getChartType()) ==
                    11)
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Only the first dataset is checked, and no datasets gives false. A 3D chart always has an X
     * axis; otherwise primary type 4 has none.
     */
    private boolean hasAxisX(ChartDefinition cd)
    {
        boolean result = false;
        ChartDataSetInfo[] datasets = cd.getChartDataSetInfos();
        if (datasets != null && datasets.length > 0)
        {
            ChartDataSetInfo dataset = datasets[0];
            int primType = ChartTypeInfo.getPrimType(dataset.getChartType());
            result = cd.is3DEffect() || primType != 4;
        }

        return result;
    }

    private boolean hasAxisZ(ChartDefinition cd)
    {
        boolean result = false;
        ChartDataSetInfo[] datasets = cd.getChartDataSetInfos();
        if (datasets != null && datasets.length > 0)
        {
            ChartDataSetInfo dataset = datasets[0];
            int chartType = dataset.getChartType();
            int primType = ChartTypeInfo.getPrimType(chartType);
            int subType = ChartTypeInfo.getSubType(chartType);

            // The Z axis is present for a 3D chart with subtype 768, or for primary type 6 with
            // subtype 512.
            result = (cd.is3DEffect() &&
                    (subType == 768)) ||
                    (primType == 6 &&
                    subType == 512);
        }

        return result;
    }

    private boolean hasAxisY1(ChartDefinition cd)
    {
        boolean result = false;
        ChartDataSetInfo[] datasets = cd.getChartDataSetInfos();
        if (datasets != null && datasets.length > 0)
        {
            ChartDataSetInfo dataset = datasets[0];
            int primType = ChartTypeInfo.getPrimType(dataset.getChartType());

            // A 3D chart always reports Y1. Otherwise Y1 needs a primary type other than 4 and at
            // least one Y1 dataset.
            result = cd.is3DEffect() ||
                    (primType != 4 &&
                    cd.getY1Datasets() != null &&
                    cd.getY1Datasets().size() > 0);
        }

        return result;
    }

    private boolean hasAxisY2(ChartDefinition cd)
    {
        // A 3D chart never reports a Y2 axis, whatever datasets it has.
        return !cd.is3DEffect() && cd.getY2Datasets() != null &&
                cd.getY2Datasets().size() > 0;
    }

    private boolean hasThresholdLine(ChartDefinition cd)
    {
        boolean result = false;
        ChartDataSetInfo[] datasets = cd.getChartDataSetInfos();
        if (datasets != null && datasets.length > 0)
        {
            ChartDataSetInfo dataset = datasets[0];
            int primType = ChartTypeInfo.getPrimType(dataset.getChartType());
            // Primary types 4, 5, 6, 8, 9 and 10 have no threshold line. Any other type has one.
            result = primType != 4 &&
                    primType != 6 &&
                    primType != 5 &&
                    primType != 8 &&
                    primType != 9 &&
                    primType != 10;
        }

        return result;
    }

    private static String jsString(String s)
    {
        if (s == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>'
                    || c == '&' || c == '\u2028' || c == '\u2029')
            {
                sb.append(String.format("\\u%04x", (int) c));
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

}

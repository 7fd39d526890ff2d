package jet.rptservice.design;

import chart.ChartDefinition;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.builder.CreateCrossTabActionBuilder;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TabularLogic;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Subclasses choose the action and fill the fields below; each private method reads its inputs
 * from props, resolves the target by name in view, and returns the Vector produced by the service
 * it calls.
 */
public abstract class AbstractActionExecutor {
    /**
     * Static, so every executor shares one instance; it must be set before editObjectProperties
     * calls createTabula on it.
     */
    private static CreateObjectService ALIGNMENT_VER_STR_NAMES;

    protected static EditObjectService editService;
    /**
     * Static and shared; editObjectProperties and editObjectsProperties insert through it, so it
     * must be set before either runs.
     */
    private static InsertObjectService FLOW_POSITION;

    protected static EditObjectPropertyService editPropService;

    /** Resizes a table column width or row height, depending on which index is given. */
    private Vector dcNodeRoot() throws JRScheduleException {
        String comp_name = (String)this.props.get("comp_name");
        String rowIndex = (String)this.props.get("row_index");
        String columnIndex = (String)this.props.get("column_index");
        String size = (String)this.props.get("size");
        // Read here as a Boolean, while editObjectsProperties reads the same key as a String. The
        // caller must supply the type each action expects, or the cast fails.
        Boolean isIncreaseTableHeight = (Boolean)this.props.get("is_increase_table");
        Boolean isIncreaseContainerHeight = (Boolean)this.props.get("is_increase_container");
        Boolean isAutoSetPage = (Boolean)this.props.get("auto_set_page");
        // Absent flags default to true; the two height flags above are passed on as given, null
        // included.
        if (isAutoSetPage == null) isAutoSetPage = Boolean.valueOf(true);
        Boolean isAutoResizeChildren = (Boolean)this.props.get("auto_resize_children");
        if (isAutoResizeChildren == null) isAutoResizeChildren = Boolean.valueOf(true);

        JetRptNewTable table = (JetRptNewTable)this.view.nameToObject(comp_name);
        if (table == null) {
            throw new JRSInvalidParameterException(250004, new String[]{" comp name:" + comp_name}, null);
        }
        // Parsed before either index is checked, so a missing or bad size fails even when neither
        // index is given.
        int size1 = Integer.parseInt(size);

        Vector actionResults = null;
        // Column wins: when both indexes are present, only the column is resized. With neither,
        // nothing is edited and null is returned.
        if (columnIndex != null) {
            int columnIndex1 = Integer.parseInt(columnIndex);

            if (table.getTableColumn(columnIndex1) == null) {
                throw new JRSInvalidParameterException(250004, new String[]{" column index:" + 
                        columnIndex1}, null);
            }
            // The size arrives in pixels and is converted to report units before the service sees
            // it.
            actionResults = editService.resizeTableColumnWidth(this.am, this.report, 
                    table, columnIndex1, Unit.convertPixelToUnit(size1), 
                    isIncreaseTableHeight, isIncreaseContainerHeight, isAutoSetPage
                    .booleanValue(), isAutoResizeChildren.booleanValue(), 
                    this.rptViewCenter);
        } else if (rowIndex != null) {
            int rowIndex1 = Integer.parseInt(rowIndex);

            if (table.getTableRowObj(rowIndex1) == null) {
                throw new JRSInvalidParameterException(250004, new String[]{" row index:" + 
                        rowIndex1}, null);
            }
            // Row resizing takes no auto_set_page flag, so that flag only matters for columns.
            actionResults = editService.resizeTableRowHeight(this.am, this.report, 
                    table, rowIndex1, Unit.convertPixelToUnit(size1), 
                    isIncreaseTableHeight, isIncreaseContainerHeight, isAutoResizeChildren
                    .booleanValue(), this.rptViewCenter);
        }
        return actionResults;
    }

    private Vector deepDupWithName() {
        String newName = (String)this.props.get("new_name");
        Hashtable rhValues = new Hashtable();
        Hashtable rhPresent = new Hashtable();
        // Only the display-name entry is edited, to new_name, with false as its entry in the
        // second table.
        rhValues.put(this.view.displayName.getName(), newName);
        rhPresent.put(this.view.displayName.getName(), Boolean.valueOf(false));

        return this.editPropService.editObjectProperties(this.am, this.view, 
                this.view, rhValues, rhPresent, this.rptViewCenter);
    }

    private Vector depth() throws JRScheduleException {
        String comp_name = (String)this.props.get("comp_name");

        JetRptObject ctCross = (JetRptObject)this.view.nameToObject(comp_name);
        // A null lookup also fails this test, so an unknown name raises 250004 instead of a
        // NullPointerException.
        if (!(ctCross instanceof JetRptNewTable)) {
            throw new JRSInvalidParameterException(250004, new String[]{comp_name}, null);
        }

        Vector actionResults = null;
        // Toggles orientation: a horizontal table becomes vertical and the reverse.
        if (((JetRptNewTable)ctCross).horizontal.get()) {
            actionResults = this.editService.setTableHorizontal(this.am, this.report, 
                    ctCross, false, this.rptViewCenter);
        } else {
            actionResults = this.editService.setTableHorizontal(this.am, this.report, 
                    ctCross, true, this.rptViewCenter);
        }
        return actionResults;
    }

    private Vector displayName() throws ActionException, JRScheduleException {
        String comp_name = (String)this.props.get("comp_name");
        ChartDefinition cd = (ChartDefinition)this.props.get("chart_infomation");

        GroupInfo gICategory = (GroupInfo)this.props.get("chart_category_group_info");

        GroupInfo gIXValue = (GroupInfo)this.props.get("chart_series_group_info");
        String ty_name = (String)this.props.get("style_name");
        String is_url = (String)this.props.get("is_url");
        String ctChangeTitle = (String)this.props.get("modify_component_title");
        DisplayFieldInfo dfi = (DisplayFieldInfo)this.props.get("component_title_information");

        JetRptObject ctCross = (JetRptObject)this.view.nameToObject(comp_name);
        if (!(ctCross instanceof JetRptCTCrossTab)) {
            throw new JRSInvalidParameterException(250004, new String[]{comp_name}, null);
        }
        // A missing is_url means no URL; a missing modify_component_title means the title is
        // changed.
        boolean urlFlag = Tools.parseBoolean(is_url, false);

        return this.editService.convertToChart(this.am, this.report, ctCross, cd, 
                gICategory, gIXValue, ty_name, urlFlag, dfi, 
                Tools.parseBoolean(ctChangeTitle, true), this.rptViewCenter);
    }

    private Vector doAction() throws ActionException, JRScheduleException {
        String comp_name = (String)this.props.get("comp_name");

        CrosstableInfo ci = (CrosstableInfo)this.props.get("crosstab_infomation");
        DisplayFieldInfo dfi = (DisplayFieldInfo)this.props.get("component_title_information");
        String ctChangeTitle = (String)this.props.get("modify_component_title");

        JetRptObject ctChart = (JetRptObject)this.view.nameToObject(comp_name);
        if (!(ctChart instanceof JetRptChartPlatform)) {
            throw new JRSInvalidParameterException(250004, new String[]{comp_name}, null);
        }

        JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet(ctChart);
        // The crosstab info must carry the chart's data set and inherit flag before conversion, so
        // the crosstab reads the same data as the chart. crosstab_infomation must therefore be
        // present.
        ci.setDataSet(dataSet);
        ci.setInheritDataSet(((JetRptChartPlatform)ctChart).dataInherit.get());

        return this.editService.convertToCorsstable(this.am, this.report, 
                ctChart, ci, dfi, Tools.parseBoolean(ctChangeTitle, true), 
                this.rptViewCenter);
    }

    /**
     * Fills the property tables of every column, row and summary field of ci from
     * createRefParameterField, after pointing ci at ds.
     */
    private void doNavigate(DataSet ds, CrosstableInfo ci) {
        ci.setDataSet((JetRptDataSet)ds);

        Vector vecCol = ci.getColumnFldInfos();
        for (int index = 0; index < vecCol.size(); index++) {
            CTHdFldInfo hdFldInfo = (CTHdFldInfo)vecCol.elementAt(index);
            String fieldName = hdFldInfo.get_fldname();
            String blName = hdFldInfo.get_blColumnName();

            Hashtable hexp = new Hashtable();
            // A business-layer name takes precedence over the field name; a blank or
            // whitespace-only name counts as absent. The element found for it supplies its mapping
            // name.
            if ((blName != null) && (blName.trim().length() > 0)) {
                DataElementInfo dataElementInfo = (DataElementInfo)changeRptStyle(ds, 
                        blName);

                String origName = dataElementInfo.getRefMappingName();

                // Header fields pass no aggregation.
                hexp = createRefParameterField(ds, origName, null);
            } else {
                hexp = createRefParameterField(ds, fieldName, null);
            }

            // Copies every returned entry onto the header as a String property. Hashtable order is
            // unspecified, so no key may depend on another being set first.
            Enumeration ee = hexp.keys();
            while (ee.hasMoreElements()) {
                String key = (String)ee.nextElement();
                hdFldInfo.setProperty(key, (String)hexp.get(key));
            }

        }

        Vector vecRow = ci.getRowFldInfos();
        for (int index = 0; index < vecRow.size(); index++) {
            CTHdFldInfo hdFldInfo = (CTHdFldInfo)vecRow.elementAt(index);
            String fieldName = hdFldInfo.get_fldname();
            String blName = hdFldInfo.get_blColumnName();

            Hashtable hexp = new Hashtable();
            if ((blName != null) && (blName.trim().length() > 0)) {
                DataElementInfo dataElementInfo = (DataElementInfo)changeRptStyle(ds, 
                        blName);

                String origName = dataElementInfo.getRefMappingName();

                hexp = createRefParameterField(ds, origName, null);
            } else {
                hexp = createRefParameterField(ds, fieldName, null);
            }

            Enumeration ee = hexp.keys();
            while (ee.hasMoreElements()) {
                String key = (String)ee.nextElement();
                hdFldInfo.setProperty(key, (String)hexp.get(key));
            }

        }

        Vector vecStatistics = ci.getSummaryFldInfos();
        for (int index = 0; index < vecStatistics.size(); index++) {
            CTSumFldInfo sumFldInfo = (CTSumFldInfo)vecStatistics.elementAt(index);
            String fieldName = sumFldInfo.get_relativeField();
            String blName = sumFldInfo.get_blColumnName();
            Hashtable hexp = new Hashtable();

            // For a business-layer summary, the aggregation is the measure's own function rather
            // than the field's aggFunc.
            if ((blName != null) && (blName.trim().length() > 0)) {
                DataElementInfo dataElementInfo = (DataElementInfo)changeRptStyle(ds, 
                        blName);
                // If the element is missing or not a measure, hexp stays empty and the summary
                // field keeps its existing properties.
                if ((dataElementInfo != null) && ((dataElementInfo instanceof MeasureInfo))) {
                    MeasureInfo mi = (MeasureInfo)dataElementInfo;
                    String measFun = mi.getAggFunction();
                    hexp = createRefParameterField(ds, 
                            dataElementInfo.getRefMappingName(), measFun);
                }
            } else {
                String aggFunc = sumFldInfo.get_aggFunc();
                hexp = createRefParameterField(ds, fieldName, aggFunc);
            }
            Enumeration ee = hexp.keys();
            while (ee.hasMoreElements()) {
                String key = (String)ee.nextElement();
                sumFldInfo.setProperty(key, (String)hexp.get(key));
            }
        }
    }

    private Vector drillCTColumnToOther() throws ActionException, JRScheduleException {
        String comp_name = (String)this.props.get("comp_name");
        JetRptSortContainer sortInfo = (JetRptSortContainer)this.props.get("sort_container");

        JetObject ctTabular = this.view.nameToObject(comp_name);
        JetRptObject source = (JetRptObject)this.view.nameToObject(ctTabular
                .getInstName());
        ReportTools.getDataContainer(source, true);

        // Support is checked before the sort is applied, so an unsupported object fails without
        // any edit.
        if (!(ReportTools.supportBrowseSort(ctTabular))) {
            throw new JRSInvalidParameterException();
        }
        return this.editService.setBrowserSort(this.am, this.report, 
                ctTabular, this.rptViewCenter, sortInfo);
    }

    private Vector drillGroupToOther() throws ConditionException, ActionException, JRScheduleException {
        String comp_name = (String)this.props.get("comp_name");
        IExpression filter = (IExpression)this.props.get("filter_expression");

        JetObject ctTabular = this.view.nameToObject(comp_name);
        if (!(ReportTools.supportBrowseAction(ctTabular))) {
            throw new JRSInvalidParameterException();
        }
        Vector result = this.editService.setBrowserFilter(this.am, 
                this.report, ctTabular, this.rptViewCenter, filter);
        // Logged after the call, so the trace shows the filters as they stand once the new filter
        // is set.
        JRLog.trace(6, "after browse filter, filter: " + 
                this.rptViewCenter.getBrowseFilters());
        return result;
    }

    private Vector drillToDetail() throws ActionException {
        String comp_name = (String)this.props.get("comp_name");

        JetRptObject ctObj = (JetRptObject)this.view.nameToObject(comp_name);

        GoToInfoCenter goToInfoCenter = this.rptViewCenter.getGotoInfoCenter();
        // Index and value arrays have one element each and must stay the same length.
        return this.editService.goTo(this.am, this.report, ctObj, null, 
                this.rptViewCenter, goToInfoCenter, new int[]{-1}, 
                new DbValue[]{null});
    }

    private Vector reset() throws ActionException, JRScheduleException {
        String comp_name = (String)this.props.get("comp_name");

        JetObject obj = this.view.nameToObject(comp_name);
        // Only section objects and new tables can be reset. Anything else, including an unknown
        // name, raises 250003, not the 250004 used by the other lookups.
        if ((obj instanceof JetRptSectionObject)) {
            obj = (JetRptObject)obj;
        } else if ((obj instanceof JetRptNewTable)) {
            obj = (JetRptNewTable)obj;
        } else {
            throw new JRSInvalidParameterException(250003, new String[]{comp_name}, null);
        }
        
        GoToInfoCenter goToInfoCenter = this.rptViewCenter.getGotoInfoCenter();
        return this.editService.resetGoTo(this.am, this.report, obj, 
                this.rptViewCenter, goToInfoCenter);
    }

    protected abstract Vector changeRptStyle() throws ActionException, JRScheduleException;

    private Vector editObjectProperties() throws ActionException, JRScheduleException {
        String comp_name = (String)this.props.get("parent_container");
        String colNum = (String)this.props.get("col_num");
        String rowNum = (String)this.props.get("row_num");
        String x = (String)this.props.get("x");
        String y = (String)this.props.get("y");
        String blName = (String)this.props.get("bl_name");
        String ty_name = (String)this.props.get("style_name");
        String is_url = (String)this.props.get("is_url");
        IExpressionInfo ei = (IExpressionInfo)this.props.get("pre_expression");
        // Defaults to true, so the simple field is built unless the caller sends false; then the
        // container's own data set is used as is.
        boolean modifyPreExpression = Tools.parseBoolean((String)this.props
                .get("modify_pre_expression"), true);

        String cellW = (String)this.props.get("width");
        String cellH = (String)this.props.get("height");

        JetRptObject container = (JetRptObject)this.view.nameToObject(comp_name);
        if (!(container instanceof JetRptDataContainer)) {
            throw new JRSInvalidParameterException(250004, new String[]{comp_name}, null);
        }
        DataSet dataSet = ReportTools.getDataSet(container);
        DataSet validateQueryInfo = dataSet;
        if (modifyPreExpression) {
            validateQueryInfo = createSimpleField(this.rptViewCenter, dataSet, 
                    container, blName, ei, this.actionEnv);
        }
        int columnNum = Integer.parseInt(colNum);
        int rowNum1 = Integer.parseInt(rowNum);
        int xPos = Integer.parseInt(x);
        int yPos = Integer.parseInt(y);
        JetRptTabular tabular = (JetRptTabular)ALIGNMENT_VER_STR_NAMES.createTabula(
                columnNum, rowNum1, null);
        Vector tabulaVec = new Vector();
        tabulaVec.add(tabular);

        boolean urlFlag = Tools.parseBoolean(is_url, false);

        // The style is applied to the tabular before it is inserted.
        editPropService.applyCSS(null, null, tabulaVec, ty_name, urlFlag, 
                this.rptViewCenter);
        // With no such object under the container, index stays -1.
        JetRptPageEnd obj = editService((JetRptObject)container);
        int index = -1;
        if (obj != null) {
            index = obj.getIndexInChildren();
        }

        // Absent width or height means 0 pixels, so 0 units.
        int width = cellW == null ? 0 : Integer.parseInt(cellW);
        int height = cellH == null ? 0 : Integer.parseInt(cellH);
        TabularLogic tabularLogic = ObjectLogicFactory.getTabularLogic();
        tabularLogic.setTotalWidth(tabular, Unit.convertPixelToUnit(width));
        tabularLogic.setTotalHeight(tabular, Unit.convertPixelToUnit(height));

        JetRptDataContainer oldContainer = createReference((JetRptObject)container);

        // Computed before insertTabula from the container as found, and handed to cellId only
        // after the insert.
        boolean cancelLastActionForRstInfo = cancelLastActionForRstInfo(
                oldContainer, validateQueryInfo, dataSet);

        Vector infos = this.FLOW_POSITION.insertTabula(this.am, 
                this.report, container, tabular, index, 
                Unit.convertPixelToUnit(xPos), Unit.convertPixelToUnit(yPos), 
                this.rptViewCenter);

        cellId(tabular, validateQueryInfo, cancelLastActionForRstInfo);
        return infos;
    }

    private Vector editObjectsProperties() throws ActionException, JRScheduleException {
        String comp_name = (String)this.props.get("parent_container");

        String x = (String)this.props.get("x");
        String y = (String)this.props.get("y");
        String blName = (String)this.props.get("bl_name");
        CrosstableInfo ci = (CrosstableInfo)this.props.get("crosstab_infomation");
        IExpressionInfo ei = (IExpressionInfo)this.props.get("pre_expression");
        DisplayFieldInfo dfi = (DisplayFieldInfo)this.props.get("component_title_information");
        String securityName = (String)this.props.get("security_name");

        String isIncreaseContainerHeight = (String)this.props.get("is_increase_container");

        String index = (String)this.props.get("index");
        String offset = (String)this.props.get("offset");
        String insertAsNewLine = (String)this.props.get("insert_as_new_line_type");

        JetRptObject container = (JetRptObject)this.view.nameToObject(comp_name);
        if (!(container instanceof JetRptDataContainer)) {
            throw new JRSInvalidParameterException(250004, new String[]{comp_name}, null);
        }

        // Replace is chosen only when offset is given, index is absent and getActionRscNames
        // accepts the container. An explicit index always forces an insert.
        boolean replace = false;
        // Without an index, the insert position comes from getActionInfoCenterProvider on the
        // container.
        int indexValue = index == null ? getActionInfoCenterProvider((JetRptObject)container) : Integer.parseInt(index);
        int offsetValue = offset == null ? 0 : Integer.parseInt(offset);
        // Absent offset and insert_as_new_line_type default to 0.
        int insertAsNewLineValue = insertAsNewLine == null ? 0 : Integer.parseInt(insertAsNewLine);
        if (offset != null) {
            replace = true;
        }
        if (index != null) {
            replace = false;
        }

        if (!(getActionRscNames((JetRptObject)container))) {
            replace = false;
        }

        DataSet dataSet = ReportTools.getDataSet(container);
        DataSet validateQueryInfo = createSimpleField(this.rptViewCenter, dataSet, 
                container, blName, ei, this.actionEnv);

        JetRptDataContainer oldContainer = createReference((JetRptObject)container);

        boolean cancelLastActionForRstInfo = cancelLastActionForRstInfo(
                oldContainer, validateQueryInfo, dataSet);
        // On this branch, the crosstab gets the new data set, does not inherit, and that data set
        // takes security_name.
        if (cancelLastActionForRstInfo) {
            ci.setDataSet((JetRptDataSet)validateQueryInfo);
            ci.setInheritDataSet(false);
            ((JetRptDataSet)validateQueryInfo).secuName.set(securityName);
        } else {
            // On the container's own data set, a crosstab may not go into page header or footer
            // panels, section page headers or footers, or detail panels; these raise 250035.
            if ((container instanceof JetRptPageHeaderPanel) || 
                    (container instanceof JetRptPageFooterPanel) || 
                    (container instanceof JetRptSectionPageHeader) || 
                    (container instanceof JetRptSectionPageFooter) || 
                    (container instanceof JetRptDetailPanel)) {
                throw new JRSInvalidParameterException(250035, new String[]{comp_name}, null);
            }

            ci.setDataSet((JetRptDataSet)dataSet);
        }
        int x0 = Integer.parseInt(x);
        int y0 = Integer.parseInt(y);
        CreateCrossTabActionBuilder builder = new CreateCrossTabActionBuilder(ci, dfi);

        Vector actions = builder.build().doAction();
        // The crosstab is expected as the first element of the built actions.
        JetRptCTCrossTab crosstab = (JetRptCTCrossTab)actions.elementAt(0);
        Vector infos = null;
        boolean isIncrease = true;
        // Absent means true.
        if (isIncreaseContainerHeight != null) {
            isIncrease = Tools.parseBoolean(isIncreaseContainerHeight, true);
        }
        if (!(replace)) {
            infos = this.FLOW_POSITION.insertCrosstable(this.am, 
                    this.report, container, crosstab, indexValue, 
                    Unit.convertPixelToUnit(x0), Unit.convertPixelToUnit(y0), 
                    isIncrease, this.rptViewCenter);
        } else {
            // The four vectors are parallel, one entry each: target container, new crosstab,
            // offset and insert mode.
            Vector targetObjs = new Vector();
            targetObjs.add(container);
            Vector newObjs = new Vector();
            newObjs.add(crosstab);
            Vector offsets = new Vector();
            Vector insertOrReplaceCols = new Vector();

            offsets.add(Integer.valueOf(offsetValue));
            insertOrReplaceCols.add(Integer.valueOf(insertAsNewLineValue));
            infos = this.FLOW_POSITION.replaceObjectsInDifferentParents(
                    this.am, this.report, targetObjs, newObjs, 
                    offsets, insertOrReplaceCols, false, isIncrease, 
                    this.rptViewCenter);
        }
        return infos;
    }

    private static int LinkToDetail;

    /**
     * Passed to createSimpleField as the action environment; stays 0 unless a subclass sets it.
     */
    protected int actionEnv = 0;

    protected ActionManagerForService am = null;

    protected DataContainerNode dcNodeRoot;

    protected IReportViewCenter rptViewCenter = null;

    /**
     * Request parameters keyed by name. Indexes, sizes and positions arrive as Strings and go
     * through Integer.parseInt, so a non-numeric value throws NumberFormatException.
     */
    protected Hashtable props = null;

    protected JetRptReport report = null;

    protected JetRptReport view = null;

    protected abstract Vector LinkToDetail() throws ActionException;
}

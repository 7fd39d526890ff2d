/*
 * Builds the runtime chart result for one chart template during report layout. init picks the
 * group that feeds the chart. That group is one fetched by the chart's own query (through its
 * first sub-link, if any), the engine's current group when the chart sits in a section or table
 * cell, or the caller's group tree. doLayout then creates a DSChartPlatform. When data is gathered
 * here, fillChartData reduces the group's records or subgroups into categories, series and a value
 * cube; page-level formulas run against a record wrapped around the first group row; and component
 * values are copied from the records. Child templates become platform or coordinate-paper
 * children, and finish asks the environment to free a group the chart fetched itself.
 */
package jet.rptengine.creator;

import chart.ChartDefinition;
import chart.util.ChartProprtyManage;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSChartCoordinatePaperChild;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartPlatformChild;
import jet.datastream.DSSubStream;
import jet.datastream.JRVisiableResult;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptTableCell;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.RecordWithoutBuffer;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.CharBinaryFormat;

/**
 * Creator for a chart platform. init must run before doLayout, because doLayout reads rootGroup,
 * skipLayout and needsFetchTime, which init sets.
 */
public class ChartCreator extends ContainerCreator {

    /**
     * Chart template being laid out; it is the same object passed to the superclass as the
     * container.
     */
    JetRptChartPlatform chartTemplate;
    /**
     * Layout manager of the enclosing container, given to init. It is distinct from this creator's
     * own flow layout manager in layoutManager, which supplies the chart's x, y and container
     * height.
     */
    LayoutManager currentLayoutManager;
    /**
     * Record the chart reads values from. It starts as the caller's current record and is replaced
     * by a record on the group's buffer when one exists. After initFormulas it points at
     * groupRecord.
     */
    JRecord currentRecord;
    /**
     * True when the chart runs its own query. Then init fetches a group and finish notifies env to
     * free it.
     */
    boolean fetchDataEnabled = false;
    /**
     * Whether doLayout gathers data, runs formulas and copies component values. It is false only
     * when the chart reuses the engine's current group inside a section, and setOnDemand can turn
     * it back on.
     */
    private boolean needsFetchTime = true;
    /**
     * Record that page-level formulas write into, built by createFormulaRecord with the formula
     * columns laid over currentRecord.
     */
    private JRecord groupRecord;

    /**
     * Group whose records and subgroups feed the chart; doLayout returns null without output when
     * it stays null.
     */
    Group rootGroup = null;
    /**
     * Generated formula object for the chart, fetched in doLayout; setSystemVariables and
     * execPageFormulas need it set first.
     */
    JavaFormula pageFormula = null;

    /**
     * Set when isDenyByCLS rejects the chart's own query, so doLayout yields nothing.
     */
    private boolean skipLayout = false;

    /**
     * The chart keeps its own BasicFlowLayoutManager, whose spaceManager supplies the position and
     * container height checked in doLayout.
     */
    public ChartCreator(JetRptChartPlatform chart, ExecuteEnv env) {
        super(chart);
        this.chartTemplate = chart;
        this.env = env;
        this.layoutManager = new BasicFlowLayoutManager();
    }

    @Override
    public void init(LayoutManager layoutManager) throws JRScheduleException, JRStopEngineException {
        // doLayout compares the chart height against this value and against the container height
        // to decide whether to postpone.
        setPossibleMaxHeight(env.engine.communicator.getCurPage().getAvailableHeight());
        currentRecord = layoutManager.getCurrentRecord();
        currentLayoutManager = layoutManager;

        // A chart has its own data only when the engine allows both a group query and a query for
        // this template.
        fetchDataEnabled = env.engine.canGetGroupQuery(chartTemplate) && env.engine.canGetQueryForSelf(chartTemplate);

        if (fetchDataEnabled) {
            if (!env.isDenyByCLS(chartTemplate, chartTemplate)) {
                Vector vecChildren = chartTemplate.getChildren();

                int nSize = vecChildren.size();
                JetRptSubLink subLink;
                JSubLinkContainer slContainer = null;

                // Only the first sub-link child is used. slContainer stays null when there is
                // none, and fetchGroup then passes true as the last fetch argument.
                for (int i = 0; i < nSize; i++) {
                    Object objChild = vecChildren.get(i);
                    if (objChild instanceof JetRptSubLink) {
                        subLink = (JetRptSubLink) objChild;
                        slContainer = new JSubLinkContainer(chartTemplate);
                        slContainer.initialSubLinks(env.engine, subLink, currentRecord);
                        break;
                    }
                }
                rootGroup = fetchGroup(slContainer);
                // The fetched group is registered in the communicator's group tree; finish later
                // asks env to free it.
                env.engine.communicator.addGroupTree(rootGroup);
            } else {
                skipLayout = true;
            }
        } else {
            // Without its own query, a chart under a section, section object or table cell charts
            // the engine's current group and skips data gathering; elsewhere it charts the
            // caller's group tree and still gathers data.
            if (isSectionObject((JRObjectTemplate) chartTemplate.getParent())) {
                rootGroup = env.engine.getCurrentGroup();
                needsFetchTime = false;
            } else {
                rootGroup = currentLayoutManager.getGroupTree();
            }
        }

        // Runs on every path, including when layout will be skipped.
        env.registerIterateInfo(chartTemplate, isIterateLastTime());
    }

    @Override
    public void finish() {
        // Resets stateCode to 0 whatever value doLayout left there.
        stateCode = 0;
        if (fetchDataEnabled) {
            env.notifyFreeGroupFromCreator(this, chartTemplate);
        }
    }

    @Override
    public JRVisiableResult doLayout(boolean bForce) throws JRScheduleException, DSException, JRStopEngineException {
        JRLog.indent("new DSChartPlatform");

        // A denied chart still calls finish, which notifies env because fetchDataEnabled is true
        // on this path.
        if (skipLayout) {
            finish();
            return null;
        }


        if (rootGroup == null) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5300062, new Object[]{chartTemplate});
            }
            this.finish();
            return null;
        }

        DSChartPlatform dsChart;
        int chartHeight;

        chartHeight = chartTemplate.iNHeight;

        // A chart outside a section that is taller than the remaining container height but shorter
        // than the page's available height returns null with stateCode 3, without calling finish.
        // For example, a 300-high chart with 200 left in the container on a 700-high page takes
        // this path, while a 900-high chart proceeds.
        if (!(chartTemplate.getParent() instanceof JetRptSection) &&
                chartHeight > layoutManager.spaceManager.getContainerHeight() &&
                chartHeight < getPossibleMaxHeight()) {
            stateCode = 3;
            return null;
        }

        dsChart = new DSChartPlatform();
        dsChart.setTemplate(chartTemplate);
        dsChart.setTemplateIndex((short) chartTemplate.getTemplateIndex());
        dsChart.setCategoryAndSeriesDisplayName(chartTemplate.getCategoryAndSeriesDisplayName());

        // Scrollable charts get an id made of the display name followed by the current scroll info
        // index, e.g. Chart1 with index 3 gives Chart13.
        if (dsChart.useScrollbar()) {
            int nScrollInfoIndex = env.engine.communicator.getLayoutRunTimeInfo().getScrollInfoIndex();
            dsChart.setChartID(chartTemplate.getDisplayName() + nScrollInfoIndex);
        }
        RunTimeTools.checkCategoryAndSeries(env.engine.getParameters(), dsChart);
        RunTimeTools.CheckQualifyValueNames(chartTemplate.getChartDefinition(), dsChart);
        // a chart without its coordinate paper gets its default one, whose result the exports read
        chartTemplate.getPaper();
        Vector vecChildren = chartTemplate.getChildren();
        int nSize = vecChildren.size();
        // On-demand DHTML applies only inside a section. setOnDemand may switch needsFetchTime
        // back on, and because it runs before the pipe check, such a chart is not marked dirty.
        if (isSectionObject((JRObjectTemplate) chartTemplate.getParent())) {
            if (env.engine.isDhtmlOnDemand()) {
                dsChart = setOnDemand(dsChart);
            }
        }
        // In pipe mode, a chart that reuses the current group is flagged dirty and that group's
        // group-by name is recorded in the communicator.
        if (env.engine.isPipe() && !needsFetchTime) {
            //add dirty information
            dsChart.setDirty(true);
            env.engine.communicator.addDirtyInfo(env.engine.getCurrentGroup().getGroupByName());
        }
        // Order matters here. The record is positioned on the group's first available row before
        // initFormulas wraps it. currentRecord switches to groupRecord only afterwards, so
        // addChartComponentValues reads group names from the formula record.
        if (needsFetchTime) {
            dsChart.getDataLoader().init();
            this.fillChartData(dsChart);
            JDbBufferCursor dbCursor = rootGroup.getDbBuffer();
            // Without a buffer cursor, the record handed in by the layout manager is reused.
            if (dbCursor != null) {
                currentRecord = rootGroup.getDbBuffer().createRecord();
            }
            rootGroup.peekFirstAvailRecord(currentRecord);
            currentRecord.refresh(false);
            this.pageFormula = env.engine.getJavaFormula(chartTemplate);
            this.initFormulas();

            this.currentRecord = this.groupRecord;
            this.addChartComponentValues(dsChart, chartTemplate);
        }
        // Every template child becomes a result child; children that are not JRObjectTemplate are
        // skipped.
        for (int i = 0; i < nSize; i++) {
            Object objChild = vecChildren.elementAt(i);
            if (objChild instanceof JRObjectTemplate) {
                JRObjectTemplate e = (JRObjectTemplate) objChild;
                // object type 72 is the coordinate paper
                if (e.getObjectType() != 72) {
                    DSChartPlatformChild dsChartChiled = new DSChartPlatformChild();
                    dsChartChiled.setTemplate(e);
                    dsChartChiled.setTemplateIndex((short) ((JRObjectTemplate) vecChildren.elementAt(i)).getTemplateIndex());
                    if (needsFetchTime) {
                        this.addComponentValues(dsChart, (JRObjectTemplate) e);
                    }
                    dsChart.add(dsChartChiled);
                } else {
                    // Each child of the paper becomes a paper child. Component values are gathered
                    // for each of those children first and then for the paper itself.
                    DSChartCoordinatepaper dsChartChiled = new DSChartCoordinatepaper();
                    dsChartChiled.setTemplate(e);
                    dsChartChiled.setTemplateIndex((short) ((JRObjectTemplate) vecChildren.elementAt(i)).getTemplateIndex());
                    Vector vec = ((JetContainable) e).getChildren();
                    for (int k = 0; k < vec.size(); k++) {
                        Object obj = vec.elementAt(k);
                        if (objChild instanceof JRObjectTemplate) {
                            DSChartCoordinatePaperChild sub = new DSChartCoordinatePaperChild();
                            JRObjectTemplate subTemp = (JRObjectTemplate) obj;
                            sub.setTemplate(subTemp);
                            sub.setTemplateIndex((short) ((JRObjectTemplate) vec.elementAt(k)).getTemplateIndex());
                            if (needsFetchTime) {
                                this.addComponentValues(dsChart, subTemp);
                            }
                            dsChartChiled.add(sub);
                        }
                    }
                    if (needsFetchTime) {
                        this.addComponentValues(dsChart, e);
                    }
                    dsChart.add(dsChartChiled);
                }
            }
        }

        // Size comes from the template; position comes from the chart's own space manager.
        dsChart.setWidth(chartTemplate.iNWidth);
        dsChart.setHeight(chartTemplate.iNHeight);
        dsChart.setX(layoutManager.spaceManager.getX());
        dsChart.setY(layoutManager.spaceManager.getY());
        // finish runs before the TOC node is created. The TOC info reads currentRecord, which is
        // groupRecord when data was gathered.
        this.finish();

        JRLog.deIndent("return DSChartPlatform");
        env.createTOCNode(currentLayoutManager, layoutManager, chartTemplate);
        env.setTOCNodeInfo(layoutManager, dsChart, currentRecord);
        return dsChart;
    }

    @Override
    public void setGroup(Group group) {
        this.setRoot(group);
    }

    @Override
    public Group getGroup() {
        return getRoot();
    }

    /**
     * A chart is rendered on demand only when its group has no parallel buffer or the buffer's
     * record model is not parallel. In that case data gathering is switched back on. The same
     * object is returned.
     */
    private DSChartPlatform setOnDemand(DSChartPlatform dsChart) {
        JParallelDbBuffer pdb = null;
        if (rootGroup != null) {
            pdb = rootGroup.getParaDbBuffer();
        }
        boolean isReportRecord = false;
        if (pdb != null) {
            isReportRecord = pdb.getRecordModel().isParallel();
        }
        if (!isReportRecord) {
            dsChart.setOnDemandAndInherit(true);
            needsFetchTime = true;
        }
        return dsChart;
    }

    /**
     * For each parsed component property name that is not a report parameter, copies the matching
     * cell of currentRecord into the result.
     */
    private void addComponentValues(JRVisiableResult vResult, JRObjectTemplate tar) {
        ArrayList compProNames = RunTimeTools.parseComponentProperty(tar, env);
        for (int i = 0; i < compProNames.size(); i++) {
            String cName = (String) compProNames.get(i);
            if (!RunTimeTools.checkParameterName(env.engine, cName)) {
                vResult.addCompLevelValue(cName, currentRecord.getCell(cName));
            }
        }
    }

    /**
     * The parser returns two name lists. The first is read from the enclosing layout manager's
     * current record. The second is read from currentRecord, which at this point is the formula
     * record. Parameter names are skipped in both.
     */
    private void addChartComponentValues(JRVisiableResult object, JRObjectTemplate tar) {
        ArrayList[] array = RunTimeTools.parseChartComponentProperty(tar, env);
        ArrayList cellName = array[0];
        ArrayList groupName = array[1];
        for (int i = 0; i < cellName.size(); i++) {
            String cName = (String) cellName.get(i);
            if (!RunTimeTools.checkParameterName(env.engine, cName)) {
                object.addCompLevelValue(cName, currentLayoutManager.getCurrentRecord().getCell(cName));
            }
        }
        for (int i = 0; i < groupName.size(); i++) {
            String cName = (String) groupName.get(i);
            if (!RunTimeTools.checkParameterName(env.engine, cName)) {
                object.addCompLevelValue(cName, currentRecord.getCell(cName));
            }
        }
    }

    /**
     * True for section objects, table cells and sections; only JetRptSection parents also bypass
     * the height postpone check in doLayout.
     */
    private boolean isSectionObject(JetObject obj) {
        if (obj instanceof JetRptSectionObject || obj instanceof JetRptTableCell || obj instanceof JetRptSection) {
            return true;
        }
        return false;
    }

    /**
     * Runs the chart's own query; the last argument is true exactly when no sub-link container
     * exists.
     */
    private Group fetchGroup(JSubLinkContainer slContainer) throws JRScheduleException, JRStopEngineException {
        return env.engine.fetch(chartTemplate, false, slContainer, false, slContainer == null);
    }

    /**
     * Turns rootGroup into chart data. Raw category cells, raw series cells and a cube indexed
     * [series][category][value name] are collected first. Both axes are then sorted by index
     * permutation, and the cube is rewritten as the data cube indexed [value
     * name][series][category].
     */
    private void fillChartData(DSChartPlatform chart) throws DSException {
        // Blocks until the group holds all its rows, since every case below reads records or
        // subgroups of the whole group.
        rootGroup.waitWholeReady();//Wait until the whole group is ready.
        JDbBufferCursor cur = rootGroup.getDbBuffer();
        JParallelDbBuffer pdb = null;
        JRecord record = null;
        // With no buffer cursor, records come from the parallel buffer and are created per case
        // for the category or series field; record stays null until then.
        if (cur == null) {
            pdb = rootGroup.getParaDbBuffer();
        } else {
            record = cur.createRecord();
        }
        List serCells = new ArrayList();
        List catCells = new ArrayList();
        List cube = new ArrayList();
        DSChartDataLoader loader = chart.getDataLoader();
        ChartDefinition def = loader.getChartDefinition();
        List catValue = new ArrayList();
        // seriValue is null when the definition has no series; this selects the branch below and
        // keeps seriValue from being filled.
        List seriValue = def.getSeries() == null ? null : new ArrayList();
        List dataCube = new ArrayList();
        String[] valueNames = null;
        // Value column names; valueNames stays null when the property is null or empty.
        Vector valueNamesVec = (Vector) chart.getPropertyByName("RuntimeValue").getNormalObject();
        if (valueNamesVec != null && valueNamesVec.size() > 0) {
            valueNames = new String[valueNamesVec.size()];
            for (int i = 0; i < valueNamesVec.size(); i++) {
                valueNames[i] = (String) valueNamesVec.get(i);
            }
        }
        //Condition 2 : There aren't Series
        if (seriValue == null) {
            // With neither series nor category, one category named Report holds the first record's
            // values. For value names V1 and V2 the data cube is [[[V1]],[[V2]]]. This path
            // returns before sorting and never sets series.
            if (def.getCategory() == null) {      // no category specified
                catValue.add("Report");
                rootGroup.peekFirstAvailRecord(record);
                record.refresh(false);
                for (int i = 0; i < valueNames.length; i++) {
                    List cat = new ArrayList();//Category Level
                    List data = new ArrayList();//Data Level
                    data.add(DSChartDataLoader.getChartData(getCellValue(valueNames[i], record)));
                    cat.add(data);
                    dataCube.add(cat);
                }
                chart.setCategories(catValue);
                chart.setDataCube(dataCube);
                chart.setDataReady(true);
                return;
            }
            // Detail charts take one category per record of the group.
            if (def.isDetail()) {//Condition A
                Vector catNames = (Vector) chart.getPropertyByName("RuntimeCategory").getNormalObject();
                def.getCategory();
                if (chart.hasAliasName()) {//Alias Name
                    catNames = chart.getAliasCategory();
                }
                String catPro;
                // The category field is the first runtime or alias category name, upper-cased, or
                // the empty string when there is none.
                if (catNames != null && catNames.size() > 0) {
                    catPro = ((String) catNames.elementAt(0)).toUpperCase();
                } else {
                    catPro = "";
                }
                // A parallel-buffer record is created for the category field; on failure the error
                // is logged and record keeps its previous value.
                if (pdb != null) {
                    try {
                        record = pdb.createRecord(pdb.getIndexByField(catPro));
                    } catch (DSException e) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, e);
                        }
                    }
                }
                // When the category column is not in the record, the category cells are null
                // placeholders, one per row. This keeps the category count equal to the row
                // count.
                if (record.indexOfCell(catPro) != -1) {//the current group level
                    // Each row gives one category cell and one value list, in record order. Cells
                    // are cloned because the same record object is moved to every row.
                    int[] ii = rootGroup.allRecords();
                    List data = new ArrayList();//Data Level
                    cube.add(data);
                    for (int i = 0; i < ii.length; i++) {
                        record.setPosition(ii[i]);
                        record.refresh(true);
                        catCells.add(record.getCell(catPro).clone());
                        data.add(getCellValues(valueNames, record));
                    }
                } else {
                    // count is the cursor size, or the group's record count when there is no
                    // cursor; a failing size leaves it at 0, giving no categories.
                    int count = 0;
                    try {
                        count = cur != null ? cur.size() : rootGroup.allRecords().length;
                    } catch (DSException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < count; i++) {
                        catCells.add(null);
                    }
                    List data = new ArrayList();//Data Level
                    cube.add(data);
                    for (int i = 0; i < count; i++) {
                        data.add(getCellValues(valueNames, record));
                    }
                }

            } else {//Condition B

                // Grouped charts take one category per subgroup of rootGroup.
                Vector catNames = (Vector) chart.getPropertyByName("RuntimeCategory").getNormalObject();
                def.getCategory();
                if (chart.hasAliasName()) {//have alias name
                    catNames = chart.getAliasCategory();
                }
                String catPro;
                if (catNames != null && catNames.size() > 0) {
                    catPro = ((String) catNames.elementAt(0)).toUpperCase();
                } else {
                    catPro = "";
                }
                // When the root group itself is grouped by the category field, it becomes the
                // single category, with its first record's values.
                if (rootGroup.getGroupByName().equals(catPro)) {
                    List data = new ArrayList();//Data Level
                    cube.add(data);
                    catCells.add(rootGroup.getGroupName());
                    rootGroup.peekFirstAvailRecord(record);
                    record.refresh(false);
                    data.add(getCellValues(valueNames, record));
                } else {
                    if (pdb != null) {

                        try {
                            record = pdb.createRecord(pdb.getIndexByField(catPro));
                        } catch (DSException e) {
                            if (JRLog.isError(2)) {
                                JRLog.error(2, e);
                            }
                        }
                    }
                    // Each subgroup name becomes a category, and its first available record
                    // supplies the values. The first subgroup's special function name is given to
                    // the chart. No value list is added when valueNames is empty, and a null
                    // subgroup vector adds nothing to the cube.
                    Vector cats = rootGroup.getAvailSubgroups();
                    if (cats != null) {
                        List data = new ArrayList();//Data Level
                        cube.add(data);
                        for (int i = 0; i < cats.size(); i++) {
                            Group catGroup = (Group) cats.get(i);
                            if (i == 0) {
                                chart.setCatSpecF(catGroup.getGroupModel().specFuncName);
                            }
                            catCells.add(catGroup.getGroupName());
                            catGroup.peekFirstAvailRecord(record);
                            record.refresh(false);
                            if (valueNames != null && valueNames.length > 0) {
                                data.add(getCellValues(valueNames, record));
                            }

                        }
                    }
                }

            }
        } else {//Condition 1 : There are Series
            // Each subgroup of rootGroup is a series, and each of that series' subgroups is a
            // category.
            Vector seri = rootGroup.getAvailSubgroups();
            if (pdb != null) {
                // With a parallel buffer, a record is created for the series field, named by the
                // first runtime or alias series name, upper-cased.
                Vector seriNames = (Vector) chart.getPropertyByName("RuntimeSeries").getNormalObject();
                def.getSeries();
                if (chart.hasAliasName()) {//have alias name
                    seriNames = chart.getAliasSeries();
                }
                String catPro;
                if (seriNames != null && seriNames.size() > 0) {
                    catPro = ((String) seriNames.elementAt(0)).toUpperCase();
                } else {
                    catPro = "";
                }
                try {
                    record = pdb.createRecord(pdb.getIndexByField(catPro.toString()));
                } catch (DSException e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, e);
                    }
                }


            }
            // First pass: categories are merged over all series in first-seen order, skipping
            // names equal to one already listed. A ClassCastException during the comparison
            // stores, in serIndex, the position where that name is then added.
            int serIndex = -1;
            for (int i = 0; i < seri.size(); i++) {
                Group seriGroup = (Group) seri.get(i);
                serCells.add(seriGroup.getGroupName());
                if (i == 0) {
                    chart.setSeriSpecF(seriGroup.getGroupModel().specFuncName);
                }
                Vector cats = seriGroup.getAvailSubgroups();
                for (int j = 0; j < cats.size(); j++) {
                    Group catGroup = (Group) cats.get(j);

                    if (j == 0) {
                        chart.setCatSpecF(catGroup.getGroupModel().specFuncName);
                    }
                    DbValue d = (DbValue) catGroup.getGroupName();
                    int index = -1;
                    try {
                        index = catCells.indexOf(d);
                    } catch (ClassCastException ce) {
                        index = -1;
                        serIndex = catCells.size();
                    }
                    if (index == -1) {
                        catCells.add(d);
                    }
                }
            }
            // Second pass: each series gets a vector sized to all categories, with its values
            // placed at each category's merged position. For series S1 with A,B and S2 with B,C,
            // catCells is [A,B,C] and the cube is [[a,b,null],[null,b,c]]. A category whose
            // comparison failed goes to serIndex.
            for (int i = 0; i < seri.size(); i++) {
                Group seriGroup = (Group) seri.get(i);
                Vector mulIndex = new Vector();
                mulIndex.setSize(catCells.size());
                cube.add(mulIndex);
                Vector cats = seriGroup.getAvailSubgroups();
                for (int j = 0; j < cats.size(); j++) {
                    Group catGroup = (Group) cats.get(j);
                    DbValue catValueObject = (DbValue) catGroup.getGroupName();
                    catGroup.peekFirstAvailRecord(record);
                    record.refresh(false);
                    int index = -1;
                    try {
                        index = catCells.indexOf(catValueObject);
                    } catch (ClassCastException ce) {
                        index = serIndex;
                    }
                    if (valueNames != null && valueNames.length > 0) {
                        mulIndex.setElementAt(getCellValues(valueNames, record), index);
                    }
                }
            }
        }
        // Sort modes come from the chart properties. loader.sort returns an index order, so
        // catIndex[i] is the raw category shown at position i.
        int categorySort = ((Number) chart.getPropertyByName("SortCategory").getObject()).intValue();
        int seriesSort = ((Number) chart.getPropertyByName("SortSeries").getObject()).intValue();
        int[] catIndex = loader.sort(catCells, categorySort);
        int[] seriIndex = loader.sort(serCells, seriesSort);
        String groupValueFormat = (String) chart.getPropertyByName("GroupValueFormat").getObject();
        String seriesFormat = ChartProprtyManage.getStringPropertyByName(chart, "SeriesValueEncoding");
        DbValue categoryDisplayName;
        // Display names are formatted only when they are DbChar values; null and other value types
        // are passed on as they are.
        for (int i = 0; i < catCells.size(); i++) {
            categoryDisplayName = (DbValue) catCells.get(catIndex[i]);
            if (categoryDisplayName != null && categoryDisplayName instanceof DbChar) {
                categoryDisplayName = format((DbChar) categoryDisplayName, groupValueFormat);
            }
            catValue.add(DSChartDataLoader.getChartData(categoryDisplayName));
        }
        DbValue seriesDisplayName;
        for (int i = 0; i < serCells.size(); i++) {
            seriesDisplayName = (DbValue) serCells.get(seriIndex[i]);
            if (seriesDisplayName != null && seriesDisplayName instanceof DbChar) {
                seriesDisplayName = format((DbChar) seriesDisplayName, seriesFormat);
            }
            seriValue.add(DSChartDataLoader.getChartData(seriesDisplayName));
        }
        // This comes after the series names are built, so a null seriValue is never touched. The
        // one null series gives the loops below a single series level, matching cube[0].
        if(serCells.size() == 0){
            seriIndex = new int[1];
            seriIndex[0] = 0;
            serCells.add(null);  // empty
        }
        //data
        DbValue data = null;
        // dataCube is [value name][series][category] in sorted order; for 2 value names, 1 series
        // and 3 categories it holds 2 lists, each with 1 list of 3 entries. A hole in the cube,
        // such as a category a series lacks, throws NullPointerException and becomes null data.
        for (int i = 0; valueNames != null && i < valueNames.length; i++) {
            List cat = new ArrayList();//Category Level
            dataCube.add(cat);
            for (int j = 0; j < serCells.size(); j++) {
                List ser = new ArrayList();//Series Level
                cat.add(ser);
                for (int k = 0; k < catCells.size(); k++) {
                    try {
                        data = cubeValue(cube, i, seriIndex[j], catIndex[k]);
                    } catch (NullPointerException e) {
                        data = null;
                    }
                    ser.add(DSChartDataLoader.getChartData(data));
                }
            }
        }
        // setSerieses receives null when the chart has no series.
        chart.setCategories(catValue);
        chart.setSerieses(seriValue);
        chart.setDataCube(dataCube);
        chart.setDataReady(true);
    }

    public JRecord getActiveRecord() {
        return currentRecord;
    }

    public void setActiveRecord(JRecord record) {
        currentRecord = record;
    }

    /**
     * Builds the record that page formulas write into. It has one column per distinct formula
     * name, with the first formula of each name winning and its column descriptor renamed to that
     * name. Columns follow the Hashtable's key order, not formula order, and are laid over
     * currentRecord in a RecordWithoutBuffer. With no page formulas, currentRecord itself is
     * returned.
     */
    private JRecord createFormulaRecord() throws DSException {
        FormulaQueue fqChartFormulas = env.engine.getFormulaQueue(chartTemplate);
        Vector pageFormulas = fqChartFormulas.getPageLevelFormular();
        Hashtable hDedup = new Hashtable();
        DbColDesc[] colDesc = null;
        Vector vFormula = null;
        JRecord formulaRecord = null;
        if (pageFormulas != null) {
            vFormula = new Vector();
            int nCount = pageFormulas.size();
            for (int i = 0; i < nCount; i++) {
                JetRptFormula formula = (JetRptFormula) pageFormulas.elementAt(i);
                String name = formula.getName();
                DbColDesc calDesc = (DbColDesc) hDedup.get(name);
                if (calDesc == null) {
                    vFormula.addElement(formula);
                    calDesc = formula.getColDesc();
                    calDesc.setColName(name);//must set a new col name.
                    hDedup.put(name, calDesc);
                }
            }
            int k = 0;
            colDesc = new DbColDesc[hDedup.size()];
            Enumeration e = hDedup.keys();
            String key;
            while (e.hasMoreElements()) {
                key = (String) e.nextElement();
                colDesc[k] = (DbColDesc) hDedup.get(key);
                k++;
            }
            formulaRecord = new RecordWithoutBuffer(currentRecord, colDesc);
        } else {
            formulaRecord = currentRecord;
        }
        return formulaRecord;
    }

    /**
     * Needs pageFormula and currentRecord set first, as doLayout does. The page formulas run once,
     * as row 0, into groupRecord.
     */
    public void initFormulas() throws DSException, JRStopEngineException {
        groupRecord = createFormulaRecord();

        setSystemVariables();
        FormulaQueue fqChartFormulas = env.engine.getFormulaQueue(chartTemplate);
        if (fqChartFormulas != null) {
            List pageFormulas = fqChartFormulas.getPageLevelFormular();

            if (pageFormulas != null && pageFormulas.size() > 0 && groupRecord != null) {
                runPageFormulas(0, false, pageFormulas);
            }
        }
    }

    /**
     * Each system variable's value object is filled and then passed back to its setter. Fetch and
     * modified date and time are set only when the engine has those dates. Print date and time
     * come from data stream 0, and the page number starts at 1.
     */
    private final void setSystemVariables() throws JRStopEngineException {
        pageFormula.__sys__USERNAME().set(env.engine.getSystemVariable().getUserName());
        pageFormula.__sys__USERNAME(pageFormula.__sys__USERNAME());
        if (env.engine.getSystemVariable().getFetchDate() != null) {
            pageFormula.__sys__FETCHDATE().set(env.engine.getSystemVariable().getFetchDate().getTime());
            pageFormula.__sys__FETCHDATE(pageFormula.__sys__FETCHDATE());
            pageFormula.__sys__FETCHTIME().set(env.engine.getSystemVariable().getFetchDate().getTime());
            pageFormula.__sys__FETCHTIME(pageFormula.__sys__FETCHTIME());
        }
        if (env.engine.getSystemVariable().getModifiedDate() != null) {
            pageFormula.__sys__MODIFIEDDATE().set(env.engine.getSystemVariable().getModifiedDate().getTime());
            pageFormula.__sys__MODIFIEDDATE(pageFormula.__sys__MODIFIEDDATE());
            pageFormula.__sys__MODIFIEDTIME().set(env.engine.getSystemVariable().getModifiedDate().getTime());
            pageFormula.__sys__MODIFIEDTIME(pageFormula.__sys__MODIFIEDTIME());
        }

        DSSubStream stream = (DSSubStream) env.engine.getCommunicator().getDataStream(0);
        pageFormula.__sys__PRINTDATE().set(stream.getPrintDate().getTime());
        pageFormula.__sys__PRINTDATE(pageFormula.__sys__PRINTDATE());
        pageFormula.__sys__PRINTTIME().set(stream.getPrintDate().getTime());
        pageFormula.__sys__PRINTTIME(pageFormula.__sys__PRINTTIME());

        //Initializes __sys__PAGENUMBER to 1
        pageFormula.__sys__PAGENUMBER().set(1L);
        pageFormula.__sys__PAGENUMBER(pageFormula.__sys__PAGENUMBER());
    }

    /**
     * Locks groupRecord while the formulas run and returns that same record.
     */
    JRecord runPageFormulas(int row, boolean isLastRow, List pageFormulas) {


        synchronized (groupRecord) {
            execPageFormulas(pageFormulas, row);
        }


        return groupRecord;
    }

    /**
     * Under a lock on pageFormula, binds groupRecord, sets the record number to the count of
     * rootGroup's record indexes, and runs every formula except next/prev ones, in list order.
     * runPageFormulas locks groupRecord first, so the lock order is groupRecord then pageFormula.
     */
    private void execPageFormulas(List pageFormulas, int row) {
        if (pageFormulas != null) {
            JetRptFormula formula;
            int fCount = pageFormulas.size();
            synchronized (pageFormula) {
                pageFormula.setRecord(groupRecord);
                pageFormula.__sys__RECORDNUMBER().set(rootGroup.getRecordIndexs().size());
                pageFormula.__sys__RECORDNUMBER(pageFormula.__sys__RECORDNUMBER());
                for (int j = 0; j < fCount; j++) {
                    formula = (JetRptFormula) pageFormulas.get(j);
                    if( ! formula.isNextPrev() ) {
                        formula.exec(pageFormula);
                    }

                }
            }
        }
    }

    /**
     * Returns a clone of the named cell, or null when the record has no such column, so a missing
     * value column yields null chart data rather than an error.
     */
    private DbValue getCellValue(String key, JRecord record) {
        DbValue cell = null;
        if (record.indexOfCell(key) != -1) {
            cell = (DbValue) record.getCell(key).clone();
        }
        return cell;
    }

    /**
     * The list keeps the order of cellNames; that order is the value position cubeValue later
     * indexes.
     */
    private List getCellValues(String[] cellNames, JRecord record) {
        List valueCells = new ArrayList();
        for (int i = 0; i < cellNames.length; i++) {
            String key = cellNames[i];
            valueCells.add(getCellValue(key, record));
        }
        return valueCells;
    }

    /**
     * Reads cube[series][category][value]. A null category entry throws NullPointerException,
     * which fillChartData turns into null data.
     */
    private DbValue cubeValue(List cube, int valuePos, int seriPos, int catPos) {
        List cubeInt = (List) cube.get(seriPos);
        List data = (List) cubeInt.get(catPos);
        return (DbValue) data.get(valuePos);
    }

    /**
     * Formats the string form of a DbChar with a CharBinaryFormat built from the given pattern,
     * and wraps the result in a new DbChar.
     */
    public static DbValue format(DbChar source, String format) {
        CharBinaryFormat cl = new CharBinaryFormat(format);
        DbChar target;
        target = new DbChar(cl.format(source.toString()));
        return target;
    }

    /**
     * rootGroup is the group the chart's data comes from; setRoot replaces the group that init
     * chose.
     */
    public Group getRoot() {
        return rootGroup;
    }

    public void setRoot(Group root) {
        rootGroup = root;
    }

}

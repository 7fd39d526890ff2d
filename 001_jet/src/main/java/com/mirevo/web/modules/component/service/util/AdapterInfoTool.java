/*
 * Turns report-designer components (charts, tables, crosstabs, geographic maps and multi-value
 * containers) into adapter info objects. Their column descriptions are WMetaData entries, each
 * carrying a meta type, a runtime column name, instance names and format patterns. Table and map
 * conversion walk the component tree recursively and build a chain of WGroupModelImpl levels
 * linked through setNext and setPrev. Formula columns come from a caller-supplied map keyed by
 * component instance name and are gathered for a component and all its descendants. Within a
 * table, detail columns found at any level go into one shared list, while each level keeps its own
 * group list.
 */
package com.mirevo.web.modules.component.service.util;

import chart.ChartDefinition;

import com.mirevo.web.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.CrosstabInfo;
import jet.dataservice.api.adapter.GMapInfo;
import jet.dataservice.api.adapter.MVContainerInfo;
import jet.dataservice.api.adapter.TableInfo;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.impl.adapter.ChartInfoImpl;
import jet.dataservice.impl.adapter.CrosstabInfoImpl;
import jet.dataservice.impl.adapter.GMapInfoImpl;
import jet.dataservice.impl.adapter.MVContainerInfoImpl;
import jet.dataservice.impl.adapter.TableInfoImpl;
import jet.dataservice.impl.adapter.WGroupModelImpl;
import jet.dataservice.impl.adapter.WMetaDataImpl;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUFormula;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.DataElement;

/**
 * Holds only static helpers and no fields, so no state survives between calls and each conversion
 * starts from fresh lists and models.
 */
public class AdapterInfoTool {

    /**
     * Builds chart info from the chart's runtime properties. Each name in the RuntimeValue vector
     * becomes a type 1 meta. The first RuntimeCategory and RuntimeSeries names become the category
     * and series metas in upper case. Formulas referenced by the chart or any descendant are
     * listed as type 2 metas.
     */
    public static ChartInfo getChartAdapterInfo(JetRptChartPlatform chartPlatform, Map refMap) {
        ChartInfoImpl info = new ChartInfoImpl();
        ChartDefinition definition = chartPlatform.getChartDefinition();

        // Values
        List values = new ArrayList();
        Vector runtimeValues = (Vector) chartPlatform.getPropertyByName("RuntimeValue").getNormalObject();
        // A missing RuntimeValue vector counts as zero values, so the info receives an empty list
        // rather than null.
        int valueLenght = runtimeValues == null ? 0 : runtimeValues.size();
        if (valueLenght > 0) {
            String[] valueNames = new String[valueLenght];
            for (int i = 0; i < valueLenght; i++) {
                // Each element must be a String; the name serves as both column name and instance
                // name.
                valueNames[i] = (String) runtimeValues.get(i);
                WMetaData metaData = createMetaData(1, valueNames[i], valueNames[i], null);
                values.add(metaData);
            }
        }
        info.setValues(values);

        // encoding
        String encodingX = (String) chartPlatform.getPropertyByName("GroupValueFormat").getObject();
        String encodingZ = (String) chartPlatform.getPropertyByName("SeriesValueEncoding").getObject();
        info.setEncodingX(encodingX);
        info.setEncodingZ(encodingZ);

        // x
        if (definition.getCategory() != null) {
            definition.getCategory();
            // Only the first runtime category name is used, so a vector ["region", "city"] yields
            // a meta named REGION; with no runtime names the meta gets an empty column name.
            Vector runtimeXVector = (Vector) chartPlatform.getPropertyByName("RuntimeCategory").getNormalObject();
            String runtimeXValue = "";
            if (runtimeXVector != null && runtimeXVector.size() > 0)
                runtimeXValue = ((String) runtimeXVector.elementAt(0)).toUpperCase();
            WMetaData metaData = createMetaData(1, runtimeXValue, runtimeXValue, null);
            info.setCategory(metaData);
        } else
            info.setCategory(createMetaData(1, null, null, null)); // just use the dummy data

        // z
        if (definition.getSeries() != null) {
            definition.getSeries();
            // setSeries is only called when the definition has a series; there is no dummy
            // fallback as there is for the category.
            Vector z = (Vector) chartPlatform.getPropertyByName("RuntimeSeries").getNormalObject();
            String runtimeZValue = "";
            if (z != null && z.size() > 0)
                runtimeZValue = ((String) z.elementAt(0)).toUpperCase();
            WMetaData metaData = createMetaData(1, runtimeZValue, runtimeZValue, null);
            info.setSeries(metaData);
        }

        // drawing effect
        info.set3DData(definition.is3DEffect());
        info.setDetail(definition.isDetail());

        // sort config
        int sortX = ((Number) chartPlatform.getPropertyByName("SortCategory").getObject()).intValue();
        int sortZ = ((Number) chartPlatform.getPropertyByName("SortSeries").getObject()).intValue();
        info.setSortX(sortX);
        info.setSortZ(sortZ);

        List formulaMetas = new ArrayList();
        // Goes through getFormulas with add2Self true, so formulas bound to nested chart
        // components are included too.
        addFormulaMetas(chartPlatform, formulaMetas, refMap);
        info.setFormulaMetas(formulaMetas);

        return info;
    }

    /**
     * Transforms the <I>JetRptNewTable</I> To <I>TableInfo</I>
     */
    public static TableInfo getTableAdapterInfo(JetRptNewTable jetTable, Map refMap, Set linkColumns) {
        TableInfoImpl tableInfo = new TableInfoImpl();
        // The property must hold a Boolean, because unboxing a null would throw. Only expandable
        // tables record how many group panels have expansion turned on.
        boolean canExpandData = (Boolean) jetTable.getPropertyByName("canExpandData").getObject();
        tableInfo.setExpandable(canExpandData);
        if (canExpandData)
            tableInfo.setLowestGroupLevel(countExpandedGroups(jetTable));
        tableInfo.setHasDetail(hasVisibleDetail(jetTable));

        // The top-level model receives the table header and footer information; each
        // JetRptTableGroup child becomes the next model and is linked back through setPrev.
        WGroupModelImpl groupModel = new WGroupModelImpl();
        tableInfo.setGroupModel(groupModel);


        // detailMetas is passed down to every level built below, while groupMetas belongs to the
        // top-level model only.
        List detailMetas = new ArrayList();
        List groupMetas = new ArrayList();
        groupModel.setGroupMetaDatas(groupMetas);

        List tableChildren = jetTable.getChildren();
        int rtoSize = tableChildren.size();
        // Children are handled in their listed order, and addMetaOrPattern merges later
        // occurrences of a column into the first entry, so the earliest row that mentions a column
        // decides its meta type and instance name.
        for (int index = 0; index < rtoSize; index++) {
            JetRptObject rto = (JetRptObject) tableChildren.get(index);
            if (rto instanceof JetRptTableHeader) {
                addRowObject(jetTable, (JetRptTableRowObject) rto, groupModel, detailMetas, groupMetas, refMap, linkColumns, true);
            } else if (rto instanceof JetRptTableGroup) {
                WGroupModelImpl newModel = buildGroupModel(jetTable, (JetRptTableGroup) rto, detailMetas, refMap, linkColumns);
                groupModel.setNext(newModel);
                newModel.setPrev(groupModel);
            } else if (rto instanceof JetRptTableFooter) {
                addRowObject(jetTable, (JetRptTableRowObject) rto, groupModel, detailMetas, groupMetas, refMap, linkColumns, false);
            } else if (rto instanceof JetRptTableDetail) {
                collectMetaData(jetTable, rto, detailMetas, groupMetas, refMap, linkColumns);
                // Passes the shared list, so detail columns gathered by headers, footers and
                // nested groups, before or after this point, appear here as well.
                groupModel.setDetailMetaDatas(detailMetas);
            }
        }
        return tableInfo;
    }

    /**
     * Searches all descendants, not only direct children, and returns true as soon as one detail
     * panel is neither invisible nor suppressed; a table with no detail panels gives false.
     */
    private static boolean hasVisibleDetail(JetRptNewTable jetTable) {
        List details = new ArrayList();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(jetTable, JetRptTableDetail.class, details);
        int detailsCount = details.size();
        if (detailsCount == 0)
            return false;
        else {
            for (int i = 0; i < detailsCount; i++) {
                JetRptTableDetail detail = (JetRptTableDetail) details.get(i);
                if (!detail.invisible.get() && !detail.suppressed.get())
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the highest bound group level plus one among the group columns that this row's cells
     * touch. It returns -1 when no touched column is a group column holding a type 9 system field.
     * For example, cells in group columns bound to levels 0 and 2 give max(1, 3) = 3.
     */
    private static int getGroupLevelOfRow(JetRptNewTable jetTable, JetRptTableRowObject trow) {
        int rst = -1;
        List tds = jetTable.getRelatedTableCells(trow);
        int tdsCount = tds.size();
        for (int j = 0; j < tdsCount; j++) {
            JetRptTableCell tdji = (JetRptTableCell) tds.get(j);
            JetRptTableColumn column = jetTable.getTableColumn(tdji.getXIndex());
            if (column instanceof JetRptTableGroupColumn) {
                List list = new ArrayList();
                ObjectLogicFactory.getBasicComponentLogic().
                        getAllPosterityComponentByClass(column, JetRptSystemField.class, list);
                int listSize = list.size();
                for (int i = 0; i < listSize; i++) {
                    Object o = list.get(i);
                    if (o instanceof JetRptSystemField) {
                        JetRptSystemField field = (JetRptSystemField) o;
                        // field type 9 marks the group field of a group column
                        if (field.getFieldType() == 9) {
                            JetRptTableGroupColumn groupColumn = (JetRptTableGroupColumn) column;
                            int curGLevel = groupColumn.getBindGroupLevel() + 1;
                            if (curGLevel > rst)
                                rst = curGLevel;
                            // One matching field per column is enough, because further fields in
                            // the same column cannot change that column's level.
                            break;
                        }
                    }
                }
            }
        }//end for j
        return rst;
    }

    /**
     * A null panel list counts as empty, and every entry is cast to JetRptTableGroup, so the list
     * must hold only groups.
     */
    private static int countExpandedGroups(JetRptNewTable jrt) {
        int count = 0;
        List groupPanels = jrt.getGroupPanels();
        int thsize = groupPanels == null ? 0 : groupPanels.size();
        for (int i = 0; i < thsize; i++) {
            Object obj = groupPanels.get(i);
            JetRptTableGroup tg = (JetRptTableGroup) obj;
            if (tg.isExpandData.booleanValue())
                count++;
        }
        return count;
    }

    /**
     * Tells whether a header or footer row carries detail-level content. That is any non-measure
     * database field, any link column not already in linkColumns, any formula bound to a field, or
     * a formula bound to the row itself. The first hit ends the search.
     */
    private static boolean hasExistedDetail(JetRptNewTable jetTable, JetRptTableRowObject trow, Map refMap, Set linkColumns) {
        List jrfs = new ArrayList();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(trow, JetRptField.class, jrfs);

        int size = jrfs.size();
        for (int i = 0; i < size; i++) {
            JetRptField field = (JetRptField) jrfs.get(i);
            if (field instanceof JetRptDBField && !isMeasureField((JetRptDBField) field))
                return true;
            // A throwaway list is passed because only the boolean result is wanted here; the link
            // column metas themselves are collected by collectMetaData.
            if (appendLinkColumns(field, new ArrayList(), linkColumns))
                return true;
            List fieldFormulas = (List) refMap.get(field.getInstName());
            if (fieldFormulas != null && fieldFormulas.size() > 0)
                return true;
        }
        // Field formulas above are looked up by getInstName, while the row's own formulas are
        // looked up by getInstNameDirectly.
        List jutfs = (List) refMap.get(trow.getInstNameDirectly());
        if (jutfs != null && jutfs.size() > 0)
            return true;
        return false;
    }

    /**
     * Collects the row's metas, then records on the model the row's group level from
     * getGroupLevelOfRow and whether detail content exists. Both go on the header side when isTH
     * is true and on the footer side otherwise.
     */
    private static void addRowObject(JetRptNewTable jetTable, JetRptTableRowObject rto, WGroupModelImpl grpModel, List detailMetas,
                                     List groupMetas, Map refMap, Set linkColumns, boolean isTH) {
        collectMetaData(jetTable, rto, detailMetas, groupMetas, refMap, linkColumns);

        int existedLowestLevel = getGroupLevelOfRow(jetTable, rto);
        boolean hasExistedDetail = hasExistedDetail(jetTable, rto, refMap, linkColumns);

        if (isTH) {
            grpModel.setGroupLowestLevelInHeader(existedLowestLevel);
            grpModel.setExistedDetailInfoInHeader(hasExistedDetail);
        } else {
            grpModel.setGroupLowestLevelInFooter(existedLowestLevel);
            grpModel.setExistedDetailInfoInFooter(hasExistedDetail);
        }
    }

    /**
     * Builds one model per table group, whose level is the designer's group level plus one, so a
     * group at designer level 0 yields model level 1. Nested groups recurse and are linked as next
     * and prev. Detail metas keep flowing into the caller's shared list.
     */
    private static WGroupModelImpl buildGroupModel(JetRptNewTable jetTable, JetRptTableGroup grpModel, List detailMetas, Map refMap, Set linkedColumns) {
        WGroupModelImpl gm = new WGroupModelImpl();
        List tableGrpsChildren = grpModel.getChildren();
        List groupMetas = new ArrayList();
        gm.setGroupMetaDatas(groupMetas);
        gm.setGroupLevel(grpModel.getGroupLevel() + 1);

        int tgpcSize = tableGrpsChildren.size();
        for (int i = 0; i < tgpcSize; i++) {
            JetRptObject o = (JetRptObject) tableGrpsChildren.get(i);
            if (o instanceof JetRptTableGroupHeader) {
                addRowObject(jetTable, (JetRptTableRowObject) o, gm, detailMetas, groupMetas, refMap, linkedColumns, true);
            } else if (o instanceof JetRptTableGroupFooter) {
                addRowObject(jetTable, (JetRptTableRowObject) o, gm, detailMetas, groupMetas, refMap, linkedColumns, false);
            } else if (o instanceof JetRptTableDetail) {
                collectMetaData(jetTable, o, detailMetas, groupMetas, refMap, linkedColumns);
                gm.setDetailMetaDatas(detailMetas);
            } else if (o instanceof JetRptTableGroup) {
                WGroupModelImpl newModel = buildGroupModel(jetTable, (JetRptTableGroup) o, detailMetas, refMap, linkedColumns);
                gm.setNext(newModel);
                newModel.setPrev(gm);
            }
        }
        // When a group name field exists, it becomes the model's own type 8 meta, with the field's
        // instance name used as the column name; with a real format, an extra empty pattern
        // follows that format.
        JetRptSystemField groupName = ObjectLogicFactory.getTableLogic().getGroupName(grpModel);
        if (groupName != null) {
            String pattern = (String) ((JetString) groupName.getPropertyByName("Format")).getObject();
            WMetaDataImpl metaData = (WMetaDataImpl) createMetaData(8, groupName.getInstName(), groupName.getInstName(), pattern);
            // A real format here means a non-blank format other than the literal XXXXXXXXX...; the
            // same test guards every place in this class where an empty pattern is appended.
            if (pattern != null && pattern.trim().length() > 0 && !pattern.equalsIgnoreCase("XXXXXXXXX...")) {
                metaData.addPattern("");
            }
            gm.setGroupMetaData(metaData);
        }
        return gm;
    }

    /**
     * Scans every JetRptField descendant of object. Measure database fields go to thisGroups as
     * type 4, and all other database fields go to thisDetails as type 1. Link columns of every
     * field, and formulas of the whole subtree, also go to thisDetails.
     */
    private static void collectMetaData(JetRptNewTable jetTable, JetRptObject object, List thisDetails, List thisGroups, Map refMap, Set linkColumns) {
        List jrfs = new ArrayList();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(object, JetRptField.class, jrfs);

        int size = jrfs.size();
        for (int i = 0; i < size; i++) {
            JetRptField field = (JetRptField) jrfs.get(i);
            if (field instanceof JetRptDBField) {
                JetRptDBField dbField = (JetRptDBField) field;
                // The runtime column name is the merge key in addMetaOrPattern and is compared
                // without regard to case.
                String columnName = dbField.runtimeColumnName.get();
                String instName = field.getInstNameDirectly();
                String format = (String) ((JetString) field.getPropertyByName("Format")).getObject();

                if (isMeasureField((JetRptDBField) field)) {
                    // Example: a measure field with format #,##0 adds a type 4 meta carrying that
                    // pattern. The call below then adds an empty pattern to that same entry rather
                    // than a second meta, since the column already exists.
                    addMetaOrPattern(4, columnName, instName, format, thisGroups);

                    if (format != null && format.trim().length() > 0 && !format.equalsIgnoreCase("XXXXXXXXX..."))
                        addMetaOrPattern(1, columnName, instName, "", thisGroups);
                } else {
                    addMetaOrPattern(1, columnName, instName, format, thisDetails);

                    if (format != null && format.trim().length() > 0 && !format.equalsIgnoreCase("XXXXXXXXX..."))
                        addMetaOrPattern(1, columnName, instName, "", thisDetails);
                }
            }
            // Runs for every field, not only database fields, so link columns of other field kinds
            // still reach the detail list.
            appendLinkColumns(field, thisDetails, linkColumns);
        }
        addFormulaMetas(object, thisDetails, refMap);
    }

    /**
     * Add to the <code>metas</code>
     *
     * @param field      source field
     * @param metas      target metas
     * @param linkColumn names of the columns that already exist, compared case-insensitively.
     * @return true if has link columns named different from the existed columns
     */
    private static boolean appendLinkColumns(JetRptField field, List metas, Set linkColumn) {
        boolean added = false;
        Iterator itor = TemplateKit.getLinkColumnNames(field).iterator();
        List temp = new ArrayList();
        // Upper-cases the existing names once, so each link name needs a single contains check;
        // for example, existing {"Region"} causes a link column named REGION or region to be
        // skipped.
        for (Iterator iterator = linkColumn.iterator(); iterator.hasNext();) {
            String name = (String) iterator.next();
            temp.add(name.toUpperCase());
        }

        while (itor.hasNext()) {
            Pair temPair = (Pair) itor.next();
            // Only the right side of each pair, the column name, is used.
            String columnName = temPair.right;

            // temp is not extended inside the loop, so a name repeated among the field's links is
            // not skipped here. It is merged by addMetaOrPattern instead, because its column
            // already exists in metas.
            if (temp.contains(columnName.toUpperCase()))
                continue;

            // Link column metas are stored with no instance name and a null pattern.
            addMetaOrPattern(1, columnName, null, null, metas);
            added = true;
        }
        return added;
    }

    /**
     * Appends one type 2 meta per formula name found on o and its descendants, without merging
     * duplicates, and returns whether any were found.
     */
    private static boolean addFormulaMetas(JetRptObject o, List metas, Map refMap) {
        List formules = getFormulas(o, refMap, true);
        int formulesSize = formules == null ? 0 : formules.size();
        for (int j = 0; j < formulesSize; j++) {
            String columnName = (String) formules.get(j);
            metas.add(createMetaData(2, columnName, columnName, null));
        }
        return formulesSize != 0;
    }

    /**
     * Looks for a meta whose column name equals columnName ignoring case. If one exists, pattern
     * is added only when not already among its patterns; otherwise a new meta is appended.
     * metaType and instName matter only for a new entry. Example: with an entry AMOUNT holding
     * 0.00, a call for amount with "" adds "", and a repeat call with 0.00 adds nothing.
     */
    private static void addMetaOrPattern(int metaType, String columnName, String instName, String pattern, List metas) {
        boolean foundMeta = false;
        boolean patternFound = false;
        WMetaData foundMetaData = null;
        int msize1 = metas.size();
        for (int i = 0; i < msize1; i++) {
            WMetaData metaData = (WMetaData) metas.get(i);
            String column = metaData.getColumnName();
            // columnName must not be null, since equalsIgnoreCase is called on it; a null column
            // on an existing meta simply never matches.
            if (columnName.equalsIgnoreCase(column)) {
                foundMeta = true;
                foundMetaData = metaData;
                break;
            }
        }
        if (foundMeta) {
            List patterns = foundMetaData.getPatterns();
            int psize = patterns.size();
            for (int k = 0; k < psize; k++) {
                String exstPattern = (String) patterns.get(k);

                // A null pattern matches only a null existing pattern, while a text pattern
                // matches an equal text ignoring case.
                if (exstPattern == null) {
                    if (pattern == null) {
                        patternFound = true;
                        break;
                    }
                } else if (exstPattern.equalsIgnoreCase(pattern)) {
                    patternFound = true;
                    break;
                }
            }
            if (!patternFound)
                ((WMetaDataImpl) foundMetaData).addPattern(pattern);
        } else {
            WMetaData metaData = createMetaData(metaType, columnName, instName, pattern);
            metas.add(metaData);
        }

    }

    /**
     * Resolves the field's business-layer name within a scope built from its nearest data
     * container ancestor. The field counts as a measure only when the node found is a MeasureInfo,
     * so a null node gives false.
     */
    private static boolean isMeasureField(JetRptDBField field) {
        String blColumnName = field.blColumnName.get();
        Scope scope = DataKit.buildBusinessScope((JetRptDataContainer) TemplateKit.getMatchedParentComponent(field, TemplateKit.dataContainerTypes));
        BLNode node = scope.getBLNodeByBLQualifyName(blColumnName);
        if (node instanceof MeasureInfo)
            return true;
        else
            return false;
    }

    /**
     * Every meta starts with the given pattern and the given name each added once, and either may
     * be null; callers add further patterns to the returned object.
     */
    private static WMetaData createMetaData(int metaType, String runtimeColumn, String instName, String pattern) {
        WMetaDataImpl metaData = new WMetaDataImpl();
        metaData.setMetaType(metaType);
        metaData.setColumnName(runtimeColumn);
        metaData.addPattern(pattern);
        metaData.addName(instName);
        return metaData;
    }

    /**
     * Returns a new list with the formula names mapped to the object's instance name. When
     * add2Self is true, it also appends those of every descendant in depth-first child order. A
     * missing map entry contributes nothing, so the result is never null. Example: a map
     * {table:[f1], cell:[f2]}, with cell inside table, gives [f1, f2].
     */
    public static List getFormulas(JetObject object, Map formulsMap, boolean add2Self) {
        List list = new ArrayList();
        List formulas = (List) formulsMap.get(object.getInstNameDirectly());
        if (formulas == null)
            formulas = new ArrayList();
        list.addAll(formulas);
        if (!add2Self)
            return list;
        if (object instanceof JetContainable) {
            List children = ((JetContainable) object).getChildren();
            int size = children.size();
            for (int i = 0; i < size; i++) {
                JetObject child = (JetObject) children.get(i);
                List temp = getFormulas(child, formulsMap, add2Self);
                if (temp != null)
                    list.addAll(temp);
            }
        }
        return list;
    }

    /**
     * Copies the crosstab's layout flags, then sorts each child cell by kind into vectors indexed
     * by depth or by aggregate index. Finally it lists the formulas of the whole crosstab as type
     * 2 metas.
     */
    public static CrosstabInfo getCrosstabAdapterInfo(JetRptCTCrossTab crosstab, Map refMap) {
        CrosstabInfoImpl crosstabInfo = new CrosstabInfoImpl();
        crosstabInfo.setBoundaryValue(crosstab.boundaryValue.intValue());
        crosstabInfo.setColumnTotalOnLeft(crosstab.columnTotalOnLeft.booleanValue());
        crosstabInfo.setRepeatAgg(crosstab.repeatAgg.booleanValue());
        crosstabInfo.setRowTotalOnTop(crosstab.rowTotalOnTop.booleanValue());

        // The vectors are handed to the info first and are filled afterwards by the loop below.
        Vector columnTotalTexts = new Vector();
        crosstabInfo.setColumnTotalTexts(columnTotalTexts);
        Vector rowTotalTexts = new Vector();
        crosstabInfo.setRowTotalTexts(rowTotalTexts);
        Vector columnTitle = new Vector();
        crosstabInfo.setColumnTitleTexts(columnTitle);
        Vector rowTitle = new Vector();
        crosstabInfo.setRowTitleTexts(rowTitle);
        Vector aggLabelTexts = new Vector();
        crosstabInfo.setAggLabelTexts(aggLabelTexts);
        Vector rowMetas = new Vector();
        crosstabInfo.setRowMetas(rowMetas);
        Vector aggMetas = new Vector();
        crosstabInfo.setAggMetas(aggMetas);
        Vector columnMetas = new Vector();
        crosstabInfo.setColumnMetas(columnMetas);
        Map depth2Pattern = new HashMap();
        crosstabInfo.setDepth2Pattern(depth2Pattern);

        List children = crosstab.getChildren();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptCTHdDBTitleField) {
                JetRptCTHdDBTitleField titleCell = (JetRptCTHdDBTitleField) obj;
                int depth = titleCell.depth.intValue();
                if (titleCell.isXheader.booleanValue()) {
                    // setSize grows the vector with null slots so the depth can be set directly. A
                    // column title at depth 2 in an empty vector gives size 3, with slots 0 and 1
                    // null until their titles arrive. A later cell at the same depth replaces the
                    // earlier text.
                    if (columnTitle.size() < depth + 1)
                        columnTitle.setSize(depth + 1);
                    columnTitle.set(titleCell.depth.intValue(), titleCell.text.get());
                } else {
                    if (rowTitle.size() < depth + 1)
                        rowTitle.setSize(depth + 1);
                    rowTitle.set(titleCell.depth.intValue(), titleCell.text.get());
                }
            } else if (obj instanceof JetRptCTHdLabelField) {
                JetRptCTHdLabelField labelCell = (JetRptCTHdLabelField) obj;
                // Label texts form a two-level table: the outer vector is indexed by aggregate
                // index and each inner vector by depth. For index 1 with an empty outer vector,
                // the outer vector grows to size 2 and a new inner vector is placed at slot 1.
                int index = labelCell.index.intValue();
                Vector vec = null;
                if (aggLabelTexts.size() < index + 1) {
                    vec = new Vector();
                    aggLabelTexts.setSize(index + 1);
                    aggLabelTexts.set(index, vec);
                } else {
                    vec = (Vector) aggLabelTexts.get(index);
                    // A slot can still be null when the outer vector was grown earlier for a
                    // higher index, so the inner vector is created on demand.
                    if (vec == null) {
                        vec = new Vector();
                        aggLabelTexts.set(index, vec);
                    }
                }
                int depth = labelCell.depth.intValue();
                if (vec.size() < depth + 1)
                    vec.setSize(depth + 1);
                vec.set(depth, labelCell.text.get());
            } else if (obj instanceof JetRptCTHdTextField) {
                JetRptCTHdTextField textCell = (JetRptCTHdTextField) obj;
                int depth = textCell.depth.intValue();
                if (textCell.isXheader.booleanValue()) {
                    if (columnTotalTexts.size() < depth + 1)
                        columnTotalTexts.setSize(depth + 1);
                    columnTotalTexts.set(textCell.depth.intValue(), textCell.text.get());
                } else {
                    if (rowTotalTexts.size() < depth + 1)
                        rowTotalTexts.setSize(depth + 1);
                    rowTotalTexts.set(depth, textCell.text.get());
                }
            }

            // Header database fields become type 0 metas at their depth, split by isXheader into
            // column metas and row metas; only one meta is kept per depth, and the last one seen
            // wins.
            if (obj instanceof JetRptCTHdDBField) {
                JetRptCTHdDBField dbField = (JetRptCTHdDBField) obj;
                int depth = dbField.depth.intValue();
                if (dbField.isXheader.booleanValue()) {
                    if (columnMetas.size() < depth + 1)
                        columnMetas.setSize(depth + 1);

                    String pat = (String) ((JetString) dbField.getPropertyByName("Format")).getObject();
                    String instName = dbField.getInstNameDirectly();
                    WMetaDataImpl metaData = (WMetaDataImpl) createMetaData(0, dbField.runtimeColumnName.get(), instName, pat);
                    // With a real format, the meta holds the format followed by an empty pattern.
                    if (pat != null && pat.trim().length() > 0 && !pat.equalsIgnoreCase("XXXXXXXXX...")) {
                        metaData.addPattern("");
                    }
                    columnMetas.set(depth, metaData);
                } else {
                    if (rowMetas.size() < depth + 1)
                        rowMetas.setSize(depth + 1);

                    String pat = (String) ((JetString) dbField.getPropertyByName("Format")).getObject();
                    String instName = dbField.getInstNameDirectly();
                    WMetaDataImpl metaData = (WMetaDataImpl) createMetaData(0, dbField.runtimeColumnName.get(), instName, pat);
                    if (pat != null && pat.trim().length() > 0 && !pat.equalsIgnoreCase("XXXXXXXXX...")) {
                        metaData.addPattern("");
                    }
                    rowMetas.set(depth, metaData);
                }
            }
            // Aggregate fields are grouped by index. The first field at an index creates the meta,
            // and later fields at the same index add their real format as another pattern.
            if (obj instanceof JetRptCTAggField) {
                JetRptCTAggField agg = (JetRptCTAggField) obj;
                int index = agg.index.intValue();

                // The key joins the x and y depths, so xdepth 1 and ydepth 0 give "1_0". It maps
                // to the pattern position recorded for that depth pair.
                String key = agg.xdepth.intValue() + "_" + agg.ydepth.intValue();
                String sPattern = (String) depth2Pattern.get(key);

                int pattern = 0;
                if (aggMetas.size() < index + 1)
                    aggMetas.setSize(index + 1);

                String pat = (String) ((JetString) agg.getPropertyByName("Format")).getObject();
                String instName = agg.getInstNameDirectly();

                WMetaDataImpl metaData = (WMetaDataImpl) aggMetas.get(index);
                if (metaData == null) {
                    metaData = (WMetaDataImpl) createMetaData(0, agg.runtimeColumnName.get(), instName, pat);
                    pattern = 0;
                } else {
                    if (pat != null && pat.trim().length() > 0 && !pat.equalsIgnoreCase("XXXXXXXXX...")) {
                        metaData.addPattern(pat);
                    }
                    // This is the position of the last pattern: if the meta held one pattern and
                    // this field adds 0.00, the position is 1. A blank format adds nothing and
                    // reuses the last position.
                    pattern = metaData.getPatterns().size() - 1;
                }

                // Only the first field seen for a depth pair sets its entry; later fields keep
                // that entry.
                if (sPattern == null)
                    depth2Pattern.put(key, String.valueOf(pattern));

                aggMetas.set(index, metaData);
            }
        }
        List list = new ArrayList();
        addFormulaMetas(crosstab, list, refMap);
        crosstabInfo.setFormulaMetas(list);
        return crosstabInfo;
    }

    /**
     * Converts a map into a chain of group models. The first model holds the detail list, which
     * receives only formula metas. Each marker, recursively, becomes a model one level deeper that
     * carries the marker's attributes and a type 8 meta.
     */
    public static GMapInfo getGMapInfo(JetRptGMap gmap, Map refMap) {
        GMapInfoImpl adapter = new GMapInfoImpl();
        List children = gmap.getChildren();
        // One business scope is built for the whole map and reused to resolve every marker's
        // column, nested markers included.
        Scope scope = DataKit.buildBusinessScope(gmap);

        List list = new ArrayList();
        WGroupModelImpl firstG = new WGroupModelImpl();
        firstG.setDetailMetaDatas(list);


        int gmacSize = children == null ? 0 : children.size();
        for (int n = 0; n < gmacSize; n++) {
            Object target = children.get(n);
            // Only direct marker children start here; nested markers are reached through the
            // recursion in addMarkerGroup.
            if (target instanceof JetRptGMarker) {
                addMarkerGroup((JetRptGMarker) target, scope, firstG);
            }
        }
        adapter.setDicName(gmap.getGeographicdata());
        adapter.setGroupModel(firstG);
        // Formulas are added after the markers are processed, into the list already attached to
        // the first model.
        addFormulaMetas(gmap, list, refMap);
        return adapter;
    }

    /**
     * Resolves the marker's column name: a DataElement gives its mapping name, a JetRptFlyFormula
     * gives its formula's name, and any other node leaves the name null.
     */
    private static void addMarkerGroup(JetRptGMarker marker, Scope scope, WGroupModelImpl firstG) {
        String ddcName = marker.blColumnName.get();
        String metaName = null;
        BLNode node = DataKit.getBLNode(scope, ddcName);
        if (node instanceof DataElement) {
            DataElement element = (DataElement) node;
            metaName = element.getRefMappingName();
        } else if (node instanceof JetRptFlyFormula) {
            JetUFormula temp = (JetUFormula) ((JetRptFlyFormula) node).getJetUFormula();
            metaName = temp.name.get();
        }
        WGroupModelImpl group = new WGroupModelImpl();
        firstG.setNext(group);
        group.setGroupLevel(firstG.getGroupLevel() + 1);
        // Each visual property is stored once. It goes under its plain key as a static value, or
        // under ChangeBy_ plus the key as the change expression when getChangeBy finds one. For
        // instance, a runtime-changed ImageWidth yields ChangeBy_iconW and no iconW entry.
        Properties attrs = new Properties();
        group.setAttributes(attrs);
        attrs.setProperty("instName", marker.getInstName());

        JetImgProperty ip = marker.getImageProperty();
        String change = getChangeBy(ip);
        if (change != null)
            attrs.setProperty(changeByKey("iconURL"), change);
        else
            attrs.setProperty("iconURL", ip.get());

        // The static width and height come from index 0 and index 1 of the array returned by
        // getImageSizeInUnit.
        String changeBy = getChangeBy((JetUnitNumber) marker.getPropertyByName("ImageWidth"));
        if (changeBy != null)
            attrs.setProperty(changeByKey("iconW"), changeBy);
        else
            attrs.setProperty("iconW", String.valueOf(marker.getImageSizeInUnit()[0]));
        changeBy = getChangeBy((JetUnitNumber) marker.getPropertyByName("ImageHeight"));
        if (changeBy != null)
            attrs.setProperty(changeByKey("iconH"), changeBy);
        else
            attrs.setProperty("iconH", String.valueOf(marker.getImageSizeInUnit()[1]));


        ip = marker.getShadowProperty();
        change = getChangeBy(ip);
        if (change != null)
            attrs.setProperty(changeByKey("shadowURL"), change);
        else
            attrs.setProperty("shadowURL", ip.get());

        changeBy = getChangeBy((JetUnitNumber) marker.getPropertyByName("ShadowWidth"));
        if (changeBy != null)
            attrs.setProperty(changeByKey("shadowW"), changeBy);
        else
            attrs.setProperty("shadowW", String.valueOf(marker.getShadowSizeInUnit()[0]));
        changeBy = getChangeBy((JetUnitNumber) marker.getPropertyByName("ShadowHeight"));
        if (changeBy != null)
            attrs.setProperty(changeByKey("shadowH"), changeBy);
        else
            attrs.setProperty("shadowH", String.valueOf(marker.getShadowSizeInUnit()[1]));

        JetString propString = (JetString) marker.getPropertyByName("MarkTip");
        changeBy = getChangeBy(propString);
        if (changeBy != null)
            attrs.setProperty(changeByKey("MarkTip"), changeBy);
        else
            attrs.setProperty("MarkTip", propString.get());
        propString = (JetString) marker.getPropertyByName("Location");

        changeBy = getChangeBy(propString);
        if (changeBy != null)
            attrs.setProperty(changeByKey("Location"), changeBy);
        else
            attrs.setProperty("Location", propString.get());


        // The group meta uses the resolved name as both column name and instance name, and that
        // name is null when resolution found no matching node.
        WMetaDataImpl metaData = (WMetaDataImpl) createMetaData(8, metaName, metaName, null);
        group.setGroupMetaData(metaData);

        // Child markers recurse with this group as their parent, so each nesting step adds one
        // group level.
        List children = marker.getChildren();
        int size = children == null ? 0 : children.size();
        for (int i = 0; i < size; i++) {
            Object child = children.get(i);
            if (child instanceof JetRptGMarker)
                addMarkerGroup((JetRptGMarker) child, scope, group);
        }
    }

    /**
     * Checks the change sources in a fixed order: runtime change, then isChagneByFmtt, then
     * business layer, then other object. It returns the string form of the first one set, or null
     * when none is set; temp must not be null.
     */
    private static String getChangeBy(JetProperty temp) {
        if (temp.isSetRuntimeChgBy())
            return temp.getRuntimeChangeBy().toString();
        if (temp.isChagneByFmtt())
            return temp.getChangeByFmtt().toString();
        if (temp.isChangeByBL())
            return temp.getChangeByBL().toString();
        if (temp.isChangeByOther())
            return temp.getChangeByObject().toString();
        return null;
    }

    /**
     * Prefixes the key, so iconURL becomes ChangeBy_iconURL; a property stored this way has no
     * entry under its plain key.
     */
    private static String changeByKey(String key) {
        return "ChangeBy_" + key;
    }

    /**
     * Reads only direct JetRptDBField children, each becoming a type 1 meta with its runtime
     * column, instance name and format. No merging happens here, so repeated columns yield
     * repeated metas. A null child list gives an empty meta list.
     */
    public static MVContainerInfo getMVContainerInfo(JetRptMultiValueContainer container, Map formulaMap) {
        MVContainerInfoImpl adapter = new MVContainerInfoImpl();
        List children = container.getChildren();
        int childrenSize = children == null ? 0 : children.size();
        List metaData = new ArrayList();

        for (int i = 0; i < childrenSize; i++) {
            JetObject o = (JetObject) children.get(i);
            if (o instanceof JetRptDBField) {
                JetRptDBField field = (JetRptDBField) o;
                metaData.add(createMetaData(1, field.runtimeColumnName.get(), field.getInstName(), (String) ((JetString) field.getPropertyByName("Format")).getObject()));
            }
        }
        adapter.setMetaData(metaData);
        return adapter;
    }
}

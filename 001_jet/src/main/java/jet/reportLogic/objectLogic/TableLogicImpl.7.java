package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
    private class TableRelatedData {
        private DataSet dataSet;
        private DataSet usedDataSet;
        private IReport report;
        private JetRptNewTable table;
        private boolean pending = false;
    }

    /**
     * Calls getAllRows over the rows between startRow and count, using offset 1 or -1, then on
     * startRow alone with offset count - startRow. For example, startRow 5 and count 2 give (2, 4,
     * 1) and then (5, 5, -3). Equal values make only the last call, with offset 0.
     */
    private void getAvailableResourceEntitys(JetRptNewTable table, int startRow, int count) {
        if (startRow > count) {
            getAllRows(table, count, startRow - 1, 1);
        } else if (startRow < count) {
            getAllRows(table, startRow + 1, count, -1);
        }
        getAllRows(table, startRow, startRow, count - startRow);
    }

    private void getBLName(JetRptNewTable table, int index, int row) {
        // True only when index differs from row. The two calls use opposite offsets, and equal
        // values do nothing.
        if (index < row || index > row) {
            getAllRows(table, index, index, row - index);
            getAllRows(table, row, row, index - row);
        }
    }

    // adds an editable group column with the given width before or after the index.
    private JetRptTableColumn getBLQualifyName(JetRptNewTable table, int index, boolean before, int width) {
        // Index -1 means after the last column. For example, with 4 columns, index becomes 3,
        // before is forced false and colIndex is 4. Otherwise before keeps index and after uses
        // index + 1.
        int colIndex = -1;
        if (index == -1) {
            index = table.getColumNum() - 1;
            before = false;
            colIndex = index + 1;
        } else if (before) {
            colIndex = index;
        } else {
            colIndex = index + 1;
        }

        JetRptTableColumn column = new JetRptTableGroupColumn();
        column.setEditable();
        getInlinePanels(column.colWidth, String.valueOf(width), false);

        return (JetRptTableColumn) basicComponentLogic.add(table.getTableGrid().getTableColGroup(), column, colIndex);
    }

    // inserts a table column
    @Override
    public JetRptTableColumn insertColumn(JetRptNewTable table, int index, boolean before, int width, int type, Object name, boolean visiable) {
        // Type 0 needs a JetRptTableGroup name. Any other name is traced at level 6 and null is
        // returned before the table is touched.
        if (type == 0) {
            if (name instanceof JetRptTableGroup) {
                JetRptObject parent = (JetRptObject) ((JetRptTableGroup) name).getParent();
                JetRptTableGroup dataContainer = exp2((JetRptTableGroup) name);
                int[] i = new int[2];
                i[1] = table.getColumNum();
                if (parent instanceof JetRptTableGroup) {
                    Vector v = table.getTableGroupColumns((JetRptTableGroup) parent);
                    if (v.size() > 0) {
                        i[0] = table.getColumnIndex((JetRptObject) v.elementAt(v.size() - 1)) + 1;
                    }
                }

                if (dataContainer != null) {
                    Vector v = table.getTableGroupColumns(dataContainer);
                    if (v.size() > 0) {
                        // A nested group's first column overrides the lower bound taken from the
                        // parent group.
                        i[0] = table.getColumnIndex((JetRptObject) v.elementAt(0));
                    }
                }
                // An index outside [i[0], i[1]] is replaced by i[1], the column count taken before
                // insertion.
                if (index < i[0] || index > i[1]) {
                    index = i[1];
                }
            } else {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "insertColumn(...), wrong parameters.");
                }
                return null;
            }
        }
        return getBasicComponentLogic(table, index, before, width, type, name, visiable, true);
    }

    /**
     * Passes bindType -1, so a type-0 column is built only from a JetRptTableGroup. getOtherName
     * runs once, after the column is in place.
     */
    private JetRptTableColumn getBasicComponentLogic(JetRptNewTable table, int index, boolean before, int width, int type, Object name, boolean visiable, boolean format) {
        JetRptTableColumn q_Column = getBindDataName(table, index, before, width, type, name, -1, visiable, false);

        if (format) {
            getOtherName(table, true);
        }

        return q_Column;
    }

    private JetRptTableGroupColumn getBindDataContainer(JetRptNewTable table, int index, boolean before, int width, String name, int bindType, boolean visiable, boolean format) {
        return (JetRptTableGroupColumn) getBindDataName(table, index, before, width, 0, name, bindType, visiable, format);
    }

    private JetRptTableColumn getBindDataName(JetRptNewTable table, int index, boolean before, int width, int type, Object name, int bindType, boolean visiable, boolean format) {
        // Same resolution as getBLQualifyName: -1 appends after the last column with before forced
        // false.
        int colIndex = -1;
        if (index == -1) {
            index = table.getColumNum() - 1;
            before = false;
            colIndex = index + 1;
        } else if (before) {
            colIndex = index;
        } else {
            colIndex = index + 1;
        }

        JetRptTableColumn column = null;
        // A type-0 column is built from a group, or from a string name only when bindType is 0 or
        // more. Other types go to getBindGroupLevel. A null result returns before anything is
        // added.
        if (type == 0) {
            if (name instanceof JetRptTableGroup) {
                column = getBindGroupLevel(type, name);
            } else if (bindType >= 0) {
                column = new JetRptTableGroupColumn((String) name, bindType);
                column.setEditable();
            }
        } else {
            column = getBindGroupLevel(type, name);
        }

        if (column == null) {
            return null;
        }

        getInlinePanels(column.colWidth, String.valueOf(width), false);

        // Continues with the object returned by add rather than the local instance.
        column = (JetRptTableColumn) basicComponentLogic.add(table.getTableGrid().getTableColGroup(), column, colIndex);

        //  inserts a grid col in Tabular
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            getColDesc(tabular, index, before);
        } else {
            getBlName(table);
        }
        getLocationX(table, null);

        if (visiable) {
            updateAffectedObjects(table, getInvisible(column));
        }

        if (format) {
            getInlinePanels(column.getInvisible(), "true", false);
        }

        return column;
    }

    /**
     * Type 0 needs a JetRptTableGroup name and types 1 and 2 need a String, or the cast throws
     * ClassCastException. Types outside 0..3 give null.
     */
    private JetRptTableColumn getBindGroupLevel(int type, Object name) {
        JetRptTableColumn column = null;
        switch (type) {
            case 0:
                column = new JetRptTableGroupColumn((JetRptTableGroup) name);
                break;
            case 1:
                column = new JetRptTableDetailColumn((String) name);
                break;
            case 2:
                column = new JetRptTableSummaryColumn((String) name);
                break;
            case 3:
                column = new JetRptTableColumn();
                break;
            default:
                break;
        }

        if (column != null) {
            column.setEditable();
        }

        return column;
    }

    // gets the table's tabular, creating it when the table has rows or columns.
    private Tabular getBlName(JetRptNewTable table) {
        int row = table.getRowNum();
        int col = table.getColumNum();
        // An existing tabular is returned as is. An empty table with no rows and no columns gets
        // none and returns null.
        if (table.getTabular() == null && (row > 0 || col > 0)) {
            table.createTabular(row, col);
        }
        return table.getTabular();
    }

    // clears the top and left borders of the cell.
    private void getBottomBorder(JetRptTableCell cell) {
        cell.top.set("None");
        cell.left.set("None");
    }

    // clears the bottom and right borders of the table.
    private void getBreakFieldName(JetRptNewTable table) {
        table.bottom.set("None");
        table.right.set("None");
    }

    @Override
    public JetRptNewTable insertRow(JetRptNewTable table, int rowIndex, int level, boolean before) {
        // The row at rowIndex must exist, since its parent becomes the container for the new row.
        JetRptTableRowObject row = table.getTableRowObj(rowIndex);

        row = getBusinessLogic(table, row.getParent(), rowIndex, level, before, table.getDefaultRowHeight());

        // Only group header and footer rows trigger updateAffectedObjects.
        if (row instanceof JetRptTableGroupHeader || row instanceof JetRptTableGroupFooter) {
            updateAffectedObjects(table, getAffectedObjects(row));
        }

        getOrderForString(table, true);

        return table;
    }

    private JetRptTableRowObject getBusinessLogic(JetRptNewTable table, JetContainable cn, int index, int level, boolean before, int height) {
        int rowIndex = -1;
        if (index == -1) {
            index = table.getRowNum() - 1;
            before = false;
            rowIndex = index + 1;
        } else if (before) {
            rowIndex = index;
        } else {
            rowIndex = index + 1;
        }

        JetRptTableRowObject row = getHeaders(level,
                getChangeByBLName((JetRptObject) cn, level));
        getInlinePanels(row.height, String.valueOf(height), false);

        // gets the index in the children (between header and footer).
        Vector container = getInLineHeaders((JetRptObject) cn);

        int rowIndexInChildren = -1;
        // The position among cn's children is 0 when the new row comes before cn's first row. It
        // is the matching child's index when the row falls within cn's rows. Otherwise it stays
        // -1: after the last row, or when the container is empty or null.
        if (container != null && container.size() > 0) {
            int i0index = table.getRowIndex((JetRptTableRowObject) container.elementAt(0));
            int i1index = table.getRowIndex((JetRptTableRowObject) container.elementAt(container.size() - 1));
            if (rowIndex < i0index) {
                rowIndexInChildren = 0;
            } else if (rowIndex <= i1index) {
                JetRptTableRowObject crow = table.getTableRowObj(rowIndex);
                if (crow.getParent() != cn) {
                    JetRptObject crowParent = crow;
                    // Walks up from the row at rowIndex until it reaches a direct child of cn, so
                    // a row nested in a sub-group maps to the sub-group's position among cn's
                    // children. This relies on cn being an ancestor of that row.
                    while (crowParent.getParent() != cn) {
                        crowParent = (JetRptObject) crowParent.getParent();
                    }

                    rowIndexInChildren = crowParent.getIndexInChildren();
                } else {
                    rowIndexInChildren = crow.getIndexInChildren();
                }
            }
        }

        row = (JetRptTableRowObject) basicComponentLogic.add(cn, row, rowIndexInChildren);

        Tabular tabular = table.getTabular();
        if (tabular != null) {
            getChildren(tabular, index, before);
        } else {
            getBlName(table);
        }

        getLocationX(table, null);

        return row;
    }

    private JetRptTableRowObject getCSSFileName(JetRptNewTable table, JetContainable cn, int index, int level, boolean before, int height) {
        int rowIndex = -1;
        if (index == -1) {
            index = table.getRowNum() - 1;
            before = false;
            rowIndex = index + 1;
        } else if (before) {
            rowIndex = index;
        } else {
            rowIndex = index + 1;
        }

        JetRptTableRowObject row = getHeaders(level,
                getChangeByBLName((JetRptObject) cn, level));
        getInlinePanels(row.height, String.valueOf(height), false);

        // gets the index in the children (between header and footer).
        Vector container = getInLineHeaders((JetRptObject) cn);

        int rowIndexInChildren = -1;
        if (container != null && container.size() > 0) {
            int i0index = table.getRowIndex((JetRptTableRowObject) container.elementAt(0));
            int i1index = table.getRowIndex((JetRptTableRowObject) container.elementAt(container.size() - 1));
            if (rowIndex < i0index) {
                rowIndexInChildren = 0;
            } else if (rowIndex <= i1index) {
                JetRptTableRowObject crow = table.getTableRowObj(rowIndex);
                if (crow.getParent() != cn) {
                    // Unlike getBusinessLogic, the new row goes into the direct parent of the row
                    // at rowIndex, at that row's position. No grid row is inserted and
                    // getLocationX is not called.
                    cn = crow.getParent();
                }

                rowIndexInChildren = crow.getIndexInChildren();
            }
        }

        row = (JetRptTableRowObject) basicComponentLogic.add(cn, row, rowIndexInChildren);

        return row;
    }

    private JetRptTableRowObject getChangeByBL(JetRptNewTable table, JetContainable cn, int index, int level, boolean before, int height) {
        JetRptTableRowObject row = getHeaders(level,
                getChangeByBLName((JetRptObject) cn, level));
        getInlinePanels(row.height, String.valueOf(height), false);

        int rowIndexInChildren = -1;
        JetRptObject cri = table.getColumn(index);

        // The position is used only when the object at index is a row object. If it shares cn as
        // parent, the position is its own, or one past it when after. If it has another parent,
        // the position is 0 when after and -1 when before.
        if (cri instanceof JetRptTableRowObject) {
            JetContainable paracri = cri.getParent();
            if (paracri != cn) {
                if (!before) {
                    rowIndexInChildren = 0;
                }
            } else {
                rowIndexInChildren = paracri.getChildren().indexOf(cri);
                if (!before) {
                    rowIndexInChildren++;
                }
            }
        }

        row = (JetRptTableRowObject) basicComponentLogic.add(cn, row, rowIndexInChildren);

        return row;
    }

    // builds the display name of a table row object for the given level.
    private String getChangeByBLName(JetRptObject cn, int level) {
        // Levels 0..4 map to TableHeader, TableFooter, Detail, GroupHeader and GroupFooter. Any
        // other level returns null. For levels 3 and 4, a non-null cn must be a JetRptTableGroup.
        String blName;
        switch (level) {
            case 3:
                String bL = "";
                if (cn != null) {
                    bL = ((JetRptTableGroup) cn).groupBy.getInspValue();
                    // groupBy is preferred and blColumnName is used when groupBy is blank. For
                    // example, a blank groupBy and blColumnName "Region" give
                    // "GroupHeader(Region)". A null fallback is concatenated as "null".
                    if (bL == null || bL.trim().length() == 0) {
                        bL = ((JetRptTableGroup) cn).blColumnName.getInspValue();
                    }
                    blName = "GroupHeader(" + bL + ")";
                } else {
                    blName = "GroupHeader";
                }
                break;
            case 4:
                bL = "";
                if (cn != null) {
                    bL = ((JetRptTableGroup) cn).groupBy.getInspValue();
                    if (bL == null || bL.trim().length() == 0) {
                        bL = ((JetRptTableGroup) cn).blColumnName.getInspValue();
                    }
                    blName = "GroupFooter(" + bL + ")";
                } else {
                    blName = "GroupFooter";
                }
                break;
            case 0:
                blName = "TableHeader";
                break;
            case 1:
                blName = "TableFooter";
                break;
            case 2:
                blName = "Detail";
                break;
            default:
                return null;
        }

        return blName;
    }

    // creates a row object of the given level and adds it to the container.
    private JetRptTableRowObject getChangeByFmtt(JetRptObject cn, int index, int level, String headKey, boolean before) {
        return getChangeByObject(cn, index,
                getHeaders(level, headKey), before);
    }

    // adds the row object to the container and updates the table's tabular.
    private JetRptTableRowObject getChangeByObject(JetRptObject cn, int index, JetRptTableRowObject headersRowObject, boolean before) {
        JetRptNewTable table = getTable(cn);
        JetObject row = basicComponentLogic.add((JetContainable) cn, headersRowObject, index);
        // Position of the added row in the table's row list. -1 sends it to getId instead of
        // updating the grid.
        int rowIndexInChildren = getInLineHeaders(table).indexOf(row);
        getChangeByObjectName(table, rowIndexInChildren,
                (JetRptTableRowObject) row, before);
        return (JetRptTableRowObject) row;
    }

    private void getChangeByObjectName(JetRptNewTable table, int rowIndexInChildren, JetRptTableRowObject row, boolean before) {
        if (rowIndexInChildren == -1) {
            getId(table, row);
        } else {
            int rows = table.getRowNum();
            int cols = table.getColumNum();
            Tabular tabular = table.getTabular();
            // A tabular is created here only when rows and columns are both present, which is
            // stricter than getBlName's either-or check.
            if (tabular == null && rows > 0 && cols > 0) {
                table.createTabular(rows, cols);
            } else if (tabular != null) {
                getChildren(tabular, rowIndexInChildren, before);
            }

            getLocationX(table, null);
        }
    }

    // inserts a grid row in Tabular
    private int[] getChildren(Tabular tabular, int index, boolean before) {
        int[] ids = null;
        // Index -1 or one past the last grid row appends and returns null. Otherwise each id
        // returned by the insert is split by its own grid height and width.
        if (index >= tabular.getRowNum() || index == -1) {
            tabular.appandRow();
        } else {
            ids = tabular.insertGridRow(index, before);
        }

        for (int k = 0; ids != null && k < ids.length; k++) {
            tabular.split(ids[k], tabular.getGridHeight(ids[k]),
                    tabular.getGridWidth(ids[k]));
        }

        return ids;
    }

    // inserts a grid col in Tabular
    private int[] getColDesc(Tabular tabular, int index, boolean before) {
        int[] ids = null;
        // Appends when index is at or past the column count; callers pass an index already
        // resolved from -1.
        if (index >= tabular.getColumnNum()) {
            tabular.appandColumn();
        } else {
            ids = tabular.insertGridColumn(index, before);
        }

        for (int k = 0; ids != null && k < ids.length; k++) {
            tabular.split(ids[k], tabular.getGridHeight(ids[k]),
                    tabular.getGridWidth(ids[k]));
        }

        return ids;
    }

    private void getColIndex(JetRptNewTable table, JetRptTableRowObject row, boolean before) {
        getChangeByObjectName(table, -1, row, before);
    }

    // gets the index of the object among its parent's children.
    private int getColNum(JetRptObject child) {
        // Matches by identity rather than equals and returns -1 when the child is absent.
        Vector pcontainer = ((JetRptObject) child.getParent()).getChildren();

        for (int i = 0; i < pcontainer.size(); i++) {
            if (child == pcontainer.elementAt(i)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Adds a row of the given level to the container.
     */
    @Override
    public JetRptTableRowObject addRow(JetRptObject cn, int level) {
        return getColumNum(cn, level,
                getChangeByBLName(cn, level), getTable(cn).getDefaultRowHeight());
    }

    private JetRptTableRowObject getColumNum(JetRptObject cn, int level, String headKey, int height) {
        JetRptTableRowObject row = getHeaders(level, headKey);
        getInlinePanels(row.height, String.valueOf(height), false);
        return getColumWidth(cn, row);
    }

    private JetRptTableRowObject getColumWidth(JetRptObject cn, JetRptTableRowObject row) {
        JetObject returnRow = null;

        JetRptNewTable table;
        if (cn instanceof JetRptNewTable) {
            table = (JetRptNewTable) cn;
        } else {
            table = getTable(cn);
        }

        return getHeight(table, cn, row);
    }

    @Override
    public JetRptTableGroup insertGroup(JetRptObject table, String group, String column, boolean visible, int index, boolean before, int format, String specialRepeat) {
        JetRptTableGroup returnGroup = getColumn(table, group, column,
                visible, index, before, format, specialRepeat, null);

        // Re-reads the table from the returned group and skips both passes when none is found.
        table = getTable(returnGroup);
        if (table != null) {
            getOtherName((JetRptNewTable) table, true);
            getOrderForString((JetRptNewTable) table, true);
        }

        return returnGroup;
    }

    private JetRptTableGroup getColumn(JetRptObject container, String group, String column, boolean visible, int index, boolean before, int format, String displayField, DisplayFieldInfo newDef) {
        JetRptNewTable table = getTable(container);

        DataSet dataSet = getUsedDataSet(table);
        TableRelatedData related = getProperty(table, dataSet, dataSet);
        if (index != -1) {
            // An insert after the reference column targets the next slot, so dataIndex is always 0
            // or more.
            int dataIndex = index;
            if (!before) {
                dataIndex++;  // dataIndex>=0
            }
            int[] i = new int[2];
            i[1] = table.getColumNum();
            JetRptTableGroup dataContainer = exp2((JetContainable) container);
            Vector containerColumns = new Vector();
            if (container instanceof JetRptTableGroup) {
                containerColumns = table.getTableGroupColumns((JetRptTableGroup) container);
                if (containerColumns.size() > 0) {
                    i[0] = table.getColumnIndex((JetRptObject) containerColumns.elementAt(containerColumns.size() - 1)) + 1;
                }
            }

            if (dataContainer != null) {
                Vector v = table.getTableGroupColumns(dataContainer);
                if (v.size() > 0) {
                    i[1] = table.getColumnIndex((JetRptObject) v.elementAt(0));
                }
            }

            // The new group column must lie after the container's last group column and no later
            // than the nested group's first column. For example, with container columns at 0..1
            // and the nested group starting at 3, dataIndex must be 2 or 3. Otherwise index falls
            // back to -1.
            if (dataIndex < i[0] || dataIndex > i[1]) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "fault-tolerance:new gc location can not meet conditions of new group structure. Change gc ref-column index "
                            + index + " to -1.");
                }

                index = -1;
            }
        }

        getSumOnFieldName(table, container);
        JetRptTableGroup dataContainer = getComponentCurrentRenderer(related, container, group, column, false, !visible);

        // Only a real index is shifted for after, and -1 stays -1.
        int colAddTo = index;
        if (index != -1 && !before) {
            colAddTo++;
        }

        JetRptTableColumn q_Column = getTable(table, dataContainer, colAddTo);

        if (!visible) {
            updateAffectedObjects(table, getInvisible(q_Column));
        }

        // The column's invisible property is the inverse of visible: a visible group stores
        // "false".
        String visibleStr = "true";
        if (visible == true) {
            visibleStr = "false";
        }
        getInlinePanels(q_Column.getInvisible(), visibleStr, false);

        getColumnIndex(related, dataContainer, (JetRptTableGroupColumn) q_Column, format, displayField, visible, newDef);

        Vector updatedTableName = new Vector();
        updatedTableName.add(dataContainer);
        getRefMappingName(related, updatedTableName);

        return dataContainer;
    }

    private void getColumnIndex(TableRelatedData obj, JetRptTableGroup dataContainer, JetRptTableGroupColumn column, int format, String displayField, boolean visible, DisplayFieldInfo newDef) {
        JetRptNewTable table = obj.table;
        JetRptTableCell normalCell = null;
        JetRptTableCell headerCell = null;

        // Formats 0, 1 and 2 choose the cells. Any other format leaves both null, so no field is
        // added.
        switch (format) {
            case 0:
                Vector headers = getTableFooter(dataContainer);
                if (headers.size() > 0) {
                    JetRptTableGroupHeader header = (JetRptTableGroupHeader) headers.elementAt(0);
                    getColumnNum(table, header, dataContainer.getFooters().size() > 0 ? (JetRptTableGroupFooter) dataContainer.getFooters().elementAt(0) : null);
                    JetRptTableHeader tableHeader = table.getTableHeader();
                    int i = table.getColumnIndex(column);
                    JetRptTableColumn nextColumn = table.getTableColumn(i + 1);

                    // When a column follows, the group column is hidden and the group field goes
                    // into the next column's cell of the group header row. The table header cell
                    // stays at the group column's index.
                    if (nextColumn != null) {
                        column.setInvisible(true);
                        normalCell = getTableCell(table, table.getRowIndex(header), i + 1);
                        headerCell = getTableCell(table, table.getRowIndex(tableHeader), i);
                    } else {
                        normalCell = getTableCell(table, table.getRowIndex(header), i);
                        headerCell = getTableCell(table, table.getRowIndex(tableHeader), i);
                    }
                }
                break;
            case 1:
                JetRptTableRowObject groupHeader = getColumnWidth(dataContainer);
                if (groupHeader != null) {
                    int i = table.getColumnIndex(column);
                    normalCell = getTableCell(table, table.getRowIndex(groupHeader), i);
                    headerCell = getTableCell(table, table.getRowIndex(table.getTableHeader()), i);
                }
                break;
            case 2:
                headers = getTableFooter(dataContainer);
                if (headers.size() > 0) {
                    JetRptTableGroupHeader header = (JetRptTableGroupHeader) headers.elementAt(0);
                    int i = table.getColumnIndex(column);
                    if (header != null) {
                        normalCell = getTableCell(table, table.getRowIndex(header), i);
                        headerCell = getTableCell(table, table.getRowIndex(table.getTableHeader()), i);
                    }
                }
                break;
        }

        // A header text field is added only when a normal cell was found, there is a header cell,
        // and displayField is non-null.
        if (normalCell != null) {
            JetRptSystemField simple = add();
            addField(normalCell, simple);
            getCurKey(obj, dataContainer.blColumnName.get(), dataContainer.groupBy.get(), newDef == null ? null : newDef.getDisplayName(), simple, newDef == null ? null : newDef.getProperties(), newDef == null ? null : newDef.getMarks(), newDef == null ? null : newDef.getFlags());
            simple.nameToProperty("LogicColumn").setUnitValue("2");
            // Hidden groups and format 0 both set DataEvaluationSetting to 1.
            if (visible == false || format == 0) {
                ((JetEnumeration) simple.nameToProperty("DataEvaluationSetting")).set(new Integer(1));
            }
            if (headerCell != null && displayField != null) {
                JetRptField simpleField = simpleComponentLogic.createSimpleField("", "", 9, 0);
                ((JetRptTextField) simpleField).text.set(displayField);

                Hashtable subHash = new Hashtable();
                bottom(simpleField, isMergable(simple), subHash, null, false);
                addField(headerCell, simpleField);
            }
        }
    }
}

package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptParameterField;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 * This class is the implementation class of Table Logic Class.
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
    
    /**
     * Holds what addChild needs for one table. pending starts false, and addChild reads only
     * report, table and pending.
     */
    private class TableRelatedData {
        private DataSet dataSet;
        private DataSet usedDataSet;
        private jet.ireport.IReport report;
        private JetRptNewTable table;
        private boolean pending;
        private TableRelatedData() {
            pending = false;
        }
    }
    
    /**
     * Builds a new report field from the display info, taking size and position from it and
     * applying its properties, marks and flags through bottom with false, where a modified field
     * passes true.
     */
    private JetRptField addAll(DisplayFieldInfo di) {
        String fldName = "";
        String displayName = di.getDisplayName();
        String columnName = di.getFieldName();
        if (di.getFieldType() == 9)
            //this field type takes the display name as its value.
            fldName = displayName;
        else
            fldName = columnName;
        JetRptField fld = simpleComponentLogic.createSimpleField(fldName,
                di.getBLName(), di.getFieldType(), di.getRenderType());
        // A type 9 field gets no separate display name, because its value is already the display
        // name.
        if (di.getFieldType() != 9)
            fld.setDisplayName(di.getDisplayName());
        getInlinePanels(fld.width, String.valueOf(di.getWidth()), false);
        getInlinePanels(fld.height, String.valueOf(di.getHeight()), false);
        getInlinePanels(fld.x, String.valueOf(di.getX()), false);
        getInlinePanels(fld.y, String.valueOf(di.getY()), false);
        bottom(fld, di.getProperties(), di.getMarks(), di.getFlags(), false);
        //summary fields with a break field go to detail.
        if (di.isSummary() && di.getBreakFieldName() != null && di.getBreakFieldName().trim().length() != 0) {
            fld.gotoDetail.set(true);
        }
        return fld;
    }
    
    private void addChild(TableRelatedData data, JetRptTableRowObject row, Vector array, int lastIx, boolean showFlyMeasure) {
        //Traverse the DisplayFieldInfo vector to add the children.
        IReport registeredReport = data.report;
        JetRptNewTable table = data.table;
        Vector deActCells = new Vector();
        Vector checkedColumns = new Vector();
        int rowIx = table.getRowIndex(row);
        int cnt = array.size();
        int nextCell;
        
        //get the DataSet in use.
        DataSet usedDataSet = getUsedDataSet(table);
        Hashtable hashtable = bold(row);
        Vector vdf = borderWidth(array);
        Vector bandFields = booleanValue(row, vdf);
        Vector walked = new Vector();
        // New columns are inserted where the first band field's cell starts, or after the last
        // column when the band has no fields. For example, a first band cell at column 2 puts the
        // first added field at column 2, and with no band fields and 5 columns it goes to 5.
        nextCell = bandFields.size() > 0 ? this.getXIndex((JetObject) bandFields.elementAt(0)).getXIndex() : table.getColumNum();
        for (int i = 0; i < cnt; i++) {
            DisplayFieldInfo fldInfo = (DisplayFieldInfo) array.elementAt(i);
            if (fldInfo.getFieldType() == 9 || fldInfo.getFieldType() == 37)
                continue;
            //Add.
            if (fldInfo.getActionStatus() == 1) {
                //deal with fields need to be added to existing cell.
                int preTgCliIx = appandRow(array, i - 1, hashtable);
                int nextTgCliIx = appandColumn(array, i + 1, hashtable);
                // The neighbours are the nearest earlier and later fields that already have cells.
                // When both are in the same column, the new field joins that cell instead of
                // getting a column of its own. When the later one lies left of the earlier one
                // there is no gap to insert into, so the field is skipped. At the start of the
                // list appandRow gets -1 and returns -1.
                if (nextTgCliIx != -1 && nextTgCliIx <= preTgCliIx) {
                    if (nextTgCliIx == preTgCliIx) {
                        JetRptField fld = addAll(fldInfo);
                        this.basicComponentLogic.add(getTableCell(table, rowIx, preTgCliIx),
                                fld);
                    }
                    continue;
                }
                String bindDataName = fldInfo.getFieldName();
                // For data sets whose resource type is not 0 the column binds by BL name,
                // otherwise by field name.
                if (usedDataSet.getDataResourceType() != 0)
                    bindDataName = fldInfo.getBLName();
                
                // Defaults for format and alignment are filled only where the display info has
                // none, so values already set are kept.
                addElement(usedDataSet, registeredReport, fldInfo);
                JetRptField fld = addAll(fldInfo);
                JetRptField fieldName = null;
                //add a title field when the title is attached to a header.
                if (fldInfo.getTitleAttachingPlace() != fldInfo) {
                    // The title copies the field's text size and position. It becomes a field only
                    // when the title is attached to a header; otherwise fieldName stays null and
                    // no header cell is filled.
                    DisplayFieldInfo fieldNameDFI = new DisplayFieldInfo(null, null, fldInfo.getDisplayName(), null, fldInfo.getWidth(), fldInfo.getHeight(), fldInfo.getX(), fldInfo.getY());
                    fieldNameDFI.setFieldType(9);
                    fieldNameDFI.setProperties(isKeepOthers(fldInfo));
                    if (fldInfo.getTitleAttachingPlace() instanceof HeaderInfo)
                        fieldName = addAll(fieldNameDFI);
                }
                JetRptTableColumn tCol = getBasicComponentLogic(table, nextCell, true, fldInfo.getWidth(), 1, bindDataName, false, false);
                deActCells.addAll(getInvisible(tCol));
                this.addGridCell(table, nextCell, fld, fieldName);
                deActCells.add(fld);
                deActCells.add(fieldName);
                if (showFlyMeasure) {
                    //hide the column if none of its fly-measure cells outside header, footer and detail has children.
                    Vector flyMeasures = getJetRptFlyMeasureList(tCol);
                    // k reaches the list size only when no fly-measure cell outside header, footer
                    // and detail has children, so an empty list also hides the column.
                    int k = 0;
                    for (k = 0; k < flyMeasures.size(); k++) {
                        JetRptTableCell cell = (JetRptTableCell) flyMeasures.elementAt(k);
                        JetContainable cellParent = cell.getParent();
                        if (cellParent instanceof JetRptTableHeader || cellParent instanceof JetRptTableFooter || cellParent instanceof JetRptTableDetail)
                            continue;
                        if (cell.getChildren().size() != 0)
                            break;
                    }
                    if (k == flyMeasures.size())
                        tCol.setInvisible(true);
                } else {
                    tCol.setInvisible(false);
                }
                //Next column.
                nextCell++;
            }
            //Modify.
            else if (fldInfo.getActionStatus() == 2) {
                JetRptField sFld = (JetRptField) hashtable.get(fldInfo.getInstName());
                // A modify entry whose instance name has no template field is logged and skipped,
                // and nextCell is not advanced.
                if (sFld == null) {
                    JRLog.trace(6, new Exception(
                    "GroupInfo operation is not to add, " + fldInfo.toString() + " .Template has no corresponding field."));
                    continue;
                }
                JetRptTableCell sCel = this.getXIndex(sFld);
                if (sCel != null) {
                    //remember the field's original column.
                    fldInfo.setRefClmIndex(sCel.getXIndex());
                }
                
                //for simple fields.
                if (sFld instanceof JetRptDBField || sFld instanceof JetRptParameterField) {
                    //if the field's sql type changed, reset its default style.
                    if (fldInfo.getSqlType() != getY(data, sFld)) {
                        JetUResourceEntity entity = null;
                        String funcName = "";
                        if (usedDataSet.getDataResourceType() != 0) {
                            String fldSname = fldInfo.getBLName();
                            //get refObject whose blName equals to the display field's.
                            BLNode refObject = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(usedDataSet.getCurrentUniverse(),
                                    registeredReport, usedDataSet.getDataSourceName(), usedDataSet.getQueryName(), usedDataSet.getBlName(), usedDataSet.getDataResourceType(), fldSname);
                            //from refObject, get the database field info.
                            if (refObject != null && refObject instanceof DataElementInfo) {
                                entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(usedDataSet.getCurrentUniverse(), registeredReport,
                                        usedDataSet.getDataSourceName(),
                                        usedDataSet.getQueryName(), usedDataSet.getBlName(), usedDataSet.getDataResourceType(), (DataElementInfo) refObject);
                            }
                            if (refObject instanceof MeasureInfo)
                                funcName = ((MeasureInfo) refObject).getAggFunction();
                        } else
                            entity = usedDataSet.getCurrentUniverse().getDatabase(usedDataSet.getDataSourceName()).
                            getResourceByName(fldInfo.getFieldName());

                        // The defaults are overwritten here because the old ones followed the
                        // previous SQL type, while new fields only get defaults for properties
                        // still null.
                        this.append(fldInfo, entity, funcName);
                    }
                    
                    if (sFld instanceof JetRptDBField) {
                        ((JetRptDBField) sFld).columnName.set(fldInfo.getFieldName());
                        ((JetRptDBField) sFld).displayName.set(fldInfo.getDisplayName());
                        ((JetRptDBField) sFld).blColumnName.set(fldInfo.getBLName());
                    } else {
                        ((JetRptParameterField) sFld).param.set(fldInfo.getFieldName());
                        ((JetRptParameterField) sFld).displayName.set(fldInfo.getDisplayName());
                    }
                    this.bottom(sFld, fldInfo.getProperties(), fldInfo.getMarks(), fldInfo.getFlags(), true);
                    //Set column bindData for detail col.
                    JetRptTableCell sCell = getXIndex(sFld);
                    if (sCell instanceof JetRptTableCell) {
                        JetRptTableColumn tColumn = table.getTableColumn(((JetRptTableCell) sCell).getXIndex());
                        // Only detail columns get a bind name and cloned settings; group and
                        // summary columns are left as they are.
                        if (tColumn instanceof JetRptTableDetailColumn) {
                            String bindName = fldInfo.getFieldName();
                            if (usedDataSet.getDataResourceType() != 0)
                                bindName = fldInfo.getBLName();
                            ((JetRptTableDetailColumn) tColumn).setBindDataName(bindName);
                            this.clone(table, ((JetRptTableCell) sCell).getXIndex(), fldInfo);
                        }
                    }
                }
                walked.add(sFld);
                // A field that sits further right in the band than its place among the fields
                // walked so far is out of order, so its columns are shifted left to start at
                // nextCell. For example, a cell at column 5 spanning 2 columns with nextCell 3
                // moves columns 5 and 6 left by 2. A field not found in the band gives -1 and is
                // never moved.
                if (bandFields.indexOf(sFld) > walked.indexOf(sFld)) {
                    JetRptTableCell sCel12 = this.getXIndex(sFld);
                    int[] moveIxes = new int[sCel12.getColNum()];
                    for (int k = 0; k < sCel12.getColNum(); k++) {
                        moveIxes[k] = sCel12.getXIndex() + k;
                    }
                    //move the field's columns left to the current position.
                    this.moveColumns(table, moveIxes, sCel12.getXIndex() - nextCell, true);
                    // Column positions have changed, so the band list is rebuilt before the next
                    // index comparison.
                    bandFields = booleanValue(row, vdf);
                }
                JetRptTableCell nextValidCell = addDisplayInfo(fldInfo, hashtable);
                if (nextValidCell != null) {
                    // The next added column goes right after this field's cell; a cell at column 3
                    // spanning 2 columns makes nextCell 5.
                    nextCell = nextValidCell.getXIndex() + nextValidCell.getColNum();
                } else {
                    JRLog.trace(6, new Exception("Can not find table cell, check table structure."));
                    nextCell = -1;
                }
            }
            //Other actions.
            else {
                JetRptField fld = (JetRptField) hashtable.get(fldInfo.getInstName());
                if (fld == null)
                    continue;
                if (fldInfo.isDataMatch() == false && fldInfo.getOldFieldName() == null) {
                    // A field with no data match and no old field name is removed from the table
                    // instead of updated.
                    this.addFooterInfo(fld);
                } else {
                    //Common modify field.
                    fld.setDisplayName(fldInfo.getDisplayName());
                    //for a pending table, clone detail column settings once per cell.
                    if (data.pending) {
                        JetRptTableCell destiny = getXIndex(fld);
                        if (destiny != null) {
                            //in case, the field in the current cell is processed
                            if (checkedColumns.contains(destiny))
                                continue;
                            // Detail column settings are cloned once per cell. A later field in a
                            // cell already listed skips the rest of this branch, including the
                            // reorder and the nextCell update.
                            checkedColumns.add(destiny);
                            JetRptTableColumn temp = table.getTableColumn(destiny.getXIndex());
                            if (temp instanceof JetRptTableDetailColumn)
                                clone(table, destiny.getXIndex(), fldInfo);
                        }
                    }
                    walked.add(fld);
                    if (bandFields.indexOf(fld) > walked.indexOf(fld)) {
                        JetRptTableCell sCel1 = this.getXIndex(fld);
                        int[] moveIxes = new int[sCel1.getColNum()];
                        for (int k = 0; k < sCel1.getColNum(); k++) {
                            moveIxes[k] = sCel1.getXIndex() + k;
                        }
                        //move the field's columns left to the current position.
                        this.moveColumns(table, moveIxes, sCel1.getXIndex() - nextCell, true);
                        bandFields = booleanValue(row, vdf);
                    }
                    JetRptTableCell nextValidCell = addDisplayInfo(fldInfo, hashtable);
                    if (nextValidCell != null) {
                        nextCell = nextValidCell.getXIndex() + nextValidCell.getColNum();
                    } else {
                        JRLog.trace(6, new Exception("Can not find table cell, check table structure."));
                        nextCell = -1;
                    }
                }
            }
        }
        
        //remove columns of fields no longer listed; fields in group and summary columns are removed one by one.
        Enumeration e = hashtable.keys();
        Vector matches = new Vector();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            Object obj = hashtable.get(name);
            // Keys are instance names. Only DB and parameter fields whose name is not in vdf are
            // removed.
            if (!(obj instanceof JetRptDBField || obj instanceof JetRptParameterField)
            || vdf.contains(name)) continue;
            
            JetRptTableCell removableCell = this.getXIndex((JetRptField) obj);
            if (removableCell instanceof JetRptTableCell) {
                JetRptTableColumn tmpClm = table.getTableColumn(((JetRptTableCell) removableCell).getXIndex());
                // Group and summary columns are kept and only the field is taken out of them.
                // Other columns are removed whole, each index collected once.
                if (tmpClm instanceof JetRptTableGroupColumn ||
                tmpClm instanceof JetRptTableSummaryColumn) {
                    this.addFooterInfo((JetRptField) obj);
                } else {
                    int ix = ((JetRptTableCell) removableCell).getXIndex();
                    // ix is autoboxed to Integer, so the list holds only Integers and the
                    // Integer[] cast after the loop holds.
                    if (!matches.contains(ix)) {
                        matches.add(ix);
                    }
                }
            }
        }
        
        Integer[] indexes = (Integer[]) matches.toArray(new Integer[0]);
        // Sorting is needed because hashtable keys come in no set order.
        Arrays.sort(indexes);
        //remove from the right so the remaining indexes stay valid.
        for (int i = indexes.length - 1; i >= 0; i--) {
            this.removeColumn(table, indexes[i]);
        }
        
        this.applyStyle(table, deActCells);
    }
    
    /**
     *Finds the table cell of the field that the display info refers to.
     *@param di data represents the field.
     *@return the cell, or null if the template has no such field.
     */
    private JetRptTableCell addDisplayInfo(DisplayFieldInfo di, Hashtable hashtable) {
        JetRptField sFld = (JetRptField) hashtable.get(di.getInstName());
        if (sFld == null) {
            JRLog.trace(6, new Exception (
                "GroupInfo operation is not to add, " + di.toString() + " .Template has no corresponding field."));
            return null;
        }
        JetRptTableCell sCel = this.getXIndex(sFld);
        return sCel;
    }
    
    /**
     * For data sets whose resource type is not 0 the resource is found through the BL name and a
     * measure supplies its aggregate function. Otherwise it is found by field name and funcName
     * stays null.
     */
    private void addElement(DataSet sourceDataSet, IReport registeredReport, DisplayFieldInfo di) {
        String columnName = di.getFieldName();
        JetUResourceEntity si = null;
        String funcName = null;
        if (sourceDataSet.getDataResourceType() != 0) {
            String fldSname = di.getBLName();
            //get refObject whose blName equals to the display field's.
            BLNode refObject = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(sourceDataSet.getCurrentUniverse(),
                    registeredReport, sourceDataSet.getDataSourceName(), sourceDataSet.getQueryName(), sourceDataSet.getBlName(), sourceDataSet.getDataResourceType(), fldSname);
            //from refObject, get the database field info.
            if (refObject != null && refObject instanceof DataElementInfo) {
                si = ObjectLogicFactory.getDataSetLogic().getResourceEntity(sourceDataSet.getCurrentUniverse(), registeredReport,
                        sourceDataSet.getDataSourceName(),
                        sourceDataSet.getQueryName(), sourceDataSet.getBlName(), sourceDataSet.getDataResourceType(), (DataElementInfo) refObject);
            }
            if (refObject instanceof MeasureInfo) {
                funcName = ((MeasureInfo) refObject).getAggFunction();
            }
        } else {
            //Get the database resource by field name.
            si = sourceDataSet.getCurrentUniverse().getDatabase(sourceDataSet.getDataSourceName()).
            getResourceByName(di.getFieldName());
        }
        applyStyle(di, si, funcName);
    }
    
    /**
     * The style is applied to the report field itself. For data sets whose resource type is not 0
     * the lookup is by blName and a measure supplies its aggregate function; otherwise funcName
     * stays null.
     */
    private void addField(DataSet sourceDataSet, IReport registeredReport, String columnName, String blName, JetRptField fld) {
        String mColName = columnName;
        JetUResourceEntity o = null;
        String funcName = null;
        if (sourceDataSet.getDataResourceType() != 0) {
            BLNode refObject = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(sourceDataSet.getCurrentUniverse(),
                    registeredReport, sourceDataSet.getDataSourceName(), sourceDataSet.getQueryName(), sourceDataSet.getBlName(), sourceDataSet.getDataResourceType(), blName);
            if (refObject != null && refObject instanceof DataElementInfo) {
                o = ObjectLogicFactory.getDataSetLogic().getResourceEntity(sourceDataSet.getCurrentUniverse(), registeredReport,
                        sourceDataSet.getDataSourceName(),
                        sourceDataSet.getQueryName(), sourceDataSet.getBlName(), sourceDataSet.getDataResourceType(), (DataElementInfo) refObject);
            }
            if (refObject instanceof MeasureInfo) {
                funcName = ((MeasureInfo) refObject).getAggFunction();
            }
        } else {
            //Get the database resource by column name.
            o = sourceDataSet.getCurrentUniverse().getDatabase(sourceDataSet.getDataSourceName()).
            getResourceByName(columnName);
        }
        ObjectLogicFactory.getDataSetLogic().setFieldStyle(o, funcName, fld);
    }
    
    /**
     *Removes the field, from its paragraph replace element if it is in one, else from its container.
     *@param field the field to remove.
     */
    private JetObject addFooterInfo(JetObject field) {
        // When the field sits in a paragraph replace element, the whole element is deleted from
        // its paragraph, not just the field. The result is whatever the deleting call returns.
        JetContainable tmpObj = field.getParent();
        JetObject remain = field;
        if (tmpObj instanceof JetRptParaReplaceElement)
            remain = ObjectLogicFactory.getParagraphLogic().deleteParagraphReplaceElement((JetRptParagraph) ((JetObject) tmpObj).getParent(), (JetRptParaReplaceElement) tmpObj);
        else
            remain = this.basicComponentLogic.remove(field);
        return remain;
    }
    
    /**
     *Adds the title into the table header row and the field into the detail row of the given column.
     */
    private Vector addGridCell(JetRptNewTable table, int nextCell, JetObject detail, JetObject field) {
        // The scan stops at the first detail row, so headerRow is the last header row above it.
        // When either row is absent it stays -1 and that object is not placed. The returned vector
        // holds each placed object once.
        Vector walked = new Vector();
        int rowNum = table.getRowNum();
        int headerRow = -1;
        int detailRow = -1;
        int i = 0;
        JetRptTableRowObject tROW = table.getTableRowObj(i);
        while (i < rowNum) {
            if (tROW instanceof JetRptTableHeader) {
                headerRow = i;
            } else if (tROW instanceof JetRptTableDetail) {
                detailRow = i;
                break;
            }
            i++;
            tROW = table.getTableRowObj(i);
        }
        if (field != null && headerRow != -1) {
            JetObject rmn = this.addHeaderInfo(table, headerRow, nextCell, field);
            if (rmn != null && !walked.contains(rmn))
                walked.add(rmn);
        }
        if (detail != null && detailRow != -1) {
            JetObject rmn = this.addHeaderInfo(table, detailRow, nextCell, detail);
            if (rmn != null && !walked.contains(rmn))
                walked.add(rmn);
        }
        return walked;
    }
    
    private JetObject addHeaderInfo(JetRptNewTable curTable, int headerRow, int column, JetObject field) {
        JetRptTableCell sCel = getTableCell(curTable, headerRow, column);
        if (field instanceof JRObjectTemplate) {
            addField(sCel, (JRObjectTemplate) field);
            // The row only grows. The field's height, or its width for a horizontal table,
            // replaces the row height when it is larger than the cell; a field of 30 in a cell of
            // 20 sets the row to 30.
            int headerHeight = ((JRObjectTemplate) field).height.getUnit();
            if (curTable.horizontal.get())
                headerHeight = ((JRObjectTemplate) field).width.getUnit();
            if (headerHeight >  sCel.height.getUnit())
                this.setRowHeight(curTable, headerRow, headerHeight, false);
        }
        return field;
    }
    
    /**
     * Searches forward from i for the first field that is neither type 9 or 37 nor being added,
     * and returns its cell's column. It returns -1 when there is none or when that first field has
     * no cell; later candidates are not tried.
     */
    private int appandColumn(Vector array, int i, Hashtable hashtable) {
        for (int temp = i; temp < array.size(); temp++) {
            DisplayFieldInfo info = (DisplayFieldInfo) array.elementAt(temp);
            if (info.getFieldType() == 9 || info.getFieldType() == 37)
                continue;
            if (info.getActionStatus() == 1)
                continue;
            JetRptTableCell tgCell = addDisplayInfo(info, hashtable);
            return tgCell != null ? tgCell.getXIndex() : -1;
        }
        return -1;
    }
    
    /**
     * The same search going backward from i; a negative i returns -1 at once.
     */
    private int appandRow(Vector array, int i, Hashtable hashtable) {
        for (int temp = i; temp >= 0; temp--) {
            DisplayFieldInfo info = (DisplayFieldInfo) array.elementAt(temp);
            if (info.getFieldType() == 9 || info.getFieldType() == 37)
                continue;
            if (info.getActionStatus() == 1)
                continue;
            JetRptTableCell tgCell = addDisplayInfo(info, hashtable);
            return tgCell != null ? tgCell.getXIndex() : -1;
        }
        return -1;
    }
    
    /**
     * Overwrites format and both alignments whether or not they are already set, unlike
     * applyStyle.
     */
    private void append(DisplayFieldInfo info, JetUResourceEntity si, String funcName) {
        //set Format starts
        info.setProperty(PropertyNameConstant.getNameByID(800),
                ObjectLogicFactory.getDataSetLogic().getDefaultFormat(si, funcName));
        //set Format ends
        //set HAlignment starts
        info.setProperty(PropertyNameConstant.getNameByID(979),
                ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(si, funcName));
        //set HAlignment ends
        //set VAlignment starts
        info.setProperty(PropertyNameConstant.getNameByID(1760),
                ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(si, funcName));
        //set VAlignment ends
        
    }
    
    /**
     * Each default is set only where the property is null, so values already present survive.
     */
    private void applyStyle(DisplayFieldInfo info, JetUResourceEntity si, String funcName) {
        //set Format starts
        if (info.getProperty(PropertyNameConstant.getNameByID(800)) == null)
            info.setProperty(PropertyNameConstant.getNameByID(800),
                    ObjectLogicFactory.getDataSetLogic().getDefaultFormat(si, funcName));
        //set Format ends
        //set HAlignment starts
        if (info.getProperty(PropertyNameConstant.getNameByID(979)) == null)
            info.setProperty(PropertyNameConstant.getNameByID(979),
                    ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(si, funcName));
        //set HAlignment ends
        //set VAlignment starts
        if (info.getProperty(PropertyNameConstant.getNameByID(1760)) == null)
            info.setProperty(PropertyNameConstant.getNameByID(1760),
                    ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(si, funcName));
        //set VAlignment ends
    }
    
    /**
     * True only when the first DB or parameter field in the container is fld. The scan stops at
     * that first such field, and a null child list gives false.
     */
    private boolean backColor(JetContainable containable, JetRptField fld) {
        Vector r = null;
        if (containable instanceof JetRptTableCell)
            r = this.getObjectTemplate((JetRptTableCell) containable);
        else
            r = containable.getChildren();
        JetObject rtn = null;
        int h = 0;
        while (r != null && h < r.size()) {
            Object s = r.get(h);
            if (s instanceof JetRptParameterField || s instanceof JetRptDBField) {
                if (s.equals(fld))
                    rtn = fld;
                break;
            }
            h++;
        }
        return rtn != null;
    }
}

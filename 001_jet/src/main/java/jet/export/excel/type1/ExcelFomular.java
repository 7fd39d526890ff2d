/*
 * Turns report summary fields into Excel formulas. A search pass records which summaries exist,
 * which detail cells each one covers and where each summary cell sits; the write pass then puts
 * formulas over the covered ranges into those summary cells. getSumInfo registers summary
 * definitions from the Communicator, and searchFormula walks page objects, opening and closing
 * groups through enterGroup and exitGroup and binding each exported database field to a cell key
 * in bindField. The bookkeeping lives in a set of hashtables that setCurrentKey saves and swaps
 * per ExcelCache key, while a stack per template tracks open group suffixes. Summary cells
 * gathered per sheet wait in pending until moveSummary moves them into formats; makeFormularArea
 * then resolves cell keys to sheet columns and queues cells, and makeFormularRecord writes the
 * formula records, falling back to plain numbers.
 */
package jet.export.excel.type1;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParameterForm;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelToolkit;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.LongKeyHashtable;
import jet.report.xls.BNumber;
import jet.report.xls.Blank;
import jet.report.xls.Formula;
import jet.report.xls.FormulaInfo;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.HLink;
import jet.report.xls.Region;
import jet.report.xls.Workbook;
import jet.report.xls.Worksheet;
import jet.report.xls.Xf;
import jet.util.ReportFormat;

/**
 * The constructor and the search methods fill the tables below, and the write-side methods read
 * them. For any sheet, the search pass and then moveSummary must run before makeFormularArea can
 * find that sheet's summary cells.
 */
public class ExcelFomular {
    /**
     * Source of the per-field summary maps; getSumInfo reads it, and so does bindField once any
     * summary is known, so setCommunicator has to be called first.
     */
    private Communicator communicator;
    private final ExportToXlsType1 xlsExporter;
    /**
     * Used to register numeric formats in formatIndex; date formats use the caller's
     * formatEncoding instead.
     */
    private String encoding = "UTF-8";

    /**
     * Keys 0 to 3 of the map returned by getFldSummaryInfo: the area name (later compared with
     * fields' upper-cased ColumnName), the summary function, the clearing group name and an
     * optional group suffix; getSumInfo and bindField both read the map with these keys.
     */
    private Integer areaKey = new Integer(0);
    private Integer cellKey = new Integer(1);
    private Integer funcKey = new Integer(2);
    private Integer suffixKey = new Integer(3);
    private ExcelCache excelCache;

    /**
     * Area name to the vector of group names whose byRow false summaries currently collect detail
     * cells of that area; enterGroup adds a group at its start and removes it at its end, while an
     * entry with no group name, added by getSumInfo, stays.
     */
    private Hashtable mergeRegions;
    /**
     * Group name to (area name to vector of function names) for summaries registered with byRow
     * false; clearSums below has the same shape for byRow true.
     */
    private Hashtable sums;
    /**
     * Sheet name to (cell key to FormulaInfo) for summary cells, filled from pending by
     * moveSummary and consumed by makeFormularArea.
     */
    private Hashtable formats;
    private Hashtable clearSums;
    /**
     * Area name to (group name to vector of FormulaInfo) for byRow true summaries; exitGroup adds
     * a group's entries at its start and drops them at its end, and bindColumn adds detail cell
     * keys to every FormulaInfo it finds here.
     */
    private Hashtable colSums;
    /**
     * Key 'AREA*GROUP*function' to the FormulaInfo that gathers detail cell keys for one byRow
     * false summary; enterGroup replaces these entries with fresh ones at each group start, so
     * each occurrence of a group starts with no areas.
     */
    private Hashtable spanInfos;
    /**
     * Maps a combined group name to the name to use in its place; may be null, which the lookups
     * check.
     */
    private Hashtable summaryAliases;
    /**
     * Written only by searchSubReport, always under the same key, with the current clearSums and
     * colSums.
     */
    private Hashtable savedTables;
    /**
     * State keys seen by setCurrentKey during the current searchFormula call.
     */
    private Vector keys;
    /**
     * Reset by newSumsPerPg; otherwise only saved and restored with the per-key state.
     */
    private Hashtable currentSums;
    
    
    /**
     * The tables made here only last until the first setCurrentKey call, which replaces them all
     * through resetState.
     */
    public ExcelFomular(Hashtable summaryAliases, ExportToXlsType1 export, ExcelCache excelCache) {
        this.excelCache = excelCache;
        spanInfos = new Hashtable();
        mergeRegions = new Hashtable();
        formats = new Hashtable();
        sums = new Hashtable();
        clearSums = new Hashtable();
        savedTables = new Hashtable();
        currentSums = new Hashtable();
        colSums = new Hashtable();
        columnNames = new Hashtable();
        this.summaryAliases = summaryAliases;
        keys = new Vector();
        xlsExporter = export;
    }

    /**
     * True while the live state has any summary in sums or clearSums; the search methods skip all
     * group tracking and binding while this is false.
     */
    public boolean getHasSum() {
        if (sums.size() == 0 && clearSums.size() == 0) return false;
        else return true;
    }
    /**
     * True once moveSummary has put any sheet into formats; makeFormularArea does nothing while
     * this is false.
     */
    boolean hasCheckFormat() {
        if (formats.size() > 0) return true;
        else return false;
    }
    
    public void newSumsPerPg() {
        currentSums = new Hashtable();
    }

    public void setCommunicator(Communicator communicator) {
        this.communicator = communicator;
    }

    // search rows and columns' formula and store all the information
    public void searchFormula(DSPage page, LongKeyHashtable merge_info, LongKeyHashtable indexes, ArrayList fields, int depth) throws JRStopEngineException, IOException {
        // subIdx stays -1 here, so fields in plain top-level containers ask the Communicator for
        // summary info with index -1.
        int subIdx = -1;
        // Each call starts a new list of state keys; the per-key tables themselves persist across
        // calls in keyStates.
        keys = new Vector();
        for (int index = 0; index < page.size(); index++) {
            JRObjectResult obj = ExportUtil.getRealObject(page.getObject(index));
            // Page-level group markers are handled before the export check, so groups are tracked
            // whether or not the object is exported.
            if (getHasSum()) enterGroup(obj);
            if (excelCache.isExport(obj)) {
                if (obj instanceof DSContainer) {
                    // A split container is measured before splitting and then exported at once as
                    // a split subreport at offset 0, so its children are not searched here.
                    if (excelCache.isSplit((DSContainer) obj)) {
                        int row = xlsExporter.getSplitRows((DSContainer) obj);
                        xlsExporter.splitContainer((DSContainer) obj);
                        xlsExporter.exportSplitSubReport((DSSubReport) obj, 0, row);
                    } else if (obj instanceof DSTableObject) 
                        searchTable((DSTableObject) obj, 0, merge_info, indexes, fields, depth, true);
                    else if(obj instanceof DSSubReport)
                        searchSubReport((DSSubReport) obj, 0, merge_info, indexes, fields, depth, true);
                    else searchContainer((DSContainer) obj, 0, merge_info, indexes, fields, depth, false, subIdx);
                }
            }
        }
    }

    // get the field value and the function etc. of a field on the page.
    public void getSumInfo(DSField field, boolean byRow, int pageIndex) {
        if (field instanceof DSDBField ) {
            // Looked up by the index passed in and the field's template index; a null or empty map
            // means the field is not a summary.
            Hashtable info = communicator.getFldSummaryInfo(pageIndex, field.getTemplateIndex());
            if (info != null) {
                if (info.isEmpty()) return;
                String function = (String) info.get(cellKey);
                String area = ((String) info.get(areaKey)).toUpperCase();
                String clearFunction = ((String) info.get(funcKey)).toUpperCase();
                String span_suffix = (String) info.get(suffixKey);
                // Example: group 'grp' with suffix 'top' gives 'GRP_TOP', which matches the name
                // enterGroup builds for a DSGroup named 'GRP' whose begin info is 'top'.
                if (span_suffix != null && span_suffix.length() > 0) 
                    clearFunction = clearFunction + '_' + span_suffix.toUpperCase();
                // An alias replaces the whole combined name, suffix included.
                if (summaryAliases != null && summaryAliases.get(clearFunction) != null)
                    clearFunction = (String) summaryAliases.get(clearFunction);
                
                // byRow false: the summary gathers detail cells through spanInfos and the open
                // groups listed in mergeRegions.
                if(!byRow) {
                    // The area is upper-cased but the function keeps its case, for example
                    // 'AMOUNT*GRP*Sum'.
                    String spanKey = area + '*' + clearFunction + '*' + function;
                    // An existing entry is kept, so registering the same summary again does not
                    // drop areas it has already gathered.
                    if (spanInfos.get(spanKey) == null) 
                    spanInfos.put(spanKey, new FormulaInfo(-1, -1, -1, 0, 15.0, function));
                    // A summary with no group name has no group start to open it, so it goes into
                    // mergeRegions at once and stays there.
                    if (clearFunction.length() == 0) {
                        if (mergeRegions.get(area) == null) {
                            Vector colArea = new Vector();
                            colArea.addElement(clearFunction);
                            mergeRegions.put(area, colArea);
                        } else {
                            Vector colArea = (Vector) mergeRegions.get(area);
                            if (!colArea.contains(clearFunction)) {
                                colArea.addElement(clearFunction);
                                mergeRegions.put(area, colArea);
                            }
                        }
                    }
                    // The nested branches below only append a function that is not yet listed, so
                    // registering many fields with the same summary leaves one entry each.
                    if (sums.get(clearFunction) == null) {
                        Hashtable areaCells = new Hashtable();
                        Vector cell = new Vector();
                        cell.addElement(function);
                        areaCells.put(area, cell);
                        sums.put(clearFunction, areaCells);
                    } else {
                        Hashtable areaCells = (Hashtable) sums.get(clearFunction);
                        if (areaCells.get(area) == null) {
                            Vector cell = new Vector();
                            cell.addElement(function);
                            areaCells.put(area, cell);
                            sums.put(clearFunction, areaCells);
                        } else {
                            Vector cell = (Vector) areaCells.get(area);
                            if (!cell.contains(function)) {
                                cell.addElement(function);
                                areaCells.put(area, cell);
                                sums.put(clearFunction, areaCells);
                            }
                        }
                    }
                } else {
                    // byRow true: ungrouped summaries go straight into colSums; grouped ones are
                    // added there by exitGroup when their group starts.
                    if (clearFunction.length() == 0) {
                        if (colSums.get(area) == null) {
                            Hashtable functionCells = new Hashtable();
                            Vector cell = new Vector();
                            cell.addElement(new FormulaInfo(-1, -1, -1, 0, 15.0, function));
                            functionCells.put(clearFunction, cell);
                            colSums.put(area, functionCells);
                        } else {
                            Hashtable functionCells = (Hashtable) colSums.get(area);
                            FormulaInfo newInfo = new FormulaInfo(-1, -1, -1, 0, 15.0, function);
                            if (functionCells.get(clearFunction) == null) {
                                Vector cell = new Vector();
                                cell.addElement(newInfo);
                                functionCells.put(clearFunction, cell);
                                colSums.put(area, functionCells);
                            } else {
                                Vector cell = (Vector) functionCells.get(clearFunction);
                                // The duplicate check relies on FormulaInfo.equals.
                                if (!cell.contains(newInfo)) {
                                    cell.addElement(newInfo);
                                    functionCells.put(clearFunction, cell);
                                    colSums.put(area, functionCells);
                                }
                            }
                        }
                    }
                    // clearSums is what exitGroup reads at each group start and end to add and
                    // remove the group's colSums entries.
                    if (clearSums.get(clearFunction) == null) {
                        Hashtable areaCells = new Hashtable();
                        Vector cell = new Vector();
                        cell.addElement(function);
                        areaCells.put(area, cell);
                        clearSums.put(clearFunction, areaCells);
                    } else {
                        Hashtable areaCells = (Hashtable) clearSums.get(clearFunction);
                        if (areaCells.get(area) == null) {
                            Vector cell = new Vector();
                            cell.addElement(function);
                            areaCells.put(area, cell);
                            clearSums.put(clearFunction, areaCells);
                        } else {
                            Vector cell = (Vector) areaCells.get(area);
                            if (!cell.contains(function)) {
                                cell.addElement(function);
                                areaCells.put(area, cell);
                                clearSums.put(clearFunction, areaCells);
                            }
                        }
                    }
                }                    
            }
        }
    } 

    protected void searchContainer(DSContainer container, int pgIdx, LongKeyHashtable merge_info, LongKeyHashtable indexes, ArrayList fields, int depth, boolean onPage, int subIdx) throws JRStopEngineException, IOException { 
        // These container kinds are skipped entirely, so nothing inside them is bound or tracked.
        if (container instanceof DSMultiValueContainer || ((Object) container) instanceof DSMap
                || container instanceof DSGMap || container instanceof DSParameterForm)
            return;
            
        DSContainer con = container;
        // Every child is searched with this container's start position, which nested split
        // subreports use as their offset.
        int startYPos = con.getStartYPos();
        Vector obj_list = con.getChildren();
        boolean flag = false;
        // Only these four object types run each child under the container's own state key; other
        // containers do not call setCurrentKey themselves.
        switch (con.getObjectType()) {
        case 33:
        case 37:
        case 45:
        case 262179:
            flag = true;
        }
        // Children are reordered so plain objects are visited before nested containers.
        obj_list = sort(obj_list);
        for (int i = 0; i < obj_list.size(); i++) {
            JRObjectResult obj = ExportUtil.getRealObject((JRObjectResult) obj_list.elementAt(i));
            // Setting the key before and after each child puts this container's state back after a
            // nested container has switched to its own key.
            if(flag) setCurrentKey(con);
            searchObject(merge_info, indexes, fields, depth, onPage, subIdx, startYPos, obj);
            if(flag) setCurrentKey(con);
        }
    }
    
    /**
     * Returns a new vector with all non-container objects first and all containers after them,
     * each kind keeping its original order; the input vector is not changed.
     */
    public static Vector sort(Vector obj_list) {
        Vector normal = new Vector(obj_list.size());
        Vector container = new Vector();
        for (int i = 0; i < obj_list.size(); i++) {
            if (!(obj_list.get(i) instanceof DSContainer)) normal.add(obj_list.get(i));
            else container.add(obj_list.get(i));
        }
        normal.addAll(container);
        return normal;
    }
    
    private void searchObject(LongKeyHashtable merge_info, LongKeyHashtable indexes, ArrayList fields, int depth, boolean onPage, int subIdx, int startYPos, JRObjectResult obj) throws IOException, JRStopEngineException {
        int objType = obj.getObjectType();
        // Containers searched with onPage false send group markers to enterGroup, which updates
        // the byRow false tables; tables and subreports pass onPage true, so their markers go to
        // exitGroup and update colSums.
        if(getHasSum()) {
            if(!onPage) enterGroup(obj);
            else exitGroup(obj); 
        }
        if (excelCache.isExport(obj)) {
            // Bit 0x100 of the object type selects objects handled as DSField; fields whose start
            // line is -1 are not bound.
            if ((objType & 0x100) == 256 && ((DSField) obj).getStartLine() != -1) {
                DSField field = (DSField) obj;
                if (field instanceof DSDBField && !field.toString().trim().equals("")) {
                    int size = fields.size();
                    for (int x = 0; x < size; x++) {
                        // fields holds Object[] pairs of a field and a long[] of two position
                        // keys; the loop does not stop at the first match, so a field listed twice
                        // is bound twice.
                        if (field.equals(((Object[]) fields.get(x))[0])) {
                            long[] adjustInfo = (long[]) ((Object[]) fields.get(x))[1];
                            long leftColInfo = adjustInfo[0];
                            long rightColInfo = adjustInfo[1];
                            long span2 = 0L;
                            int span1t = 0;
                            int row = depth;
                            // The column is the first factor of the merge_info entry for the right
                            // key, and 0 when there is no such entry.
                            if (merge_info.get(rightColInfo) != null) 
                                span1t = ExcelToolkit.getFactor1FromKey((Long)merge_info.get(rightColInfo));
                            // The row is depth plus the first factor of the indexes entry for the
                            // left key. Example: depth 2 and an index entry with first factor 3
                            // give row 5; with column 4 the key is createKey(5, 4), which
                            // buildFormula later turns into Excel row 6 of column 4.
                            if (indexes.get(leftColInfo) != null) 
                                row += ExcelToolkit.getFactor1FromKey((Long)indexes.get(leftColInfo));
                            bindField(field, onPage, ExcelToolkit.createKey(row, span1t), subIdx);
                        }
                    }
                }
            } else if (obj instanceof DSContainer) {
                // Same split handling as in searchFormula, but offset by the parent's start
                // position.
                if (excelCache.isSplit((DSContainer) obj)) {
                    int row = xlsExporter.getSplitRows((DSContainer) obj);
                    xlsExporter.splitContainer((DSContainer) obj);
                    xlsExporter.exportSplitSubReport((DSSubReport) obj, startYPos, row);
                } else if (obj instanceof DSTableObject) 
                    searchTable((DSTableObject) obj, startYPos, merge_info, indexes, fields, depth, true);
                else if (obj instanceof DSSubReport) 
                    searchSubReport((DSSubReport) obj, startYPos, merge_info, indexes, fields, depth, true);
                else 
                    searchContainer((DSContainer) obj, startYPos, merge_info, indexes, fields, depth, onPage, subIdx);
            }
        }
    }

    private void searchSubReport(DSSubReport subReport, int pgIdx, LongKeyHashtable merge_info, LongKeyHashtable indexes, ArrayList fields, int depth, boolean onPage) throws JRStopEngineException, IOException {
        // The subreport's own index is what bindField passes on to getFldSummaryInfo for every
        // field inside it.
        int subIdx = subReport.getSubIdx();
        int startYPos = subReport.getStartYPos();
        Vector obj_list = subReport.getChildren();
        for (int i = 0; i < obj_list.size(); i++) {
            // Each child runs under the subreport's state key, set again afterwards in case the
            // child switched to another key.
            setCurrentKey(subReport);
            searchObject(merge_info, indexes, fields, depth, onPage, subIdx, startYPos, ExportUtil.getRealObject((JRObjectResult) obj_list.elementAt(i)));
            setCurrentKey(subReport);
        }
        // Always stored under the same key, so only the clearSums and colSums of the most recent
        // subreport remain there.
        savedTables.put("", new Hashtable[] {clearSums, colSums});
    }

    private void searchTable(DSTableObject table, int pgIdx, LongKeyHashtable merge_info, LongKeyHashtable indexes, ArrayList fields, int depth, boolean onPage) throws JRStopEngineException, IOException {
        // As in searchSubReport, the table's index and state key are used for every child.
        int subIdx = table.getSubIdx();
        int startYPos = table.getStartYPos();
        Vector obj_list = table.getChildren();
        for (int i = 0; i < obj_list.size(); i++) {
            setCurrentKey(table);
            searchObject(merge_info, indexes, fields, depth, onPage, subIdx, startYPos, ExportUtil.getRealObject((JRObjectResult) obj_list.elementAt(i)));
            setCurrentKey(table);
        }
    }
    /**
     * Sheet name to (cell key to FormulaInfo) for summary cells found while searching; moveSummary
     * hands a sheet's entry over to formats.
     */
    private Hashtable pending = new Hashtable();
    /**
     * A field with its own summary map is a summary cell and is recorded in pending under
     * currentSheetName; any other field under a summary target parent is a detail cell whose key
     * is added to the summaries covering its column. The areaKey parameter hides the field of that
     * name, hence this.areaKey below.
     */
    private void bindField(DSField field, boolean onPage, long areaKey, int pgIdx) {
        if (getHasSum()) {
            if (field instanceof DSDBField) {
                Hashtable info = communicator.getFldSummaryInfo(pgIdx, field.getTemplateIndex());
                if (info != null && !info.isEmpty()) {
                    String function = (String) info.get(cellKey);
                    String area = ((String) info.get(this.areaKey)).toUpperCase();
                    String clearFunction = ((String) info.get(funcKey)).toUpperCase();
                    String span_suffix = (String) info.get(suffixKey);
                    if (span_suffix != null && span_suffix.length() > 0)
                        clearFunction = clearFunction + '_' + span_suffix.toUpperCase();
                    if (summaryAliases != null && summaryAliases.get(clearFunction) != null)
                        clearFunction = (String) summaryAliases.get(clearFunction);
                    // Column case: the very FormulaInfo held in colSums is stored, so detail cells
                    // that bindColumn adds to it later still reach this summary cell.
                    if (onPage) {           // column
                        Hashtable functionCells = (Hashtable) colSums.get(area);
                        if (functionCells != null) {
                            Vector vFormulaInfo = (Vector) functionCells.get(clearFunction);
                            if (vFormulaInfo != null) {
                                for (int i = 0; i < vFormulaInfo.size(); i++) {
                                    FormulaInfo info2 = (FormulaInfo)vFormulaInfo.elementAt(i);
                                    // Only entries for this field's own function are taken; other
                                    // functions under the same area and group are left for their
                                    // own summary fields.
                                    if (function.equalsIgnoreCase(info2.getFunction())) {
                                        // This local sums shadows the sums field; it is the
                                        // per-sheet table inside pending.
                                        Hashtable sums = (Hashtable) pending.get(currentSheetName);                                     
                                        if (sums == null)
                                            sums = new Hashtable();
                                        // A later summary bound to the same cell key on the same
                                        // sheet replaces the earlier one.
                                        sums.put(new Long(areaKey), info2);
                                        pending.put(currentSheetName, sums);
                                    }
                                }
                            }
                        }
                    } else {            // row
                        // Row case: a new FormulaInfo is given the areas gathered by the spanInfos
                        // entry that getSumInfo or enterGroup set up for this area, group and
                        // function.
                        String spanKey = area + '*' + clearFunction + '*' + function;
                        FormulaInfo info2 = new FormulaInfo(-1, -1, -1, 0, 15.0, function);
                        info2.setAreas(((FormulaInfo) spanInfos.get(spanKey)).getAreas());
                        if (info2 != null) {
                            Hashtable sums = (Hashtable) pending.get(currentSheetName); 
                            if(sums == null) sums = new Hashtable();
                            sums.put(new Long(areaKey), info2);
                            pending.put(currentSheetName, sums);
                        }
                    }
                } else if (isSummaryTarget(field)) { 
                    boolean success = false;
                    // Under tables and subreports the key goes to column summaries through
                    // bindColumn; otherwise it goes to row summaries through bindRow.
                    if (onPage) success = bindColumn(field, areaKey);
                    else if (!onPage || success == false) bindRow(field, areaKey);
                }
            }
        }
    }

    // whether the field's parent (or its parent's parent) is of a summary target type
    private boolean isSummaryTarget(JRObjectResult field) {
        JRObjectResult dtl_band, composite = (JRObjectResult) field.getParent();
        int type = composite.getObjectType();
        if (type == 519) return true;
        else if (type == 262180) {
            dtl_band = (JRObjectResult) composite.getParent();
            return dtl_band.getObjectType() == 16777217;
        } else return false;
    }
    
    private String instName(DSField field) {
        return field.getTemplate().getInstName();
    }
    
    /**
     * Upper-cased ColumnName to the instance name of the first field seen with it; a later field
     * of another instance with the same column name is skipped by bindColumn and bindRow.
     */
    private Hashtable columnNames = null;
    /**
     * Adds the cell key, tagged with the current sheet name, to every FormulaInfo under colSums
     * for the field's column, across all groups. Returns false on a column-name conflict or when
     * the column has no column summaries, and true otherwise. Example: key k on sheet 'S' leaves
     * areas[k] = [S]; binding it again appends 'S' twice, which buildFormula collapses because it
     * keeps rows in a hashtable.
     */
    private boolean bindColumn(DSField field, long areaKey) {
        String target = CCUtil.getStringPropertyByName(field, "ColumnName").toUpperCase();
        String inst = (String) columnNames.get(target);
        if (inst == null) {
            inst = instName(field);
            columnNames.put(target, inst);
        } else if (!instName(field).equalsIgnoreCase(inst)) // conflict, so skip
            return false;
        if (colSums.get(target) != null) {
            Hashtable functionCells = (Hashtable) colSums.get(target);
            Enumeration enumer = functionCells.keys();
            while (enumer.hasMoreElements()) {
                String key = (String) enumer.nextElement();
                Vector _info2 = (Vector) functionCells.get(key);
                for (int i = 0; i < _info2.size(); i++) {
                    FormulaInfo info2 = (FormulaInfo) _info2.elementAt(i);
                    // The first bound cell creates the area map; later cells add their sheet name
                    // to the list under their own key.
                    if (info2.getAreas() == null) {
                        Hashtable tmp = new Hashtable();
                        ArrayList sheetNames = new ArrayList();
                        sheetNames.add(currentSheetName);
                        tmp.put(new Long(areaKey), sheetNames);
                        info2.setAreas(tmp);
                    } else {
                        Hashtable tmp = info2.getAreas();
                        ArrayList sheetNames = (ArrayList) tmp.get(new Long(areaKey));
                        if (sheetNames == null) sheetNames = new ArrayList();
                        sheetNames.add(currentSheetName);
                        tmp.put(new Long(areaKey), sheetNames);
                        info2.setAreas(tmp);
                    }
                    functionCells.put(key, _info2);
                    colSums.put(target, functionCells);
                }
            }
        } else return false;
        return true;
    }

    /**
     * Adds the cell key to the spanInfos entry of every function summed over the field's column in
     * every group that mergeRegions lists as open, including the permanent ungrouped entry;
     * column-name conflicts are skipped as in bindColumn.
     */
    private void bindRow(DSField field, long areaKey) {
        String target = CCUtil.getStringPropertyByName(field, "ColumnName").toUpperCase();
        String inst = (String) columnNames.get(target);
        if (inst == null) {
            inst = instName(field);
            columnNames.put(target, inst);
        } else if (!instName(field).equalsIgnoreCase(inst)) // conflict, so skip
                return;
        if (mergeRegions.get(target) != null) {
            Vector _info1 = (Vector) mergeRegions.get(target);
            for (int i = 0; i < _info1.size(); i++) {
                String clearFunction = (String) _info1.elementAt(i);
                // Groups reach mergeRegions only from entries of sums for the same area, so this
                // lookup finds the function list.
                Vector _info2 = (Vector) ((Hashtable) sums.get(clearFunction)).get(target);
                for (int j = 0; j < _info2.size(); j++) {
                    String function = (String) _info2.elementAt(j);
                    String spanKey = target + '*' + clearFunction + '*' + function;
                    FormulaInfo info2 = (FormulaInfo) spanInfos.get(spanKey);
                    // A summary with no span entry is skipped.
                    if (info2 != null) {
                        Hashtable tmp = info2.getAreas();
                        if(tmp == null) tmp = new Hashtable();
                        Long val = new Long(areaKey);
                        ArrayList sheetNames = (ArrayList) tmp.get(val);
                        if (sheetNames == null) sheetNames = new ArrayList();
                        sheetNames.add(currentSheetName);
                        tmp.put(val, sheetNames);
                        info2.setAreas(tmp);
                        spanInfos.put(spanKey, info2);
                    }
                }
            }
        }
    }

    /**
     * At a group start, every area summed by that group gets the group added to mergeRegions and a
     * fresh spanInfos entry per function, so cells from earlier occurrences of the group no longer
     * count; at a group end the group leaves mergeRegions and its areas stop collecting cells.
     */
    private void enterGroup(JRObjectResult obj) {
        if (obj instanceof DSGroup) {
            String cellCollName = ((DSGroup) obj).getName();
            if (((DSGroup) obj).getFlag() == -1) { // -1 for start
                String begin = ((DSGroup) obj).getBeginSpecialFInfo();
                // The begin info forms the same combined name getSumInfo built, e.g. group 'GRP'
                // with begin 'top' looks up 'GRP_TOP'.
                if (begin != null && begin.length() > 0) cellCollName = cellCollName + '_' + begin.toUpperCase();
                if (sums.get(cellCollName) != null) {
                    Hashtable areaCells = (Hashtable) sums.get(cellCollName);
                    Enumeration enumer = areaCells.keys();
                    while (enumer.hasMoreElements()) {
                        String key = (String) enumer.nextElement();
                        if (mergeRegions.get(key) == null) {
                            Vector v = new Vector();
                            v.addElement(cellCollName);
                            mergeRegions.put(key, v);
                        } else {
                            Vector _info1 = (Vector) mergeRegions.get(key);
                            if (!_info1.contains(cellCollName)) {
                                _info1.addElement(cellCollName);
                                mergeRegions.put(key, _info1);
                            }
                        }
                        Vector _v = (Vector) areaCells.get(key);
                        for (int i = 0; i < _v.size(); i++) {
                            String cellName = (String) _v.elementAt(i);
                            String spanKey = key + '*' + cellCollName + '*' + cellName;
                            spanInfos.put(spanKey, new FormulaInfo(-1, -1, -1, 0, 15.0, cellName));
                        }
                    }
                }
            } else if (((DSGroup) obj).getFlag() == 1) { // 1 for end
                // An end marker has no begin info of its own, so the suffix pushed by the matching
                // start is read from the top of groupStack, before updateGroupStack pops it or
                // switches templates.
                String end = null;
                if (!(groupStack.isEmpty())) end = (String) groupStack.peek();
                if (end != null && end.length() > 0) cellCollName = cellCollName + '_' + end.toUpperCase();
                if (sums.get(cellCollName) != null) {
                    Hashtable areaCells = (Hashtable) sums.get(cellCollName);
                    Enumeration enumer = areaCells.keys();
                    while (enumer.hasMoreElements()) {
                        String key = (String) enumer.nextElement();
                        Vector _info1 = (Vector) mergeRegions.get(key);
                        if (_info1 != null && _info1.contains(cellCollName)) {
                            _info1.remove(cellCollName);
                            // An area with no open group left is removed from mergeRegions, so
                            // bindRow then skips its cells.
                            if (_info1.size() == 0) mergeRegions.remove(key);
                            else mergeRegions.put(key, _info1);
                        }
                    }
                }
            }
            // The stack changes last, so both branches above see it as it was before this marker.
            updateGroupStack((DSGroup) obj);
        }
    }
    
    /**
     * Mirrors enterGroup for byRow true summaries: at a group start each area summed by the group
     * gets a FormulaInfo per function in colSums, adding only missing functions when the group is
     * already present; at the group end the group's entries are removed.
     */
    private void exitGroup(JRObjectResult obj) {
        if (obj instanceof DSGroup) {
            String cellCollName = ((DSGroup) obj).getName();
            if (((DSGroup) obj).getFlag() == -1) {
                String begin = ((DSGroup) obj).getBeginSpecialFInfo();
                if (begin != null && begin.length() > 0) cellCollName = cellCollName + '_' + begin.toUpperCase();
                if (cellCollName != null && clearSums != null && clearSums.get(cellCollName) != null) {
                    Hashtable areaCells = (Hashtable) clearSums.get(cellCollName);
                    Enumeration enumer = areaCells.keys();
                    while (enumer.hasMoreElements()) {
                        String key = (String) enumer.nextElement();
                        Vector _info2 = (Vector) areaCells.get(key);
                        if (colSums.get(key) == null) {
                            Hashtable functionCells = new Hashtable();
                            Vector info2 = new Vector();
                            for (int i = 0; i < _info2.size(); i++) {
                                String function = (String) _info2.elementAt(i);
                                info2.addElement(new FormulaInfo(-1, -1, -1, 0, 15.0, function));
                            }
                            functionCells.put(cellCollName, info2);
                            colSums.put(key, functionCells);
                        } else {
                            Hashtable functionCells = (Hashtable) colSums.get(key);
                            if (!functionCells.containsKey(cellCollName)) {
                                Vector info2 = new Vector();
                                for (int i = 0; i < _info2.size(); i++) {
                                    String function = (String) _info2.elementAt(i);
                                    info2.addElement(new FormulaInfo(-1, -1, -1, 0, 15.0, function));
                                }
                                functionCells.put(cellCollName, info2);
                                colSums.put(key, functionCells);
                            } else {
                                Vector info2 = (Vector) functionCells.get(cellCollName);
                                for (int i = 0; i < _info2.size(); i++) {
                                    String function = (String) _info2.elementAt(i);
                                    FormulaInfo newInfo = new FormulaInfo(-1, -1, -1, 0, 15.0, function);
                                    if (!info2.contains(newInfo)) {
                                        info2.addElement(newInfo);
                                        functionCells.put(cellCollName, info2);
                                        colSums.put(key, functionCells);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (((DSGroup) obj).getFlag() == 1) {
                String end = null;
                if (!(groupStack.isEmpty())) end = (String) groupStack.peek();
                if (end != null && end.length() > 0) cellCollName = cellCollName + '_' + end.toUpperCase();
                if (cellCollName != null && clearSums != null && clearSums.get(cellCollName) != null) {
                    Hashtable areaCells = (Hashtable) clearSums.get(cellCollName);
                    Enumeration enumer = areaCells.keys();
                    while (enumer.hasMoreElements()) {
                        String key = (String) enumer.nextElement();
                        Hashtable functionCells = (Hashtable) colSums.get(key);
                        if (functionCells != null && functionCells.containsKey(cellCollName)) {
                            functionCells.remove(cellCollName);
                            // An area left without groups is dropped, after which bindColumn
                            // returns false for its cells.
                            if (functionCells.size() == 0) colSums.remove(key);
                            else colSums.put(key, functionCells);
                        }
                    }
                }
            }
            updateGroupStack((DSGroup) obj);
        }
    }

    //format record and formula record
    public void makeFormularRecord(ExcelSheetMaker xlsMaker, GlobalWorksheet _xls, String HTMLmsg) throws IOException {
        // For each cell queued by makeFormularArea this builds the formula text and writes it with
        // any hyperlink and merged region; a queued cell whose info is not marked as supported by
        // Excel writes nothing.
        Workbook workBook = xlsMaker.getWorkBook();
        Enumeration keys = cells.keys();
        while(keys.hasMoreElements()) {
            String sheetName = (String)keys.nextElement();
            Worksheet sheet = workBook.getWorksheet(sheetName);
            Vector vCells = (Vector) cells.get(sheetName);
            for(int i=0;i<vCells.size();i++) {
               ExcelCell cell = (ExcelCell)vCells.get(i);
               FormulaInfo info = (FormulaInfo)cell.object;
               // buildFormula resolves the remaining areas and may return null, in which case only
               // the parsed number is written.
               String formulaStr = buildFormula(info, xlsMaker);            
               if(info.getIsSupoortedByExcel()) {
                   HLink link = info.getHLink();
                   if(link != null) {
                       Hashtable hlinksInfo = xlsExporter.getLinkedReportInfo();
                       String value = link.getValue();
                       // Type 8 links are rebuilt from the exporter's linked report info: the row
                       // number taken from the link value, plus one, selects a name and offset; a
                       // row number below 1 or one without an entry drops the link.
                       if (link.getType() == 8) {
                           int rowNum = ExcelCache.extractRowNumber(value) + 1;
                           if(rowNum >= 1) {
                               Object[] linkedInfo = (Object[])hlinksInfo.get(new Integer(rowNum));
                               if(linkedInfo != null) {
                                   String name = (String)linkedInfo[0];
                                   int offset = ((Integer)linkedInfo[1]).intValue();
                                   String location = ExcelCache.getLinkString(name, offset);
                                   HLink link2Add = new HLink(link.getRowF(), link.getRowL(), link.getColF(), link.getColL(), location, 8);
                                   sheet.addHyperLink(link2Add);                                                            
                               }
                           }
                       } else {
                           // Other link types are copied with their value and type.
                           HLink link2Add = new HLink(link.getRowF(), link.getRowL(), link.getColF(), link.getColL(), value, link.getType());
                           sheet.addHyperLink(link2Add);       
                       }
                   }
                   
               	int xfIndex = cell.getXfIndex();
               	if(formulaStr !=null) {
                       try {
                       	mergeCells(cell.row, cell.col, cell.rowSpan, cell.colSpan, xfIndex, sheet);
                           sheet.addFormula(new Formula(cell.row, cell.col, xfIndex, info.getVale(), (short) 1, formulaStr), _xls);
                       }catch(Error e) {
                       	if(JRLog.isTrace(6)) {
                       		JRLog.trace(6, 5405101, e);
                       	}
                       	sheet.addCell(new BNumber(cell.row, cell.col, xfIndex, info.getVale()));
                       }
                   } else { 
                       // Without formula text the cell is still merged and written as its number.
                       mergeCells(cell.row, cell.col, cell.rowSpan, cell.colSpan, xfIndex, sheet);
                       sheet.addCell(new BNumber(cell.row, cell.col, xfIndex, info.getVale()));
                   }
               }
            }
        }
        // cells is left null, so every makeFormularArea call that queues a cell has to come before
        // this method.
        cells.clear();
        cells = null;
    }

    /**
     * Adds a merge region covering rowSpan extra rows and colSpan extra columns and fills every
     * covered cell except the top-left with a blank of the same XF. Example: row 4, col 2, rowSpan
     * 1, colSpan 2 give rows 4 to 5, columns 2 to 4 and five blanks; spans of zero add nothing.
     */
    private void mergeCells(int row, int col, int rowSpan, int colSpan, int index, Worksheet sheet) {
        if(colSpan > 0 || rowSpan > 0) {
            sheet.addMergeRegion(new Region(row, (short) col, row + rowSpan, (short) (col + colSpan)));
            for (int i=0; i<rowSpan+1; i++ ) {
                for (int k=0; k<colSpan+1; k++) {
                    if (!(i==0 && k==0)) {
                        sheet.addCell(new Blank(row + i, col + k, index));
                    }                        
                }
            }
        }
    }
    
    /**
     * Builds the Excel formula for one summary. Area keys still in Long form are first turned, as
     * removeArea does, into 'sheet!column' entries holding row numbers; then each entry's rows
     * become ranges joined into one argument list. Returns null when there are no areas, when a
     * key of another type remains, when more than 30 ranges are needed, or when the function has
     * no Excel equivalent.
     */
    private String buildFormula(FormulaInfo info, ExcelSheetMaker xlsMaker) {
        Hashtable areas = info.getAreas();
        String formula = "(";
        int rangeCount = 0;
        
        if(areas == null) return null;
        Enumeration keys = areas.keys();
        while(keys.hasMoreElements()) {
            Object key = keys.nextElement();
            // Keys already converted to text are skipped in this pass.
            if(!(key instanceof Long)) continue;
            long keyObj = Long.parseLong(key.toString());
            // Cell keys hold 0-based rows, so 1 is added for the Excel row; the column is taken as
            // stored.
            int row = ExcelToolkit.getFactor1FromKey(keyObj) + 1;
            int col = ExcelToolkit.getFactor2FromKey(keyObj);
            ArrayList sheetNames = (ArrayList)areas.get(key);
            for(int i=0; i< sheetNames.size(); i++) {
                String sheName = (String)sheetNames.get(i);
                // The hash key is the sheet name, '!', and the column text from
                // ExcelCache.numToStr; all rows of one column on one sheet share it, and a row
                // bound twice is kept once.
                String hashKey = sheName + '!' + ExcelCache.numToStr(col);
                Hashtable rows = null;
                if(areas.get(hashKey) == null) {
                    rows = new Hashtable();
                    rows.put(new Integer(row), trueValue);
                } else {
                    rows = (Hashtable)areas.get(hashKey);
                    rows.put(new Integer(row), trueValue);
                }
                areas.put(hashKey, rows);
            }
            // Removing the Long key leaves only text keys for the second pass.
            areas.remove(key);
        }
        
        keys = areas.keys();
        while(keys.hasMoreElements()) {
            Object key = keys.nextElement();
            if(!(key instanceof String)) return null;
            String hashKey = (String)key;
            // r is the column part after the last '!', and the whole hash key is the
            // sheet-qualified start of each reference.
            String r = hashKey.substring(hashKey.lastIndexOf('!') + 1);
            String sheetName = hashKey;
            Hashtable rows = (Hashtable)areas.get(hashKey);
            Enumeration rowNums = rows.keys();
            Vector vRowNums = new Vector();
            while(rowNums.hasMoreElements()) {
                vRowNums.add(rowNums.nextElement());
            }
            Vector ranges = toRanges(vRowNums);
            int size = ranges.size();
            rangeCount += size;
            // The count runs across all columns and sheets, so a summary needing more than 30
            // separate ranges in total gets no formula.
            if(rangeCount > 30) return null;
            for(int i=0; i <= ranges.size()-1; i++) {
                int[] range = (int[])ranges.elementAt(i);
                // Example: hash key 'Data!C' with rows 3, 4, 5 and 8 adds 'Data!C3:C5,' and
                // 'Data!C8,'.
                if(range[0] != range[1]) 
                    formula = formula + sheetName + range[0] + ':' + r + range[1] + ',';
                else
                    formula = formula + sheetName + range[0] + ','; 
            } 
        }
        
        // Dropping the final comma and closing the bracket gives the argument list, e.g.
        // '(Data!C3:C5,Data!C8)'; the local sheetName here holds that list, not a sheet.
        String sheetName = formula.substring(0, formula.length() - 1);
        String suffix = sheetName + ")";
        // ExcelCache maps the report function to an Excel name; DEVSQ1 to DEVSQ4 expand into
        // square-root and division forms over DEVSQ and Count, and COUNT becomes COUNTA. Example:
        // DEVSQ2 over (Data!C3:C5) gives SQRT(DEVSQ(Data!C3:C5)/(Count(Data!C3:C5)-1)).
        String excelFunc = excelCache.getExcelFunction(info.getFunction());
        if (excelFunc != null && excelFunc.length() > 0) {
            excelFunc = excelFunc.toUpperCase();
            if(excelFunc.equalsIgnoreCase("DEVSQ1")) 
                excelFunc = "SQRT(DEVSQ" + suffix + '/' + "Count" + suffix + ')';
            else if(excelFunc.equalsIgnoreCase("DEVSQ2"))
                excelFunc = "SQRT(DEVSQ" + suffix + '/' + "(Count" + suffix + "-1))";
            else if(excelFunc.equalsIgnoreCase("DEVSQ3"))
                excelFunc = "DEVSQ" + suffix + '/' + "Count" + suffix;
            else if(excelFunc.equalsIgnoreCase("DEVSQ4"))
                excelFunc = "DEVSQ" + suffix + '/' + "(Count" + suffix + "-1)";
            else if(excelFunc.equalsIgnoreCase("COUNT"))
                excelFunc = "COUNTA" + suffix;
            else 
                excelFunc += suffix; 
            return excelFunc;
        }
        return null;
    }
    
    /**
     * Value stored in each row set; only the row keys are read.
     */
    Boolean trueValue = new Boolean(true);
    
    /**
     * Moves one cell key's entry for one sheet into that sheet's 'sheet!column' row set, and drops
     * the key once no sheet name remains under it. Nothing happens when the summary has no areas
     * or never saw the key.
     */
    private void removeArea(FormulaInfo info, long areaKey, String sheetName) {
        Hashtable areas = info.getAreas();
        if(areas == null) return;
        Object obj = areas.get(new Long(areaKey));
        if(obj == null) return;
        ArrayList sheetNames = (ArrayList)obj;
        // Only the entry for the sheet now being written is moved; the same key bound on other
        // sheets waits for those sheets.
        if(sheetNames.contains(sheetName)) {
            int row = ExcelToolkit.getFactor1FromKey(areaKey);
            int col = ExcelToolkit.getFactor2FromKey(areaKey);
            String key = sheetName + '!' + ExcelCache.numToStr(col);
            Hashtable rows = null;
            if( areas.get(key) == null) {
                rows = new Hashtable();
                // Rows are stored 1-based, matching buildFormula.
                rows.put(new Integer(row + 1), trueValue);
            } else {
                rows = (Hashtable)areas.get(key); 
                rows.put(new Integer(row + 1), trueValue);
            }
            areas.put(key, rows);
            info.setAreas(areas);
            sheetNames.remove(sheetName);
        }
        if(sheetNames.size() == 0) areas.remove(new Long(areaKey));
    }
    
    /**
     * Works out the XF index for a summary cell from the field's Format property and SQL type,
     * registering the needed number format with the global worksheet. The index is fetched again
     * after the try block whatever happens, so a failure still returns the index of the XF as it
     * stands.
     */
    private int formatIndex(DSDBField field, GlobalWorksheet _xls, ExcelSheetMaker xlsMaker, String formatEncoding) throws IOException {
        String value = field.toString().trim();
        Xf xls_format = xlsMaker.getXf(field);
        String pstr = "";
        int format_index = 0;
        if (!value.equalsIgnoreCase("")) { // if the value is empty, will not set the format
                try {
                    String format = CCUtil.getStringPropertyByName(field, "Format");
                    DbValue fieldValue = field.getValue();
                    int cellType = fieldValue.getColDesc().getSqlType();
                    switch (cellType) {
                    case Types.BIT:
                        format_index = _xls.getXfIndex(xls_format);
                        break;
                    case Types.TINYINT:
                    case Types.SMALLINT:
                    case Types.INTEGER:
                    case Types.BIGINT:
                    case Types.FLOAT:
                    case Types.REAL:
                    case Types.DOUBLE:
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                        // Numeric formats: a JRD prefix is dropped, the report pattern is built
                        // for the exporter's locale, and its positive prefix and suffix go with
                        // the format to ExcelCache.checkFormat before the result is registered
                        // using the encoding field.
                        if (format != null && !format.equals("") && !format.equalsIgnoreCase("null")) {
                            value = ExcelToolkit.trimSpace(value);
                            if (format.startsWith("JRD")) format = format.substring(3);
                            DecimalFormat df = new DecimalFormat(ReportFormat.getOneFormat(cellType, ExcelToolkit.trimSpace(format),
                                    xlsExporter.getLocale()).getPattern(), new DecimalFormatSymbols(xlsExporter.getLocale()));
                            pstr = df.getPositivePrefix();
                            String psub = df.getPositiveSuffix();
                            format = excelCache.checkFormat(format, pstr, psub);
                            xls_format.setFormatIndex(_xls.getFormatIndex(format, encoding));
                            format_index = _xls.getXfIndex(xls_format);
                        }
                        break;
                    case Types.TIME:
                    case Types.TIMESTAMP:
                    case Types.DATE:
                        if (format != null && !format.equals("") && !format.equalsIgnoreCase("null")) {
                            String jjsuffix = "";
                            String heading = "";
                            int length = format.length();
                            // A five-letter month is cut to four letters, keeping the text before
                            // it and whatever follows the last M. Example: 'dd MMMMM yyyy' becomes
                            // 'dd MMMM yyyy'.
                            int index = format.indexOf("MMMMM");
                            if (index >= 0) {
                                if (index != 0) {
                                    heading = format.substring(0, index);
                                    jjsuffix = "MMMM";
                                    int lastN = format.lastIndexOf('M');
                                    jjsuffix += format.substring(lastN + 1, length);
                                    format = heading + jjsuffix;
                                } else {
                                    jjsuffix = "MMMM";
                                    int lastN = format.lastIndexOf('M');
                                    jjsuffix += format.substring(lastN + 1, length);
                                    format = heading + jjsuffix;
                                }
                            }
                            // A trailing ' a' am/pm marker becomes an escaped AM/PM section, e.g.
                            // 'hh:mm a' becomes 'hh:mm\ AM/PM'; a format shorter than two
                            // characters throws here and ends in the catch.
                            String suffix = format.substring(format.length() - 2);
                            if (suffix.equals(" a")) {
                                suffix = format.substring(0, format.length() - 2);
                                xls_format.setFormatIndex(_xls.getFormatIndex(suffix + "\\ AM/PM", formatEncoding));
                            } else {
                                int tmpIdx = format.indexOf('z');
                                if (tmpIdx == -1 ) {
                                    tmpIdx = format.indexOf('Z');
                                }
                                // Patterns containing z or Z keep the XF's existing number format.
                                if (tmpIdx == -1) {
                                    xls_format.setFormatIndex(_xls.getFormatIndex(format, formatEncoding));
                                }
                            }
                            format_index = _xls.getXfIndex(xls_format);
                        }
                    }
                
                } catch (Exception e) {
                    // Failures are logged and passed to every listener of the exporter, and the
                    // method still returns an index.
                    if(JRLog.isError(3))
                        JRLog.error(3, 5405101, e);
                    if (xlsExporter.getListeners()!= null) {
                        for (int x=0; x<xlsExporter.getListeners().length;x++) {
                            xlsExporter.getListeners()[x].noteError(Thread.currentThread(), e, 0, "");
                        }
                    } 
                }
            } 
            format_index = _xls.getXfIndex(xls_format);  
            return format_index;
    }
    
    // return Boolean to indicate whether do makeFormularRecord or not
    protected boolean makeFormularArea(ExcelCell xfinfo, ExcelSheetMaker xlsMaker, GlobalWorksheet _xls, String formatEncoding, HLink link) throws IOException {
        // For a DSDBField cell, the key made from the written row and column is first moved, for
        // the current sheet, into the row sets of every span summary and every known summary cell.
        // That key has to equal the one searchObject built, or the cell matches nothing. If it is
        // also a summary cell on this sheet with a parseable number, the cell is queued for
        // makeFormularRecord and true is returned.
        boolean retVal = false;
        if(hasCheckFormat()) {
            FormulaInfo info;
            Object field;
            field = xfinfo.object;
            if(field instanceof DSDBField) {     	    
                long key = ExcelToolkit.createKey(xfinfo.row, xfinfo.col);
                Enumeration spanInfosEnu = spanInfos.elements();
                while(spanInfosEnu.hasMoreElements()) {
                	ExcelFomular.this.removeArea((FormulaInfo)spanInfosEnu.nextElement(), key, xlsMaker.getCurrentSheetName());
                }
                Enumeration enu = formats.keys();
                while(enu.hasMoreElements()) {
                    String sheetName = (String)enu.nextElement();
                    Hashtable formatInfo = (Hashtable)formats.get(sheetName);
                    Enumeration enuFormatInfo = formatInfo.keys();
                    while(enuFormatInfo.hasMoreElements()) {
                        Long k = (Long)enuFormatInfo.nextElement();
                        FormulaInfo _info = (FormulaInfo)formatInfo.get(k);
                        ExcelFomular.this.removeArea(_info, key, xlsMaker.getCurrentSheetName());
                    }
                    formats.put(sheetName, formatInfo);
                }

                ExcelCell cell;
                String currentSheetName = xlsMaker.getCurrentSheetName();
                Hashtable formatInfo = (Hashtable)formats.get(currentSheetName);
                Long k = new Long(key);
                if(formatInfo == null || !formatInfo.containsKey(k)) // no info to tell excel the format, so return false;
                    return false;
                info = (FormulaInfo)formatInfo.get(k);
                double d = 15.0;
                int col = 0xffff;
                boolean isSupport = false;
                String format;
                format = CCUtil.getStringPropertyByName((DSDBField) field, "Format");
                String formatTag = field.toString();
                DbValue fieldValue = ((DSDBField)field).getValue();
                int cellType = fieldValue.getColDesc().getSqlType();
                // Only a non-null value with non-empty text can become a formula cell.
                if ( fieldValue != null && !fieldValue.isNull() && !formatTag.equalsIgnoreCase("")) {
                    switch (cellType) {
                    case Types.TINYINT:
                    case Types.SMALLINT:
                    case Types.INTEGER:
                    case Types.BIGINT:
                    case Types.FLOAT:
                    case Types.REAL:
                    case Types.DOUBLE:
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                        // Only numeric SQL types with a usable format qualify; the shown text is
                        // parsed back with the same locale pattern, and the number becomes the
                        // value written when no formula can be built.
                        if (format == null || format.length() == 0 || format.equalsIgnoreCase("null")) isSupport = false;
                        else 
                        try {
                            formatTag = ExcelToolkit.trimSpace(formatTag);
                            if (format.startsWith("JRD")) format = format.substring(3);
                            DecimalFormat df = new DecimalFormat(ReportFormat.getOneFormat(cellType,
                                    ExcelToolkit.trimSpace(format), xlsExporter.getLocale()).getPattern(),
                                    new DecimalFormatSymbols(xlsExporter.getLocale()));
                            // A parse failure is logged and the method returns false for this
                            // cell.
                            Number number = df.parse(formatTag);
                            d = number.doubleValue();
                            isSupport = true;
                            info.setIsSupportedByExcel(isSupport);
                            info.setValue(d);
                            // The link is kept so makeFormularRecord can add it beside the
                            // formula.
                            info.setHLink(link);
                        } catch (Exception e) {
                            if(JRLog.isError(3))
                                JRLog.error(3, 2405101, e);
                            isSupport = false;
                        } 
                    break;
                    default:
                        isSupport = false;   
                    }
                    
                }
                if(isSupport) {
                    // The XF index is worked out only for queued cells and travels with the
                    // ExcelCell.
                    col = formatIndex((DSDBField)field, _xls, xlsMaker, formatEncoding);
                    cell = new ExcelCell(xfinfo.row, xfinfo.col, xfinfo.rowSpan, xfinfo.colSpan, col, info);
                    Vector vCells = (Vector)cells.get(currentSheetName);
                    if (vCells == null) vCells = new Vector();
                    vCells.add(cell);
                    cells.put(currentSheetName, vCells);
                    retVal = true;
                }
            }
        }
        return retVal;
    }
  
    /**
     * Turns row numbers into sorted runs of consecutive rows as [first, last] pairs, sorting the
     * given vector in place. The pair 0,0 means no run is open yet, which works because the rows
     * passed in are 1-based. Example: 8, 3, 5, 4 sort to 3, 4, 5, 8 and give [3,5] and [8,8]; an
     * empty vector gives no ranges.
     */
    private Vector toRanges(Vector rows) {
        Collections.sort(rows);
        int size = rows.size();
        int[] range = new int[]{0, 0};
        Vector ranges = new Vector();
        for(int i=0; i<size; i++) {
            int row = ((Integer)rows.get(i)).intValue();
            if(range[0] == 0 && range[1] == 0) {
                range[0] = row;
                range[1] = row;
            } else if(range[1] == row -1) {
                range[1] = row;
            } else {
                int leftRow = range[0];
                int rightRow = range[1];
                ranges.add(new int[]{leftRow, rightRow});
                range[0] = row;
                range[1] = row;
            }
        }
        // The last open run is only added here, after the loop.
        if(range[0] != 0 && range[1] != 0) ranges.add(range);
        return ranges;
    }
    
    /**
     * Publishes a sheet's summary cells found while searching, so the write pass for that sheet
     * can match them; with nothing pending formats is untouched, and a second call for the same
     * sheet finds nothing left.
     */
    void moveSummary(String sheetName) {
        if(pending.containsKey(sheetName)) {
            if(formats == null) formats = new Hashtable();
            formats.put(sheetName, pending.remove(sheetName));
        }
    }
    
    /**
     * Each report template keeps its own stack of open group suffixes, so group markers from
     * different templates are not paired with each other.
     */
    private Hashtable templateStacks = new Hashtable();
    private Stack groupStack = new Stack();
    private Object currentTemplate;
    /**
     * Saves the active stack under the current template and activates the stack of the container's
     * template, creating an empty one the first time that template is seen; the very first call
     * only records the template.
     */
    private void switchTemplate(DSContainer container) {
        DSTemplatible template = container.getTemplate();
        if(currentTemplate == null) currentTemplate = template;
        if(currentTemplate != template) {
            templateStacks.put(currentTemplate, groupStack);
            //update the groupStack
            if(templateStacks.containsKey(template)) {
                groupStack = (Stack)templateStacks.get(template);
            } else {
                groupStack = new Stack();
            }
            currentTemplate = template;
        }
    }
    
    private Hashtable cells = new Hashtable();
    private ExcelCell getCell(Long k) {
        return (ExcelCell)cells.get(k);
    }
    
    /**
     * After switching to the stack of the group's parent template, start markers push their begin
     * info, which may be null or empty, and end markers pop it; an end with an empty stack pops
     * nothing.
     */
    private void updateGroupStack(DSGroup g) {
            DSGroup group = (DSGroup)g;
            switchTemplate((DSContainer)group.getParent());
            if (group.getFlag() == -1) {
                String begin = group.getBeginSpecialFInfo();
                groupStack.push(begin); 
            } else if (group.getFlag() == 1) {
                if(!groupStack.isEmpty()) groupStack.pop();
            }
    }

    /**
     * currentKey names the state now live in the table fields, keyStates maps each key to a vector
     * of its nine tables, and currentSheetName tags bound cells and pending summary cells.
     */
    private Object currentKey = null;
    private Hashtable keyStates;
    private String currentSheetName;
    /**
     * Switches the live tables to the state for this object's ExcelCache key and the current page
     * number. A new key first stores the live tables under the old key, then restores the stored
     * tables for the new key or starts empty ones; the same key changes nothing. The first call
     * always starts empty, discarding what the constructor made.
     */
    public void setCurrentKey(JRObjectResult obj) {
        Object key = excelCache.getKey(obj, xlsExporter.getCurrentPageNum());
        if(!keys.contains(key)) {
            keys.add(key);
        }
        if (currentKey == null) {
            currentKey = key;
            resetState();
        } else if(!currentKey.equals(key)) {
            if (keyStates == null) keyStates = new Hashtable();
            storeState();                    
            currentKey = key;
            Vector states = (Vector)keyStates.get(key);
            if (states == null) resetState();
            else restoreState(states);
        }
    }
    // starts an empty summary state for the current key
    private void resetState() {
        // The empty tables are stored at once, so the key has an entry even if no later switch
        // stores it.
        if (keyStates == null) keyStates = new Hashtable();
        spanInfos = new Hashtable();
        mergeRegions = new Hashtable();
        formats = new Hashtable();
        sums = new Hashtable();
        clearSums = new Hashtable();
        savedTables = new Hashtable();
        currentSums = new Hashtable();
        colSums = new Hashtable();
        columnNames = new Hashtable();
        storeState();
    }
    
    /**
     * Stores references to the live tables, so later in-place changes stay visible under this key;
     * only a table replaced by a new object, such as currentSums by newSumsPerPg, needs this to
     * run again.
     */
    private void storeState() {
        Vector values = new Vector();
        values.add(spanInfos);
        values.add(mergeRegions);
        values.add(formats);
        values.add(sums);
        values.add(clearSums);
        values.add(savedTables);
        values.add(currentSums);
        values.add(colSums);
        values.add(columnNames);
        keyStates.put(currentKey, values);
    }
    
    /**
     * Indexes 0 to 8 must follow the order in which storeState adds the tables.
     */
    private void restoreState(Vector values) {
        spanInfos = (Hashtable)values.get(0);
        mergeRegions = (Hashtable)values.get(1);
        formats = (Hashtable)values.get(2);
        sums = (Hashtable)values.get(3);
        clearSums = (Hashtable)values.get(4);
        savedTables = (Hashtable)values.get(5);
        currentSums = (Hashtable)values.get(6);
        colSums = (Hashtable)values.get(7);
        columnNames = (Hashtable)values.get(8);
    }

    /**
     * Must name the sheet being built before fields are bound, since bindField, bindColumn and
     * bindRow tag every cell key with it.
     */
    public void setCurrentSheetName(String currentSheetName) {
        this.currentSheetName = currentSheetName;
    }
    
    String getCurrentSheetName() {
        return currentSheetName;
    }
}

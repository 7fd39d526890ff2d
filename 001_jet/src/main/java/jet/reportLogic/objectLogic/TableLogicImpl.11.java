package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.TreeIterater;

/**
 * This class deals with table's layout and operations.<BR>
 * The table cells are laid out according to the table's tabular structure.
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic{
    private class TableRelatedData {    	
    	private DataSet dataSet;
		private DataSet usedDataSet;
		private IReport report;
    	private JetRptNewTable table;
		private boolean pending = false;
    }
    /**
     * Scans from the last child toward the first, so the footer nearest the end wins; null when
     * there are no children or no footer.
     */
    private JetRptTableRowObject getGroupNameRowLocation(JetRptObject setRegionGroup) {
    	Vector vs = setRegionGroup.getChildren();
    	if (vs == null) return null;
    	for (int i = vs.size() - 1; i >= 0; i--) {
    		JetRptObject obj = (JetRptObject) vs.elementAt(i);
    		if (obj instanceof JetRptTableGroupFooter || obj instanceof JetRptTableFooter) 
    			return (JetRptTableRowObject) obj;
    	}
    	return null;
    }

	/**
	 * get the detail under the group
	 */
    private Vector getGroupType(JetRptObject parent) {
    	// Collects details depth-first in child order, recursing into nested groups; other row
    	// types are skipped.
    	Vector<Object> detail = new Vector<Object>();
        Vector children = parent.getChildren();
        for (int i = 0; i < children.size(); i++) {
        	JetRptObject child = (JetRptObject) children.elementAt(i);
        	if (child instanceof JetRptTableDetail) 
        		detail.add(child);
        	else if (child instanceof JetRptTableGroup) 
        		detail.addAll(getGroupType(((JetRptTableGroup) child)));
        }
        return detail;
    }
    
    /**
     * wrap the details into a new group placed where the first detail was
     * @param detail
     * @return the new group
     */
    private JetRptTableGroup getHeaderInfo(TableRelatedData tData, Vector detail, String bl, String bf, boolean addHeader) {
    	// An empty list returns null before any group is created, so the tree is unchanged.
    	if (detail.size() == 0) return null;
    	
    	JetRptTableGroup grp = changeInlinePanelStatus();
    	grp.groupBy.set(bl);
    	grp.blColumnName.set(bf);
    	
        // The parent and position come from the first detail, read before any detail is removed
        // from the tree.
        JetRptTableDetail dl = (JetRptTableDetail) detail.elementAt(0);        
        JetContainable parent = dl.getParent();
        int loc = getColNum(dl);
        
        // Each detail is detached and appended to the end of the group, keeping their relative
        // order.
        for (int i = 0; i < detail.size(); i++) 
        	basicComponentLogic.add(grp, (JetRptObject)basicComponentLogic.remove((JetRptObject) detail.elementAt(i)), -1, false);
        // The group is inserted only after every detail is in it; the returned object, not grp, is
        // used afterwards.
        JetRptTableGroup newGrp = (JetRptTableGroup)basicComponentLogic.add(parent, grp, loc);
        
        getDatabase(tData, newGrp, true, addHeader);
        
        return newGrp;
    }
	/**
	 * remove group from table
	 * @param grp
	 * @return 
	 */
    @Override
    public JetRptNewTable removeGroup(JetRptTableGroup grp) {
    	JetRptNewTable table = getTable(grp);

    	getHeaderInfos(table, grp, true);
    	return table;
    }
    
     /**
      * remove the group, moving its children other than group header/footer into its parent
      * @param table
      * @param grp
      * @return the removed group, holding its removed header and footer rows
      */
    private JetRptTableGroup getHeaderInfos(JetRptNewTable table, JetRptTableGroup grp, boolean needRemovePicker) {
    	grp.setSpecialFunction(null);
    	
    	 JetContainable parent = (JetContainable) grp.getParent();
         // sPos is read before anything moves, so it is the group's index in its parent.
         int sPos = parent.getChildren().indexOf(grp);
    	 Vector vs = grp.getChildren();
    	  
    	 int level = grp.getGroupLevel();       
    	 Vector cols = table.getTableGroupColumns(grp);
    	 getDisplayName(table, level + 1, -1, -1);
    	   
    	 JetRptObject returnObj = null;
    	 // Columns are removed from the last to the first, each index looked up just before its
    	 // removal.
    	 if (needRemovePicker && cols.size() > 0) {
    		 for (int i = cols.size() - 1; i >= 0; i--)
    			 removeColumn(table, table.getColumnIndex((JetRptTableGroupColumn) cols.elementAt(i))); 
    	 }   		
    
    	 int cnt = 0;
    	 Vector tmp = new Vector();
    	 for (int i = vs.size() - 1; i >= 0; i--) {
    		 returnObj = (JetRptObject) vs.elementAt(i);

    		 if (returnObj instanceof JetRptTableGroupHeader || returnObj instanceof JetRptTableGroupFooter) 
       	  	   	 tmp.add(getIndentX(table, (JetRptTableRowObject) returnObj));
       	     else {
       	  	  	 // Each non-header child is moved into the parent at sPos + cnt + 1, right after
       	  	  	 // the group's old position, which was read before any child moved; cnt counts how
       	  	  	 // many have been placed so far.
       	  	  	 basicComponentLogic.add(parent, basicComponentLogic.remove(returnObj), sPos + cnt + 1, false);
       	  	  	 cnt++;
       	     }
    	 }
    	 // The group is detached only after its other children have been moved out. It then gets
    	 // back the header and footer rows removed above, so the caller receives them together.
    	 JetRptTableGroup newGrp = (JetRptTableGroup)basicComponentLogic.remove(grp);
    	 for (int i = 0; i < tmp.size(); i++) 
    		 basicComponentLogic.add(newGrp, (JetObject)tmp.elementAt(i), -1, false); 
    	 
    	 return newGrp;
    }
   
    private JetRptTableRowObject getHeaders(int headerType, String bt){
        JetRptTableRowObject obj = null;
        // 0 table header, 1 table footer, 2 detail, 3 group header, 4 group footer; any other
        // value returns null.
        switch (headerType) {
            case 0:
            	obj = new JetRptTableHeader();
                break;
            case 1:
                obj = new JetRptTableFooter();
                break;
            case 2:
                obj = new JetRptTableDetail();
                break;
            case 3:
                obj = new JetRptTableGroupHeader();
                break;
            case 4:
                obj = new JetRptTableGroupFooter(); 
                break;
            default: return null;
        }
        
        obj.setEditable();
        obj.label.set(bt);//add header name
        
        return obj;
    }
    /**
     * add row object to destination object
     * @param table
     * @param dest the table or a JetRptTableGroup
     * @param refObj  one of JetRptNewTable header, footer, detail; JetRptTableGroupHeader; JetRptTableGroupFooter
     * @return
     */
    private JetRptTableRowObject getHeight(JetRptNewTable table, JetRptObject dest, JetRptTableRowObject refObj) {
    	// A row added to the table itself goes at the index getColNum gives for the grid. For a
    	// group it is appended. For any other dest it is returned without being added.
    	if (dest.equals(table)) {
    		JetRptTableGrid grid = table.getTableGrid();
        	basicComponentLogic.add(table, refObj, getColNum(grid));
        	
        	getId(table, refObj);
        } else if (dest instanceof JetRptTableGroup) {
        	basicComponentLogic.add((JetContainable)dest, refObj);
        	// If no row object follows the group, the whole table is laid out again through getId;
        	// otherwise getColIndex is used.
        	if (getIExpression(dest) == null)
        		getId(table, refObj);
        	else 
        		getColIndex(table, refObj, true);
        }  

        return refObj;
    }
    

    /**
     * Looks through the following siblings for the first row object. A sibling with no row objects
     * leads to the sibling after it, and the search returns null at the end of the children or at
     * a grid.
     */
    private JetRptTableRowObject getIExpression(JetRptObject curGroup) {
    	JetRptObject nextObj = getIReportOf(curGroup);
    	if (nextObj == null) return null;
    	Vector tmp = getInLineHeaders(nextObj);
    	if (tmp.size() == 0)
    		return getIExpression(nextObj);
    	else return (JetRptTableRowObject)tmp.elementAt(0);
    }
    private JetRptObject getIReportOf(JetRptObject curGroup) {
	    JetRptObject parent = (JetRptObject) curGroup.getParent();
	    Vector everyObject = parent.getChildren();
	    int cur = everyObject.indexOf(curGroup);
	    if (cur + 1 >= everyObject.size())return null;
	    else {
	    	JetRptObject obj = (JetRptObject) everyObject.elementAt(cur + 1);
	    	if (obj instanceof JetRptTableGrid) return null;
	    	else return obj;
	    }

    }
    /**
     * inspect lay out for row header/footer/group footer/detail
     * @param table
     * @param rowObj
     * @return
     */
    private JetRptObject getId(JetRptNewTable table, JetRptTableRowObject rowObj) {
    	// A tabular is created only when none exists and both counts are positive; an existing one
    	// goes to getChildren. Layout runs either way, and getLocationY returns early if there is
    	// still no tabular.
    	int row = table.getRowNum();
    	int column = table.getColumNum();
    	
        Tabular tabular = table.getTabular();
         
        if (tabular == null && (row > 0 && column > 0)) 
        	table.createTabular(row, column);
        else if (tabular != null) {
    		getChildren(tabular, -1, false);
        }
        //layout grid and group
        getLocationX(table, null);
        
        return table;
    }
    private Vector getInLineHeaders(JetRptObject cur) {
    	return getIndentSize(cur, true);
    }
    /**
     * @param cur
     * @param isRoot if false, the branches of containers other than cur are skipped
     * @return the row objects under cur, skipping cells, grids and inline group headers
     * 		that have a reference x index
     */
    private Vector getIndentSize(JetRptObject cur, boolean isRoot) {
    	// Never returns null; the result is empty for a null cur. Inline group headers with a
    	// reference x index other than -1 are excluded. When isRoot is false, other containers are
    	// still added, but their descendants are skipped.
    	Vector<Object> vs = new Vector<Object>();
    	if (cur == null) return vs;
     
    	TreeIterater iter = new TreeIterater(cur, false);
    	Object obj = null;
    	while ((obj = iter.next()) != null) {
    		if (obj instanceof JetRptTableCell || obj instanceof JetRptTableGrid) iter.skipBranch();
    		if (obj instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader)obj).isInline() && ((JetRptTableGroupHeader)obj).getRefXIndex() != -1) continue;
    		if (obj instanceof JetRptTableRowObject) vs.add(obj);
    		if (!isRoot) {
    			if (!obj.equals(cur) && obj instanceof JetContainable) iter.skipBranch();
    		}
    	}
    	
    	return vs;
    }
    /**
     * remove every grid row with grid objects in table
     * @param table
     * @param rowIndex
     * @return
     */
    @Override
    public JetRptNewTable removeRow(JetRptNewTable table, int rowIndex) {
    	// A table with one row is returned unchanged. rowIndex counts entries of
    	// getInLineHeaders(table), not grid rows.
    	if (table.getRowNum() == 1) return table;
    	
    	Vector inLine = getInLineHeaders(table);
    	getIndentX(table, (JetRptTableRowObject) inLine.elementAt(rowIndex));
    	  
    	getOrderForString(table, true);   
    	
    	return table;
    }
    /**
     * remove cell and grid object from table
     * @param table
     * @param existingRowObject
     * @return
     */
    private JetRptTableRowObject getIndentX(JetRptNewTable table, JetRptTableRowObject existingRowObject) {      
        // Inline row objects do not go through the tabular; removeInlinePanel handles them.
        if (existingRowObject.isInline())  
        	return removeInlinePanel(existingRowObject); 
        
        Vector vs = getRowCells(existingRowObject);
        
       	// The grid row is deleted from the tabular using the row index read while the row object
       	// is still in the table; the row object is removed only after that.
       	getIndexInChildren(table, table.getRowIndex(existingRowObject));
        JetRptTableRowObject obj = (JetRptTableRowObject) basicComponentLogic.remove(existingRowObject);
        
        // The row's cells were collected before the row was removed and are keyed by id.
        // getLocationY can then reattach any cell whose id still appears in the tabular, and cells
        // whose ids are gone stay detached.
        IntKeyHashtable hashCells = new IntKeyHashtable();
        for (int i = 0; i < vs.size(); i++) {
        	JetRptTableCell cell = (JetRptTableCell) vs.elementAt(i);
        	
        	hashCells.put(cell.getId(), cell);
        }
        
        getLocationY(table, null, hashCells);
        
        return obj;
    }
    private void getIndexInChildren(JetRptNewTable table, int rowIndex) {
    	if (table.getTabular() != null) {
    		table.getTabular().deleteGridRow(rowIndex);
    	}
    }


    @Override
    public JetRptNewTable setRowHeight(JetRptNewTable table, int rowIndex, int rowSize) {
    	return setRowHeight(table, rowIndex, rowSize, false);
    }
    @Override
    public JetRptNewTable setRowHeight(JetRptNewTable table, int rowIndex, int rowSize, boolean immerdiately) {
    	JetRptTableRowObject rowObj = (JetRptTableRowObject)getInLineHeaders(table).elementAt(rowIndex);
    	if (rowObj == null) {
 			JRLog.trace(3,
						3215013,
						new Object[] { "Set row height: ", //$NON-NLS-1$
							   		   " table=" + table.getInstName(), //$NON-NLS-1$
							 		   " rowIndex=" + rowIndex, //$NON-NLS-1$
							   		   " height=" + rowSize }); //$NON-NLS-1$
    		return table;
    	}
    	
    	
    	getInlinePanels(rowObj.height, String.valueOf(rowSize), true);
    	// Only cells that cover this row are refreshed; an inline row gives an empty list.
    	Vector items = getLeftBorder(rowObj);
    	for (int i = 0; items != null && i < items.size(); i++)
    		getName(table, (JetRptTableCell)items.elementAt(i), immerdiately);
    	
    	getOrderForString(table, true);   
    	
    	return table;
    }
    private void getInlinePanels(JetProperty p, String s, boolean bOnlyBL) {
    	// The old value is read before the new one is set, and is null for a JetReference. When
    	// bOnlyBL is true, view logic gets the parent, the property and that old value.
    	String old = p == null || p instanceof JetReference ? null : p.toUnitString();
    	
    	p.setUnitValue(s);
    	p.setChangeByBL(null);
    	p.setChangeByFmtt(null);
    	p.setChangeByObject(null);
    	
    	if (bOnlyBL)
    		ObjectLogicFactory.getViewLogic().setProperty((JetRptObject) p.getParent(), p, old);
    }
    /**
     * set the height of the row without relayout of the table
     * @param table
     * @param rowIndex
     * @param rowSize
     * @return
     */
    private JetRptNewTable getInspValue(JetRptNewTable table, int rowIndex, int rowSize) {
    	Vector inLine = getInLineHeaders(table);
    	JetRptTableRowObject rowObj = (JetRptTableRowObject)inLine.elementAt(rowIndex);
    	if (rowObj == null) {
 			JRLog.trace(3,
						3215013,
						new Object[] { "Set row height: ", //$NON-NLS-1$
							   		   " table=" + table.getInstName(), //$NON-NLS-1$
							 		   " rowIndex=" + rowIndex, //$NON-NLS-1$
							   		   " height=" + rowSize }); //$NON-NLS-1$
    		return table;
    	}
    		
    	return getInstNameDirectly(table, rowObj, rowSize);
    }
    private JetRptNewTable getInstName(JetRptNewTable table, JetRptTableRowObject rowObj, int rowSize) { 
    	getInlinePanels(rowObj.height, String.valueOf(rowSize), true);
    	Vector items = getRowCells(rowObj);
    	for (int i = 0; items != null && i < items.size(); i++)
    		getName(table, (JetRptTableCell)items.elementAt(i), false);
    	
    	getOrderForString(table, true);   
    	
    	return table;
    }
    private JetRptNewTable getInstNameDirectly(JetRptNewTable table, JetRptTableRowObject rowObj, int rowSize) {
    	getInlinePanels(rowObj.height, String.valueOf(rowSize), true);
    	Vector items = getRowCells(rowObj);
    	for (int i = 0; items != null && i < items.size(); i++)
    		getName(table, (JetRptTableCell)items.elementAt(i), true);
    	
    	return table;
    }
  
    @Override
    public JetRptNewTable getTable(JetRptObject obj) {
    	// Returns obj if it is a table, else its nearest table ancestor, else null.
    	if (obj == null) return null;
    	if (obj instanceof JetRptNewTable) return (JetRptNewTable) obj;
    	
    	JetObject parent = (JetObject) obj.getParent();
    	while (parent != null) {
    		if (parent instanceof JetRptNewTable) return (JetRptNewTable)parent;
    		
    		parent = (JetObject) parent.getParent();
    	}
    	
    	return null;
    }
    
    @Override
    public JetRptNewTable removeColumn(JetRptNewTable table, int columnIndex) {
    	// With a single column, the cells of the column that getBasicComponentLogic returns for
    	// the default column width are passed to applyStyle before the removal.
    	if (table.getColumNum() == 1) {
    		applyStyle(table, 
    				   getInvisible(getBasicComponentLogic(table, -1, false, table.getDefaultColumnWidth(), 3, null, false, false)));
    	}
    	
    	JetRptTableColumn col = table.getTableColumn(columnIndex);
    	if (col == null) return table;
    	
    	// The grid column is deleted from the tabular by the column's current index before the
    	// column object is removed, then the table is laid out again.
    	if (table.getTabular() != null)
    		table.getTabular().deleteGridColumn(table.getColumnIndex(col));
    	basicComponentLogic.remove(col);
 	   
    	getLocationX(table, null);
    	
    	getOtherName(table, true);
    	
    	return table;
    }
    
    /**
     * Includes only cells that start at this column; a cell spanning it from an earlier column is
     * left out.
     */
    private Vector getInvisible(JetRptTableColumn col) {
    	Vector<Object> vs = new Vector<Object>();
    	
    	JetRptNewTable table = getTable(col);
    	int index = table.getColumnIndex(col);
    	Vector tableCells = table.getTableCells().elements();
    	for (int i = 0; i < tableCells.size(); i++) {
    		JetRptTableCell cell = (JetRptTableCell) tableCells.elementAt(i);
    		
    		if (index == cell.getXIndex()) vs.add(cell);
    	}
    	
    	return vs;
    }
    /**
     * Includes only cells that start at this row; cells spanning it from above are left out.
     */
    private Vector getJetRptFlyFormulaList(JetRptNewTable table, int rowIndex) {
    	Vector<Object> vs = new Vector<Object>();
    	
    	Vector tableCells = table.getTableCells().elements();
    	for (int i = 0; i < tableCells.size(); i++) {
    		JetRptTableCell cell = (JetRptTableCell) tableCells.elementAt(i);
    		
    		if (rowIndex == cell.getYIndex()) vs.add(cell);
    	}
    	return vs;
    }
    /**
     * Includes a cell when start <= index < start + span: a cell starting at 2 with span 3 covers
     * columns 2, 3 and 4.
     */
    private Vector getJetRptFlyMeasureList(JetRptTableColumn col) {    	
    	Vector<Object> vs = new Vector<Object>();
    	
    	JetRptNewTable table = getTable(col);
    	int index = table.getColumnIndex(col);
    	Vector tableCells = table.getTableCells().elements();
    	for (int i = 0; i < tableCells.size(); i++) {
    		JetRptTableCell cell = (JetRptTableCell) tableCells.elementAt(i);
    		
    		int start = cell.getXIndex();
    		int span = cell.getColNum();
    		
    		if (index < start || index >= start + span) continue;
    		else vs.add(cell);
    	}
    	
    	return vs;
    }
    /**
     * return the table cells that span the row of the row object
     * 1_________2_________
     * |         |         |
     * |         |         |
     * |_________|_________|
     * 3_________4_________
     * |         |         |
     * |         |         |
     * |_________|_________|
     * 
     * cell[1,2] same for rowIndex([1,2])
     * @param rowObj (one row)
     * @return an empty vector for an inline row object
     */
    private Vector getLeftBorder(JetRptTableRowObject rowObj) {
    	// Includes cells whose rows cover the row, so a cell with yIndex 1 and rowNum 2 covers
    	// rows 1 and 2.
    	JetRptNewTable table = getTable(rowObj);
    	if (rowObj.isInline()) return new Vector();
    	
    	Vector<Object> vs = new Vector<Object>();
    	int rowIndex = table.getRowIndex(rowObj);
    	
    	Vector tableCells = table.getTableCells().elements();
    	for (int i = 0; i < tableCells.size(); i++) {
    		JetRptTableCell cell = (JetRptTableCell) tableCells.elementAt(i);
    		int start = cell.getYIndex();
    		int span = cell.getRowNum();
    		
    		if (rowIndex < start || rowIndex >= start + span) continue;
    		else vs.add(cell);
    	}
    	
    	return vs;
    }
    /**
     * lay out the table cells according to the tabular
     * @param hkMovedObj objects to move into the cells, keyed by cell id
     */
    private void getLocationX(JetRptNewTable table, IntKeyHashtable hkMovedObj) {
       getLocationY(table, hkMovedObj, null);
    }
    
    /**
     * For each id in each tabular group, the cell is the table's own cell if one exists, else the
     * detached cell from hkTableCellList, else a newly created one. ht keeps the next insert
     * position for each row object and starts empty for every group, so that group's cells go in
     * order at the front of each row.
     */
    private void getLocationY(JetRptNewTable table, IntKeyHashtable hkMovedObj, IntKeyHashtable hkTableCellList) {
    	if (table.getTabular() == null) return;
    	
        Tabular tabular = table.getTabular();
		ArrayList groups = tabular.getRowGroup();
		IntVector itemList = new IntVector();
        for (int i = 0; i < groups.size(); i++) {
            IntVector group = (IntVector) groups.get(i);
            Hashtable ht = new Hashtable();
            for (int j = 0; j < group.size(); j++) {
                int value = group.elementAt(j);
                itemList.addElement(value);
                
                int minX = tabular.getMinX(value);
                int minY = tabular.getMinY(value);
                int width = tabular.getGridWidth(value);
                int height = tabular.getGridHeight(value);
                
                JetRptTableCell cell = table.getTableCell(value);
                boolean removed = false;
                if (cell == null && hkTableCellList != null) {
                	cell = (JetRptTableCell) hkTableCellList.get(value);
                	removed = true;
                }
                if (cell == null) {
                	JetRptTableRowObject rowObj = table.getTableRowObj(minY);
                    int sPosition = 0;
                    Integer pos = (Integer)ht.get(rowObj);
                    if (pos != null) sPosition = pos.intValue();
                    
                    cell = new JetRptTableCell(minX, minY, width, height);
                    cell.setEditable();
                    cell.setId(value);
                    basicComponentLogic.add((JetContainable) rowObj, cell, sPosition);
                    // The position is stored after incrementing, so the next cell of this group in
                    // the same row goes directly after this one.
                    ht.put(rowObj, new Integer(++sPosition));
                    
                    getBottomBorder(cell);
                }else {//correct position and size                	
                	JetRptObject parent = null;
                	if (removed) parent = table.getTableRowObj(minY);
                	else parent = (JetRptObject) cell.getParent();
                	
                	int sPosition = 0;
                    Integer pos = (Integer)ht.get(parent);
                    if (pos != null) sPosition = pos.intValue();
                    
                    // An existing cell is detached and reinserted at the tracked position, which
                    // reorders it within its row; a detached cell goes into the row object at its
                    // minY.
                    basicComponentLogic.add((JetContainable) parent, basicComponentLogic.remove(cell), sPosition);              
                    ht.put(parent, new Integer(++sPosition));
                    
                	cell.setXIndex(minX);
                	cell.setYIndex(minY);
                	cell.setRowNum(height);
                	cell.setColNum(width);
                	
                	// Objects from hkMovedObj are appended to the cell, skipping any it already
                	// holds. A moved template wider than the cell is clamped to the cell height in
                	// a horizontal table and to the cell width otherwise.
                	if (hkMovedObj != null) {
                		Vector cellObjs = (Vector) hkMovedObj.get(value);
                    	if (cellObjs != null) {
                    		Vector child = cell.getChildren();
                    		for (int k = 0; k < cellObjs.size(); k++) {
                    			JetRptObject ro = (JetRptObject) cellObjs.elementAt(k);
                    			if (child.contains(ro)) continue;
                    			
                    			basicComponentLogic.add(cell, basicComponentLogic.remove(ro), -1, false);
                    			if (ro instanceof JRObjectTemplate) {
                    				 if (table.horizontal.get() && ((JRObjectTemplate)ro).width.getUnit() > cell.height.getUnit())
                    				 	getInlinePanels(((JRObjectTemplate)ro).width, String.valueOf(cell.height.getUnit()), true);
                    				 else if (!table.horizontal.get() && ((JRObjectTemplate)ro).width.getUnit() > cell.width.getUnit())
         				 			 	getInlinePanels(((JRObjectTemplate)ro).width, String.valueOf(cell.width.getUnit()), true);
                    			}
                    		}
                    	}
                	}
                }
                getMarks(table, cell, false);
                getName(table, cell, false);
            }
        }
       
        // Any cell whose id was not listed in any tabular group is removed, so the table holds
        // only the cells the tabular describes.
        Vector allCells = table.getTableCells().elements();
        for (int i = allCells.size() - 1; i > -1; i--) {
        	JetRptTableCell cell = (JetRptTableCell) allCells.elementAt(i);
        	if (!itemList.contains(cell.getId())) 
            	basicComponentLogic.remove(cell);
        }
    }
    /**
     * set the cell width to the sum of its columns' widths
     * @param cell
     * @param b true: rescale the fields in the cell to the new width
     */
    private void getMarks(JetRptNewTable table, JetRptTableCell cell, boolean b) {
		// The width becomes the sum of the spanned column widths: for columns of 100 and 150 with
		// a span of 2, the width is 250.
		int columnIndex = cell.getXIndex();
    	int columnSpan = cell.getColNum();
    	int oldWidth = 0;
    	for (int i = 0; i < columnSpan; i++)
    		oldWidth += table.getColumWidth(i + columnIndex).getUnit();
    	int cellWidth = cell.width.getUnit();
 
    	getInlinePanels(cell.width, String.valueOf(oldWidth), true);
    	
    	if (b) {
    		float mult = 1;
    		// mult stays 1 when the old width is 0. Horizontal tables scale y and height; others
    		// scale x and width.
    		if (cellWidth != 0) mult = (float) getObject(oldWidth, cell) / getObject(cellWidth, cell);
			if (table.horizontal.get()) getModeRendererLogic(cell, mult);
			else getMinX(cell, mult);
    	}
    }
    private void getMinX(JetRptTableCell cell, float value) {
    	Vector vs = cell.getChildren();
    	for (int i = 0; i < vs.size(); i++) {
    		JetRptObject destModel = (JetRptObject) vs.elementAt(i);
    		if (destModel instanceof JetRptParagraph) {
    			Vector paraList = getParagraphObjects((JetRptParagraph) destModel);
    			for (int j = 0; j < paraList.size(); j++) {
    				if (paraList.elementAt(j) instanceof JetRptField) 
    					getMinY(cell, (JetRptField) paraList.elementAt(j), value);
    			}
    		}else if (destModel instanceof JetRptField)
    			getMinY(cell, (JetRptField) destModel, value);
    	}
    }
    private void getMinY(JetRptTableCell cell, JRObjectTemplate obj, float value) {
        // Scaled values are truncated to int: with mult 1.5, x 20 and width 40 become 30 and 60. A
        // width of 0 or less takes the cell width instead.
        getInlinePanels(obj.x, String.valueOf((int)(obj.x.getUnit() * value)), true);
        if(obj.width.getUnit() <= 0) getInlinePanels(obj.width, String.valueOf(cell.width.getUnit()), true);
        else getInlinePanels(obj.width, String.valueOf((int)(obj.width.getUnit() * value)), true); 
    }
	private void getModeRendererLogic(JetRptTableCell cell, float value) {
		Vector vs = cell.getChildren();
    	for (int i = 0; i < vs.size(); i++) {
    		JetRptObject destModel = (JetRptObject) vs.elementAt(i);
    		if (destModel instanceof JetRptParagraph) {
    			Vector paraList = getParagraphObjects((JetRptParagraph) destModel);
    			for (int j = 0; j < paraList.size(); j++) {
    				if (paraList.elementAt(j) instanceof JetRptField) 
    					getMore(cell, (JetRptField) paraList.elementAt(j), value);
    			}
    		}else if (destModel instanceof JetRptField)
    			getMore(cell, (JetRptField) destModel, value);
    	}
	}
	private void getMore(JetRptTableCell cell, JRObjectTemplate obj, float value) {
        // Same as getMinY but on y and height, with the cell height replacing a height of 0 or
        // less.
        getInlinePanels(obj.y, String.valueOf((int)(obj.y.getUnit() * value)), true);
        if(obj.height.getUnit() <= 0) getInlinePanels(obj.height, String.valueOf(cell.height.getUnit()), true);
        else getInlinePanels(obj.height, String.valueOf((int)(obj.height.getUnit() * value)), true); 
	}
}

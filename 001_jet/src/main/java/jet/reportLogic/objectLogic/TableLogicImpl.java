package jet.reportLogic.objectLogic;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowGroup;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.util.IntVector;

/**
 * The Class TableLogicImpl.
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

    /**
     * The Class TableRelatedData.
     */
    private class TableRelatedData {
        
        /** The dataSet. */
        private DataSet dataSet;
        
        /** The usedDataSet. */
        private DataSet usedDataSet;
        
        /** The report. */
        private IReport report;
        
        /** The table. */
        private JetRptNewTable table;
        
        /** The pending. */
        private boolean pending = false;
    }

    /**
     * The Class TableContents.
     */
    private class TableContents {
        
        /** The group infos. */
        Vector groupInfos = new Vector();
        
        /** The detail infos. */
        Vector detailInfos = new Vector();
        
        /** The cells. */
        Vector cells = new Vector();
        
        /** The footer cells. */
        Vector footerCells = new Vector();
        
        /** The cells2. */
        Vector cells2 = new Vector();
        
        /** The field infos. */
        Vector fieldInfos = new Vector();
        
        /** The row count. */
        int rowCount = 0;
        
        /** The column count. */
        int columnCount = 0;
        
        /** The count. */
        int count = 0;
        
        /** The all details invisible. */
        boolean allDetailsInvisible = false;
        
        /** The first group creates column. */
        boolean firstGroupCreatesColumn = false;
    }

    /** The Constant GROUP_HEADER_NAME. */
    private static final String GROUP_HEADER_NAME = "GroupHeader";

    /** The Constant GROUP_FOOTER_NAME. */
    private static final String GROUP_FOOTER_NAME = "GroupFooter";

    /** The Constant TABLE_HEADER_NAME. */
    private static final String TABLE_HEADER_NAME = "TableHeader";

    /** The Constant TABLE_FOOTER_NAME. */
    private static final String TABLE_FOOTER_NAME = "TableFooter";

    /** The Constant DETAIL_NAME. */
    private static final String DETAIL_NAME = "Detail";
  	
    /** The Constant DEFAULT_MODE. */
    private static final int DEFAULT_MODE = 0;
    
    /** The Constant MODE_1. */
    private static final int MODE_1 = 1;
    
    /** The Constant MODE_2. */
    private static final int MODE_2 = 2;
    
    /** The Constant MODE_3. */
    private static final int MODE_3 = 3;
    
    /** The Constant MODE_4. */
    private static final int MODE_4 = 4;

    /* (non-Javadoc)
     * @see jet.reportLogic.objectLogic.TableLogic#createTable()
     */
    @Override
	public JetRptNewTable createTable() {
    	// Builds a default table that is not horizontal.
    	return createDefaultTable(false);
    }

    /**
     * Creates the default table.
     *
     * @param horizontal the horizontal
     * @return the jet rpt new table
     */
    private JetRptNewTable createDefaultTable(boolean horizontal) {
    	JetRptNewTable table = new JetRptNewTable(horizontal);
        table.setEditable();
        JetRptTableGrid grid = createEmptyGrid();
        basicComponentLogic.add(table, grid);
        
        getColumNum(table, 0, getChangeByBLName(null, 0), table
                .getDefaultRowHeight());

        getColumNum(table, 2, getChangeByBLName(null, 2), table
                .getDefaultRowHeight());
        getColumNum(table, 1, getChangeByBLName(null, 1),
                table.getDefaultRowHeight());
        getOrderForString(table, false);
        getOtherName(table, false);
        applyHeaderScope(table);
        getBreakFieldName(table);
        return table;
    }

    /* (non-Javadoc)
     * @see jet.reportLogic.objectLogic.TableLogic#createTable(java.lang.String[], java.lang.String[])
     */
    @Override
	public JetRptNewTable createTable(String[] headers, String[] fieldNames) {
        JetRptNewTable table;
        table = createTable(headers, fieldNames, null);
        getBreakFieldName(table);
        return table;
    }

    /* (non-Javadoc)
     * @see jet.reportLogic.objectLogic.TableLogic#createTable(java.lang.String[], java.lang.String[], java.lang.String[])
     */
    @Override
	public JetRptNewTable createTable(String[] headers, String[] fieldNames,
            String[] formats) {
        JetRptField field = null;

        int hl = headers.length;
        int fl = fieldNames.length;

        JetRptNewTable table;

        // The table gets as many columns as the longer of the two arrays.
        if (fl > hl)
        	table = createTable(fl);
        else
        	table = createTable(hl);

        Vector sels = getCells(table.getTableHeader());
        for (int i = 0; i < hl; i++) {
            // Blank or whitespace-only entries leave their cell empty; entries must not be null.
            if (headers[i].trim().length() != 0) {
                addField((JetRptTableCell) sels.elementAt(i),
                        simpleComponentLogic.createTextField(headers[i]));
            }
        }

        // Fields go into the cells of the row returned by createTable(table), at the same index as
        // their name.
        sels = getCells(createTable(table));
        for (int i = 0; i < fl; i++) {
            if (fieldNames[i].trim().length() != 0) {
                JetRptTableCell cell = (JetRptTableCell) sels
                        .elementAt(i);
                field = null;
                // When formats is given it is indexed like fieldNames, so it must be at least as
                // long.
                if (formats == null) {
                    field = simpleComponentLogic.createSimpleField(fieldNames[i],
                    		10);
                } else
                    field = simpleComponentLogic.createSimpleField(fieldNames[i],
                            formats[i], 10);
                addField(cell, field);
            }
        }
        getOrderForString(table, false);
        getOtherName(table, false);
        applyHeaderScope(table);

        getBreakFieldName(table);
        return table;

    }

    /* (non-Javadoc)
     * @see jet.reportLogic.objectLogic.TableLogic#addField(jet.controls.JetContainable, jet.report.JRObjectTemplate)
     */
    @Override
	public void addField(JetContainable container, JRObjectTemplate template) {
        addTemplate(container, template, true);
    }
    
    /**
     * Adds the template.
     *
     * @param container the container
     * @param template the template
     * @param needAdjust the need adjust
     */
    private void addTemplate(JetContainable container, JRObjectTemplate template,
    		boolean needAdjust) {
    	ParagraphLogic paragraphLogic = ObjectLogicFactory.getParagraphLogic();
    	
    	JetRptParagraph paragraph = null;
        // Cells hold their templates inside a paragraph: the first existing one is reused,
        // otherwise a new one is added. Other containers take the template directly.
        if (container instanceof JetRptTableCell) {
        	paragraph = findParagraph((JetRptTableCell) container);
        	if (paragraph == null) {
        		paragraph = paragraphLogic.createParagraphObject();
        		basicComponentLogic.add(container, paragraph);
        	}
        }
        
        // Templates for which getDataResourceType is true go first, at index 0; all others are
        // appended after the existing content.
        if (getDataResourceType(template)) {
        	if (paragraph != null) {
        		paragraphLogic.insertReplaceElement(paragraph, 0, template);
        	} else {
        		basicComponentLogic.add(container, template, 0);
        	}
        } else {
        	if (paragraph != null) {
        		paragraphLogic.insertReplaceElement(paragraph, 
        				paragraph.getChildren().size(), template);
        	} else {
        		basicComponentLogic.add(container, template);
        	}
        }
        
        if (needAdjust) {
	        // The container is cast to JetRptObject, so it must be one whenever needAdjust is
	        // true.
	        JetRptNewTable table = getTable((JetRptObject) container);
	        if (container instanceof JetRptTableCell) {
	            JetRptTableCell cell = (JetRptTableCell) container;
	            // Metrics are taken for the last column the cell spans, which is the one resized
	            // below.
	            int[] rtn = getColumnMetrics(table, cell.getXIndex() + cell.getColNum()
	                    - 1);
	            
	            int w, wSum, h, hSum;
	            // In a horizontal table the axes are swapped: the template's right edge w is
	            // fitted to the cell height, and its bottom edge h to the column width.
	            if (table.horizontal.get())
		        {
	            	w = template.x.getUnit() + template.width.getUnit();
	            	h = template.y.getUnit() + template.height.getUnit();
	            	if (cell.height.getUnit() < w) {
	            		wSum = 0;
	            		IntVector vector = new IntVector(0);
	            		// Collects every spanned row except the last; for a one-row cell the list
	            		// is empty and its sum is 0.
	            		for (int i = cell.getYIndex(); i < cell.getYIndex() + cell.getRowNum() - 1; i++) {
	            			vector.addElement(i);
	            		}
	            		
	            		wSum = sumRowHeights(table, vector);
	            		// The last row of the span takes whatever height is still needed. Example:
	            		// a cell over three rows whose first two are 20 and 30 high, holding a
	            		// template with right edge 120, sets the third row to 120 - 50 = 70.
	            		setRowHeight(getTable(cell), cell.getYIndex() + cell.getRowNum() - 1, w-wSum, false);
	            	}
	            	
	            	// Only when the column holds a single template (rtn[2] == 1) does it shrink,
	            	// to the largest bottom edge found; otherwise the column can only be widened
	            	// here.
	            	if (cell.width.getUnit() > rtn[1] && rtn[2] == 1) {
	            		wSum = rtn[1];
	            		setColumnWidth(getTable(cell), cell.getXIndex() + cell.getColNum() - 1, wSum, false);
	            	} else if (cell.width.getUnit() < h) {
	            		hSum = 0;
	            		IntVector vector = new IntVector(0);
	            		for (int i = cell.getXIndex(); i < cell.getXIndex() + cell.getColNum() - 1; i++) {
	            			vector.addElement(i);
	            		}
	            		
	            		hSum = sumColumnWidths(table, vector);
	            		setColumnWidth(getTable(cell), cell.getXIndex() + cell.getColNum() - 1, h-hSum, false);
	            	}
		        } else {
	            	w = template.x.getUnit() + template.width.getUnit();
	            	h = template.y.getUnit() + template.height.getUnit();
	            	if (cell.height.getUnit() < h) {
	            		hSum = 0;
	            		IntVector vector = new IntVector(0);
	            		for (int i = cell.getYIndex(); i < cell.getYIndex() + cell.getRowNum() - 1; i++) {
	            			vector.addElement(i);
	            		}
	            		
	            		hSum = sumRowHeights(table, vector);
	            		setRowHeight(getTable(cell), cell.getYIndex() + cell.getRowNum() - 1, h-hSum, false);
	            	}
	            	
	            	// Same rule for vertical tables: a lone template lets the column shrink to the
	            	// largest right edge rtn[0]. That value is set on the last spanned column as a
	            	// whole, without subtracting the other spanned columns.
	            	if (cell.width.getUnit() > rtn[0] && rtn[2] == 1) {
	            		w = rtn[0];
	            		setColumnWidth(getTable(cell), cell.getXIndex() + cell.getColNum() - 1, w, false);
	            	} else if (cell.width.getUnit() < w) {
	            		wSum = 0;
	            		IntVector vector = new IntVector(0);
	            		for (int i = cell.getXIndex(); i < cell.getXIndex() + cell.getColNum() - 1; i++) {
	            			vector.addElement(i);
	            		}
	            		
	            		wSum = sumColumnWidths(table, vector);
	            		// Example: columns 0 and 1 are 60 and 40 wide, the cell spans columns 0 to
	            		// 2 and the template ends at x 150, so column 2 becomes 150 - 100 = 50.
	            		setColumnWidth(getTable(cell), cell.getXIndex() + cell.getColNum() - 1, w-wSum, false);
	            	}
		        }
	        }
        }
    }
    
    /**
     * Find paragraph.
     *
     * @param cell the cell
     * @return the jet rpt paragraph
     */
    private JetRptParagraph findParagraph(JetRptTableCell cell) {
    	// Returns the first paragraph child only, or null so that addTemplate creates one.
    	Vector children = cell.getChildren();
    	for (int i = 0; i < children.size(); i++) {
    		if (children.elementAt(i) instanceof JetRptParagraph) {
    			return (JetRptParagraph) children.elementAt(i);
    		}
    	}
    	
    	return null;
    }
    
    /**
	 * Sum column widths.
	 *
	 * @param table the table
	 * @param vector the vector
	 * @return the int
	 */
	private int sumColumnWidths(JetRptNewTable table, IntVector vector) {
    	// An empty index list sums to 0.
    	int sum = 0;
    	for (int i = 0; i < vector.size(); i++) {
    		int temp = getColumnWidth(table, vector.elementAt(i));
    		sum += temp;
    	}
    	
    	return sum;
    }

	/**
	 * Sum row heights.
	 *
	 * @param table the table
	 * @param vector the vector
	 * @return the int
	 */
	private int sumRowHeights(JetRptNewTable table, IntVector vector) {
    	int sum = 0;
    	for (int i = 0; i < vector.size(); i++) {
    		int temp = table.getRowHeight(vector.elementAt(i)).getUnit();
    		sum += temp;
    	}
    	
    	return sum;
    }
    
    /**
     * Gets the column metrics.
     *
     * @param table the table
     * @param col the col
     * @return the column metrics
     */
    private int[] getColumnMetrics(JetRptNewTable table, int col) {
        Vector cells = getJetRptFlyMeasureList(table.getTableColumn(col));
        int[] rtn = new int[3];
        int w = 0, h = 0;
        for (int i = 0; i < cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) cells.get(i);
            Vector children = cell.getChildren();
            for (int j = 0; j < children.size(); j++) {
            	if (children.get(j) instanceof JetRptParagraph) {
            		int[] rt = getReplaceBounds((JetRptParagraph) children.get(j));
            		w = rt[0];
                    if (w > rtn[0])
                        rtn[0] = w;
                    h = rt[1];
                    if (h > rtn[1])
                        rtn[1] = h;
                    rtn[2] += getReplaceTemplates((JetRptParagraph) children.get(j)).size();
            	} else if (children.get(j) instanceof JRObjectTemplate) {
            		JRObjectTemplate template = (JRObjectTemplate)children.get(j);
            		w = template.x.getUnit() + template.width.getUnit();
                    if (w > rtn[0])
                        rtn[0] = w;
                    h = template.y.getUnit() + template.height.getUnit();
                    if (h > rtn[1])
                        rtn[1] = h;
                    rtn[2]++;
            	}
            }
        }
        return rtn;
    }

    /**
     * Gets the replace bounds.
     *
     * @param paragraph the paragraph
     * @return the replace bounds
     */
    private int[] getReplaceBounds(JetRptParagraph paragraph) {
    	int[] rtn = new int[2];
    	Vector children = paragraph.getChildren();
    	for (int i = 0; children != null && i < children.size(); i++) {
    		if (children.get(i) instanceof JetRptParaReplaceElement) {
    			if (((JetRptParaReplaceElement) children.get(i)).getObject() instanceof JRObjectTemplate) {
    				JRObjectTemplate template = (JRObjectTemplate) (((JetRptParaReplaceElement) children
    								.get(i)).getObject());
    				int w = template.x.getUnit() + template.width.getUnit();
    				if (w > rtn[0])
    					rtn[0] = w;
    				int h = template.y.getUnit() + template.height.getUnit();
    				if (h > rtn[1])
    					rtn[1] = h;
    			}
    		}
    	}
    	
    	return rtn;
    }
    
    /**
     * Gets the replace templates.
     *
     * @param paragraph the paragraph
     * @return the replace templates
     */
    private Vector getReplaceTemplates(JetRptParagraph paragraph) {
    	Vector rtn = new Vector();
    	Vector children = paragraph.getChildren();
    	for (int i = 0; children != null && i < children.size(); i++) {
    		if (children.get(i) instanceof JetRptParaReplaceElement) {
    			if (((JetRptParaReplaceElement) children.get(i)).getObject() instanceof JRObjectTemplate) {
    				rtn.add((JRObjectTemplate) (((JetRptParaReplaceElement) children
    								.get(i)).getObject()));
    			}
    		}
    	}
    	
    	return rtn;
    }

    /* (non-Javadoc)
     * @see jet.reportLogic.objectLogic.TableLogic#hideProperties(jet.report.JetRptField)
     */
    @Override
    public JetRptField hideProperties(JetRptField f) {
        // Returns the field unchanged; no property is altered here.
        return f;
    }

    /* (non-Javadoc)
     * @see jet.reportLogic.objectLogic.TableLogic#createTable(int, int, int, boolean)
     */
    @Override
	public JetRptNewTable createTable(int cols, int w, int h,
            boolean isHorizontal) {
    	JetRptNewTable table = createTabular(cols, isHorizontal);
        table.styleFile.set("None*.css");
        // Integer division: h = 100 passes 33, and w = 500 with cols = 3 passes 166, dropping the
        // remainder; cols must not be 0.
        equals(table, h / 3);
        elements(table, w / cols);
        // Must be set before applyHeaderScope, which reads it to pick each header cell's scope.
        table.horizontal.set(isHorizontal);
        applyHeaderScope(table);

        getBreakFieldName(table);

        return table;

    }

    /**
     * Apply header scope.
     *
     * @param table the table
     */
    private void applyHeaderScope(JetRptNewTable table) {
        // Header cells get scope "Row" in horizontal tables and "Column" otherwise; a table
        // without a header is left as it is.
        JetRptTableHeader th = table.getTableHeader();
        if (th == null)
            return;
        Vector cells = getCells(th);
        for (int i = 0; i < cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            if (table.horizontal.get()) {
                cell.scope.set("Row");
            } else
                cell.scope.set("Column");
        }
    }

    /* (non-Javadoc)
     * @see jet.reportLogic.objectLogic.TableLogic#createTable(jet.reportLogic.objectInfo.TableInfo)
     */
    @Override
    public JetRptNewTable createTable(TableInfo info) {
        // contents is built first because applyTableRelatedData, createFieldInfo,
        // applyRelatedDataSets and applyInvisibleColumns all read or fill it.
        TableContents contents = indexOf(info);
        JetRptNewTable table = new JetRptNewTable(info.isHorizontal());
        TableRelatedData trd = getProperty(table, info.getDataSet(), info
                .getDataSet());
        table.setEditable();

        JetRptTableGrid grid = createEmptyGrid();
        basicComponentLogic.add(table, grid);

        applyTableInfo(table, info);
        applyTableStyle(table, info);
        applyTableGeometry(table, info);
        applyTableRelatedData(trd, table, info, contents);

        createFieldInfo(trd, table, table, info.getChildren(), contents);

        applyRelatedDataSets(trd, table, info, contents);

        contains(table, info.getAdvOption());
        applySortInfos(table, info.getSortInfos());

        // The table is not returned without columns; one is inserted with MODE_3 when none were
        // created.
        if (table.getColumNum() <= 0)
            insertColumn(table, -1, false, MODE_3, null, false);

        // Runs after the fallback column so the scaling checks see the final column count.
        applySizeLimits(info, table);

        applyInvisibleColumns(table, contents);
        
        applyHeaderScope(table);

        table.styleInherit.set(info.isStyleInherit());
        String s = info.getStyle();
        // A non-blank style that does not contain None*.css is used as is. A null style, or one
        // containing None*.css, falls back to None*.css, while a blank string leaves styleFile
        // unchanged.
        if (s != null && s.trim().length() > 0 && s.indexOf("None*.css") < 0)
            table.styleFile.set(s);
        else if (s == null || s.trim().length() != 0)
            table.styleFile.set("None*.css");
        getBreakFieldName(table);
        // Groups are processed only when getTableEnv() is 1 and contents.count is not 3.
        if (info.getTableEnv() == 1
            && contents.count != 3) {
            processAllTableGroups(table);
        }
        getOrderForString(table, false);
        getOtherName(table, false);
        return table;

    }
    
    /**
     * Process all table groups.
     *
     * @param table the table
     */
    private void processAllTableGroups(JetRptNewTable table) {
    	// Descends through nested groups: after a group is processed, the scan restarts on that
    	// group's children, so only the first group at each level is visited and its later
    	// siblings are not.
    	Vector objects = table.getChildren();
    	int i = 0;
    	while (i < objects.size()) {
    		Object it = objects.elementAt(i);
    		if (it instanceof JetRptTableGroup) {
    			processStudioTableGroup(table, (JetRptTableGroup)it); 
    			objects = ((JetRptTableGroup)it).getChildren();
    			i = 0;
    		} else {
    			i++;
    		}
    	}
    }
    
    /**
     * Process groups up to.
     *
     * @param table the table
     * @param group the group
     * @param count the count
     */
    private void processGroupsUpTo(JetRptNewTable table, JetRptObject group, int count) {
    	// Same walk as processAllTableGroups but stops after count groups; j is at least 1 when
    	// compared, so a count of 0 or less walks the whole chain.
    	Vector objects = new Vector();
    	objects.add(group);
    	int i = 0;
    	int j = 0;
    	while (i < objects.size()) {
    		Object it = objects.elementAt(i);
    		if (it instanceof JetRptTableGroup) {
    			processStudioTableGroup(table, (JetRptTableGroup)it); 
    			objects = ((JetRptTableGroup)it).getChildren();
    			i = 0;
    			j++;
    			
    			if (j == count) {
    				break;
    			}
    		} else {
    			i++;
    		}
    	}
    }
    
    /* (non-Javadoc)
     * @see jet.reportLogic.objectLogic.TableLogic#processStudioTableGroup(jet.report.table.JetRptNewTable, jet.report.table.JetRptTableGroup)
     */
    @Override
    public void processStudioTableGroup(JetRptNewTable table,
            JetRptTableGroup group) {
        
        // First merges the cells of the first group column that overlap the group's rows, then
        // merges the group header cells to the right of the group columns.
        Vector gcs = table.getTableGroupColumns(group);
        Vector rows = getIndentSize(group, true);
        if (gcs.size() > 0) {
            Vector cell = new Vector();
            // rows must hold at least one row whenever the group has columns; min and max are the
            // indexes of its first and last row.
            int min = table.getRowIndex((JetRptTableRowObject) rows
                    .elementAt(0));
            int max = table.getRowIndex((JetRptTableRowObject) rows
                    .elementAt(rows.size() - 1));
            Vector d = getInvisible((JetRptTableColumn) gcs.elementAt(0));
            // Walked from last to first. Cells lying wholly above min or below max are skipped.
            for (int i = d.size() - 1; i >= 0; i--) {
                JetRptTableCell cel = (JetRptTableCell) d.elementAt(i);
                if (!(cel.getYIndex() + cel.getRowNum() - 1 < min || cel
                        .getYIndex() > max)) {
                    // A cell reaching past both ends is split at min and at max + 1, and its
                    // children move into the middle piece c. Taking them from last to first and
                    // inserting each at 0 keeps their order.
                    if (cel.getYIndex() < min
                            && cel.getYIndex() + cel.getRowNum() - 1 > max) {
                        Vector s = cel.getChildren();
                        JetRptTableCell c = getGridCellArray(table, cel, min,
                                true);
                        JetRptTableCell e = getGridCellArray(table, c, max
                                + 1, true);
                        cell.add(c);
                        for (int k = s.size() - 1; k >= 0; k--) {
                            basicComponentLogic.add(c,
                                    basicComponentLogic.remove((JetObject) s
                                            .get(k)), 0);
                        }
                    } else {
                        // A cell starting above min is split at min; its children move to the
                        // lower piece, which joins the merge.
                        if (cel.getYIndex() < min) {
                            Vector s = cel.getChildren();
                            JetRptTableCell e = getGridCellArray(table, cel, min, true);
                            cell.add(e);
                            for (int k = s.size() - 1; k >= 0; k--) {
                                basicComponentLogic.add(e,
                                        basicComponentLogic.remove((JetObject) s
                                                .get(k)), 0);
                            }
                        } else if (cel.getYIndex() + cel.getRowNum()
                                - 1 > max) {
                            // A cell running past max is split at max + 1; only its upper piece
                            // joins the merge.
                            JetRptTableCell c = getGridCellArray(table, cel,
                                    max + 1, true);
                            cell.add(cel);
                        } else
                            cell.add(cel);
                    }

                }
            }
            // A merge needs at least two pieces and only happens when the table accepts all their
            // ids together.
            if (cell.size() > 1) {
                int[] ids = new int[cell.size()];
                for (int i = 0; i < cell.size(); i++)
                    ids[i] = ((JetRptTableCell) cell.elementAt(i)).getId();
                if (table.isMergable(ids)) {
                    merge(cell);
                }
            }
        }
        int min = 0;
        int max = table.getColumNum() - 1;
        Vector cols = getIndentSize(group, false);
		if (gcs.size() > 0) {
			// start is the first column after the last group column; nothing more is merged when
			// no such column exists.
			int start = table
					.getColumnIndex((JetRptTableColumn) gcs.elementAt(gcs
							.size()
							- 1))
					+ 1;
			if (table.getTableColumn(start) != null) {		
	        	for (int i = 0; i < cols.size(); i++) {
	        		JetRptTableRowObject tp = (JetRptTableRowObject) cols.elementAt(i);
	        		if (tp instanceof JetRptTableGroupHeader) {
	        			Vector cellsTmp = getCells(tp);
	        			// Cells are scanned from right to left. Those left of start or past the
	        			// last column are dropped from the list, and a kept cell spanning more
	        			// than one row stops the scan and cancels the merge for this header row.
	        			int j = cellsTmp.size() - 1;
	        			while (j >= 0) {
	        				JetRptTableCell cell = (JetRptTableCell) cellsTmp.elementAt(j);
	        				if (cell.getXIndex() < start || cell.getXIndex() + cell.getColNum() - 1 > max) {
	        					cellsTmp.remove(j);
	        				} else if (cell.getRowNum() != 1) {
	        					break;
	        				}
	        				
	        				j--;
	        			}
	        			
	        			// j < 0 only when the whole row was scanned, so every cell left in the
	        			// list is one row high.
	        			if (j < 0) {
	        				int[] ids = new int[cellsTmp.size()];
	        				for (int k = 0; k < cellsTmp.size(); k++)
	        					ids[k] = ((JetRptTableCell) cellsTmp.elementAt(k)).getId();
	        				if (table.isMergable(ids)) {
	        					merge(cellsTmp);
	        				}
	        			}
	        		}
	        	}
			}
		}
    }
    
    /**
     * Apply invisible columns.
     *
     * @param table the table
     * @param tableContents the table contents
     */
    private void applyInvisibleColumns(JetRptNewTable table,
			TableContents tableContents) {
    	hideEmptyDetailColumns(table, tableContents.detailInfos);
	}

    /**
     * Hide empty detail columns.
     *
     * @param table the table
     * @param detailInfos the detail infos
     * @return true, if successful
     */
    private boolean hideEmptyDetailColumns(JetRptNewTable table, Vector detailInfos) {
    	boolean rtnResult = false;
    	int i = 0;
		// Stops at the first DetailInfo whose "Invisible" property is not exactly "true"; a
		// missing property counts as visible.
		for (i = 0; i < detailInfos.size(); i++) {
			String temp = (String) ((DetailInfo) detailInfos
					.elementAt(i)).getProperty("Invisible");
			if (temp == null || !temp.equals("true")) {
				break;
			}
		}
		
		// Columns are examined only when every DetailInfo is invisible, which also holds for an
		// empty list. The return value tells whether this was the case.
		if (i == detailInfos.size()) {
			rtnResult = true;
			Vector columns = table.getTableColumns();
			for (int j = 0; j < columns.size(); j++) {				
				JetRptTableColumn column = (JetRptTableColumn) columns.elementAt(j);
				if (column instanceof JetRptTableDetailColumn) {
					Vector allCells = getJetRptFlyMeasureList(column);
					int m;
					for (m = 0; m < allCells.size(); m++) {
						JetRptTableCell cell = (JetRptTableCell) allCells.elementAt(m);
						JetContainable parent = cell.getParent();
						// Cells in the table header, footer and detail rows are ignored; any other
						// cell with children keeps the column.
						if (parent instanceof JetRptTableHeader 
								|| parent instanceof JetRptTableFooter
								|| parent instanceof JetRptTableDetail) {
							continue;
						}
						
						if (cell.getChildren().size() != 0) {
							break;
						}
					}
					
					if (m == allCells.size())  { // hide it
						getInlinePanels(column.getInvisible(), "true", false);
					}
				}
				
			}
		}
		
		return rtnResult;
	}

	/**
     * Creates the empty grid.
     *
     * @return the jet rpt table grid
     */
    private JetRptTableGrid createEmptyGrid() {
        JetRptTableGrid grid = new JetRptTableGrid();
        grid.setEditable();
        // The row group is inserted at index 0 and the column group appended, so the row group
        // comes first in the new grid.
        JetRptTableRowGroup rowGroup = new JetRptTableRowGroup();
        rowGroup.setEditable();
        basicComponentLogic.add(grid, rowGroup, 0);
        JetRptTableColGroup colGroup = new JetRptTableColGroup();
        colGroup.setEditable();
        basicComponentLogic.add(grid, colGroup);
        return grid;
    }

    /**
     * Apply size limits.
     *
     * @param info the info
     * @param table the table
     */
    private void applySizeLimits(TableInfo info, JetRptNewTable table) {
        // Only vertical tables with a positive target size are scaled, and only when they exceed
        // it.
        if (table.getColumNum() > 0 && !info.isHorizontal()
                && info.getWidth() > 0
                && table.width.getUnit() > info.getWidth()) {
        	// The factor compares inner sizes with borders excluded. Example: target width 400,
        	// borders 2 and 2, table width 504 gives (400 - 4) / (504 - 4) = 0.792. The float cast
        	// keeps the division from truncating to 0.
        	doseCreateWithGroupName(
                    table,
                    (float) (info.getWidth() - table.leftBorderWidth.getUnit()
                            - table.rightBorderWidth.getUnit())
                            / (table.width.getUnit()
                                    - table.leftBorderWidth.getUnit() - table.rightBorderWidth
                                    .getUnit()));
        }

        if (table.getRowNum() > 0 && !info.isHorizontal()
                && info.getHeight() > 0
                && table.height.getUnit() > info.getHeight()) {
        	elementAt(
                    table,
                    (float) (info.getHeight() - table.topBorderWidth.getUnit()
                            - table.bottomBorderWidth.getUnit())
                            / (table.height.getUnit()
                                    - table.topBorderWidth.getUnit() - table.bottomBorderWidth
                                    .getUnit()));
        }
    }

}

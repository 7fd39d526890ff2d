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
import java.util.Hashtable;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.naming.EnumerationConstant;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.util.IntKeyHashtable;
import com.mirevo.util.JRLog;
import java.util.Arrays;
import java.util.Enumeration;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptDBField;
import jet.report.JetRptParameterField;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptTextField;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.controls.JetEnumeration;
import java.util.ArrayList;
import java.util.List;
import jet.reportLogic.objectInfo.TableTemplateInfo;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.TabularCell;
import jet.util.TreeIterater;
import java.util.Iterator;
import jet.report.JetRptDataContainer;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectInfo.TableCellInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUSummary;
import jet.controls.JetColumnName;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSortContainer;
import jet.report.specialFunc.SpecialFunction;
import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptTitleTextField;
import jet.report.mode.common.RptRenderer;
import jet.reportset.JetRptDataSet;
import jet.connect.DbColDesc;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.universe.JetUFormula;
import jet.formula.FormulaInfo;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUDBField;
import jet.universe.JetUParameter;
import jet.universe.businesslogic.JBusinessLogic;
import jet.reportLogic.objectInfo.TransferTableInfo;

/**
 * The Class TableLogicImpl.
 * This class is the implementation class of Table Logic Class.
 * Table layout changes: inline panels as columns, and switching group layout between header rows
 * and group columns.
 * This class deals with table's layout and operations.<BR>
 * The table cells are laid out according to the table's tabular structure.
 * These are table edits on columns, rows and merged cells. When the table has a Tabular, each
 * structural change is mirrored to it by cell id and followed by syncTabular.
 * Class TableLogicImpl 此类实现了 table 的处理逻辑。
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

    private BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();

    private SimpleComponentLogic simpleComponentLogic = ObjectLogicFactory.getSimpleComponentLogic();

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
        
        addTableRow(table, 0, getRowName(null, 0), table
                .getDefaultRowHeight());

        addTableRow(table, 2, getRowName(null, 2), table
                .getDefaultRowHeight());
        addTableRow(table, 1, getRowName(null, 1),
                table.getDefaultRowHeight());
        updateTableHeight(table, false);
        updateTableWidth(table, false);
        applyHeaderScope(table);
        clearBottomAndRightBorders(table);
        return table;
    }

    /* (non-Javadoc)
     * @see jet.reportLogic.objectLogic.TableLogic#createTable(java.lang.String[], java.lang.String[])
     */
    @Override
	public JetRptNewTable createTable(String[] headers, String[] fieldNames) {
        JetRptNewTable table;
        table = createTable(headers, fieldNames, null);
        clearBottomAndRightBorders(table);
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

        Vector sels = getRowCells(table.getTableHeader());
        for (int i = 0; i < hl; i++) {
            // Blank or whitespace-only entries leave their cell empty; entries must not be null.
            if (headers[i].trim().length() != 0) {
                addField((JetRptTableCell) sels.elementAt(i),
                        simpleComponentLogic.createTextField(headers[i]));
            }
        }

        // Fields go into the cells of the row returned by createTable(table), at the same index as
        // their name.
        sels = getRowCells(createTable(table));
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
        updateTableHeight(table, false);
        updateTableWidth(table, false);
        applyHeaderScope(table);

        clearBottomAndRightBorders(table);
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
        
        // Templates for which isGroupNameField is true go first, at index 0; all others are
        // appended after the existing content.
        if (isGroupNameField(template)) {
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
        Vector cells = getCellsCoveringColumn(table.getTableColumn(col));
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
        setRowHeights(table, h / 3);
        setColumnWidths(table, w / cols);
        // Must be set before applyHeaderScope, which reads it to pick each header cell's scope.
        table.horizontal.set(isHorizontal);
        applyHeaderScope(table);

        clearBottomAndRightBorders(table);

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
        Vector cells = getRowCells(th);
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
        // contents is built first because createHeaders, createFieldInfo,
        // createFooters and applyInvisibleColumns all read or fill it.
        TableContents contents = getCountedContents(info);
        JetRptNewTable table = new JetRptNewTable(info.isHorizontal());
        TableRelatedData trd = createTableRelatedData(table, info.getDataSet(), info
                .getDataSet());
        table.setEditable();

        JetRptTableGrid grid = createEmptyGrid();
        basicComponentLogic.add(table, grid);

        applyTableProperties(table, info);
        applyDataSet(table, info);
        applyFilter(table, info);
        createHeaders(trd, table, info, contents);

        buildFields(trd, table, table, info.getChildren(), contents);

        createFooters(trd, table, info, contents);

        applyTableAdvanceOption(table, info.getAdvOption());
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
        // A non-blank style that does not contain None*.css is used as is. A null or blank style
        // falls back to None*.css.
        if (s != null && s.trim().length() > 0 && s.indexOf("None*.css") < 0)
            table.styleFile.set(s);
        else if (s == null || s.trim().length() == 0)
            table.styleFile.set("None*.css");
        clearBottomAndRightBorders(table);
        // Groups are processed only when getTableEnv() is 1 and contents.count is not 3.
        if (info.getTableEnv() == 1
            && contents.count != 3) {
            processAllTableGroups(table);
        }
        updateTableHeight(table, false);
        updateTableWidth(table, false);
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
        Vector rows = collectRowObjects(group, true);
        if (gcs.size() > 0) {
            Vector cell = new Vector();
            // rows must hold at least one row whenever the group has columns; min and max are the
            // indexes of its first and last row.
            int min = table.getRowIndex((JetRptTableRowObject) rows
                    .elementAt(0));
            int max = table.getRowIndex((JetRptTableRowObject) rows
                    .elementAt(rows.size() - 1));
            Vector d = getColumnCells((JetRptTableColumn) gcs.elementAt(0));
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
                        JetRptTableCell c = splitCellAt(table, cel, min,
                                true);
                        JetRptTableCell e = splitCellAt(table, c, max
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
                            JetRptTableCell e = splitCellAt(table, cel, min, true);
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
                            JetRptTableCell c = splitCellAt(table, cel,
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
        Vector cols = collectRowObjects(group, false);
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
	        			Vector cellsTmp = getRowCells(tp);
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
					Vector allCells = getCellsCoveringColumn(column);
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
						setPropertyValue(column.getInvisible(), "true", false);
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
        	scaleColumnWidths(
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
        	scaleRowHeights(
                    table,
                    (float) (info.getHeight() - table.topBorderWidth.getUnit()
                            - table.bottomBorderWidth.getUnit())
                            / (table.height.getUnit()
                                    - table.topBorderWidth.getUnit() - table.bottomBorderWidth
                                    .getUnit()));
        }
    }

	// Merges each cell of a group header or footer with its neighbouring cells in the same row.
	private void mergeGroupRowCells(JetRptNewTable table, Vector cells)
	{
		for (int i = 0; i < cells.size(); i++)
		{
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			JetRptObject parent = (JetRptObject) cell.getParent();
			if (parent instanceof JetRptTableGroupHeader || parent instanceof JetRptTableGroupFooter)
			{
				int xIndex = cell.getXIndex();
				int endIndex = xIndex + cell.getRowNum();
				Vector rowCells = getRowCells((JetRptTableRowObject) parent);
				Vector toMerge = new Vector();
				JetRptTableCell leftCell = null;
				for (int j = 0; j < rowCells.size(); j++)
				{
					JetRptTableCell rowCell = (JetRptTableCell) rowCells.elementAt(j);
					if (rowCell == cell)
					{
						toMerge.add(rowCell);
					} else if (rowCell.getXIndex() + rowCell.getColNum() == xIndex)
					{
						toMerge.add(rowCell);
						leftCell = rowCell;
					} else if (rowCell.getXIndex() == endIndex)
					{
						toMerge.add(rowCell);
					}
				}
				Hashtable actionStatus = new Hashtable();
				// Merging happens only when at least one neighbour was found. The merged cell
				// takes the action status of the left neighbour, or an empty one if only a right
				// neighbour matched.
				if (toMerge.size() > 1)
				{
					if (leftCell != null)
					{
						actionStatus = getCellProperties(leftCell);
					}
					setCellProperties(table.getTableCell(merge(toMerge)), actionStatus);
				}
			}
		}
	}

	// Merges each cell of an inline row with the first adjacent cell above or below it.
	private void mergeInlineRowCells(JetRptNewTable table, Vector cells)
	{
		for (int i = 0; i < cells.size(); i++)
		{
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			JetRptObject parent = (JetRptObject) cell.getParent();
			if (parent instanceof JetRptTableRowObject && ((JetRptTableRowObject) parent).isInline())
			{
				int yIndex = cell.getYIndex();
				int endIndex = yIndex + cell.getRowNum();
				Vector rowCells = getRowCells((JetRptTableRowObject) parent);
				Vector toMerge = new Vector();
				// Only the first neighbour above or below is taken, and its action status is
				// carried to the merged cell.
				boolean found = false;
				Hashtable actionStatus = new Hashtable();
				for (int j = 0; j < rowCells.size(); j++)
				{
					JetRptTableCell rowCell = (JetRptTableCell) rowCells.elementAt(j);
					if (rowCell == cell)
					{
						toMerge.add(rowCell);
					} else if (!found && rowCell.getYIndex() + rowCell.getRowNum() == yIndex)
					{
						toMerge.add(rowCell);
						found = true;
						actionStatus = getCellProperties(rowCell);
					} else if (!found && rowCell.getYIndex() == endIndex)
					{
						toMerge.add(rowCell);
						found = true;
						actionStatus = getCellProperties(rowCell);
					}
				}
				setCellProperties(table.getTableCell(merge(toMerge)), actionStatus);
			}
		}
	}

	private void applySortInfos(JetRptNewTable table, Vector sortInfos)
	{
		// A null list leaves the existing sort untouched, while an empty list clears it. sortBy
		// and sortOrder stay parallel, one entry per index.
		if (sortInfos == null)
		{
			return;
		}
		table.sortBy.clear();
		table.sortOrder.clear();
		if (sortInfos.size() > 0)
		{
			for (int i = 0; i < sortInfos.size(); i++)
			{
				SortInfo info = (SortInfo) sortInfos.get(i);
				table.sortBy.add(info.getFieldName());
				String stringForOrder = GroupConstant.getStringForOrder(info.getSortType());
				table.sortOrder.add(stringForOrder);
			}
		}
		Vector sortSettings = new Vector();
		sortSettings.add(table.sortBy);
		sortSettings.add(table.sortOrder);
		pushProperties(sortSettings);
	}

	private void applyTableProperties(JetRptNewTable table, TableInfo info)
	{
		applyProperties(table, info.getProperties(), info.getMarks(), info.getFlags(), false);
		setPropertyValue(table.horizontal, String.valueOf(info.isHorizontal()), true);
	}

	private void applyDataSet(JetRptNewTable table, TableInfo info)
	{
		table.dataSet.setObject(info.getDataSet());
		table.dataInherit.set(info.isInheritDataSet());
	}

	private void applyFilter(JetRptNewTable table, TableInfo info)
	{
		IExpression filter = info.getFilter();
		if (filter != null)
		{
			setIExpression(table, filter);
		}
	}

	private void createHeaders(TableRelatedData data, JetRptNewTable table, TableInfo info, TableContents contents)
	{
		Vector headerInfos = info.getHeaderInfos();
		for (int i = 0; i < headerInfos.size(); i++)
		{
			createHeader(data, table, (HeaderInfo) headerInfos.elementAt(i), contents, false);
		}
	}

	private void createFooters(TableRelatedData data, JetRptNewTable table, TableInfo info, TableContents contents)
	{
		Vector footerInfos = info.getFooterInfos();
		for (int i = 0; i < footerInfos.size(); i++)
		{
			createFooter(data, table, (FooterInfo) footerInfos.elementAt(i), contents, false);
		}
	}

	private JetRptTableRowObject createHeader(TableRelatedData data, JetRptObject object, HeaderInfo info,
			TableContents contents, boolean mergeCells)
	{
		JetRptNewTable table = data.table;
		JetRptTableRowObject row = null;
		// The owner must be the table itself (kind 0) or a table group (kind 3). For any other
		// owner the row stays null.
		if (object instanceof JetRptNewTable)
		{
			row = addTableRow(object, 0, getRowName(null, 0), table.getDefaultRowHeight());
		} else if (object instanceof JetRptTableGroup)
		{
			row = addTableRow(object, 3, getRowName(object, 3), table.getDefaultRowHeight());
		}
		applyProperties(row, info.getProperties(), info.getMarks(), info.getFlags(), false);
		setRowHeightAt(table, getRowObjects(table).indexOf(row), info.getHeight());
		addDisplayFields(data, row, info.getDisplayInfos(), contents, mergeCells);
		return row;
	}

	/**
	 * Only cell children are returned, in child order. Other child objects are skipped.
	 */
	private Vector getRowCells(JetRptTableRowObject row)
	{
		Vector vector = new Vector();
		Vector children = row.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			if (children.elementAt(i) instanceof JetRptTableCell) vector.addElement((JetRptTableCell) children.elementAt(i));
		}
		return vector;
	}

	@Override
	public Vector getTableCells(JetRptObject object)
	{
		  // Unsupported object types get an empty vector, never null.
		  if (object instanceof JetRptTableColumn) 
		  {
		      return getColumnCells((JetRptTableColumn)object);
		  } else if (object instanceof JetRptTableRowObject) 
		  {
			  return getRowCells((JetRptTableRowObject)object);
		  } else if (object instanceof JetRptNewTable) 
		  {
			  return ((JetRptNewTable)object).getTableCells().elements();
		  }
		  
		  return new Vector();
	}

	private JetRptTableRowObject createFooter(TableRelatedData data, JetRptObject object, FooterInfo info,
			TableContents contents, boolean mergeCells)
	{
		JetRptNewTable table = data.table;
		JetRptTableRowObject row = null;
		// The owner must be the table itself (kind 1) or a table group (kind 4). For any other
		// owner the row stays null.
		if (object instanceof JetRptNewTable)
		{
			row = addTableRow(object, 1, getRowName(null, 1), table.getDefaultRowHeight());
		} else if (object instanceof JetRptTableGroup)
		{
			row = addTableRow(object, 4, getRowName(object, 4), table.getDefaultRowHeight());
		}
		applyProperties(row, info.getProperties(), info.getMarks(), info.getFlags(), false);
		setRowHeightAt(table, getRowObjects(table).indexOf(row), info.getHeight());
		addDisplayFields(data, row, info.getDisplayInfos(), contents, mergeCells);
		return row;
	}

	private void addDetailField(TableRelatedData data, JetRptObject object, DetailInfo info, TableContents contents)
	{
		JetRptNewTable table = data.table;
		// Detail rows always use kind 2 and are named with no group owner.
		JetRptTableRowObject row = addTableRow(object, 2, getRowName(null, 2), table.getDefaultRowHeight());
		applyProperties(row, info.getProperties(), info.getMarks(), info.getFlags(), false);
		setRowHeightAt(table, getRowObjects(table).indexOf(row), info.getHeight());
		addDisplayFields(data, row, info.getDisplayInfos(), contents, false);
	}

	/**
	 * The table's horizontal flag decides which axis the display fields are laid out along.
	 */
	private void addDisplayFields(TableRelatedData data, JetRptTableRowObject row, Vector displayInfos,
			TableContents contents, boolean mergeCells)
	{
		if (data.table.horizontal.get())
		{
			addHorizontalDisplayFields(data, row, displayInfos, contents, mergeCells);
		} else
		{
			addVerticalDisplayFields(data, row, displayInfos, contents, mergeCells);
		}
	}

	private void addHorizontalDisplayFields(TableRelatedData data, JetRptTableRowObject row, Vector displayInfos,
			TableContents contents, boolean mergeCells)
	{
		int size = displayInfos.size();
		// Columns must exist before the row's cells are read, since the field indices address
		// those cells.
		createColumns(data.table, displayInfos, contents);
		Vector rowCells = getRowCells(row);
		boolean separateCells = false;
		boolean singleCell = false;
		// Group header and footer rows that ask for merging collapse into one cell, and all fields
		// of the row go into it.
		if (mergeCells && (row instanceof JetRptTableGroupHeader || row instanceof JetRptTableGroupFooter))
		{
			if (rowCells.size() > 1)
			{
				merge(rowCells);
			}
			singleCell = true;
		} else
		{
			separateCells = true;
		}
		int groupCount = contents.groupInfos.size();
		int rowCount = contents.rowCount;
		int columnCount = contents.columnCount;
		int totalCount = groupCount + rowCount + columnCount;
		int[] columnTypes = countColumnTypes(data.table);
		int detailOffset = 0;
		int groupOffset = 0;
		// Offsets matter only when fields go to separate cells. A merged row sends every field to
		// cell 0.
		if (!singleCell)
		{
			detailOffset = columnTypes[1] + columnTypes[3];
			groupOffset = columnTypes[0];
		}
		for (int i = 0; i < size; i++)
		{
			DisplayFieldInfo info = (DisplayFieldInfo) displayInfos.elementAt(i);
			JetRptField field;
			// Type 37 builds a system field. Every other type goes through createReportField.
			if (info.getFieldType() == 37)
			{
				field = createSystemFieldFromInfo(data, info);
			} else
			{
				field = createReportField(info);
			}
			if (singleCell)
			{
				addField((JetRptTableCell) rowCells.elementAt(0), field);
			} else if (info.getRefClmIndex() < groupCount)
			{
				if (info.getFieldType() == 37)
				{
					addField((JetRptTableCell) rowCells.elementAt(info.getRefClmIndex()), field);
				} else
				{
					addField((JetRptTableCell) rowCells.elementAt(info.getRefClmIndex()), field);
				}
			} else if (info.getShowSummaryColumn() == 0)
			{
				// The same offset rule applies as in the vertical layout. With refClmIndex 3,
				// groups 2, rows 1, columns 0, groupOffset 2 and detailOffset 1, the cell index is
				// 3.
				int cellIndex = info.getRefClmIndex() - groupCount - rowCount - columnCount + groupOffset + detailOffset;
				// Fields without a summary column are reset to the top of their cell.
				setPropertyValue(field.y, String.valueOf(0), false);
				addField((JetRptTableCell) rowCells.elementAt(cellIndex), field);
			} else
			{
				if (separateCells)
				{
					setPropertyValue(field.y, String.valueOf(0), false);
				}
				// The index is clamped to the last slot, with a floor of 0. With 1 group, rowCount
				// 2 and columnCount 0, lastIndex is 2, so a computed index of 5 goes into cell 2.
				int cellIndex = info.getRefClmIndex() - groupCount + groupOffset;
				int lastIndex = totalCount - 1;
				if (lastIndex < 0)
				{
					lastIndex = 0;
				}
				if (cellIndex > lastIndex)
				{
					addField((JetRptTableCell) rowCells.elementAt(lastIndex), field);
				} else
				{
					addField((JetRptTableCell) rowCells.elementAt(cellIndex), field);
				}
			}
		}
	}

	private void addVerticalDisplayFields(TableRelatedData data, JetRptTableRowObject row, Vector displayInfos,
			TableContents contents, boolean mergeCells)
	{
		// Fields are bucketed by y so that each line is laid out and sized as a unit. Within a
		// bucket, the input order is kept.
		IntKeyHashtable infosByY = groupByY(displayInfos);
		createColumnsByRow(data.table, infosByY, contents);
		Vector rowCells = getRowCells(row);
		boolean separateCells = false;
		boolean singleCell = false;
		if (mergeCells && (row instanceof JetRptTableGroupHeader || row instanceof JetRptTableGroupFooter))
		{
			if (rowCells.size() > 1)
			{
				merge(rowCells);
			}
			singleCell = true;
		} else
		{
			separateCells = true;
		}
		int groupCount = contents.groupInfos.size();
		int rowCount = contents.rowCount;
		int columnCount = contents.columnCount;
		int totalCount = groupCount + rowCount + columnCount;
		int[] columnTypes = countColumnTypes(data.table);
		int detailOffset = columnTypes[1];
		int groupOffset = columnTypes[0];
		if (!singleCell)
		{
			detailOffset = columnTypes[1] + columnTypes[3];
			groupOffset = columnTypes[0];
		}
		IntVector keys = infosByY.keys();
		for (int i = 0; keys != null && i < keys.size(); i++)
		{
			Vector lineInfos = (Vector) infosByY.get(keys.elementAt(i));
			int lineSize = lineInfos.size();
			Vector placedFields = new Vector(0);
			for (int j = 0; j < lineSize; j++)
			{
				DisplayFieldInfo info = (DisplayFieldInfo) lineInfos.elementAt(j);
				JetRptField field;
				if (info.getFieldType() == 37)
				{
					field = createSystemFieldFromInfo(data, info);
				} else
				{
					field = createReportField(info);
				}
				if (singleCell)
				{
					addField((JetRptTableCell) rowCells.elementAt(0), field);
				} else if (info.getRefClmIndex() < groupCount)
				{
					if (info.getFieldType() == 37)
					{
						addField((JetRptTableCell) rowCells.elementAt(info.getRefClmIndex()), field);
					} else
					{
						addField((JetRptTableCell) rowCells.elementAt(info.getRefClmIndex()), field);
					}
				} else if (info.getShowSummaryColumn() == 0)
				{
					// The index is shifted past the group, row and column slots and then offset by
					// the existing group and detail/other columns. With refClmIndex 3, groups 2,
					// rowCount 1, columnCount 0, groupOffset 2 and detailOffset 1, it gives 3 - 2
					// - 1 - 0 + 2 + 1 = 3.
					int cellIndex = info.getRefClmIndex() - groupCount - rowCount - columnCount + groupOffset + detailOffset;
					setPropertyValue(field.x, String.valueOf(0), false);
					addField((JetRptTableCell) rowCells.elementAt(cellIndex), field);
				} else
				{
					int refClmIndex = info.getRefClmIndex();
					int lastIndex = totalCount - 1;
					if (lastIndex < 0)
					{
						lastIndex = 0;
					}
					if (refClmIndex > lastIndex)
					{
						// place the field to the right of the fields already put into the last cell
						JetRptTableCell cell = (JetRptTableCell) rowCells.elementAt(lastIndex);
						int rightEdge = 0;
						for (int k = 0; k < placedFields.size(); k++)
						{
							Object placed = placedFields.get(k);
							if (placed instanceof JRObjectTemplate)
							{
								int edge = ((JRObjectTemplate) placed).x.getUnit() + ((JRObjectTemplate) placed).width.getUnit();
								if (rightEdge < edge)
								{
									rightEdge = edge;
								}
							}
						}
						setPropertyValue(field.x, String.valueOf(rightEdge), false);
						addField(cell, field);
					} else
					{
						// A field placed in an in-range cell starts a new run, so the right-edge
						// tracking resets.
						placedFields.clear();
						if (separateCells)
						{
							if (lineSize <= lastIndex && info.isSummary() && info.getRefClmIndex() != -1
									&& info.getRefClmIndex() <= lastIndex)
							{
								refClmIndex = info.getRefClmIndex();
							}
							setPropertyValue(field.x, String.valueOf(0), false);
						}
						addField((JetRptTableCell) rowCells.elementAt(refClmIndex), field);
					}
					placedFields.add(field);
				}
			}
		}
	}

	private void createColumnsByRow(JetRptNewTable table, IntKeyHashtable infosByY, TableContents contents)
	{
		IntVector keys = infosByY.keys();
		for (int i = 0; keys != null && i < keys.size(); i++)
		{
			createColumns(table, (Vector) infosByY.get(keys.elementAt(i)), contents);
		}
	}

	// Creates the table columns that the display fields refer to and binds data names to existing ones.
	private void createColumns(JetRptNewTable table, Vector displayInfos, TableContents contents)
	{
		int groupCount = contents.groupInfos.size();
		int rowCount = contents.rowCount;
		int columnCount = contents.columnCount;
		int totalCount = groupCount + rowCount + columnCount;
		int[] columnTypes = countColumnTypes(table);
		int summaryColumns = columnTypes[2];
		int detailColumns = columnTypes[1];
		int groupColumns = columnTypes[0];
		int otherColumns = columnTypes[3];
		int columnNum = table.getColumNum();
		boolean insert = true;
		// Columns inherit the group setting unless the first group creates its own column.
		boolean inheritGroup = !contents.firstGroupCreatesColumn;
		for (int i = 0; i < displayInfos.size(); i++)
		{
			DisplayFieldInfo info = (DisplayFieldInfo) displayInfos.elementAt(i);
			String fieldName = info.getFieldName();
			// A non-blank business-layer name takes precedence over the plain field name.
			if (info.getBLName() != null && info.getBLName().trim().length() != 0)
			{
				fieldName = info.getBLName();
			}
			int width = info.getWidth();
			// In a horizontal table the axes swap, so the field height supplies the column width.
			if (table.horizontal.get())
			{
				width = info.getHeight();
			}
			// A negative reference index is rewritten on the info itself to groupCount, the first
			// slot after the group columns. Later passes over the same info therefore see the new
			// index.
			if (info.getRefClmIndex() < 0)
			{
				info.setRefClmIndex(groupCount);
			}
			if (info.getRefClmIndex() >= columnNum)
			{
				for (int index = columnNum; index < info.getRefClmIndex(); index++)
				{
					if (index < groupCount)
					{
						insertNewGroupColumn(table, -1, insert, width, fieldName, index, inheritGroup,
								!((GroupInfo) contents.groupInfos.elementAt(index)).isCreateGroupColumn());
						groupColumns++;
					} else if (index < totalCount)
					{
						int detailType = 1;
						if (rowCount == 0 && columnCount != 0)
						{
							int otherType = 3;
							if (otherColumns < 1)
							{
								addTableColumn(table, -1, insert, table.getDefaultColumnWidth(), otherType, null,
										inheritGroup, false);
								otherColumns++;
							}
						} else
						{
							addTableColumn(table, -1, insert, table.getDefaultColumnWidth(), detailType, null,
									inheritGroup, false);
							detailColumns++;
						}
					} else if (info.getShowSummaryColumn() == 0)
					{
						addTableColumn(table, -1, insert, table.getDefaultColumnWidth(), 2, null, inheritGroup,
								false);
						summaryColumns++;
					}
					columnNum++;
				}
				// For a group slot, only a system field (type 37) passes its name as the bind
				// name. Other fields insert the group column with a null name.
				if (info.getRefClmIndex() < groupCount)
				{
					if (info.getFieldType() != 37)
					{
						fieldName = null;
					}
					int refClmIndex = info.getRefClmIndex();
					insertNewGroupColumn(table, refClmIndex, insert, width, fieldName, refClmIndex, inheritGroup,
							!((GroupInfo) contents.groupInfos.elementAt(refClmIndex)).isCreateGroupColumn());
					groupColumns++;
				} else if (info.getShowSummaryColumn() == 0)
				{
					addTableColumn(table, info.getRefClmIndex(), insert, width, 2, fieldName, inheritGroup, false);
					summaryColumns++;
				} else if (info.getRefClmIndex() < totalCount)
				{
					int detailType = 1;
					if (rowCount == 0 && columnCount != 0)
					{
						int otherType = 3;
						if (otherColumns < 1)
						{
							addTableColumn(table, -1, insert, table.getDefaultColumnWidth(), otherType, null,
									inheritGroup, false);
							otherColumns++;
						}
					} else
					{
						addTableColumn(table, info.getRefClmIndex(), insert, width, detailType, fieldName,
								inheritGroup, false);
						detailColumns++;
					}
				}
				columnNum++;
			} else if (info.getRefClmIndex() < groupCount)
			{
				if (info.getFieldType() == 37)
				{
					JetRptTableGroupColumn tableColumn = (JetRptTableGroupColumn) table.getTableColumn(info.getRefClmIndex());
					// An existing column keeps its bind name once set, so the first field
					// referring to it wins.
					if (tableColumn.getBindDataName() == null || tableColumn.getBindDataName().trim().length() == 0)
					{
						tableColumn.setBindDataName(fieldName);
					}
				}
			} else if (info.getShowSummaryColumn() == 0)
			{
				JetRptTableSummaryColumn column = (JetRptTableSummaryColumn) table.getColumn(info.getRefClmIndex());
				if (column.getBindDataName() == null || column.getBindDataName().trim().length() == 0)
				{
					column.setBindDataName(fieldName);
				}
				// The summary column is only ever widened to fit the field, never narrowed.
				if (column.colWidth.getUnit() < width)
				{
					setColumnWidth(table, info.getRefClmIndex(), width, false);
				}
			} else
			{
				JetRptTableColumn column = (JetRptTableColumn) table.getColumn(info.getRefClmIndex());
				Object firstDetail = contents.detailInfos.size() > 0 ? contents.detailInfos.elementAt(0) : null;
				// A detail column takes a bind name only from fields whose parent is the first
				// detail info, and only while its own name is blank.
				if (firstDetail != null && column instanceof JetRptTableDetailColumn && info.getParent() != null
						&& info.getParent().equals(firstDetail)
						&& (column.getBindDataName() == null || column.getBindDataName().trim().length() == 0))
				{
					column.setBindDataName(fieldName);
				}
			}
		}
	}

	// Returns the number of group, detail, summary and other columns, in that order.
	private int[] countColumnTypes(JetRptNewTable table)
	{
		// Any column that is not a group, detail or summary column is counted as other.
		int[] counts = new int[4];
		Vector tableColumns = table.getTableColumns();
		for (int i = 0; i < tableColumns.size(); i++)
		{
			JetRptTableColumn column = (JetRptTableColumn) tableColumns.elementAt(i);
			if (column instanceof JetRptTableGroupColumn)
			{
				counts[0]++;
			} else if (column instanceof JetRptTableDetailColumn)
			{
				counts[1]++;
			} else if (column instanceof JetRptTableSummaryColumn)
			{
				counts[2]++;
			} else
			{
				counts[3]++;
			}
		}
		return counts;
	}

	private IntKeyHashtable groupByY(Vector displayInfos)
	{
		IntKeyHashtable infosByY = new IntKeyHashtable();
		int size = displayInfos.size();
		for (int i = 0; i < size; i++)
		{
			DisplayFieldInfo info = (DisplayFieldInfo) displayInfos.elementAt(i);
			int y = info.getY();
			Vector lineInfos = (Vector) infosByY.get(y);
			if (lineInfos == null)
			{
				lineInfos = new Vector(0);
				infosByY.put(y, lineInfos);
			}
			lineInfos.add(info);
		}
		return infosByY;
	}

	/**
	 * The field is created even when info is null; it is then returned without the info's
	 * settings.
	 */
	private JetRptSystemField createSystemFieldFromInfo(TableRelatedData data, DisplayFieldInfo info)
	{
		JetRptSystemField field = newSystemField();
		if (info != null)
		{
			applyGroupByFormat(data, info.getBLName(), info.getFieldName(), info.getDisplayName(), field, info.getProperties(),
					info.getMarks(), info.getFlags());
		}
		return field;
	}

	private JetRptSystemField newSystemField()
	{		
		JetRptSystemField field = simpleComponentLogic.createSystemField(9);
		field.position.set(EnumerationConstant.FLOW_POSITION[2]);    
		return field;
	}
    
    /**
     * Builds a new report field from the display info, taking size and position from it and
     * applying its properties, marks and flags through applyProperties with false, where a modified field
     * passes true.
     */
    private JetRptField createReportField(DisplayFieldInfo di) {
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
        setPropertyValue(fld.width, String.valueOf(di.getWidth()), false);
        setPropertyValue(fld.height, String.valueOf(di.getHeight()), false);
        setPropertyValue(fld.x, String.valueOf(di.getX()), false);
        setPropertyValue(fld.y, String.valueOf(di.getY()), false);
        applyProperties(fld, di.getProperties(), di.getMarks(), di.getFlags(), false);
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
        Hashtable hashtable = mapFieldsByInstName(row);
        Vector vdf = listInstNames(array);
        Vector bandFields = collectFieldsByInstName(row, vdf);
        Vector walked = new Vector();
        // New columns are inserted where the first band field's cell starts, or after the last
        // column when the band has no fields. For example, a first band cell at column 2 puts the
        // first added field at column 2, and with no band fields and 5 columns it goes to 5.
        nextCell = bandFields.size() > 0 ? this.getEnclosingCell((JetObject) bandFields.elementAt(0)).getXIndex() : table.getColumNum();
        for (int i = 0; i < cnt; i++) {
            DisplayFieldInfo fldInfo = (DisplayFieldInfo) array.elementAt(i);
            if (fldInfo.getFieldType() == 9 || fldInfo.getFieldType() == 37)
                continue;
            //Add.
            if (fldInfo.getActionStatus() == 1) {
                //deal with fields need to be added to existing cell.
                int preTgCliIx = previousFieldColumn(array, i - 1, hashtable);
                int nextTgCliIx = nextFieldColumn(array, i + 1, hashtable);
                // The neighbours are the nearest earlier and later fields that already have cells.
                // When both are in the same column, the new field joins that cell instead of
                // getting a column of its own. When the later one lies left of the earlier one
                // there is no gap to insert into, so the field is skipped. At the start of the
                // list previousFieldColumn gets -1 and returns -1.
                if (nextTgCliIx != -1 && nextTgCliIx <= preTgCliIx) {
                    if (nextTgCliIx == preTgCliIx) {
                        JetRptField fld = createReportField(fldInfo);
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
                applyDisplayFieldStyle(usedDataSet, registeredReport, fldInfo);
                JetRptField fld = createReportField(fldInfo);
                JetRptField fieldName = null;
                //add a title field when the title is attached to a header.
                if (fldInfo.getTitleAttachingPlace() != fldInfo) {
                    // The title copies the field's text size and position. It becomes a field only
                    // when the title is attached to a header; otherwise fieldName stays null and
                    // no header cell is filled.
                    DisplayFieldInfo fieldNameDFI = new DisplayFieldInfo(null, null, fldInfo.getDisplayName(), null, fldInfo.getWidth(), fldInfo.getHeight(), fldInfo.getX(), fldInfo.getY());
                    fieldNameDFI.setFieldType(9);
                    fieldNameDFI.setProperties(getFieldProperties(fldInfo));
                    if (fldInfo.getTitleAttachingPlace() instanceof HeaderInfo)
                        fieldName = createReportField(fieldNameDFI);
                }
                JetRptTableColumn tCol = addTableColumn(table, nextCell, true, fldInfo.getWidth(), 1, bindDataName, false, false);
                deActCells.addAll(getColumnCells(tCol));
                this.addGridCell(table, nextCell, fld, fieldName);
                deActCells.add(fld);
                deActCells.add(fieldName);
                if (showFlyMeasure) {
                    //hide the column if none of its fly-measure cells outside header, footer and detail has children.
                    Vector flyMeasures = getCellsCoveringColumn(tCol);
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
                JetRptTableCell sCel = this.getEnclosingCell(sFld);
                if (sCel != null) {
                    //remember the field's original column.
                    fldInfo.setRefClmIndex(sCel.getXIndex());
                }
                
                //for simple fields.
                if (sFld instanceof JetRptDBField || sFld instanceof JetRptParameterField) {
                    //if the field's sql type changed, reset its default style.
                    if (fldInfo.getSqlType() != getFieldSqlType(data, sFld)) {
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
                        this.resetFormatAndAlignment(fldInfo, entity, funcName);
                    }
                    
                    if (sFld instanceof JetRptDBField) {
                        ((JetRptDBField) sFld).columnName.set(fldInfo.getFieldName());
                        ((JetRptDBField) sFld).displayName.set(fldInfo.getDisplayName());
                        ((JetRptDBField) sFld).blColumnName.set(fldInfo.getBLName());
                    } else {
                        ((JetRptParameterField) sFld).param.set(fldInfo.getFieldName());
                        ((JetRptParameterField) sFld).displayName.set(fldInfo.getDisplayName());
                    }
                    this.applyProperties(sFld, fldInfo.getProperties(), fldInfo.getMarks(), fldInfo.getFlags(), true);
                    //Set column bindData for detail col.
                    JetRptTableCell sCell = getEnclosingCell(sFld);
                    if (sCell instanceof JetRptTableCell) {
                        JetRptTableColumn tColumn = table.getTableColumn(((JetRptTableCell) sCell).getXIndex());
                        // Only detail columns get a bind name and cloned settings; group and
                        // summary columns are left as they are.
                        if (tColumn instanceof JetRptTableDetailColumn) {
                            String bindName = fldInfo.getFieldName();
                            if (usedDataSet.getDataResourceType() != 0)
                                bindName = fldInfo.getBLName();
                            ((JetRptTableDetailColumn) tColumn).setBindDataName(bindName);
                            this.renameColumnHeader(table, ((JetRptTableCell) sCell).getXIndex(), fldInfo);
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
                    JetRptTableCell sCel12 = this.getEnclosingCell(sFld);
                    int[] moveIxes = new int[sCel12.getColNum()];
                    for (int k = 0; k < sCel12.getColNum(); k++) {
                        moveIxes[k] = sCel12.getXIndex() + k;
                    }
                    //move the field's columns left to the current position.
                    this.moveColumns(table, moveIxes, sCel12.getXIndex() - nextCell, true);
                    // Column positions have changed, so the band list is rebuilt before the next
                    // index comparison.
                    bandFields = collectFieldsByInstName(row, vdf);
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
                        JetRptTableCell destiny = getEnclosingCell(fld);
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
                                renameColumnHeader(table, destiny.getXIndex(), fldInfo);
                        }
                    }
                    walked.add(fld);
                    if (bandFields.indexOf(fld) > walked.indexOf(fld)) {
                        JetRptTableCell sCel1 = this.getEnclosingCell(fld);
                        int[] moveIxes = new int[sCel1.getColNum()];
                        for (int k = 0; k < sCel1.getColNum(); k++) {
                            moveIxes[k] = sCel1.getXIndex() + k;
                        }
                        //move the field's columns left to the current position.
                        this.moveColumns(table, moveIxes, sCel1.getXIndex() - nextCell, true);
                        bandFields = collectFieldsByInstName(row, vdf);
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
            
            JetRptTableCell removableCell = this.getEnclosingCell((JetRptField) obj);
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
        JetRptTableCell sCel = this.getEnclosingCell(sFld);
        return sCel;
    }
    
    /**
     * For data sets whose resource type is not 0 the resource is found through the BL name and a
     * measure supplies its aggregate function. Otherwise it is found by field name and funcName
     * stays null.
     */
    private void applyDisplayFieldStyle(DataSet sourceDataSet, IReport registeredReport, DisplayFieldInfo di) {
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
    private int nextFieldColumn(Vector array, int i, Hashtable hashtable) {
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
    private int previousFieldColumn(Vector array, int i, Hashtable hashtable) {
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
    private void resetFormatAndAlignment(DisplayFieldInfo info, JetUResourceEntity si, String funcName) {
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
    private boolean isFirstDataField(JetContainable containable, JetRptField fld) {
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
	private void syncRowFields(TableRelatedData rObj,JetRptTableRowObject header,Vector components) 
	{
		JetRptNewTable table = rObj.table;
		IReport report = rObj.report;
		
		int size = components.size();
		DataSet usedDataSet = getUsedDataSet(table);
		Hashtable boldProperty = mapFieldsByInstName(header);
		int locHeight = getFieldsBottom(header);

		Vector widthDisplayFields = listInstNames(components);
		for(int i=0;i<size;i++)
		{
			DisplayFieldInfo component = (DisplayFieldInfo)components.elementAt(i);
			// These field types are not created or updated. Their instName is kept so the loop at
			// the end leaves the matching field alone.
			if(component.getFieldType()==9 ||
					component.getFieldType() == 37)
			{
				if(component.getInstName()!=null)
					widthDisplayFields.add(component.getInstName());
				continue;
			}
			String instName = component.getInstName();
			
			switch (component.getActionStatus())
			{
			//create component
			case 1:
			{
				String name = component.getFieldName();
				// Business-logic data resources (type other than 0) are looked up by BL name.
				// Otherwise the plain field name is used.
				if(usedDataSet.getDataResourceType()!=0)
					name = component.getBLName();
				JetUResourceEntity entity = null;
				String function = "";
				if(usedDataSet.getDataResourceType()!=0)
				{
					BLNode node =ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(
							usedDataSet.getCurrentUniverse(),report,
							usedDataSet.getDataSourceName(),
							usedDataSet.getQueryName(),
							usedDataSet.getBlName(),
							usedDataSet.getDataResourceType(),
							name);
					if(node!=null && node instanceof DataElementInfo)
						entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(
							usedDataSet.getCurrentUniverse(),report,
							usedDataSet.getDataSourceName(),
							usedDataSet.getQueryName(),
							usedDataSet.getBlName(),
							usedDataSet.getDataResourceType(),
							(DataElementInfo)node);
					// Only measures carry an aggregate function. For other nodes function stays
					// empty.
					if(node instanceof MeasureInfo)
					{
						MeasureInfo m = (MeasureInfo)node;
						function = m.getAggFunction();
					}
				}
				else
				{
					entity = usedDataSet.getCurrentUniverse().getDatabase(usedDataSet.getDataSourceName()).getResourceByName(name);
				}
				applyStyle(component, entity,function);
				JetRptField field = createReportField(component);
				// The new field is placed at locHeight, which then moves down by the field's
				// height so fields added in one pass stack. For example, a start of 40 and a
				// height of 20 put the field at y=40 and the next one at 60.
				setPropertyValue(field.y,String.valueOf(locHeight),false);
				locHeight += field.height.getUnit();

				// New fields always go into the first cell of the header row.
				addField((JetRptTableCell)getRowCells(header).elementAt(0),field);
				int bottom = field.height.getUnit() + field.y.getUnit();
				// Grow the table by the overflow before raising the header. For example, header
				// 50, field bottom 60 and table 300 give a table of 310 and a header of 60. The
				// delta must be read before the header height changes.
				if(header.height.getUnit() < bottom)
				{
					int detlaHeight = table.height.getUnit() + bottom - header.height.getUnit();
					setPropertyValue(table.height,String.valueOf(detlaHeight),true);
					setPropertyValue(header.height,String.valueOf(bottom),true);
				}
				break;
			}
			case 2:
			{
				// A missing instName yields null, which fails both instanceof tests, so nothing is
				// done.
				JetRptField field = (JetRptField)boldProperty.get(instName);
				if(field instanceof JetRptDBField || field instanceof JetRptParameterField)
				{
					// Restyling runs only when the SQL type differs from the value getFieldSqlType returns
					// for the existing field. Names and properties are still refreshed below.
					if( component.getSqlType()!=getFieldSqlType(rObj,field))
					{
						JetUResourceEntity entity = null;
						String function = "";
						if(usedDataSet.getDataResourceType()!=0)
						{
							String datafiledName = component.getBLName();
							BLNode refNode = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(
									usedDataSet.getCurrentUniverse(),report,
									usedDataSet.getDataSourceName(),
									usedDataSet.getQueryName(),
									usedDataSet.getBlName(),
									usedDataSet.getDataResourceType(),
									datafiledName);
							if(refNode!=null && refNode instanceof DataElementInfo)
								entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(
									usedDataSet.getCurrentUniverse(),report,
									usedDataSet.getDataSourceName(),
									usedDataSet.getQueryName(),
									usedDataSet.getBlName(),
									usedDataSet.getDataResourceType(),
									(DataElementInfo)refNode);
							if(refNode instanceof MeasureInfo)
							{
								MeasureInfo m = (MeasureInfo)refNode;
								function = m.getAggFunction();
							}
						}
						else
							entity = usedDataSet.getCurrentUniverse().getDatabase(usedDataSet.getDataSourceName()).getResourceByName(component.getFieldName());
						resetFormatAndAlignment(component,entity,function);
					}
					if(field instanceof JetRptDBField)
					{
						((JetRptDBField)field).columnName.set(component.getFieldName());
						((JetRptDBField)field).displayName.set(component.getDisplayName());
						((JetRptDBField)field).blColumnName.set(component.getBLName());
					}
					else
					{
						((JetRptParameterField)field).param.set(component.getFieldName());
						((JetRptParameterField)field).displayName.set(component.getDisplayName());
					}
					applyProperties(field,component.getProperties(),component.getMarks(),component.getFlags(),true);
				}
				break;
			}
			default:
			{
				JetRptField field = (JetRptField)boldProperty.get(instName);
				// Only fields that exist and whose info has no data match, no old field name, and
				// is not a summary reach addFooterInfo.
				if(field!=null && !component.isDataMatch() && component.getOldFieldName()==null && !component.isSummary() &&
						component.getFieldType()!=9 && component.getFieldType()!=37)
				{
					addFooterInfo(field);
				}
				break;
			}
			}
		}
		// Existing DB and parameter fields whose instName is absent from the component list get
		// addFooterInfo. Text and system fields are never passed here.
		Enumeration keys = boldProperty.keys();
		while(keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			Object old = boldProperty.get(key);
			if((old instanceof JetRptDBField || old instanceof JetRptParameterField) && !widthDisplayFields.contains(key))
			{
				addFooterInfo((JetRptField)old);
			}
		}
	}
	
	/**
	 * Returns the greatest y+height of text, DB, parameter and system fields in the first cell. It
	 * returns 0 for an empty row or a cell without such fields. New fields start below this.
	 */
	private int getFieldsBottom(JetRptTableRowObject header)
	{
		int maxBottom = 0;
		Vector rowInfo =  getRowCells(header);
		if(rowInfo.size()>0)
		{
			JetRptTableCell cell = (JetRptTableCell)(rowInfo.elementAt(0));
			Vector children = getObjectTemplate(cell);
			for(int j=0;j<children.size();j++)
			{
				Object child = children.elementAt(j);
				if( (child instanceof JetRptTextField) ||
					(child instanceof JetRptDBField) ||
					(child instanceof JetRptParameterField) ||
					(child instanceof JetRptSystemField))
				{
					int height = ((JetRptField)child).y.getUnit() + ((JetRptField)child).height.getUnit();
					if(height > maxBottom)
						maxBottom = height;
				}
			}
		}
		return maxBottom;
	}

	/**
	 * Paragraphs are flattened into their objects. Other children are kept only if they are
	 * JRObjectTemplate, in their original order.
	 */
	@Override
	public Vector getObjectTemplate(JetRptTableCell cell)
	{
		Vector children = new Vector();
		Vector src = cell.getChildren();
		for(int m=0;m<src.size();m++)
		{
			JetRptObject o = (JetRptObject)src.elementAt(m);
			if(o instanceof JetRptParagraph)
			{
				children.addAll(getReplaceTemplates((JetRptParagraph)o));
			}
			else if(o instanceof JRObjectTemplate)
				children.add((JRObjectTemplate)o);
		}
		return children;
	}
	
	/**
	 * Maps instName to field across all cells. A later duplicate instName replaces an earlier one.
	 */
	private Hashtable mapFieldsByInstName(JetRptTableRowObject header)
	{
		Hashtable map = new Hashtable();
		Vector rowInfo = getRowCells(header);
		for(int i=0;i<rowInfo.size();i++)
		{
			JetRptTableCell cell = (JetRptTableCell)(rowInfo.elementAt(i));
			Vector children = getObjectTemplate(cell);
			for(int j=0;j<children.size();j++)
			{
				Object o = (Object)children.elementAt(j);
				if(o instanceof JetRptDBField || o instanceof JetRptTextField ||  
					o instanceof JetRptParameterField || o instanceof JetRptSystemField)
					map.put(((JetRptObject)o).getInstName(),o);
			}
		}
		return map;
	}

	
	/**
	 * Collects DB and parameter fields whose instName appears in fields.
	 */
	private Vector collectFieldsByInstName(JetRptTableRowObject header,Vector fields)
	{
		Vector boldProperty = new Vector();
		Vector rowInfo = getRowCells(header);
		for(int i=0;i<rowInfo.size();i++)
		{
			JetRptTableCell cell = (JetRptTableCell)(rowInfo.elementAt(i));
			Vector children = getObjectTemplate(cell);
			for(int j=0;j<children.size();j++)
			{
				Object o = (Object)children.elementAt(j);
				if((o instanceof JetRptDBField || o instanceof JetRptParameterField) && 
						fields.contains((((JetRptField)o).getInstNameDirectly())))
					boldProperty.add((JetRptField)o);
			}
		}
		return boldProperty;
	}
	
	

	/**
	 * Lists instNames of all components, skipping null ones.
	 */
	private Vector listInstNames(Vector components)
	{
		Vector widthDisplayFields = new Vector();
		for(int i=0;i<components.size();i++)
		{
			DisplayFieldInfo field = (DisplayFieldInfo) components.elementAt(i);
			if(field.getInstName()!=null)
				widthDisplayFields.add(field.getInstName());
		}
		return widthDisplayFields;
	}

	/**
	 * Properties not present on the object, and column, reference or BL column ones, are skipped.
	 * A marked property is linked by object when its flag is 0 or absent, and by BL when the flag
	 * is 2. Any other flag leaves it unchanged. An unmarked property, or any property when marks
	 * are null, gets a plain unit value and all three links cleared.
	 */
	private void applyProperties(JetRptObject field,Hashtable specialProperties,
			Hashtable propertyMarks, Hashtable flags,boolean update)
	{
		if(specialProperties == null)
			return;
		Hashtable operables = field.getProperties();
		Enumeration names = specialProperties.keys();
		while(names.hasMoreElements())
		{
			String name = (String)names.nextElement();
			JetProperty operable = (JetProperty)operables.get(name);
			if(operable == null ||
					operable instanceof JetColumnable ||
					operable instanceof JetReference ||
					operable instanceof JetBLColumnable
					)
				continue;
			if(propertyMarks!=null)
			{
				Boolean mark = (Boolean)propertyMarks.get(name);
				if(mark!=null && mark.booleanValue())
				{
					int flag = 0;
					if(flags!=null && flags.get(name)!=null)
						flag = ((Integer)flags.get(name)).intValue();
					if(flag == 0)
						operable.setChangeByObject(specialProperties.get(name));
					else if(flag == 2)
						operable.setChangeByBL(specialProperties.get(name));
				}
				else
				{
					operable.setUnitValue((String)specialProperties.get(name));
					operable.setChangeByBL(null);
					operable.setChangeByFmtt(null);
					operable.setChangeByObject(null);
				}
			}
			else 
			{
				operable.setUnitValue((String)specialProperties.get(name));
				operable.setChangeByBL(null);
				operable.setChangeByFmtt(null);
				operable.setChangeByObject(null);
			}
			if(update)
				ObjectLogicFactory.getViewLogic().setProperty(field,operable);
		} 
	}
	

	
	/**
	 * Copies unit value and links from JetProperty values. Entries with no unit string are
	 * skipped.
	 */
	private void copyPropertyValues(JetRptObject field,Hashtable properties, boolean update)
	{
		if(properties == null)
			return;
		Hashtable operables = field.getProperties();
		Enumeration names = properties.keys();
		while(names.hasMoreElements())
		{
			String name = (String)names.nextElement();
			JetProperty operable = (JetProperty)operables.get(name);
			if(operable == null ||
					operable instanceof JetColumnable ||
					operable instanceof JetReference ||
					operable instanceof JetBLColumnable)
				continue;
			JetProperty unit = (JetProperty)properties.get(name);
			if(unit.toUnitString() == null)
				continue;
			operable.setUnitValue(unit.toUnitString());
			operable.setChangeByObject(unit.getChangeByObject());
			operable.setChangeByBL(unit.getChangeByBL());
			operable.setChangeByFmtt(unit.getChangeByFmtt());
			if(update)
				ObjectLogicFactory.getViewLogic().setProperty(field,operable);
		} 
	}
	/**
	 * Flags are null here, so every marked property is linked by object.
	 */
	@Override
	public void setFieldProps(JetRptField field,Hashtable basicUnitProperties, 
			Hashtable propertyMarks,boolean update)
	{
		applyProperties(field,basicUnitProperties,propertyMarks,null,update);
	}
	
	
	private JetRptTableGroup newTableGroup()
	{
		JetRptTableGroup tableGroup = new JetRptTableGroup();
		tableGroup.setEditable();
		return tableGroup;
	}

	/**
	 * Properties are applied without a view update. The changed group properties are pushed
	 * together further down.
	 */
	private  JetRptTableGroup applyGroupInfo(JetRptTableGroup tableGroup,GroupInfo groupInfo)
	{
		applyProperties(tableGroup,groupInfo.getProperties(),null,null,false);
		tableGroup.groupBy.set(groupInfo.getGroupFieldName());
		tableGroup.blColumnName.set(groupInfo.getBLName());
		if(groupInfo.getGroupType() == 1)
		{
			Vector sortInfos = groupInfo.getSortInfos();
			// Sort lists are rebuilt from scratch. groupType is set to 1 here only when sorts
			// exist.
			tableGroup.sortBy.clear();
			tableGroup.sortOrder.clear();
			if(sortInfos.size() > 0)
			{
				for(int j=0;j<sortInfos.size();j++)
				{	
					SortInfo s = (SortInfo) sortInfos.get(j);
					String sortName = s.getFieldName();
					tableGroup.sortBy.add(sortName);
					String sortType = GroupConstant.getStringForOrder(s.getSortType());
					tableGroup.sortOrder.add(sortType);
				}
				tableGroup.groupType.set(1);
			}
			clearSpecLists(tableGroup);
			applyGroupAdvanceOption(tableGroup,groupInfo.getAdvOption());
		}
		else if(groupInfo.getGroupType() == 2)
		{
			// Selection settings are reset before the spec option is applied.
			convertDCToGC(tableGroup);
			convertGCToDC(tableGroup,groupInfo.getSpecOption());
		}
		else
		{
			String sortType = GroupConstant.getStringForOrder(groupInfo.getSortType());
			tableGroup.groupOrder.set(sortType);
			tableGroup.groupType.set(0);
			clearSpecLists(tableGroup);
			applyGroupAdvanceOption(tableGroup,groupInfo.getAdvOption());
		}
		tableGroup.setSpecialFunction(groupInfo.getSpecialFunction());

		Vector sv = groupInfo.getGroupFilterInfos();
		int ssize = sv.size();
		for(int kk=0;kk<ssize;kk++)
		{
			FilterInfo groupFilterInfo = (FilterInfo)sv.get(kk);
			JetRptGroupFilter groupFilter = createGroupFilter(groupFilterInfo);
			basicComponentLogic.add(tableGroup,groupFilter);
		}
		updateGroupNameField( tableGroup,groupInfo);
		if(groupInfo.getActionStatus()==2)
			clearTitleObject(tableGroup,groupInfo);
		// This overwrites the groupType set in the branches above, so the stored type always
		// equals groupInfo's.
		tableGroup.groupType.set(groupInfo.getGroupType());
		
		// push the changed properties to the view
		Vector propsV = new Vector();
		
		// The property sets above do not reach the view on their own. Each of these is pushed once
		// here, after all changes are made.
		propsV.add(tableGroup.othersName);
		propsV.add(tableGroup.keepOthers);
		propsV.add(tableGroup.selectType);
		propsV.add(tableGroup.selectN);
		propsV.add(tableGroup.selectStartPosition);
		propsV.add(tableGroup.specFunc);
		propsV.add(tableGroup.specNames);
		propsV.add(tableGroup.specOperators);
		propsV.add(tableGroup.specOpNum);
		propsV.add(tableGroup.specOprands);
		propsV.add(tableGroup.groupType);
		propsV.add(tableGroup.groupOrder);
		propsV.add(tableGroup.sortBy);
		propsV.add(tableGroup.sortOrder);
		pushProperties(propsV);
		
		// Header and footer rows are updated after the group properties are pushed.
		applyGroupRowInfos(tableGroup,groupInfo);
		
		return tableGroup;
	}
	
	/**
	 * Renames the header text of the group's first column. Nothing happens when the group has no
	 * columns.
	 */
	private void clearTitleObject(JetRptTableGroup tableGroup,GroupInfo groupInfo)
	{
		JetRptNewTable table = getTable(tableGroup);
		Vector tableColumns = table.getTableGroupColumns(tableGroup);
		if(tableColumns.size()>0)
		{
			JetRptObject column = (JetRptObject)tableColumns.elementAt(0);
			renameColumnHeader(table,table.getColumnIndex(column),groupInfo.getGroupFieldInfo());
		}
	}
	
	/**
	 * Nothing happens without a table header. Only the first text field in the header cell is
	 * renamed.
	 */
	private void renameColumnHeader(JetRptNewTable table,int columnIndex,DisplayFieldInfo template)
	{
		JetRptTableHeader tableHeader = table.getTableHeader();
		if(tableHeader == null)
			return;
		Vector rowInfo = getRowObjects(table) ;
		JetRptTableCell cell=getTableCell(table,rowInfo.indexOf(tableHeader),columnIndex);
		Vector children = null;
		if(cell!=null)
			children = getObjectTemplate(cell);
		for(int j=0;children!=null && j<children.size();j++)
		{
			Object m = (Object)children.elementAt(j);
			if(m instanceof JetRptTextField)
			{
				JetRptTextField textField = (JetRptTextField)m;
				String displayName = template.getDisplayName();
				// Falls back to the field name when the display name is blank.
				if(displayName == null || displayName.trim().length() == 0)
					displayName = template.getFieldName();
				setPropertyValue(textField.displayName,displayName,true);
				setPropertyValue(textField.text,displayName,true);
				break;
			}
		}
	}

	/**
	 * Rows and infos are paired by index. Extras on either side are ignored.
	 */
	private void applyGroupRowInfos(JetRptTableGroup tableGroup,GroupInfo groupInfo)
	{
		JetRptNewTable table = getTable(tableGroup);
		Vector headers = tableGroup.getHeaders();
		Vector headerInfos = groupInfo.getHeaderInfos();
		for(int i=0;i<headers.size();i++)
		{
			if(i<headerInfos.size())
			{
				JetRptTableRowObject ro = (JetRptTableRowObject)headers.get(i);
				HeaderInfo header = (HeaderInfo)headerInfos.get(i);
				applyHeaderInfo(table,ro,header);
			}
		}
		Vector footers = tableGroup.getFooters();
		Vector footerInfos = groupInfo.getFooterInfos();
		for(int i=0;i<footers.size();i++)
		{
			if(i<footerInfos.size())
			{
				JetRptTableRowObject ro = (JetRptTableRowObject)footers.get(i);
				FooterInfo header = (FooterInfo)footerInfos.get(i);
				applyFooterInfo(table,ro,header);
			}
		}
		
	}
	
	private void updateGroupNameField(JetRptTableGroup tableGroup,GroupInfo groupInfo)
	{
		JetRptSystemField name = getGroupName(tableGroup);
		if(name == null)
			return;
		name.displayName.set(groupInfo.getGroupFieldInfo().getDisplayName());
		if(name!=null && groupInfo.getGroupFieldInfo().getProperties()!=null)
		{
			Enumeration enu = groupInfo.getGroupFieldInfo().getProperties().keys();
			while(enu.hasMoreElements())
			{
				String key = (String)enu.nextElement();
				JetProperty prop = name.nameToProperty(key);
				if(prop!=null)
				{
					Object o = groupInfo.getGroupFieldInfo().getProperty(key);
					String v = null;
					// Values may be JetProperty or any other object. Other objects are stored via
					// toString.
					if(o instanceof JetProperty)
						v = ((JetProperty)o).toUnitString();
					else
						v = o.toString();
					prop.setUnitValue((String)v);
					ObjectLogicFactory.getViewLogic().setProperty(name,prop);
				}
			}
		}
	}

	/**
	 * A parameter name for selectN takes priority. Otherwise the link is cleared and the number is
	 * set. The three properties are then pushed to the view.
	 */
	private void applyTableAdvanceOption(JetRptNewTable table,AdvanceOption adv)
	{
		if(adv==null)
			return;
		String paraName = adv.getParameterNameForSelectN();
		if(paraName!=null)
			table.selectN.setChangeByObject(paraName);
		else
		{
			int i = adv.getSelectN();
			table.selectN.setChangeByObject(null);
			table.selectN.set(i);
		}
		table.selectType.set(adv.getSelectType());
		table.selectStartPosition.set(adv.getSelectStartPosition());
		
		Vector propsV = new Vector();
		propsV.add(table.selectN);
		propsV.add(table.selectStartPosition);
		propsV.add(table.selectType);
		pushProperties(propsV);
	}
	
	private void pushProperties(Vector propsV)
	{
		for(int i=0;i<propsV.size();i++)
		{
			JetProperty prop = (JetProperty)propsV.elementAt(i);
			// Each property is pushed through its own parent object.
			ObjectLogicFactory.getViewLogic().setProperty((JetRptObject)prop.getParent(),prop);
		}
	}
	
	/**
	 * Same selection rules as for the table, plus the "others" settings. Nothing is pushed to the
	 * view here.
	 */
	private void applyGroupAdvanceOption(JetRptGroupPanel tableGroup,AdvanceOption adv)
	{
		if(adv==null)
			return;
		tableGroup.keepOthers.set(adv.isKeepOthers());
		tableGroup.othersName.set(adv.getOtherName());
		String paraName = adv.getParameterNameForSelectN();
		tableGroup.selectType.set(adv.getSelectType());
		if(paraName!=null)
			tableGroup.selectN.setChangeByObject(paraName);
		else
		{
			int i = adv.getSelectN();
			tableGroup.selectN.setChangeByObject(null);
			tableGroup.selectN.set(i);
		}
		tableGroup.selectStartPosition.set(adv.getSelectStartPosition());
		

	}

	/**
	 * Selection values return to their defaults, with -1 for N and start. The selectN link is
	 * cleared only if another object set it.
	 */
	private void convertDCToGC(JetRptGroupPanel tableGroup)
	{
		tableGroup.othersName.set("");
		tableGroup.selectType.set(new Integer(0));
		if(tableGroup.selectN.isChangeByOther())
			tableGroup.selectN.setChangeByObject(null);
		tableGroup.selectN.set(-1);
		tableGroup.selectStartPosition.set(-1);
	}
	
	private void convertGCToDC(JetRptGroupPanel tableGroup,SpecifieldOption specOption)
	{
		if(specOption==null)
			return;
		String othersName = specOption.getOtherName();
		tableGroup.keepOthers.set(specOption.isKeepOthers());
		tableGroup.othersName.set(othersName);
		Vector specifieds = specOption.getSpecifieldDescs();

		
			
		// groupType becomes 2 and groupOrder is emptied only when at least one spec desc exists.
		// The spec lists below are cleared either way.
		if(specifieds!=null)
		{
			if(specifieds.size()>0)
			{
				tableGroup.groupOrder.set("");
				tableGroup.groupType.set(2);
			}
				
		}
		tableGroup.specNames.clear();
		tableGroup.specOperators.clear();
		tableGroup.specOpNum.clear();
		tableGroup.specOprands.clear();
			
		int sp = (specifieds==null?0:specifieds.size());
		// Operands are stored flat in specOprands, and specOpNum records how many belong to each
		// desc. For example, descs with 2 and 1 operands give specOpNum "2","1" and three
		// operands. Descs with no operands add no count. Operators without a presentation name are
		// skipped.
		for(int k =0;k<sp;k++)
		{
			SpecifieldDesc old = (SpecifieldDesc)specifieds.get(k);
			tableGroup.specNames.add(old.getGroupName());
			String str_op= RangGroupBreaker.getPresentationName(old.getOperator());
			if(str_op!=null)
				tableGroup.specOperators.add(str_op);
				
			Vector oprands = old.getOperands();
			int num = oprands.size();
			if(num>0)
			{
				tableGroup.specOpNum.add(""+num);
				for(int l=0;l<num;l++)
					tableGroup.specOprands.add(oprands.get(l).toString());
			}
		}
			
	}

	
	/**
	 * Clears all spec lists so non-spec groups keep none.
	 */
	private void clearSpecLists(JetRptGroupPanel tableGroup)
	{
		tableGroup.specNames.clear();
		tableGroup.specOperators.clear();
		tableGroup.specOpNum.clear();
		tableGroup.specOprands.clear();
	}

	private JetRptGroupFilter createGroupFilter(FilterInfo filterInfo){
		boolean isNot = filterInfo.isNot();
		String filed1 = filterInfo.getFieldName1();
		String filed2 = filterInfo.getFieldName2();
		String f = filterInfo.getFunction();
		String more = filterInfo.getMore();
		String o = filterInfo.getOperator();
		String value = filterInfo.getValue();

		JetRptGroupFilter filter = new JetRptGroupFilter();
		filter.setEditable();
		filter.not.set(isNot);
		// fieldName2 is stored as exp1 and the value as exp2.
		filter.dbField.set(filed1);
		filter.exp1.set(filed2);
		filter.oper.set(o);
		filter.exp2.set(value);
		filter.func.set(f);
		filter.more.set(more);

		return filter;
	}

	private void buildFields(TableRelatedData trd,JetRptNewTable table,
			JetRptObject jObject,Vector fieldInfos,TableContents tc){
		Vector details = new Vector();
		Vector groups = new Vector();
		Vector groupHeaderInfos = new Vector();
		Vector groupFooterInfos = new Vector();

		// The group, header and footer vectors stay index-aligned, so
		// groupHeaderInfos.elementAt(i) belongs to groups.elementAt(i).
		splitFieldInfos(fieldInfos, details, groups, groupHeaderInfos, groupFooterInfos);

		// Detail fields of this level are added before any group.
		for(int i=0; i<details.size(); i++){
			DetailInfo detailInfo = (DetailInfo)details.elementAt(i);
			addDetailField(trd, jObject, detailInfo,tc);
		}

		for(int i=0; i<groups.size(); i++){
			GroupInfo groupInfo = (GroupInfo)groups.elementAt(i);
			JetRptTableGroup tableGroup = applyGroupInfo(newTableGroup(),groupInfo);
			addGroupToParent(jObject, tableGroup);

			//创建分组头字段

			Vector groupHeaderInfo = (Vector)groupHeaderInfos.elementAt(i);
			for(int j=0; j<groupHeaderInfo.size(); j++){
				HeaderInfo headerInfo = (HeaderInfo)groupHeaderInfo.elementAt(j);
				JetRptTableRowObject tableRowObject =
					createHeader(trd,tableGroup, headerInfo,tc,!groupInfo.isCreateGroupColumn());
				if(headerInfo.isVerticalToDetail()){
					tableRowObject.setInline(true);
				}
			}

			// Child groups and details are built after this group's header fields and before its
			// footer fields, which fixes their row order.
			buildFields(trd,table,tableGroup, groupInfo.getChildren(),tc);

			Vector groupFooterInfo = (Vector)groupFooterInfos.elementAt(i);
			for(int j=0; j<groupFooterInfo.size(); j++){
				FooterInfo footerInfo = (FooterInfo)groupFooterInfo.elementAt(j);
				createFooter(trd,tableGroup, footerInfo,tc,!groupInfo.isCreateGroupColumn());
			}
		}
	}

	private JetRptSystemField createGroupColumnField(TableRelatedData trd,
			JetRptTableGroup group,boolean createColumn,DisplayFieldInfo fieldInfo,
			JetRptTableRowObject linePanel){
		JetRptNewTable table = trd.table;

		JetRptSystemField srf = null;

		// When createColumn is false nothing is built and null is returned.
		if(createColumn){
			JetRptTableRowObject row = null;
			// The field goes into linePanel if given. Otherwise it goes into the group's first
			// footer row, and a new type-3 row is added when the group has no footer.
			if(linePanel != null){
				row = linePanel;
			}else{
				Vector footers = getGroupHeaders(group);
				if(footers.size() == 0){
					row = addTableRow(group, 3,
						getRowName(group,3),table.getDefaultRowHeight());
				}else{
					row = (JetRptTableRowObject)footers.elementAt(0);
				}
			}

			// A table with no columns gets one inserted first, so a cell can be found at index 0.
			if(table != null && table.getColumNum() == 0){
				insertColumn(table, -1, false, 3,null,false);
			}

			// Uses the group's first column when it has any, else column 0.
			int colIndex = 0;
			Vector columns = table.getTableGroupColumns(group);
			if(columns.size() > 0){
				colIndex = table.getColumnIndex((JetRptObject)table.getTableGroupColumns(group).elementAt(0));
			}

			JetRptTableCell cell = getTableCell(table, table.getRowIndex(row),colIndex);

			srf = newSystemField();
			if(fieldInfo != null){
				configureField(trd, group, srf, fieldInfo.getProperties(), fieldInfo.getMarks(),fieldInfo.getFlags());
			}else{
				configureField(trd, group, srf, null, null,null);
			}
			srf.nameToProperty("LogicColumn").setUnitValue("2");
			addField(cell, srf);


			JetRptTableCell headerCell = getTableCell(
							table, table.getRowIndex(table.getTableHeader()),colIndex);
			if(headerCell == null){
			}else{
				if(fieldInfo != null){
					JetRptField label = simpleComponentLogic.createSimpleField("", "", 9, 0);
					String fName = fieldInfo.getDisplayName();
					// A blank display name falls back to the field name for the header label.
					if(fName == null || fName.trim().length() == 0){
						fName = fieldInfo.getFieldName();
					}
					((JetRptTextField)label).text.set(fName);

					applyProperties(label, getFieldStyleProperties(srf),new Hashtable(),null,false);
					addField(headerCell, label);
				}
			}

			// The indent follows the field's position along the table's running axis: y when
			// horizontal, x otherwise.
			if(table.horizontal.get()){
				group.setIndentX(srf.y.getUnit());
			}else{
				group.setIndentX(srf.x.getUnit());
			}
		}
		return srf;
	}


	private void addGroupToParent(JetRptObject parent,JetRptTableGroup tableGroup){
		// At table level the group is added at the index equal to the grid's column count.
		if(parent instanceof JetRptNewTable){
			basicComponentLogic.add((JetContainable)parent, tableGroup,
					indexInParent(getTable(parent).getTableGrid()));
		}else{
			basicComponentLogic.add((JetContainable)parent, tableGroup);
		}
	}

	private void splitFieldInfos(Vector fieldInfos,Vector details,Vector groups,
			Vector groupHeaderInfos,Vector groupFooterInfos){
		for(int i=0; i<fieldInfos.size(); i++){
			Object obj = fieldInfos.elementAt(i);
			if(obj instanceof DetailInfo){
				details.add((DetailInfo)obj);
			}
			else if(obj instanceof GroupInfo){
				groups.add((GroupInfo)obj);
				// A null header or footer list becomes an empty vector, so the loops in
				// buildFields never see null. Entries that are neither DetailInfo nor GroupInfo
				// are dropped.
				groupHeaderInfos.add(((GroupInfo)obj).getHeaderInfos() == null?
						new Vector() : ((GroupInfo)obj).getHeaderInfos());
				groupFooterInfos.add(((GroupInfo)obj).getFooterInfos() == null?
						new Vector() : ((GroupInfo)obj).getFooterInfos());
			}
		}
	}

	/**
	 * Returns the first direct child that is a table detail, or null if there is none.
	 */
	private JetRptTableDetail createTable(JetRptObject obj){
		Vector children = obj.getChildren();
		for(int i=0; i<children.size(); i++){
			JetRptObject object = (JetRptObject)children.elementAt(i);
			if(object instanceof JetRptTableDetail){
				return (JetRptTableDetail)object;
			}
		}
		return null;
	}

	/**
	 * 创建一个新表格
	 */
	@Override
	public JetRptNewTable createTable(int colNum){
		return createTabular(colNum,false);
	}

	private JetRptNewTable createTabular(int colNum,boolean horizontal){
		// Negative counts give null. Zero gives an empty table.
		if(colNum < 0) return null;

		JetRptNewTable table = createDefaultTable(horizontal);

		for(int i=0; i<colNum; i++){
			addTableColumn(table, -1, true, table.getDefaultColumnWidth(), 3, null, true, false);
		}

		updateTableWidth(table, false);

		clearBottomAndRightBorders(table);

		return table;
	}

	@Override
	public JetRptNewTable removeTable(JetRptNewTable table){
		return (JetRptNewTable)basicComponentLogic.remove(table);
	}


	@Override
	public JetRptNewTable setHorizontal(JetRptNewTable table,boolean horizontal){
		// rotate flips the table's current orientation.
		rotate(table);

		clearBottomAndRightBorders(table);

		return table;
	}

	private void rotate(JetRptNewTable table){
		// The flag is flipped before anything is measured, so the branch below tests the new
		// orientation: true means the table has just become horizontal.
		setPropertyValue(table.horizontal, String.valueOf(!table.horizontal.get()), true);

		int maxWidth = 0;
		int maxHeight = 0;
		if(table.horizontal.get()){
			int rowNum = table.getRowNum();
			int[] width = new int[table.getColumNum()];
			int[] height = new int[rowNum];

			for(int i=0; i<rowNum; i++){
				JetRptTableRowObject row = getTableRow(table, i);
				Vector cells = getRowCells(row);

				maxWidth = maxCellWidth(cells);
				for(int j=0; j<cells.size(); j++){
					JetRptTableCell cell = (JetRptTableCell)cells.elementAt(j);

					// wide group rows are capped and their children stacked vertically
					if(maxWidth > 7200
							&& ((row instanceof JetRptTableGroupHeader) || (row instanceof JetRptTableGroupFooter))){
						maxWidth = 7200;

						Vector olds = cell.getChildren();
						int tempWidth = sumHeights(olds) / cell.getColNum();

						for(int k=cell.getXIndex(); k<cell.getXIndex() + cell.getColNum(); k++){
							if(tempWidth > width[k]) width[k] = tempWidth;
						}

						applyOffsets(olds, true);
					}else{
						// Axes are swapped here: a cell's height becomes the width of the columns
						// it spans, shared evenly across the span. For example, a 600-high cell
						// spanning 2 columns asks for 300 each, and each column keeps the largest
						// request.
						int temp = cell.height.getUnit() / cell.getColNum();
						for(int k=cell.getXIndex(); k<cell.getXIndex() + cell.getColNum(); k++){
							if(temp > width[k])
								width[k] = temp;
						}
					}

					// A cell's width likewise becomes the height of its spanned rows. For example,
					// 900 wide over 3 rows asks for 300 per row.
					int tempValue = cell.width.getUnit() / cell.getRowNum();
					for(int k=cell.getYIndex(); k<cell.getYIndex() + cell.getRowNum(); k++){
						if(tempValue > height[k])
							height[k] = tempValue;
					}
				}
			}

			Vector headers = table.getInlinePanels();
			for(int i=0; i<headers.size(); i++){
				JetRptTableGroupHeader hd = (JetRptTableGroupHeader)headers.elementAt(i);
				Vector cellss = getRowCells(hd);

				// Inline panels only fill columns that no row has sized yet. They use 1037 split
				// over the span, so a 2-column cell gives 518 per column.
				int maxValue = 1037;
				for(int j=0; j<cellss.size(); j++){
					JetRptTableCell cell = (JetRptTableCell)cellss.elementAt(j);
					int temp = maxValue / cell.getColNum();

					for(int k=cell.getXIndex(); k<cell.getXIndex() + cell.getColNum(); k++){
						if(width[k] == 0)
							width[k] = temp;
					}

					// A panel cell taller than 1037 gets its children laid out side by side from x
					// = 0.
					if(maxValue < cell.height.getUnit()){
						applyOffsets(cell.getChildren(), false);
					}
				}
			}

			applySizes(table, height, width);

		}else{
			int rowNum = table.getRowNum();
			int[] width = new int[table.getColumNum()];
			int[] height = new int[rowNum];

			// This is measured before any size is applied, so it is the widest column in the old
			// layout. Cells wider than it get their children laid side by side.
			maxHeight = maxColumnWidth(table);
			for(int i=0; i<rowNum; i++){
				JetRptTableRowObject row = getTableRow(table, i);
				Vector cells = getRowCells(row);
				for(int j=0; j<cells.size(); j++){
					JetRptTableCell cell = (JetRptTableCell)cells.elementAt(j);

					int temp = cell.height.getUnit() / cell.getColNum();
					for(int k=cell.getXIndex(); k<cell.getXIndex() + cell.getColNum(); k++){
						if(temp > width[k]){
							width[k] = temp;
						}
					}

					if(maxHeight < cell.width.getUnit()){
						Vector olds = cell.getChildren();

						applyOffsets(olds, false);
					}

					int tempValue = cell.width.getUnit() / cell.getRowNum();
					for(int k=cell.getYIndex(); k<cell.getYIndex() + cell.getRowNum(); k++){
						if(tempValue > height[k])
							height[k] = tempValue;
					}
				}
			}

			Vector headers = table.getInlinePanels();
			for(int i=0; i<headers.size(); i++){
				JetRptTableGroupHeader hd = (JetRptTableGroupHeader)headers.elementAt(i);
				Vector cells = getRowCells(hd);
				maxHeight = maxCellHeight(cells);
				for(int j=0; j<cells.size(); j++){
					JetRptTableCell cell = (JetRptTableCell)cells.elementAt(j);

					// tall inline panels are capped and their children stacked vertically
					if(maxHeight > 6000){
						maxHeight = 6000;

						Vector olds = cell.getChildren();

						applyOffsets(olds, true);
					}
					int temp = maxHeight / cell.getColNum();

					for(int k=cell.getXIndex(); k<cell.getXIndex() + cell.getColNum(); k++){
						// As in the horizontal branch, only columns still at 0 take the inline
						// panel size.
						if(width[k] == 0)
							width[k] = temp;
					}


				}
			}

			applySizes(table, height, width);

		}

		// Reordering and relayout must follow applySizes so they see the new row heights and
		// column widths. The default cell size is set last, for the new orientation.
		updateTableHeight(table, true);

		updateTableWidth(table, true);

		table.setDefaultCellWH(table.horizontal.get());
	}

	/**
	 * Paragraphs count the heights of their rows, not their own height. Children that are neither
	 * paragraphs nor templates add nothing.
	 */
	private int sumHeights(Vector children){
		int result = 0;
		for(int i=0; i<children.size(); i++){
			Object obj = children.get(i);
			if(obj instanceof JetRptParagraph){
				Vector temps = getReplaceTemplates((JetRptParagraph)obj);
				for(int k=0; k<temps.size(); k++){
					result += ((JRObjectTemplate)temps.get(k)).height.getUnit();
				}
			}
			else if(obj instanceof JRObjectTemplate){
				result += ((JRObjectTemplate)obj).height.getUnit();
			}
		}
		return result;
	}

	/**
	 * With horizontal true, children are stacked by height at x = 0. Otherwise they are placed
	 * side by side by width at y = 0. Paragraph rows are laid out by a recursive call, so each
	 * paragraph restarts its own offset at 0 and does not advance the outer offset.
	 */
	private void applyOffsets(Vector olds,boolean horizontal){
		int temp = 0;
		for(int l=0; l<olds.size(); l++){
			Object obj = olds.elementAt(l);

			if(horizontal){
				if(obj instanceof JetRptParagraph){
					Vector temps = getReplaceTemplates((JetRptParagraph)obj);
					applyOffsets(temps, horizontal);
				}
				else if(obj instanceof JRObjectTemplate){
					setPropertyValue(((JRObjectTemplate)obj).x, String.valueOf(0), true);
					setPropertyValue(((JRObjectTemplate)obj).y, String.valueOf(temp), true);
					temp += ((JRObjectTemplate)obj).height.getUnit();
				}
			}else{
				if(obj instanceof JetRptParagraph){
					Vector temps = getReplaceTemplates((JetRptParagraph)obj);
					applyOffsets(temps, horizontal);
				}
				else if(obj instanceof JRObjectTemplate){
					setPropertyValue(((JRObjectTemplate)obj).x, String.valueOf(temp), true);
					setPropertyValue(((JRObjectTemplate)obj).y, String.valueOf(0), true);
					temp += ((JRObjectTemplate)obj).width.getUnit();
				}
			}
		}
	}

	/**
	 * width must have one entry per column, and height no more entries than there are rows. Each
	 * cell is then resized to the sum of its spanned rows and columns. For example, rows of 300
	 * and 200 give a 500-high cell.
	 */
	private void applySizes(JetRptNewTable table,int[] height,int[] width){
		for(int i=0; i<width.length; i++){
			JetRptTableColumn tc = table.getTableColumn(i);
			setPropertyValue(tc.colWidth, String.valueOf(width[i]), true);
		}

		Vector headers = table.getAllRows();
		for(int i=0; i<height.length; i++){
			setPropertyValue(((JetRptTableRowObject)headers.elementAt(i)).height, String.valueOf(height[i]), true);
		}

		Vector cells = table.getTableCells().elements();
		for(int i=0; i<cells.size(); i++){
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);

			int tempValue = 0;
			for(int k=cell.getYIndex(); k<cell.getYIndex() + cell.getRowNum(); k++){
				tempValue += table.getRowHeight(k).getUnit();
			}
			setPropertyValue(cell.height, String.valueOf(tempValue), true);

			int temp = 0;
			for(int k=cell.getXIndex(); k<cell.getXIndex() + cell.getColNum(); k++){
				temp += table.getColumWidth(k).getUnit();
			}
			setPropertyValue(cell.width, String.valueOf(temp), true);

			// Runs after the cell is resized, so children are clamped to the final cell size.
			applyCellSizes(table,cell);
		}
	}

	private void applyCellSizes(JetRptNewTable table,JetRptTableCell cell){
		Vector children = cell.getChildren();

		for(int i=0; i<children.size(); i++){
			JetRptObject obj = (JetRptObject)children.elementAt(i);
			if(obj instanceof JetRptParagraph){
				applyParagraphSizes(table, (JetRptParagraph)obj, cell.width.get(),
						cell.height.get());
			}else if(obj instanceof JRObjectTemplate){
				applyTemplateSize(table, (JRObjectTemplate)obj,cell.width.getUnit(),
						cell.height.getUnit());
			}
		}
	}

	private void applyParagraphSizes(JetRptNewTable table,JetRptParagraph paragraph,int width,int height){
		Vector children = paragraph.getChildren();
		for(int i=0; i<children.size(); i++){
			JetRptObject obj = (JetRptObject)children.elementAt(i);
			if(obj instanceof JRObjectTemplate){
				applyTemplateSize(table, (JRObjectTemplate)obj, width,height);
			}
		}
	}

	/**
	 * In a horizontal table a template is rotated relative to its cell, so its height is clamped
	 * to the cell width and its width to the cell height.
	 */
	private void applyTemplateSize(JetRptNewTable table,JRObjectTemplate template,int maxWidth,int maxHeight){
		if(table.horizontal.get()){
			if(template.height.getUnit() > maxWidth){
				setPropertyValue(template.height, String.valueOf(maxWidth), true);
			}
			if(template.width.getUnit() > maxHeight){
				setPropertyValue(template.width, String.valueOf(maxHeight), true);
			}
		}else{
			if(template.height.getUnit() > maxHeight){
				setPropertyValue(template.height, String.valueOf(maxHeight), true);
			}
			if(template.width.getUnit() > maxWidth){
				setPropertyValue(template.width, String.valueOf(maxWidth), true);
			}
		}
	}

	private int maxCellWidth(Vector cells){
		int maxValue = 0;
		for(int i=0; i<cells.size(); i++){
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			if(cell.width.getUnit() > maxValue){
				maxValue = cell.width.getUnit();
			}
		}
		return maxValue;
	}

	private int maxCellHeight(Vector cells){
		int maxValue = 0;
		for(int i=0; i<cells.size(); i++){
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			if(cell.height.getUnit() > maxValue){
				maxValue = cell.height.getUnit();
			}
		}
		return maxValue;
	}

	private int maxColumnWidth(JetRptNewTable table){
		int maxValue = 0;
		int columnNum = table.getColumNum();
		for(int i=0; i<columnNum; i++){
			int temp = table.getColumWidth(i).getUnit();
			if(temp > maxValue)
				maxValue = temp;
		}
		return maxValue;
	}

	private void scaleColumnWidths(JetRptNewTable table,float scale){
		for(int i=table.getColumNum() - 1; i>=0; i--){
			setColumnWidth(table, i, (int)(table.getColumWidth(i).getUnit() * scale));
		}
	}

	private void scaleRowHeights(JetRptNewTable table,float scale){
		Vector headers = table.getAllRows();
		for(int i=0; i<headers.size(); i++){
			JetRptTableRowObject row = (JetRptTableRowObject)headers.elementAt(i);
			setRowHeight(table, row, (int)(table.getRowHeight(i).getUnit() * scale));
		}
	}

	private void setColumnWidths(JetRptNewTable table,int width){
		for(int i=table.getColumNum() - 1; i>=0; i--){
			setColumnWidth(table, i, width);
		}
	}

	private void setRowHeights(JetRptNewTable table,int height){
		Vector headers = table.getAllRows();
		for(int i=0; i<headers.size(); i++){
			JetRptTableRowObject row = (JetRptTableRowObject)headers.elementAt(i);
			setRowHeight(table, row, height);
		}
	}

	@Override
	public JetRptNewTable insertColumn(JetRptNewTable table,int columnIndex,
										boolean before,int columnCount,Object option,boolean check){
		JetRptTableColumn column = table.getTableColumn(columnIndex);

		// Takes the width of the column at columnIndex when one exists there, else the table
		// default.
		int width = table.getDefaultColumnWidth();
		if(column != null)
			width = table.getColumWidth(columnIndex).getUnit();

		insertColumn(table, columnIndex, before, width, columnCount, option, check);

		return table;
	}

	private JetRptTableCell firstCell(Vector cells){
		int minX = -1;
		int minY = -1;
		JetRptTableCell fCell = null;
		for(int i=0; i<cells.size(); i++){
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			if(minX < 0 || cell.getXIndex() < minX
					|| minY < 0 || cell.getYIndex() < minY){
				minX = cell.getXIndex();
				minY = cell.getYIndex();
				fCell = cell;
			}
		}
		return fCell;
	}

	private JetRptTableCell lastCell(Vector cells){
		int maxX = -1;
		int maxY = -1;
		JetRptTableCell lCell = null;
		for(int i=0; i<cells.size(); i++){
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			if(maxX < 0 || cell.getXIndex() > maxX
					|| maxY < 0 || cell.getYIndex() > maxY){
				maxX = cell.getXIndex();
				maxY = cell.getYIndex();
				lCell = cell;
			}
		}
		return lCell;
	}

	@Override
	public JetRptTableRowObject insertInlinePanel(JetRptNewTable table,
			JetContainable object,int rowIndex,int hor,boolean b,int alignType){
		JetRptTableRowObject row = createInlineRow(table, object, rowIndex, hor, b, alignType);
		row.setInline(true);

		JetRptTableRowObject tempRow = table.getTableRowObj(rowIndex);
		if(tempRow == null) return null;

		int colIndex = 0;
		boolean ifRight = true;
		if(tempRow != null){
			colIndex = maxColumnIndex(getRowCells(tempRow));
		}

		JetRptTableColumn column =
			addColumnAt(table, colIndex, ifRight, table.getDefaultColumnWidth());
		// The new column is added to the right of the row's column. Columns from it to the last
		// are then adjusted by 1, and the panel row is anchored to it.
		int tempIndex = table.getColumnIndex(column);
		adjustInlinePanelColumns(table, tempIndex, table.getColumNum()-1, 1);

		row.setRefXIndex(tempIndex);

		Tabular tabular = table.getTabular();
		// A tabular view, when present, must be updated and synced with the new column before the
		// panel cells are merged.
		if(tabular != null){
			insertTabularColumn(tabular, colIndex, ifRight);
			syncTabular(table, null);
		}

		Vector cells = getRowCells(row);
		merge(cells);

		mergeInlineRowCells(table, getColumnCells(column));
		updateTableWidth(table, true);

		return row;
	}
	
	@Override
	public JetRptTableRowObject insertInlinePanelRefCol(JetRptNewTable table, JetContainable rowObj, int rowIndex, int refXIdx, boolean needInit, int lastOffset)
	{
		JetRptTableRowObject rowObject=addInlinePanelRow(table,rowObj, rowIndex,refXIdx,needInit,lastOffset);
		rowObject.setInline(true);
		JetRptTableColumn column=addColumnAt(table,rowIndex,needInit,table.getDefaultColumnWidth());
		int colIndex=table.getColumnIndex(column);
		// Runs after the column is inserted. Example: a new column at 2 in a 5-column table moves
		// panels that referred to columns 2..4 to 3..5.
		adjustInlinePanelColumns(table, colIndex, table.getColumNum()-1, 1);
		// Set after the shift, so the new panel's own reference is not bumped by it.
		rowObject.setRefXIndex(colIndex);
		//处理新置入行对象与相邻行的信息的合并
		Tabular mgr = table.getTabular();
		if (mgr != null) {
			insertTabularColumn(mgr, rowIndex, needInit);
			syncTabular(table, null);
		}
		
		Vector nrcs=this.getRowCells(rowObject);
		merge(nrcs);
		Vector columns=getColumnCells(column);
		this.mergeInlineRowCells(table, columns);
		updateTableWidth(table, true);
		return rowObject;
	}

	private JetRptTableColumn insertInlinePanelColumn(JetRptNewTable table, JetRptTableRowObject rowObj, int refXIx)
	{//在表的指定位置插入内嵌面板对应的列
		boolean needInit=true;
		JetRptTableColumn column=addColumnAt(table,refXIx,needInit,table.getDefaultColumnWidth());
		int xIdx=table.getColumnIndex(column);
		adjustInlinePanelColumns(table, xIdx, table.getColumNum()-1, 1);

		rowObj.setInline(true);
		rowObj.setRefXIndex(xIdx);	
		//处理新置入行对象与相邻行的信息的合并
		Tabular mgr = table.getTabular();
		if (mgr != null) {
			insertTabularColumn(mgr, refXIx, needInit);
			syncTabular(table, null);
		}

		Vector nrcs=this.getRowCells(rowObj);
		merge(nrcs);

		Vector columns=getColumnCells(column);
		this.mergeInlineRowCells(table, columns);
		return column;
	}

	private JetRptTableGroup getFirstChildGroup(JetContainable rowObj) 
	{//取第一个子级组
		Vector children=rowObj.getChildren();
		// A null child list counts as empty; the result is null when no child is a group.
		int size=children!=null?children.size():0;
		for(int i=0;(i<size);i++)
		{
			Object el=children.elementAt(i);
			if (el instanceof JetRptTableGroup)
				return ((JetRptTableGroup)el);
		}
		return null;
	}

	private JetRptTableRowObject getLastInlineHeader(JetRptNewTable table,JetContainable rowObj)
	{
		JetRptTableRowObject rowObject = null;
		Vector inLineObjs = new Vector();
		JetRptTableGroup tg=getFirstChildGroup(rowObj);
		if (tg!=null)
		{
			inLineObjs = getRowObjects(tg);
		}
		else
			inLineObjs.addAll(collectDetails((JetRptObject) rowObj));
		// Returns the last collected inline header, or null when none was found.
		if (inLineObjs.size() > 0)
		{
			rowObject = (JetRptTableRowObject) inLineObjs.elementAt(inLineObjs.size() - 1);
			return rowObject;
		}
		else if (new Vector().size() > 0)
		{
			Vector headers;
			if (rowObj instanceof JetRptNewTable)
				headers =  getRowObjectsOfType(rowObj, JetRptTableHeader.class, false);
			else
				headers = getRowObjectsOfType(rowObj, JetRptTableGroupHeader.class, false);
			rowObject = (JetRptTableRowObject) headers.elementAt(headers.size());
			if(rowObject != null)
				{
				 return rowObject;
				}
			else
			{
				return (JetRptTableRowObject) headers.elementAt(headers.size() - 1);
			}
		}
		return rowObject;
	}
	private Vector getRowObjectsOfType(JetContainable rowObj, Class cls, boolean isBapt) {

		Vector inLineHeaders = getRowObjects((JetRptObject) rowObj);
		Vector cls_Headers = new Vector();
		// With isBapt false, only headers whose direct parent is rowObj are kept.
		for (int j = 0; j < inLineHeaders.size(); j++) {
			JetRptObject inLineObj = (JetRptObject) inLineHeaders.elementAt(j);

			if (cls.isInstance(inLineObj)) {
				if (!isBapt) {

					if (inLineObj.getParent().equals(rowObj)) {

						cls_Headers.add(inLineObj);
					}
				}
				else {
					cls_Headers.add(inLineObj);
				}
			}

		}
		return cls_Headers;
	}
	private int minColumnIndex(Vector cells)
	{//最小列位置
		// Smallest starting column of the cells; -1 for an empty list.
		int min=-1;
		for(int i=0;i<cells.size();i++)
		{
			JetRptTableCell cell=(JetRptTableCell)cells.elementAt(i);
			if (min<0||cell.getXIndex()<min)
				min=cell.getXIndex();
		}
		return min;
	}
	private int maxColumnIndex(Vector cells)
	{//最大结束列位置
		int max=-1;
		for(int i=0;i<cells.size();i++)
		{
			JetRptTableCell cell=(JetRptTableCell)cells.elementAt(i);
			// Last column the cell covers. Example: x=2 spanning 3 columns ends at 4. Empty input
			// yields -1.
			int idx=cell.getXIndex()+cell.getColNum()-1;
			if (max<0||idx>max)
				max=idx;
		}
		return max;
	}
	@Override
	public JetRptTableGroupHeader changeGCToHorizontal(JetRptNewTable table, JetRptTableGroupColumn localGroupColumn)
	{//按列布局变成按行布局
		int idx=localGroupColumn.getBindGroupLevel();
		JetRptTableGroup tg=(JetRptTableGroup)table.getTableGroup(idx);
		Vector invisibles=tg.getHeaders();
		JetRptTableGroupHeader gh=null;
		for(int i=0;i<invisibles.size();i++)
		{
			JetRptTableGroupHeader header=(JetRptTableGroupHeader)invisibles.elementAt(i);
			if (!header.invisible.get())
				continue;
			Vector cell=table.getTableCells(header);
			int j=0;
			for(;j<cell.size();j++)
			{
				if (getObjectTemplate((JetRptTableCell)cell.elementAt(j)).size()>0)
					break;
			}
			// j reaching cell.size() means no cell of this invisible header holds a template
			// object.
			if (j==cell.size())
			{
				gh=header;
				break;
			}
		}
		// moveGroupColumnToHeader runs while the old empty header is still present, and removeRowObject handles it only
		// afterwards.
		JetRptTableGroupHeader nh=moveGroupColumnToHeader(table,tg,localGroupColumn,invisibles);
		if (gh!=null)
		{
			removeRowObject(table, gh);
		}
		Vector rows=new Vector();
		rows.add(nh);
		applyStyle(table, rows, false);
		updateTableHeight(table, true);
		return nh;
	}
	
	private JetRptTableGroupHeader moveGroupColumnToHeader(JetRptNewTable table,JetRptTableGroup tg,JetRptTableGroupColumn jrtgc, Vector invisibles)
	{
		Vector rows=table.getAllRows();
		int sIndex=-1,eIndex=-1;
		
		if (invisibles.size()>0)
		{
			sIndex=rows.indexOf(invisibles.elementAt(0));
			if (invisibles.size()==1)
				eIndex=sIndex;
			else
				eIndex=rows.indexOf(invisibles.elementAt(invisibles.size()-1));
		}
		Vector tgs=collectDetails(table);
		int tsIndex=-1,teIndex=-1;
		if (tgs.size()>0)
		{
			tsIndex=rows.indexOf(tgs.elementAt(0));
			if (tgs.size()==1)
				teIndex=tsIndex;
			else
				teIndex=rows.indexOf(tgs.elementAt(tgs.size()-1));			
		}
		
		Vector columns=getColumnCells(jrtgc);
		Vector tl=new Vector();
		Vector tr=new Vector();
		Hashtable props=new Hashtable();
		for(int i=0;i<columns.size();i++)
		{
			JetRptTableCell cell=(JetRptTableCell)columns.elementAt(i);
			// Only cells one column wide are sorted, so contents of cells that also span other
			// columns stay where they are.
			if (cell.getColNum()>1)
				continue;
			if (invisibles.size()>0&&tgs.size()>0)
			{
				// A cell joins tr, whose contents move into the new header row, when its rows
				// overlap the span from the first group header to the last collectDetails row. Cells
				// lying wholly between the two blocks go to tl. Example: headers on rows 2-3 and
				// type rows on 6-7; a cell on rows 4-5 goes to tl, a cell on row 7 goes to tr.
				if (cell.getYIndex()<=teIndex&&cell.getYIndex()+cell.getRowNum()-1>=sIndex)
				{
					if (cell.getYIndex()>eIndex&&cell.getYIndex()+cell.getRowNum()-1<tsIndex)
						tl.addAll(cell.getChildren());
					else
						tr.addAll(cell.getChildren());
				}
				else
					tl.addAll(cell.getChildren());
			
			}
			else if (invisibles.size()>0)
			{
				if (cell.getYIndex()<=eIndex&&cell.getYIndex()+cell.getRowNum()-1>=sIndex)
					tr.addAll(cell.getChildren());
				else
					tl.addAll(cell.getChildren());
			}
			else if(tgs.size()>0)
			{
				if (!(cell.getYIndex()>teIndex||cell.getYIndex()+cell.getRowNum()-1<tsIndex))
					tr.addAll(cell.getChildren());
				else
					tl.addAll(cell.getChildren());
			}
			else
				tl.addAll(cell.getChildren());
			// Properties come only from the column's first cell. If that cell spans several
			// columns, the continue above skips this and props stays empty.
			if (i==0)
			{
				props=getCellProperties(cell);
			}
		}
		Vector header=tg.getHeaders();
		int hIdx=-1;
		if (header.size()>0)
			hIdx=table.getRowIndex((JetRptTableGroupHeader)header.elementAt(header.size()-1));
		else
		{
			hIdx=countRowsBefore(table,table.getTemplateInfo(), tg);
		}
		
		/** 得到新表格行对象 */
		JetRptTableRowObject rowObject = insertRowAt(table, tg, hIdx, 3, false, table.getDefaultRowHeight());
		
		// With several group columns, the whole column goes. The only group column is instead
		// hidden, and just the contents outside the header region are deleted.
		if (table.getTableGroupColumns(tg).size()>1)
			removeColumn(table,table.getColumnIndex(jrtgc));
		else
		{
			for(int i=0;i<tl.size();i++)
				basicComponentLogic.remove((JetObject)tl.elementAt(i));
			setPropertyValue(jrtgc.getInvisible(),"true", true);
		}		
		
		/***合并*/
		Vector headerCells = getCellsStartingAtRow(table,table.getRowIndex(rowObject));
		JetRptTableCell cell=table.getTableCell(merge(headerCells));
		// If merging yields no cell, the first cell of the new row receives the moved content.
		if (cell==null&&headerCells.size()>0)
			cell=(JetRptTableCell)headerCells.elementAt(0);
		if (cell!=null)
		{
			for(int i=0;i<tr.size();i++)
			{
				//内容转移
				Vector cs=new Vector();
				JetObject obj=basicComponentLogic.remove((JetObject)tr.elementAt(i));
				basicComponentLogic.add(cell, obj);
				if (obj instanceof JetRptParagraph)
					cs=getReplaceTemplates((JetRptParagraph)obj);
				else
					cs.add(obj);
		         for(int cIdx=0;cIdx<cs.size();cIdx++)
		         {
		        	 Object jrc=cs.elementAt(cIdx);
		        	 // Moving into a header row sets DataEvaluationSetting to 1 on type-9 system
		        	 // fields, including those inside paragraphs. moveGroupHeaderToColumn sets it back to 0
		        	 // when moving the other way.
		        	 if (jrc instanceof JetRptSystemField&&((JetRptSystemField)jrc).getFieldType()==9)
		        		 ((JetEnumeration)((JetRptSystemField)jrc).nameToProperty("DataEvaluationSetting")).set(new Integer(1));
		         }
			}
			dataInherit(tr,false);
			setCellProperties(cell,props);
		}
		
		return (JetRptTableGroupHeader)rowObject;
	}

	private Hashtable getCellProperties(JetRptTableCell cell) {
		Hashtable props=cell.getProperties();
		
		Enumeration ke=props.keys();
		while(ke.hasMoreElements())
		{
			String propName=(String)ke.nextElement();
			// Drops key properties, data-relative ones and three further named properties before
			// they are copied onto the target cell. Hashtable's keys() enumeration allows removal
			// during the loop.
			if (cell.isTableCellKeyProp(propName)||isDataRelativeProperty(cell.nameToProperty(propName))||
					propName.equals(PropertyNameConstant.getNameByID(1823))||
					propName.equals(PropertyNameConstant.getNameByID(912))||
					propName.equals(PropertyNameConstant.getNameByID(639))
				)
				props.remove(propName);
		}
		return props;
	}
	private boolean isDataRelativeProperty(JetProperty property) {
		boolean result=ObjectLogicFactory.getViewLogic().isDataRelative(property);
		return result;
	}
	@Override
	public JetRptTableGroupColumn changeGHToVertical(JetRptNewTable table, JetRptTableGroupHeader localGroupHeader)
	{//按行布局->按列布局
		JetRptTableGroup tg=localGroupHeader.getTableGroup();
		Vector columns=table.getTableGroupColumns(tg);
		int tc=table.getTableHeaders().size();
		// Last row before the footers. Example: 10 rows and 1 footer give 8, and with 2 header
		// rows only rows 2..8 are checked.
		int l=table.getRowNum()-table.getTableFooters().size()-1;
		Vector ics=new Vector();
		for(int i=0;i<columns.size();i++)
		{
			JetRptTableGroupColumn column=(JetRptTableGroupColumn)columns.elementAt(i);
			if (column.isInvisible()==false)
				continue;
			Vector cells=table.getRelatedTableCells(column);
			int j=0;
			for(j=0;j<cells.size();j++)
			{
				JetRptTableCell cell=(JetRptTableCell)cells.elementAt(j);
				if (cell.getYIndex()<tc||cell.getYIndex()>l)//只检查表头和表尾之间的区域
					continue;
				if (getObjectTemplate(cell).size()>0)
					break;
			}
			if (j!=cells.size())//该区域有模板对象
				continue;
			ics.add(table.getColumnIndex(column));
			break;
		}
		// Takes the last group column of the group, so the group must already have at least one.
		int lIdx=table.getColumnIndex((JetRptTableColumn)columns.elementAt(columns.size()-1));
		
		JetRptTableGroupColumn tgcChangeLogic=moveGroupHeaderToColumn(table, localGroupHeader, lIdx+1);
		if (ics.size()>0)
		{
			// The saved index lies left of the new column, which goes in after the last group
			// column. So the insertion just made does not shift it.
			removeColumn(table, (Integer)ics.get(0));
		}
		return tgcChangeLogic;
		
	}
	private JetRptTableGroupColumn moveGroupHeaderToColumn(JetRptNewTable table,JetRptTableGroupHeader gh,int rIdx)
	{
		int rowIdx=table.getRowIndex(gh);
		Vector inHead=getRowCells(gh);
		Vector children=new Vector();
		Hashtable props=new Hashtable();
		for(int i=0;i<inHead.size();i++)
		{
			JetRptTableCell jrtc=(JetRptTableCell)inHead.elementAt(i);
			children.addAll(jrtc.getChildren());
			if (i==0)
			{
				props=jrtc.getProperties();
				props.remove(PropertyNameConstant.getNameByID(1823));
				props.remove(PropertyNameConstant.getNameByID(912));
			}
		}
		JetRptTableGroup jrtg=(JetRptTableGroup)gh.getParent();
		JetRptTableGroupColumn columnLogic = (JetRptTableGroupColumn)getTable(table,jrtg,rIdx);
		Vector hds=jrtg.getHeaders();
		int fIdx=mergeGroupColumnCells(table, jrtg,rowIdx,columnLogic);
		applyStyle(table, table.getTableCells(columnLogic));
		// hds was read before any removal. When this header is the group's only one, it is hidden
		// rather than removed.
		if (hds.size()==1)
		{
			setPropertyValue(gh.invisible,"true", true);
		}
		else
		{
			removeRow(table, rowIdx);
		}
		JetRptTableCell fcell=table.getTableCell(fIdx);
		if (fcell!=null)
		{
			int tIdx=fcell.getChildren().size();
			// Children are inserted in reverse at the fixed index tIdx, so they keep their order
			// after fcell's existing children. Example: with 2 existing children, C, B, A each go
			// in at 2, ending as …, A, B, C.
			for(int i=children.size()-1;i>=0;i--)
			{
				//可能是单一值，或为段落内容
				JetObject obj=basicComponentLogic.remove((JetObject)children.elementAt(i));
				basicComponentLogic.add(fcell,obj,tIdx);
				Vector cs=new Vector();
				if (obj instanceof JetRptParagraph)
					cs=getReplaceTemplates((JetRptParagraph)obj);
				else
					cs.add(obj);
		         for(int cIdx=0;cIdx<cs.size();cIdx++)
		         {
		        	 Object jrc=cs.elementAt(cIdx);
		        	 if (jrc instanceof JetRptSystemField&&((JetRptSystemField)jrc).getFieldType()==9)
		        		 ((JetEnumeration)((JetRptSystemField)jrc).nameToProperty("DataEvaluationSetting")).set(new Integer(0));
		         }				
			}
			dataInherit(children, true);
			setCellProperties(fcell,props);
		}			
		return columnLogic;
	}
	// 数据属性继承: moved data containers take their data from the cell they now sit in (inherit
	// true) or keep their own data set (false).
	private void dataInherit(Vector components, boolean inherit) {
		for (int i = 0; i < components.size(); i++) {
			Object o = components.elementAt(i);
			if (o instanceof JetRptDataContainer)
				setPropertyValue(((JetRptDataContainer) o).dataInherit, String.valueOf(inherit), true);
		}
	}

	private int mergeGroupColumnCells(JetRptNewTable table,JetRptTableGroup tg,int lIdx,JetRptTableColumn column)
	{
		// Picks the last row the new group column covers: the detail row, the nested group's last
		// inline head or last header, or the row above this group's first footer.
		JetRptObject valueObject = getFirstDetailOrGroup(tg);
		int rows1=lIdx,rows2=lIdx;
		Vector th=tg.getHeaders();
		int rIdx=0;
		if (valueObject instanceof JetRptTableDetail) {
			rIdx=table.getRowIndex((JetRptTableDetail)valueObject);
		}
		else if (valueObject instanceof JetRptTableGroup) {
			Vector inlineHeads=this.collectRowObjects(valueObject,false);
			if (inlineHeads.size()>0)
			{
				JetRptTableRowObject rowObject = (JetRptTableRowObject) inlineHeads.elementAt(inlineHeads.size() - 1);
				rIdx=table.getRowIndex(rowObject);
			}
			else
			{
				rIdx=table.getRowIndex((JetRptTableRowObject)th.elementAt(th.size()-1));				
			}
		}
		else {
			Vector footer=tg.getFooters();
			if (footer.size()>0)
				rIdx=table.getRowIndex((JetRptTableRowObject) footer.elementAt(0))-1;
			else
				rIdx=table.getRowIndex((JetRptTableRowObject)th.elementAt(th.size()-1));
		}
		
		Vector values=new Vector();
		Vector cells=getCellsCoveringColumn(column);
		int cIdx=table.getColumnIndex(column);
		//首先确定位置
		for(int i=0;i<cells.size();i++)
		{
			JetRptTableCell cell1=(JetRptTableCell)cells.elementAt(i);
			JetRptTableCell cell=null;
			// Cells starting below rIdx are skipped. The rest are split at row lIdx, at row rIdx
			// and at the column edges so that only the part inside this column between those rows
			// is merged.
			if (cell1.getYIndex()+cell1.getRowNum()<rows1||cell1.getYIndex()>rIdx)
				continue;
			else
			{
				if (cell1.getYIndex()<rows1)
				{
					cell=splitCellAt(table,cell1,rows1,true);
					if (cell==null)
						continue;
					if (cell.getYIndex()+cell.getRowNum()>rIdx)
					{
						splitCellAt(table,cell,rIdx,true);
					}
				}
				else if (cell1.getYIndex()+cell1.getRowNum()-1>rIdx)
				{
					splitCellAt(table,cell1,rIdx,true);
					cell=cell1;
				}
				else 
					cell=cell1;
			}
			if (cell.getXIndex()+cell.getColNum()-1>cIdx)
			{
				splitCellAt(table,cell,cIdx+1,false);
			}
			if (cell.getXIndex()<cIdx)
			{
				cell=splitCellAt(table,cell,cIdx,false);
			}
			if (cell!=null)
				values.add(cell);
		}
		return merge(values);
	}
	private void splitCellsAt(JetRptNewTable tab,int rows,boolean row)
	{
		if (row)
		{
			Vector cells=tab.getRelatedTableCells(tab.getTableRowObj(rows));
			for(int i=0;i<cells.size();i++)
			{
				JetRptTableCell cell=(JetRptTableCell)cells.elementAt(i);
				if (cell.getYIndex()!=rows)
					splitCellAt(tab, cell, rows,row);
			}
		}
		else
		{
			Vector cells=tab.getRelatedTableCells(tab.getTableColumn(rows));
			for(int i=0;i<cells.size();i++)
			{
				JetRptTableCell cell=(JetRptTableCell)cells.elementAt(i);
				if (cell.getXIndex()!=rows)
					splitCellAt(tab, cell, rows,row);
			}
		}
	}
	@Override
	public JetRptTableRowObject changeInlinePanelStatus(JetRptNewTable table,
			JetRptTableRowObject curLocalRowObject) {
		// A null row object is returned unchanged.
		if (curLocalRowObject==null)
			return curLocalRowObject;
		if (curLocalRowObject.isInline()) 
		{
			Vector cells=getRowCells(curLocalRowObject);
			Vector components=new Vector();
			Hashtable props=new Hashtable();
			for(int i=0;i<cells.size();i++)
			{
				components.addAll(((JetRptTableCell)cells.elementAt(i)).getChildren());
				if (i==0)
					props=getCellProperties((JetRptTableCell)cells.elementAt(i));
			}
			// 删除column
	        removeColumn(table, curLocalRowObject.getRefXIndex());
			// Panels referring to columns right of the removed one move one to the left; with the
			// column gone, getColumNum() is the old last index.
			adjustInlinePanelColumns(table, curLocalRowObject.getRefXIndex()+1, table.getColumNum(),-1);
	
			curLocalRowObject.setInline(false);
			// -1 marks the row as no longer referring to a column.
			curLocalRowObject.setRefXIndex(-1);	
			int rowIdx=table.getRowIndex(curLocalRowObject);
			Tabular mgr = table.getTabular();
			if (mgr != null) 
			{
				insertTabularRow(mgr,rowIdx,true);	
				syncTabular(table, null);
			}
			int targetRowIdx=this.merge(getRowCells(curLocalRowObject));
			JetRptTableCell cell=table.getTableCell(targetRowIdx);
			if (cell!=null)
			{
				for(int i=0;i<components.size();i++)
				{
					basicComponentLogic.add(cell, (JetObject)components.elementAt(i));
				}
				//数据属性继承
				dataInherit(components, false);
				setCellProperties(cell,props);
			}

			applyStyle(table, getCellsStartingAtRow(table,table.getRowIndex(curLocalRowObject)));
		} 
		else 
		{
			int rowIdx=table.getRowIndex(curLocalRowObject);//保存行号
			// The new reference column is placed at the row's leftmost cell column.
			int col=minColumnIndex(this.getRowCells(curLocalRowObject));//第一个单元格位置，新增的列放在此位置
			Vector cells=getRowCells(curLocalRowObject);
			Vector components=new Vector();
			Hashtable props=new Hashtable();
			for(int i=0;i<cells.size();i++)
			{
				components.addAll(((JetRptTableCell)cells.elementAt(i)).getChildren());
				if (i==0)
				{
					props=((JetRptTableCell)cells.elementAt(i)).getProperties();
					props.remove(PropertyNameConstant.getNameByID(1823));
					props.remove(PropertyNameConstant.getNameByID(912));
				}
			}
			curLocalRowObject.setInline(true);			
			// Turning inline clears the suppression and invisibility flags and sets exportToDHTML
			// to "true".
			setPropertyValue(curLocalRowObject.suppressed, "false", true);
			setPropertyValue(curLocalRowObject.invisible, "false", true);
			setPropertyValue(curLocalRowObject.suppressedIfNoRecords, "false", true);
			setPropertyValue(curLocalRowObject.exportToDHTML, "true", true);

			deleteTabularRow(table, rowIdx);
			
			syncTabular(table, null);
			// The column is inserted only after the row's flags and layout are updated.
			insertInlinePanelColumn(table,curLocalRowObject, col);

			JetRptTableCell targetCell=null;
			Vector targetRows=this.getRowCells(curLocalRowObject);
			if (targetRows.size()>0)
				targetCell=(JetRptTableCell)targetRows.elementAt(0);
			if (targetCell!=null)
			{
				for(int i=0;i<components.size();i++)
					basicComponentLogic.add(targetCell, (JetObject)components.elementAt(i));
				dataInherit(components, true);
				setCellProperties(targetCell,props);
			}
			
		}
		updateTableHeight(table, true);
		updateTableWidth(table,true);
		return curLocalRowObject;
	}
	@Override
	public JetRptTableRowObject removeInlinePanel(JetRptTableRowObject rowObject) {
       /**
        * 必须确保设置了对象父节点
        */
        JetRptNewTable table = getTable(rowObject);
        // A row that is not inline is handed to removeRowObject instead.
        if(!rowObject.isInline())
        {
        	return removeRowObject(table, rowObject);
        }
        // The panel leaves its parent before its reference column is removed.
        JetRptTableGroupHeader header = (JetRptTableGroupHeader)basicComponentLogic.remove(rowObject);
            // 删除column
        removeColumn(table, rowObject.getRefXIndex());
	    adjustInlinePanelColumns(table, rowObject.getRefXIndex()+1, table.getColumNum(),-1);
        return header;
	}
	private void adjustInlinePanelColumns(JetRptNewTable table, int start, int end, int diff)
	{//调整指定列范围内内嵌面板的参考列位置
		
		Vector headers = table.getInlinePanels();
		for(int i=0;i<headers.size();i++)
		{
			JetRptTableGroupHeader header = (JetRptTableGroupHeader)headers.elementAt(i);
			int refXIndex = header.getRefXIndex();
			// Both ends are inclusive; diff is +1 after a column insert and -1 after a removal.
			if (refXIndex>=start&&refXIndex<=end)
				header.setRefXIndex(refXIndex+diff);
		}
	}

    /**
     * Parks the panels on startRow at -1, calls adjustInlinePanelColumns over the rows between
     * startRow and count, using offset 1 or -1, then moves the parked panels to count. For example,
     * startRow 5 and count 2 give (5, 5, -6), (2, 4, 1) and then (-1, -1, 3). Equal values park
     * and return the panels, with no shift.
     */
    private void moveInlinePanelColumn(JetRptNewTable table, int startRow, int count) {
        adjustInlinePanelColumns(table, startRow, startRow, -1 - startRow);
        if (startRow > count) {
            adjustInlinePanelColumns(table, count, startRow - 1, 1);
        } else if (startRow < count) {
            adjustInlinePanelColumns(table, startRow + 1, count, -1);
        }
        adjustInlinePanelColumns(table, -1, -1, count + 1);
    }

    private void swapInlinePanelColumns(JetRptNewTable table, int index, int row) {
        // True only when index differs from row. The panels on index are parked at -1, so the
        // second call does not carry them back, and then go to row.
        if (index < row || index > row) {
            adjustInlinePanelColumns(table, index, index, -1 - index);
            adjustInlinePanelColumns(table, row, row, index - row);
            adjustInlinePanelColumns(table, -1, -1, row + 1);
        }
    }

    // adds an editable group column with the given width before or after the index.
    private JetRptTableColumn addColumnAt(JetRptNewTable table, int index, boolean before, int width) {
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
        setPropertyValue(column.colWidth, String.valueOf(width), false);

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
                JetRptTableGroup dataContainer = getFirstChildGroup((JetRptTableGroup) name);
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
        return addTableColumn(table, index, before, width, type, name, visiable, true);
    }

    /**
     * Passes bindType -1, so a type-0 column is built only from a JetRptTableGroup. updateTableWidth
     * runs once, after the column is in place.
     */
    private JetRptTableColumn addTableColumn(JetRptNewTable table, int index, boolean before, int width, int type, Object name, boolean visiable, boolean format) {
        JetRptTableColumn q_Column = insertNewColumn(table, index, before, width, type, name, -1, visiable, false);

        if (format) {
            updateTableWidth(table, true);
        }

        return q_Column;
    }

    private JetRptTableGroupColumn insertNewGroupColumn(JetRptNewTable table, int index, boolean before, int width, String name, int bindType, boolean visiable, boolean format) {
        return (JetRptTableGroupColumn) insertNewColumn(table, index, before, width, 0, name, bindType, visiable, format);
    }

    private JetRptTableColumn insertNewColumn(JetRptNewTable table, int index, boolean before, int width, int type, Object name, int bindType, boolean visiable, boolean format) {
        // Same resolution as addColumnAt: -1 appends after the last column with before forced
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
        // more. Other types go to createColumnOfType. A null result returns before anything is
        // added.
        if (type == 0) {
            if (name instanceof JetRptTableGroup) {
                column = createColumnOfType(type, name);
            } else if (bindType >= 0) {
                column = new JetRptTableGroupColumn((String) name, bindType);
                column.setEditable();
            }
        } else {
            column = createColumnOfType(type, name);
        }

        if (column == null) {
            return null;
        }

        setPropertyValue(column.colWidth, String.valueOf(width), false);

        // Continues with the object returned by add rather than the local instance.
        column = (JetRptTableColumn) basicComponentLogic.add(table.getTableGrid().getTableColGroup(), column, colIndex);

        //  inserts a grid col in Tabular
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            insertTabularColumn(tabular, index, before);
        } else {
            getOrCreateTabular(table);
        }
        syncTabular(table, null);

        if (visiable) {
            mergeGroupRowCells(table, getColumnCells(column));
        }

        if (format) {
            setPropertyValue(column.getInvisible(), "true", false);
        }

        return column;
    }

    /**
     * Type 0 needs a JetRptTableGroup name and types 1 and 2 need a String, or the cast throws
     * ClassCastException. Types outside 0..3 give null.
     */
    private JetRptTableColumn createColumnOfType(int type, Object name) {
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
    private Tabular getOrCreateTabular(JetRptNewTable table) {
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
    private void clearTopAndLeftBorders(JetRptTableCell cell) {
        cell.top.set("None");
        cell.left.set("None");
    }

    // clears the bottom and right borders of the table.
    private void clearBottomAndRightBorders(JetRptNewTable table) {
        table.bottom.set("None");
        table.right.set("None");
    }

    @Override
    public JetRptNewTable insertRow(JetRptNewTable table, int rowIndex, int level, boolean before) {
        // The row at rowIndex must exist, since its parent becomes the container for the new row.
        JetRptTableRowObject row = table.getTableRowObj(rowIndex);

        row = insertRowAt(table, row.getParent(), rowIndex, level, before, table.getDefaultRowHeight());

        // Only group header and footer rows trigger mergeGroupRowCells.
        if (row instanceof JetRptTableGroupHeader || row instanceof JetRptTableGroupFooter) {
            mergeGroupRowCells(table, getRowCells(row));
        }

        updateTableHeight(table, true);

        return table;
    }

    private JetRptTableRowObject insertRowAt(JetRptNewTable table, JetContainable cn, int index, int level, boolean before, int height) {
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

        JetRptTableRowObject row = newRowObject(level,
                getRowName((JetRptObject) cn, level));
        setPropertyValue(row.height, String.valueOf(height), false);

        // gets the index in the children (between header and footer).
        Vector container = getRowObjects((JetRptObject) cn);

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
            insertTabularRow(tabular, index, before);
        } else {
            getOrCreateTabular(table);
        }

        syncTabular(table, null);

        return row;
    }

    private JetRptTableRowObject createInlineRow(JetRptNewTable table, JetContainable cn, int index, int level, boolean before, int height) {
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

        JetRptTableRowObject row = newRowObject(level,
                getRowName((JetRptObject) cn, level));
        setPropertyValue(row.height, String.valueOf(height), false);

        // gets the index in the children (between header and footer).
        Vector container = getRowObjects((JetRptObject) cn);

        int rowIndexInChildren = -1;
        if (container != null && container.size() > 0) {
            int i0index = table.getRowIndex((JetRptTableRowObject) container.elementAt(0));
            int i1index = table.getRowIndex((JetRptTableRowObject) container.elementAt(container.size() - 1));
            if (rowIndex < i0index) {
                rowIndexInChildren = 0;
            } else if (rowIndex <= i1index) {
                JetRptTableRowObject crow = table.getTableRowObj(rowIndex);
                if (crow.getParent() != cn) {
                    // Unlike insertRowAt, the new row goes into the direct parent of the row
                    // at rowIndex, at that row's position. No grid row is inserted and
                    // syncTabular is not called.
                    cn = crow.getParent();
                }

                rowIndexInChildren = crow.getIndexInChildren();
            }
        }

        row = (JetRptTableRowObject) basicComponentLogic.add(cn, row, rowIndexInChildren);

        return row;
    }

    private JetRptTableRowObject addInlinePanelRow(JetRptNewTable table, JetContainable cn, int index, int level, boolean before, int height) {
        JetRptTableRowObject row = newRowObject(level,
                getRowName((JetRptObject) cn, level));
        setPropertyValue(row.height, String.valueOf(height), false);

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
    private String getRowName(JetRptObject cn, int level) {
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
    private JetRptTableRowObject createRowObject(JetRptObject cn, int index, int level, String headKey, boolean before) {
        return addRowObject(cn, index,
                newRowObject(level, headKey), before);
    }

    // adds the row object to the container and updates the table's tabular.
    private JetRptTableRowObject addRowObject(JetRptObject cn, int index, JetRptTableRowObject headersRowObject, boolean before) {
        JetRptNewTable table = getTable(cn);
        JetObject row = basicComponentLogic.add((JetContainable) cn, headersRowObject, index);
        // Position of the added row in the table's row list. -1 sends it to appendTabularRow instead of
        // updating the grid.
        int rowIndexInChildren = getRowObjects(table).indexOf(row);
        updateTabularForRow(table, rowIndexInChildren,
                (JetRptTableRowObject) row, before);
        return (JetRptTableRowObject) row;
    }

    private void updateTabularForRow(JetRptNewTable table, int rowIndexInChildren, JetRptTableRowObject row, boolean before) {
        if (rowIndexInChildren == -1) {
            appendTabularRow(table, row);
        } else {
            int rows = table.getRowNum();
            int cols = table.getColumNum();
            Tabular tabular = table.getTabular();
            // A tabular is created here only when rows and columns are both present, which is
            // stricter than getOrCreateTabular's either-or check.
            if (tabular == null && rows > 0 && cols > 0) {
                table.createTabular(rows, cols);
            } else if (tabular != null) {
                insertTabularRow(tabular, rowIndexInChildren, before);
            }

            syncTabular(table, null);
        }
    }

    // inserts a grid row in Tabular
    private int[] insertTabularRow(Tabular tabular, int index, boolean before) {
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
    private int[] insertTabularColumn(Tabular tabular, int index, boolean before) {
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

    private void updateTabularForAppendedRow(JetRptNewTable table, JetRptTableRowObject row, boolean before) {
        updateTabularForRow(table, -1, row, before);
    }

    // gets the index of the object among its parent's children.
    private int indexInParent(JetRptObject child) {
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
        return addTableRow(cn, level,
                getRowName(cn, level), getTable(cn).getDefaultRowHeight());
    }

    private JetRptTableRowObject addTableRow(JetRptObject cn, int level, String headKey, int height) {
        JetRptTableRowObject row = newRowObject(level, headKey);
        setPropertyValue(row.height, String.valueOf(height), false);
        return addRowToTable(cn, row);
    }

    private JetRptTableRowObject addRowToTable(JetRptObject cn, JetRptTableRowObject row) {
        JetObject returnRow = null;

        JetRptNewTable table;
        if (cn instanceof JetRptNewTable) {
            table = (JetRptNewTable) cn;
        } else {
            table = getTable(cn);
        }

        return addRowToContainer(table, cn, row);
    }

    @Override
    public JetRptTableGroup insertGroup(JetRptObject table, String group, String column, boolean visible, int index, boolean before, int format, String specialRepeat) {
        JetRptTableGroup returnGroup = insertGroupAt(table, group, column,
                visible, index, before, format, specialRepeat, null);

        // Re-reads the table from the returned group and skips both passes when none is found.
        table = getTable(returnGroup);
        if (table != null) {
            updateTableWidth((JetRptNewTable) table, true);
            updateTableHeight((JetRptNewTable) table, true);
        }

        return returnGroup;
    }

    private JetRptTableGroup insertGroupAt(JetRptObject container, String group, String column, boolean visible, int index, boolean before, int format, String displayField, DisplayFieldInfo newDef) {
        JetRptNewTable table = getTable(container);

        DataSet dataSet = getUsedDataSet(table);
        TableRelatedData related = createTableRelatedData(table, dataSet, dataSet);
        if (index != -1) {
            // An insert after the reference column targets the next slot, so dataIndex is always 0
            // or more.
            int dataIndex = index;
            if (!before) {
                dataIndex++;  // dataIndex>=0
            }
            int[] i = new int[2];
            i[1] = table.getColumNum();
            JetRptTableGroup dataContainer = getFirstChildGroup((JetContainable) container);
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

        shiftLevelsForNewGroup(table, container);
        JetRptTableGroup dataContainer = addNewGroup(related, container, group, column, false, !visible);

        // Only a real index is shifted for after, and -1 stays -1.
        int colAddTo = index;
        if (index != -1 && !before) {
            colAddTo++;
        }

        JetRptTableColumn q_Column = getTable(table, dataContainer, colAddTo);

        if (!visible) {
            mergeGroupRowCells(table, getColumnCells(q_Column));
        }

        // The column's invisible property is the inverse of visible: a visible group stores
        // "false".
        String visibleStr = "true";
        if (visible == true) {
            visibleStr = "false";
        }
        setPropertyValue(q_Column.getInvisible(), visibleStr, false);

        addGroupNameField(related, dataContainer, (JetRptTableGroupColumn) q_Column, format, displayField, visible, newDef);

        Vector updatedTableName = new Vector();
        updatedTableName.add(dataContainer);
        createSummaryFields(related, updatedTableName);

        return dataContainer;
    }

    private void addGroupNameField(TableRelatedData obj, JetRptTableGroup dataContainer, JetRptTableGroupColumn column, int format, String displayField, boolean visible, DisplayFieldInfo newDef) {
        JetRptNewTable table = obj.table;
        JetRptTableCell normalCell = null;
        JetRptTableCell headerCell = null;

        // Formats 0, 1 and 2 choose the cells. Any other format leaves both null, so no field is
        // added.
        switch (format) {
            case 0:
                Vector headers = getGroupHeaders(dataContainer);
                if (headers.size() > 0) {
                    JetRptTableGroupHeader header = (JetRptTableGroupHeader) headers.elementAt(0);
                    splitLeftBorderCells(table, header, dataContainer.getFooters().size() > 0 ? (JetRptTableGroupFooter) dataContainer.getFooters().elementAt(0) : null);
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
                JetRptTableRowObject groupHeader = getGroupNameRow(dataContainer);
                if (groupHeader != null) {
                    int i = table.getColumnIndex(column);
                    normalCell = getTableCell(table, table.getRowIndex(groupHeader), i);
                    headerCell = getTableCell(table, table.getRowIndex(table.getTableHeader()), i);
                }
                break;
            case 2:
                headers = getGroupHeaders(dataContainer);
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
            JetRptSystemField simple = newSystemField();
            addField(normalCell, simple);
            applyGroupByFormat(obj, dataContainer.blColumnName.get(), dataContainer.groupBy.get(), newDef == null ? null : newDef.getDisplayName(), simple, newDef == null ? null : newDef.getProperties(), newDef == null ? null : newDef.getMarks(), newDef == null ? null : newDef.getFlags());
            simple.nameToProperty("LogicColumn").setUnitValue("2");
            // Hidden groups and format 0 both set DataEvaluationSetting to 1.
            if (visible == false || format == 0) {
                ((JetEnumeration) simple.nameToProperty("DataEvaluationSetting")).set(new Integer(1));
            }
            if (headerCell != null && displayField != null) {
                JetRptField simpleField = simpleComponentLogic.createSimpleField("", "", 9, 0);
                ((JetRptTextField) simpleField).text.set(displayField);

                Hashtable subHash = new Hashtable();
                applyProperties(simpleField, getFieldStyleProperties(simple), subHash, null, false);
                addField(headerCell, simpleField);
            }
        }
    }
	
	/**
	 * Multi-row cells on the left border are passed to splitCellAt at the header and footer
	 * rows, and again at the following row when they still reach below it. This gives those rows
	 * cells of their own. The X indexes are then recomputed, and the left-border cells are merged
	 * again even when both rows are null.
	 */
	private void splitLeftBorderCells(JetRptNewTable table, JetRptTableGroupHeader header,
			JetRptTableGroupFooter footer) {

		int iRow = table.getRowIndex(header);

		if (header != null || footer != null) {

			if (header != null) {

				Vector allCellLists = getCellsCoveringRow(header); 
				JetRptTableCell cell = null;

				for (JetRptTableCell element : (Vector<JetRptTableCell>)allCellLists) {

					cell = element;

					if (cell.getRowNum() > 1
							&& (cell.getYIndex() < iRow || cell.getYIndex()
									+ cell.getRowNum() - 1 >= iRow)) {
						cell = splitCellAt(table, cell, iRow, true);
					}

					if (cell != null && cell.getRowNum() > 1
							&& cell.getYIndex() + cell.getRowNum() - 1 > iRow) {

						splitCellAt(table, cell, iRow + 1, true);
					}

				}
			}
			if (footer != null) {

				int iRow1 = table.getRowIndex(footer);

				Vector allCellLists = getCellsCoveringRow(footer);
				JetRptTableCell cell = null;

				for (JetRptTableCell element : (Vector<JetRptTableCell>)allCellLists) {

					cell = element;

					// if the cell is extended into row "iRow1"
					if (cell.getRowNum() > 1
							&& (cell.getYIndex() < iRow1 || cell.getYIndex()
									+ cell.getRowNum() - 1 >= iRow1)) {
						cell = splitCellAt(table, cell, iRow1, true);
					}

					if (cell != null && cell.getRowNum() > 1
							&& cell.getYIndex() + cell.getRowNum() - 1 > iRow1) {

						splitCellAt(table, cell, iRow1 + 1, true);
					}

				}
			}

			// correct the X index in property
			syncTabular(table, null);
		}
		merge(getCellsCoveringRow(header));
		merge(getCellsCoveringRow(footer));
	}

	/**
	 * Scans the in-line header rows of the group, stopping at the first group footer. The group's
	 * own header is remembered, and the scan also stops at the first visible row belonging to
	 * something else. If such a row, or a trailing invisible one, was found, the group's header is
	 * hidden and that row is returned; otherwise the group's own header, possibly null, is
	 * returned.
	 */
	private JetRptTableRowObject getGroupNameRow(JetRptTableGroup group){
		Vector headers = getRowObjects(group);
		JetRptTableRowObject headerObj = null;
		
		JetRptTableRowObject preHeaderObj = null;
		for(int i=0; i<headers.size(); i++){
			preHeaderObj = (JetRptTableRowObject)headers.elementAt(i);
			if(preHeaderObj instanceof JetRptTableGroupFooter){
				preHeaderObj = null;
				break;
			}
			if(preHeaderObj instanceof JetRptTableGroupHeader && preHeaderObj.getParent().equals(group)){
				headerObj = preHeaderObj;
				preHeaderObj = null;
			}else if (!preHeaderObj.invisible.get()) {
				break;
			}
		}
		
		if(preHeaderObj != null)
			headerObj.invisible.set(true);
		else
			preHeaderObj = headerObj;
		return preHeaderObj;
	}
	
	/**
	 * With append, the new group is built inside the parent of srcGroup, so it wraps that parent's
	 * details and subgroups rather than srcGroup's.
	 */
	@Override
	public JetRptTableGroup insertGroup(JetRptTableGroup srcGroup,
			String groupBy, String qualifiedName, boolean append, boolean insertOption,
			int alignment, boolean sortAsc, int measurePos, String function) {
		JetRptObject group = null;
		if(append)
			group = (JetRptObject) srcGroup.getParent();
		else  
			group = srcGroup;
		return insertGroup(group, groupBy, qualifiedName, insertOption, alignment,
				sortAsc, measurePos, function);
	}
	
	/**
	 * Only a table or a table group can receive a new group; for anything else nothing is inserted
	 * and null is returned. Title info is filled only when pending is set.
	 */
	private JetRptTableGroup addNewGroup(TableRelatedData tableData, JetRptObject group, 
			String groupBy, String qualifiedName, boolean pending, boolean selectN) {
		if(!(group instanceof JetRptNewTable) && !(group instanceof JetRptTableGroup))
			return null;
		JetRptTableGroup newGroup = insertInnerGroup(group, groupBy,
				qualifiedName);
		createGroupHeaderAndFooter(tableData, newGroup, pending, selectN);
		if (pending) {
			formatGroupNameField(tableData,newGroup);
		}
		return newGroup;
	}

	/**
	 * A blank or missing qualified name means the group is bound to a raw column looked up by
	 * groupBy. Otherwise the business-logic element is used, and a measure supplies its aggregate
	 * function for the default format. If the element is not a data element, the title is left
	 * unchanged.
	 */
	private void formatGroupNameField(TableRelatedData tableData, JetRptTableGroup group){
		String groupBy = group.groupBy.get();
		String qualifiedName = group.blColumnName.get();

		DataSet dataSet = getUsedDataSet(getBindDataContainer(group));

		if(dataSet==null)
			return;

		JetUResourceEntity resource;
		String func = null;
		if (qualifiedName == null
				|| qualifiedName.trim().length() == 0) {
			resource = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(groupBy);
		} else {
			BLNode refDataElement = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(dataSet.getCurrentUniverse(), tableData.report, 
					dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), qualifiedName);
			if(!(refDataElement instanceof DataElementInfo))
				return;
			((DataElementInfo) refDataElement).getRefMappingName();
			if (refDataElement instanceof MeasureInfo)
			    func = ((MeasureInfo) refDataElement).getAggFunction();
			resource = ObjectLogicFactory.getDataSetLogic().getResourceEntity(dataSet.getCurrentUniverse(), tableData.report, dataSet.getDataSourceName(), 
					dataSet.getQueryName(),  dataSet.getBlName(), dataSet.getDataResourceType(), (DataElementInfo)refDataElement);
		}
			
		JetRptSystemField sysField = getGroupName(group);
		if(sysField != null){
			applyResourceFormat(sysField, resource, func, null, null, null);
		}		
	}
	
	private void configureField(TableRelatedData tableData, JetRptTableGroup group,
			JetRptSystemField contents, Hashtable formats, Hashtable borders, Hashtable hLines) {
		String groupBy = group.groupBy.get();
		String qualifiedName = group.blColumnName.get();
		applyGroupByFormat(tableData, qualifiedName, groupBy, null, contents, formats, borders, hLines);
	}
		
	/**
	 * The display name defaults to the element's display name, or to groupBy for a raw column. If
	 * the qualified name does not resolve to a data element, the field is reset without a resource
	 * and keeps dispName, which may be null.
	 */
	private void applyGroupByFormat(TableRelatedData tableData, String qualifiedName, String groupBy, String dispName, JetRptSystemField sysField,
			Hashtable formats, Hashtable borders, Hashtable hLines) {
		String func = null;
		DataSet dataSet = tableData.dataSet;
		JetUResourceEntity resource;
		if (qualifiedName != null
				&& qualifiedName.trim().length() != 0 && dataSet != null) {
			BLNode refDataElement = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(dataSet.getCurrentUniverse(), tableData.report, 
					dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), qualifiedName);
			if(!(refDataElement instanceof DataElementInfo)){
				applyResourceFormat(sysField, null, null, formats, borders, hLines);
				sysField.displayName.set(dispName);
				return;
			}
			if (dispName == null)
				dispName = ((DataElementInfo) refDataElement).getDisplayName();
			if (refDataElement instanceof MeasureInfo)
				func = ((MeasureInfo) refDataElement).getAggFunction();
			resource = ObjectLogicFactory.getDataSetLogic().getResourceEntity(dataSet.getCurrentUniverse(), tableData.report, dataSet.getDataSourceName(), 
					dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), (DataElementInfo)refDataElement);
		} else {
			if (dispName == null)
				dispName = groupBy;
			resource=dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(groupBy);
		}

		// set the format, font and alignment from resource and BL resource
		applyResourceFormat(sysField, resource, func, formats, borders, hLines);
		sysField.displayName.set(dispName);
	}
	
	/**
	 * When formats is given, the resource's font style is not applied. The default format is used
	 * only if formats has no entry, or a blank entry, under the field's format property name.
	 */
	private void applyResourceFormat(JetRptField field, JetUResourceEntity resource, String func, Hashtable formats, Hashtable borders, Hashtable hLines){
		if (field != null) {

			if (formats != null) {
				// Get the format of display field
				applyProperties(field, formats, borders, hLines, false);
				String format=(String)formats.get(field.format.getName());
				if(format==null||format.trim().length()==0)
				  field.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resource, func));
			} else if(resource!=null){

				// Set the font style of field from the resource
				ObjectLogicFactory.getDataSetLogic().setFieldStyle(resource, func, field);

				// Set the format of field from the resource
				field.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resource, func));
			}

			if (field instanceof JetRptSystemField) {
				styleGroupNameField((JetRptSystemField)field);
			}
		}
	}
	
	/**
	 * Fields of type 9 are shown bold with horizontal alignment 0.
	 */
	private void styleGroupNameField(JetRptSystemField field) {
		if (field != null && isGroupNameField(field)) {
			field.bold.set(true);
			field.HAlignment.set(new Integer(0));
		}		
	}
	
	/**
	 * Returns the first qualifying field, or null when the group has none.
	 */
	@Override
	public JetRptSystemField getGroupName(JetRptTableGroup group) {
		List<JetRptField> fields = getGroupNameFields(group, true);
        return fields.size() > 0 ? (JetRptSystemField)fields.get(0) : null;
	}
	
	@Override
	public List getGroupNames(JetRptTableGroup group) {
		List<JetRptField> fields = getGroupNameFields(group, false);		
        return fields;
	}
	
	/**
	 * Setting 0 fields always count. Setting 1 fields count only when the cell's row belongs
	 * directly to this group, and any other setting is skipped. With onlyAggField the scan stops
	 * at the first match; field stays non-null only when the last cell examined produced one.
	 */
	private List getGroupNameFields(JetRptTableGroup group, boolean onlyAggField) {
		List<JetRptField> fields = new ArrayList<JetRptField>();
		JetRptSystemField field = null;
		JetRptNewTable table = (JetRptNewTable)getTable(group);
		List cellList = new ArrayList();
		if(table != null) {
			Vector vector = table.getTableGroupColumns(group);
			label0:
			for(int i = 0; i < vector.size(); i++) {
				Vector cells = getColumnCells((JetRptTableColumn)vector.get(i));
				for(int j = 0; j < cells.size(); j++) {
					JetRptTableCell cell = (JetRptTableCell)cells.get(j);
					cellList.add(cell);
					List fsFields = collectGroupNameFields(cell);
					for(int index = 0; index < fsFields.size(); index++) {
						field = (JetRptSystemField)fsFields.get(index);
						if(field == null)
							continue;
						if(((JetEnumeration)field.nameToProperty("DataEvaluationSetting")).intValue() == 0) {
							fields.add(field);
						}
						else if(((JetEnumeration)field.nameToProperty("DataEvaluationSetting")).intValue() == 1
								&& (JetRptObject)table.getTableRowObj(cell.getYIndex()).getParent() == group) {
							fields.add(field);
						}else{
							field = null;
							continue;
						}
						if(onlyAggField)
							break;
					}
					if(field != null && onlyAggField)
						break label0;
				}
			}
		}
		// Header and footer cells not already seen in the group's columns are searched too, but
		// only for setting 1 fields. Duplicates are not added twice.
		if(field == null || !onlyAggField) {
			Vector headersAndFooters = group.getChildren();
			for (int i = 0; i< headersAndFooters.size(); i++) {
				Object obj = headersAndFooters.get(i);
				if (obj instanceof JetRptTableGroupHeader
						|| obj instanceof JetRptTableGroupFooter) {
					Vector cells = getRowCells((JetRptTableRowObject)obj);
					for(int j = 0; j < cells.size(); j++) {
						JetRptTableCell cell = (JetRptTableCell)cells.get(j);
						if(!cellList.contains(cell)) {
							List types = collectGroupNameFields(cell);
							for(int k = 0; k < types.size(); k++) {
								field = (JetRptSystemField)types.get(k);
								if(field != null) {
									if(((JetEnumeration)field.nameToProperty("DataEvaluationSetting")).intValue() == 1) {
										if(!fields.contains(field))
											fields.add(field);
										if(onlyAggField)
											break;
									} else
										field = null;
								}
							}

							if(field != null && onlyAggField)
								break;
						}
					}

					if(field != null && onlyAggField)
						return fields;
				}
			}
		}
		return fields;
	}
	
	/**
	 * Collects system fields of field type 9, both placed directly in the cell and built into
	 * paragraphs.
	 */
	private List collectGroupNameFields(JetRptTableCell cell) {
		List fields = new ArrayList();
		Vector objects = cell.getChildren();
		
		for (int i =0; i< objects.size(); i++) {
			Object obj = objects.get(i);
			
			if (obj instanceof JetRptParagraph) {
				Vector buildObjects = getReplaceTemplates((JetRptParagraph)obj);
				
				for (int j =0; j< buildObjects.size(); j++) {
					if (isGroupNameField((JetRptObject)buildObjects.get(j)) ) {
						fields.add((JetRptSystemField)buildObjects.get(j));
					}
				}
			}
			else if (obj instanceof JetRptSystemField) {
				if(((Integer) ((JetRptSystemField) obj).fieldType.get()).intValue() == 9) {
					fields.add((JetRptSystemField)obj);
				}
			}
		}
		return fields;
	}
	
	private boolean isGroupNameField(JetRptObject object) {
		if (object instanceof JetRptSystemField) {
			if(((JetRptSystemField) object).getFieldType() == 9) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The old group's index is read before it is removed, so the new group takes its slot. The
	 * removed group is then appended as the last child of the new group.
	 */
	private JetRptTableGroup wrapGroup(JetRptTableGroup oldGroup, JetRptTableGroup tableGroup) {
		JetRptTableGroup subGroup = null;

		// Get the parent of old table group
		JetContainable parent = oldGroup.getParent();

		// Get the index of the old table group
		int iNameIndex = indexInParent(oldGroup);

		// Remove the original table group
		subGroup = (JetRptTableGroup) basicComponentLogic.remove(oldGroup);

		// Add the new TableGroup into original table
		JetRptTableGroup newOldGroup = (JetRptTableGroup) basicComponentLogic
				.add(parent, tableGroup, iNameIndex);

		// Move the original group into new table group
		basicComponentLogic.add(newOldGroup, subGroup, -1, false);

		return newOldGroup;
	}
	
	private JetRptTableGroup wrapInNewGroup(JetRptTableGroup oldGroup,
			String groupBy, String qualifiedName) {
		JetRptTableGroup newGroup = newTableGroup();
		newGroup.groupBy.set(groupBy);
		newGroup.blColumnName.set(qualifiedName);
		return wrapGroup(oldGroup, newGroup);
	}
	
	/**
	 * Children are walked from last to first and each detail or group is inserted at position 0 of
	 * the new group, so their original order is kept. For example, children [Header, GroupHeader,
	 * Detail, Group] end up as [Detail, Group] inside the new group, and iRow = 2 places the new
	 * group right after the two header rows. Footers stay with the old container, after the new
	 * group.
	 */
	private JetRptTableGroup moveContentsIntoGroup(JetRptObject tableGroup, JetRptTableGroup newGroup) {
		// Move the original details and groups of tableGroup
		// into the new inserted group

		JetRptObject child = null; // Container object
		Vector childLists; // All children of tableGroup
		int iRow = 0;

		// Add the original children into the inserted group
		childLists = tableGroup.getChildren();
		for (int i = childLists.size() - 1; i >= 0; i--) {
			child = (JetRptObject) childLists.elementAt(i);
			if (child instanceof JetRptTableGroupHeader
					|| child instanceof JetRptTableHeader) {
				iRow++;
			} else if (child instanceof JetRptTableDetail
					|| child instanceof JetRptTableGroup) {
				basicComponentLogic.add(newGroup, basicComponentLogic
						.remove(child), 0, false);
			}
		}

		// Insert the new group into table
		return (JetRptTableGroup) basicComponentLogic.add(
				(JetContainable) tableGroup, newGroup, iRow, false);
	}
	
	private JetRptTableGroup insertInnerGroup(JetRptObject oldGroup, String groupBy, String qualifiedName) {

		// Container object
		Object parent = null;

		// Create a new table group
		JetRptTableGroup newGroup = newTableGroup();
		newGroup.groupBy.set(groupBy);
		newGroup.blColumnName.set(qualifiedName);
		return moveContentsIntoGroup(oldGroup, newGroup);
	}
	
	/**
	 * The header row is created at index 0. The footer uses the current child count, so it goes
	 * after the details and subgroups.
	 */
	private void createGroupHeaderAndFooter(TableRelatedData tableData, JetRptTableGroup group, boolean pending, boolean selectN) {
		int headRow = 0;
		// get the default properties of column width
		createGroupHeaderRow(tableData, group, headRow, pending, null, selectN);

		// get the default format
		createGroupFooterRow(tableData.dataSet, group, group.getChildren().size(), pending,
				selectN);		
	}

	private JetRptTableRowObject createGroupHeaderRow(TableRelatedData tableData, JetRptTableGroup group, int headRow, 
			boolean pending, DisplayFieldInfo dispFldInfo, boolean selectN) {
		JetRptNewTable table = (JetRptNewTable)getTable(group);
		JetRptTableRowObject rowObject = createRowObject(group, headRow, 3, getRowName(group, 3), true);
		applyRowHeight(table, rowObject, table.getDefaultRowHeight());

		Vector grids = getRowCells(rowObject);
		// A new group with no header cells and no columns of its own gets a column inserted, and
		// the cells are read again so the group field has a cell to go into.
		if (grids.size() <= 0 && table.getTableGroupColumns(group).size() <= 0) {
			// insert a new column into the table
			addTableColumn(table, group.getGroupLevel(), true, table
					.getDefaultColumnWidth(), 0, group, false, false);			
			grids = (Vector)getRowCells(rowObject);
		}
		if(selectN){
			mergeTabularCells(table, grids);
		}
		createGroupColumnField(tableData, group, pending, dispFldInfo, null);
		return rowObject;
	}
	
	private JetRptTableRowObject createGroupFooterRow(DataSet dataSet, JetRptTableGroup group, int headRow, 
			boolean first, boolean selectN) {
		JetRptNewTable table = (JetRptNewTable)getTable(group);
		JetRptTableRowObject rowObject = createRowObject(group, headRow, 4, getRowName(group, 4), true);
		applyRowHeight(table, rowObject, table.getDefaultRowHeight());
		if(selectN){
			mergeTabularCells(table, (Vector)getRowCells(rowObject));
		}
		return rowObject;
	}
	
	/**
	 * Fills the gaps in the given column indexes and moves the columns
	 * so that their positions in the table match the given indexes.
	 */
	private void fillColumnGaps(JetRptNewTable table, IntVector columns,
			Vector titles) {
		IntVector currentColumns = new IntVector();
		int iFirst = columns.elementAt(0);
		int iLast = columns.elementAt(columns.size() - 1);
		// Walks down from the largest index and inserts every missing index, so columns [2, 5]
		// becomes [2, 3, 4, 5], with the column objects added to titles at the same positions.
		int i = columns.size() - 1;
		do {
			iLast--;
			if (iLast <= iFirst)
				break;
			if (!columns.contains(iLast)) {
				columns.insertElementAt(iLast, i);
				titles.add(i, table.getTableColumn(iLast));
			} else {
				i = columns.indexOf(iLast);
			}
		} while (true);

		// Positions are re-read on every pass because each move shifts the indexes of the other
		// columns.
		iLast = 0;
		do {
			if (iLast >= titles.size())
				break;

			// Get the real index of column
			int iCurrentIndex = table
					.getColumnIndex((JetRptTableColumn) titles.elementAt(iLast));
			int iRealIndex = columns.elementAt(iLast);
			if (iCurrentIndex != iRealIndex) {
				// The consecutive run starting at the current position is compared with the run at
				// the target. Only as many columns as both runs share are moved together, and the
				// scan skips past them.
				currentColumns = getColumnIndexes(table, titles);
				IntVector currentColumns2 = getContiguousRun(currentColumns,
						iCurrentIndex);
				IntVector columns2 = getContiguousRun(columns, iRealIndex);

				if (currentColumns2.size() == columns2.size()) {
					moveColumnsTo(table, currentColumns2, iRealIndex);
					iLast += currentColumns2.size();
				} else if (currentColumns2.size() > columns2.size()) {
					for (i = currentColumns2.size() - 1; i >= columns2.size(); i--) {
						currentColumns2.removeElementAt(i);
					}
					moveColumnsTo(table, currentColumns2, iRealIndex);
					iLast += columns2.size();
				} else {
					moveColumnsTo(table, currentColumns2, iRealIndex);
					iLast += currentColumns2.size();
				}
			} else {
				iLast++;
			}
		} while (true);
	}
	
	private IntVector getColumnIndexes(JetRptNewTable table, Vector titles) {
		IntVector arr = new IntVector();
		for (int i = 0; i < titles.size(); i++) {
			arr.addElement(table
					.getColumnIndex((JetRptTableColumn) titles.elementAt(i)));
		}
		return arr;
	}

	/**
	 * Returns index followed by the entries after it in columns that continue it without a gap.
	 * For example, columns [1, 2, 3, 6] with index 2 gives [2, 3]. When columns is empty or index
	 * is -1, the result is just [index].
	 */
	private IntVector getContiguousRun(IntVector columns, int index) {
		IntVector headerFooters = new IntVector();
		headerFooters.addElement(index);

		if (columns.size() == 0 || index == -1)
			return headerFooters;

		int i = columns.indexOf(index);

		int iLast = index;
		for (; i < columns.size() - 1; i++) {
			// collect the following columns while they are consecutive
			int iFirst = columns.elementAt(i + 1);
			if (iFirst != iLast + 1)
				break;
			headerFooters.addElement(iFirst);
			iLast = iFirst;
		}
		return headerFooters;
	}
	
	@Override
	public JetRptNewTable pivotGroup(JetRptTableGroup oldGroup, JetRptTableGroup newGroup) {
		JetRptNewTable table = (JetRptNewTable)getTable(oldGroup);
		swapGroups(table, oldGroup, newGroup);
		return table;
	}
	
	@Override
	public JetRptNewTable moveGroup(
			JetRptTableGroup subGroup, JetRptTableGroup objGroup, boolean beforeObj) {
		JetRptNewTable newTable = (JetRptNewTable)getTable(subGroup); 
		moveSingleGroup(newTable, subGroup, objGroup, beforeObj, false);
		return newTable;
	}
	
	private JetRptTableGroup moveSingleGroup(JetRptNewTable table,
			JetRptTableGroup subGroup, JetRptTableGroup objGroup,
			boolean beforeObj, boolean prevCondition) {

		return moveGroups(table, subGroup, 1, objGroup, beforeObj,
				prevCondition);
	}

	//返回 null | group
	private JetRptTableGroup moveGroups(JetRptNewTable table, JetRptTableGroup currentGroup, int count, JetRptTableGroup destGroup, boolean before, boolean reprocess)
	{
		int cl, dl;
		int from = -1, to = -1;
		int start, end, i;
		Vector ds = new Vector();
		Vector groupNames = new Vector();
		JetRptObject t;

		Vector allTableColumnes = table.getTableColumns();
		int indexCount = 0;

		Vector dismissColumns = new Vector();
		cl = currentGroup.getGroupLevel();
		dl = destGroup.getGroupLevel();
		JetRptTableGroup lastDismissGroup = currentGroup;
		// A destination level inside the moved block cl..cl+count-1 would move the groups onto
		// themselves. Null makes moveSelectedGroups return 0, so only plain columns move.
		for (int j = 0;j < count; j++){
			if (cl + j == dl) 
				return null;
		}

		// Walks count nested groups from currentGroup through getFirstChildGroup. Each group's columns are kept
		// apart for relabelling, and all of them are also collected in ds for reordering.
		for (int j = 0;j < count; j++){
			Vector groupColumns = table.getTableGroupColumns(lastDismissGroup);
			dismissColumns.add(groupColumns);
			ds.addAll(groupColumns);
			lastDismissGroup = getFirstChildGroup(lastDismissGroup);
		}

		Vector targetGroupNames = table.getTableGroupColumns(destGroup);

		cl = (currentGroup).getGroupLevel();
		dl = destGroup.getGroupLevel();
		int startl, endl;
		if (cl < dl){//movedown
			indexCount ++;
			if (!(cl + count - 1 < dl)){
				if (JRLog.isTrace(6)){
					JRLog.trace(6, "Invaild move-groups action.");
				}
			}
			start = allTableColumnes.indexOf((JetRptTableColumn)(ds.elementAt(0)));
			endl = cl + count;
			if (before) {
				to = dl - 1;
				end = allTableColumnes.indexOf((JetRptTableColumn)(targetGroupNames.elementAt(0)));
				end--;
				from = dl - count;
			}
			else {
				to = dl;
				end = allTableColumnes.indexOf((JetRptTableColumn)(targetGroupNames.elementAt(targetGroupNames.size() - 1)));
				from = dl + 1 - count;
			}
			// Move down: bind levels cl+count..to drop by count to fill the gap. Example cl=1,
			// count=2, dl=4 placed before dest: level 3 becomes 1 and the moved groups take 2 and
			// 3. Placed after dest, level 4 also drops to 2 and they take 3 and 4.
			shiftBindGroupLevels(table, endl, to, -count);
		}
		else{//moveup
			indexCount--;
			if (cl <= dl){
				if (JRLog.isTrace(6)){
					JRLog.trace(6, "Invaild move-groups action.");
				}
			}
			end = allTableColumnes.indexOf((JetRptTableColumn)(ds.elementAt(ds.size() - 1)));
			startl = cl - 1;
			if (before) {
				to = dl;
				start = allTableColumnes.indexOf((JetRptTableColumn)(targetGroupNames.elementAt(0)));
				from = dl;
			}
			else {
				to = dl + 1;
				start = allTableColumnes.indexOf((JetRptTableColumn)(targetGroupNames.elementAt(targetGroupNames.size() - 1)));
				start ++;
				from = dl + 1;
			}
			// Move up: levels to..cl-1 rise by count. Example cl=4, count=2, dl=1 placed before
			// dest: levels 1..3 become 3..5 and the moved groups take 1 and 2.
			shiftBindGroupLevels(table, to, startl, count);
		}

		// The shifted level ranges lie outside cl..cl+count-1, so these explicit assignments are
		// not disturbed by shiftBindGroupLevels.
		for (int j = 0; j < count; j++){
			setBindGroupLevels((Vector)(dismissColumns.elementAt(j)), from + j);
		}

		IntVector arrayChangedH = new IntVector();
		Vector coState = new Vector();
		for (i = start; i <= end; i++){
			if (allTableColumnes.elementAt(i) instanceof JetRptTableGroupColumn){
				arrayChangedH.addElement(i);
				coState.add((JetRptTableColumn)allTableColumnes.elementAt(i));
			}
		}

		// coState ends up as the span's group columns in their new order. The moved ones keep
		// their relative order and go last for a move down, first for a move up; the reverse walk
		// with insert at 0 preserves that order.
		if (indexCount > 0){
			for (i = 0; i < ds.size(); i++){
				JetRptTableColumn cc = (JetRptTableColumn)ds.elementAt(i);
				coState.remove(cc);
				coState.add(cc);
			}
		}else {
			for (i = ds.size() -1; i >= 0; i--){
				JetRptTableColumn cc = (JetRptTableColumn)ds.elementAt(i);
				coState.remove(cc);
				coState.add(0, cc);
			}
		}
		fillColumnGaps(table, arrayChangedH, coState);

		// Placed before the destination, the new groups hang from dest's enclosing group or table;
		// placed after it, they hang from dest itself.
		if (before) {
			t = getParentGroupOrTable(destGroup);
		}
		else{
			t = destGroup;
			getFirstDetailOrGroup(destGroup);
		}

		JetRptTableGroup ng;
		Vector ais = new Vector();
		lastDismissGroup = currentGroup;
		// Builds count new groups, each under the previous one, copying the properties of the
		// matching old group level by level.
		for (int j = 0; j < count; j++){
			ng = newTableGroup();
			ais.add(ng);
			groupNames.add(getNonDetailChildren(lastDismissGroup));
			moveContentsIntoGroup(t, ng);
			//must copy properties.
			JetObject.copyProperties(ng, lastDismissGroup);
			t = ng;
			lastDismissGroup = getFirstChildGroup(lastDismissGroup);
		}
		moveChildrenIntoPanels(table, ais, groupNames);

		t = getParentGroupOrTable(currentGroup);
		JetRptObject aa = currentGroup;
		// Descends count levels through first detail or group children to reach the content below
		// the moved groups; stops early at a detail.
		for (i = 0; i < count && aa instanceof JetRptTableGroup; i++){
			aa = getFirstDetailOrGroup((JetRptTableGroup)aa);
		}
		// put the content below the moved groups in place of the current group
		aa.getParent().getChildren().remove(aa);
		aa.setParentDirectly(null);
		// The insert index is read from currentGroup's own parent, so it must be taken before
		// currentGroup is removed.
		t.getChildren().add(currentGroup.getParent().getChildren().indexOf(currentGroup), aa);
		aa.setParentDirectly((JetContainable)t);
		basicComponentLogic.remove(currentGroup);
		if (reprocess){
			if (cl < dl){
				if (before) {
					processGroupsUpTo(table, table.getTableGroup(cl), dl - cl);
				}
				else{
					processGroupsUpTo(table, table.getTableGroup(cl), dl - cl + 1);
				}
			}
			else{
				if (before) {
					processGroupsUpTo(table, table.getTableGroup(dl), cl + count - dl);
				}
				else{
					processGroupsUpTo(table, table.getTableGroup(dl + 1), cl + count - dl - 1);
				}
			}

		}
		// A non-null result tells moveSelectedGroups the groups were moved, and it then returns 2.
		return destGroup;
	}

	private void setBindGroupLevels(Vector columns, int level)
	{
		JetRptTableGroupColumn tc;
		int i = 0;
		while (i < columns.size()){
			tc = ((JetRptTableGroupColumn)columns.elementAt(i));
			tc.setBindGroupLevel(level);
			i ++;
		}
	}

	// shift the bind level of group columns whose level lies in [from, to] by adjust
	private void shiftBindGroupLevels(JetRptNewTable table, int from, int to, int adjust)
	{
		JetRptTableGroupColumn tc;
		Vector ta = table.getTableGroupColumns();

		if (ta.size() == 0){
			return;
		}
		// An upper bound of -1 means the bind level of the last group column in the table's list.
		if (to == -1){
			to = ((JetRptTableGroupColumn)ta.elementAt(ta.size() - 1)).getBindGroupLevel();
		}
		for (int i = 0; i < ta.size(); i++){
			tc = (JetRptTableGroupColumn)ta.elementAt(i);
			if (tc.getBindGroupLevel() >= from && tc.getBindGroupLevel() <= to ){
				tc.setBindGroupLevel(tc.getBindGroupLevel() + adjust);
			}
		}
	}

	// find the group's parent group , or new table
	private JetRptObject getParentGroupOrTable(JetRptTableGroup group)
	{
		JetRptObject parent = (JetRptObject)group.getParent();
		while (parent != null){
			if ((parent instanceof JetRptNewTable)||(parent instanceof JetRptTableGroup)){
				break;
			}
			else {
				parent = (JetRptObject)(parent).getParent();
			}
		}
		// Null when neither a group nor a table encloses it.
		return parent;//not find
	}

	//get first detail or group child of group
	private JetRptObject getFirstDetailOrGroup(JetRptTableGroup group)
	{
		Vector ch = group.getChildren();
		Object t;
		for (int i = 0; i < ch.size(); i++){
			t = ch.elementAt(i);
			if ((t instanceof JetRptTableDetail)||(t instanceof JetRptTableGroup)){
				return (JetRptObject)t;
			}
		}
		return null;
	}

	//position of the last header among the children.
	private int lastHeaderIndex(JetRptObject parent)
	{
		Vector ch = parent.getChildren();
		// For a table, returns -1 when there is no header.
		int index = 0;
		if (parent instanceof JetRptNewTable){
			index = ch.size() - 1;
			int i = ch.size() - 1;
			while (i >= 0){
				if (ch.elementAt(i) instanceof JetRptTableHeader){
					break;
				}
				else{
					index--;
				}
				i --;
			}
		}else if (parent instanceof JetRptTableGroup){
			int i = ch.size() - 1;
			while (i >= 0){
				if (ch.elementAt(i) instanceof JetRptTableGroupHeader){
					break;
				}
				else{
					index--;
				}
				i--;
			}
		}
		return index;
	}

	/**
	 * Swaps two groups. Their columns trade bind levels, and within the span dest's columns take
	 * current's side. Properties and grid settings are exchanged as well.
	 */
	private JetRptTableGroup swapGroups(JetRptNewTable table, JetRptTableGroup currentGroup, JetRptTableGroup destGroup)
	{
		Vector cv = table.getTableGroupColumns(currentGroup);
		Vector dv = table.getTableGroupColumns(destGroup);

		int cl = 0;
		int dl = 0;
		cl = currentGroup.getGroupLevel();
		dl = destGroup.getGroupLevel();

		int i = 0;
		JetRptTableGroupColumn tc;
		while (i < cv.size()){
			tc = (JetRptTableGroupColumn)cv.elementAt(i);
			tc.setBindGroupLevel(dl);
			i++;
		}

		i = 0;
		while (i < dv.size()){
			tc = (JetRptTableGroupColumn)dv.elementAt(i);
			tc.setBindGroupLevel(cl);
			i++;
		}

		Vector ta = table.getTableColumns();
		int start, end;
		if (cl < dl){
			start = ta.indexOf(cv.elementAt(0));
			end = ta.indexOf(dv.elementAt(dv.size() - 1));
		}
		else{
			start = ta.indexOf(dv.elementAt(0));
			end = ta.indexOf(cv.elementAt(cv.size() - 1));
		}
		IntVector arrayChangedH = new IntVector();
		Vector notChanged = new Vector();
		Vector leftVisibleColumnes = new Vector();
		for (i = start; i <= end; i++){
			JetRptTableColumn cc = (JetRptTableColumn)ta.elementAt(i);
			if (cc instanceof JetRptTableGroupColumn){
				arrayChangedH.addElement(i);
				if (!(cv.contains(cc)) && !(dv.contains(cc))){
					notChanged.add((JetRptTableGroupColumn)cc);
				}
			}
		}
		if (cl < dl){
			leftVisibleColumnes.addAll(dv);
			leftVisibleColumnes.addAll(notChanged);
			leftVisibleColumnes.addAll(cv);
		}
		else{
			leftVisibleColumnes.addAll(cv);
			leftVisibleColumnes.addAll(notChanged);
			leftVisibleColumnes.addAll(dv);
		}
		fillColumnGaps(table, arrayChangedH, leftVisibleColumnes);
		JetRptTableGroup temp = null;
		//must duplicate held.
		temp = (JetRptTableGroup)currentGroup.deepDupWithName();
		JetObject.copyProperties(currentGroup, destGroup);

		JetObject.copyProperties(destGroup, temp);

		// treat with grid.
		Vector d = getNonDetailChildren(currentGroup);
		moveChildrenIntoPanel(table, currentGroup, getNonDetailChildren(destGroup));
		moveChildrenIntoPanel(table, destGroup, d);

		return destGroup;
	}

	@Override
	public JetRptNewTable moveColumns(JetRptNewTable table, int[] arrayChangedH, int nChangeCount, boolean direction) 
	 {
		int newEnd = -1;
		int type = -1;
		IntVector newHs = new IntVector();
		type = moveSelectedGroups(table, arrayChangedH, nChangeCount, direction);
		// Codes 0 and 2 move only non-group columns; 1 moves all. Indexes are cut into runs of
		// consecutive values, each moved on its own, e.g. [2,3,5] gives [2,3] and [5]. Runs are
		// detected with newEnd+1, so the array is expected ascending.
		switch (type){
			case 0:
			case 2:
				for (int i = 0; i < arrayChangedH.length; i++){
					if (!(table.getTableColumn(arrayChangedH[i]) instanceof JetRptTableGroupColumn)){
						if (newEnd == -1){
							newEnd = arrayChangedH[i];
							newHs.addElement(arrayChangedH[i]);
						}
						else {
							if (newEnd + 1 == arrayChangedH[i]) {
								newEnd = arrayChangedH[i];
								newHs.addElement(arrayChangedH[i]);
							}
							else {
								moveColumnRun(table, newHs, nChangeCount, direction);
								newHs.removeAllElements();
								newEnd = arrayChangedH[i];
								newHs.addElement(arrayChangedH[i]);
							}
						}
					}
				}
				// Flushes the last run. An empty run, when every selected column is a group
				// column, is ignored by moveColumnRun.
				moveColumnRun(table, newHs, nChangeCount, direction);
				break;
			case 1:
				for (int i = 0; i < arrayChangedH.length; i++){
					if (newEnd == -1){
						newEnd = arrayChangedH[i];
						newHs.addElement(arrayChangedH[i]);
					}
					else {
						if (newEnd + 1 == arrayChangedH[i]) {
							newEnd = arrayChangedH[i];
							newHs.addElement(arrayChangedH[i]);
						}
						else {
							moveColumnRun(table, newHs, nChangeCount, direction);
							newHs.removeAllElements();
							newEnd = arrayChangedH[i];
							newHs.addElement(arrayChangedH[i]);
						}
					}
				}
				moveColumnRun(table, newHs, nChangeCount, direction);
				break;
			default :
				break;
		}
		return table;
	}

	private void moveColumnRun(JetRptNewTable table, IntVector t, int nChangeCount, boolean direction)
	{
		if (t.size() <= 0){
			return;
		}
		int index = 0;
		if (direction){
			// Example run [5,6] with nChangeCount 2: the left target is 3, the right target is 8.
			index = t.elementAt(0) - nChangeCount;
		}
		else{
			index = t.elementAt(t.size() - 1) + nChangeCount;
		}
		moveColumnsTo(table, t, index);
	}
	
	/**
	 * Returns 0 when a group is only partly selected or the group move is refused, so only plain
	 * columns move. Returns 1 to move every selected column as is. Returns 2 when the groups were
	 * moved here, after which plain columns follow.
	 */
	private int moveSelectedGroups(JetRptNewTable table, int[] arrayChangedH, int nChangeCount, boolean direction)
	{
		int[] dms = getSelectedGroupColumnRange(table, arrayChangedH);
		if (dms == null){
			return 0;
		}
		if (dms[0] == -1 && dms[1] == -1){//no group columns selected.
			return 1;
		}
		int index = 0;
		if (direction){
			index = arrayChangedH[0] - nChangeCount;
		}
		else{
			index = arrayChangedH[arrayChangedH.length - 1] + nChangeCount;
		}
		Vector columnes = table.getTableGroupColumns();
		int left = table.getColumnIndex((JetRptTableGroupColumn)columnes.elementAt(0));
		int right = table.getColumnIndex((JetRptTableGroupColumn)columnes.elementAt(columnes.size() - 1));
		boolean same = true;
		int id = ((JetRptTableGroupColumn)table.getTableColumn(dms[0])).getBindGroupLevel();
		if (arrayChangedH.length > 1){
			same = (id == ((JetRptTableGroupColumn)table.getTableColumn(dms[1])).getBindGroupLevel());
		}
		IntVector ca = new IntVector();
		for (int i = 0; i < columnes.size(); i++){
			ca.addElement(table.getColumnIndex(((JetRptTableGroupColumn)columnes.elementAt(i))));
		}
		int prev = -1, after = -1;
		// Moving left scans down from index-1 and up from index; moving right scans down from
		// index and up from index+1. Each scan stays within the span of group columns and looks
		// for the nearest group column on each side.
		int start = direction ? (index - 1) : index, end = direction ? (index) : (index + 1);
		while (start >= left){
			if (ca.contains(start)){
				prev = start;
				break;
			}
			start--;
		}
		if (!direction){
			if (prev == dms[1]){
				prev = -1;
			}
		}
		while (end <= right){
			if (ca.contains(end)){
				after = end;
				break;
			}
			end++;
		}

		if (direction){
			if (after == dms[0]){
				after = -1;
			}
		}

		if (prev != after){
			// No group column on the side being moved toward means there is nothing to cross, so a
			// plain move.
			if (((direction)&&(after == -1))||((!direction)&&(prev == -1))){
				return 1;
			}
			JetRptTableGroup dis = null;
			JetRptTableGroupColumn tc;
			if (direction){
				tc = (JetRptTableGroupColumn)table.getTableColumn(after);
				same = same ? (id == tc.getBindGroupLevel()) : false;
				// A neighbour at the same level as the selection means the columns move within
				// their group without regrouping.
				if (same){
					return 1;
				}
				dis = table.getTableGroup(tc.getBindGroupLevel());
				int iid = ((JetRptTableGroupColumn)table.getTableColumn(dms[0])).getBindGroupLevel();
				JetRptTableGroup ii = table.getTableGroup(iid);
				// Moves the selected levels iid..last before the left neighbour's group, without
				// the reprocess step.
				dis = moveGroups(table, ii, ((JetRptTableGroupColumn)table.getTableColumn(dms[1])).getBindGroupLevel() - iid + 1, dis, true, false);
			}
			else{
				tc = ((JetRptTableGroupColumn)table.getTableColumn(prev));
				same = same ? (id == tc.getBindGroupLevel()) : false;
				if (same){
					return 1;
				}
				dis = table.getTableGroup(tc.getBindGroupLevel());
				int iid = ((JetRptTableGroupColumn)table.getTableColumn(dms[0])).getBindGroupLevel();
				JetRptTableGroup ii = table.getTableGroup(iid);
				// Moves the selected levels after the right neighbour's group.
				dis = moveGroups(table, ii, ((JetRptTableGroupColumn)table.getTableColumn(dms[1])).getBindGroupLevel() - iid + 1, dis, false, false);
			}
			if (dis == null){
				return 0;
			}
		}
		else if (!((prev == -1)&&(after == -1))){
			return 0;
		}
		else {
			return 1;
		}
		return 2;
	}

	//first and last selected group column, null if a group's columns are only partly selected.
	private int[] getSelectedGroupColumnRange(JetRptNewTable table, int[] arrayChangedH)
	{
		int[] op = new int[2];
		op[0] = -1;
		op[1] = -1;
		for (int i = 0; i < arrayChangedH.length; i++){
			if (table.getTableColumn(arrayChangedH[i]) instanceof JetRptTableGroupColumn){
				if (op[0] == -1){
					op[0] = arrayChangedH[i];
				}
				op[1] = arrayChangedH[i];
			}
		}
		if ((op[0] == -1) && (op[1] == -1)){//notfound.
			return op;
		}
		JetRptTableGroupColumn dt = (JetRptTableGroupColumn)table.getTableColumn(op[0]);
		JetRptTableGroupColumn dd = (JetRptTableGroupColumn)table.getTableColumn(op[1]);
		int i;
		// Partial selection is checked only when the first and last selected group columns differ
		// in level, and only for the groups at those two ends. A group with a single column always
		// passes.
		if (dt.getBindGroupLevel() != dd.getBindGroupLevel()){
			Vector dc = table.getTableGroupColumns(table.getTableGroup(dt.getBindGroupLevel()));
			i = 0;
			if (dc.size() > 1){
				while (i < dc.size()){
					if (!(arrayContains(arrayChangedH, table.getColumnIndex((JetRptTableGroupColumn)dc.elementAt(i))))){
						return null;
					}
					i++;
				}
			}
			dc = table.getTableGroupColumns(table.getTableGroup(dd.getBindGroupLevel()));
			i = 0;
			if (dc.size() > 1){
				while (i < dc.size()){
					if (!(arrayContains(arrayChangedH, table.getColumnIndex((JetRptTableGroupColumn)dc.elementAt(i))))){
						return null;
					}
					i++;
				}
			}
		}
		return op;
	}

	//return if flag is in array.
	private boolean arrayContains(int[] arrayChangedH, int flag)
	{
		int i = 0;
		while (i < arrayChangedH.length){
			if (arrayChangedH[i] == flag){
				return true;
			}
			i++;
		}
		return false;
	}

	//move the columns to posOfIndex.
	private void moveColumnsTo(JetRptNewTable table, IntVector arrayChangedH, int posOfIndex)
	{
		int[] h = new int[arrayChangedH.size()];
		for (int i = 0; i < arrayChangedH.size(); i++){
			h[i] = arrayChangedH.elementAt(i);
		}
		moveColumnsTo(table, h, posOfIndex);
	}
	
	private void moveColumnsTo(JetRptNewTable table, int[] arrayChangedH, int posOfIndex)
	{
		if (arrayChangedH.length == 0){
			return;
		}
		// A target inside first..last of the selection moves nothing. Only the first and last
		// elements are compared, so the array is expected ascending.
		boolean left = true;
		if (posOfIndex > arrayChangedH[arrayChangedH.length - 1]){
			left = false;
		}
		else if (posOfIndex < arrayChangedH[0]){
			left = true;
		}
		else{
			return;
		}
		boolean no_one = false;
		int newIndex;

		Vector f = splitIntoRuns(table, arrayChangedH);

		JetRptTableColGroup coGroup = table.getTableGrid().getTableColGroup();

		if (left){
			newIndex = posOfIndex;
			for (int i = 0; i < f.size(); i++){
				IntVector n = (IntVector)f.elementAt(i);
				// An empty run ends the whole move, and syncTabular is then not called.
				if (n.size() == 0){
					return;
				}
				splitCellsAroundBlock(table, n, n.elementAt(0) - newIndex, left, no_one);
				moveTabularCells(table, n.elementAt(0), newIndex, left, n, no_one);
				for (int j = 0; j < n.size(); j++){
					moveColumnObject((JetRptTableColumn)table.getTableColumn(n.elementAt(j)), coGroup, newIndex++);
				}
				newIndex = newIndex + n.size();
			}
		}
		else {
			newIndex = posOfIndex;
			for (int i =  f.size() - 1; i >= 0; i--){
				IntVector n = (IntVector)f.elementAt(i);
				if (n.size() == 0){
					return;
				}

				splitCellsAroundBlock(table, n, newIndex - n.elementAt(n.size() - 1), left, no_one);
				moveTabularCells(table, n.elementAt(0), newIndex, left, n, no_one);

				for (int j = n.size() - 1; j >= 0; j--){
					moveColumnObject((JetRptTableColumn)table.getTableColumn(n.elementAt(j)), coGroup, newIndex--);
				}
				newIndex = newIndex - n.size();
			}
		}
		syncTabular(table, null);
	}

	//split the column indexes into runs.
	private Vector splitIntoRuns(JetRptNewTable table, int[] arrayChangedH)
	{
		// Both loops together cover 0..column count-1, so every in-range index goes into the first
		// vector: ascending from the first element, then descending below it. Example [5,2,7]
		// gives one vector [5,7,2].
		IntVector newh = new IntVector();
		for (int i = 0; i < arrayChangedH.length; i++){
			newh.addElement(arrayChangedH[i]);
		}
		IntVector cf = null;
		Vector d = new Vector();
		int lst;
		int fst;
		lst = table.getColumNum() - 1;
		while (newh.size() > 0){
			cf = new IntVector();
			fst = newh.elementAt(0);
			for (int i = fst; i <= lst; i++){
				if (newh.contains(i)){
					if (!(cf.contains(i))){
						cf.addElement(i);
					}
					newh.removeElement(i);
				}
			}
			for (int i = fst - 1; i >= 0; i--){
				if (newh.contains(i)){
					if (!(cf.contains(i))){
						cf.addElement(i);
					}
					newh.removeElement(i);
				}
			}
			d.add(cf);
		}
		return d;
	}

	/**
	 * True when every entry of formulaH is in h; an empty formulaH gives true.
	 */
	private boolean containsAllOf(IntVector h, IntVector formulaH)
	{
		int i = 0;
		while (i < formulaH.size()){
			if (!(h.contains(formulaH.elementAt(i)))){
				return false;
			}
			i++;
		}
		return true;
	}

    /**
     * Splits multi-span cells around a block of moving rows (isGetFormulaRowCells true) or columns
     * (false). The first and last entries of formulaRowCells are taken as the ends of the block,
     * so it must not be empty. An offset of zero or less does nothing.
     */
    private void splitCellsAroundBlock(JetRptNewTable table, IntVector formulaRowCells,
            int offset, boolean isGroupHeader, boolean isGetFormulaRowCells) {
        if (offset <= 0) {
            return;
        }

        // Only the block's first and last rows are examined. The check keeps a one-row block from
        // being visited twice.
        IntVector rowHeaders = new IntVector();
        rowHeaders.addElement(formulaRowCells.elementAt(0));
        if (!rowHeaders.contains(formulaRowCells.elementAt(formulaRowCells.size() - 1))) {
            rowHeaders.addElement(formulaRowCells.elementAt(formulaRowCells.size() - 1));
        }

        for (int i = 0; i < rowHeaders.size(); i++) {
            int rowIndex = rowHeaders.elementAt(i);
            Vector rowCells = null;
            if (isGetFormulaRowCells) {
                rowCells = table.getRelatedTableCells(table.getTableRowObj(rowIndex));
            } else {
                rowCells = table.getRelatedTableCells(table.getTableColumn(rowIndex));
            }
            for (int j = 0; j < rowCells.size(); j++) {
                splitCrossingCell(table, (JetRptTableCell) rowCells.elementAt(j), formulaRowCells, offset,
                        isGroupHeader, isGetFormulaRowCells);
            }
        }

        // Process the row next to the moved rows.
        int nextRow = -1;
        // The neighbouring row lies offset rows before the block for headers and after it
        // otherwise, clamped to the table. Nothing more is done when it lands on the first or last
        // row. Example: rows 5 to 6 with offset 3 give row 2 or row 9.
        if (isGroupHeader) { // calculate next row.
            nextRow = formulaRowCells.elementAt(0) - offset;
            if (nextRow < 0) {
                nextRow = 0;
            }

            if (nextRow == 0) {
                return;
            }
        } else {
            nextRow = formulaRowCells.elementAt(formulaRowCells.size() - 1) + offset;
            int rowCount = -1;
            if (isGetFormulaRowCells) {
                rowCount = table.getRowNum() - 1;
            } else {
                rowCount = table.getColumNum() - 1;
            }
            if (nextRow > rowCount) {
                nextRow = rowCount;
            }
            if (nextRow == rowCount) {
                return;
            }
        }

        Vector rowCells = null;
        if (isGetFormulaRowCells) {
            rowCells = table.getRelatedTableCells(table.getTableRowObj(nextRow));
        } else {
            rowCells = table.getRelatedTableCells(table.getTableColumn(nextRow));
        }
        for (int j = 0; j < rowCells.size(); j++) {
            splitNeighbourCell(table, (JetRptTableCell) rowCells.elementAt(j), formulaRowCells, offset,
                    isGroupHeader, isGetFormulaRowCells);
        }
    }

    /**
     * Splits a cell of two or more rows that crosses an edge of the moving rows. One-row cells are
     * skipped.
     */
    private void splitCrossingCell(JetRptNewTable table, JetRptTableCell cell, IntVector formulaRowCells,
            int offset, boolean isGroupHeader, boolean isGetFormulaRowCells) {
        if ((isGetFormulaRowCells && cell.getRowNum() <= 1) ||
                (!isGetFormulaRowCells && cell.getColNum() <= 1)) {
            return;
        }

        int minRowIndex = -1;
        int maxRowIndex = -1;
        if (isGetFormulaRowCells) {
            minRowIndex = cell.getYIndex();
            maxRowIndex = minRowIndex + cell.getRowNum() - 1;
        } else {
            minRowIndex = cell.getXIndex();
            maxRowIndex = minRowIndex + cell.getColNum() - 1;
        }

        IntVector otherRows = new IntVector();
        IntVector otherMoveRows = new IntVector();

        // Group headers move toward lower indices, so the shift is negated locally. otherMoveRows
        // then holds target indices: rows 5 and 6 with offset 2 give 3 and 4.
        if (isGroupHeader) {
            offset = -offset;
        }

        for (int i = minRowIndex; i <= maxRowIndex; i++) {
            otherRows.addElement(i);
        }

        for (int i = 0; i < formulaRowCells.size(); i++) {
            otherMoveRows.addElement(formulaRowCells.elementAt(i) + offset);
        }

        if (containsAllOf(formulaRowCells, otherRows)) {
            return;
        }

        int firstRow = formulaRowCells.elementAt(0);
        int lastRow = formulaRowCells.elementAt(formulaRowCells.size() - 1);
        if (containsAllOf(otherRows, formulaRowCells)) {
            if (containsAllOf(otherRows, otherMoveRows)) {
                return;
            }
            // The cell is replaced by the returned lower part before the second split, because
            // after the first split only that part can still contain lastRow + 1.
            cell = splitCellAt(table, cell, firstRow, isGetFormulaRowCells);
            splitCellAt(table, cell, lastRow + 1, isGetFormulaRowCells);
        } else {
            // The cell only partly covers the moving rows. If it starts above them it is cut just
            // below the last one, otherwise at the first one.
            if (minRowIndex < firstRow) {
                splitCellAt(table, cell, lastRow + 1, isGetFormulaRowCells);
            } else {
                splitCellAt(table, cell, firstRow, isGetFormulaRowCells);
            }
        }
    }

    /**
     * Same checks as splitCrossingCell, for cells on the row next to the block. In the fallback it
     * cuts at the block's new edge instead of its old one.
     */
    private void splitNeighbourCell(JetRptNewTable table, JetRptTableCell cell, IntVector formulaRowCells,
            int offset, boolean isGroupHeader, boolean isGetFormulaRowCells) {
        if ((isGetFormulaRowCells && cell.getRowNum() <= 1) ||
                (!isGetFormulaRowCells && cell.getColNum() <= 1)) {
            return;
        }

        int minRowIndex = -1;
        int maxRowIndex = -1;
        if (isGetFormulaRowCells) {
            minRowIndex = cell.getYIndex();
            maxRowIndex = minRowIndex + cell.getRowNum() - 1;
        } else {
            minRowIndex = cell.getXIndex();
            maxRowIndex = minRowIndex + cell.getColNum() - 1;
        }

        IntVector otherRows = new IntVector();
        IntVector otherMoveRows = new IntVector();

        if (isGroupHeader) {
            offset = -offset;
        }

        for (int i = minRowIndex; i <= maxRowIndex; i++) {
            otherRows.addElement(i);
        }

        for (int i = 0; i < formulaRowCells.size(); i++) {
            otherMoveRows.addElement(formulaRowCells.elementAt(i) + offset);
        }

        if (containsAllOf(formulaRowCells, otherRows)) {
            return;
        }

        int firstRow = formulaRowCells.elementAt(0);
        int lastRow = formulaRowCells.elementAt(formulaRowCells.size() - 1);
        // These starting values are always overwritten below.
        int cellRow1 = 0;
        int cellRow2 = 1;

        // The fallback cut is at the block's new edge. For headers it is the new top: rows 5 and 6
        // moved up 2 give 3. Otherwise it is the row after the new bottom: moved down 2 gives 9.
        if (isGroupHeader) {
            cellRow1 = firstRow + offset;
            cellRow2 = cellRow1;
        } else {
            cellRow1 = lastRow + offset;
            cellRow2 = cellRow1 + 1;
        }

        if (containsAllOf(otherRows, formulaRowCells)) {
            if (containsAllOf(otherRows, otherMoveRows)) {
                return;
            }
            cell = splitCellAt(table, cell, firstRow, isGetFormulaRowCells);
            splitCellAt(table, cell, lastRow + 1, isGetFormulaRowCells);
        } else {
            if (isGroupHeader) {
                splitCellAt(table, cell, cellRow1, isGetFormulaRowCells);
            } else {
                splitCellAt(table, cell, cellRow2, isGetFormulaRowCells);
            }
        }
    }

    /**
     * Splits a cell of two or more rows (or columns) at boundary newRow. Rows before newRow stay
     * in the original cell and the rest go to a new cell, which is returned. A one-row cell gives
     * null, and a newRow not strictly inside the span returns the cell unchanged.
     */
    private JetRptTableCell splitCellAt(JetRptNewTable table, JetRptTableCell cell,
            int newRow, boolean isGetFormulaRowCells) {
        if ((isGetFormulaRowCells && cell.getRowNum() <= 1) ||
                (!isGetFormulaRowCells && cell.getColNum() <= 1)) {
            return null;
        }

        int minRowIndex = -1;
        int maxRowIndex = -1;
        // Unlike in the callers, maxRowIndex here is exclusive. A cell at y 3 spanning 4 rows
        // gives 3 and 7, so newRow 5 keeps rows 3 to 4 in the cell and moves rows 5 to 6 to the
        // new one.
        if (isGetFormulaRowCells) {
            minRowIndex = cell.getYIndex();
            maxRowIndex = minRowIndex + cell.getRowNum();
        } else {
            minRowIndex = cell.getXIndex();
            maxRowIndex = minRowIndex + cell.getColNum();
        }

        if (newRow <= minRowIndex || newRow >= maxRowIndex) {
            return cell;
        }

        JetRptTableCell newCell = null;
        Tabular tabular = table.getTabular();
        int cellId = cell.getId();

        int[] newCellIds = new int[1];
        if (isGetFormulaRowCells) {
            newCellIds = tabular.split(cellId, 2, 1);
        } else {
            newCellIds = tabular.split(cellId, 1, 2);
        }

        // Only the first id returned by split is used, as the id of the new cell.
        int newCellId = newCellIds[0];
        JetContainable rowOrColObject = null;
        // For rows the new cell goes into the row object where it now starts. For columns it stays
        // in the original cell's row.
        if (isGetFormulaRowCells) {
            rowOrColObject = table.getTableRowObj(newRow);
        } else {
            rowOrColObject = cell.getParent();
        }
        Vector cells = getRowCells((JetRptTableRowObject) rowOrColObject);
        // The new cell goes just after the original one. indexOf gives -1 when the cell is not in
        // that list, which puts the new cell first.
        int index = cells.indexOf(cell);
        index += 1;

        if (isGetFormulaRowCells) {
            cell.setRowNum(newRow - minRowIndex);
        } else {
            cell.setColNum(newRow - minRowIndex);
        }
        // The new cell's span is what remains: 7 - 5 = 2 in the example above.
        int deleteRowNum = maxRowIndex - newRow;
        if (isGetFormulaRowCells) {
            newCell = new JetRptTableCell(cell.getXIndex(), newRow, cell.getColNum(),
                    deleteRowNum);
        } else {
            newCell = new JetRptTableCell(newRow, cell.getYIndex(), deleteRowNum, cell.getRowNum());
        }
        newCell.setEditable();
        newCell.setId(newCellId);
        basicComponentLogic.add(rowOrColObject, newCell, index);

        // Grid cells are rebuilt only after both spans are final and the new cell is added, since
        // they are read back from the table.
        refreshGridCells(table, cell);
        refreshGridCells(table, newCell);

        // Renew the marks of both cells.
        fitCellWidthToColumns(table, cell, false);
        fitCellHeightToRows(table, cell, false);

        fitCellWidthToColumns(table, newCell, false);
        fitCellHeightToRows(table, newCell, false);
        clearTopAndLeftBorders(newCell);
        ObjectLogicFactory.getViewLogic().applyStyle(newCell, table.styleList.get(), true);
        return newCell;
    }

    /**
     * Replaces the tabular cell's grid cells with those the table now reports for the cell.
     */
    private void refreshGridCells(JetRptNewTable table, JetRptTableCell cell) {
        TabularCell tCell = table.getTabular().getTabularCell(cell.getId());
        GridCell[] gridCells = tCell.getGridCellArray();
        for (int i = 0; i < gridCells.length; i++) {
            tCell.removeGridCell(gridCells[i]);
        }

        Vector array = table.getGridCells(cell);
        for (int i = 0; i < array.size(); i++) {
            tCell.addGridCell((GridCell) array.elementAt(i));
        }
    }

    /**
     * Fits a row object's cells into column x and rows top to bottom. If bottom is below top, all
     * of them are removed. Cells that do not overlap the range are also removed.
     */
    private void fitCellsToColumn(JetRptNewTable table, JetRptTableRowObject rowObject,
            int x, int top, int bottom) {
        Vector cells = getRowCells(rowObject);
        if (bottom < top) {
            for (int i = 0; i < cells.size(); i++) {
                basicComponentLogic.remove((JetObject) cells.elementAt(i));
            }
        } else {
            JetRptTableCell cell = null;
            for (int i = 0; i < cells.size(); i++) {
                cell = (JetRptTableCell) cells.elementAt(i);
                cell.setXIndex(x);
                int oldY = cell.getYIndex();

                if (cell.getYIndex() + cell.getRowNum() - 1 >= top && oldY <= bottom) {
                    fitCellWidthToColumns(table, cell, false);
                    fitCellHeightToRows(table, cell, false);
                } else {
                    basicComponentLogic.remove(cell);
                }
            }

            // The list is fetched again so that cells removed above are not seen. This cell is
            // trimmed to start at top while keeping its old bottom: y 2 with 5 rows (bottom 6) and
            // top 4 give 3 rows. A count of 0 removes it.
            cell = firstCell(getRowCells(rowObject));
            // The old bottom must be read before setYIndex, because the span is counted from the
            // start.
            int oldBottom = cell.getYIndex() + cell.getRowNum() - 1;
            cell.setYIndex(top);
            cell.setRowNum(oldBottom - cell.getYIndex() + 1);
            if (cell.getRowNum() == 0) {
                basicComponentLogic.remove(cell);
            } else {
                fitCellWidthToColumns(table, cell, false);
                fitCellHeightToRows(table, cell, false);
            }

            cell = lastCell(getRowCells(rowObject));
            // This cell's bottom is clipped to bottom, and a zero span removes it.
            cell.setRowNum(bottom - cell.getYIndex() + 1);
            if (cell.getRowNum() == 0) {
                basicComponentLogic.remove(cell);
            } else {
                fitCellWidthToColumns(table, cell, false);
                fitCellHeightToRows(table, cell, false);
            }
        }
    }

    /**
     * Same as fitCellsToColumn with the axes swapped. Cells go to row y and are fitted between columns
     * left and right.
     */
    private void fitCellsToRow(JetRptNewTable table, JetRptTableRowObject rowObject, int y,
            int left, int right) {
        Vector cells = getRowCells(rowObject);
        if (right < left) {
            for (int i = 0; i < cells.size(); i++) {
                basicComponentLogic.remove((JetObject) cells.elementAt(i));
            }
        } else {
            JetRptTableCell cell = null;
            for (int i = 0; i < cells.size(); i++) {
                cell = (JetRptTableCell) cells.elementAt(i);
                cell.setYIndex(y);
                int oldX = cell.getXIndex();

                if (cell.getXIndex() + cell.getColNum() - 1 >= left && oldX <= right) {
                    fitCellWidthToColumns(table, cell, false);
                    fitCellHeightToRows(table, cell, false);
                } else {
                    basicComponentLogic.remove(cell);
                }
            }

            cell = firstCell(getRowCells(rowObject));
            int oldRight = cell.getXIndex() + cell.getColNum() - 1;
            cell.setXIndex(left);
            cell.setColNum(oldRight - cell.getXIndex() + 1);
            if (cell.getColNum() == 0) {
                basicComponentLogic.remove(cell);
            } else {
                fitCellWidthToColumns(table, cell, false);
                fitCellHeightToRows(table, cell, false);
            }

            cell = lastCell(getRowCells(rowObject));
            cell.setColNum(right - cell.getXIndex() + 1);
            if (cell.getColNum() == 0) {
                basicComponentLogic.remove(cell);
            } else {
                fitCellWidthToColumns(table, cell, false);
                fitCellHeightToRows(table, cell, false);
            }
        }
    }

    private void moveChildrenIntoPanel(JetRptNewTable table, JetContainable panel, Vector children) {
        if (panel == null) {
            return;
        }
        Vector panelChildren = panel.getChildren();

        Vector[] fieldInfo = splitHeadersAndFooters(children);
        // The grid is re-laid while the rows are still in their old places, before they are moved
        // into the panel.
        moveHeaderAndFooterRows(table, panel, fieldInfo[0], fieldInfo[1]);

        int i1 = 0;
        int i2 = panelChildren.size();

        // Walking backwards while inserting headers at 0 and footers at a fixed index keeps their
        // original order. i2 grows with each header so footers stay after the panel's existing
        // children. Details and nested groups stay where they are.
        for (int i = children.size() - 1; i >= 0; i--) {
            JetRptObject o = (JetRptObject) children.elementAt(i);
            if (o instanceof JetRptTableGroupHeader) {
                moveRowObject((JetRptTableRowObject) o, panel, i1, true);
                i2++;
            } else if (o instanceof JetRptTableGroupFooter) {
                moveRowObject((JetRptTableRowObject) o, panel, i2, true);
            } else if (!(o instanceof JetRptTableDetail) && !(o instanceof JetRptTableGroup)) {
                basicComponentLogic.add(panel, basicComponentLogic.remove(o));
            }
        }
        syncTabular(table, null);
    }

    /**
     * panels and children are parallel lists. Empty or mismatched lists do nothing.
     */
    private void moveChildrenIntoPanels(JetRptNewTable table, Vector panels, Vector children) {
        if (panels.size() == 0 || panels.size() != children.size()) {
            return;
        }

        Vector headers = new Vector();
        Vector footers = new Vector();

        for (int k = 0; k < children.size(); k++) {
            Vector[] fieldInfo = splitHeadersAndFooters((Vector) children.elementAt(k));
            headers.addAll(fieldInfo[0]);
            // Each later entry's footers go in front, so footers come in reverse entry order while
            // headers keep it.
            footers.addAll(0, fieldInfo[1]);
        }

        // All levels are measured from the first panel.
        moveHeaderAndFooterRows(table, (JetContainable) panels.elementAt(0), headers, footers);

        for (int k = 0; k < panels.size(); k++) {
            JetContainable panel = (JetContainable) panels.elementAt(k);
            Vector panelChildren = (Vector) children.elementAt(k);

            Vector panelGroupChildren = panel.getChildren();

            int i1 = 0;
            int i2 = panelGroupChildren.size();

            for (int i = panelChildren.size() - 1; i >= 0; i--) {
                JetRptObject o = (JetRptObject) panelChildren.elementAt(i);
                if (o instanceof JetRptTableGroupHeader) {
                    moveRowObject((JetRptTableRowObject) o, panel, i1, true);
                    i2++;
                } else if (o instanceof JetRptTableGroupFooter) {
                    moveRowObject((JetRptTableRowObject) o, panel, i2, true);
                } else if (!(o instanceof JetRptTableDetail) && !(o instanceof JetRptTableGroup)) {
                    basicComponentLogic.add(panel, basicComponentLogic.remove(o));
                }
            }
        }

        syncTabular(table, null);
    }

    /**
     * Returns headers at [0] and footers at [1], in input order. Other objects are ignored.
     */
    private Vector[] splitHeadersAndFooters(Vector children) {
        Vector headers = new Vector();
        Vector footers = new Vector();

        Object o = null;
        for (int i = 0; i < children.size(); i++) {
            o = children.elementAt(i);
            if (o instanceof JetRptTableGroupHeader) {
                headers.add((JetRptTableGroupHeader) o);
            } else if (o instanceof JetRptTableGroupFooter) {
                footers.add((JetRptTableGroupFooter) o);
            }
        }

        Vector[] rs = new Vector[2];
        rs[0] = headers;
        rs[1] = footers;
        return rs;
    }

    /**
     * Moves header rows so they end at headerRowIndex or start right after it. Moves footer rows
     * so they start at firstRow or end just before it. Only rows are handled here.
     */
    private void moveHeaderAndFooterRows(JetRptNewTable table, JetContainable panel,
            Vector headers, Vector footers) {
        TableTemplateInfo templateInfo = table.getTemplateInfo();
        int headerRowIndex = countRowsBefore(table, templateInfo, (JetRptObject) panel);
        // This is the index of the last row before the panel's content, since countRowsBefore counts
        // the rows before it.
        headerRowIndex -= 1;

        if (headers.size() > 0) {
            boolean isGroupHeader = true;
            // Positions and offsets come from the template info, while formulaRowCells below uses
            // the table's own row indices.
            int rowIndex = templateInfo.getRowIndex((JetRptTableRowObject) headers.elementAt(0));
            int offset = -1;
            int nextRow = -1;
            // Headers above the target move down so the last one lands on headerRowIndex.
            // Otherwise they move up to start at headerRowIndex + 1: headerRowIndex 3 with headers
            // on 6 and 7 gives offset 2, to rows 4 and 5.
            if (rowIndex <= headerRowIndex) {
                isGroupHeader = false;
                offset = headerRowIndex - templateInfo.getRowIndex(
                        (JetRptTableRowObject) headers.elementAt(headers.size() - 1));
                nextRow = headerRowIndex;
            } else {
                isGroupHeader = true;
                offset = rowIndex - (headerRowIndex + 1);
                nextRow = headerRowIndex + 1;
            }

            IntVector formulaRowCells = new IntVector();
            for (int k = 0; k < headers.size(); k++) {
                formulaRowCells.addElement(
                        table.getRowIndex((JetRptTableRowObject) headers.elementAt(k)));
            }

            splitCellsAroundBlock(table, formulaRowCells, offset, isGroupHeader, true);
            moveTabularCells(table, rowIndex, nextRow, isGroupHeader, formulaRowCells, true);
        }

        int inLineHeaderSize = collectRowObjects((JetRptObject) panel, true).size();
        // This is the first row after the panel's inline headers, and the footers are aligned
        // against it.
        int firstRow = headerRowIndex + inLineHeaderSize + 1;

        if (footers.size() > 0) {
            boolean isGroupHeader = true;
            int rowIndex = templateInfo.getRowIndex((JetRptTableRowObject) footers.elementAt(0));
            int offset = -1;
            int nextRow = -1;
            // Footers at or below firstRow move up to start there. Footers above it move down so
            // the last one lands on firstRow - 1.
            if (rowIndex >= firstRow) {
                isGroupHeader = true;
                offset = rowIndex - firstRow;
                nextRow = firstRow;
            } else {
                isGroupHeader = false;
                offset = firstRow - 1 - templateInfo.getRowIndex(
                        (JetRptTableRowObject) footers.elementAt(footers.size() - 1));
                nextRow = firstRow - 1;
            }

            IntVector formulaRowCells = new IntVector();
            for (int k = 0; k < footers.size(); k++) {
                formulaRowCells.addElement(
                        table.getRowIndex((JetRptTableRowObject) footers.elementAt(k)));
            }

            splitCellsAroundBlock(table, formulaRowCells, offset, isGroupHeader, true);
            moveTabularCells(table, rowIndex, nextRow, isGroupHeader, formulaRowCells, true);
        }
    }

    /**
     * Sorts the cell ids found from startRow to endRow into three groups: those on moving rows
     * only, those on other rows only, and those on both. The first two are handed to the tabular
     * move. Nothing happens when moveRow is itself one of the moving rows.
     */
    private void moveTabularCells(JetRptNewTable table, int base, int moveRow,
            boolean isGroupHeader, IntVector formulaRowCells, boolean isGetFormulaRowCells) {
        if (formulaRowCells.contains(moveRow)) {
            return;
        }

        Tabular tabular = table.getTabular();
        int startRow, endRow;
        startRow = base;
        endRow = moveRow;
        // Moving down covers base through moveRow. Moving up covers moveRow through the last
        // moving row: base 6, three rows and moveRow 4 give rows 4 to 8.
        if (isGroupHeader) {
            startRow = moveRow;
            endRow = base + formulaRowCells.size() - 1;
        }

        IntVector moveRows = new IntVector();
        IntVector oldRows = new IntVector();
        IntVector commonRows = new IntVector();

        Vector rowCells = null;
        int cellId = -1;
        for (int i = startRow; i <= endRow; i++) {
            if (isGetFormulaRowCells) {
                rowCells = table.getRelatedTableCells(table.getTableRowObj(i));
            } else {
                rowCells = table.getRelatedTableCells(table.getTableColumn(i));
            }

            // A cell id seen on both kinds of rows ends up only in commonRows and is left out of
            // the move.
            if (formulaRowCells.contains(i)) {
                for (int j = 0; j < rowCells.size(); j++) {
                    cellId = ((JetRptTableCell) rowCells.elementAt(j)).getId();
                    if (!moveRows.contains(cellId) &&
                            !oldRows.contains(cellId) &&
                            !commonRows.contains(cellId)) {
                        moveRows.addElement(cellId);
                    }
                    if (oldRows.contains(cellId)) {
                        oldRows.removeElement(cellId);
                        commonRows.addElement(cellId);
                    }
                }
            } else {
                for (int j = 0; j < rowCells.size(); j++) {
                    cellId = ((JetRptTableCell) rowCells.elementAt(j)).getId();
                    if (!oldRows.contains(cellId) &&
                            !moveRows.contains(cellId) &&
                            !commonRows.contains(cellId)) {
                        oldRows.addElement(cellId);
                    }
                    if (moveRows.contains(cellId)) {
                        moveRows.removeElement(cellId);
                        commonRows.addElement(cellId);
                    }
                }
            }
        }

        // There is no move when either group is empty. The argument order follows the direction,
        // and the column branch pairs each direction with the opposite order from the row branch.
        if (moveRows.size() > 0 && oldRows.size() > 0) {
            if (isGetFormulaRowCells) { // row
                if (isGroupHeader) {
                    tabular.moveRowGroup(moveRows, oldRows);
                } else {
                    tabular.moveRowGroup(oldRows, moveRows);
                }
            } else { // column
                if (isGroupHeader) {
                    tabular.moveColumnGroup(oldRows, moveRows);
                } else {
                    tabular.moveColumnGroup(moveRows, oldRows);
                }
            }
        }
    }

    /**
     * Counts the row objects placed before groupObject, climbing through parents until the table
     * or a null parent. Only direct row children are counted, so rows inside preceding nested
     * containers add nothing. A table gives 0 and a row object gives its template row index.
     */
    private int countRowsBefore(JetRptNewTable table, TableTemplateInfo tableLayout, JetRptObject groupObject) {
        if (groupObject.equals(table)) {
            return 0;
        }

        int groupInfo = 0;
        if (groupObject instanceof JetRptTableRowObject) {
            groupInfo = tableLayout.getRowIndex((JetRptTableRowObject) groupObject);
            return groupInfo;
        }

        JetRptObject panel = (JetRptObject) groupObject.getParent();
        Vector children = panel.getChildren();

        JetRptObject child = groupObject;
        int i = 0;
        // Count the rows before the object, climbing up through its parents.
        while (i < children.size()) {
            Object o = children.elementAt(i);
            if (o instanceof JetRptTableRowObject) {
                groupInfo++;
                i++;
            } else if (!o.equals(child)) {
                i++;
            } else {
                // Counting continues in the parent's list, up to the container just left.
                child = panel;
                if (panel.equals(table)) {
                    break;
                }

                panel = (JetRptObject) panel.getParent();
                if (panel == null) {
                    break;
                }

                children = panel.getChildren();
                i = 0;
            }
        }
        return groupInfo;
    }

    private void moveRowObject(JetRptTableRowObject rowObject, JetContainable panel,
            int insertIndex, boolean isAdjustAutoWidth) {
        basicComponentLogic.add(panel, basicComponentLogic.remove(rowObject),
                insertIndex, false);
    }

    private void moveColumnObject(JetRptTableColumn columnObject, JetContainable columnPanel,
            int insertIndex) {
        basicComponentLogic.add(columnPanel, basicComponentLogic.remove(columnObject),
                insertIndex);
    }

    /**
     * Returns the group's direct children other than details and nested groups, or an empty list
     * for a null group.
     */
    private Vector getNonDetailChildren(JetRptTableGroup group) {
        Vector nameData = new Vector();
        if (group == null) {
            return nameData;
        }

        Vector children = group.getChildren();
        JetRptObject child = null;
        for (int i = 0; i < children.size(); i++) {
            child = (JetRptObject) children.elementAt(i);
            if (!(child instanceof JetRptTableDetail) &&
                    !(child instanceof JetRptTableGroup)) {
                nameData.add(child);
            }
        }

        return nameData;
    }

    @Override
    public JetRptTableGroup addGroup(JetRptObject object, String fld, String method,
            boolean isApplyInlineSet) {
        JetRptNewTable table = getTable(object);
        DataSet ds = getUsedDataSet(table);
        // The used dataset is passed for both dataset slots.
        TableRelatedData tableData = createTableRelatedData(table, ds, ds);
        JetRptTableGroup group = wrapAllDetailsInGroup(tableData, object, fld, method, true);
        formatGroupNameField(tableData, group);

        if (isApplyInlineSet) {
            Vector headers = group.getHeaders();
            if (headers != null && headers.size() > 0) {
                changeInlinePanelStatus(table, (JetRptTableRowObject) headers.elementAt(0));
            }
        }

        // createSummaryFields takes a list, so the new group is wrapped on its own.
        Vector groups = new Vector();
        groups.add(group);

        createSummaryFields(tableData, groups);
        return group;
    }

    private JetRptTableGroup wrapAllDetailsInGroup(TableRelatedData tableData, JetRptObject object,
            String fld, String method, boolean isHeader) {
        Vector tableInfo = collectDetails(object);
        // When collectDetails finds nothing, room is made first and the list is queried again. This
        // goes through insertRow at the row's place among the inline headers, or through
        // addTableRow when no row is found.
        if (tableInfo.size() == 0) {
            JetRptNewTable table = getTable(object);
            JetRptTableRowObject row = getLastFooter(object);
            if (row == null) {
                addTableRow(object, 2, getRowName(null, 2),
                        table.getDefaultRowHeight());
            } else {
                insertRow(table, getRowObjects(table).indexOf(row), 2, true);
            }
            tableInfo = collectDetails(object);
        }

        return wrapDetailsInGroup(tableData, tableInfo, fld, method, isHeader);
    }
    /**
     * Scans from the last child toward the first, so the footer nearest the end wins; null when
     * there are no children or no footer.
     */
    private JetRptTableRowObject getLastFooter(JetRptObject group) {
    	Vector vs = group.getChildren();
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
    private Vector collectDetails(JetRptObject parent) {
    	// Collects details depth-first in child order, recursing into nested groups; other row
    	// types are skipped.
    	Vector<Object> detail = new Vector<Object>();
        Vector children = parent.getChildren();
        for (int i = 0; i < children.size(); i++) {
        	JetRptObject child = (JetRptObject) children.elementAt(i);
        	if (child instanceof JetRptTableDetail) 
        		detail.add(child);
        	else if (child instanceof JetRptTableGroup) 
        		detail.addAll(collectDetails(((JetRptTableGroup) child)));
        }
        return detail;
    }
    
    /**
     * wrap the details into a new group placed where the first detail was
     * @param detail
     * @return the new group
     */
    private JetRptTableGroup wrapDetailsInGroup(TableRelatedData tData, Vector detail, String bl, String bf, boolean addHeader) {
    	// An empty list returns null before any group is created, so the tree is unchanged.
    	if (detail.size() == 0) return null;
    	
    	JetRptTableGroup grp = newTableGroup();
    	grp.groupBy.set(bl);
    	grp.blColumnName.set(bf);
    	
        // The parent and position come from the first detail, read before any detail is removed
        // from the tree.
        JetRptTableDetail dl = (JetRptTableDetail) detail.elementAt(0);        
        JetContainable parent = dl.getParent();
        int loc = indexInParent(dl);
        
        // Each detail is detached and appended to the end of the group, keeping their relative
        // order.
        for (int i = 0; i < detail.size(); i++) 
        	basicComponentLogic.add(grp, (JetRptObject)basicComponentLogic.remove((JetRptObject) detail.elementAt(i)), -1, false);
        // The group is inserted only after every detail is in it; the returned object, not grp, is
        // used afterwards.
        JetRptTableGroup newGrp = (JetRptTableGroup)basicComponentLogic.add(parent, grp, loc);
        
        createGroupHeaderAndFooter(tData, newGrp, true, addHeader);
        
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

    	unwrapGroup(table, grp, true);
    	return table;
    }
    
     /**
      * remove the group, moving its children other than group header/footer into its parent
      * @param table
      * @param grp
      * @return the removed group, holding its removed header and footer rows
      */
    private JetRptTableGroup unwrapGroup(JetRptNewTable table, JetRptTableGroup grp, boolean needRemovePicker) {
    	grp.setSpecialFunction(null);
    	
    	 JetContainable parent = (JetContainable) grp.getParent();
         // sPos is read before anything moves, so it is the group's index in its parent.
         int sPos = parent.getChildren().indexOf(grp);
    	 Vector vs = grp.getChildren();
    	  
    	 int level = grp.getGroupLevel();       
    	 Vector cols = table.getTableGroupColumns(grp);
    	 shiftBindGroupLevels(table, level + 1, -1, -1);
    	   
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
       	  	   	 tmp.add(removeRowObject(table, (JetRptTableRowObject) returnObj));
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
   
    private JetRptTableRowObject newRowObject(int headerType, String bt){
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
    private JetRptTableRowObject addRowToContainer(JetRptNewTable table, JetRptObject dest, JetRptTableRowObject refObj) {
    	// A row added to the table itself goes at the index indexInParent gives for the grid. For a
    	// group it is appended. For any other dest it is returned without being added.
    	if (dest.equals(table)) {
    		JetRptTableGrid grid = table.getTableGrid();
        	basicComponentLogic.add(table, refObj, indexInParent(grid));
        	
        	appendTabularRow(table, refObj);
        } else if (dest instanceof JetRptTableGroup) {
        	basicComponentLogic.add((JetContainable)dest, refObj);
        	// If no row object follows the group, the whole table is laid out again through appendTabularRow;
        	// otherwise updateTabularForAppendedRow is used.
        	if (getNextRowObject(dest) == null)
        		appendTabularRow(table, refObj);
        	else 
        		updateTabularForAppendedRow(table, refObj, true);
        }  

        return refObj;
    }
    

    /**
     * Looks through the following siblings for the first row object. A sibling with no row objects
     * leads to the sibling after it, and the search returns null at the end of the children or at
     * a grid.
     */
    private JetRptTableRowObject getNextRowObject(JetRptObject curGroup) {
    	JetRptObject nextObj = getNextSibling(curGroup);
    	if (nextObj == null) return null;
    	Vector tmp = getRowObjects(nextObj);
    	if (tmp.size() == 0)
    		return getNextRowObject(nextObj);
    	else return (JetRptTableRowObject)tmp.elementAt(0);
    }
    private JetRptObject getNextSibling(JetRptObject curGroup) {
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
    private JetRptObject appendTabularRow(JetRptNewTable table, JetRptTableRowObject rowObj) {
    	// A tabular is created only when none exists and both counts are positive; an existing one
    	// goes to insertTabularRow. Layout runs either way, and syncTabularCells returns early if there is
    	// still no tabular.
    	int row = table.getRowNum();
    	int column = table.getColumNum();
    	
        Tabular tabular = table.getTabular();
         
        if (tabular == null && (row > 0 && column > 0)) 
        	table.createTabular(row, column);
        else if (tabular != null) {
    		insertTabularRow(tabular, -1, false);
        }
        //layout grid and group
        syncTabular(table, null);
        
        return table;
    }
    private Vector getRowObjects(JetRptObject cur) {
    	return collectRowObjects(cur, true);
    }
    /**
     * @param cur
     * @param isRoot if false, the branches of containers other than cur are skipped
     * @return the row objects under cur, skipping cells, grids and inline group headers
     * 		that have a reference x index
     */
    private Vector collectRowObjects(JetRptObject cur, boolean isRoot) {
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
    	// getRowObjects(table), not grid rows.
    	if (table.getRowNum() == 1) return table;
    	
    	Vector inLine = getRowObjects(table);
    	removeRowObject(table, (JetRptTableRowObject) inLine.elementAt(rowIndex));
    	  
    	updateTableHeight(table, true);   
    	
    	return table;
    }
    /**
     * remove cell and grid object from table
     * @param table
     * @param existingRowObject
     * @return
     */
    private JetRptTableRowObject removeRowObject(JetRptNewTable table, JetRptTableRowObject existingRowObject) {      
        // Inline row objects do not go through the tabular; removeInlinePanel handles them.
        if (existingRowObject.isInline())  
        	return removeInlinePanel(existingRowObject); 
        
        Vector vs = getRowCells(existingRowObject);
        
       	// The grid row is deleted from the tabular using the row index read while the row object
       	// is still in the table; the row object is removed only after that.
       	deleteTabularRow(table, table.getRowIndex(existingRowObject));
        JetRptTableRowObject obj = (JetRptTableRowObject) basicComponentLogic.remove(existingRowObject);
        
        // The row's cells were collected before the row was removed and are keyed by id.
        // syncTabularCells can then reattach any cell whose id still appears in the tabular, and cells
        // whose ids are gone stay detached.
        IntKeyHashtable hashCells = new IntKeyHashtable();
        for (int i = 0; i < vs.size(); i++) {
        	JetRptTableCell cell = (JetRptTableCell) vs.elementAt(i);
        	
        	hashCells.put(cell.getId(), cell);
        }
        
        syncTabularCells(table, null, hashCells);
        
        return obj;
    }
    private void deleteTabularRow(JetRptNewTable table, int rowIndex) {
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
    	JetRptTableRowObject rowObj = (JetRptTableRowObject)getRowObjects(table).elementAt(rowIndex);
    	if (rowObj == null) {
 			JRLog.trace(3,
						3215013,
						new Object[] { "Set row height: ", //$NON-NLS-1$
							   		   " table=" + table.getInstName(), //$NON-NLS-1$
							 		   " rowIndex=" + rowIndex, //$NON-NLS-1$
							   		   " height=" + rowSize }); //$NON-NLS-1$
    		return table;
    	}
    	
    	
    	setPropertyValue(rowObj.height, String.valueOf(rowSize), true);
    	// Only cells that cover this row are refreshed; an inline row gives an empty list.
    	Vector items = getCellsCoveringRow(rowObj);
    	for (int i = 0; items != null && i < items.size(); i++)
    		fitCellHeightToRows(table, (JetRptTableCell)items.elementAt(i), immerdiately);
    	
    	updateTableHeight(table, true);   
    	
    	return table;
    }
    private void setPropertyValue(JetProperty p, String s, boolean bOnlyBL) {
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
    private JetRptNewTable setRowHeightAt(JetRptNewTable table, int rowIndex, int rowSize) {
    	Vector inLine = getRowObjects(table);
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
    		
    	return applyRowHeightAndScale(table, rowObj, rowSize);
    }
    /** Sets the height of the row and lays the table out again (the row-object form of setRowHeight). */
    private JetRptNewTable setRowHeight(JetRptNewTable table, JetRptTableRowObject rowObj, int rowSize) {
    	return applyRowHeight(table, rowObj, rowSize);
    }
    private JetRptNewTable applyRowHeight(JetRptNewTable table, JetRptTableRowObject rowObj, int rowSize) { 
    	setPropertyValue(rowObj.height, String.valueOf(rowSize), true);
    	Vector items = getRowCells(rowObj);
    	for (int i = 0; items != null && i < items.size(); i++)
    		fitCellHeightToRows(table, (JetRptTableCell)items.elementAt(i), false);
    	
    	updateTableHeight(table, true);   
    	
    	return table;
    }
    private JetRptNewTable applyRowHeightAndScale(JetRptNewTable table, JetRptTableRowObject rowObj, int rowSize) {
    	setPropertyValue(rowObj.height, String.valueOf(rowSize), true);
    	Vector items = getRowCells(rowObj);
    	for (int i = 0; items != null && i < items.size(); i++)
    		fitCellHeightToRows(table, (JetRptTableCell)items.elementAt(i), true);
    	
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
    	// With a single column, the cells of the column that addTableColumn returns for
    	// the default column width are passed to applyStyle before the removal.
    	if (table.getColumNum() == 1) {
    		applyStyle(table, 
    				   getColumnCells(addTableColumn(table, -1, false, table.getDefaultColumnWidth(), 3, null, false, false)));
    	}
    	
    	JetRptTableColumn col = table.getTableColumn(columnIndex);
    	if (col == null) return table;
    	
    	// The grid column is deleted from the tabular by the column's current index before the
    	// column object is removed, then the table is laid out again.
    	if (table.getTabular() != null)
    		table.getTabular().deleteGridColumn(table.getColumnIndex(col));
    	basicComponentLogic.remove(col);
 	   
    	syncTabular(table, null);
    	
    	updateTableWidth(table, true);
    	
    	return table;
    }
    
    /**
     * Includes only cells that start at this column; a cell spanning it from an earlier column is
     * left out.
     */
    private Vector getColumnCells(JetRptTableColumn col) {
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
    private Vector getCellsStartingAtRow(JetRptNewTable table, int rowIndex) {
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
    private Vector getCellsCoveringColumn(JetRptTableColumn col) {    	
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
    private Vector getCellsCoveringRow(JetRptTableRowObject rowObj) {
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
    private void syncTabular(JetRptNewTable table, IntKeyHashtable hkMovedObj) {
       syncTabularCells(table, hkMovedObj, null);
    }
    
    /**
     * For each id in each tabular group, the cell is the table's own cell if one exists, else the
     * detached cell from hkTableCellList, else a newly created one. ht keeps the next insert
     * position for each row object and starts empty for every group, so that group's cells go in
     * order at the front of each row.
     */
    private void syncTabularCells(JetRptNewTable table, IntKeyHashtable hkMovedObj, IntKeyHashtable hkTableCellList) {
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
                    
                    clearTopAndLeftBorders(cell);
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
                    				 	setPropertyValue(((JRObjectTemplate)ro).width, String.valueOf(cell.height.getUnit()), true);
                    				 else if (!table.horizontal.get() && ((JRObjectTemplate)ro).width.getUnit() > cell.width.getUnit())
         				 			 	setPropertyValue(((JRObjectTemplate)ro).width, String.valueOf(cell.width.getUnit()), true);
                    			}
                    		}
                    	}
                	}
                }
                fitCellWidthToColumns(table, cell, false);
                fitCellHeightToRows(table, cell, false);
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
    private void fitCellWidthToColumns(JetRptNewTable table, JetRptTableCell cell, boolean b) {
		// The width becomes the sum of the spanned column widths: for columns of 100 and 150 with
		// a span of 2, the width is 250.
		int columnIndex = cell.getXIndex();
    	int columnSpan = cell.getColNum();
    	int oldWidth = 0;
    	for (int i = 0; i < columnSpan; i++)
    		oldWidth += table.getColumWidth(i + columnIndex).getUnit();
    	int cellWidth = cell.width.getUnit();
 
    	setPropertyValue(cell.width, String.valueOf(oldWidth), true);
    	
    	if (b) {
    		float mult = 1;
    		// mult stays 1 when the old width is 0. Horizontal tables scale y and height; others
    		// scale x and width.
    		if (cellWidth != 0) mult = (float) toCellWidth(oldWidth, cell) / toCellWidth(cellWidth, cell);
			if (table.horizontal.get()) scaleFieldsVertically(cell, mult);
			else scaleFieldsHorizontally(cell, mult);
    	}
    }
    private void scaleFieldsHorizontally(JetRptTableCell cell, float value) {
    	Vector vs = cell.getChildren();
    	for (int i = 0; i < vs.size(); i++) {
    		JetRptObject destModel = (JetRptObject) vs.elementAt(i);
    		if (destModel instanceof JetRptParagraph) {
    			Vector paraList = getReplaceTemplates((JetRptParagraph) destModel);
    			for (int j = 0; j < paraList.size(); j++) {
    				if (paraList.elementAt(j) instanceof JetRptField) 
    					scaleFieldHorizontally(cell, (JetRptField) paraList.elementAt(j), value);
    			}
    		}else if (destModel instanceof JetRptField)
    			scaleFieldHorizontally(cell, (JetRptField) destModel, value);
    	}
    }
    private void scaleFieldHorizontally(JetRptTableCell cell, JRObjectTemplate obj, float value) {
        // Scaled values are truncated to int: with mult 1.5, x 20 and width 40 become 30 and 60. A
        // width of 0 or less takes the cell width instead.
        setPropertyValue(obj.x, String.valueOf((int)(obj.x.getUnit() * value)), true);
        if(obj.width.getUnit() <= 0) setPropertyValue(obj.width, String.valueOf(cell.width.getUnit()), true);
        else setPropertyValue(obj.width, String.valueOf((int)(obj.width.getUnit() * value)), true); 
    }
	private void scaleFieldsVertically(JetRptTableCell cell, float value) {
		Vector vs = cell.getChildren();
    	for (int i = 0; i < vs.size(); i++) {
    		JetRptObject destModel = (JetRptObject) vs.elementAt(i);
    		if (destModel instanceof JetRptParagraph) {
    			Vector paraList = getReplaceTemplates((JetRptParagraph) destModel);
    			for (int j = 0; j < paraList.size(); j++) {
    				if (paraList.elementAt(j) instanceof JetRptField) 
    					scaleFieldVertically(cell, (JetRptField) paraList.elementAt(j), value);
    			}
    		}else if (destModel instanceof JetRptField)
    			scaleFieldVertically(cell, (JetRptField) destModel, value);
    	}
	}
	private void scaleFieldVertically(JetRptTableCell cell, JRObjectTemplate obj, float value) {
        // Same as scaleFieldHorizontally but on y and height, with the cell height replacing a height of 0 or
        // less.
        setPropertyValue(obj.y, String.valueOf((int)(obj.y.getUnit() * value)), true);
        if(obj.height.getUnit() <= 0) setPropertyValue(obj.height, String.valueOf(cell.height.getUnit()), true);
        else setPropertyValue(obj.height, String.valueOf((int)(obj.height.getUnit() * value)), true); 
	}
    @Override
    public JetRptNewTable moveColumn(JetRptNewTable table, int index, int offset, boolean backward) {
        JetRptObject column = table.getColumn(index);
        if (column == null) {
            JRLog.trace(6, "moveColumn...Wrong Coloumn Index" + index);
            return table;
        }
        if (!(column instanceof JetRptTableColumn)) {
            JRLog.trace(6, "moveColumn...Not a TableColumn");
            return table;
        }
        JetRptTableColumn tableColumn = (JetRptTableColumn) column;
        JetRptTableGrid tableGrid = table.getTableGrid();
        int fromIndex = table.getColumnIndex(tableColumn);
        int columnCount = table.getColumNum();
        int step = offset;
        // A backward move is the same offset taken to the left.
        if (backward) {
            step = -offset;
        }
        int toIndex = fromIndex + step;
        int gridColumnCount = tableGrid.getTableColumnNum();
        int firstIndex = -1;
        int lastIndex = -1;
        if (gridColumnCount > 0) {
            firstIndex = table.getColumnIndex(tableGrid.getTableColumn(0));
            lastIndex = table.getColumnIndex(tableGrid.getTableColumn(gridColumnCount - 1));
        }
        // The target must lie between the first and last grid columns, inclusive. Out-of-range
        // moves return the table unchanged.
        if (toIndex < firstIndex || toIndex > lastIndex) {
            return table;
        }
        column = table.getColumn(toIndex);
        JetRptTableColGroup colGroup = tableGrid.getTableColGroup();
        // A target that resolves to the same column is a no-op.
        if (tableColumn.equals(column)) {
            return table;
        }
        int targetIndex = table.getColumnIndex(column);
        Vector cells = this.getColumnCells(tableColumn);
        int nextIndex = targetIndex;
        // A forward move lands after the target, so the neighbour is the next column. At the end
        // of the table, the target itself is used.
        if (!backward) {
            nextIndex = targetIndex + 1;
        }
        if (nextIndex == columnCount) {
            this.getTableCells(column);
        } else {
            this.getTableCells(table.getColumn(nextIndex));
        }
        // The moved column must hold at least one cell, or elementAt(0) throws. Its span decides
        // how many columns make up the moved block.
        JetRptTableCell firstCell = (JetRptTableCell) cells.elementAt(0);
        Vector sourceCells = this.getCellsWithinColumns(table, firstCell);
        Vector targetCells = this.getCellsInSpan(table, firstCell, index, toIndex);
        // The move goes ahead only when the moved block and the columns it jumps over form
        // matching rectangles.
        if (!this.isSameRowShape(sourceCells, targetCells)) {
            return table;
        }
        this.moveInlinePanelColumn(table, index, targetIndex);
        // The column object itself is relocated. Tabular then receives the same move expressed as
        // cell ids.
        basicComponentLogic.add(colGroup, basicComponentLogic.remove(tableColumn), targetIndex, false);
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            IntVector sourceIds = new IntVector();
            IntVector targetIds = new IntVector();
            for (int i = 0; i < sourceCells.size(); ++i) {
                sourceIds.addElement(((JetRptTableCell) sourceCells.elementAt(i)).getId());
            }
            for (int i = 0; i < targetCells.size(); ++i) {
                targetIds.addElement(((JetRptTableCell) targetCells.elementAt(i)).getId());
            }
            tabular.moveColumnGroup(sourceIds, targetIds);
            this.syncTabular(table, null);
        }
        return table;
    }

    /**
     * This collects the cells of every column the given cell spans, keeping those no wider than
     * that cell.
     */
    private Vector getCellsWithinColumns(JetRptNewTable table, JetRptTableCell cell) {
        Vector result = new Vector();
        int colNum = cell.getColNum();
        int startX = cell.getXIndex();
        int endX = startX + cell.getColNum() - 1;
        int x = startX;
        while (x <= endX) {
            Vector columnCells = this.getColumnCells(table.getTableColumn(x));
            for (int i = 0; i < columnCells.size(); ++i) {
                JetRptTableCell columnCell = (JetRptTableCell) columnCells.elementAt(i);
                if (columnCell.getColNum() <= colNum) {
                    result.add(columnCell);
                }
            }
            ++x;
        }
        return result;
    }

    private Vector getCellsInSpan(JetRptNewTable table, JetRptTableCell cell, int from, int to) {
        int i;
        Vector result = new Vector();
        int colNum = cell.getColNum();
        // The scanned span lies between the moved block and the target. For example, with from=5
        // and to=2 the span is columns 2..4; with from=2, colNum=2 and to=6 it is columns 4..6.
        int start = from > to ? from - 1 : from + colNum;
        int swap = start;
        if (swap > to) {
            start = to;
            to = swap;
        }
        int x = start;
        while (x <= to) {
            Vector columnCells = this.getColumnCells(table.getTableColumn(x));
            i = 0;
            while (i < columnCells.size()) {
                JetRptTableCell columnCell = (JetRptTableCell) columnCells.elementAt(i);
                // Only cells wholly inside the span count. A cell at x=3 with colNum 2 fits when
                // to=4, because 3+2 <= 5. A cell spanning several columns is listed under each of
                // them, so contains() keeps it from being added twice.
                if (!result.contains(columnCell) && columnCell.getXIndex() >= start && columnCell.getXIndex() + columnCell.getColNum() <= to + 1) {
                    result.addElement(columnCells.elementAt(i));
                }
                ++i;
            }
            ++x;
        }
        return result;
    }

    /**
     * This is true only when both cell sets cover exactly the same rows and each set has one width
     * across all its rows. The widths of the two sets may differ.
     */
    private boolean isSameRowShape(Vector cells, Vector otherCells) {
        IntKeyHashtable widths = this.sumSpansPerRow(cells);
        IntKeyHashtable otherWidths = this.sumSpansPerRow(otherCells);
        // Equal sizes plus every key of the first set being in the second means the row sets are
        // identical.
        if (widths.size() != otherWidths.size()) {
            return false;
        }
        if (!this.allWidthsEqual(widths) || !this.allWidthsEqual(otherWidths)) {
            return false;
        }
        IntVector rows = widths.keys();
        int i = 0;
        while (i < rows.size()) {
            if (otherWidths.get(rows.elementAt(i)) == null) {
                return false;
            }
            ++i;
        }
        return true;
    }

    // Sums the column spans of the cells per row index.
    private IntKeyHashtable sumSpansPerRow(Vector cells) {
        IntKeyHashtable widths = new IntKeyHashtable();
        int i = 0;
        for (i = 0; i < cells.size(); ++i) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            int row = cell.getYIndex();
            Integer width = (Integer) widths.get(row);
            if (width == null) {
                // The first cell seen in a row seeds that row's total.
                widths.put(row, new Integer(cell.getColNum()));
                continue;
            }
            int total = width;
            total += cell.getColNum();
            widths.put(row, new Integer(total));
        }
        return widths;
    }

    // Checks that every row has the same total width.
    private boolean allWidthsEqual(IntKeyHashtable widths) {
        int i;
        IntVector rows = widths.keys();
        int first = 0;
        for (i = 0; i < rows.size(); ++i) {
            int width = (Integer) widths.get(rows.elementAt(i));
            // The first row's width is the reference. Key order does not matter because every row
            // must match it. An empty table passes.
            if (i == 0) {
                first = width;
            }
            if (width == first) continue;
            return false;
        }
        return true;
    }

    private JetRptTableRowObject moveRowObjectTo(JetRptTableRowObject rowObject, JetContainable container, int position, boolean after) {
        JetRptNewTable table = this.getTable(rowObject);
        Vector headers = this.getRowObjects(table);
        int oldIndex = headers.indexOf(rowObject);
        JetRptTableRowObject movedRow = (JetRptTableRowObject) basicComponentLogic.add(container, basicComponentLogic.remove(rowObject), position, false);
        int newIndex = this.getRowObjects(table).indexOf(movedRow);
        Vector movedCells = this.getRowCells(rowObject);
        Vector targetCells = null;
        // The Tabular target is the row just after the moved row's new place. When there is none,
        // the row at newIndex is used and the order is flipped, so the moved ids go second.
        JetRptTableRowObject targetRow = table.getTableRowObj(newIndex + 1);
        if (targetRow == null) {
            targetRow = table.getTableRowObj(newIndex);
            after = false;
        }
        targetCells = this.getRowCells(targetRow);
        Tabular tabular = table.getTabular();
        // If the row ended up at its old index, Tabular is left untouched.
        if (tabular != null && newIndex != oldIndex) {
            IntVector movedIds = new IntVector();
            IntVector targetIds = new IntVector();
            for (int i = 0; i < movedCells.size(); ++i) {
                movedIds.addElement(((JetRptTableCell) movedCells.elementAt(i)).getId());
            }
            for (int i = 0; i < targetCells.size(); ++i) {
                targetIds.addElement(((JetRptTableCell) targetCells.elementAt(i)).getId());
            }
            // When after is true, the moved ids go first.
            if (after) {
                tabular.moveRowGroup(movedIds, targetIds);
            } else {
                tabular.moveRowGroup(targetIds, movedIds);
            }
            this.syncTabular(table, null);
        }
        return movedRow;
    }

    private void fitCellHeightToRows(JetRptNewTable table, JetRptTableCell cell, boolean scale) {
        int yIndex = cell.getYIndex();
        int rowNum = cell.getRowNum();
        int height = 0;
        // The cell height becomes the sum of the rows it spans. For example, rows of 20 and 30
        // with rowNum 2 give 50.
        for (int i = 0; i < rowNum; ++i) {
            height += table.getRowHeight(i + yIndex).getUnit();
        }
        int oldHeight = cell.height.getUnit();
        this.setPropertyValue(cell.height, height + "", true);
        if (scale) {
            float ratio = 1.0f;
            // A zero old height keeps the ratio at 1, which avoids dividing by zero. Otherwise 40
            // growing to 50 gives 1.25.
            if (oldHeight != 0) {
                ratio = (float) this.toCellHeight(height, cell) / (float) this.toCellHeight(oldHeight, cell);
            }
            // The horizontal flag picks which of the two helpers applies the ratio.
            if (table.horizontal.get()) {
                this.scaleFieldsHorizontally(cell, ratio);
            } else {
                this.scaleFieldsVertically(cell, ratio);
            }
        }
    }

    private int toCellHeight(int value, JetRptTableCell cell) {
        return value;
    }

    private int toCellWidth(int value, JetRptTableCell cell) {
        return value;
    }

    @Override
    public int getColumnNum(JetRptNewTable table) {
        return table.getColumNum();
    }

    @Override
    public int getRowNum(JetRptNewTable table) {
        return table.getRowNum();
    }

    @Override
    public int getColumnWidth(JetRptNewTable table, int index) {
        return table.getColumWidth(index).getUnit();
    }

    @Override
    public JetRptNewTable setColumnWidth(JetRptNewTable table, int index, int width) {
        return this.setColumnWidth(table, index, width, false);
    }

    @Override
    public JetRptNewTable setColumnWidth(JetRptNewTable table, int index, int width, boolean includeChildren) {
        JetRptTableColumn tableColumn = table.getTableColumn(index);
        if (tableColumn == null) {
            JRLog.trace(3, 3215013, new Object[]{"Set column width: ", " table=" + table.getInstName(), " colIndex=" + index, " width=" + width, " include children =" + includeChildren});
            return table;
        }
        this.setPropertyValue(tableColumn.colWidth, width + "", true);
        Vector cells = this.getCellsCoveringColumn(tableColumn);
        int i = 0;
        while (i < cells.size()) {
            this.fitCellWidthToColumns(table, (JetRptTableCell) cells.elementAt(i), includeChildren);
            ++i;
        }
        // After the column and its cells are resized, the table width is recomputed from all
        // column widths.
        this.updateTableWidth(table, true);
        return table;
    }

    private JetRptNewTable applyColumnWidth(JetRptNewTable table, int index, int width) {
        JetRptTableColumn tableColumn = table.getTableColumn(index);
        if (tableColumn == null) {
            JRLog.trace(3, 3215013, new Object[]{"Adjust column width: ", " table=" + table.getInstName(), " colIndex=" + index, " width=" + width});
            return table;
        }
        this.setPropertyValue(tableColumn.colWidth, width + "", true);
        Vector cells = this.getColumnCells(tableColumn);
        int i = 0;
        for (i = 0; i < cells.size(); ++i) {
            this.fitCellWidthToColumns(table, (JetRptTableCell) cells.elementAt(i), true);
        }
        return table;
    }

    @Override
    public int getTableRowHeight(JetRptNewTable table, int index) {
        // The index counts inline header rows and must be in range for elementAt.
        JetRptTableRowObject rowObject = (JetRptTableRowObject) this.getRowObjects(table).elementAt(index);
        return rowObject.height.getUnit();
    }

    private void updateTableHeight(JetRptNewTable table, boolean bOnlyBL) {
        int rowCount = table.getRowNum();
        int total = 0;
        for (int i = 0; i < rowCount; ++i) {
            total += table.getRowHeight(i).getUnit();
        }
        int height;
        if (table.horizontal.booleanValue()) {
            // The table height is the row heights plus two border widths. Rows of 20 and 30 with
            // borders 1 and 1 give 52. Horizontal tables use borders 2 and 3 here, the pair that
            // updateTableWidth uses for vertical ones.
            height = total + (this.getTableBorderWidth(table, 2) + this.getTableBorderWidth(table, 3));
        } else {
            height = total + (this.getTableBorderWidth(table, 0) + this.getTableBorderWidth(table, 1));
        }
        this.setPropertyValue(table.height, height + "", bOnlyBL);
    }

    private void updateTableWidth(JetRptNewTable table, boolean bOnlyBL) {
        int columnCount = table.getColumNum();
        int total = 0;
        for (int i = 0; i < columnCount; ++i) {
            total += table.getColumWidth(i).getUnit();
        }
        int width;
        if (table.horizontal.booleanValue()) {
            // The table width is the column widths plus two border widths. The border pair swaps
            // with the orientation, mirroring updateTableHeight.
            width = total + (this.getTableBorderWidth(table, 0) + this.getTableBorderWidth(table, 1));
        } else {
            width = total + (this.getTableBorderWidth(table, 2) + this.getTableBorderWidth(table, 3));
        }
        this.setPropertyValue(table.width, width + "", bOnlyBL);
    }

    @Override
    public JetRptNewTable pivotColumn(JetRptNewTable table, int from, int to) {
        if (from == to) {
            return table;
        }
        JetRptTableGrid tableGrid = table.getTableGrid();
        JetRptObject column = table.getColumn(from);
        if (!(column instanceof JetRptTableColumn)) {
            return table;
        }
        JetRptTableColumn fromColumn = (JetRptTableColumn) column;
        column = table.getColumn(to);
        if (!(column instanceof JetRptTableColumn)) {
            return table;
        }
        JetRptTableColumn toColumn = (JetRptTableColumn) column;
        Vector fromCells = this.getColumnCells(fromColumn);
        Vector toCells = this.getColumnCells(toColumn);
        // Both columns must hold at least one cell. Their cells' row spans must add up to the
        // table's row count, and their per-row widths must all be equal. Otherwise nothing
        // changes.
        if (fromCells.size() < 1 || !this.spansAllRowsEvenly(fromCells, table.getRowNum())) {
            return table;
        }
        if (toCells.size() < 1 || !this.spansAllRowsEvenly(toCells, table.getRowNum())) {
            return table;
        }
        JetRptObject nextColumn = null;
        // This is the column after the lower of the two indexes. It is captured before the swap
        // and anchors the second Tabular move.
        nextColumn = from > to ? table.getColumn(to + 1) : table.getColumn(from + 1);
        JetRptTableColGroup colGroup = tableGrid.getTableColGroup();
        // Both indexes are read before either remove. The two remove/add pairs then trade the
        // columns' slots.
        int fromIndex = colGroup.getColIndex(fromColumn);
        int toIndex = colGroup.getColIndex(toColumn);
        basicComponentLogic.add(colGroup, basicComponentLogic.remove(toColumn), fromIndex, false);
        basicComponentLogic.add(colGroup, basicComponentLogic.remove(fromColumn), toIndex, false);
        this.swapInlinePanelColumns(table, from, to);
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            IntVector fromIds = new IntVector();
            IntVector toIds = new IntVector();
            IntVector nextIds = new IntVector();
            for (int i = 0; i < fromCells.size(); ++i) {
                fromIds.addElement(((JetRptTableCell) fromCells.elementAt(i)).getId());
            }
            for (int i = 0; i < toCells.size(); ++i) {
                toIds.addElement(((JetRptTableCell) toCells.elementAt(i)).getId());
            }
            Vector nextCells = this.getTableCells(nextColumn);
            for (int i = 0; i < nextCells.size(); ++i) {
                nextIds.addElement(((JetRptTableCell) nextCells.elementAt(i)).getId());
            }
            // Tabular sees the swap as two group moves. The order of ids depends on the direction
            // of the swap.
            if (from > to) {
                tabular.moveColumnGroup(toIds, fromIds);
                tabular.moveColumnGroup(fromIds, nextIds);
            } else {
                tabular.moveColumnGroup(fromIds, toIds);
                tabular.moveColumnGroup(toIds, nextIds);
            }
            this.syncTabular(table, null);
        }
        return table;
    }

    // Checks that the cells span all rows and every row has the same total width.
    private boolean spansAllRowsEvenly(Vector cells, int rowCount) {
        int first;
        IntKeyHashtable widths = new IntKeyHashtable();
        int width = 0;
        int rows = 0;
        int i = 0;
        for (i = 0; i < cells.size(); ++i) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            int row = cell.getYIndex();
            rows += cell.getRowNum();
            Integer rowWidth = (Integer) widths.get(row);
            if (rowWidth == null) {
                widths.put(row, new Integer(cell.getColNum()));
                continue;
            }
            width = rowWidth;
            width += cell.getColNum();
            widths.put(row, new Integer(width));
        }
        // The row spans of all cells are summed. For a 4-row table, cells spanning 1 and 3 rows
        // give 4 and pass.
        if (rows != rowCount) {
            return false;
        }
        IntVector keys = widths.keys();
        int k = 0;
        // With no cells, first stays 0 and the loop below never runs.
        if (keys.size() > 0) {
            k = (Integer) widths.get(keys.elementAt(0));
        }
        first = k;
        k = 1;
        while (k < keys.size()) {
            width = (Integer) widths.get(keys.elementAt(k));
            if (width != first) {
                return false;
            }
            ++k;
        }
        return true;
    }

    @Override
    public boolean isHiddenColumn(JetRptNewTable table, int index) {
        // There is no null check here, so the index must name an existing grid column.
        return table.getTableGrid().getTableColumn(index).isInvisible();
    }

    @Override
    public void hideColumn(JetRptNewTable table, int index) {
        JetRptTableColumn tableColumn = table.getTableGrid().getTableColumn(index);
        if (tableColumn == null) {
            JRLog.trace(6, "hideColumn...Wrong Coloumn Index" + index);
            return;
        }
        this.setPropertyValue(tableColumn.getInvisible(), "true", true);
    }

    @Override
    public void showColumn(JetRptNewTable table, int index) {
        JetRptTableColumn tableColumn = table.getTableGrid().getTableColumn(index);
        if (tableColumn == null) {
            JRLog.trace(6, "showColumn...Wrong Coloumn Index" + index);
            return;
        }
        this.setPropertyValue(tableColumn.getInvisible(), "false", true);
    }

    @Override
    public void hideColumns(JetRptNewTable table, int[] indexes) {
        int i = 0;
        for (i = 0; i < indexes.length; ++i) {
            JetRptTableColumn tableColumn = table.getTableColumn(indexes[i]);
            // Invalid indexes are logged and skipped, and the remaining indexes are still
            // processed.
            if (tableColumn == null) {
                JRLog.trace(6, "hideColumns...Wrong Coloumn Index at " + i + ":" + indexes[i]);
                continue;
            }
            this.setPropertyValue(tableColumn.getInvisible(), "true", true);
        }
    }

    @Override
    public void showColumns(JetRptNewTable table, int[] indexes) {
        int i = 0;
        for (i = 0; i < indexes.length; ++i) {
            JetRptTableColumn tableColumn = table.getTableColumn(indexes[i]);
            // Invalid indexes are logged and skipped, and the remaining indexes are still
            // processed.
            if (tableColumn == null) {
                JRLog.trace(6, "showColumns...Wrong Coloumn Index at " + i + ":" + indexes[i]);
                continue;
            }
            this.setPropertyValue(tableColumn.getInvisible(), "false", true);
        }
    }

    @Override
    public int merge(Vector cells) {
        // An empty list returns -1 before any table lookup.
        if (cells.size() < 1) {
            return -1;
        }
        JetRptTableCell firstCell = (JetRptTableCell) cells.elementAt(0);
        JetRptNewTable table = this.getTable(firstCell);
        JetRptObject parent = (JetRptObject) firstCell.getParent();
        IntVector columns = new IntVector();
        int minColumn = -1;
        for (int i = cells.size() - 1; i > -1; i--) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            int start = cell.getXIndex();
            int end = start + cell.getColNum();
            for (int x = start; x < end; x++) {
                if (!columns.contains(x)) {
                    if (minColumn < 0 || minColumn > x) {
                        minColumn = x;
                    }
                    columns.addElement(x);
                }
            }
        }
        return this.mergeTabularCells(table, cells);
    }

    private int mergeTabularCells(JetRptNewTable table, Vector cells) {
        int mergedId = -1;
        if (cells.size() < 1) {
            return -1;
        }
        // Without a Tabular nothing is merged and -1 is returned.
        Tabular tabular = table.getTabular();
        int i = 0;
        if (tabular != null) {
            IntVector ids = new IntVector();
            Vector children = new Vector();
            for (i = 0; i < cells.size(); ++i) {
                JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
                ids.addElement(cell.getId());
                children.addAll(cell.getChildren());
            }
            // Children of all the merged cells are gathered before the merge. They are handed to
            // syncTabular keyed by the merged id.
            mergedId = tabular.merge(ids, false);
            IntKeyHashtable childrenById = new IntKeyHashtable();
            childrenById.put(mergedId, children);
            this.syncTabular(table, childrenById);
        }
        return mergedId;
    }

    @Override
    public JetRptNewTable unMerge(JetRptTableCell cell) {
        JetRptNewTable table = this.getTable(cell);
        // This is null when the cell covers a single grid cell or the table has no Tabular, and
        // then nothing is changed.
        int[] ids = this.splitTabularCell(table, cell);
        // The status is read from the original cell before the split is applied to the others.
        Hashtable actionStatus = this.getCellProperties(cell);
        if (ids != null) {
            int i = 0;
            for (i = 0; i < ids.length; ++i) {
                // The original cell keeps its id, so only the newly split cells are updated.
                if (ids[i] == cell.getId()) continue;
                this.setCellProperties(table.getTableCell(ids[i]), actionStatus);
            }
        }
        return table;
    }

    private int[] splitTabularCell(JetRptNewTable table, JetRptTableCell cell) {
        // A cell covering one grid cell has nothing to split.
        if (cell.getGridCellNum() <= 1) {
            return null;
        }
        int[] ids = null;
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            ids = tabular.split(cell.getId(), cell.getRowNum(), cell.getColNum());
            this.syncTabular(table, null);
        }
        return ids;
    }

    @Override
    public JetRptNewTable drillTo(JetRptTableGroup group, String groupBy, String blColumnName) {
        if (group != null) {
            group.nameToProperty("GroupBy").set(groupBy);
            group.blColumnName.set(blColumnName);
        }
        JetRptSystemField groupField = this.getGroupName(group);
        DataSet dataSet = this.getUsedDataSet(this.getDataContainer(group, true));
        String fieldName = groupBy;
        // A non-empty business column name is mapped to the data set's field name. Otherwise
        // groupBy is used as the field name directly.
        if (blColumnName != null && !blColumnName.equals("")) {
            fieldName = dataSet.getRefMappingName(blColumnName);
        }
        String defaultFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet, fieldName, null);
        // The default format is applied only when the group has a system field.
        if (groupField != null) {
            groupField.format.set(defaultFormat);
        }
        JetRptNewTable table = this.getTable(group);
        this.rebindGroupColumns(table, group, dataSet);
        return table;
    }

	/**
	 * Rebinds every column of the group to the new grouping. It then writes the display name into
	 * the first text field of the header cell above the first group column, and does nothing if
	 * the group has no columns.
	 */
	private void rebindGroupColumns(JetRptNewTable table, JetRptTableGroup group, DataSet ds) {
		Vector vec = table.getTableGroupColumns(group);
		if (vec.size() <= 0)
			return;
		String dispName, bindName;
		String newName = group.groupBy.get();
		String newBLName = group.blColumnName.get();
		JetRptTableHeader header = table.getTableHeader();
		dispName = bindName = newName;
		// A non-zero resource type binds by the BL name and takes the display name from the BL
		// node. The name is empty when the node is not found.
		if (ds.getDataResourceType() != 0) {
			BLNode element = ds.getRefDataElement(newBLName);
			dispName = element == null ? "" : element.getDisplayName();
			bindName = newBLName;
		}
		for (Iterator itr = vec.iterator(); itr.hasNext();) {
			JetRptTableColumn col = (JetRptTableColumn) itr.next();
			col.setBindDataName(bindName);
		}
		JetRptTableCell cell = getTableCell(table, table.getRowIndex(header), table.getColumnIndex((JetRptObject) vec.elementAt(0)));
		Vector objList = null;
		if (cell != null) {
			objList = getObjectTemplate(cell);
		}
		for (int i = 0; objList != null && i < objList.size(); i++) {
			Object obj = objList.get(i);
			if (obj instanceof JetRptTextField) {
				JetRptTextField text = (JetRptTextField) obj;
				text.text.set(dispName);
				break;
			}
		}
	}

	@Override
	public JetRptNewTable drilToByValueOnGroup(JetRptTableGroup group, String newName, String newBLName, JetFilterExpression oldExp) {
		group.groupBy.set(newName);
		group.blColumnName.set(newBLName);
		JetRptNewTable table = getTable(group);
		// Only the first filter expression child is removed before oldExp is added.
		JetFilterExpression oldProperties = getFilterExpression(table);
		if (oldProperties != null) {
			table.remove(oldProperties);
		}
		if (oldExp != null) {
			table.add(oldExp);
		}
		JetRptSystemField field = getGroupName(group);
		DataSet ds = getUsedDataSet(getDataContainer(group, true));
		String bindDataName = newName;
		// With a BL name, the format is looked up under its mapped name rather than under newName.
		if (newBLName != null && !newBLName.equals("")) {
			bindDataName = ds.getRefMappingName(newBLName);
		}
		String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(ds, bindDataName, null);
		if (field != null) {
			field.format.set(format);
		}
		rebindGroupColumns(table, group, ds);
		return table;
	}

	private JetFilterExpression getFilterExpression(JetRptDataContainer dc) {
		Vector vec = dc.getChildren();
		for (int i = 0; i < vec.size(); i++) {
			JetRptObject obj = (JetRptObject) vec.elementAt(i);
			if (obj instanceof JetFilterExpression) {
				return (JetFilterExpression) obj;
			}
		}
		return null;
	}

	@Override
	public JetRptTableRowObject getTableRow(JetRptNewTable table, int y) {
		return table.getTableRowObj(y);
	}

	/**
	 * Returns the first cell whose span covers (y, x), or null if none does. Spans are
	 * end-exclusive, so a cell at x 2 with colNum 3 covers x 2 to 4.
	 */
	@Override
	public JetRptTableCell getTableCell(JetRptNewTable root, int y, int x) {
		Vector vec = root.getTableCells().elements();
		for (int i = 0; i < vec.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) vec.elementAt(i);
			int startY = cell.getYIndex();
			int endY = startY + cell.getRowNum();
			if (y >= startY && y < endY) {
				int startX = cell.getXIndex();
				int endX = startX + cell.getColNum();
				if (x >= startX && x < endX) {
					return cell;
				}
			}
		}
		return null;
	}

	@Override
	public JetRptNewTable format(JetRptNewTable table, TableInfo info) {
		applyTableStatus(info, table);
		applyTableSettings(table, info);
		if (info.getFilter() != null) {
			setTableFilter(table, info.getFilter());
		}
		DataSet rptDT = getUsedDataSet(table);
		TableRelatedData trd = createTableRelatedData(table, rptDT, info.getDataSet());
		trd.pending = info.getTableEnv() == 1;
		HeaderInfo headerInfo = info.getHeaderInfo();
		if (headerInfo != null) {
			JetRptTableRowObject headerRow = table.getTableHeader();
			applyHeaderInfo(table, headerRow, headerInfo);
		}
		FooterInfo footerInfo = info.getFooterInfo();
		if (footerInfo != null) {
			JetRptTableRowObject footerRow = table.getTableFooter();
			applyFooterInfo(table, footerRow, footerInfo);
		}
		Vector ref = info.getChildren();
		if (ref != null) {
			Hashtable sumFunLists = getGroupsAtSelectNPositions(table, info);
			int resourceType = countVerticalGroupHeaders( info);
			applyChildInfos(trd, table, table, ref, sumFunLists, resourceType);
		}
		AdvanceOption adv = info.getAdvOption();
		if (adv != null) {
			applyTableAdvanceOption(table, adv);
		}
		Vector sortInfos = info.getSortInfos();
		if (sortInfos != null) {
			applySortInfos(table, sortInfos);
		}
		applyTableBandInfos(trd, info);
		updateTableHeight(table, true);
		updateTableWidth(table, true);
		return table;
	}

	private TableRelatedData createTableRelatedData(JetRptNewTable table, DataSet invisibleDT, DataSet pendingDT) {
		TableRelatedData tsi = new TableRelatedData();
		tsi.table = table;
		tsi.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		tsi.dataSet = pendingDT;
		tsi.usedDataSet=this.getUsedDataSet(table);
		return tsi;
	}

	/**
	 * Pairs header and footer rows with their infos by position in child order. Rows beyond the
	 * number of infos are left untouched.
	 */
	private void applyTableBandInfos(TableRelatedData trd, TableInfo tableInfo) {
		JetRptNewTable table = trd.table;
		Vector headers = tableInfo.getHeaderInfos();
		Vector footers = tableInfo.getFooterInfos();
		Vector children = table.getChildren();
		int headerLevel = 0;
		int footerLevel = 0;
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptTableHeader) {
				if (headerLevel < headers.size()) {
					HeaderInfo hi = (HeaderInfo) headers.elementAt(headerLevel);
					Vector all = hi.getDisplayInfos();
					syncRowFields(trd, (JetRptTableHeader) obj, all);
					headerLevel++;
				}
			} else if (obj instanceof JetRptTableFooter) {
				if (footerLevel < footers.size()) {
					FooterInfo fi = (FooterInfo) footers.elementAt(footerLevel);
					Vector all = fi.getDisplayInfos();
					syncRowFields(trd, (JetRptTableFooter) obj, all);
					footerLevel++;
				}
			}
		}
	}

	private void applyGroupBandInfos(TableRelatedData trd, JetRptTableGroup table, GroupInfo tableInfo) {
		Vector headers = tableInfo.getHeaderInfos();
		Vector footers = tableInfo.getFooterInfos();
		Vector children = table.getChildren();

		int headerLevel = 0;
		int footerLevel = 0;

		for (int i = 0; i < children.size(); i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptTableGroupHeader) {
				if (headerLevel < headers.size()) {
					HeaderInfo hi = (HeaderInfo) headers.elementAt(headerLevel);
					Vector all = hi.getDisplayInfos();
					syncRowFields(trd, (JetRptTableGroupHeader) obj, all);
					headerLevel++;
				}
			} else if (obj instanceof JetRptTableGroupFooter) {
				if (footerLevel < footers.size()) {
					FooterInfo fi = (FooterInfo) footers.elementAt(footerLevel);
					Vector all = fi.getDisplayInfos();
					syncRowFields(trd, (JetRptTableGroupFooter) obj, all);
					footerLevel++;
				}
			}
		}
	}

	private class DefaultTableStatus {
		private boolean allColumnsHidden = true;
		private boolean createGroupColumn = true;
		private boolean combineGroupHeader = true;
		private boolean allDetailsHidden = true;
		private Vector detailObjects = new Vector();
		private Vector detailColumns = new Vector();
		private Vector groupColumns = new Vector();
		private JetRptTableDetail detail = null;
	}

	/**
	 * Records what is hidden. allDetailsHidden is cleared by the first visible detail row.
	 * allColumnsHidden is also cleared by a visible detail row, or, when every detail row is
	 * hidden, by the first visible detail column.
	 */
	private DefaultTableStatus getDefaultTableStatus(JetRptNewTable table) {
		DefaultTableStatus status = new DefaultTableStatus();

		boolean allColumnsHidden = true;
		boolean allDetailsHidden = true;
		Vector v_tableRow = getDetailRows(table.getAllRows());
		Vector v_tableDetailColumns = table.getTableDetailColumns();
		status.detailObjects = v_tableRow;
		status.detailColumns = v_tableDetailColumns;

		int i = 0;
		for (; i < v_tableRow.size(); i++) {
			JetRptTableDetail detail = (JetRptTableDetail) v_tableRow.elementAt(i);
			if (!detail.invisible.get()) {
				allColumnsHidden = false;
				allDetailsHidden = false;
				status.detail = detail;
				break;
			}
		}
		// The loop ran to the end only when no visible detail row was found.
		if (i == v_tableRow.size()) {
			for (int j = 0; j < v_tableDetailColumns.size(); j++) {
				JetRptTableDetailColumn col = (JetRptTableDetailColumn) v_tableDetailColumns.elementAt(j);
				if (!col.isInvisible()) {
					allColumnsHidden = false;
					break;
				}
			}
		}

		boolean createGroupColumn = true;
		boolean combineGroupHeader = false;
		Vector v_groupColumns = table.getTableGroupColumns();
		for (int i1 = 0; i1 < v_groupColumns.size(); i1++) {
			JetRptTableGroupColumn col = (JetRptTableGroupColumn) v_groupColumns.elementAt(i1);
			// A single hidden group column stops group-column creation, and that in turn keeps
			// combineGroupHeader false.
			if (col.isInvisible()) {
				createGroupColumn = false;
				break;
			}
		}
		status.groupColumns = v_groupColumns;
		if (createGroupColumn && canCombineGroupHeaders(table.getGroupPanels(), allDetailsHidden, allColumnsHidden)) {
			combineGroupHeader = true;
		}

		status.allColumnsHidden = allColumnsHidden;
		status.createGroupColumn = createGroupColumn;
		status.combineGroupHeader = combineGroupHeader;
		status.allDetailsHidden = allDetailsHidden;

		return status;
	}

	/**
	 * Returns true unless both checks fail. The first check applies only while allColumnsHidden is
	 * set. It needs every group but the last to have a hidden header and a visible footer, and the
	 * last group to have a visible header and a hidden footer. The second check applies only while
	 * allDetailsHidden is clear. It needs every group to have a hidden header and a visible
	 * footer. With no groups, the result is true if either check starts enabled.
	 */
	private boolean canCombineGroupHeaders(Vector groups, boolean allColumnsHidden, boolean allDetailsHidden) {
		boolean firstLevel = true;
		boolean lastLevel = true;

		firstLevel = firstLevel && allColumnsHidden;
		lastLevel = lastLevel && !allDetailsHidden;

		for (int i = 0; (firstLevel || lastLevel) && i < groups.size(); i++) {
			JetRptTableGroup group = (JetRptTableGroup) groups.elementAt(i);
			Vector headers = getGroupHeaders(group);
			// Any group that does not have exactly one row in each list fails both checks at once.
			if (headers.size() != 1) {
				return false;
			}
			Vector footers = getGroupFooters(group);
			if (footers.size() != 1) {
				return false;
			}
			JetRptTableGroupHeader header = (JetRptTableGroupHeader) headers.elementAt(0);
			JetRptTableGroupFooter footer = (JetRptTableGroupFooter) footers.elementAt(0);

			if (firstLevel && allColumnsHidden) {
				if (i == groups.size() - 1) {
					if (header.invisible.get()) {
						firstLevel = false;
					} else if (!footer.invisible.get()) {
						firstLevel = false;
					}
				} else {
					if (!header.invisible.get()) {
						firstLevel = false;
					} else {
						if (footer.invisible.get()) {
							firstLevel = false;
						}
					}
				}
			}
			if (lastLevel && !allDetailsHidden) {
				if (!header.invisible.get()) {
					lastLevel = false;
				} else {
					if (footer.invisible.get()) {
						lastLevel = false;
					}
				}
			}
		}
		if (!firstLevel && !lastLevel) {
			return false;
		}
		return true;
	}

	/**
	 * Builds one summary field per summary column, keyed by the column's index, and places it in
	 * the chosen rows of every target.
	 */
	private Vector createSummaryFields(TableRelatedData trd, Vector targets) {
		IReport report = trd.report;
		Vector summaryColumns = trd.table.getTableSummaryColumns();
		DataSet ds = trd.dataSet;
		String fieldName = "";
		String blName = "";
		Hashtable rel = new Hashtable();
		String aggFunction = "";
		// one summary field per summary column, keyed by the column index
		for (int i = 0; i < summaryColumns.size(); i++) {
			JetRptTableSummaryColumn col = (JetRptTableSummaryColumn) summaryColumns.elementAt(i);
			String bindName;
			// For resource type 0, only columns bound to a dynamic JetUSummary get a field, and
			// all other columns are skipped. Other resource types resolve the BL element and take
			// the aggregate function from a measure.
			if (ds.getDataResourceType() == 0) {
				fieldName = col.getBindDataName();
				bindName = fieldName;
				Object resource = ds.getResourceByName(fieldName);
				if (!(resource instanceof JetUSummary) || !ReportTools.isUseDynamicSummary((JetUSummary) resource)) {
					continue;
				}
			} else {
				blName = col.getBindDataName();
				bindName = blName;
				BLNode element = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(ds.getCurrentUniverse(), report,
						ds.getDataSourceName(), ds.getQueryName(), ds.getBlName(), ds.getDataResourceType(), bindName);
				if (element.getElementType() == 5 || element.getElementType() == 5) {
					aggFunction = ((MeasureInfo) element).getAggFunction();
				}
			}
			DisplayFieldInfo fieldInfo = new DisplayFieldInfo(blName, fieldName, "", null);
			fieldInfo.setFieldType(10);
			resetFormatAndAlignment(fieldInfo, ObjectLogicFactory.getDataSetLogic().getResourceEntity(ds.getCurrentUniverse(), report, ds.getDataSourceName(),
					ds.getQueryName(), ds.getBlName(), ds.getDataResourceType(), bindName, ds.getDataResourceType() != 0), aggFunction);
			JetRptField field = createReportField(fieldInfo);
			rel.put(trd.table.getColumnIndex(col), field);
		}

		Vector allRows = trd.table.getAllRows();
		Vector newAttached = new Vector();
		for (int i = 0; i < targets.size(); i++) {
			Vector temp = chooseSummaryRows((JetRptObject) targets.elementAt(i), rel, allRows);
			newAttached.addAll(temp);
		}
		return newAttached;
	}

	/**
	 * Chooses the rows that receive the summary fields. Table footers and visible group footers
	 * come first. If there are none, visible group headers are used, and if there are none of
	 * those, hidden group footers. Any other target type yields null.
	 */
	private Vector chooseSummaryRows(JetRptObject target, Hashtable rel, Vector allRows) {
		if (!(target instanceof JetRptNewTable || target instanceof JetRptTableGroup)) {
			return null;
		}
		Vector children = target.getChildren();
		Vector v_attache = new Vector();
		Vector v_all = new Vector();
		Vector v_attched_disable = new Vector();
		// Children are walked from last to first, so the chosen rows are collected in reverse
		// document order.
		for (int j = children.size() - 1; j >= 0; j--) {
			Object child = children.elementAt(j);
			if (child instanceof JetRptTableFooter) {
				v_all.add((JetRptTableRowObject) child);
			} else if (child instanceof JetRptTableGroupFooter) {
				if (!((JetRptTableRowObject) child).invisible.get()) {
					v_all.add((JetRptTableRowObject) child);
				} else {
					v_attched_disable.add((JetRptTableRowObject) child);
				}
			} else if (child instanceof JetRptTableGroupHeader) {
				if (!((JetRptTableRowObject) child).invisible.get()) {
					v_attache.add((JetRptTableRowObject) child);
				}
			}
		}
		if (v_all.size() == 0) {
			if (v_attache.size() != 0) {
				v_all = v_attache;
			} else {
				v_all = v_attched_disable;
			}
		}
		Vector newAttached = new Vector();
		if (v_all.size() > 0) {
			JetRptNewTable ref = getTable(target);
			// Hashtable key order is unspecified, so the attached objects do not come out in
			// column order.
			for (Enumeration en = rel.keys(); en.hasMoreElements();) {
				Integer x = (Integer) en.nextElement();
				JetObject addedUfaceEntiey = (JetObject) rel.get(x);
				for (int i = 0; i < v_all.size(); i++) {
					JetObject obj = addHeaderInfo(ref, allRows.indexOf((JetRptTableRowObject) v_all.elementAt(i)), x.intValue(), addedUfaceEntiey);
					newAttached.add(obj);
					// Each placed object is used once, so a fresh duplicate is made for the next
					// row. The duplicate made after the last row is never placed.
					addedUfaceEntiey = (JetObject) addedUfaceEntiey.deepDupWithName();
				}
			}
		}
		return newAttached;
	}

	@Override
	public JetRptNewTable formatGroup(JetRptNewTable table, TableInfo info) {
		Hashtable sumFunLists = getGroupsAtSelectNPositions(table, info);
		TableRelatedData trd = createTableRelatedData(table, getUsedDataSet(table), info.getDataSet());
		trd.pending = info.getTableEnv() == 1;
		Vector ref = info.getChildren();
		applyGrouping(trd, table, table, ref, sumFunLists);
		updateTableHeight(table, true);
		updateTableWidth(table, true);
		return table;
	}

	@Override
	public Hashtable getIndentSize(JetRptNewTable groupTable, TableInfo info) {
		Hashtable size = new Hashtable();
		if (groupTable.horizontal.get()) {
			int factor = 0;
			int rf_width = groupTable.width.getUnit();
			Vector groupPanels = groupTable.getGroupPanels();
			Vector groupInfos = info.getGroupInfos();
			IndentInfo indentInfo = new IndentInfo();
			// Group panels and group infos are paired by index, so groupInfos needs at least as
			// many entries as groupPanels.
			for (int i = 0; i < groupPanels.size(); i++) {
				JetRptTableGroup group = (JetRptTableGroup) groupPanels.get(i);
				GroupInfo tableInfo = (GroupInfo) groupInfos.get(i);
				factor = tableInfo.getIndentSize();
				if (!tableInfo.isIndentGroupName()) {
					// Used when the group name is not indented. This is the same value as the
					// default name height in computeVerticalIndent.
					factor = 1037;
				}
				indentInfo = computeVerticalIndent(group, indentInfo.indent, factor, indentInfo.indentOverflow, rf_width, size);
			}
		} else {
			int factor = 0;
			int rf_width = groupTable.width.getUnit();
			Vector groupPanels = groupTable.getGroupPanels();
			Vector groupInfos = info.getGroupInfos();
			IndentInfo indentInfo = new IndentInfo();
			for (int i = 0; i < groupPanels.size(); i++) {
				JetRptTableGroup group = (JetRptTableGroup) groupPanels.get(i);
				GroupInfo tableInfo = (GroupInfo) groupInfos.get(i);
				factor = tableInfo.getIndentSize();
				if (!tableInfo.isIndentGroupName()) {
					// Used when the group name is not indented. This is the same value as the
					// default name width in computeHorizontalIndent.
					factor = 6000;
				}
				indentInfo = computeHorizontalIndent(group, indentInfo.indent, factor, indentInfo.indentOverflow, rf_width, size);
			}
		}
		return size;
	}

	@Override
	public Hashtable getIndentSize(JetRptNewTable groupTable, int factor) {
		Hashtable size = new Hashtable();
		if (groupTable.horizontal.get()) {
			int rf_width = groupTable.width.getUnit();
			Vector groupPanels = groupTable.getGroupPanels();
			IndentInfo indentInfo = new IndentInfo();
			indentInfo.indent = 0;
			indentInfo.indentOverflow = false;
			for (int i = 0; i < groupPanels.size(); i++) {
				JetRptTableGroup group = (JetRptTableGroup) groupPanels.get(i);
				indentInfo = computeVerticalIndent(group, indentInfo.indent, 0, indentInfo.indentOverflow, rf_width, size);
			}
		} else {
			int rf_width = groupTable.width.getUnit();
			Vector groupPanels = groupTable.getGroupPanels();
			IndentInfo indentInfo = new IndentInfo();
			indentInfo.indent = 0;
			indentInfo.indentOverflow = false;
			for (int i = 0; i < groupPanels.size(); i++) {
				JetRptTableGroup group = (JetRptTableGroup) groupPanels.get(i);
				indentInfo = computeHorizontalIndent(group, indentInfo.indent, factor, indentInfo.indentOverflow, rf_width, size);
			}
		}
		return size;
	}

	private class IndentInfo {
		private int indent = 0;
		private boolean indentOverflow = false;
	}

	/**
	 * Shifts each group's name field right by a running indent. Once indent plus the field width
	 * passes rf_width, it is clamped so the field ends at the right edge, and later groups stop
	 * advancing. Example: rf_width 10000, indent 8000, width 3000 gives indent 7000, and every
	 * later group stays at 7000.
	 */
	private IndentInfo computeHorizontalIndent(JetRptTableGroup group, int indent, int factor, boolean indentOverflow, int rf_width, Hashtable size) {
		// Inline-header groups and a negative factor leave both indent and overflow state
		// unchanged.
		if (isInlineGroup(group) || factor < 0) {
			IndentInfo indentInfo = new IndentInfo();
			indentInfo.indent = indent;
			indentInfo.indentOverflow = indentOverflow;
			return indentInfo;
		}
		JetRptSystemField field = getGroupName(group);
		int gn_x = -1;
		// With no group-name field, gn_x stays -1, so the shift applies only to a group whose
		// indent X is also -1.
		int gn_width = 6000;
		if (field != null) {
			gn_x = field.x.getUnit();
			gn_width = field.width.getUnit();
		}
		if (group.getIndentX() == gn_x) {
			if (!indentOverflow && indent + gn_width > rf_width) {
				indent = rf_width - gn_width;
				if (indent < 0)
					indent = 0;
				indentOverflow = true;
			}
			// Only positions that actually change are written into size.
			if (indent != gn_x) {
				if (field != null) {
					size.put(field.nameToProperty("X"), String.valueOf(indent));
				}
				size.put(group.nameToProperty("IndentX"), String.valueOf(indent));
			}
		}
		if (!indentOverflow) {
			indent += factor;
		}
		IndentInfo indentInfo = new IndentInfo();
		indentInfo.indent = indent;
		indentInfo.indentOverflow = indentOverflow;
		return indentInfo;
	}

	/**
	 * Vertical counterpart of computeHorizontalIndent. It uses the name field's y and height, and the
	 * result is still stored under the group's IndentX property.
	 */
	private IndentInfo computeVerticalIndent(JetRptTableGroup group, int indent, int factor, boolean indentOverflow, int rf_width, Hashtable size) {
		if (isInlineGroup(group) || factor < 0) {
			IndentInfo indentInfo = new IndentInfo();
			indentInfo.indent = indent;
			indentInfo.indentOverflow = indentOverflow;
			return indentInfo;
		}
		JetRptSystemField field = getGroupName(group);
		int gn_y = -1;
		int gn_height = 1037;
		if (field != null) {
			gn_y = field.y.getUnit();
			gn_height = field.height.getUnit();
		}
		if (group.getIndentX() == gn_y) {
			if (!indentOverflow && indent + gn_height > rf_width) {
				indent = rf_width - gn_height;
				if (indent < 0)
					indent = 0;
				indentOverflow = true;
			}
			if (indent != gn_y) {
				if (field != null) {
					size.put(field.nameToProperty("Y"), String.valueOf(indent));
				}
				size.put(group.nameToProperty("IndentX"), String.valueOf(indent));
			}
		}
		if (!indentOverflow) {
			indent += factor;
		}
		IndentInfo indentInfo = new IndentInfo();
		indentInfo.indent = indent;
		indentInfo.indentOverflow = indentOverflow;
		return indentInfo;
	}

	/**
	 * Only the first child is checked. A group with no children counts as not inline.
	 */
	private boolean isInlineGroup(JetRptTableGroup group) {
		Vector children = group.getChildren();
		// only the first child is checked for an inline group header
		if (children.size() > 0) {
			Object obj = children.get(0);
			return obj instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader) obj).isInline();
		}
		return false;
	}

	@Override
	public void formatCellInfo(JetRptNewTable table, TableCellInfo info) {	
	}

	/**
	 * Counts only group-level headers that are marked vertical-to-detail. Table-level headers are
	 * not counted.
	 */
	private int countVerticalGroupHeaders(TableInfo info) {
		Vector rowInfo = info.getRowInfo();
		int counter = 0;
		for (int j = 0; j < rowInfo.size(); j++) {
			Object obj = rowInfo.elementAt(j);
			if (obj instanceof HeaderInfo) {
				if (((HeaderInfo) obj).getParent() instanceof GroupInfo) {
					if (((HeaderInfo) obj).isVerticalToDetail()) {
						counter++;
					}
				}
			}
		}
		return counter;
	}

	/**
	 * Makes the children of the cell match the given objects
	 */
	private void syncCellChildren ( JetRptTableCell cell, Vector objects ) {
		// Children missing from objects are removed first, then objects not yet children are
		// added, so an object in both lists stays as it is. Membership uses equals. Templates are
		// added through addField, everything else through the basic component logic.
		Vector cellObjects = cell.getChildren();
		
		/** de-reference those old objects */
		for ( int i=0; cellObjects!=null && i<cellObjects.size(); i++ ) {
			JetObject obj = (JetObject)cellObjects.elementAt(i);
			if ( !objects.contains(obj) ) basicComponentLogic.remove(obj);
		}
		
		/** reference to new style objects */
		for (int i=0; objects!=null && i<objects.size(); i++ ) {
			if ( !cellObjects.contains((JetObject)objects.elementAt(i)) ) {
				JetObject obj = (JetObject)objects.elementAt(i);
				if ( obj instanceof JRObjectTemplate) {
					addField(cell, (JRObjectTemplate)obj);
				}
				else {
					basicComponentLogic.add(cell, obj, -1, false);
				}
			}
		}
	}
	
	/**
	 * Applies the data set and layout settings of the table info to the table
	 */
	private void applyTableSettings(JetRptNewTable component, TableInfo info) {
		// set the dataset
		component.dataSet.setReference(info.getDataSet());
		
		// set the height
		setPropertyValue(component.height, String.valueOf(info.getHeight()), true);
		// set the width
		setPropertyValue(component.width, String.valueOf(info.getWidth()), true);
		// set the horizontal
		setPropertyValue(component.horizontal, String.valueOf(info.isHorizontal()), true);
		// set the data inherit
		setPropertyValue(component.dataInherit, String.valueOf(info.isInheritDataSet()), true);
	}
	
	private void setTableFilter(JetRptNewTable table , IExpression row ) {
		setIExpression(table, row);
	}

	/** Sets the table's filter condition: the expression of its filter child, made when it has none. */
	private void setIExpression(JetRptNewTable table, IExpression exp) {
		JetFilterExpression filter = getFilterExpression(table);
		if (filter == null) {
			if (exp == null)
				return;
			filter = new JetFilterExpression();
			table.add(filter);
		}
		filter.expression.setObject(exp);
	}

	/**
	 * The table's filter condition: the expression of its filter child; null when it has none.
	 * A condition held in another form than an expression cannot be read and is a ConditionException.
	 */
	private IExpression getIExpression(JetRptNewTable table) throws ConditionException {
		JetFilterExpression filter = getFilterExpression(table);
		Object exp = filter == null ? null : filter.expression.getObject();
		if (exp == null || exp instanceof IExpression)
			return (IExpression) exp;
		throw new ConditionException(8400, new String[] {String.valueOf(exp)});
	}
	
	private void applyHeaderInfo(JetRptNewTable component, JetRptTableRowObject row, HeaderInfo info) {
		
		// Returns without change when row or info is null. Height and width are applied only when
		// positive, so 0 keeps the current size.
		if ( row == null ) {
			return ;
		}
		if ( info == null ) {
			return ;
		}
		
		// set the height
		if ( info.getHeight() > 0 ){ 
			setPropertyValue(row.height, String.valueOf(info.getHeight()), true);
		}
		
		// set the width
		if ( info.getWidth() > 0 ) {
			setPropertyValue(row.width, String.valueOf(info.getWidth()), true );
		}
		
		// set the mark
		applyProperties(row, info.getProperties(), info.getMarks(), info.getFlags(), true);
		
		// The label index depends on whether the row sits directly under the table (0) or under a
		// group (3).
		JetRptObject parent = (JetRptObject)row.getParent();
		// Set the label
		row.label.set(getRowName(parent, parent==component?0:3));
	}
		
	private void setCellProperties(JetRptTableCell component, Hashtable properties) {
		// A null cell or null properties leaves the cell unchanged. Key properties of the cell,
		// advanced options and keys the cell lacks are skipped.
		if ( component == null || properties == null) return ;
		
		Hashtable allProperty = component.getProperties();
		
		// Iterator the key of the hashtable to set the property
		Enumeration propertyKeys = properties.keys();
		
		while (propertyKeys.hasMoreElements()){
			String key = (String)propertyKeys.nextElement();
			JetProperty itemProperty = (JetProperty)allProperty.get(key);
			// skip the key properties of the table cell
			if ( component.isTableCellKeyProp(key)) {
				continue;				
			}
			
			// if option is advance continue
			if (isDataRelativeProperty(itemProperty) ) continue; 

			// only properties the cell has
			if (allProperty.containsKey(key) ) {

				Object item = properties.get(key);
				if ( item instanceof String ) {
					setPropertyValue(itemProperty, (String)properties.get(key), true);
				}
				else if ( item instanceof JetProperty ) {
					if ( ((JetProperty)item).isChangeByBL() ) 
						itemProperty.setChangeByBL(((JetProperty)item).getChangeByBL());
					if ( ((JetProperty)item).isChagneByFmtt() )
						itemProperty.setChangeByFmtt(((JetProperty)item).getChangeByFmtt());
					if ( ((JetProperty)item).isChangeByOther() )
						itemProperty.setChangeByObject(((JetProperty)item).getChangeByObject());
					if ( ((JetProperty)item).toUnitString()!= null ) 
						setPropertyValue(itemProperty, ((JetProperty)item).toUnitString(), true);
				}
			}
		}
	}
	
	/**
	 * Same rules as the header version: nulls return early and non-positive sizes are ignored.
	 * Footer labels use 1 at table level and 4 under a group.
	 */
	private void applyFooterInfo(JetRptNewTable component, JetRptTableRowObject row, FooterInfo info){
		if ( row == null || info == null) return;
		// set the height
		if ( info.getHeight() > 0 ) {
			setPropertyValue(row.height, String.valueOf(info.getHeight()), true);
		}
		// set the width
		if ( info.getWidth() > 0 ) {
			setPropertyValue(row.width, String.valueOf(info.getWidth()), true);
		}
		// set the mark
		applyProperties(row, info.getProperties(), info.getMarks(), info.getFlags(), true);
		// Set the label
		JetRptObject parent = (JetRptObject)row.getParent();
		row.label.set(getRowName(parent, parent==component?1:4));
	}
	
	/**
	 * Unlike header and footer rows, height and width are applied even when zero, and info must
	 * not be null.
	 */
	private void applyDetailInfo(TableRelatedData data, JetRptTableRowObject row, DetailInfo info, int index) {
		if ( row == null ) return;
		
		// set the height
		setPropertyValue(row.height, String.valueOf(info.getHeight()), true);
		// set the width
		setPropertyValue(row.width , String.valueOf(info.getWidth()), true);
		// set the mark
		applyProperties(row, info.getProperties(), info.getMarks(), info.getFlags(), true);
		
		// The Invisible property must be present; only the exact string "true" passes true.
		addChild(data, row, info.getDisplayInfos(), index, info.getProperty("Invisible").equals("true")); 
	}
		
	/**
	 * Only direct group children count. The name comes from blColumnName for groups from BL and
	 * from groupBy otherwise, or from the referenced object when changed by another. Groups whose
	 * name is null are logged and left out.
	 */
	private Vector collectGroupNames(JetRptObject container) {
		Vector selectNLocations = new Vector();
		Vector containerChildren = container.getChildren();
		
		for (int i=0; i<containerChildren.size(); i++){
			JetRptObject obj = (JetRptObject)containerChildren.elementAt(i);
			if ( obj instanceof JetRptTableGroup ){
				String name = null;
				JetRptTableGroup table = (JetRptTableGroup)obj;

				if ( ObjectLogicFactory.getDataSetLogic().isFromBl(obj)) {
					if ( table.blColumnName.isChangeByOther() )
						name = table.blColumnName.getChangeByObjectName();
					else
						name = table.blColumnName.get();
				}	
				else {
					if ( table.groupBy.isChangeByOther() )
						name = table.groupBy.getChangeByObjectName();
					else
						name = ((JetColumnName)table.groupBy).getDispName();
				}
					
				if ( name != null )
					selectNLocations.add( obj );
				else 
					JRLog.trace(2, "NPE + group name can not be null");
			}
		}
		
		return selectNLocations;
	}
	
	/**
	 * get Group At SelectN Position
	 */
	private Hashtable getGroupsAtSelectNPositions(JetRptNewTable component, TableInfo info) {
		// Only the first-group chain of the info tree is mapped; infos without an instance name
		// are skipped.
		Vector selectN = collectSelectNGroupInfos(info.getChildren(), new Vector());
		Hashtable selectNAll = new Hashtable();
	
		for (int i=0; i<selectN.size(); i++){
			GroupInfo groupInfo = (GroupInfo) selectN.elementAt(i);
			
			if (groupInfo.getInstName() != null )
				selectNAll.put(groupInfo, (JetRptTableGroup)component.nameToObject(groupInfo.getInstName()));
		}
		
		return selectNAll;
	}
	
	/**
	 * get the groupingInfo standing for the 'select n' position
	 */
	private Vector collectSelectNGroupInfos(Vector information,Vector pos) {
		// Depth-first walk that takes only the first GroupInfo at each level, giving one chain.
		// Example: children [field, G1{G2, G3}, G4] yield [G1, G2]; G3 and G4 are never visited.
		// pos is filled and also returned.
		for(int i=0; i<information.size(); i++){
			
			Object o = information.elementAt(i);
			if(o instanceof GroupInfo){
				GroupInfo inf = (GroupInfo)o;

				pos.add((GroupInfo)o);
				collectSelectNGroupInfos(inf.getChildren(), pos);
				
				// only the first group info of each level is taken
				break;
			}
		}
		return pos;
	}
	
	private void applyChildInfos(TableRelatedData data, JetRptNewTable table, JetRptObject container, Vector children,
	 		Hashtable summaryControl, int groupFieldDispPos) {
	 		
	 	Hashtable sqlTypeGroupInfor = new Hashtable();
	 	Vector groupContainers = new Vector();

			placeDetailAndGroupInfos(data, table, container, children, summaryControl, sqlTypeGroupInfor, groupContainers, groupFieldDispPos);
			
	 	// Runs after the whole walk, so every container and info pair is queued. The list keeps
	 	// walk order, so a parent's entry always comes before the entry of the info nested in it.
	 	createColumnGroups(data, sqlTypeGroupInfor, groupContainers);
	 	Vector column_group_info = collectSelectNGroupInfos(children, new Vector());
	 	unwrapExtraGroups(table, column_group_info);	
	 	
	 }
	
	
	private void placeDetailAndGroupInfos(TableRelatedData data,
			JetRptNewTable table, 
			JetRptObject container,
	 		Vector children,
	 		Hashtable summaryControl, 
	 		Hashtable sqlTypeGroupInfor, 
	 		Vector groupContainers,
	 		int groupFieldDisplayPosition){
		Vector sysClm = new Vector();
		Vector grpClms = new Vector();
		splitFieldInfos(children, sysClm, grpClms, new Vector(), new Vector());
	 
	 	applyDetailInfos(data, container, sysClm, groupFieldDisplayPosition);
	 		Vector selectN = collectGroupNames(container);
	 		
	 		for ( int i=0; i < grpClms.size(); i++ ){
			 	GroupInfo vectorInfo = (GroupInfo)grpClms.elementAt(i);
			 	// container is reassigned, so each later sibling group is placed in the container
			 	// returned for the previous one, not the one passed in.
			 	container = placeGroupInfo(data, container, vectorInfo, selectN, summaryControl, sqlTypeGroupInfor, groupContainers);
			 	
				// The function is executed in the order of the sequences stored in the children
				placeDetailAndGroupInfos(data, table, container, vectorInfo.getChildren(), summaryControl, sqlTypeGroupInfor, groupContainers, groupFieldDisplayPosition);	
			}
	 }
	
	private JetRptObject placeGroupInfo(
			TableRelatedData data, 
			JetRptObject container,
			GroupInfo vectorInfo, 
			Vector selectNLocations,
	 		Hashtable summaryControl,
	 		Hashtable sqlTypeGrouppingInfor, 
	 		Vector groupContainers) {
	 	
		JetRptNewTable table = data.table;
		JetRptTableGroup parentLocation = null;
	 	JetRptTableGroup selectedParentLocation = null;
	 	
		//Get the location referring to an actual grouping info
	 	JetRptTableGroup parentLocationOfNew = (JetRptTableGroup)summaryControl.get(vectorInfo);
	 	// Status 1 marks a group being added. Any other status needs a template group in
	 	// summaryControl; without one it is logged and the container is returned unchanged.
	 	if ( vectorInfo.getActionStatus() != 1 ) {
	 		if ( parentLocationOfNew == null ) {
	 			JRLog.trace(6, new Exception("GroupInfo operation is not to add, " + 
	 					vectorInfo.toString() + " .Template has no corresponding group."));
	 			return container;
	 		}
	 		
		 	if (! selectNLocations.contains(parentLocationOfNew) ) {
			 	//Get the vector of newly added grouping infos which enclose the provided grouping info(vectorInfo)
			 	Vector groupingInfors = this.getEnclosingGroupInfos(parentLocationOfNew, vectorInfo);
			 	
			 	// get the select N
			 	parentLocation = null;
			 	if(selectNLocations.size() > 0) {
			 		// Only the first select-N location is used, even when there are several.
			 		parentLocation = (JetRptTableGroup)selectNLocations.elements().nextElement();
			 		GroupInfo parentLocationInfo = (GroupInfo)getKeyForValue(summaryControl, parentLocation);
				}
			 	
			 	if ( parentLocation != null ) {
			 		JetRptTableGroup res = moveGroups(table, 
			 					parentLocationOfNew, 
			 					groupingInfors.size(),
				 				parentLocation, true, data.pending);
			 		
			 		JetRptTableGroup baseObject = parentLocation;
			 		// Walks from the deepest collected info (last) back to vectorInfo (index 0),
			 		// climbing one parent per step from the select-N group. With infos [V, C], C
			 		// maps to that group's parent and V to its grandparent, and res ends as V's
			 		// ancestor.
			 		for (int i = groupingInfors.size() - 1; i >= 0; i--) {
			 			GroupInfo itemInfo = (GroupInfo)groupingInfors.elementAt(i);
			 			baseObject = (JetRptTableGroup)baseObject.getParent();
			 			res = baseObject;
			 			
			 			summaryControl.put(itemInfo, res);
					}
			 		
			 		selectedParentLocation = applyGroupInfo(res, vectorInfo);
				}
			}
			else {
				removeGroupFilters(parentLocationOfNew);
				selectedParentLocation = applyGroupInfo(parentLocationOfNew, vectorInfo);
			}
			
			applyGroupBandInfos(data, selectedParentLocation, vectorInfo);
			container = selectedParentLocation;
	 	}
	 	else {
		 	DisplayFieldInfo gpInfo = vectorInfo.getGroupFieldInfo();
			gpInfo.setProperty("Bold", "true");
			gpInfo.setProperty("HorizontalAlignment", EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);
		 	// Only one info is kept per container. When the container already has one, this info
		 	// is keyed by its parent info instead and is created later under the column built for
		 	// that parent.
		 	if (sqlTypeGrouppingInfor.get(container) != null) {
		 		sqlTypeGrouppingInfor.put(vectorInfo.getParent(), vectorInfo);
		 		groupContainers.add(vectorInfo.getParent());
		 	}
		 	else {
		 		sqlTypeGrouppingInfor.put(container, vectorInfo);
		 		groupContainers.add(container);
		 	}
	 	}	
	 	
	 	return container;
	}
	  
	 /**
	  * Get the vector of newly added grouping infos which enclose the provided grouping info(vectorInfo)
	  * @param vectorInfo Added grouping info
	  */
	private Vector getEnclosingGroupInfos(JetRptTableGroup object, GroupInfo vectorInfo) {
		 // The list always starts with vectorInfo, then follows the first child group at each
		 // level while the match against the template group holds. It stops at the first mismatch
		 // or when no child group is left.
		 Vector groupInfos = new Vector();
		 groupInfos.add(vectorInfo);
		 GroupInfo gpInfo = getFirstChildGroupInfo(vectorInfo);
		 while(gpInfo != null){
			 JetRptTableGroup temp = getFirstChildGroup(object);
			 if ( temp != null && gpInfo.getInstName() == temp.getInstNameDirectly() ) {
				 groupInfos.add(gpInfo);
			 }
			 else {
				 break;
			 }
		 	
			 gpInfo = getFirstChildGroupInfo(gpInfo);
		 }
		 
		 return groupInfos;
	 }
	 
	 /**
	  * Get the first grouping info among the children of the provided info
	  */
	 private GroupInfo getFirstChildGroupInfo(GroupInfo info) {
		 Vector children = info.getChildren();
		 for(int i=0; i<children.size(); i++){
			 if(children.elementAt(i) instanceof GroupInfo)
			 	return (GroupInfo)children.elementAt(i);
		 }
		
		 return null;
	 }
	 
	 /**
	  * Get the key of the hashtable to match the given value
	  */
	 private Object getKeyForValue(Hashtable hashtable, Object destinationValue) {
	 	// Reverse lookup by equals over all keys. If several keys share the value, the one
	 	// returned depends on Hashtable enumeration order. Returns null when none matches.
	 	Enumeration keys = hashtable.keys();
	 	while(keys.hasMoreElements()) {
	 		Object key = keys.nextElement();
	 		if(hashtable.get(key).equals(destinationValue)) {
	 			return key;
	 		}
	 	}
	 	return null;
	 }
	 
	 /**
	  * Reflects the current grouping in the table with newly added column grouping objects and column objects,
	  * taking the 'select N' positions into account.
	  */
	 private void applyGrouping(TableRelatedData data, JetRptNewTable table, JetRptObject container,
	 		Vector children, Hashtable summaryControl) {
	 	Hashtable sqlTypeGrouppingInfor = new Hashtable();
	 	Vector groupContainers = new Vector();
	 		
		// Structure-level "Select N" was sensed and distributed with the newly added column grouping objects and column objects.
	 	placeGroupInfos(data, container, children, summaryControl, sqlTypeGrouppingInfor, groupContainers);

	 	// create the column group objects collected above
	 	insertColumnGroups(data, sqlTypeGrouppingInfor, groupContainers);
	 	
	 	Vector column_group_info = collectSelectNGroupInfos(children, new Vector());
	 	unwrapExtraGroups(table, column_group_info);	
	 	
	 }
	 
	 private void insertColumnGroups(TableRelatedData data, Hashtable sqlTypeGrouppingInfor, Vector groupContainers){ 
	 	Vector relations = new Vector();
		for (int i = 0; i < groupContainers.size(); i++) {
		 	Object groupContainer = (Object) groupContainers.get(i); 
		 	if (groupContainer instanceof JetRptObject) {
		 		GroupInfo info = (GroupInfo)sqlTypeGrouppingInfor.get(groupContainer);
		 		
	 			// Fetch the display names for the mixing up column object.
	 			String displayName = null;
		 		displayName = info.getGroupFieldInfo().getDisplayName();
		 		// A null or blank display name falls back to the field name.
		 		if( displayName == null || displayName.trim().length() == 0) {
		 			displayName = info.getGroupFieldInfo().getFieldName();
		 		}
		 		
	 			JetRptTableGroup column = insertGroupAt((JetRptObject)groupContainer, info.getGroupFieldInfo().getFieldName(), 
	 					info.getGroupFieldInfo().getBLName(),
	 					true, -1, true, info.getGroupNameLocation(), displayName, info.getGroupFieldInfo());
	 				if ( data.pending ) processStudioTableGroup(data.table, column);
	 			
	 			// relations holds one column per call and is cleared afterwards.
	 			relations.add(column);
	 			createSummaryFields(data, relations);
	 			relations.clear();

		 		styleGroupAndColumns(column);
		 		applyGroupInfo(column, info);
		 		
	 			if (sqlTypeGrouppingInfor.get(info) != null) {
		 			// Re-keys the nested info, which was queued under this info, to the new column
		 			// so the later pass over the replaced entry finds it.
		 			sqlTypeGrouppingInfor.put(column, sqlTypeGrouppingInfor.get(info));
		 		}
	 			
	 			// Swapping the info for its new column at the same index matters. Entries still
	 			// held as a GroupInfo fail the instanceof check, and this info was queued as the
	 			// key for its nested info after the current entry. Once replaced, the loop reaches
	 			// that slot later and builds the nested group inside this column.
	 			int i2 = groupContainers.indexOf(info);
	 			if (i2 != -1) {	
		 			groupContainers.remove(i2);
		 			groupContainers.add(i2, column);
		 		}
		 		
		 		
		 	}
		 }
	 }

	 /**
	  * Get the sql types for the table
	  */
	 private void createColumnGroups(TableRelatedData data, Hashtable sqlTypeGrouppingInfor, Vector groupContainers) {
	 	DataSet dataSet= data.dataSet;
	 	JetRptTableRowObject rowHeader = null;
	
	 	Hashtable sqlTypeGrouppingInforTemp = new Hashtable();
	 	JetRptTableGroup tempColumn = null;
	 	Vector relations = new Vector();
		for (int i = 0; i < groupContainers.size(); i++) {
		 	Object groupContainer = (Object) groupContainers.get(i); 
		 	if (groupContainer instanceof JetRptObject){
		 		GroupInfo info = (GroupInfo)sqlTypeGrouppingInfor.get(groupContainer);
		 		rowHeader=(JetRptTableRowObject)info.getFirstVisibleRow();
	 			JetRptTableGroup column = createColumnGroup(data, (JetRptObject)groupContainer, info, dataSet, rowHeader);
	 			if (sqlTypeGrouppingInfor.get(info) != null) {
		 			sqlTypeGrouppingInfor.put(column, sqlTypeGrouppingInfor.get(info));
		 		}
	 			// group name shown in its own row: handled after the loop
	 			if(info.getGroupNameRowLocation() == 1 && info.doseCreateWithGroupName()){
	 				// These groups get their name field after the loop, once the header row of the
	 				// last created column is known.
	 				sqlTypeGrouppingInforTemp.put(column, info);
	 			}else{
	 					applyGroupBandInfos(data, column, info);
	 				relations.add(column);
	 				createSummaryFields(data, relations);
	 				relations.clear();
	 			}
		 		tempColumn = column;
		 		int i2 = groupContainers.indexOf(info);
		 		if (i2 != -1) {	
		 			groupContainers.remove(i2);
		 			groupContainers.add(i2, column);
		 		}
		 		if ( data.pending ) processStudioTableGroup(data.table, column);
		 	}
		 }
		
		 JetRptTableRowObject temp = null;
		 // Header row 0 of the last column created above serves every deferred group; it stays
		 // null when no column was created.
		 if ( tempColumn != null ) temp = (JetRptTableRowObject)tempColumn.getHeaders().elementAt(0);
		
	 	// Deferred groups are handled in Hashtable enumeration order, not list order.
	 	Enumeration enumeration = sqlTypeGrouppingInforTemp.keys();
		while(enumeration.hasMoreElements()){
		 	JetRptTableGroup temppColumn = (JetRptTableGroup)enumeration.nextElement();
		 	 
		 	GroupInfo info = (GroupInfo)sqlTypeGrouppingInforTemp.get(temppColumn);
		 	 
		 	JetRptSystemField field = createGroupColumnField(data, temppColumn, true, info.getGroupFieldInfo(),temp);
		 	if ( field != null && !info.isCreateGroupColumn()) {
		 	 		((JetEnumeration)field.nameToProperty("DataEvaluationSetting")).set(new Integer(1));
		 	}
		 	applyGroupBandInfos(data, temppColumn, info);
					
	 		relations.add(temppColumn);
	 		createSummaryFields(data, relations);
	 		relations.clear();
		 	styleGroupAndColumns(temppColumn);
		}
		
	 }
	 
	 
	 /**
	  * Walks the grouping infos and places each of them in the container
	  */
	 private void placeGroupInfos(TableRelatedData data, 
	 		JetRptObject container, Vector groupInfos, 
	 		Hashtable summaryControl, Hashtable sqlTypeGrouppingInfor, 
	 		Vector style){
	 	Vector styles = filterGroupInfos(groupInfos);
	 	Vector selectNLocations = this.collectGroupNames(container);
	 		
	 	for(int i=0; i<styles.size(); i++){
	 		GroupInfo vecInfo = (GroupInfo)styles.elementAt(i);
	 		// container is reassigned here too, so later sibling groups follow the container
	 		// returned for the previous one.
	 		container = placeGroupInfo(data, container, vecInfo, selectNLocations, summaryControl, sqlTypeGrouppingInfor, style);
	 		placeGroupInfos(data, container, vecInfo.getChildren(), summaryControl, sqlTypeGrouppingInfor, style);
	 	}
	}
	 
	private Vector filterGroupInfos(Vector infoChildren){
		Vector style = new Vector();
		
		for(int i=0; i<infoChildren.size(); i++){
			Object o = infoChildren.elementAt(i);
			if(o instanceof GroupInfo){
				style.add(o);
			} 
		}
		return style;
	}
	
	 /**
	  * Creates the column group for the grouping info in the container, with its column.
	  */
	private JetRptTableGroup createColumnGroup(
			TableRelatedData data, 
			JetRptObject container,
			GroupInfo vecInfo, 
	 		DataSet dataSet, 
	 		JetRptTableRowObject relatedRowHeader){

	 	shiftLevelsForNewGroup(data.table, container);
		// set object
		JetRptTableGroup notGroupedTable = insertInnerGroup(container, vecInfo.getGroupFieldName(), vecInfo.getBLName());
		
		JetRptTableColumn column = getTable(data.table, notGroupedTable, -1);
		String f = "true";
		// The value column is hidden unless the info asks for a group column.
		if (vecInfo.isCreateGroupColumn()) f = "false";
		setPropertyValue(column.getInvisible(), f, false);
		pairGroupRowsWithInfos(data, data.table, notGroupedTable, vecInfo, relatedRowHeader);
		// Cells are styled here only when the group name row location is not 1; deferred groups
		// are styled at the end of createColumnGroups.
		if (vecInfo.getGroupNameRowLocation() != 1)
			styleGroupAndColumns(notGroupedTable);
		notGroupedTable = applyGroupInfo(notGroupedTable, vecInfo);
		
		return notGroupedTable;
	}
	 
	 private void shiftLevelsForNewGroup(JetRptNewTable table, JetRptObject container){
		 int level;
		 // Level 0 for the table itself, otherwise one deeper than the group; any other container
		 // type fails the cast.
		 if (container.equals((Object)table)) level = 0;
		 else level = ((JetRptTableGroup)container).getGroupLevel() + 1;
		 
		 shiftBindGroupLevels(table, level, -1, 1);
	 }

	 private JetRptTableColumn getTable(JetRptNewTable table, JetRptTableGroup column, int curLoc){
	 	JetRptObject parent = getFirstDetailOrGroup(column);
	 	
	 	Vector columns = table.getTableColumns();
	 	Vector groupColumns = table.getTableGroupColumns();
	 	JetRptTableColumn curValueCol = null;	// value column created at current grouping level.
	 	int i = -1;
	 	if(groupColumns.size() > 0){
	 		// i is the index, among all columns, of the last group column, or -1 when there is
	 		// none.
	 		i = columns.indexOf(groupColumns.elementAt(groupColumns.size() - 1));
		}
	 	if(parent instanceof JetRptTableGroup){//groupBY
	 		if(curLoc >= 0)
	 			curValueCol = addTableColumn(table, curLoc, true, 
	 				table.getDefaultColumnWidth(), 0, column, false, false);

	 		else{// not adding group relevant item
			 	Vector columnsO = table.getTableGroupColumns((JetRptTableGroup)parent);
			 	int i1 = table.getColumnIndex(columnsO.size() > 0 ?
								(JetRptObject)columnsO.elementAt(0) : null);
			 	if(i1 >= 0) {
			 		curValueCol = addTableColumn(table, i1, true, 
			 				table.getDefaultColumnWidth(), 0,column, false, false);
				}else{
			 		curValueCol = addTableColumn(table, i, false, 
			 				table.getDefaultColumnWidth(), 0, column, false, false);

				}
			 		
			 	// Requires the parent group to own at least one group column; elementAt(0) throws
			 	// on an empty list.
			 	int j = columns.indexOf((JetRptTableColumn)table.getTableGroupColumns((JetRptTableGroup)parent).elementAt(0));
			 	IntVector locations = new IntVector();
			 	Vector groupClm = new Vector();
			 	for(int l=j; l<=i; l++) {
		 			if(columns.elementAt(l) instanceof JetRptTableGroupColumn) {
		 				locations.addElement(l);
		 				groupClm.add((JetRptTableGroupColumn)columns.elementAt(l));
		 			}
		 		}
		 		
			 	// The slot after the last group column is added as well, and the new column goes
			 	// first in groupClm.
			 	locations.addElement(i+1);
			 	// The cast requires the column created above to be a group column.
			 	groupClm.add(0, (JetRptTableGroupColumn)curValueCol);
			 	fillColumnGaps(table, locations, groupClm);
		 	}			
		}
		else {
			if(curLoc >= 0)
				curValueCol = addTableColumn(table, curLoc, true, 
					table.getDefaultColumnWidth(), 0, column, false, false);
				 		 
			else if(i < 0){
		 		// With no group columns the new column goes at index 0.
		 		curValueCol = addTableColumn(table, 0, true, 
		 				table.getDefaultColumnWidth(), 0, column, false, false);
			}else {
			 	curValueCol = addTableColumn(table, i, false, 
			 		table.getDefaultColumnWidth(), 0, column, false, false);
			}
		}

		return curValueCol;
	 }
	 
	 private JetRptTableGroup findMatchingTableGroup(GroupInfo localInfo, Vector tableFrame, boolean useOldFieldName) {
	 	JetRptTableGroup searchedTableGroup = null;
	 	for(int i=0; i<tableFrame.size(); i++) {
		 	JetRptTableGroup temp = (JetRptTableGroup)tableFrame.elementAt(i);
			// Status 2 compares groupBy case-insensitively, first with the old field name when
			// useOldFieldName is set, then with the current group field name. The first matching group wins;
			// null when none matches.
			if ( localInfo.getActionStatus() == 2 ) {
				if ( useOldFieldName && getOldGroupFieldName(localInfo).equalsIgnoreCase(temp.groupBy.get()) ) {
					searchedTableGroup = temp;
					break;
				}
				
				if (localInfo.getGroupFieldName().equalsIgnoreCase(temp.groupBy.get()) ) {
					searchedTableGroup = temp;
					break;
				}
			}
	 		else {
	 			if (matchesGroupPanel(localInfo, temp)){
				 	searchedTableGroup = temp;
	 				break;
	 			}
	 		}
	 	}
	 	
	 	return searchedTableGroup;
	 }
	 
	 private String getOldGroupFieldName(GroupInfo vectorInfo) {
		 return vectorInfo.getGroupFieldInfo().getOldFieldName();
	 }
	 
	 private void styleGroupAndColumns(JetRptTableGroup tableLocationGroup){
	 	applyGroupStyle(tableLocationGroup, true);
	 }
	 
	private void applyGroupStyle(JetRptTableGroup group, boolean includeColumnCells){
	 	JetRptNewTable table = getTable(group);
	 	Vector tableColumnGroups = new Vector();	
	 	// A group without children is treated as empty.
	 	Vector columnChildren = group.getChildren() == null ? new Vector() : group.getChildren();
		for(int i=0; i < columnChildren.size(); i++) {
			Object tempObject = columnChildren.elementAt(i);
			if(tempObject instanceof JetRptTableGroupHeader || tempObject instanceof JetRptTableGroupFooter)
		 	 	tableColumnGroups.add(tempObject);
		}
	 	
		// With includeColumnCells set, headers and footers from each group group are added too, skipping ones
		// already collected.
		if(includeColumnCells) {
			Vector groupColumns = table.getTableGroupColumns(group);
			Vector temp = new Vector();
			for(int i=0; i<groupColumns.size(); i++) {	
				Vector vectorTab = getColumnCells((JetRptTableGroupColumn)groupColumns.get(i));
				for ( int j = 0; j < vectorTab.size(); j++ ) {
					Object tempObject = vectorTab.elementAt(j);
					if ( !tableColumnGroups.contains(tempObject) ) {
						tableColumnGroups.add(tempObject);
					}
				}
			}
		}

		applyStyle(table, tableColumnGroups);
	 }

	/**
	 * Pairs each header info with an existing group header row by position and creates a default
	 * row once the existing ones run out; footers follow the same rule.
	 */
	private void pairGroupRowsWithInfos(TableRelatedData userData, JetRptNewTable newTable, JetRptTableGroup tableGroup, GroupInfo groupInfo, JetRptTableRowObject rowObject) {
		JetRptTableRowObject headerRow = null;
		Vector tableFooters = getGroupHeaders(tableGroup);
		Vector headerInfos = groupInfo.getHeaderInfos();
		for (int i = 0; i < headerInfos.size(); i++) {
			HeaderInfo hi = (HeaderInfo) headerInfos.elementAt(i);
			JetRptParagraph p = null;
			// Only when there are more header infos than existing header rows is a new row made;
			// otherwise the i-th existing header is reused.
			if (i >= tableFooters.size()) {
				headerRow = createGroupHeaderRow(userData, tableGroup, i, false, null, !groupInfo.isCreateGroupColumn());
			} else {
				headerRow = (JetRptTableRowObject) tableFooters.elementAt(i);
			}
			applyHeaderInfo(newTable, headerRow, hi);
			// The group name goes only into the first header row, and not when the group name row
			// location is 1.
			if (i == 0 && groupInfo.doseCreateWithGroupName() && groupInfo.getGroupNameRowLocation() != 1) {
				JetRptSystemField sF = createGroupColumnField(userData, tableGroup, groupInfo.doseCreateWithGroupName(), groupInfo.getGroupFieldInfo(), rowObject);
				if (sF != null && !groupInfo.isCreateGroupColumn() && groupInfo.getActionStatus() == 1) {
					((JetEnumeration) sF.nameToProperty("DataEvaluationSetting")).set(new Integer(1));
				}
			}
		}
		headerRow = null;
		tableFooters = getGroupFooters(tableGroup);
		Vector footerInfos = groupInfo.getFooterInfos();
		JetRptTableRowObject tableFooterRow = null;
		for (int i = 0; i < footerInfos.size(); i++) {
			FooterInfo fi = (FooterInfo) footerInfos.elementAt(i);
			JetRptParagraph p = null;
			if (i >= tableFooters.size()) {
				// The insert index is the current child count, so each new footer row goes after
				// every existing child of the group.
				tableFooterRow = createGroupFooterRow(userData.dataSet, tableGroup, tableGroup.getChildren().size(), false, !groupInfo.isCreateGroupColumn());
			} else {
				tableFooterRow = (JetRptTableRowObject) tableFooters.elementAt(i);
			}
			applyFooterInfo(newTable, tableFooterRow, fi);
		}
	}

	/**
	 * Walks the groups from the last one down to index widthRows.size(), so only groups beyond the
	 * width rows are touched, deepest first.
	 */
	private void unwrapExtraGroups(JetRptNewTable newTable, Vector widthRows) {
		Vector tableGroup = newTable.getGroupPanels();
		if (tableGroup.size() > widthRows.size()) {
			for (int i = tableGroup.size() - 1; i >= widthRows.size(); i--) {
				JetRptTableGroup group = (JetRptTableGroup) tableGroup.get(i);
				unwrapGroup(newTable, group, true);
			}
		}
	}

	/**
	 * True when the group field names match and either the special functions differ but both inst
	 * names are equal, or the special functions match and the current inst name is non-null.
	 */
	private boolean matchesGroupPanel(GroupInfo current, JetRptGroupPanel groupPanel) {
		if (!current.getGroupFieldName().equals(groupPanel.groupBy.toUnitString())) {
			return false;
		} else if (!sameSpecialFunction(current.getSpecialFunction(), groupPanel.getSpecialFunction())) {
			if (current.getInstName() == null) return false;
			if (current.getInstName().equals(groupPanel.getInstName())) return true;
			else return false;
		} else if (current.getInstName() != null) return true;
		return false;
	}

	/**
	 * Like matchesGroupPanel but ignores inst names: field name and special function must both
	 * match.
	 */
	private boolean matchesGroupPanelIgnoringInstName(GroupInfo current, JetRptGroupPanel groupPanel) {
		if (!current.getGroupFieldName().equals(groupPanel.groupBy.toUnitString())) {
			return false;
		} else if (!sameSpecialFunction(current.getSpecialFunction(), groupPanel.getSpecialFunction())) {
			return false;
		}
		return true;
	}

	/**
	 * Null-safe equality: two nulls count as equal, one null does not.
	 */
	private boolean sameSpecialFunction(SpecialFunction sf1, SpecialFunction sf2) {
		if (sf1 == sf2) return true;
		else if (sf1 == null || sf2 == null) return false;
		return sf1.equals(sf2);
	}

	/**
	 * Removes every group filter directly under the table group.
	 */
	private void removeGroupFilters(JetRptTableGroup tableGroup) {
		Vector vect = tableGroup.getChildren();
		for (int i = 0; i < vect.size(); i++) {
			JetRptObject ro = (JetRptObject) vect.elementAt(i);
			if (ro instanceof JetRptGroupFilter) basicComponentLogic.remove(ro);
		}
	}

	private Vector getGroupHeaders(JetRptTableGroup tableGroup) {
		Vector childTableCells = new Vector();
		Vector vect = tableGroup.getChildren();
		for (int i = 0; i < vect.size(); i++) {
			JetRptObject ro = (JetRptObject) vect.elementAt(i);
			if (ro instanceof JetRptTableGroupHeader) childTableCells.add(ro);
		}
		return childTableCells;
	}

	private Vector getGroupFooters(JetRptTableGroup tableGroup) {
		Vector childTableCells = new Vector();
		Vector vect = tableGroup.getChildren();
		for (int i = 0; i < vect.size(); i++) {
			JetRptObject ro = (JetRptObject) vect.elementAt(i);
			if (ro instanceof JetRptTableGroupFooter) childTableCells.add((JetRptTableGroupFooter) ro);
		}
		return childTableCells;
	}

	/**
	 * Nothing happens when widthRows is null or empty. Row 0 is cast to a detail row and paired
	 * with the first DetailInfo; rows past the end of widthRows get removeRowObject instead of display
	 * infos.
	 */
	private void applyDetailInfos(TableRelatedData userData, JetRptObject tableCell, Vector widthRows, int level) {
		if (widthRows == null || widthRows.size() <= 0) return ;
		Vector allTableRows = collectDetails(tableCell);
		for (int i = 0; i < allTableRows.size(); i++) {
			if (i == 0) {
				JetRptTableDetail detail = (JetRptTableDetail) allTableRows.elementAt(i);
				DetailInfo di = (DetailInfo) widthRows.elementAt(i);
				applyDetailInfo(userData, detail, di, level);
			} else {
				Vector displayInfos = null;
				if (widthRows.size() <= i) {
					JetRptTableDetail detail = (JetRptTableDetail) allTableRows.elementAt(i);
					removeRowObject(userData.table, detail);
				} else {
					DetailInfo di = (DetailInfo) widthRows.elementAt(i);
					JetRptTableRowObject rowObject = (JetRptTableDetail) allTableRows.elementAt(i);
					syncRowFields(userData, rowObject, di.getDisplayInfos());
				}
			}
		}
	}

	/**
	 * A table keeps at most one sort container, so any existing one is removed before the new one
	 * is added.
	 */
	public JetRptSortContainer setSortContainer(JetRptNewTable table, JetRptSortContainer sC) {
		if (getSortContainer(table) != null) removeSortContainer(table);
		return ((JetRptSortContainer)basicComponentLogic.add(table, sC));
	}

	/**
	 * Returns the first sort container child; a table with null children gives null.
	 */
	public JetRptSortContainer getSortContainer(JetRptNewTable table) {
		Vector vector = table.getChildren();
		int i = 0;
		for (; vector != null && i < vector.size(); i++) {
			Object object = vector.elementAt(i);
			if (object instanceof JetRptSortContainer) {
				return ((JetRptSortContainer) object);
			}
		}
		return null;
	}

	public JetRptSortContainer removeSortContainer(JetRptNewTable table) {
		Vector vector = table.getChildren();
		int i = 0;
		for (; vector != null && i < vector.size(); i++) {
			Object object = vector.elementAt(i);
			if (object instanceof JetRptSortContainer) {
				return ((JetRptSortContainer) basicComponentLogic.remove((JetObject) object));
			}
		}
		return null;
	}

	/**
	 * Each side is stored in the tabular first and then read back from it, so the side property
	 * holds whatever the tabular kept. The overall borderWidth takes the raw argument.
	 */
	public void setBorderWidth(JetRptNewTable table, int borderWidth) {
		Tabular tabular = table.getTabular();
		ViewLogic vL = ObjectLogicFactory.getViewLogic();
		tabular.setTopBorder(borderWidth);
		table.topBorderWidth.setUnitValue(tabular.getTopBorder());
		vL.setProperty(table, table.topBorderWidth);
		tabular.setBottomBorder(borderWidth);
		table.bottomBorderWidth.setUnitValue(tabular.getBottomBorder());
		vL.setProperty(table, table.bottomBorderWidth);
		tabular.setLeftBorder(borderWidth);
		table.leftBorderWidth.setUnitValue(tabular.getLeftBorder());
		vL.setProperty(table, table.leftBorderWidth);
		tabular.setRightBorder(borderWidth);
		table.rightBorderWidth.setUnitValue(tabular.getRightBorder());
		vL.setProperty(table, table.rightBorderWidth);
		table.borderWidth.setUnitValue(borderWidth);
		vL.setProperty(table, table.borderWidth);
	}

	public void setTopBorderWidth(JetRptNewTable table, int topBorderWidth) {
		Tabular tabular = table.getTabular();
		ViewLogic vL = ObjectLogicFactory.getViewLogic();
		tabular.setTopBorder(topBorderWidth);
		table.topBorderWidth.setUnitValue(tabular.getTopBorder());
		vL.setProperty(table, table.topBorderWidth);
	}

	public void setBottomBorderWidth(JetRptNewTable table, int bottomBorderWidth) {
		Tabular tabular = table.getTabular();
		ViewLogic vL = ObjectLogicFactory.getViewLogic();
		tabular.setBottomBorder(bottomBorderWidth);
		table.bottomBorderWidth.setUnitValue(tabular.getBottomBorder());
		vL.setProperty(table, table.bottomBorderWidth);
	}

	public void setLeftBorderWidth(JetRptNewTable table, int leftBorderWidth) {
		Tabular tabular = table.getTabular();
		ViewLogic vL = ObjectLogicFactory.getViewLogic();
		tabular.setLeftBorder(leftBorderWidth);
		table.leftBorderWidth.setUnitValue(tabular.getLeftBorder());
		vL.setProperty(table, table.leftBorderWidth);
	}

	public void setRightBorderWidth(JetRptNewTable table, int rightBorderWidth) {
		Tabular tabular = table.getTabular();
		ViewLogic vL = ObjectLogicFactory.getViewLogic();
		tabular.setRightBorder(rightBorderWidth);
		table.rightBorderWidth.setUnitValue(tabular.getRightBorder());
		vL.setProperty(table, table.rightBorderWidth);
	}

	/**
	 * Sizes are turned into strings: row heights or column widths are multiplied by nwdpi and cut
	 * to an int, e.g. 1.5 * 96 gives "144". The total then adds both border widths to the table
	 * width (horizontal) or height (vertical).
	 */
	private void scaleToDpi(JetRptNewTable table, float nwdpi) {
		if(table.horizontal.get()) {
			int rowNum = table.getRowNum();
			for(int i = 0; i < rowNum; ++i) {
				JetRptTableRowObject tableRow = getTableRow(table, i);
				setPropertyValue(tableRow.height, String.valueOf((int)(tableRow.height.getUnit()*nwdpi)), true);
			}
			for (int i = 0; i < rowNum; i++) {
				Vector tableCellsVector = getRowCells(getTableRow(table, i));
				for (int j = 0; j < tableCellsVector.size(); j++) {
					fitCellHeightToRows(table,(JetRptTableCell) tableCellsVector.elementAt(j), true);
				}
			}
			setPropertyValue(table.width, String.valueOf(table.width.getUnit()+table.leftBorderWidth.getUnit()+table.rightBorderWidth.getUnit()),true);
		} else {
			int columNum = table.getColumNum();
			for(int i = 0; i < columNum; ++i) {
				JetRptTableColumn tableColumn = table.getTableColumn(i);
				setPropertyValue(tableColumn.colWidth, String.valueOf((int)(tableColumn.colWidth.getUnit()*nwdpi)), true);
			}
			for(int i = 0; i < columNum; ++i) {
				Vector marks = getColumnCells(table.getTableColumn(i));
				for(int j = 0; j < marks.size(); ++j)
					fitCellWidthToColumns(table, (JetRptTableCell)marks.elementAt(j), true);
			}
			setPropertyValue(table.height, String.valueOf(table.height.getUnit()+table.topBorderWidth.getUnit()+table.bottomBorderWidth.getUnit()),true);
		}
	}

	public Vector getGroupPanelInstNames(JetRptNewTable newTable) {
		Vector allGroupPanels = collectGroupPanelChain(newTable);
		Vector allInstNames = new Vector();
		for (int i = 0; i < allGroupPanels.size(); i++) {
			JetRptGroupPanel gp = (JetRptGroupPanel) allGroupPanels.elementAt(i);
			allInstNames.add(gp.getInstName());
		}
		return allInstNames;
	}

	/**
	 * Follows a chain of nested group panels: once a group panel is found, the walk carries on in
	 * its children, and the remaining siblings at the old level are not visited.
	 */
	private Vector collectGroupPanelChain(JetRptObject reportObject) {
		Vector groupPanels = new Vector();
		Vector originalChildren = reportObject.getChildren();
		Enumeration enumeration = originalChildren.elements();
		while (enumeration.hasMoreElements()) {
			Object element = enumeration.nextElement();
			if (element instanceof JetRptGroupPanel) {
				groupPanels.addElement(element);
				Vector tmpChildren = ((JetRptGroupPanel) element).getChildren();
				enumeration = tmpChildren.elements();
			}
		}
		return groupPanels;
	}

	/**
	 * Returns null when the name does not resolve to a group panel, or resolves to the report
	 * panel. For data container type 2 the business-layer column name is returned instead of
	 * groupBy.
	 */
	public String getGroupByName(JetRptNewTable newTable, String instName) {
		JetObject object = newTable.nameToObject(instName);
		if (!(object instanceof JetRptGroupPanel) || object instanceof JetRptReportPanel) {
			JRLog.trace(6, "get groupBy's value.");
			JRLog.trace(6, 3215010, new String[] {instName});
			return null;
		}
		int drt = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(newTable);
		boolean isGC = (drt == 2);
		JetRptGroupPanel gPanel = (JetRptGroupPanel) object;
		String groupBy = (isGC) ? gPanel.blColumnName.get() : gPanel.groupBy.get();
		return groupBy;
	}

	public JetRptNewTable convertGCToDC(JetRptNewTable newTable, JetRptTableGroupColumn groupColumn) {
		return convertGCToDC(newTable, groupColumn, false);
	}

	/**
	 * Swaps every group column of the bound group level for a detail column at the same index.
	 * Properties are copied, minus the binding keys. A header DB field is ensured in the matching
	 * cell of the first detail row, and with deleteAllRedundacyFields set, other fields in that
	 * cell are removed and the new columns are moved next to the last group panel column.
	 */
	public JetRptNewTable convertGCToDC(JetRptNewTable newTable, JetRptTableGroupColumn groupColumn, boolean deleteAllRedundacyFields) {
		JetRptTableGroup newGroupPanal = newTable.getTableGroup(groupColumn.getBindGroupLevel());
		Vector groupColumns = newTable.getTableGroupColumns(newGroupPanal);
		Vector objects = new Vector();
		unwrapGroup(newTable, newGroupPanal, false);
		String groupBy = newGroupPanal.groupBy.get();
		String blColumnName = newGroupPanal.blColumnName.get();
		String fullBLColunmName = groupBy;
		String displayInfo = groupBy;
		// Without a business-layer column name, groupBy serves as both the column name and the
		// display text.
		if (blColumnName != null && blColumnName.trim().length() != 0) {
			fullBLColunmName = blColumnName;
			JetRptField field = getGroupName(newGroupPanal);
			if (field != null) {
				displayInfo = field.getDisplayName();
			} else {
				IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(newTable);
				DataSet dataSet = getUsedDataSet(newTable);
				displayInfo = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(dataSet.getCurrentUniverse(), report, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), blColumnName).getDisplayName();
			}
		}
		int groupColIndex = -1;
		JetContainable parent = null;
		Vector allColumns = null;
		Vector tbCCL = new Vector();
		Vector tbGCL = new Vector();
		for (int i = 0; i < groupColumns.size(); i++) {
			JetRptTableGroupColumn oneColumn = (JetRptTableGroupColumn) groupColumns.elementAt(i);
			if (parent == null) {
				parent = oneColumn.getParent();
				allColumns = newTable.getTableColumns();
				Vector rows = newTable.getAllRows();
				JetRptTableDetail detail = getFirstDetail(rows);
				if (detail != null) {
					groupColIndex = rows.indexOf(detail);
				}
			}
			JetRptTableDetailColumn realColumn = new JetRptTableDetailColumn(fullBLColunmName);
			copyColumnProperties(realColumn, oneColumn);
			int index = allColumns.indexOf(oneColumn);
			basicComponentLogic.add(parent, realColumn, index);
			basicComponentLogic.remove(oneColumn);
			objects.add(realColumn);
			// Nothing more is done for a column when the first detail row is missing or is row 0.
			if (groupColIndex <= 0) {
				continue;
			}
			JetRptTableCell tableCell = getTableCell(newTable, groupColIndex, index);
			Vector aDBFields = new Vector();
			basicComponentLogic.getAllPosterityComponentByClass(tableCell, JetRptDBField.class, aDBFields);
			JetRptDBField header = findDBField(aDBFields, blColumnName, groupBy);
			// Several group columns can map to one cell; each cell is handled only once.
			if (tbCCL.contains(tableCell)) {
				continue;
			} else {
				tbCCL.add(tableCell);
			}
			if (header == null) {
				DisplayFieldInfo fieldInfo = new DisplayFieldInfo(blColumnName, groupBy, displayInfo, null);
				fieldInfo.setFieldType(10);
				JetRptField aHeaderField = createReportField(fieldInfo);
				IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(newTable);
				addField(getUsedDataSet(newTable), report, groupBy, blColumnName, aHeaderField);
				addField(tableCell, aHeaderField);
				header = (JetRptDBField) aHeaderField;
			}
			if (!deleteAllRedundacyFields) {
				continue;
			}
			Vector vector = tableCell.getChildren();
			// Runs backwards so removing a child does not shift children still to be visited.
			for (int j = vector.size() - 1; j >= 0; j--) {
				Object obj = vector.get(j);
				if (obj instanceof JetRptDBField && obj.equals(header)) {
					continue;
				}
				if (obj instanceof JetRptParagraph) {
					Vector boundaryMarks = ((JetRptParagraph) obj).getChildren();
					for (int i1 = boundaryMarks.size() - 1; i1 >= 0; i1--) {
						Object mark = boundaryMarks.get(i1);
						if (!(mark instanceof JetRptParaReplaceElement)) {
							basicComponentLogic.remove((JetObject) mark);
						} else if (((JetRptParaReplaceElement) mark).getObject().equals(header)) {
							continue;
						} else if (((JetRptParaReplaceElement) mark).getObject() instanceof JetRptObject && isGroupNameField((JetRptObject) ((JetRptParaReplaceElement) mark).getObject())) {
							basicComponentLogic.remove((JetObject) mark);
						}
					}
				} else if (obj instanceof JetRptObject && isGroupNameField((JetRptObject) obj)) {
					basicComponentLogic.remove((JetObject) obj);
				}
			}
		}
		if (deleteAllRedundacyFields && objects.size() > 0) {
			Vector groupPanelColumns = newTable.getTableGroupColumns();
			if (groupPanelColumns.size() > 0) {
				JetObject groupPanelLast = (JetObject) groupPanelColumns.elementAt(groupPanelColumns.size() - 1);
				int groupPanelLastIndex = newTable.getColumnIndex((JetRptObject) groupPanelLast);
				int indexOfFirstCellInGroupColumn = newTable.getColumnIndex((JetRptObject) (objects.elementAt(0)));
				// New columns are gathered into runs of consecutive indexes, and each run is moved
				// as one block. Example: last group panel column at 2 and first new column at 5
				// gives a move distance of 5 - 2 - 1 = 2.
				if (indexOfFirstCellInGroupColumn > groupPanelLastIndex) {
					Vector index = new Vector();
					int moveIndex = 0;
					for (Enumeration e = objects.elements(); e.hasMoreElements();) {
						JetRptTableDetailColumn jobj = (JetRptTableDetailColumn) e.nextElement();
						int tmpCellIndex = newTable.getColumnIndex(jobj);
						if ((index.size() == 0) || (tmpCellIndex == ((Integer) (index.elementAt(index.size() - 1))).intValue() + 1)) {
							if (index.size() == 0) {
								moveIndex = tmpCellIndex - groupPanelLastIndex - 1;
							}
							index.add(new Integer(tmpCellIndex));
						} else {
							int[] indexs = new int[index.size()];
							for (int i = 0; i < index.size(); i++) {
								indexs[i] = ((Integer) (index.elementAt(i))).intValue();
							}
							moveColumns(newTable, indexs, moveIndex, true);
							// A move shifts column positions, so the last group panel index is
							// read again after each run.
							groupPanelLastIndex = newTable.getColumnIndex((JetRptObject) groupPanelColumns.elementAt(groupPanelColumns.size() - 1));
							index.clear();
						}
					}
					int[] indexs = new int[index.size()];
					for (int i = 0; i < index.size(); i++) {
						indexs[i] = ((Integer) (index.elementAt(i))).intValue();
					}
					moveColumns(newTable, indexs, moveIndex, true);
				} else {
					// New columns lying before the group panel columns get distance
					// groupPanelLastIndex - index, e.g. 5 - 1 = 4, and are moved the other way.
					Vector index = new Vector();
					int moveIndex = 0;
					for (Enumeration e = objects.elements(); e.hasMoreElements();) {
						JetRptTableDetailColumn jobj = (JetRptTableDetailColumn) e.nextElement();
						int tmpCellIndex = newTable.getColumnIndex(jobj);
						if ((index.size() == 0) || (tmpCellIndex == ((Integer) (index.elementAt(index.size() - 1))).intValue() + 1)) {
							if (index.size() == 0) {
								moveIndex = groupPanelLastIndex - tmpCellIndex;
							}
							index.add(new Integer(tmpCellIndex));
						} else {
							int[] indexs = new int[index.size()];
							for (int i = 0; i < index.size(); i++) {
								indexs[i] = ((Integer) (index.elementAt(i))).intValue();
							}
							moveColumns(newTable, indexs, moveIndex, false);
							groupPanelLastIndex = newTable.getColumnIndex((JetRptObject) groupPanelColumns.elementAt(groupPanelColumns.size() - 1));
							index.clear();
						}
					}
					int[] indexs = new int[index.size()];
					for (int i = 0; i < index.size(); i++) {
						indexs[i] = ((Integer) (index.elementAt(i))).intValue();
					}
					moveColumns(newTable, indexs, moveIndex, false);
				}
			}
		}
		return newTable;
	}

	/**
	 * Copies the group column's properties to the new column, except binding data name, bind group
	 * level and display name.
	 */
	private void copyColumnProperties(JetRptTableColumn realColumn, JetRptTableColumn groupColumn) {
		Hashtable property = groupColumn.getProperties();
		property.remove("BindDataName");
		property.remove("BindGroupLevel");
		property.remove("DisplayName");
		copyPropertyValues(realColumn, property, false);
	}

	/**
	 * With a business-layer name, matches on it ignoring case. Otherwise it matches columnName
	 * ignoring case, and only among fields with no business-layer name. Returns null if nothing
	 * matches.
	 */
	private JetRptDBField findDBField(Vector fields, String blFieldName, String columnName) {
		if (blFieldName != null && blFieldName.trim().length() != 0) {
			for (int i = 0; i < fields.size(); i++) {
				JetRptDBField dbField = (JetRptDBField) fields.elementAt(i);
				if (blFieldName.equalsIgnoreCase(dbField.blColumnName.get())) {
					return dbField;
				}
			}
		} else if (columnName != null && columnName.trim().length() != 0) {
			for (int i = 0; i < fields.size(); i++) {
				JetRptDBField dbField = (JetRptDBField) fields.elementAt(i);
				String tmpName = dbField.blColumnName.get();
				if (tmpName == null || tmpName.trim().length() == 0) {
					if (columnName.equalsIgnoreCase(dbField.columnName.get())) {
						return dbField;
					}
				}
			}
		}
		return null;
	}

	/**
	 * First detail row in the list, or null if there is none.
	 */
	private JetRptTableDetail getFirstDetail(Vector rows) {
		for (int i = 0; i < rows.size(); i++) {
			Object obj = rows.elementAt(i);
			if (obj instanceof JetRptTableDetail) {
				return (JetRptTableDetail) obj;
			}
		}
		return null;
	}

	/**
	 * 此方法取得table的所有detailRow
	 * 
	 * @param v
	 *            table的对象
	 * @return Vector table的所有detailRow
	 */
	private Vector getDetailRows(Vector v) {
		// Keeps only the detail rows, in their original order. Headers, footers and groups are
		// dropped.
		Vector detailV = new Vector();
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.elementAt(i);
			if (obj instanceof JetRptTableDetail) {
				detailV.add((JetRptTableDetail) obj);
			}
		}
		return detailV;
	}

	/**
	 * convert DC to GC
	 * 
	 * @return JetRptNewTable
	 */
	@Override
	public JetRptNewTable convertDCToGC(JetRptNewTable table, JetRptTableDetailColumn col, int type) {
		// The plain conversion is the non-import case.
		return convertDCToGC(table, col, type, false);
	}

	/**
	 * convert DC to GC
	 * 
	 * @return JetRptNewTable
	 */
	@Override
	public JetRptNewTable convertDCToGC(JetRptNewTable table, JetRptTableDetailColumn col, int type, boolean isImport) {
		JetRptObject bindObj = table;

		// 获得与此table关联的数据集
		DataSet dataSet = getUsedDataSet(table);
		TableRelatedData data = createTableRelatedData(table, dataSet, dataSet);

		// 寻找变成gc的column参照的group
		Vector groupCols = table.getTableGroupColumns();
		// The new group binds to the group of the last group column. With no group columns it
		// stays bound to the table itself.
		if (groupCols.size() > 0) {
			JetRptTableGroupColumn groupCol = (JetRptTableGroupColumn) groupCols.elementAt(groupCols.size() - 1);
			bindObj = table.getTableGroup(groupCol.getBindGroupLevel());
		}

		// 获得dc的数据
		String resourceName = "";
		String deName = "";
		// Resource type 0 binds by universe resource name, any other type by data element name.
		// The unused name stays empty.
		if (dataSet.getDataResourceType() == 0) {
			resourceName = col.getBindDataName();
		} else {
			deName = col.getBindDataName();
		}

		// 将DC上的Column改变成GC上的GroupColumn
		JetRptTableGroup group = convertDCToGroup(data, bindObj, resourceName, deName, true, -1, true, type,
				getResourceDisplayName(dataSet, resourceName, deName), col, isImport);

		Vector objects = new Vector();
		objects.add(group);
		createSummaryFields(data, objects);

		// Extra group processing runs only for imported tables.
		if (isImport) {
			processStudioTableGroup(table, group);
		}

		updateTableWidth(table, true);

		return table;
	}

	/**
	 * 把table的一列变成GroupColumn
	 * 
	 * @param col
	 *            要变的列
	 * @return 新的group
	 */
	private JetRptTableGroup convertDCToGroupNoImport(TableRelatedData data, JetRptObject bindObject, String resourceName,
			String deName, boolean isDetail, int asGT, boolean converDC, int type, String tabular,
			JetRptTableDetailColumn col) {
		return convertDCToGroup(data, bindObject, resourceName, deName, isDetail, asGT, converDC, type, tabular,
				col, false);
	}

	/**
	 * 把table的一列变成GroupColumn
	 * 
	 * @param col
	 *            要变的列
	 * @param isDetail
	 *            新的GroupColumn是否可见
	 * @return 新的group
	 */
	private JetRptTableGroup convertDCToGroup(TableRelatedData data, JetRptObject bindObject, String resourceName,
			String deName, boolean isDetail, int asGT, boolean converDC, int type, String tabular,
			JetRptTableDetailColumn col, boolean isImport) {
		JetRptNewTable table = data.table;

		// Stays -1 when the table has no group columns. Otherwise it is the column index of the
		// last group column, which the footer handling below measures against.
		int index = -1;
		Vector groupCols = table.getTableGroupColumns();
		if (groupCols.size() > 0) {
			index = table.getColumnIndex((JetRptObject) groupCols.elementAt(groupCols.size() - 1));
		}

		// The source column's index is read before the column is replaced below. After the remove
		// it no longer has a position in the table.
		int selIndex = table.getColumnIndex(col);
		shiftLevelsForNewGroup(table, bindObject);
		JetRptTableGroup group = addNewGroup(data, bindObject, resourceName, deName, false, !isDetail);
		JetRptTableGroupColumn groupCol = new JetRptTableGroupColumn();

		// The group column takes the new group's level and the data name of the column it
		// replaces.
		groupCol.setBindGroupLevel(group.getGroupLevel());
		groupCol.setBindDataName(col.getBindDataName());

		copyColumnProperties(groupCol, col);

		// 将新的GroupColumn添加到Table
		basicComponentLogic.add(col.getParent(), groupCol, col.getIndexInChildren());

		// 删除原来的Column
		basicComponentLogic.remove(col);

		if (isImport) {
			// 处理新列在第一个group行中的cell里的field
			Vector groups = collectDetails(table);
			// Only the cell of the first group row in the new column is scanned. Fields nested in
			// paragraphs are handled as well as fields placed directly in the cell.
			if (groups.size() > 0) {
				Vector cellChildren = getTableCell(table, table.getRowIndex((JetRptTableRowObject) groups.elementAt(0)),
						groupCol.getIndexInChildren()).getChildren();
				for (int i = cellChildren.size() - 1; i >= 0; i--) {
					Object objLevel2 = cellChildren.elementAt(i);
					if (objLevel2 instanceof JetRptParagraph) {
						Vector objVec3 = getReplaceTemplates((JetRptParagraph) objLevel2);
						for (int j = objVec3.size() - 1; j >= 0; j--) {
							if (objVec3.elementAt(j) instanceof JetRptField) {
								addFooterInfo((JetObject) objVec3.elementAt(j));
							}
						}
					} else if (objLevel2 instanceof JetRptField) {
						addFooterInfo((JetRptField) objLevel2);
					}
				}
			}
		}

		String tabularName = null;

		// When the converted column lies to the right of the last group column, footer infos are
		// built only on import, starting at index + 1. Otherwise they are always built with index
		// itself.
		if (selIndex > index) {
			if (isImport) {
				int[] cols = { table.getColumnIndex(groupCol) };
				moveColumnsTo(table, cols, index + 1);
			}
		} else {
			int[] cols = { table.getColumnIndex(groupCol) };
			moveColumnsTo(table, cols, index);
		}

		// The visibility is passed as the string "true" or "false": the column is hidden unless it
		// is a detail column.
		String bHide = "true";
		if (isDetail) {
			bHide = "false";
		}
		setPropertyValue(groupCol.getInvisible(), bHide, false);

		addGroupNameField(data, group, groupCol, type, tabularName, isDetail, null);

		applyGroupStyle(group, false);

		return group;
	}

	/**
	 * 获取数据的tabular
	 * 
	 * @param dataSet
	 *            数据集
	 * @param resourceName
	 *            universe resource的名称
	 * @param deName
	 *            data element name
	 * @return tabular的显示
	 */
	private String getResourceDisplayName(DataSet dataSet, String resourceName, String deName) {
		String tabular = "";
		// With no data set the tabular name is the empty string.
		if (dataSet == null) {
			return tabular;
		}
		if (dataSet.getDataResourceType() == 0) {
			tabular = ((JetUResourceEntity) dataSet.getResourceByName(resourceName)).name.get();
		} else {
			BLNode node = dataSet.getRefDataElement(deName);
			// A data element that is missing or not a DataElementInfo leaves the name empty.
			if (node != null && node instanceof DataElementInfo) {
				tabular = ((DataElementInfo) node).getDisplayName();
			}
		}
		return tabular;
	}

	private void applyStyle(JetRptNewTable table, Vector rtos) {
		applyStyle(table, rtos, true);
	}

	/**
	 * apply style on rtos
	 * 
	 * @param table
	 *            JetRptNewTable
	 * @param rtos
	 *            Vector of ReportObjects
	 */
	private void applyStyle(JetRptNewTable table, Vector rtos, boolean bAction) {
		String fileName = ObjectLogicFactory.getViewLogic().getCSSFileName(table);
		// Inheritance is tested first, so an inherited table takes its parent's styles even when
		// it names no CSS file. Only a table that does not inherit is skipped for a missing, blank
		// or "None*.css" file.
		if (ObjectLogicFactory.getViewLogic().isStyleInherit(table)) {
			Vector styleList = ObjectLogicFactory.getViewLogic().getStyleNameList((JetRptObject) table.getParent());
			for (int i = 0; i < rtos.size(); i++) {
				ObjectLogicFactory.getViewLogic().applyStyle(rtos.elementAt(i), styleList, bAction);
			}
		} else if (fileName == null || fileName.trim().length() == 0 || fileName.equals("None*.css")) {
			return;
		} else {
			for (int i = 0; i < rtos.size(); i++) {
				ObjectLogicFactory.getViewLogic().applyStyle(rtos.elementAt(i), table.styleList.get(), bAction);
			}
		}
	}

	/**
	 * get grouping info
	 * 
	 * @param tg
	 *            Grouping Table
	 * @return GroupInfo
	 */
	@Override
	public GroupInfo getGroupInfo(JetRptTableGroup tg) {
		TableRelatedData data = new TableRelatedData();
		JetRptNewTable table = getTable(tg);
		// A group or field outside any table leaves both data set references null.
		data.dataSet = (table == null ? null : getUsedDataSet(table));
		data.usedDataSet = data.dataSet;
		data.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		data.table = table;

		return createGroupInfo(data, tg, null);
	}

	/**
	 * parse info(Not GroupInfo) from RC
	 * 
	 * @param dataSet
	 *            query
	 * @param field
	 *            Field Object
	 * @return FieldDisplayInfo
	 */
	@Override
	public DisplayFieldInfo getFieldDisplayInfo(DataSet dataSet, JetRptField field) {
		TableRelatedData data = new TableRelatedData();
		JetRptNewTable table = getTable(field);
		data.dataSet = (table == null ? null : getUsedDataSet(table));
		data.usedDataSet = data.dataSet;
		data.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		data.table = table;

		return createDisplayFieldInfo(data, field);
	}

	/**
	 * 根据field信息，处理标题对象
	 * 
	 * @param view
	 *            RC中的view
	 * @param fieldinfo
	 *            标题的field信息
	 * @return View
	 */
	@Override
	public JRObjectTemplate formatTitle(JRObjectTemplate view, DisplayFieldInfo fieldinfo) {
		// There are four cases: neither exists (no change), both exist (merge), only field info
		// exists (create a title), only a title exists (remove it).
		JetRptTitleTextField title = view.getTitleObject();
		if (title == null && fieldinfo == null) {
			return view;
		}

		if (title != null && fieldinfo != null) {
			// 如果存在这种对象, 进行属性的merge
			applyProperties(title, fieldinfo.getProperties(), fieldinfo.getMarks(), fieldinfo.getFlags(), true);
			setPropertyValue(title.text, fieldinfo.getDisplayName(), true);
		} else if (title == null) {
			// 之前没有标题对象, 创建新的标题对象
			title = (JetRptTitleTextField) ObjectLogicFactory.getSimpleComponentLogic().createField(fieldinfo);
			view.setTitleObject(title);
			title.setBelongTo(view);
			// The new title is added to the view's parent at the view's current index.
			basicComponentLogic.add(view.getParent(), title, view.getIndexInChildren());

			applyProperties(title, fieldinfo.getProperties(), fieldinfo.getMarks(), fieldinfo.getFlags(), false);
		} else if (fieldinfo == null) {
			// 删除标题
			view.clearTitleObject();
			title.setBelongTo(null);
			basicComponentLogic.remove(title);

			return view;
		}

		return view;
	}

	@Override
	public TableInfo getTableInfo(JetRptNewTable table) {
		TableRelatedData data = new TableRelatedData();
		data.dataSet = getUsedDataSet(table);
		data.usedDataSet = data.dataSet;
		data.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		data.table = table;
		Vector others = new Vector();

		IExpression expression = null;
		// A condition that fails to parse is logged, and the TableInfo is still built with a null
		// expression.
		try {
			expression = getIExpression(table);
		} catch (ConditionException ex) {
			JRLog.error(3, ex);
		}
		TableInfo ti = new TableInfo((JetRptDataSet) getUsedDataSet(table), expression, others, table.horizontal.get());
		ti.setInheritDataSet(table.dataInherit.get());
		ti.setWidth(table.width.getUnit());
		ti.setHeight(table.height.getUnit());
		ti.setAdvOption(getTableAdvanceOption(table));
		ti.setSortInfos(getTableSortInfos(table));

		Vector objs = table.getChildren();

		JetRptObject obj;
		for (int i = 0; i < objs.size(); i++) {
			obj = (JetRptObject) objs.elementAt(i);
			if (obj instanceof JetRptTableHeader) {
				ti.addHeaderInfo(createHeaderInfo(data, (JetRptTableRowObject) obj));
			} else if (obj instanceof JetRptTableFooter) {
				ti.addFooterInfo(createFooterInfo(data, (JetRptTableRowObject) obj));
			} else if (obj instanceof JetRptTableGroup) {
				ti.addChild(createGroupInfo(data, (JetRptTableGroup) obj, ti));
			} else if (obj instanceof JetRptTableDetail) {
				ti.addChild(createDetailInfo(data, (JetRptTableRowObject) obj));
			}
		}

		ti.setStyle(table.styleFile.get());
		ti.setStyleInherit(table.styleInherit.get());
		ti.setColumnInfos(getColumnInfos(table));

		applyTableStatusToGroupInfos(ti, table);

		return ti;
	}

	/**
	 * 按table的状态设置各GroupInfo的选项
	 * 
	 * @param ti
	 *            TableInfo
	 */
	private void applyTableStatusToGroupInfos(TableInfo ti, JetRptNewTable table) {
		// The table status is computed once, and only if there is at least one group. Every group
		// receives the same createGroupColumn and combineGroupHeader values.
		TableLogicImpl.DefaultTableStatus status = null;
		Vector groupInfos = ti.getGroupInfos();
		for (int i = 0; i < groupInfos.size(); i++) {
			if (status == null) {
				status = getDefaultTableStatus(table);
			}
			GroupInfo gi = (GroupInfo) groupInfos.get(i);
			gi.setCreateGroupColumn(status.createGroupColumn);
			gi.setCombineGroupHeader(status.combineGroupHeader);
		}
	}

	/**
	 * 取得TableHeader对象的Template信息
	 * 
	 * @param obj
	 *            JetRptTableHeader
	 * @return HeaderInfo
	 */
	private HeaderInfo createHeaderInfo(TableRelatedData data, JetRptTableRowObject obj) {
		// Display Infos
		Vector v = new Vector();
		HeaderInfo hi = new HeaderInfo(v, obj.width.getUnit(), obj.height.getUnit());

		collectDisplayInfos(v, obj, data);
		hi.setDisplayInfos(v);

		copyProperties(hi, obj);

		// isVerticalToDetail
		hi.setVerticalToDetail(obj.isInline());

		return hi;
	}

	/**
	 * 取得TableFooter对象的Template信息
	 * 
	 * @param obj
	 *            TableFooter
	 * @return FooterInfo
	 */
	private FooterInfo createFooterInfo(TableRelatedData data, JetRptTableRowObject obj) {
		// Display Infos
		Vector v = new Vector();
		FooterInfo fi = new FooterInfo(v, obj.width.getUnit(), obj.height.getUnit());

		collectDisplayInfos(v, obj, data);
		fi.setDisplayInfos(v);

		copyProperties(fi, obj);
		return fi;
	}

	/**
	 * createDetailInfo, 取得detail对象的Template信息
	 * 
	 * @param obj
	 *            TableDetail
	 * @return DetailInfo
	 */
	private DetailInfo createDetailInfo(TableRelatedData data, JetRptTableRowObject obj) {
		// Display Infos
		Vector v = new Vector();
		DetailInfo di = new DetailInfo(v, obj.width.getUnit(), obj.height.getUnit(), false, false, false);
		collectDisplayInfos(v, obj, data);
		di.setDisplayInfos(v);

		copyProperties(di, obj);
		return di;
	}

	/**
	 * 取得table的选择选项
	 * 
	 * @param table
	 *            JetRptNewTable
	 * @return AdvanceOption
	 */
	private AdvanceOption getTableAdvanceOption(JetRptNewTable table) {
		AdvanceOption option = new AdvanceOption();

		option.setSelectType(table.selectType.getCurKey());
		option.setSelectStartPosition(table.selectStartPosition.get());

		// A selectN bound to a parameter records only the parameter name. The literal count is
		// copied only when no parameter is bound.
		String paraName = (String) table.selectN.getChangeByObject();
		if (paraName != null) {
			option.setParameterNameForSelectN(paraName);
		} else {
			option.setSelectN(table.selectN.get());
		}

		return option;
	}

	/**
	 * 获取table的排序信息
	 * 
	 * @param table
	 *            JetRptNewTable
	 * @return Vector of SortInfo
	 */
	private Vector getTableSortInfos(JetRptNewTable table) {
		Vector names = table.sortBy.get();
		Vector orders = table.sortOrder.get();

		Vector sortInfos = new Vector();
		// sortBy and sortOrder are parallel vectors. sortOrder must hold at least as many entries
		// as sortBy.
		for (int i = 0; i < names.size(); i++) {
			sortInfos.add(new SortInfo((String) names.get(i), GroupConstant.getOrderForString((String) orders.get(i))));
		}
		return sortInfos;
	}

	/**
	 * 获取group的排序信息
	 * 
	 * @param tg
	 *            JetRptTableGroup
	 * @return Vector of SortInfo
	 */
	private Vector getSortInfos(JetRptTableGroup tg) {
		Vector names = tg.sortBy.get();
		Vector orders = tg.sortOrder.get();

		Vector sortInfos = new Vector();
		// Same pairing rule as the table sort: sortOrder must cover every name in sortBy.
		for (int i = 0; i < names.size(); i++) {
			sortInfos.add(new SortInfo((String) names.get(i), GroupConstant.getOrderForString((String) orders.get(i))));
		}
		return sortInfos;
	}

	/**
	 * process advance option of JetRptTableGroup
	 * 
	 * @return AdvanceOption
	 */
	private AdvanceOption getAdvanceOption(JetRptTableGroup tg) {
		AdvanceOption ai = new AdvanceOption();

		if (tg.keepOthers.get()) {
			ai.setKeepOthers(true);
		} else {
			ai.setKeepOthers(false);
		}
		ai.setOtherName(tg.othersName.get());

		ai.setSelectType(tg.selectType.getCurKey());
		ai.setSelectStartPosition(tg.selectStartPosition.get());

		// As for the table, a parameter bound to selectN replaces the literal value.
		String paraName = (String) tg.selectN.getChangeByObject();
		if (paraName != null) {
			ai.setParameterNameForSelectN(paraName);
		} else {
			ai.setSelectN(tg.selectN.get());
		}

		return ai;
	}

	/**
	 * process grouping value
	 * 
	 * @return SpecifieldOption
	 */
	private SpecifieldOption getSpecOption(JetRptTableGroup tg, TableInfo ti) {
		String others = tg.othersName.get();
		SpecifieldOption si = new SpecifieldOption(others);

		// keepOthers is also copied onto the table's advance option when a TableInfo is given.
		// That option must already be set on ti.
		if (tg.keepOthers.get()) {
			si.setKeepOthers(true);
			if (ti != null) {
				ti.getAdvOption().setKeepOthers(true);
			}
		} else {
			si.setKeepOthers(false);
			if (ti != null) {
				ti.getAdvOption().setKeepOthers(false);
			}
		}

		Vector specifieldDescs = new Vector();

		Vector groupNames = tg.specNames.get();
		Vector operators = tg.specOperators.get();
		Vector operandNums = tg.specOpNum.get();
		Vector operands = tg.specOprands.get();

		int pos = 0;
		for (int i = 0; i < groupNames.size(); i++) {
			String value = (String) groupNames.elementAt(i);
			String operator = (String) operators.elementAt(i);
			// The four spec vectors are read in parallel, but the operands are one flat list.
			// specOpNum gives how many operands each group consumes, and pos walks the flat list.
			// For example, counts "1","2" over operands a,b,c give group 0 [a] and group 1 [b,c].
			// A count that is not an integer throws NumberFormatException, and counts that add up
			// to more than the operands overrun the vector.
			int num = Integer.parseInt((String) operandNums.get(i));
			Vector vs = new Vector();
			for (int j = 0; j < num; j++) {
				vs.add(operands.get(pos++));
			}
			SpecifieldDesc sd = new SpecifieldDesc(value, RangGroupBreaker.getOperatorByName(operator), vs);
			specifieldDescs.add(sd);
		}
		si.setSpecifieldDescs(specifieldDescs);

		return si;
	}

	/**
	 * 收集row中各cell里field的显示信息
	 * 
	 * @param v
	 *            收集结果的Vector
	 * @param row
	 *            table的row
	 */
	private void collectDisplayInfos(Vector v, JetRptTableRowObject row, TableRelatedData data) {

		getUsedDataSet(getBindDataContainer(row));

		Vector objects = getRowCells(row);
		for (int i = 0; i < objects.size(); i++) {
			// 取得cell所包含的对象
			JetRptTableCell cell = (JetRptTableCell) objects.elementAt(i);
			// Fields inside paragraphs are collected one by one, and fields placed directly in the
			// cell are collected as well.
			Vector children = cell.getChildren();
			for (int j = 0; j < children.size(); j++) {
				Object obj = children.get(j);
				if (obj instanceof JetRptParagraph) {
					Vector vec = getReplaceTemplates((JetRptParagraph) obj);
					for (int k = 0; k < vec.size(); k++) {
						// 取得Paragraph所包含的对象
						addDisplayFieldInfo(v, data, (JetRptObject) vec.get(k));
					}
				} else if (obj instanceof JetRptObject) {
					addDisplayFieldInfo(v, data, (JetRptObject) obj);
				}
			}
		}
	}

	private void addDisplayFieldInfo(Vector v, TableRelatedData data, JetRptObject obj) {
		if (obj instanceof JetRptField) {
			if (((JetRptField) obj).getObjectType() == 4096) {
				return;
			}
			DisplayFieldInfo child = createDisplayFieldInfo(data, obj);
			if (child != null) {
				v.add(child);
			}
		}
	}

	/**
	 * 获取field的显示信息，并将它转成DisplayFieldInfo
	 * 
	 * @param data
	 *            TableRelatedData
	 * @param obj
	 *            Field对象
	 * @return DisplayFieldInfo
	 */
	private DisplayFieldInfo createDisplayFieldInfo(TableRelatedData data, JetRptObject obj) {
		DataSet dataSet = data.dataSet;
		if (obj == null) {
			return null;
		}
		DisplayFieldInfo res = null;
		// 模板中可能出现TextField, DBField, ParameterField,
		// SystemField等.
		if (obj instanceof JetRptTextField) {
			res = new DisplayFieldInfo(null, null, ((JetRptTextField) obj).text.get(), null);
			if (obj instanceof JetRptTitleTextField) {
				res.setFieldType(343);
			} else {
				res.setFieldType(9);
			}
		} else if (obj instanceof JetRptDBField) {
			res = new DisplayFieldInfo(((JetRptDBField) obj).blColumnName.get(),
					((JetRptDBField) obj).columnName.getDispName(), ((JetRptDBField) obj).getDisplayName(), null);
			res.setFieldType(10);

			setFieldSourceInfo(res, (JetRptDBField) obj, data);

			// The SQL type is set only when a data set is known. Otherwise DisplayFieldInfo keeps
			// its own default.
			if (dataSet != null) {
				res.setSqlType(getFieldSqlType(data, (JetRptDBField) obj));
			}
		} else if (obj instanceof JetRptParameterField) {
			res = new DisplayFieldInfo(null, ((JetRptParameterField) obj).param.getDispName(),
					((JetRptParameterField) obj).getDisplayName(), null);
			res.setFieldType(45);
		} else if (obj instanceof JetRptSystemField) {
			res = new DisplayFieldInfo(null, null, ((JetRptSystemField) obj).getDisplayName(), null);
			res.setFieldType(37);
			res.setSystemFieldType(((JetRptSystemField) obj).getFieldType());
		}

		if (res != null) {
			copyFieldProperties(res, obj);

			// 设置InstName
			res.setInstName(obj.getInstName());

			// render type
			int renderType = 0;
			RptRenderer renderer = ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(obj);
			if (renderer != null) {
				renderType = renderer.getRenderType();
			}
			res.setRenderType(renderType);

			// action status
			res.setActionStatus(0);
		}

		// 取出它所在的列的index
		JetRptTableCell cell = getEnclosingCell(obj);
		// The column index is set only for objects that sit somewhere inside a table cell.
		if (cell != null && res != null) {
			res.setRefClmIndex(cell.getXIndex());
		}

		return res;
	}

	/**
	 * 取包含此对象的TableCell
	 * 
	 * @param obj
	 *            报表对象
	 * @return JetRptTableCell, 没有时为null
	 */
	private JetRptTableCell getEnclosingCell(JetObject obj) {
		// Walks up any number of levels, for example from a field inside a paragraph inside a
		// cell. Returns null once the root is passed without finding a cell.
		JetObject parent = (JetObject) obj.getParent();
		while (parent != null) {
			if (parent instanceof JetRptTableCell) {
				return (JetRptTableCell) parent;
			}
			parent = (JetObject) parent.getParent();
		}
		return null;
	}

	/**
	 * 取field的SQL type
	 * 
	 * @param data
	 *            TableRelatedData
	 * @param field
	 *            Field对象
	 * @return int
	 */
	private int getFieldSqlType(TableRelatedData data, JetRptField field) {
		DataSet dataSet = data.dataSet;
		// Returned unchanged when there is no data set or field, or when the field is neither a DB
		// field nor a parameter field.
		int res = -26803;
		if (dataSet == null || field == null) {
			return res;
		}

		Object resource = null;
		if (field instanceof JetRptDBField) {
			res = getSqlType(data, (JetRptDBField) field);
		} else if (field instanceof JetRptParameterField) {
			res = ObjectLogicFactory.getDataSetLogic().getDataSqlType(dataSet.getCurrentUniverse(),
					dataSet.getDataSourceName(), dataSet.getQueryName(), false,
					((JetRptParameterField) field).param.get());

			// When the parameter name also names a summary resource, the SQL type becomes the
			// summary function's result type over the base type.
			resource = dataSet.getResourceByName(((JetRptParameterField) field).param.get());

			if (resource instanceof JetUSummary) {
				JetUSummary sumResource = (JetUSummary) resource;
				res = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(sumResource.getFunction(), res);
			}
		}
		return res;
	}

    //According to a database column's sql type
    //return column's sql type
    private int getSqlType(TableRelatedData tableRelatedData,
                          JetRptDBField field) {
        DataSet dataSet = tableRelatedData.dataSet;
        IReport report = tableRelatedData.report;
        // Returned unchanged when the data set or field is missing or no resource entity is found.
        int sqlType = -26803;
        if(dataSet == null || field == null){
            return sqlType;
        }
        DbColDesc dbColDesc = null;
        JetUResourceEntity entity = null;
        String functionName = "";
        // A null or blank BL column name means the field is bound to a universe resource, looked
        // up by column name in the data set's data source.
        if(field.blColumnName.get() == null ||
           field.blColumnName.get().trim().length() == 0){ //from Universe
            entity = dataSet.getCurrentUniverse().
                     getDatabase(dataSet.getDataSourceName()).
                     getResourceByName(field.columnName.get());
            if(entity instanceof JetUSummary){
                functionName = ((JetUSummary)entity).getFunction();
            }
        }else{ //from BL
            BLNode blDataElement =
                ObjectLogicFactory.getDataSetLogic().
                getRefDataElementByBLQualifyName(
                dataSet.getCurrentUniverse(),
                report, dataSet.getDataSourceName(), dataSet.getQueryName(),
                dataSet.getBlName(), dataSet.getDataResourceType(),
                field.blColumnName.get());
            if(blDataElement != null && blDataElement instanceof DataElementInfo){
                entity = ObjectLogicFactory.getDataSetLogic().
                                      getResourceEntity(
                                      dataSet.getCurrentUniverse(), report,
                                      dataSet.getDataSourceName(),
                                      dataSet.getQueryName(),
                                      dataSet.getBlName(),
                                      dataSet.getDataResourceType(),
                                      (DataElementInfo)blDataElement);
            }
            // Checked apart from the entity lookup, so a measure's aggregate function is applied
            // even if no entity was resolved.
            if(blDataElement instanceof MeasureInfo){
                functionName = ((MeasureInfo)blDataElement).getAggFunction();
            }
        }
        if(entity != null){
            dbColDesc = entity.getColDesc();
            // An entity without a column descriptor yields 0, not the default.
            sqlType = dbColDesc == null ? 0 : dbColDesc.getSqlType();
        }

        // For an aggregate, the final type is derived from the function and the column type found
        // so far, which may still be the default.
        if (functionName != null && functionName.trim().length() != 0){
            sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(functionName, sqlType);
        }
        return sqlType;
    }

    private void setFieldSourceInfo(DisplayFieldInfo info, JetRptDBField field,
                            TableRelatedData tableRelatedData){
        DataSet dataSet = tableRelatedData.dataSet;
        if(field == null || dataSet == null) {
            return;
        }
        IReport report = tableRelatedData.report;
        Object obj = null;
        if(field.blColumnName.get() == null ||
           field.blColumnName.get().trim().length() == 0){ //from Universe
           // Resolved through the data set directly, not through the universe database as in
           // getSqlType.
           obj = dataSet.getResourceByName(field.columnName.get());
            if(obj instanceof JetUSummary){
                JetUSummary summary = (JetUSummary)obj;
                info.setSummaryInfo(true, summary.getFunction(), summary.getGroupByFld());
                info.setSumOnFieldName(summary.getFieldName());
            }
            if (obj instanceof JetUFormula){
                info.setFormula(true);
            }
        }else{
            //from bl
            BLNode blDataElement =
                ObjectLogicFactory.getDataSetLogic().
                getRefDataElementByBLQualifyName(
                dataSet.getCurrentUniverse(),
                report, dataSet.getDataSourceName(), dataSet.getQueryName(),
                dataSet.getBlName(), dataSet.getDataResourceType(),
                field.blColumnName.get());
            if(blDataElement != null && blDataElement instanceof DataElementInfo){
                //from bl
                DataElementInfo blDBField = (DataElementInfo)blDataElement;
                // A measure has no group-by field, so null is passed; the summed field is its
                // mapping name.
                if(blDataElement instanceof MeasureInfo){
                    info.setSummaryInfo(true, ((MeasureInfo)blDataElement).getAggFunction(), null);
                    info.setSumOnFieldName(((MeasureInfo)blDataElement).getRefMappingName());
                }else if(blDBField instanceof JetRptFlyFormula){
                    info.setFormula(true);
                }
            }
        }
    }

    /**
     * Copies every property into the field info as a string. Here a change by BL overrides a
     * change by another object, taking the BL name and flag 2; copyProperties gives the other
     * object precedence.
     */
    private void copyFieldProperties(DisplayFieldInfo p, JetRptObject table){
        Hashtable properties = table.getProperties();
        Enumeration en = properties.keys();
        while(en.hasMoreElements()){
            String key = (String)en.nextElement();
            JetProperty property = (JetProperty)properties.get(key);
            String value = property.toUnitString();
            if(property.isChangeByOther() || property.isChangeByBL()){
                p.setMark(key, true);
                value = property.getChangeByObjectName();
                if(property.isChangeByBL()){
                    p.setFlag(key, 2);
                    value = property.getChangeByBLName();
                }
            }
            // Keys whose resolved value is null are skipped.
            if(key != null && value != null){
                p.setProperty(key, value);
            }
        }
    }

    private FilterInfo createFilterInfo(JetRptGroupFilter filter) {
        return new FilterInfo(filter.not.get(), filter.func.get(), filter.dbField.get(),
                              filter.exp1.get(), filter.oper.get(), filter.exp2.get(),
                              filter.more.get());
    }

    private GroupInfo createGroupInfo(TableRelatedData tableRelatedData,
                                JetRptTableGroup group,
                                TableInfo table) {

        // Group type 2 has no sort order and gets -1; other types map the stored order string
        // through GroupConstant.
        int order = group.groupType.get() == 2 ? -1
                  : GroupConstant.getOrderForString(group.groupOrder.get());
        String groupField = "";
        String blName = "";
        // A BL group is identified by its BL column name and leaves the group field empty; a
        // universe group does the reverse. A binding from another object replaces the stored value
        // with that object's name.
        if(ObjectLogicFactory.getDataSetLogic().isFromBl(group)) { //from bl
            if(group.blColumnName.isChangeByOther()) {
                blName = group.blColumnName.getChangeByObjectName();
            } else {
                blName = group.blColumnName.get();
            }
        } else { //from universe
            if(group.groupBy.isChangeByOther()) {
                groupField = group.groupBy.getChangeByObjectName();
            } else {
                groupField = ((JetColumnName)group.groupBy).getDispName();
            }
        }

        GroupInfo groupinfo = new GroupInfo(blName,
                                            groupField, order,
                                            group.getSpecialFunction());

        groupinfo.setGroupType(group.groupType.get());
        // Children, including nested groups, are converted recursively before the group-field
        // title is attached.
        fillGroupInfo(tableRelatedData, groupinfo, group, table);
        DisplayFieldInfo title = createDisplayFieldInfo(tableRelatedData, getGroupName(group));

        // The title takes the group's own field and BL names so it matches the values chosen
        // above.
        if(title != null){
            String groupFieldName = groupinfo.getGroupFieldName();
            String bl = groupinfo.getBLName();
            title.setFieldName(groupFieldName);
            title.setBLName(bl);
            groupinfo.setGroupFieldInfo(title);
        }
        groupinfo.setInstName(group.getInstName());
        // Every group starts at action status 0; applyTableStatus treats status 1 specially.
        groupinfo.setActionStatus(0);
        return groupinfo;
    }

    private void fillGroupInfo(TableRelatedData tableRelatedData,
                                 GroupInfo rptGroup,
                                 JetRptTableGroup group,
                                 TableInfo table) {
        Vector children = group.getChildren();
        Vector headerInfos = new Vector();
        Vector footerInfos = new Vector();
        Vector filters = new Vector();
        // Children are visited in stored order, so header, footer and child lists keep the table's
        // order; other child types are ignored.
        for(int i = 0; i < children.size(); i ++) {
            JetRptObject object = (JetRptObject)children.elementAt(i);
            if(object instanceof JetRptTableGroupHeader) {
                headerInfos.add(createHeaderInfo(
                    tableRelatedData, (JetRptTableGroupHeader)object));
            } else if(object instanceof JetRptTableGroupFooter) {
                footerInfos.add(createFooterInfo(
                    tableRelatedData, (JetRptTableGroupFooter)object));
            } else if(object instanceof JetRptTableGroup) {
                rptGroup.addChild(createGroupInfo(
                    tableRelatedData, (JetRptTableGroup)object, table));
            } else if(object instanceof JetRptTableDetail) {
                rptGroup.addChild(createDetailInfo(tableRelatedData, (JetRptTableDetail)object));
            } else if(object instanceof JetRptGroupFilter) {
                filters.add(createFilterInfo((JetRptGroupFilter)object));
            }
        }
        rptGroup.setHeaderInfos(headerInfos);
        rptGroup.setFooterInfos(footerInfos);
        // Only one of the special and advanced options is kept, depending on group type; the other
        // is set to null.
        if(group.groupType.get() == 2){
            rptGroup.setSpecOption(getSpecOption(group, table));
            rptGroup.setAdvOption(null);
        }else{
            rptGroup.setAdvOption(getAdvanceOption(group));
            rptGroup.setSpecOption(null);
        }
        rptGroup.setGroupFilterInfos(filters);
        rptGroup.setSortInfos(getSortInfos(group));
    }


    //get datacolumns for JetRptTable
    private Vector getColumnInfos(JetRptNewTable table) {
        DataSet dataSet = getUsedDataSet(table);
        Vector columns = new Vector();
        Vector tableColumns = table.getTableColumns();
        for(int i = 0; i < tableColumns.size(); i ++) {
            columns.add(createColumnInfo(dataSet, (JetRptTableColumn)tableColumns.elementAt(i), i));
        }
        return columns;
    }

    private ColumnInfo createColumnInfo(DataSet dataSet,
                                     JetRptTableColumn column,
                                     int index) {
        ColumnInfo c = null;
        // Column kind codes: 0 group, 1 detail, 2 summary, 3 any other column.
        if(column instanceof JetRptTableGroupColumn) c = new ColumnInfo(0);
        else if(column instanceof JetRptTableDetailColumn) c = new ColumnInfo(1);
        else if(column instanceof JetRptTableSummaryColumn) c = new ColumnInfo(2);
        else c = new ColumnInfo(3);
        c.setBindDataName(column.getBindDataName());
        // The index is the column's position in the table's column list.
        c.setClmIndex(index);

        copyProperties(c, column);

        return c;
    }

    /**
     * Copies every property of a table object into the matching info as a string. A change by
     * another object wins over a change by BL, and either marks the key; headers, footers and
     * details also record flag 0 or 2 for the source. Targets of other types are left unchanged.
     */
    private void copyProperties(Object p, JetRptObject table){
        Hashtable properties = table.getProperties();
        Enumeration en = properties.keys();
        while(en.hasMoreElements()){
            String key = (String)en.nextElement();
            JetProperty property = (JetProperty)properties.get(key);
            String value = property.toUnitString();
            if(property.isChangeByOther()){
                value = property.getChangeByObjectName();
            }else if(property.isChangeByBL()){
                value = property.getChangeByBLName();
            }
            if(value != null){
                if(p instanceof ColumnInfo){
                    ((ColumnInfo)p).setProperty(key, value);
                    if(property.isChangeByOther()){
                        ((ColumnInfo)p).setMark(key, true);
                    }else if(property.isChangeByBL())
                        ((ColumnInfo)p).setMark(key, true);
                }else if(p instanceof HeaderInfo){
                    ((HeaderInfo)p).setProperty(key, value);
                    if(property.isChangeByOther()){
                        ((HeaderInfo)p).setMark(key, true);
                        ((HeaderInfo)p).setFlag(key, 0);
                    }else if(property.isChangeByBL()){
                        ((HeaderInfo)p).setMark(key, true);
                        ((HeaderInfo)p).setFlag(key, 2);
                    }
                }else if(p instanceof FooterInfo){
                    ((FooterInfo)p).setProperty(key, value);
                    if(property.isChangeByOther()){
                        ((FooterInfo)p).setMark(key, true);
                        ((FooterInfo)p).setFlag(key, 0);
                    }else if(property.isChangeByBL()){
                        ((FooterInfo)p).setMark(key, true);
                        ((FooterInfo)p).setFlag(key, 2);
                    }
                }else if(p instanceof DetailInfo){
                    ((DetailInfo)p).setProperty(key, value);
                    if(property.isChangeByOther()){
                        ((DetailInfo)p).setMark(key, true);
                        ((DetailInfo)p).setFlag(key, 0);
                    }else if(property.isChangeByBL()){
                        ((DetailInfo)p).setMark(key, true);
                        ((DetailInfo)p).setFlag(key, 2);
                    }
                }
            }
        }
    }

	//get default status and apply the detail and group settings to the table columns and rows
	private void applyTableStatus(TableInfo tableInfo, JetRptNewTable table) {
       // The default status is compared with the first detail and first group in tableInfo.
       // Columns change only when the first entry differs from the default; otherwise detail infos
       // are reset from the table's own detail objects.
       DefaultTableStatus defaultTableStatus = getDefaultTableStatus(table);
       TableContents contents = getTableContents(tableInfo);
       boolean detailsHidden = defaultTableStatus.allColumnsHidden;
       JetRptTableDetail firstDetail = defaultTableStatus.detail;
       Vector detailInfos = contents.detailInfos;
       if(detailInfos.size() > 0){
           DetailInfo firstDetailInfo = (DetailInfo)detailInfos.elementAt(0);
           boolean invisible;
           if(firstDetailInfo.getProperty("Invisible") != null
              && firstDetailInfo.getProperty("Invisible").equals("true")){
               invisible = true;
           }else{
               invisible = false;
           }
           // Only when the first detail's visibility disagrees with the table are detail columns
           // toggled, and every detail info is then forced to match the first one.
           if(invisible != defaultTableStatus.allDetailsHidden){
               detailsHidden = invisible;
               if(invisible){
                   // With details hidden there is no first detail row to anchor group names.
                   firstDetail = null;
               }else{
                   firstDetail = getFirstDetail(table.getAllRows());
               }
               Vector detailColumns = defaultTableStatus.detailColumns;
               for(int i = 0; i < detailColumns.size(); i ++){
                   JetRptTableDetailColumn column = (JetRptTableDetailColumn)detailColumns.elementAt(i);
                   if(invisible){
                       Vector columnCells = getColumnCells(column);
                       int j;
                       //a non-empty cell outside the table header, footer and details keeps the column visible
                       for(j = 0; j < columnCells.size(); j ++){
                           JetRptTableCell cell = (JetRptTableCell)columnCells.elementAt(j);
                           JetContainable parent = cell.getParent();
                           if(!(parent instanceof JetRptTableHeader) && !(parent instanceof JetRptTableFooter)
                              && !(parent instanceof JetRptTableDetail) && cell.getChildren().size() != 0){
                               break;
                           }
                       }
                       // j reaching the end means no cell kept the column visible, so it is
                       // hidden.
                       if(j == columnCells.size()){
                           setPropertyValue(column.getInvisible(), String.valueOf(invisible), true);
                       }
                   }else if(column.isInvisible() != invisible){
                       setPropertyValue(column.getInvisible(), String.valueOf(invisible), true);
                   }
               }
               for(int i = 0; i < detailInfos.size(); i ++){
                   DetailInfo detailInfo = (DetailInfo)detailInfos.elementAt(i);
                   boolean detailInvisible = false;
                   if(detailInfo.getProperty("Invisible") != null
                      && detailInfo.getProperty("Invisible").equals("true")){
                       detailInvisible = true;
                   }
                   if(detailInvisible != invisible){
                       detailInfo.setProperty("Invisible", String.valueOf(invisible));
                   }
               }
           }else{
               for(int i = 0; i < detailInfos.size(); i ++){
                   DetailInfo detailInfo = (DetailInfo)detailInfos.elementAt(i);
                   // Detail infos beyond the number of detail objects keep their own value.
                   if(i < defaultTableStatus.detailObjects.size()){
                       detailInfo.setProperty("Invisible",
                           String.valueOf(((JetRptTableDetail)defaultTableStatus.detailObjects.get(i)).invisible.get()));
                   }
               }
           }
       }
       Vector groupInfos = contents.groupInfos;
       if(groupInfos.size() > 0){
           GroupInfo firstGroup = (GroupInfo)groupInfos.elementAt(0);
           // Group columns are touched only when the first group's setting differs from the
           // default, and then only columns that are out of step: invisible while columns should
           // be created, or visible while not.
           if(firstGroup.isCreateGroupColumn() != defaultTableStatus.createGroupColumn){
               Vector groupColumns = defaultTableStatus.groupColumns;
               for(int i = 0; i < groupColumns.size(); i ++){
                   JetRptTableGroupColumn column = (JetRptTableGroupColumn)groupColumns.elementAt(i);
                   if(column.isInvisible() == firstGroup.isCreateGroupColumn()){
                       setPropertyValue(column.getInvisible(), String.valueOf(!firstGroup.isCreateGroupColumn()), true);
                   }
               }
           }
           if(firstGroup.isCombineGroupHeader()){
               // With a visible first detail, every group gets the same header and footer update,
               // and groups with action status 1 place the group name at row location 2, anchored
               // to that detail.
               if(!detailsHidden && firstDetail != null){
                   for(int i = 0; i < groupInfos.size(); i ++){
                       GroupInfo groupInfo = (GroupInfo)groupInfos.elementAt(i);
                       setHeadersInvisible(groupInfo.getHeaderInfos(), true);
                       setFootersInvisible(groupInfo.getFooterInfos(), false);
                       if(groupInfo.getActionStatus() == 1){
                           groupInfo.setGroupNameRowLocation(2);
                           groupInfo.setFirstVisibleRow(firstDetail);
                       }
                   }
               }else{
                   // Otherwise the last group is updated differently from the others. Its first
                   // header row anchors the group names of status 1 groups, but only when the last
                   // group's own status is not 1.
                   GroupInfo lastGroup = (GroupInfo)groupInfos.elementAt(groupInfos.size() - 1);
                   JetRptTableRowObject firstHeader = null;
                   if(lastGroup.getActionStatus() != 1){
                       // Relies on the table resolving the last group's instance name to a
                       // JetRptTableGroup.
                       Vector headers = ((JetRptTableGroup)table.nameToObject(lastGroup.getInstName())).getHeaders();
                       if(headers.size() > 0){
                           firstHeader = (JetRptTableRowObject)headers.elementAt(0);
                       }
                   }
                   for(int i = 0; i < groupInfos.size(); i ++){
                       GroupInfo groupInfo = (GroupInfo)groupInfos.elementAt(i);
                       if(i == groupInfos.size() - 1){
                           setHeadersInvisible(groupInfo.getHeaderInfos(), false);
                           setFootersInvisible(groupInfo.getFooterInfos(), true);
                       }else{
                           setHeadersInvisible(groupInfo.getHeaderInfos(), true);
                           setFootersInvisible(groupInfo.getFooterInfos(), false);
                       }
                       if(groupInfo.getActionStatus() == 1){
                           if(lastGroup.getActionStatus() != 1){
                               groupInfo.setGroupNameRowLocation(2);
                               groupInfo.setFirstVisibleRow(firstHeader);
                           }else{
                               groupInfo.setGroupNameRowLocation(1);
                           }
                       }
                   }
               }
           }
       }
	}

    @Override
    public void count(TableInfo tableInfo) {
        getCountedContents(tableInfo);
    }

    /**
     * Counted contents are cached on tableInfo, so later calls reuse them and do not see changes
     * made to tableInfo afterwards unless the cached contents are replaced.
     */
    private TableContents getCountedContents(TableInfo tableInfo) {
        if (tableInfo.getCountedTableContents() != null) {
            return (TableContents)tableInfo.getCountedTableContents();
        }
        TableContents contents = buildTableContents(tableInfo);
        // Cached only after counting, so a failure while building or counting leaves nothing
        // partial in the cache.
        applyGroupNameFieldTypes(contents);
        tableInfo.setCountedTableContents(contents);
        return contents;
    }

    private TableContents getTableContents(TableInfo tableInfo){
        TableContents contents = collectTableContents(tableInfo);
        Vector displayInfos = new Vector();
        displayInfos.addAll(contents.detailInfos);
        displayInfos.addAll(contents.footerCells);
        displayInfos.addAll(contents.cells2);
        // Detail fields are numbered after the group columns: with 2 groups, the first detail
        // field gets reference column index 2.
        int startIndexAt = contents.groupInfos.size();
        Vector grouphead = new Vector();
        // Cloned so that adding detail titles below does not change contents.fieldInfos.
        Vector fieldInfos = (Vector)contents.fieldInfos.clone();
        // The first pass lays out every detail, so the header and footer pass below sees the full
        // field list.
        for(int i = 0, size = displayInfos.size(); i < size; i ++) {
            Object ob = displayInfos.get(i);
            if(ob instanceof DetailInfo){
                Vector v = layoutDetailFields(tableInfo, (DetailInfo)ob, startIndexAt);
                fieldInfos.addAll(v);
                grouphead = getDetailGroupHeaders((DetailInfo)ob);
            }
        }
        for(int i = 0, size = displayInfos.size(); i < size; i ++) {
            Object ob = displayInfos.get(i);
            if(ob instanceof DetailInfo){
            }else if(ob instanceof HeaderInfo){
                // A header owned directly by the table has its companion header arranged first,
                // using the same vertical or grid choice.
                if(((HeaderInfo)ob).getParent().equals(tableInfo)){
                    HeaderInfo r = moveSummaryFields(
                        tableInfo, (HeaderInfo)ob);
                    if (r != null){
                    if(tableInfo.isAlignSummaryVertically()){
                        arrangeHeaderVertically(tableInfo, r, contents.groupInfos);
                    }
                    else{
                        arrangeHeaderInGrid(
                            tableInfo, r, grouphead,  fieldInfos, contents.groupInfos);
                    }
                }
                }
                if(tableInfo.isAlignSummaryVertically()){
                    arrangeHeaderVertically(tableInfo, (HeaderInfo)ob, contents.groupInfos);
                }
                else{
                    arrangeHeaderInGrid(
                        tableInfo, (HeaderInfo)ob, grouphead,  fieldInfos, contents.groupInfos);
                }
            }else if(ob instanceof FooterInfo){
                if (tableInfo.isAlignSummaryVertically())
                {
                    arrangeFooterVertically(
                        tableInfo, (FooterInfo)ob, contents.groupInfos);
                }
                else
                {
                    arrangeFooterInGrid(tableInfo,
                                    (FooterInfo)ob, grouphead,
                                    fieldInfos, contents.groupInfos);
                }
            }
        }
        // A detail width of 0 falls back to 6000 before the children are laid out.
        int width = tableInfo.getTableDetailWidth();
        width = width == 0 ? 6000 : width;
        layoutChildren(tableInfo, tableInfo.getChildren(), width, 0 ,0);
        return contents;
    }

    /**
     * Places detail fields one after another, across in X for a vertical table and down in Y for a
     * horizontal one, starting at 0. Each field gets a consecutive reference column index from
     * refIndex, e.g. refIndex 2 with three fields gives 2, 3 and 4. Returns the titles moved to a
     * header or footer.
     */
    private Vector layoutDetailFields(TableInfo tableInfo, DetailInfo detailInfo, int refIndex){
        Vector fieldInfos = new Vector(0);
        Vector dinfos = detailInfo.getDisplayInfos();
        prepareDisplayInfos(dinfos);
        if(dinfos == null || dinfos.size() == 0)
            return fieldInfos; //be care for Vector cannot be null
        int x = 0, y = 0, c = 0, index = refIndex; //index
        for(int i = 0; i < dinfos.size(); i ++){
            DisplayFieldInfo f = (DisplayFieldInfo)dinfos.get(i);
            f.setRefClmIndex(index);
            if(tableInfo.isHorizontal()) {
                // Bounds start at the origin and only the stacking coordinate comes from the
                // running offset; heights 20 and 30 put the fields at y 0 and 20.
                setFieldBounds(f, c, c, f.getWidth(), f.getHeight());
                f.setLocationY(y);
                y += f.getHeight();
            } else {
                setFieldBounds(f, c, c, f.getWidth(), f.getHeight());
                f.setLocationX(x);
                x += f.getWidth();
            }
            // A title attached anywhere but the detail itself goes to that header or footer,
            // reusing the field's title or building one from its display name, size and position.
            if(f.getTitleAttachingPlace() != detailInfo
               && f.getTitleAttachingPlace() != null ){
                DisplayFieldInfo sif = null;
                if(f.getTitle() != null){
                    sif = f.getTitle();
                }
                else{
                    sif = new DisplayFieldInfo(null, null,
                    f.getDisplayName(), null,
                    f.getWidth(), f.getHeight(), f.getX(), f.getY());
                    sif.setFieldType(9);
                    sif.setProperties(getFieldProperties(f));
                }
                if(f.getTitleAttachingPlace() instanceof HeaderInfo){
                    ((HeaderInfo)f.getTitleAttachingPlace()).addDisplayInfo(sif);
                }
                else if(f.getTitleAttachingPlace() instanceof FooterInfo){
                    ((FooterInfo)f.getTitleAttachingPlace()).addDisplayInfo(sif);
                }
                // The title shares its field's column index so both stay in the same column.
                sif.setRefClmIndex(index);
                fieldInfos.add(sif);
            }
            // The index advances for every field, whether or not it has a title.
            index ++;
        }
        return fieldInfos;
    }
    
	/**
	 * Order matters here. Titles are created, then moved next to their fields, and only then are
	 * hidden summaries filtered out and the band laid out. The footer path in invisible follows
	 * the same steps.
	 */
	private void arrangeHeaderInGrid(TableInfo theTable , HeaderInfo theHeaderInfo , Vector theClmHeaders , Vector theGroupHeaders , Vector theDetailHeaders){

		Vector theDPFields = theHeaderInfo.getDisplayInfos();
		if(theDPFields == null || theDPFields.size() == 0) return;
		
		// 0. 通过BO/BL生成表格默认列
		createSummaryTitles(theTable,theDPFields);
		
		// 1. header中的Summary字段还原
		prepareDisplayInfos(theDPFields);
		
		Vector theInlineSummaries = insertGridRow(theHeaderInfo.getDisplayInfos());
		if(theTable.isHorizontal()){
			arrangeHorizontalSummaries(theTable , theHeaderInfo, theInlineSummaries,theGroupHeaders, theDetailHeaders);	
		}
		else{
			arrangeVerticalSummaries(theTable , theHeaderInfo , theInlineSummaries,theClmHeaders , theGroupHeaders, theDetailHeaders);
		}
    }

    private Vector insertGridRow(Vector theDPFields){
    	
    	Vector theHeaderSummaries = new Vector();
    	
    	for(int i = 0; i < theDPFields.size(); i ++){	
    		DisplayFieldInfo theDPField = (DisplayFieldInfo)theDPFields.get(i);
			// Summaries whose column is hidden are dropped. Every other field is kept in its
			// original order, and an empty input gives an empty vector.
			if(theDPField.isSummary() && theDPField.getShowSummaryColumn() == 0)
    			;
    		else
    			theHeaderSummaries.add(theDPField);
    	}
    	
    	return theHeaderSummaries;
    }
    
    private void arrangeHeaderVertically(TableInfo theTable, HeaderInfo theGroupHeader, Vector theClmHeaders){
    	insertRow(theTable , theGroupHeader , theClmHeaders);
    }
    
    private void arrangeFooterVertically(TableInfo theTable, FooterInfo theReplaceElmBar, Vector theClmHeaders){
    	insertRow(theTable , theReplaceElmBar , theClmHeaders);
    }
    
	private void insertRow(TableInfo theTable , Object theSource , Vector theClmHeaders){
		HeaderInfo theThisHeader = null;
		FooterInfo theThisFooter = null;
		
		Vector theDPInfos = new Vector(0);
		boolean isHeader = true;
		if(theSource instanceof HeaderInfo)
		{
			theThisHeader = (HeaderInfo)theSource;	
			theDPInfos = insertGridRow(theThisHeader.getDisplayInfos());
		}	
		else if(theSource instanceof FooterInfo){
			theThisFooter = (FooterInfo)theSource;
			theDPInfos    = insertGridRow(theThisFooter.getDisplayInfos());
			isHeader = false;
		}
		else
			return;
		
		// This must run before new titles are added: it detaches each summary's previous title
		// from its parent, so the band does not keep both the old title and the new one.
		Vector theHeaderSummaries = takeSummaryFields(theDPInfos);
		
		int iRowBaseLine = 0;
		int iColumnLine  = 0;
		
		int iColumnNum = theClmHeaders.size();
		for(int i = 0; i < theDPInfos.size(); i ++){
			DisplayFieldInfo theDPInfo = (DisplayFieldInfo)theDPInfos.get(i);
			if(theHeaderSummaries.contains(theDPInfo)){
				int iTndX = 0;
				int iTndW = theDPInfo.getWidth();
				int iTndH = theDPInfo.getHeight();
				DisplayFieldInfo theTndElm = new DisplayFieldInfo(null,null, theDPInfo.getDisplayName(),null,iTndW,iTndH,iTndX,iRowBaseLine);
				theTndElm.setFieldType(9);
				
				// 字体属性
				Hashtable theTableProp = getFieldProperties(theDPInfo);
				theTndElm.setProperties(theTableProp);
				theTndElm.setProperty("LogicColumn", "2");
				
				if(isHeader)
					theThisHeader.addDisplayInfo(theTndElm);
				else
					theThisFooter.addDisplayInfo(theTndElm);
				theDPInfo.setTitle(theTndElm);
				iColumnLine = iTndX + iTndW;
				theDPInfo.setX(iColumnLine);
				theDPInfo.setY(iRowBaseLine);
				iRowBaseLine += iTndH;
				
				// After this, iColumnLine is twice the width of the last summary only, not the
				// widest row. For example, a last field 1000 wide gives 2000, which horizontal
				// tables use as the band height.
				iColumnLine += iTndW;
				
				// In horizontal tables the title and its field share one column index, and each
				// summary takes the next column. Otherwise every summary reuses the same pair of
				// columns, with the title at the current column count and the field in the column
				// after it.
				if(theTable.isHorizontal()){
					theTndElm.setRefClmIndex(iColumnNum);
					theDPInfo.setRefClmIndex(iColumnNum);			
				}
				else{
					theTndElm.setRefClmIndex(iColumnNum);	
					theDPInfo.setRefClmIndex(iColumnNum + 1);
				}
				
				if(theTable.isHorizontal()){
					iColumnNum ++;
				}
			}
		}
		
		// The height is left unchanged when no summary was laid out.
		if(theTable.isHorizontal()){
			if(iColumnLine != 0){
				if(isHeader)
					theThisHeader.setHeight(iColumnLine);
				else
					theThisFooter.setHeight(iColumnLine);
			}
		}
		else{
			if(iRowBaseLine != 0){
				if(isHeader)
					theThisHeader.setHeight(iRowBaseLine);
				else
					theThisFooter.setHeight(iRowBaseLine);
			}
		}
		
		if(isHeader)
			prepareDisplayInfos(theThisHeader.getDisplayInfos());
		else
			prepareDisplayInfos(theThisFooter.getDisplayInfos());
	}
	
	private Vector takeSummaryFields(Vector _theMember){
		Vector theSummaryObj = new Vector(0);
		for(int i = 0; i < _theMember.size(); i ++){
			DisplayFieldInfo theDisplayFi = (DisplayFieldInfo)_theMember.get(i);
			if(theDisplayFi.isSummary())
			{
				if(theDisplayFi.getTitle() != null){
					Object theParent = theDisplayFi.getParent();
					if(theParent instanceof HeaderInfo){
						HeaderInfo theParentHeader = (HeaderInfo)theParent;
						theParentHeader.removeDisplayInfo(theDisplayFi.getTitle());
					}
					else if(theParent instanceof FooterInfo){
						FooterInfo theParentFooter = (FooterInfo)theParent;
						theParentFooter.removeDisplayInfo(theDisplayFi.getTitle());
					}
					else if(theParent instanceof DetailInfo){
						DetailInfo theParentDetail = (DetailInfo)theParent;
						theParentDetail.removeDisplayInfo(theDisplayFi.getTitle());
					}
				}
				
				theSummaryObj.add(theDisplayFi);
			}
		}
		return theSummaryObj;
	}	

	private void arrangeFooterInGrid(TableInfo theTable , FooterInfo theFooter , Vector theClmHeaders , Vector theGroupHeaders , Vector theDetailHeaders){
		//0. Summary部分的横向排版，并且动态生成表
		Vector theDPFields = theFooter.getDisplayInfos();
		if(theDPFields == null || theDPFields.size() == 0) return;
		
		// 0. 通过BO/BL生成表格默认列
		createSummaryTitles(theTable,theDPFields);
		
		// 1. footer中的Summary字段还原
		prepareDisplayInfos(theDPFields);
		
		Vector theInlineSummaries = insertGridRow(theFooter.getDisplayInfos());
		if(theTable.isHorizontal()){
			arrangeHorizontalSummaries(theTable , theFooter, theInlineSummaries, theGroupHeaders, theDetailHeaders);	
		}
		else{
			arrangeVerticalSummaries(theTable , theFooter , theInlineSummaries, theClmHeaders , theGroupHeaders, theDetailHeaders);
		}
	}

	private void arrangeHorizontalSummaries(TableInfo theTable , Object theSource, Vector theClmSummary, Vector theGroupHeaders,Vector theDetailHeaders){
		HeaderInfo theHeader = null;
		FooterInfo theFoot = null;
		
		if(theSource instanceof HeaderInfo)
			theHeader = (HeaderInfo)theSource;
		else if(theSource instanceof FooterInfo)
			theFoot = (FooterInfo)theSource;
		else
			return;	
		
		Vector theRowSummary = new Vector();
		for(int i = 0; i < theClmSummary.size(); i ++){
			DisplayFieldInfo theDPField = (DisplayFieldInfo)theClmSummary.elementAt(i);
			if(!theGroupHeaders.contains(theDPField))
				theRowSummary.add(theDPField);
		}
		
		Object[] theResults = groupSummariesByFunction(theTable , theRowSummary);
		Hashtable theSummaryFunc = (Hashtable)theResults[0];
		Hashtable theSummaryTitles = (Hashtable)theResults[1];
		Vector theInfosOut = (Vector)theResults[2];
		
		Vector theInnerFields = new Vector(0);
		
		// Function bands follow Hashtable key order, not the order the fields were given in.
		Enumeration theSummaries = theSummaryFunc.keys();
		int iSummaryOffset = 0;
		int iBeginColumn = theDetailHeaders.size();
		// Bands are laid out one per pass, first one band per non-summary field, then one band per
		// aggregate function. Each band is pushed down by the total height of the bands placed
		// before it.
		while(theInfosOut.size() > 0 || theSummaries.hasMoreElements()){
			theInnerFields.clear();
			
			// 出错把第一个非Summary部分当作Summary列处理
			if(theInfosOut.size() > 0){
				theInnerFields.add((DisplayFieldInfo)theInfosOut.get(0));
				theInfosOut.remove(0);
			}
			// 排列Summary
			else{

				String theFuncName = (String)theSummaries.nextElement();
				Object theElmTitle = theSummaryTitles.get(theFuncName);
				if(theElmTitle != null)
					theInnerFields.add(theElmTitle);
				
				Vector theClusters = (Vector)theSummaryFunc.get(theFuncName);
				theInnerFields.addAll(theClusters);
				
			}	
			// 移动这些元素的位置
			for(int i = 0; i < theInnerFields.size(); i ++){
				DisplayFieldInfo theDPField = (DisplayFieldInfo)theInnerFields.get(i);
				theDPField.setY(theDPField.getY() + iSummaryOffset);
			}
				
			// 获得这部分需要的区域
			int[] theReqs = null;
			if(theFoot != null)
				theReqs = getSummarySize(theFoot,theInnerFields,false);
			else if(theHeader != null)
				theReqs = getSummarySize(theHeader,theInnerFields,false);
			else
				return;
			
			int iTndWidth  = 0;
			int iTndHeight = 0;
			
			// 同一列，调整横向的相对位置			
			for(int j = 0; j < theInnerFields.size(); j ++){
				DisplayFieldInfo theFieldInfo = (DisplayFieldInfo)theInnerFields.get(j);
				iTndWidth = theFieldInfo.getWidth();
				
				theFieldInfo.setX(iTndHeight);
				iTndHeight += iTndWidth;
				
				if(theFieldInfo.getRefClmIndex() < 0)
					theFieldInfo.setRefClmIndex(iBeginColumn);
				
			}
			iSummaryOffset += theReqs[1]; 
			iBeginColumn ++;
		}
	}
	
	private void arrangeVerticalSummaries(TableInfo theTable , Object theSource, Vector theClmSummary, Vector theClmHeaders , Vector theGroupHeaders , Vector theDetailHeaders){
		HeaderInfo theHeader = null;
		FooterInfo theFoot = null;
		Object theGroupHeader = null;
		
		if(theSource instanceof HeaderInfo){
			theHeader = (HeaderInfo)theSource;
			if(theHeader.getParent() instanceof GroupInfo)
			{
				GroupInfo theGroup = (GroupInfo)theHeader.getParent();
				theGroupHeader = theGroup.getGroupFieldInfo();
			}
		}	
		else if(theSource instanceof FooterInfo){
			theFoot = (FooterInfo)theSource;
			if(theFoot.getParent() instanceof GroupInfo)
			{
				GroupInfo theGroup = (GroupInfo)theFoot.getParent();
				theGroupHeader = theGroup.getGroupFieldInfo();
			}
		}
		else
			return;	
		
		/* 得到聚合和隐藏列数据 */
		Object[] theResults = groupSummariesByFunction(theTable , theClmSummary);
		Hashtable theSummaryFunc = (Hashtable)theResults[0];
		Hashtable theSummaryTitles = (Hashtable)theResults[1];
		Vector theSummaryOut = (Vector)theResults[2];
		
		// inline的结构
		Hashtable theInlineSummaries = alignSummariesToGroups(theClmSummary , theSummaryFunc , theClmHeaders , theDetailHeaders.size());

		/* 重新显示所有的summary */
		theResults = groupSummariesByFunction(theTable , theClmSummary);
		theSummaryFunc = (Hashtable)theResults[0];
		
		Vector theInnerFields = new Vector(0);
		
		Enumeration theSummaries = theSummaryFunc.keys();
		int iYOffset = 0;
		// 记录那些Header已经加入到显示队列
		Vector theTitleHasPut = new Vector(0);
		// 分组头的点
		DisplayFieldInfo theTitleHasHide = null;
		
		// 按照一系列的前后顺序进行调整
		Vector theGroupFields = new Vector(0);
		Vector theFields = new Vector(0);
		Vector theSpecialFields = new Vector(0);
		
		// This walks backwards so that removing the current element never shifts one still to be
		// visited. Inserting at 0 keeps the kept elements in their original order.
		for(int i = theSummaryOut.size() - 1; i >= 0 ; i --){
			DisplayFieldInfo theElem = (DisplayFieldInfo)theSummaryOut.get(i);
			if(theGroupHeaders.contains(theElem) || theElem.isTitle()){
				theGroupFields.add(0, theElem);
				theSummaryOut.remove(theElem);
			}
			else if(theElem.isSpecialLayout()){
				theSpecialFields.add(0,theElem);
				theSummaryOut.remove(theElem);
			}
		}
		
		while(theSpecialFields.size() > 0|| theGroupFields.size() > 0 || theSummaryOut.size() > 0 || theSummaries.hasMoreElements()){
			theTitleHasHide = null;
			theInnerFields.clear();
			boolean isGroupPushDown = false;
			
			//Group向下压缩一个区域
			if(theGroupFields.size() > 0){
				theInnerFields.addAll(theGroupFields);
				theGroupFields.clear();
				isGroupPushDown = true;
			}
			// 出错把第一个非Summary部分当作Summary列处理
			else if(theSummaryOut.size() > 0){
				theInnerFields.add((DisplayFieldInfo)theSummaryOut.get(0));
				theSummaryOut.remove(0);
			}
			else if(theSpecialFields.size() > 0){
				theInnerFields.addAll(theSpecialFields);
				theSpecialFields.clear();
			}
			// 排列Summary
			else{
				String theFuncName = (String)theSummaries.nextElement();
				Object theElmTitle = theSummaryTitles.get(theFuncName);
				if(theElmTitle != null && !theTitleHasPut.contains(theElmTitle)){
					theInnerFields.add(theElmTitle);
					theTitleHasPut.add(theElmTitle);
				}
				else if(theTitleHasPut.contains(theElmTitle))
					theTitleHasHide = (DisplayFieldInfo)theElmTitle;
				Vector theClusters = (Vector)theSummaryFunc.get(theFuncName);
				theInnerFields.addAll(theClusters);
			}
			
			// 移动这些元素的位置
			for(int i = 0; i < theInnerFields.size(); i ++){
				DisplayFieldInfo theDPField = (DisplayFieldInfo)theInnerFields.get(i);
				theDPField.setY(theDPField.getY() + iYOffset);
			}
				
			// 获得这部分需要的区域
			int[] theReqs = null;
			if(theFoot != null)
				theReqs = getSummarySize(theFoot,theInnerFields,false);
			else if(theHeader != null)
				theReqs = getSummarySize(theHeader,theInnerFields,false);
			else
				return;
			iYOffset += theReqs[1]; 
			
			//同一列，调整横向的相对位置
			int iTndWidth  = 0;
			int iTndHeight = 0;
			
			// 获得分组列的列位移
			int iBeginColumn = theDetailHeaders.size();
			// 标题
			if(theTitleHasHide != null){
				theTitleHasHide.setX(iTndHeight);
				theTitleHasHide.setRefClmIndex(iBeginColumn);
				iTndHeight = theTitleHasHide.getX() + theTitleHasHide.getWidth();
				iBeginColumn ++;
			}
			
			for(int j = 0; j < theInnerFields.size(); j ++){
				DisplayFieldInfo theFieldInfo = (DisplayFieldInfo)theInnerFields.get(j);
				
				// inline 跳至合适的位置
				if(theInlineSummaries.containsKey(theFieldInfo) && iTndHeight < theFieldInfo.getX())
					iTndHeight = theFieldInfo.getX();
				
				iTndWidth = theFieldInfo.getWidth();
				
				// 分组字段保持原有横向位置
				if(!isGroupPushDown)
					theFieldInfo.setX(iTndHeight);

				iTndHeight += iTndWidth ;
				
				// Fields without a column take the next free one. A field that already has a
				// column makes the following fields continue after it.
				if(theFieldInfo.getRefClmIndex() < 0)
					theFieldInfo.setRefClmIndex(iBeginColumn ++);
				else
					iBeginColumn = theFieldInfo.getRefClmIndex() + 1;
				
			}
		}
		
	}

	private int sumGroupWidths(Vector theGroups){
		int iWidth = 0;
		for(int i = 0 ; i < theGroups.size() ; i ++){
			iWidth += getGroupWidth((GroupInfo)theGroups.elementAt(i));
		}
		return iWidth;
	}
	
	private int getGroupWidth(GroupInfo theGroupInfo){
		if(theGroupInfo.doseCreateWithGroupName()){
			return theGroupInfo.getGroupFieldInfo().getWidth();
		}
		// A group not created with its group name always counts as 6000 wide.
		return 6000;
		
	}

	private Vector getDetailGroupHeaders(DetailInfo theClmHeaderUnits){
		/* merge group header */
		Vector theHeaders = new Vector(0);
		if(theClmHeaderUnits != null) {
			Vector theDPField = theClmHeaderUnits.getDisplayInfos();
			for(int i = 0; i < theDPField.size(); i ++) 
				theHeaders.add((DisplayFieldInfo)theDPField.get(i));
		}
		return theHeaders;
	}
	
	private int indexOfMatchingHeader(Vector _theClmHeaderUnits, DisplayFieldInfo _theItem, String _theSumFunc){
		// Only fields of type 10 can match. A blank field name is matched by BL name, and any
		// other name by aggregate function plus summed-on field. The result is an index into
		// _theClmHeaderUnits, or -1.
		if(_theItem.getFieldType() == 10) {
			String strFieldName = _theItem.getFieldName();
			if(strFieldName == null || strFieldName.trim().length() == 0) {
				for(int i = 0; i < _theClmHeaderUnits.size(); i ++) {
					DisplayFieldInfo theInnerDPField = (DisplayFieldInfo)_theClmHeaderUnits.get(i);
					if(theInnerDPField.getBLName().equals(_theItem.getBLName()))
						return _theClmHeaderUnits.indexOf(theInnerDPField);
				}
			}
			else {
				for(int i = 0; i < _theClmHeaderUnits.size(); i ++) {
					DisplayFieldInfo theInnerDPField = (DisplayFieldInfo)_theClmHeaderUnits.get(i);
					if(theInnerDPField.getAggFunc().equals(_theSumFunc)
						&& theInnerDPField.getSumOnFieldName().equals(strFieldName))
						return _theClmHeaderUnits.indexOf(theInnerDPField);
				}			
			}
		}
		return -1;
	}
	
	/**
	 * Returns {width, height} of one band. When isHorizontal is false, widths add up and the
	 * height is the tallest. Fields 1000x300 and 800x400 give {1800, 400}. If the first field's
	 * title attaches to _theHeader, its width counts again, giving {2800, 400}.
	 */
	private int[] getSummarySize(Object _theHeader , Vector _theInnerFields , boolean isHorizontal){

		int iSummaryWidth = 0;
		int iSummaryHeight = 0;
		
		for(int j = 0 ; j < _theInnerFields.size() ; j ++){
			DisplayFieldInfo theFieldInfo = (DisplayFieldInfo)_theInnerFields.get(j);
			if(isHorizontal){
				iSummaryWidth  = theFieldInfo.getWidth() > iSummaryWidth ? theFieldInfo.getWidth() : iSummaryWidth;
				iSummaryHeight += theFieldInfo.getHeight();
				
				if(theFieldInfo.getTitleAttachingPlace() == _theHeader)
					iSummaryHeight += theFieldInfo.getHeight();
			}
			else{
				iSummaryWidth += theFieldInfo.getWidth();
				iSummaryHeight = theFieldInfo.getHeight() > iSummaryHeight ? theFieldInfo.getHeight() : iSummaryHeight;
				
				if(theFieldInfo.getTitleAttachingPlace() == _theHeader)
					iSummaryWidth += theFieldInfo.getWidth();
			}
		}
		return new int[]{iSummaryWidth,iSummaryHeight};
	}
	
	private void createSummaryTitles(TableInfo theTable , Vector theDPFields){
		
		// 仅仅处理从业务对象到表格类型
		if(theTable.getDataSet().getDataResourceType() != 1)
			return;
		
		for(int i = 0; i < theDPFields.size(); i ++){
			DisplayFieldInfo theDPField = (DisplayFieldInfo)theDPFields.get(i);
			
			
			if(theDPField.getFieldType() != 9 && theDPField.isSummary() && theDPField.getShowSummaryColumn() == 1 && theDPField.getTitle() == null){
					
				DisplayFieldInfo theDPTitleField = null;
				// BL 生成文本框
				if(isFromBl(theTable)){
					theDPTitleField = new DisplayFieldInfo(null, null, theDPField.getDisplayName(), null);
					theDPTitleField.setFieldType(9);
				}
				
				if(theDPTitleField != null){
					// The new title is added to the field's parent before it is linked, so
					// prepareDisplayInfos can later find it beside the field.
					addDisplayInfoTo(theDPField.getParent() , theDPTitleField);
					theDPTitleField.setProperty("LogicColumn", "2");
					theDPField.setTitle(theDPTitleField);	
				}
			}
		}
	}
	
	private Object[] groupSummariesByFunction(TableInfo theTable , Vector theDPFields){
		// A null list yields null instead of the three-element array.
		if(theDPFields == null) return null;
		Object[] theResults = new Object[3];
		
		Hashtable theSummaryFunc = new Hashtable(0); 
		Hashtable theSummaryTitles = new Hashtable(0); 
		
		Vector theInfosOut = new Vector(0);
		
		for(int i = 0; i < theDPFields.size(); i ++){
			DisplayFieldInfo theDPField = (DisplayFieldInfo)theDPFields.get(i);
			if(theDPField.getFieldType() != 9 && theDPField.isSummary() && theDPField.getShowSummaryColumn() == 1){
				
				// For BL tables, shown summaries are only marked for special layout and not
				// bucketed, so they end up in the third list with the non-summary fields.
				if(isFromBl(theTable)){
					
					theDPField.setSpecialLayout(true);
					DisplayFieldInfo theDTitle = theDPField.getTitle();
					if(theDTitle != null)
						theDTitle.setSpecialLayout(true);
				}
				else{
					String theFuncName = theDPField.getAggFunc();
					Vector theClusters = (Vector)theSummaryFunc.get(theFuncName);
					
					if(theClusters == null){
						theClusters = new Vector(0);
						theSummaryFunc.put(theFuncName, theClusters);
					}
					theClusters.add(theDPField);
					
					DisplayFieldInfo theDPTitle = theDPField.getTitle();
					// A title is recorded only if it is in the same list. When several fields
					// share a function, the last one with a title wins.
					if(theDPTitle != null && theDPFields.contains(theDPTitle)){
						theDPTitle.setProperty("LogicColumn", "2");
						theSummaryTitles.put(theFuncName, theDPTitle);
					}
				}
			}
		}	
		
		for(int i = 0; i < theDPFields.size(); i ++){	
			DisplayFieldInfo theDPField = (DisplayFieldInfo)theDPFields.get(i);
    		
    		if(!theSummaryTitles.containsValue(theDPField))
    			if(!isGroupedSummary(theSummaryFunc , theDPField))
    				theInfosOut.add(theDPField);
    	}
		
		theResults[0] = theSummaryFunc;
		theResults[1] = theSummaryTitles;
		theResults[2] = theInfosOut;
		
		return theResults;
	}
	
	private boolean isFromBl(TableInfo theTable){
		return theTable.getDataSet().getDataResourceType() == 1 || theTable.getTableEnv() == 1;
	}
	
	private void setSummaryInfoFromResource(DataSet theDataset , DisplayFieldInfo theDPField){
		String theFieldName = theDPField.getFieldName();
		if(theFieldName != null){
			JetUResourceEntity dmrEntity = theDataset.getCurrentUniverse().getResourceByName(theFieldName);
			if(dmrEntity instanceof JetUSummary){
				theFieldName = ((JetUSummary)dmrEntity).getFieldName();
				theDPField.setSummaryInfo(true,((JetUSummary)dmrEntity).getFunction(), "");
			
				Object theObj = theDataset.getResourceByName(theFieldName);
				// This follows summaries of summaries down to the base field name, which becomes
				// the summed-on field.
				while(theObj instanceof JetUSummary){
					theFieldName = ((JetUSummary)theObj).getFieldName();
					theObj = theDataset.getResourceByName(theFieldName);
				}
				theDPField.setSumOnFieldName(theFieldName);
			}
		}
		else{
			String theBLName = theDPField.getBLName();
			if(theBLName != null){
				BLNode theNode = ObjectLogicFactory.getDataSetLogic().getRefDataElement(theDataset, theBLName);
				// 5: measure element
				if(theNode.getElementType() == 5){
					theDPField.setSummaryInfo(true, ((MeasureInfo)theNode).getAggFunction(), null);
				}
			}
		}
	}
	
	
	private void addDisplayInfoTo(Object theSource, DisplayFieldInfo theDPField){
	
		if(theSource == null)
			return;
		
		if(theSource instanceof HeaderInfo){
			HeaderInfo theGroupHeader = (HeaderInfo)theSource;
			theGroupHeader.addDisplayInfo(theDPField);			
		}
		else if(theSource instanceof FooterInfo){
			FooterInfo theGroupHeader = (FooterInfo)theSource;
			theGroupHeader.addDisplayInfo(theDPField);
		}
		else if(theSource instanceof DetailInfo){
			DetailInfo theGroupHeader = (DetailInfo)theSource;
			theGroupHeader.addDisplayInfo(theDPField);
		}
	}
	
	private void removeFromParent(Object theSource, DisplayFieldInfo theDPField){
	
		if(theSource == null)
			return;
		
		if(theSource instanceof HeaderInfo){
			HeaderInfo theGroupHeader = (HeaderInfo)theSource;
			theGroupHeader.removeDisplayInfo(theDPField);			
		}
		else if(theSource instanceof FooterInfo){
			FooterInfo theGroupHeader = (FooterInfo)theSource;
			theGroupHeader.removeDisplayInfo(theDPField);
		}
		else if(theSource instanceof DetailInfo){
			DetailInfo theGroupHeader = (DetailInfo)theSource;
			theGroupHeader.removeDisplayInfo(theDPField);
		}
    }
	
	private Hashtable alignSummariesToGroups(Vector theClmSummary , Hashtable theSummaryFunc , Vector theGroupHeaders , int iDetailColumnSize){
		
		Hashtable theOut = new Hashtable();
		
		Enumeration theSummaries = theSummaryFunc.keys();
		
		while(theSummaries.hasMoreElements()){
			String theFuncName = (String)theSummaries.nextElement();
			Vector theClusters = (Vector)theSummaryFunc.get(theFuncName);
			
			if(theClusters.size() <= 0) continue;
			
			int iStoca = theClmSummary.indexOf(theClusters.get(0));
			int iMeas = 0;
			// Group header 0 is skipped. Column j maps to table column iDetailColumnSize + j.
			for(int j = 1; j < theGroupHeaders.size(); j ++){
				DisplayFieldInfo theGroup = (DisplayFieldInfo)theGroupHeaders.elementAt(j);
				int iIndex = indexOfMatchingHeader(theClusters , theGroup , theFuncName);
				if(iIndex >= 0){
					
					DisplayFieldInfo theAggMeas = (DisplayFieldInfo)theClusters.get(iIndex);
					// A field is only snapped to its group's location when the bucket has no more
					// fields than there are matchable group columns.
					if(theClusters.size() <= theGroupHeaders.size() - 1){
						theAggMeas.setX(theGroup.getLocationX());
						theAggMeas.setY(theGroup.getLocationY());
						theAggMeas.setRefClmIndex(iDetailColumnSize + j);
					}
					int iStocaPlace = iStoca + iMeas;
					int iIndexinList = theClmSummary.indexOf(theAggMeas);

					// Move the matched field so that the bucket's fields sit in group-column
					// order, starting at the position of the bucket's first field. The three
					// branches differ because inserting before the field's old index shifts it one
					// place right, while inserting after leaves the old index valid.
					if(iMeas > theClusters.size() - 1){
						theClmSummary.add(iStoca + theClusters.size() , theAggMeas);
						theClmSummary.remove(iIndexinList);
					}
					else if(iMeas > theClusters.indexOf(theAggMeas))
					{
						theClmSummary.add(iStoca + iMeas +1 , theAggMeas);
						theClmSummary.remove(iIndexinList);
					}
					else if(iMeas < theClusters.indexOf(theAggMeas)){
						theClmSummary.add(iStocaPlace , theAggMeas);
						// The insert happened before the old position, so the original copy is now
						// one index further on.
						theClmSummary.remove(iIndexinList+1);
					}
						
					
					theOut.put(theAggMeas, theGroup);
					
					iMeas ++;
				}
			}
			
		}
		
		
		return theOut;
	}
	
	private void prepareDisplayInfos(Vector theFields){
		Vector theIsInstance = new Vector(0);
		// 恢复所有Header中Summary的初始状态
		for(int i = 0; i < theFields.size(); i ++){
    		DisplayFieldInfo theChangeInfo = (DisplayFieldInfo)theFields.get(i);
    		
    		if(theChangeInfo.isSummary() && theChangeInfo.getShowSummaryColumn() == 0)
    		  continue;  	
    		
    		DisplayFieldInfo theChangeField = theChangeInfo.getTitle();
    		// Each title is handled once. It is moved to just before its field when it is already
    		// in the list, has no attaching place, or attaches to the field's own parent. A title
    		// outside the list is inserted in that case. Hidden summaries keep their titles where
    		// they are.
    		if(theChangeField != null && ! theIsInstance.contains(theChangeField)){
    			if(theFields.contains(theChangeField) || 
    				theChangeInfo.getTitleAttachingPlace() == null || 
    				theChangeInfo.getTitleAttachingPlace() == theChangeInfo.getParent()){
	    			theFields.remove(theChangeField);
	    			// put the title right before its field
	    			theFields.add(theFields.indexOf(theChangeInfo),theChangeField);
	    			
	    			if(theChangeField.getParent() == null)	
	    				theChangeField.setParent(theChangeInfo.getParent());
    			}
    			
    			theIsInstance.add(theChangeField);
    		}
    	}
	}
	
	private boolean isGroupedSummary(Hashtable theSF , Object theDPField){
		Enumeration theSummaries = theSF.keys();
		while(theSummaries.hasMoreElements()){
			String theFuncName = (String)theSummaries.nextElement();
			Vector theClusters = (Vector)theSF.get(theFuncName);
			
			if(theClusters.contains(theDPField))
				return true;
		}
		return false;
	}
	
	private Hashtable getFieldProperties(DisplayFieldInfo theField){
		Hashtable theOut = new Hashtable();
		// Only properties that are present are copied, because Hashtable rejects null values.
		if(theField.getProperty("FontFace") != null)
			theOut.put("FontFace", theField.getProperty("FontFace"));
		if(theField.getProperty("FontSize") != null)
			theOut.put("FontSize", theField.getProperty("FontSize"));
		if(theField.getProperty("HorizontalAlignment") != null)
			theOut.put("HorizontalAlignment", theField.getProperty("HorizontalAlignment"));
		if(theField.getProperty("VerticalAlignment") != null)
			theOut.put("VerticalAlignment", theField.getProperty("VerticalAlignment"));
		return theOut;
	}

    /**
     * Collects the font face, font size and alignment properties of the field as unit strings.
     */
    private Hashtable getFieldStyleProperties(JetRptField groupFieldInfo) {
        // Missing properties are left out, so the map may be empty.
        Hashtable aProps = new Hashtable();
        if (groupFieldInfo.getProperty("FontFace") != null) {
            aProps.put("FontFace", groupFieldInfo.getProperty("FontFace").toUnitString());
        }
        if (groupFieldInfo.getProperty("FontSize") != null) {
            aProps.put("FontSize", groupFieldInfo.getProperty("FontSize").toUnitString());
        }
        if (groupFieldInfo.getProperty("HorizontalAlignment") != null) {
            aProps.put("HorizontalAlignment", groupFieldInfo.getProperty("HorizontalAlignment").toUnitString());
        }
        if (groupFieldInfo.getProperty("VerticalAlignment") != null) {
            aProps.put("VerticalAlignment", groupFieldInfo.getProperty("VerticalAlignment").toUnitString());
        }

        return aProps;
    }

    /**
     * Flattens details and the header and footer infos of nested groups into aVector.
     */
    private void collectRowInfos(Vector aVector, Vector children) {
        for (int i = 0; i < children.size(); i++) {
            Object aObject = children.get(i);
            if( aObject instanceof DetailInfo ) {
                aVector.add( aObject );
            } else {
                addInfos( aVector, ( (GroupInfo) aObject ).getHeaderInfos());
                addInfos( aVector, ( (GroupInfo) aObject ).getFooterInfos());
                collectRowInfos( aVector, ( (GroupInfo) aObject ).getChildren());
            }
        }
    }

    private void addInfos(Vector aVector, Vector headerInfos) {
        // A null or empty vector adds nothing.
        if( headerInfos == null || headerInfos.size() == 0 ) {
            return;
        }
        for( int i = 0; i < headerInfos.size(); i++ ) {
            aVector.add( headerInfos.get( i ));
        }
    }

    /**
     * Places the group fields of the given children, inheriting unset properties from
     * the universe resource, and recursively lays out nested groups with their indent.
     */
    private void layoutChildren(TableInfo aTableInfo, Vector aChildren,int groupX,int x,int y) {

        JetRptDataSet dataSet = aTableInfo.getDataSet();
        int lastX = 0;
        int lastY = 0;
        for( int i = 0;i < aChildren.size(); i++) {
            Object aObject = aChildren.get( i );
            if( aObject instanceof GroupInfo ) {
                GroupInfo groupInfo = ( GroupInfo) aObject;
                DisplayFieldInfo dFieldInfo = groupInfo.getGroupFieldInfo();

                if( dataSet != null ) {
                    // The resource is looked up by field name. When the name is null, the mapping
                    // of the BL name is used instead.
                    JetUResourceEntity aResourceEntity = dataSet.getCurrentUniverse().getResourceByName( dFieldInfo.getFieldName()==null ? dataSet.getRefMappingName( dFieldInfo.getBLName()) : dFieldInfo.getFieldName());
                    if( aResourceEntity instanceof JetUResourceEntity) {
                        Enumeration enu = ( (JetUResourceEntity) aResourceEntity).getProperties().keys();
                        while( enu.hasMoreElements()) {
                            String name = ((String) enu.nextElement());
                            String propValue = ( (JetUResourceEntity) aResourceEntity).nameToProperty( name ).toUnitString();
                            // Only properties not already set on the field are copied, so explicit
                            // field settings win.
                            if( dFieldInfo.getProperty( name ) == null ) {
                                dFieldInfo.setProperty( name, propValue );
                            }
                        }
                    }
                }
                int width = dFieldInfo.getWidth();
                int height = dFieldInfo.getHeight();
                //计算依据x+width,与宽度的比较,得到字段所在的位置：
                //x-y-width-height
                if( aTableInfo.isHorizontal()) {
                    // The field is clamped so it ends within the table height, but only when a
                    // height is set. It is pinned at 0 if it is taller than the table.
                    if( aTableInfo.getHeight() > 0 && y + height > aTableInfo.getHeight()) {
                        y = aTableInfo.getHeight() - height;
                        if( y < 0 ) { //y 变负了
                            y = 0;
                        }
                    }
                } else if( x + width > groupX ) {
                    // The field is clamped so that x + width does not pass groupX, and pinned at 0
                    // if it is wider.
                    x = groupX-width;
                    if( x < 0 ) {
                        x = 0;
                    }
                }
                setFieldBounds( dFieldInfo, x,y,width,height);
                //dFieldInfo,设置缩进
                if( aTableInfo.isHorizontal()) {
                    // IndentX holds y in horizontal layout and x otherwise.
                    groupInfo.setProperty( "IndentX", String.valueOf( y ));
                } else {
                    groupInfo.setProperty( "IndentX", String.valueOf( x ));
                }
                // These are set after inheritance, so they override any inherited Bold or
                // HorizontalAlignment.
                dFieldInfo.setProperty( "Bold", "true" );
                dFieldInfo.setProperty( "HorizontalAlignment", EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);
                //放置分组名所在Header中的字段
                if( aTableInfo.isHorizontal()) {
                    layoutGroupNameHeader( aTableInfo, groupInfo, x, y + height );
                } else {
                    layoutGroupNameHeader( aTableInfo, groupInfo, x + width, y );
                }
                if( aTableInfo.isHorizontal()) {
                    // With an indented group name, the next nesting level advances by the indent
                    // size instead of by the field's height or width.
                    if( groupInfo.isIndentGroupName()) {
                        height = groupInfo.getIndentSize();
                    }
                    layoutChildren( aTableInfo, groupInfo.getChildren(), groupX, x, y + height);
                } else {
                    if( groupInfo.isIndentGroupName()) {
                        width = groupInfo.getIndentSize();
                    }
                    layoutChildren( aTableInfo, groupInfo.getChildren(), groupX, x + width, y );
                }
            }
        }
    }

    private void layoutGroupNameHeader(TableInfo aTableInfo, GroupInfo groupInfo, int x, int y) {
        Vector allGroupHeader = new Vector();
        addInfos( allGroupHeader, groupInfo.getHeaderInfos());
        addInfos( allGroupHeader, groupInfo.getFooterInfos());
        for( int i = 0; i < allGroupHeader.size(); i++ ) {
            Object aObject = allGroupHeader.get( i );
            if( aObject instanceof HeaderInfo ) {
                // Only the header that holds the group name is laid out here.
                if( groupInfo.getGroupNameContainer() != null && groupInfo.getGroupNameContainer() == aObject ) {
                    if( aTableInfo.isHorizontal() ) {
                        layoutHeaderFields( aTableInfo, groupInfo,x,y,insertGridRow( ( (HeaderInfo) aObject ).getDisplayInfos()));
                    } else {
                        layoutHeaderFields( aTableInfo, groupInfo,x,y,insertGridRow( ( (HeaderInfo) aObject ).getDisplayInfos()));
                    }
                }
                continue;
            }
            if( aObject instanceof FooterInfo ) {
            }
        }
    }

    private void layoutHeaderFields(TableInfo aTableInfo, GroupInfo groupInfo,int x,int y,Vector children) {
        float aFloat = 1.0f;
        int max = 0;
        if( children == null || children.size() == 0 ) {
            return;
        }
        if( aTableInfo.isHorizontal() ) {
            max = sumOtherHeights( children, groupInfo.getGroupFieldInfo());
            if( aTableInfo.getHeight() > 0 && y + max > aTableInfo.getHeight()) {
                // This shrink factor lets the children fit in the height left below y. For
                // example, table height 10000, y 4000 and total child height 8000 give 6000/8000 =
                // 0.75.
                aFloat = (float)( aTableInfo.getHeight() - y )/max;
            }
        } else {
            max = sumOtherWidths( children, groupInfo.getGroupFieldInfo());
            if( aTableInfo.getWidth() > 0 && x + max > aTableInfo.getWidth()) {
                aFloat = (float)( aTableInfo.getWidth() - x )/max;
            }
        }

        //进行父子分组位置的相应的调整
        if( aTableInfo.isHorizontal() ) {
            int mostY = y;
            for( int i = 0; i < children.size(); i++ ) {
                DisplayFieldInfo dynamicFieldInfo = (DisplayFieldInfo)children.get( i );
                int newWidth = dynamicFieldInfo.getWidth();
                int newHeight = dynamicFieldInfo.getHeight();
                int newX = dynamicFieldInfo.getX();
                int newY = dynamicFieldInfo.getY() + y;
                if( aFloat != 1.0f ) {
                    // Only the height is scaled in horizontal layout. Width and X keep their
                    // values and Y is offset by y.
                    newHeight = (int) (dynamicFieldInfo.getHeight()*aFloat);
                }
                setFieldBounds( dynamicFieldInfo, newX,newY,newWidth,newHeight);
            }
        } else {
            for( int i = 0; i < children.size(); i++ ) {
                DisplayFieldInfo dynamicFieldInfo = (DisplayFieldInfo)children.get( i );
                // The children move down by the group field's height so they sit below the group
                // name.
                int newY = dynamicFieldInfo.getY() + groupInfo.getGroupFieldInfo().getHeight();
                dynamicFieldInfo.setY( newY );
            }
        }
    }

    private int sumOtherWidths(Vector vector, DisplayFieldInfo dFieldInfo) {
        int result = 0;
        for( int i = 0; i < vector.size(); i ++ ) {
            DisplayFieldInfo dynamicFieldInfo = (DisplayFieldInfo)vector.get( i );
            if( dFieldInfo != null && dynamicFieldInfo != dFieldInfo ) {
                // The group field itself is excluded. A non-positive width counts as a fixed 6000,
                // and the sum is 0 when dFieldInfo is null.
                result += dynamicFieldInfo.getWidth() > 0 ? dynamicFieldInfo.getWidth() : 6000;
            }
        }
        return result;
    }

    private int sumOtherHeights(Vector vector, DisplayFieldInfo dFieldInfo) {
        int result = 0;
        for( int i = 0; i < vector.size(); i ++ ) {
            DisplayFieldInfo dynamicFieldInfo = (DisplayFieldInfo)vector.get( i );
            if( dFieldInfo != null && dynamicFieldInfo != dFieldInfo ) {
                // The group field itself is excluded. A non-positive height counts as a fixed
                // 1037, and the sum is 0 when dFieldInfo is null.
                result += dynamicFieldInfo.getHeight() > 0 ? dynamicFieldInfo.getHeight() : 1037;
            }
        }
        return result;
    }

    private void setFieldBounds(DisplayFieldInfo dFieldInfo, int x, int y, int width, int height) {
        dFieldInfo.setX( x );
        dFieldInfo.setY( y );
        dFieldInfo.setWidth( width );
        dFieldInfo.setHeight( height );
    }

    /**
     * 获取表格的空白列索引号数组
     *
     * @param table
     * @return
     */
    @Override
    public IntVector getBlankClmIndex(JetRptNewTable table) {
        IntVector v = new IntVector();
        int clmNum = table.getColumNum();
        boolean isBlank;
        for (int i = 0; i < clmNum; i++) {
            Vector cells = getColumnCells(table.getTableColumn(i));
            isBlank = true;
            for (int j = 0; j < cells.size(); j++) {
                JetRptTableCell cell = (JetRptTableCell) cells.get(j);
                // A column is blank when none of its cells has children. A column with no cells
                // counts as blank.
                if (cell.getChildren().size() > 0) {
                    isBlank = false;
                    break;
                }
            }
            if (isBlank) {
                v.addElement(i);
            }
        }
        return v;
    }

    @Override
    public IntVector getBlankRowIndex(JetRptNewTable table) {
        IntVector v = new IntVector();
        int rowNum = table.getRowNum();
        boolean isBlank;
        for (int i = 0; i < rowNum; i++) {
            JetRptTableRowObject row = this.getTableRow(table, i);
            Vector cells = getRowCells(row);
            isBlank = true;
            for (int j = 0; j < cells.size(); j++) {
                JetRptTableCell cell = (JetRptTableCell) cells.get(j);
                // The same rule applies to rows: no cell with children means the row is blank.
                if (cell.getChildren().size() > 0) {
                    isBlank = false;
                    break;
                }
            }
            if (isBlank) {
                v.addElement(i);
            }
        }
        return v;
    }


    @Override
    public List getAvailableRscListForConditionFM(JetRptField field, boolean withBLValues)
    {
        JetRptDataContainer container = getBindDataContainer(field);
        // The result is null when the field is not bound to a table.
        if (!(container instanceof JetRptNewTable)) return null;
        List validUniverseRscList = new Vector();
        DataSet dataSet = getUsedDataSet(container);
        IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(field);
        JetRptTableRowObject detailParent = getEnclosingRowObject(field);
        String panelBy = null;
        JetRptTableGroup panel = getGroupPanelBelongsto(field);
        if (panel != null){
            panelBy = panel.groupBy.get();
            // A blank groupBy falls back to the mapping of the panel's BL column name.
            if (panelBy == null || panelBy.trim().length() == 0)
                panelBy = dataSet.getRefMappingName(panel.blColumnName.get());
        }

        Vector rscList = dataSet.getCurrentUniverse().getAvailableResourceEntitys(dataSet.getDataSourceName(), dataSet.getQueryName());

        // Without BL values the list holds upper-case resource names; with them it holds BL
        // qualified names.
        if (!withBLValues){
            for (int i = 0; i < rscList.size(); i++)
            {
                JetUResourceEntity rsc = (JetUResourceEntity)rscList.get(i);
                if (isValid(dataSet, rsc, detailParent, panelBy))
                    validUniverseRscList.add(rsc.getResourceNameInUpperCase());
            }
        }
        else {
            JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSet);
            TreeIterater iterator = new TreeIterater(businessLogic, false);
            Object obj;
            BLNode node;
            while((obj = iterator.next()) != null) {
                if (obj instanceof BLNode) {
                    node = (BLNode)obj;
                    // Only BL nodes of element types 4 and 7 are considered. Their resource must
                    // also appear in the query's available list.
                    if ((node.getElementType() == 4) || (node.getElementType() == 7)) {
                        String blName = ((DataElementInfo)node).getBLQualifyName();
                        String resourceName = ((DataElementInfo)node).getRefMappingName();
                        JetUResourceEntity rsc = (JetUResourceEntity)dataSet.getResourceByName(resourceName);
                        if (rsc == null) continue;
                        if ((rscList.contains(rsc)) && isValid(dataSet, rsc, detailParent, panelBy))
                            validUniverseRscList.add(blName);
                    }
                }
            }

            Scope scope = new Scope(report, dataSet);
            OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
            Vector v = logic.getJetRptFlyFormulaList(scope);
            for (int i = 0; i < v.size(); ++i) {
                JetRptFlyFormula formulaField = (JetRptFlyFormula)v.elementAt(i);
                if (isValid(dataSet, ObjectLogicFactory.getDataSetLogic().getResourceEntity(dataSet.getCurrentUniverse(), report, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), formulaField), detailParent, panelBy))
                    validUniverseRscList.add(formulaField.getBLQualifyName());
            }
            // On-the-fly measures are added without a validity check, unlike on-the-fly formulas.
            v = logic.getJetRptFlyMeasureList(scope);
            for (int i = 0; i < v.size(); ++i) {
                JetRptFlyMeasure onTheFlyMeasure = (JetRptFlyMeasure)v.elementAt(i);
                validUniverseRscList.add(onTheFlyMeasure.getBLQualifyName());
            }
        }
        return validUniverseRscList;
    }

    private boolean isValid(DataSet dataSet, JetUResourceEntity rsc, JetRptTableRowObject detailParent, String panelBy){
        // DB fields are always offered and parameters never are.
        if (rsc instanceof JetUDBField)
            return true;
        else if (rsc instanceof JetUParameter)
            return false;
        else if (rsc instanceof JetUSummary) {
            if (isValid((JetUSummary)rsc, detailParent, panelBy))
                return true;
        }
        else if (rsc instanceof JetUFormula) {
            if (isValid(dataSet, (JetUFormula)rsc, detailParent, panelBy))
                return true;
        }
        return false;
    }

    /**
     * Whether the summary is dynamic: it groups by a group level written as a number (0 the whole
     * table, -n the n-th enclosing group) instead of by a field name.
     */
    private boolean isDynamicSummary(JetUSummary rsc) {
        String g = rsc == null ? null : rsc.getGroupByFld();
        if (g == null || g.trim().length() == 0)
            return false;
        char c = g.trim().charAt(0);
        return c == '-' || Character.isDigit(c);
    }

    private boolean isValid(JetUSummary rsc, JetRptTableRowObject detailParent, String panelBy){
        // Summaries are never offered inside a detail row.
        if (detailParent instanceof JetRptTableDetail)
            return false;
        String rscPanelBy = rsc.getGroupByFld();
        if (isDynamicSummary(rsc)){
            // A dynamic summary's group-by value is parsed as an integer level, and a non-numeric
            // value throws NumberFormatException. Level 0 is valid anywhere. A level of -n is
            // valid when the row's enclosing group level + 1 is at least n. Positive levels are
            // never valid.
            int groupLevel = Integer.parseInt(rscPanelBy);
            if (groupLevel == 0)
                return true;
            else if (groupLevel < 0) {
                groupLevel = -groupLevel;
                JetRptObject parent = (JetRptObject)detailParent.getParent();
                if (parent instanceof JetRptTableGroup){
                    if (((JetRptTableGroup)parent).getGroupLevel() + 1 >= groupLevel) //分组层级检查
                        return true;
                    else
                        return false;
                }
                else {
                    return false;
                }

            }
            else {
                return false;
            }
        }
        //静态汇总
        if (panelBy != null && rscPanelBy != null && rscPanelBy.equalsIgnoreCase(panelBy))
            return true;
        if (panelBy == null && (rscPanelBy == null || rscPanelBy.trim().length() == 0))
            return true;
        return false;
    }

    /**
     * A formula is valid only if it parsed and every reference is a DB field, a summary valid
     * here, or a formula of type 100. Any other reference, including a name that resolves to null,
     * rejects it.
     */
    private boolean isValid(DataSet dataSet, JetUFormula rsc, JetRptTableRowObject detailParent, String panelBy){
        FormulaInfo fInfo = rsc.getFormulaInfo();
        if (!fInfo.parseOK)
            return false;
        Vector refFormula = fInfo.refFormula;
        for (int i = 0; refFormula != null && i < refFormula.size(); ++i){
            JetUResourceEntity refRsc = (JetUResourceEntity)dataSet.getResourceByName((String)refFormula.elementAt(i));
            if (refRsc instanceof JetUDBField)
                continue;
            else if (refRsc instanceof JetUSummary) {
                if (!isValid((JetUSummary)refRsc, detailParent, panelBy))
                    return false;
            }
            else if (refRsc instanceof JetUFormula) {
                if (ReportTools.getFormulaType(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), (JetUFormula)refRsc) != 100)
                    return false;
            }
            else
                return false;
        }
        return true;
    }

    private JetRptTableRowObject getEnclosingRowObject(JetRptObject obj){
        // The walk goes up the parent chain to the nearest row object, or returns null.
        if (obj == null) return null;
        JetRptObject parent = (JetRptObject)obj.getParent();
        if (parent instanceof JetRptTableRowObject)
            return (JetRptTableRowObject)parent;
        else
            return getEnclosingRowObject(parent);
    }

    @Override
    public JetRptTableGroup getGroupPanelBelongsto(JetRptObject object)
    {
        if (object instanceof JetRptSystemField)
        {
            return getFieldGroup((JetRptSystemField)object);
        }
        else return getEnclosingGroup(object);
    }

    private JetRptTableGroup getEnclosingGroup(JetRptObject o){
        // The walk goes up the parent chain and returns null when no table group encloses the
        // object.
        if (o == null) return null;
        JetRptObject parent = (JetRptObject)o.getParent();
        if (parent instanceof JetRptTableGroup)
            return (JetRptTableGroup)parent;
        return getEnclosingGroup(parent);
    }

    private JetRptTableGroup getFieldGroup(JetRptSystemField systemField){
        // Only system fields of type 9 with DataEvaluationSetting 0 resolve their group through
        // the column. A group column gives the group at its bound level, and any other column
        // gives null.
        if (((Integer) systemField.fieldType.get()).intValue() != 9){
            return getEnclosingGroup(systemField);
        }
        JetRptNewTable table = getTable(systemField);
        if (table == null) return null;
        JetRptTableCell cell = getEnclosingCell(systemField);
        JetEnumeration e = (JetEnumeration)systemField.nameToProperty("DataEvaluationSetting");
        if (e.intValue() == 0){
            JetRptTableColumn col = table.getTableColumn(cell.getXIndex());
            if (col instanceof JetRptTableGroupColumn)
                return table.getTableGroup(((JetRptTableGroupColumn)col).getBindGroupLevel());
            else
                return null;
        }
        else
            return getEnclosingGroup(systemField);
    }

    /**
     * 获得表格指定边的边框宽度，该边不显示边框时返回0
     * @param table 目标表格
     * @param borderSide 0: top; 1: bottom; 2: left; 3: right
     * @return
     */
    @Override
    public int getTableBorderWidth(JetRptNewTable table, int borderSide) {
        int w = 0;
        int vh = 0;
        switch (borderSide) {
            case 0:
                vh = table.top.intValue();
                w = table.topBorderWidth.getUnit();
                break;
            case 1:
                vh = table.bottom.intValue();
                w = table.bottomBorderWidth.getUnit();
                break;
            case 2:
                vh = table.left.intValue();
                w = table.leftBorderWidth.getUnit();
                break;
            case 3:
                vh = table.right.intValue();
                w = table.rightBorderWidth.getUnit();
                break;
            default:
                break;
        }
        // A width is reported only when the side's visibility value is nonzero. An unknown side
        // also yields 0.
        if (vh == 0) {
            return 0;
        } else {
            return w;
        }
    }

    @Override
    public void processGroups(JetRptNewTable table) {
        Vector groups = table.getGroupPanels();
        int offset = 0; //由于插入列的存在,JetRptTableHeader中的RefXIndex的需要加上offset才正确
        for (int i = 0; i < groups.size(); i++) {
            // Each group without in-line headers inserts one group column (keys returns 1),
            // shifting every later column right by one. Later groups' header RefXIndex values must
            // therefore add the running count. For example, after two such groups, a header with
            // RefXIndex 2 refers to column 4.
            offset += ensureGroupColumn(table, (JetRptTableGroup) groups.elementAt(i), offset);
        }
    }

	/**
     * process groups one by one
     * @param table
     * @param group
     * @param offset
     * @return 1: a group column was inserted for the group; 0: otherwise
     */
    private int ensureGroupColumn(JetRptNewTable table, JetRptTableGroup group, int offset) {
        Vector headers = group.getInLineHeaders();
        // A group with no in-line headers gets a hidden group column instead, and the caller
        // counts it in the offset.
        if (headers.size() == 0) {
            addHiddenGroupColumn(table, group);
            return 1;
        }
        Vector cols = table.getTableColumns();
        for (int i = 0; i < headers.size(); i++) {
            JetRptTableGroupHeader gh = (JetRptTableGroupHeader) headers.elementAt(i);
            convertColumnToGroupColumn(table, table.getTableColumn(gh.getRefXIndex()+offset),
                 (JetRptTableGroup) gh.getParent(), gh, cols);
        }
        return 0;
    }

    private void addHiddenGroupColumn(JetRptNewTable table, JetRptTableGroup group) {
        JetRptTableColGroup colGroup = table.getTableGrid().getTableColGroup();
        JetRptTableGroupColumn tgc = new JetRptTableGroupColumn(group);
        tgc.setInvisible(true);
        tgc.colWidth.setUnitValue(table.getDefaultColumnWidth());
        // The new group column goes right after the existing group columns. The grid column is
        // inserted at the same position so the grid stays aligned with the column group.
        int pos = table.getTableGroupColumns().size();
        ObjectLogicFactory.getBasicComponentLogic().add(colGroup, tgc, pos);
        table.getTabular().insertGridColumn(pos, true);
        this.syncTabular(table, null);
        Vector cells = table.getTableCells(tgc);
        JetRptTableHeader th = table.getTableHeader();

        // A caption cell is filled only when the table has a header. The caption field is added to
        // cells so applyStyle styles it with the column.
        if (th != null) {
            JetRptTableCell cell = getTableCell(table, table.getRowIndex(th), pos);
            JetRptField field = this.simpleComponentLogic.createSimpleField(
                                    "", "", 9, 0);
            String Abstracts = getResourceDisplayName(this.getUsedDataSet(table), ((JetColumnName)group.groupBy).getDispName(), group.blColumnName.get());
            ((JetRptTextField) field).text.set(Abstracts);
            addField(cell, field);
            cells.add(field);
        }
        applyStyle(table, cells);
        this.updateTableWidth(table, true);
    }

	private JetRptTableColumn convertColumnToGroupColumn(JetRptNewTable tab, 
			JetRptTableColumn tabCol, 
			JetRptTableGroup group, 
			JetRptTableGroupHeader fhwColumn,
			Vector vTableCells) {
		JetRptTableGroupColumn groupColumn = new JetRptTableGroupColumn(group);
		JetContainable parent = tabCol.getParent();
		    // carry over properties from tabCol
		    copyColumnProperties(groupColumn, tabCol);
		    // replace the column with the new group column
		    int index = vTableCells.indexOf(tabCol);
		    ObjectLogicFactory.getBasicComponentLogic().add(parent, groupColumn , index);
		    // carry over the hidden state of the old column
		    groupColumn.getInvisible().loadFullChangeBy(tabCol.hide.saveFullChangeBy());
		 	// The change history is loaded first and the current value is set after it.
		 	groupColumn.getInvisible().set(tabCol.hide.get());
			ObjectLogicFactory.getBasicComponentLogic().remove(tabCol);
			
			// turn off inline and hide the header
			fhwColumn.setInline(false);
			// Both the object and its property are updated, so the header row turns off inline and
			// becomes hidden.
			setPropertyValue(fhwColumn.nameToProperty("inline"), "false", true);
			setPropertyValue(fhwColumn.nameToProperty("Invisible"), "true", true);

			// turn off Repeat on the system fields of the header cell
		    JetRptTableCell tabCell = null;
		    Vector cells = fhwColumn.getTableCells();
		    // Only the first cell of the header row is used as the source for Repeat and the cell
		    // properties.
		    if (cells.size() > 0) {
		       tabCell = (JetRptTableCell)cells.elementAt(0);
		    }
		    if (tabCell != null) {
		       Vector proVec = new Vector();
		       ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(tabCell, JetRptSystemField.class, proVec);
		       for (int i = 0; i < proVec.size(); i++) {
		          JetRptSystemField sysFd = (JetRptSystemField) proVec.elementAt(i);
       			  JetProperty prop = sysFd.nameToProperty("Repeat");
				        if (prop != null) {
					       prop.setUnitValue("false");
				        }
		       }
		    }

			// insert a new row into the table
			int rowIndex = tab.getAllRows().indexOf(fhwColumn);
			// The new row goes at the header row's index. The layout is updated before the group
			// cell is added so that the cell lands in the new grid row.
			tab.getTabular().insertGridRow(rowIndex, true);
			syncTabular(tab, null);
			int colIndex = mergeGroupColumnCells(tab, group, rowIndex, groupColumn);
			JetRptTableCell groupCell = tab.getTableCell(colIndex);
			Vector cellsInRow = tab.getTableCells(fhwColumn);
			// The group cell is left out, so only the other cells of the header row get the style.
			cellsInRow.remove(groupCell);
			applyStyle(tab, cellsInRow);
		    
		    // copy the header cell's properties, except JoiningMerge, to the new cell
		    if (tabCell != null) {
		    	   Hashtable ht = getCellProperties(tabCell);
		    	   // JoiningMerge is excluded from the copy because it is set to true on the group
		    	   // cell right below.
		    	   ht.remove("JoiningMerge");
		    	   setCellProperties(groupCell, ht);
		    }
			setPropertyValue(groupCell.nameToProperty("JoiningMerge"), "true", false);
			// A group cell with no background of its own takes the header row's background.
			if (groupCell.backColor.get() == null) {
				groupCell.backColor.set(fhwColumn.backColor.get());
				ObjectLogicFactory.getViewLogic().setProperty(groupCell, groupCell.backColor);
			}
		return groupColumn;

	}
	private TableContents buildTableContents(TableInfo tableInfo) {
		TableContents tc = collectTableContents(tableInfo);
		tc.cells.addAll(collectHeaderDisplayInfos(tableInfo.getHeaderInfos()));
		tc.cells.addAll(collectFooterDisplayInfos(tableInfo.getFooterInfos(), false));
		// This must run before fixGroupHeaders, which reads allDetailsInvisible set here.
		tc.count = computeTableType(tableInfo, tc);
		fixGroupHeaders(tc);
		// This replaces the vector that computeTableType appended to.
		tc.fieldInfos = createHeaderDisplayInfos(tableInfo, tc.groupInfos);
		return tc;
	}
	

	private TableContents collectTableContents(TableInfo tableInfo) {
		Vector infos = tableInfo.getChildren();
		TableContents tc = new TableContents();
		for (int i = 0; i < infos.size(); i++) {
			Object obj = infos.elementAt(i);
			if (obj instanceof DetailInfo) {
				   tc.detailInfos.add(obj);
				   if (((DetailInfo)obj).getDisplayInfos().size() > tc.rowCount) {
				       tc.rowCount = ((DetailInfo)obj).getDisplayInfos().size();
				   }
			} else if (obj instanceof GroupInfo) {
				collectGroupInfo((GroupInfo)obj, tc);
			}
		}
		// footerCells gathers HeaderInfo objects and cells2 gathers FooterInfo objects, in the
		// same order as collectGroupInfo.
		tc.footerCells.addAll(tableInfo.getHeaderInfos());
		tc.cells2.addAll(tableInfo.getFooterInfos());
		return tc;
	}

	private Vector createHeaderDisplayInfos(TableInfo info, Vector groupInfos) {
		Vector rv = new Vector();

		HeaderInfo hi = info.getHeaderInfo();
		// With no table header, no titles are created and an empty vector is returned.
		if (hi != null) {
 		  for (int i = 0; i < groupInfos.size(); i++) {
		    DisplayFieldInfo dfi = ((GroupInfo)groupInfos.elementAt(i)).getGroupFieldInfo();
			String name = dfi.getDisplayName();
			
			//If display name is null, assign the field name as display name since we need to create this header info for group headers.

			if (name == null || name.trim().length() == 0) {
				name = dfi.getFieldName();
			}

			DisplayFieldInfo nfi = new DisplayFieldInfo(null, null, name, null, (dfi.getWidth()), (dfi.getHeight()),0,0);
   			nfi.setFieldType(9);
			nfi.setProperties(getFieldProperties(dfi));
			// The index matches the group's position, the same value computeTableType gives the
			// group field.
			nfi.setRefClmIndex(i);
			nfi.setTitle(true);		
			hi.addDisplayInfo(nfi);
			rv.add(nfi);
 		  }
		}

		return rv;
		
	}

	
	private void fixGroupHeaders(TableContents tc) {
		Vector groupInfos = tc.groupInfos;
		HeaderInfo lastHeader = null;
		// Groups are walked from last to first so that lastHeader is already set from the last
		// group before earlier groups use it. If the last group does not qualify, lastHeader stays
		// null and moveGroupNameField later skips those groups.
		for (int i = groupInfos.size() - 1; i >= 0; i--) {
		       GroupInfo gi = (GroupInfo) groupInfos.elementAt(i);

		       if (gi.isCreateGroupColumn() && gi.isCombineGroupHeader()) {
		       	   if (tc.allDetailsInvisible) {
		       	   		if (i == groupInfos.size() - 1) {
		       	   			if (gi.getHeaderInfos().size() == 0) {
		       	   				HeaderInfo hInfo = new HeaderInfo(gi.getGroupFilterInfos());
		       	   				gi.addChild(hInfo);
		       	   			}
		       	   			lastHeader = gi.getHeaderInfo(0);
		       	   			setFootersInvisible(gi.getFooterInfos(), true);
		       	   		} else {
		       	   			setHeadersInvisible(gi.getHeaderInfos(), true);
		       	   		}

		       	   		if (gi.doseCreateWithGroupName()) {
	       	   			    gi.setGroupNameContainer(lastHeader);
		       	   		}
		       	   } else {
		       	   		setHeadersInvisible(gi.getHeaderInfos(), true);
		       	   		if (tc.detailInfos.size() > 0) {
		       	   		   DetailInfo di = (DetailInfo) tc.detailInfos.elementAt(0);
		       	   		   if (gi.doseCreateWithGroupName()) {
		       	   			   gi.setGroupNameContainer(di);
		       	   		   }
		       	   		}
		       	   }
		       } else {
	       	   	   Vector headerInfos = gi.getHeaderInfos();  

				   HeaderInfo hInfo = null;

		       	   // Each such group is given a header, built from its filter infos if it lacks
		       	   // one, so it has a place for the group name.
		       	   if (headerInfos.size() == 0) {
				       hInfo = new HeaderInfo(gi.getGroupFilterInfos());

		       	       gi.addChild(hInfo);
		       	   } else {
				       hInfo = (HeaderInfo) headerInfos.elementAt(0);
		       	   }

		       	   if (gi.doseCreateWithGroupName()) {
	       	           gi.setGroupNameContainer(hInfo);
		       	   }
		       }
		 }

	}

	private void applyGroupNameFieldTypes(TableContents tc) {
		Vector groupInfos = tc.groupInfos;
		Object container = null;

		for (int i = groupInfos.size() - 1; i >= 0; i--) {
			
		       GroupInfo gi = (GroupInfo) groupInfos.elementAt(i);

		       if (gi.doseCreateWithGroupName()) {
			       // The field type is changed before the move, so the field keeps it in its new
			       // container.
			       gi.getGroupFieldInfo().setFieldType(37);
		       	   moveGroupNameField(gi, gi.getGroupNameContainer());	
		       }			   
		 }

	}
	private void moveGroupNameField(GroupInfo gi, Object container) {
		if (gi.doseCreateWithGroupName() && container != null) {
		       DisplayFieldInfo dfi = gi.getGroupFieldInfo();
		       dfi.setProperty("LogicColumn", "2");
 			   Object parent = dfi.getParent();
			   if (parent != null) {
				 if (parent instanceof HeaderInfo) {
					((HeaderInfo)parent).removeDisplayInfo(dfi);
				 } else if (parent instanceof FooterInfo) {
					((FooterInfo)parent).removeDisplayInfo(dfi);
				 }
			   }
			   // Inserting at position 0 makes the group name the first field of the container.
			   if (container instanceof HeaderInfo) {
				((HeaderInfo)container).addDisplayInfo(0,dfi);
			   } else if (container instanceof DetailInfo) {
				((DetailInfo) container).addDisplayInfo(0,dfi);
			   }
		}
	}

	

	private Vector collectHeaderDisplayInfos(Vector headerInfos) {
		Vector rv = new Vector();
		for (int i = 0; i < headerInfos.size(); i++) {
			HeaderInfo hi = (HeaderInfo) headerInfos.elementAt(i);
			rv.addAll(hi.getDisplayInfos());
		}
		return rv;
	}
	

	private Vector collectFooterDisplayInfos(Vector footerInfos, boolean warnChildDisplaySummary) {
		Vector rv = new Vector();
		for (int i = 0; i < footerInfos.size(); i++) {
			FooterInfo fi = (FooterInfo) footerInfos.elementAt(i);
			rv.addAll(fi.getDisplayInfos());
			int cnt = 0;
			for (int j = 0; j < fi.getDisplayInfos().size(); j++) {
				if (fi.getDisplayInfo(j).isSummary()) break;
			}
		}
		return rv;
	}

	private int computeTableType(TableInfo info, TableContents tc) {
	    int count = 0;

	    int invisibleDetailCount = 0;

	    Vector _tvDetails = tc.detailInfos;
		
	    for (int i = 0; (_tvDetails != null && i < _tvDetails.size()); i++) {
		    DetailInfo _detail = (DetailInfo) _tvDetails.elementAt(i);


		    String invisible = (String)_detail.getProperty("Invisible");

		    if (invisible != null && invisible.equals("true")) {
		        invisibleDetailCount++;
		    }

	    }

	    // This is also true when the table has no detail bands at all, because zero invisible
	    // details then equals zero details.
	    if (invisibleDetailCount == _tvDetails.size()) {
	    	tc.allDetailsInvisible = true;
	    }


	    int groupCount = 0;
	    int combineHeaderFieldCnt = 0;
	    boolean hasNoInvisibleSummaries = true;
		int displaySummary = 0;

	    Vector _tvGroups = tc.groupInfos;
	    for (int i = 0; (_tvGroups != null && i < _tvGroups.size()); i++) {
		     GroupInfo gi = (GroupInfo) _tvGroups.elementAt(i);

		     if (gi.isCreateGroupColumn()) {
		     	if (i == 0) {
		     		tc.firstGroupCreatesColumn = true;
		     	}
		        groupCount++;
		     }

		     if (gi.isCombineGroupHeader()) {
		        combineHeaderFieldCnt++;
		     }

		     gi.getGroupFieldInfo().setRefClmIndex(i);

		     // Only the first group whose summary sits in the unexpected band is recorded; once
		     // found, later groups skip this check. For the last group the unexpected band is a
		     // footer, and for the others it is a header.
		     if (displaySummary == 0) {
		          Vector fieldInfos = collectHeaderDisplayInfos(gi.getHeaderInfos());     
		          fieldInfos.addAll(collectFooterDisplayInfos(gi.getFooterInfos(), true));

		          Vector displaySummaries = filterSummaryFields(fieldInfos);

		          int j = 0;
		          for (j = 0; j < displaySummaries.size(); j++) {
		            DisplayFieldInfo dfi = (DisplayFieldInfo) displaySummaries.elementAt(j);

		            if (dfi.isSummary()) {
		              if (i == _tvGroups.size() - 1) {
		                  if (dfi.getParent() instanceof FooterInfo) {
		                     break;
		                  }
		              } else {
		                  if (dfi.getParent() instanceof HeaderInfo) {
		                     break;
		                  }
		              }
		            }
		          }

		          if (j != displaySummaries.size()) {
		             hasNoInvisibleSummaries = false;
				     displaySummary = 1;
			      }
		     }
	    }

	    Vector cells = tc.cells;	    
	    int summaryCount = 0;
	    int invisibleCount = 0;
	    Vector invisibleCells = new Vector();
	    int headerDisplayCount = 0;
	    int columnIndex = tc.groupInfos.size();

	    // Hidden summary columns are numbered after the group columns and the widest detail band.
	    // For example, 2 groups and a detail with 3 fields make the first hidden column index 5.
	    int nextCol = columnIndex + tc.rowCount;
	    Hashtable ht = new Hashtable();

	    HeaderInfo header = info.getHeaderInfo();

	    Vector headerFields = new Vector();

	    for (int i = 0; (cells != null && i < cells.size()); i++) {
		       DisplayFieldInfo df = (DisplayFieldInfo) cells.elementAt(i);

			   if (df.isSummary()) {
				   summaryCount++;
				   if (df.getParent() instanceof HeaderInfo) {
		      	      headerDisplayCount++;
				   }
	      
				   if (df.getShowSummaryColumn() == 0) {
				      invisibleCount++;
				      invisibleCells.add(df);
						// Hidden summaries with the same function and the same summed field,
						// ignoring case, share one column and one title. Only the first one
						// creates the header title; later ones just reuse its index.
						String key = df.getAggFunc().toUpperCase() + df.getSumOnFieldName().toUpperCase();
						Integer col = (Integer) ht.get(key);

						if (col != null) {
						   df.setRefClmIndex(col.intValue());
						   DisplayFieldInfo title = df.getTitle();
						   if (title != null) {
					       		removeFromParent(title.getParent(), title);
								df.setTitle(null);
							}
						} else {
						   int acol = nextCol++;

						   df.setRefClmIndex(acol);
						   ht.put(key, new Integer(acol));
						   DisplayFieldInfo title = df.getTitle();
						   if (title != null) {
					       		removeFromParent(title.getParent(), title);
								df.setTitle(null);
						   }
						   DisplayFieldInfo nfi = new DisplayFieldInfo(null, null, df.getDisplayName(), null, (df.getWidth()), (df.getHeight()),df.getX(), df.getY());
						   nfi.setFieldType(9);
					       nfi.setProperties(getFieldProperties(df));
						   nfi.setRefClmIndex(acol);
						   nfi.setTitle(true);
						   nfi.setShowSummaryColumn(0);
						   nfi.setProperty("LogicColumn", "2");
						   // As in createHeaderDisplayInfos, a table without a header gets no title.
						   if (header != null)
							   header.addDisplayInfo(nfi);
						   headerFields.add(nfi);

						}
				   }
			   }      
		}

		tc.fieldInfos.addAll(headerFields);

		// When some summaries stay visible and no detail band has fields, one extra column is
		// reserved. Every hidden summary and its new title then shifts one index to the right.
		if (summaryCount != invisibleCount && tc.rowCount == 0) {
		   tc.columnCount = 1;
		   invisibleCells.addAll(headerFields);
		   for (int i = 0; i < invisibleCells.size(); i++) {
		   	   DisplayFieldInfo df = (DisplayFieldInfo) invisibleCells.elementAt(i);
	   	       df.setRefClmIndex(df.getRefClmIndex() + 1);
		   }
		}
		    
	    // Table type codes: 0 means no group columns and no combined or hidden summaries. 1 means
	    // all groups are columns and no summaries are hidden or in headers. 2 means all groups are
	    // columns with combined headers and nothing hidden. 3 and 4 apply when all details are
	    // hidden, depending on the summary test above. 4 covers every other mix.
	    if (invisibleDetailCount == tc.detailInfos.size()) {
		    if (groupCount == tc.groupInfos.size() && combineHeaderFieldCnt == tc.groupInfos.size() && summaryCount == invisibleCount) {
			    count = (hasNoInvisibleSummaries) ? 3 : 4;
		    } else {
			    count = 4;
		    }
	    } else if (invisibleDetailCount == 0) {
		    if (groupCount != tc.groupInfos.size()) {
			    if (groupCount == 0) {
				    count = (combineHeaderFieldCnt == 0 && invisibleCount == 0 && headerDisplayCount == 0) ? 0 : 4;
			    } else {
				    count = 4;
			    }
		    } else {
			    if (combineHeaderFieldCnt == 0) {
				    count = (summaryCount == invisibleCount && headerDisplayCount == 0) ? 1 : 4;
			    } else {
				    if (combineHeaderFieldCnt == tc.groupInfos.size()) {
					    count = (invisibleCount == 0) ? 2 : 4;
				    } else {
					    count = 4;
				    }
			    }
		    }
	    } else {
		    count = 4;
	    } 

	    // if the table type is 3, hide all footers in the last group
	    Vector gInfos = tc.groupInfos;
	    if (count == 3 && gInfos.size() > 0) {
	    	GroupInfo gInfo = (GroupInfo)gInfos.elementAt(gInfos.size() - 1);
	    	setFootersInvisible(gInfo.getFooterInfos(), true);
	    }

	    return count;
}

   private Vector filterSummaryFields(Vector vector) {
      Vector returnVector = new Vector();
      int i = 0;
      for(i = 0; i < vector.size(); i++) {
         DisplayFieldInfo dfi = (DisplayFieldInfo) vector.get(i);

         if (dfi.isSummary() == true) {
            returnVector.add(dfi);
         }
      }
      return returnVector;
   }
	private void setHeadersInvisible(Vector headers, boolean invisible) {
		for (int i = 0; i < headers.size(); i++) {
			 HeaderInfo hi = (HeaderInfo)headers.elementAt(i);
			 if (invisible) {
			 	hi.setProperty("Invisible", "true");
			 } else {
			 	hi.setProperty("Invisible", "false");
			 }
		}
	}
	private void setFootersInvisible(Vector footers, boolean invisible) {
		for (int i = 0; i < footers.size(); i++) {
			 FooterInfo fi = (FooterInfo)footers.elementAt(i);
			 if (invisible) {
			 	fi.setProperty("Invisible", "true");
			 } else {
			 	fi.setProperty("Invisible", "false");
			 }
		}
	}
	/**
	 * This is recursive and depth first: a group is added before its nested groups, so each nested
	 * group comes after its parent in groupInfos. rowCount ends as the largest field count of any
	 * detail band at any depth.
	 */
	private void collectGroupInfo(GroupInfo info, TableContents tc) {
		if (!info.isCreateGroupColumn()) {
			int actionStatus = info.getActionStatus();
			// For groups that get no column, action status 1 switches the group field to the
			// second data evaluation setting.
			if (actionStatus == 1) {
				DisplayFieldInfo _fdi = info.getGroupFieldInfo();
				_fdi.setProperty("DataEvaluationSetting", EnumerationConstant.DATA_EVALUATION_SETTING_NAMES[1]);
			}
		}
		tc.groupInfos.add(info);
		tc.footerCells.addAll(info.getHeaderInfos());
		tc.cells2.addAll(info.getFooterInfos());
		tc.cells.addAll(collectHeaderDisplayInfos(info.getHeaderInfos()));
		tc.cells.addAll(collectFooterDisplayInfos(info.getFooterInfos(), true));
		
		Vector infos = info.getChildren();
		for (int i = 0; i < infos.size(); i++) {
			Object obj = infos.elementAt(i);
			if (obj instanceof DetailInfo) {
				   tc.detailInfos.add(obj);
				   if (((DetailInfo)obj).getDisplayInfos().size() > tc.rowCount) {
				       tc.rowCount = ((DetailInfo)obj).getDisplayInfos().size();
				   }
			} else if (obj instanceof GroupInfo) {
				collectGroupInfo((GroupInfo)obj, tc);
			}
		}
	}
	
	private HeaderInfo moveSummaryFields(TableInfo info, HeaderInfo header) {
		
		Vector dfis = header.getDisplayInfos();
		HeaderInfo newHeader = null;		
		
		//Move every summary field, with its title, into a new header, walking from the last one up.
		for (int i = dfis.size() - 1; i >= 0; i--) {
			DisplayFieldInfo dfi = (DisplayFieldInfo) dfis.elementAt(i);
			if (dfi.isSummary()) {
				if (newHeader == null) {
					newHeader = new HeaderInfo(new Vector());
					info.addHeaderInfo(newHeader);
				}
				header.removeDisplayInfo(dfi);			
				newHeader.addDisplayInfo(dfi);
				DisplayFieldInfo title = dfi.getTitle();
				if (title != null) {
					removeFromParent(title.getParent(), title);
					newHeader.addDisplayInfo(title);
				}
			}
		}
		
		return newHeader;
	}


/*
        This method returns the size of the table as an array of int's, including its borders.
	Unless the table is horizontal, the first element contains the width and the second the height.
*/
	@Override
	public int[] getTableWidthHeight(JetRptNewTable table, boolean isMultiple) {
		int[] fullSize = new int[2];

		int height = 0;
		int width = 0;

		if (!isMultiple) {
			Vector allRows = table.getAllRows();
			Vector tableColumns = table.getTableColumns();
			for (Iterator i=allRows.iterator(); i.hasNext(); ) {
				JetRptTableRowObject tRow = (JetRptTableRowObject)i.next();
				if (tRow.invisible.booleanValue()) {
					continue;
				}
				height = height+tRow.height.getUnit();
			}
			for (Iterator i=tableColumns.iterator(); i.hasNext(); ) {
				JetRptTableColumn tColumn = (JetRptTableColumn)i.next();
				if (tColumn.isInvisible()) {
					continue;
				}
				width = width+tColumn.getWidth().getUnit();
			}

			if (table.horizontal.booleanValue()) {
				fullSize[0] = height;
				fullSize[1] = width;
			} else { 
				fullSize[0] = width;
				fullSize[1] = height;
			}

			// Borders 2 and 3 always go to the first element and borders 0 and 1 to the second,
			// after any horizontal swap.
			fullSize[0] += getTableBorderWidth(table,2)+getTableBorderWidth(table,3);
			fullSize[1] += getTableBorderWidth(table,0)+getTableBorderWidth(table,1);
		
		} else {
			// For multiple output, the stored table size is used as is, with no row or column sums
			// and no borders added.
			if (table.horizontal.booleanValue()) {
				fullSize[0] = table.height.getUnit();
				fullSize[1] = table.width.getUnit();
			} else { 
				fullSize[0] = table.width.getUnit();
				fullSize[1] = table.height.getUnit();
			}
		}
		
		return fullSize;
		
	}




	@Override
	public DisplayFieldInfo getComponentTitleInfo(JetRptNewTable table) {
		JetRptTitleTextField titleObj = table.getTitleObject();
		
		// Returns null when the table has no title object.
		if (titleObj != null) {
			return ObjectLogicFactory.getSimpleComponentLogic().createFieldInfo(titleObj, null);
		} else {
			return null;
		} 
	}
	@Override
	public  TransferTableInfo getTranferedTableInfo(JetRptNewTable table) {
		TransferTableInfo tInfo = new TransferTableInfo(getTableInfo(table));
		tInfo.setTitleObjInfo(getComponentTitleInfo(table));

		return tInfo;
	}
}

package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.CellRow;
import jet.export.excel.v7x.xlsAffix.ReadyTextCell;
import jet.export.excel.v7x.xlsAffix.TableCol;
import jet.export.excel.v7x.xlsAffix.TableRow;
import jet.export.util.CCUtil;

class ColumnedXls extends ExportToXls1 {
    private boolean             stateFlag         = false;
    private boolean[][]         cellFlags         = null;
    private int                 rowOffset;
    private int[]               cellIndexes;
    private Object[][]          cellTable         = null;
    private Object[][]          valueTable        = null;
    private Stack               tableStack;
    private Stack               vectorStack;
    private Vector              objectVector      = new Vector(2);
    private Hashtable           objectCache;

    /**
     * Has two forms. The text form has non-null text. The object form sets hasObject, and getValue
     * returns null for it. The merge variable in paragraphToTable only ever holds the text form,
     * so addValue always finds a buffer.
     */
    class PargarphValue
    {
        int x;
        int y;
        int w;
        int h;
        
        StringBuffer text;
        boolean hasObject;
        Object source;
        public PargarphValue( int x, int y, int w, int h, String text, Object source )
        {
            this.set( x, y, w, h );
            this.text = new StringBuffer( text );
            this.source = source;
        }
        
        public PargarphValue( int x, int y, int w, int h, Object source )
        {
            this.set( x, y, w, h );
            this.hasObject = true;
            this.source = source;
        }
        
        private void set( int x, int y, int w, int h )
        {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }
        
        /**
         * This method has no body, so a merged text value keeps the width of its first piece.
         */
        public void addWidth( int addWidth )
        {
        }
        
        public void addValue( String addValue )
        {
            this.text.append( addValue );
        }
        
        public String getValue()
        {
            if ( this.text != null )
            {
                return this.text.toString();
            }
            
            return null;
        }
        
        /**
         * Widens the value by the given amount; a negative amount narrows it.
         */
        public void add( int width )
        {
            this.w += width;
        }
    }
    
    /**
     * An object anchored at a grid row and column. A span and attach index of -1 mean none was
     * given; only pictures carry real values.
     */
    class PargarphValuePositionOb
    {
        int row;
        int column;
        int span;
        int attachIndex;
        Object object;
        boolean isPicture;
        
        PargarphValuePositionOb( int row, int column, int span, int attachIndex, Object object, boolean isPicture )
        {
            this.row = row;
            this.column = column;
            this.span = span;
            this.attachIndex = attachIndex;
            this.object = object;
            this.isPicture = isPicture;
        }
    }
    
    /**
     * Lays the children of a container out as a grid. Each cell is assigned to a row group and a
     * column group, and cells are then placed row by row at the column where they were found.
     * Returns null when the container has no children.
     */
    private Object[][] containerToTable( DSContainer p_container ) 
    {         
        // Every cell gets this same height instead of the object's own height, so row grouping
        // depends only on y and not on how tall an object is.
        int FIELD_HEIGHT = 13653;
        List list = p_container.getChildren();
        if ( list.size() == 0 )
        {            
            return null;
        }
        CellRow cellrow = new CellRow(0x400);
        CellCol cellcol = new CellCol(0x400);
        Cell  cell3;
        //  处理 参数表单
        if(p_container instanceof DSParameterForm)
        {
            DSParameterForm ds_pf = (DSParameterForm) p_container;
            
            // The parameter form title is inserted before the children, as a cell of kind 5 built
            // from the title rectangle and its properties.
            if(getNewBoolean(ds_pf,"IsShowTitle"))
            {                
                Rectangle rec = ((DSParameterForm)p_container).getTitleRec();

                int tx = rec.x;
                int tw = rec.width;
                Color bc = getNewColorProperty(ds_pf, "TitleBackground");
                Color fc = getNewColorProperty(ds_pf, "TitleForeground");
                int th = rec.height;
                int ty = rec.y;
                Font font = ((DSParameterForm)p_container).getTitleFont();
                String title = getNewStringProperty(ds_pf, "TitleText");
                boolean underLine = getNewBoolean(ds_pf, "TitleUnderline");
                int hori = getNewIntProperty(ds_pf, "TitleHorizontalAlignment");

                ReadyTextCell text1 = new ReadyTextCell(title, font, hori, underLine, bc,
                        fc);            
                Cell  cell2 = new Cell(5, tx, ty, tw, th, text1);
                cellrow.insert(cell2);
                cellcol.insert(cell2);
            }
        }
        for(int i = 0; i < list.size(); i++) 
        {
            JRObjectResult dobj = (JRObjectResult)list.get(i);                
            if(dobj instanceof DSField)
            {
                DSField tempField = (DSField)dobj;  
                Cell  cell = new Cell(0, tempField.getX(), tempField.getY(), tempField.getWidth(), FIELD_HEIGHT, tempField);
                cellrow.insert(cell);
                cellcol.insert(cell);
            }           
            else if(dobj instanceof DSParagraph && ((DSParagraph)dobj).getChildren().size() == 0)
            {
                // Paragraphs with no children produce no cell, so they occupy neither a row nor a
                // column.
                continue;
            }
            else
            {
                JRVisiableResult tempDOj = (JRVisiableResult)dobj;
                
                Cell  cell = new Cell(0, tempDOj.getX(), tempDOj.getY(), tempDOj.getWidth(),FIELD_HEIGHT, tempDOj);
                cellrow.insert(cell);
                cellcol.insert(cell);
            }
            
        }
        // maxCellCount is recomputed from zero on every call. It ends as the widest row written,
        // counted as the final write index of that row.
        maxCellCount = 0;   
        TableRow tablerow = new TableRow(0x400);        
        TableCol tablecol = new TableCol(0x10);
        do            
        {
            if(cellrow.length <= 0)
            {                
                break;
            }
            // Each pass takes the head cell off and adds the CellRow returned by getRecord for it.
            // The loop ends once cellrow is empty.
            cell3 = cellrow.getCell(0);
            cellrow.delete(0);
            CellRow tempRow = getRecord(cellrow, cell3);
            tablerow.add(tempRow);
        } while(true);
        cellrow.removeAll();
        cellrow = null;
        do
        {
            if(cellcol.length <= 0)
            {                
                break;
            }
            cell3 = cellcol.col[0];
            cellcol.delete(0);
            CellCol tempcol = collectColumn(cellcol,cell3);
            tablecol.add(tempcol);
        } while(true);
        cellcol.removeAll();
        cellcol = null;
        Object ao[][] =
        new Object[tablerow.length][tablecol.length];
        Object[] tempo;
        for(int m = 0;m < tablerow.length;m++)
        {
            CellRow temprow = tablerow.row[m];
            int index = 0;
            for(int n = 0; n < temprow.length; n++)
            {
                Cell  tempcel = temprow.getCell(n);
                Cell  nowCel = emptyCell;
                for(int oo = 0;oo < tablecol.length;oo++)
                {
                    CellCol tempcol = tablecol.cellcol[oo];
                    Cell  nowCel2 = emptyCell;
                    for(int p = 0;p < tempcol.length;p++)
                    {
                        Cell  tempcelll = tempcol.col[p];
                        // Cells are matched by equals against the column groups, scanning columns
                        // left to right.
                        if(!tempcel.equals(tempcelll))
                        {
                            continue;
                        }
                        // A column at or left of the current write position means the cell would
                        // overlap an earlier one. It is appended at index instead, so the row
                        // keeps its order. Example: index 2 and a match in column 0 store the cell
                        // at slot 2, and index becomes 3.
                        if(oo <= index)
                        {
                            try
                            {
                                if(index == ao[m].length)
                                {
                                    // When the row is full, its capacity doubles, so a row of
                                    // length 3 grows to 6. The new array has the component type
                                    // JRObjectResult.
                                    tempo = new JRObjectResult[ao[m].length + ao[m].length];
                                    System.arraycopy(ao[m],0,tempo,0,ao[m].length);
                                    ao[m] = tempo;
                                }
                                ao[m][index++] = tempcelll.obj;
                            }
                            //  记录异常
                            catch(Exception ex)
                            {
                                if(JRLog.isError(2))
                                {
                                    JRLog.error(2, ex);
                                }
                                 if(super.listeners != null )
                                 {
                                    for(int x = 0; x < super.listeners.length; x++  )
                                    {
                                        super.listeners[x].noteError(Thread.currentThread(), ex , 0, "");
                                    }
                                 }
                            }
                        }
                        else
                        {
                            // A match to the right jumps ahead and leaves the skipped slots null.
                            // Example: index 1 and a match in column 3 fill slot 3, and index
                            // becomes 4.
                            ao[m][oo] = tempcelll.obj;
                            index = oo;
                            index++;
                        }
                        nowCel2 = tempcelll;
                        // The matched cell is removed from its column, so a cell that appears
                        // again cannot be placed twice.
                        tablecol.cellcol[oo].delete(p);
                        break;
                    }
                    // Once a cell has been placed, the remaining columns are not searched.
                    if(!nowCel2.equals(emptyCell))
                    {
                        break;
                    }
                }                
            }
            maxCellCount = maxCellCount > index ? maxCellCount : index;   
        }
        boolean col_equal = true;
        // This reads ao[0], so it assumes at least one row exists.
        int lenth = ao[0].length;
        for(int i1 = 1; i1 < ao.length; i1++)
        {
            if(lenth != ao[i1].length)
            {
               col_equal = false;
               if(lenth < ao[i1].length)
               {
                   lenth = ao[i1].length;
               }
            }
        }
        // Rows may have grown unevenly. All rows are padded with nulls to the longest one; for
        // example, lengths 2 and 4 both become 4.
        if(!col_equal)
        {
            Object obj_temp[][] = new Object[ao.length][lenth];
            for(int i2 = 0; i2 < ao.length;i2++)
            {
                System.arraycopy(ao[i2],0,obj_temp[i2],0,ao[i2].length);
            }
            ao = obj_temp;
        }
        return ao;
    }
    
    
    /**
     * A paragraph that cannot be split becomes a 1x1 table holding itself. A single child becomes
     * the container's grid, or a 1x1 table holding that child. Several children are merged into
     * PargarphValue entries plus anchored objects.
     */
    private Object[][] paragraphToTable(DSParagraph pObj)throws JRStopEngineException {
        Object[][] ao = (Object[][]) null;
        if(isSplittable(pObj)) {
            Object obj;
            List list = pObj.getChildren();
            int mk = list.size();
            if(mk == 1) {
                obj = (JRVisiableResult) list.get(0);
                if(obj instanceof DSContainer) {
                    ao = containerToTable((DSContainer)obj);
                } else {
                    ao =
                            new Object[1][1];
                    ao[0][0] = list.get(0);
                }
            } else 
            {
                JRObjectResult oo;
                DSParagraphText tempdpt;
                DSField tempField;
                String tempStr;
                PargarphValue value = null;
                List<PargarphValue> fillColumn = new ArrayList<>();
                List<PargarphValuePositionOb> bottomObject = new ArrayList<>();
                
                for(int k = 0; k < mk; k++)
                {
                    oo = (JRObjectResult)list.get(k);
                    // Children that are not exported are skipped without ending the current text
                    // run.
                    if(!isExport(oo))
                    {
                        continue;
                    }
                    
                    if(oo instanceof DSParagraphText)
                    {
                        tempdpt = (DSParagraphText)oo;
                        tempStr = tempdpt.getText();
                        if(tempStr != null && tempStr.length() != 0)
                        {
                            // Consecutive non-empty text pieces merge into one value. That value
                            // takes its x, y, width and height from the first piece, and later
                            // pieces only append text.
                            if ( value == null )
                            {
                                value = new PargarphValue(tempdpt.getX(),tempdpt.getY(),
                                        tempdpt.getWidth(),tempdpt.getHeight(), tempStr, pObj);
                            }                            
                            else
                            {
                                value.addValue( tempStr );
                                value.addWidth( tempdpt.getWidth() );
                            }                                
                        }
                    }
                    else if(oo instanceof DSField)
                    {
                        tempField = (DSField)oo;
                        // Fields with position 2 are anchored by row and column. They are placed
                        // in the grid instead of the merged row, with no span or attach index.
                        if(CCUtil.getIntPropertyByName(tempField,"position") == 2)
                        {
                            int row = getAnchorRow(tempField);
                            int column = getAnchorColumn(tempField);
                            
                            bottomObject.add( new PargarphValuePositionOb(row,column,-1,-1,tempField, false) );
                            
                            // 如果该对象与前面的文字在同一行(需要放到同一列) 那么必须结束上一个合并
                            // 否则应该把value设置为null 重新开始行合并
                            
                            if ( value != null )
                            {
                                fillColumn.add(value);
                                value = null;
                            }

                        }
                        else
                        {
                            if(isTextField(tempField))
                            {
                                tempStr = tempField.toString();
                                // Empty text fields are skipped without ending the current text
                                // run.
                                if(tempStr == null || tempStr.length() == 0)
                                {
                                    continue;
                                }
                                if ( value == null )
                                {
                                    value = new PargarphValue(tempField.getX(),tempField.getY(),
                                            tempField.getWidth(),tempField.getHeight(), tempStr, pObj);
                                }                            
                                else
                                {
                                    value.addValue( tempStr );
                                    value.addWidth( tempField.getWidth() );
                                }         
                            }
                            else
                            {
                                // 如果该对象与前面的文字在同一行(需要放到同一列) 那么必须结束上一个合并
                                // 否则应该把value设置为null 重新开始行合并
                                if ( value != null )
                                {
                                    fillColumn.add(value);
                                    value = null;
                                }
                                // A field that is not text becomes its own object-form entry and
                                // ends the current text run.
                                fillColumn.add(new PargarphValue(tempField.getX(),tempField.getY(),
                                        tempField.getWidth(),tempField.getHeight(), tempField ));
                                value = null;
                            }    
                        }

                    }       
                    else
                    {
                        // 如果该对象与前面的文字在同一行(需要放到同一列) 那么必须结束上一个合并
                        // 否则应该把value设置为null 重新开始行合并
                        if ( value != null )
                        {
                            fillColumn.add(value);
                            value = null;
                        }
                        
                        int objectType = oo.getObjectType();

                        // Anchored objects are kept only when they are pictures (type 0x80); other
                        // anchored types are dropped. Pictures keep their row span and attach
                        // index.
                        if(CCUtil.getIntPropertyByName(oo,"position") == 2)
                        {
                            int anchorRow = -1;
                            int anchorColumn = -1;
                            int rowSpan = -1;
                            int attachIndex = -1;
                            if(objectType == 0x80)
                            {
                                DSPicture picture = (DSPicture)oo;
                                anchorRow = getAnchorRow( picture );
                                anchorColumn = getAnchorColumn( picture );
                                rowSpan = getRowSpan(picture);
                                attachIndex = getAttachIndex( picture );
                                bottomObject.add( new PargarphValuePositionOb(anchorRow,anchorColumn, rowSpan,attachIndex,oo, true) );
                            }

                        }
                        else if(objectType == 0x80)
                        {
                            DSPicture picture = (DSPicture)oo;
                            fillColumn.add(new PargarphValue(picture.getX(),picture.getY(),
                                    picture.getWidth(),picture.getHeight(), picture ));
                            value = null;
                        }
                    }         

                }
                
                // Any text run still open after the last child is closed here.
                if ( value != null )
                {
                    fillColumn.add(value);
                    value = null;
                }
                
                
                Object[][] fillArray = null;

                int fillColumnLength = fillColumn.size();
                if ( fillColumnLength != 0 )
                {    
                    //分解 
                    fillArray = new Object[1][fillColumnLength];

                    List<PargarphValue> newSet = new ArrayList<>();

                    //排序
                    for ( int i = 0; i < fillColumnLength; i++ )
                    {
                        PargarphValue comparable = fillColumn.get(i);

                        int index = 0;
                        for ( ; index < newSet.size(); index++ )
                        {
                            PargarphValue comparator = (PargarphValue)newSet.get(index);
                            if ( comparable.x < comparator.x )
                            {
                                break;
                            }
                        }

                        newSet.add(index, comparable);
                    }

                    for ( int i = 0; i < fillColumnLength; i++ )
                    {
                        fillArray[0][i] = newSet.get(i);
                    }
                    
                }                
                
                int bottomObjectLength = bottomObject.size();
                if ( bottomObjectLength != 0 )
                {
                    // r starts at 1. It becomes the largest row + span - 1 for spanned anchors, or
                    // the largest row otherwise; for example, row 2 with span 3 gives 4. Anchors
                    // with row -1 are ignored.
                    int r = 1;
                    int c = 1;

                    for ( int i = 0; i < bottomObjectLength; i++ )
                    {
                        PargarphValuePositionOb poo = bottomObject.get(i);
                        if ( poo.row > -1 )
                        {
                            if ( poo.span > 0 )
                            {
                                if ( poo.row + poo.span - 1 > r )
                                {
                                    r = poo.row + poo.span - 1;
                                }
                            }
                            else if ( poo.row > r )
                            {

                                r = poo.row;
                            }
                        }

                    }
                    
                    if ( fillArray != null )
                    {
                        Object[][] fillObjectNew = new Object[r][c];
                        System.arraycopy(fillArray[0], 0, fillObjectNew[0], 0, fillArray[0].length);

                        for ( int i = 0; i < bottomObjectLength; i++ )
                        {
                            PargarphValuePositionOb poo = bottomObject.get(i);

                            // Only anchors whose row and column are both non-negative are placed,
                            // at [row][column].
                            if ( poo.row > -1 && poo.column > -1)
                            {
                                fillObjectNew[poo.row][poo.column] = poo;
                            }
                        }

                        fillArray = fillObjectNew;
                    } 
                    else
                    {
                        fillArray = new Object[r][c];
                        for ( int i = 0; i < bottomObjectLength; i++ )
                        {
                            PargarphValuePositionOb poo = bottomObject.get(i);

                            if ( poo.row > -1 && poo.column > -1)
                            {
                                fillArray[poo.row][poo.column] = poo;
                            }
                        }
                    }
                }
                
                ao = fillArray;
            }    
        } 
        else
        {
            ao = new Object[1][1];
            ao[0][0] = pObj;
        }
        return ao;
    }
    private Object currentKey = null;        
    private Hashtable savedStates = null;

    // Saves the current table state under the previous key, then restores the state
    // stored for this sub-report's key or starts a fresh one.
    private void switchSubReport(DSSubReport subReport)
    {
    	// The key comes from excelCache for this sub-report and page. Each distinct key owns its
    	// own table state, and a call with the current key leaves the live state untouched.
    	Object obj = excelCache.getKey(subReport,pageNumber);
    	if(currentKey != null)
    	{
    		if(!obj.equals(currentKey))
    		{
    			if(savedStates == null)
    			{
    			    savedStates = new Hashtable(2);
    			}
    			// The order of the entries is fixed: cellTable, valueTable, cellFlags, stateFlag,
    			// tableStack, vectorStack, objectVector, freshState. The restore below reads them
    			// back by index 0 to 7, so both places must change together.
    			ArrayList arraylist = new ArrayList(6);
    			arraylist.add(cellTable);
    			arraylist.add(valueTable);
    			arraylist.add(cellFlags);
    			if(stateFlag)
    			{
    			    arraylist.add(Boolean.TRUE);
    			}
    			else
    			{
    			    arraylist.add(Boolean.FALSE);
    			}
    			arraylist.add(tableStack);
    			arraylist.add(vectorStack);
    			arraylist.add(objectVector);
    			if(freshState)
   			    {
    			    arraylist.add(Boolean.TRUE);
    			}
   			    else
    			{
    			    arraylist.add(Boolean.FALSE);
   			    }        			
    			// The outgoing state is stored before the incoming key is looked up. This way a
    			// key seen earlier always gets back the exact objects it left with.
    			savedStates.put(currentKey,arraylist);
    			if(savedStates.containsKey(obj))
    			{
    			    ArrayList arraylist2 = (ArrayList)savedStates.get(obj);
    			    cellTable = (Object[][])(Object[][])arraylist2.get(0);
    			    valueTable = (Object[][])(Object[][])arraylist2.get(1);
    			    cellFlags = (boolean[][])(boolean[][])arraylist2.get(2);
    			    stateFlag = ((Boolean)arraylist2.get(3)).booleanValue();
    			    tableStack = (Stack)arraylist2.get(4);
    			    vectorStack = (Stack)arraylist2.get(5);
    			    objectVector = (Vector)arraylist2.get(6);
    			    freshState = ((Boolean)arraylist2.get(7)).booleanValue();
    			}
    			else
    			{
    			    resetState();
    			}
    		}
    	}
    	else
    	{
    	    // The first call has no previous key, so it always starts from a fresh state.
    	    resetState();
    	}
    	currentKey = obj;
    }

    /**
     * Only the two stacks and freshState are replaced here. cellTable, valueTable, cellFlags,
     * stateFlag and objectVector keep whatever values they hold.
     */
    private void resetState()
    {
        tableStack = new Stack();
        // Each stack starts with one base element: an empty table and an empty Vector. Code that
        // peeks at or pops the top therefore finds something even before any table is pushed.
        tableStack.push(new Object[0][]);
        vectorStack = new Stack();
        vectorStack.push(new Vector());
	    freshState = true;
    }

    private boolean freshState = true;

}

package jet.export.excel.v7x;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.export.relayout.table.exp.ExcelTable;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.ShapesInfo;
import jet.util.Propertiable;

/**
 * Exports a subreport section by section into one grid of cells. Each group level keeps its own
 * copy of the inherited cells and shapes on cellStack and shapeStack.
 */
class ColumnedXls extends ExportToXls1 {

    private boolean pendingShape=false;

    private boolean[][] lineFlags = null;
    private int position;

    private short[] columnWidths;
    private Object[][] repeatCells = null;
    private Object[][] pendingCells = null;
    private Stack cellStack; // 每一层的单元格 Object[][]
    private Stack shapeStack; // 每一层的图形 Vector
    private Vector repeatShapes = new Vector(2);
    private int limit = Integer.MAX_VALUE;
    private ExcelTable excelTable;

    private Object cachedValue = null;
    private Hashtable cache = null;

    private boolean levelPushed = true;
    private long total = 0L;
    private boolean processed = false;

    private boolean enabled = true;

    // 依次导出子报表中的各个section, 返回得到的单元格
    private Object[][] exportSubReport(DSSubReport subReport,
                                       int rowOffset, int startColumn, int startRow, boolean horizontal, boolean checkSummary)
            throws JRStopEngineException
    {
        // Stays null until the first section is written. In that case the next position is
        // computed from startRow and startColumn alone.
        Object[][] cells = (Object[][]) null;
        JRObjectResult children[] = toResultArray(subReport.getChildren());
        // No children means nothing is pushed or written and null is returned.
        if(children == null)
            return (Object[][]) null;
        int count = children.length;
        Hashtable shapesByIndex = new Hashtable();
        Hashtable sectionShapes = new Hashtable();
        Vector shapes = new Vector();
        if(exportShape)
        {
            for(int index = 0; index < count; index++)
            {
                JRObjectResult child = children[index];
                // Bit 0x10 of the object type marks a shape result.
                if((child.getObjectType() & 0x10) == 16)
                {
                    DSShape shape = (DSShape)child;
                    int topIndex = shape.getTopAttachIndex();
                    int bottomIndex = shape.getBottomAttachIndex();
                    if(topIndex == bottomIndex)
                    {
                        // Only shapes whose top and bottom attach to the same child are grouped by
                        // that index. Every shape still goes into the general list.
                        String key = "" + topIndex;
                        if(shapesByIndex.containsKey(key))
                            ((Vector)shapesByIndex.get(key)).add(shape);
                        else
                        {
                            Vector listShape = new Vector(2);
                            listShape.add(shape);
                            shapesByIndex.put(key, listShape);
                        }
                    }
                    shapes.add(shape);
                }
            }
        }
        boolean chart = false;
        if(resultStack == null)
            resultStack = new Stack();
        int rightColumnWidth = 0;
        int bottomColumnHeight = 0;
        Vector sectionResults = new Vector();
        // A fresh result list is pushed for each subreport export.
        resultStack.push(sectionResults);
        Hashtable positions = new Hashtable();
        if(checkSummary)
            chart = excelFormular.hasSubSummary(subReport);
        boolean pendingSummary = false;
        boolean pendingList = false;
        int numbers = 0;

        int line = startRow + rowOffset;
        int col  = startColumn;
        for(int row=0; row<count; row++)
        {
            checkReport(subReport);
            excelFormular.hasSubSummary(subReport);
            JRObjectResult child = children[row];
            int childType = child.getObjectType();
            boolean levelChanged = false;
            // A level start copies every row array of the top grid. Joins inside the new level
            // therefore never touch the parent's rows. The cell objects and shapes themselves stay
            // shared.
            if(isLevelStart(childType, child))
            {
                // 复制栈顶的单元格和图形, 进入新的一层
                Object[][] topCells = (Object[][]) cellStack.peek();
                Object[][] copy = new Object[topCells.length][];
                for(int n = 0; n < copy.length; n++)
                {
                    copy[n] = new Object[topCells[n].length];
                    System.arraycopy(topCells[n], 0, copy[n], 0, topCells[n].length);
                }
                cellStack.push(copy);

                Vector topShapes = (Vector)shapeStack.peek();
                Vector shapesCopy = new Vector();
                for(int n = 0; n < topShapes.size(); n++)
                    shapesCopy.add(topShapes.get(n));

                shapeStack.push(shapesCopy);
                levelChanged = true;
            }
            // One child can both start and end a level. The pop is skipped when a type 518 section
            // already popped this level, and the flag is then reset for the next level.
            if(isLevelEnd(childType, child))
            {
                if(levelPushed)
                    popLevel();
                levelPushed = true;
                levelChanged = true;
            }
            // Chart info is built only at level boundaries, and only when checkSummary found a sub
            // summary.
            if(levelChanged && chart)
                createChartInfo(child);
            // Bit 0x200 marks a section. A child that opened or closed a level is not exported as
            // a section.
            if(!levelChanged && (childType & 0x200) == 512)
            {
                if(cells != null)
                    if(horizontal)
                        col = cells[0].length + startColumn;
                    else
                        line = cells.length + startRow + rowOffset;
                // Every section gets an anchor before export, exported or not. locateShapes
                // offsets shape coordinates by it, keyed by the child index as a decimal string.
                positions.put("" + row, new int[]{line, col});
                if(isExport(child))
                {
                    String s = "RepeatInDetailPanel";
                    Propertiable propertiable = child.getPropertyByName(s);
                    boolean repeatInDetail;
                    if(propertiable !=null)
                        repeatInDetail = (Boolean)propertiable.getObject();
                    else repeatInDetail = false;
                    Object[][] unusedCells = (Object[][]) null;
                    Object[][] sectionCells;
                    // Repeat-in-detail sections are exported at row 0, because their cells are
                    // joined into other sections rather than placed at the current line.
                    if(repeatInDetail)
                        sectionCells = exportContainer((DSSection)child, 0, false, true);
                    else
                        sectionCells = exportContainer((DSSection)child, line, true, true);
                    checkReport(subReport);
                    // A 518 section leaves its level right after export. Clearing levelPushed
                    // makes the matching level end skip its pop, so each push is popped only once.
                    if(childType == 518 && levelPushed)
                    {
                        popLevel();
                        levelPushed = false;
                    }
                    if(sectionCells != null)
                    {
                        s = "MergeToNextPanel";
                        propertiable = child.getPropertyByName(s);
                        boolean mergeToNext;
                        if(propertiable != null)
                            mergeToNext = (Boolean) propertiable.getObject();
                        else mergeToNext = false;
                        s = "RemoveBlankRow";
                        propertiable = child.getPropertyByName(s);
                        boolean removeBlankRow;
                        if(propertiable != null)
                            removeBlankRow = (Boolean) propertiable.getObject();
                        else removeBlankRow = false;
                        boolean repeated = false;
                        // A 519 section receives the collected repeat cells, and the repeat shapes
                        // are recorded under its index.
                        if(child.getObjectType() == 519){
                            // 将对应的Shapes添加进来
                            sectionCells = joinCells(sectionCells, repeatCells, true);
                            Vector vect = null;
                            if(sectionShapes.containsKey("" + row))
                                vect = (Vector)sectionShapes.get("" + row);
                            else
                                vect = new Vector(repeatShapes.size());
                            vect = appendAll(vect, repeatShapes);
                            sectionShapes.put("" + row, vect);
                        }
                        // On a 2563 section, repeat-in-detail feeds repeatCells instead of the
                        // current level. The flag is then cleared so the level join below is
                        // skipped.
                        if(repeatInDetail && child.getObjectType() == 2563)
                        {
                            repeated = true;
                            repeatInDetail = false;
                        }
                        if(repeated)
                        {
                            repeatCells = joinCells(repeatCells, sectionCells, false);
                            if(shapesByIndex.containsKey("" + row))
                                repeatShapes = appendAll(repeatShapes, (Vector)shapesByIndex.get("" + row));
                        }
                        // Replacing the top grid means later sections of this level pick these
                        // cells up through peek.
                        if(repeatInDetail)
                        {
                            Object[][] levelCells = joinCells((Object[][])cellStack.pop(), sectionCells, false);
                            cellStack.push(levelCells);
                            Vector levelShapes = (Vector)shapeStack.pop();
                            if(shapesByIndex.containsKey("" + row))
                                levelShapes = appendAll(levelShapes, (Vector)shapesByIndex.get("" + row));
                            shapeStack.push(levelShapes);
                        }
                        // A previous 518 section marked merge-to-next is still held in
                        // pendingCells and must be written or merged first.
                        if(pendingShape)
                        {
                            if(child.getObjectType() == 518)
                            {
                                if(mergeToNext)
                                {
                                    Object[][] merged = joinCells(pendingCells, sectionCells, false);
                                    pendingCells = merged;
                                    // cells is not reassigned here, so the next section's line and
                                    // column are worked out as if this merged block had not been
                                    // written.
                                    writeMergedCells(line, col, merged, removeBlankRow, chart, horizontal, subReport);
                                    pendingShape = true;
                                }
                                else
                                {
                                    cells = writeCells(line, col, cells, joinCells(pendingCells, sectionCells, false), removeBlankRow, chart, horizontal, subReport);
                                    pendingCells = (Object[][]) null;
                                    pendingShape = false;
                                }
                                pendingSummary = false;
                            } else
                            {
                                // Pending cells from before are flushed on their own, without
                                // chart info, before this section is handled.
                                cells = writeCells(line, col, cells, pendingCells, removeBlankRow, false, horizontal, subReport);
                                pendingCells = (Object[][]) null;
                                pendingShape = false;
                                if(mergeToNext)
                                {
                                    if(child.getObjectType() == 518)
                                        pendingShape = true;
                                    pendingCells = sectionCells;
                                    if(child.getObjectType() == 2561)
                                        pendingSummary = true;
                                    else
                                    {
                                        writeMergedCells(line, col, sectionCells, removeBlankRow, chart, horizontal, subReport);
                                        pendingSummary = false;
                                    }
                                } else
                                {
                                    if(child.getObjectType() == 2563)
                                    {
                                        cells = writeCells(line, col, cells, sectionCells, removeBlankRow, false, horizontal, subReport);
                                    } else
                                    {
                                        if(sectionCells != null && sectionCells.length != 0)
                                        {
                                            Object[][] levelCells = (Object[][]) null;
                                            int objType = child.getObjectType();
                                            // Types 2564, 2563 and 518 get no level cells. The
                                            // others get the level grid appended, and the level
                                            // shapes are recorded under their index.
                                            if(objType != 2564 && objType != 2563 && objType != 518)
                                            {
                                                levelCells = (Object[][])cellStack.peek();
                                                Object placeholder = null;
                                                Vector rowShapes;
                                                if(sectionShapes.containsKey("" + row))
                                                    rowShapes = (Vector)sectionShapes.get("" + row);
                                                else
                                                    rowShapes = new Vector(3);
                                                rowShapes = appendAll(rowShapes, (Vector)shapeStack.peek());
                                                sectionShapes.put("" + row, rowShapes);
                                            }
                                            cells = writeCells(line, col, cells, joinCells(sectionCells, levelCells, false), removeBlankRow, chart, horizontal, subReport);
                                        }
                                        lineFlags = (boolean[][]) null;
                                    }
                                    pendingSummary = false;
                                }
                            }
                        } else
                        if(mergeToNext)
                        {
                            if(child.getObjectType() == 518)
                                pendingShape = true;
                            // A repeated list puts the pending cells after its own; every other
                            // section puts them before.
                            if(pendingCells != null)
                                if(repeated)
                                    sectionCells = joinCells(sectionCells, pendingCells, false);
                                else
                                    sectionCells = joinCells(pendingCells, sectionCells, false);
                            pendingCells = sectionCells;
                            // Summary (2561) and list (2563) sections stay pending for a later
                            // section. Others are written merged at once but are also kept as
                            // pending.
                            if(child.getObjectType() == 2561)
                            {
                                pendingSummary = true;
                                pendingList = false;
                            } else
                                if(child.getObjectType() == 2563)
                                {
                                    pendingSummary = false;
                                    pendingList = true;
                                } else
                                {
                                    writeMergedCells(line, col, sectionCells, removeBlankRow, chart, horizontal, subReport);
                                    pendingSummary = false;
                                    pendingList = false;
                                }
                        } else
                        if(child.getObjectType() == 2563)
                        {
                            // A list absorbs pending cells only when they came from a pending list
                            // or summary.
                            if(pendingCells != null && (pendingList || pendingSummary))
                            {
                                if(repeated)
                                    sectionCells = joinCells(sectionCells, pendingCells, true);
                                else
                                    sectionCells = joinCells(pendingCells, sectionCells, true);
                                pendingCells = (Object[][]) null;
                            }
                            cells = writeCells(line, col, cells, sectionCells, removeBlankRow, chart, horizontal, subReport);
                        } else
                        if(child.getObjectType() == 2562)
                        {
                            cells = writeCells(line, col, cells, sectionCells, removeBlankRow, chart, horizontal, subReport);
                        } else
                        {
                            // Any other section absorbs whatever is pending, and nothing stays
                            // pending afterwards.
                            if(pendingCells != null)
                                sectionCells = joinCells(pendingCells, sectionCells, true);
                            pendingCells = (Object[][]) null;
                            if(sectionCells != null && sectionCells.length != 0)
                            {
                                Object[][] levelCells = (Object[][]) null;
                                int objType = child.getObjectType();
                                if(objType != 2564 && objType != 2563 && objType != 518)
                                {
                                    levelCells = (Object[][])cellStack.peek();
                                    Object placeholder = null;
                                    Vector rowShapes;
                                    if(sectionShapes.containsKey("" + row))
                                        rowShapes = (Vector)sectionShapes.get("" + row);
                                    else
                                        rowShapes = new Vector(3);
                                    rowShapes = appendAll(rowShapes, (Vector)shapeStack.peek());
                                    sectionShapes.put("" + row, rowShapes);
                                }
                                cells = writeCells(line, col, cells, joinCells(sectionCells, levelCells, true), removeBlankRow, chart, horizontal, subReport);
                            }
                            lineFlags = (boolean[][]) null;
                        }
                    }
                } else
                {
                    // Shapes attached wholly to a section that is not exported are dropped, so
                    // they are not drawn.
                    if(shapesByIndex.containsKey("" + row))
                    {
                        Vector rowShapes = (Vector)shapesByIndex.get("" + row);
                        for(int n = 0; n < rowShapes.size(); n++)
                            shapes.remove(rowShapes.get(n));
                    }
                    // A visible list marked repeat-in-detail still adds to repeatCells even though
                    // it is not exported here.
                    if(child.getObjectType() == 2563 && visible(child))
                    {
                        String s = "RepeatInDetailPanel";
                        Propertiable propertiable = child.getPropertyByName(s);
                        boolean repeatInDetail;
                        if(propertiable != null)
                            repeatInDetail = (Boolean) propertiable.getObject();
                        else repeatInDetail = false;
                        if(repeatInDetail)
                        {
                            Object[][] sectionCells = exportSection((DSSection)child, 0, false, true);
                            repeatCells = joinCells(repeatCells, sectionCells, false);
                            if(shapesByIndex.containsKey("" + row))
                                repeatShapes = appendAll(repeatShapes, (Vector)shapesByIndex.get("" + row));
                        }
                    }
                }
            }
        }

        // Free shapes are placed by their own attach indexes. Section shapes are then placed at
        // their section's anchor.
        addShapesToSheet(shapes, positions, -1);
        for(Enumeration keys = sectionShapes.keys(); keys.hasMoreElements();)
        {
            Object key = keys.nextElement();
            int sectionIndex = Integer.parseInt((String)key);
            Vector keyShapes = (Vector)sectionShapes.get(key);
            addShapesToSheet(keyShapes, positions, sectionIndex);
        }
        return cells;
    }

    /**
     * Both stacks are popped together so they always keep the same depth.
     */
    private void popLevel() {
        cellStack.pop();
        shapeStack.pop();
    }

    // 将vector1的所有元素追加到vector后面.
    private Vector appendAll(Vector vector, Vector vector1)
    {
        // The first vector is changed in place and returned. Callers store the return value.
        for(int i = 0; i < vector1.size(); i++)
            vector.add(vector1.get(i));

        return vector;
    }

    /**
     * Shapes of type 4 are located but never added to the sheet.
     */
    private void addShapesToSheet(Vector shapes, Hashtable positions, int index)
    {
        Vector located = locateShapes(shapes, positions, index);
        if(located != null)
        {
            // located holds ChartLocInfo and DSShape in alternating slots, so there is one shape
            // per two entries.
            int pairs = located.size() / 2;
            int next = 0;
            for(int n = 0; n < pairs; n++)
            {
                ChartLocInfo loc = (ChartLocInfo)located.get(next);
                next++;
                DSShape shape = (DSShape)located.get(next);
                next++;
                ShapesInfo shapeInfo = getShapeProp(shape,loc);
                if(shapeInfo.getType() != 4){
                    worksheet.addShapes(globalSheet, shapeInfo);
                }
            }
        }
    }

    // 返回 [ChartLocInfo, DSShape] 成对的列表
    private Vector locateShapes(Vector shapes, Hashtable positions, int index)
    {
        int size = shapes.size();
        Vector located = new Vector(size);
        for(int n = 0; n < size; n++)
        {
            DSShape shape = (DSShape)shapes.get(n);
            int topCol;
            int topRow;
            int bottomCol;
            int bottomRow;
            try
            {
                String s = "TopAttachCol";
                Propertiable propertiable = shape.getPropertyByName(s);
                // Attach properties are 1-based. Example: TopAttachCol 3 becomes column 2, and an
                // anchor at column 5 then gives column 7.
                topCol = ((Integer)propertiable.getObject()).intValue() - 1;
                s = "TopAttachRow";
                propertiable = shape.getPropertyByName(s);
                topRow = ((Integer)propertiable.getObject()).intValue() - 1;
                s = "BottomAttachCol";
                propertiable = shape.getPropertyByName(s);
                bottomCol = ((Integer)propertiable.getObject()).intValue() - 1;
                s = "BottomAttachRow";
                propertiable = shape.getPropertyByName(s);
                bottomRow = ((Integer)propertiable.getObject()).intValue() - 1;
            }
            catch(ArrayIndexOutOfBoundsException e)
            {
                bottomRow = 0;
                bottomCol = 0;
                topRow = 0;
                topCol = 0;
            }
            // A shape with any attach value of 0 or less is skipped.
            if(topCol < 0 || bottomCol < 0 || topRow < 0 || bottomRow < 0)
                continue;
            int topIndex;
            int bottomIndex;
            // -1 means use the shape's own top and bottom attach indexes. Any other index pins
            // both corners to that section's anchor.
            if(index == -1)
            {
                topIndex = shape.getTopAttachIndex();
                bottomIndex = shape.getBottomAttachIndex();
            } else
            {
                topIndex = index;
                bottomIndex = index;
            }
            // An attach index of -1, or one with no recorded anchor, leaves that corner unshifted.
            int topAttach[] = topIndex == -1 ? null : (int[])positions.get("" + topIndex);
            int bottomAttach[] = bottomIndex == -1 ? null : (int[])positions.get("" + bottomIndex);
            if(topAttach != null)
            {
                topCol += topAttach[1];
                topRow += topAttach[0];
            }
            if(bottomAttach != null)
            {
                bottomCol += bottomAttach[1];
                bottomRow += bottomAttach[0];
            }

            // Coordinates are narrowed to short, so values above 32767 wrap.
            located.add(new ChartLocInfo((short)topCol, (short)0, (short)topRow, (short)0, (short)bottomCol, (short)0, (short)bottomRow, (short)0));
            located.add(shape);
        }

        return located;
    }

    private Object[][] exportSection(DSSection section, int i, boolean flag, boolean allow)
            throws JRStopEngineException
    {
        return exportContainer(section, i, flag, allow);
    }
}

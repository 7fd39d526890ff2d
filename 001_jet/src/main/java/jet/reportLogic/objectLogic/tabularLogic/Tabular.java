/*
 * Models a report's table body as a grid of unit grid cells, each at a column x and a row y,
 * grouped into addressed TabularCell regions kept in a hash table. Rows and Columns hold the row
 * heights and column widths, and an IdHandler issues every new region address. Geometry queries
 * take a region's span, size and offset from its grid cells' min and max indices and from the row
 * and column sizes. Edits such as merge, both split forms, insert, append, delete and group moves
 * rewrite grid-cell indices and call Rows and Columns in step, so the two stay aligned: inserts
 * shift later indices with increaseIndices before adding grid cells at the freed index, and
 * deletes remove grid cells before shiftIndices closes the gap. generateTtree and the row and
 * column group scans read the regions in row-major or column-major order.
 */
package jet.reportLogic.objectLogic.tabularLogic;

import java.util.ArrayList;
import java.util.List;

import jet.util.IntKeyHashtable;
import jet.util.IntSet;
import jet.util.IntVector;

/**
 * 这个类描述的是报表对象中的表体
 */
public class Tabular {
    /**
     * 最近一次合并后保留的表格地址
     */
    private int baseMergeCellId;
    /**
     * 所有的表格部分
     */
    private IntKeyHashtable cells = new IntKeyHashtable();
    /**
     * Values passed as isAdd to compact and removeLine: ADD (true) drops a line through
     * deleteKeepTotalWidth or deleteKeepTotalHeight, while false, the value of ADD_ALL, adds the
     * removed column's width or row's height to the next one before a plain delete.
     */
    private final static boolean ADD = true;
    private final static boolean ADD_ALL = false;
    /**
     * 报表中所有的行
     */
    private Rows rows;
    /**
     * 报表中所有的列
     */
    private Columns columns = null;
    /**
     * 表体四周的边框
     */
    private int topBorder = 0;
    private int bottomBorder = 0;
    private int leftBorder = 0;
    private int rightBorder = 0;
    /**
     * SCALE multiplies the default lengths below; SHRINK_DEGREE is the overlap count that a line's
     * crossing regions must exceed before compaction removes that line.
     */
    public static int SCALE = 1;
    public static int SHRINK_DEGREE = 1;
    /**
     * These defaults are computed once when the class initializes, so with SCALE at 1 they are
     * 9000, 9000 and 600, and changing SCALE later does not update them. DefaultMinGridCellLength
     * is the smallest width or height that the resize and split code leaves a column or row.
     */
    public static int DefaultGridCellHeigth = 150 * SCALE * 60;
    public static int DefaultGridCellWidth = 150 * SCALE * 60;
    public static int DefaultMinGridCellLength = 10 * SCALE * 60;
    /**
     * ID处理器，用来生成表格的地址
     */
    private IdHandler idHandler;

    /**
     * Set to -1 by both constructors and only read or written through setAddress and getAddress
     * here.
     */
    int address;

    /**
     * Creates no regions; the id handler starts from 0, and the row and column counts are whatever
     * the no-argument Rows and Columns constructors give.
     */
    public Tabular() {
        this.address = -1;
        idHandler = new IdHandler(0);
        rows = new Rows();
        columns = new Columns();
    }

    public int getBaseMergeCellId() {
        return baseMergeCellId;
    }

    /**
     * Builds a rowNum by columnNum grid with one single-grid region per position, issuing
     * addresses in row-major order; GridCell takes the column index j first and the row index i
     * second. For 2 rows and 3 columns, six regions are created, and the region at row 1, column 0
     * gets the fourth address issued.
     */
    public Tabular(int rowNum, int columnNum) {
        this.address = -1;
        idHandler = new IdHandler(0);
        rows = new Rows(rowNum);
        columns = new Columns(columnNum);

        int address = 0;
        for (int i = 0; i < rowNum; i++) {
            for (int j = 0; j < columnNum; j++) {
                address = idHandler.generateAddress();
                TabularCell cell = new TabularCell(address, new GridCell(j, i));
                cells.put(address, cell);
            }
        }
    }

    /**
     * Forwards the address to the id handler's markMaxAddress; split, insert and append all take
     * new addresses from that same handler.
     */
    public void markAddress(int address) {
        idHandler.markMaxAddress(address);
    }

    protected void setAddress(int address) {
        this.address = address;
    }

    protected int getAddress() {
        return address;
    }

    /**
     * Keys the region by its own address; a region whose address is already present is rejected
     * with false, and the stored region is kept.
     */
    public boolean addTabularCell(TabularCell cell) {
        int key = cell.getAddress();
        if (cells.containsKey(key)) {
            return false;
        } else {
            cells.put(key, cell);
            return true;
        }
    }

    /**
     * Callers such as getMaxX(int) dereference the result directly, so they require the address to
     * be present in the table.
     */
    public TabularCell getTabularCell(int address) {
        return (TabularCell) cells.get(address);
    }

    /**
     * Returns the hashtable's keys, which are the addresses of all regions; the amount method
     * below calls keys() again on every use.
     */
    public IntVector getTabularCells() {
        return cells.keys();
    }
    /**
     * 获取表格的个数
     */
    public int getTabularCellAmount() {
        return getTabularCells().size();
    }
    /**
     * 获取列的个数
     */
    public int getColumnNum() {
        return columns.size();
    }
    /**
     * 获取行的数量
     */
    public int getRowNum() {
        return rows.size();
    }
    /**
     * 获取所有的行列最大index
     */
    protected int getMaxX() {
        // Highest valid column index, or -1 when there are no columns; getMaxY below is the row
        // counterpart.
        return this.getColumnNum() - 1;
    }

    protected int getMaxY() {
        return this.getRowNum() - 1;
    }
    /**
     * 获取指定表格所占的列数
     */
    public int getGridWidth(int address) {
        // Counts the spanned columns inclusively: a region at columns 2 to 4 gives 4 - 2 + 1 = 3.
        return this.getMaxX(address) - this.getMinX(address) + 1;
    }

    public int getGridHeight(int address) {
        return this.getMaxY(address) - this.getMinY(address) + 1;
    }


    /**
     * Measures the region's columns from minX to maxX through Columns, so the result follows the
     * current column widths, not the column count.
     */
    public int getTabularCellWidth(int addr) {
        int minX = getMinX(addr);
        int maxX = getMaxX(addr);
        return columns.getGridColumnWidthBetween(minX, maxX);
    }


    /**
     * Offset of the region's left edge: the widths of all columns left of minX, plus one
     * horizontal spacing per column up to and including minX. With widths 1000 and 2000 before
     * minX 2 and a spacing of 5, the result is 3000 + 3 * 5 = 3015.
     */
    public int getTabualrCellHorizontalDistance(int addr) {
        int l = getMinX(addr);
        int dis = 0;
        for (int i = 0; i < l; i++) {
            dis += columns.getGridColumnWidthAt(i);
        }
        return dis + (l + 1) * columns.hCellSpacing;
    }

    /**
     * Same calculation over row heights and vCellSpacing; a region in row 0 is offset by exactly
     * one spacing.
     */
    public int getTabularCellVerticalDistance(int addr) {
        int l = getMinY(addr);
        int dis = 0;
        for (int i = 0; i < l; i++) {
            dis += rows.getGridRowHeightAt(i);
        }
        return dis + (l + 1) * rows.vCellSpacing;
    }

    /**
     * Adds the top and bottom borders to the Rows total; getTabularWidth likewise adds the left
     * and right borders to the Columns total.
     */
    public int getTabulaHeight() {
        return rows.getTotalHeight() + topBorder + bottomBorder;
    }

    public int getTabularWidth() {
        return columns.getTotalWidth() + leftBorder + rightBorder;
    }

    public int getTabularCellHeight(int addr) {
        int minY = getMinY(addr);
        int maxY = getMaxY(addr);
        return rows.getGridRowHeightBetween(minY, maxY);
    }

    /**
     * Bounds over a set of regions, and every address in it must be in the table. An empty vector
     * yields Integer.MIN_VALUE here and Integer.MAX_VALUE from the min forms, which makes
     * isMergable return false for it.
     */
    protected int getMaxX(IntVector cellAddrs) {
        int max = Integer.MIN_VALUE, t = 0;
        for (int i = 0; i < cellAddrs.size(); i++) {
            if ((t = getTabularCell(cellAddrs.elementAt(i)).getMaxX()) > max) {
                max = t;
            }
        }
        return max;
    }

    protected int getMaxY(IntVector cellAddrs) {
        int max = Integer.MIN_VALUE, t = 0;
        for (int i = 0; i < cellAddrs.size(); i++) {
            if ((t = getTabularCell(cellAddrs.elementAt(i)).getMaxY()) > max) {
                max = t;
            }
        }
        return max;
    }

    protected int getMinX(IntVector cellAddrs) {
        int min = Integer.MAX_VALUE, t = 0;
        for (int i = 0; i < cellAddrs.size(); i++) {
            if ((t = getTabularCell(cellAddrs.elementAt(i)).getMinX()) < min) {
                min = t;
            }
        }
        return min;

    }

    protected int getMinY(IntVector cellAddrs) {
        int min = Integer.MAX_VALUE, t = 0;
        for (int i = 0; i < cellAddrs.size(); i++) {
            if ((t = getTabularCell(cellAddrs.elementAt(i)).getMinY()) < min) {
                min = t;
            }
        }
        return min;
    }

    /**
     * Per-region bounds come from the region's own grid cells and need the address to exist.
     */
    public int getMaxX(int addr) {
        return getTabularCell(addr).getMaxX();
    }

    public int getMaxY(int addr) {
        return getTabularCell(addr).getMaxY();
    }

    public int getMinX(int addr) {
        return getTabularCell(addr).getMinX();
    }

    public int getMinY(int addr) {
        return getTabularCell(addr).getMinY();
    }

    /**
     * Returns the removed region, which lets merge take over its grid cells.
     */
    protected TabularCell remove(int key) {
        return (TabularCell) cells.remove(key);
    }

    /**
     * Takes the column i first and the row j second. It scans the candidate regions in vector
     * order and returns the first that contains that grid position, or -1 if none does. Each call
     * is linear in the candidates, and several callers run it once per grid position.
     */
    public int findTabularCellByCell(int i, int j, IntVector cellAddrs) {
        TabularCell cell = null;
        for (int k = 0; k < cellAddrs.size(); k++) {
            cell = getTabularCell(cellAddrs.elementAt(k));
            if (cell.containGridCell(i, j)) {
                return cell.getAddress();
            }
        }
        return -1;
    }
    /**
     * 按行优先遍历所有格子，生成tabularTree
     */
    public TabularTree generateTtree() {
        TabularTree tree = new TabularTree();
        IntVector cellAddrs = getTabularCells();
        IntVector ai = null;
        int index = 0, addr = 0;
        // These bounds come from the regions' grid cells rather than from the counts in Rows and
        // Columns.
        int maxX = getMaxX(cellAddrs), maxY = getMaxY(cellAddrs);
        for (int j = 0; j <= maxY; j++) {  // 行优先遍历
            boolean isFirst = true;  // 每行第一个新表格开启新的一行
            for (int i = 0; i <= maxX; i++) {
                addr = findTabularCellByCell(i, j, cellAddrs);
                // A row's first region not yet reported by tree.contain opens a new group, and
                // later unlisted regions in that row are appended to it. Regions already listed,
                // such as one spanning down from an earlier row, are skipped, and a row whose
                // regions were all listed earlier opens no group.
                if (isFirst && !tree.contain(addr)) {
                    isFirst = false;
                    ai = new IntVector();
                    tree.addTabularCells(ai);
                    ai.addElement(addr);
                } else {
                    if (!tree.contain(addr)) {
                        ai.addElement(addr);
                    }
                }
            }
        }
        return tree;
    }


    /**
     * Hands the delta to Columns as a change of the overall width; the left and right border
     * setters call this with the negated border.
     */
    public void changeTotalWidth(int deta) {
        columns.resizeTotalWidth(deta);
    }

    public void changeTotalHeight(int deta) {
        rows.resizeTotalHeight(deta);
    }
    /**
     * 改变表格的宽度。以某个cell的右边拖动它左移或者右移，点击的列与右边的列等量增加或减少
     */
    public void changeTabularCellWidth(int addr, int deta) {
        // Uses non-central adjustment by default, so the column to the right absorbs the opposite
        // change.
        changeTabularCellWidth(addr, deta, false);
    }

    /**
     * Resizes only the region's last column, maxXL, so a multi-column region changes width at its
     * right edge.
     */
    public void changeTabularCellWidth(int addr, int deta, boolean isCentralAdjust) {
        int maxX = getMaxX();
        int maxXL = this.getMaxX(addr);
        int minXL = this.getMinX(addr);
        int minYL = this.getMinY(addr);
        // 判断改变的长度是否合理
        if (deta > 0) {
            if (maxX != maxXL) {
                if (deta > columns.getGridColumnWidthAt(maxXL + 1) - DefaultMinGridCellLength) {
                    deta = columns.getGridColumnWidthAt(maxXL + 1) - DefaultMinGridCellLength;
                }
            }
        } else if (deta < 0) {
            if (java.lang.Math.abs(deta) > columns.getGridColumnWidthAt(maxXL) - DefaultMinGridCellLength)
                deta = -(columns.getGridColumnWidthAt(maxXL) - DefaultMinGridCellLength);
        }
        // Applies the clamped delta to column maxXL alone.
        columns.resizeWidthBetween(maxXL, maxXL, deta);
        // Unless central adjustment is requested, the column right of the region gets the opposite
        // delta so that the two columns' summed width is unchanged. The last column has no right
        // neighbour and is skipped.
        if (!isCentralAdjust && maxX != maxXL) {
            maxXL = maxXL + 1;
            this.getMaxX(findTabularCellByCell(maxXL, minYL, getTabularCells()));
            columns.resizeWidthBetween(maxXL, maxXL, -deta);  // 后面的缩减
        }
    }

    /**
     * Defaults to central adjustment, unlike the width form, so only the region's bottom row
     * changes and the table height changes with it.
     */
    public void changeTabularCellHeight(int addr, int deta) {
        changeTabularCellHeight(addr, deta, true);
    }
    /**
     * 改变表格最下面一行的高度，高度不能小于最小长度
     */
    public void changeTabularCellHeight(int addr, int deta, boolean isCentralAdjust) {
        int minYL = this.getMinY(addr);
        int maxYL = this.getMaxY(addr);

        // Shrinking is capped so that row maxYL keeps DefaultMinGridCellLength: a row 9000 high
        // asked for -9000 gets -8400. Growing is capped by the next row only when that row will
        // give the height back, which means non-central and not the last row.
        if (deta < 0) {
            if (java.lang.Math.abs(deta) > rows.getGridRowHeightAt(maxYL) - DefaultMinGridCellLength) {
                deta = -(rows.getGridRowHeightAt(maxYL) - DefaultMinGridCellLength);
            }
        } else if (deta > 0 && (!isCentralAdjust) && getMaxY() != maxYL) {
            if (deta > rows.getGridRowHeightAt(maxYL + 1) - DefaultMinGridCellLength) {
                deta = rows.getGridRowHeightAt(maxYL + 1) - DefaultMinGridCellLength;
            }
        }
        rows.resizeHeightBetween(maxYL, maxYL, deta);
        // 不是集中调整时，下一行反向调整
        if ((!isCentralAdjust) && getMaxY() != maxYL) {
            maxYL = maxYL + 1;
            rows.resizeHeightBetween(maxYL, maxYL, -deta);  // 下一行的缩减，保证总高度不变
        }
    }
    /**
     * 判断是否可以合并
     */
    public boolean isMergable(IntVector v) {
        // Sums the grid cells of the selected regions and compares the sum with the area of their
        // bounding rectangle. Three single-grid regions forming an L inside a 2 by 2 box give 3
        // against 4, so the result is false. An empty vector gives 0 against a wrapped sentinel
        // product of 4, which is also false.
        int a = 0;
        for (int i = 0; i < v.size(); i++) {
            a += getTabularCell(v.elementAt(i)).getGridCellAmount();
        }
        if (a == (getMaxX(v) - getMinX(v) + 1) * (getMaxY(v) - getMinY(v) + 1)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 合并指定区域内的表体
     * merge方法的宗旨是将v的表格行列融入addr的表格中。具体的步骤是：
     * 1 根据操作的目的进行判断是否符合要求
     * 2 被融入的表格行列扩大
     * 3 被融入的表格对应的的原表格的行列剔除掉，这就是merge的意思。
     *
     */
    public int merge(IntVector v) {
        int addr;
        TabularCell tc = null;
        GridCell[] gcs = null;

        if (this.isMergable(v)) {
            // The kept region is the one covering the selection's top-left grid position; its
            // address survives and is returned. A result of -1 means the selection was not
            // rectangular or that no selected region covers that corner.
            addr = this.findTabularCellByCell(this.getMinX(v), this.getMinY(v), v);
            tc = this.getTabularCell(addr);
            if (tc != null) {
                for (int i = 0; i < v.size(); i++) {
                    if (v.elementAt(i) != tc.getAddress()) {
                        // Sons are moved before the region is removed, because getTabularCell only
                        // finds it while it is still in the table; its grid cells then join the
                        // kept region.
                        this.moveSons(tc, this.getTabularCell(v.elementAt(i)));
                        gcs = this.remove(v.elementAt(i)).getGridCellArray();
                        for (int j = 0; j < gcs.length; j++) {
                            tc.addGridCell(gcs[j]);
                        }
                    }
                } // for
                // This form compacts with ADD unconditionally, so any column or row made redundant
                // by the merge is deleted while keeping the total width and height.
                compact(ADD);
                // Recorded only on success; a failed merge leaves the previous value in place.
                this.baseMergeCellId = tc.getAddress();
                return tc.getAddress();
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    public int merge(IntVector v, boolean isCompact) {
        // Compacts only when asked to, and then with ADD.
        return merge(v, isCompact, ADD);
    }

    /**
     * Same steps as merge(IntVector), except that compaction is optional and isAdd chooses whether
     * a removed line keeps the total size or hands its size to the next line.
     */
    public int merge(IntVector v, boolean isCompact, boolean isAdd) {
        int addr;
        TabularCell tc = null;
        GridCell[] gcs = null;

        if (this.isMergable(v)) {
            addr = this.findTabularCellByCell(this.getMinX(v), this.getMinY(v), v);
            tc = this.getTabularCell(addr);
            if (tc != null) {
                for (int i = 0; i < v.size(); i++) {
                    if (v.elementAt(i) != tc.getAddress()) {
                        this.moveSons(tc, this.getTabularCell(v.elementAt(i)));
                        gcs = this.remove(v.elementAt(i)).getGridCellArray();
                        for (int j = 0; j < gcs.length; j++) {
                            tc.addGridCell(gcs[j]);
                        }
                    }
                } // for
                if (isCompact) {
                    compact(isAdd);
                }
                this.baseMergeCellId = tc.getAddress();
                return tc.getAddress();
            } else {
                return -1;
            }
        } else {
            return -1;
        }

    }

    /**
     * Splits the table into horizontal bands that no region crosses. Rows are scanned top-down,
     * each row's distinct regions are accumulated, and a band closes as soon as the accumulated
     * regions fill their bounding rectangle. If row 0 holds a region spanning rows 0 and 1, the
     * count after row 0 falls short of the box, so the band closes only after row 1.
     */
    public ArrayList getRowGroup() {
        ArrayList gs = new ArrayList();
        int maxX = getMaxX();
        int maxY = getMaxY();
        TabularCell tc = null;
        int addr = 0;
        IntVector temp = new IntVector();
        IntVector cellAddrs = getTabularCells();

        for (int j = 0; j <= maxY; j++) {
            for (int i = 0; i <= maxX; i++) {
                addr = findTabularCellByCell(i, j, cellAddrs);
                if (temp.indexOf(addr) == -1) {
                    temp.addElement(addr);
                }
            } // for
            if (isMergable(temp)) {
                gs.add(temp);
                temp = new IntVector();
            }
        }
        return gs;
    }

    /**
     * Column-major counterpart of getRowGroup: columns are scanned left to right, and a vertical
     * band closes when its accumulated regions fill their bounding rectangle.
     */
    public ArrayList getColumnGroup() {
        ArrayList gs = new ArrayList();
        int maxX = getMaxX();
        int maxY = getMaxY();
        TabularCell tc = null;
        int addr = 0;
        IntVector temp = new IntVector();
        IntVector cellAddrs = getTabularCells();

        for (int i = 0; i <= maxX; i++) {
            for (int j = 0; j <= maxY; j++) {
                addr = findTabularCellByCell(i, j, cellAddrs);
                if (temp.indexOf(addr) == -1) {
                    temp.addElement(addr);
                }
            } // for
            if (isMergable(temp)) {
                gs.add(temp);
                temp = new IntVector();
            }
        }
        return gs;
    }
    /**
     * 将v1这组列移动到v2所在的位置，中间的列相应挪动
     */
    public void moveColumnGroup(IntVector v1, IntVector v2) {
        // Only the grid cells' column indices change; the widths in Columns stay at their
        // positions.
        int minXIv1 = getMinX(v1);
        int maxXIv1 = getMaxX(v1);
        int minXIv2 = getMinX(v2);
        int maxXIv2 = getMaxX(v2);
        int maxY = getMaxY();
        IntVector temp = new IntVector(); // 收集v1与v2之间的所有要修改的TabularCell
        int move = 0;

        if (minXIv1 > minXIv2) { // 需要向左移动
            // Moving left: temp holds v2's regions plus every region in the columns between v2 and
            // v1. With v1 at columns 4 to 5 and v2 at 1 to 2, v1 moves left by 3 to columns 1 to
            // 2, and the regions at columns 1 to 3 move right by v1's width of 2 to columns 3 to
            // 5.
            temp.addElements(v2, false);
            for (int j = 0; j <= maxY; j++) {
                for (int i = maxXIv2 + 1; i < minXIv1; i++) {
                    int addr = findTabularCellByCell(i, j, getTabularCells());
                    if (temp.indexOf(addr) == -1) {
                        temp.addElement(addr);
                    }
                }
            }
            // min spread
            move = minXIv1 - minXIv2;
            for (int i = 0; i < v1.size(); i++) {
                getTabularCell(v1.elementAt(i)).decreaseAllGridOnX(move);
            }

            // [] spread
            move = maxXIv1 - minXIv1 + 1;
            for (int i = 0; i < temp.size(); i++) {
                getTabularCell(temp.elementAt(i)).increaseAllGridOnX(move);
            }

        } else {
            // Moving right: temp holds v2 plus the columns between v1 and v2. With v1 at 0 to 1
            // and v2 at 3 to 4, v1 moves right by 3 to columns 3 to 4, and the regions at columns
            // 2 to 4 move left by 2 to columns 0 to 2.
            temp.addElements(v2, false);
            for (int j = 0; j <= maxY; j++) {
                for (int i = maxXIv1 + 1; i < minXIv2; i++) {
                    int addr = findTabularCellByCell(i, j, getTabularCells());
                    if (temp.indexOf(addr) == -1) {
                        temp.addElement(addr);
                    }
                }
            }
            // max spread
            move = maxXIv2 - maxXIv1;
            for (int i = 0; i < v1.size(); i++) {
                getTabularCell(v1.elementAt(i)).increaseAllGridOnX(move);
            }

            // [] spread
            move = maxXIv1 - minXIv1 + 1;
            for (int i = 0; i < temp.size(); i++) {
                getTabularCell(temp.elementAt(i)).decreaseAllGridOnX(move);
            }
        }
    }
    /**
     * 将v1这组行移动到v2所在的位置，中间的行相应挪动
     */
    public void moveRowGroup(IntVector v1, IntVector v2) {
        // Mirrors moveColumnGroup on rows: v1's regions jump to v2's rows, and the regions from v2
        // up to v1 shift by v1's height in rows. Row heights in Rows are not touched.
        int minYIv1 = getMinY(v1);
        int maxYIv1 = getMaxY(v1);
        int minYIv2 = getMinY(v2);
        int maxYIv2 = getMaxY(v2);
        int maxX = getMaxX();
        IntVector temp = new IntVector(); // 收集v1与v2之间的所有要修改的TabularCell
        int move = 0;

        if (minYIv1 > minYIv2) { // 需要向上移动
            temp.addElements(v2, false);
            for (int i = 0; i <= maxX; i++) {
                for (int j = maxYIv2 + 1; j < minYIv1; j++) {
                    int addr = findTabularCellByCell(i, j, getTabularCells());
                    if (temp.indexOf(addr) == -1) {
                        temp.addElement(addr);
                    }
                }
            }
            // min spread
            move = minYIv1 - minYIv2;
            for (int i = 0; i < v1.size(); i++) {
                getTabularCell(v1.elementAt(i)).decreaseAllGridOnY(move);
            }

            // [] spread
            move = maxYIv1 - minYIv1 + 1;
            for (int i = 0; i < temp.size(); i++) {
                getTabularCell(temp.elementAt(i)).increaseAllGridOnY(move);
            }

        } else {
            temp.addElements(v2, false);
            for (int i = 0; i <= maxX; i++) {
                for (int j = maxYIv1 + 1; j < minYIv2; j++) {
                    int addr = findTabularCellByCell(i, j, getTabularCells());
                    if (temp.indexOf(addr) == -1) {
                        temp.addElement(addr);
                    }
                }
            }
            // max spread
            move = maxYIv2 - maxYIv1;
            for (int i = 0; i < v1.size(); i++) {
                getTabularCell(v1.elementAt(i)).increaseAllGridOnY(move);
            }

            // [] spread
            move = maxYIv1 - minYIv1 + 1;
            for (int i = 0; i < temp.size(); i++) {
                getTabularCell(temp.elementAt(i)).decreaseAllGridOnY(move);
            }
        }
    }

    /**
     * 实现的切分根据，先在纵向的扩展对应的行数。然后在是横向对应的列数
     */
    public int[] split(int addr, int i, int j) {
        // Cuts the region into i parts downward first, then cuts each of those parts into j parts
        // rightward, collecting every address. The source is then removed from the result, so only
        // new addresses are returned. A count of 1 or less leaves that direction uncut.
        IntSet v = new IntSet();
        int[] down = extendDown(addr, i).toArray();

        for (int a = 0; a < down.length; a++) {
            int[] right = extendRight(down[a], j).toArray();
            v.addAll(right);
        }

        v.remove(addr);
        return v.toArray();
    }

    /**
     * 按列宽比例和行高比例切分源表格，返回新生成的表格地址
     */
    public int[] split(int source, double[] columnRatios, double[] rowRatios) {
        // Column pieces are cut first, and their addresses are copied into rowSpans before the row
        // split, so the loop further down visits only the column pieces.
        IntSet splitCells = new IntSet();
        // 先用宽度值切割源表格
        if (columnRatios != null) {
            int[] cells = splitColumnWidths(source, columnRatios);
            splitCells.addAll(cells);
        }
        // split the remaining source
        int[] rowSpans = splitCells.toArray(); // 已经移走的horizontal splitted cells

        // 再用行高值切割剩余的源表格
        if (rowRatios != null) {
            // The row split cuts only the source. The column pieces still cover the same rows
            // because splitRow inserts a row into every region crossing the split row.
            int[] cells = splitRowHeights(source, rowRatios);
            splitCells.addAll(cells);

            // 记录切分后每个表格的行范围
            int[] rowFirsts = new int[cells.length + 1];
            int[] rowLasts = new int[cells.length + 1];
            // Range 0 is the row span the source keeps after the row split; each further range is
            // one new row piece.
            TabularCell tc = getTabularCell(source);
            rowFirsts[0] = tc.getMinY();
            rowLasts[0] = tc.getMaxY();
            for (int i = 0; i < cells.length; i++) {
                tc = getTabularCell(cells[i]);
                rowFirsts[i + 1] = tc.getMinY();
                rowLasts[i + 1] = tc.getMaxY();
            }
            // 将按列切出的每个表格再按上面的行范围切分
            TabularCell[] horizontalSplitCells = new TabularCell[rowFirsts.length];
            for (int i = 0; i < rowSpans.length; i++) {
                // 按照每次切分后的生成的竖向TabularCell
                tc = getTabularCell(rowSpans[i]);
                horizontalSplitCells[0] = tc;  // 第0个行范围的格子留在原表格中
                GridCell[] gridCells = tc.getGridCellArray();
                for (int j = 0; j < gridCells.length; j++) {
                    // 对于一个要移除的TabularCell的每个gridCells
                    int index = indexOfRowSpan(gridCells[j], rowFirsts, rowLasts);
                    if (index < 0) {
                        continue;
                    }
                    TabularCell rc = null;
                    if (horizontalSplitCells[index] == null) {
                        // generate new TabularCell
                        rc = new TabularCell(idHandler.generateAddress());
                        addTabularCell(rc);
                        horizontalSplitCells[index] = rc;
                        splitCells.add(rc.getAddress());
                    } else {
                        rc = horizontalSplitCells[index];
                    }
                    if (rc != tc) {
                        tc.removeGridCell(gridCells[j]);
                        rc.addGridCell(gridCells[j]);
                    }
                }
                // Reset so that the next column piece creates its own regions instead of reusing
                // this piece's.
                horizontalSplitCells = new TabularCell[rowFirsts.length];
            }
        }
        return splitCells.toArray();
    }

    // rowFirsts.length == rowLasts.length
    // first <= last  index = [0,rowFirsts.length)
    private int indexOfRowSpan(GridCell gc, int[] rowFirsts, int[] rowLasts) {
        // Returns the first range whose inclusive bounds hold the grid cell's row.
        for (int i = 0; i < rowFirsts.length; i++) {
            if (rowFirsts[i] <= gc.y && gc.y <= rowLasts[i]) {
                return i;
            }
        }
        return -1;
    }
    /**
     * 根据传递进来的切分比例生成新的表格，这里的切分需要留一点在老的Cell中，用来保存变大的宽度数
     */
    private int[] splitColumnWidths(int source, double[] columnRatios) {
        IntSet splitCells = new IntSet();
        TabularCell tc = getTabularCell(source);
        // 得到TabularCell的宽度（分为多少份）
        int first = tc.getMinX(), last = tc.getMaxX();
        // sum is the source's full width across its columns, and each ratio becomes an absolute
        // width of sum times the ratio, truncated to an int.
        Columns cs = getColumns();
        int sum = cs.getGridColumnWidthBetween(first, last);
        double s = 0;
        List widths = new ArrayList();
        // 计算新生的单位的真实值，比如【0.1，0.1，0.2】
        if (columnRatios != null) {
            // Non-positive ratios are skipped, and the loop stops once the running total of ratios
            // reaches 1, so that last share is not listed and stays as the final remainder. With
            // sum 9000 and ratios 0.2, 0.3 and 0.5, the widths are 1800 and 2700, giving pieces of
            // 1800 in the source, then 2700, then the remaining 4500.
            for (double r : columnRatios) {
                if (r <= 0) continue;
                if ((s += r) >= 1) break;
                widths.add((int) (sum * r));
            }
        }
        Integer[] a = (Integer[]) widths.toArray(new Integer[0]);
        // 切割列
        for (int i = 0; i < a.length; i++) {
            // tc is the piece still to be cut: first the source, then each right-hand piece
            // returned by splitCellAtColumn, so each width is measured from the current piece's
            // left edge.
            int cellAddr = tc.getAddress();
            int x1 = tc.getMinX(), x2 = tc.getMaxX();
            // cs.x1~cs.x2 为切割列范围 [x1,x2]
            // after split 有 (x2-x1+2) 列
            int width = a[i];
            int curent = 0;
            for (int j = x1; j <= x2; j++) {
                int w = cs.getGridColumnWidthAt(j);
                curent += w;
                // Column widths are summed until they reach the target. On an exact match the cut
                // falls on the boundary after column j; otherwise column j is first split so that
                // a boundary lands at the target. With 3000-wide columns and a target of 1800, w1
                // is 1800 and the ratio 0.6, so column j becomes 1800 and 1200 before the cut. A
                // target wider than the piece ends the loop without a cut.
                if (curent < width)
                    continue;
                if (curent == width) {
                    // do not split between j & j+1;
                    tc = splitCellAtColumn(cellAddr, j);
                    splitCells.add(tc.getAddress());
                } else {
                    // do split between j & j+1
                    int w1 = w - (curent - width); // w-w2
                    double ratio = ((double) w1) / w;
                    splitColumn(j, ratio);

                    tc = splitCellAtColumn(cellAddr, j);
                    splitCells.add(tc.getAddress());
                }
                break;
            }
        }
        return splitCells.toArray();
    }
    /**
     * 将source中columnIndex之后的格子移到新生成的表格中，放入到addTabularCell中
     */
    private TabularCell splitCellAtColumn(int sourceAddr, int columnIndex) {
        int maxX = this.getMaxX(sourceAddr);
        // A cut can only fall between two of the source's own columns; an index before its first
        // column, or at or beyond its last, moves nothing and returns null.
        if (columnIndex < this.getMinX(sourceAddr) || columnIndex >= maxX)
            return null;
        TabularCell source = getTabularCell(sourceAddr);
        TabularCell tc = new TabularCell(idHandler.generateAddress());
        GridCell[] gcs = source.getGridCellArray();
        for (int i = 0; i < gcs.length; i++) {
            // Grid cells right of columnIndex move to the new region, which is then registered in
            // the table; the source keeps the columns up to columnIndex.
            if (gcs[i].x < columnIndex + 1)
                continue;
            source.removeGridCell(gcs[i]);
            tc.addGridCell(gcs[i]);
        }
        this.addTabularCell(tc);
        return tc;
    }
    /**
     * 按比例把一列分成两列
     */
    private GridColumn splitColumn(int colIndex, double ratio) {
        // A ratio of 0, or of 1 or more, changes nothing and returns null.
        if (ratio == 0) return null;
        if (ratio >= 1) return null;
        Columns cs = getColumns();
        GridColumn c1 = cs.getGridColumn(colIndex);
        int w = c1.getWidth();
        // The left part gets the truncated share and the right part the remainder. After
        // addColumnAt inserts a column just after colIndex and widens every region crossing it,
        // both widths are written, each raised to at least DefaultMinGridCellLength. With width
        // 3000 and ratio 0.1 this gives 300, raised to 600, and 2700, so the pair totals 3300.
        int w1 = (int) (w * ratio);
        int w2 = w - w1;
        // insert a new column
        addColumnAt(colIndex, false);
        if (w1 < DefaultMinGridCellLength) w1 = DefaultMinGridCellLength;
        c1.setWidth(w1);
        GridColumn c2 = cs.getGridColumn(colIndex + 1);
        if (w2 < DefaultMinGridCellLength) w2 = DefaultMinGridCellLength;
        c2.setWidth(w2);
        return c2;
    }
    /**
     * 逻辑和切分列一致
     */
    private int[] splitRowHeights(int source, double[] rowRatios) {
        // Row counterpart of splitColumnWidths: heights come from sum times each ratio until the
        // ratios reach 1, and each height is cut from the top of the current remaining piece,
        // splitting a row first when the boundary falls inside it.
        IntSet splitCells = new IntSet();
        TabularCell tc = getTabularCell(source);
        // 得到TabularCell的高度（分为几行）
        int first = tc.getMinY(), last = tc.getMaxY();
        Rows rs = getRows();
        int sum = rs.getGridRowHeightBetween(first, last);
        double s = 0;
        List heights = new ArrayList();
        if (rowRatios != null) {
            for (double r : rowRatios) {
                if (r <= 0) continue;
                if ((s += r) >= 1) break;
                heights.add((int) (sum * r));
            }
        }
        // 切出来的高度
        Integer[] a = (Integer[]) heights.toArray(new Integer[0]);
        // 切割行
        for (int i = 0; i < a.length; i++) {
            int cellAddr = tc.getAddress();
            int y1 = tc.getMinY(), y2 = tc.getMaxY();
            int height = a[i];
            int current = 0;
            for (int j = y1; j <= y2; j++) {
                int h = rs.getGridRowHeightAt(j);
                current += h;
                if (current < height)
                    continue;
                if (current == height) {
                    tc = splitCellAtRow(cellAddr, j);
                    splitCells.add(tc.getAddress());
                } else {
                    int h1 = h - (current - height); // h-h2
                    double ratio = ((double) h1) / h;
                    splitRow(j, ratio);

                    tc = splitCellAtRow(cellAddr, j);
                    splitCells.add(tc.getAddress());
                }
                break;
            }
        }
        return splitCells.toArray();
    }

    private TabularCell splitCellAtRow(int sourceAddr, int rowIndex) {
        // Moves the grid cells below rowIndex into a new region. It returns null unless rowIndex
        // runs from the source's first row up to, but not including, its last row.
        int maxY = this.getMaxY(sourceAddr);
        if (rowIndex < this.getMinY(sourceAddr) || rowIndex >= maxY)
            return null;
        TabularCell source = getTabularCell(sourceAddr);
        TabularCell tc = new TabularCell(idHandler.generateAddress());
        GridCell[] gcs = source.getGridCellArray();
        for (int i = 0; i < gcs.length; i++) {
            if (gcs[i].y < rowIndex + 1)
                continue;
            source.removeGridCell(gcs[i]);
            tc.addGridCell(gcs[i]);
        }
        this.addTabularCell(tc);
        return tc;
    }

    // ratio = h1/h
    private GridRow splitRow(int rowIndex, double ratio) {
        // Row counterpart of splitColumn: a ratio of 0 or of at least 1 returns null; otherwise a
        // row is added after rowIndex and both heights are set, each at least
        // DefaultMinGridCellLength.
        if (ratio == 0) return null;
        if (ratio >= 1) return null;
        Rows rs = getRows();
        GridRow r1 = rs.getGridRow(rowIndex);
        int h = r1.getHeight();
        int h1 = (int) (h * ratio);
        int h2 = h - h1;
        // insert a new row
        addRowAt(rowIndex, false);
        if (h1 < DefaultMinGridCellLength) h1 = DefaultMinGridCellLength;
        r1.setHeight(h1);
        GridRow r2 = rs.getGridRow(rowIndex + 1);
        if (h2 < DefaultMinGridCellLength) h2 = DefaultMinGridCellLength;
        r2.setHeight(h2);
        return r2;
    }

    /**
     * 将表格向下拆分为j份，返回源表格与新表格的地址
     */
    private IntSet extendDown(int sourceAddr, int j) {
        IntSet addrs = new IntSet();
        addrs.add(sourceAddr);
        TabularCell tc = getTabularCell(sourceAddr);
        // Each pass creates one new region, so j parts take j - 1 passes, and a j of 1 or less
        // returns just the source.
        while (j > 1) {
            int maxY = getMaxY(sourceAddr);
            int minY = getMinY(sourceAddr);
            TabularCell cell = new TabularCell(
                    idHandler.generateAddress());
            // A source one row high has no row to give away, so a row is inserted below it, sized
            // as the total height including borders over the row count plus one, and later rows
            // shift down by one. The other regions in that row are extended into the new row, and
            // the new region takes the source's columns there. A taller source instead hands its
            // bottom row of grid cells to the new region.
            GridCell[] gcs = tc.getGridCellArray();
            //check whether the sourceAddr occupys Only one line
            if (maxY - minY == 0) {
                // 扩展新的行，对总体进行调整
                rows.addKeepTotalHeight(maxY + 1, getTabulaHeight() / rows.size() + 1);
                increaseIndices(false, maxY + 1, 1);
                for (int i = 0; i <= getMaxX(); i++) {
                    int addr = findTabularCellByCell(i, maxY, getTabularCells());
                    if (addr != sourceAddr) {
                        getTabularCell(addr).addGridCell(
                                new GridCell(i, maxY + 1));
                    } else {
                        cell.addGridCell(new GridCell(i, maxY + 1));
                    }
                }
            } else {
                for (int i = 0; i < gcs.length; i++) {
                    if (gcs[i].y == maxY) {
                        tc.removeGridCell(gcs[i]);
                        cell.addGridCell(gcs[i]);
                    }
                }
            }
            this.addTabularCell(cell);
            addrs.add(cell.getAddress());
            j--;
        }
        return addrs;
    }

    private IntSet extendRight(int sourceAddr, int j) {
        // Column counterpart of extendDown: each pass peels the source's rightmost column into a
        // new region. When the source is one column wide, a column is inserted after it and the
        // other regions in that column are extended into it.
        IntSet addrs = new IntSet();
        addrs.add(sourceAddr);
        TabularCell tc = getTabularCell(sourceAddr);
        while (j > 1) {
            int maxX = getMaxX(sourceAddr);
            int minX = getMinX(sourceAddr);
            TabularCell cell = new TabularCell(
                    idHandler.generateAddress());
            GridCell[] gcs = tc.getGridCellArray();
            //check whether the sourceAddr occupys Only one column
            if (maxX - minX == 0) {
                // 扩展新的列，然后在对总体进行调整
                columns.addKeepTotalWidth(maxX + 1, getTabularWidth() / columns.size() + 1);
                increaseIndices(true, maxX + 1, 1);
                for (int i = 0; i <= getMaxY(); i++) {
                    int addr = findTabularCellByCell(maxX, i, getTabularCells());
                    if (addr != sourceAddr) {
                        getTabularCell(addr).addGridCell(
                                new GridCell(maxX + 1, i));
                    } else {
                        cell.addGridCell(new GridCell(maxX + 1, i));
                    }
                }
            } else {
                for (int i = 0; i < gcs.length; i++) {
                    if (gcs[i].x == maxX) {
                        tc.removeGridCell(gcs[i]);
                        cell.addGridCell(gcs[i]);
                    }
                }
            }
            this.addTabularCell(cell);
            addrs.add(cell.getAddress());
            j--;
        }
        return addrs;
    }

    /**
     * compact into a reporttable
     */

    private void compact(boolean isAdd) {
        // Removes redundant columns first, then redundant rows.
        compactAxis(true, isAdd); // column
        compactAxis(false, isAdd);
    }

    private void compactAxis(boolean isColumn, boolean isAdd) {
        // Removes one redundant line and recurses until none is found. Each removal renumbers the
        // lines, and findRedundantLine starts again from index 0.
        int deltaPos = findRedundantLine(isColumn);
        if (deltaPos != -1) {
            removeLine(isColumn, deltaPos, isAdd);
            compactAxis(isColumn, isAdd);
        }
    }

    private int findRedundantLine(boolean isColumn) {
        // Returns the lowest-index column or row whose set of crossing regions isRedundant
        // accepts, or -1 if there is none.
        int maxX = getMaxX();
        int maxY = getMaxY();
        IntSet common = new IntSet();
        if (isColumn) {
            for (int i = 0; i <= maxX; i++) {
                common.clear();
                for (int j = 0; j <= maxY; j++) {
                    common.add(getTabularCell(findTabularCellByCell(i, j, getTabularCells())).getAddress());
                }
                // 判断该列是否多余
                if (isRedundant(isColumn, common)) {
                    return i;
                }
            }
        } else {
            for (int j = 0; j <= maxY; j++) {
                common.clear();
                for (int i = 0; i <= maxX; i++) {
                    common.add(getTabularCell(findTabularCellByCell(i, j, getTabularCells())).getAddress());
                }
                // 判断该行是否多余
                if (isRedundant(isColumn, common)) {
                    return j;
                }
            }
        }
        return -1;
    }

    private boolean isRedundant(boolean isColumn, IntSet selectedCells) {
        // A line is redundant only if no region crossing it is one line thick along that axis and
        // all crossing regions share more than SHRINK_DEGREE lines. Regions at columns 2 to 3 and
        // 2 to 4 share columns 2 and 3, a count of 2 against 1, so column 2 goes and each region
        // loses one column.
        int[] cells = selectedCells.toArray();
        for (int k = 0; k < cells.length; k++) {
            if (isColumn) {
                if (getMaxX(cells[k]) - getMinX(cells[k]) == 0) {
                    return false;
                }
            } else {
                if ((getMaxY(cells[k]) - getMinY(cells[k])) == 0) {
                    return false;
                }
            }
        }
        int count = countCommon(selectedCells, isColumn);
        if (count <= SHRINK_DEGREE) {
            return false;
        }
        return true;
    }

    /** 返回值为公共重叠部分的格子个数 */
    private int countCommon(IntSet selectedCells, boolean isColumn) {
        // Intersects the index ranges of all the regions along the axis, starting from the first
        // region's range, so at least one region is required.
        int[] cells = selectedCells.toArray();
        IntSet heads = null;
        IntSet common = null;

        if (isColumn) {
            int min, max;
            min = this.getMinX(cells[0]);
            max = this.getMaxX(cells[0]);
            heads = rangeSet(min, max);
            for (int i = 1; i < cells.length; i++) {
                min = this.getMinX(cells[i]);
                max = this.getMaxX(cells[i]);
                common = rangeSet(min, max);
                heads.retainAll(common.toArray());
            } // for
        } else {
            int min, max;
            min = this.getMinY(cells[0]);
            max = this.getMaxY(cells[0]);
            heads = rangeSet(min, max);
            for (int i = 1; i < cells.length; i++) {
                min = this.getMinY(cells[i]);
                max = this.getMaxY(cells[i]);
                common = rangeSet(min, max);
                heads.retainAll(common.toArray());
            } // for
        }
        return heads.size();
    }

    private IntSet rangeSet(int min, int max) {
        // Builds an inclusive set: min 2 and max 4 give {2, 3, 4}.
        IntSet v = new IntSet(max - min + 1);
        for (int i = min; i <= max; i++) {
            v.add(i);
        }
        return v;
    }

    private void removeLine(boolean isColumn, int deltaPos, boolean isAdd) {
        // Grid cells at deltaPos are removed from every region first, then Columns or Rows drop
        // the line, and finally the indices above deltaPos shift down by one, so the grid cells
        // and the size lists stay matched.
        IntVector cells = getTabularCells();
        TabularCell tc = null;
        for (int i = 0; i < cells.size(); i++) {
            tc = getTabularCell(cells.elementAt(i));
            if (isColumn) {
                tc.removeGridCellX(deltaPos);
            } else {
                tc.removeGridCellY(deltaPos);
            }
        }
        if (isColumn) {
            int width;
            GridColumn next;
            // With ADD the line goes through the keep-total delete; otherwise its width is added
            // to the next column before a plain delete, so the column to its right grows by
            // exactly the removed amount.
            if (isAdd == ADD) {
                columns.deleteKeepTotalWidth(deltaPos);
            } else {
                width = columns.getGridColumn(deltaPos).getWidth();
                next = columns.getGridColumn(deltaPos + 1);
                next.setWidth(next.getWidth() + width);
                columns.delete(deltaPos);
            }
            shiftIndices(isColumn, deltaPos + 1, 1);
        } else {
            int height;
            GridRow next;
            if (isAdd == ADD) {
                rows.deleteKeepTotalHeight(deltaPos);
            } else {
                height = rows.getGridRow(deltaPos).getHeight();
                next = rows.getGridRow(deltaPos + 1);
                next.setHeight(next.getHeight() + height);
                rows.delete(deltaPos);
            }
            shiftIndices(isColumn, deltaPos + 1, 1);
        }
    }

    // 减掉指定下标之后列或者行的索引值
    private void shiftIndices(boolean isColumn, int deltaPos, int shiftWidth) {
        // Visits every region's grid cells, so the shift is table-wide: with deltaPos 3 and
        // shiftWidth 1, a grid cell at column 5 moves to 4 and one at column 2 stays.
        IntVector cells = getTabularCells();

        for (int i = 0; i < cells.size(); i++) {
            GridCell[] gcs = getTabularCell(cells.elementAt(i))
                    .getGridCellArray();
            for (int j = 0; j < gcs.length; j++) {
                if (isColumn) {
                    if (gcs[j].x >= deltaPos)
                        gcs[j].x = gcs[j].x - shiftWidth;
                } else {
                    if (gcs[j].y >= deltaPos)
                        gcs[j].y = gcs[j].y - shiftWidth;
                } // else
            } // for j
        } // for i
    }

    // deltaPos及之后的行列索引都增加shiftWidth
    private void increaseIndices(boolean isColumn, int deltaPos,
                                 int shiftWidth) {
        // Opens a gap before callers add grid cells at deltaPos; a grid cell at deltaPos itself
        // also moves, so inserting at column 2 moves columns 2 and up to 3 and up.
        IntVector cells = getTabularCells();

        for (int i = 0; i < cells.size(); i++) {
            GridCell[] gcs = getTabularCell(cells.elementAt(i))
                    .getGridCellArray();
            for (int j = 0; j < gcs.length; j++) {
                if (isColumn) {
                    if (gcs[j].x >= deltaPos)
                        gcs[j].x = gcs[j].x + shiftWidth;
                } else {
                    if (gcs[j].y >= deltaPos)
                        gcs[j].y = gcs[j].y + shiftWidth;
                } // else
            } // for j
        } // for i
    }

    // 把tc2的子节点移到tc1下
    private void moveSons(TabularCell tc1, TabularCell tc2) {
        tc1.getSons().addAll(tc2.getSons());
        // The source list is emptied after the copy so that no son stays listed under both
        // regions.
        tc2.getSons().removeAllElements();
    }


    /**
     * Collects the distinct regions covering column deltaPos in any row, or row deltaPos in any
     * column, walking the counts held by Rows and Columns; positions with no region are skipped.
     */
    public int[] getCrossTabularCells(boolean isColumn, int deltaPos) {
        int addr;
        IntSet v = new IntSet();
        IntVector cellAddrs = getTabularCells();

        if (isColumn) {
            for (int i = 0; i < rows.size(); i++) {
                addr = findTabularCellByCell(deltaPos, i, cellAddrs);
                if (addr >= 0) // a row with no cell at the position (an empty table) crosses none
                    v.add(addr);
            }
        } else {
            for (int i = 0; i < columns.size(); i++) {
                addr = findTabularCellByCell(i, deltaPos, cellAddrs);
                if (addr >= 0)
                    v.add(addr);
            }
        }
        return v.toArray();
    }
    /**
     * 获取所有的行
     */
    public Rows getRows() {
        return rows;
    }

    public Columns getColumns() {
        return columns;
    }
    /**
     * 插入列会影响到整个表体的分割
     */
    public int[] insertColumn(int tcAddr, boolean isRight) {
        // Uses the region's leftmost column as the reference index.
        return insertGridColumn(getMinX(tcAddr), isRight);
    }

    public int[] insertGridColumn(int index, boolean isRight) {
        // The public insert keeps the total width, sharing it with the new column.
        return insertColumnAt(index, isRight, true);
    }

    private int[] insertColumnAt(int i, boolean isRight, boolean isAdd) {
        IntSet addrs = new IntSet();
        int tcDelta = i;
        // Regions crossing column i are collected before anything shifts. isRight true inserts at
        // i itself, pushing column i to the right; false inserts at i + 1.
        int[] tcs = getCrossTabularCells(true, tcDelta);
        int deltaPos = isRight ? tcDelta : tcDelta + 1;

        // With isAdd, the new column's width is the full width including borders divided by the
        // new column count, so 27000 over 3 columns gives 6750, and the total is kept; otherwise
        // the column gets DefaultGridCellWidth.
        if (isAdd) {
            this.columns.addKeepTotalWidth(deltaPos, getTabularWidth()
                    / (this.columns.size() + 1));
        } else {
            this.columns.add(deltaPos, DefaultGridCellWidth);
        }
        this.increaseIndices(true, deltaPos, 1);

        int addr = 0, minY = 0, maxY = 0, minX = 0, maxX = 0;
        TabularCell tc = null;
        for (int k = 0; k < tcs.length; k++) {
            addr = tcs[k];
            minY = getMinY(addr);
            maxY = getMaxY(addr);

            // 左右没有扩展
            minX = getMinX(addr);
            maxX = getMaxX(addr);
            // Bounds are read after the shift. A region reaching past deltaPos on both sides, such
            // as columns 1 to 3 before an insert at 2 and so 1 to 4 after it, is filled at the new
            // column; every other crossing region gets a new region in the new column over the
            // same rows. Repeated addTabularCell calls in the inner loop return false after the
            // first one.
            if (minX < deltaPos && deltaPos < maxX) {
                for (int j = minY; j <= maxY; j++) {
                    getTabularCell(addr).addGridCell(new GridCell(deltaPos, j));
                }
            } else {
                tc = new TabularCell(idHandler.generateAddress());
                for (int j = minY; j <= maxY; j++) {
                    tc.addGridCell(new GridCell(deltaPos, j));
                    this.addTabularCell(tc);
                    addrs.add(tc.getAddress());
                }
            }
        }
        // Rows that no cell crossed (the first column of an empty table) get a new one-grid cell.
        IntVector all = getTabularCells();
        for (int j = 0; j < rows.size(); j++) {
            if (findTabularCellByCell(deltaPos, j, all) < 0) {
                tc = new TabularCell(idHandler.generateAddress());
                tc.addGridCell(new GridCell(deltaPos, j));
                this.addTabularCell(tc);
                addrs.add(tc.getAddress());
                // Refreshed so that later rows search a table that includes the region just added.
                all = getTabularCells();
            }
        }
        return addrs.toArray();
    }

    /**
     * Private insert used by splitColumn: the new column gets DefaultGridCellWidth, and each
     * region crossing column i is widened into it, so no new regions are created.
     */
    private void addColumnAt(int i, boolean isRight) {
        int tcDelta = i;
        int deltaPos = isRight ? tcDelta : tcDelta + 1;
        int[] tcs = getCrossTabularCells(true, i);

        this.columns.add(deltaPos, DefaultGridCellWidth);
        this.increaseIndices(true, deltaPos, 1);

        int addr = 0, minY = 0, maxY = 0;
        TabularCell tc = null;
        for (int k = 0; k < tcs.length; k++) {
            addr = tcs[k];
            minY = getMinY(addr);
            maxY = getMaxY(addr);

            for (int j = minY; j <= maxY; j++) {
                getTabularCell(addr).addGridCell(new GridCell(deltaPos, j));
            }
        }
    }

    public int[] insertRow(int tcAddr, boolean isUp) {
        // Uses the region's top row as the reference index; isUp true inserts at that row and
        // pushes it down.
        return insertGridRow(getMinY(tcAddr), isUp);
    }

    public int[] insertGridRow(int index, boolean isUp) {
        return insertRowAt(index, isUp, true);
    }

    private int[] insertRowAt(int j, boolean isUp, boolean isAdd) {
        IntSet addrs = new IntSet();
        int tcDelta = j;
        int[] tcs = getCrossTabularCells(false, tcDelta);
        // Same steps as insertColumnAt on rows: with isAdd the new height is the total height
        // including borders over the new row count; regions reaching past insPos on both sides are
        // filled, and every other crossing region gets a new region in the new row.
        int insPos = isUp ? tcDelta : tcDelta + 1;

        // 更新数据，更新表格数据
        if (isAdd) {
            rows.addKeepTotalHeight(insPos, getTabulaHeight() / (rows.size() + 1));
        } else {
            rows.add(insPos, DefaultGridCellHeigth);
        }
        this.increaseIndices(false, insPos, 1);

        int addr = 0, minX = 0, maxX = 0, minY = 0, maxY = 0;
        TabularCell tc = null;

        for (int k = 0; k < tcs.length; k++) {
            addr = tcs[k];
            minX = getMinX(addr);
            maxX = getMaxX(addr);

            minY = getMinY(addr);
            maxY = getMaxY(addr);

            // 上下没有扩展
            if (minY < insPos && insPos < maxY) {
                for (int i = minX; i <= maxX; i++) {
                    getTabularCell(addr).addGridCell(new GridCell(i, insPos));
                }
            } else { // 上下扩展
                tc = new TabularCell(idHandler.generateAddress());
                for (int i = minX; i <= maxX; i++) {
                    tc.addGridCell(new GridCell(i, insPos));
                    this.addTabularCell(tc);
                    addrs.add(tc.getAddress());
                }
            }
        }

        return addrs.toArray();
    }

    /**
     * Row counterpart of addColumnAt used by splitRow: the regions crossing row j grow into the
     * inserted row, and no new regions are created.
     */
    private void addRowAt(int j, boolean isUp) {
        IntSet addrs = new IntSet();
        int tcDelta = j;
        int insPos = isUp ? tcDelta : tcDelta + 1;
        int[] tcs = getCrossTabularCells(false, j);

        rows.add(insPos, DefaultGridCellWidth);
        this.increaseIndices(false, insPos, 1);

        int addr = 0, minX = 0, maxX = 0;
        TabularCell tc = null;
        for (int k = 0; k < tcs.length; k++) {
            addr = tcs[k];
            minX = getMinX(addr);
            maxX = getMaxX(addr);

            for (int i = minX; i <= maxX; i++) {
                getTabularCell(addr).addGridCell(new GridCell(i, insPos));
            }
        }
    }

    public void appandRow() {
        // maxY is read before the add, so the new row lands at the old maxY + 1. With a total
        // height of 18000 over 2 rows, its requested height is 9001, and each column gets its own
        // new single-grid region.
        int maxY = getMaxY();
        rows.addKeepTotalHeight(-1, getTabulaHeight() / rows.size() + 1);
        maxY = maxY + 1;
        for (int i = 0; i <= getMaxX(); i++) {
            TabularCell tc = new TabularCell(idHandler.generateAddress());
            tc.addGridCell(new GridCell(i, maxY));
            this.addTabularCell(tc);
        }
    }

    public void appandColumn() {
        // Column counterpart of appandRow: one new single-grid region per row at the old maxX + 1,
        // requested at the total width over the column count plus one.
        int maxX = getMaxX();
        columns.addKeepTotalWidth(-1, getTabularWidth() / columns.size() + 1);
        maxX = maxX + 1;
        for (int i = 0; i <= getMaxY(); i++) {
            TabularCell tc = new TabularCell(idHandler.generateAddress());
            tc.addGridCell(new GridCell(maxX, i));
            this.addTabularCell(tc);
        }
    }

    public void deleteColumn(int tcAddr) {
        // Deletes only the region's leftmost column, not every column it spans; deleteRow likewise
        // deletes only the top row.
        deleteGridColumn(getMinX(tcAddr));
    }

    public void deleteRow(int tcAddr) {
        deleteGridRow(getMinY(tcAddr));
    }

    public void deleteColumnGroup(IntVector columns) {
        // Deletes from the highest index down, because each delete shifts later indices left and
        // going upward would skip columns.
        int minX = getMinX(columns);
        int maxX = getMaxX(columns);

        for (int index = maxX; index >= minX; index--) {
            deleteGridColumn(index);
        }
    }

    public void deleteRowGroup(IntVector rows) {
        // Uses the same high-to-low order for rows.
        int minY = getMinY(rows);
        int maxY = getMaxY(rows);

        for (int index = maxY; index >= minY; index--) {
            deleteGridRow(index);
        }
    }

    public void deleteGridRow(int i) {
        // A table with a single row is left unchanged. Otherwise Rows drop the row while keeping
        // the total height, each crossing region loses its grid cells there and leaves the table
        // if that empties it, and rows below move up by one.
        if (this.getRowNum() == 1) return;  // when only one row , no delete
        int delta = i;
        this.rows.deleteKeepTotalHeight(delta);
        int addr = 0;
        TabularCell tc = null;
        int[] tcs = getCrossTabularCells(false, delta);
        for (int k = 0; k < tcs.length; k++) {
            tc = getTabularCell(tcs[k]);
            tc.removeGridCellY(delta);
            if (tc.getGridCellAmount() == 0) {
                remove(tcs[k]);
            }
        }
        shiftIndices(false, delta, 1);
    }

    public void deleteGridColumn(int i) {
        // Column form of deleteGridRow; a table with a single column is left unchanged.
        if (this.getColumnNum() == 1) return;  // when only one column , no delete
        int delta = i;
        this.columns.deleteKeepTotalWidth(delta);

        int addr = 0;
        TabularCell tc = null;
        int[] tcs = getCrossTabularCells(true, delta);
        for (int k = 0; k < tcs.length; k++) {
            tc = getTabularCell(tcs[k]);
            tc.removeGridCellX(delta);
            if (tc.getGridCellAmount() == 0) {
                remove(tcs[k]);
            }
        }
        shiftIndices(true, delta, 1);
    }

    public int getBottomBorder() {
        return bottomBorder;
    }

    public void setBottomBorder(int bottomBorder) {
        // Stores the border and passes its negation to changeTotalHeight; getTabulaHeight adds the
        // border back when reporting the height.
        this.bottomBorder = bottomBorder;
        changeTotalHeight(-bottomBorder);
    }

    public int getLeftBorder() {
        return leftBorder;
    }

    public void setLeftBorder(int leftBorder) {
        // Stores the border and passes its negation to changeTotalWidth, as the right border
        // setter does; getTabularWidth adds both side borders back.
        this.leftBorder = leftBorder;
        changeTotalWidth(-leftBorder);
    }

    public int getRightBorder() {
        return rightBorder;
    }

    public void setRightBorder(int rightBorder) {
        this.rightBorder = rightBorder;
        changeTotalWidth(-rightBorder);
    }

    public int getTopBorder() {
        return topBorder;
    }

    public void setTopBorder(int topBorder) {
        this.topBorder = topBorder;
        changeTotalHeight(-topBorder);
    }



    /**
     * Prints a header with the row and column counts, then one line per generateTtree row, with
     * each region's text followed by " -- ". The closing loop appends to s everything in s2 after
     * the header, so the result equals s2.
     */
    @Override
    public String toString() {
        TabularTree tree;
        tree = generateTtree();
        String s = "";
        String s2 = "";
        IntVector iv;
        TabularCell tc;

        s2 += "row :: " + getRowNum() + "    ";
        s2 += "column :: " + getColumnNum();
        s2 += "\n";
        s = s2;

        for (int i = 0; i < tree.getRowSize(); i++) {
            iv = tree.getRow(i);

            for (int j = 0; j < iv.size(); j++) {
                s2 += getTabularCell(iv.elementAt(j)).toString();
                s2 += " -- ";
            }
            s2 += "\n";
        }

        for (int i = s.length(); i < s2.length(); i++) {
            s += s2.charAt(i);
        }
        return s;
    }

}

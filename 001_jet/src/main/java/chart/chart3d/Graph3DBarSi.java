/*
 * Builds and draws a 3D clustered bar chart in which each series/category value becomes a
 * ChartCube, optionally cut by up to two horizontal threshold planes. init reads the dataset and
 * graph properties, turns values (or their share of a category total) into heights, sorts the
 * thresholds and lays out every cube's vertices. It must run first because the other methods read
 * cubes and negative. transform then projects every cube with the given matrix and refreshes
 * orientation flags from the paper's shown-face mask. paint draws the cubes back to front using
 * those flags, and search tests mouse hits in the reverse of that order, recording the selected
 * series and drill-down cell.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartNumericAxisProperties;
import chart.util.ChartHintLabel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

public class Graph3DBarSi extends Chart3DObject {

    ChartDataSet chartData;
    Chart3DPaper paper;
    protected int[] grpIdx;
    protected int[][] barIdx;
    protected boolean contour;
    private ChartPenStyle contourPen;

    private ChartPenStyle pen;
    private ChartCompass compass;

    /**
     * Indexed [series][category]; built by init, projected by transform.
     */
    ChartCube[][] cubes;
    /**
     * True for a cell whose value, after any percent scaling, is below zero; paint, drawBar and
     * search use it to swap opposite faces and to pick the other draw call.
     */
    boolean[][] negative;
    /**
     * Scratch mask shared by paint, drawBar and search; reverseFaceBits rewrites it in place, so
     * it only holds the bar currently being handled.
     */
    int faceMask;
    protected ChartMatrix tempM = new ChartMatrix();

    /**
     * Refreshed by transform from the paper's shown-face mask: reversedOrder is true when bit 0 is
     * clear, and bit3Set decides which of draw1 and draw2 positive bars get.
     */
    private boolean bit5Set, reversedOrder, bit3Set;
    int[] intType;

    protected ChartMatrix matrix;
    protected int col, row, numofTicks;
    protected ChartFillPattern[] pattern;
    float[] units;
    float[][] values;
    /**
     * Overwritten by init with 0, 1 or 2 according to which threshold lines are shown.
     */
    int thresholdCount = 2;
    float[] thresholdValues;
    Color[] thresholdColors;
    float hintTransparency = 0.6f; // 0 - 1
    
    /**
     * Only reads sizes and property values; cubes and layout are built later by init.
     */
    Graph3DBarSi(ChartDataSet chartData, Chart3DPaper paper) {
        super(chartData, paper);
        this.chartData = chartData;
        intType = paper.getIntType();
        this.paper = paper;
        // Categories become cube columns and series become cube rows in every later array.
        col = chartData.getCategorySize();
        row = chartData.getSeriesSize();
        this.pattern = paper.getChartPlatform().getFillPatternByArarry(0);
        this.hintTransparency = paper.getProperties().getGraphProperties().getThresholdFillTransparency();
    }

    /**
     * Fills values and negative, resolves thresholds, then builds one cube per series and category
     * whose vertices encode the bar, its threshold cuts and the full threshold planes.
     */
    public void init() {
    	primOne = ChartTypeInfo.getPrimType(this.dataset.getChartDataSetInfo().getChartType()) == 1;
    	setCompass(paper.getCompass());
        contour = paper.getProperties().getGraphProperties().isContour();
        contourPen = properties.getGraphProperties().getContourPen();
        cubes = new ChartCube[row][col];
        values = new float[row][col];
        negative = new boolean[row][col];
        units = paper.getUnit();
        // Sets the depth unit to half the paper depth so the bar fills the middle half: with
        // length[2]=40, units[2]=20, yLast=30 and the bar runs from yLast-dx=10 to 30.
        units[2] = paper.getLength()[2] / 2;
        // The bar-width property is the share of one category unit taken by all series together:
        // units[0]=100, row=4, property 0.8 gives barWidth=20.
        float barWidth = units[0] / row
                * paper.getProperties().getGraphProperties().getBarWidth();
        // Right edge of series 0 in category 0, centring the group: 50 - 40 + 20 = 30, so the four
        // bars span 10 to 90.
        float x = units[0] / 2 - barWidth * row / 2 + barWidth;
        float dx = units[2];
        // Gap left over in each category, split evenly on both sides of the group: 0.2 * 100 = 20.
        float panel = (1.0f - paper.getProperties().getGraphProperties().getBarWidth()) * units[0];
        float y = 0;
        float yBottom = 0;
        float originY = paper.getOriginY();
        float yLast = paper.getLength()[2] / 2 + units[2] / 2;
        float z = 0;
        float[] total = new float[col];

        // sum of absolute values per category, over all categories when bars form one group
        if (dataset.getChartDataSetModel().isOneGroupForBar()) {
            // In the one-group case every total[i] gets the same grand total, so percent mode
            // divides each value by the sum over the whole chart.
            for (int i = 0; i < col; i++) {
                for (int j = 0; j < col; j++) {
                    total[i] += (float) ((Chart1DDataSet) dataset)
                            .getAbsoluteValueSumOfCategory(j);

                }
            }

        } else {
            for (int i = 0; i < col; i++) {
                total[i] = (float) ((Chart1DDataSet) dataset)
                        .getAbsoluteValueSumOfCategory(i);

            }
        }


        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                Number num = (((Chart1DDataSet) dataset).getValue((i), (j)));
                // A null value becomes a zero-height bar, is never flagged negative and is later
                // marked through isNullValueBar.
                if (num == null) {
                	values[i][j] = 0;
                } else {

                    if (!((ChartNumericAxisProperties) paper.Z.getProperties())
                            .getIsShowPercent()) {
                        values[i][j] = num.floatValue();
                    } else {
                        // A category whose total is 0 holds only zero values, so its bars are 0.
                        values[i][j] = total[j] == 0 ? 0 : num.floatValue() / total[j];
                    }

                    if (values[i][j] < 0) {
                        negative[i][j] = true;
                    }
                }
            }
        }
        // get thresholdValues from graph settings
        if (paper.getProperties().getGraphProperties().isShowThresholdLine()
                && paper.getProperties().getGraphProperties().isShowThresholdLine2()) { // show 2 threshold lines
            thresholdCount = 2;
            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
            thresholdValues[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue();
            thresholdValues[1] = (float) paper.getProperties().getGraphProperties().getThresholdValue2();
            thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
            thresholdColors[1] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
        } else if (paper.getProperties().getGraphProperties().isShowThresholdLine()) { // show the 1st threshold line
            thresholdCount = 1;
            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
            thresholdValues[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue();
            thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor();
        } else if (paper.getProperties().getGraphProperties().isShowThresholdLine2()) { // show the 2nd threshold line
            thresholdCount = 1;
            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
            thresholdValues[0] = (float) paper.getProperties().getGraphProperties().getThresholdValue2();
            thresholdColors[0] = paper.getProperties().getGraphProperties().getThresholdLineColor2();
        } else { // don't show any line
            thresholdCount = 0;
            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
        }
        
        // sort thresholdValues
        float sorttemp = 0;
        // Exchange sort into ascending order; colours are swapped with their values so each line
        // keeps its own colour. Thresholds 80 and 20 end as {20, 80}.
        for (int i = 0; i < thresholdCount; i++) {
            for (int j = i; j < thresholdCount; j++) {
                if (thresholdValues[i] > thresholdValues[j]) {
                    sorttemp = thresholdValues[j];
                    thresholdValues[j] = thresholdValues[i];
                    thresholdValues[i] = sorttemp;
                    Color colortemp = thresholdColors[j];
                    thresholdColors[j] = thresholdColors[i];
                    thresholdColors[i] = colortemp;
                }
            }
        }
        
        float[] thresholdY = new float[thresholdCount];
        for (int i = 0; i < thresholdCount; i++) {
            // Threshold heights use the same scale as bar heights, value times units[1].
            thresholdY[i] = paper.availableLength(thresholdValues[i] * units[1]);
            // modify thresholdY, When availableOriginY is 0, if thresholdY < 2, threshold's plane in graph will not be displayed
            if (thresholdY[i] < 2 && thresholdY[i] != 0) {
                thresholdY[i] = thresholdY[i] + 3; // [0, 2] to [3, 5] range
            }
        }
       
        for (int i = 0; i < row; i++) {
            // The inner loop shifts the bar right by i bar widths, so series i spans
            // x+(i-1)*barWidth to x+i*barWidth within category 0.
            float xLeft = x - barWidth;
            float xRight = x;
            for (int j = 0; j < i; j++) {
                xRight += barWidth;
                xLeft += barWidth;
            }

            for (int j = 0; j < col; j++) {
                cubes[i][j] = new ChartCube();
                cubes[i][j].I = thresholdCount;
                
                cubes[i][j].setPattern(pattern[i]);
                // y is the bar top and yBottom the axis base; a negative value puts y below
                // yBottom.
                y = paper.availableLength(values[i][j] * units[1]);
                yBottom = paper.availableOriginY(originY);

                int[] numberOfSubBar = new int[3]; // numberOfSubBar[0]:numberOfThresholdPlane; numberOfSubBar[1]:numberOfDrawedPlane; numberOfSubBar[2]:numberOfNotDrawedPlane
                numberOfSubBar[0] = thresholdCount;
                numberOfSubBar[1] = 0;
                numberOfSubBar[2] = 0;
                
                // Vertex order is fixed: four base corners, four corners for each threshold the
                // bar crosses, four top corners, then four corners for each threshold plane; the
                // counts passed to setNumber match this layout.
                cubes[i][j].addVertex(xRight - barWidth, yBottom, yLast - dx);
                cubes[i][j].addVertex(xRight, yBottom, yLast - dx);
                cubes[i][j].addVertex(xRight, yBottom, yLast);
                cubes[i][j].addVertex(xRight - barWidth, yBottom, yLast);

                /////////////////////////////////////////////////////////////////////
                // get numberOfSubBar and vertexes of subBar if threshold lines exist
                if (yBottom <= y) { // bar is above X axis
                    // Thresholds are ascending, so cut faces are added from the base upward. Only
                    // thresholds strictly inside the bar add vertices; ones at or below the base
                    // go into numberOfSubBar[2], ones at or above the top into neither count.
                    for (int k = 0; k < thresholdCount; k++) {
                        if (thresholdY[k] < y && thresholdY[k] > yBottom) {
                            cubes[i][j].addVertex(xRight - barWidth, thresholdY[k], yLast - dx);
                            cubes[i][j].addVertex(xRight, thresholdY[k], yLast - dx);
                            cubes[i][j].addVertex(xRight, thresholdY[k], yLast);
                            cubes[i][j].addVertex(xRight - barWidth, thresholdY[k], yLast);
                            numberOfSubBar[1] += 1;
                        } else if (thresholdY[k] <= yBottom) { // threshold plane is under X axis
                            numberOfSubBar[2] += 1;
                        }
                    }
                } else { // bar is under X axis
                    // For a downward bar the loop starts at the highest threshold, so cut faces
                    // are again added from the base outward to the top.
                    for (int k = thresholdCount - 1; k >= 0; k--) {
                        if (thresholdY[k] > y && thresholdY[k] < yBottom) {
                            cubes[i][j].addVertex(xRight - barWidth, thresholdY[k], yLast - dx);
                            cubes[i][j].addVertex(xRight, thresholdY[k], yLast - dx);
                            cubes[i][j].addVertex(xRight, thresholdY[k], yLast);
                            cubes[i][j].addVertex(xRight - barWidth, thresholdY[k], yLast);
                            numberOfSubBar[1] += 1;
                        } else if (thresholdY[k] >= yBottom) {
                            numberOfSubBar[2] += 1;
                        }
                    }
                }

                // draw the top plane
                cubes[i][j].addVertex(xRight - barWidth, y, yLast - dx);
                cubes[i][j].addVertex(xRight, y, yLast - dx);
                cubes[i][j].addVertex(xRight, y, yLast);
                cubes[i][j].addVertex(xRight - barWidth, y, yLast);

                float wtemp = 0, wdx = 0;
                /*
                 * width and offset of the threshold planes around the bar
                 * attention: i representing the series in the bar chart now...
                 */
                if (i != 0 && i != row - 1) { // the middle column of each group
                    wdx = 0;
                    wtemp = barWidth;
                } else if (i == 0) {
                    //  first column of the first group
                    wtemp = barWidth + panel / 2;
                    wdx = -panel / 2;
                    // i equals row - 1 here only when row is 1, and the row == 1 branch below sets
                    // the final values.
                    if (i == row - 1) {
                        wdx = -panel / 2;
                        wtemp = panel;
                    }
                    // A single series gets a plane as wide as the whole category: units[0]=100 and
                    // width 0.8 give xLeft=10, wdx=-10 and wtemp=100, so the plane runs from 0 to
                    // 100.
                    if (row == 1) {
                        wtemp = barWidth + panel;
                        wdx = -panel / 2;
                    }
                } else { //  the last column of the last group
                    wdx = 0;
                    wtemp = barWidth + panel / 2;
                }
                
                // draw subBar
                if (yBottom <= y) {
                    // Every threshold gets a plane whether or not it cuts this bar; planes reach
                    // from depth 0 to 2*units[2], the full paper depth.
                    for (int k = 0; k < thresholdCount; k++) {
                        cubes[i][j].addVertex(xLeft + wdx, thresholdY[k], z);
                        cubes[i][j].addVertex(xLeft + wdx + wtemp, thresholdY[k], z);
                        cubes[i][j].addVertex(xLeft + wdx + wtemp, thresholdY[k], z + units[2] * 2);
                        cubes[i][j].addVertex(xLeft + wdx, thresholdY[k], z + units[2] * 2);
                    }
                } else {
                    for (int k = thresholdCount - 1; k >= 0; k--) {
                        cubes[i][j].addVertex(xLeft + wdx, thresholdY[k], z);
                        cubes[i][j].addVertex(xLeft + wdx + wtemp, thresholdY[k], z);
                        cubes[i][j].addVertex(xLeft + wdx + wtemp, thresholdY[k], z + units[2] * 2);
                        cubes[i][j].addVertex(xLeft + wdx, thresholdY[k], z + units[2] * 2);
                    }
                }
                // set numberOfSubBar
                cubes[i][j].setNumber(numberOfSubBar);
                cubes[i][j].setThresholdColor(thresholdColors, hintTransparency);

                if (((Chart1DDataSet) dataset).getValue(i, j) == null) {
                    cubes[i][j].isNullValueBar(true);
                }

                // Moves to the same series slot in the next category.
                xRight += units[0];
                xLeft += units[0];

            }
        }
    }

    /**
     * Chooses a drawing order and, for each bar, its visible faces, pattern and selection state
     * before drawing it.
     */
    public void paint(Graphics2D g) {
        double angle[] = ChartMatrix.getAngle(paper.rm);
        // With one series and the second rotation angle within 2 of a multiple of 180, drawOutward
        // orders the bars from the edges toward the middle instead of by reversedOrder.
        if (row == 1 && ((angle[1] % 180) <= 2 && (angle[1] % 180) >= -2)) { // if one series of bar and looking at y plane, try to put every bar center orderly
            drawOutward(g);
        } else {
            for (int i = 0; i < col; i++) {
                int colOrder = i;
                // When reversedOrder is false, categories and series are visited last to first;
                // search walks the opposite way, so the bar painted last is tested first.
                if (!reversedOrder) {
                    colOrder = col - i - 1;
                }
                for (int j = 0; j < row; j++) {
                    int dRow = j;
                    if (!reversedOrder) {
                        dRow = row - j - 1;
                    }
                    faceMask = compass.shownFace(cubes[dRow][colOrder].tVertex, 0); //get the shownFace of bar
                    // A bar below the axis extends downward from the base, so its visible faces
                    // swap in opposite pairs.
                    if (negative[dRow][colOrder]) {
                        reverseFaceBits();
                    }
                    // In one-group, non-turned mode the pattern follows the category when colours
                    // vary by value, otherwise all bars share pattern 0; in other modes it follows
                    // the series.
                    if ((dataset.getChartDataSetModel().isOneGroupForBar() && !dataset.getChartDataSetModel().isTurnedXZ())) {
                        if (paper.getProperties().getGraphProperties().isVaryColorbyValues()) {
                            cubes[dRow][colOrder].setPattern(pattern[colOrder]); // set pattern based on value
                        } else {
                            cubes[dRow][colOrder].setPattern(pattern[0]); // set pattern based on series, categories are all the same
                        }
                    } else {
                        cubes[dRow][colOrder].setPattern(pattern[dRow]);
                    }
                    // Status 1 with a matching series highlights every bar of that series.
                    if (status == 1 && dRow == selectedSeriesIndex) {
                        cubes[dRow][colOrder].setSelectedStatus(true);
                    } else {
                        cubes[dRow][colOrder].setSelectedStatus(false);
                    }
                    // draw original cube
                    if (bit3Set) {
                        if (!negative[dRow][colOrder]) {
                            cubes[dRow][colOrder].draw1(g, faceMask, contour, true, contourPen);
                        } else {
                            cubes[dRow][colOrder].draw2(g, faceMask, contour, false, contourPen);
                        }
                    } else {
                        if (!negative[dRow][colOrder]) {
                            cubes[dRow][colOrder].draw2(g, faceMask, contour, true, contourPen);
                        } else {
                            cubes[dRow][colOrder].draw1(g, faceMask, contour, false, contourPen);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws edge pairs first and the middle last. For col=5, mid=2: i=3 and i=2 both draw 0 and 4
     * (clamped), i=1 draws 1 and 3, i=0 draws 2 twice, so the middle bar ends on top.
     */
    private void drawOutward(Graphics2D g) {
        int mid = col / 2;
        int right, left;
        for (int i = col / 2 + 1; i >= 0; i--) { // search outward from the mid
            if ((mid - i) >= 0) {
                left = mid - i;
            } else {
                left = 0;
            }
            if ((mid + i) < col) {
                right = mid + i;
            } else {
                right = col - 1;
            }
            drawBar(g, 0, left);
            drawBar(g, 0, right);
        }
    }

    /**
     * Same face, pattern, selection and draw choice as one step of paint's loop, for series r and
     * category c.
     */
    private void drawBar(Graphics2D g, int r, int c) {
        faceMask = compass.shownFace(cubes[r][c].tVertex, 0);
        if (negative[r][c]) {
            reverseFaceBits();
        }
        if ((dataset.getChartDataSetModel().isOneGroupForBar() && !dataset.getChartDataSetModel().isTurnedXZ())) {
            if (paper.getProperties().getGraphProperties().isVaryColorbyValues()) {
                cubes[r][c].setPattern(pattern[c]); // set pattern based on value
            } else {
                cubes[r][c].setPattern(pattern[0]); // set pattern based on series, categories are all the same
            }
        } else {
            cubes[r][c].setPattern(pattern[r]);
        }
        if (status == 1 && r == selectedSeriesIndex) {
            cubes[r][c].setSelectedStatus(true);
        } else {
            cubes[r][c].setSelectedStatus(false);
        }
        // draw original cube
        if (bit3Set) {
            if (!negative[r][c]) {
                cubes[r][c].draw1(g, faceMask, contour, true, contourPen);
            } else {
                cubes[r][c].draw2(g, faceMask, contour, false, contourPen);
            }
        } else {
            if (!negative[r][c]) {
                cubes[r][c].draw2(g, faceMask, contour, true, contourPen);
            } else {
                cubes[r][c].draw1(g, faceMask, contour, false, contourPen);
            }
        }
    }

    public void locate() {
    }

    // swaps each pair of opposite face bits (0/1, 2/3, 4/5) for bars below the axis
    private void reverseFaceBits() {
        // Example: faceMask 0b000101 (bits 0 and 2) becomes 0b001010 (bits 1 and 3).
        int[] newFaceBit = new int[6];
        int temp = 0;
        for (int i = 0; i < 6; i++) {
            newFaceBit[i] = (faceMask >> i) & 1;
        }
        faceMask = 0;
        // Builds the new mask from the top bit down: each pass adds bit i's partner, then shifts,
        // skipping the shift after bit 0 so every bit lands in place.
        for (int i = 5; i >= 0; i--) {
            int k;
            if (i % 2 == 0) {
                k = i + 1;
            } else {
                k = i - 1;
            }
            faceMask += newFaceBit[k];
            if (i != 0) {
                faceMask <<= 1;
            }
        }
    }

    /**
     * Needs the cubes built by init; paint and search rely on the order and draw flags refreshed
     * here.
     */
    void transform(ChartMatrix matrix) {
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                cubes[i][j].transform(matrix);
                cubes[i][j].updateXUnit();
            }
        }
        updateFlags();
    }

    private void updateFlags() {
        updateCategoryOrder();
        updateBarFlag();
        updateBit3Flag();
    }

    private void updateBarFlag() {
        if (((paper.getShownFace() >> 5) & 1) == 1) {
            bit5Set = true;
        } else {
            bit5Set = false;
        }
    }

    private void updateCategoryOrder() {
        // Bit 0 of the shown-face mask decides the category and series order used by paint and
        // search.
        if ((paper.getShownFace() & 1) == 1) {
            reversedOrder = false;
        } else {
            reversedOrder = true;
        }
    }

    private void updateBit3Flag() {
        if (((paper.getShownFace() >> 3) & 1) == 1) {
            bit3Set = true;
        } else {
            bit3Set = false;
        }
    }

    public void setCompass(ChartCompass compass) {
        this.compass = compass;
    }

     public Shape getShapeBySeries(int seriesIndex) {
        return null;
    }

    /**
     * Requires init; indices are [series][category].
     */
    public Shape getShapeByItem(int seriesIndex, int categoryIndex) {
        return cubes[seriesIndex][categoryIndex].toHtml();
    }

    /**
     * Fills a row-by-col grid with the shape of every bar.
     */
    public Shape[][] getItemShapes(int seriesIndex) {
        Shape[][] shape = new Shape[this.row][col];
        for (int i = 0; i < this.row; i++) {
            for (int j = 0; j < col; j++) {
                shape[i][j] = getShapeByItem(i, j);
            }

        }
        return shape;
    }

    /**
     * Returns the hint text for the first bar under the point, or null if none. A hit sets
     * selectedSeriesIndex and drilldown to that series and category; a miss resets
     * selectedSeriesIndex to -1.
     */
    public String[] search(int mouseX, int mouseY) {
        String[] str = null;
        for (int i = 0; i < col; i++) {
            int colOrder = i;
            if (reversedOrder) {
                colOrder = col - i - 1;
            }
            for (int j = 0; j < row; j++) {
                int dRow = j;
                if (reversedOrder) {
                    dRow = row - j - 1;
                }
                faceMask = paper.getShownFace();
                if (negative[dRow][colOrder]) {
                    reverseFaceBits();
                }
                if (cubes[dRow][colOrder].inBar(dRow, colOrder, mouseX, mouseY)) {
                    // With category and series shown, ChartHintLabel builds the text; otherwise it
                    // is the formatted raw value.
                    if (paper.getProperties().isShowCategoryAndSeries()) {
                        str = new String[3];
                        str = new ChartHintLabel(this, dataset, paper, 3).hintLabelShowCategoryAndSeries(dRow, colOrder);
                    } else {
                        str = new String[]{dataset.getFormatedHintValue(((Chart1DDataSet) dataset).getValue(dRow, colOrder))};
                    }
                    selectedSeriesIndex = dRow;
                    drilldown = new int[2];//savefordrilldown
                    drilldown[0] = dRow;
                    drilldown[1] = colOrder;
                    return str;
                }
            }

        }
        selectedSeriesIndex = -1;//no-selected
        return str;
    }

    /**
     * Always returns -1; hits are resolved per bar through search.
     */
    public int searchSeries(int mouseX, int mouseY) {//no-selected
        return -1;
    }

    /**
     * primOne is only set by init, so this is false until init runs.
     */
    public boolean isBench(){
        return primOne;
    }
    private boolean primOne;
}

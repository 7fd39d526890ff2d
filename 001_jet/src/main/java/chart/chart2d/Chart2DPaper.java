/*
 * Builds and lays out a two-dimensional chart, then paints it. The model's data sets are split
 * onto a primary and a secondary axis layer, and each layer's value ranges are derived from them.
 * The paper then creates the axes, the layers and one drawable object per data set, sizes the plot
 * rectangle and places the axes on its sides. init must run before locate, which uses the layers
 * and objects that init builds, and locate must run before paint, which uses the geometry that
 * locate sets up. Hit tests answer tooltips, series, axis, grid and wall picking, and drilldown
 * groups; they search the objects in the reverse of their paint order, so whatever is drawn on top
 * is found first.
 */
package chart.chart2d;

import chart.ChartCoordinatePaper;
import chart.ChartEnv;
import chart.ChartObject;
import chart.ChartPlatform;
import chart.ChartRenderInfo;
import chart.ChartWall;
import chart.GridLine;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.axis.ChartNumericRadarAxis;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartShadow;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Represents the paper containing all elements (axes and data) while using a
 * 2d coordinate system. Handles two-axis-charts when it contains two
 * AxisLayers.
 */
public class Chart2DPaper extends ChartCoordinatePaper {

    /**
     * Values compared against properties.getGraphPosition() in calculateGraphArea: KEEPCENTER
     * mirrors the insets so the plot stays centered, and any other value takes the auto layout
     * branch.
     */
    public static final int GRAPH_POSITION_AUTO = 0;
    public static final int GRAPH_POSITION_KEEPCENTER = 1;
    /**
     * Source of the data set model, the chart definition, the scroll label window and the
     * per-data-set fill patterns.
     */
    ChartPlatform platform;
    public ChartDataSetModel model;
    /**
     * All data sets in model order; objects[i] and meanLines[i] belong to entry i whichever
     * painting order is configured.
     */
    List chartDataSets;
    ChartAxis xAxis;
    ChartAxis xAxis2;
    ChartAxis yAxis;
    ChartAxis yAxis2;
    /**
     * Created in createAxesAndLayers only when one of the layers reports a wall; stays null
     * otherwise, which also disables the wall branches of layout and hit testing.
     */
    protected ChartWall wall = null;
    /**
     * Fresh GridLine instances are made on every createAxesAndLayers; getChartObject returns them,
     * tagged by setType, when a click lands on grid lines.
     */
    protected GridLine gridX1 = null;
    protected GridLine gridY1 = null;
    protected GridLine gridX2 = null;
    protected GridLine gridY2 = null;
    protected GridLine gridZ = null;
    /**
     * primLayer is the layer for axis info 0 and secLayer for axis info 1; either is null when its
     * layer has no render info. wallLayer refers to whichever of the two owns the wall.
     */
    Chart2DLayer primLayer;
    Chart2DLayer secLayer;
    Chart2DLayer wallLayer;
    /**
     * One drawable per data set, built in init by createObject and positioned in locate.
     */
    Chart2DObject[] objects;
    /**
     * Same length as objects when mean lines are shown; only entries for primary types 0 to 3 are
     * filled, and the others stay null.
     */
    Chart2DObject[] meanLines;
    /**
     * Plot rectangle in paper coordinates, recomputed by calculateGraphArea and handed to the
     * layers by layoutAxes.
     */
    protected Rectangle graphArea;
    /**
     * Axes assigned to the four sides of the plot; these are set only when a wall layer exists,
     * and calculateGraphArea reserves room for them.
     */
    private ChartAxis topAxis = null;
    private ChartAxis bottomAxis = null;
    private ChartAxis leftAxis = null;
    private ChartAxis rightAxis = null;
    private float meanLineStartX;
    /**
     * Drilldown field of the last object searched in getHintValue; getDrilldownGroup turns it into
     * series and category names.
     */
    private int[] drilldownIndex;
    /**
     * Last x-axis label found under the pointer by searchLabel; getXDim returns it.
     */
    private String selectedXLabel = null;
    private List primDataSets;
    private List secDataSets;
    /**
     * Coordinate info from the chart definition, extended with per-layer ranges and flags by
     * computeRanges.
     */
    private ChartRenderInfo renderInfo;
    /**
     * Index into objects of the last series hit. A search that finds nothing leaves it unchanged,
     * so it is only meaningful while selectedSeriesIndex is not -1.
     */
    private int selectedObjectIndex = -1;
    /**
     * Full-paper ARGB image created by locate when content shadows are enabled; paintShadow
     * redraws it on each paint.
     */
    private BufferedImage shadowImage = null;
    /**
     * Counter of data sets assigned to a layer during init; each object receives the running value
     * as its depth slot.
     */
    private int depthCount = 0;
    String[] valuesNames;
    /**
     * Running start indices passed from one line chart to the next in locate, so area patterns and
     * line styles continue across line charts instead of restarting at zero.
     */
    private int selectedShapeIndex = 0;
    private int lineStyleIndex = 0;
    /**
     * One {startIndex, seriesSize} pair per line chart, added in creation order by createObject.
     */
    public Vector lineChartSizeInfo;
    /**
     * Sum of the series sizes of the data sets already processed whose primary type is not 10.
     * createObject reads it before it is increased, so a line chart records the series count that
     * precedes it.
     */
    public int lineChartStartIndex = 0;
    /**
     * Line series under the pointer as reported by Graph2DLine.searchIndex, or -1.
     */
    public int selectedLineIndex = -1;
    /**
     * Result of the last bullet chart's searchBulletBar in searchBullet.
     */
    public int[] selectedBulletIndex;
    /**
     * Result of the depth rules in computeLayerRange; computeRanges copies it into both layers'
     * depthEnable.
     */
    private boolean depthUsable = true;
    /**
     * areaFillEnable of the primary pass, kept so the secondary pass can compare against it.
     */
    private boolean primAreaFill = false;
    /**
     * Cached by updateScrollState at init.
     */
    private boolean scrollChart = false;
    /**
     * True when any data set has primary type 0, 1, 2, 3 or 11; set by updateLabelStep.
     */
    private boolean labelOnTickmark = false;

    /**
     * Only stores its arguments; init builds everything else and must be called before locate or
     * paint.
     */
    public Chart2DPaper(ChartPlatform platform, ChartCoordinatePaperProperties properties) {
        this.platform = platform;
        this.properties = properties;
    }

    /**
     * Paints in layers from back to front: background, wall, shadow, grids, data objects, axes,
     * mean lines, threshold line, selection highlight and finally the border, so each later step
     * draws over the earlier ones.
     */
    @Override
    public void paint(Graphics2D g) {
        // The background is read again from the properties on every paint, before the superclass
        // paint runs, so a changed property takes effect on the next repaint.
        background = properties.getBackground();

        super.paint(g);

        if (wallLayer != null) {
            wallLayer.paintWall(g, wall);
        }

        // The shadow is drawn after the wall and before grids and objects, so the data shapes
        // cover their own shadow; ChartShadow.drawShadow receives the arguments 3 and 2.
        if (shadowImage != null) {
            paintShadow(g);
            ChartShadow.drawShadow(g, shadowImage, 3, 2);
        }

        // Grids are painted before any data object so bars and lines cover the grid lines.
        if (primLayer != null) {
            primLayer.paintGrid(g);
        }
        if (secLayer != null) {
            secLayer.paintGrid(g);
        }

        // In reverse order the last data set is painted first and the first one ends up on top;
        // the axes follow the objects in both branches so axis lines stay visible over the data.
        if (properties.isReversePaintingOrder()) {
            for (int i = objects.length - 1; i >= 0; i--) {
                objects[i].paint(g);
            }
            if (primLayer != null) {
                primLayer.paintAxis(g);
            }
            if (secLayer != null) {
                secLayer.paintAxis(g);
            }
        } else {
            for (int i = 0; i < objects.length; i++) {
                objects[i].paint(g);
            }

            if (primLayer != null) {
                primLayer.paintAxis(g);
            }
            if (secLayer != null) {
                secLayer.paintAxis(g);
            }
        }

        // paint mean line
        if (supportsAxisX()) {
            if (meanLines != null && properties.getGraphProperties().isShowMeanLine()) {
                for (int i = 0; i < meanLines.length; i++) {
                    if (meanLines[i] != null) {
                        meanLines[i].paint(g);
                    }
                }
            }
            if (wallLayer != null) {
                wallLayer.paintThresholdLine(g);
            }
        }
        // The selection highlight comes after all content so it is not hidden, and before the
        // border.
        paintSelection(g);

        super.paintBorder(g);
    }

    /**
     * Collects the shape of every series of every object into one path, then repaints shadowImage
     * with that path in 55 percent opaque black. With the even-odd winding rule, an area covered
     * by an even number of appended shapes counts as outside the path.
     */
    private void paintShadow(Graphics2D g) {
        GeneralPath path = new GeneralPath();
        path.setWindingRule(GeneralPath.WIND_EVEN_ODD);
        if (properties.isReversePaintingOrder()) {
            for (int i = objects.length - 1; i >= 0; i--) {
                for (int j = 0; j < model.getSeriesCount(); j++) {
                    path.append(objects[i].getShapeBySeries(j), false);
                }
            }
        } else {
            for (int i = 0; i < objects.length; i++) {
                for (int j = 0; j < model.getSeriesCount(); j++) {
                    path.append(objects[i].getShapeBySeries(j), false);
                }
            }
        }
        Graphics2D g1 = shadowImage.createGraphics();
        // The Clear composite wipes the previous frame, because the same image is reused on every
        // paint; SrcOver is then restored for the fill.
        g1.setComposite(AlphaComposite.Clear);
        g1.fillRect(0, 0, shadowImage.getWidth(), shadowImage.getHeight());
        g1.setComposite(AlphaComposite.SrcOver);
        g1.setColor(new Color(0f, 0f, 0f, 0.55f));
        g1.fill(path);
        g1.draw(path);
    }

    /**
     * Scrolling is on only when the platform and the x-axis properties both enable it and this
     * paper is not a Chart2DSimplePaper.
     */
    void updateScrollState() {
        scrollChart = platform.isScrollChart() && getProperties().getAxisXProperties()
                .getScrollableChart()
                && !(this instanceof Chart2DSimplePaper)
                && this instanceof Chart2DPaper;
    }

    /**
     * Order matters here: the data sets must be sorted by axis before computeRanges, the ranges
     * must exist before createAxesAndLayers, and the layers must exist before createObject binds
     * each object to one.
     */
    @Override
    public void init() {
        model = platform.getDataSetModel();

        chartDataSets = model.getChartDataSets();
        valuesNames = model.getValuesName();

        updateScrollState();

        ChartDataSet dataSet;

        // sort datasets by axis (0: primary, 1: secondary)
        primDataSets = new ArrayList();
        secDataSets = new ArrayList();
        // Data sets are split by axis info, with 0 going to the primary list and 1 to the
        // secondary list. A data set with any other axis info joins neither list and gets no
        // range.
        for (int i = 0; i < chartDataSets.size(); i++) {
            dataSet = (ChartDataSet) chartDataSets.get(i);
            switch (dataSet.getChartDataSetInfo().getAxisInfo()) {
            case 0:
                primDataSets.add(dataSet);
                break;

            case 1:
                secDataSets.add(dataSet);
                break;
            }
        }

        computeRanges();

        // create axes and axes layers
        createAxesAndLayers();

        // create objects
        int objCount = chartDataSets.size();
        objects = new Chart2DObject[objCount];

        Chart2DLayer layer = null;

        // depthCount restarts at 1 for the first data set in loop order. For example, with three
        // data sets in reverse order, objects[2] gets slot 1 and objects[0] gets slot 3.
        depthCount = 0;
        if (properties.isReversePaintingOrder()) {
            for (int i = objects.length - 1; i >= 0; i--) {
                dataSet = (ChartDataSet) chartDataSets.get(i);
                // get primLayer and secLayer
                switch (dataSet.getChartDataSetInfo().getAxisInfo()) {
                case 0:
                    layer = primLayer;
                    depthCount++;
                    break;

                case 1:
                    layer = secLayer;
                    depthCount++;
                    break;
                }

                objects[i] = createObject(dataSet, layer, depthCount);
                // The counter grows after createObject, so a line chart's entry in
                // lineChartSizeInfo holds only the series of the data sets before it; primary type
                // 10 data sets never add to it.
                if (ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo()
                        .getChartType()) != 10) {
                    lineChartStartIndex += dataSet.getSeriesSize();
                }
                // Fill patterns are chosen by data set index, so a data set keeps its pattern when
                // the painting order is reversed.
                objects[i].setChartFillPatters(platform.getFillPatternByArarry(i));
            }
        } else {
            for (int i = 0; i < objects.length; i++) {
                dataSet = (ChartDataSet) chartDataSets.get(i);
                // get primLayer and secLayer
                switch (dataSet.getChartDataSetInfo().getAxisInfo()) {
                case 0:
                    layer = primLayer;
                    depthCount++;
                    break;

                case 1:
                    layer = secLayer;
                    depthCount++;
                    break;
                }

                objects[i] = createObject(dataSet, layer, depthCount);
                if (ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo()
                        .getChartType()) != 10) {
                    lineChartStartIndex += dataSet.getSeriesSize();
                }
                objects[i].setChartFillPatters(platform.getFillPatternByArarry(i));
            }
        } // end if(reverse)

        // create mean lines
        if (properties.getGraphProperties().isShowMeanLine()) {
            int count = objects.length;
            meanLines = new Chart2DObject[count];

            for (int i = 0; i < count; i++) {

                dataSet = (ChartDataSet) chartDataSets.get(i);

                int primType = ChartTypeInfo.getPrimType(dataSet
                        .getChartDataSetInfo().getChartType());
                int axisInfo = dataSet.getChartDataSetInfo().getAxisInfo() == 1 ? 1 : 0;

                if (primType == 3
                        || primType == 0
                        || primType == 1
                        || primType == 2) {
                    float startX = 0.0f;
                    float log;
                    // The last argument of Graph2DMeanLine is 0.0 only when there is a single data
                    // set of primary type 2 or 3, and 0.5 otherwise. For example, one line chart
                    // gives 0.0, two line charts give 0.5, and any type 0 chart gives 0.5.
                    if (count <= 1 && primType != 0 && primType != 1) {
                        log = 0.0f;
                    } else {
                        log = 0.5f;
                    }
                    // The flag is true for primary type 1 and is passed on as the mean line's
                    // left-or-right threshold flag.
                    boolean leftOrRightThresholdFlag = false;
                    if (primType == 1
                            || (primType == 11 && properties
                            .getGraphProperties().getIsHorizontal())) {
                        leftOrRightThresholdFlag = true;
                    }

                    // Mean lines of secondary-axis data sets are bound to secLayer with false; all
                    // others are bound to primLayer with true.
                    if (axisInfo != 0) {
                        meanLines[i] = new Graph2DMeanLine(dataSet, this,
                                secLayer, leftOrRightThresholdFlag, false, log);
                    } else {
                        meanLines[i] = new Graph2DMeanLine(dataSet, this,
                                primLayer, leftOrRightThresholdFlag, true, log);
                    }
                }

            }
        }
        // Run last, because it walks the objects array that was filled above.
        updateLabelStep();
    }

    /**
     * Loads the coordinate info from the chart definition, then computes the primary ranges before
     * the secondary ones. The secondary pass reads primAreaFill, which the primary pass sets, and
     * both passes widen the shared x range.
     */
    private void computeRanges() {
        renderInfo = new ChartRenderInfo();
        platform.getChartDefinition().getCoordinateInfo(renderInfo);

        computeLayerRange(renderInfo, renderInfo.primLayer, primDataSets, false);
        computeLayerRange(renderInfo, renderInfo.secLayer, secDataSets, true);

        // This overwrites whatever depthEnable computeLayerRange stored, using the depthUsable
        // value left by the last pass that had a layer.
        if (renderInfo.primLayer != null) {
            renderInfo.primLayer.depthEnable = depthUsable;
        }
        if (renderInfo.secLayer != null) {
            renderInfo.secLayer.depthEnable = depthUsable;
        }
        // The x axis works in line units only when exactly one layer exists and every data set on
        // it has primary type 2 or 3, the only types that leave allLineArea true.
        renderInfo.xAxisLineUnit = (renderInfo.primLayer != null && renderInfo.secLayer == null && renderInfo.primLayer.allLineArea)
                || (renderInfo.secLayer != null && renderInfo.primLayer == null && renderInfo.secLayer.allLineArea);
    }

    /**
     * Scans one layer's data sets to get its y range, whether all data are integers, and depth,
     * fill, bubble and percent flags, and merges its x range into renderInfo. hasSec marks the
     * secondary pass, which reads the second y-axis properties and follows different depth rules.
     */
    private void computeLayerRange(ChartRenderInfo renderInfo,
            ChartRenderInfo.ChartLayerRenderInfo layerInfo, List dataSets,
            boolean hasSec) {
        ChartDataSet dataSet = null;
        boolean hasPercent = false;
        // set once a chart type that supports percent axis labels is found
        boolean percentable = false;
        // The local x range starts from the values already in renderInfo, so the secondary pass
        // extends what the primary pass found.
        double xMin = renderInfo.xMin;
        double xMax = renderInfo.xMax;

        if (layerInfo != null) {
            // The y range starts at 0 on both ends, so zero is always inside it. For example,
            // values 5 to 20 give 0 to 20, and values -3 to -1 give -3 to 0, except where primary
            // type 10 replaces the range.
            double yMin = 0.0;
            double yMax = 0.0;
            boolean flag = true;
            boolean depthable = true;
            boolean areaFillEnable = true;
            boolean hasBubble = false;
            boolean allLineArea = true;
            int primType = 0;
            int itemType = 0;
            int subType = 0;
            int seriesType = 0;
            boolean summaryFlag = false;

            for (int i = 0; i < dataSets.size(); i++) {
                dataSet = (ChartDataSet) dataSets.get(i);
                // The integer flag stays true only if every data set holds integer data; an empty
                // list leaves it true.
                if (flag && !dataSet.isIntegerData()) {
                    flag = false;
                }

                itemType = dataSet.getChartDataSetInfo().getChartType();
                primType = ChartTypeInfo.getPrimType(itemType);
                subType = ChartTypeInfo.getSubType(itemType);
                seriesType = ChartTypeInfo.getSeriesType(itemType);

                // Capability flags start true and are only ever cleared per data set, so a layer
                // keeps a capability only if all its data sets allow it. percentable and hasBubble
                // are only ever set, so once percentable becomes true it also applies to every
                // later data set of the layer.
                switch (primType) {
                case 0:
                    areaFillEnable = false;
                    allLineArea = false;
                    percentable = true;
                    break;

                case 1:
                    depthable = false;
                    allLineArea = false;
                    percentable = true;
                    break;

                case 2:
                case 3:
                    depthable = false;
                    areaFillEnable = false;
                    percentable = true;
                    break;

                case 5:
                    depthable = false;
                    areaFillEnable = false;
                    allLineArea = false;
                    percentable = true;
                    break;

                case 9:
                    depthable = false;
                    areaFillEnable = false;
                    allLineArea = false;
                    hasBubble = true;
                    break;

                case 11:
                    if (properties.getGraphProperties().getIsHorizontal()) {
                        depthable = false;
                        allLineArea = false;
                    } else {
                        areaFillEnable = false;
                        allLineArea = false;
                    }
                    summaryFlag = true;
                    percentable = true;
                    break;

                default:
                    depthable = false;
                    areaFillEnable = false;
                    allLineArea = false;
                    break;
                }

                // Sub type 256 sets hasPercent, which later keeps the y axis from auto-expanding
                // and from using integer increments.
                switch (subType) {
                case 256:
                    hasPercent = true;
                    break;

                default:
                    break;
                }

                // get value ranges
                switch (seriesType) {
                case 0:
                case 196608: { // Category

                    double dataMin;
                    double dataMax;

                    boolean isPrecent;
                    if (hasSec)
                        isPrecent = properties.getAxisY2Properties().getIsShowPercent();
                    else
                        isPrecent = properties.getAxisYProperties().getIsShowPercent();

                    // With the axis percent option on and a percent-capable type seen, the
                    // per-category percent min and max replace the raw data range, and the layer
                    // is marked as a percent layer.
                    if (isPrecent && percentable) {
                        dataMin = ((Chart1DDataSet) dataSet).calculatePercentMinMaxPercentOfCategory()[0];
                        dataMax = ((Chart1DDataSet) dataSet).calculatePercentMinMaxPercentOfCategory()[1];
                        hasPercent = true;
                    } else {
                        dataMin = dataSet.getMin();
                        dataMax = dataSet.getMax();
                    }

                    yMin = yMin < dataMin ? yMin : dataMin;
                    yMax = yMax > dataMax ? yMax : dataMax;
                    break; }

                case 65536: { // XY
                    double min = ((Chart2DDataSet) dataSet).getXMin();
                    double max = ((Chart2DDataSet) dataSet).getXMax();
                    xMin = xMin < min ? xMin : min;
                    xMax = xMax > max ? xMax : max;

                    min = ((Chart2DDataSet) dataSet).getYMin();
                    max = ((Chart2DDataSet) dataSet).getYMax();

                    yMin = yMin < min ? yMin : min;
                    yMax = yMax > max ? yMax : max;

                    // For primary type 10 the merged y range is replaced outright by this data
                    // set's own min and max, dropping the zero baseline and earlier data sets. For
                    // example, an earlier range 0 to 50 followed by stock data 12 to 30 leaves 12
                    // to 30.
                    if (primType == 10) {
                        yMin = dataSet.getMin();
                        yMax = dataSet.getMax();
                    }
                    break; }

                case 131072: // XYZ
                {
                    double min = ((Chart3DDataSet) dataSet).getXMin();
                    double max = ((Chart3DDataSet) dataSet).getXMax();
                    xMin = xMin < min ? xMin : min;
                    xMax = xMax > max ? xMax : max;

                    min = ((Chart3DDataSet) dataSet).getYMin();
                    max = ((Chart3DDataSet) dataSet).getYMax();
                    yMin = yMin < min ? yMin : min;
                    yMax = yMax > max ? yMax : max;

                    if (primType == 10) {
                        yMin = dataSet.getMin();
                        yMax = dataSet.getMax();
                    }
                    break; }
                }
            }

            layerInfo.yMin = yMin;
            layerInfo.yMax = yMax;
            layerInfo.allIsIntegerData = flag;
            // depthEnable is left untouched when any data set is of primary type 11; computeRanges
            // overwrites it afterwards in any case.
            if (!summaryFlag) {
                layerInfo.depthEnable = depthable || areaFillEnable;
            }
            // In the primary pass, depthUsable is false only if a type 11 data set exists, and
            // primAreaFill records whether area fill survived. In the secondary pass, depthUsable
            // is true only when both layers agree on area fill; for example, primary true with
            // secondary false gives false.
            if (!hasSec) {
                if (!summaryFlag) {
                    depthUsable = true;
                } else {
                    depthUsable = false;
                }

                if (areaFillEnable) {
                    primAreaFill = true;
                } else {
                    primAreaFill = false;
                }
            } else {
                if (areaFillEnable) {
                    if (primAreaFill) {
                        depthUsable = true;
                    } else {
                        depthUsable = false;
                    }
                } else {
                    if (primAreaFill) {
                        depthUsable = false;
                    } else {
                        depthUsable = true;
                    }
                }
            }
            layerInfo.allLineArea = allLineArea;
            layerInfo.hasBubble = hasBubble;
            layerInfo.hasPercent = hasPercent;

        }

        // Writes the widened x range back; because the locals started from renderInfo, this can
        // only extend it.
        renderInfo.xMin = (renderInfo.xMin < xMin) ? renderInfo.xMin : xMin;
        renderInfo.xMax = (renderInfo.xMax > xMax) ? renderInfo.xMax : xMax;
    }

    /**
     * Chooses the axis kinds from each layer's coordinate type, configures and initializes them,
     * builds the matching layer, and then picks the wall owner and which axis sits on which side
     * of the plot.
     */
    private void createAxesAndLayers() {
        primLayer = null;
        secLayer = null;

        // create grid
        gridX1 = new GridLine();
        gridX2 = new GridLine();
        gridY1 = new GridLine();
        gridY2 = new GridLine();
        gridZ = new GridLine();

        // Set by primary coordinate types 1, 2, 6 and 4, and also read for the secondary axis, so
        // the secondary percent filter depends on the primary layer's type.
        boolean lPercentAxis = false;

        if (renderInfo.primLayer != null) {

            // Coordinate type 0 has no axes, types 1, 2 and 6 get a category x axis and a numeric
            // y axis, type 3 gets two numeric axes, type 4 gets a radar value axis, and type 5
            // gets only a numeric y axis.
            switch (renderInfo.primLayer.getCoordinateType()) {
            case 0:
                xAxis = null;
                yAxis = null;
                break;

            case 1:
            case 2:
            case 6:

                // When scrolling, the category axis shows only the labels from
                // showScrollLabelStart up to, but not including, showScrollLabelEnd; for example,
                // 10 and 20 give the ten labels at indices 10 to 19.
                if (!isScrollChart()) {
                    xAxis = new ChartCategoryAxis(
                            properties.getAxisXProperties(),
                            model.getCategoryNames());
                } else {
                    xAxis = new ChartCategoryAxis(
                            properties.getAxisXProperties(),
                            model.getCategoryNames().subList(platform.showScrollLabelStart(), platform.showScrollLabelEnd()));
                }

                yAxis = new ChartNumericAxis(
                        properties.getAxisYProperties(),
                        renderInfo.primLayer.yMin, renderInfo.primLayer.yMax);
                lPercentAxis = true;
                // Percent layers keep their computed range exactly; other layers let the axis
                // expand it and use whole-number steps when all data are integers.
                if (!renderInfo.primLayer.hasPercent) {
                    ((ChartNumericAxis) yAxis).setAutoExpand(true);
                    ((ChartNumericAxis) yAxis)
                            .setIntegerIncrement(renderInfo.primLayer.allIsIntegerData);
                }

                break;

            case 3:
                xAxis = new ChartNumericAxis(
                        properties.getAxisXProperties(),
                        renderInfo.xMin, renderInfo.xMax);
                yAxis = new ChartNumericAxis(
                        properties.getAxisYProperties(),
                        renderInfo.primLayer.yMin, renderInfo.primLayer.yMax);
                ((ChartNumericAxis) xAxis).setAutoExpand(true);
                ((ChartNumericAxis) yAxis).setAutoExpand(true);

                // A bubble data set on either layer switches both primary axes to bubble mode.
                if (renderInfo.primLayer.hasBubble
                        || (renderInfo.secLayer != null && renderInfo.secLayer.hasBubble)) {
                    ((ChartNumericAxis) xAxis).setIsBubble(true);
                    ((ChartNumericAxis) yAxis).setIsBubble(true);
                }

                break;

            case 4:
                // The radar value axis also receives the category names and the x-axis label text
                // style.
                yAxis = new ChartNumericRadarAxis(
                        properties.getAxisYProperties(),
                        renderInfo.primLayer.yMin, renderInfo.primLayer.yMax,
                        model.getCategoryNames(),
                        properties.getAxisXProperties().getLabelTextStyle());
                ((ChartNumericRadarAxis) yAxis).setIsShowRadarColumnName(properties.getGraphProperties().isRadarIsShowColumnName());
                lPercentAxis = true;
                break;

            case 5:
                xAxis = null;
                yAxis = new ChartNumericAxis(
                        properties.getAxisYProperties(),
                        renderInfo.primLayer.yMin, renderInfo.primLayer.yMax);
                break;

            }

            // Filter and visibility are set before init on each axis.
            if (xAxis != null) {
                xAxis.setFilter(model.getCategoryFilter());
                xAxis.setShow(properties.isShowAxisX());
                xAxis.init();
            }

            if (yAxis != null) {
                yAxis.setFilter(model.getPrimFilter());
                yAxis.setShow(properties.isShowAxisY());
                if (yAxis instanceof ChartNumericRadarAxis) {
                    ((ChartNumericRadarAxis) yAxis)
                            .setCategoryFilter(model.getCategoryFilter());
                }
                // If the model has no primary filter and percent display applies, a one-entry
                // filter is built by splitting "10.00%" after its first character, which gives the
                // pair {1, "0.00%"}.
                if (model.getPrimFilter() == null) {
                    if (properties.getAxisYProperties().getIsShowPercent()
                            && lPercentAxis) {
                        Vector vector = new Vector();
                        String maxStr = "10.00%";
                        ChartDataFilter filter = new ChartDataFilter();
                        vector.add(new Object[] {
                                new Integer(Integer.valueOf(
                                        maxStr.substring(0, 1)).intValue()),
                                maxStr.substring(1)
                        });
                        filter.setFilters(vector);
                        yAxis.setFilter(filter);
                    }
                }

                yAxis.init();
            }

            // The layer class follows the coordinate type: 0 and 5 get a pie layer, 4 gets a radar
            // layer, and 1, 2, 3 and 6 get a plain layer. The type must be one of these, or
            // primLayer stays null for the calls below.
            switch (renderInfo.primLayer.getCoordinateType()) {
            case 0:
            case 5:
                primLayer = new Chart2DPieLayer(this);
                break;

            case 1:
            case 2:
            case 3:
            case 6:
                primLayer = new Chart2DLayer(this);
                break;

            case 4:
                primLayer = new Chart2DRadarLayer(this);
                break;
            }

            // locate axis into layers
            primLayer.setAxisX(xAxis);
            primLayer.setAxisY(yAxis);
            primLayer.init();
            // The chart count is the total number of data sets across both layers, not just this
            // layer's.
            primLayer.setChartCount(chartDataSets.size());
        }

        // secLayer
        if (renderInfo.secLayer != null) {
            // The secondary layer mirrors the primary cases, except that coordinate type 4 gets a
            // plain numeric axis built from the primary y-axis properties and type 5 has no case.
            switch (renderInfo.secLayer.getCoordinateType()) {
            case 0:
                xAxis2 = null;
                yAxis2 = null;
                break;

            case 1:
            case 2:
            case 6:
                if (!isScrollChart()) {
                    xAxis2 = new ChartCategoryAxis(
                            properties.getAxisXProperties(),
                            model.getCategoryNames());
                } else {
                    xAxis2 = new ChartCategoryAxis(
                            properties.getAxisXProperties(),
                            model.getCategoryNames().subList(platform.showScrollLabelStart(), platform.showScrollLabelEnd()));
                }
                yAxis2 = new ChartNumericAxis(
                        properties.getAxisY2Properties(),
                        renderInfo.secLayer.yMin, renderInfo.secLayer.yMax);
                // The same auto-expand rule as the primary axis, decided by the secondary layer's
                // own percent flag.
                if (!renderInfo.secLayer.hasPercent) {
                    ((ChartNumericAxis) yAxis2).setAutoExpand(true);
                    ((ChartNumericAxis) yAxis2)
                            .setIntegerIncrement(renderInfo.secLayer.allIsIntegerData);
                }
                break;

            case 3:
                xAxis2 = new ChartNumericAxis(
                        properties.getAxisXProperties(),
                        renderInfo.xMin, renderInfo.xMax);
                yAxis2 = new ChartNumericAxis(
                        properties.getAxisY2Properties(),
                        renderInfo.secLayer.yMin, renderInfo.secLayer.yMax);
                ((ChartNumericAxis) xAxis2).setAutoExpand(true);
                ((ChartNumericAxis) yAxis2).setAutoExpand(true);
                // The secondary axes switch to bubble mode when either layer has bubble data.
                if (renderInfo.secLayer.hasBubble) {
                    ((ChartNumericAxis) xAxis2).setIsBubble(true);
                    ((ChartNumericAxis) yAxis2).setIsBubble(true);
                }
                if (primLayer != null) {
                    if (renderInfo.primLayer.hasBubble) {
                        ((ChartNumericAxis) xAxis2).setIsBubble(true);
                        ((ChartNumericAxis) yAxis2).setIsBubble(true);
                    }
                }

                break;

            case 4:
                xAxis2 = null;
                yAxis2 = new ChartNumericAxis(
                        properties.getAxisYProperties(),
                        renderInfo.secLayer.yMin, renderInfo.secLayer.yMax);
                break;
            }

            if (xAxis2 != null) {
                xAxis2.setFilter(model.getCategoryFilter());
                xAxis2.setShow(properties.isShowAxisX());
                xAxis2.init();
            }

            if (yAxis2 != null) {
                yAxis2.setFilter(model.getSecFilter());
                yAxis2.setShow(properties.isShowAxisY2());
                // The secondary percent filter is built like the primary one, but it depends on
                // lPercentAxis from the primary switch.
                if (model.getSecFilter() == null) {
                    if (properties.getAxisY2Properties().getIsShowPercent()
                            && lPercentAxis) {
                        Vector vector = new Vector();
                        String maxStr = "10.00%";
                        ChartDataFilter filter = new ChartDataFilter();
                        vector.add(new Object[] {
                                new Integer(Integer.valueOf(
                                        maxStr.substring(0, 1)).intValue()),
                                maxStr.substring(1)
                        });
                        filter.setFilters(vector);
                        yAxis2.setFilter(filter);
                    }
                }

                yAxis2.init();
            }

            // The secondary layer is always a plain Chart2DLayer, whatever its coordinate type.
            secLayer = new Chart2DLayer(this);
            secLayer.setAxisX(xAxis2);
            secLayer.setAxisY(yAxis2);
            secLayer.init();
            secLayer.setChartCount(chartDataSets.size());
        }

        // The wall belongs to the primary layer when that layer has one, and falls back to the
        // secondary layer otherwise.
        if (renderInfo.primLayer != null && renderInfo.primLayer.isHasWall()) {
            wallLayer = primLayer;
        } else if (renderInfo.secLayer != null
                && renderInfo.secLayer.isHasWall()) {
            wallLayer = secLayer;
        }

        if (wallLayer != null) {
            wall = new ChartWall();
            wall.setProperties(properties.getWallProperties());

            // Coordinate type 2 lays a layer out sideways, with its categories on the left and its
            // values along the top or bottom. These side assignments tell calculateGraphArea where
            // to reserve room for labels.
            if (primLayer != null && secLayer != null) {
                if (renderInfo.primLayer.getCoordinateType() == 2) {
                    if (renderInfo.secLayer.getCoordinateType() == 2) {
                        topAxis = yAxis;
                        leftAxis = xAxis;
                        bottomAxis = yAxis2;
                        rightAxis = null;
                    } else {
                        topAxis = yAxis;
                        leftAxis = xAxis;
                        bottomAxis = xAxis2;
                        rightAxis = yAxis2;
                    }
                } else {
                    // A vertical primary layer with a horizontal secondary layer puts the primary
                    // values on the left, the secondary values on top, and the two x axes at the
                    // bottom and right.
                    if (renderInfo.secLayer.getCoordinateType() == 2) {
                        topAxis = yAxis2;
                        leftAxis = yAxis;
                        bottomAxis = xAxis;
                        rightAxis = xAxis2;
                    } else {
                        topAxis = null;
                        leftAxis = yAxis;
                        bottomAxis = xAxis;
                        rightAxis = yAxis2;
                    }
                }
            } else if (primLayer != null) {
                // With only a primary layer, type 2 or horizontal type 6 puts categories left and
                // values at the bottom, while types 1 and 3 or vertical type 6 do the reverse; any
                // other type keeps the sides from before.
                if (renderInfo.primLayer.getCoordinateType() == 2
                        || (renderInfo.primLayer.getCoordinateType() == 6 && properties
                                .getGraphProperties().getIsHorizontal())) {
                    topAxis = null;
                    leftAxis = xAxis;
                    bottomAxis = yAxis;
                    rightAxis = null;
                } else if (renderInfo.primLayer.getCoordinateType() == 1
                        || renderInfo.primLayer.getCoordinateType() == 3
                        || (renderInfo.primLayer.getCoordinateType() == 6 && !properties
                                .getGraphProperties().getIsHorizontal())) {
                    topAxis = null;
                    leftAxis = yAxis;
                    bottomAxis = xAxis;
                    rightAxis = null;
                }
            } else {
                // With only a secondary layer, nothing is placed on the top or left side.
                if (renderInfo.secLayer.getCoordinateType() == 2) {
                    topAxis = null;
                    leftAxis = null;
                    bottomAxis = yAxis2;
                    rightAxis = xAxis2;
                } else {
                    topAxis = null;
                    leftAxis = null;
                    bottomAxis = xAxis2;
                    rightAxis = yAxis2;
                }
            }
        }
    }

    /**
     * calculate graph area from all sides
     */
    public void calculateGraphArea() {
        Rectangle bounds = super.getBounds();
        Rectangle coreArea = super.getCoreArea();

        // Each inset is the distance from a bounds edge to the core area; for example, bounds
        // width 400 with core x 20 and width 350 gives left 20 and right 30.
        int top = coreArea.y;
        int left = coreArea.x;
        int right = bounds.width - (coreArea.x + coreArea.width);
        int bottom = bounds.height - (coreArea.y + coreArea.height);

        top += properties.getTopMargin();
        left += properties.getLeftMargin();
        right += properties.getRightMargin();
        bottom += properties.getBottomMargin();

        // When labels sit on tick marks at the plot ends, half of the first and last bottom label
        // widths must fit outside the plot, so these offsets set the minimum left and right
        // insets.
        double leftOffset = 0.0;
        double rightOffset = 0.0;
        if (wallLayer != null) {
            boolean needLabelUnit = false;

            // Line, area and horizontal bullet objects need the half-label room, and so does any
            // chart whose primary coordinate type is 2 or 3, whatever its objects are.
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] instanceof Graph2DLine || objects[i] instanceof Graph2DArea || (renderInfo.primLayer != null && renderInfo.primLayer.getCoordinateType() == 2) || (objects[i] instanceof Graph2DBullet && properties.getGraphProperties().getIsHorizontal()) || (renderInfo.primLayer != null && renderInfo.primLayer.getCoordinateType() == 3)) {
                    needLabelUnit = true;
                }
            }

            if ((renderInfo.primLayer != null && xAxis != null && xAxis
                    .getProperties().getPositionAxis() == 0
                    && !primLayer.useDepth())
                    || (renderInfo.secLayer != null && xAxis2 != null && xAxis2
                            .getProperties().getPositionAxis() == 0 && !secLayer
                            .useDepth())) {
                if (isSupportLabelOnTickmark()) {
                    needLabelUnit = true;
                }
            }

            // For example, a first bottom label 40 pixels wide gives leftOffset 20.
            if (needLabelUnit && bottomAxis != null
                    && bottomAxis.getProperties().isShowTickMarkLabels()) {
                leftOffset = bottomAxis.getBottomAxisFristLabelWidht() / 2.0;
                rightOffset = bottomAxis.getBottomAxisLastLabelWidht() / 2.0;
            }
            // Keep-center mode adds each shown axis's extent plus OLD_PAPER_MARGINE, then gives
            // opposite sides the larger of their two insets. For example, top 50 and bottom 30
            // both become 50, so the plot stays centered.
            if (properties.getGraphPosition() == GRAPH_POSITION_KEEPCENTER) {
                if (topAxis != null) {
                    if (topAxis.isShow()) {
                        topAxis.setAxisPosition(1);
                        if (topAxis.getProperties().isShowTickMarkLabels()) {
                            top += topAxis.getAxisWithTickLength()
                                    + topAxis.getMaxDimensionOfLabels().height
                                    + ChartEnv.OLD_PAPER_MARGINE;
                        }
                    }
                }

                if (bottomAxis != null) {
                    if (bottomAxis.isShow()) {
                        bottomAxis.setAxisPosition(3);
                        if (bottomAxis.getProperties().isShowTickMarkLabels()) {
                            bottom += bottomAxis.getAxisWithTickLength()
                                    + bottomAxis.getMaxDimensionOfLabels().height
                                    + ChartEnv.OLD_PAPER_MARGINE;
                        }
                    }
                }

                if (leftAxis != null) {
                    leftAxis.setAxisPosition(2);
                    if (leftAxis.isShow()) {
                        if (leftAxis.getProperties().isShowTickMarkLabels()) {
                            double width = leftAxis.getAxisWithTickLength() + leftAxis.getMaxDimensionOfLabels().width;
                            // The left axis's label width is raised to at least leftOffset so the
                            // first bottom label still fits.
                            width = width < leftOffset ? leftOffset : width;
                            left += width + ChartEnv.OLD_PAPER_MARGINE;
                        }
                    }
                } else {
                    left += leftOffset;
                }
                if (rightAxis != null) {
                    rightAxis.setAxisPosition(4);
                    if (rightAxis.isShow()) {
                        if (rightAxis.getProperties().isShowTickMarkLabels()) {
                            double width = rightAxis.getAxisWithTickLength()
                                    + rightAxis.getMaxDimensionOfLabels().width;
                            width = width < rightOffset ? rightOffset : width;
                            right += width + ChartEnv.OLD_PAPER_MARGINE;
                        }
                    }
                } else {
                    right += rightOffset;
                }

                if (top > bottom) {
                    bottom = top;
                } else {
                    top = bottom;
                }
                if (left > right) {
                    right = left;
                } else {
                    left = right;
                }
            } else { // auto layout axes

                // Auto layout adds axis extents without the extra margin, and adds the depth
                // offset only on the sides where a depth-enabled layer draws it.
                if (topAxis != null) {
                    if (topAxis.isShow()) {
                        topAxis.setAxisPosition(1);

                        if (topAxis.getProperties().isShowTickMarkLabels()) {
                            top = top + topAxis.getAxisWithTickLength()
                                    + topAxis.getMaxDimensionOfLabels().height;
                        }
                    }

                    // The depth offset goes on top only when there is no primary layer and the
                    // secondary layer has depth enabled.
                    if (properties.getGraphProperties().getDepth() > 0
                            && primLayer == null && renderInfo.secLayer.depthEnable
                            && properties.getGraphProperties().isUseDepth()) {
                        top += properties.getGraphProperties().getDepth();
                    }
                }
                if (leftAxis != null) {
                    if (leftAxis.isShow()) {
                        leftAxis.setAxisPosition(2);

                        double leftWidth = 0;
                        if (leftAxis.getProperties().isShowTickMarkLabels()) {
                            leftWidth = leftAxis.getAxisWithTickLength()
                                    + leftAxis.getMaxDimensionOfLabels().width;
                        }
                        leftWidth = leftWidth < leftOffset ? leftOffset : leftWidth;

                        left += leftWidth;
                    } else {
                        left += leftOffset;
                    }

                    // The left side takes the depth offset when either layer has depth enabled and
                    // depth is switched on.
                    if (properties.getGraphProperties().getDepth() > 0
                            && ((renderInfo.primLayer.depthEnable && properties
                                    .getGraphProperties().isUseDepth()) || ((secLayer != null && renderInfo.secLayer.depthEnable && properties.getGraphProperties().isUseDepth())))) {
                        left += properties.getGraphProperties().getDepth();
                    }
                } else {
                    left += leftOffset;
                }

                if (bottomAxis != null) {
                    if (bottomAxis.isShow()) {
                        bottomAxis.setAxisPosition(3);

                        if (bottomAxis.getProperties().isShowTickMarkLabels()) {
                            bottom = bottom
                                    + bottomAxis.getAxisWithTickLength()
                                    + bottomAxis.getMaxDimensionOfLabels().height;
                        }
                    }

                    if ((properties.getGraphProperties().getDepth() > 0
                            && properties.getGraphProperties().isUseDepth() && ((primLayer != null && renderInfo.primLayer.depthEnable) || (secLayer != null && renderInfo.secLayer.depthEnable)))) {
                        bottom += properties.getGraphProperties().getDepth();
                    }
                }
                if (rightAxis != null) {
                    if (rightAxis.isShow()) {
                        rightAxis.setAxisPosition(4);

                        double rightWidth = 0;
                        if (rightAxis.getProperties().isShowTickMarkLabels()) {
                            rightWidth = rightAxis.getAxisWithTickLength()
                                    + rightAxis.getMaxDimensionOfLabels().width;
                        }
                        rightWidth = rightWidth < rightOffset ? rightOffset
                                : rightWidth;

                        right += rightWidth;
                    } else {
                        right += rightOffset;
                    }
                    // The right side takes the depth offset only when the secondary layer is alone
                    // and has depth enabled.
                    if (properties.getGraphProperties().getDepth() > 0
                            && (primLayer == null && renderInfo.secLayer.depthEnable)
                            && properties.getGraphProperties().isUseDepth()) {
                        right += properties.getGraphProperties().getDepth();
                    }
                } else {
                    right += rightOffset;
                }

            }
        } else if (objects[0] instanceof Graph2DRadar) {
            top = coreArea.y;
            left = coreArea.x;
            right = bounds.width - (coreArea.x + coreArea.width);
            bottom = bounds.height - (coreArea.y + coreArea.height);

            ((ChartNumericRadarAxis) yAxis).setIsShowRadarColumnName(properties.getGraphProperties().isRadarIsShowColumnName());
        }

        // The rectangle is the bounds minus the insets, with x and y kept non-negative. An x
        // beyond the bounds width is pulled back to width minus PLATFORM_PAPER_MARGINE, and a
        // negative size becomes 0; for example, width 400 with insets 250 and 200 gives width 0.
        int x = left;
        int y = top;
        int width = bounds.width - left - right;
        int height = bounds.height - top - bottom;

        x = (x > 0) ? x : 0;
        x = (x > bounds.width) ? bounds.width - ChartEnv.PLATFORM_PAPER_MARGINE
                : x;
        y = (y > 0) ? y : 0;

        width = (width > 0) ? width : 0;
        height = (height > 0) ? height : 0;

        graphArea = new Rectangle(x, y, width, height);
    }

    /**
     * Lays out the plot area and axes, repeats that when x labels can rotate or wrap, because
     * their size changes the insets, and then initializes and locates the mean lines and the data
     * objects inside the final area.
     */
    @Override
    public void locate() {
        calculateGraphArea();
        layoutAxes();

        // The shadow image matches the current paper size and is recreated on every locate.
        if (properties.isShadowContents()) {
            shadowImage = new BufferedImage(getWidth(), getHeight(),
                    BufferedImage.TYPE_INT_ARGB);
        }

        if (primLayer != null || secLayer != null) {
            if (primLayer != null) {
                if (primLayer.axisX != null) {
                    // With automatic orientation, the x labels are rotated by minus pi over six in
                    // the axis properties' text style, and the area is computed again with the
                    // rotated label sizes.
                    if (primLayer.getAutoOritention(true)) {
                        primLayer.axisX.getProperties().getLabelTextStyle()
                                .setRotation(-Math.PI / 6);
                        calculateGraphArea();
                        layoutAxes();
                    } else if (primLayer.axisX.getProperties()
                            .IsLabelFontAutomaticOrientation()) {
                        calculateGraphArea();
                        layoutAxes();
                    } else if (primLayer.axisX.getProperties()
                            .getLabelTextStyle().getWordWrapper()) {
                        calculateGraphArea();
                        layoutAxes();
                    }
                }
            } else {
                if (secLayer.axisX != null) {
                    if (secLayer.getAutoOritention(true)) {
                        secLayer.axisX.getProperties().getLabelTextStyle()
                                .setRotation(-Math.PI / 6);
                        calculateGraphArea();
                        layoutAxes();
                    } else if (secLayer.axisX.getProperties()
                            .IsLabelFontAutomaticOrientation()) {
                        calculateGraphArea();
                        layoutAxes();
                    } else if (secLayer.axisX.getProperties()
                            .getLabelTextStyle().getWordWrapper()) {
                        calculateGraphArea();
                        layoutAxes();
                    }
                }
            }
        }

        // locate mean line
        if (meanLines != null) {
            for (int i = 0; i < meanLines.length; i++) {
                if (meanLines[i] != null) {
                    ((Graph2DMeanLine) meanLines[i])
                            .setPercent(ChartTypeInfo.getSubType(model
                                    .getChartDataSet(i).getChartDataSetInfo()
                                    .getChartType()) == 256);

                    meanLines[i].init();
                    meanLines[i].locate();
                }
            }
        }

        // Label positions are applied by object index; objects beyond the end of the list keep
        // their own setting.
        int[] valueLabelPositionList = properties.getValueLabelPositionList();

        // kindOfbar counts single-series bar charts already sized. Each later one is narrowed by a
        // factor of 0.8 per earlier one; for example, a base width of 0.6 gives 0.6, then 0.48,
        // then 0.384, while multi-series bars keep the base width.
        int kindOfbar = 0;
        this.lineStyleIndex = 0;
        this.selectedShapeIndex = 0;

        for (int i = 0; i < objects.length; i++) {
            // deal with value Label Position List
            if (valueLabelPositionList != null
                    && valueLabelPositionList.length > 0
                    && i < valueLabelPositionList.length) {
                objects[i].setValueLabelPosition(valueLabelPositionList[i]);
            }

            if (objects[i] instanceof Graph2DBar) {
                float barWidth = properties.getGraphProperties().getBarWidth();
                boolean lSingleSeries = isSingleSeries((Graph2DBar) objects[i]);
                if (lSingleSeries) {
                    // each further single-series bar chart gets a narrower bar
                    for (int k = 0; k < kindOfbar; k++) {
                        barWidth *= 0.8f;
                    }
                    kindOfbar++;

                }
                ((Graph2DBar) objects[i]).setBarWidth(barWidth);
            }

            // Scrolling objects learn how many labels are visible before init, which may use it.
            if (isScrollChart()) {
                objects[i].setScrollLabelCount(platform.showScrollLabelEnd() - platform.showScrollLabelStart());
            }
            objects[i].init();

            // Area patterns and line styles are set after init and before locate. Each line chart
            // reports where its indices ended, and the next line chart starts from there.
            if (objects[i] instanceof Graph2DLine) {
                ((Graph2DLine) objects[i]).setAreaPatterns(properties
                        .getGraphProperties().getAreaPatternList(),
                        this.selectedShapeIndex);

                this.selectedShapeIndex = ((Graph2DLine) objects[i])
                        .getStartIndex();
                ((Graph2DLine) objects[i]).setLineStyleList(properties
                        .getGraphProperties().getLineStyles(), lineStyleIndex,
                        properties.getGraphProperties().getBindedLineStyle());
                this.lineStyleIndex = ((Graph2DLine) objects[i]).getLineStyleStartIndex();

            }
            objects[i].locate();
        }
    }

    /**
     * layout axes according to available area.
     */
    private void layoutAxes() {
        if (primLayer != null && secLayer != null) {

            primLayer.setShowCategoryAndSeries(properties.isShowCategoryAndSeries());
            secLayer.setShowCategoryAndSeries(properties.isShowCategoryAndSeries());

            // Category x axes switch to line units when label-on-tickmark types are present, the
            // axis's positionAxis is 0, and depth is off.
            if (xAxis != null && isSupportLabelOnTickmark() && xAxis.getProperties().getPositionAxis() == 0 && !properties.getGraphProperties().isUseDepth()) {
                ((ChartCategoryAxis) xAxis).setIsLineUnit(true);
            }

            if (xAxis2 != null && isSupportLabelOnTickmark() && xAxis2.getProperties().getPositionAxis() == 0 && !properties.getGraphProperties().isUseDepth()) {
                ((ChartCategoryAxis) xAxis2).setIsLineUnit(true);
            }

            // bounds
            primLayer.setBounds(super.getBounds(), graphArea, properties
                    .getScaleX(), properties.getScaleY());
            secLayer.setBounds(super.getBounds(), graphArea, properties
                    .getScaleX(), properties.getScaleY());

            // A horizontal primary layer puts its category axis on the left (2) and its value axis
            // on top (1).
            if (renderInfo.primLayer.getCoordinateType() == 2) {
                primLayer.setCombo(true);
                primLayer.transformBench1();

                ((ChartCategoryAxis) xAxis).setAxisPosition(2);
                ((ChartNumericAxis) yAxis).setAxisPosition(1);

                // When both layers are horizontal they share the category axis, so xAxis2 is
                // dropped, which also hides it from getChartObject and getChartObjects, and the
                // secondary values go to the bottom (3).
                if (renderInfo.secLayer.getCoordinateType() == 2) {
                    secLayer.setCombo(true);
                    secLayer.setYAxisPosition(2);
                    secLayer.transformBench1();

                    xAxis2 = null;
                    ((ChartNumericAxis) yAxis2).setAxisPosition(3);

                } else {
                    // A vertical secondary layer next to a horizontal primary layer puts its x
                    // axis at the bottom and its values on the right.
                    secLayer.setYAxisPosition(2);
                    secLayer.transformNormal();

                    if (xAxis2 != null) {
                        if (renderInfo.secLayer.getCoordinateType() == 3
                                || renderInfo.secLayer.hasBubble) {
                            ((ChartNumericAxis) xAxis2).setAxisPosition(3);
                        } else {
                            ((ChartCategoryAxis) xAxis2).setAxisPosition(3);
                        }
                    }
                    ((ChartNumericAxis) yAxis2).setAxisPosition(4);
                }
            } else {
                // A vertical primary layer puts its x axis at the bottom (3) and its values on the
                // left (2).
                primLayer.transformNormal();

                if (renderInfo.primLayer.getCoordinateType() == 3
                        || renderInfo.primLayer.hasBubble) {
                    ((ChartNumericAxis) xAxis).setAxisPosition(3);
                } else {
                    ((ChartCategoryAxis) xAxis).setAxisPosition(3);
                }
                ((ChartNumericAxis) yAxis).setAxisPosition(2);

                // A horizontal secondary layer next to a vertical primary layer takes the right
                // side for categories and the top for values.
                if (renderInfo.secLayer.getCoordinateType() == 2) {
                    secLayer.setYAxisPosition(2);
                    secLayer.transformBench2();

                    ((ChartCategoryAxis) xAxis2).setAxisPosition(4);
                    ((ChartNumericAxis) yAxis2).setAxisPosition(1);
                } else {
                    // apply the axis placements of the primary layer
                    primLayer.setXAxisPosition(properties.getAxisXProperties().getPlacement());
                    primLayer.setYAxisPosition(properties.getAxisYProperties().getPlacement());
                    secLayer.setYAxisPosition(2);
                    secLayer.transformNormal();

                    if (renderInfo.secLayer.getCoordinateType() == 3
                            || renderInfo.secLayer.hasBubble) {
                        ((ChartNumericAxis) xAxis2).setAxisPosition(3);
                        secLayer.setXAxisPosition(properties.getAxisXProperties().getPlacement());
                    } else {
                        xAxis2 = null;
                    }
                    ((ChartNumericAxis) yAxis2).setAxisPosition(4);
                }
            }

            // hide the secondary x axis for numeric x axes
            if (primLayer != null && secLayer != null && xAxis2 != null) {
                if ((renderInfo.primLayer.getCoordinateType() == 3)
                        && (renderInfo.secLayer.getCoordinateType() == 3)) {
                    xAxis2.setShow(false);
                }
            }

            // depth
            if (renderInfo.primLayer.depthEnable) {
                primLayer
                        .setDepth((int) properties.getGraphProperties().getDepth());
                primLayer.setDepthDirection(properties.getGraphProperties()
                        .getDepthDirection());
                primLayer
                        .setUseDepth(properties.getGraphProperties().isUseDepth());
            }
            if (renderInfo.secLayer.depthEnable) {
                secLayer
                        .setDepth((int) properties.getGraphProperties().getDepth());
                secLayer.setDepthDirection(properties.getGraphProperties()
                        .getDepthDirection());
                secLayer
                        .setUseDepth(properties.getGraphProperties().isUseDepth());
            }

            // locate
            primLayer.locate();
            secLayer.locate();

            // When both layers are horizontal the primary layer's depth position is reset to zero,
            // otherwise the secondary layer's is, whenever either layer uses depth.
            if (renderInfo.secLayer.getCoordinateType() == 2
                    && renderInfo.primLayer.getCoordinateType() == 2) {
                if (primLayer.isDepth() || secLayer.isDepth()) {
                    primLayer.resetDepthPos(0f, 0f);
                }
            } else {
                if (primLayer.isDepth() || secLayer.isDepth()) {
                    secLayer.resetDepthPos(0f, 0f);
                }
            }

            // pass the depth state on to the axes
            if (primLayer.isDepth() || secLayer.isDepth()) {
                if (xAxis != null) {
                    xAxis.setDepth(primLayer.isDepth());
                }

                if (xAxis2 != null) {
                    xAxis2.setDepth(primLayer.isDepth());
                }

                if (yAxis != null) {
                    yAxis.setDepth(primLayer.isDepth());
                }

                if (yAxis2 != null) {
                    yAxis2.setDepth(primLayer.isDepth());
                }
            }
        } else {
            boolean supportLabelOnTickmark = isSupportLabelOnTickmark();
            if (primLayer != null) {
                // bounds
                primLayer.setBounds(super.getBounds(), graphArea, properties
                        .getScaleX(), properties.getScaleY());

                // The horizontal layout uses the bench transform with categories on the left and
                // values at the bottom; the axis placements applied further down override the y
                // position set here.
                if (renderInfo.primLayer.getCoordinateType() == 2
                        || (renderInfo.primLayer.getCoordinateType() == 6 && properties
                                .getGraphProperties().getIsHorizontal())) {
                    primLayer.setYAxisPosition(0);
                    primLayer.transformBench0();

                    ((ChartCategoryAxis) xAxis).setAxisPosition(2);
                    ((ChartNumericAxis) yAxis).setAxisPosition(3);
                } else if (renderInfo.primLayer.getCoordinateType() == 4) {
                    primLayer.transformRadar();
                    ((ChartNumericAxis) yAxis).setAxisPosition(4);
                } else {
                    primLayer.transformNormal();

                    if (xAxis != null) {
                        if (renderInfo.primLayer.getCoordinateType() == 3
                                || renderInfo.primLayer.hasBubble) {
                            ((ChartNumericAxis) xAxis).setAxisPosition(3);
                        } else {
                            ((ChartCategoryAxis) xAxis).setAxisPosition(3);
                        }
                    }

                    if (yAxis != null) {
                        ((ChartNumericAxis) yAxis).setAxisPosition(2);
                    }
                }

                // A depth-drawn chart made only of line and area data sets uses line units on its
                // category axis, and so do label-on-tickmark charts whose positionAxis is 0 with
                // depth off.
                if ((renderInfo.primLayer != null) && (primLayer != null) && renderInfo.primLayer.allLineArea && primLayer.useDepth()) {
                    ((ChartCategoryAxis) xAxis).setIsLineUnit(true);
                }
                if (supportLabelOnTickmark && xAxis.getProperties().getPositionAxis() == 0
                        && !properties.getGraphProperties().isUseDepth()) {
                    ((ChartCategoryAxis) xAxis).setIsLineUnit(true);
                }

                // depth
                if (renderInfo.primLayer.depthEnable) {
                    primLayer
                            .setDepth((int) properties.getGraphProperties().getDepth());
                    primLayer.setDepthDirection(properties.getGraphProperties()
                            .getDepthDirection());
                    primLayer
                            .setUseDepth(properties.getGraphProperties().isUseDepth());
                }
                // The configured axis placements are applied last, after the transform and depth
                // settings, and just before locate.
                primLayer.setYAxisPosition(properties.getAxisYProperties().getPlacement());
                primLayer.setXAxisPosition(properties.getAxisXProperties().getPlacement());
                primLayer.setShowCategoryAndSeries(properties.isShowCategoryAndSeries());
                primLayer.locate();

                if (primLayer.isDepth()) {
                    if (xAxis != null) {
                        xAxis.setDepth(primLayer.isDepth());
                    }

                    if (yAxis != null) {
                        yAxis.setDepth(primLayer.isDepth());
                    }
                }
            } else { // for secondary
                // bounds
                secLayer.setBounds(super.getBounds(), graphArea, properties
                        .getScaleX(), properties.getScaleY());
                secLayer.setShowCategoryAndSeries(properties.isShowCategoryAndSeries());

                // A secondary layer on its own, when horizontal, puts categories on the right and
                // values at the bottom.
                if (renderInfo.secLayer.getCoordinateType() == 2) {
                    secLayer.transformBench2();

                    ((ChartCategoryAxis) xAxis2).setAxisPosition(4);
                    ((ChartNumericAxis) yAxis2).setAxisPosition(3);
                } else {
                    secLayer.setYAxisPosition(2);
                    secLayer.transformNormal();

                    if (xAxis2 != null) {
                        if (renderInfo.secLayer.getCoordinateType() == 3
                                || renderInfo.secLayer.hasBubble) {
                            ((ChartNumericAxis) xAxis2).setAxisPosition(3);
                        } else {
                            ((ChartCategoryAxis) xAxis2).setAxisPosition(3);
                        }
                    }

                    ((ChartNumericAxis) yAxis2).setAxisPosition(4);
                }

                if ((renderInfo.secLayer != null) && (secLayer != null) && renderInfo.secLayer.allLineArea && secLayer.useDepth()) {
                    ((ChartCategoryAxis) xAxis2).setIsLineUnit(true);
                }

                // The secondary test also requires that the secondary layer is not drawing depth.
                if (supportLabelOnTickmark && xAxis2.getProperties().getPositionAxis() == 0
                        && !secLayer.useDepth() && !properties.getGraphProperties().isUseDepth()) {
                    ((ChartCategoryAxis) xAxis2).setIsLineUnit(true);
                }
                // depth
                if (renderInfo.secLayer.depthEnable) {
                    secLayer
                            .setDepth((int) properties.getGraphProperties().getDepth());
                    secLayer.setDepthDirection(properties.getGraphProperties()
                            .getDepthDirection());
                    secLayer
                            .setUseDepth(properties.getGraphProperties().isUseDepth());
                }

                secLayer.locate();

                if (secLayer.isDepth()) {
                    if (xAxis2 != null) {
                        xAxis2.setDepth(secLayer.isDepth());
                    }

                    if (yAxis2 != null) {
                        yAxis2.setDepth(secLayer.isDepth());
                    }
                }
            }
        }
    }

    /**
     * Maps the primary type and sub type to a drawable class; an unlisted combination returns
     * null. Primary types 0 and 1 map to the same bar classes with the same sub types.
     */
    private Chart2DObject createObject(ChartDataSet dataSet,
            Chart2DLayer layer, int depthCount) {
        int type = dataSet.getChartDataSetInfo().getChartType();
        int primType = ChartTypeInfo.getPrimType(type);
        int subType = ChartTypeInfo.getSubType(type);
        Chart2DObject object = null;

        switch (primType) {
        case 0:
            switch (subType) {
            case 0:
                object = new Graph2DBarSt(dataSet, this, layer, depthCount);
                break;

            case 256:
                object = new Graph2DBarP(dataSet, this, layer, depthCount);
                break;

            case 512:
                object = new Graph2DBarSi(dataSet, this, layer, depthCount);
                break;
            }
            break;

        case 1:
            switch (subType) {
            case 0:
                object = new Graph2DBarSt(dataSet, this, layer, depthCount);
                break;

            case 256:
                object = new Graph2DBarP(dataSet, this, layer, depthCount);
                break;

            case 512:
                object = new Graph2DBarSi(dataSet, this, layer, depthCount);
                break;
            }
            break;

        case 2:
            // Line charts record {lineChartStartIndex, seriesSize} as they are created. For
            // example, a 2-series bar followed by a 3-series line and a 1-series line, in normal
            // order, records {2,3} and {5,1}.
            int serieSize = dataSet.getSeriesSize();
            int[] attr = new int[] {
                    lineChartStartIndex, serieSize
            };
            if (lineChartSizeInfo == null) {
                lineChartSizeInfo = new Vector();
            }
            lineChartSizeInfo.add(attr);

            switch (subType) {
            case 0:
                object = new Graph2DLineSt(dataSet, this, layer, depthCount);
                break;

            case 256:
                object = new Graph2DLineP(dataSet, this, layer, depthCount);
                break;

            case 768:
                object = new Graph2DLineA(dataSet, this, layer, depthCount);
                break;
            }
            break;

        case 3:
            switch (subType) {
            case 0:
                object = new Graph2DAreaSt(dataSet, this, layer, depthCount);
                break;

            case 256:
                object = new Graph2DAreaP(dataSet, this, layer, depthCount);
                break;

            case 768:
                object = new Graph2DAreaA(dataSet, this, layer, depthCount);
                break;
            }
            break;

        case 4:
            switch (subType) {
            case 0:
                object = new Graph2DPie(dataSet, this, layer);
                break;

            // Sub type 256 builds the same pie object in donut mode.
            case 256:
                object = new Graph2DPie(dataSet, this, layer);
                ((Graph2DPie) object).setIsDonut(true);
                break;
            }
            break;

        case 5:
            object = new Graph2DRadar(dataSet, this, layer);
            break;

        case 6:
            switch (subType) {
            case 0:
                object = new Graph2DGuageDials(dataSet, this, layer);
                break;

            case 256:
                object = new Graph2DGuageBars(dataSet, this, layer);
                break;

            case 512:
                object = new Graph2DGuageBalls(dataSet, this, layer);
                break;
            }
            break;

        case 8:
            switch (subType) {
            case 0:
                object = new Graph2DScatterN(dataSet, this, layer);
                break;

            case 256:
                object = new Graph2DScatterL(dataSet, this, layer);
                break;

            case 512:
                object = new Graph2DScatterS(dataSet, this, layer);
                break;
            }
            break;

        case 9:
            object = new Graph2DBubble(dataSet, this, layer);
            break;

        case 10:
            switch (subType) {
            case 0:
                object = new Graph2DStockOHLC(dataSet, this, layer);
                break;
            case 256:
                object = new Graph2DStockHLC(dataSet, this, layer);
                break;
            case 512:
                object = new Graph2DStockOC(dataSet, this, layer);
                break;
            }
            break;

        case 11:
            object = new Graph2DBullet(dataSet, this, layer);
            break;
        }
        return object;
    }

    /**
     * Looks up an x-axis label under the point on the primary layer first, then on the secondary
     * one, and returns the first match.
     */
    private String searchXLabel(int x, int y) {
        String result = null;
        if (primLayer != null && xAxis != null) {
            result = primLayer.searchAxisXLabel(x, y);
            if (result != null) {
                return result;
            }
        }

        if (secLayer != null && xAxis2 != null) {
            result = secLayer.searchAxisXLabel(x, y);
            if (result != null) {
                return result;
            }
        }

        return null;
    }

    /**
     * Searches axis labels for tooltips only on layers whose x-axis properties enable label tips.
     * An x-label hit records selectedXLabel, and it is returned only if the layer shows x-label
     * tips; otherwise the y labels of that layer are not searched. The secondary search can reset
     * selectedXLabel to null after a primary hit.
     */
    private String searchLabel(int x, int y) {
        String result = null;
        if (primLayer != null && xAxis != null) {
            if (xAxis.getProperties().IsShowLabelTips()) {
                result = primLayer.searchAxisXLabel(x, y);
                if (result != null) {
                    selectedXLabel = result;
                    if (primLayer.IsShowAxisXLabelTips()) {
                        return result;
                    }
                } else {
                    selectedXLabel = null;
                    result = primLayer.searchAxisYLabel(x, y);

                    if (result != null) {
                        if (primLayer.IsShowAxisYLabelTips()) {
                            return result;
                        }
                    }
                }
            }
        }

        if (secLayer != null && xAxis2 != null) {
            if (xAxis2.getProperties().IsShowLabelTips()) {
                result = secLayer.searchAxisXLabel(x, y);
                if (result != null) {
                    selectedXLabel = result;
                    if (secLayer.IsShowAxisXLabelTips()) {
                        return result;
                    }
                } else {
                    selectedXLabel = null;
                    result = secLayer.searchAxisYLabel(x, y);

                    if (result != null) {
                        if (secLayer.IsShowAxisYLabelTips()) {
                            return result;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * get chart hint value
     */
    @Override
    public String[] getHintValue(int x, int y) {
        String[] result = null;
        drilldownIndex = null;
        if (properties.isShowTips()) {
            int count = objects.length;
            if (properties.isReversePaintingOrder()) {
                for (int i = 0; i < count; i++) {
                    result = objects[i].search(x, y);
                    drilldownIndex = objects[i].drilldown;
                    if (result != null) {
                        return result;
                    }
                }
            } else {
                for (int i = count - 1; i >= 0; i--) {
                    result = objects[i].search(x, y);
                    drilldownIndex = objects[i].drilldown;
                    if (result != null) {
                        return result;
                    }
                }
            }
        }

        // searchLabel runs twice, once to test and once to fill the result, and both runs update
        // selectedXLabel.
        if (searchLabel(x, y) != null) {
            String[] res = new String[1];
            res[0] = searchLabel(x, y);
            return res;
        }
        return result;
    }

    /**
     * Searches the line chart series at the given point.
     */
    public void searchSelectedLineIndex(int x, int y) {
        selectedLineIndex = -1;
        if (objects != null) {
            if (properties.isReversePaintingOrder()) {
                for (int i = 0; i < objects.length; i++) {
                    if (objects[i] instanceof Graph2DLine) {
                        int idx = ((Graph2DLine) objects[i]).searchIndex(x, y);
                        if (idx != -1) {
                            selectedLineIndex = idx;
                            return;
                        }
                    }
                }
            } else {
                for (int i = objects.length - 1; i >= 0; i--) {
                    if (objects[i] instanceof Graph2DLine) {
                        int idx = ((Graph2DLine) objects[i]).searchIndex(x, y);
                        if (idx != -1) {
                            selectedLineIndex = idx;
                            return;
                        }
                    }
                }
            }

        }
    }

    /**
     * Each bullet chart overwrites the result, so the last bullet chart's answer is the one kept,
     * even when it is null.
     */
    private void searchBullet(int x, int y) {
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] instanceof Graph2DBullet) {
                    selectedBulletIndex = new int[3];
                    selectedBulletIndex = ((Graph2DBullet) objects[i])
                            .searchBulletBar(x, y);
                }
            }
        }
    }

    /**
     * Sets the selectedSeriesIndex and selectedObjectIndex corresponding to the
     * selection point.
     */
    @Override
    public void searchSelectedSeriesIndex(int x, int y) {
        selectedSeriesIndex = -1;
        searchSelectedLineIndex(x, y);
        searchBullet(x, y);

        if (objects != null) {
            if (properties.isReversePaintingOrder()) {
                for (int i = 0; i < objects.length; i++) {
                    int idx = objects[i].searchSeries(x, y);
                    if (idx != -1) {
                        selectedSeriesIndex = idx;
                        selectedObjectIndex = i;
                        return;
                    }
                }
            } else {
                for (int i = objects.length - 1; i >= 0; i--) {
                    int idx = objects[i].searchSeries(x, y);
                    if (idx != -1) {
                        selectedSeriesIndex = idx;
                        selectedObjectIndex = i;
                        return;
                    }
                }
            }
        }
    }

    /**
     * return the values name which has been select.
     * @param x the mouse x position
     * @param y the mouse y position
     * @return The select values that name with formatted.
     */
    public String getSelectShowValue(int x, int y) {
        if (!contains(x, y)) {
            return null;
        }

        searchSelectedSeriesIndex(x - getBounds().x, y - getBounds().y);

        if (selectedSeriesIndex == -1 || model.getValuesName() == null) {
            return null;
        }

        // With series names, the value index is the series index divided by the series-name count,
        // plus the object index, wrapped by the value-name count. For example, 3 series names,
        // series 7 and object 1 give 7/3 = 2, plus 1 = 3, which with 4 value names selects index
        // 3.
        if (model.getSeriesNames() != null) { // has multi-series
            int correctIndex = selectedSeriesIndex
                    / model.getSeriesNames().size();

            if (selectedObjectIndex > 0) {
                correctIndex += selectedObjectIndex;
            }

            return model.getValuesName()[correctIndex
                    % model.getValuesName().length];
        } else {
            return model.getValuesName()[selectedSeriesIndex
                    % model.getValuesName().length];
        }
    }


    /**
     * return the values name which has been select.
     * @param x the mouse x position
     * @param y the mouse y position
     * @return The select values that name without formatted.
     */
    public String[] getSelectOrginShowValue(int x, int y) {
        if (!contains(x, y)) {
            return null;
        }

        searchSelectedSeriesIndex(x - getBounds().x, y - getBounds().y);

        if (selectedSeriesIndex == -1 || model.getValuesName() == null) {
            return null;
        }

        // Without the modulo, the computed index goes to the model exactly as derived.
        if (model.getSeriesNames() != null) { // has multi-series
            int correctIndex = selectedSeriesIndex
                    / model.getSeriesNames().size();

            if (selectedObjectIndex > 0) {
                correctIndex += selectedObjectIndex;
            }

            return model.getOrignValuesName(correctIndex);
        } else {
            return model.getOrignValuesName(selectedSeriesIndex);
        }
    }

    public ChartPlatform getChartPlatform() {
        return platform;
    }

    /**
     * Gets all data set infos.
     * @return the DataSetInfo[] of the model
     */
    public ChartDataSetInfo[] getDataSetInfos() {
        // Returns whatever array the model holds.
        return (model.getDatasetInfos());
    }

    /**
     * Gets numeric axis objects.
     * @return AxisY1.
     */
    @Override
    public ChartNumericAxis getAxisY1() {
        // Assumes the primary y axis is a ChartNumericAxis.
        return (ChartNumericAxis) yAxis;
    }

    /**
     * The argument indexes the objects array, one entry per data set.
     */
    @Override
    public Shape[][] getItemShapes(int seriesIdx) {
        return objects[seriesIdx].getItemShapes();
    }

    /**
     * Requires a category x axis; with a numeric or missing x axis this cast fails.
     */
    @Override
    public void setXDimValue(Vector xDimValue) {

        ((ChartCategoryAxis) xAxis).setDimValue(xDimValue);

    }

    /**
     * Does nothing.
     */
    @Override
    public void setZDimValue(Vector zDimValue) {
    }

    @Override
    public String[] getXLabels() {
        if (xAxis == null) {
            return null;
        } else {
            return ((ChartCategoryAxis) xAxis).getLabelsForHtml();
        }

    }

    @Override
    public String[] getYLabels() {
        if (yAxis == null) {
            return null;
        } else {
            return ((ChartNumericAxis) yAxis).getLabelsForHtml();
        }

    }

    @Override
    public String[] getY2Labels() {
        if (yAxis2 == null) {
            return null;
        } else {
            return ((ChartNumericAxis) yAxis2).getLabelsForHtml();
        }

    }

    @Override
    public String[] getZLabels() {
        return null;
    }

    @Override
    public Shape[] getAxisYShapes() {
        if (yAxis == null) {
            return null;
        } else {
            return yAxis.getAxisShapes();
        }

    }

    @Override
    public Shape[] getAxisY2Shapes() {
        if (yAxis2 == null) {
            return null;
        } else {
            return yAxis2.getAxisShapes();
        }

    }

    @Override
    public Shape[] getAxisXShapes() {
        if (xAxis == null) {
            return null;
        } else {
            return xAxis.getAxisShapes();
        }

    }

    /**
     * Without an x axis every label counts, so the step is 1.
     */
    @Override
    public int getAxisXLabelStep() {
        if (xAxis == null) {
            return 1;
        } else {
            return xAxis.getAixsLabelStep();
        }
    }

    @Override
    public Shape[] getAxisZShapes() {
        return null;
    }

    @Override
    public String getXDim() {
        return selectedXLabel;
    }

    @Override
    public int[] getDrilldown() {
        return drilldownIndex;
    }

    public float getMeanLineStartX() {
        return meanLineStartX;
    }

    /**
     * Builds {series, category} from drilldownIndex, or {null, series} when the model has X and Z
     * turned. The series index wraps by the series count, so index 5 with 3 series names series 2;
     * only the series name goes through mapRowName, and the array has null entries when there is
     * no drilldown.
     */
    @Override
    public String[] getDrilldownGroup() {
        String[] group = new String[2];

        if (drilldownIndex != null) {
            if (model.isTurnedXZ()) {
                group[0] = null;
                group[1] = (model.getSeriesName(drilldownIndex[0]
                        % model.getSeriesCount()) == null) ? null : model
                        .mapRowName(model.getSeriesName(
                                drilldownIndex[0] % model.getSeriesCount()).toString());
            } else {
                group[0] = (model.getSeriesName(drilldownIndex[0]
                        % model.getSeriesCount()) == null) ? null : model
                        .mapRowName(model.getSeriesName(
                                drilldownIndex[0] % model.getSeriesCount()).toString());
                group[1] = (model.getCategoryName(drilldownIndex[1]) == null) ? null
                        : model.getCategoryName(drilldownIndex[1]).toString();
            }
        }
        return group;
    }

    /**
     * Returns val, or obj when val is 0.
     */
    public int formatLineNode(int obj, int val) {
        // Returns val unless it is 0, in which case obj is returned; for example (4, 0) gives 4
        // and (4, 7) gives 7.
        int nodes = 9;
        return (val == 0) ? obj : val;
    }

    /**
     * Tests absolute coordinates against the paper bounds.
     */
    public boolean contains(int x, int y) {
        return (getBounds().contains(x, y));
    }

    /**
     * Highlights at most one selected element, checked in a fixed order: the x axes, the y axes,
     * the grids, the wall, and then the selected series. Grid and wall highlights apply only when
     * no series is selected.
     */
    private void paintSelection(Graphics2D g) {
        if (xAxis != null && xAxis.getStatus() == 1) {
            ChartGraphicsUtil.drawSelectedShape(g, xAxis.getAxisAreaPath());
        } else if (xAxis2 != null && xAxis2.getStatus() == 1) {
            ChartGraphicsUtil.drawSelectedShape(g, xAxis2.getAxisAreaPath());
        } else if (yAxis != null && yAxis.getStatus() == 1) {
            // The shape to highlight depends on the first primary data set's type: radar gets the
            // radar axis lines, a gauge gets its own axis shapes, and anything else gets the axis
            // area path. A primary data set must therefore exist.
            ChartDataSet chartDataSet = (ChartDataSet) primDataSets.get(0);
            int type = chartDataSet.getChartDataSetInfo().getChartType();
            int primType = ChartTypeInfo.getPrimType(type);
            int subType = ChartTypeInfo.getSubType(type);

            if (primType == 5) {
                Line2D[] shapes = ((ChartNumericRadarAxis) yAxis)
                        .getRadarAxisAreaPath();
                for (int i = 0; i < shapes.length; i++) {
                    ChartGraphicsUtil.drawSelectedShape(g, shapes[i]);
                }
            } else if (primType == 6) {
                // Gauge sub type 256 uses the bar gauge's axis lines and sub type 0 the dial
                // paths; other gauge sub types highlight nothing here.
                if (subType == 256) {
                    Line2D[] shapes = ((Graph2DGuageBars) objects[0])
                            .getAxisYShape();
                    for (int i = 0; i < shapes.length; i++) {
                        ChartGraphicsUtil.drawSelectedShape(g, shapes[i]);
                    }
                } else if (subType == 0) {
                    Shape[][] shapes = ((Graph2DGuageDials) objects[0])
                            .getAxisPaths();
                    for (int i = 0; i < shapes.length; i++) {
                        for (int j = 0; j < shapes[0].length; j++) {
                            ChartGraphicsUtil.drawSelectedShape(g, shapes[i][j]);
                        }
                    }

                }
            } else {
                ChartGraphicsUtil.drawSelectedShape(g, yAxis
                        .getAxisAreaPath());
            }
        } else if (yAxis2 != null && yAxis2.getStatus() == 1) {
            ChartGraphicsUtil.drawSelectedShape(g, yAxis2.getAxisAreaPath());
        } else if (gridX1 != null && gridX1.getStatus() == 1
                && selectedSeriesIndex == -1) {
            Shape[] shapes = null;
            // Ball gauges take their own vertical grid, and all other charts take the primary
            // layer's x grid lines.
            if (objects[0] instanceof Graph2DGuageBalls) {
                shapes = ((Graph2DGuageBalls) objects[0]).getVerticalGrid();
            } else {
                shapes = primLayer.getGridXPath();

            }
            for (int i = 0; i < shapes.length; i++) {
                ChartGraphicsUtil.drawSelectedShape(g, shapes[i]);
            }
        } else if (gridZ != null && gridZ.getStatus() == 1
                && selectedSeriesIndex == -1) {
            // The z grid highlight expects a ball gauge as the first object, the only case in
            // which the shapes are filled.
            Shape[] shapes = null;
            if (objects[0] instanceof Graph2DGuageBalls) {
                shapes = ((Graph2DGuageBalls) objects[0]).getHorizonalGrid();
            }
            for (int i = 0; i < shapes.length; i++) {
                ChartGraphicsUtil.drawSelectedShape(g, shapes[i]);
            }
        } else if (gridY1 != null && gridY1.getStatus() == 1
                && selectedSeriesIndex == -1) {
            ChartDataSet chartDataSet = (ChartDataSet) primDataSets.get(0);
            int type = chartDataSet.getChartDataSetInfo().getChartType();
            int primType = ChartTypeInfo.getPrimType(type);
            int subType = ChartTypeInfo.getSubType(type);
            // Dial gauges highlight their own grid paths; other gauge sub types highlight nothing,
            // and non-gauge charts use the primary layer's y grid.
            if (primType == 6) {
                if (subType != 256 && subType == 0) {
                    Shape[][] shapes = ((Graph2DGuageDials) objects[0])
                            .getGridPath();
                    for (int i = 0; i < shapes.length; i++) {
                        for (int j = 0; j < shapes[0].length; j++) {
                            ChartGraphicsUtil.drawSelectedShape(g, shapes[i][j]);
                        }
                    }

                }
            } else {
                Line2D[] shapes = primLayer.getGridYPath();
                for (int i = 0; i < shapes.length; i++) {
                    ChartGraphicsUtil.drawSelectedShape(g, shapes[i]);
                }
            }
        } else if (gridX2 != null && gridX2.getStatus() == 1
                && selectedSeriesIndex == -1) {
            ChartPenStyle style = gridX2.getAxis().getProperties().getGridPen();
            Line2D[] shapes = secLayer.getGridXPath();
            for (int i = 0; i < shapes.length; i++) {
                ChartGraphicsUtil.drawSelectedShape(g, shapes[i]);
            }
        } else if (gridY2 != null && gridY2.getStatus() == 1
                && selectedSeriesIndex == -1) {
            ChartPenStyle style = gridY2.getAxis().getProperties().getGridPen();
            Line2D[] shapes = secLayer.getGridYPath();
            for (int i = 0; i < shapes.length; i++) {
                ChartGraphicsUtil.drawSelectedShape(g, shapes[i]);
            }
        } else if (wall != null && wall.getStatus() == 1
                && selectedSeriesIndex == -1) {
            ChartPenStyle style = new ChartPenStyle(0, new ChartColorPattern(
                    Color.black));

            ChartGraphicsUtil.drawSelectedShape(g, wallLayer.getWallPath());
        } else if (selectedSeriesIndex != -1
                && objects[selectedObjectIndex].getStatus() == 1) {
            // A pie highlights the selected slice in every row of its slice shapes; other objects
            // highlight the shape of the selected series.
            if (objects[selectedObjectIndex] instanceof Graph2DPie) {
                Shape[][] gridShapes = ((Graph2DPie) objects[selectedObjectIndex]).getSliceShapes();
                int len = gridShapes.length;
                for (int i = 0; i < len; i++) {
                    ChartGraphicsUtil.drawSelectedShape(g,
                            gridShapes[i][selectedSeriesIndex]);
                }
            } else {
                ChartGraphicsUtil.drawSelectedShape(g, objects[selectedObjectIndex].getShapeBySeries(selectedSeriesIndex));
            }
        }
    }

    /**
     * Resolves a click to one chart element in a fixed priority. On the primary layer the order is
     * the x axis, the y axis, the selected series' object, gauge-specific parts, and then the
     * grids; the secondary layer follows in the same order. The wall comes next, then the paper
     * itself, and null is returned outside the paper.
     */
    @Override
    public ChartObject getChartObject(int x, int y) {
        selectedSeriesIndex = -1;

        if (contains(x, y)) {
            int px = x - getBounds().x;
            int py = y - getBounds().y;

            // Runs the series search first so selectedObjectIndex and selectedSeriesIndex are
            // ready for the checks below.
            searchSelectedSeriesIndex(px, py);


            if (primLayer != null) { // event on primLayer
                if (xAxis != null) {
                    if (primLayer.searchAxisX(px, py)) {
                        xAxis.setType("x1");
                        return xAxis;
                    }
                }
                if (yAxis != null) {
                    if (primLayer.searchAxisY(px, py)) {
                        yAxis.setType("y1");
                        return yAxis;
                    }
                }
                // When a series is hit on a pie, the first object receives the selection indices,
                // whichever object was hit.
                if (selectedObjectIndex != -1 && selectedSeriesIndex != -1) {
                    if (objects[selectedObjectIndex] instanceof Graph2DPie) {
                        ((Graph2DPie) objects[0]).setSelectedObjectIndex(selectedObjectIndex);
                        ((Graph2DPie) objects[0]).setSelectedSeriesIndex(selectedSeriesIndex);
                    }
                    return objects[selectedObjectIndex];
                } else {
                    // With nothing selected, a pie's selection is cleared; gauges then test their
                    // own axis and grid parts before the generic grid search.
                    if (objects[0] instanceof Graph2DPie) {
                        ((Graph2DPie) objects[0]).setSelectedObjectIndex(-1);
                    } else {
                        if (objects[0] instanceof Graph2DGuageBars) {
                            if (((Graph2DGuageBars) objects[0]).searchAxisY(px, py)) {
                                yAxis.setType("y1");
                                return yAxis;
                            }
                        } else if (objects[0] instanceof Graph2DGuageDials) {
                            if (((Graph2DGuageDials) objects[0]).searchGrid(px, py)) {
                                gridY1.setType("y1");
                                return gridY1;
                            }
                            if (((Graph2DGuageDials) objects[0]).searchAxis(px, py)) {
                                yAxis.setType("y1");
                                return yAxis;
                            }
                        } else if (objects[0] instanceof Graph2DGuageBalls) {
                            if (((Graph2DGuageBalls) objects[0]).searchHorizonalGrid(px, py)) {
                                gridZ.setType("z");
                                return gridZ;
                            }
                            if (((Graph2DGuageBalls) objects[0]).searchVerticalGrid(px, py)) {
                                gridX1.setType("x1");
                                return gridX1;
                            }
                        }
                    }
                    // Grid hits are tagged with the type string and linked to their axis before
                    // being returned.
                    if (gridX1 != null && primLayer.searchGridX(px, py)) {
                        gridX1.setType("x1");
                        gridX1.setAxis(xAxis);
                        return gridX1;
                    }
                    if (gridY1 != null && primLayer.searchGridY(px, py)) {
                        gridY1.setType("y1");
                        gridY1.setAxis(yAxis);
                        return gridY1;
                    }
                }
            }

            if (secLayer != null) {
                if (xAxis2 != null) {
                    if (secLayer.searchAxisX(px, py)) {
                        xAxis2.setType("x2");
                        return xAxis2;
                    }
                }
                if (yAxis2 != null) {
                    if (secLayer.searchAxisY(px, py)) {
                        yAxis2.setType("y2");
                        return yAxis2;
                    }
                }

                // The secondary layer is reached only when the primary layer matched nothing, or
                // when there is no primary layer.
                if (selectedObjectIndex != -1 && selectedSeriesIndex != -1) {
                    return objects[selectedObjectIndex];
                } else {
                    if (gridX2 != null && secLayer.searchGridX(px, py)) {
                        gridX2.setType("x2");
                        gridX2.setAxis(xAxis2);
                        return gridX2;
                    }
                    if (gridY2 != null && secLayer.searchGridY(px, py)) {
                        gridY2.setType("y2");
                        gridY2.setAxis(yAxis2);
                        return gridY2;
                    }
                }
            }

            if (wallLayer != null) {
                if (wallLayer.searchWall(px, py)) {
                    return wall;
                }
            }

            return this;
        }

        return null;
    }

    /**
     * Lists every selectable element: the paper first, then the axes, the grids, the gauge grids
     * and the wall, each tagged with its type string. Ball gauges leave out the y axis and y grid,
     * and bar gauges leave out the y grid. The y-axis checks read objects[0], so at least one
     * object must exist when yAxis is set.
     */
    @Override
    public Vector getChartObjects() {
        Vector result = new Vector();
        result.add(this);

        if (xAxis != null) {
            xAxis.setType("x1");
            result.add(xAxis);
        }
        if (xAxis2 != null) {
            xAxis2.setType("x2");
            result.add(xAxis2);
        }
        if (yAxis != null) {
            if (!(objects[0] instanceof Graph2DGuageBalls)) {
                yAxis.setType("y1");
                result.add(yAxis);
            }
        }
        if (yAxis2 != null) {
            yAxis2.setType("y2");
            result.add(yAxis2);
        }

        if (xAxis != null && gridX1 != null) {
            gridX1.setType("x1");
            result.add(gridX1);
        }
        if (xAxis2 != null && gridX2 != null) {
            gridX2.setType("x2");
            result.add(gridX2);
        }
        if (yAxis != null && gridY1 != null) {
            if (!(objects[0] instanceof Graph2DGuageBalls) && !(objects[0] instanceof Graph2DGuageBars)) {
                gridY1.setType("y1");
                result.add(gridY1);
            }
        }
        if (yAxis2 != null && gridY2 != null) {
            gridY2.setType("y2");
            result.add(gridY2);
        }

        if (objects[0] instanceof Graph2DGuageBalls && gridX1 != null) {
            gridX1.setType("x1");
            result.add(gridX1);
        }
        if (objects[0] instanceof Graph2DGuageBalls && gridZ != null) {
            gridZ.setType("z");
            result.add(gridZ);
        }

        if (wall != null) {
            wall.setType("xy");
            result.add(wall);
        }

        return result;
    }

    @Override
    public Rectangle getGraphArea() {
        return graphArea;
    }

    /**
     * Counts the legend labels of all data sets before this one's index; for example, two earlier
     * sets with 2 and 3 labels give 5.
     */
    public int getLineLegendIconDescent(ChartDataSet dataSet) {
        int index = dataSet.getDataSetIndex();

        int descent = 0;
        for (int i = 0; i < index; i++) {
            descent += ((ChartDataSet) chartDataSets.get(i))
                    .getLegendSeriesLabels().size();
        }

        return descent;
    }

    private boolean isSingleSeries(Graph2DBar bar) {
        if (bar.getChartDataSet().getSeriesSize() == 1) {
            return true;
        }

        return false;
    }

    /**
     * Returns false as soon as any data set has primary type 8, 9, 10 or 11; an empty list returns
     * true.
     */
    private boolean supportsAxisX() {
        for (int i = 0; i < chartDataSets.size(); i++) {
            ChartDataSet dataSet = (ChartDataSet) chartDataSets.get(i);

            int chartType = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());
            if (chartType == 9 ||
                chartType == 8 ||
                chartType == 10 ||
                chartType == 11) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks at the data set for each object index and sets the flag when any of them has primary
     * type 0, 1, 2, 3 or 11.
     */
    private void updateLabelStep() {
        int count = objects.length;

        for (int i = 0; i < count; i++) {
            ChartDataSet dataSet = (ChartDataSet) chartDataSets.get(i);
            int chartType = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());
            if (chartType == 3 ||
                chartType == 0 ||
                chartType == 1 ||
                chartType == 2 ||
                chartType == 11) {
                labelOnTickmark = true;
                return;
            }
        }

        labelOnTickmark = false;
    }

    /**
     * @return boolean, indicating whether use depth view or not
     */
    public boolean canUseDepth() {
        return depthUsable;
    }

    /**
     * Gets the line chart size info, holding the start index and series count
     * of each line chart.
     * @return the line chart size info
     */
    @Override
    public Vector getLineChartSizeInfo() {
        // Stays null until createObject has built a line chart.
        return lineChartSizeInfo;
    }

    public boolean isSupportLabelOnTickmark() {
        return labelOnTickmark;
    }

    public boolean isScrollChart() {
        return scrollChart;
    }

    /**
     * Whether the x axis properties mark the chart as scrollable.
     */
    public boolean useScrollChart() {
        // Reads only the x-axis property, unlike isScrollChart, which also needs the platform
        // setting and excludes Chart2DSimplePaper.
        return getProperties().getAxisXProperties().getScrollableChart();
    }
}

/*
 * Maps a 2D chart layer's logical space, where a value's position is the value times the axis
 * unit, to screen coordinates through a matrix, then paints axes, grid lines, the back wall and
 * threshold areas from the cached results. The caller sets the bounds and axes, calls init to read
 * the axis ranges, builds the matrix with one of the transform methods, then calls locate, which
 * fills the tick, label, wall and threshold arrays that every paint method reads. When depth is
 * active, each screen point also gets a copy moved left by xDepthOffset and down by yDepthOffset.
 * The hit-test methods read the paths and lines that the last paint call built.
 */
package chart.chart2d;

import chart.ChartWall;
import chart.GridLine;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartWallProperties;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Keeps layer state that is filled in stages and only read by the later stages, so the call order
 * init, transform, locate, paint matters. The package-private constructor means the layer is
 * always created for one Chart2DPaper, whose properties drive the wall and threshold drawing.
 */
public class Chart2DLayer {

    /**
     * Values for xAxisPosition, read by locate: the x axis crosses the y range at the origin (or
     * at the minimum when the range is all positive), at the minimum, or at the maximum.
     */
    public static final int AXIS_X_POSITION_YORIGIN = 0;

    public static final int AXIS_X_POSITION_YMIN = 1;

    public static final int AXIS_X_POSITION_YMAX = 2;

    /**
     * Values for yAxisPosition, with the same meaning as the x set but applied along the x range.
     */
    public static final int AXIS_Y_POSITION_XORIGIN = 0;

    public static final int AXIS_Y_POSITION_XMIN = 1;

    public static final int AXIS_Y_POSITION_XMAX = 2;
	/**
	 * The x axis may be numeric or category; the y axis is always cast to ChartNumericAxis in
	 * init, locate and setAxisY, so it must be numeric.
	 */
	protected ChartAxis axisX;
	protected ChartAxis axisY;
    /**
     * layerBounds gives the logical lengths that the axes turn into units; chartBounds is the
     * screen rectangle the layer is mapped into by the transform methods.
     */
    private Rectangle2D.Float layerBounds;
    private Rectangle2D.Float chartBounds;
    /**
     * Extra scale factors, multiplied by the chart-to-layer size ratio in each transform method.
     */
    private float xScale;
    private float yScale;
    /**
     * Matrix rebuilt from scratch by every transform method and used to turn each logical point
     * array into its screen array; helperMatrix is a scratch matrix combined into it.
     */
    protected Chart2DMatrix m2;
    private Chart2DMatrix helperMatrix;
    /**
     * Offsets from the axes' getZeroPosition, refreshed by updateZeroPositions; the transform
     * methods scale them and shift the matrix by them.
     */
    private float xZeroPosition;
    private float yZeroPosition;

    private int xAxisPosition;

    private int yAxisPosition;

    /**
     * Screen corners of the plot area in the order (xMin,yMin), (xMax,yMin), (xMax,yMax),
     * (xMin,yMax); the grid, wall and bands index into this order.
     */
    private float[][] wallCorners;

    /**
     * The two logical end points of each axis, each stored as [x, y]; arrays with "Screen" or a
     * leading t hold the same points after the matrix, and "DepthScreen" arrays hold the
     * depth-shifted copies.
     */
    protected float[][] axisXPos;
	protected float[][] axisYPos;
    private float[][] xTickPoints;
	protected float[][] yTickPos;
    private float[][] xLabelPoints;
    private float[][] xTickScreen;
    private float[][] xLabelScreen;
	protected float[][] tYTickPos;
    private float[][] xTickDepthScreen;
    private float[][] xLabelDepthScreen;
    private float[][] yTickDepthScreen;
    private float[][] axisXDepthScreen;
    private float[][] axisYDepthScreen;
    private float yMaxValue;
    private float yMinValue;
    private float xMaxValue;
    private float xMinValue;
    private float[][] axisXScreen;
	protected float[][] tYPos;
    /**
     * True only when depth was requested through setUseDepth and depth is above zero; recomputed
     * by both init and locate.
     */
    private boolean depthActive;
    private int depth;
    private Chart2DPaper paper;
    private boolean transposed;
    /**
     * Grid segments from the last paintGrid call, kept so that searchGridX can tell whether any
     * grid exists.
     */
    private Line2D[] xGridLines;
	protected Line2D[] gridYPath;
	protected GeneralPath gridXAreaPath;
	protected GeneralPath gridYAreaPath;

    private boolean useDepthFlag = false;

    private int depthDirection;
    /**
     * Depth projected along depthDirection in degrees, each clamped to zero or more. Example:
     * depth 10 at 45 degrees gives about 7.07 for both; at 135 degrees the x part is about -7.07,
     * which is clamped to 0, while y stays about 7.07.
     */
    float xDepthOffset;
    float yDepthOffset;

    private boolean combo;

    /**
     * Screen quadrilaterals for the two threshold areas, filled by computeThresholdLines only when
     * at least one threshold is shown.
     */
    private float[][] thresholdLine1;

    private float[][] thresholdLine2;

    /**
     * Outline of the wall from the last paintWall call, kept for searchWall; it is only rebuilt
     * when the wall is shown.
     */
    GeneralPath wallPath = new GeneralPath();

    private int chartCount;

    private boolean showCategoryAndSeries;

    /**
     * Zero positions start at 0 so that transformRadar, which never refreshes them, still has
     * values to use.
     */
    Chart2DLayer(Chart2DPaper paper){
        this.paper = paper;
        helperMatrix = new Chart2DMatrix();
        m2 = new Chart2DMatrix();
        xZeroPosition = 0.0f;
        yZeroPosition = 0.0f;
    }

    /**
     * Must run after the axes are set and before locate, because locate reads the range values
     * copied here. With a category x axis, xMinValue and xMaxValue keep whatever values they had
     * before. combo is reset to false here, so setCombo only takes effect when it is called after
     * init.
     */
    public void init(){
        depthActive = useDepthFlag && depth>0;
        xDepthOffset = (float)(depth * Math.cos(Math.PI / 180.0 * depthDirection));
        yDepthOffset = (float)(depth * Math.sin(Math.PI / 180.0 * depthDirection));
        xDepthOffset = xDepthOffset<0 ? 0f : xDepthOffset;
        yDepthOffset = yDepthOffset<0 ? 0f : yDepthOffset;

        combo = false;

        // New area paths each time, so hit-test shapes from an earlier layout are dropped.
        gridXAreaPath = new GeneralPath();
        gridYAreaPath = new GeneralPath();

        yMinValue = (float)((ChartNumericAxis)axisY).getMin();
        yMaxValue = (float)((ChartNumericAxis)axisY).getMax();
        if (axisX instanceof ChartNumericAxis) {
            xMinValue = (float) ((ChartNumericAxis) axisX).getMin();
            xMaxValue = (float) ((ChartNumericAxis) axisX).getMax();
        }
    }

    /**
     * Reads layerBounds, so setBounds must come first; an axis that is missing leaves its old zero
     * position in place.
     */
    private void updateZeroPositions(){
        if (axisX != null) {
            xZeroPosition = axisX.getZeroPosition(layerBounds.width);
        }
        if (axisY != null) {
            yZeroPosition = axisY.getZeroPosition(layerBounds.height);
    	}        
    }

    /**
     * Unlike locate, this measures the unit against the screen size in chartBounds rather than the
     * logical layer size.
     */
    public boolean getAutoOritention(boolean xaxis){
        float unit;
        if (xaxis){
            unit = axisX.getUnit(chartBounds.width);
            return axisX.getAutoOritention(unit);
        }
        else {
            unit = axisY.getUnit(chartBounds.height);
            return axisY.getAutoOritention(unit);
        }
    }

    /**
     * Computes every logical axis, tick and label position, maps them through m2 to screen arrays,
     * adds depth copies, then fills wallCorners and the threshold quads. It needs init, setBounds
     * and a transform method to have run first.
     */
    void locate(){
        depthActive = this.useDepthFlag && this.depth>0;
        xDepthOffset = (float)(depth * Math.cos(Math.PI / 180.0 * depthDirection));
        yDepthOffset = (float)(depth * Math.sin(Math.PI / 180.0 * depthDirection));
        xDepthOffset = xDepthOffset<0 ? 0f : xDepthOffset;
        yDepthOffset = yDepthOffset<0 ? 0f : yDepthOffset;

        // The depth offsets above are refreshed even when an axis is missing, but every cached
        // position array keeps its previous content.
        if (axisX==null || axisY==null) return;

        axisXPos = new float[2][2];
		axisYPos = new float[2][2];

        // Logical length of one axis unit, which the axis works out from the layer length; every
        // value in this method is multiplied by it.
        float xUnit = axisX.getUnit(layerBounds.width);
        float yUnit = axisY.getUnit(layerBounds.height);

        // The label width the axis gets is xUnit times the matrix entry m00, so m2 must already be
        // built; a transposed layer always uses a fixed 60.
        if (!transposed){
            if (axisX.getProperties().isBestEffort() || axisX.getProperties().getLabelTextStyle().getWordWrapper())
                axisX.setUnitWidth((int)(xUnit * m2.m00));
        }
        else {
            axisX.setUnitWidth(60);
        }
        
        // A numeric x axis runs from min*unit to max*unit; a category axis spans the whole layer
        // width starting at 0.
        if (axisX instanceof ChartNumericAxis){
        	axisXPos[0][0] = (float)xMinValue * xUnit;
			axisXPos[1][0] = (float)xMaxValue * xUnit;
        }
        else {
        	axisXPos[0][0] = 0;
            axisXPos[1][0] = layerBounds.width;
        }

        float axisXyPos = 0f;
        // Picks the logical y where the x axis lies. Example: yMin 20, yMax 100, yUnit 2 at
        // YORIGIN gives 40, because the range is all positive; with yMin -10 it gives 0. Any other
        // position value leaves it at 0.
        switch (xAxisPosition){
        case AXIS_X_POSITION_YORIGIN:
            axisXyPos = (yMinValue>0 ? yMinValue * yUnit : 0f);
            break;
        case AXIS_X_POSITION_YMIN:
            axisXyPos = yMinValue * yUnit;
            break;
        case AXIS_X_POSITION_YMAX:
            axisXyPos = yMaxValue * yUnit;
            break;
        }

        axisXPos[0][1] = axisXyPos;
        axisXPos[1][1] = axisXyPos;
        // The y axis always spans the full value range, whatever its crossing point.
        axisYPos[0][1] = yMinValue * yUnit;
        axisYPos[1][1] = yMaxValue * yUnit;

        float axisYxPos = 0f;
        // Same choice along x. The origin case uses xMinValue only for a numeric x axis; a
        // category axis always crosses at 0.
        switch (yAxisPosition) {
        case AXIS_Y_POSITION_XORIGIN:
            axisYxPos = (axisX instanceof ChartNumericAxis && xMinValue > 0 ? xMinValue * xUnit : 0f);
            break;
        case AXIS_Y_POSITION_XMIN:
            axisYxPos = axisXPos[0][0];
            break;
        case AXIS_Y_POSITION_XMAX:
            axisYxPos = axisXPos[1][0];
            break;
        }
        
        axisYPos[0][0] = axisYxPos;
        axisYPos[1][0] = axisYxPos;

        // Screen arrays are sized from the logical arrays so that the transform writes one output
        // point per input point.
        axisXScreen = new float[axisXPos.length][2];
        tYPos = new float[axisYPos.length][2];
        m2.transform(axisXPos, axisXScreen);
        m2.transform(axisYPos, tYPos);

        // Fills xTickPoints, xLabelPoints and yTickPos at the chosen crossing positions; these
        // must exist before the transforms below read them.
        setAxisX(xUnit, axisXyPos);
        setAxisY(yUnit, axisYxPos);

        xTickScreen = new float[xTickPoints.length][2];
        xLabelScreen = new float[xLabelPoints.length][2];
        tYTickPos = new float[yTickPos.length][2];
        m2.transform(xTickPoints, xTickScreen);
        m2.transform(xLabelPoints, xLabelScreen);
        m2.transform(yTickPos, tYTickPos);

        // Each depth copy moves a point left by xDepthOffset and down the screen by yDepthOffset,
        // which places it on the back plane that the wall sides and grid connectors join to.
        if (depthActive){
            axisXDepthScreen = new float[axisXPos.length][2];
            axisYDepthScreen = new float[axisYPos.length][2];
            xTickDepthScreen = new float[xTickPoints.length][2];
            xLabelDepthScreen = new float[xLabelPoints.length][2];
            yTickDepthScreen = new float[yTickPos.length][2];

            for(int i=0; i<axisXScreen.length; i++){
                axisXDepthScreen[i][0] = axisXScreen[i][0] - xDepthOffset;
                axisXDepthScreen[i][1] = axisXScreen[i][1] + yDepthOffset;
            }
            for(int i=0; i<xTickScreen.length; i++){
                xTickDepthScreen[i][0] = xTickScreen[i][0] - xDepthOffset;
                xTickDepthScreen[i][1] = xTickScreen[i][1] + yDepthOffset;
            }
            for(int i=0; i<xLabelScreen.length; i++){
                xLabelDepthScreen[i][0] = xLabelScreen[i][0] - xDepthOffset;
                xLabelDepthScreen[i][1] = xLabelScreen[i][1] + yDepthOffset;
            }
            for(int i=0; i<tYPos.length; i++){
                axisYDepthScreen[i][0] = tYPos[i][0] - xDepthOffset;
                axisYDepthScreen[i][1] = tYPos[i][1] + yDepthOffset;
            }
            for(int i=0; i<tYTickPos.length; i++){
                yTickDepthScreen[i][0] = tYTickPos[i][0] - xDepthOffset;
                yTickDepthScreen[i][1] = tYTickPos[i][1] + yDepthOffset;
            }
        }

        // The wall spans the logical extents of both axes, independent of where the axes cross.
        computeWallCorners(axisXPos[0][0], axisXPos[1][0], axisYPos[0][1], axisYPos[1][1]);
        computeThresholdLines();
    }

    /**
     * Rebuilds only the y axis depth arrays, using the caller's offsets in place of xDepthOffset
     * and yDepthOffset; tYPos and tYTickPos must come from an earlier locate. The stored offsets
     * are not changed, so the grid and wall still use the old ones.
     */
    public void resetDepthPos(float dx, float dy)
    {
		axisYDepthScreen = new float[axisYPos.length][2];
	    yTickDepthScreen = new float[yTickPos.length][2];
        for(int i=0; i<tYPos.length; i++){
        	axisYDepthScreen[i][0] = tYPos[i][0] - dx;
        	axisYDepthScreen[i][1] = tYPos[i][1] + dy;
        }
        for(int i=0; i<tYTickPos.length; i++){
            yTickDepthScreen[i][0] = tYTickPos[i][0] - dx;
            yTickDepthScreen[i][1] = tYTickPos[i][1] + dy;
        }
    }

    /**
     * Clamps a value into [yMinValue, yMaxValue]. Example: with range 0 to 100, 150 becomes 100
     * and -5 becomes 0.
     */
    public float availableValue(float in){
        float out;
        out = (in < yMaxValue) ? in : yMaxValue;
        out = (out > yMinValue) ? out : yMinValue;
        return out;
    }

    /**
     * Same clamp for the x range, which is only meaningful after init has read a numeric x axis.
     */
    public float availableValueX(float in){
        float out;
        out = (in < xMaxValue) ? in : xMaxValue;
        out = (out > xMinValue) ? out : xMinValue;
        return out;
    }


    public float getXLength(){
        return layerBounds.width;
    }
    public float getYLength(){
        return layerBounds.height;
    }

    /**
     * Without an axis the whole layer length counts as one unit.
     */
    float getXUnit(){
        return axisX==null ? layerBounds.width : axisX.getUnit(layerBounds.width);
    }

    float getYUnit(){
        return axisY==null ? layerBounds.height : axisY.getUnit(layerBounds.height);
    }

    void setXAxisPosition(int xAxisPosition_){
        xAxisPosition = xAxisPosition_;
    }

    void setYAxisPosition(int yAxisPosition_){
        yAxisPosition = yAxisPosition_;
    }

    /**
     * Stores float copies of both rectangles; every transform method and locate read them, so this
     * call comes first.
     */
    void setBounds(Rectangle layer, Rectangle chart, float xs, float ys) {
        this.layerBounds = new Rectangle2D.Float(layer.x, layer.y, layer.width, layer.height);
        this.chartBounds = new Rectangle2D.Float(chart.x, chart.y, chart.width, chart.height);
        xScale = xs;
        yScale = ys;
    }

    /**
     * Runs caller points through the current matrix, so other code can map data points exactly as
     * the axes were mapped.
     */
    void transformPoints(float[][] pin, float[][] pout){
        m2.transform(pin, pout);
    }


    /**
     * Builds m2 for an upright chart: it moves the layer centre to the origin, scales so the layer
     * fills chartBounds times the extra scale, combines the mirrored helper moved to the
     * chartBounds centre, then shifts by the scaled zero positions. Example: layer 200x100, chart
     * 400x300, both scales 1 give xscale 2 and yscale 3, with the centre (100, 50) moved to the
     * origin first.
     */
    public void transformNormal (){
        final float xc = layerBounds.width/2f;
        final float yc = layerBounds.height/2f;
        final float xratio = chartBounds.width / layerBounds.width;
        final float yratio = chartBounds.height / layerBounds.height;
        final float xscale = xratio * xScale;
        final float yscale = yratio * yScale;

        final float xCenter = chartBounds.x + chartBounds.width/2f;
        final float yCenter = chartBounds.y + chartBounds.height/2f;

        updateZeroPositions();

        helperMatrix.unit();
        m2.unit();
       	m2.shift(-xc, -yc);
        m2.scale(xscale, yscale);

        helperMatrix.xmirror();
        helperMatrix.shift(xCenter, yCenter);

        m2.mul(helperMatrix);
        m2.shift(xZeroPosition*xscale, -yZeroPosition*yscale);
        transposed = false;
    }

    /**
     * Transposed variant: the layer width is scaled against the chart height and the layer height
     * against the chart width, with the extra scales swapped too. Example: layer width 200, chart
     * height 300, yScale 1 gives xscale 1.5. It combines the bench1 helper, then moves to the
     * chart centre and applies the zero shifts with the axes swapped.
     */
    public void transformBench0 (){
        final float xc = layerBounds.width/2f;
        final float yc = layerBounds.height/2f;
        final float xratio = chartBounds.height / layerBounds.width;
        final float yratio = chartBounds.width / layerBounds.height;
        final float xscale = xratio * yScale;
        final float yscale = yratio * xScale;

        final float xCenter = chartBounds.x + chartBounds.width/2f;
        final float yCenter = chartBounds.y + chartBounds.height/2f;

        updateZeroPositions();

        helperMatrix.unit();
        m2.unit();
        m2.shift(-xc, -yc);
        m2.scale(xscale, yscale);

        // bench1 is set on the freshly reset helper and applied before the shift to the
        // chartBounds centre, so the centring shift happens after it.
        helperMatrix.bench1();
        m2.mul(helperMatrix);

        m2.shift(xCenter, yCenter);
        m2.shift(yZeroPosition*yscale, xZeroPosition*xscale);
        transposed = true;
    }

    /**
     * Same as transformBench0 with a mirror added after bench1, which is why the x zero shift is
     * negated here.
     */
    public void transformBench1 (){
        final float xc = layerBounds.width/2f;
        final float yc = layerBounds.height/2f;
        final float xratio = chartBounds.height / layerBounds.width;
        final float yratio = chartBounds.width / layerBounds.height;
        final float xscale = xratio * yScale;
        final float yscale = yratio * xScale;

        final float xCenter = chartBounds.x + chartBounds.width/2f;
        final float yCenter = chartBounds.y + chartBounds.height/2f;

        updateZeroPositions();

        helperMatrix.unit();
        m2.unit();
        m2.shift(-xc, -yc);
        m2.scale(xscale, yscale);

        helperMatrix.bench1();
        m2.mul(helperMatrix);

        helperMatrix.xmirror();
        m2.mul(helperMatrix);

        m2.shift(xCenter, yCenter);
        m2.shift(yZeroPosition*yscale, -xZeroPosition*xscale);	
        transposed = true;
    }

    /**
     * Centres on the chartBounds size, not the layer size, applies only the extra scales, and does
     * not refresh the zero positions, so it shifts by whatever the last refresh left (0 at first).
     */
    public void transformRadar (){
        final float xc = chartBounds.width/2f;
        final float yc = chartBounds.height/2f;
        final float xscale = xScale;
        final float yscale = yScale;

        final float xCenter = chartBounds.x + chartBounds.width/2;
        final float yCenter = chartBounds.y + chartBounds.height/2;

        helperMatrix.unit();
        m2.unit();
       	m2.shift(-xc, -yc);
        m2.scale(xscale, yscale);

        helperMatrix.xmirror();
        helperMatrix.shift(xCenter, yCenter);

        m2.mul(helperMatrix);
        m2.shift(xZeroPosition*xscale, -yZeroPosition*yscale);
        transposed = false;
    }

    /**
     * Transposed variant using the bench2 helper and a mirror; here the y zero shift is negated
     * rather than the x one.
     */
    public void transformBench2 (){
        final float xc = layerBounds.width/2f;
        final float yc = layerBounds.height/2f;
        final float xratio = chartBounds.height / layerBounds.width;
        final float yratio = chartBounds.width / layerBounds.height;
        final float xscale = xratio * yScale;
        final float yscale = yratio * xScale;

        final float xCenter = chartBounds.x + chartBounds.width/2f;
        final float yCenter = chartBounds.y + chartBounds.height/2f;

        updateZeroPositions();

        helperMatrix.unit();
        m2.unit();
        m2.shift(-xc, -yc);
        m2.scale(xscale, yscale);

        helperMatrix.bench2();
        m2.mul(helperMatrix);

        helperMatrix.xmirror();
        m2.mul(helperMatrix);

        m2.shift(xCenter, yCenter);
        m2.shift(-yZeroPosition*yscale, xZeroPosition*xscale);
        transposed = true;
    }


    public ChartAxis getAxisX() {
        return axisX;
    }

    public void setAxisX(ChartAxis axisX) {
        this.axisX=axisX;
	}

    public ChartAxis getAxisY() {
        return axisY;
    }

    public void setAxisY(ChartAxis axisY) {
        this.axisY=axisY;
    }

    /**
     * Fills the logical x tick and label points at height yPosition. For a numeric axis the loop
     * writes numOfTick+1 ticks into an array sized by the label count, so the axis must supply at
     * least that many labels, and labels reuse the tick array.
     */
    protected void setAxisX( float xUnit, float yPosition){
        if (axisX instanceof ChartNumericAxis){
            ChartNumericAxis ax = (ChartNumericAxis) axisX;
            xTickPoints = new float[ax.getLabels().length][2];
            float tickPace = (float)ax.getTickPace() * xUnit;
            float xPosition = (float)ax.getLabelStartValue() * xUnit;

            int numOfTick = ax.getNumOfTick();
            for(int i=0; i<=numOfTick; i++){
                xTickPoints[i][0] = xPosition;
                xTickPoints[i][1] = yPosition;
                xPosition += tickPace;
            }
            xLabelPoints = xTickPoints;
        }
        else {
            ChartCategoryAxis ax = (ChartCategoryAxis) axisX;
            String[] labels = ax.getLabels();
            // With null labels, both arrays keep their previous content.
            if (labels != null) {
                // Line-unit categories place one tick per label, starting at 0, with labels on the
                // ticks themselves.
                if (ax.isLineUnit()) {
                    xTickPoints = new float[labels.length][2];
                    float xPosition = 0f;
                    for (int i = 0; i < labels.length; i++) {
                        xTickPoints[i][0] = xPosition;
                        xTickPoints[i][1] = yPosition;
                        xPosition += xUnit;
                    }
                    xLabelPoints = xTickPoints;
                }
                else {
                    // Otherwise the ticks mark cell borders, one more than the labels. Example: 3
                    // labels with unit 50 give ticks at 0, 50, 100 and 150 and labels at 25, 75
                    // and 125.
                    float xPosition = 0f;
                    xTickPoints = new float[labels.length + 1][2];
                    for (int i = 0; i <= labels.length; i++) {
                        xTickPoints[i][0] = xPosition;
                        xTickPoints[i][1] = yPosition;
                        xPosition += xUnit;
                    }

                    // labels sit in the middle of each category cell
                    xPosition = xUnit / 2f;
                    xLabelPoints = new float[labels.length][2];
                    for (int i = 0; i < labels.length; i++) {
                        xLabelPoints[i][0] = xPosition;
                        xLabelPoints[i][1] = yPosition;
                        xPosition += xUnit;
                    }
                }
            }
        }
    }

    /**
     * Y ticks start at the axis's label start value and step by tickPace*yUnit, all at the
     * crossing x; like the numeric x case, the array is sized by the label count but numOfTick+1
     * entries are written.
     */
    protected void setAxisY( float yUnit, float xPosition){
        ChartNumericAxis ax = (ChartNumericAxis)axisY;
        float tickPace = (float)ax.getTickPace() * yUnit;
        float yPosition = (float)ax.getLabelStartValue() * yUnit;

        yTickPos = new float[ax.getLabels().length][2];
        int numOfTick = ax.getNumOfTick();
        for(int i=0; i<=numOfTick; i++){
        	yTickPos[i][0] = xPosition;
        	yTickPos[i][1] = yPosition;
            yPosition += tickPace;
        }
    }

    /**
     * Builds the four logical corners counter-clockwise from (xMin,yMin) and maps them, which sets
     * the corner order that paintGrid and paintWall depend on.
     */
    private void computeWallCorners(float xMin, float xMax, float yMin, float yMax){
    	float[][] coor = new float[4][2];
    	coor[0][0] = xMin; coor[0][1] = yMin;
    	coor[1][0] = xMax; coor[1][1] = yMin;
    	coor[2][0] = xMax; coor[2][1] = yMax;
    	coor[3][0] = xMin; coor[3][1] = yMax;
        wallCorners = new float[4][2];
        m2.transform(coor, wallCorners);
    }

    /**
     * Quad one runs across the layer width from the clamped first threshold up to the top of the y
     * axis; quad two runs from logical y 0 up to the clamped second threshold. Example: threshold
     * 30, yUnit 2, yMax 100 put quad one between logical y 60 and 200. Rows 0-1 of the first quad
     * and rows 2-3 of the second lie on the threshold values.
     */
    private void computeThresholdLines(){
        if (paper.getProperties().getGraphProperties().isShowThresholdLine() || paper.getProperties().getGraphProperties().isShowThresholdLine2()) {
        	float[][] p = new float[4][2];
        	p[0][0] = 0;
        	p[0][1] = availableValue((float)paper.getProperties().getGraphProperties().getThresholdValue()) * getYUnit();
        	p[1][0] = layerBounds.width;
        	p[1][1] = p[0][1];
        	p[2][0] = layerBounds.width;
        	p[2][1] = axisYPos[1][1];
        	p[3][0] = 0;
        	p[3][1] = axisYPos[1][1];

        	float[][] p2 = new float[4][2];
        	p2[0][0] = 0;
        	p2[0][1] = 0;
        	p2[1][0] = layerBounds.width;
        	p2[1][1] = 0;
        	p2[2][0] = layerBounds.width;
        	p2[2][1] = availableValue((float)paper.getProperties().getGraphProperties().getThresholdValue2()) * getYUnit();
        	p2[3][0] = 0;
        	p2[3][1] = p2[2][1];

        	thresholdLine1 = new float[4][2];
        	thresholdLine2 = new float[4][2];
        	m2.transform(p, thresholdLine1);
        	m2.transform(p2, thresholdLine2);
        }
    }

    /**
     * Hands each axis either its front screen arrays or their depth copies, then lets the axis
     * paint itself; locate must have run first. Minor ticks are derived halfway between major
     * ticks, using half the axis unit.
     */
    public void paintAxis(Graphics2D g2){
        if (axisX!=null && axisX.isShow()) {
            if (depthActive) {
                axisX.setAxisPoint(axisXDepthScreen);
                axisX.setMajorTickMarkPoint(xTickDepthScreen);
                // X minor ticks are only computed when the axis asks for them (type not 0); the y
                // axis below always gets them.
                if (axisX.getProperties().getMinorTickMarkType() != 0) {
                    axisX.setMinorTickMarkPoint(
                            ChartRenderTools.formatMinorTickMark(xTickDepthScreen, axisXDepthScreen, axisX.getUnit(layerBounds.width) / 2f));
                }
                axisX.setLabelPoint(xLabelDepthScreen);
            }
            else {
                axisX.setAxisPoint(axisXScreen);
                axisX.setMajorTickMarkPoint(xTickScreen);
                if (axisX.getProperties().getMinorTickMarkType() != 0) {
                    axisX.setMinorTickMarkPoint(
                            ChartRenderTools.formatMinorTickMark(xTickScreen, axisXScreen, axisX.getUnit(layerBounds.width) / 2f));
                }
                axisX.setLabelPoint(xLabelScreen);
            }
            axisX.paint(g2);
        }
        if (axisY!=null && axisY.isShow()){
            if (depthActive){
            	axisY.setAxisPoint(axisYDepthScreen);
                axisY.setMajorTickMarkPoint(yTickDepthScreen);
                axisY.setMinorTickMarkPoint(
                        ChartRenderTools.formatMinorTickMark(yTickDepthScreen, axisYDepthScreen, axisY.getUnit(layerBounds.height) / 2f));
                // Y labels sit on the major tick points, unlike x labels, which have their own
                // points.
                axisY.setLabelPoint(yTickDepthScreen);       
            }
            else{
            	axisY.setAxisPoint(tYPos);
                axisY.setMajorTickMarkPoint(tYTickPos);
                axisY.setMinorTickMarkPoint(
                        ChartRenderTools.formatMinorTickMark(tYTickPos, tYPos, axisY.getUnit(layerBounds.height) / 2f));
                axisY.setLabelPoint(tYTickPos);	            
            }            
            axisY.paint(g2);
        }
    }

    /**
     * Draws one grid line per screen tick across the wall and records the segments plus their
     * union paths for hit testing. An upright chart gets vertical x lines from the wall bottom
     * (corner 0) to its top (corner 2); a transposed one runs them horizontally. wallCorners, the
     * tick arrays and the area paths must come from init, locate and paintWall.
     */
    public void paintGrid(Graphics2D g2){
        GridLine gLine = new GridLine();
        // One two-point buffer is reused for every line; this works only because each line is
        // drawn as soon as it is set.
        float[][] pos = new float[2][2];
        if (axisX!=null && axisX.getProperties().isShowGrid()) {
            gLine.setPenStyle(axisX.getProperties().getGridPen());
            xGridLines = new Line2D[xTickScreen.length];
            gridXAreaPath.reset();
            for (int i = 0; i < xTickScreen.length; i++) {
            	if (!transposed){
                    pos[0][0] = xTickScreen[i][0];
                    pos[0][1] = wallCorners[0][1];
                    pos[1][0] = xTickScreen[i][0];
                    pos[1][1] = wallCorners[2][1];                    
            	}
            	else {
                    pos[0][0] = wallCorners[0][0];
                    pos[0][1] = xTickScreen[i][1];
            		pos[1][0] = wallCorners[2][0];
                    pos[1][1] = xTickScreen[i][1];                    
            	}
                xGridLines[i] = new Line2D.Float();
                xGridLines[i].setLine(pos[0][0], pos[0][1], pos[1][0], pos[1][1]);
                gLine.setLocation(pos);
                gLine.draw(g2);
            }
            // With depth, each x grid line is replaced by the connector from the tick's back-plane
            // copy to the front tick, so the stored segments and hit testing use the connectors.
            if (depthActive){
                for (int i = 0; i < xTickDepthScreen.length; i++) {
                    pos[0][0] = xTickDepthScreen[i][0];
                    pos[0][1] = xTickDepthScreen[i][1];
                    pos[1][0] = xTickDepthScreen[i][0] + xDepthOffset;
                    pos[1][1] = xTickDepthScreen[i][1] - yDepthOffset;
                    xGridLines[i].setLine(pos[0][0], pos[0][1], pos[1][0], pos[1][1]);
                    gLine.setLocation(pos);
                    gLine.draw(g2);
                }
            }
            
            // Segments are appended unconnected so that the path is a set of separate lines; the
            // reset above stops it growing across repaints.
            for (int i = 0; i < xGridLines.length; i++) {
               	gridXAreaPath.append(xGridLines[i], false);
            }
        }
        if (axisY!=null && axisY.getProperties().isShowGrid()) {
            gLine.setPenStyle(axisY.getProperties().getGridPen());
            gridYAreaPath.reset();
            gridYPath = new Line2D[tYTickPos.length];
            for (int i = 0; i < tYTickPos.length; i++) {
                if (!transposed){
                    pos[0][0] = wallCorners[0][0];
                    pos[0][1] = tYTickPos[i][1];
                    pos[1][0] = wallCorners[1][0];
                    pos[1][1] = tYTickPos[i][1];
                }
                else {
                    pos[0][0] = tYTickPos[i][0];
                    pos[0][1] = wallCorners[0][1];
                    pos[1][0] = tYTickPos[i][0];
                    pos[1][1] = wallCorners[2][1];
                }
                gridYPath[i] = new Line2D.Float();
                gridYPath[i].setLine(pos[0][0], pos[0][1], pos[1][0], pos[1][1]);
                gLine.setLocation(pos);
                gLine.draw(g2);
            }
            // In the non-combo case, each y tick is joined to its depth copy so that the grid
            // continues onto the side face.
            if (depthActive) {
                if (combo && transposed) {
                    for (int i = 0; i < tYTickPos.length; i++) {
                        pos[0][0] = tYTickPos[i][0];
                        pos[0][1] = tYTickPos[i][1];
                        pos[1][0] = tYTickPos[i][0];
                        pos[1][1] = tYTickPos[i][1];
                        gLine.setLocation(pos);
                        gLine.draw(g2);
                    }
                }
                else {
                    for (int i = 0; i < tYTickPos.length; i++) {
                        pos[0][0] = tYTickPos[i][0];
                        pos[0][1] = tYTickPos[i][1];
                        pos[1][0] = tYTickPos[i][0] - xDepthOffset;
                        pos[1][1] = tYTickPos[i][1] + yDepthOffset;
                        gLine.setLocation(pos);
                        gLine.draw(g2);
                    }
                }
            }

            for (int i = 0; i < gridYPath.length; i++){
                gridYAreaPath.append(gridYPath[i], false);
            }
        }
    }

    public int getDepth(){
        return depth;
    }

    public void setDepth(int depth){
        this.depth = depth;
    }

    public void setDepthDirection(int d){
        depthDirection = d;
    }

    public boolean isDepth(){
        return depthActive;
    }

    // point on the segment p1-p2 that lies the given distance before p2
    private float[] pointAlongSegment(float[] p1, float[] p2, float distance){
        float max = (float)Math.sqrt(Math.pow(p1[1]-p2[1],2)+Math.pow(p1[0]-p2[0],2));
        float[] p = new float[2];
        float ratio = (max - distance) / max;
        p[0] = p1[0] + ratio * (p2[0] - p1[0]);
        p[1] = p1[1] + ratio * (p2[1] - p1[1]);
        return p;
    }
    
    /**
     * Hit-tests a 10x10 box centred on the point against the grid path, giving a 5 pixel
     * tolerance; it relies on paintGrid having built the lines.
     */
    public boolean searchGridX(int x,int y){
    	if (xGridLines!=null && axisX.getProperties().isShowGrid())
    		return getGridXAreaPath().intersects(x-5,y-5,10,10);
    	return false;
    }
    
    public boolean searchGridY(int x,int y){
    	if (gridYPath!=null && axisY.getProperties().isShowGrid())
    		return getGridYAreaPath().intersects(x-5,y-5,10,10);
    	return false;
    }
    
    /**
     * The label, axis and tip queries below delegate to the axes and assume both are set.
     */
    public String searchAxisXLabel(int x,int y){
    	String labelName =axisX.searchAxisLabel(x,y);
    	return labelName;
    }
    
    public String searchAxisYLabel(int x,int y){
    	String labelName =axisY.searchAxisLabel(x,y);
    	return labelName;
    }
    
    public boolean IsShowAxisXLabelTips(){
    	return axisX.IsShowLabelTips();
    }
    
    public boolean IsShowAxisYLabelTips(){
    	return axisY.IsShowLabelTips();
    }
    
    public boolean searchAxisX(int x,int y){
    	return axisX.searchSelectedAxis(x,y);
    }
    
    public boolean searchAxisY(int x,int y){
    	return axisY.searchSelectedAxis(x,y);
    }
    
    public Shape getGridXAreaPath(){
    	return gridXAreaPath;
    }
    
    public Shape getGridYAreaPath(){
    	return gridYAreaPath;
    }

    /**
     * Draws only when the paper shows the wall: the front face with pattern1, the side and floor
     * faces when depth is on, then alternating bands with pattern2. It also stores the corner
     * points and wallPath, which searchWall uses.
     */
    public void paintWall(Graphics2D gr, ChartWall wall) {
        boolean showWall = paper.properties.isShowWall();
        ChartWallProperties prop = wall.getProperties();
        GeneralPath path = new GeneralPath();
        ChartFillPattern pattern1 = prop.getPattern1();
        ChartFillPattern pattern2 = prop.getPattern2();
        ChartPenStyle pen = prop.getBorder();
	
        if (showWall) {
        	Point2D.Float[] wall_points = new Point2D.Float[4];
        	wall_points[0] = new Point2D.Float((float)wallCorners[0][0], (float)wallCorners[0][1]);
        	wall_points[1] = new Point2D.Float((float)wallCorners[1][0], (float)wallCorners[1][1]);
        	wall_points[2] = new Point2D.Float((float)wallCorners[2][0], (float)wallCorners[2][1]);
        	wall_points[3] = new Point2D.Float((float)wallCorners[3][0], (float)wallCorners[3][1]);
        	wall.setPoint(wall_points);
        	wallPath.reset();
        	wallPath.moveTo(wall_points[0].x, wall_points[0].y);
        	wallPath.lineTo(wall_points[1].x, wall_points[1].y);
        	wallPath.lineTo(wall_points[2].x, wall_points[2].y);
        	wallPath.lineTo(wall_points[3].x, wall_points[3].y);
        	wallPath.closePath();
	    	
			if (wallCorners != null) {
				wall.setPattern(pattern1);
				wall.setPen(pen);
				wall.draw(gr);

                if (depthActive) {
                    // side face of the wall
                    path.reset();
                    // A combo transposed chart puts the side face on the right edge (corners 1 and
                    // 2); every other case puts it on the left edge (corners 0 and 3).
                    if (combo && transposed){
                        path.moveTo(wallCorners[1][0], wallCorners[1][1]);
                        path.lineTo(wallCorners[1][0]-xDepthOffset, wallCorners[1][1] + yDepthOffset);
                        path.lineTo(wallCorners[2][0]-xDepthOffset, wallCorners[2][1] + yDepthOffset);
                        path.lineTo(wallCorners[2][0], wallCorners[2][1]);
                    }
                    else{
                        path.moveTo(wallCorners[0][0], wallCorners[0][1]);
                        path.lineTo(wallCorners[0][0]-xDepthOffset, wallCorners[0][1] + yDepthOffset);
                        path.lineTo(wallCorners[3][0]-xDepthOffset, wallCorners[3][1] + yDepthOffset);
                        path.lineTo(wallCorners[3][0], wallCorners[3][1]);
                    }
                    path.closePath();
                    if (pattern1!=null)
                        pattern1.fill(gr,path);
                    pen.draw(gr, path);

                    // floor of the wall
                    path.reset();
                    path.moveTo(wallCorners[0][0], wallCorners[0][1]);
                    path.lineTo(wallCorners[0][0]-xDepthOffset, wallCorners[0][1] + yDepthOffset);
                    path.lineTo(wallCorners[1][0]-xDepthOffset, wallCorners[1][1] + yDepthOffset);
                    path.lineTo(wallCorners[1][0], wallCorners[1][1]);
                    path.closePath();
                    if (pattern1!=null)
                        pattern1.fill(gr,path);
                    pen.draw(gr, path);
                }

			}

			if (wallCorners != null) {

				float[][] p = new float[4][2];
			
				// alternating bands between neighbouring y ticks
				Point2D.Float[][] pG2D = new Point2D.Float[tYTickPos.length - 1][4];
				for (int i = 0; i < tYTickPos.length - 1; i++) {
					if (!transposed){
				    	p[0][0] = wallCorners[0][0];
				    	p[0][1] = tYTickPos[i][1];
				    	p[1][0] = wallCorners[1][0];
				    	p[1][1] = tYTickPos[i][1];
				    	p[2][0] = wallCorners[0][0];
			    		p[2][1] = (tYTickPos[i][1] + tYTickPos[i+1][1]) / 2f;
				    	p[3][0] = wallCorners[1][0];
				    	p[3][1] = (tYTickPos[i][1] + tYTickPos[i+1][1]) / 2f;
					}
					else {
				    	p[0][0] = tYTickPos[i][0];
				    	p[0][1] = wallCorners[0][1];
				    	p[1][0] = tYTickPos[i][0];
				    	p[1][1] = wallCorners[2][1];
				    	p[2][0] = (tYTickPos[i][0] + tYTickPos[i+1][0]) / 2f;
				    	p[2][1] = wallCorners[0][1];
				    	p[3][0] = (tYTickPos[i][0] + tYTickPos[i+1][0]) / 2f;
				    	p[3][1] = wallCorners[2][1];					
					}
					// The points are stored in the order 0, 1, 3, 2 so that the four points go
					// round the band's outline rather than crossing it.
					pG2D[i][0] = new Point2D.Float((float) p[0][0],
							(float) p[0][1]);
					pG2D[i][1] = new Point2D.Float((float) p[1][0],
							(float) p[1][1]);
					pG2D[i][2] = new Point2D.Float((float) p[3][0],
							(float) p[3][1]);
					pG2D[i][3] = new Point2D.Float((float) p[2][0],
							(float) p[2][1]);

				}
				wall.setPattern(pattern2);
				wall.setBoundFillPoint(pG2D);
				wall.boundFill(gr);

				// The same half-interval bands are repeated on the side face between each tick and
				// its depth copy; the side outline is then drawn again on top so that the bands do
				// not cover it.
				if (depthActive) {
					float[][] a = new float[4][2];
					for (int i = 0; i < tYTickPos.length - 1; i++) {
						p[0][0] = tYTickPos[i][0];
						p[0][1] = tYTickPos[i][1];
						p[1][0] = tYTickPos[i][0] - xDepthOffset;
						p[1][1] = tYTickPos[i][1] + yDepthOffset;

						p[2][0] = tYTickPos[i + 1][0];
						p[2][1] = tYTickPos[i + 1][1];
						p[3][0] = tYTickPos[i + 1][0] - xDepthOffset;
						p[3][1] = tYTickPos[i + 1][1] + yDepthOffset;

						// a[0] and a[1] share rows with p, which works because the points are
						// copied into Point2D objects before p is overwritten on the next pass.
						a[0] = p[0];
						a[1] = p[1];
						a[2][0] = (p[0][0] + p[2][0]) / 2f;
						a[2][1] = (p[0][1] + p[2][1]) / 2f;
						a[3][0] = (p[1][0] + p[3][0]) / 2f;
						a[3][1] = (p[1][1] + p[3][1]) / 2f;
						pG2D[i][0] = new Point2D.Float((float) a[0][0],
								(float) a[0][1]);
						pG2D[i][1] = new Point2D.Float((float) a[1][0],
								(float) a[1][1]);
						pG2D[i][2] = new Point2D.Float((float) a[3][0],
								(float) a[3][1]);
						pG2D[i][3] = new Point2D.Float((float) a[2][0],
								(float) a[2][1]);

					}
					wall.setPattern(pattern2);
					wall.setPen(pen);
					wall.setBoundFillPoint(pG2D);
					wall.boundFill(gr);

				    path.reset();
				    path.moveTo(wallCorners[0][0], wallCorners[0][1]);
				    path.lineTo(wallCorners[0][0]-xDepthOffset, wallCorners[0][1] + yDepthOffset);
				    path.lineTo(wallCorners[3][0]-xDepthOffset, wallCorners[3][1] + yDepthOffset);
				    path.lineTo(wallCorners[3][0], wallCorners[3][1]);
				    path.closePath();
				    pen.draw(gr, path);
				}

			}

		}
	}

	/**
	 * Draws the threshold areas made by computeThresholdLines, filled with a see-through colour
	 * when the fill flag is set, with the threshold edge in the solid colour; with depth,
	 * everything is moved onto the back plane. Style values other than 0 and 1 draw nothing.
	 */
	public void paintThresholdLine(Graphics2D gr){
		GeneralPath gp = new GeneralPath() ;
        switch (paper.getProperties().getGraphProperties().getThresholdLineStyle()){
        // Style 0 treats each threshold alone: the first draws its edge along rows 0-1 and the
        // second along rows 2-3, the rows that lie on each threshold value.
        case 0:
            // each threshold fills its own area
            if (paper.getProperties().getGraphProperties().isShowThresholdLine()){
                if (isDepth()){
                	gp.reset();
                	gp.moveTo(thresholdLine1[0][0] - xDepthOffset, thresholdLine1[0][1] + yDepthOffset);
                	gp.lineTo(thresholdLine1[1][0] - xDepthOffset, thresholdLine1[1][1] + yDepthOffset);
                	gp.lineTo(thresholdLine1[2][0] - xDepthOffset, thresholdLine1[2][1] + yDepthOffset);
                	gp.lineTo(thresholdLine1[3][0] - xDepthOffset, thresholdLine1[3][1] + yDepthOffset);
                	gp.lineTo(thresholdLine1[0][0] - xDepthOffset, thresholdLine1[0][1] + yDepthOffset);
                	gp.closePath();
					gr.setColor(ChartColorPattern.transparent(paper.getProperties().getGraphProperties().getThresholdLineColor(),paper.getProperties().getGraphProperties().getThresholdFillTransparency()));
					if (paper.getProperties().getGraphProperties().isFillThreshold())		gr.fill(gp);
					gr.setColor(paper.getProperties().getGraphProperties().getThresholdLineColor());
                    // Coordinates are cut to int for drawLine, while the fill keeps float
                    // precision.
                    gr.drawLine((int)(thresholdLine1[0][0] - xDepthOffset), (int)(thresholdLine1[0][1] + yDepthOffset), 
                    			(int)(thresholdLine1[1][0] - xDepthOffset), (int)(thresholdLine1[1][1] + yDepthOffset));
                }
                else{
                	gp.reset();
                	gp.moveTo(thresholdLine1[0][0], thresholdLine1[0][1]);
                	gp.lineTo(thresholdLine1[1][0], thresholdLine1[1][1]);
                	gp.lineTo(thresholdLine1[2][0], thresholdLine1[2][1]);
                	gp.lineTo(thresholdLine1[3][0], thresholdLine1[3][1]);
                	gp.lineTo(thresholdLine1[0][0], thresholdLine1[0][1]);
                	gp.closePath();
					gr.setColor(ChartColorPattern.transparent(paper.getProperties().getGraphProperties().getThresholdLineColor(),paper.getProperties().getGraphProperties().getThresholdFillTransparency()));
					if (paper.getProperties().getGraphProperties().isFillThreshold())		gr.fill(gp);
					gr.setColor(paper.getProperties().getGraphProperties().getThresholdLineColor());
                    gr.drawLine((int)thresholdLine1[0][0], (int)thresholdLine1[0][1], (int)thresholdLine1[1][0], (int)thresholdLine1[1][1]);
                }
            }
            if(paper.getProperties().getGraphProperties().isShowThresholdLine2()){
                if (isDepth()){
                	gp.reset();
                	gp.moveTo(thresholdLine2[0][0] - xDepthOffset, thresholdLine2[0][1] + yDepthOffset);
                	gp.lineTo(thresholdLine2[1][0] - xDepthOffset, thresholdLine2[1][1] + yDepthOffset);
                	gp.lineTo(thresholdLine2[2][0] - xDepthOffset, thresholdLine2[2][1] + yDepthOffset);
                	gp.lineTo(thresholdLine2[3][0] - xDepthOffset, thresholdLine2[3][1] + yDepthOffset);
                	gp.lineTo(thresholdLine2[0][0] - xDepthOffset, thresholdLine2[0][1] + yDepthOffset);
                	gp.closePath();
					gr.setColor(ChartColorPattern.transparent(paper.getProperties().getGraphProperties().getThresholdLineColor2(),paper.getProperties().getGraphProperties().getThresholdFillTransparency()));
					if (paper.getProperties().getGraphProperties().isFillThreshold2())		gr.fill(gp);
					gr.setColor(paper.getProperties().getGraphProperties().getThresholdLineColor2());
                    gr.drawLine((int)(thresholdLine2[2][0] - xDepthOffset), (int)(thresholdLine2[2][1] + yDepthOffset), 
                    			(int)(thresholdLine2[3][0] - xDepthOffset), (int)(thresholdLine2[3][1] + yDepthOffset));
                }
                else{
                	gp.reset();
                	gp.moveTo(thresholdLine2[0][0], thresholdLine2[0][1]);
                	gp.lineTo(thresholdLine2[1][0], thresholdLine2[1][1]);
                	gp.lineTo(thresholdLine2[2][0], thresholdLine2[2][1]);
                	gp.lineTo(thresholdLine2[3][0], thresholdLine2[3][1]);
                	gp.lineTo(thresholdLine2[0][0], thresholdLine2[0][1]);
                	gp.closePath();
					gr.setColor(ChartColorPattern.transparent(paper.getProperties().getGraphProperties().getThresholdLineColor2(),paper.getProperties().getGraphProperties().getThresholdFillTransparency()));
					if (paper.getProperties().getGraphProperties().isFillThreshold2())		gr.fill(gp);
					gr.setColor(paper.getProperties().getGraphProperties().getThresholdLineColor2());
                    gr.drawLine((int)thresholdLine2[2][0], (int)thresholdLine2[2][1], (int)thresholdLine2[3][0], (int)thresholdLine2[3][1]);
                }
            }
            break;
        // Style 1 makes one area from the first threshold's edge to the second's and draws both
        // edges; it uses only the first threshold's show flag, colour and fill flag.
        case 1:
            // one area spanning from the first threshold to the second
        	if (paper.getProperties().getGraphProperties().isShowThresholdLine()){
                if (isDepth()){
                	gp.reset();
                	gp.moveTo(thresholdLine1[0][0] - xDepthOffset, thresholdLine1[0][1] + yDepthOffset);
                	gp.lineTo(thresholdLine1[1][0] - xDepthOffset, thresholdLine1[1][1] + yDepthOffset);
                	gp.lineTo(thresholdLine2[2][0] - xDepthOffset, thresholdLine2[2][1] + yDepthOffset);
                	gp.lineTo(thresholdLine2[3][0] - xDepthOffset, thresholdLine2[3][1] + yDepthOffset);
                	gp.lineTo(thresholdLine1[0][0] - xDepthOffset, thresholdLine1[0][1] + yDepthOffset);
                	gp.closePath();
					gr.setColor(ChartColorPattern.transparent(paper.getProperties().getGraphProperties().getThresholdLineColor(),paper.getProperties().getGraphProperties().getThresholdFillTransparency()));
					if (paper.getProperties().getGraphProperties().isFillThreshold())		gr.fill(gp);
					gr.setColor(paper.getProperties().getGraphProperties().getThresholdLineColor());
                    gr.drawLine((int)(thresholdLine1[0][0] - xDepthOffset), (int)(thresholdLine1[0][1] + yDepthOffset), 
                    			(int)(thresholdLine1[1][0] - xDepthOffset), (int)(thresholdLine1[1][1] + yDepthOffset));
                    gr.drawLine((int)(thresholdLine2[2][0] - xDepthOffset), (int)(thresholdLine2[2][1] + yDepthOffset), 
            					(int)(thresholdLine2[3][0] - xDepthOffset), (int)(thresholdLine2[3][1] + yDepthOffset));
                }
                else{
                	gp.moveTo(thresholdLine1[0][0], thresholdLine1[0][1]);
                	gp.lineTo(thresholdLine1[1][0], thresholdLine1[1][1]);
                	gp.lineTo(thresholdLine2[2][0], thresholdLine2[2][1]);
                	gp.lineTo(thresholdLine2[3][0], thresholdLine2[3][1]);
                	gp.lineTo(thresholdLine1[0][0], thresholdLine1[0][1]);
                	gp.closePath();
					gr.setColor(ChartColorPattern.transparent(paper.getProperties().getGraphProperties().getThresholdLineColor(),paper.getProperties().getGraphProperties().getThresholdFillTransparency()));
					if (paper.getProperties().getGraphProperties().isFillThreshold())		gr.fill(gp);
					gr.setColor(paper.getProperties().getGraphProperties().getThresholdLineColor());
                    gr.drawLine((int)thresholdLine1[0][0], (int)thresholdLine1[0][1], (int)thresholdLine1[1][0], (int)thresholdLine1[1][1]);
                    gr.drawLine((int)thresholdLine2[2][0], (int)thresholdLine2[2][1], (int)thresholdLine2[3][0], (int)thresholdLine2[3][1]);
                }
            }
            break;
        }
    
	}

    /**
     * Returns the stored array itself, so changes made by the caller affect later painting.
     */
    public float[][] getWallCoordinate(){
    	return wallCorners;
    }
    
    /**
     * Uses the outline from the last paintWall call that showed the wall.
     */
    public boolean searchWall(int x,int y){
    	return getWallPath().contains(x,y);
    }
    
    public GeneralPath getWallPath(){
    	return wallPath;
    }

    public Line2D[] getGridXPath(){
        return xGridLines;
    }
    
    public Line2D[] getGridYPath() {
        return gridYPath;
    }

    public void setUseDepth(boolean useDepth){
        useDepthFlag = useDepth;
    }
  
    public boolean isCombo(){
        return combo;
    }

    /**
     * init resets this flag, so it has to be set after init to affect painting.
     */
    public void setCombo(boolean comb){
        combo = comb;
    }

    public void setChartCount(int count){
    	chartCount=count;
    }
    
    public int getChartCount(){
    	return chartCount;
    }
   
    public boolean isShowCategoryAndSeries(){
    	return showCategoryAndSeries;
    }
    
    public void setShowCategoryAndSeries(boolean showCategoryAndSeries){
    	this.showCategoryAndSeries = showCategoryAndSeries ;
    }
    
 
    /**
     * The requested flag only, unlike isDepth, which also needs depth above zero.
     */
    public boolean useDepth(){
        return useDepthFlag;
    }


}

/*
 * Stand-in: the 3-D chart painting engine is not part of this project. This paper projects the
 * chart obliquely (depth going back to the upper right) and draws every 3-D data set as bars.
 */
package chart.chart3d;

import chart.ChartCoordinatePaper;
import chart.ChartPlatform;
import chart.axis.ChartNumericAxis;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Vector;

/**
 * The paper of a chart with the 3-D effect. Space: x along the categories (one unit each), y the
 * values (value times the y unit), z the depth. rm projects space on the paper; Z is the value
 * axis.
 */
public class Chart3DPaper extends ChartCoordinatePaper
{
  /**
   * Inset in pixels between the core area and the graph area; locate gives the left side 20 more,
   * where paint draws the value labels to the left of the axis.
   */
  private static final int MARGIN = 30;
  /**
   * Faces seen from the front, above and right: top, right, front.
   */
  private static final int VIEW_FACES = 2 | 8 | 32;

  /**
   * The projection that locate sets with oblique; project and each bar's transform use it, so bars
   * are placed only after it is set.
   */
  public ChartMatrix rm = new ChartMatrix();
  /**
   * Value axis; it stays null until init runs, and init must come before locate, paint and the
   * label getters, which read it and the model.
   */
  public ChartNumericAxis Z;
  private ChartPlatform platform;
  private ChartDataSetModel model;
  /**
   * One bar painter per data set, in data set order; init replaces them all.
   */
  private Chart3DObject[] objects = new Chart3DObject[0];
  private ChartCompass compass = new ChartCompass(VIEW_FACES);
  /**
   * Units of space per category, per value and for depth, recomputed on each locate; y is value
   * times unit[1].
   */
  private float[] unit = {1, 1, 1};
  private float[] length = {1, 1, 1};
  private Rectangle graphArea = new Rectangle();
  /**
   * {series, category} of the last item getHintValue hit, or null after a miss.
   */
  private int[] drilldown;
  private int selectedObject = -1;

  public Chart3DPaper(ChartPlatform platform, ChartCoordinatePaperProperties properties)
  {
    this.platform = platform;
    this.properties = properties;
  }

  public ChartPlatform getChartPlatform()
  {
    return platform;
  }

  public ChartCompass getCompass()
  {
    return compass;
  }

  /**
   * The chart types of the data sets.
   */
  public int[] getIntType()
  {
    List sets = platform.getDataSetModel().getChartDataSets();
    int[] t = new int[sets.size()];
    for (int i = 0; i < t.length; i++)
      t[i] = ((ChartDataSet)sets.get(i)).getChartDataSetInfo().getChartType();
    return t;
  }

  /**
   * Units of x (per category), y (per value) and z; a copy.
   */
  public float[] getUnit()
  {
    // The copy keeps callers from changing the units the paper projects with.
    return (float[])unit.clone();
  }

  /**
   * Lengths of the x, y and z extent of the space.
   */
  public float[] getLength()
  {
    return (float[])length.clone();
  }

  /**
   * Space y of the value 0.
   */
  public float getOriginY()
  {
    // Value 0 maps to space y 0 because space y is value times unit[1].
    return 0f;
  }

  private float yMin()
  {
    return (float)(Z.getMin() * unit[1]);
  }

  private float yMax()
  {
    return (float)(Z.getMax() * unit[1]);
  }

  /**
   * A space y kept inside the value range.
   */
  public float availableLength(float y)
  {
    // Example: with an axis of -10..50 and unit[1] of 2, y is held in -20..100, so 150 becomes
    // 100.
    return Math.max(yMin(), Math.min(yMax(), y));
  }

  public float availableOriginY(float y)
  {
    return availableLength(y);
  }

  public int getShownFace()
  {
    // The same fixed mask for every bar; ChartCompass.shownFace swaps top for bottom on bars that
    // hang below the axis.
    return VIEW_FACES;
  }

  @Override
  public void init()
  {
    model = platform.getDataSetModel();
    List sets = model.getChartDataSets();
    // Min and max start at 0, so the axis always includes zero: data sets spanning 5..40 and 8..60
    // give an axis built on 0..60, shared by all bars.
    double min = 0;
    double max = 0;
    for (int i = 0; i < sets.size(); i++)
    {
      min = Math.min(min, ((ChartDataSet)sets.get(i)).getMin());
      max = Math.max(max, ((ChartDataSet)sets.get(i)).getMax());
    }
    Z = new ChartNumericAxis(properties.getAxisYProperties(), min, max);
    Z.setAutoExpand(true);
    Z.setFilter(model.getPrimFilter());
    Z.init();
    objects = new Chart3DObject[sets.size()];
    for (int i = 0; i < objects.length; i++)
      objects[i] = new Graph3DBarSi((ChartDataSet)sets.get(i), this);
  }

  @Override
  public void locate()
  {
    Rectangle core = getCoreArea();
    // Example: a core of 400 by 300 at the origin gives a graph area at (50, 30) of 320 by 240;
    // sizes never drop below 1.
    graphArea = new Rectangle(core.x + MARGIN + 20, core.y + MARGIN, Math.max(1, core.width - 2 * MARGIN - 20), Math.max(1, core.height - 2 * MARGIN));
    // Depth is a quarter of the shorter side (60 above); dx and dy are how far the back plane
    // shifts right and up, cos 30 and sin 30 of half the depth, about 26 and 15.
    float depth = Math.min(graphArea.width, graphArea.height) * 0.25f;
    float k = 0.5f;
    float dx = (float)(Math.cos(Math.toRadians(30)) * k * depth);
    float dy = (float)(Math.sin(Math.toRadians(30)) * k * depth);
    // The front plane is shortened by that shift so the receding depth still fits: 320 - 26 gives
    // about 294, and 240 - 15 gives 225.
    length[0] = Math.max(1, graphArea.width - dx);
    length[1] = Math.max(1, graphArea.height - dy);
    length[2] = depth;
    // Pixels per category, with the count taken as at least 1; with an axis of 0..50, unit[1] is
    // 225 / 50 = 4.5.
    unit[0] = length[0] / Math.max(1, model.getCategoryCount());
    unit[1] = (float)(length[1] / (Z.getMax() - Z.getMin()));
    unit[2] = depth;
    // The turn and depth scale match dx and dy above; adding yMin puts the axis minimum on the
    // bottom edge, so with yMin -20 the value 0 sits 20 pixels above it.
    rm.oblique(20, 30, k, graphArea.x, graphArea.y + graphArea.height + yMin());
    for (int i = 0; i < objects.length; i++)
    {
      // Every object is set up again on each locate, then bars get their paper corners from rm.
      objects[i].init();
      objects[i].locate();
      if (objects[i] instanceof Graph3DBarSi)
        ((Graph3DBarSi)objects[i]).transform(rm);
    }
  }

  private float[] project(float x, float y, float z)
  {
    float[][] out = new float[1][2];
    rm.transform(new float[][] {{x, y, z}}, out);
    return out[0];
  }

  @Override
  public void paint(Graphics2D g)
  {
    background = properties.getBackground();
    super.paint(g);
    ChartPenStyle pen = properties.getAxisYProperties().getAxisPen();
    ChartTextStyle ts = properties.getAxisYProperties().getLabelTextStyle();
    String[] labels = Z.getLabels();
    // For each tick value the line runs along the back wall at full depth and a second line from
    // the front left corner back to it; the label sits to the left of the front point, centred on
    // it vertically.
    for (int i = 0; i <= Z.getNumOfTick() && i < labels.length; i++)
    {
      float y = (float)((Z.getLabelStartValue() + i * Z.getTickPace()) * unit[1]);
      float[] a = project(0, y, length[2]);
      float[] b = project(length[0], y, length[2]);
      float[] c = project(0, y, 0);
      pen.draw(g, new Line2D.Float(a[0], a[1], b[0], b[1]));
      pen.draw(g, new Line2D.Float(c[0], c[1], a[0], a[1]));
      Rectangle2D d = ts.getDimension(labels[i]);
      ts.drawString(g, labels[i], (float)(c[0] - d.getWidth() - 4), (float)(c[1] - d.getHeight() / 2));
    }
    ChartTextStyle xs = properties.getAxisXProperties().getLabelTextStyle();
    for (int c = 0; c < model.getCategoryCount(); c++)
    {
      String name = String.valueOf(model.getCategoryName(c));
      // Category names are centred under each category at the front bottom edge, 4 pixels below
      // it.
      float[] p = project((c + 0.5f) * unit[0], yMin(), 0);
      Rectangle2D d = xs.getDimension(name);
      xs.drawString(g, name, (float)(p[0] - d.getWidth() / 2), p[1] + 4);
    }
    // Bars are painted after the grid and labels so they cover them, and the border comes last.
    for (int i = 0; i < objects.length; i++)
      objects[i].paint(g);
    paintBorder(g);
  }

  @Override
  public Rectangle getGraphArea()
  {
    return graphArea;
  }

  @Override
  public String[] getHintValue(int x, int y)
  {
    // Coordinates are made relative to the paper, and objects are tried from last to first so the
    // one painted on top wins; a miss clears drilldown but keeps selectedObject.
    int px = x - this.x;
    int py = y - this.y;
    for (int i = objects.length - 1; i >= 0; i--)
    {
      String[] s = objects[i].search(px, py);
      if (s != null)
      {
        drilldown = objects[i].drilldown;
        selectedObject = i;
        return s;
      }
    }
    drilldown = null;
    return null;
  }

  @Override
  public void searchSelectedSeriesIndex(int x, int y)
  {
    // Uses the same back-to-front order as getHintValue but passes x and y unchanged; the series
    // comes from drilldown[0] of the hit object.
    selectedSeriesIndex = -1;
    for (int i = objects.length - 1; i >= 0; i--)
      if (objects[i].search(x, y) != null)
      {
        selectedObject = i;
        selectedSeriesIndex = objects[i].drilldown[0];
        return;
      }
  }

  @Override
  public ChartNumericAxis getAxisY1()
  {
    return Z;
  }

  @Override
  public Shape[][] getItemShapes(int objectIndex)
  {
    // Asks the object for series 0 only, whatever the index picks.
    return objects[objectIndex].getItemShapes(0);
  }

  @Override
  public void setXDimValue(Vector xDimValue)
  {
  }

  @Override
  public void setZDimValue(Vector zDimValue)
  {
  }

  @Override
  public String[] getXLabels()
  {
    return model.getFilteredCategoryNames();
  }

  @Override
  public String[] getYLabels()
  {
    return Z.getLabelsForHtml();
  }

  /**
   * There is no second value axis, no z labels and no axis shapes, so these return null.
   */
  @Override
  public String[] getY2Labels()
  {
    return null;
  }

  @Override
  public String[] getZLabels()
  {
    return null;
  }

  @Override
  public Shape[] getAxisXShapes()
  {
    return null;
  }

  @Override
  public Shape[] getAxisYShapes()
  {
    return null;
  }

  @Override
  public Shape[] getAxisY2Shapes()
  {
    return null;
  }

  @Override
  public Shape[] getAxisZShapes()
  {
    return null;
  }

  @Override
  public int getAxisXLabelStep()
  {
    // A step of 1 labels every category.
    return 1;
  }

  @Override
  public String getXDim()
  {
    return model.getCategoryNmae();
  }

  @Override
  public int[] getDrilldown()
  {
    return drilldown;
  }

  @Override
  public String[] getDrilldownGroup()
  {
    // Without a hit there is no group; otherwise the series and category names as text, an entry
    // being null when its name is null.
    if (drilldown == null)
      return null;
    Object series = model.getSeriesName(drilldown[0]);
    Object category = model.getCategoryName(drilldown[1]);
    return new String[] {series == null ? null : series.toString(), category == null ? null : category.toString()};
  }

  @Override
  public Vector getChartObjects()
  {
    // The paper comes first, then the axis once init has run, then the objects in data set order.
    Vector v = new Vector();
    v.add(this);
    if (Z != null)
      v.add(Z);
    for (int i = 0; i < objects.length; i++)
      v.add(objects[i]);
    return v;
  }

  @Override
  public Vector getLineChartSizeInfo()
  {
    return null;
  }
}

package chart.axis;

import chart.ChartObject;
import chart.data.ChartDataFilter;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartAxisProperties;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * An axis of a 2-D paper. The layer hands it the screen points of its line, its tick marks and its
 * labels; the axis draws the line, ticks (outward, by its position: 1 top, 2 left, 3 bottom,
 * 4 right) and label texts, and answers hit tests on them. A subclass gives the labels and the
 * unit (pixels per value or per category).
 */
public abstract class ChartAxis extends ChartObject
{
  public static final int TICK_LENGTH = 5;
  public static final int LABEL_GAP = 3;

  protected ChartAxisProperties properties;
  protected ChartDataFilter filter;
  protected boolean show = true;
  protected int axisPosition = 3;
  protected boolean depth;
  protected int unitWidth;
  protected float[][] axisPoint;
  protected float[][] majorTickMarkPoint;
  protected float[][] minorTickMarkPoint;
  protected float[][] labelPoint;
  protected Rectangle2D[] labelBounds;

  protected ChartAxis(ChartAxisProperties properties)
  {
    this.properties = properties == null ? new ChartAxisProperties() : properties;
  }

  public abstract void init();

  /**
   * The label texts, in axis order.
   */
  public abstract String[] getLabels();

  /**
   * Layer length per unit (one value or one category) when the axis spans length.
   */
  public abstract float getUnit(float length);

  /**
   * Where zero lies from the start of the layer, in layer units, for the layer transform.
   */
  public abstract float getZeroPosition(float length);

  public ChartAxisProperties getProperties()
  {
    return properties;
  }

  public void setFilter(ChartDataFilter filter)
  {
    this.filter = filter;
  }

  public ChartDataFilter getFilter()
  {
    return filter;
  }

  public boolean isShow()
  {
    return show;
  }

  public void setShow(boolean show)
  {
    this.show = show;
  }

  public void setAxisPosition(int position)
  {
    axisPosition = position;
  }

  public int getAxisPosition()
  {
    return axisPosition;
  }

  public void setDepth(boolean depth)
  {
    this.depth = depth;
  }

  public void setUnitWidth(int unitWidth)
  {
    this.unitWidth = unitWidth;
  }

  public void setAxisPoint(float[][] p)
  {
    axisPoint = p;
  }

  public void setMajorTickMarkPoint(float[][] p)
  {
    majorTickMarkPoint = p;
  }

  public void setMinorTickMarkPoint(float[][] p)
  {
    minorTickMarkPoint = p;
  }

  public void setLabelPoint(float[][] p)
  {
    labelPoint = p;
  }

  public boolean IsShowLabelTips()
  {
    return properties.IsShowLabelTips();
  }

  /**
   * Every how many labels one is drawn so that they do not overlap: 1 unless the unit width is
   * known and narrower than the widest label.
   */
  public int getAixsLabelStep()
  {
    if (unitWidth <= 0 || (axisPosition != 1 && axisPosition != 3))
      return 1;
    double w = getMaxDimensionOfLabels().width + LABEL_GAP;
    return Math.max(1, (int)Math.ceil(w / unitWidth));
  }

  /**
   * True when the widest label does not fit in the unit, so the labels are to be turned.
   */
  public boolean getAutoOritention(float unit)
  {
    return getMaxDimensionOfLabels().width > unit;
  }

  /**
   * The room the line and the tick marks take across the axis.
   */
  public int getAxisWithTickLength()
  {
    return TICK_LENGTH + LABEL_GAP;
  }

  public Dimension getMaxDimensionOfLabels()
  {
    String[] labels = getLabels();
    ChartTextStyle ts = properties.getLabelTextStyle();
    double w = 0;
    double h = 0;
    for (int i = 0; labels != null && i < labels.length; i++)
    {
      Rectangle2D d = ts.getDimension(labels[i]);
      w = Math.max(w, d.getWidth());
      h = Math.max(h, d.getHeight());
    }
    return new Dimension((int)Math.ceil(w), (int)Math.ceil(h));
  }

  public double getBottomAxisFristLabelWidht()
  {
    String[] labels = getLabels();
    if (labels == null || labels.length == 0)
      return 0;
    return properties.getLabelTextStyle().getDimension(labels[0]).getWidth();
  }

  public double getBottomAxisLastLabelWidht()
  {
    String[] labels = getLabels();
    if (labels == null || labels.length == 0)
      return 0;
    return properties.getLabelTextStyle().getDimension(labels[labels.length - 1]).getWidth();
  }

  /**
   * The direction ticks and labels go from the line: {dx, dy}.
   */
  private int[] outward()
  {
    switch (axisPosition)
    {
      case 1: return new int[] {0, -1};
      case 2: return new int[] {-1, 0};
      case 4: return new int[] {1, 0};
      default: return new int[] {0, 1};
    }
  }

  public void paint(Graphics2D g)
  {
    if (!show || axisPoint == null)
      return;
    ChartPenStyle pen = properties.getAxisPen();
    pen.draw(g, new Line2D.Float(axisPoint[0][0], axisPoint[0][1], axisPoint[axisPoint.length - 1][0], axisPoint[axisPoint.length - 1][1]));
    int[] d = outward();
    if (majorTickMarkPoint != null && properties.getMajorTickMarkType() != 0)
      for (int i = 0; i < majorTickMarkPoint.length; i++)
        pen.draw(g, new Line2D.Float(majorTickMarkPoint[i][0], majorTickMarkPoint[i][1],
          majorTickMarkPoint[i][0] + d[0] * TICK_LENGTH, majorTickMarkPoint[i][1] + d[1] * TICK_LENGTH));
    if (minorTickMarkPoint != null && properties.getMinorTickMarkType() != 0)
      for (int i = 0; i < minorTickMarkPoint.length; i++)
        pen.draw(g, new Line2D.Float(minorTickMarkPoint[i][0], minorTickMarkPoint[i][1],
          minorTickMarkPoint[i][0] + d[0] * TICK_LENGTH / 2f, minorTickMarkPoint[i][1] + d[1] * TICK_LENGTH / 2f));
    String[] labels = getLabels();
    if (labels == null || labelPoint == null || !properties.isShowTickMarkLabels())
    {
      labelBounds = null;
      return;
    }
    ChartTextStyle ts = properties.getLabelTextStyle();
    int step = getAixsLabelStep();
    labelBounds = new Rectangle2D[labels.length];
    for (int i = 0; i < labels.length && i < labelPoint.length; i++)
    {
      Rectangle2D dim = ts.getDimension(labels[i]);
      float x = labelPoint[i][0];
      float y = labelPoint[i][1];
      float off = TICK_LENGTH + LABEL_GAP;
      switch (axisPosition)
      {
        case 1: x -= dim.getWidth() / 2; y -= off + dim.getHeight(); break;
        case 2: x -= off + dim.getWidth(); y -= dim.getHeight() / 2; break;
        case 4: x += off; y -= dim.getHeight() / 2; break;
        default: x -= dim.getWidth() / 2; y += off; break;
      }
      labelBounds[i] = new Rectangle2D.Float(x, y, (float)dim.getWidth(), (float)dim.getHeight());
      if (i % step == 0)
        ts.drawString(g, labels[i], x, y);
    }
  }

  /**
   * The label drawn at (x, y), or null.
   */
  public String searchAxisLabel(int x, int y)
  {
    String[] labels = getLabels();
    for (int i = 0; labelBounds != null && labels != null && i < labelBounds.length && i < labels.length; i++)
      if (labelBounds[i] != null && labelBounds[i].contains(x, y))
        return labels[i];
    return null;
  }

  /**
   * True when (x, y) is within 3 pixels of the axis line.
   */
  public boolean searchSelectedAxis(int x, int y)
  {
    Shape s = getAxisAreaPath();
    return show && s != null && s.intersects(x - 3, y - 3, 6, 6);
  }

  public Shape getAxisAreaPath()
  {
    if (axisPoint == null)
      return null;
    GeneralPath p = new GeneralPath();
    p.append(new Line2D.Float(axisPoint[0][0], axisPoint[0][1], axisPoint[axisPoint.length - 1][0], axisPoint[axisPoint.length - 1][1]), false);
    return p;
  }

  /**
   * The bounds of the labels as drawn last, for image maps.
   */
  public Shape[] getAxisShapes()
  {
    if (labelBounds == null)
      return new Shape[0];
    return labelBounds;
  }
}

package chart.util;

import chart.ChartLabel;
import chart.data.ChartDataFilter;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Layout helpers of the chart platform and the keys of the applet property map.
 * Sides: 0 top, 1 right, 2 bottom, 3 left.
 */
public class ChartRenderTools
{
  public static final String CategoryKey = "Categories";
  public static final String SeriesKey = "Series";
  public static final String ValueKey = "Values";
  public static final String paperKey = "Paper";
  public static final String lineNodeKey = "Lines";
  public static final String legendKey = "Legend";
  public static final String labelKey = "Labels";

  /**
   * The percent filter of hints: the given one, or when it is null and create is set a new one
   * showing two decimals ("0.00%").
   */
  public static ChartDataFilter constructPercentFilter(ChartDataFilter filter, boolean create)
  {
    if (filter != null || !create)
      return filter;
    ChartDataFilter f = new ChartDataFilter();
    f.addFilter(ChartDataFilter.PERCENT, "0.00%");
    return f;
  }

  /**
   * Where a title goes when it is laid out automatically: a strip as high (top, bottom) or as
   * wide (left, right) as its text, along the given side of rect.
   */
  public static Rectangle calculateTitleAutoPos(Rectangle rect, ChartLabel title, int side)
  {
    Rectangle2D d = title.getTextDimension();
    int w = (int)Math.ceil(d.getWidth()) + 2 * ChartLabel.MARGIN;
    int h = (int)Math.ceil(d.getHeight()) + 2 * ChartLabel.MARGIN;
    switch (side)
    {
      case 1:
        return new Rectangle(rect.x + rect.width - w, rect.y, w, rect.height);
      case 2:
        return new Rectangle(rect.x, rect.y + rect.height - h, rect.width, h);
      case 3:
        return new Rectangle(rect.x, rect.y, w, rect.height);
      default:
        return new Rectangle(rect.x, rect.y, rect.width, h);
    }
  }

  /**
   * What is left of rect when the part along the given side is taken away.
   */
  public static Rectangle cutRectangle(Rectangle rect, Rectangle part, int side)
  {
    switch (side)
    {
      case 1:
        return new Rectangle(rect.x, rect.y, Math.max(0, rect.width - part.width), rect.height);
      case 2:
        return new Rectangle(rect.x, rect.y, rect.width, Math.max(0, rect.height - part.height));
      case 3:
        return new Rectangle(rect.x + part.width, rect.y, Math.max(0, rect.width - part.width), rect.height);
      default:
        return new Rectangle(rect.x, rect.y + part.height, rect.width, Math.max(0, rect.height - part.height));
    }
  }

  /**
   * Minor tick marks halfway between the major ones, placed along the axis direction.
   */
  public static float[][] formatMinorTickMark(float[][] ticks, float[][] axis, float halfUnit)
  {
    if (ticks == null || ticks.length < 2)
      return new float[0][2];
    float[][] minor = new float[ticks.length - 1][2];
    for (int i = 0; i < minor.length; i++)
    {
      minor[i][0] = (ticks[i][0] + ticks[i + 1][0]) / 2f;
      minor[i][1] = (ticks[i][1] + ticks[i + 1][1]) / 2f;
    }
    return minor;
  }

  /**
   * A colour as "#rrggbb".
   */
  public static String mapColorToString(Color c)
  {
    if (c == null)
      return null;
    String s = Integer.toHexString(c.getRGB() & 0xFFFFFF);
    while (s.length() < 6)
      s = "0" + s;
    return "#" + s;
  }
}

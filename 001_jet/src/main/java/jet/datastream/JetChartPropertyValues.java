package jet.datastream;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * The chart property values of the result stream in chart terms. A pattern list holds one entry
 * per series: a ChartFillPattern, a Color, an Integer 0xRRGGBB, or a string: "#rrggbb" for a
 * colour, "g:type:#rrggbb:#rrggbb" for a top-to-bottom gradient, "t:style:#rrggbb:#rrggbb" for a
 * hatch of the fore over the back colour.
 */
public class JetChartPropertyValues
{
  private static Color color(String s)
  {
    try
    {
      return Color.decode(s.startsWith("#") ? s : "#" + s);
    }
    catch (NumberFormatException e)
    {
      return Color.black;
    }
  }

  public static ChartFillPattern mapPattern(Object o)
  {
    if (o instanceof ChartFillPattern)
      return (ChartFillPattern)o;
    if (o instanceof Color)
      return new ChartColorPattern((Color)o);
    if (o instanceof Number)
      return new ChartColorPattern(new Color(((Number)o).intValue() & 0xFFFFFF));
    if (o == null)
      return null;
    String s = o.toString().trim();
    String[] p = s.split(":");
    if (p.length == 4 && p[0].equals("g"))
      return new ChartGradientPattern(Integer.parseInt(p[1]), false, new ChartColorPattern(color(p[2])),
        new Point2D.Float(0.5f, 0f), new ChartColorPattern(color(p[3])), new Point2D.Float(0.5f, 1f));
    if (p.length == 4 && p[0].equals("t"))
      return new ChartTexturePattern(Integer.parseInt(p[1]), new ChartColorPattern(color(p[2])),
        new ChartColorPattern(color(p[3])));
    return new ChartColorPattern(color(s));
  }

  public static ChartFillPattern[] mapPatterns(Vector list)
  {
    ChartFillPattern[] patterns = new ChartFillPattern[list == null ? 0 : list.size()];
    for (int i = 0; i < patterns.length; i++)
      patterns[i] = mapPattern(list.get(i));
    return patterns;
  }
}

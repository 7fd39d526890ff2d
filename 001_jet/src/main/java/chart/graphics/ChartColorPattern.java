/*
 * Paints every shape with one colour, whatever its bounds. The colour comes from a Color, from a
 * java.awt.Color constant found by name through reflection, or from a hex string, with black as
 * the fallback in each case. A static helper makes a see-through copy of a colour.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;

/**
 * A plain colour fill.
 */
public class ChartColorPattern extends ChartFillPattern
{
  private Color color;

  public ChartColorPattern()
  {
    this(Color.black);
  }

  public ChartColorPattern(Color color)
  {
    // A null colour becomes black, so the constructors never leave the field null.
    this.color = color == null ? Color.black : color;
  }

  /**
   * A colour by name as java.awt.Color names them ("Red", "lightGray"; "Grey" is gray), or as
   * "#RRGGBB". An unknown name gives black.
   */
  public ChartColorPattern(String name)
  {
    this(colorByName(name));
  }

  private static Color colorByName(String name)
  {
    if (name == null)
      return Color.black;
    if (name.startsWith("#"))
    {
      try
      {
        // Color.decode reads the text as a hex number; text that does not parse falls back to
        // black.
        return Color.decode(name);
      }
      catch (NumberFormatException e)
      {
        return Color.black;
      }
    }
    String n = name.replace("Grey", "Gray").replace("grey", "gray");
    Field[] fields = Color.class.getFields();
    for (int i = 0; i < fields.length; i++)
    {
      // Matching ignores case, so "red", "Red" and "RED" all find a Color constant; fields of
      // other types are skipped.
      if (fields[i].getType() == Color.class && fields[i].getName().equalsIgnoreCase(n))
      {
        try
        {
          return (Color)fields[i].get(null);
        }
        catch (IllegalAccessException e)
        {
          break;
        }
      }
    }
    return Color.black;
  }

  /**
   * The colour with the given transparency (0 opaque .. 1 clear).
   */
  public static Color transparent(Color c, float transparency)
  {
    if (c == null)
      return null;
    float t = Math.max(0f, Math.min(1f, transparency));
    // Transparency is clamped to 0..1 and turned into alpha, so 0.25 gives round(255 * 0.75) =
    // 191.
    return new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.round(255 * (1 - t)));
  }

  public Color getColor()
  {
    return color;
  }

  public void setColor(Color color)
  {
    this.color = color;
  }

  @Override
  public Color getMainColor()
  {
    return color;
  }

  @Override
  public Paint getPaint(Rectangle2D bounds)
  {
    return color;
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof ChartColorPattern && ((ChartColorPattern)o).color.equals(color);
  }

  @Override
  public int hashCode()
  {
    return color.hashCode();
  }
}

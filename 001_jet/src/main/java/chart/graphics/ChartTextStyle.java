/*
 * Holds the font name, style, size, fill pattern, rotation and wrap flag of a chart text, and
 * builds a Font from them on demand. getDimension measures a text with one shared render context
 * and widens the box to fit the rotated text. drawString paints the text with the style's paint
 * and rotation, then puts back the Graphics2D font, paint and transform. clone uses Object.clone,
 * which copies fields shallowly, so a clone shares its fontColor pattern object with the source.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * The font, colour and rotation of a chart text, and how wide a text is with them.
 */
public class ChartTextStyle implements Cloneable
{
  /**
   * Measuring and drawing share this context so both get the same string bounds; the null
   * transform means identity, and antialiasing and fractional metrics are both on.
   */
  private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

  private String fontName = "Dialog";
  private int fontStyle = Font.PLAIN;
  private int fontSize = 10;
  /**
   * Each new style starts with its own black colour pattern.
   */
  private ChartFillPattern fontColor = new ChartColorPattern(Color.black);
  /**
   * Rotation in radians, counter-clockwise.
   */
  private double rotation;
  private boolean wordWrapper;

  public ChartTextStyle()
  {
  }

  public ChartTextStyle(String fontName, int fontStyle, int fontSize, ChartFillPattern fontColor)
  {
    this.fontName = fontName;
    this.fontStyle = fontStyle;
    this.fontSize = fontSize;
    this.fontColor = fontColor;
  }

  public Font getFont()
  {
    // Each call builds a new Font; drawString calls this twice.
    return new Font(fontName, fontStyle, fontSize);
  }

  public void setFont(Font font)
  {
    fontName = font.getName();
    fontStyle = font.getStyle();
    fontSize = font.getSize();
  }

  public int getFontSize()
  {
    return fontSize;
  }

  public void setFontSize(int fontSize)
  {
    this.fontSize = fontSize;
  }

  public ChartFillPattern getFontColor()
  {
    return fontColor;
  }

  public void setFontColor(ChartFillPattern fontColor)
  {
    this.fontColor = fontColor;
  }

  public double getRotation()
  {
    return rotation;
  }

  public void setRotation(double rotation)
  {
    this.rotation = rotation;
  }

  public boolean getWordWrapper()
  {
    return wordWrapper;
  }

  public void setWordWrapper(boolean wordWrapper)
  {
    this.wordWrapper = wordWrapper;
  }

  /**
   * The bounds of the text drawn with this style, at the origin, rotation taken in.
   */
  public Rectangle2D getDimension(String text)
  {
    if (text == null)
      text = "";
    // A null text is measured as the empty string.
    Rectangle2D r = getFont().getStringBounds(text, FRC);
    Rectangle2D.Float dim = new Rectangle2D.Float(0, 0, (float)r.getWidth(), (float)r.getHeight());
    if (rotation != 0)
    {
      // Rotating the w by h box and taking its bounds gives the axis-aligned size of the turned
      // text, for example a 40 by 10 box at a rotation of pi/2 becomes about 10 by 40; only the
      // size is kept and the box is put back at the origin.
      Rectangle2D b = AffineTransform.getRotateInstance(-rotation)
        .createTransformedShape(dim).getBounds2D();
      dim = new Rectangle2D.Float(0, 0, (float)b.getWidth(), (float)b.getHeight());
    }
    return dim;
  }

  /**
   * Draws the text with its top left corner at (x, y), turned by the rotation around that point.
   */
  public void drawString(Graphics2D g, String text, float x, float y)
  {
    if (text == null)
      return;
    Font oldFont = g.getFont();
    Paint oldPaint = g.getPaint();
    AffineTransform oldTransform = g.getTransform();
    g.setFont(getFont());
    // getStringBounds gives a negative y, the ascent above the baseline, which the drawString call
    // below relies on.
    Rectangle2D r = getFont().getStringBounds(text, FRC);
    // The fill pattern is given the unrotated text box at (x, y), so a pattern that depends on its
    // bounds is laid out over the text; with no pattern the text is black.
    g.setPaint(fontColor == null ? Color.black : fontColor.getPaint(new Rectangle2D.Float(x, y, (float)r.getWidth(), (float)r.getHeight())));
    g.translate(x, y);
    if (rotation != 0)
      g.rotate(-rotation);
    // Drawing the baseline at -r.getY() puts the top of the text at the translated origin, which
    // is the (x, y) corner the rotation turns around.
    g.drawString(text, 0f, (float)-r.getY());
    // Putting back the transform, font and paint leaves later drawing on g unchanged.
    g.setTransform(oldTransform);
    g.setFont(oldFont);
    g.setPaint(oldPaint);
  }

  @Override
  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      // This branch is not reached, because the class implements Cloneable.
      return null;
    }
  }
}

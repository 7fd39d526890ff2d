/*
 * Holds a text and its style and caches the text's pixel size, so callers can read the size
 * without measuring again. The constructor and both setters call locate, which keeps the cached
 * size matched to the current text and style.
 */
package chart;

import chart.graphics.ChartTextStyle;
import chart.properties.ChartLabelProperties;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A text drawn with a text style at a point (its top left corner). locate measures it.
 */
public class ChartLabelBase
{
  private String labelText;
  private ChartTextStyle textStyle;
  private Dimension dimension = new Dimension();

  public ChartLabelBase(String labelText)
  {
    this(labelText, null);
  }

  public ChartLabelBase(String labelText, ChartLabelProperties properties)
  {
    this.labelText = labelText;
    // Uses the style from the properties when present, else a default style.
    this.textStyle = properties != null && properties.getTextStyle() != null
      ? properties.getTextStyle() : new ChartTextStyle();
    locate();
  }

  public String getLabelText()
  {
    return labelText;
  }

  public void setLabelText(String labelText)
  {
    this.labelText = labelText;
    locate();
  }

  public ChartTextStyle getChartTextStyle()
  {
    return textStyle;
  }

  public void setChartTextStyle(ChartTextStyle textStyle)
  {
    this.textStyle = textStyle;
    locate();
  }

  /**
   * Measures the text with the current style.
   */
  public void locate()
  {
    Rectangle2D d = textStyle.getDimension(labelText);
    // Rounds up, so a text 12.2 pixels wide reserves 13.
    dimension = new Dimension((int)Math.ceil(d.getWidth()), (int)Math.ceil(d.getHeight()));
  }

  public Dimension getLabelBaseDimension()
  {
    return dimension;
  }

  public void paint(Graphics2D g, float x, float y)
  {
    textStyle.drawString(g, labelText, x, y);
  }
}

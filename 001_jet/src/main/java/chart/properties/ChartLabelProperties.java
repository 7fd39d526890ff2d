/*
 * Describes one chart label: its text, text style, alignment code, title type code and optional
 * background.
 */
package chart.properties;

import chart.graphics.ChartBackground;
import chart.graphics.ChartTextStyle;

/**
 * A label's text, style, alignment (0 left, 1 centre, 2 right) and title type.
 */
public class ChartLabelProperties
{
  /**
   * The text starts empty rather than null, and each label creates its own default text style.
   */
  private String text = "";
  private ChartTextStyle textStyle = new ChartTextStyle();
  /**
   * Values outside 0 to 2 are stored unchecked.
   */
  private int textAlignment = 0;
  private int titleType = 0;
  /**
   * There is no background until one is set.
   */
  private ChartBackground background = null;

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public ChartTextStyle getTextStyle()
  {
    return textStyle;
  }

  public void setTextStyle(ChartTextStyle textStyle)
  {
    this.textStyle = textStyle;
  }

  public int getTextAlignment()
  {
    return textAlignment;
  }

  public void setTextAlignment(int textAlignment)
  {
    this.textAlignment = textAlignment;
  }

  public int getTitleType()
  {
    return titleType;
  }

  public void setTitleType(int titleType)
  {
    this.titleType = titleType;
  }

  public ChartBackground getBackground()
  {
    return background;
  }

  public void setBackground(ChartBackground background)
  {
    this.background = background;
  }
}

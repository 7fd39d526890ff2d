/*
 * Holds the legend settings: a placement code, its own text style, an optional background and a
 * border flag that defaults to on.
 */
package chart.properties;

import chart.graphics.ChartBackground;
import chart.graphics.ChartTextStyle;

/**
 * The legend's placement (1 top, 2 right, 3 bottom, 4 left), text style and background.
 */
public class ChartLegendProperties
{
  /**
   * The default is 2, the right side; nothing keeps the value within 1 to 4.
   */
  private int placement = 2;
  private ChartTextStyle textStyle = new ChartTextStyle();
  /**
   * Null until set, unlike the platform background, which is created up front.
   */
  private ChartBackground background = null;
  private boolean showBorder = true;

  public int getPlacement()
  {
    return placement;
  }

  public void setPlacement(int placement)
  {
    this.placement = placement;
  }

  public ChartTextStyle getTextStyle()
  {
    return textStyle;
  }

  public void setTextStyle(ChartTextStyle textStyle)
  {
    this.textStyle = textStyle;
  }

  public ChartBackground getBackground()
  {
    return background;
  }

  public void setBackground(ChartBackground background)
  {
    this.background = background;
  }

  public boolean isShowBorder()
  {
    return showBorder;
  }

  public void setShowBorder(boolean showBorder)
  {
    this.showBorder = showBorder;
  }
}

/*
 * Collects every setting of one coordinate paper: its background, four margins, x and y scale
 * factors, a graph position code, show flags for the x, y and second y axes and the wall, painting
 * flags, per-series value label positions, and the nested settings of four axes, the wall and the
 * graph. Each instance creates its own default nested objects, so two papers share one only when a
 * setter is given the same object for both. Getters hand out the live nested objects, so a caller
 * can edit them in place without calling a setter.
 */
package chart.properties;

import chart.graphics.ChartBackground;

/**
 * The properties of a coordinate paper: background, margins, scale, axes, wall and graph.
 */
public class ChartCoordinatePaperProperties
{
  private ChartBackground background = new ChartBackground();
  private int topMargin = 0;
  private int leftMargin = 0;
  private int bottomMargin = 0;
  private int rightMargin = 0;
  /**
   * Both scale factors default to 1; no check stops zero or negative values.
   */
  private float scaleX = 1f;
  private float scaleY = 1f;
  private int graphPosition = 0;
  /**
   * The axis and wall show flags default to on.
   */
  private boolean showAxisX = true;
  private boolean showAxisY = true;
  private boolean showAxisY2 = true;
  private boolean showWall = true;
  /**
   * These painting and tip flags default to off.
   */
  private boolean shadowContents = false;
  private boolean reversePaintingOrder = false;
  private boolean showCategoryAndSeries = false;
  private boolean showTips = false;
  /**
   * Null by default; the array is stored and returned by reference, so later edits to it by the
   * caller show through here.
   */
  private int[] valueLabelPositionList = null;
  /**
   * The x axis uses plain axis properties, while y, the second y and z use the numeric subclass,
   * which adds range and step settings.
   */
  private ChartAxisProperties axisXProperties = new ChartAxisProperties();
  private ChartNumericAxisProperties axisYProperties = new ChartNumericAxisProperties();
  private ChartNumericAxisProperties axisY2Properties = new ChartNumericAxisProperties();
  private ChartNumericAxisProperties axisZProperties = new ChartNumericAxisProperties();
  private ChartWallProperties wallProperties = new ChartWallProperties();
  private ChartGraphProperties graphProperties = new ChartGraphProperties();

  public ChartBackground getBackground()
  {
    return background;
  }

  public void setBackground(ChartBackground background)
  {
    this.background = background;
  }

  public int getTopMargin()
  {
    return topMargin;
  }

  public void setTopMargin(int topMargin)
  {
    this.topMargin = topMargin;
  }

  public int getLeftMargin()
  {
    return leftMargin;
  }

  public void setLeftMargin(int leftMargin)
  {
    this.leftMargin = leftMargin;
  }

  public int getBottomMargin()
  {
    return bottomMargin;
  }

  public void setBottomMargin(int bottomMargin)
  {
    this.bottomMargin = bottomMargin;
  }

  public int getRightMargin()
  {
    return rightMargin;
  }

  public void setRightMargin(int rightMargin)
  {
    this.rightMargin = rightMargin;
  }

  public float getScaleX()
  {
    return scaleX;
  }

  public void setScaleX(float scaleX)
  {
    this.scaleX = scaleX;
  }

  public float getScaleY()
  {
    return scaleY;
  }

  public void setScaleY(float scaleY)
  {
    this.scaleY = scaleY;
  }

  public int getGraphPosition()
  {
    return graphPosition;
  }

  public void setGraphPosition(int graphPosition)
  {
    this.graphPosition = graphPosition;
  }

  public boolean isShowAxisX()
  {
    return showAxisX;
  }

  public void setShowAxisX(boolean showAxisX)
  {
    this.showAxisX = showAxisX;
  }

  public boolean isShowAxisY()
  {
    return showAxisY;
  }

  public void setShowAxisY(boolean showAxisY)
  {
    this.showAxisY = showAxisY;
  }

  public boolean isShowAxisY2()
  {
    return showAxisY2;
  }

  public void setShowAxisY2(boolean showAxisY2)
  {
    this.showAxisY2 = showAxisY2;
  }

  public boolean isShowWall()
  {
    return showWall;
  }

  public void setShowWall(boolean showWall)
  {
    this.showWall = showWall;
  }

  public boolean isShadowContents()
  {
    return shadowContents;
  }

  public void setShadowContents(boolean shadowContents)
  {
    this.shadowContents = shadowContents;
  }

  public boolean isReversePaintingOrder()
  {
    return reversePaintingOrder;
  }

  public void setReversePaintingOrder(boolean reversePaintingOrder)
  {
    this.reversePaintingOrder = reversePaintingOrder;
  }

  public boolean isShowCategoryAndSeries()
  {
    return showCategoryAndSeries;
  }

  public void setShowCategoryAndSeries(boolean showCategoryAndSeries)
  {
    this.showCategoryAndSeries = showCategoryAndSeries;
  }

  public boolean isShowTips()
  {
    return showTips;
  }

  public void setShowTips(boolean showTips)
  {
    this.showTips = showTips;
  }

  public int[] getValueLabelPositionList()
  {
    return valueLabelPositionList;
  }

  public void setValueLabelPositionList(int[] valueLabelPositionList)
  {
    this.valueLabelPositionList = valueLabelPositionList;
  }

  public ChartAxisProperties getAxisXProperties()
  {
    return axisXProperties;
  }

  public void setAxisXProperties(ChartAxisProperties axisXProperties)
  {
    this.axisXProperties = axisXProperties;
  }

  public ChartNumericAxisProperties getAxisYProperties()
  {
    return axisYProperties;
  }

  public void setAxisYProperties(ChartNumericAxisProperties axisYProperties)
  {
    this.axisYProperties = axisYProperties;
  }

  public ChartNumericAxisProperties getAxisY2Properties()
  {
    return axisY2Properties;
  }

  public void setAxisY2Properties(ChartNumericAxisProperties axisY2Properties)
  {
    this.axisY2Properties = axisY2Properties;
  }

  public ChartNumericAxisProperties getAxisZProperties()
  {
    return axisZProperties;
  }

  public void setAxisZProperties(ChartNumericAxisProperties axisZProperties)
  {
    this.axisZProperties = axisZProperties;
  }

  public ChartWallProperties getWallProperties()
  {
    return wallProperties;
  }

  public void setWallProperties(ChartWallProperties wallProperties)
  {
    this.wallProperties = wallProperties;
  }

  public ChartGraphProperties getGraphProperties()
  {
    return graphProperties;
  }

  public void setGraphProperties(ChartGraphProperties graphProperties)
  {
    this.graphProperties = graphProperties;
  }
}

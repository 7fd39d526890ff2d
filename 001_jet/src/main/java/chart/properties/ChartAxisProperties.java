/*
 * Holds how one axis is drawn: the pens of the axis line and grid, the label text style, integer
 * codes for the tick mark types, position and placement, and flags for best-effort labels,
 * automatic label orientation, label tips and scrolling. Getters return the held objects
 * themselves and setters store references without copying, so editing a returned pen or text style
 * changes this axis's settings. ChartNumericAxisProperties extends it with value range settings.
 */
package chart.properties;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import java.awt.Color;

/**
 * How an axis is drawn: its line pen, tick marks, labels and grid.
 */
public class ChartAxisProperties
{
  private ChartPenStyle axisPen = new ChartPenStyle();
  /**
   * The grid pen is a light gray pen; the grid stays hidden until showGrid is set.
   */
  private ChartPenStyle gridPen = new ChartPenStyle(1, new ChartColorPattern(Color.lightGray));
  private boolean showGrid = false;
  /**
   * Each axis creates its own default text style, so changing one axis's label font leaves the
   * other axes unchanged.
   */
  private ChartTextStyle labelTextStyle = new ChartTextStyle();
  private boolean showTickMarkLabels = true;
  /**
   * The tick mark, position and placement codes are plain integers whose meaning is set by the
   * code that reads them.
   */
  private int majorTickMarkType = 1;
  private int minorTickMarkType = 0;
  private int positionAxis = 1;
  private int placement = 0;
  private boolean bestEffort = false;
  private boolean labelFontAutomaticOrientation = true;
  private boolean IsShowLabelTips = false;
  private boolean scrollableChart = false;
  private int scrollableVisibleValue = 0;
  private int displayAreaPercent = 20;

  public ChartPenStyle getAxisPen()
  {
    return axisPen;
  }

  public void setAxisPen(ChartPenStyle axisPen)
  {
    this.axisPen = axisPen;
  }

  public ChartPenStyle getGridPen()
  {
    return gridPen;
  }

  public void setGridPen(ChartPenStyle gridPen)
  {
    this.gridPen = gridPen;
  }

  public boolean isShowGrid()
  {
    return showGrid;
  }

  public void setShowGrid(boolean showGrid)
  {
    this.showGrid = showGrid;
  }

  public ChartTextStyle getLabelTextStyle()
  {
    return labelTextStyle;
  }

  public void setLabelTextStyle(ChartTextStyle labelTextStyle)
  {
    this.labelTextStyle = labelTextStyle;
  }

  public boolean isShowTickMarkLabels()
  {
    return showTickMarkLabels;
  }

  public void setShowTickMarkLabels(boolean showTickMarkLabels)
  {
    this.showTickMarkLabels = showTickMarkLabels;
  }

  public int getMajorTickMarkType()
  {
    return majorTickMarkType;
  }

  public void setMajorTickMarkType(int majorTickMarkType)
  {
    this.majorTickMarkType = majorTickMarkType;
  }

  public int getMinorTickMarkType()
  {
    return minorTickMarkType;
  }

  public void setMinorTickMarkType(int minorTickMarkType)
  {
    this.minorTickMarkType = minorTickMarkType;
  }

  public int getPositionAxis()
  {
    return positionAxis;
  }

  public void setPositionAxis(int positionAxis)
  {
    this.positionAxis = positionAxis;
  }

  public int getPlacement()
  {
    return placement;
  }

  public void setPlacement(int placement)
  {
    this.placement = placement;
  }

  public boolean isBestEffort()
  {
    return bestEffort;
  }

  public void setBestEffort(boolean bestEffort)
  {
    this.bestEffort = bestEffort;
  }

  public boolean IsShowLabelTips()
  {
    return IsShowLabelTips;
  }

  public void setIsShowLabelTips(boolean IsShowLabelTips)
  {
    this.IsShowLabelTips = IsShowLabelTips;
  }

  public boolean getScrollableChart()
  {
    return scrollableChart;
  }

  public void setScrollableChart(boolean scrollableChart)
  {
    this.scrollableChart = scrollableChart;
  }

  public int getScrollableVisibleValue()
  {
    return scrollableVisibleValue;
  }

  public void setScrollableVisibleValue(int scrollableVisibleValue)
  {
    this.scrollableVisibleValue = scrollableVisibleValue;
  }

  public int getDisplayAreaPercent()
  {
    return displayAreaPercent;
  }

  public void setDisplayAreaPercent(int displayAreaPercent)
  {
    // The value is stored as given, with no range check, so a percent outside 0 to 100 is kept.
    this.displayAreaPercent = displayAreaPercent;
  }
  public boolean IsLabelFontAutomaticOrientation()
  {
    return labelFontAutomaticOrientation;
  }

  public void setLabelFontAutomaticOrientation(boolean b)
  {
    labelFontAutomaticOrientation = b;
  }
}

/*
 * Holds the drawing settings of the graph objects on a coordinate paper. These are bar width,
 * depth and its direction, orientation, contour pen and colour variation. There are a mean line
 * and two separate threshold lines, each with its own value, colour and fill flag, plus lists and
 * a map of area patterns and line styles. Both threshold lines share one line style code and one
 * fill transparency. The collections are raw types that are null by default, so readers must
 * handle null and know what element types were put in.
 */
package chart.properties;

import chart.graphics.ChartPenStyle;
import java.awt.Color;
import java.util.List;
import java.util.Map;

/**
 * How the graph objects of a coordinate paper are drawn.
 */
public class ChartGraphProperties
{
  private float barWidth = 0.6f;
  private int depth = 10;
  /**
   * Default 45; this is an int whose unit is set by the code that reads it.
   */
  private int depthDirection = 45;
  private boolean use3DEffect = false;
  /**
   * useDepth and use3DEffect are separate flags, both off by default; depth keeps its value of 10
   * even while they are off.
   */
  private boolean useDepth = false;
  private boolean isHorizontal = false;
  private boolean contour = true;
  private ChartPenStyle contourPen = new ChartPenStyle();
  private boolean varyColorbyValues = false;
  private boolean showMeanLine = false;
  private boolean showThresholdLine = false;
  private boolean showThresholdLine2 = false;
  /**
   * Both threshold values default to 0. Each line stays hidden and unfilled until its show and
   * fill flags are set; the first line is red and the second blue.
   */
  private double thresholdValue = 0;
  private double thresholdValue2 = 0;
  private Color thresholdLineColor = Color.red;
  private Color thresholdLineColor2 = Color.blue;
  /**
   * One style code and one transparency serve both threshold lines; the transparency defaults to
   * 0.5 and is stored without a range check.
   */
  private int thresholdLineStyle = 0;
  private float thresholdFillTransparency = 0.5f;
  private boolean fillThreshold = false;
  private boolean fillThreshold2 = false;
  private boolean radarIsShowColumnName = true;
  /**
   * Raw List and Map with no element types; each stays null until set and is stored by reference.
   */
  private List areaPatternList = null;
  private List lineStyles = null;
  private Map bindedLineStyle = null;

  public float getBarWidth()
  {
    return barWidth;
  }

  public void setBarWidth(float barWidth)
  {
    this.barWidth = barWidth;
  }

  public int getDepth()
  {
    return depth;
  }

  public void setDepth(int depth)
  {
    this.depth = depth;
  }

  public boolean isUseDepth()
  {
    return useDepth;
  }

  public void setUseDepth(boolean useDepth)
  {
    this.useDepth = useDepth;
  }

  public boolean getIsHorizontal()
  {
    return isHorizontal;
  }

  public void setIsHorizontal(boolean isHorizontal)
  {
    this.isHorizontal = isHorizontal;
  }

  public boolean isContour()
  {
    return contour;
  }

  public void setContour(boolean contour)
  {
    this.contour = contour;
  }

  public ChartPenStyle getContourPen()
  {
    return contourPen;
  }

  public void setContourPen(ChartPenStyle contourPen)
  {
    this.contourPen = contourPen;
  }

  public boolean isVaryColorbyValues()
  {
    return varyColorbyValues;
  }

  public void setVaryColorbyValues(boolean varyColorbyValues)
  {
    this.varyColorbyValues = varyColorbyValues;
  }

  public boolean isShowMeanLine()
  {
    return showMeanLine;
  }

  public void setShowMeanLine(boolean showMeanLine)
  {
    this.showMeanLine = showMeanLine;
  }

  public boolean isShowThresholdLine()
  {
    return showThresholdLine;
  }

  public void setShowThresholdLine(boolean showThresholdLine)
  {
    this.showThresholdLine = showThresholdLine;
  }

  public boolean isShowThresholdLine2()
  {
    return showThresholdLine2;
  }

  public void setShowThresholdLine2(boolean showThresholdLine2)
  {
    this.showThresholdLine2 = showThresholdLine2;
  }

  public double getThresholdValue()
  {
    return thresholdValue;
  }

  public void setThresholdValue(double thresholdValue)
  {
    this.thresholdValue = thresholdValue;
  }

  public double getThresholdValue2()
  {
    return thresholdValue2;
  }

  public void setThresholdValue2(double thresholdValue2)
  {
    this.thresholdValue2 = thresholdValue2;
  }

  public Color getThresholdLineColor()
  {
    return thresholdLineColor;
  }

  public void setThresholdLineColor(Color thresholdLineColor)
  {
    this.thresholdLineColor = thresholdLineColor;
  }

  public Color getThresholdLineColor2()
  {
    return thresholdLineColor2;
  }

  public void setThresholdLineColor2(Color thresholdLineColor2)
  {
    this.thresholdLineColor2 = thresholdLineColor2;
  }

  public int getThresholdLineStyle()
  {
    return thresholdLineStyle;
  }

  public void setThresholdLineStyle(int thresholdLineStyle)
  {
    this.thresholdLineStyle = thresholdLineStyle;
  }

  public float getThresholdFillTransparency()
  {
    return thresholdFillTransparency;
  }

  public void setThresholdFillTransparency(float thresholdFillTransparency)
  {
    this.thresholdFillTransparency = thresholdFillTransparency;
  }

  public boolean isFillThreshold()
  {
    return fillThreshold;
  }

  public void setFillThreshold(boolean fillThreshold)
  {
    this.fillThreshold = fillThreshold;
  }

  public boolean isFillThreshold2()
  {
    return fillThreshold2;
  }

  public void setFillThreshold2(boolean fillThreshold2)
  {
    this.fillThreshold2 = fillThreshold2;
  }

  public boolean isRadarIsShowColumnName()
  {
    return radarIsShowColumnName;
  }

  public void setRadarIsShowColumnName(boolean radarIsShowColumnName)
  {
    this.radarIsShowColumnName = radarIsShowColumnName;
  }

  public List getAreaPatternList()
  {
    return areaPatternList;
  }

  public void setAreaPatternList(List areaPatternList)
  {
    this.areaPatternList = areaPatternList;
  }

  public List getLineStyles()
  {
    return lineStyles;
  }

  public void setLineStyles(List lineStyles)
  {
    this.lineStyles = lineStyles;
  }

  public Map getBindedLineStyle()
  {
    return bindedLineStyle;
  }

  public void setBindedLineStyle(Map bindedLineStyle)
  {
    this.bindedLineStyle = bindedLineStyle;
  }
  public int getDepthDirection()
  {
    return depthDirection;
  }

  public void setDepthDirection(int depthDirection)
  {
    this.depthDirection = depthDirection;
  }

  public boolean isUse3DEffect()
  {
    return use3DEffect;
  }

  public void setUse3DEffect(boolean use3DEffect)
  {
    this.use3DEffect = use3DEffect;
  }
}

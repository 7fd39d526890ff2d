/*
 * Holds chart-wide settings: a background created up front, an array of series fill patterns, maps
 * that bind patterns and line styles to names, and flags for the legend and antialiasing, both on
 * by default.
 */
package chart.properties;

import chart.graphics.ChartBackground;
import chart.graphics.ChartFillPattern;
import java.util.Map;

/**
 * The chart as a whole: background, patterns of the series, patterns and line styles bound to series or category names, legend and antialiasing.
 */
public class ChartPlatformProperties
{
  private ChartBackground background = new ChartBackground();
  /**
   * The array and maps are null until set. They are stored and returned by reference, and the raw
   * Map types leave the key and value types to callers.
   */
  private ChartFillPattern[] patterns = null;
  private Map bindedPatterns = null;
  private Map bindedLineStyles = null;
  private boolean showLegend = true;
  private boolean antiAliasing = true;

  public ChartBackground getBackground()
  {
    return background;
  }

  public void setBackground(ChartBackground background)
  {
    this.background = background;
  }

  public ChartFillPattern[] getPatterns()
  {
    return patterns;
  }

  public void setPatterns(ChartFillPattern[] patterns)
  {
    this.patterns = patterns;
  }

  public Map getBindedPatterns()
  {
    return bindedPatterns;
  }

  public void setBindedPatterns(Map bindedPatterns)
  {
    this.bindedPatterns = bindedPatterns;
  }

  public Map getBindedLineStyles()
  {
    return bindedLineStyles;
  }

  public void setBindedLineStyles(Map bindedLineStyles)
  {
    this.bindedLineStyles = bindedLineStyles;
  }

  public boolean isShowLegend()
  {
    return showLegend;
  }

  public void setShowLegend(boolean showLegend)
  {
    this.showLegend = showLegend;
  }

  public boolean isAntiAliasing()
  {
    return antiAliasing;
  }

  public void setAntiAliasing(boolean antiAliasing)
  {
    this.antiAliasing = antiAliasing;
  }
}

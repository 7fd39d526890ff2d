package chart;

import chart.data.ChartTypeInfo;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Value tables of the chart properties: the names of the built-in chart types (as a chart
 * definition and the report template name them) and the default series colours.
 */
public class ChartPropertyValues
{
  /**
   * Default series colours as 0xRRGGBB, used in turn when no pattern is given.
   */
  public static final int[] DEFAULTCOLORS = {
    0x3366CC, 0xDC3912, 0xFF9900, 0x109618, 0x990099, 0x0099C6,
    0xDD4477, 0x66AA00, 0xB82E2E, 0x316395, 0x994499, 0x22AA99
  };

  public static final int COLORLENGTH = DEFAULTCOLORS.length;

  /**
   * Coded chart type (Integer) to its name.
   */
  public static final Hashtable CHART_TYPE_INTEGERS = new Hashtable();

  /**
   * Names in the order of ChartTypeInfo.BUILTINTYPES. The stock types (Chart2DPaper: open-high-low-
   * close, high-low-close, open-close) are named by their values, as DHTMLConfigImpl tells a stock
   * chart by "High-Low" in its name.
   */
  private static final String[][] TYPE_NAMES = {
    {"Bar Stacked 2-D", "Bar Percent 2-D", "Bar Clustered 2-D", "Bar Stacked 3-D",
      "Bar Percent 3-D", "Bar Clustered 3-D", null},
    {"Bench Stacked 2-D", "Bench Percent 2-D", "Bench Clustered 2-D", "Bench Stacked 3-D",
      "Bench Percent 3-D", "Bench Clustered 3-D"},
    {"Line Stacked 2-D", "Line Percent 2-D", "Line Absolute 2-D", "Line 3-D"},
    {"Area Stacked 2-D", "Area Percent 2-D", "Area Absolute 2-D", "Area 3-D"},
    {"Pie 2-D", "Pie 3-D", "Donut 2-D"},
    {"Radar 2-D"},
    {"Gauge Dials 2-D", "Gauge Bars 2-D", "Gauge Balls 2-D"},
    {"Custom 2-D"},
    {"Scatter 2-D", "Scatter Line 2-D", "Scatter Smooth 2-D"},
    {"Bubble 2-D"},
    {"Open-High-Low-Close 2-D", "High-Low-Close 2-D", "Open-Close 2-D"},
    {"Bullet 2-D"}
  };

  static
  {
    for (int i = 0; i < TYPE_NAMES.length; i++)
      for (int j = 0; j < TYPE_NAMES[i].length; j++)
        if (TYPE_NAMES[i][j] != null)
          CHART_TYPE_INTEGERS.put(new Integer(ChartTypeInfo.BUILTINTYPES[i][j]), TYPE_NAMES[i][j]);
  }

  /**
   * The coded type of a type name, ignoring case; -1 for an unknown name.
   */
  public static int mapTypeFromStrToInt(String name)
  {
    if (name == null)
      return -1;
    Enumeration keys = CHART_TYPE_INTEGERS.keys();
    while (keys.hasMoreElements())
    {
      Object key = keys.nextElement();
      if (name.equalsIgnoreCase((String)CHART_TYPE_INTEGERS.get(key)))
        return ((Integer)key).intValue();
    }
    return -1;
  }

  /**
   * The name of a coded type, or null.
   */
  public static String mapTypeFromIntToStr(int type)
  {
    return (String)CHART_TYPE_INTEGERS.get(new Integer(type));
  }
}

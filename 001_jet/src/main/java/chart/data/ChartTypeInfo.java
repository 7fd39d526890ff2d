package chart.data;

/**
 * Bit coding of a chart type: the primary type in the low byte, the sub type in bits 8-11
 * (0, 256, 512, 768), the 3-D effect in bits 12-15 (4096) and the series type, which tells the
 * kind of data set, in bits 16-19 (0 and 196608 category, 65536 XY, 131072 XYZ).
 */
public class ChartTypeInfo
{
  public static final int PRIM_MASK = 0xFF;
  public static final int SUB_MASK = 0xF00;
  public static final int EFFECT_MASK = 0xF000;
  public static final int SERIES_MASK = 0xF0000;

  public static final int SERIES_CATEGORY = 0;
  public static final int SERIES_XY = 65536;
  public static final int SERIES_XYZ = 131072;
  public static final int SERIES_MULTI = 196608;

  /**
   * The built-in types, one row per primary type (0 bar, 1 horizontal bar, 2 line, 3 area, 4 pie,
   * 5 radar, 6 gauge, 7 custom, 8 scatter, 9 bubble, 10 stock, 11 bullet). Row 4 entry 2 is the
   * donut; row 0 entry 6 is the flat side-by-side bar that replaces the custom type.
   */
  public static final int[][] BUILTINTYPES = {
    {0, 256, 512, 4096, 4096|256, 4096|512, 512},
    {1, 1|256, 1|512, 1|4096, 1|4096|256, 1|4096|512},
    {2, 2|256, 2|768, 2|4096},
    {3, 3|256, 3|768, 3|4096},
    {4, 4|4096, 4|256},
    {5},
    {6, 6|256, 6|512},
    {7},
    {8|SERIES_XY, 8|256|SERIES_XY, 8|512|SERIES_XY},
    {9|SERIES_XYZ},
    {10|SERIES_XYZ, 10|256|SERIES_XYZ, 10|512|SERIES_XY},
    {11|SERIES_MULTI}
  };

  public static int getPrimType(int type)
  {
    return type & PRIM_MASK;
  }

  public static int getSubType(int type)
  {
    return type & SUB_MASK;
  }

  public static int getEffect(int type)
  {
    return type & EFFECT_MASK;
  }

  public static int getSeriesType(int type)
  {
    return type & SERIES_MASK;
  }

  public static int makeType(int primType, int subType, int effect, int seriesType)
  {
    return primType | subType | effect | seriesType;
  }

  /**
   * The names of the primary chart types, as the type names of ChartPropertyValues begin:
   * DHTMLConfigImpl takes the first of them that a type name holds, so Gauge and Scatter come
   * before Bar and Line ("Gauge Bars 2-D", "Scatter Line 2-D").
   */
  public static final String[] CHART_TYPE_NAMES = {"Gauge", "Scatter", "Bar", "Bench", "Line", "Area", "Pie",
    "Radar", "Custom", "Bubble", "Stock", "Bullet"};

  public String[] getChartTypeNames()
  {
    return (String[]) CHART_TYPE_NAMES.clone();
  }
}

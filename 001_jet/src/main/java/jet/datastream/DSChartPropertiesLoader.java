/*
 * Turns a chart result's template properties into the chart library's property objects and pixel
 * bounds. initProperties must run before the public fields are read: it records the resolution,
 * fills chartProperties from the chart itself, then walks the children once. Children of types 72,
 * 74 and 75 go to loadPaper, and legends and labels go to their own branches. The static helpers
 * each read one named property and fall back to a default when it is absent or of another type.
 * Each call rebuilds every property object.
 */
package jet.datastream;

import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartPlatformProperties;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.util.Propertiable;

/**
 * Builds the property objects of a chart from the chart result and its children (object type 72
 * the coordinate paper, 70 the legend, 69 the title labels), reading the template properties by
 * name, and the bounds of each part in pixels at the chart's resolution. A property that is not
 * there keeps the default of the property object.
 */
public class DSChartPropertiesLoader
{
  protected DSChartPlatform platform;
  /**
   * Records which resolution the pixel bounds in the public fields belong to.
   */
  private int resolution = -1;
  public ChartPlatformProperties chartProperties;
  public Rectangle platformBounds;
  public ChartCoordinatePaperProperties paperInfo;
  public Rectangle paperBounds;
  public ChartLegendProperties legendProperties;
  public Rectangle legendBounds;
  /**
   * Empty until initProperties replaces them; entry i of labelProperties pairs with entry i of
   * labelBounds.
   */
  public List labelProperties = new ArrayList();
  public List labelBounds = new ArrayList();

  public DSChartPropertiesLoader(DSChartPlatform platform)
  {
    this.platform = platform;
  }

  /**
   * The resolution the properties were loaded for; -1 before initProperties.
   */
  public int getResolution()
  {
    return resolution;
  }

  public ChartCoordinatePaperProperties getPaperProperties()
  {
    return paperInfo;
  }

  /**
   * The bounds of a result object in pixels: a chart at the origin (it paints in its own
   * coordinates), a child relative to its chart, at the resolution of the chart.
   */
  public static Rectangle getObjectBounds(JRObjectResult obj)
  {
    // Objects that are not visible results have no position, so they get an empty rectangle.
    if (!(obj instanceof JRVisiableResult))
      return new Rectangle();
    JRVisiableResult v = (JRVisiableResult)obj;
    // A child is measured at its parent chart's resolution so that its bounds share the chart's
    // pixel scale; a chart, or an object without a parent, uses its own.
    int res = obj instanceof DSChartPlatform || obj.getParent() == null ? obj.getResolution()
      : ((JRObjectResult)obj.getParent()).getResolution();
    int x = obj instanceof DSChartPlatform ? 0 : Unit.convertUnitToPixel(v.getX(), res);
    int y = obj instanceof DSChartPlatform ? 0 : Unit.convertUnitToPixel(v.getY(), res);
    return new Rectangle(x, y, Unit.convertUnitToPixel(v.getWidth(), res),
      Unit.convertUnitToPixel(v.getHeight(), res));
  }

  /**
   * Null both when the property is absent and when it holds no object.
   */
  static Object value(JRObjectResult obj, String name)
  {
    Propertiable p = obj.getPropertyByName(name);
    return p == null ? null : p.getObject();
  }

  static boolean bool(JRObjectResult obj, String name, boolean def)
  {
    Object o = value(obj, name);
    // Only a real Boolean counts; a property holding the string "true" still yields def.
    return o instanceof Boolean ? ((Boolean)o).booleanValue() : def;
  }

  static int integer(JRObjectResult obj, String name, int def)
  {
    Object o = value(obj, name);
    // Any Number is accepted and truncated, so 1.7 gives 1.
    return o instanceof Number ? ((Number)o).intValue() : def;
  }

  /**
   * The fill and border of an object: BackgroundColor, BorderStyle, PenStyle, PenColor,
   * PenThickness.
   */
  static ChartBackground background(JRObjectResult obj)
  {
    Object color = value(obj, "BackgroundColor");
    // A value that is not a Color gives a background with a null color.
    ChartBackground bg = new ChartBackground(color instanceof Color ? (Color)color : null);
    bg.setBorderStyle(integer(obj, "BorderStyle", 0));
    Object pen = value(obj, "PenColor");
    // The pen defaults to style 0, black and thickness 1.
    bg.setPen(new ChartPenStyle(integer(obj, "PenStyle", 0),
      new ChartColorPattern(pen instanceof Color ? (Color)pen : Color.black), integer(obj, "PenThickness", 1)));
    return bg;
  }

  /**
   * The text style of an object: FontFace, FontSize, FontStyle, FontColor.
   */
  static ChartTextStyle textStyle(JRObjectResult obj)
  {
    Object face = value(obj, "FontFace");
    Object color = value(obj, "FontColor");
    // Defaults: face Dialog, plain style, size 10, black.
    return new ChartTextStyle(face instanceof String ? (String)face : "Dialog",
      integer(obj, "FontStyle", Font.PLAIN), integer(obj, "FontSize", 10),
      new ChartColorPattern(color instanceof Color ? (Color)color : Color.black));
  }

  /**
   * Loads everything for the chart's current resolution.
   */
  public void initProperties()
  {
    resolution = platform.getResolution();
    chartProperties = new ChartPlatformProperties();
    chartProperties.setBackground(background(platform));
    chartProperties.setShowLegend(bool(platform, "ShowLegend", true));
    // series patterns, and patterns bound to series or category names
    Object patterns = value(platform, "PatternList");
    // An empty or missing list leaves the default patterns of the property object.
    if (patterns instanceof Vector && ((Vector)patterns).size() > 0)
      chartProperties.setPatterns(JetChartPropertyValues.mapPatterns((Vector)patterns));
    Object boundNames = value(platform, "BindedValues");
    Object bound = value(platform, "BindedPatterns");
    if (boundNames instanceof Vector && bound instanceof Vector)
    {
      ChartFillPattern[] p = JetChartPropertyValues.mapPatterns((Vector)bound);
      Hashtable map = new Hashtable();
      // Names and patterns are paired by index up to the shorter list; with three names and two
      // patterns only two entries are made. Null patterns are skipped, and a repeated name keeps
      // its last pattern.
      for (int i = 0; i < ((Vector)boundNames).size() && i < p.length; i++)
        if (p[i] != null)
          map.put(String.valueOf(((Vector)boundNames).get(i)), p[i]);
      chartProperties.setBindedPatterns(map);
    }
    platformBounds = getObjectBounds(platform);
    paperInfo = new ChartCoordinatePaperProperties();
    paperBounds = new Rectangle();
    legendProperties = new ChartLegendProperties();
    legendBounds = new Rectangle();
    labelProperties = new ArrayList();
    labelBounds = new ArrayList();
    // If several paper or legend children appear, the last one's bounds win; labels accumulate in
    // child order.
    Vector children = platform.getChildren();
    for (int i = 0; i < children.size(); i++)
    {
      JRObjectResult child = (JRObjectResult)children.elementAt(i);
      // Children of any other type are ignored.
      switch (child.getObjectType())
      {
        case 72:
        case 74:
        case 75:
          loadPaper(child);
          paperBounds = getObjectBounds(child);
          break;
        case 70:
          legendProperties.setPlacement(integer(child, "Placement", legendProperties.getPlacement()));
          legendProperties.setTextStyle(textStyle(child));
          legendProperties.setBackground(background(child));
          legendBounds = getObjectBounds(child);
          break;
        case 69:
          ChartLabelProperties label = new ChartLabelProperties();
          Object text = value(child, "Text");
          // A missing Text gives an empty label, not null.
          label.setText(text == null ? "" : text.toString());
          label.setTitleType(integer(child, "TitleType", 0));
          label.setTextStyle(textStyle(child));
          label.setTextAlignment(integer(child, "TextAlignment", 1));
          label.setBackground(background(child));
          labelProperties.add(label);
          labelBounds.add(getObjectBounds(child));
          break;
      }
    }
  }

  private void loadPaper(JRObjectResult paper)
  {
    // Every child of a paper type writes into the same paperInfo. Its flags default to the current
    // values, so a later paper child that lacks a property keeps the earlier child's setting.
    paperInfo.setBackground(background(paper));
    paperInfo.setShowWall(bool(paper, "ShowWall", paperInfo.isShowWall()));
    paperInfo.setShowAxisX(bool(paper, "ShowAxisX", paperInfo.isShowAxisX()));
    paperInfo.setShowAxisY(bool(paper, "ShowAxisY", paperInfo.isShowAxisY()));
    paperInfo.setShowAxisY2(bool(paper, "ShowAxisY2", paperInfo.isShowAxisY2()));
    Object sx = value(paper, "ScaleX");
    Object sy = value(paper, "ScaleY");
    // ScaleX and ScaleY are percentages: 150 gives 1.5. Zero, negative or non-numeric values keep
    // the default scale.
    if (sx instanceof Number && ((Number)sx).floatValue() > 0)
      paperInfo.setScaleX(((Number)sx).floatValue() / 100f);
    if (sy instanceof Number && ((Number)sy).floatValue() > 0)
      paperInfo.setScaleY(((Number)sy).floatValue() / 100f);
    // Contour and ShowXGrid fall back to the values already in the graph and axis properties.
    paperInfo.getGraphProperties().setContour(bool(paper, "Contour", paperInfo.getGraphProperties().isContour()));
    paperInfo.getAxisXProperties().setShowGrid(bool(paper, "ShowXGrid", paperInfo.getAxisXProperties().isShowGrid()));
  }
}

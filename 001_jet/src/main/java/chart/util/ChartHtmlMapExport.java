package chart.util;

import chart.ChartCoordinatePaper;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.data.ChartDataSetModel;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The HTML image map of a painted chart: one area per graph item (bar, slice, point), per
 * category label of the x axis and per legend item. Each area is a HashMap with "shape" ("rect"
 * or "poly"), "coords" (in platform pixels), "title", "xValue" (category), "zValue" (series) and
 * "hyperLink" (the link given for its kind, or none).
 */
public class ChartHtmlMapExport
{
  private ChartPlatform platform;
  private List resultMap = new ArrayList();

  public ChartHtmlMapExport(ChartPlatform platform)
  {
    this.platform = platform;
  }

  public List getResultMap()
  {
    return resultMap;
  }

  /**
   * Builds the areas. hyperLink goes to the graph items, xHyperLink to the category labels and
   * zHyperLink to the legend items.
   */
  public void exportHTML(String hyperLink, String xHyperLink, String zHyperLink)
  {
    resultMap = new ArrayList();
    if (platform == null || platform.getChartCoordinatePaper() == null)
      return;
    ChartCoordinatePaper paper = platform.getChartCoordinatePaper();
    ChartDataSetModel model = platform.getDataSetModel();
    int dx = paper.x;
    int dy = paper.y;
    // one graph object per data set
    int objects = model.getChartDataSets().size();
    for (int o = 0; o < objects; o++)
    {
      Shape[][] items = paper.getItemShapes(o);
      if (items == null)
        continue;
      for (int s = 0; s < items.length; s++)
        for (int c = 0; items[s] != null && c < items[s].length; c++)
        {
          if (items[s][c] == null)
            continue;
          Object category = model.getCategoryName(c);
          Object series = model.getSeriesNames() == null || model.getSeriesNames().size() == 0 ? null
            : model.getSeriesName(s % model.getSeriesNames().size());
          add(items[s][c], dx, dy, title(category, series), category, series, hyperLink);
        }
    }
    Shape[] labels = paper.getAxisXShapes();
    String[] names = paper.getXLabels();
    for (int i = 0; labels != null && names != null && i < labels.length && i < names.length; i++)
      if (labels[i] != null)
        add(labels[i], dx, dy, names[i], names[i], null, xHyperLink);
    ChartLegend legend = platform.getChartLegend();
    if (legend != null && legend.getItemBounds() != null)
    {
      Rectangle[] r = legend.getItemBounds();
      for (int i = 0; i < r.length && i < legend.getItems().size(); i++)
      {
        String name = String.valueOf(legend.getItems().get(i));
        add(r[i], legend.x, legend.y, name, null, name, zHyperLink);
      }
    }
  }

  private static String title(Object category, Object series)
  {
    if (series == null)
      return String.valueOf(category);
    return category + ", " + series;
  }

  private void add(Shape shape, int dx, int dy, String title, Object xValue, Object zValue, String link)
  {
    HashMap map = new HashMap();
    if (shape instanceof Rectangle2D)
    {
      Rectangle b = shape.getBounds();
      map.put("shape", "rect");
      map.put("coords", (b.x + dx) + "," + (b.y + dy) + "," + (b.x + b.width + dx) + "," + (b.y + b.height + dy));
    }
    else
    {
      StringBuffer sb = new StringBuffer();
      double[] p = new double[6];
      for (PathIterator it = shape.getPathIterator(null, 1.0); !it.isDone(); it.next())
      {
        int kind = it.currentSegment(p);
        if (kind == PathIterator.SEG_CLOSE)
          continue;
        if (sb.length() > 0)
          sb.append(',');
        sb.append(Math.round(p[0]) + dx).append(',').append(Math.round(p[1]) + dy);
      }
      map.put("shape", "poly");
      map.put("coords", sb.toString());
    }
    map.put("title", title);
    map.put("xValue", xValue == null ? null : xValue.toString());
    map.put("zValue", zValue == null ? null : zValue.toString());
    if (link != null && link.length() > 0)
      map.put("hyperLink", link);
    resultMap.add(map);
  }
}

/*
 * Lists the legend items from the platform's data set model, sizes every item cell alike, and
 * paints a pattern box and text in each. Call init, then locate, then paint: locate measures the
 * item list that init built, and paint uses the cells that locate laid out.
 */
package chart;

import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartLegendProperties;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The legend: for each series (for each category of a pie or a one-group bar) a colour box in its
 * fill pattern and its name. Placement: 1 top, 2 right, 3 bottom, 4 left. When its bounds are not
 * set, locate places it along that side of the platform's graph rectangle.
 */
public class ChartLegend extends ChartComponent
{
  private static final int BOX = 10;
  private static final int GAP = 4;

  private ChartPlatform platform;
  private ChartLegendProperties properties;
  private List items = new ArrayList();
  private Rectangle[] itemBounds = new Rectangle[0];

  public ChartLegend(ChartPlatform platform, ChartLegendProperties properties)
  {
    this.platform = platform;
    this.properties = properties == null ? new ChartLegendProperties() : properties;
    this.background = this.properties.getBackground();
  }

  public ChartLegendProperties getProperties()
  {
    return properties;
  }

  public int getPreferredPlacement()
  {
    return properties.getPlacement();
  }

  /**
   * The texts of the legend items, in pattern order.
   */
  public List getItems()
  {
    return items;
  }

  @Override
  public void init()
  {
    // Rebuilds the list on each call. Each set adds category names when its primary type is 4 or
    // 11, or when bars are one group and not turned; otherwise it adds its filtered series labels.
    // Sets of primary type 10 add nothing.
    items = new ArrayList();
    List sets = platform.getDataSetModel().getChartDataSets();
    for (int i = 0; i < sets.size(); i++)
    {
      ChartDataSet ds = (ChartDataSet)sets.get(i);
      int prim = ChartTypeInfo.getPrimType(ds.getChartDataSetInfo().getChartType());
      boolean byCategory = prim == 4 || prim == 11
        || (platform.getDataSetModel().isOneGroupForBar() && !platform.getDataSetModel().isTurnedXZ());
      if (prim == 10)
        continue;
      if (byCategory)
        for (int c = 0; c < ds.getCategorySize(); c++)
          items.add(String.valueOf(platform.getDataSetModel().getCategoryName(c)));
      else
        items.addAll(ds.getFilterLegendSeriesLabels());
    }
  }

  @Override
  public void locate()
  {
    ChartTextStyle ts = properties.getTextStyle();
    // Every cell takes the widest text plus box and gap, and the tallest of box and text height,
    // so the items line up in a grid.
    double itemW = BOX + GAP;
    double itemH = BOX;
    for (int i = 0; i < items.size(); i++)
    {
      Rectangle2D d = ts.getDimension(String.valueOf(items.get(i)));
      itemW = Math.max(itemW, BOX + GAP + d.getWidth());
      itemH = Math.max(itemH, d.getHeight());
    }
    int place = getPreferredPlacement();
    boolean horizontal = place == 1 || place == 3;
    // Places the legend only while it has no size; once bounds are set, later calls keep them.
    if (width <= 0 || height <= 0)
    {
      Rectangle g = platform.getGraphisRect();
      // For example, three items 50 wide in a row give ceil(3 * 54) + 4 = 166, then capped to the
      // graph rectangle.
      int w = horizontal ? (int)Math.ceil(items.size() * (itemW + GAP)) + GAP : (int)Math.ceil(itemW) + 2 * GAP;
      int h = horizontal ? (int)Math.ceil(itemH) + 2 * GAP : (int)Math.ceil(items.size() * (itemH + GAP)) + GAP;
      w = Math.min(w, g.width);
      h = Math.min(h, g.height);
      switch (place)
      {
        case 1: setBounds(g.x + (g.width - w) / 2, g.y, w, h); break;
        case 3: setBounds(g.x + (g.width - w) / 2, g.y + g.height - h, w, h); break;
        case 4: setBounds(g.x, g.y + (g.height - h) / 2, w, h); break;
        // Placement 2 and any unknown value put the legend on the right side.
        default: setBounds(g.x + g.width - w, g.y + (g.height - h) / 2, w, h); break;
      }
    }
    itemBounds = new Rectangle[items.size()];
    // Cells start GAP in from the legend's own corner and step by the cell size plus GAP.
    float px = GAP;
    float py = GAP;
    for (int i = 0; i < items.size(); i++)
    {
      itemBounds[i] = new Rectangle((int)px, (int)py, (int)Math.ceil(itemW), (int)Math.ceil(itemH));
      if (horizontal)
        px += itemW + GAP;
      else
        py += itemH + GAP;
    }
  }

  public Rectangle[] getItemBounds()
  {
    return itemBounds;
  }

  @Override
  public void paint(Graphics2D g)
  {
    super.paint(g);
    ChartTextStyle ts = properties.getTextStyle();
    // Bounded by both lengths, since init may have changed the items after the last locate.
    for (int i = 0; i < itemBounds.length && i < items.size(); i++)
    {
      Rectangle r = itemBounds[i];
      // The pattern is chosen by the item's overall index, counted across all data sets.
      ChartFillPattern p = platform.getFillPatternForLegend(i);
      // Centres the box vertically in the cell.
      Rectangle box = new Rectangle(r.x, r.y + (r.height - BOX) / 2, BOX, BOX);
      if (p != null)
        p.fill(g, box);
      g.draw(box);
      ts.drawString(g, String.valueOf(items.get(i)), r.x + BOX + GAP, r.y);
    }
  }
}

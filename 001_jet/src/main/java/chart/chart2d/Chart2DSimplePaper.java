package chart.chart2d;

import chart.ChartCoordinatePaper;
import chart.ChartPlatform;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * The small paper of a scroll chart: the whole data drawn without axes, with a scrollbar over it
 * whose handle marks the categories the main paper shows. A bench (turned) scroll chart has an
 * upright scrollbar.
 */
public class Chart2DSimplePaper extends Chart2DPaper
{
  private ChartCoordinatePaper mainPaper;
  private Chart2DScrollbar scrollbar;

  public Chart2DSimplePaper(ChartPlatform platform, ChartCoordinatePaper mainPaper,
    ChartCoordinatePaperProperties properties)
  {
    super(platform, properties);
    this.mainPaper = mainPaper;
  }

  /**
   * Takes over the graph, wall and axis properties of the main paper, with the axes hidden.
   */
  public void dupGraphProperties(ChartCoordinatePaperProperties p)
  {
    properties.setGraphProperties(p.getGraphProperties());
    properties.setWallProperties(p.getWallProperties());
    properties.setAxisXProperties(p.getAxisXProperties());
    properties.setAxisYProperties(p.getAxisYProperties());
    properties.setAxisY2Properties(p.getAxisY2Properties());
    properties.setShowAxisX(false);
    properties.setShowAxisY(false);
    properties.setShowAxisY2(false);
    properties.setBackground(p.getBackground());
  }

  public ChartCoordinatePaper getMainPaper()
  {
    return mainPaper;
  }

  public boolean isBench()
  {
    return platform.canUseBenchScrollbar() && platform.getChartDefinition() != null
      && platform.getChartDefinition().isBenchCoordinateType();
  }

  private Chart2DLayer layer()
  {
    return primLayer != null ? primLayer : secLayer;
  }

  @Override
  public void init()
  {
    super.init();
    if (scrollbar == null)
    {
      scrollbar = new Chart2DScrollbar(model.getChartDataSet(0), this, layer());
      scrollbar.setIsBench(isBench());
      scrollbar.init();
    }
  }

  @Override
  public void locate()
  {
    super.locate();
    Chart2DLayer l = layer();
    if (l != null && scrollbar != null && platform.getScrollbarInfo() != null)
    {
      scrollbar.setBounds(new Rectangle(0, 0, (int)l.getXLength(), (int)l.getYLength()));
      scrollbar.locate();
    }
  }

  @Override
  public void paint(Graphics2D g)
  {
    super.paint(g);
    if (scrollbar != null && platform.getScrollbarInfo() != null)
      scrollbar.paint(g);
  }

  public Chart2DScrollbar getScrollbar()
  {
    return scrollbar;
  }

  /**
   * The part of the scrollbar at (x, y): 0 start edge, 1 end edge, 2 handle, -1 none.
   */
  public int getMousePositionInScrollbar(int x, int y)
  {
    return scrollbar == null ? -1 : scrollbar.getPosition(x, y);
  }

  public void setMoveLength(int startMoveLength, int endMoveLength)
  {
    if (scrollbar != null)
      scrollbar.setMoveLength(startMoveLength, endMoveLength);
  }

  /**
   * The first and the end (exclusive) category the scrollbar marks.
   */
  public int[] getDatePosition()
  {
    return platform.getDatePosition();
  }
}

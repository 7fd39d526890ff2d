package chart.chart2d;

import chart.axis.ChartNumericRadarAxis;
import chart.graphics.ChartTextStyle;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * The layer of a radar chart: the value axis runs from the centre along each spoke; it draws the
 * spokes and the category names at their ends (the radar graph object sets the geometry).
 */
public class Chart2DRadarLayer extends Chart2DLayer
{
  Chart2DRadarLayer(Chart2DPaper paper)
  {
    super(paper);
  }

  @Override
  public void paintGrid(Graphics2D g2)
  {
  }

  @Override
  public void paintAxis(Graphics2D g2)
  {
    if (!(getAxisY() instanceof ChartNumericRadarAxis) || !getAxisY().isShow())
      return;
    ChartNumericRadarAxis axis = (ChartNumericRadarAxis)getAxisY();
    Line2D[] spokes = axis.getRadarAxisAreaPath();
    ChartTextStyle ts = axis.getColumnTextStyle() == null ? new ChartTextStyle() : axis.getColumnTextStyle();
    for (int i = 0; i < spokes.length; i++)
    {
      axis.getProperties().getAxisPen().draw(g2, spokes[i]);
      if (axis.isShowRadarColumnName())
      {
        String name = axis.getColumnName(i);
        Rectangle2D d = ts.getDimension(name);
        float x = (float)(spokes[i].getX2() - (spokes[i].getX2() < spokes[i].getX1() ? d.getWidth() : 0));
        float y = (float)(spokes[i].getY2() - (spokes[i].getY2() < spokes[i].getY1() ? d.getHeight() : 0));
        ts.drawString(g2, name, x, y);
      }
    }
  }
}

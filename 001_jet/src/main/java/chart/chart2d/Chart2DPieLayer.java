package chart.chart2d;

/**
 * The layer of pie and gauge charts. A pie has no axes; a gauge has only a value axis, which its
 * graph objects draw themselves. The graph fills the layer.
 */
public class Chart2DPieLayer extends Chart2DLayer
{
  Chart2DPieLayer(Chart2DPaper paper)
  {
    super(paper);
  }

  @Override
  public void init()
  {
    if (getAxisY() != null)
      super.init();
  }

  @Override
  public void paintAxis(java.awt.Graphics2D g2)
  {
  }

  @Override
  public void paintGrid(java.awt.Graphics2D g2)
  {
  }
}

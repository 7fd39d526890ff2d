package chart.chart3d;

import chart.graphics.ChartFillPattern;

/**
 * A solid piece of a chart (pie arc, bar cube): its corner points in space (vertex, x y z) and
 * on the paper (tVertex, x y), and the pattern it is filled with.
 */
public abstract class ChartBlock
{
  public float[][] vertex = new float[0][3];
  public float[][] tVertex = new float[0][2];

  public abstract void setPattern(ChartFillPattern pattern);

  /**
   * Brings the paper points up to date after the unit of the x axis changed.
   */
  public abstract void updateXUnit();

  public float[][] getVertex()
  {
    return vertex;
  }

  public float[][] getTVertex()
  {
    return tVertex;
  }
}

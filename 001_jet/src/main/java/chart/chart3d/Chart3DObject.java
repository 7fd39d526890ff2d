/*
 * Stand-in: part of the 3-D chart painting engine, which is not part of this project. It projects
 * the 3-D chart obliquely and draws plain shapes.
 */
package chart.chart3d;

import chart.ChartObject;
import chart.data.ChartDataSet;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * A graph object drawn on a 3-D paper for one data set.
 */
public abstract class Chart3DObject extends ChartObject
{
  protected ChartDataSet dataset;
  protected ChartCoordinatePaperProperties properties;
  protected int status;
  protected int selectedSeriesIndex = -1;
  /**
   * {series, category} of the item the last search hit.
   */
  public int[] drilldown;

  protected Chart3DObject(ChartDataSet dataset, Chart3DPaper paper)
  {
    this.dataset = dataset;
    this.properties = paper.getProperties();
  }

  @Override
  public int getStatus()
  {
    return status;
  }

  @Override
  public void setStatus(int status)
  {
    this.status = status;
  }

  public ChartDataSet getChartDataSet()
  {
    return dataset;
  }

  public abstract void init();

  public abstract void locate();

  public abstract void paint(Graphics2D g);

  public abstract String[] search(int x, int y);

  public abstract int searchSeries(int x, int y);

  public abstract Shape getShapeBySeries(int series);

  public abstract Shape getShapeByItem(int series, int category);

  public abstract Shape[][] getItemShapes(int series);
}

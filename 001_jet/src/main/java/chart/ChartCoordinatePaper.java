package chart;

import chart.axis.ChartNumericAxis;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

/**
 * The paper of a chart platform that holds the coordinate system: axes, grids, wall and the graph
 * objects of the data sets. The 2-D and 3-D papers fill in what the hit tests, the hints and the
 * HTML map export ask of it.
 */
public abstract class ChartCoordinatePaper extends ChartComponent
{
  public ChartCoordinatePaperProperties properties;
  /**
   * The series the last hit test found in the selected graph object, -1 for none.
   */
  protected int selectedSeriesIndex = -1;

  public ChartCoordinatePaperProperties getProperties()
  {
    return properties;
  }

  public void setProperties(ChartCoordinatePaperProperties properties)
  {
    this.properties = properties;
  }

  /**
   * The area of the paper the graph (inside the axes) takes, in paper coordinates.
   */
  public abstract Rectangle getGraphArea();

  /**
   * The hint texts of the graph item at (x, y) in platform coordinates, or null.
   */
  public abstract String[] getHintValue(int x, int y);

  /**
   * Finds the data set and series at (x, y) in paper coordinates and keeps them as selected.
   */
  public abstract void searchSelectedSeriesIndex(int x, int y);

  public abstract ChartNumericAxis getAxisY1();

  /**
   * The shapes of the items of one graph object, [series][category].
   */
  public abstract Shape[][] getItemShapes(int objectIndex);

  public abstract void setXDimValue(Vector xDimValue);

  public abstract void setZDimValue(Vector zDimValue);

  public abstract String[] getXLabels();

  public abstract String[] getYLabels();

  public abstract String[] getY2Labels();

  public abstract String[] getZLabels();

  public abstract Shape[] getAxisXShapes();

  public abstract Shape[] getAxisYShapes();

  public abstract Shape[] getAxisY2Shapes();

  public abstract Shape[] getAxisZShapes();

  public abstract int getAxisXLabelStep();

  public abstract String getXDim();

  /**
   * {series, category} of the item the last hit test found, or null.
   */
  public abstract int[] getDrilldown();

  /**
   * {value name, category name, series name} of the item the last hit test found, or null.
   */
  public abstract String[] getDrilldownGroup();

  /**
   * The parts of the paper a user can select: the paper, its axes, grids, wall and graph
   * objects.
   */
  public abstract Vector getChartObjects();

  public abstract Vector getLineChartSizeInfo();
}

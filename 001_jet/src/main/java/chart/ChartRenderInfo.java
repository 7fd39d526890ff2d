package chart;

/**
 * What the platform and the paper compute before painting: one entry per layer (primary and
 * secondary axis) with its coordinate type and value range, and the shared x range.
 */
public class ChartRenderInfo
{
  public ChartLayerRenderInfo primLayer;
  public ChartLayerRenderInfo secLayer;
  public boolean is3DEffect;
  /**
   * Set when the x axis is laid out in line units (ticks on the categories, not between them).
   */
  public boolean xAxisLineUnit;
  public double xMin = Double.MAX_VALUE;
  public double xMax = -Double.MAX_VALUE;
  private boolean hasLegend;

  public void createPrimaryLayer()
  {
    primLayer = new ChartLayerRenderInfo();
  }

  public void createSecondLayer()
  {
    secLayer = new ChartLayerRenderInfo();
  }

  public boolean isHasLegend()
  {
    return hasLegend;
  }

  public void setHasLegend(boolean hasLegend)
  {
    this.hasLegend = hasLegend;
  }

  /**
   * One layer. Coordinate types: 0 pie, 1 category x with value y, 2 the same turned (bench),
   * 3 numeric x and y, 4 radar, 5 gauge, 6 bullet. Category based layers have a wall.
   */
  public static class ChartLayerRenderInfo
  {
    public double yMin;
    public double yMax;
    public boolean allIsIntegerData;
    public boolean depthEnable;
    public boolean allLineArea;
    public boolean hasBubble;
    public boolean hasPercent;
    private int coordinateType;
    private boolean categoryBased;

    public int getCoordinateType()
    {
      return coordinateType;
    }

    public void setCoordinateType(int coordinateType)
    {
      this.coordinateType = coordinateType;
    }

    public boolean isCategoryBased()
    {
      return categoryBased;
    }

    public void setCategoryBased(boolean categoryBased)
    {
      this.categoryBased = categoryBased;
    }

    public boolean isHasWall()
    {
      return categoryBased;
    }
  }
}

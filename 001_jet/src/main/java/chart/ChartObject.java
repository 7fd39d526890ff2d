package chart;

/**
 * Anything of a chart that a hit test can return (component, axis, grid, wall, graph object).
 * It keeps its selection status (0 none, 1 selected) and the type name the hit test gave it
 * ("x1", "y1", "y2", "z", "xy" ...).
 */
public abstract class ChartObject
{
  private int status;
  private String type;

  public int getStatus()
  {
    return status;
  }

  public void setStatus(int status)
  {
    this.status = status;
  }

  public String getType()
  {
    return type;
  }

  public void setType(String type)
  {
    this.type = type;
  }
}

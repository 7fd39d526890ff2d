package jet.report.xls;

/**
 * A scatter chart (chart type 7): style 0 points (with straight or smooth lines), 1 bubbles
 * (the bubble size means 1 area, 2 width, at bubbleRatio percent).
 */
public class ScatterInfo extends ChartTypeInfo
{
  private short bubbleRatio = 100;
  private short bubbleSize = 1;
  private boolean hasLine;
  private boolean smoothLine;

  public ScatterInfo(short gap, boolean is3D, Info3D info3D, short style)
  {
    super(7, gap, is3D, info3D, style);
  }

  public short getBubbleRatio()
  {
    return bubbleRatio;
  }

  public short getBubbleSize()
  {
    return bubbleSize;
  }

  public void setBubbleSize(short bubbleSize)
  {
    this.bubbleSize = bubbleSize;
  }

  public boolean hasLine()
  {
    return hasLine;
  }

  public void setHasLine(boolean hasLine)
  {
    this.hasLine = hasLine;
  }

  public boolean isSmoothLine()
  {
    return smoothLine;
  }

  public void setSmoothLine(boolean smoothLine)
  {
    this.smoothLine = smoothLine;
  }

  public void addSeries(Series2VInfo s)
  {
    super.addSeries(s);
  }

  public void addSeries(Series3VInfo s)
  {
    super.addSeries(s);
  }
}

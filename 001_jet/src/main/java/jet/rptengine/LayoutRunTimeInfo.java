package jet.rptengine;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * What the layout keeps of a run for later views: the scroll position of each scroll chart by its
 * chart ID ({start, end} as fractions of the categories), and the running index that makes the
 * chart IDs unique.
 */
public class LayoutRunTimeInfo
{
  private Hashtable chartScrollInfos = new Hashtable();
  private int scrollInfoIndex;

  public float[] getChartScrollInfo(String chartID)
  {
    return chartID == null ? null : (float[])chartScrollInfos.get(chartID);
  }

  /**
   * The next index for a chart ID; each call gives a new one.
   */
  public synchronized int getScrollInfoIndex()
  {
    return scrollInfoIndex++;
  }

  /**
   * Takes over the scroll positions of another run; its entries win.
   */
  public void mergeChartInfo(LayoutRunTimeInfo info)
  {
    if (info == null)
      return;
    for (Enumeration e = info.chartScrollInfos.keys(); e.hasMoreElements();)
    {
      Object k = e.nextElement();
      chartScrollInfos.put(k, info.chartScrollInfos.get(k));
    }
  }

  /** The layout type the run was asked for (RuntimeInfo.getLayoutType) and its precision. */
  private int layoutType;
  private boolean highPrecision;

  public int getLayoutType()
  {
    return layoutType;
  }

  public void setLayoutType(int t)
  {
    layoutType = t;
  }

  public boolean isHighPrecision()
  {
    return highPrecision;
  }

  public void setHighPrecision(boolean b)
  {
    highPrecision = b;
  }

  /** Forgets the scroll positions of the run. */
  public synchronized void cleanInfo()
  {
    chartScrollInfos.clear();
    scrollInfoIndex = 0;
  }
}

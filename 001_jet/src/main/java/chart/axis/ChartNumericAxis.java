package chart.axis;

import chart.data.ChartDataFilter;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartNumericAxisProperties;

/**
 * An axis over a numeric range cut into ticks of an even pace. init widens the data range to the
 * range the properties ask for, or (auto expand) to whole multiples of a round pace (1, 2, 2.5 or
 * 5 times a power of ten) giving about five ticks.
 */
public class ChartNumericAxis extends ChartAxis
{
  protected double dataMin;
  protected double dataMax;
  protected double min;
  protected double max;
  protected double tickPace;
  protected int numOfTick;
  private boolean autoExpand;
  private boolean integerIncrement;
  private boolean isBubble;
  private String[] labels;

  public ChartNumericAxis(ChartAxisProperties properties, double dataMin, double dataMax)
  {
    super(properties);
    this.dataMin = Math.min(dataMin, dataMax);
    this.dataMax = Math.max(dataMin, dataMax);
  }

  public void setAutoExpand(boolean b)
  {
    autoExpand = b;
  }

  public void setIntegerIncrement(boolean b)
  {
    integerIncrement = b;
  }

  public void setIsBubble(boolean b)
  {
    isBubble = b;
  }

  @Override
  public void init()
  {
    double lo = dataMin;
    double hi = dataMax;
    if (isBubble)
    {
      // room for the bubbles at both ends
      double pad = (hi - lo) * 0.1;
      lo -= pad;
      hi += pad;
    }
    ChartNumericAxisProperties np = properties instanceof ChartNumericAxisProperties
      ? (ChartNumericAxisProperties)properties : null;
    if (np != null && !np.isAutoMin())
      lo = np.getMinValue();
    if (np != null && !np.isAutoMax())
      hi = np.getMaxValue();
    if (hi <= lo)
      hi = lo + 1;
    double pace;
    if (np != null && !np.isAutoStep() && np.getStepValue() > 0)
      pace = np.getStepValue();
    else
      pace = nicePace((hi - lo) / 5);
    if (integerIncrement && pace != Math.rint(pace))
      pace = Math.ceil(pace);
    if (autoExpand || np == null || np.isAutoMin())
      lo = Math.floor(lo / pace + 1e-9) * pace;
    if (autoExpand || np == null || np.isAutoMax())
      hi = Math.ceil(hi / pace - 1e-9) * pace;
    if (hi <= lo)
      hi = lo + pace;
    min = lo;
    max = hi;
    tickPace = pace;
    numOfTick = (int)Math.round((max - min) / tickPace);
    if (numOfTick < 1)
      numOfTick = 1;
    labels = new String[numOfTick + 1];
    for (int i = 0; i <= numOfTick; i++)
      labels[i] = format(min + i * tickPace);
  }

  /**
   * A round pace not below raw: 1, 2, 2.5 or 5 times a power of ten.
   */
  static double nicePace(double raw)
  {
    if (raw <= 0 || Double.isNaN(raw) || Double.isInfinite(raw))
      return 1;
    double p = Math.pow(10, Math.floor(Math.log10(raw)));
    double[] steps = {1, 2, 2.5, 5, 10};
    for (int i = 0; i < steps.length; i++)
      if (steps[i] * p >= raw - 1e-12)
        return steps[i] * p;
    return 10 * p;
  }

  protected String format(double v)
  {
    if (Math.abs(v) < 1e-12)
      v = 0;
    ChartDataFilter f = filter;
    if (f != null)
      return f.filter(new Double(v));
    if (v == Math.rint(v) && Math.abs(v) < 1e15)
      return String.valueOf((long)v);
    return String.valueOf((float)v);
  }

  public double getMin()
  {
    return min;
  }

  public double getMax()
  {
    return max;
  }

  public double getTickPace()
  {
    return tickPace;
  }

  public double getLabelStartValue()
  {
    return min;
  }

  public int getNumOfTick()
  {
    return numOfTick;
  }

  @Override
  public String[] getLabels()
  {
    if (labels == null)
      init();
    return labels;
  }

  public String[] getLabelsForHtml()
  {
    return getLabels();
  }

  @Override
  public float getUnit(float length)
  {
    return (float)(length / (max - min));
  }

  @Override
  public float getZeroPosition(float length)
  {
    return (float)(-min * getUnit(length));
  }

  /**
   * Whether data lie below the first tick ([0]) or above the last ([1]), so a surface legend needs
   * a band more at that end.
   */
  public boolean[] surfacePatternIncrea()
  {
    return new boolean[] {dataMin < min, dataMax > max};
  }
}

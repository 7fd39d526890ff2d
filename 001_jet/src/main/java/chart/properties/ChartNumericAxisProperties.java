/*
 * Extends the axis settings with a requested minimum, maximum and step, each paired with an auto
 * flag, plus a flag for percent labels.
 */
package chart.properties;


/**
 * Properties of a numeric axis: the range asked for (auto when not set), the step and percent labels.
 */
public class ChartNumericAxisProperties extends ChartAxisProperties
{
  private boolean autoMin = true;
  private boolean autoMax = true;
  private boolean autoStep = true;
  /**
   * The values are kept even while their auto flag is on. Min, max and step all default to 0, so
   * turning off an auto flag without setting its value leaves 0. Nothing here checks that min is
   * below max or that step is above zero.
   */
  private double minValue = 0;
  private double maxValue = 0;
  private double stepValue = 0;
  private boolean isShowPercent = false;

  public boolean isAutoMin()
  {
    return autoMin;
  }

  public void setAutoMin(boolean autoMin)
  {
    this.autoMin = autoMin;
  }

  public boolean isAutoMax()
  {
    return autoMax;
  }

  public void setAutoMax(boolean autoMax)
  {
    this.autoMax = autoMax;
  }

  public boolean isAutoStep()
  {
    return autoStep;
  }

  public void setAutoStep(boolean autoStep)
  {
    this.autoStep = autoStep;
  }

  public double getMinValue()
  {
    return minValue;
  }

  public void setMinValue(double minValue)
  {
    this.minValue = minValue;
  }

  public double getMaxValue()
  {
    return maxValue;
  }

  public void setMaxValue(double maxValue)
  {
    this.maxValue = maxValue;
  }

  public double getStepValue()
  {
    return stepValue;
  }

  public void setStepValue(double stepValue)
  {
    this.stepValue = stepValue;
  }

  public boolean getIsShowPercent()
  {
    return isShowPercent;
  }

  public void setIsShowPercent(boolean isShowPercent)
  {
    this.isShowPercent = isShowPercent;
  }
}

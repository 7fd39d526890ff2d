/*
 * Turns a copied list of category values into label texts, building them once on first use. It
 * gives the pixel length per category, which depends on whether categories sit on ticks or between
 * them.
 */
package chart.axis;

import chart.properties.ChartAxisProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * An axis showing category names, one unit per category; in line units the categories sit on the
 * ticks, so n categories take n - 1 units.
 */
public class ChartCategoryAxis extends ChartAxis
{
  private List categories;
  private String[] labels;
  private boolean lineUnit;
  private Vector dimValue;

  public ChartCategoryAxis(ChartAxisProperties properties, List categories)
  {
    super(properties);
    // Copies the list, so later changes to the caller's list do not reach the labels.
    this.categories = categories == null ? new ArrayList() : new ArrayList(categories);
  }

  @Override
  public void init()
  {
    labels = new String[categories.size()];
    for (int i = 0; i < labels.length; i++)
    {
      Object o = categories.get(i);
      // The filter formats each value when set; otherwise toString, with null shown as an empty
      // string.
      labels[i] = filter != null ? filter.filter(o) : (o == null ? "" : o.toString());
    }
  }

  @Override
  public String[] getLabels()
  {
    // Built lazily and kept, so a filter set after the first call only applies once init runs
    // again.
    if (labels == null)
      init();
    return labels;
  }

  public String[] getLabelsForHtml()
  {
    return getLabels();
  }

  public boolean isLineUnit()
  {
    return lineUnit;
  }

  public void setIsLineUnit(boolean lineUnit)
  {
    this.lineUnit = lineUnit;
  }

  public void setDimValue(Vector dimValue)
  {
    this.dimValue = dimValue;
  }

  public Vector getDimValue()
  {
    return dimValue;
  }

  @Override
  public float getUnit(float length)
  {
    int n = getLabels().length;
    // For example, a length of 300 with 4 categories gives 100 in line units and 75 otherwise; a
    // single category in line units takes the whole length.
    if (lineUnit)
      return n > 1 ? length / (n - 1) : length;
    return n > 0 ? length / n : length;
  }

  @Override
  public float getZeroPosition(float length)
  {
    return 0f;
  }
}

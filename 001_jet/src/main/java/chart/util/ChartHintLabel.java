/*
 * Builds the text lines of a hover hint for one graph item from its data set and that data set's
 * model. The constructor reads the model from the data set once. hintLabelShowCategoryAndSeries
 * returns the category line, the series line and the formatted value, padded with empty strings up
 * to the requested line count.
 */
package chart.util;

import chart.ChartCoordinatePaper;
import chart.ChartObject;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;

/**
 * The hint text of a graph item showing its category and series besides its value:
 * "category name: category", "series name: series" (empty without a series group), the value.
 */
public class ChartHintLabel
{
  private ChartObject object;
  private ChartDataSet dataset;
  private ChartDataSetModel model;
  private int lines;

  public ChartHintLabel(ChartObject object, ChartDataSet dataset, ChartCoordinatePaper paper, int lines)
  {
    this.object = object;
    this.dataset = dataset;
    this.model = dataset.getChartDataSetModel();
    this.lines = lines;
  }

  public String[] hintLabelShowCategoryAndSeries(int series, int category)
  {
    String[] hint = new String[Math.max(3, lines)];
    hint[0] = model.getCategoryNmae() + ": "
      + dataset.getFormatedHintCategoryValue(model.getCategoryName(category), category);
    if (model.getSeriesN() != null && model.getSeriesNames() != null && model.getSeriesNames().size() > 0)
    {
      // The series index wraps over the series names, so with 2 names series 3 uses name 1 (3 %
      // 2).
      int s = series % model.getSeriesNames().size();
      hint[1] = model.getSeriesN() + ": " + dataset.getFormatedHintSeriesValue(model.getSeriesName(s), s);
    }
    else
      hint[1] = "";
    // Only a Chart1DDataSet supplies a value here; for any other data set the formatter is given
    // null.
    Number v = dataset instanceof Chart1DDataSet ? ((Chart1DDataSet)dataset).getValue(series, category) : null;
    hint[2] = dataset.getFormatedHintValue(v);
    for (int i = 3; i < hint.length; i++)
      hint[i] = "";
    return hint;
  }
}

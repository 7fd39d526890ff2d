/*
 * Delegates to a builder made per chart, so createChartInfo must run first: until then
 * getChartInfo and getErrorImage return null and isError reports true. Each createChartInfo call
 * replaces the builder, so results reflect only the latest chart.
 */
package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartPropertiesLoader723;
import jet.export.excel.ExcelCache;
import jet.report.xls.ChartInfo;
import jet.report.xls.GlobalWorksheet;

/**
 * Chooses how a chart goes to Excel: charts read from the older (7.2.3) stream layout through
 * V7ExcelChart, the others through V8ExcelChart.
 */
public class ExcelChartWriter implements ExcelChart
{
  private GlobalWorksheet worksheet;
  private String encoding;
  private ExcelCache cache;
  private ExcelChart chart;

  public ExcelChartWriter(GlobalWorksheet worksheet, String encoding, ExcelCache cache)
  {
    this.worksheet = worksheet;
    this.encoding = encoding;
    this.cache = cache;
  }

  public void createChartInfo(DSChartPlatform platform)
  {
    // The type of the chart's properties loader picks the builder; both builders get the same
    // worksheet, encoding and cache.
    if (platform.getPropertiesLoader() instanceof DSChartPropertiesLoader723)
      chart = new V7ExcelChart(worksheet, encoding, cache);
    else
      chart = new V8ExcelChart(worksheet, encoding, cache);
    chart.createChartInfo(platform);
  }

  public ChartInfo getChartInfo()
  {
    return chart == null ? null : chart.getChartInfo();
  }

  public boolean isError()
  {
    // A chart never built counts as an error.
    return chart == null || chart.isError();
  }

  public Image getErrorImage()
  {
    return chart == null ? null : chart.getErrorImage();
  }
}

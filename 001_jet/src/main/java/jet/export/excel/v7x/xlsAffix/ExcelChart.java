package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.datastream.DSChartPlatform;
import jet.report.xls.ChartInfo;

/**
 * Turns a chart of the result into the chart records of an Excel sheet. When that cannot be done
 * isError is set and the chart is given as an image instead.
 */
public interface ExcelChart
{
  public void createChartInfo(DSChartPlatform platform);

  public ChartInfo getChartInfo();

  public boolean isError();

  public Image getErrorImage();
}

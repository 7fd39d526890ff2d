package jet.export.excel.v7x.xlsAffix;

import jet.datastream.DSChartPlatform;

/**
 * A chart waiting to be placed on a sheet: the index of its communicator on the exporter's
 * stack, its index among that communicator's charts, and the chart.
 */
public class ChartCell
{
  public int comNum;
  public int chartIndex;
  public DSChartPlatform cell;

  public ChartCell(int comNum, int chartIndex, DSChartPlatform cell)
  {
    this.comNum = comNum;
    this.chartIndex = chartIndex;
    this.cell = cell;
  }
}

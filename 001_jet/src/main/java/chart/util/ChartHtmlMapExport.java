package chart.util;

/**
 * Chart utility.
 */
public class ChartHtmlMapExport
{
}

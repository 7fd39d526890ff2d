package jet.datastream;

/**
 * The data of a chart as the engine collects it for one sub report.
 */
public class DSChartDataset
{
}

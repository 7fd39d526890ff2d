package jet.datastream;

/**
 * A child of a chart in the result stream (title label, legend; or a graph line of the
 * coordinate paper). Its properties come from its template.
 */
public class DSChartPlatformChild extends JRVisiableResult
{
}

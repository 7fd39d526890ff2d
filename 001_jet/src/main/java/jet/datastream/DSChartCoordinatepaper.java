package jet.datastream;

/**
 * The coordinate paper of a chart in the result stream; its children are the graph lines
 * (DSChartCoordinatePaperChild).
 */
public class DSChartCoordinatepaper extends DSContainer
{
}

package jet.datastream;

/**
 * A crosstab in the result stream: its fields are its children, each also held by the grid it
 * lies in.
 */
public class DSCrossTab extends DSContainer
{
}

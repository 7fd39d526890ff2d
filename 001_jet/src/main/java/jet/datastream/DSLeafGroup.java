package jet.datastream;

/**
 * A leaf group of the result: the group values of one branch of the report's group tree.
 */
public class DSLeafGroup
{
}

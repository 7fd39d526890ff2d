package jet.datastream;

/**
 * Where a text search in the result found the text.
 */
public class FindResult
{
}

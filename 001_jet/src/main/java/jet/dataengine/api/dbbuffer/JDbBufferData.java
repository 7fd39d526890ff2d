package jet.dataengine.api.dbbuffer;

/**
 * Buffered data of a query (for example the value list of a field control).
 */
public interface JDbBufferData
{
}

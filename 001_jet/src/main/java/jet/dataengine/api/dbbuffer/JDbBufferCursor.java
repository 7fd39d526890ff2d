package jet.dataengine.api.dbbuffer;

/**
 * A cursor over the buffered records of a query.
 */
public interface JDbBufferCursor
{
}

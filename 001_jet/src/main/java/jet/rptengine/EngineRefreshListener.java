package jet.rptengine;

/**
 * Told when a page of a running report view was laid out anew, and of the error that stopped it.
 */
public interface EngineRefreshListener {

	public void refresh(int pageNumber);

	public void fault(Throwable e);
}

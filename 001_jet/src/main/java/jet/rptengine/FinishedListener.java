package jet.rptengine;

/**
 * Told when a communicator's report has been laid out completely (or has failed).
 */
public interface FinishedListener {

	public void finished();
}

package jet.dataengine.listener;

/**
 * Told how a task or query ended: completed, failed or cancelled.
 */
public interface JQueryListener {

	void complete(QueryEvent event);

	void error(QueryEvent event);

	void cancel(QueryEvent event);
}

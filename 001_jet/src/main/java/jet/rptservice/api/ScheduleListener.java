package jet.rptservice.api;

/**
 * Told of a report set engine's run status as it changes.
 */
public interface ScheduleListener {
	void notifyMessage(int status);
}

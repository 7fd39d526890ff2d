package jet.dataengine.listener;

import java.util.EventObject;

/**
 * The outcome of a task or query told to its listeners: its source, and the error when it
 * failed.
 */
public class QueryEvent extends EventObject {

	private final Throwable error;

	public QueryEvent(Object source) {
		this(source, null);
	}

	public QueryEvent(Object source, Throwable error) {
		super(source);
		this.error = error;
	}

	/** The error the task failed with, or null. */
	public Throwable getError() {
		return error;
	}
}

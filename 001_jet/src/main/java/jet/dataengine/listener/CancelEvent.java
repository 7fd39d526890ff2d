package jet.dataengine.listener;

import java.util.EventObject;

/**
 * Tells that a task or fetch is cancelled; the source is what cancelled it (a task, or the error
 * that made it fail).
 */
public class CancelEvent extends EventObject {

	public CancelEvent(Object source) {
		super(source);
	}
}

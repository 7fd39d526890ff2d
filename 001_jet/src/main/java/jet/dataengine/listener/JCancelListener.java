package jet.dataengine.listener;

import jet.dataengine.api.DSException;

/**
 * Told when the work it listens to is cancelled.
 */
public interface JCancelListener {

	void cancel(CancelEvent event) throws DSException;
}

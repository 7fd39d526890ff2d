package jet.dataengine.listener;

import jet.dataengine.api.DSException;

/**
 * Holds the listeners told when its resources may be closed.
 */
public interface JCloseResourceContainer {

	void addCloseResourceListener(JCloseResoueceListener listener) throws DSException;

	void removeCloseResourceListener(JCloseResoueceListener listener);
}

package jet.dataengine.listener;

/**
 * Told when the resources it holds (a result set, a statement, a connection) may be closed: the
 * rows it gave are read.
 */
public interface JCloseResoueceListener {

	void closeResource();
}

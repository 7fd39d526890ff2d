package jet.util;

/**
 * Is told of an error that ended a thread of the engine.
 */
public interface ThreadErrorListener {

	public void ThreadException(Thread thread, Throwable e);
}

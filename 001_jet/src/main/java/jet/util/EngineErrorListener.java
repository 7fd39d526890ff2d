package jet.util;

/**
 * Receives the errors the engine and the exporters meet while they run: the thread, the error, its
 * level (0 warning, 1 error) and a text that locates it.
 */
public interface EngineErrorListener {

	public void noteError(Thread thread, Throwable error, int level, String info);
}

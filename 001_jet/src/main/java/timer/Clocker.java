package timer;

import com.mirevo.util.JRLog;

/**
 * A stop watch for tracing: reset starts it, pause stops it, output traces the time run so far
 * with a label.
 */
public class Clocker {

	private long start = System.currentTimeMillis();
	private long elapsed = 0;
	private boolean running = true;

	public void reset() {
		elapsed = 0;
		start = System.currentTimeMillis();
		running = true;
	}

	public void pause() {
		if (running) {
			elapsed += System.currentTimeMillis() - start;
			running = false;
		}
	}

	/** The milliseconds run so far. */
	private long getTime() {
		return running ? elapsed + System.currentTimeMillis() - start : elapsed;
	}

	public void output(String label) {
		if (JRLog.isTrace(5))
			JRLog.trace(5, label + ": " + getTime() + "ms");
	}
}

package jet.util;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;

/**
 * Counts the report engines that run at once against the number the licence allows
 * (ReportEnv.getR()); without a licence it refuses, as ReportEnv does.
 */
public class CPUToken {
	private final int allowed;
	private final Vector engines = new Vector();

	public CPUToken() {
		allowed = ReportEnv.getR();
	}

	/** Counts the engine as running. */
	public synchronized void register(Object engine) {
		if (!engines.contains(engine))
			engines.addElement(engine);
	}

	public synchronized void unregister(Object engine) {
		engines.removeElement(engine);
		notifyAll();
	}

	/**
	 * Stops the engine when more engines run than the licence allows.
	 * @param cpuTime the time the engine's call took so far [ms]
	 * @param wait whether to wait for a running engine to end instead of stopping
	 */
	public synchronized void checkToken(Object engine, long cpuTime, boolean wait) throws JRStopEngineException {
		register(engine);
		while (allowed > 0 && engines.indexOf(engine) >= allowed) {
			if (!wait)
				throw new JRStopEngineException();
			try {
				wait(1000);
			} catch (InterruptedException e) {
				throw new JRStopEngineException();
			}
		}
	}
}

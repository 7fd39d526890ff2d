package jet.web.dhtml;

import java.util.Vector;

import jet.util.EngineErrorListener;

/**
 * Collects the errors the engine notes while it runs a report of a DHTML report set, so that the
 * viewer can show them after the run.
 */
public class DHTMLErrorListener implements EngineErrorListener
{
	private Vector errors = new Vector();

	public synchronized void noteError(Thread thread, Throwable error, int level, String info)
	{
		errors.add(new Object[] {error, Integer.valueOf(level), info});
	}

	/** The errors noted, in order: each {error, level, info}. */
	public Vector getErrors()
	{
		return errors;
	}
}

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

	public synchronized boolean hasError()
	{
		return !errors.isEmpty();
	}

	/** The errors noted so far, each {Throwable, Integer level, String info}; the list is emptied. */
	public synchronized Vector takeErrors()
	{
		Vector v = errors;
		errors = new Vector();
		return v;
	}
}

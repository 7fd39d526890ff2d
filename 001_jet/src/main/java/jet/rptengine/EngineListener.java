package jet.rptengine;

import jet.util.ThreadErrorListener;

/**
 * Listens to a report set engine: told when its run starts, when it finishes and of a thread's
 * error.
 */
public interface EngineListener extends ThreadErrorListener {

	public void started();

	public void finished();
}

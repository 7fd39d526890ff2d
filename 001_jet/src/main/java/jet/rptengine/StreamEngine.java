package jet.rptengine;

/**
 * Joins a communicator to the report engine that lays its pages out.
 */
public class StreamEngine {

	public JReportEngine reportEngine;

	public StreamEngine(JReportEngine engine) {
		reportEngine = engine;
	}

	public void waitFinished() {
		if (reportEngine != null)
			reportEngine.waitFinished();
	}

	public void clearMem() {
		reportEngine = null;
	}

	/**
	 * Lays the report out at least up to page pageNum. The engine lays the whole report out in one
	 * run, so this waits until it has finished.
	 */
	public void runToPage(int pageNum) {
		waitFinished();
	}

	/** Whether the layout stands still: the engine lays the whole report out in one run, so once it has finished. */
	public boolean isPaused() {
		return reportEngine == null || reportEngine.isEngineFinished();
	}
}

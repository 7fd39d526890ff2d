package jet.rptengine.layoutManager;

/**
 * Keeps whether the absolutely placed objects of a container are all laid out: a page break in the
 * middle of them leaves it unfinished, so the next page continues them.
 */
public class ABSManager {

	private boolean finished = true;

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}

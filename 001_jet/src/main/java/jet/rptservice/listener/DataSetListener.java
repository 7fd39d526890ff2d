package jet.rptservice.listener;

/**
 * Listens to the raw data of a data set while it is fetched and keeps the first error; once
 * disabled it takes no more.
 */
public class DataSetListener {
	private boolean enabled = true;
	private Exception error;

	public synchronized void disable() {
		enabled = false;
	}

	public synchronized Exception getError() {
		return error;
	}
}

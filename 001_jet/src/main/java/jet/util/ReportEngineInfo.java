package jet.util;

/**
 * What a view engine tells of its run for the engine information: the report it runs, the records
 * it read, the pages it laid out and whether it has finished.
 */
public class ReportEngineInfo {
	private String engineName;
	private String viewName;
	private int recordCount;
	private int pageCount;
	private boolean finished;

	public String getEngineName() {
		return engineName;
	}

	public void setEngineName(String name) {
		engineName = name;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String name) {
		viewName = name;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int n) {
		recordCount = n;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int n) {
		pageCount = n;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean b) {
		finished = b;
	}
}

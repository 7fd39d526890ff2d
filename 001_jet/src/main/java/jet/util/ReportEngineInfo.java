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

	public void setEngineName(String name) {
		engineName = name;
	}

	public void setViewName(String name) {
		viewName = name;
	}

	public void setRecordCount(int n) {
		recordCount = n;
	}

	public void setPageCount(int n) {
		pageCount = n;
	}

	public void setFinished(boolean b) {
		finished = b;
	}
}

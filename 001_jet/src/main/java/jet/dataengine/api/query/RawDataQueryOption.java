package jet.dataengine.api.query;

import java.util.Vector;

/**
 * The options of a raw data query: the record limit (QueryOption), whether it runs on the
 * caller's thread, whether it runs only when its data is first asked for (lazy), fast pass,
 * whether security leaves it no record, whether only distinct rows are kept, the paging of its
 * result, whether fetch support info is used, and who is told of the fetch and its errors.
 */
public class RawDataQueryOption extends QueryOption {

	private boolean singleThread = true;
	private boolean lazyRun;
	private boolean fastPass;
	private boolean noRecord;
	private boolean distinct;
	private boolean useFetchSupportInfo;
	private long maxPageNumber = -1;
	private long recordsPerPage = -1;
	private Object engineInfo;
	private Vector errorListeners;

	public void setSingleThread(boolean b) {
		singleThread = b;
	}

	public void setLazyRun(boolean b) {
		lazyRun = b;
	}

	public void setFastPass(boolean b) {
		fastPass = b;
	}

	public void setNoRecord(boolean b) {
		noRecord = b;
	}

	public void setDistinct(boolean b) {
		distinct = b;
	}

	public void setUseFetchSupportInfo(boolean b) {
		useFetchSupportInfo = b;
	}

	public void setMaxPageNumber(long n) {
		maxPageNumber = n;
	}

	public void setRecordsPerPage(long n) {
		recordsPerPage = n;
	}

	public void setEngineInfo(Object info) {
		engineInfo = info;
	}

	public void setErrorlisteners(Vector listeners) {
		errorListeners = listeners;
	}
}

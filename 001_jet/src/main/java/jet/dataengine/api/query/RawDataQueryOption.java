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

	public boolean isSingleThread() {
		return singleThread;
	}

	public void setSingleThread(boolean b) {
		singleThread = b;
	}

	public boolean isLazyRun() {
		return lazyRun;
	}

	public void setLazyRun(boolean b) {
		lazyRun = b;
	}

	public boolean isFastPass() {
		return fastPass;
	}

	public void setFastPass(boolean b) {
		fastPass = b;
	}

	/** Whether record security leaves the query no record: it then fetches none. */
	public boolean isNoRecord() {
		return noRecord;
	}

	public void setNoRecord(boolean b) {
		noRecord = b;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean b) {
		distinct = b;
	}

	public boolean isUseFetchSupportInfo() {
		return useFetchSupportInfo;
	}

	public void setUseFetchSupportInfo(boolean b) {
		useFetchSupportInfo = b;
	}

	public long getMaxPageNumber() {
		return maxPageNumber;
	}

	public void setMaxPageNumber(long n) {
		maxPageNumber = n;
	}

	public long getRecordsPerPage() {
		return recordsPerPage;
	}

	public void setRecordsPerPage(long n) {
		recordsPerPage = n;
	}

	public Object getEngineInfo() {
		return engineInfo;
	}

	public void setEngineInfo(Object info) {
		engineInfo = info;
	}

	public Vector getErrorlisteners() {
		return errorListeners;
	}

	public void setErrorlisteners(Vector listeners) {
		errorListeners = listeners;
	}
}

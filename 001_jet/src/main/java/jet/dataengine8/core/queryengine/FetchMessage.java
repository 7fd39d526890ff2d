package jet.dataengine8.core.queryengine;

/**
 * What a fetch of rows reports: when it started and ended, the fetch date and time, the number of
 * the record being read, the rows kept and the estimated I/O time (ms).
 */
public class FetchMessage {

	private long fetchStartTime;
	private long fetchEndTime;
	private long fetchDate;
	private long fetchTime;
	private int fetchRecordNO;
	private int totalFetchedRecord;
	private long ioTime;

	public long getFetchStartTime() {
		return fetchStartTime;
	}

	public void setFetchStartTime(long fetchStartTime) {
		this.fetchStartTime = fetchStartTime;
	}

	public long getFetchEndTime() {
		return fetchEndTime;
	}

	public void setFetchEndTime(long fetchEndTime) {
		this.fetchEndTime = fetchEndTime;
	}

	public void setFetchDate(long fetchDate) {
		this.fetchDate = fetchDate;
	}

	public void setFetchTime(long fetchTime) {
		this.fetchTime = fetchTime;
	}

	public void setFetchRecordNO(int fetchRecordNO) {
		this.fetchRecordNO = fetchRecordNO;
	}

	public void setTotalFetchedRecord(int totalFetchedRecord) {
		this.totalFetchedRecord = totalFetchedRecord;
	}

	public void setIoTime(long ioTime) {
		this.ioTime = ioTime;
	}
}

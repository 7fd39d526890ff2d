package jet.datastream;

/**
 * A subreport placed in a report: its sections are its children; isError tells that it could not
 * be run, so it shows nothing.
 */
public class DSSubReport extends DSContainer {

	private boolean error;

	public DSSubReport() {
	}

	public boolean isError() {
		return error;
	}

	/** The key of the parameter values this result was run with. */
	private int parameterKey;

	public int getParameterKey() {
		return parameterKey;
	}

	public void setParameterKey(int k) {
		parameterKey = k;
	}

	/** The sub index of the sub report's stream in the communicator. */
	private int subIdx;

	public int getSubIdx() {
		return subIdx;
	}

	public void setSubIdx(int i) {
		subIdx = i;
	}

	/** Where this page's part of the sub report starts, from the sub report's first page (units). */
	private int startLocation;

	public int getStartLocation() {
		return startLocation;
	}

	public void setStartLocation(int l) {
		startLocation = l;
	}

	/** This part's page number within the sub report (from 1). */
	private int pageNumber;
	/** The sub report's page count; a negative value -i until it is known (i: the index registered for it). */
	private int totalPageNumber;
	/** The index of the group root (query) the sub report's data comes from; -1 for none. */
	private int gRootIdx = -1;
	/** The position of the first record this part shows. */
	private int begRecord;
	/** True for the first part of a sub report split over pages. */
	private boolean firstPart;

	public int getPageNum() {
		return pageNumber;
	}

	public void setPageNumber(int n) {
		pageNumber = n;
	}

	public int getTotalPageNum() {
		return totalPageNumber;
	}

	public void setTotalPageNumber(int n) {
		totalPageNumber = n;
	}

	public int getGRootIdx() {
		return gRootIdx;
	}

	public void setGRootIdx(int i) {
		gRootIdx = i;
	}

	public int getBegRecord() {
		return begRecord;
	}

	public void setBegRecord(int i) {
		begRecord = i;
	}

	public void setFirstPart(boolean b) {
		firstPart = b;
	}
}

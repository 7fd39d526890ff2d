package jet.rptservice.util;

/**
 * What a finished run of a report view holds: how many records it read and how many pages it laid
 * out.
 */
public class ReportViewRuntimeInfo {
	private int recordCount;
	private int pageCount;

	public ReportViewRuntimeInfo(int recordCount, int pageCount) {
		this.recordCount = recordCount;
		this.pageCount = pageCount;
	}
}

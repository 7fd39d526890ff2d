package jet.rptservice.design;

import java.util.Map;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptservice.api.design.DesignService;

/**
 * The result of a design service call: the report set, report sheet and view it ran, the error
 * code (0 success, -1 error, 3 invalid argument, 5 interaction) with its exception, and the data
 * level the run reached.
 */
public class ReportRst {
	private String reportId;
	private String rptSheetName;
	private String viewName;
	private int errorCode;
	private Throwable exception;
	private DesignService service;
	private JRecord record;
	// data level of the run: 1 (style) unless the service sets another
	private int outcome = 1;
	private Map dcNamesForDrillPath;

	public ReportRst(String reportId, String rptSheetName, String viewName, int errorCode,
			Throwable exception, DesignService service) {
		this(reportId, rptSheetName, viewName, errorCode, exception, service, null);
	}

	/**
	 * @param record the master record a detail report was opened for
	 */
	public ReportRst(String reportId, String rptSheetName, String viewName, int errorCode,
			Throwable exception, DesignService service, JRecord record) {
		this.reportId = reportId;
		this.rptSheetName = rptSheetName;
		this.viewName = viewName;
		this.errorCode = errorCode;
		this.exception = exception;
		this.service = service;
		this.record = record;
	}

	public String getReportId() {
		return reportId;
	}

	public String getRptSheetName() {
		return rptSheetName;
	}

	public String getViewName() {
		return viewName;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public Throwable getException() {
		return exception;
	}

	/** The service that made this result; null on an error result. */
	public DesignService getDesignService() {
		return service;
	}

	public JRecord getRecord() {
		return record;
	}

	public void setOutcome(int outcome) {
		this.outcome = outcome;
	}

	/** The data level the run reached, handed on when the report runs again in this context. */
	public int getActionContext() {
		return outcome;
	}

	/** Data container name to the drill path names an undo takes back; null when none. */
	public Map getDataContainerNamesForDrillPath() {
		return dcNamesForDrillPath;
	}

	public void setDataContainerNamesForDrillPath(Map names) {
		this.dcNamesForDrillPath = names;
	}

	@Override
	public String toString() {
		return "ReportRst[" + reportId + ", " + rptSheetName + ", " + viewName + ", errorCode=" + errorCode
				+ (exception == null ? "" : ", " + exception) + "]";
	}
}

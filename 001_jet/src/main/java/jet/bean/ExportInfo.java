package jet.bean;

import java.io.OutputStream;

/**
 * What an export of a report view writes to: the report and view, and the file or the stream
 * (a stream, when set, is used instead of the file).
 */
public class ExportInfo {

	private String reportName;
	private String viewName;
	private String fileName;
	private OutputStream stream;

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public OutputStream getStream() {
		return stream;
	}

	public void setStream(OutputStream stream) {
		this.stream = stream;
	}
}

package jet.reportLogic.service;

import java.util.Vector;

import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.engine.infocenter.DataContainerNode;

/**
 * What an edit did to the data containers of one report view, with the view's run-time center
 * and its data container tree from before the edit (removed containers are found there).
 */
public class ReportActionResult {
	private String reportName;
	private String viewName;
	private IReportViewCenter reportViewCenter;
	private DataContainerNode oriDCRootNode;
	private DataContainerActionResult[] results;

	public ReportActionResult(String reportName, String viewName, IReportViewCenter reportViewCenter,
			DataContainerNode oriDCRootNode, DataContainerActionResult[] results) {
		this.reportName = reportName;
		this.viewName = viewName;
		this.reportViewCenter = reportViewCenter;
		this.oriDCRootNode = oriDCRootNode;
		this.results = results == null ? new DataContainerActionResult[0] : results;
	}

	public String getReportName() {
		return reportName;
	}

	public String getViewName() {
		return viewName;
	}

	public IReportViewCenter getReportViewCenter() {
		return reportViewCenter;
	}

	public DataContainerNode getOriDCRootNode() {
		return oriDCRootNode;
	}

	public boolean isEmpty() {
		return results.length == 0;
	}

	public DataContainerActionResult[] getDataContainerActionResults() {
		return results;
	}

	/** The names of the containers the edit did op to (1 inserted, 2 removed, 3 changed, 4 affected). */
	public String[] getActionDataContainerNamesWithOp(int op) {
		Vector names = new Vector();
		for (int i = 0; i < results.length; i++) {
			if (results[i].getOperation() == op)
				names.addElement(results[i].getObjectName());
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/** The names of the containers whose run must be redone down to the data level. */
	public String[] getActionDataContainerNamesWithDataLevel(int dataLevel) {
		Vector names = new Vector();
		for (int i = 0; i < results.length; i++) {
			if (results[i].getDataLevel() == dataLevel)
				names.addElement(results[i].getObjectName());
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/** The results on containers that stay in the view: changed or affected ones. */
	public DataContainerActionResult[] getModifyKeepDataContainerActionResults() {
		Vector kept = new Vector();
		for (int i = 0; i < results.length; i++) {
			if (results[i].getOperation() == 3 || results[i].getOperation() == 4)
				kept.addElement(results[i]);
		}
		return (DataContainerActionResult[]) kept.toArray(new DataContainerActionResult[kept.size()]);
	}
}

package jet.rptservice.design;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.pub.LinkInfo;

/**
 * Where a run stopped for an interaction, kept under the interaction's scene id: the data sets
 * and the one reached, the reports and views to run, the action results to apply, or the design
 * action to replay; for linked and detail reports also the link that opened them.
 */
public class BreakPoint {
	private String rptSetId;
	private String[] dataSetNames;
	private int currentDataSetNameIndx;
	private String[] rptNames;
	private Vector[] viewNames;
	private String reportName;
	private String viewName;
	private Map actionRst;
	private boolean doAction;
	private Hashtable htParams;
	private int opCode;
	private LinkRecordInfo linkRecordInfo;
	private LinkInfo linkInfo;
	private ActionWithValueInfo linkValueInfo;

	public BreakPoint(String[] dataSetNames, int currentDataSetNameIndx, String[] rptNames, Vector[] viewNames,
			String reportName, String viewName) {
		this(dataSetNames, currentDataSetNameIndx, rptNames, viewNames, reportName, viewName, null);
	}

	public BreakPoint(String[] dataSetNames, int currentDataSetNameIndx, String[] rptNames, Vector[] viewNames,
			String reportName, String viewName, Map actionRst) {
		this(dataSetNames, currentDataSetNameIndx, rptNames, viewNames, reportName, viewName, false, null, -1);
		this.actionRst = actionRst;
	}

	/**
	 * @param doAction true when the design action opCode with htParams is replayed on resume
	 */
	public BreakPoint(String[] dataSetNames, int currentDataSetNameIndx, String[] rptNames, Vector[] viewNames,
			String reportName, String viewName, boolean doAction, Hashtable htParams, int opCode) {
		this.dataSetNames = dataSetNames;
		this.currentDataSetNameIndx = currentDataSetNameIndx;
		this.rptNames = rptNames;
		this.viewNames = viewNames;
		this.reportName = reportName;
		this.viewName = viewName;
		this.doAction = doAction;
		this.htParams = htParams;
		this.opCode = opCode;
	}

	public String getRptSetId() {
		return rptSetId;
	}

	public void setRptSetId(String rptSetId) {
		this.rptSetId = rptSetId;
	}

	public String[] getDataSetNames() {
		return dataSetNames;
	}

	public int getCurrentDataSetNameIndx() {
		return currentDataSetNameIndx;
	}

	public String[] getRptNames() {
		return rptNames;
	}

	public Vector[] getViewNames() {
		return viewNames;
	}

	public String getReportName() {
		return reportName;
	}

	public String getViewName() {
		return viewName;
	}

	public Map getActionRst() {
		return actionRst;
	}

	public boolean isDoAction() {
		return doAction;
	}

	public Hashtable getHtParams() {
		return htParams;
	}

	public int getOpCode() {
		return opCode;
	}

	public LinkRecordInfo getLinkRecordInfo() {
		return linkRecordInfo;
	}

	public void setLinkRecordInfo(LinkRecordInfo linkRecordInfo) {
		this.linkRecordInfo = linkRecordInfo;
	}

	/** The link of a linked report and the clicked value that opened it. */
	public void setLinkReportInfo(LinkInfo linkInfo, ActionWithValueInfo linkValueInfo) {
		this.linkInfo = linkInfo;
		this.linkValueInfo = linkValueInfo;
	}

	public LinkInfo getLinkInfo() {
		return linkInfo;
	}

	public ActionWithValueInfo getLinkValueInfo() {
		return linkValueInfo;
	}

	/** Drops what the break point holds once the run has resumed. */
	public void free() {
		dataSetNames = null;
		rptNames = null;
		viewNames = null;
		actionRst = null;
		htParams = null;
		linkRecordInfo = null;
		linkInfo = null;
		linkValueInfo = null;
	}
}

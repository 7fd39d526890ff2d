package jet.rptengine.layoutManager;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JRObjectTemplate;
import jet.report.JetRptReportBody;
import jet.report.JetRptSubReport;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.creator.ExecuteEnv;
import jet.util.IntVector;

/**
 * The layout manager of a sub report: the page a sub report fills is its page headers, then its
 * body (laid out by the body's own creator), then its page footers. Plain layout (stand-in for the
 * product's page header and footer layout): headers and footers take the height of their
 * templates, stacked top-down; they make no result objects of their own.
 */
public class SubReportLayoutManager extends BasicFlowLayoutManager {

	private JSubReportEngine subEngine;
	private JetRptSubReport rptSubReport;
	private JetRptReportBody reportBody;
	private ExecuteEnv env;
	private int subIdx = -1;
	private boolean showHeaderFooter;
	private boolean sonsEmpty = true;
	private IntVector vDsCount;
	private Vector vDataContainer;
	private Group bodyGroup;
	private JRecord record;
	private Hashtable sectionQ;
	private int totalPageNum;
	private int footerHeight;
	private boolean layoutPageHF = true;

	public SubReportLayoutManager() {
	}

	/** Starts the layout of a sub report's body in the given environment. */
	public void init(JetRptReportBody body, ExecuteEnv env) {
		this.reportBody = body;
		this.env = env;
		this.layoutPageHF = true;
		this.totalPageNum = 0;
		this.footerHeight = 0;
		absManager.setFinished(false);
	}

	public void setSubEngine(JSubReportEngine subEngine) {
		this.subEngine = subEngine;
	}

	public void setRptSubReport(JetRptSubReport report) {
		this.rptSubReport = report;
	}

	public void setJetRptReportBody(JetRptReportBody body) {
		this.reportBody = body;
	}

	public void setSubIdx(int idx) {
		subIdx = idx;
	}

	public void setShowHeaderFooter(boolean b) {
		showHeaderFooter = b;
	}

	public void setSonsEmpty(boolean b) {
		sonsEmpty = b;
	}

	/** The indexes registered for page totals that are resolved when the sub report ends. */
	public void setVDsCount(IntVector v) {
		vDsCount = v;
	}

	public void setVDataContainer(Vector v) {
		vDataContainer = v;
	}

	/** The group tree of the body, so the sub report's headers and footers see its groups. */
	public void setBodyGroup(Group group) {
		bodyGroup = group;
		if (groupTree == null)
			groupTree = group;
	}

	/** The body's record; it becomes the current record of the headers and footers. */
	public void setRecord(JRecord record) {
		this.record = record;
		if (record != null)
			currentRecord = record;
	}

	public void setSectionQ(Hashtable q) {
		sectionQ = q;
	}

	public void setTotalPageNum(int n) {
		totalPageNum = n;
	}

	/** True while the sub report has pages to lay out: finish ends it. */
	public boolean isLayoutPageHF() {
		return layoutPageHF;
	}

	@Override
	public void finish() {
		super.finish();
		layoutPageHF = false;
	}

	/**
	 * Lays the page headers at the top of the rectangle and returns the rectangle that is left for
	 * the body, {x, y, width, height}. The footers' height is kept back from the bottom as well.
	 */
	public int[] layoutPageHeaders(Vector headers, int x, int y, int width, int height) {
		int headerHeight = heightOf(headers);
		footerHeight = currentPagePanel == null ? 0 : heightOf(currentPagePanel.getFooters());
		int left = Math.max(0, height - headerHeight - footerHeight);
		return new int[] { x, y + headerHeight, width, left };
	}

	/**
	 * Ends the page's body: the footers follow what is laid out, shown with the body's last record.
	 */
	public void addPageFootersToStream(JRecord record) {
		if (record != null)
			currentRecord = record;
		spaceManager.useSpace(Math.min(footerHeight, spaceManager.getAvailableHeight()));
	}

	private static int heightOf(Vector sections) {
		int h = 0;
		if (sections != null) {
			for (int i = 0; i < sections.size(); i++) {
				Object o = sections.get(i);
				if (o instanceof JRObjectTemplate)
					h += Math.max(0, ((JRObjectTemplate) o).height.get());
			}
		}
		return h;
	}
}

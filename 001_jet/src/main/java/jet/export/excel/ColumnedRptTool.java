package jet.export.excel;

import java.util.Vector;

import jet.datastream.DSPage;
import jet.datastream.DSSubReport;

/**
 * The columned Excel export's link tool (loaded by name): it keeps the page being written and the
 * subreports met on it.
 */
public class ColumnedRptTool implements ExportColumnedTool {

	private DSPage page;
	private final Vector subReports = new Vector();

	public void setLinkRpCor(DSPage page) {
		this.page = page;
		subReports.clear();
	}

	public void setSubCor(DSSubReport subReport) {
		if (!subReports.contains(subReport)) {
			subReports.addElement(subReport);
		}
	}
}

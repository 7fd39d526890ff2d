package jet.export.excel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.util.ExportUtil;
import jet.report.xls.GlobalWorksheet;

/**
 * The charts of a "match layout" export, gathered in its first pass: each chart of each page is
 * turned into its chart records (or its picture when that fails) while the palette is still
 * open. The second pass takes them page by page (take) to place them; getLastChartInfo gives
 * those never taken. hasSplit tells whether a container goes to a sheet of its own, in which case
 * the sheets place their charts themselves.
 */
public class ExcelChart {

	private final Communicator commu;
	private final GlobalWorksheet globalWorksheet;
	private final String encoding;
	private final Locale locale;
	private final ExcelCache cache;
	// page number -> Vector of ExcelChartInfo, in the order of the page's charts
	private Hashtable pages = new Hashtable();
	private boolean split;
	private boolean ended;

	public ExcelChart(Communicator commu, GlobalWorksheet globalWorksheet, String encoding, Locale locale, ExcelCache cache) {
		this.commu = commu;
		this.globalWorksheet = globalWorksheet;
		this.encoding = encoding;
		this.locale = locale;
		this.cache = cache;
	}

	public void register(DSPage page, int pageNum) {
		Vector charts = new Vector();
		collect(page, charts);
		if (!charts.isEmpty())
			pages.put(new Integer(pageNum), charts);
	}

	private void collect(DSContainer container, Vector charts) {
		Vector children = container.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			JRObjectResult obj = ExportUtil.getRealObject((JRObjectResult) children.elementAt(i));
			if (obj == null || !cache.isExport(obj))
				continue;
			if (obj instanceof DSChartPlatform) {
				ExcelChartWriter writer = new ExcelChartWriter(globalWorksheet, encoding, cache);
				writer.createChartInfo((DSChartPlatform) obj);
				charts.addElement(writer.isError() ? new ExcelChartInfo(null, writer.getErrorImage())
						: new ExcelChartInfo(writer.getChartInfo(), null));
			} else if (obj instanceof DSContainer) {
				if (cache.isSplit((DSContainer) obj))
					split = true;
				collect((DSContainer) obj, charts);
			}
		}
	}

	/** No more pages come. */
	public void registerEnd() {
		ended = true;
	}

	public boolean hasSplit() {
		return split;
	}

	/** The next chart of a page, in the order the page holds them; null when none is left. */
	public ExcelChartInfo take(int pageNum) {
		Vector charts = (Vector) pages.get(new Integer(pageNum));
		if (charts == null || charts.isEmpty())
			return null;
		ExcelChartInfo info = (ExcelChartInfo) charts.remove(0);
		if (charts.isEmpty())
			pages.remove(new Integer(pageNum));
		return info;
	}

	/** The charts that were never placed, with a place; null when there are none. */
	public List getLastChartInfo() {
		List rest = new ArrayList();
		for (java.util.Enumeration e = pages.elements(); e.hasMoreElements();) {
			Vector charts = (Vector) e.nextElement();
			for (int i = 0; i < charts.size(); i++)
				if (((ExcelChartInfo) charts.elementAt(i)).getLocInfo() != null)
					rest.add(charts.elementAt(i));
		}
		pages.clear();
		return rest.isEmpty() ? null : rest;
	}
}

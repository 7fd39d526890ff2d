package jet.security;

import static org.junit.Assert.*;

import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.report.JetRptPagePanel;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;

import org.junit.Test;

/**
 * A user who may see pages 1 and 3 of a result searches it: hits on page 3 come as page 2 of the
 * filter, and a text only on page 2 is not found.
 */
public class PageFilterTest {

	@Test
	public void searchOnlyOverAllowedPages() throws Exception {
		JetRptReport report = new JetRptReport();
		report.add(new JetRptPagePanel());
		JCommunicator comm = new JCommunicator();
		comm.addReportEngine(new JReportEngine(null, report, comm, true) {
		});
		comm.initDataStream(null, null);
		String[] texts = { "Alice", "Carol", "Eve" };
		for (int p = 0; p < texts.length; p++) {
			DSField f = new DSField();
			f.setText(texts[p]);
			DSPage page = comm.getCurPage();
			page.add(f);
			comm.breakPage();
		}
		comm.finish();

		PageFilter filter = new PageFilter(comm, new int[] { 1, 3 });
		assertNull(filter.findNext("Carol", 1, false, false));
		assertEquals(2, filter.findNext("Eve", 1, false, false).getPageNum());
		assertEquals(1, filter.findPrev("Alice", 2, false, false).getPageNum());
	}
}

package jet.rptengine;

import static org.junit.Assert.*;

import java.awt.print.PageFormat;
import java.awt.print.Printable;

import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.FindResult;
import jet.report.JetRptPagePanel;
import jet.reportset.JetRptReport;

import org.junit.Test;

/**
 * The page buffer: pages the layout breaks are served by number, searched, and printed.
 */
public class JCommunicatorTest {

	/** A field of the text on the page's next line: 100 by 20 pixels at 96 dpi. */
	private static void addRow(DSPage page, String text) {
		DSField f = new DSField();
		f.setText(text);
		f.setBounds(0, page.size() * 1200, 6000, 1200);
		page.add(f);
	}

	@Test
	public void pagesFindAndPrint() throws Exception {
		JetRptReport report = new JetRptReport();
		JetRptPagePanel panel = new JetRptPagePanel();
		panel.width.setUnitValue(1000);
		panel.height.setUnitValue(800);
		report.add(panel);

		JCommunicator comm = new JCommunicator();
		JReportEngine engine = new JReportEngine(null, report, comm, true);
		comm.addReportEngine(engine);
		comm.initDataStream(null, null);

		String[][] rows = { { "Alice", "Bob" }, { "Carol" }, { "Bob Dylan", "Eve" } };
		for (int p = 0; p < rows.length; p++) {
			DSPage page = comm.getCurPage();
			for (int r = 0; r < rows[p].length; r++)
				addRow(page, rows[p][r]);
			comm.breakPage();
		}
		comm.finish();

		assertEquals(3, comm.getNumberOfPages());
		assertEquals("Carol", ((DSField) comm.getPage(2).getObject(0)).getText());
		assertNull(comm.getPage(4));

		FindResult first = comm.findNext("bob", 1, false, true);
		assertEquals(1, first.getPageNum());
		assertEquals(1, first.getObjectIndex());
		FindResult second = comm.findNext("bob", -1, false, true);
		assertEquals(3, second.getPageNum());
		assertEquals(0, second.getOffset());
		assertNull(comm.findNext("bob", -1, false, true));
		assertNull(comm.findNext("BOB", 1, true, false));
		// a drill down to a value goes to the first page from the given one that shows it
		assertEquals(3, comm.getDrillDownPage(0, 0, 0, (short) 0, 2, 0, null, "Eve").getPageNum());

		PageFormat pf = comm.getPageFormat(0);
		assertEquals(PageFormat.LANDSCAPE, pf.getOrientation());
		Printable printable = comm.getPrintable(2);
		assertEquals(3, ((DSPage) printable).getPageNum());
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(100, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, 100, 100);
		assertEquals(Printable.PAGE_EXISTS, printable.print(g, pf, 0));
		assertEquals(Printable.NO_SUCH_PAGE, printable.print(g, pf, 1));
		// the fields' texts are printed at their places (in points): two lines of 15 from the imageable area's corner
		int inLines = 0, elsewhere = 0;
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 100; y++)
				if ((image.getRGB(x, y) & 0xff) < 128) {
					if (y >= pf.getImageableY() && y < pf.getImageableY() + 30 && x >= pf.getImageableX())
						inLines++;
					else
						elsewhere++;
				}
		assertTrue(inLines > 0);
		assertEquals(0, elsewhere);
		// without a licence the result is marked an evaluation copy
		assertEquals(1, comm.getHeaderInfo(0).ie());
		try {
			comm.getPageFormat(3);
			fail("no fourth page");
		} catch (IndexOutOfBoundsException e) {
		}
	}
}

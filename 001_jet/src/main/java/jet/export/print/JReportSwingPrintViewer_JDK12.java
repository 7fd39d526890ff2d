package jet.export.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JFrame;

import guitools.toolkit.Unit;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.thinviewer.JReportViewer;

/**
 * Prints a result through java.awt.print (a PrinterJob and its page format): all pages, or the
 * first one only. Pages are painted by the viewer; fitToPage scales each page into the printable
 * area.
 */
public class JReportSwingPrintViewer_JDK12 {

	public static void print(JFrame parent, Communicator c, PrinterJob pj, boolean bFirst, PageFormat pd,
			boolean printAll, JReportPrintListener listener, boolean minimumCheck, boolean fitToPage,
			String documentName) {
		c.waitFinished();
		if (documentName != null) {
			pj.setJobName(documentName);
		}
		PagePrintable printable = new PagePrintable(c, pagesToPrint(c, printAll, null), fitToPage, listener);
		pj.setPrintable(printable, pd != null ? pd : pj.defaultPage());
		try {
			pj.print();
		} catch (PrinterException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		if (listener != null) {
			listener.printFinished();
		}
	}

	/**
	 * The pages to print, from 1: those listed (as numbers) in pageList when it names any, else all
	 * pages, or only the first when printAll is false.
	 */
	static int[] pagesToPrint(Communicator c, boolean printAll, java.util.Vector pageList) {
		int total = new JReportViewer(c).getTotalPageNumber();
		if (pageList != null) {
			int n = 0;
			int[] pages = new int[pageList.size()];
			for (int i = 0; i < pageList.size(); i++) {
				Object o = pageList.elementAt(i);
				if (o instanceof Number && ((Number) o).intValue() >= 1 && ((Number) o).intValue() <= total) {
					pages[n++] = ((Number) o).intValue();
				}
			}
			if (n > 0) {
				int[] r = new int[n];
				System.arraycopy(pages, 0, r, 0, n);
				return r;
			}
		}
		int n = printAll ? total : Math.min(1, total);
		int[] pages = new int[n];
		for (int i = 0; i < n; i++) {
			pages[i] = i + 1;
		}
		return pages;
	}

	/** Paints the chosen pages of a result, one per printed page. */
	static class PagePrintable implements Printable {
		private static final int POINTS_PER_INCH = 72;
		private final JReportViewer viewer;
		private final int[] pages;
		private final boolean fitToPage;
		private final JReportPrintListener listener;
		private int lastReported = -1;

		PagePrintable(Communicator c, int[] pages, boolean fitToPage, JReportPrintListener listener) {
			// print graphics measure in points
			this.viewer = new JReportViewer(c) {
				{
					res = POINTS_PER_INCH;
				}
			};
			this.pages = pages;
			this.fitToPage = fitToPage;
			this.listener = listener;
		}

		public int print(Graphics g, PageFormat pf, int index) {
			if (index < 0 || index >= pages.length || !viewer.gotoPage(pages[index], false)) {
				return NO_SUCH_PAGE;
			}
			Graphics2D g2 = (Graphics2D) g.create();
			try {
				g2.translate(pf.getImageableX(), pf.getImageableY());
				DSPage page = viewer.getCurrentPage();
				Rectangle area = page.getPageArea();
				if (fitToPage && area != null && area.width > 0 && area.height > 0) {
					double sx = pf.getImageableWidth() / Unit.convertUnitToPixel(area.width, POINTS_PER_INCH);
					double sy = pf.getImageableHeight() / Unit.convertUnitToPixel(area.height, POINTS_PER_INCH);
					double s = Math.min(sx, sy);
					g2.scale(s, s);
				}
				viewer.paint(g2);
			} finally {
				g2.dispose();
			}
			if (listener != null && index != lastReported) {
				lastReported = index;
				listener.pagePrinted(pages[index]);
			}
			return PAGE_EXISTS;
		}
	}
}

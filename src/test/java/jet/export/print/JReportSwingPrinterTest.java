/*
 * Drives JReportSwingPrinter and the print viewers with the two-page result. One test prints to a
 * PostScript file through the FILE_PREFIX destination while a listener records its callbacks.
 * Another draws a page into an image with and without fit-to-page, and others check that an
 * unknown printer name raises NoSuchPrintAttributeException and that the paper list and custom
 * papers resolve as expected.
 */
package jet.export.print;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

import org.junit.Test;

import jet.bean.CustomMediaPaper;
import jet.export.PagedResult;

/** Printing a result on this machine's print-to-file service, and the paper list. */
public class JReportSwingPrinterTest {

	@Test
	public void printsEveryPageToAFile() throws Exception {
		File out = new File(Files.createTempDirectory("print").toFile(), "job.ps");
		final List printed = new ArrayList();
		// The listener records each page number and then "done", so the expected "[1, 2, done]"
		// also fixes the order: the finish comes after the last page.
		JReportPrintListener listener = new JReportPrintListener() {
			public void pagePrinted(int pageNum) {
				printed.add(Integer.valueOf(pageNum));
			}

			public void printFinished() {
				printed.add("done");
			}
		};
		// A destination starting with FILE_PREFIX sends the job to the file that follows it.
		JReportSwingPrinter.printInSameProcess(null, PagedResult.twoPages(), null, true, null, true, listener,
				JReportSwingPrinter.JDK14, false, false, "job", new Vector(), JReportSwingPrintViewer_JDK14.FILE_PREFIX + out.getPath());
		assertEquals("[1, 2, done]", printed.toString());
		String ps = new String(Files.readAllBytes(out.toPath()), "ISO-8859-1");
		assertTrue(ps.startsWith("%!PS"));
		// Two pages: page 2 is present and page 3 is not.
		assertTrue(ps.contains("%%Page: 2"));
		assertFalse(ps.contains("%%Page: 3"));
	}

	@Test
	public void fitToPageScalesThePageIntoThePrintableArea() throws Exception {
		// a letter page (612 x 792 points) into a printable area half its size: "Total 42" at 360 points
		// across (480 pixels at 96 dpi) is printed at 180
		java.awt.print.PageFormat pf = new java.awt.print.PageFormat();
		java.awt.print.Paper paper = new java.awt.print.Paper();
		// A printable area of 306 x 396 points, half a letter page. "Total 42" at 480 pixels is 5
		// inches, so 360 points; scaled by half it comes to 180.
		paper.setImageableArea(0, 0, 306, 396);
		pf.setPaper(paper);
		for (int fit = 0; fit < 2; fit++) {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(612, 792, java.awt.image.BufferedImage.TYPE_INT_ARGB);
			// The first pass draws without fit, the second with it; print index 0 is page 1 from
			// the array.
			new JReportSwingPrintViewer_JDK12.PagePrintable(PagedResult.twoPages(), new int[] { 1 }, fit == 1, null).print(img.getGraphics(), pf, 0);
			int right = 0;
			for (int x = 0; x < 612; x++)
				for (int y = 0; y < 792; y++)
					right = img.getRGB(x, y) != 0 ? x : right;
			// Fitted, the text's right edge must fall between 180 and 240; unfitted, past 360.
			assertTrue("right edge " + right, fit == 1 ? right > 180 && right < 240 : right > 360);
		}
	}

	@Test
	public void anUnknownPrinterIsReported() throws Exception {
		try {
			JReportSwingPrinter.printInSameProcess(null, PagedResult.twoPages(), null, true, null, true, null,
					JReportSwingPrinter.JDK14, false, false, "job", new Vector(), "no such printer");
			// This is reached only if no exception was thrown.
			fail();
		} catch (NoSuchPrintAttributeException e) {
			assertTrue(e.getMessage().contains("no such printer"));
		}
	}

	@Test
	public void papers() {
		String[] names = JReportSwingPrinter.getPaperList();
		assertEquals("default", names[0]);
		// The list holds 34 names, with "default" first.
		assertEquals(34, names.length);
		CustomMediaPaper a4 = JReportSwingPrinter.getCustomMediaPaper("ISO-A4");
		assertEquals(MediaSizeName.ISO_A4, a4.getMediaSizeName());
		assertEquals(210f, a4.getMediaSize().getX(MediaSize.MM), 0.5f);
		// A name that matches no known paper gives a CustomerPaper carrying that name.
		CustomMediaPaper own = JReportSwingPrinter.getCustomMediaPaper("My paper");
		assertTrue(own instanceof CustomerPaper);
		assertEquals("My paper", own.getPaperName());
	}
}

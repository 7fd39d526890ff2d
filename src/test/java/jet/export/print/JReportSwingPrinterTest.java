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
		JReportPrintListener listener = new JReportPrintListener() {
			public void pagePrinted(int pageNum) {
				printed.add(Integer.valueOf(pageNum));
			}

			public void printFinished() {
				printed.add("done");
			}
		};
		JReportSwingPrinter.printInSameProcess(null, PagedResult.twoPages(), null, true, null, true, listener,
				JReportSwingPrinter.JDK14, false, false, "job", new Vector(), JReportSwingPrintViewer_JDK14.FILE_PREFIX + out.getPath());
		assertEquals("[1, 2, done]", printed.toString());
		String ps = new String(Files.readAllBytes(out.toPath()), "ISO-8859-1");
		assertTrue(ps.startsWith("%!PS"));
		assertTrue(ps.contains("%%Page: 2"));
		assertFalse(ps.contains("%%Page: 3"));
	}

	@Test
	public void anUnknownPrinterIsReported() throws Exception {
		try {
			JReportSwingPrinter.printInSameProcess(null, PagedResult.twoPages(), null, true, null, true, null,
					JReportSwingPrinter.JDK14, false, false, "job", new Vector(), "no such printer");
			fail();
		} catch (NoSuchPrintAttributeException e) {
			assertTrue(e.getMessage().contains("no such printer"));
		}
	}

	@Test
	public void papers() {
		String[] names = JReportSwingPrinter.getPaperList();
		assertEquals("default", names[0]);
		assertEquals(34, names.length);
		CustomMediaPaper a4 = JReportSwingPrinter.getCustomMediaPaper("ISO-A4");
		assertEquals(MediaSizeName.ISO_A4, a4.getMediaSizeName());
		assertEquals(210f, a4.getMediaSize().getX(MediaSize.MM), 0.5f);
		CustomMediaPaper own = JReportSwingPrinter.getCustomMediaPaper("My paper");
		assertTrue(own instanceof CustomerPaper);
		assertEquals("My paper", own.getPaperName());
	}
}

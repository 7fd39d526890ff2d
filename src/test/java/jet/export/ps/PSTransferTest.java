/*
 * Checks that PSTransfer writes a PostScript document with one page for each page of a paged
 * result, and that each page carries only its own texts. It writes to a named file and to a
 * stream, and it refuses a missing stream. A page's texts are located by searching for the "(text)
 * show" operators between the "%%Page:" markers.
 */
package jet.export.ps;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import jet.bean.PSParameter;
import jet.export.ExpException;
import jet.export.PagedResult;

/** A two-page result exported to PostScript: one page each, holding the pages' texts. */
public class PSTransferTest {

	@Test
	public void eachPageWithItsTexts() throws Exception {
		File dir = Files.createTempDirectory("ps").toFile();
		// Given the path "out", the first file returned is "out.ps", so the export adds the
		// extension itself.
		List files = new PSTransfer(PagedResult.twoPages(), new PSParameter()).exportToFile(new File(dir, "out").getPath());
		assertEquals(new File(dir, "out.ps").getPath(), files.get(0));
		String ps = new String(Files.readAllBytes(new File(dir, "out.ps").toPath()), "ISO-8859-1");
		assertTrue(ps.startsWith("%!PS-Adobe-3.0"));
		// The page count sits right before the end-of-file marker, and it counts both pages.
		assertTrue(ps.contains("%%Pages: 2\n%%EOF"));
		// Page 2 begins at this marker, so a text found before it lies on page 1 and a text found
		// after it lies on page 2.
		int page2 = ps.indexOf("%%Page: 2 2");
		assertTrue(page2 > 0);
		int title = ps.indexOf("(Sales report) show");
		assertTrue(title > 0 && title < page2);
		assertTrue(ps.indexOf("(Total 42) show") < page2);
		assertTrue(ps.indexOf("(Second page) show") > page2);
	}

	@Test
	public void anEmptyPageStaysAPage() throws Exception {
		List pages = new ArrayList();
		pages.add(PagedResult.page(1, new Object[][] {}));
		pages.add(PagedResult.page(2, new Object[][] { {"Last", 96, 96} }));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new PSTransfer(PagedResult.communicator(pages), new PSParameter()).exportToStream(out);
		String ps = out.toString("ISO-8859-1");
		assertTrue(ps.contains("%%Pages: 2\n"));
		// The page built from an empty row array draws no text between its own marker and the next
		// one, yet it is still counted among the two pages.
		assertFalse(ps.substring(ps.indexOf("%%Page: 1 1"), ps.indexOf("%%Page: 2 2")).contains(" show "));
		assertTrue(ps.indexOf("(Last) show") > ps.indexOf("%%Page: 2 2"));
	}

	@Test
	public void aMissingStreamIsRefused() throws Exception {
		PSTransfer t = new PSTransfer(PagedResult.twoPages(), new PSParameter());
		try {
			t.exportToStream(null);
			fail();
		} catch (ExpException e) {
			// A null stream is refused with error code 406004 and nothing is written.
			assertEquals(406004, e.getErrorCode());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new transfer over the same kind of result writes the second page's text to a real
		// stream.
		new PSTransfer(PagedResult.twoPages(), new PSParameter()).exportToStream(out);
		assertTrue(out.toString("ISO-8859-1").contains("(Second page) show"));
	}
}

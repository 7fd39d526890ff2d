/*
 * Checks the plain-text export of paged results: each field's text sits on a line and at a column
 * that follow from its position, an empty page keeps its height, and a page header section is
 * written only when headers and footers are on. Each test builds pages with PagedResult, exports
 * them to a temporary "out.txt" and then searches its lines.
 */
package jet.export.text;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import jet.bean.TextParameter;
import jet.export.PagedResult;

/** A two-page result exported to text: each field's text on its line, at its column. */
public class ExportToTextTest {

	@Test
	public void fieldsAtTheirLinesAndColumns() throws Exception {
		File dir = Files.createTempDirectory("txt").toFile();
		TextParameter p = new TextParameter();
		// With Windows export off, lines end in "\n" alone; the final assertion checks for this,
		// and the splitting below depends on it.
		p.setForWinExport(false);
		List files = new ExportToText(PagedResult.twoPages(), p).exportToFile(new File(dir, "out").getPath());
		File txt = new File(dir, "out.txt");
		assertEquals(txt.getPath(), files.get(0));
		String text = new String(Files.readAllBytes(txt.toPath()), "UTF-8");
		// The limit -1 keeps the trailing empty string, so a file ending in a newline gives one
		// more entry than it has lines.
		String[] lines = text.split("\n", -1);
		int title = -1, total = -1, second = -1;
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].contains("Sales report")) title = i;
			if (lines[i].contains("Total 42")) total = i;
			if (lines[i].contains("Second page")) second = i;
		}
		// the title is above the total, which sits further right; the second page comes after
		assertTrue(text, title >= 0 && total > title && second > total);
		// "Total 42" is placed at x 480 against the title's 96, so its text must start at a later
		// column.
		assertTrue(lines[total].indexOf("Total 42") > lines[title].indexOf("Sales report"));
		assertFalse(text.contains("\r\n"));
	}

	@Test
	public void anEmptyPageLeavesTheOtherPagesInOrder() throws Exception {
		File dir = Files.createTempDirectory("txt").toFile();
		List pages = new java.util.ArrayList();
		pages.add(PagedResult.page(1, new Object[][] { {"First page", 96, 96} }));
		// An empty page between two pages that hold text.
		pages.add(PagedResult.page(2, new Object[0][]));
		pages.add(PagedResult.page(3, new Object[][] { {"Third page", 96, 96} }));
		TextParameter p = new TextParameter();
		p.setForWinExport(false);
		new ExportToText(PagedResult.communicator(pages), p).exportToFile(new File(dir, "out").getPath());
		String text = new String(Files.readAllBytes(new File(dir, "out.txt").toPath()), "UTF-8");
		int first = text.indexOf("First page"), third = text.indexOf("Third page");
		assertTrue(text, first >= 0 && third > first);
		// the empty page keeps its height: of three equal pages, page 3 starts two pages below page 1
		String[] lines = text.split("\n", -1);
		int l1 = -1, l3 = -1;
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].contains("First page")) l1 = i;
			if (lines[i].contains("Third page")) l3 = i;
		}
		// Both texts sit at the same height on their pages, so page 3's text lies two page heights
		// below page 1's. With 60 lines, split gives 61 entries, a page is 20 lines, and l3 - l1
		// must be 40: 40 * 3 == 60 * 2. Multiplying both sides keeps the check free of integer
		// division.
		assertEquals(text, (lines.length - 1) * 2, (l3 - l1) * 3);
	}

	/** A page header panel's section is exported only with headers and footers; the detail panel's always. */
	@Test
	public void pageHeaderOnlyWithHeadersAndFooters() throws Exception {
		// The same page is exported twice, once with headers and footers and once without.
		for (boolean headFoot : new boolean[] { true, false }) {
			jet.datastream.DSPage page = PagedResult.page(1, new Object[][] { {"Page title", 96, 96}, {"A row", 96, 42} });
			jet.datastream.DSSection header = (jet.datastream.DSSection) page.getChildren().elementAt(0);
			// The section PagedResult built becomes a page header 150 high; a detail section is
			// placed below it.
			header.setTemplate(new jet.report.JetRptPageHeaderPanel());
			header.setBounds(0, 0, PagedResult.u(816), PagedResult.u(150));
			jet.datastream.DSSection detail = new jet.datastream.DSSection();
			detail.setTemplate(new jet.report.JetRptDetailPanel());
			detail.setBounds(0, PagedResult.u(150), PagedResult.u(816), PagedResult.u(900));
			page.add(detail);
			// The "A row" field is moved from the header section into the detail section, so only
			// "Page title" stays in the header.
			Object row = header.getChildren().elementAt(1);
			header.getChildren().removeElement(row);
			detail.add((jet.datastream.DSField) row);
			List pages = new java.util.ArrayList();
			pages.add(page);
			File dir = Files.createTempDirectory("txt").toFile();
			TextParameter p = new TextParameter();
			p.setForWinExport(false);
			p.setHasHeadFoot(headFoot);
			new ExportToText(PagedResult.communicator(pages), p).exportToFile(new File(dir, "out").getPath());
			String text = new String(Files.readAllBytes(new File(dir, "out.txt").toPath()), "UTF-8");
			// The header text appears exactly when headFoot is true.
			assertEquals(text, headFoot, text.contains("Page title"));
			assertTrue(text, text.contains("A row"));
		}
	}
}

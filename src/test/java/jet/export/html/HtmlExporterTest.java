package jet.export.html;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import jet.bean.HtmlParameter;
import jet.export.PagedResult;

/** A two-page result exported to one HTML file: the texts at their places, its divs closed and the evaluation notice. */
public class HtmlExporterTest {

	@Test
	public void textsAtTheirPlacesAndNotice() throws Exception {
		File dir = Files.createTempDirectory("html").toFile();
		File out = new File(dir, "out.html");
		List files = new HtmlExporter(PagedResult.twoPages(), new HtmlParameter()).exportToFile(out.getPath());
		assertTrue(files.toString(), files.contains(out.getPath()));
		String html = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		int title = html.indexOf("Sales report"), total = html.indexOf("Total 42"), second = html.indexOf("Second page");
		assertTrue(html, title > 0 && total > title && second > total);
		assertTrue(html.contains("</html>"));
		// every div is closed: the page's section opens one
		assertEquals(html.split("<div", -1).length, html.split("</div>", -1).length);
		// each text in a div at its place on the page (its pixels at 96 dpi, the export's resolution)
		String totalDiv = html.substring(html.lastIndexOf("<div", total), total);
		assertTrue(totalDiv, totalDiv.contains("left:480px;top:192px;"));
		String secondDiv = html.substring(html.lastIndexOf("<div", second), second);
		assertTrue(secondDiv, secondDiv.contains("left:96px;top:288px;"));
		// an evaluation copy carries the notice
		assertTrue(html.contains("Evaluation"));
	}

	@Test
	public void placesAndFontSizesAtTheExportResolution() throws Exception {
		File out = new File(Files.createTempDirectory("html").toFile(), "out.html");
		HtmlParameter p = new HtmlParameter();
		p.setResolution(2 * PagedResult.RES);
		jet.datastream.Communicator comm = PagedResult.twoPages();
		new HtmlExporter(comm, p).exportToFile(out.getPath());
		// the communicator gets its own resolution back
		assertEquals(PagedResult.RES, comm.getResolution());
		String html = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		// the results' pixels follow the resolution the export sets: place and font size both doubled
		int total = html.indexOf("Total 42");
		String totalDiv = html.substring(html.lastIndexOf("<div", total), total);
		assertTrue(totalDiv, totalDiv.contains("left:960px;top:384px;width:600px;height:48px;"));
		int c = totalDiv.indexOf("class=\"") + 7;
		assertTrue(html, html.contains("." + totalDiv.substring(c, totalDiv.indexOf('"', c)) + "{font-size:24px;"));
	}

	@Test
	public void dhtmlWithoutATableOfContents() throws Exception {
		File dir = Files.createTempDirectory("html").toFile();
		HtmlParameter p = new HtmlParameter();
		p.setDhtml(true);
		p.setHasHyperlink(true);
		new HtmlExporter(PagedResult.twoPages(), p).exportToFile(new File(dir, "out.html").getPath());
		// the frame set's link for non-frame browsers goes to the content file; its Last button to page 2
		String frames = new String(Files.readAllBytes(new File(dir, "out_1.html").toPath()), "UTF-8");
		assertTrue(frames, frames.contains("<a href=\"out_12.html\">"));
		String content = new String(Files.readAllBytes(new File(dir, "out_12.html").toPath()), "UTF-8");
		assertTrue(content.contains("href=\"#page_2\"") && !content.contains("#page_0"));
	}

	@Test
	public void bodyAndStylesToStreams() throws Exception {
		java.io.ByteArrayOutputStream html = new java.io.ByteArrayOutputStream(), css = new java.io.ByteArrayOutputStream();
		File images = Files.createTempDirectory("img").toFile();
		new HtmlExporter(PagedResult.twoPages(), new HtmlParameter()).exportHtmlBodyToStream(html, css, images.getPath());
		String body = html.toString("UTF-8"), styles = css.toString("UTF-8");
		assertTrue(body, body.contains("Sales report") && body.contains("Second page"));
		// the styles go to their own stream: the classes the body names are defined there
		int c = body.indexOf("class=\"", body.indexOf("Total 42") - 200) + 7;
		String cls = body.substring(c, body.indexOf('"', c));
		assertTrue(styles, styles.contains("." + cls + "{"));
	}
}

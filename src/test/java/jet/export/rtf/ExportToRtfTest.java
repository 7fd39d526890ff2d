package jet.export.rtf;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import org.junit.Test;

import jet.bean.RtfParameter;
import jet.export.PagedResult;

/** A two-page result exported to RTF: a section a page, the texts, the evaluation notice. */
public class ExportToRtfTest {

	@Test
	public void pagesTextsAndNotice() throws Exception {
		File dir = Files.createTempDirectory("rtf").toFile();
		List files = new ExportToRtf(PagedResult.twoPages(), new RtfParameter()).exportToFile(new File(dir, "out").getPath());
		File rtf = new File(dir, "out.rtf");
		assertEquals(rtf.getPath(), files.get(0));
		String text = new String(Files.readAllBytes(rtf.toPath()), "US-ASCII");
		assertTrue(text.startsWith("{\\rtf1"));
		assertEquals(2, text.split("\\\\sectd", -1).length - 1);
		assertTrue(text.indexOf("Sales report") < text.indexOf("\\sect\\sectd"));
		assertTrue(text.indexOf("Second page") > text.indexOf("\\sect\\sectd"));

		// a reader of RTF finds the texts and, on this evaluation copy, the notice on each page
		DefaultStyledDocument doc = new DefaultStyledDocument();
		try (InputStream in = new FileInputStream(rtf)) {
			new RTFEditorKit().read(in, doc, 0);
		}
		String read = doc.getText(0, doc.getLength());
		assertTrue(read.contains("Sales report"));
		assertTrue(read.contains("Total 42"));
		assertTrue(read.contains("Second page"));
		assertEquals(2, read.split(BaseRtfExport.EVAL, -1).length - 1);
	}
}

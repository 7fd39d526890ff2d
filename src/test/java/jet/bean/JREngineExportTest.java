/*
 * Before each test, builds a three-row orders report over a fresh in-memory H2 database and
 * exports its result to PDF, XML or HTML through a JREngine. runOrders drives a JRptSetEngine
 * directly in single-thread mode. It then wraps the view's communicator in an anonymous JREngine
 * whose getCommunicator always returns it, so each export reads the finished run. ExportInfo names
 * the report, the view and the target. Each test writes a temporary file or a stream and parses it
 * back to check that the rows come out in ID order, with the ampersand in 'Bob & Co' kept or
 * escaped.
 */
package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import jet.datastream.Communicator;
import jet.report.JetRptReportBody;
import jet.reportset.JetRptReportSet;
import jet.reportset.OneQueryReport;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.EmbeddedSource;
import jet.universe.JetUUniverse;

/**
 * The engine's PDF, XML and HTML exports of a report run over the embedded database. The bean's
 * communicator needs the licence's token (its check stays): the tests start behind it, with the
 * communicator of the report set engine's run handed to the bean's export calls.
 */
public class JREngineExportTest {

	private Connection c;
	private JREngine bean;
	private ExportInfo info;

	@Before
	public void runOrders() throws Exception {
		// System.nanoTime gives each test a distinct database name. DB_CLOSE_DELAY=-1 keeps the
		// in-memory data alive after a connection closes, so the url handed to the catalog reaches
		// the same rows.
		String url = "jdbc:h2:mem:exp" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		c = java.sql.DriverManager.getConnection(url, "sa", "");
		JetUUniverse u = new JetUUniverse("Cat");
		EmbeddedSource.orders(u, c, url, "(1, 'Ann'), (2, 'Bob & Co'), (3, 'Cy')", "SELECT ID, CUSTOMER FROM ORDERS ORDER BY ID");
		JetRptReportSet set = new JetRptReportSet();
		JetRptReportBody body = OneQueryReport.add(set, "Orders");
		set.setUniverse(u);
		// createNamingSystem runs before the ids are read; the report id is the set's current
		// report, and the view id is that report's current view.
		set.createNamingSystem();
		String rptName = set.getCurReportId();
		String viewName = set.getReport(rptName).getCurViewName();

		final JREngine plain = new JREngine();
		plain.setUniverse(u);
		plain.setReportSet(set);
		JRptSetEngine engine = new JRptSetEngine("Orders", set, u, plain.getDataService(), null);
		engine.setSingleThread(true);
		String[] rptNames = { rptName };
		Vector[] viewNames = { new Vector() };
		viewNames[0].add(viewName);
		assertTrue(engine.prepareReportEngines(rptNames, viewNames));
		engine.runReport(rptNames, viewNames, 2, null);
		final Communicator comm = engine.getViewEngine(rptName, viewName).getCommunicator();
		// The plain bean holds no communicator for this view, which is why the exports go through
		// the subclass below.
		assertEquals(null, plain.getCommunicator(rptName, viewName));
		bean = new JREngine() {
			public Communicator getCommunicator(String r, String v) {
				return comm;
			}
		};
		info = new ExportInfo();
		info.setReportName(rptName);
		info.setViewName(viewName);
	}

	@After
	public void close() throws Exception {
		c.close();
	}

	@Test
	public void pdfFileHoldsTheRows() throws Exception {
		File f = File.createTempFile("orders", ".pdf");
		info.setFileName(f.getPath());
		assertTrue(bean.exportToPDF(info, new PDFParameter()));
		// getAllPdfFile lists the files the export wrote; exactly one, the requested path, is
		// expected.
		assertEquals("[" + f.getPath() + "]", bean.getAllPdfFile().toString());
		PdfReader reader = new PdfReader(f.getPath());
		assertEquals(1, reader.getNumberOfPages());
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		// Each indexOf must come before the next one, so the header precedes the rows and the rows
		// follow ID order 1, 2, 3.
		assertTrue(text, text.indexOf("CUSTOMER") < text.indexOf("Ann") && text.indexOf("Ann") < text.indexOf("Bob & Co")
				&& text.indexOf("Bob & Co") < text.indexOf("Cy"));
		reader.close();
		f.delete();
	}

	@Test
	public void lockedPdfOpensWithTheUserPassword() throws Exception {
		File f = File.createTempFile("orders", ".pdf");
		info.setFileName(f.getPath());
		PDFParameter locked = new PDFParameter();
		// as the design service passes them: 128 bits, print "4" and copy allowed
		locked.setEncryption(true, "user", "owner", 4 | 0x10);
		assertTrue(bean.exportToPDF(info, locked));
		PdfReader reader = new PdfReader(f.getPath(), "user".getBytes());
		assertTrue(reader.isEncrypted());
		// The reader opened with the user password, not the owner's, so that password alone
		// unlocks the file.
		assertFalse(reader.isOwnerPasswordUsed());
		// The mask also takes bit 8, which the granted value 4 | 0x10 leaves out, so that bit must
		// read back cleared.
		assertEquals(4 | 0x10, reader.getPermissions() & (4 | 8 | 0x10));
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		assertTrue(text, text.indexOf("Ann") >= 0 && text.indexOf("Ann") < text.indexOf("Cy"));
		reader.close();
		f.delete();
	}

	@Test
	public void htmlOfAnEngineRunHoldsTheRows() throws Exception {
		File f = File.createTempFile("orders", ".html");
		info.setFileName(f.getPath());
		assertTrue(bean.exportToHtml(info, new HtmlParameter()));
		String html = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		// each text stands on its own line in its div
		assertTrue(html, html.matches("(?s).*>\\s*Ann\\s*<.*>\\s*Bob &amp; Co\\s*<.*>\\s*Cy\\s*<.*"));
		f.delete();
	}

	@Test
	public void xmlHoldsTheRowsAndOnlyDataLeavesLayoutOut() throws Exception {
		File f = File.createTempFile("orders", ".xml");
		info.setFileName(f.getPath());
		assertTrue(bean.exportToXML(info, new XmlParameter()));
		assertEquals("[" + f.getPath() + "]", bean.getAllXMLFile().toString());
		String xml = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		// The header line, the report element and the first page element must open the file
		// exactly in this order.
		assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<report>\n<page number=\"1\" width="));
		assertTrue(xml, xml.matches("(?s).*<field[^>]* x=\"\\d+\" y=\"\\d+\"[^>]*>Bob &amp; Co</field>.*"));
		assertTrue(xml.indexOf(">Ann<") < xml.indexOf(">Cy<"));
		f.delete();

		XmlParameter data = new XmlParameter();
		data.setOnlyData(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		info.setStream(out);
		assertTrue(bean.exportToXML(info, data));
		xml = out.toString("UTF-8");
		assertTrue(xml.contains(">Bob &amp; Co</field>"));
		// The second export writes to an in-memory stream set on the same info. With onlyData the
		// field text stays, but the position and page size attributes are gone.
		assertFalse(xml.contains(" x=") || xml.contains(" width="));
	}
}

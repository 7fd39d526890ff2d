package jet.export.pdf;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import guitools.toolkit.Unit;
import jet.JRStopEngineException;
import jet.bean.PDFParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.ExportUtil;
import jet.util.Propertiable;

/**
 * Stand-in for the PDF exporter (the product's PDF writer is not part of this build): a plain
 * writer over OpenPDF. Each result page becomes a PDF page of the page's size, and each text
 * field's text is written at its place inside the printable area (the page's origin without
 * margins), in the standard Helvetica fonts at the field's size, bold and italic (characters
 * outside their Latin set are left out). Images, charts, lines, bookmarks, links and signatures are
 * not written. The parameter's pages and page ranges choose the pages; its encryption (user and
 * owner passwords, permission bits, 128 or 40 bits) or its password (opening it, as user and owner)
 * locks the document by OpenPDF's standard encryption (which loads BouncyCastle).
 */
public class ExportToPdf extends AbstractExporter {

	/** Points per inch. */
	private static final int POINTS = 72;

	private PDFParameter param;

	public ExportToPdf(Communicator comm, PDFParameter param) {
		this._commu = comm;
		this.param = param == null ? new PDFParameter() : param;
	}

	public List exportToFile(String fileName) throws ExpException, JRStopEngineException {
		return exportToOneFile(fileName, this::write);
	}

	/** Writes the document to the stream and leaves the stream open. */
	public void exportToStream(OutputStream os) throws ExpException, JRStopEngineException {
		exportToOneStream(os, this::write);
	}

	private void write(OutputStream out) throws IOException, ExpException, JRStopEngineException {
		waitCommunicator();
		showingWaitMessage(false, "Export to pdf");
		Document doc = new Document();
		try {
			PdfWriter writer = PdfWriter.getInstance(doc, out);
			writer.setCloseStream(false);
			if (param.isEncrypt()) {
				writer.setEncryption(bytes(param.getUserPassword()), bytes(param.getOwnerPassword()), param.getPermissions(),
						param.isStrength128Bits() ? PdfWriter.STANDARD_ENCRYPTION_128 : PdfWriter.STANDARD_ENCRYPTION_40);
			} else if (param.getPassword() != null) {
				writer.setEncryption(bytes(param.getPassword()), bytes(param.getPassword()), 0, PdfWriter.STANDARD_ENCRYPTION_128);
			}
			BaseFont[] fonts = new BaseFont[] { font(BaseFont.HELVETICA), font(BaseFont.HELVETICA_BOLD),
					font(BaseFont.HELVETICA_OBLIQUE), font(BaseFont.HELVETICA_BOLDOBLIQUE) };
			CommEnumeration ce = new CommEnumeration(_commu);
			int pageNum = 0;
			boolean first = true;
			while (ce.hasMoreElements()) {
				ExportUtil.checkStop(_commu);
				DSPage page = (DSPage) ce.nextElement();
				if (!isExported(++pageNum)) {
					continue;
				}
				Rectangle area = page.getPageArea() != null ? page.getPageArea() : new Rectangle(0, 0, Unit.convertInchToUnit(8.5), Unit.convertInchToUnit(11));
				float height = points(area.height);
				doc.setPageSize(new com.lowagie.text.Rectangle(points(area.width), height));
				if (first) {
					doc.open();
					first = false;
				} else {
					doc.newPage();
				}
				writer.setPageEmpty(false);
				Rectangle printable = page.getPrintableArea();
				int dx = param.isNoMargin() || printable == null ? 0 : printable.x;
				int dy = param.isNoMargin() || printable == null ? 0 : printable.y;
				PdfContentByte cb = writer.getDirectContent();
				cb.beginText();
				writeTexts(cb, fonts, page, dx, dy, height);
				cb.endText();
			}
			if (first) {
				// no page to write: one empty page keeps the document valid
				doc.open();
				writer.setPageEmpty(false);
			}
			doc.close();
		} catch (DocumentException e) {
			throw new ExpException(406008, e);
		}
	}

	/** Writes the texts of the object and its children; (dx, dy) is the parent's origin in units. */
	private void writeTexts(PdfContentByte cb, BaseFont[] fonts, JRObjectResult r, int dx, int dy, float pageHeight) {
		int x = dx, y = dy;
		if (r instanceof JRVisiableResult && !(r instanceof DSPage)) {
			JRVisiableResult v = (JRVisiableResult) r;
			x += v.getX();
			y += v.getY();
			if (r instanceof DSField) {
				String text = ((DSField) r).getText();
				if (text != null && text.length() > 0) {
					BaseFont bf = fonts[(flag(r, "Bold") ? 1 : 0) + (flag(r, "Italic") ? 2 : 0)];
					float size = fontSize(r);
					cb.setFontAndSize(bf, size);
					cb.showTextAligned(PdfContentByte.ALIGN_LEFT, text, points(x),
							pageHeight - points(y) - bf.getFontDescriptor(BaseFont.ASCENT, size), 0);
				}
			}
		}
		Vector children = r.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			writeTexts(cb, fonts, (JRObjectResult) children.elementAt(i), x, y, pageHeight);
		}
	}

	/** Whether page n (from 1) is among the parameter's pages and ranges; all when it names none. */
	private boolean isExported(int n) {
		int[] pages = param.getExportPages();
		int[][] ranges = param.getExportPageRange();
		if (pages == null && ranges == null) {
			return true;
		}
		for (int i = 0; pages != null && i < pages.length; i++) {
			if (pages[i] == n) {
				return true;
			}
		}
		for (int i = 0; ranges != null && i < ranges.length; i++) {
			if (ranges[i][0] <= n && n <= ranges[i][1]) {
				return true;
			}
		}
		return false;
	}

	private float fontSize(JRObjectResult r) {
		Propertiable p = r.getPropertyByName("FontSize");
		Object v = p == null ? null : p.getObject();
		if (v instanceof Number) {
			return Math.max(1, points(((Number) v).intValue()));
		}
		return 10;
	}

	private boolean flag(JRObjectResult r, String name) {
		Propertiable p = r.getPropertyByName(name);
		return p != null && Boolean.TRUE.equals(p.getObject());
	}

	private static float points(int units) {
		return Unit.convertUnitToPixel((float) units, POINTS);
	}

	private static BaseFont font(String name) throws DocumentException, IOException {
		return BaseFont.createFont(name, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
	}

	private static byte[] bytes(String s) {
		return s == null ? null : s.getBytes();
	}
}

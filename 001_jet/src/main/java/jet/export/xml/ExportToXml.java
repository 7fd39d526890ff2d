package jet.export.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.JRStopEngineException;
import jet.bean.XmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.ExportUtil;

/**
 * Stand-in for the XML exporter (the product's XML writer is not part of this build): writes the
 * result's pages as plain XML in UTF-8, a <code>report</code> of <code>page</code> elements
 * (number, width, height) holding one <code>field</code> element per text field: its template's
 * name, its place and size on the page (in report units) and its text. With "only data" the
 * sizes and places are left out. A schema file given is named as the document's schema location.
 */
public class ExportToXml extends AbstractExporter {

	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	private XmlParameter param;

	public ExportToXml(Communicator comm, XmlParameter param) {
		this._commu = comm;
		this.param = param == null ? new XmlParameter() : param;
	}

	public List exportToFile(String fileName) throws ExpException, JRStopEngineException {
		return exportToOneFile(fileName, this::write);
	}

	/** Writes the XML to the stream and leaves the stream open. */
	public void exportToStream(OutputStream os) throws ExpException, JRStopEngineException {
		exportToOneStream(os, this::write);
	}

	private void write(OutputStream out) throws IOException, ExpException, JRStopEngineException {
		waitCommunicator();
		showingWaitMessage(false, "Export to xml");
		boolean layout = !param.isOnlyData();
		try {
			XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			w.writeStartDocument("UTF-8", "1.0");
			w.writeCharacters("\n");
			w.writeStartElement("report");
			if (param.getSchemaFile() != null) {
				w.writeNamespace("xsi", XSI);
				w.writeAttribute("xsi", XSI, "noNamespaceSchemaLocation", param.getSchemaFile());
			}
			CommEnumeration ce = new CommEnumeration(_commu);
			int pageNum = 0;
			while (ce.hasMoreElements()) {
				ExportUtil.checkStop(_commu);
				DSPage page = (DSPage) ce.nextElement();
				w.writeCharacters("\n");
				w.writeStartElement("page");
				w.writeAttribute("number", String.valueOf(++pageNum));
				if (layout && page.getPageArea() != null) {
					w.writeAttribute("width", String.valueOf(page.getPageArea().width));
					w.writeAttribute("height", String.valueOf(page.getPageArea().height));
				}
				writeFields(w, page, 0, 0, layout);
				w.writeCharacters("\n");
				w.writeEndElement();
			}
			w.writeCharacters("\n");
			w.writeEndElement();
			w.writeEndDocument();
			w.flush();
			w.close();
		} catch (XMLStreamException e) {
			throw new ExpException(406008, e);
		}
	}

	/** Writes the fields of the object and its children; (dx, dy) is the parent's origin on the page. */
	private void writeFields(XMLStreamWriter w, JRObjectResult r, int dx, int dy, boolean layout) throws XMLStreamException {
		int x = dx, y = dy;
		if (r instanceof JRVisiableResult && !(r instanceof DSPage)) {
			JRVisiableResult v = (JRVisiableResult) r;
			x += v.getX();
			y += v.getY();
			if (r instanceof DSField && ((DSField) r).getText() != null) {
				w.writeCharacters("\n  ");
				w.writeStartElement("field");
				if (r.getTemplate() != null && r.getTemplate().getInstName() != null) {
					w.writeAttribute("name", r.getTemplate().getInstName());
				}
				if (layout) {
					w.writeAttribute("x", String.valueOf(x));
					w.writeAttribute("y", String.valueOf(y));
					w.writeAttribute("width", String.valueOf(v.getWidth()));
					w.writeAttribute("height", String.valueOf(v.getHeight()));
				}
				w.writeCharacters(((DSField) r).getText());
				w.writeEndElement();
			}
		}
		Vector children = r.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			writeFields(w, (JRObjectResult) children.elementAt(i), x, y, layout);
		}
	}
}

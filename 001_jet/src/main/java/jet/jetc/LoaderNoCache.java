package jet.jetc;

import java.io.File;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetString;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/**
 * Reads and writes a tree of JetObjects (a report set, a catalog) as XML: each object is an
 * "object" element naming its class, holding one "property" element per set property (its text
 * form) and its children's elements in order. A reference property holds the instance name of
 * the object it refers to and is joined to that object after the tree is read. A report set saved
 * as .clx (self-contained) holds the tree of its catalog in a "catalog" element. This loader reads
 * the file each time; ReportLoader keeps what it read by file (unless told not to).
 */
public class LoaderNoCache {

	static final String OBJECT = "object";
	static final String PROPERTY = "property";
	static final String CATALOG = "catalog";

	private static Hashtable cache = new Hashtable();

	protected String filePath;
	protected boolean cacheable = false;
	protected boolean editable;

	public LoaderNoCache(String path) {
		this(path, false);
	}

	public LoaderNoCache(String path, boolean editable) {
		this.filePath = new File(path).getAbsolutePath();
		this.editable = editable;
	}

	public LoaderNoCache(String dir, String fileName) {
		this(new File(dir, fileName).getPath());
	}

	public String getFilePath() {
		return filePath;
	}

	public void setEditable(boolean b) {
		editable = b;
	}

	public void setIsCacheable(boolean b) {
		cacheable = b;
	}

	/** Reads the tree (initialised: a report set gets its names and links). */
	public JetObject load() throws ReadFailureException {
		return loadObject(true, null);
	}

	public JetObject loadNoInit() throws ReadFailureException {
		return loadObject(false, null);
	}

	public JetObject loadNoInit(Locale locale) throws ReadFailureException {
		return loadObject(false, locale);
	}

	public JetObject loadObject(boolean init, Locale locale) throws ReadFailureException {
		File f = new File(filePath);
		String key = filePath + "|" + f.lastModified() + "|" + init;
		// An editable object is the caller's own copy, so it is never shared from the cache.
		if (cacheable && !editable) {
			JetObject o = (JetObject) cache.get(key);
			if (o != null)
				return o;
		}
		JetObject o = read(f);
		if (init && o instanceof JetRptReportSet) {
			((JetRptReportSet) o).setFullFileName(filePath);
			((JetRptReportSet) o).afterInit();
		} else if (o instanceof JetRptReportSet)
			((JetRptReportSet) o).setFullFileName(filePath);
		if (cacheable && !editable)
			cache.put(key, o);
		return o;
	}

	static JetObject read(File f) throws ReadFailureException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
			Element root = doc.getDocumentElement();
			if (!OBJECT.equals(root.getTagName()))
				throw new ReadFailureException(f + ": not a report file");
			JetObject o = readTree(root);
			// a self-contained set (.clx) holds the catalog it is bound to
			NodeList cat = root.getElementsByTagName(CATALOG);
			if (o instanceof JetRptReportSet && cat.getLength() > 0)
				((JetRptReportSet) o).setBoundUniverse((JetUUniverse) readTree((Element) ((Element) cat.item(0)).getElementsByTagName(OBJECT).item(0)));
			return o;
		} catch (ReadFailureException e) {
			throw e;
		} catch (Exception e) {
			throw new ReadFailureException(f + ": " + e, e);
		}
	}

	private static JetObject readTree(Element root) throws Exception {
		Vector refs = new Vector();
		JetObject o = readObject(root, refs);
		JetObject.afterNewTree(o);
		// References are joined once the whole tree exists: a name that names no object of
		// the tree stays as the name.
		for (int i = 0; i < refs.size(); i++) {
			if (refs.elementAt(i) instanceof JetReferences) {
				((JetReferences) refs.elementAt(i)).resolve(o);
				continue;
			}
			JetReference r = (JetReference) refs.elementAt(i);
			JetObject target = o.nameToObject((String) r.getObject());
			if (target != null)
				r.setReference(target);
		}
		return o;
	}

	private static JetObject readObject(Element e, Vector refs) throws Exception {
		JetObject o = (JetObject) Class.forName(e.getAttribute("class")).getDeclaredConstructor().newInstance();
		NodeList nl = e.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (!(n instanceof Element))
				continue;
			Element c = (Element) n;
			if (PROPERTY.equals(c.getTagName())) {
				String name = c.getAttribute("name");
				JetProperty p = o.nameToProperty(name);
				if (p == null)
					p = new JetString(o, name);
				p.setUnitString(c.getTextContent());
				if (p instanceof JetReference || p instanceof JetReferences)
					refs.addElement(p);
			} else if (OBJECT.equals(c.getTagName())) {
				JetObject child = readObject(c, refs);
				((JetContainable) o).add(child);
			}
		}
		return o;
	}

	/** Writes a tree to a file (name is the name the tree is saved under, its instance name). */
	public static void save(JetObject o, String name, String path) throws WriteFailureException {
		try {
			if (o instanceof JetRptReportSet)
				((JetRptReportSet) o).beforeSave();
			if (name != null && (o.getInstName() == null || o.getInstName().length() == 0))
				o.setInstName(name);
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(writeObject(doc, o));
			if (o instanceof JetRptReportSet && path.endsWith(".clx") && ((JetRptReportSet) o).getUniverse() != null)
				doc.getDocumentElement().appendChild(doc.createElement(CATALOG)).appendChild(writeObject(doc, ((JetRptReportSet) o).getUniverse()));
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.transform(new DOMSource(doc), new StreamResult(new File(path)));
		} catch (Exception e) {
			throw new WriteFailureException(path + ": " + e, e);
		}
	}

	private static Element writeObject(Document doc, JetObject o) {
		Element e = doc.createElement(OBJECT);
		e.setAttribute("class", o.getClass().getName());
		Vector props = o.getPropertyList();
		for (int i = 0; i < props.size(); i++) {
			JetProperty p = (JetProperty) props.elementAt(i);
			String s = p.toUnitString();
			if (s == null)
				continue;
			Element pe = doc.createElement(PROPERTY);
			pe.setAttribute("name", p.getName());
			pe.setTextContent(s);
			e.appendChild(pe);
		}
		Vector children = o.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			e.appendChild(writeObject(doc, (JetObject) children.elementAt(i)));
		return e;
	}
}

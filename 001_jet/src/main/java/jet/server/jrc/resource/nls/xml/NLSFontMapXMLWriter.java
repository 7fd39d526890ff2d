package jet.server.jrc.resource.nls.xml;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jet.server.jrc.resource.nls.NLSFontInfo;
import jet.server.jrc.resource.nls.NLSFontMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the font maps to FontMaps.xml in the form NLSFontMapXMLReader reads.
 */
public class NLSFontMapXMLWriter {
    /**
     * Builds a DOM tree of one "fontmap" per NLSFontMap value (the table's keys are not used),
     * writes it indented to the file, and creates any missing parent folders first. The order of
     * fontmaps and fonts follows the tables' enumeration order.
     */
    public void writeFontMapInfo(String path, Hashtable fontMaps) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("fontmaps");
            doc.appendChild(root);
            for (Enumeration e = fontMaps.elements(); e.hasMoreElements();) {
                NLSFontMap map = (NLSFontMap) e.nextElement();
                Element fm = doc.createElement("fontmap");
                // Locale.toString gives parts joined by underscores, e.g. "zh_CN", which the
                // reader splits back into a Locale.
                fm.setAttribute("locale", map.getLocale().toString());
                root.appendChild(fm);
                for (Iterator it = map.getFontInfos().values().iterator(); it.hasNext();) {
                    NLSFontInfo info = (NLSFontInfo) it.next();
                    Element f = doc.createElement("font");
                    f.setAttribute("original", info.getOriginalFontFace());
                    // Sizes are written as float strings such as "12.0", which Float.parseFloat
                    // reads back.
                    f.setAttribute("originalSize", String.valueOf(info.getOriginalFontSize()));
                    f.setAttribute("ignoreSize", String.valueOf(info.isIgnoreSize()));
                    f.setAttribute("target", info.getTargetFontFace());
                    f.setAttribute("targetSize", String.valueOf(info.getTargetFontSize()));
                    f.setAttribute("relative", String.valueOf(info.isRelative()));
                    fm.appendChild(f);
                }
            }
            File file = new File(path);
            // Without this, writing into a folder that does not exist yet would fail.
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(doc), new StreamResult(file));
        }
        catch (Exception e) {
            // Any failure, including parser, transformer and runtime exceptions, surfaces as a
            // single IOException carrying the original as its cause.
            throw new IOException(e.getMessage(), e);
        }
    }
}

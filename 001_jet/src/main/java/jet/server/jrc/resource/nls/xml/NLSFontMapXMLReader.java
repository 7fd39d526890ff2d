/*
 * Parses the whole file with DOM and builds an NLSFontMap for each "fontmap" element, keyed by its
 * parsed Locale.
 */
package jet.server.jrc.resource.nls.xml;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.server.jrc.resource.nls.NLSFontInfo;
import jet.server.jrc.resource.nls.NLSFontMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads FontMaps.xml: a "fontmaps" element holding a "fontmap" element per locale (attribute
 * "locale", as Locale.toString gives it) with a "font" element per mapping (attributes
 * "original", "originalSize", "ignoreSize", "target", "targetSize", "relative").
 */
public class NLSFontMapXMLReader {
    /** the font maps of the file, by Locale */
    public Hashtable read(String path) throws ParserConfigurationException, IOException, SAXException {
        Hashtable maps = new Hashtable();
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
        // getElementsByTagName matches at any depth, so "fontmap" elements are found wherever they
        // sit under the root.
        NodeList fontmaps = doc.getElementsByTagName("fontmap");
        for (int i = 0; i < fontmaps.getLength(); i++) {
            Element fm = (Element) fontmaps.item(i);
            // Splits into at most three parts, so a variant may itself contain underscores; for
            // example "en_US_X_Y" gives "en", "US" and "X_Y".
            String[] parts = fm.getAttribute("locale").split("_", 3);
            Locale locale = parts.length == 1 ? new Locale(parts[0])
                : parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0], parts[1], parts[2]);
            NLSFontMap map = new NLSFontMap(locale);
            NodeList fonts = fm.getElementsByTagName("font");
            for (int j = 0; j < fonts.getLength(); j++) {
                Element f = (Element) fonts.item(j);
                // A missing or non-numeric size makes Float.parseFloat throw
                // NumberFormatException, which aborts the whole read. Boolean.parseBoolean yields
                // true only for "true", case ignored. Since NLSFontMap keys by face, a later font
                // of the same face replaces an earlier one.
                map.addFontInfo(new NLSFontInfo(f.getAttribute("original"), Float.parseFloat(f.getAttribute("originalSize")),
                    Boolean.parseBoolean(f.getAttribute("ignoreSize")), f.getAttribute("target"),
                    Float.parseFloat(f.getAttribute("targetSize")), Boolean.parseBoolean(f.getAttribute("relative"))));
            }
            // A second "fontmap" for the same locale replaces the first.
            maps.put(locale, map);
        }
        return maps;
    }
}

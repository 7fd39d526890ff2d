/*
 * Holds one locale's font mappings in a table keyed by original face.
 */
package jet.server.jrc.resource.nls;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * The font mappings of a locale, by original font face.
 */
public class NLSFontMap implements java.io.Serializable {
    private Locale locale;
    private Hashtable fontInfos = new Hashtable();

    public NLSFontMap(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Returns the live table, so changes made through it change this map.
     */
    public Map getFontInfos() {
        return fontInfos;
    }

    /**
     * A mapping for a face already present replaces it, whatever its sizes.
     */
    public void addFontInfo(NLSFontInfo info) {
        fontInfos.put(info.getOriginalFontFace(), info);
    }
}

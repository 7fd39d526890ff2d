package jet.server.jrc.resource.nls;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jet.server.db.nls.FontNLSRecord;
import jet.server.db.nls.NLSRecord;
import jet.server.db.nls.TextNLSRecord;

/**
 * The translations that hold for all reports, per locale: label texts and font mappings, found by
 * their keys (NLSRecord.getKey).
 */
public class GlobalNLSLibrary {
    private String propertiesPath;
    /** locale to (key to NLSRecord) */
    private Hashtable library = new Hashtable();

    public GlobalNLSLibrary(String propertiesPath) {
        this.propertiesPath = propertiesPath;
    }

    private synchronized Hashtable of(Locale locale, boolean create) {
        Hashtable t = (Hashtable) library.get(locale);
        if (t == null && create) {
            t = new Hashtable();
            library.put(locale, t);
        }
        return t;
    }

    public Set getAvailableLocales() {
        return library.keySet();
    }

    public Locale[] AvailableLocalesOfGlobalNLS() {
        return (Locale[]) library.keySet().toArray(new Locale[0]);
    }

    public boolean hasGlobalNLS(Locale locale) {
        Hashtable t = of(locale, false);
        return t != null && t.size() > 0;
    }

    /** adds the record; with merge false, a record of the same key is replaced, else kept */
    public synchronized void addNLS(Locale locale, NLSRecord record, boolean merge) {
        Hashtable t = of(locale, true);
        if (!merge || !t.containsKey(record.getKey())) t.put(record.getKey(), record);
    }

    public synchronized void addNLS(Locale locale, List records, boolean merge) {
        for (int i = 0; i < records.size(); i++) addNLS(locale, (NLSRecord) records.get(i), merge);
    }

    public synchronized List getNLS(Locale locale) {
        Hashtable t = of(locale, false);
        return t == null ? new ArrayList() : new ArrayList(t.values());
    }

    public synchronized TextNLSRecord getNLS(Locale locale, int playLevel, String oldLabel) {
        Hashtable t = of(locale, false);
        return t == null ? null : (TextNLSRecord) t.get(TextNLSRecord.keyOf(playLevel, oldLabel));
    }

    /** the mapping of the font at its size, else of the font at any size (0) */
    public synchronized FontNLSRecord getNLS(Locale locale, String oldName, int oldSize) {
        Hashtable t = of(locale, false);
        if (t == null) return null;
        FontNLSRecord r = (FontNLSRecord) t.get(FontNLSRecord.keyOf(oldName, oldSize));
        return r != null ? r : (FontNLSRecord) t.get(FontNLSRecord.keyOf(oldName, 0));
    }

    public synchronized void remove(Locale locale) {
        library.remove(locale);
    }

    public synchronized void remove(Locale locale, List keys) {
        Hashtable t = of(locale, false);
        if (t != null) for (int i = 0; i < keys.size(); i++) t.remove(keys.get(i));
    }
}

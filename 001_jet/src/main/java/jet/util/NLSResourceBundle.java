package jet.util;

import java.util.Locale;
import java.util.Properties;

import jet.util.nls.NLSValue;

/**
 * The translated texts of one locale, as one .properties file holds them (key to text). A text
 * belongs to a category (field values are category 3) and is found by its id. The file may name
 * its encoding under KEY_ENCODING.
 */
public class NLSResourceBundle {

	public static final String KEY_ENCODING = "encoding";
	public static final String FILENAME_CONCAT_CHAR = "_";
	public static final String PROPS_FILE_EXTENSION = ".properties";

	/** The categories of texts, by number. */
	public static final String[] CATEGORIES = { "REPORT", "CATALOG", "MESSAGE", "FIELD_VALUE" };

	public Properties propResources = new Properties();
	public String strEncoding;
	public boolean isNewVersion;
	public Locale locale;

	public NLSResourceBundle(Locale locale) {
		this.locale = locale;
	}

	/** The text of an id in a category; a text may be kept under the id, or under "category.id". */
	public NLSValue getText(int category, String id) {
		String v = propResources.getProperty(id);
		if (v == null && category >= 0 && category < CATEGORIES.length)
			v = propResources.getProperty(CATEGORIES[category] + "." + id);
		return v == null ? null : new NLSValue(v);
	}

	public void setText(int category, String id, String text) {
		propResources.setProperty(id, text == null ? "" : text);
	}

	public String getEncoding() {
		return strEncoding;
	}

	public void setEncoding(String encoding) {
		strEncoding = encoding;
		if (encoding != null)
			propResources.setProperty(KEY_ENCODING, encoding);
	}

	/** Adds the texts of another bundle; with overwrite its texts replace those of the same key. */
	public void mergeWith(NLSResourceBundle b, boolean overwrite) {
		java.util.Iterator it = b.propResources.keySet().iterator();
		while (it.hasNext()) {
			Object k = it.next();
			if (overwrite || !propResources.containsKey(k))
				propResources.put(k, b.propResources.get(k));
		}
	}
}

package jet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Makes and fills NLSResourceBundles from the per-locale .properties files of a folder: the
 * file of a prefix is basePath + prefix + "_" + locale + ".properties".
 */
public class NLSResourceBundleManager {

	/** A new empty bundle for the field value mappings of a locale. */
	public static NLSResourceBundle newDataMappingNLSBundle(Locale locale) {
		return new NLSResourceBundle(locale);
	}

	/** The file holding the texts of a prefix in a locale. */
	public static File getBundleFile(String basePath, String prefix, Locale locale) {
		return new File(basePath + prefix + NLSResourceBundle.FILENAME_CONCAT_CHAR + locale
				+ NLSResourceBundle.PROPS_FILE_EXTENSION);
	}

	/** Fills a bundle again from the file of a prefix (its texts and encoding). */
	public static void resetDataMappingNLSBundle(NLSResourceBundle bundle, String basePath, String prefix, Locale locale) throws IOException {
		File f = getBundleFile(basePath, prefix, locale);
		bundle.propResources.clear();
		bundle.locale = locale;
		InputStream in = new FileInputStream(f);
		try {
			bundle.propResources.load(in);
		} finally {
			in.close();
		}
		String enc = bundle.propResources.getProperty(NLSResourceBundle.KEY_ENCODING, "UTF-8");
		bundle.propResources.clear();
		bundle.propResources.load(new java.io.StringReader(new String(java.nio.file.Files.readAllBytes(f.toPath()), enc)));
		bundle.strEncoding = bundle.propResources.getProperty(NLSResourceBundle.KEY_ENCODING);
		bundle.isNewVersion = bundle.propResources.getProperty("copyright") != null;
	}

	/** The kinds of translations of a report's bundle, by index, each kept under "KIND.original" keys. */
	public static final String[] REPLACE_KINDS = { "LABEL", "TITLE", "FORMAT", "MESSAGE", "FONT", "DASH", "TEMPLATE" };

	private static File bundleFile(File report, Locale locale) {
		File parent = report.getAbsoluteFile().getParentFile();
		return getBundleFile(parent.getPath() + File.separator, report.getName(), locale);
	}

	/** The locales a report (or library component) has a bundle of, beside it. */
	public static Locale[] getAvailableLocalesOf(File report) {
		java.util.Vector v = new java.util.Vector();
		String prefix = report.getName() + NLSResourceBundle.FILENAME_CONCAT_CHAR;
		String[] names = report.getAbsoluteFile().getParentFile() == null ? null : report.getAbsoluteFile().getParentFile().list();
		for (int i = 0; names != null && i < names.length; i++) {
			if (!names[i].startsWith(prefix) || !names[i].endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION)) continue;
			String[] p = names[i].substring(prefix.length(), names[i].length() - NLSResourceBundle.PROPS_FILE_EXTENSION.length()).split("_", 3);
			v.addElement(p.length == 1 ? new Locale(p[0]) : p.length == 2 ? new Locale(p[0], p[1]) : new Locale(p[0], p[1], p[2]));
		}
		return (Locale[]) v.toArray(new Locale[v.size()]);
	}

	/** The report's bundle of the locale (empty when it has none), read in the given encoding or the one it names. */
	public static NLSResourceBundle loadNLSResourceBundle(File report, Locale locale, String encoding) throws IOException {
		NLSResourceBundle bundle = new NLSResourceBundle(locale);
		File f = bundleFile(report, locale);
		if (f.exists()) {
			byte[] bytes = java.nio.file.Files.readAllBytes(f.toPath());
			java.util.Properties p = new java.util.Properties();
			p.load(new java.io.ByteArrayInputStream(bytes));
			String enc = encoding != null ? encoding : p.getProperty(NLSResourceBundle.KEY_ENCODING, "UTF-8");
			bundle.propResources.load(new java.io.StringReader(new String(bytes, enc)));
		}
		bundle.setEncoding(encoding != null ? encoding : bundle.propResources.getProperty(NLSResourceBundle.KEY_ENCODING, "UTF-8"));
		return bundle;
	}

	/** The bundle's translations by kind (REPLACE_KINDS): original text to translation. */
	public static java.util.Map[] getReplaceMapping(NLSResourceBundle bundle) {
		java.util.Map[] maps = new java.util.Map[REPLACE_KINDS.length];
		for (int i = 0; i < maps.length; i++) maps[i] = new java.util.Hashtable();
		if (bundle == null) return maps;
		for (java.util.Iterator it = bundle.propResources.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			for (int i = 0; i < REPLACE_KINDS.length; i++)
				if (key.startsWith(REPLACE_KINDS[i] + "."))
					maps[i].put(key.substring(REPLACE_KINDS[i].length() + 1), bundle.propResources.getProperty(key));
		}
		return maps;
	}

	/** Puts the translations by kind into the bundle; with clear, the bundle's earlier ones of those kinds go. */
	public static void setReplaceMapping(NLSResourceBundle bundle, java.util.Map[] maps, boolean clear) {
		if (clear) {
			for (java.util.Iterator it = new java.util.ArrayList(bundle.propResources.keySet()).iterator(); it.hasNext();) {
				String key = (String) it.next();
				for (int i = 0; i < REPLACE_KINDS.length; i++)
					if (key.startsWith(REPLACE_KINDS[i] + ".")) bundle.propResources.remove(key);
			}
		}
		for (int i = 0; i < maps.length && i < REPLACE_KINDS.length; i++) {
			if (maps[i] == null) continue;
			for (java.util.Iterator it = maps[i].entrySet().iterator(); it.hasNext();) {
				java.util.Map.Entry e = (java.util.Map.Entry) it.next();
				bundle.propResources.setProperty(REPLACE_KINDS[i] + "." + e.getKey(), String.valueOf(e.getValue()));
			}
		}
	}

	/** Writes the bundle beside the report, in its encoding. */
	public static void saveNLSResourceBundle(NLSResourceBundle bundle, File report, Locale locale, boolean withEncoding, boolean overwrite) throws IOException {
		File f = bundleFile(report, locale);
		if (f.exists() && !overwrite) return;
		String enc = bundle.getEncoding() == null ? "UTF-8" : bundle.getEncoding();
		if (withEncoding) bundle.propResources.setProperty(NLSResourceBundle.KEY_ENCODING, enc);
		java.io.Writer w = new java.io.OutputStreamWriter(new java.io.FileOutputStream(f), enc);
		try {
			bundle.propResources.store(w, null);
		} finally {
			w.close();
		}
	}

	/** Removes the report's bundle of the locale. */
	public static boolean deleteNLSResourceBundle(File report, Locale locale) {
		return bundleFile(report, locale).delete();
	}

	/** The bundle of the report file at reportPath for the locale; null without a report path. */
	public static NLSResourceBundle loadReportNLSBundle(String reportPath, Locale locale, String encoding) throws IOException {
		if (reportPath == null)
			return null;
		return loadNLSResourceBundle(new File(reportPath), locale, encoding);
	}
}

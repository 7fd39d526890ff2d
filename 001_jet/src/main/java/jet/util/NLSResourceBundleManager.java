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
		bundle.strEncoding = bundle.propResources.getProperty(NLSResourceBundle.KEY_ENCODING);
		bundle.isNewVersion = bundle.propResources.getProperty("copyright") != null;
	}
}

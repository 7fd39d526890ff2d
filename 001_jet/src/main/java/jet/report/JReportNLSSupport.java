package jet.report;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.util.TreeIterater;

/**
 * National language support of a report template: the texts of its objects are replaced by their
 * translation from the report's bundle for the locale, a .properties file beside the report file
 * (reportfile_ll_CC.properties, else reportfile_ll.properties), whose keys are the original texts.
 */
public class JReportNLSSupport {

	/**
	 * Translates the "Text" property of every object of report. bundle, when given, is used
	 * instead of the file beside the report. Without a bundle nothing changes.
	 */
	public static void doProcessNLS(JetObject report, String rptFile, Locale locale, Properties bundle) throws IOException {
		if (bundle == null)
			bundle = loadBundle(rptFile, locale);
		if (bundle == null || report == null)
			return;
		TreeIterater it = new TreeIterater(report, false, true);
		Object o;
		while ((o = it.next()) != null) {
			if (!(o instanceof JetObject))
				continue;
			JetProperty p = ((JetObject) o).nameToProperty("Text");
			if (p == null || p.getObject() == null)
				continue;
			String t = bundle.getProperty(p.getObject().toString());
			if (t != null)
				p.setObject(t);
		}
	}

	/** The bundle of the report file for the locale, or null when no file exists. */
	public static Properties loadBundle(String rptFile, Locale locale) throws IOException {
		if (rptFile == null || locale == null)
			return null;
		String base = rptFile;
		int dot = base.lastIndexOf('.');
		if (dot > base.lastIndexOf(File.separatorChar) && dot > base.lastIndexOf('/'))
			base = base.substring(0, dot);
		String[] names = { base + "_" + locale.toString() + ".properties", base + "_" + locale.getLanguage() + ".properties" };
		for (int i = 0; i < names.length; i++) {
			File f = new File(names[i]);
			if (f.isFile()) {
				Properties p = new Properties();
				InputStream in = new FileInputStream(f);
				try {
					p.load(in);
				} finally {
					in.close();
				}
				return p;
			}
		}
		return null;
	}
}

package jet.udo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Registers the user defined objects (UDO) a report may hold: the udo.ini file names each, as
 * "name = class of its render". A missing file registers none.
 */
public class UDOManager {
	private static Hashtable udos = new Hashtable();

	public static synchronized void RegisterUDO(String iniPath) throws IOException {
		File f = new File(iniPath);
		if (!f.exists())
			return;
		Properties p = new Properties();
		InputStream in = new FileInputStream(f);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			udos.put(name, p.getProperty(name).trim());
		}
	}
}

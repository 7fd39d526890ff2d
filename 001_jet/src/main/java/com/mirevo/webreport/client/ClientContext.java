package com.mirevo.webreport.client;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import com.mirevo.webreport.WebReportService;

/**
 * What the web report client's windows share: the web report service they call (the server's, or
 * a ProxyWebReportService), the window manager, the heartbeat period (ms, default 10000) and the
 * client texts. The texts of a language come from the resource bundle
 * "com.mirevo.webreport.client.nls" ("nls_KEY_value" and "nls_KEY_descs" entries); the
 * dictionary keys are the KEYs its base bundle names.
 */
public final class ClientContext {

	public static final String NLS_BUNDLE = "com.mirevo.webreport.client.nls";

	private static WebReportService webReportService;
	private static WindowManager windowManager = new WindowManager();
	private static long heartbeatPeriod = 10000;
	private static final Hashtable providers = new Hashtable();

	private ClientContext() {
	}

	public static synchronized WebReportService getWebReportService() {
		return webReportService;
	}

	public static WindowManager getWindowManager() {
		return windowManager;
	}

	public static long getHeartbeatPeriod() {
		return heartbeatPeriod;
	}

	/** The texts of the locale's language (the base texts where it has none of its own). */
	public static NLSProvider getNLSProvider(Locale locale) {
		Locale l = locale == null ? Locale.ROOT : locale;
		synchronized (providers) {
			NLSProvider p = (NLSProvider) providers.get(l);
			if (p == null) {
				p = new BundleProvider(bundle(l));
				providers.put(l, p);
			}
			return p;
		}
	}

	/** The keys of the dictionary: KEY of each "nls_KEY_value" entry of the base texts. */
	public static Set getDictKeys() {
		Set keys = new TreeSet();
		ResourceBundle b = bundle(Locale.ROOT);
		for (Enumeration e = b == null ? null : b.getKeys(); e != null && e.hasMoreElements();) {
			String k = (String) e.nextElement();
			if (k.startsWith("nls_") && k.endsWith("_value") && k.length() > 10)
				keys.add(k.substring(4, k.length() - 6));
		}
		return keys;
	}

	private static ResourceBundle bundle(Locale l) {
		try {
			return ResourceBundle.getBundle(NLS_BUNDLE, l);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	private static class BundleProvider implements NLSProvider {
		private final ResourceBundle bundle;

		BundleProvider(ResourceBundle bundle) {
			this.bundle = bundle;
		}

		public String getNLSValue(String key) {
			if (bundle == null || !bundle.containsKey(key))
				return null;
			return bundle.getString(key);
		}
	}
}

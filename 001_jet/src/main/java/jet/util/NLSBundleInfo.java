package jet.util;

import java.util.Locale;

/**
 * The NLS bundle a result was translated with: its base name and locale.
 */
public class NLSBundleInfo {

	private String baseName;
	private Locale locale;

	public NLSBundleInfo(String baseName, Locale locale) {
		this.baseName = baseName;
		this.locale = locale;
	}
}

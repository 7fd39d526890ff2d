package jet.util.nls;

import java.util.Locale;

import jet.util.NLSResourceBundle;

/**
 * How a run translates its report: the locale and the bundle of translated texts.
 */
public class NLSApplyParam {
	private Locale locale;
	private NLSResourceBundle bundle;

	public NLSApplyParam() {
	}

	public NLSApplyParam(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale l) {
		locale = l;
	}

	public NLSResourceBundle getNLSBundle() {
		return bundle;
	}

	public void setNLSBundle(NLSResourceBundle b) {
		bundle = b;
	}
}

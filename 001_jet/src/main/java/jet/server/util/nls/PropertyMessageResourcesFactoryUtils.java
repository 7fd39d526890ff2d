package jet.server.util.nls;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Hands out the message catalogues, one per language, loaded once.
 */
public class PropertyMessageResourcesFactoryUtils
{
	/** The catalogue of the DHTML viewer's texts. */
	public static final String DHTML_CATALOGUE = "dhtml";

	private static Hashtable factories = new Hashtable();

	/** The DHTML viewer's texts for a language given as "en", "zh_CN" ...; null means English. */
	public static PropertyMessageResourcesFactory getDhtmlResourceFactory(String language)
	{
		String key = language == null || language.length() == 0 ? "en" : language;
		synchronized (factories)
		{
			PropertyMessageResourcesFactory f = (PropertyMessageResourcesFactory) factories.get(key);
			if (f == null)
			{
				f = new PropertyMessageResourcesFactory(DHTML_CATALOGUE, toLocale(key));
				factories.put(key, f);
			}
			return f;
		}
	}

	static Locale toLocale(String s)
	{
		String[] p = s.replace('-', '_').split("_");
		return p.length == 1 ? new Locale(p[0]) : new Locale(p[0], p[1]);
	}
}

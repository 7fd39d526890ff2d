package jet.server.util.nls;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;

/**
 * The texts of a message catalogue in one language, by numeric key. A catalogue is a properties
 * file shipped with the code (NAME.properties, NAME_language.properties, NAME_language_COUNTRY.properties);
 * the more specific files override the general one. A key with no text gives the key itself.
 */
public class PropertyMessageResourcesFactory
{
	private Properties texts = new Properties();
	private Locale locale;

	public PropertyMessageResourcesFactory(String catalogue, Locale locale)
	{
		this.locale = locale == null ? Locale.ENGLISH : locale;
		load(catalogue + ".properties");
		if (this.locale.getLanguage().length() > 0)
			load(catalogue + "_" + this.locale.getLanguage() + ".properties");
		if (this.locale.getCountry().length() > 0)
			load(catalogue + "_" + this.locale.getLanguage() + "_" + this.locale.getCountry() + ".properties");
	}

	private void load(String resource)
	{
		InputStream in = PropertyMessageResourcesFactory.class.getResourceAsStream(resource);
		if (in == null)
			return;
		try
		{
			Properties p = new Properties();
			p.load(new java.io.InputStreamReader(in, "UTF-8"));
			texts.putAll(p);
		}
		catch (java.io.IOException e)
		{
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (java.io.IOException e)
			{
			}
		}
	}

	public String getMessage(String key)
	{
		return texts.getProperty(key, key);
	}

	/** The text with {0}, {1} ... replaced by the arguments. */
	public String getMessage(String key, Object[] args)
	{
		String text = getMessage(key);
		return args == null ? text : new MessageFormat(text, locale).format(args);
	}
}

package jet.web.dhtml;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jet.formula.ParamDesc;

/**
 * Orders the parameters a report prompts for.
 */
public class ParamDescTool
{
	/**
	 * The parameters (ParamDesc items) in the order the prompt page lists them: by prompt (the
	 * name when there is none), compared with the locale's collation; none gives an empty list.
	 */
	public static List getSortParameters(List params, Locale locale)
	{
		List out = params == null ? new ArrayList() : new ArrayList(params);
		final Collator collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
		Collections.sort(out, (a, b) -> collator.compare(label(a), label(b)));
		return out;
	}

	private static String label(Object o)
	{
		if (!(o instanceof ParamDesc))
			return String.valueOf(o);
		ParamDesc p = (ParamDesc) o;
		String s = p.getPrompt();
		return s == null || s.length() == 0 ? String.valueOf(p.getName()) : s;
	}
}

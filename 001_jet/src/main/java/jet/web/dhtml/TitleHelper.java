package jet.web.dhtml;

import java.util.Map;

/**
 * Fills the title of the viewer's window: each "${name}" in it is replaced by the value of name.
 */
public class TitleHelper
{
	/** The title with its "${name}" parts replaced from values (none replaced without values); "" for none. */
	public static String titleParser(String title, Map values)
	{
		if (title == null)
			return "";
		if (values == null)
			return title;
		StringBuffer out = new StringBuffer();
		int from = 0;
		while (true) {
			int start = title.indexOf("${", from);
			int end = start < 0 ? -1 : title.indexOf('}', start + 2);
			if (end < 0) {
				out.append(title.substring(from));
				break;
			}
			String name = title.substring(start + 2, end);
			Object value = values.get(name);
			out.append(title, from, start).append(value == null ? title.substring(start, end + 1) : value.toString());
			from = end + 1;
		}
		return out.toString();
	}
}

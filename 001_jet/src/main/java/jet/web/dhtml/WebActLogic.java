package jet.web.dhtml;

import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

/**
 * Helpers shared by the viewer's request handling.
 */
public class WebActLogic
{
	/**
	 * The viewer's texts in the language of a report set: its UI language, else the session's,
	 * else the session's browser language.
	 */
	public static PropertyMessageResourcesFactory getMsgFactory(String sessionId, String rptSetId, DHTMLService service)
	{
		String language = null;
		DHTMLSession session = service == null ? null : service.getDHTMLSession(sessionId);
		if (session != null)
		{
			DHTMLRptSet set = session.getDHTMLRptSet(rptSetId);
			if (set != null)
				language = set.getNlsLocaleStr();
			if (language == null || language.length() == 0)
				language = session.getNlsLocaleStr();
			if (language == null || language.length() == 0)
				language = session.getBrowserLocale().toString();
		}
		return PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(language);
	}
}

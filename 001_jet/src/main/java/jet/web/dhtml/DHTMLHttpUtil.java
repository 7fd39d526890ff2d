package jet.web.dhtml;

import jet.server.api.http.HttpRptServer;

/**
 * Where the DHTML viewer finds the report server it runs in. The web front registers the server
 * when it starts; the request argument is kept for a front that serves several servers.
 */
public class DHTMLHttpUtil
{
	private static HttpRptServer server;

	public static void setHttpRptServer(HttpRptServer s)
	{
		server = s;
	}

	/** The report server serving the request (the registered one). */
	public static HttpRptServer getHttpRptServer(Object request)
	{
		return server;
	}
}

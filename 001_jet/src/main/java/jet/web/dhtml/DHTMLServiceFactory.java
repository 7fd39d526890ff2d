package jet.web.dhtml;

/**
 * Hands out the DHTML service the viewer's client side works with.
 */
public class DHTMLServiceFactory
{
	public static DHTMLService getDHTMLClientService()
	{
		return DHTMLService.getInstance();
	}
}

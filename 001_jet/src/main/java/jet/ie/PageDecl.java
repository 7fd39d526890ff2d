package jet.ie;

import java.awt.Rectangle;

/**
 * The page declaration of a saved result: how many pages it holds, and (for the older formats,
 * whose pages do not carry them) the page's area and printable area in units.
 */
public class PageDecl {

	public int pageCount;
	public Rectangle pageArea = new Rectangle();
	public Rectangle printableArea = new Rectangle();
}

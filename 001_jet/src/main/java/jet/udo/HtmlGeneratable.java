package jet.udo;

import java.awt.Rectangle;

/**
 * A user defined object that can give its content as HTML: the HTML, its CSS style, and the
 * areas of it that link, with their links.
 */
public interface HtmlGeneratable {

	public String toHTML();

	public String getStyle();

	public Rectangle[] getHyperLinkAreas();

	public String[] getHyperLinks();
}

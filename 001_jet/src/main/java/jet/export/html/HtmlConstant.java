package jet.export.html;

/**
 * Constants of the HTML export: the height of the page navigation bar (pixels), the CSS class of
 * the navigation links, the CSS names of the four borders (top, left, bottom, right) and the
 * link targets by the LinkURLTargetFrame code.
 */
public class HtmlConstant {

	public static final int NavigatorBarHeight = 30;

	public static final String hyperlinkID = "jrNavigator";

	public static final String[] HtmlBorderName = {"border-top", "border-left", "border-bottom", "border-right"};

	public static final String[] LINKTAGET = {"_self", "_blank", "_parent", "_top"};
}

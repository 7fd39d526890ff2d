/*
 * Holds one page's size and margins in twips, which DocPage.write puts into the section header,
 * together with a background color.
 */
package jet.export.rtf.api;

import java.awt.Color;

/**
 * The size, margins (twips) and background color of one page.
 */
public class PageInfo {

	/**
	 * All values are fixed at construction and returned exactly as given, with no range checks.
	 */
	private final int width, height, leftMargin, topMargin, rightMargin, bottomMargin;
	private final Color background;

	public PageInfo(int width, int height, int leftMargin, int topMargin, int rightMargin, int bottomMargin,
			Color background) {
		this.width = width;
		this.height = height;
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		this.rightMargin = rightMargin;
		this.bottomMargin = bottomMargin;
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public int getBottomMargin() {
		return bottomMargin;
	}
}

/*
 * Holds an exported object's box: bounds set at construction or by setRect, a background color,
 * and four border lines that always exist and start with no line. Each border setter rewrites its
 * own ExpLineStyle in place, so a border fetched earlier sees later changes. The isChangeby_
 * methods report the dynamic flag, which only the four-argument setters can turn on.
 */
package jet.export.util;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * A box of an exported object in pixels: its bounds, background color and the line of each of
 * its four borders (no line unless set).
 */
public class ExpRect {

	private int x, y, width, height;
	private Color bgColor;
	/**
	 * Each border starts as a default ExpLineStyle: width 0, color null, style "none", not
	 * dynamic. The fields are final, so the getters always return these same objects.
	 */
	private final ExpLineStyle top = new ExpLineStyle();
	private final ExpLineStyle left = new ExpLineStyle();
	private final ExpLineStyle bottom = new ExpLineStyle();
	private final ExpLineStyle right = new ExpLineStyle();

	/**
	 * Leaves the bounds at zero and the background color null until setRect and setBgColor are
	 * called.
	 */
	public ExpRect() {
	}

	public ExpRect(int x, int y, int width, int height) {
		setRect(x, y, width, height);
	}

	public ExpRect(Rectangle r) {
		this(r.x, r.y, r.width, r.height);
	}

	public void setRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Color getBgColor() {
		return bgColor;
	}

	public void setBgColor(Color c) {
		bgColor = c;
	}

	public ExpLineStyle getTopBorder() {
		return top;
	}

	public ExpLineStyle getLeftBorder() {
		return left;
	}

	public ExpLineStyle getBottomBorder() {
		return bottom;
	}

	public ExpLineStyle getRightBorder() {
		return right;
	}

	/**
	 * Style codes outside 0 to 5 become "solid": style 9 gives "solid" and style 0 gives "none".
	 * This three-argument form also clears the dynamic flag.
	 */
	public void setTopBorder(int width, Color color, int style) {
		top.set(width, color, style, false);
	}

	public void setTopBorder(int width, Color color, int style, boolean dynamic) {
		top.set(width, color, style, dynamic);
	}

	public void setLeftBorder(int width, Color color, int style) {
		left.set(width, color, style, false);
	}

	public void setLeftBorder(int width, Color color, int style, boolean dynamic) {
		left.set(width, color, style, dynamic);
	}

	public void setBottomBorder(int width, Color color, int style) {
		bottom.set(width, color, style, false);
	}

	public void setBottomBorder(int width, Color color, int style, boolean dynamic) {
		bottom.set(width, color, style, dynamic);
	}

	public void setRightBorder(int width, Color color, int style) {
		right.set(width, color, style, false);
	}

	public void setRightBorder(int width, Color color, int style, boolean dynamic) {
		right.set(width, color, style, dynamic);
	}

	public boolean isChangeby_topBorder() {
		return top.isDynamic();
	}

	public boolean isChangeby_leftBorder() {
		return left.isDynamic();
	}

	public boolean isChangeby_bottomBorder() {
		return bottom.isDynamic();
	}

	public boolean isChangeby_rightBorder() {
		return right.isDynamic();
	}

	/** The same line on all four sides. */
	public void setBorderStyle(int width, Color color, int style) {
		// Goes through the three-argument setters, so all four sides also lose any dynamic flag.
		setTopBorder(width, color, style);
		setLeftBorder(width, color, style);
		setBottomBorder(width, color, style);
		setRightBorder(width, color, style);
	}
}

package jet.export.relayout.table;

import java.awt.Color;

/**
 * A laid out cell of a table row: its place and size (units) and its borders.
 */
public class RectCell {

	private int x, y, width, height;
	private final Borders borders = new Borders();

	public RectCell(int x, int y, int width, int height) {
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

	/** Sets the line of one side: Borders.TOP, LEFT, BOTTOM or RIGHT. */
	public void setBorder(int side, Color color, int style, int width) {
		borders.set(side, color, style, width);
	}

	public boolean hasLeftBorder() {
		return borders.has(Borders.LEFT);
	}

	public boolean hasTopBorder() {
		return borders.has(Borders.TOP);
	}

	public boolean hasRightBorder() {
		return borders.has(Borders.RIGHT);
	}

	public boolean hasBottomBorder() {
		return borders.has(Borders.BOTTOM);
	}

	public Color getLeftBorderColor() {
		return borders.color(Borders.LEFT);
	}

	public Color getTopBorderColor() {
		return borders.color(Borders.TOP);
	}

	public Color getRightBorderColor() {
		return borders.color(Borders.RIGHT);
	}

	public Color getBottomBorderColor() {
		return borders.color(Borders.BOTTOM);
	}

	public int getLeftBorderStyle() {
		return borders.style(Borders.LEFT);
	}

	public int getTopBorderStyle() {
		return borders.style(Borders.TOP);
	}

	public int getRightBorderStyle() {
		return borders.style(Borders.RIGHT);
	}

	public int getBottomBorderStyle() {
		return borders.style(Borders.BOTTOM);
	}

	public int getLeftBorderWidth() {
		return borders.width(Borders.LEFT);
	}

	public int getTopBorderWidth() {
		return borders.width(Borders.TOP);
	}

	public int getRightBorderWidth() {
		return borders.width(Borders.RIGHT);
	}

	public int getBottomBorderWidth() {
		return borders.width(Borders.BOTTOM);
	}
}

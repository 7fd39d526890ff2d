package jet.export.relayout.table;

import java.awt.Color;

/**
 * The four borders of a laid out table part (row or cell): for each side whether it has a line,
 * and the line's color, style code and width (units).
 */
class Borders {

	static final int TOP = 0, LEFT = 1, BOTTOM = 2, RIGHT = 3;

	private final Color[] colors = new Color[4];
	private final int[] styles = new int[4];
	private final int[] widths = new int[4];

	void set(int side, Color color, int style, int width) {
		colors[side] = color;
		styles[side] = style;
		widths[side] = width;
	}

	boolean has(int side) {
		return styles[side] != 0 && widths[side] > 0;
	}

	Color color(int side) {
		return colors[side];
	}

	int style(int side) {
		return styles[side];
	}

	int width(int side) {
		return widths[side];
	}
}

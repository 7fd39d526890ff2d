package jet.export.relayout.table;

import java.awt.Color;

import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;

/**
 * The four borders of a laid out table part (row or cell): for each side whether it has a line,
 * and the line's color, style code and width (units).
 */
class Borders {

	static final int TOP = 0, LEFT = 1, BOTTOM = 2, RIGHT = 3;

	private final Color[] colors = new Color[4];
	private final int[] styles = new int[4];
	private final int[] widths = new int[4];

	/** Reads the lines of a result's sides (TopLine.. style codes, BorderWidth, BorderColor). */
	static void read(Borders b, JRObjectResult r) {
		String[] lines = {"TopLine", "LeftLine", "BottomLine", "RightLine"};
		int width = CCUtil.getIntPropertyByName(r, "BorderWidth");
		Color color = CCUtil.getColorPropertyByName(r, "BorderColor");
		for (int side = 0; side < 4; side++) {
			b.set(side, color, CCUtil.getIntPropertyByName(r, lines[side]), width);
		}
	}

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

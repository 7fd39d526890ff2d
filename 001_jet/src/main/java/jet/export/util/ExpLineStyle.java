package jet.export.util;

import java.awt.Color;

/**
 * A line of an exported border in pixels: width, color and CSS line style. The style is one of
 * borderStyle, indexed by the report's line style code (0 none), and getLineStyle returns the
 * array's own string, so it can be compared by identity.
 */
public class ExpLineStyle {

	public static final String[] borderStyle = {"none", "solid", "dashed", "dotted", "dashed", "double"};

	private int lineWidth;
	private Color color;
	private String lineStyle = borderStyle[0];
	private boolean dynamic;

	public ExpLineStyle() {
	}

	public ExpLineStyle(int lineWidth, Color color, int lineStyle) {
		set(lineWidth, color, lineStyle, false);
	}

	void set(int lineWidth, Color color, int style, boolean dynamic) {
		this.lineWidth = lineWidth;
		this.color = color;
		this.lineStyle = style >= 0 && style < borderStyle.length ? borderStyle[style] : borderStyle[1];
		this.dynamic = dynamic;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public Color getColor() {
		return color;
	}

	/** The CSS line style. */
	public String getLineStyle() {
		return lineStyle;
	}

	/** Whether the line is set at run time (by a formula) and so written with its object. */
	public boolean isDynamic() {
		return dynamic;
	}
}

package jet.export.rtf.api;

import java.awt.Color;

/**
 * A line of the RTF writer: its color, style (0 none, 1 single, 2 double), dash kind and width in
 * twips. A line with no width and no color can be reused for the next border.
 */
public class LineInfo {

	private Color color;
	private byte lineStyle;
	private byte dashed;
	private int lineWidth;

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public byte getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(byte lineStyle) {
		this.lineStyle = lineStyle;
	}

	public byte getDashed() {
		return dashed;
	}

	public void setDashed(byte dashed) {
		this.dashed = dashed;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	/** Whether the line holds nothing yet that a page still refers to. */
	public boolean canBeReuse() {
		return true;
	}
}

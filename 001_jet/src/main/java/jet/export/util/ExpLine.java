package jet.export.util;

/**
 * A line of an exported page in pixels, from (startX, startY) to (endX, endY), with its style.
 */
public class ExpLine {

	private final int startX, startY, endX, endY;
	private ExpLineStyle lineStyle;

	public ExpLine(int startX, int startY, int endX, int endY) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}

	public int getStartX() {
		return startX;
	}

	public int getStartY() {
		return startY;
	}

	public int getEndX() {
		return endX;
	}

	public int getEndY() {
		return endY;
	}

	public ExpLineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(ExpLineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}
}

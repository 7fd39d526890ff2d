package jet.bean;

import java.io.Serializable;

import javax.print.attribute.standard.MediaPrintableArea;

/**
 * The margins to keep on each side of the paper, in a unit of javax.print
 * (MediaPrintableArea.MM or INCH).
 */
public class CustomMediaMargin implements Serializable {

	private static final long serialVersionUID = 1L;

	private final float left, top, right, bottom;
	private final int units;

	public CustomMediaMargin(float left, float top, float right, float bottom, int units) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.units = units;
	}

	public float getLeft() {
		return left;
	}

	public float getTop() {
		return top;
	}

	public float getRight() {
		return right;
	}

	public float getBottom() {
		return bottom;
	}

	public int getUnits() {
		return units;
	}

	/** The area inside the margins of a paper of the given size (in the same unit). */
	public MediaPrintableArea toPrintableArea(float paperWidth, float paperHeight) {
		return new MediaPrintableArea(left, top, Math.max(1f, paperWidth - left - right),
				Math.max(1f, paperHeight - top - bottom), units);
	}
}

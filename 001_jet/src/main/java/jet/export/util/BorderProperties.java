package jet.export.util;

import java.awt.Color;

/**
 * The border of a result object in pixels: its width, color, line style and how its corners join
 * (square, or round with a radius).
 */
public class BorderProperties {

	public static final int BORDERJOINT_SQUARE = 0;
	public static final int BORDERJOINT_ROUND = 1;

	private int borderWidth;
	private Color borderColor;
	private int borderStyle;
	private int borderJoint = BORDERJOINT_SQUARE;
	private float roundJointRadius;

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int w) {
		borderWidth = w;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color c) {
		borderColor = c;
	}

	public int getBorderStyle() {
		return borderStyle;
	}

	public void setBorderStyle(int s) {
		borderStyle = s;
	}

	public int getBorderJoint() {
		return borderJoint;
	}

	public void setBorderJoint(int j) {
		borderJoint = j;
	}

	public float getRoundJointRadius() {
		return roundJointRadius;
	}

	public void setRoundJointRadius(float r) {
		roundJointRadius = r;
	}
}

package jet.export.util;

import java.awt.Color;

/**
 * How the background of a result object is filled: its type (the BackgroundType property: none,
 * gradient, image, pattern or plain color) and the colors, gradient style and transparency that
 * go with it.
 */
public class FillPatternProperties {

	public static final int FILL_NONE = 0;
	public static final int FILL_GRADIENT = 1;
	public static final int FILL_IMAGE = 2;
	public static final int FILL_PATTERN = 3;
	public static final int FILL_COLOR = 4;

	/** Gradient directions (the GradientStyle property). */
	public static final int GRADIENT_HORIZONTAL = 0;
	public static final int GRADIENT_VERTICAL = 1;
	public static final int GRADIENT_DIAGONAL = 2;

	private int fillPatternType = FILL_COLOR;
	private Color backgroundColor;
	private Color gradientStartColor;
	private Color gradientEndColor;
	private int gradientStyle;
	private int transparency;
	private Color patternColor;
	private int patternStyle;

	public int getFillPatternType() {
		return fillPatternType;
	}

	public void setFillPatternType(int t) {
		fillPatternType = t;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color c) {
		backgroundColor = c;
	}

	public Color getGradientStartColor() {
		return gradientStartColor;
	}

	public void setGradientStartColor(Color c) {
		gradientStartColor = c;
	}

	public Color getGradientEndColor() {
		return gradientEndColor;
	}

	public void setGradientEndColor(Color c) {
		gradientEndColor = c;
	}

	public int getGradientStyle() {
		return gradientStyle;
	}

	public void setGradientStyle(int s) {
		gradientStyle = s;
	}

	/** Transparency in percent (0 opaque). */
	public int getTransparency() {
		return transparency;
	}

	public void setTransparency(int t) {
		transparency = t;
	}

	public Color getPatternColor() {
		return patternColor;
	}

	public void setPatternColor(Color c) {
		patternColor = c;
	}

	public int getPatternStyle() {
		return patternStyle;
	}

	public void setPatternStyle(int s) {
		patternStyle = s;
	}
}

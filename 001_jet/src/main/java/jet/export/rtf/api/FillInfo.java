package jet.export.rtf.api;

import java.awt.Color;

/**
 * How an area is filled: a color, a gradient or an image.
 */
public class FillInfo {

	private Color fillColor;
	private GradientInfo gradient;
	private ImageInfo image;

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	public void setGradient(GradientInfo gradient) {
		this.gradient = gradient;
	}

	public void setImage(ImageInfo image) {
		this.image = image;
	}

	/** The color a plain writer fills with; null for none. */
	public Color getPlainColor() {
		if (fillColor != null) {
			return fillColor;
		}
		return gradient != null ? gradient.getMixedColor() : null;
	}
}

package jet.export.rtf.api;

import java.awt.Color;

/**
 * A gradient fill: start and end colors, the share of the start color in percent and the style.
 */
public class GradientInfo {

	private final Color startColor;
	private final Color endColor;
	private final int colorPercent;
	private final int style;

	public GradientInfo(Color startColor, Color endColor, int colorPercent, int style) {
		this.startColor = startColor;
		this.endColor = endColor;
		this.colorPercent = colorPercent;
		this.style = style;
	}

	/** The single color a plain writer fills with: the start and end colors mixed. */
	public Color getMixedColor() {
		Color a = startColor != null ? startColor : Color.white;
		Color b = endColor != null ? endColor : a;
		return new Color((a.getRed() + b.getRed()) / 2, (a.getGreen() + b.getGreen()) / 2, (a.getBlue() + b.getBlue()) / 2);
	}
}

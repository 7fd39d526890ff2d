/*
 * Converts a result object's background properties into a FillPatternProperties once, at
 * construction, and paints them on request. fillPattern picks the drawing by fill type: nothing, a
 * two-color gradient, an image over the background color, diagonal hatching over it, or a plain
 * color fill. Every color passes through the transparency percent first.
 */
package jet.export.util;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * Reads the background fill of a result object from its properties (BackgroundType, Background,
 * GradientStartColor, GradientEndColor, GradientStyle, Transparency, BackgroundImage, PatternColor,
 * PatternStyle) and paints it into a rectangle.
 */
public class FillPatternAdapter {

	private final JRVisiableResult result;
	private final FillPatternProperties props;

	public FillPatternAdapter(JRVisiableResult result) {
		this.result = result;
		this.props = ConvertProperties(result);
	}

	public static FillPatternProperties ConvertProperties(JRObjectResult r) {
		FillPatternProperties p = new FillPatternProperties();
		// Without a BackgroundType property the type keeps its default, a plain color fill.
		if (r.getPropertyByName("BackgroundType") != null) {
			p.setFillPatternType(CCUtil.getIntPropertyByName(r, "BackgroundType"));
		}
		p.setBackgroundColor(CCUtil.getColorPropertyByName(r, "Background"));
		p.setGradientStartColor(CCUtil.getColorPropertyByName(r, "GradientStartColor"));
		p.setGradientEndColor(CCUtil.getColorPropertyByName(r, "GradientEndColor"));
		p.setGradientStyle(CCUtil.getIntPropertyByName(r, "GradientStyle"));
		p.setTransparency(CCUtil.getIntPropertyByName(r, "Transparency"));
		p.setPatternColor(CCUtil.getColorPropertyByName(r, "PatternColor"));
		p.setPatternStyle(CCUtil.getIntPropertyByName(r, "PatternStyle"));
		return p;
	}

	private Color withTransparency(Color c) {
		if (c == null || props.getTransparency() <= 0) {
			return c;
		}
		// Turns the percent into alpha: transparency 50 gives 255 - 12750/100 = 128, and 100 or
		// more gives 0, fully clear.
		int alpha = Math.max(0, Math.min(255, 255 - props.getTransparency() * 255 / 100));
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
	}

	/** Paints the fill into the rectangle; nothing for no fill. */
	public void fillPattern(Graphics g, Rectangle rect) {
		// The Graphics must be a Graphics2D. The paint or color set here stays on it after the
		// call.
		Graphics2D g2 = (Graphics2D) g;
		Color bg = withTransparency(props.getBackgroundColor());
		switch (props.getFillPatternType()) {
		case FillPatternProperties.FILL_NONE:
			return;
		case FillPatternProperties.FILL_GRADIENT: {
			Color c1 = withTransparency(props.getGradientStartColor() != null ? props.getGradientStartColor() : Color.white);
			Color c2 = withTransparency(props.getGradientEndColor() != null ? props.getGradientEndColor() : Color.black);
			float x2 = rect.x, y2 = rect.y;
			if (props.getGradientStyle() == FillPatternProperties.GRADIENT_VERTICAL) {
				y2 += rect.height;
			} else if (props.getGradientStyle() == FillPatternProperties.GRADIENT_DIAGONAL) {
				x2 += rect.width;
				y2 += rect.height;
			} else {
				// Any style other than vertical or diagonal runs the gradient left to right.
				x2 += rect.width;
			}
			g2.setPaint(new GradientPaint(rect.x, rect.y, c1, x2, y2, c2));
			g2.fill(rect);
			return;
		}
		case FillPatternProperties.FILL_IMAGE: {
			Image image = CCUtil.getImagePropertyByName(result, "BackgroundImage");
			if (bg != null) {
				g2.setColor(bg);
				g2.fill(rect);
			}
			if (image != null) {
				g2.drawImage(image, rect.x, rect.y, rect.width, rect.height, null);
			}
			return;
		}
		case FillPatternProperties.FILL_PATTERN: {
			if (bg != null) {
				g2.setColor(bg);
				g2.fill(rect);
			}
			Color pc = props.getPatternColor() != null ? props.getPatternColor() : Color.black;
			g2.setColor(withTransparency(pc));
			// The gap between hatch lines is the pattern style plus 4, never under 4, so style 0
			// or any negative style gives 4.
			int step = Math.max(4, props.getPatternStyle() + 4);
			// This copy has its origin at the box's top left, is clipped to the box and inherits
			// the color just set. Disposing it leaves g2's own clip and origin untouched.
			Graphics2D clip = (Graphics2D) g2.create(rect.x, rect.y, rect.width, rect.height);
			// Each line rises at 45 degrees from the bottom edge. Starting at -height lets lines
			// that begin left of the box still cross it: a 10 by 5 box with step 4 draws at d =
			// -5, -1, 3, 7.
			for (int d = -rect.height; d < rect.width; d += step) {
				clip.drawLine(d, rect.height, d + rect.height, 0);
			}
			clip.dispose();
			return;
		}
		// Covers FILL_COLOR and any unknown type code.
		default:
			if (bg != null) {
				g2.setColor(bg);
				g2.fill(rect);
			}
		}
	}
}

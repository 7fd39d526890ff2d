package jet.util;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;

/**
 * Measures text in a font (in pixels), with fractional metrics when high precision is asked, and
 * clips a text to a width by its alignment.
 */
public class TextBreaker {

	private static final FontRenderContext PLAIN = new FontRenderContext(new AffineTransform(), false, false);
	private static final FontRenderContext PRECISE = new FontRenderContext(new AffineTransform(), true, true);

	private static FontRenderContext context(boolean highPrecision) {
		return highPrecision ? PRECISE : PLAIN;
	}

	/** The width of the text, rounded up to whole pixels. */
	public static int charsWidth(String s, Font f, boolean highPrecision) {
		if (s == null || s.length() == 0) {
			return 0;
		}
		return (int) Math.ceil(f.getStringBounds(s, context(highPrecision)).getWidth());
	}

	/** The height of a line of the text: ascent, descent and leading. */
	public static float charsHeight(String s, Font f, boolean highPrecision) {
		LineMetrics lm = f.getLineMetrics(s == null || s.length() == 0 ? " " : s, context(highPrecision));
		return lm.getAscent() + lm.getDescent() + lm.getLeading();
	}

	/**
	 * The part of the text that fits the width: its start for align 0 (left) and 3, its end for 2
	 * (right), its middle for 1 (center).
	 */
	public static String clipString(String s, Font f, int align, int width, boolean highPrecision) {
		if (s == null || charsWidth(s, f, highPrecision) <= width) {
			return s;
		}
		int begin = 0, end = s.length();
		boolean cutEnd = true;
		while (end > begin && charsWidth(s.substring(begin, end), f, highPrecision) > width) {
			if (align == 2) {
				begin++;
			} else if (align == 1) {
				if (cutEnd) {
					end--;
				} else {
					begin++;
				}
				cutEnd = !cutEnd;
			} else {
				end--;
			}
		}
		return s.substring(begin, end);
	}
}

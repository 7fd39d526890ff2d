package jet.export.excel;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import jet.datastream.JRObjectResult;

/**
 * Helpers of the Excel exporters: two ints packed in one long key (the first in the high half),
 * images encoded as PNG and keyed by their pixels, and the font property names of a result.
 */
public class ExcelToolkit {

	public static long createKey(int factor1, int factor2) {
		return ((long) factor1 << 32) | (factor2 & 0xFFFFFFFFL);
	}

	public static int getFactor1FromKey(long key) {
		return (int) (key >> 32);
	}

	public static int getFactor2FromKey(long key) {
		return (int) key;
	}

	public static int getFactor1FromKey(Long key) {
		return getFactor1FromKey(key.longValue());
	}

	public static int getFactor2FromKey(Long key) {
		return getFactor2FromKey(key.longValue());
	}

	/** Drops all white space (as format patterns and numbers may carry). */
	public static String trimSpace(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!Character.isWhitespace(c) && c != '\u00a0') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** The image as PNG bytes; null when it has no size. */
	public static byte[] encodeImg(Image image) throws IOException {
		BufferedImage bi = toBufferedImage(image);
		if (bi == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(bi, "png", out);
		return out.toByteArray();
	}

	/** A key computed from the image's size and pixels, equal for equal images. */
	public static int genImageKey(Image image) {
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		if (w <= 0 || h <= 0) {
			return 0;
		}
		int[] pixels = new int[w * h];
		PixelGrabber pg = new PixelGrabber(image, 0, 0, w, h, pixels, 0, w);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		int key = 31 * w + h;
		for (int i = 0; i < pixels.length; i++) {
			key = 31 * key + pixels[i];
		}
		return key;
	}

	private static BufferedImage toBufferedImage(Image image) {
		if (image instanceof BufferedImage) {
			return (BufferedImage) image;
		}
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		if (w <= 0 || h <= 0) {
			return null;
		}
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return bi;
	}

	public static String getFontFacePropertyNamebyObject(JRObjectResult result) {
		return "FontFace";
	}

	public static String getFontBoldPropertyNamebyObject(JRObjectResult result) {
		return "Bold";
	}

	public static String getFontItalicPropertyNamebyObject(JRObjectResult result) {
		return "Italic";
	}

	public static String getFontSizePropertyNamebyObject(JRObjectResult result) {
		return "FontSize";
	}
}

/*
 * generate grabs the pixels as packed ARGB ints, feeds the width, height and each pixel's four
 * bytes into an MD5 digest, and folds the first four digest bytes into an Integer.
 */
package jet.util;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes a key of an image from a digest of its size and pixels: equal images get equal keys.
 */
public class MessageDigestMaker {

	public Integer generate(Image image) {
		int w = image.getWidth(null), h = image.getHeight(null);
		// A negative size (image not loaded) counts as zero, so no pixels are grabbed and only the
		// size is digested.
		int[] pixels = new int[Math.max(0, w) * Math.max(0, h)];
		if (pixels.length > 0) {
			PixelGrabber pg = new PixelGrabber(image, 0, 0, w, h, pixels, 0, w);
			try {
				pg.grabPixels();
			} catch (InterruptedException e) {
				// Restores the interrupt flag; pixels not grabbed stay zero and still enter the
				// digest.
				Thread.currentThread().interrupt();
			}
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(new byte[] {(byte) (w >> 8), (byte) w, (byte) (h >> 8), (byte) h});
			byte[] b = new byte[4];
			for (int i = 0; i < pixels.length; i++) {
				int p = pixels[i];
				b[0] = (byte) (p >> 24);
				b[1] = (byte) (p >> 16);
				b[2] = (byte) (p >> 8);
				b[3] = (byte) p;
				md.update(b);
			}
			byte[] d = md.digest();
			return Integer.valueOf(((d[0] & 0xFF) << 24) | ((d[1] & 0xFF) << 16) | ((d[2] & 0xFF) << 8) | (d[3] & 0xFF));
		} catch (NoSuchAlgorithmException e) {
			// Without MD5 the key mixes the array hash of the pixels with the size.
			return Integer.valueOf(java.util.Arrays.hashCode(pixels) * 31 + w * 17 + h);
		}
	}
}

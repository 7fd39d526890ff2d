package jet.export.util;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Encodes the images the exporters put into their files as PNG bytes.
 */
public class ImageEncoder {

	public ImageEncoder() {
	}

	/** The image as a PNG file's bytes; an image not loaded yet is drawn first, none gives none. */
	public byte[] renderImageToPNG(Image image) {
		if (image == null)
			return new byte[0];
		BufferedImage bi;
		if (image instanceof BufferedImage) {
			bi = (BufferedImage) image;
		} else {
			int w = Math.max(1, image.getWidth(null)), h = Math.max(1, image.getHeight(null));
			bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics g = bi.getGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(bi, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}

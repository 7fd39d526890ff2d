package jet.export.util;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Encodes the images the exporters put into their files as PNG, GIF or JPEG bytes.
 */
public class ImageEncoder {

	public ImageEncoder() {
	}

	/** The image as a PNG file's bytes; an image not loaded yet is drawn first, none gives none. */
	public byte[] renderImageToPNG(Image image) {
		return render(image, "png", BufferedImage.TYPE_INT_ARGB);
	}

	/** The image as a GIF file's bytes. */
	public byte[] renderImageToGif(Image image) {
		return render(image, "gif", BufferedImage.TYPE_INT_ARGB);
	}

	/** The image as a JPEG file's bytes (no alpha: drawn on an RGB image). */
	public byte[] renderImageToJpeg(Image image) {
		return render(image, "jpeg", BufferedImage.TYPE_INT_RGB);
	}

	private byte[] render(Image image, String format, int type) {
		if (image == null)
			return new byte[0];
		BufferedImage bi;
		if (image instanceof BufferedImage && (type != BufferedImage.TYPE_INT_RGB || ((BufferedImage) image).getType() == type)) {
			bi = (BufferedImage) image;
		} else {
			int w = Math.max(1, image.getWidth(null)), h = Math.max(1, image.getHeight(null));
			bi = new BufferedImage(w, h, type);
			Graphics g = bi.getGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(bi, format, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}

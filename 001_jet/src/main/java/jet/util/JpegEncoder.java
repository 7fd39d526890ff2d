/*
 * Compress draws the image over white onto a new RGB canvas, so transparent pixels come out white
 * and any image kind becomes one the JPEG writer takes, then writes it with explicit compression.
 */
package jet.util;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Encodes an image as JPEG to a stream, at a quality from 0 to 100 (100: least compressed).
 */
public class JpegEncoder {

	private final Image image;
	private final int quality;
	private final OutputStream out;

	public JpegEncoder(Image image, int quality, OutputStream out) {
		this.image = image;
		this.quality = quality;
		this.out = out;
	}

	public void Compress() throws IOException {
		// An image not yet loaded reports -1 for its size; max(1, ...) keeps the canvas at least
		// 1x1, so creating the BufferedImage does not throw.
		int w = Math.max(1, image.getWidth(null)), h = Math.max(1, image.getHeight(null));
		BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = rgb.getGraphics();
		g.drawImage(image, 0, 0, java.awt.Color.white, null);
		g.dispose();
		ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam p = writer.getDefaultWriteParam();
		p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// Clamps quality to 0..100 and scales it to the writer's 0.0..1.0 range: 85 becomes 0.85,
		// and 150 becomes 1.0.
		p.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		try {
			writer.setOutput(ios);
			writer.write(null, new IIOImage(rgb, null, null), p);
		} finally {
			ios.close();
			writer.dispose();
		}
	}
}

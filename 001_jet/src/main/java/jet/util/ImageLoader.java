package jet.util;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Image helpers of the viewers and exporters: the file type an image is written as (the
 * IMAGETYPE codes of the exporters: 0 JPEG, 3 PNG, 4 GIF).
 */
public class ImageLoader {

	public static final int IMAGETYPE_JPG = 0;
	public static final int IMAGETYPE_PNG = 3;
	public static final int IMAGETYPE_GIF = 4;

	/** An opaque photo-like image (many colors per pixel, 24 bits) is JPEG; any other is PNG. */
	public static int getImageType(Image image) {
		if (image instanceof BufferedImage) {
			BufferedImage bi = (BufferedImage) image;
			int t = bi.getType();
			if (!bi.getColorModel().hasAlpha() && (t == BufferedImage.TYPE_3BYTE_BGR || t == BufferedImage.TYPE_INT_BGR)) {
				return IMAGETYPE_JPG;
			}
		}
		return IMAGETYPE_PNG;
	}
}

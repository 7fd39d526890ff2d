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

	private static final java.util.Hashtable chgByMappings = new java.util.Hashtable();

	/**
	 * Reads the pictures that formulas chose for a saved result (count, then name and bytes
	 * each) and keeps them for the result's group tool: name to image.
	 */
	public static void loadChgByMapping(java.io.DataInput in, String groupToolName) throws java.io.IOException {
		java.util.Hashtable images = new java.util.Hashtable();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			String name = in.readUTF();
			byte[] b = new byte[in.readInt()];
			in.readFully(b);
			Image img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(b));
			if (img != null)
				images.put(name, img);
		}
		if (groupToolName != null)
			chgByMappings.put(groupToolName, images);
	}
}

package jet.export.rtf.api;

import java.awt.Image;

/**
 * An image for the RTF writer with its size in twips.
 */
public class ImageInfo {

	private final Image image;
	private final int width;
	private final int height;

	public ImageInfo(Image image, int width, int height) {
		this.image = image;
		this.width = width;
		this.height = height;
	}
}

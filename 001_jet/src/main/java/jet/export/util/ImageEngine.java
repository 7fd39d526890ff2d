package jet.export.util;

import guitools.toolkit.Unit;

import java.awt.Image;

import jet.datastream.JRVisiableResult;

/**
 * Gives exporters the image of a picture-like result object (its PictureName, Image or
 * BackgroundImage property) with the place and size to draw it, in units; the resolution is that
 * of the pixels the exporter writes.
 */
public class ImageEngine {

	public static final int IMAGETYPE_ERROR = -1;
	public static final int IMAGETYPE_JPG = 0;
	public static final int IMAGETYPE_PNG = 3;
	public static final int IMAGETYPE_GIF = 4;

	private int resolution = Unit.getResolution();

	public void setResolusion(int resolution) {
		this.resolution = resolution;
	}

	/**
	 * The image of the object. With fitToBounds the image takes the object's whole box; otherwise
	 * it keeps its own pixel size (at the resolution set), placed at the object's top left, and
	 * with keepRatio it is scaled to fit the box keeping its proportions. An object without an
	 * image gives an info without image.
	 */
	public ImageInfo getImage(boolean fitToBounds, boolean keepRatio, Object obj) {
		ImageInfo info = new ImageInfo();
		if (!(obj instanceof JRVisiableResult)) {
			info.setType(IMAGETYPE_ERROR);
			return info;
		}
		JRVisiableResult r = (JRVisiableResult) obj;
		Image image = CCUtil.getImagePropertyByName(r, "PictureName");
		if (image == null) {
			image = CCUtil.getImagePropertyByName(r, "Image");
		}
		if (image == null) {
			image = CCUtil.getImagePropertyByName(r, "BackgroundImage");
		}
		info.setX(r.getX());
		info.setY(r.getY());
		info.setWidth(r.getWidth());
		info.setHeight(r.getHeight());
		if (image == null) {
			info.setType(IMAGETYPE_ERROR);
			return info;
		}
		info.setImage(image);
		info.setType(IMAGETYPE_PNG);
		int iw = Unit.convertPixelToUnit(image.getWidth(null), resolution);
		int ih = Unit.convertPixelToUnit(image.getHeight(null), resolution);
		if (!fitToBounds && iw > 0 && ih > 0) {
			if (keepRatio && (iw > r.getWidth() || ih > r.getHeight())) {
				double s = Math.min((double) r.getWidth() / iw, (double) r.getHeight() / ih);
				iw = (int) (iw * s);
				ih = (int) (ih * s);
			}
			info.setWidth(iw);
			info.setHeight(ih);
		}
		return info;
	}
}

package jet.datastream;

import java.awt.Image;

import jet.util.ImageLoader;

/**
 * A laid out image map: a picture with the areas (DSArea) that link from it, named so that its
 * picture can refer to it (usemap).
 */
public class DSMap extends DSPicture {

	protected String name;
	protected transient Image image;

	public DSMap() {
	}

	/** The map's name: its own, else its instance name. */
	public String getName() {
		if (name == null && template != null)
			return template.getInstName();
		return name;
	}

	public Image getImage() {
		return image;
	}

	/** The file type of the map's picture (ImageLoader's codes). */
	public int getImageType() {
		return ImageLoader.getImageType(image);
	}
}

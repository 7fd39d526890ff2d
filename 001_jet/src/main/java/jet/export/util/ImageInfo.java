package jet.export.util;

import java.awt.Image;

/**
 * An image an exporter draws for a result object: the image, where it goes and how large it is
 * (in the units of the result) and its type (ImageEngine's IMAGETYPE_ codes).
 */
public class ImageInfo {

	private Image image;
	private int x, y, width, height;
	private int type;

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

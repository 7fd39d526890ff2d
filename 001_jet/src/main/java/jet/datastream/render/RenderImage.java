package jet.datastream.render;

import java.awt.Dimension;
import java.awt.Image;

import guitools.toolkit.Unit;
import jet.datastream.DSField;
import jet.util.ImageLoader;
import jet.util.Propertiable;

/**
 * The render of a field shown as a picture: the picture its value names, turned by its Rotation
 * property.
 */
public class RenderImage extends Render {

	protected Image image;

	public RenderImage(DSField field) {
		super(field);
	}

	public void updateRender(DSField field) {
		super.updateRender(field);
		image = null;
	}

	public void clearCacheRender() {
		image = null;
	}

	/** The picture named by the field's value (a file or a URL), or null. */
	public Image getImage() {
		if (image == null && field.getText() != null && field.getText().length() > 0) {
			try {
				image = java.awt.Toolkit.getDefaultToolkit().getImage(new java.net.URL(field.getText()));
			} catch (java.net.MalformedURLException e) {
				image = java.awt.Toolkit.getDefaultToolkit().getImage(field.getText());
			}
		}
		return image;
	}

	/** The rotation in degrees (the field's Rotation property). */
	public double getRotation() {
		Propertiable p = field.getPropertyByName("Rotation");
		Object v = p == null ? null : p.getObject();
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	/** The size the picture is drawn at, in units. */
	public Dimension getdrawSize() {
		Image img = getImage();
		if (img == null || img.getWidth(null) <= 0)
			return new Dimension(getWidth(), getHeight());
		return new Dimension(Unit.convertPixelToUnit(img.getWidth(null)), Unit.convertPixelToUnit(img.getHeight(null)));
	}

	/** The file type of the picture (ImageLoader's codes). */
	public int getImageType() {
		return ImageLoader.getImageType(getImage());
	}
}

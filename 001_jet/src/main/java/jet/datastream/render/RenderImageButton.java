package jet.datastream.render;

import jet.datastream.DSField;

/**
 * The render of a field shown as a button with a picture: the picture its value names, never
 * turned.
 */
public class RenderImageButton extends RenderImage {

	public RenderImageButton(DSField field) {
		super(field);
	}

	public double getRotation() {
		return 0;
	}
}

package jet.datastream.render;

import java.awt.Graphics;

import jet.datastream.DSField;

/**
 * The render of a hidden field: it keeps the field's value but shows nothing.
 */
public class RenderHidden extends Render {

	public RenderHidden(DSField field) {
		super(field);
	}

	public void paint(Graphics g) {
	}
}

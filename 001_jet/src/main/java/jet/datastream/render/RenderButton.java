package jet.datastream.render;

import java.awt.Graphics;

import jet.datastream.DSField;

/**
 * The render of a field shown as a push button: the button carries the field's text.
 */
public class RenderButton extends Render {

	public RenderButton(DSField field) {
		super(field);
	}

	public void paint(Graphics g) {
		g.drawRect(0, 0, Math.max(0, getWidth() - 1), Math.max(0, getHeight() - 1));
		super.paint(g);
	}
}

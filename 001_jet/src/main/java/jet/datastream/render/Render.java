package jet.datastream.render;

import java.awt.Graphics;
import java.awt.Image;

import jet.datastream.DSField;
import jet.util.Propertiable;

/**
 * How a field is shown (its render type: 0 text, 4 text field, others images, check boxes,
 * lists...). A render belongs to the field it shows; renders of one template can be reused for
 * its other fields (updateRender hands over the next one). The plain render shows the field's
 * text.
 */
public class Render {

	public static final int TEXT_RENDER = 0;
	public static final int TEXT_FIELD_RENDER = 4;

	protected DSField field;

	public Render(DSField field) {
		this.field = field;
	}

	public DSField getParent() {
		return field;
	}

	/** The render type of the field (its renderType property), text when it has none. */
	public int getRenderType() {
		Propertiable p = field.getPropertyByName("renderType");
		Object v = p == null ? null : p.getObject();
		return v instanceof Number ? ((Number) v).intValue() : TEXT_RENDER;
	}

	/** Whether the render may be kept for the other fields of its template. */
	public boolean canBeCatch() {
		return true;
	}

	public void updateRender(DSField field) {
		this.field = field;
	}

	public int getX() {
		return field.getX();
	}

	public int getY() {
		return field.getY();
	}

	public int getWidth() {
		return field.getWidth();
	}

	public int getHeight() {
		return field.getHeight();
	}

	/** The field's bounds in pixels (getX, getWidth... are in units). */
	public java.awt.Rectangle getBounds() {
		return field.getBounds();
	}

	/** The field's Alt property: the text shown in place of the render's picture. */
	public String getAlt() {
		Propertiable p = field.getPropertyByName("Alt");
		Object v = p == null ? null : p.getObject();
		return v == null ? null : v.toString();
	}

	/** Drops what the render keeps from the field it last showed (a subclass's picture). */
	public void clearCacheRender() {
	}

	/** The picture of a render that shows one; none for text. */
	public Image getImage() {
		return null;
	}

	public void paint(Graphics g) {
		String text = field.getText();
		if (text != null) {
			g.drawString(text, 0, g.getFontMetrics().getAscent());
		}
	}
}

package jet.datastream.render;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import guitools.toolkit.Unit;
import jet.datastream.DSField;

/**
 * The render of a field shown as a check box: a box, ticked when the field's value is true (a
 * "true", "yes", "y" or non-zero number).
 */
public class RenderCheckBox extends Render {

	public RenderCheckBox(DSField field) {
		super(field);
	}

	/** Whether the box is ticked. */
	public boolean isChecked() {
		String v = field.getText();
		if (v == null)
			return false;
		v = v.trim();
		if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("y"))
			return true;
		try {
			return Double.parseDouble(v) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The box as a picture, as large as the field's smaller side allows. */
	public Image getImage() {
		int side = Math.max(8, Math.min(Unit.convertUnitToPixel(getWidth()), Unit.convertUnitToPixel(getHeight())));
		BufferedImage img = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
		paintBox(img.getGraphics(), side);
		return img;
	}

	public void paint(Graphics g) {
		paintBox(g, Math.max(8, Math.min(Unit.convertUnitToPixel(getWidth()), Unit.convertUnitToPixel(getHeight()))));
	}

	private void paintBox(Graphics g, int side) {
		g.setColor(Color.white);
		g.fillRect(0, 0, side, side);
		g.setColor(Color.black);
		g.drawRect(0, 0, side - 1, side - 1);
		if (isChecked()) {
			if (g instanceof Graphics2D)
				((Graphics2D) g).setStroke(new BasicStroke(Math.max(1, side / 8)));
			g.drawLine(side / 5, side / 2, side * 2 / 5, side * 3 / 4);
			g.drawLine(side * 2 / 5, side * 3 / 4, side * 4 / 5, side / 4);
		}
	}
}

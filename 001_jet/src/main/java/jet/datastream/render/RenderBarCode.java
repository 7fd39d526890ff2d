package jet.datastream.render;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import guitools.toolkit.Unit;
import jet.datastream.DSBarcode;
import jet.datastream.DSField;
import jet.thinviewer.JReportBarcode;
import jet.util.Propertiable;

/**
 * The render of a field shown as a barcode: the picture of the field's Message drawn as bars at
 * the field's size (through the viewer's barcode component).
 */
public class RenderBarCode extends Render {

	protected Image image;

	public RenderBarCode(DSField field) {
		super(field);
	}

	public void updateRender(DSField field) {
		super.updateRender(field);
		image = null;
	}

	public void clearCacheRender() {
		image = null;
	}

	/** The value the barcode encodes: the field's Message, else its text. */
	public String getMessage() {
		Propertiable p = field.getPropertyByName("Message");
		Object v = p == null ? null : p.getObject();
		return v != null ? v.toString() : field.getText();
	}

	/** The barcode's picture at the field's size in pixels, or null when there is nothing to encode. */
	public Image getImage() {
		String message = getMessage();
		if (image == null && message != null && message.length() > 0) {
			int w = Math.max(1, Unit.convertUnitToPixel(getWidth()));
			int h = Math.max(1, Unit.convertUnitToPixel(getHeight()));
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, w, h);
			DSBarcode barcode = new DSBarcode();
			barcode.setValue(message);
			JReportBarcode painter = new JReportBarcode();
			painter.setProperty(barcode);
			painter.setSize(w, h);
			painter.paint(g);
			g.dispose();
			image = img;
		}
		return image;
	}

	public void paint(Graphics g) {
		Image img = getImage();
		if (img != null)
			g.drawImage(img, 0, 0, null);
	}
}

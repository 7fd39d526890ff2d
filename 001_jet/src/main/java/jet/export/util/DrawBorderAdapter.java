package jet.export.util;

import guitools.toolkit.Unit;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;

import jet.datastream.JRVisiableResult;

/**
 * Reads the border of a result object (BorderWidth, BorderColor, BorderStyle, BorderJoint,
 * JointRadius; widths in units) in pixels of a given resolution, and draws it along a shape.
 */
public class DrawBorderAdapter {

	private final BorderProperties props;

	public DrawBorderAdapter(JRVisiableResult result, int resolution) {
		props = ConvertBorderProperties(result, resolution);
	}

	public static BorderProperties ConvertBorderProperties(JRVisiableResult r, int resolution) {
		BorderProperties p = new BorderProperties();
		p.setBorderWidth(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(r, "BorderWidth"), resolution));
		p.setBorderColor(CCUtil.getColorPropertyByName(r, "BorderColor"));
		p.setBorderStyle(CCUtil.getIntPropertyByName(r, "BorderStyle"));
		p.setBorderJoint(CCUtil.getIntPropertyByName(r, "BorderJoint"));
		p.setRoundJointRadius(Unit.convertUnitToPixel((float) CCUtil.getIntPropertyByName(r, "JointRadius"), resolution));
		return p;
	}

	public BorderProperties getBorderProperties() {
		return props;
	}

	/** Draws the border along the shape; nothing without a width. */
	public void drawBorder(Graphics g, Shape shape) {
		if (props.getBorderWidth() <= 0) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(props.getBorderColor() != null ? props.getBorderColor() : Color.black);
		float w = props.getBorderWidth();
		float[] dash = props.getBorderStyle() == 2 ? new float[] {w * 3, w * 2}
				: props.getBorderStyle() == 3 ? new float[] {w, w} : null;
		int join = props.getBorderJoint() == 0 ? BasicStroke.JOIN_MITER : BasicStroke.JOIN_ROUND;
		g2.setStroke(new BasicStroke(w, BasicStroke.CAP_BUTT, join, 10f, dash, 0f));
		g2.draw(shape);
	}
}

package jet.export.util;

import java.awt.Rectangle;

import jet.datastream.DSShape;
import jet.datastream.JRVisiableResult;

/**
 * The region a shape covers, in units: relative to its container (RelativePosition) or to the
 * page (AbsolutePosition, adding the positions of the containers it is in). A shape with no
 * extent at all covers no region.
 */
public class DSShapeRegion {

	public static final int RelativePosition = 0;
	public static final int AbsolutePosition = 1;

	private DSShape shape;
	private int mode;

	public DSShapeRegion(DSShape shape, int mode) {
		this.shape = shape;
		this.mode = mode;
	}

	/** The shape's box (a line's width or height may be negative: it runs up or left), or null. */
	public Rectangle getShapeRegion() {
		if (shape == null || (shape.getWidth() == 0 && shape.getHeight() == 0))
			return null;
		Rectangle r = new Rectangle(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
		if (mode == AbsolutePosition) {
			for (Object p = shape.getParent(); p instanceof JRVisiableResult; p = ((JRVisiableResult) p).getParent()) {
				r.x += ((JRVisiableResult) p).getX();
				r.y += ((JRVisiableResult) p).getY();
			}
		}
		return r;
	}
}

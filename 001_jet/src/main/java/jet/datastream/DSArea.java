package jet.datastream;

/**
 * An area of an image map (object type 41): its shape (0 default, 1 rect, 2 circle, 3 polygon,
 * 4 polygon of several parts), its points in units from the map's corner, its anchor and alt
 * text. Its children are the labels of the area.
 */
public class DSArea extends DSContainer {

	protected int shapeType;
	protected int[][] polygon = new int[0][];
	protected int[] coordParts;
	protected int[] groupPoints;
	protected String anchor;
	protected String alt;

	public DSArea() {
	}

	public int getShapeType() {
		return shapeType;
	}

	/** The points of the area: {x, y} each. */
	public int[][] getPolygon() {
		return polygon;
	}

	/** For several parts: where each part starts in the points (one part of all if not set). */
	public int[] getCoordParts() {
		return coordParts == null ? new int[] { 0 } : coordParts;
	}

	/** For several parts: how many points each part holds. */
	public int[] getGroupPoints() {
		return groupPoints == null ? new int[] { polygon.length } : groupPoints;
	}

	/** The name of the anchor the area links to, or null. */
	public String getAnchor() {
		return anchor;
	}

	/** The alternative text of the area: its own, else its Alt property. */
	public String getAlt() {
		if (alt != null)
			return alt;
		jet.util.Propertiable p = getPropertyByName("Alt");
		return p == null || p.getObject() == null ? null : p.getObject().toString();
	}
}

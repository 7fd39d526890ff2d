package jet.datastream;

/**
 * A laid out shape: a line (type 22) or a rectangle (type 23) of a section.
 */
public class DSShape extends JRVisiableResult {

	/** The indexes, in the children of the page or subreport, of the objects the shape's ends attach to; -1 for none. */
	protected int topAttachIndex = -1;
	protected int bottomAttachIndex = -1;

	public DSShape() {
	}

	public int getTopAttachIndex() {
		return topAttachIndex;
	}

	public int getBottomAttachIndex() {
		return bottomAttachIndex;
	}

	public JRObjectResult dup(JRObjectResult r) {
		super.dup(r);
		if (r instanceof DSShape) {
			((DSShape) r).topAttachIndex = topAttachIndex;
			((DSShape) r).bottomAttachIndex = bottomAttachIndex;
		}
		return r;
	}
}

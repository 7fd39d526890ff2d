package jet.export.relayout.table;

import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * One object shown in a laid out table cell: its place in the cell (units) and whether it grows
 * out of the cell (expands), so that it is drawn after the cells.
 */
public class ContentCell {

	private final RectCell parent;
	private final JRObjectResult object;

	public ContentCell(RectCell parent, JRObjectResult object) {
		this.parent = parent;
		this.object = object;
	}

	public RectCell getParent() {
		return parent;
	}

	public JRObjectResult getSimpleObject() {
		return object;
	}

	private JRVisiableResult visible() {
		return object instanceof JRVisiableResult ? (JRVisiableResult) object : null;
	}

	public int getContentX() {
		return visible() == null ? 0 : visible().getX();
	}

	public int getContentY() {
		return visible() == null ? 0 : visible().getY();
	}

	public int getX() {
		return parent.getX();
	}

	public int getY() {
		return parent.getY();
	}

	public int getWidth() {
		return parent.getWidth();
	}

	public int getHeight() {
		return parent.getHeight();
	}

	/** Whether the object reaches past the cell's bottom or right side. */
	public boolean isExpand() {
		JRVisiableResult v = visible();
		return v != null && (v.getY() + v.getHeight() > parent.getHeight() || v.getX() + v.getWidth() > parent.getWidth());
	}
}

package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * The description of a table header row (of the table or a group) that TableLogic builds the row
 * from or gives back; a header can lie inline, vertically beside the detail.
 */
public class HeaderInfo extends TablePartInfo {

	private boolean verticalToDetail;

	public HeaderInfo() {
		this(new Vector());
	}

	/**
	 * A header of its own holding the display fields of the given vector (a group's filters, from
	 * which TableLogic builds a missing group header, give none); the caller's vector stays as it is.
	 */
	public HeaderInfo(Vector displayInfos) {
		this(fieldsOf(displayInfos), 0, 0);
	}

	private static Vector fieldsOf(Vector v) {
		Vector fields = new Vector();
		for (int i = 0; i < v.size(); i++)
			if (v.elementAt(i) instanceof DisplayFieldInfo)
				fields.addElement(v.elementAt(i));
		return fields;
	}

	public HeaderInfo(Vector displayInfos, int width, int height) {
		super(displayInfos, width, height);
	}

	public boolean isVerticalToDetail() {
		return verticalToDetail;
	}

	public void setVerticalToDetail(boolean b) {
		verticalToDetail = b;
	}
}

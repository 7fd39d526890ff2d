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

	public HeaderInfo(Vector displayInfos) {
		this(displayInfos, 0, 0);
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

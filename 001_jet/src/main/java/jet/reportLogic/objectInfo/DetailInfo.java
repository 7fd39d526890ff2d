package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * The description of a table detail row that TableLogic builds the row from or gives back. The
 * three switches of the constructors are passed as false by every caller and read by none.
 */
public class DetailInfo extends TablePartInfo {

	public DetailInfo() {
		this(new Vector(), false, false, false);
	}

	public DetailInfo(Vector displayInfos, boolean inline, boolean invisible, boolean newPage) {
		this(displayInfos, 0, 0, inline, invisible, newPage);
	}

	public DetailInfo(Vector displayInfos, int width, int height, boolean inline, boolean invisible, boolean newPage) {
		super(displayInfos, width, height);
	}
}

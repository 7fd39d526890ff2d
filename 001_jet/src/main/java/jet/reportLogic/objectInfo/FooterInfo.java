package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * The description of a table footer row (of the table or a group) that TableLogic builds the row
 * from or gives back.
 */
public class FooterInfo extends TablePartInfo {

	public FooterInfo() {
		this(new Vector());
	}

	public FooterInfo(Vector displayInfos) {
		this(displayInfos, 0, 0);
	}

	public FooterInfo(Vector displayInfos, int width, int height) {
		super(displayInfos, width, height);
	}
}

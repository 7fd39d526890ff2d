package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * The specified groups of a group (SpecifieldDesc, in order) and what happens to values no
 * specified group takes: kept together under the other name, or dropped.
 */
public class SpecifieldOption {

	private String otherName;
	private boolean keepOthers;
	private Vector specifieldDescs = new Vector();

	public SpecifieldOption(String otherName) {
		this.otherName = otherName;
	}

	public String getOtherName() {
		return otherName;
	}

	public boolean isKeepOthers() {
		return keepOthers;
	}

	public void setKeepOthers(boolean b) {
		keepOthers = b;
	}

	public Vector getSpecifieldDescs() {
		return specifieldDescs;
	}

	public void setSpecifieldDescs(Vector v) {
		specifieldDescs = v == null ? new Vector() : v;
	}
}

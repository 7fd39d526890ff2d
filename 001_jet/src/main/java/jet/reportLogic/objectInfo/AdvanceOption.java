package jet.reportLogic.objectInfo;

/**
 * Which records or groups a table or group shows: all, or the top or bottom N (N fixed or taken
 * from a parameter) from a start position, and whether the rest are kept together under a name.
 */
public class AdvanceOption {

	/** The select type key; 0 (all) unless set. */
	private String selectType = "0";
	private int selectN;
	private int selectStartPosition;
	private String parameterNameForSelectN;
	private boolean keepOthers;
	private String otherName;

	public AdvanceOption() {
	}

	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String s) {
		selectType = s;
	}

	public int getSelectN() {
		return selectN;
	}

	public void setSelectN(int n) {
		selectN = n;
	}

	public int getSelectStartPosition() {
		return selectStartPosition;
	}

	public void setSelectStartPosition(int p) {
		selectStartPosition = p;
	}

	public String getParameterNameForSelectN() {
		return parameterNameForSelectN;
	}

	public void setParameterNameForSelectN(String s) {
		parameterNameForSelectN = s;
	}

	public boolean isKeepOthers() {
		return keepOthers;
	}

	public void setKeepOthers(boolean b) {
		keepOthers = b;
	}

	public String getOtherName() {
		return otherName;
	}

	public void setOtherName(String s) {
		otherName = s;
	}
}

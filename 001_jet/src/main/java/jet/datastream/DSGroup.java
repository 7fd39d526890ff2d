package jet.datastream;

/**
 * A group marker of the result: flag -1 where a group starts, 1 where it ends. It carries the
 * group's name and the special formula information of its start and end (for the exporters'
 * summary formulas).
 */
public class DSGroup extends JRVisiableResult {

	protected int flag;
	protected String name;
	protected String beginSpecialFInfo;

	public DSGroup() {
	}

	public DSGroup(String name, int flag) {
		this.name = name;
		this.flag = flag;
	}

	/** -1 at the group's start, 1 at its end. */
	public int getFlag() {
		return flag;
	}

	public String getName() {
		return name;
	}

	public String getBeginSpecialFInfo() {
		return beginSpecialFInfo;
	}
}

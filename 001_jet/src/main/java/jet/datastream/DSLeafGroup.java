package jet.datastream;

/**
 * A leaf group of the result: the group values of one branch of the report's group tree.
 */
public class DSLeafGroup
{
	private int pageNum;
	private DSGroupModel model;
	private String name;
	private DSLeafGroup parent;

	public DSLeafGroup() {
	}

	/** A group named name of the given group model, starting on page pageNum (0 while not known). */
	public DSLeafGroup(int pageNum, DSGroupModel model, String name) {
		this.pageNum = pageNum;
		this.model = model;
		this.name = name;
	}

	/** A group whose name is its group value written as text. */
	public DSLeafGroup(int pageNum, DSGroupModel model, Object name) {
		this(pageNum, model, name == null ? null : name.toString());
	}

	public String getName() {
		return name;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int n) {
		pageNum = n;
	}

	public void setParent(DSLeafGroup p) {
		parent = p;
	}
}

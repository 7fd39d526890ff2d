package jet.universe.businesslogic;

/**
 * A drill hierarchy of a business logic: its name and the qualified names of its levels, top
 * level first.
 */
public class HierarchyInfo {
	private String name;
	private String[] levelNames;

	public HierarchyInfo(String name, String[] levelNames) {
		this.name = name;
		this.levelNames = levelNames == null ? new String[0] : levelNames;
	}

	public String[] getLevelNames() {
		return levelNames;
	}
}

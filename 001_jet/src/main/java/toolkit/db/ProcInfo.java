package toolkit.db;

/**
 * A stored procedure as the database describes it.
 */
public class ProcInfo {

	private String name;

	public ProcInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

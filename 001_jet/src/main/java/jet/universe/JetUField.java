package jet.universe;

/**
 * A column of a table or view of the catalog (a JetUDBField whose parent is a JetUTableView).
 */
public class JetUField extends JetUDBField {

	public JetUField() {
	}

	public JetUField(String name, int sqlType) {
		super(name, sqlType);
	}

	/** The table or view the column belongs to, or null. */
	public JetUTableView getTable() {
		Object p = getParent();
		return p instanceof JetUTableView ? (JetUTableView) p : null;
	}

	public String getInstancePrefix() {
		return "Field";
	}
}

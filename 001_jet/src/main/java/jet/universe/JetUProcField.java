package jet.universe;

/**
 * A column of a stored procedure's result set: its name, SQL type and place in the records.
 */
public class JetUProcField extends JetUDBField {

	public JetUProcField() {
	}

	public JetUProcField(String name, int sqlType) {
		super(name, sqlType);
	}
}

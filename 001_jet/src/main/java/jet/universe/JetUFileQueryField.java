package jet.universe;

/**
 * A column of a file query (records read from a file): its name, SQL type and place in the records.
 */
public class JetUFileQueryField extends JetUDBField {

	public JetUFileQueryField() {
	}

	public JetUFileQueryField(String name, int sqlType) {
		super(name, sqlType);
	}
}

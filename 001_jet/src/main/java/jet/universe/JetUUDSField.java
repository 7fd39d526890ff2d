package jet.universe;

/**
 * A column of a user data source (records given by a Java class): its name, SQL type and place in the records.
 */
public class JetUUDSField extends JetUDBField {

	public JetUUDSField() {
	}

	public JetUUDSField(String name, int sqlType) {
		super(name, sqlType);
	}
}

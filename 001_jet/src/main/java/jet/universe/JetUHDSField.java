package jet.universe;

/**
 * A column of a hierarchical data source (records read from an XML tree): its name, SQL type and place in the records.
 */
public class JetUHDSField extends JetUDBField {

	public JetUHDSField() {
	}

	public JetUHDSField(String name, int sqlType) {
		super(name, sqlType);
	}
}

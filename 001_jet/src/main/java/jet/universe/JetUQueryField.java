package jet.universe;

/**
 * A field of a query built on the catalog (a table column, a computed column or a formula of
 * the query), written in the query's SQL by its field name.
 */
public class JetUQueryField extends JetUDBField {

	public JetUQueryField() {
	}

	public JetUQueryField(String name, int sqlType) {
		super(name, sqlType);
	}
}

package jet.universe;

/**
 * A query of a catalog that is built on demand from the fields a report asks for, instead of
 * having a fixed field list; data sets over it are created with builder type 4.
 */
public class JetUDemandQuery extends JetUQuery {

	public JetUDemandQuery() {
	}
}

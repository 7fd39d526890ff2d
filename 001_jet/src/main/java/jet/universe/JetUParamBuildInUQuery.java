package jet.universe;

import java.util.Vector;

import jet.universe.psql.RptPsqlQuery;

/**
 * A query a parameter builds for its value list (from its bound columns or its SQL).
 */
public class JetUParamBuildInUQuery extends JetUQuery {

	public JetUParamBuildInUQuery() {
	}

	public JetUParamBuildInUQuery(String name, RptPsqlQuery q) {
		super(name, q.getSQL());
		Vector f = q.getFieldNames();
		for (int i = 0; i < f.size(); i++) {
			String c = String.valueOf(f.elementAt(i));
			addUFieldByName(c.substring(c.lastIndexOf('.') + 1), java.sql.Types.VARCHAR);
		}
	}
}

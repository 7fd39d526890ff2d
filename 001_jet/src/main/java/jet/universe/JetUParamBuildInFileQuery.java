package jet.universe;

import jet.universe.psql.FileQuery;

/**
 * A file query a parameter builds for its value list from its SQL.
 */
public class JetUParamBuildInFileQuery extends JetUFileQuery {

	public JetUParamBuildInFileQuery() {
	}

	public JetUParamBuildInFileQuery(String name, String desc, FileQuery fq) {
		super(name, desc, fq);
	}
}

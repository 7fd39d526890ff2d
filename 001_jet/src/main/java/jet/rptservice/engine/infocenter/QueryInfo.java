package jet.rptservice.engine.infocenter;

import java.util.Vector;

import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * A catalog query as a report set run uses it: the parameters (@name) its SQL refers to.
 */
public class QueryInfo {
	private String dataSourceName;
	private String queryName;
	private Vector usedParameter;
	private jet.datasource.InputStreamFactory streamFactory;

	public QueryInfo(String dataSourceName, String queryName) {
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	/** The stream a hierarchical (HDS) query reads its records from; null for a database query. */
	public jet.datasource.InputStreamFactory getStreamFactory() {
		return streamFactory;
	}

	public void setStreamFactory(jet.datasource.InputStreamFactory f) {
		streamFactory = f;
	}

	/** The names of the catalog parameters the query's SQL refers to; null before resetParameter. */
	public Vector getUsedParameter() {
		return usedParameter;
	}

	/** Finds again the parameters the query's SQL refers to. */
	public void resetParameter(JetUUniverse universe) {
		usedParameter = new Vector();
		Object q = universe == null ? null : universe.getQueriableByResourceName(dataSourceName, queryName);
		String s = q instanceof JetUQuery ? ((JetUQuery) q).getSQL() : null;
		for (int i = s == null ? -1 : s.indexOf('@'); i >= 0; i = s.indexOf('@', i + 1)) {
			int e = i + 1;
			while (e < s.length() && (Character.isLetterOrDigit(s.charAt(e)) || s.charAt(e) == '_'))
				e++;
			String name = s.substring(i + 1, e);
			JetUResourceEntity r = universe.getResourceByName(dataSourceName, name);
			if (r instanceof JetUParameter && !usedParameter.contains(name))
				usedParameter.addElement(name);
		}
	}
}

package jet.universe.tools;

import jet.dataengine.api.DSException;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * Builds the key of a query of a catalog: its data source and its SQL (with the where portion
 * and stored procedure given), or, for a query without SQL, its resource name.
 */
public class QueryKeyFactory {

	private QueryKeyFactory() {
	}

	public static IQueryKey build(JetUUniverse universe, String dataSourceName, String queryName, String wherePortion,
			String storedProcName) throws DSException {
		JetUQueriable q = universe == null ? null : universe.getQueriableByResourceName(dataSourceName, queryName);
		if (q == null)
			throw new DSException(jet.dataengine.util.ParseParametersForQueryFactory.QUERY_NOT_FOUND,
					new Object[] { dataSourceName, queryName });
		String definition = q instanceof JetUQuery ? ((JetUQuery) q).getSQL() : q.getResourceName();
		return new Key(dataSourceName + "\n" + definition + "\n" + wherePortion + "\n" + storedProcName);
	}

	private static class Key implements IQueryKey {
		private static final long serialVersionUID = 1L;
		private final String text;

		Key(String text) {
			this.text = text;
		}

		public boolean equals(Object o) {
			return o instanceof Key && text.equals(((Key) o).text);
		}

		public int hashCode() {
			return text.hashCode();
		}

		public String toString() {
			return text;
		}
	}
}

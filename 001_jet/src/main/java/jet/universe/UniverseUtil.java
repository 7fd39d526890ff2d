package jet.universe;

/**
 * Helpers about the resources of a catalog.
 */
public class UniverseUtil {

	private UniverseUtil() {
	}

	/**
	 * Whether a queriable can run over a connection the caller gives instead of its catalog
	 * connection: a query, table or procedure of a JDBC data source. A user data source gives its
	 * own records and can't.
	 */
	public static boolean supportUserConnection(JetUQueriable q) {
		if (!(q instanceof JetUResourceEntity) || q instanceof JetUUserDataSource)
			return false;
		JetUDatabase db = ((JetUResourceEntity) q).getDatabase();
		return db != null && db.getConnection() instanceof JetUJDBCConnection;
	}
}

package jet.universe;

/** The tests' data source: "DS" of a catalog, connected as "DSConn" to an embedded H2 database. */
public class EmbeddedSource {

	/** Adds the data source over the database at the url to the catalog and answers it. */
	public static JetUDatabase add(JetUUniverse u, String url) {
		JetUDatabase db = new JetUDatabase("DS");
		u.add(db);
		JetUJDBCConnection conn = new JetUJDBCConnection("DSConn", "");
		conn.url.set(url);
		conn.uid.set("sa");
		conn.jdbcDriver.set("org.h2.Driver");
		db.add(conn);
		return db;
	}
}

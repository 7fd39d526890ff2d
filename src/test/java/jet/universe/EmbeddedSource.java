package jet.universe;

import java.sql.Connection;
import java.sql.Types;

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

	/**
	 * Fills the table ORDERS(ID, CUSTOMER) of the database at the url, open as c, with the rows (an
	 * SQL values list), and adds the data source with the query "Orders" of the sql to the catalog.
	 */
	public static JetUDatabase orders(JetUUniverse u, Connection c, String url, String rows, String sql) throws Exception {
		c.createStatement().execute("CREATE TABLE ORDERS(ID INT, CUSTOMER VARCHAR(20))");
		c.createStatement().execute("INSERT INTO ORDERS VALUES " + rows);
		JetUDatabase db = add(u, url);
		JetUQuery q = new JetUQuery("Orders", sql);
		q.addUFieldByName("ID", Types.INTEGER);
		q.addUFieldByName("CUSTOMER", Types.VARCHAR);
		db.add(q);
		return db;
	}
}

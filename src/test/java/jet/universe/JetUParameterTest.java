/*
 * Three tests each build a catalog over a fresh in-memory H2 database through EmbeddedSource and
 * add a JetUParameter with ID or DISTINCTNAME as its value column. Each then calls
 * bindQueryToParameter on the parameter's ParamDesc and checks the BindColumn it fills in. They
 * also run the SQL of the query named by that binding against the database. The first test saves
 * and reloads the catalog before binding; the other two give the ParamDesc import SQL to bind from
 * instead.
 */
package jet.universe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import org.junit.Test;

import jet.formula.ParamDesc;
import jet.parameter.definition.BindColumn;

/**
 * A catalog over the embedded database, saved and read again, and a parameter bound to a column
 * of one of its tables (a query selects it too): the query it builds gives the column's values.
 */
public class JetUParameterTest {

	@Test
	public void bindsParameterToColumnOfCatalogReadFromFile() throws Exception {
		// The nanoTime suffix gives each test its own in-memory database, and DB_CLOSE_DELAY=-1
		// keeps it alive apart from this connection, so the catalog's own JDBC connection opened
		// later sees the same table and rows.
		String url = "jdbc:h2:mem:cat" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE CUSTOMERS(ID INT, NAME VARCHAR(20))");
		st.execute("INSERT INTO CUSTOMERS VALUES (1, 'Ann'), (2, 'Bob')");

		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = EmbeddedSource.add(u, url);
		// a query that selects the same columns: the parameter's query takes them from their table
		JetUQuery named = new JetUQuery("Named", "SELECT ID, NAME FROM CUSTOMERS WHERE NAME IS NOT NULL");
		named.addUFieldByName("ID", Types.INTEGER);
		named.addUFieldByName("NAME", Types.VARCHAR);
		db.add(named);
		JetUJDBCConnection conn = (JetUJDBCConnection) db.getConnection();
		// Registering CUSTOMERS as a table view on the catalog's connection gives the parameter's
		// bound query a table holding the ID and NAME fields with their types.
		JetUTableView tv = new JetUTableView("CUSTOMERS", "", JetUTableView.TABLE, null, null, "CUSTOMERS");
		tv.addUFieldByName("ID", Types.INTEGER);
		tv.addUFieldByName("NAME", Types.VARCHAR);
		conn.addTableView(tv);
		// Type Integer and prompt "Customer"; the next lines make ID the value column and NAME the
		// one display column.
		JetUParameter p = new JetUParameter("pCust", "", "Integer", "Customer", null, new Vector(), "", -1, -1);
		p.column.set("ID");
		Vector display = new Vector();
		display.add("NAME");
		p.columns.set(display);
		db.add(p);

		// Everything after the save works only on the catalog read back, so the URL, the parameter
		// type and the column settings are checked after a file round trip.
		File f = File.createTempFile("cat", ".cat");
		u.save(f.getPath());
		JetUUniverse read = JetUUniverse.LoadNoCache(f.getPath());
		JetUDatabase rdb = read.getDatabase("DS");
		assertEquals(url, ((JetUJDBCConnection) rdb.getConnection()).getURL());
		JetUParameter rp = rdb.getParameterByResourceName("pCust");
		assertEquals("Integer", rp.type.get());

		ParamDesc pd = rp.getParamDesc();
		// Binding fills the descriptor's definition with a BindColumn; its query name is then
		// looked up in the reloaded data source to get runnable SQL.
		rp.bindQueryToParameter(pd, null);
		BindColumn bc = pd.getDefinition().getBindColumn();
		assertEquals("ID", bc.getValueColumn());
		assertEquals(display, bc.getDisplayColumns());

		JetUQuery q = (JetUQuery) rdb.getQueriableByResourceName(bc.getQueryName());
		Connection jc = ((JetUJDBCConnection) rdb.getConnection()).getJDBCConnection();
		// ORDER BY 1 sorts on ID, so the two rows come back as 1 Ann, then 2 Bob, whatever order
		// the bound query itself gives.
		ResultSet rs = jc.createStatement().executeQuery(q.getSQL() + " ORDER BY 1");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertEquals("Ann", rs.getString(2));
		assertTrue(rs.next());
		assertEquals("Bob", rs.getString(2));
		jc.close();
		c.close();
		f.delete();
	}

	/** Import SQL with a lowercase from and a sort column outside its select list (sort type 3). */
	@Test
	public void bindsImportSqlWithLowercaseFromAndSortColumn() throws Exception {
		String url = "jdbc:h2:mem:imp" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
		c.createStatement().execute("CREATE TABLE CUSTOMERS(ID INT, NAME VARCHAR(20), CITY VARCHAR(20))");
		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = EmbeddedSource.add(u, url);
		JetUTableView tv = new JetUTableView("CUSTOMERS", "", JetUTableView.TABLE, null, null, "CUSTOMERS");
		tv.addUFieldByName("CITY", Types.VARCHAR);
		((JetUJDBCConnection) db.getConnection()).addTableView(tv);
		JetUParameter p = new JetUParameter("pCust", "", "Integer", "Customer", null, new Vector(), "", -1, -1);
		p.column.set("ID");
		// Sort type 3 with the column CITY, which the import SQL does not select; the bound query
		// therefore has three columns (ID, NAME, CITY), as checked below.
		p.sortType.set(3);
		p.sortByColumnsType.set(new Vector(java.util.Arrays.asList("0")));
		p.sortByColumns.set(new Vector(java.util.Arrays.asList("CITY")));
		db.add(p);
		ParamDesc pd = p.getParamDesc();
		// The lowercase "select ... from" is taken as written; the display columns become NAME,
		// the selected column other than the value column ID.
		pd.setImportSql("select ID, NAME from CUSTOMERS");
		p.bindQueryToParameter(pd, null);
		BindColumn bc = pd.getDefinition().getBindColumn();
		assertEquals("ID", bc.getValueColumn());
		JetUQuery q = (JetUQuery) db.getQueriableByResourceName(bc.getQueryName());
		assertEquals(new Vector(java.util.Arrays.asList("NAME")), bc.getDisplayColumns());
		assertEquals(3, c.createStatement().executeQuery(q.getSQL()).getMetaData().getColumnCount());
		c.close();
	}

	/** Import SQL whose first column's name starts with DISTINCT, for a plain and a distinct parameter. */
	@Test
	public void bindsImportSqlOfColumnStartingWithDistinct() throws Exception {
		String url = "jdbc:h2:mem:dis" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = java.sql.DriverManager.getConnection(url, "sa", "");
		c.createStatement().execute("CREATE TABLE T(DISTINCTNAME VARCHAR(20))");
		c.createStatement().execute("INSERT INTO T VALUES ('a'), ('a'), ('b')");
		JetUDatabase db = EmbeddedSource.add(new JetUUniverse("Cat"), url);
		// On pass 0 the parameter is plain and on pass 1 distinct; the table holds 'a', 'a', 'b',
		// so the bound query gives 3 rows, then 2, which is 3 - distinct.
		for (int distinct = 0; distinct < 2; distinct++) {
			JetUParameter p = new JetUParameter("p" + distinct, "", "String", "Name", null, new Vector(), "", -1, -1);
			p.column.set("DISTINCTNAME");
			p.distinct.set(distinct == 1);
			db.add(p);
			ParamDesc pd = p.getParamDesc();
			pd.setImportSql("SELECT DISTINCTNAME FROM T");
			p.bindQueryToParameter(pd, null);
			BindColumn bc = pd.getDefinition().getBindColumn();
			assertEquals("DISTINCTNAME", bc.getValueColumn());
			JetUQuery q = (JetUQuery) db.getQueriableByResourceName(bc.getQueryName());
			// Wrapping the bound SQL as a subquery of COUNT(*) counts its rows without reading
			// them.
			ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM (" + q.getSQL() + ")");
			rs.next();
			assertEquals(3 - distinct, rs.getInt(1));
		}
		c.close();
	}
}

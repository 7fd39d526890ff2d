/*
 * Each test gets a fresh two-row ORDERS table in the in-memory H2 database, and the table is
 * dropped afterwards. The helper first parses one jrd_datasources entry and asks DataKit for its
 * run-time query info. The tests then check that info against the live table through the count
 * helper: they reach the rows by driver and URL and through a passed-in Connection. They also
 * check the refusals, the precision of a FLOAT value, and a business view's filters.
 */
package com.mirevo.webreport.service.util;

import static org.junit.Assert.*;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.DataSourceDef;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.rptservice.api.IDynamicQueryInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jrd_datasources parameter, parsed as the engine parses it, through
 * DataKit.getDynamicQueryInfo to the run-time source of a data source's rows over the embedded
 * database: a JDBC driver and URL, or a Connection given with the action parameters.
 */
public class DataKitDynamicSourceTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database until the JVM exits, so a second connection
	 * opened from the URL sees the same ORDERS table.
	 */
	private static final String URL = "jdbc:h2:mem:dynsrc;DB_CLOSE_DELAY=-1";
	private Connection conn;

	@Before
	public void setUp() throws Exception {
		conn = DriverManager.getConnection(URL, "sa", "");
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE ORDERS(ID INT PRIMARY KEY, CUSTOMER VARCHAR(20), AMOUNT FLOAT)");
		// Ann's amount has too many digits for a Java float, which would round it to 1234567.875.
		st.execute("INSERT INTO ORDERS VALUES (1, 'Ann', 1234567.891), (2, 'Bob', 0)");
		st.close();
	}

	@After
	public void tearDown() throws Exception {
		// The database outlives the connection, so without this drop the next setUp's CREATE TABLE
		// would find ORDERS already there.
		conn.createStatement().execute("DROP ALL OBJECTS");
		conn.close();
	}

	private static IDynamicQueryInfo first(String token, Properties props) throws Exception {
		// Only the array's first entry becomes a DataSourceDef.
		DataSourceDef def = DataSourceDef.parse(new JSONArray(token).optJSONObject(0));
		return DataKit.getDynamicQueryInfo(def, props);
	}

	@Test
	public void driverUrlAndGivenConnectionReachTheRows() throws Exception {
		IDynamicQueryInfo byUrl = first("[{\"name\":\"Orders\",\"type\":\"0\",\"driver\":\"org.h2.Driver\","
				+ "\"url\":\"" + URL + "\",\"uid\":\"sa\",\"pwd\":\"\"}]", new Properties());
		// The parameter's type "0" comes back as query type 4, so the two numberings differ.
		assertEquals(4, byUrl.getQueryType());
		assertEquals("org.h2.Driver", byUrl.getJdbcDriver());
		Connection c = DriverManager.getConnection(byUrl.getUrl(), byUrl.getUserId(), byUrl.getPassword());
		assertEquals(2, count(c));
		c.close();

		Properties props = new Properties();
		props.put("myConn", conn);
		// With type "3", the entry's "key" names the property holding the Connection, and the same
		// object comes back.
		IDynamicQueryInfo given = first("[{\"name\":\"Orders\",\"type\":\"3\",\"key\":\"myConn\"}]", props);
		assertEquals(3, given.getQueryType());
		assertSame(conn, given.getConnection());
		assertEquals(2, count(given.getConnection()));
	}

	@Test
	public void missingConnectionAndUnknownTypeAreRefused() throws Exception {
		try {
			first("[{\"name\":\"Orders\",\"type\":\"3\",\"key\":\"absent\"}]", new Properties());
			fail();
		} catch (WRException e) {
			// An absent key and an unknown type "9" are refused with the same error code.
			assertEquals(524293, e.getErrorCode());
		}
		try {
			first("[{\"name\":\"Orders\",\"type\":\"9\"}]", new Properties());
			fail();
		} catch (WRException e) {
			assertEquals(524293, e.getErrorCode());
		}
		try {
			// The cut-off array fails in JSON parsing before DataKit is called.
			first("[{", new Properties());
			fail();
		} catch (JSONException e) {
			// a cut-off parameter is refused, not read over and over
		}
	}

	@Test
	public void aFloatColumnReachesTheBrowserInDoublePrecision() throws Exception {
		ResultSet rs = conn.createStatement().executeQuery("SELECT AMOUNT FROM ORDERS WHERE ID = 1");
		rs.next();
		// In JDBC, Types.FLOAT is a double-precision type, so all digits of the stored value must
		// survive.
		DbValue v = DbValue.makeDbValue(new DbColDesc("AMOUNT", Types.FLOAT, 15, 0));
		v.setValue(rs, 1);
		assertEquals(1234567.891, DataKit.createWDbValue(v).getDouble(), 0);
	}

	/** A predefined filter kept in a category of the business view is offered with the view's filters. */
	@Test
	public void aViewsFilterInACategoryIsOffered() throws Exception {
		jet.universe.JetUUniverse u = new jet.universe.JetUUniverse("Cat");
		jet.universe.JetUDatabase db = jet.universe.EmbeddedSource.add(u, URL);
		jet.universe.JetUQuery q = new jet.universe.JetUQuery("Orders", "SELECT ID, CUSTOMER FROM ORDERS");
		db.add(q);
		jet.universe.businesslogic.JBusinessView bv = new jet.universe.businesslogic.JBusinessView("Orders");
		jet.universe.businesslogic.CategoryInfo cat = new jet.universe.businesslogic.CategoryInfo("Sales");
		jet.universe.businesslogic.FilterInfo east = new jet.universe.businesslogic.FilterInfo();
		east.setResourceName("East");
		cat.add(east);
		bv.add(cat);
		q.add(bv);
		// One filter is expected, the one nested in category "Sales", so filters inside categories
		// are gathered too.
		String filters = DataKit.getPreDefinedFilter(u, "DS", "Orders", "Orders");
		assertNotNull(filters);
		assertEquals(1, new JSONArray(filters).length());
	}

	/**
	 * Closes its statement but leaves the connection to the caller.
	 */
	private static int count(Connection c) throws Exception {
		Statement st = c.createStatement();
		ResultSet rs = st.executeQuery("SELECT CUSTOMER FROM ORDERS ORDER BY ID");
		int n = 0;
		while (rs.next()) {
			n++;
		}
		st.close();
		return n;
	}
}

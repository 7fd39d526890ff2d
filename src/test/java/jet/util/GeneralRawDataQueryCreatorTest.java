/*
 * Builds a catalog whose query Sales filters on @pCity and orders by AMOUNT. A
 * GeneralRawDataQueryCreator for data source DS and that query gets its columns, the user "ann", a
 * date and the parameter values. The test then asks the creator for a raw query from a
 * LocalDataService over the catalog. It checks that the query is a JDataSourceQuery carrying those
 * values, sends it through the service and reads its rows back by raw data id.
 */
package jet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.Properties;

import org.junit.Test;

import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.LocalDataService;
import jet.formula.ParamDesc;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * The raw data query of a catalog query: without dynamic query info it is the data
 * source's query, its parameter taken from the given properties (the name matched ignoring case),
 * and the data service runs it over the embedded database.
 */
public class GeneralRawDataQueryCreatorTest {

	@Test
	public void createsDataSourceQueryWithParameterValues() throws Exception {
		String url = "jdbc:h2:mem:grq" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES(CITY VARCHAR(20), AMOUNT INT)");
		st.execute("INSERT INTO SALES VALUES ('Rome', 5), ('Oslo', 7), ('Rome', 9)");

		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = EmbeddedSource.add(u, url);
		JetUQuery q = new JetUQuery("Sales", "SELECT CITY, AMOUNT FROM SALES WHERE CITY = @pCity ORDER BY AMOUNT");
		q.addUFieldByName("CITY", Types.VARCHAR);
		q.addUFieldByName("AMOUNT", Types.INTEGER);
		db.addQuery(q);
		db.add(JetUParameter.createParameter(new ParamDesc("pCity", "String", "pCity", null, null, "", -1, -1, null, false)));

		Properties values = new Properties();
		// The key is upper case while the parameter is pCity; the match ignores case, so pCity
		// still receives "Rome".
		values.put("PCITY", "Rome");
		GeneralRawDataQueryCreator creator = new GeneralRawDataQueryCreator(u, "DS", "Sales",
				new String[] { "CITY", "AMOUNT" }, "ann", new Date(), values, true);
		LocalDataService service = new LocalDataService(u);
		JRawDataQuery query = creator.createRawDataQuery(service, null, null);
		assertTrue(query instanceof JDataSourceQuery);
		assertEquals("Sales", ((JDataSourceQuery) query).getQueryName());
		assertEquals("Rome", query.getParameterValues().getParameterDescriptions()[0].getStrValue());
		assertEquals("ann", query.getSpecialFields().getUserName().toString());

		// The query must be sent before getDataResult can hand back its result set by raw data id.
		service.sendQuery(query);
		ResultSet rs = service.getDataResult(query.getRawDataId());
		StringBuffer rows = new StringBuffer();
		while (rs.next())
			rows.append(rs.getString(1)).append(rs.getInt(2)).append(' ');
		// The row for Oslo is filtered out, and ORDER BY AMOUNT puts Rome 5 before Rome 9.
		assertEquals("Rome5 Rome9 ", rows.toString());
		c.close();
	}
}

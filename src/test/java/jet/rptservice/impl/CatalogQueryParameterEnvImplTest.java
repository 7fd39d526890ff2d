package jet.rptservice.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.junit.Test;

import jet.formula.ParamDesc;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * The parameters of a catalog query over the embedded database: the query's parameter (a city)
 * is gathered with the country level it imports, and its value list holds the cities of that
 * country.
 */
public class CatalogQueryParameterEnvImplTest {

	private static JetUParameter param(String name, String column, String sql, Vector refers) {
		ParamDesc pd = new ParamDesc(name, "String", name, null, null, "", -1, -1, null, false);
		pd.setColumn(column);
		pd.setImportSql(sql);
		pd.setImportParams(refers);
		return JetUParameter.createParameter(pd);
	}

	@Test
	public void cascadeOfAQueryIsGatheredAndLoaded() throws Exception {
		String url = "jdbc:h2:mem:cq" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE COUNTRIES(NAME VARCHAR(20))");
		st.execute("INSERT INTO COUNTRIES VALUES ('DE'), ('FR')");
		st.execute("CREATE TABLE CITIES(COUNTRY VARCHAR(20), CITY VARCHAR(20))");
		st.execute("INSERT INTO CITIES VALUES ('DE', 'Berlin'), ('FR', 'Lyon'), ('FR', 'Paris')");

		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = EmbeddedSource.add(u, url);
		// pNone is not in the catalog: it is left out
		JetUQuery q = new JetUQuery("Sales", "SELECT CITY FROM CITIES WHERE CITY = @pCity OR CITY = @pNone");
		q.addUFieldByName("CITY", Types.VARCHAR);
		db.addQuery(q);
		Vector countries = new Vector();
		countries.add("FR");
		countries.add("DE");
		db.add(new JetUParameter("pCountry", "", "String", "Country", null, countries, "", -1, 0));
		Vector refers = new Vector();
		refers.add("pCountry");
		db.add(param("pCity", "CITY", "SELECT CITY FROM CITIES WHERE COUNTRY = @pCountry ORDER BY CITY", refers));

		RuntimeEnvImpl env = new RuntimeEnvImpl("admin", Locale.US, null, 0, null, null, null, null);
		CatalogQueryParameterEnvImpl pe = new CatalogQueryParameterEnvImpl(
				new CatalogParameterEnvInfo(u, "DS", new String[] { "Sales" }, env, null, null));

		Hashtable all = pe.getAllParameters();
		assertEquals(2, all.size());
		assertEquals(1, pe.getParameters().size());
		// the cities of the country the query's parameter imports (at its default, FR)
		assertEquals("[Lyon, Paris]", ((ParamDesc) all.get("PCITY")).getValues().toString());
		assertNull(pe.paramValueChanged("pNone", "x"));
		c.close();
	}
}

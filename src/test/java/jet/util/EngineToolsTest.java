/*
 * One catalog is shared by the tests: a query "Sales" under the business view SalesBL, and two
 * cascading parameters. pCity's import SQL refers to pCountry, while the query itself uses only
 * @pCity. getQueryParams must return both parameters, the referred level first, with their values
 * loaded from the database. ParamValueChanged sets a value and returns the reloaded parameters
 * that refer to it, or null when there are none. The other tests cover the licence refusal of
 * getBVs on a file and the portlet flag read from a saved report set.
 */
package jet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import org.junit.Test;

import jet.bean.JREngine;
import jet.formula.ParamDesc;
import jet.universe.EmbeddedSource;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * The catalog helpers over the embedded database: the parameters a business view's query uses,
 * loaded in cascade order, and the next level reloaded when a value changes; listing the business
 * views of a catalog file stays behind the licence check.
 */
public class EngineToolsTest {

	/**
	 * The URL is used only when values are loaded; the last two tests pass a database that holds
	 * no tables.
	 */
	private static JetUUniverse catalog(String url) {
		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = EmbeddedSource.add(u, url);
		JetUQuery q = new JetUQuery("Sales", "SELECT CITY, AMOUNT FROM SALES WHERE CITY = @pCity");
		q.addUFieldByName("CITY", Types.VARCHAR);
		q.addUFieldByName("AMOUNT", Types.INTEGER);
		q.add(new JBusinessLogic("SalesBL", JBusinessLogic.BUSINESS_LOGIC));
		db.addQuery(q);
		db.add(param("pCountry", "NAME", "SELECT NAME FROM COUNTRIES ORDER BY NAME", new Vector()));
		Vector refers = new Vector();
		refers.add("pCountry");
		db.add(param("pCity", "CITY", "SELECT CITY FROM CITIES WHERE COUNTRY = @pCountry ORDER BY CITY", refers));
		return u;
	}

	/**
	 * Builds a String parameter with its value column, its import SQL and the names of the
	 * parameters that SQL refers to, and wraps it as a catalog parameter.
	 */
	private static JetUParameter param(String name, String column, String sql, Vector refers) {
		ParamDesc pd = new ParamDesc(name, "String", name, null, null, "", -1, -1, null, false);
		pd.setColumn(column);
		pd.setImportSql(sql);
		pd.setImportParams(refers);
		return JetUParameter.createParameter(pd);
	}

	@Test
	public void loadsQueryParametersAndReloadsTheNextCascadeLevel() throws Exception {
		String url = "jdbc:h2:mem:et" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE COUNTRIES(NAME VARCHAR(20))");
		st.execute("INSERT INTO COUNTRIES VALUES ('DE'), ('FR')");
		st.execute("CREATE TABLE CITIES(COUNTRY VARCHAR(20), CITY VARCHAR(20))");
		st.execute("INSERT INTO CITIES VALUES ('DE', 'Berlin'), ('DE', 'Bonn'), ('FR', 'Lyon'), ('FR', 'Paris')");
		st.execute("CREATE TABLE SALES(CITY VARCHAR(20), AMOUNT INT)");

		JREngine engine = new JREngine();
		engine.setUniverse(catalog(url));
		EngineTools tools = new EngineTools(engine);

		// pCountry comes first though Sales never names it, because pCity refers to it. pCity's
		// values are loaded with pCountry at DE, which gives Berlin and Bonn only.
		ParamDesc[] params = tools.getQueryParams("SalesBL", "DS");
		assertEquals(2, params.length);
		assertEquals("pCountry", params[0].getName());
		assertEquals("pCity", params[1].getName());
		assertEquals("[DE, FR]", params[0].getValues().toString());
		assertEquals("[Berlin, Bonn]", params[1].getValues().toString());

		// "PCOUNTRY" matches pCountry ignoring case; pCity is the only parameter referring to it,
		// so one descriptor comes back, reloaded for FR, with its first value Lyon as the default.
		ParamDesc[] changed = tools.ParamValueChanged("PCOUNTRY", "FR", params);
		assertEquals(1, changed.length);
		assertEquals("[Lyon, Paris]", changed[0].getValues().toString());
		assertEquals("Lyon", changed[0].getDefaultValue());

		// pCity has no dependents and pNone matches no parameter, so both calls return null.
		assertNull(tools.ParamValueChanged("pCity", "Lyon", params));
		assertNull(tools.ParamValueChanged("pNone", "x", params));
		// a value nobody refers to is still set; a missing name changes nothing
		assertNull(tools.ParamValueChanged("pCity", "Paris", params));
		assertEquals("Paris", params[1].getStrValue());
		assertNull(tools.ParamValueChanged(null, "x", params));
		c.close();
	}

	@Test
	public void listingBusinessViewsOfACatalogFileNeedsTheLicence() throws Exception {
		File f = File.createTempFile("cat", ".cat");
		catalog("jdbc:h2:mem:unused").save(f.getPath());
		try {
			// Given a file path, getBVs is refused with a SecurityException. Given a catalog
			// already loaded, as below, it lists SalesBL.
			EngineTools.getBVs(f.getPath());
			fail("the licence check let the catalog through");
		} catch (SecurityException e) {
			// refused without a licence
		}
		assertEquals("[SalesBL]", EngineTools.getBVs(JetUUniverse.LoadNoCache(f.getPath())).toString());
		f.delete();
	}

	@Test
	public void tellsAPortletReportSetFromItsFile() throws Exception {
		File f = File.createTempFile("set", ".cls");
		// A report set holding one report, with its portlet flag set and saved under the name
		// "Portlet"; isPortletReportSet must read the flag back from the file.
		jet.reportset.JetRptReportSet set = new jet.reportset.JetRptReportSet();
		set.add(new jet.reportset.JetRptReport());
		set.portlet.set(true);
		jet.jetc.ReportLoader.save(set, "Portlet", f.getPath());
		assertEquals(true, EngineTools.isPortletReportSet(catalog("jdbc:h2:mem:unused"), f.getPath()));
		f.delete();
	}
}

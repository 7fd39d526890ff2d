package jet.rptservice.impl;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.Vector;

import org.junit.Test;

import jet.formula.ParamDesc;
import jet.reportset.JetRptReportSet;
import jet.rptservice.pub.RSDInfo;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * The parameter form of a saved run (RSD): the parameters it names are taken from the catalog
 * with the level of the cascade they import, ordered upper level first, and take the values the
 * form saved.
 */
public class ParameterFormRSDEnvImplTest {

	@Test
	public void formValuesOfASavedRunAreSetOnTheCascade() throws Exception {
		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = new JetUDatabase("DS");
		u.add(db);
		Vector countries = new Vector();
		countries.add("FR");
		countries.add("DE");
		db.add(new JetUParameter("pCountry", "", "String", "Country", null, countries, "", -1, 0));
		ParamDesc city = new ParamDesc("pCity", "String", "City", null, null, "", -1, -1, null, false);
		city.setImportSql("SELECT CITY FROM CITIES WHERE COUNTRY = @pCountry");
		Vector refers = new Vector();
		refers.add("pCountry");
		city.setImportParams(refers);
		db.add(JetUParameter.createParameter(city));

		RSDInfo rsd = new RSDInfo(false);
		rsd.setUniverse(u);
		rsd.setRptSet(new JetRptReportSet(), 0);
		rsd.setParameterFormValue(0, "Form", "", "pCountry", new String[] { "DE" });
		rsd.setParameterFormValue(0, "Form", "", "pCity", new String[] { "Bonn" });

		Vector names = new Vector();
		names.add("pCity");
		RuntimeEnvImpl env = new RuntimeEnvImpl("admin", Locale.US, null, 0, null, null, null, null);
		ParameterFormRSDEnvImpl form = new ParameterFormRSDEnvImpl(rsd, 0, "Form", "", names, env, null, null);

		ParamDesc[] params = form.getAllParameters();
		assertEquals(2, params.length);
		assertEquals("pCountry", params[0].getName());
		assertEquals("pCity", params[1].getName());
		// only the names the form lists take its values; the imported level keeps its default
		assertEquals("FR", params[0].getStrValue());
		assertEquals("Bonn", params[1].getStrValue());
	}
}

package jet.rptservice.impl;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.Vector;

import org.junit.Test;

import jet.formula.ParamDesc;
import jet.reportset.JetRptReportSet;

/**
 * The parameter form of the current engine: the set engine's parameters with the report engine's
 * extra ones, ordered so that a parameter comes after those its value list imports.
 */
public class ParameterFormCurEngineEnvImplTest {

	@Test
	public void formWithoutCatalogOrdersItsParameters() throws Exception {
		ParamDesc region = new ParamDesc("pRegion", "String", "Region", null, null, "", -1, -1, null, false);
		ParamDesc city = new ParamDesc("pCity", "String", "City", null, null, "", -1, -1, null, false);
		Vector refers = new Vector();
		refers.add("pRegion");
		city.setImportParams(refers);
		Vector setParams = new Vector();
		setParams.add(city);
		Vector extra = new Vector();
		extra.add(region);
		RuntimeEnvImpl env = new RuntimeEnvImpl("admin", Locale.US, null, 0, null, null, null, null);

		ParamDesc[] params = new ParameterFormCurEngineEnvImpl(null, new JetRptReportSet(), env, null, extra, setParams, null, null).getAllParameters();
		assertEquals(2, params.length);
		assertEquals("pRegion", params[0].getName());
		assertEquals("pCity", params[1].getName());
	}
}

/*
 * Checks ParamDesc objects taken from catalog parameters. One test checks values of the wrong type
 * or outside a parameter's limits. The other checks how two cascading parameters in one chain find
 * the next and the first shown level.
 */
package jet.formula;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.junit.Test;

import jet.universe.JetUParameter;

/**
 * Parameter values as the catalog's parameters describe them: invalid and out of range input,
 * and the levels of a cascade.
 */
public class ParamDescTest {

	/**
	 * The limit vector holds min and max only when min is given; with nulls, the parameter has no
	 * range.
	 */
	private static ParamDesc param(String name, String type, String min, String max) {
		Vector limit = new Vector();
		if (min != null) {
			limit.add(min);
			limit.add(max);
		}
		return new JetUParameter(name, "", type, name, limit, new Vector(), "", -1, -1).getParamDesc();
	}

	@Test
	public void rejectsValuesOfWrongTypeOrOutsideLimit() {
		ParamDesc p = param("Qty", "Integer", "1", "10");
		// With the limit 1 to 10, "5" passes, "x" is not an Integer, and "11" is above the
		// maximum. Only the failing values come back, in input order.
		assertArrayEquals(new String[] { "x", "11" }, p.detectInvalidValues(new String[] { "5", "x", "11" }, Locale.US));
		try {
			p.setValue("x", Locale.US);
			fail("a text is not an Integer");
		} catch (IllegalArgumentException e) {
		}
		// A valid value is stored and read back as the same string.
		p.setValue("7", Locale.US);
		assertEquals("7", p.getStrValue());

		ParamDesc d = param("Day", "Date", null, null);
		// February 29 exists in 2024, so this value is accepted and displays in the same form.
		// February 30 is reported as invalid below.
		d.setValue("2024-02-29", Locale.US);
		assertEquals("2024-02-29", d.getDisplayValue(d.getValue(), Locale.US));
		assertEquals(1, d.detectInvalidValues(new String[] { "2024-02-30" }, Locale.US).length);
	}

	@Test
	public void cascadeLevelsFollowPreviousLevel() {
		JetUParameter country = new JetUParameter("Country", "", "String", "Country", null, new Vector(), "", -1, -1);
		JetUParameter city = new JetUParameter("City", "", "String", "City", null, new Vector(), "", -1, -1);
		// Both parameters share the chain "geo": Country names City as its next level, and City
		// names Country as its previous level.
		country.isCascading.set(true);
		country.chainID.set("geo");
		country.nextLevel.set("City");
		city.isCascading.set(true);
		city.chainID.set("geo");
		city.previousLevel.set("Country");
		ParamDesc pCountry = country.getParamDesc();
		ParamDesc pCity = city.getParamDesc();
		Vector v = new Vector();
		v.add(pCity);
		v.add(pCountry);
		// The hashtable built from both descriptors is what the cascade lookups below search.
		Hashtable all = ParamDesc.changedVectorToHash(v);

		assertEquals(true, ParamDesc.hasNestedPara(all));
		// A value chosen for Country yields the one dependent level, City.
		Vector next = ParamDesc.getFirstLevelRelatedParamByValue(all, pCountry, "France");
		assertEquals(1, next.size());
		assertEquals("City", ((ParamDesc) next.get(0)).getName());
		Vector shown = new Vector();
		// Starting from City, the first level to show is the top of the chain, Country.
		ParamDesc.getFirstShowParamDescs(all, shown, pCity, "");
		assertEquals(1, shown.size());
		assertEquals("Country", ((ParamDesc) shown.get(0)).getName());
	}
}

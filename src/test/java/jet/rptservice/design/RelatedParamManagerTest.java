/*
 * Two cascading parameters in one chain, Country above City, are handed as descriptors to a
 * RelatedParamManager together with the path of a freshly saved empty catalog, and then the first
 * level is changed. The test expects the returned list to hold two descriptors, City among them,
 * and the Country descriptor itself to carry the new value.
 */
package jet.rptservice.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Locale;
import java.util.Vector;

import org.junit.Test;

import jet.formula.ParamDesc;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * A parameter prompt's cascade: when the first level changes, the prompt gets the changed value
 * and the levels that depend on it.
 */
public class RelatedParamManagerTest {

	/**
	 * Each level is a String parameter with an empty value list, marked cascading in chain "geo";
	 * a null neighbour leaves that link unset.
	 */
	private static JetUParameter level(String name, String previous, String next) {
		JetUParameter p = new JetUParameter(name, "", "String", name, null, new Vector(), "", -1, -1);
		p.isCascading.set(true);
		p.chainID.set("geo");
		if (previous != null)
			p.previousLevel.set(previous);
		if (next != null)
			p.nextLevel.set(next);
		return p;
	}

	@Test
	public void changingALevelGivesItsValueAndTheDependentLevels() throws Exception {
		File f = File.createTempFile("cat", ".cat");
		new JetUUniverse("Cat").save(f.getPath());
		ParamDesc country = level("Country", null, "City").getParamDesc();
		ParamDesc city = level("City", "Country", null).getParamDesc();
		ParamDesc[] all = { country, city };

		RelatedParamManager m = new RelatedParamManager(all, f.getPath(), Locale.US);
		// The name is passed in lower case while the parameter is "Country", and the last
		// assertion still expects "France" to land on it.
		Vector shown = m.paramValueChanged("country", "France");
		m.release();
		f.delete();

		Vector names = new Vector();
		for (int i = 0; i < shown.size(); i++)
			names.add(((ParamDesc) shown.get(i)).getName());
		assertEquals(2, names.size());
		assertTrue(names.contains("City"));
		assertEquals("France", country.getStrValue());
	}
}

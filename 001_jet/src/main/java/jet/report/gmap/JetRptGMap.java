package jet.report.gmap;

import jet.controls.JetString;
import jet.report.JetRptDataContainer;

/**
 * A geographic map of a report: a data container whose markers (JetRptGMarker, its children)
 * are placed by the geographic data file it names.
 */
public class JetRptGMap extends JetRptDataContainer {

	public JetString geographicData = new JetString(this, "GeographicData");

	public JetRptGMap() {
	}

	public String getInstancePrefix() {
		return "GMap";
	}

	/** The type code of a map (the exporters' DSGMap case). */
	public int getObjectType() {
		return 33554465;
	}

	/** The name of the geographic data file, relative to the GIS folder. */
	public String getGeographicdata() {
		return geographicData.get();
	}
}

package jet.thinviewer;

import java.awt.Image;

import jet.datastream.DSGMap;
import jet.export.util.GMapTool;

/**
 * The viewer's map of places as the exporters use it: the picture of a map with its markers, as
 * GMapTool fetches it from the map service.
 */
public class JReportGoogleMap {

	public JReportGoogleMap() {
	}

	public Image getMapImage(DSGMap map) {
		return GMapTool.getImage(map);
	}
}

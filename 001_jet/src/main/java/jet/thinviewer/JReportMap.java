package jet.thinviewer;

import java.awt.Image;

import jet.datastream.DSMap;
import jet.export.util.CCUtil;

/**
 * The viewer's image map component as the exporters use it: it gives the picture of a map (the
 * picture the map holds, else the one its PictureName property names).
 */
public class JReportMap {

	public JReportMap() {
	}

	public Image getMapImage(DSMap map) {
		Image image = map.getImage();
		if (image == null)
			image = CCUtil.getImagePropertyByName(map, "PictureName");
		return image;
	}
}

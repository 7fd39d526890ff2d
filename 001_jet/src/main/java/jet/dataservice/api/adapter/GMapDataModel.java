package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * The data of a map: its root group, laid out by the map's description.
 */
public interface GMapDataModel extends Serializable {

	public WGroup getGroup();

	public GMapInfo getGMapInfo();
}

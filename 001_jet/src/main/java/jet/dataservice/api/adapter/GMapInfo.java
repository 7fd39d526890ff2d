package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * The description of a map's data: its grouping levels (markers).
 */
public interface GMapInfo extends Serializable {

	public WGroupModel getGroupModel();
}

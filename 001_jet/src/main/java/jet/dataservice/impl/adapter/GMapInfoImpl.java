package jet.dataservice.impl.adapter;

import jet.dataservice.api.adapter.GMapInfo;
import jet.dataservice.api.adapter.WGroupModel;

/**
 * A map's data description: its marker grouping levels and the name of its location dictionary.
 */
public class GMapInfoImpl implements GMapInfo {

	private static final long serialVersionUID = 1L;

	private WGroupModel groupModel;
	private String dicName;

	public WGroupModel getGroupModel() {
		return groupModel;
	}

	public void setGroupModel(WGroupModel model) {
		groupModel = model;
	}

	public void setDicName(String s) {
		dicName = s;
	}
}

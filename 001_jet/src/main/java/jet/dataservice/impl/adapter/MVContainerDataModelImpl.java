package jet.dataservice.impl.adapter;

import jet.dataservice.api.adapter.MVContainerDataModel;

/**
 * The data of a multi-value container that has no columns to fetch: an empty model.
 */
public class MVContainerDataModelImpl implements MVContainerDataModel {

	private static final long serialVersionUID = 1L;

	public MVContainerDataModelImpl() {
	}
}

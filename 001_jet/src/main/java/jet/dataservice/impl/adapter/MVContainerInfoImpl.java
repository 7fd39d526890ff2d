package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.MVContainerInfo;

/**
 * A multi-value container's data description: the columns of its fields.
 */
public class MVContainerInfoImpl implements MVContainerInfo {

	private static final long serialVersionUID = 1L;

	private List metaData = new ArrayList();

	public List getMetaData() {
		return metaData;
	}

	public void setMetaData(List l) {
		metaData = l;
	}
}

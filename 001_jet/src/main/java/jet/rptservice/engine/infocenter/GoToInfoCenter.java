package jet.rptservice.engine.infocenter;

import java.util.Hashtable;

/**
 * The go-to information of a report view, one GoToInfo per data container instance name. The data
 * accessor applies a container's entry when it runs the container's group query.
 */
public class GoToInfoCenter {
	private Hashtable goToInfos = new Hashtable();

	public GoToInfoCenter() {
	}

	public GoToInfo getGoToInfo(String dcInstName) {
		if (dcInstName == null)
			return null;
		return (GoToInfo) goToInfos.get(dcInstName);
	}

	public void setGoToInfo(String dcInstName, GoToInfo info) {
		if (info == null)
			goToInfos.remove(dcInstName);
		else
			goToInfos.put(dcInstName, info);
	}

	public void removeGoToInfo(String dcInstName) {
		if (dcInstName != null)
			goToInfos.remove(dcInstName);
	}
}

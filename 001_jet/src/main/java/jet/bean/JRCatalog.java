package jet.bean;

import jet.universe.JetUUniverse;

/**
 * A catalog as the bean API hands it to an engine: the catalog file and the catalog read from it.
 */
public class JRCatalog {
	private String path;
	private JetUUniverse universe;

	public JRCatalog(String path, JetUUniverse universe) {
		this.path = path;
		this.universe = universe;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}
}

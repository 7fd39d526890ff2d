package jet.universe;

/**
 * The folder tree of a connection (folders that group its queries).
 */
public class JetUFolderTree extends JetUResourceContainer {

	public JetUFolderTree() {
	}
}

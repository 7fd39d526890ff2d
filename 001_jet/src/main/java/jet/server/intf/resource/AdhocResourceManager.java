package jet.server.intf.resource;

/**
 * The files the ad hoc tools (web report designer, dashboards) keep beside their resources:
 * images and support files copied into a catalog's or a dashboard's folder.
 */
public interface AdhocResourceManager {

	/**
	 * Copies a file, or everything in a folder, from one real path into the folder of another
	 * for the user (realm: the realm of the user, "" for the server's own).
	 */
	public void copyTo(String user, String realm, String fromPath, String toFolder) throws Exception;
}

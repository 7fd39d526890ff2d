package jet.server.api;

/**
 * What a user is told about a node of the resource tree: its path, kind, file, versions and
 * whether it is dynamic or a live report.
 */
public interface PathInfo extends java.io.Serializable {

	public String getPath();

	public String getUserName();

	public int getNodeType();

	public int getResourceType();

	public int getID();

	public int getLatestVersionNumber();

	public long getLastModified();

	public boolean isDynamic();

	public String getRealPath() throws RptServerException;

	public boolean isLiveReport();

	/** the last part of the path */
	public String getName();

	/** the path of the folder holding the node */
	public String getParentPath();

	public String getDescription();

	/** a folder */
	public boolean isDir();

	public boolean isCatalog();

	public boolean isReport();

	public boolean isResult();

	/** a library component */
	public boolean isLC();

	/** a report that is a dashboard (.dsh) */
	public boolean isJDashboard();

	/** a report made by the web studio (.wls) */
	public boolean isStudioReport();

	/** the catalog the node is linked to */
	public String getLinkedCatalog();

	/** the parameter profile of a resource */
	public String getProfileName();

	public boolean isEnableNLS();

	public boolean isEnableArchivePolicy();

	public boolean isArchiveNewVersion();

	public int getMaxVersionAmount();

	public byte getStatus();
}

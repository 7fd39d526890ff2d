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

	public String getRealPath();

	public boolean isLiveReport();
}

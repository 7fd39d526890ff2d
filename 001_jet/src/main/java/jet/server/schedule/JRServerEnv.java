package jet.server.schedule;

/**
 * What the scheduler's tasks need of the server: the file of a resource's version.
 */
public interface JRServerEnv {
    /** the file of the version (the latest for -1) of the resource at the path, as the user sees it */
    public String getRealPath(String userName, String path, int versionNumber) throws Exception;
}

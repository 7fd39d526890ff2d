package jet.server.api;

import java.util.Date;

/**
 * A version of a resource of the tree as the server's API hands it out: its number, its file and
 * when it was made.
 */
public interface VersionRecord extends java.io.Serializable {

    public int getVersionNumber();

    /** the file of this version */
    public String getRealPath();

    public Date getCreatedTime();
}
